// Stand-in for the AppLovin SDK's AppLovinAdRewardListener.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener
{
	void userRewardVerified(AppLovinAd ad, Map<String, String> rewardData);
	void userOverQuota(AppLovinAd ad, Map<String, String> rewardData);
	void userRewardRejected(AppLovinAd ad, Map<String, String> rewardData);
	void validationRequestFailed(AppLovinAd ad, int responseCode);
	void userDeclinedToViewAd(AppLovinAd ad);
}
