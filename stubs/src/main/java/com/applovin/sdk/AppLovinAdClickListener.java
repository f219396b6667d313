// Stand-in for the AppLovin SDK's AppLovinAdClickListener.
package com.applovin.sdk;

public interface AppLovinAdClickListener
{
	void adClicked(AppLovinAd ad);
}
