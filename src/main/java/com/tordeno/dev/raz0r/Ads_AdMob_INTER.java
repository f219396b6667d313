/*
 * Adapts a Google Mobile Ads interstitial to the AdvertBase interface. The constructor builds one
 * InterstitialAd with a listener whose callbacks alone move GotAd after construction, and GotAd is
 * what CanDoAd reports. CacheAd posts a load to the UI thread unless an ad is already loaded, and
 * onAdLoaded then sets GotAd. ShowAd shows on the UI thread. Closing the ad or leaving the app
 * reports the finish to RazorNativeActivity, clears GotAd and calls CacheAd to load the next one.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads_AdMob_INTER implements AdvertController.AdvertBase 
{

	private InterstitialAd interstitial;
	private boolean GotAd = false;	
	private String CustomID = "1";
	private Activity myparent;
	/**
	 * Static, so each constructor call replaces the value shared by all instances of this class.
	 */
	private static String AD_UNIT_ID = "INSERT_YOUR_AD_UNIT_ID_HERE";

	public Ads_AdMob_INTER(Activity parent, String adunit)
	{
		myparent = parent;		
		AD_UNIT_ID = adunit;

		// Create the interstitial.		
		interstitial = new InterstitialAd(parent);
		interstitial.setAdUnitId(AD_UNIT_ID);	

		Debug("AdMob ads added");	
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded() 
			{
				GotAd = true;
				Debug("AdMob ad loaded");
			}
			
			@Override
            public void onAdOpened() 
			{

            }
			
			@Override  
			public void onAdClosed()
			{
				Debug("AdMob ad closed");
				// GotAd is cleared before CacheAd so that CanDoAd reports false and a new load is
				// posted instead of being skipped; leaving the app below is handled the same way.
				RazorNativeActivity.Adverts_InterstitialFinished(1);
				GotAd = false;
				CacheAd(myparent); //now load next one
			}
			
			@Override
			public void onAdLeftApplication()
			{
				Debug("AdMob ad left app");
				RazorNativeActivity.Adverts_InterstitialFinished(1);
				GotAd = false;	
				CacheAd(myparent); //now load next one	
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode)
			{ 
				Debug("AdMob ad failed to load");
				// A failed load only clears GotAd, and nothing retries until CacheAd is called
				// again.
				GotAd = false;
				
				String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
				Debug(message);
			}
		});
	}
	
	private String getErrorReason(int errorCode) 
	{
		// Codes outside the four listed keep the empty string, so the log then reads
		// "onAdFailedToLoad ()".
		String errorReason = "";
		switch(errorCode) 
		{
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		return errorReason;
	}
	
	
	@Override 
	public boolean SetCustomID(Activity parent,String ID)
	{
		CustomID = ID;
		return true;
	}
	
	private void Debug(String message,Object ... params)
	{
		RazorNativeActivity.DebugID("AdMob", String.format(message,params));	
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
		Debug("AdMob ad destroyed");

	}
	
	@Override
	public void onPause(Activity parent) 
	{


	}

	@Override
	public void onResume(Activity parent) 
	{


	}
	
	@Override
	public boolean onBackPressed()
	{		
		Debug("AdMob back pressed");
		return false;
	}
	
	
	@Override
	public boolean CacheAd(Activity parent) 
	{	
		boolean result = false;	
		Debug("AdMob IN *********************************** Caching...");
		try
		{
			// When an ad is already loaded the result is true. Otherwise the load is posted to the
			// UI thread and false is returned, with the outcome arriving later through onAdLoaded
			// or onAdFailedToLoad.
			if(CanDoAd(parent))
			{		
				Debug("AdMob - NOT caching, already got ad."); 
				result = true;
			}
			else
			{
				parent.runOnUiThread(new Runnable()
				{                   
                    public void run()
                    {	    
                    	AdRequest adRequest = new AdRequest.Builder().build();	                
                    	interstitial.loadAd(adRequest);					
						Debug("AdMob - Caching..."); 
                    }
                });
			}		
		}
		catch(Exception ex)
		{
			Debug("AdMob FAILED!!! **********" + ex.getMessage());
		}
		
		return result;
	}	
	
	@Override
	public boolean CanDoAd(Activity parent)
	{
		if(GotAd)
			Debug("AdMob gotad true");
		else
			Debug("AdMob gotad false");

		return GotAd;
	}	

    @Override  
	public boolean ShowAd(Activity parent) 
    {	
		boolean result = false;
		Debug("AdMob:SHOWAD");

		
		if(!CanDoAd(parent))
		{
			Debug("AdMob:no can do");
		}
		else
		{
			try
			{
				// The show and the started report run later on the UI thread, so true is returned
				// as soon as the runnable is posted.
				parent.runOnUiThread(new Runnable()
				{                   
	                public void run()
	                {	    					
						Debug("AdMob:reallySHOWAD");
	                	interstitial.show();
	                	RazorNativeActivity.Adverts_InterstitialStarted(1);	

	                }
	            });		
			}
			catch(Exception ex)
			{
				Debug("AdMob FAILED!!! **********" + ex.getMessage());
			}
			
			result = true;
		}
		
		return result;
	}

}
