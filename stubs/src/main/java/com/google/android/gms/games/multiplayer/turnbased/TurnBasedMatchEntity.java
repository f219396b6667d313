// Stand-in for Play Games' TurnBasedMatchEntity: a match as the in-memory server stores it; freeze() takes a snapshot.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TurnBasedMatchEntity implements TurnBasedMatch, Parcelable
{
	static final int INVITED = 0;
	static final int ACTIVE = 1;
	static final int COMPLETE = 2;

	final String matchId;
	final LinkedHashMap<String, Participant> participants = new LinkedHashMap<String, Participant>();
	int state = ACTIVE;
	String pendingId;
	byte[] data;

	TurnBasedMatchEntity(String matchId)
	{
		this.matchId = matchId;
	}

	public TurnBasedMatchEntity freeze()
	{
		TurnBasedMatchEntity copy = new TurnBasedMatchEntity(matchId);
		copy.participants.putAll(participants);
		copy.state = state;
		copy.pendingId = pendingId;
		copy.data = data;
		return copy;
	}

	@Override
	public String getMatchId()
	{
		return matchId;
	}

	@Override
	public String getPendingParticipantId()
	{
		return pendingId;
	}

	@Override
	public ArrayList<String> getParticipantIds()
	{
		return new ArrayList<String>(participants.keySet());
	}

	@Override
	public Participant getParticipant(String participantId)
	{
		return participants.get(participantId);
	}

	@Override
	public byte[] getData()
	{
		return data;
	}

	// Seen from the signed-in player (GoogleApiClient.setAccount).
	@Override
	public int getTurnStatus()
	{
		if (state == INVITED)
		{
			return MATCH_TURN_STATUS_INVITED;
		}
		if (state == COMPLETE)
		{
			return MATCH_TURN_STATUS_COMPLETE;
		}
		return (pendingId != null && pendingId.equals(GoogleApiClient.getAccountId())) ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_THEIR_TURN;
	}

	// Parcelable only so that it can sit in a connection hint Bundle; it stays in memory.
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(matchId);
	}
}
