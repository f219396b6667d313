// Stand-in for Play Games' Leaderboards API: records every score submitted to each leaderboard, in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards
{
	private static final Map<String, List<Long>> submitted = new HashMap<String, List<Long>>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		submitted.computeIfAbsent(leaderboardId, id -> new ArrayList<Long>()).add(score);
	}

	// Read by tests: the scores submitted to a leaderboard, in order; null when none was.
	public static List<Long> getSubmittedScores(String leaderboardId)
	{
		return submitted.get(leaderboardId);
	}
}
