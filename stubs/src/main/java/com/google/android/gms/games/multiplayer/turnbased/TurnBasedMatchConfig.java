// Stand-in for Play Games' TurnBasedMatchConfig: the players invited to a new match.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class TurnBasedMatchConfig
{
	final List<String> invitedPlayers;

	private TurnBasedMatchConfig(List<String> invitedPlayers)
	{
		this.invitedPlayers = invitedPlayers;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private final ArrayList<String> invited = new ArrayList<String>();

		public Builder addInvitedPlayers(ArrayList<String> playerIds)
		{
			if (playerIds != null)
			{
				invited.addAll(playerIds);
			}
			return this;
		}

		// Auto-match: the in-memory server has no other players to match, so the criteria are not used.
		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria)
		{
			return this;
		}

		public TurnBasedMatchConfig build()
		{
			return new TurnBasedMatchConfig(invited);
		}
	}
}
