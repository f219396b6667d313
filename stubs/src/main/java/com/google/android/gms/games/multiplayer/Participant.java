// Stand-in for Play Games' Participant: a player in a match (participant id = player id), with the result once finished.
package com.google.android.gms.games.multiplayer;

public class Participant
{
	private final String displayName;
	private final ParticipantResult result;

	public Participant(String displayName, ParticipantResult result)
	{
		this.displayName = displayName;
		this.result = result;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	// Read by tests: the result recorded by finishMatch, null before.
	public ParticipantResult getResult()
	{
		return result;
	}
}
