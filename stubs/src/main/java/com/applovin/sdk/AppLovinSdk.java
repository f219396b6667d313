// Stand-in for the AppLovin SDK's AppLovinSdk: a plain in-memory ad network that fills when asked (see README).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk
{
	private static AppLovinSdk instance;
	static boolean fills = true;

	private final AppLovinAdService adService = new AppLovinAdService();

	// Test setter: whether the network fills ad requests (default yes); no fill answers failedToReceiveAd(204).
	public static void setFill(boolean fill)
	{
		fills = fill;
	}

	public static void initializeSdk(Context context)
	{
		getInstance(context);
	}

	public static AppLovinSdk getInstance(Context context)
	{
		if (instance == null)
			instance = new AppLovinSdk();
		return instance;
	}

	public AppLovinAdService getAdService()
	{
		return adService;
	}
}
