// Stand-in for Play Games' Achievements API: achievement steps kept in memory by the game server.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements
{
	public interface LoadAchievementsResult extends Result
	{
		AchievementBuffer getAchievements();
	}

	private static final Map<String, Integer> steps = new LinkedHashMap<String, Integer>();

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	// As on the server, steps never go down.
	public void setSteps(GoogleApiClient client, String id, int numSteps)
	{
		Integer old = steps.get(id);
		steps.put(id, (old == null) ? numSteps : Math.max(old, numSteps));
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
	{
		final List<Achievement> list = new ArrayList<Achievement>();
		for (Map.Entry<String, Integer> e : steps.entrySet())
		{
			list.add(new Achievement(e.getKey(), e.getValue()));
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult()
		{
			@Override
			public Status getStatus()
			{
				return new Status(GamesStatusCodes.STATUS_OK);
			}

			@Override
			public AchievementBuffer getAchievements()
			{
				return new AchievementBuffer(list);
			}
		});
	}
}
