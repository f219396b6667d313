// Stand-in for the Chartboost SDK's Chartboost class: a plain in-memory ad network (see README).
// It fills unless setFill(false), and a shown ad runs to its end unless Back closes it. Callbacks are posted to the main looper
// and reach the delegate only once started (startWithAppId, until onDestroy); those between onStop and onStart wait.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Chartboost
{
	private static boolean fills = true, started, visible;
	private static ChartboostDelegate delegate;
	private static String customId, showing;
	private static boolean showingVideo;
	private static int showId;
	private static final Set<String> interstitials = new HashSet<>(), videos = new HashSet<>();
	private static final List<Runnable> held = new ArrayList<>();

	// Whether the network fills (default yes); no fill answers didFailToLoad*(NO_AD_FOUND).
	public static void setFill(boolean fill)
	{
		fills = fill;
	}

	public static void startWithAppId(Activity activity, String appId, String signature)
	{
		started = true;
		visible = true;
	}

	public static void setImpressionsUseActivities(boolean use)
	{
		// Impressions are shown in memory here, in an activity or not.
	}

	public static void setDelegate(ChartboostDelegate d)
	{
		delegate = d;
	}

	public static void setCustomId(String id)
	{
		customId = id;
	}

	public static String getCustomId()
	{
		return customId;
	}

	public static void onCreate(Activity activity)
	{
		// startWithAppId already attached the SDK to the activity.
	}

	public static void onStart(Activity activity)
	{
		visible = true;
		for (Runnable r : new ArrayList<>(held))
			post(r);
		held.clear();
	}

	public static void onStop(Activity activity)
	{
		visible = false;
	}

	public static void onDestroy(Activity activity)
	{
		started = false;
		showing = null;
		showId++;
		held.clear();
	}

	// Back closes a showing ad (a video unfinished) and answers whether there was one.
	public static boolean onBackPressed()
	{
		if (showing == null)
			return false;
		final String location = showing;
		final boolean video = showingVideo;
		showing = null;
		showId++;
		post(() -> close(location, video));
		return true;
	}

	public static boolean hasInterstitial(String location)
	{
		return interstitials.contains(location);
	}

	public static boolean hasRewardedVideo(String location)
	{
		return videos.contains(location);
	}

	public static void cacheInterstitial(String location)
	{
		cache(location, false);
	}

	public static void cacheRewardedVideo(String location)
	{
		cache(location, true);
	}

	public static void showInterstitial(String location)
	{
		show(location, false);
	}

	public static void showRewardedVideo(String location)
	{
		show(location, true);
	}

	private static void cache(String location, boolean video)
	{
		post(() ->
		{
			if (!fills)
			{
				fail(location, video);
				return;
			}
			(video ? videos : interstitials).add(location);
			if (video)
				delegate.didCacheRewardedVideo(location);
			else
				delegate.didCacheInterstitial(location);
		});
	}

	// A cached ad is shown; with none cached it is fetched on the spot, which fails on no fill.
	private static void show(String location, boolean video)
	{
		if (!started)
			return;
		if (!(video ? videos : interstitials).remove(location) && !fills)
		{
			post(() -> fail(location, video));
			return;
		}
		final int id = ++showId;
		showing = location;
		showingVideo = video;
		post(() ->
		{
			if (id != showId)
				return;
			showing = null;
			if (video && !delegate.shouldDisplayRewardedVideo(location))
				return;
			if (video)
				delegate.didCompleteRewardedVideo(location, 0);
			close(location, video);
		});
	}

	private static void close(String location, boolean video)
	{
		if (video)
		{
			delegate.didCloseRewardedVideo(location);
			delegate.didDismissRewardedVideo(location);
		}
		else
		{
			delegate.didCloseInterstitial(location);
			delegate.didDismissInterstitial(location);
		}
	}

	private static void fail(String location, boolean video)
	{
		if (video)
			delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND);
		else
			delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (!started || delegate == null)
				return;
			if (visible)
				r.run();
			else
				held.add(r);
		});
	}
}
