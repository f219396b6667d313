// Stand-in for the AppLovin SDK's AppLovinAdService: serves an ad (or no fill) on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService
{
	private static final int NO_FILL = 204;

	AppLovinAdService()
	{
	}

	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener)
	{
		final boolean fill = AppLovinSdk.fills;
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (fill)
				listener.adReceived(new AppLovinAd(size));
			else
				listener.failedToReceiveAd(NO_FILL);
		});
	}
}
