// Stand-in for Play Games' TurnBasedMatch: what the project reads of a match.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface TurnBasedMatch
{
	int MATCH_TURN_STATUS_INVITED = 0;
	int MATCH_TURN_STATUS_MY_TURN = 1;
	int MATCH_TURN_STATUS_THEIR_TURN = 2;
	int MATCH_TURN_STATUS_COMPLETE = 3;

	String getMatchId();

	String getPendingParticipantId();

	ArrayList<String> getParticipantIds();

	Participant getParticipant(String participantId);

	byte[] getData();

	int getTurnStatus();
}
