// Stand-in for Play Games' OnInvitationReceivedListener: invitations arriving from other players.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener
{
	void onInvitationReceived(Invitation invitation);

	void onInvitationRemoved(String invitationId);
}
