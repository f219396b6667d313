// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: shows the ad, then the user closes it.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog
{
	private AppLovinAdDisplayListener displayListener;

	AppLovinInterstitialAdDialog()
	{
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener)
	{
		displayListener = listener;
	}

	public void showAndRender(AppLovinAd ad)
	{
		final AppLovinAdDisplayListener listener = displayListener;
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (listener != null)
			{
				listener.adDisplayed(ad);
				listener.adHidden(ad);
			}
		});
	}
}
