// Stand-in for Play Games' Leaderboards API: keeps the best submitted score of each leaderboard in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards
{
	private static final Map<String, Long> best = new HashMap<String, Long>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		Long old = best.get(leaderboardId);
		if (old == null || score > old)
		{
			best.put(leaderboardId, score);
		}
	}

	// Read by tests: the best score stored for a leaderboard, null when none was submitted.
	public static Long getSubmittedScore(String leaderboardId)
	{
		return best.get(leaderboardId);
	}
}
