// Stand-in for Google Analytics' Tracker: hits are recorded in SENT_HITS, never sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
	// Every hit sent by any tracker, in order, with "&tid" (tracking id) and "&cd" (screen name) added; tests read and clear it.
	public static final List<Map<String, String>> SENT_HITS = new ArrayList<Map<String, String>>();

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled)
	{
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
	}

	public void setScreenName(String name)
	{
		screenName = name;
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null)
		{
			hit.put("&cd", screenName);
		}
		SENT_HITS.add(hit);
	}
}
