// Stand-in for the AdColony SDK's AdColony class: a plain in-memory ad network (see README).
// configure fetches a video for each zone (posted to the main looper); a played zone fetches its next one.
// Callbacks are posted to the main looper; those falling between pause and resume wait for resume.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony
{
	private static boolean fills = true, paused;
	static boolean watchesToEnd = true;
	private static String customId;
	static final Set<String> ready = new HashSet<>();
	private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
	private static final List<Runnable> held = new ArrayList<>();

	// Test setter: whether the network fills its zones (default yes); no fill leaves isReady() false.
	public static void setFill(boolean fill)
	{
		fills = fill;
	}

	// Test setter: whether the user watches videos to the end (default yes); no cancels them unrewarded.
	public static void setWatchesToEnd(boolean watches)
	{
		watchesToEnd = watches;
	}

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds)
	{
		for (String zone : zoneIds)
			fetch(zone);
	}

	public static void setCustomID(String id)
	{
		customId = id;
	}

	public static String getCustomID()
	{
		return customId;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener)
	{
		v4vcListeners.add(listener);
	}

	public static void pause()
	{
		paused = true;
	}

	public static void resume(Activity activity)
	{
		paused = false;
		for (Runnable r : new ArrayList<>(held))
			post(r);
		held.clear();
	}

	static void fetch(String zone)
	{
		final boolean fill = fills;
		post(() ->
		{
			if (fill)
				ready.add(zone);
		});
	}

	static void reward()
	{
		for (AdColonyV4VCListener l : new ArrayList<>(v4vcListeners))
			l.onAdColonyV4VCReward(new AdColonyV4VCReward());
	}

	static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (paused)
				held.add(r);
			else
				r.run();
		});
	}
}
