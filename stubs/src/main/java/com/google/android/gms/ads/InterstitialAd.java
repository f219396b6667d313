// Stand-in for AdMob's InterstitialAd: a plain ad network that fills when asked; showing runs opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
	private static boolean fills = true;

	// Whether the network has an ad to give (default true); false makes loadAd fail with ERROR_CODE_NO_FILL.
	public static void setFill(boolean hasAds)
	{
		fills = hasAds;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener = new AdListener()
	{
	};
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		handler.post(() ->
		{
			if (fills)
			{
				loaded = true;
				listener.onAdLoaded();
			}
			else
			{
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	// The ad is seen through to the user closing it; a shown ad is used up.
	public void show()
	{
		if (!loaded)
		{
			return;
		}
		loaded = false;
		handler.post(() -> listener.onAdOpened());
		handler.post(() -> listener.onAdClosed());
	}
}
