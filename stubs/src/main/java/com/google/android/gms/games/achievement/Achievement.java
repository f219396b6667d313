// Stand-in for Play Games' Achievement: an incremental achievement and its stored steps.
package com.google.android.gms.games.achievement;

public class Achievement
{
	public static final int TYPE_INCREMENTAL = 1;

	private final String achievementId;
	private final int currentSteps;

	Achievement(String achievementId, int currentSteps)
	{
		this.achievementId = achievementId;
		this.currentSteps = currentSteps;
	}

	public String getAchievementId()
	{
		return achievementId;
	}

	public int getType()
	{
		return TYPE_INCREMENTAL;
	}

	public int getCurrentSteps()
	{
		return currentSteps;
	}
}
