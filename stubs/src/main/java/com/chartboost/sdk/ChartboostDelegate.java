// Stand-in for the Chartboost SDK's ChartboostDelegate: the callbacks Chartboost delivers.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate
{
	public abstract void didCacheInterstitial(String location);
	public abstract void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
	public abstract void didClickInterstitial(String location);
	public abstract void didCloseInterstitial(String location);
	public abstract void didDismissInterstitial(String location);
	public abstract void didCacheRewardedVideo(String location);
	public abstract void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);
	public abstract boolean shouldDisplayRewardedVideo(String location);
	public abstract void didCompleteRewardedVideo(String location, int reward);
	public abstract void didClickRewardedVideo(String location);
	public abstract void didCloseRewardedVideo(String location);
	public abstract void didDismissRewardedVideo(String location);
}
