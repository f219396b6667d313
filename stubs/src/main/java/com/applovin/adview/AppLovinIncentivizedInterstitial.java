// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: a rewarded video from the in-memory network.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.*;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial
{
	private static double percentWatched = 100;

	private final AppLovinSdk sdk;
	private AppLovinAd ad;
	private String userIdentifier;

	// Test setter: how much of a video the user watches (default 100); below 100 closes it early, unrewarded.
	public static void setPercentWatched(double percent)
	{
		percentWatched = percent;
	}

	private AppLovinIncentivizedInterstitial(AppLovinSdk sdk)
	{
		this.sdk = sdk;
	}

	public static AppLovinIncentivizedInterstitial create(Context context)
	{
		return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
	}

	public void setUserIdentifier(String id)
	{
		userIdentifier = id;
	}

	public void preload(AppLovinAdLoadListener listener)
	{
		sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
		{
			@Override
			public void adReceived(AppLovinAd received)
			{
				ad = received;
				if (listener != null)
					listener.adReceived(received);
			}

			@Override
			public void failedToReceiveAd(int errorCode)
			{
				if (listener != null)
					listener.failedToReceiveAd(errorCode);
			}
		});
	}

	public boolean isAdReadyToDisplay()
	{
		return ad != null;
	}

	public void show(Activity activity, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
		AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener)
	{
		final AppLovinAd shown = ad;
		if (shown == null)
			return;
		ad = null;
		final double percent = percentWatched;
		new Handler(Looper.getMainLooper()).post(() ->
		{
			boolean full = percent >= 100;
			if (displayListener != null)
				displayListener.adDisplayed(shown);
			if (playbackListener != null)
				playbackListener.videoPlaybackBegan(shown);
			if (full && rewardListener != null)
				rewardListener.userRewardVerified(shown, new HashMap<>());
			if (playbackListener != null)
				playbackListener.videoPlaybackEnded(shown, percent, full);
			if (displayListener != null)
				displayListener.adHidden(shown);
		});
	}
}
