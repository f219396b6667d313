/*
 * Adapts AppLovin interstitials to the AdvertBase interface by keeping at most one preloaded
 * AppLovinAd. CacheAd asks the SDK ad service for the next interstitial, and CachingAdverts
 * prevents overlapping requests. adReceived or failedToReceiveAd stores the result and clears that
 * flag. ShowAd renders the cached ad in a new dialog with this object as display listener and
 * marks AdvertStarted. Hiding, declining and the reward-failure callbacks all pass through
 * AdvertsDone, which empties the cache and reports the finish only when a show was started.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class Ads_AppLovin_INTER implements AppLovinAdDisplayListener,AppLovinAdLoadListener,AppLovinAdRewardListener,AppLovinAdClickListener,AdvertController.AdvertBase
{
    private AppLovinAd cachedAd = null;
	private AppLovinSdk sdkInstance = null;
	/**
	 * Set by ShowAd and cleared by AdvertsDone, so several completion callbacks for one show
	 * report the finish only once.
	 */
	private boolean AdvertStarted = false;
	private boolean CachingAdverts = false;
	private String CustomID = "1";	

	public Ads_AppLovin_INTER(Activity parent)
	{
		sdkInstance = AppLovinSdk.getInstance(parent);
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
		// Clearing CachingAdverts lets a later CacheAd send a new request even if a load was
		// pending.
		cachedAd = null;
		CachingAdverts = false;
	}

    @Override
    public boolean onBackPressed()
    {
		return false;
    }

	@Override
	public boolean SetCustomID(Activity parent, String ID) 
	{
		CustomID = ID; 
		return true;
	}

	@Override
	public boolean CacheAd(Activity parent) 
	{
		return CacheAd();
	}
	
	private boolean CacheAd()
	{
		// A request goes out only when nothing is cached and none is pending. Every path returns
		// true, so the result does not mean an ad is ready.
		if(cachedAd == null)
		{
			if(!CachingAdverts)
			{
				CachingAdverts = true;
				sdkInstance.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
				Debug("Interstitial CacheAd started caching INTER");
			}
		}
		else
		{
			Debug("Interstitial CacheAd Already have one cached. INTER");
		}
		
		return true;
	}
	
	@Override
	public boolean CanDoAd(Activity parent) 
	{
		return cachedAd != null;
	}
	
	@Override
	public boolean ShowAd(Activity parent) 
	{
		boolean result = false;
		
		if(cachedAd == null)
		{
			Debug("Interstitial ShowAd cachedAd == NULL");
		}
		else
		{			
			Debug("Interstitial ShowAd Showing");
			
			// A new dialog is made for each show. cachedAd stays set until AdvertsDone runs, so
			// CanDoAd stays true while the ad is on screen.
			AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(sdkInstance, parent);	

			adDialog.setAdDisplayListener(this); 

			adDialog.showAndRender(cachedAd);		

			AdvertStarted = true;
			RazorNativeActivity.Adverts_InterstitialStarted(1);		
			result = true;
		}

		return result;		
	}
 
  
  
    @Override
    public void userOverQuota( AppLovinAd appLovinAd, Map rewardData )
    {
		AdvertsDone();
    }

    @Override
    public void userRewardRejected( AppLovinAd appLovinAd, Map rewardData )
    {
		AdvertsDone();	      
    }

    @Override
    public void userDeclinedToViewAd( AppLovinAd appLovinAd )
    {
		AdvertsDone();	
    }

    @Override
    public void adDisplayed( final AppLovinAd ad )
    {

    }

    @Override
    public void adHidden( final AppLovinAd ad )
    {
		AdvertsDone();	
    }

    @Override
    public void failedToReceiveAd( final int errorCode )
    {
        cachedAd = null;
		CachingAdverts = false;
		Debug("Interstitial cached Advert failed");
    }

    @Override
    public void adReceived( final AppLovinAd ad )
    {
		cachedAd = ad;
		CachingAdverts = false;
		Debug("Interstitial cached Advert recived");
    }

    @Override
    public void validationRequestFailed( AppLovinAd appLovinAd, int responseCode )
    {
	   AdvertsDone();	
    }

    @Override
    public void userRewardVerified( AppLovinAd appLovinAd, Map map )
    { 
    }

	@Override
	public void adClicked(AppLovinAd ad)
	{
	}
	
	/**
	 * Does not reload, so CacheAd must be called before the next ShowAd. For example, adHidden
	 * after a show clears the ad, reports 1 and resets AdvertStarted, while a second callback for
	 * that ad only logs.
	 */
	private void AdvertsDone()
	{
		CachingAdverts = false;
		cachedAd = null;	
		
		if(AdvertStarted)
		{
			Debug("Ads_InterstitialFinished");
			RazorNativeActivity.Adverts_InterstitialFinished(1);
			AdvertStarted = false;
		}
		else
		{
			Debug("Interstitial AdvertsDone AdvertStarted == false");
		}
	}
	
	private void Debug(String message,Object ... params)
	{
		RazorNativeActivity.DebugID("AppLovin", String.format(message,params));		
	}
}
