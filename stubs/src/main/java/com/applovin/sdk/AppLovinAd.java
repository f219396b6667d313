// Stand-in for the AppLovin SDK's AppLovinAd: one ad the in-memory network served (see README).
package com.applovin.sdk;

public class AppLovinAd
{
	private static int served;
	private final int id = ++served;
	private final AppLovinAdSize size;

	AppLovinAd(AppLovinAdSize size)
	{
		this.size = size;
	}

	@Override
	public String toString()
	{
		return "AppLovinAd#" + id + " " + size;
	}
}
