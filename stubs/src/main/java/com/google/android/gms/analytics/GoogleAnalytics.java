// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that record hits in memory (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();

	public static GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger()
	{
		return logger;
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}
}
