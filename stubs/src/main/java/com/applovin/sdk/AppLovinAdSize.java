// Stand-in for the AppLovin SDK's AppLovinAdSize: the ad format the project asks for.
package com.applovin.sdk;

public enum AppLovinAdSize
{
	INTERSTITIAL
}
