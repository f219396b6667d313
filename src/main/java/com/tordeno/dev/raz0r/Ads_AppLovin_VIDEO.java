/*
 * Adapts AppLovin's incentivized interstitial to the AdvertBase interface for rewarded video. A
 * single AppLovinIncentivizedInterstitial, created in the constructor, holds the preloaded video,
 * so readiness comes from the SDK rather than from a field here. CacheAd calls preload with
 * CachingAdverts guarding against overlapping requests, and the load callbacks clear that flag.
 * ShowAd passes this object as display, playback and reward listener. The playback callbacks
 * report start and finish to RazorNativeActivity, and adHidden preloads the next video.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class Ads_AppLovin_VIDEO implements AppLovinAdDisplayListener, AppLovinAdLoadListener,
	AppLovinAdVideoPlaybackListener,AppLovinAdRewardListener,AdvertController.AdvertBase
{

	private AppLovinIncentivizedInterstitial videoAdvert = null;	
	private AppLovinSdk sdkInstance = null;
	private boolean CachingAdverts = false;	
	private boolean AdvertStarted = false;	
	private String CustomID = "1";	
	
	public Ads_AppLovin_VIDEO(Activity parent)
	{
		sdkInstance = AppLovinSdk.getInstance(parent);		
		videoAdvert = AppLovinIncentivizedInterstitial.create(parent);	
	}
	
	@Override
	public void onStart(Activity parent)
	{

    }

	@Override
	public void onStop(Activity parent)
	{

    }

	@Override
	public void onResume(Activity parent)
	{

	}

	@Override
	public void onPause(Activity parent)
	{

	}

	@Override
	public void onDestroy(Activity parent)	
	{

	}

    @Override
    public boolean onBackPressed()
    {
		return false;
    }
	

    @Override
    public void adDisplayed( final AppLovinAd ad )
    {
       RazorNativeActivity.Debug("AppLovinad shown");
    }
	
	
	@Override
	public boolean SetCustomID(Activity parent, String ID)
	{
		// The ID also goes to the SDK as the user identifier for later shows.
		CustomID = ID;
		videoAdvert.setUserIdentifier(ID);
		return true;
	}

	@Override  
	public boolean CacheAd(Activity parent) 
	{
		RazorNativeActivity.Debug("APPLOVING VIDEO : REQUEST CACHE");

		// True is returned both when a preload is already pending and when a new one is issued, so
		// it does not mean a video is ready.
		if(CachingAdverts)
		{
			RazorNativeActivity.Debug("APPLOVING VIDEO : NOT CACHEING AS ALREADEY REQUESTED VIDEO");
			return true;
		}
		
		RazorNativeActivity.Debug("APPLOVING VIDEO : REQUEST CACHE ISSUED");
		CachingAdverts = true;		
		videoAdvert.preload(this);
		
		return true;
	}
		
	@Override
	public boolean CanDoAd(Activity parent) 
	{
		// Readiness is asked of the SDK and does not depend on CachingAdverts.
		return videoAdvert.isAdReadyToDisplay();
	}
	
	@Override
	public boolean ShowAd(Activity parent)
	{
		boolean result = false;
		if(!videoAdvert.isAdReadyToDisplay())
		{
			RazorNativeActivity.Debug("AppLovin VIDEO_ShowAd FALSE");
		}
		else
		{		
			RazorNativeActivity.Debug("AppLovin VIDEO_ShowAd TRUE");
					
			AdvertStarted = true;			
			// This object serves as reward, playback and display listener, and the click listener
			// is null.
			videoAdvert.show(parent,this,this,this,null);	
			result = true;
		}	
		
		return result;
	}	

	
	@Override
	public void adReceived(AppLovinAd ad)
	{
		// Only clears the pending flag, because the loaded video is held inside videoAdvert.
		CachingAdverts = false;
		RazorNativeActivity.Debug("AppLovin video adReceived %s", ad.toString());
	}
	
	@Override
	public void failedToReceiveAd(int errorCode)
	{	
		CachingAdverts = false;
		RazorNativeActivity.Debug("AppLovin video failedToReceiveAd %d (204 == no ad to send)", errorCode);

	}
	
	@Override
	public void videoPlaybackBegan(AppLovinAd ad)
	{
		RazorNativeActivity.Debug("AppLovin video began %s", ad.toString());
		RazorNativeActivity.Adverts_VideoStarted(1); 	
	}
	
	@Override
	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
	{
		RazorNativeActivity.Debug("AppLovin video end %s %f %s", ad.toString(),percentViewed,fullyWatched ? "TRUE" : "FALSE");		
		// Only a fully watched video reports 1. A video stopped at 80 percent reports 0, whatever
		// percentViewed says.
		RazorNativeActivity.Adverts_VideoFinished(fullyWatched ? 1 : 0);	
		AdvertStarted = false;
	}

	@Override
	public void adHidden(AppLovinAd ad)
	{
		RazorNativeActivity.Debug("AppLovinad hidden, trying to cache...");		
		// CacheAd does not read its Activity argument, so null is passed. CachingAdverts keeps
		// this reload from doubling a pending request.
		CacheAd(null);
	}
	
	/**
	 * The decline and reward callbacks below only log; the reported result comes from
	 * videoPlaybackEnded.
	 */
	@Override
	public void userDeclinedToViewAd(AppLovinAd ad)
	{
		RazorNativeActivity.Debug("userDeclinedToViewAd %s", ad.toString());		
	}
	
	@Override
	public void userOverQuota(AppLovinAd ad,Map rewardData)
	{
		RazorNativeActivity.Debug("userOverQuota %s %s", ad.toString(),rewardData.toString());	
	}
	
	@Override
	public void userRewardRejected(AppLovinAd ad,Map rewardData)
	{
		RazorNativeActivity.Debug("userRewardRejected %s %s", ad.toString(),rewardData.toString());	
	}	

	@Override
	public void userRewardVerified(AppLovinAd ad,Map rewardData)
	{
		RazorNativeActivity.Debug("%s %s", ad.toString(),rewardData.toString());	
	}
	
	@Override
	public void validationRequestFailed(AppLovinAd ad,int responseCode)
	{
		RazorNativeActivity.Debug("validationRequestFailed %s %d", ad.toString(),responseCode);	
	}
	
}
