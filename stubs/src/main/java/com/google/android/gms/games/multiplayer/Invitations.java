// Stand-in for Play Games' Invitations API: registers the listener the turn-based server delivers invitations to.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public class Invitations
{
	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener)
	{
		TurnBasedMultiplayer.setInvitationListener(listener);
	}
}
