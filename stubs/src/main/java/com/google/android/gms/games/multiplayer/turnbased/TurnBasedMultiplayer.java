// Stand-in for Play Games' TurnBasedMultiplayer API: an in-memory turn-based match server (participant id = player id).
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TurnBasedMultiplayer
{
	public interface LoadMatchesResult extends Result
	{
		LoadMatchesResponse getMatches();
	}

	public interface CancelMatchResult extends Result
	{
		String getMatchId();
	}

	public interface InitiateMatchResult extends Result
	{
		TurnBasedMatch getMatch();
	}

	public interface UpdateMatchResult extends Result
	{
		TurnBasedMatch getMatch();
	}

	// Failing status: unknown match, or a match not in a state for the call (e.g. not the player's turn).
	private static final int STATUS_MATCH_NOT_FOUND = 6506;
	private static final Map<String, TurnBasedMatchEntity> matches = new LinkedHashMap<String, TurnBasedMatchEntity>();
	private static OnTurnBasedMatchUpdateReceivedListener matchListener;
	private static OnInvitationReceivedListener invitationListener;
	private static int lastId;

	// ---- Test side: what the other player does ----

	// The other player invites the signed-in player to a new match: stored, and delivered to the invitation listener.
	public static TurnBasedMatchEntity receiveInvitation(String matchId, String inviterId, String inviterName, byte[] data)
	{
		TurnBasedMatchEntity m = opponentMove(matchId, inviterId, inviterName, data, TurnBasedMatchEntity.INVITED);
		final Invitation invitation = invitationOf(m);
		post(() ->
		{
			if (invitationListener != null)
				invitationListener.onInvitationReceived(invitation);
		});
		return m.freeze();
	}

	// The other player takes a turn on a match (created when new), passing the turn to the signed-in player: stored,
	// and delivered to the match update listener. The returned snapshot can also go in a connection hint.
	public static TurnBasedMatchEntity receiveTurn(String matchId, String otherId, String otherName, byte[] data)
	{
		final TurnBasedMatchEntity m = opponentMove(matchId, otherId, otherName, data, TurnBasedMatchEntity.ACTIVE).freeze();
		post(() ->
		{
			if (matchListener != null)
				matchListener.onTurnBasedMatchReceived(m.freeze());
		});
		return m;
	}

	// The other player removes a match or withdraws an invitation: removed, and delivered to the listener concerned.
	public static void receiveRemoval(final String matchId)
	{
		TurnBasedMatchEntity m = matches.remove(matchId);
		final boolean invitation = (m != null && m.state == TurnBasedMatchEntity.INVITED);
		post(() ->
		{
			if (invitation && invitationListener != null)
				invitationListener.onInvitationRemoved(matchId);
			else if (!invitation && matchListener != null)
				matchListener.onTurnBasedMatchRemoved(matchId);
		});
	}

	// Read by tests: a snapshot of a stored match, null when there is none.
	public static TurnBasedMatchEntity storedMatch(String matchId)
	{
		TurnBasedMatchEntity m = matches.get(matchId);
		return (m == null) ? null : m.freeze();
	}

	// Called by Invitations.registerInvitationListener.
	public static void setInvitationListener(OnInvitationReceivedListener listener)
	{
		invitationListener = listener;
	}

	// ---- The API the game calls ----

	public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener)
	{
		matchListener = listener;
	}

	public void unregisterMatchUpdateListener(GoogleApiClient client)
	{
		matchListener = null;
	}

	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch)
	{
		return new Intent("com.google.android.gms.games.SELECT_OPPONENTS").putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers).putExtra("allow_automatch", allowAutomatch);
	}

	// A new match of the signed-in player and the invited players (shown by player id); the creator takes the first turn.
	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config)
	{
		String id;
		do
		{
			id = "match-" + (++lastId);
		}
		while (matches.containsKey(id));
		TurnBasedMatchEntity m = new TurnBasedMatchEntity(id);
		m.pendingId = me();
		m.participants.put(m.pendingId, new Participant(GoogleApiClient.getAccountName(), null));
		for (String p : config.invitedPlayers)
			m.participants.put(p, new Participant(p, null));
		matches.put(id, m);
		return new PendingResult<InitiateMatchResult>(new Answer(id, m, null));
	}

	public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId)
	{
		TurnBasedMatchEntity m = myTurn(matchId);
		if (m != null)
		{
			m.data = matchData;
			m.pendingId = pendingParticipantId;
		}
		return new PendingResult<UpdateMatchResult>(new Answer(matchId, m, null));
	}

	public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData, List<ParticipantResult> results)
	{
		TurnBasedMatchEntity m = myTurn(matchId);
		if (m != null)
		{
			m.data = matchData;
			for (ParticipantResult r : results)
			{
				Participant p = m.participants.get(r.getParticipantId());
				if (p != null)
					m.participants.put(r.getParticipantId(), new Participant(p.getDisplayName(), r));
			}
			m.state = TurnBasedMatchEntity.COMPLETE;
			m.pendingId = null;
		}
		return new PendingResult<UpdateMatchResult>(new Answer(matchId, m, null));
	}

	public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId)
	{
		TurnBasedMatchEntity m = inState(matchId, false);
		if (m != null)
			matches.remove(matchId);
		return new PendingResult<CancelMatchResult>(new Answer(matchId, m, null));
	}

	public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId)
	{
		TurnBasedMatchEntity m = inState(invitationId, true);
		if (m != null)
			m.state = TurnBasedMatchEntity.ACTIVE;
		return new PendingResult<InitiateMatchResult>(new Answer(invitationId, m, null));
	}

	public void declineInvitation(GoogleApiClient client, String invitationId)
	{
		if (inState(invitationId, true) != null)
			matches.remove(invitationId);
	}

	public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses)
	{
		List<Invitation> invitations = new ArrayList<Invitation>();
		for (TurnBasedMatchEntity m : matches.values())
		{
			if (m.state == TurnBasedMatchEntity.INVITED)
				invitations.add(invitationOf(m));
		}
		LoadMatchesResponse response = new LoadMatchesResponse(
			asked(matchTurnStatuses, TurnBasedMatch.MATCH_TURN_STATUS_INVITED) ? new InvitationBuffer(invitations) : null,
			buffer(matchTurnStatuses, TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN),
			buffer(matchTurnStatuses, TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN),
			buffer(matchTurnStatuses, TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE));
		return new PendingResult<LoadMatchesResult>(new Answer(null, null, response));
	}

	// ---- Helpers ----

	private static String me()
	{
		if (GoogleApiClient.getAccountId() == null)
			throw new IllegalStateException("No signed-in player: call GoogleApiClient.setAccount first");
		return GoogleApiClient.getAccountId();
	}

	private static TurnBasedMatchEntity opponentMove(String matchId, String otherId, String otherName, byte[] data, int state)
	{
		String me = me();
		TurnBasedMatchEntity m = matches.get(matchId);
		if (m == null)
		{
			m = new TurnBasedMatchEntity(matchId);
			matches.put(matchId, m);
		}
		if (!m.participants.containsKey(otherId))
			m.participants.put(otherId, new Participant(otherName, null));
		if (!m.participants.containsKey(me))
			m.participants.put(me, new Participant(GoogleApiClient.getAccountName(), null));
		m.data = data;
		m.pendingId = me;
		m.state = state;
		return m;
	}

	private static TurnBasedMatchEntity myTurn(String matchId)
	{
		TurnBasedMatchEntity m = matches.get(matchId);
		return (m != null && m.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) ? m : null;
	}

	// The stored match if it is (or, with invited false, is not) an open invitation.
	private static TurnBasedMatchEntity inState(String matchId, boolean invited)
	{
		TurnBasedMatchEntity m = matches.get(matchId);
		return (m != null && (m.state == TurnBasedMatchEntity.INVITED) == invited) ? m : null;
	}

	// The inviter is the first participant of an invited match.
	private static Invitation invitationOf(TurnBasedMatchEntity m)
	{
		return new Invitation(m.matchId, m.participants.values().iterator().next());
	}

	private static boolean asked(int[] statuses, int status)
	{
		for (int s : statuses)
		{
			if (s == status)
				return true;
		}
		return false;
	}

	private static TurnBasedMatchBuffer buffer(int[] statuses, int status)
	{
		List<TurnBasedMatch> list = new ArrayList<TurnBasedMatch>();
		for (TurnBasedMatchEntity m : matches.values())
		{
			if (m.getTurnStatus() == status)
				list.add(m.freeze());
		}
		return asked(statuses, status) ? new TurnBasedMatchBuffer(list) : null;
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	// One answer type for every call: a match snapshot (null: failing status) or a load response.
	private static class Answer implements LoadMatchesResult, CancelMatchResult, InitiateMatchResult, UpdateMatchResult
	{
		private final String matchId;
		private final TurnBasedMatch match;
		private final LoadMatchesResponse response;

		Answer(String matchId, TurnBasedMatchEntity m, LoadMatchesResponse response)
		{
			this.matchId = matchId;
			this.match = (m == null) ? null : m.freeze();
			this.response = response;
		}

		@Override
		public Status getStatus()
		{
			return new Status((match != null || response != null) ? GamesStatusCodes.STATUS_OK : STATUS_MATCH_NOT_FOUND);
		}

		@Override
		public String getMatchId()
		{
			return matchId;
		}

		@Override
		public TurnBasedMatch getMatch()
		{
			return match;
		}

		@Override
		public LoadMatchesResponse getMatches()
		{
			return response;
		}
	}
}
