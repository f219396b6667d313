// Stand-in for Play Games' LoadMatchesResponse: loaded invitations and matches by turn status (null when not asked for).
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.InvitationBuffer;

public final class LoadMatchesResponse
{
	private final InvitationBuffer invitations;
	private final TurnBasedMatchBuffer myTurn;
	private final TurnBasedMatchBuffer theirTurn;
	private final TurnBasedMatchBuffer completed;

	LoadMatchesResponse(InvitationBuffer invitations, TurnBasedMatchBuffer myTurn, TurnBasedMatchBuffer theirTurn, TurnBasedMatchBuffer completed)
	{
		this.invitations = invitations;
		this.myTurn = myTurn;
		this.theirTurn = theirTurn;
		this.completed = completed;
	}

	public InvitationBuffer getInvitations()
	{
		return invitations;
	}

	public TurnBasedMatchBuffer getMyTurnMatches()
	{
		return myTurn;
	}

	public TurnBasedMatchBuffer getTheirTurnMatches()
	{
		return theirTurn;
	}

	public TurnBasedMatchBuffer getCompletedMatches()
	{
		return completed;
	}
}
