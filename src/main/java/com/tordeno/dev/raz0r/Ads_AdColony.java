/*
 * Wraps the AdColony SDK as a rewarded-video source for AdvertController.AdvertBase. The
 * constructor configures the SDK on the UI thread and only then sets AdColonyRunning, which gates
 * pause and resume. CacheAd creates one AdColonyV4VCAd for the zone and ShowAd shows it once it is
 * ready. onAdColonyAdAttemptFinished reports the outcome and drops the ad, so CacheAd must run
 * again before the next show.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

// V4VC: video to currency

public class Ads_AdColony implements AdColonyV4VCListener, AdColonyAdListener, AdvertController.AdvertBase 
{

	private Activity mainActivity;
	private AdColonyV4VCAd currentAdColonyV4VCAd = null;
	/**
	 * Stays false until the UI-thread runnable has configured the SDK, so lifecycle calls that
	 * arrive earlier skip pause and resume.
	 */
	private boolean AdColonyRunning = false;
	private String CustomID = "";
	private final String AdColonyAppID;
	private final String AdColonyZoneID;
	
	public Ads_AdColony(Activity parent,String AppID,String ZoneID,String newCustomID)
	{
		mainActivity = parent;
		AdColonyAppID = AppID;
		AdColonyZoneID = ZoneID;	
		CustomID = newCustomID;

		
		parent.runOnUiThread(new Runnable() {
		    public void run() 
		    {			
				AdColony.setCustomID(CustomID);
				AdColony.configure(mainActivity, "version=1.0,store:google", AdColonyAppID, AdColonyZoneID);
				AdColony.addV4VCListener(Ads_AdColony.this);		
				AdColonyRunning = true;				
		    }
		});
	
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
	public void onDestroy(Activity parent)	
	{
		
	}
	
	@Override
	public void onPause(Activity parent) 
	{
		if(AdColonyRunning)
			try{AdColony.pause();}catch(Exception e){RazorNativeActivity.Debug("AdColony.pause() failed %s",e.getMessage());}
	}

	@Override
	public void onResume(Activity parent) 
	{
		if(AdColonyRunning)	
			AdColony.resume(mainActivity);
	}
	
	@Override
	public boolean onBackPressed()
	{
		return false;
	}
	
	@Override
	public boolean CacheAd(Activity parent)
	{		
		// Keeps an existing ad rather than replacing it, and returns true in every case because
		// readiness is checked later through CanDoAd.
		if(currentAdColonyV4VCAd == null)
			currentAdColonyV4VCAd = new AdColonyV4VCAd(AdColonyZoneID);		
		
		return true;
	}
	
	@Override
	public boolean CanDoAd(Activity parent)
	{
		boolean result = false;	
		
		try
		{
			// With no held ad, or when isReady throws, the result stays false.
			if(currentAdColonyV4VCAd != null)
				result = currentAdColonyV4VCAd.isReady();
		}
		catch(Exception e)
		{
			RazorNativeActivity.Debug("AdColony:FAILED" + e.getMessage());		
		}

		return result;
	}	
	
    @Override
	public boolean ShowAd(Activity parent)
	{
		boolean result = false;
			
		
		// The custom ID is reapplied and this object attached as listener just before show, so the
		// attempt-finished callback fires for this ad.
		if((currentAdColonyV4VCAd != null)&&(currentAdColonyV4VCAd.isReady()))
		{
			RazorNativeActivity.Debug("AdColony:SHOWING AD");
			AdColony.setCustomID(CustomID); 			
			currentAdColonyV4VCAd.withListener(this);
			currentAdColonyV4VCAd.show();
			result = true;
		}
		
		return result;
	}
    
    @Override
	public boolean SetCustomID(Activity parent,String ID)
    {
		boolean result = false;
	    
    	CustomID = ID;
    	
    	try
    	{
			AdColony.setCustomID(CustomID); 
			result = true;
    	}
    	catch(Exception ex)
		{
    		RazorNativeActivity.Debug("AdColony:SetCustomID failed - " + ex.toString());	
		}
    	
    	return result;
    }
	    
    @Override 
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {   
    	RazorNativeActivity.Debug("onAdColonyV4VCReward %s", reward.toString());	
    }
    
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
    	RazorNativeActivity.Debug("onAdColonyAdAttemptFinished %s", ad.toString());
    	// Clearing the ad makes CanDoAd false until CacheAd builds a new one. Only an attempt that
    	// was shown and not canceled reports 1; an ad that was shown but canceled, or never shown,
    	// reports 0.
    	currentAdColonyV4VCAd = null;
    	
    	if(ad.shown() && !ad.canceled())
    		RazorNativeActivity.Adverts_VideoFinished(1);
    	else
    		RazorNativeActivity.Adverts_VideoFinished(0);		
    }
    
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad)
    {
    	RazorNativeActivity.Debug("onAdColonyAdStarted %s", ad.toString());
    	RazorNativeActivity.Adverts_VideoStarted(1);
    }
}
