package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * One object serves two placements: this class handles the interstitial location, and its inner
 * VideoAdverts handles the rewarded-video location. The SDK sends every callback to this class,
 * which routes it to the right placement.
 */
public class Ads_ChartBoost extends ChartboostDelegate implements AdvertController.AdvertBase 
{	
	public Ads_ChartBoost_VIDEO VideoAdverts = new Ads_ChartBoost_VIDEO();
	
	public class Ads_ChartBoost_VIDEO implements AdvertController.AdvertBase
	{
		private String CustomID = "1";		
		/**
		 * Set by didCompleteRewardedVideo and cleared on each show and on a load failure. On
		 * dismiss, it tells the native side whether the whole video was watched.
		 */
		private boolean didWatchAllTheVideo = false;
		private boolean CachingVideoAdverts = false;
		
		@Override public boolean CacheAd(Activity parent) 
		{
			boolean result = true;
			
			if (!Chartboost.hasRewardedVideo(VIDEO_LOCATION))
				if (!CachingVideoAdverts)
				{
					// Cache a local video
					try 
					{
						if (!CachingVideoAdverts)
							if (!Chartboost.hasRewardedVideo(VIDEO_LOCATION))
							{
								Debug("Ads_ChartBoost caching RewardedVideo");
								
						        Chartboost.cacheRewardedVideo(VIDEO_LOCATION);
						        // Set only after cacheRewardedVideo returns, so a throwing call
						        // leaves it false and a later CacheAd retries. It is cleared by
						        // didCacheRewardedVideo, didFailToLoadRewardedVideo or AdvertDone.
						        CachingVideoAdverts = true; 
							}
					} 
					catch (Exception e) 
					{
						Debug("caching RewardedVideo failed! " + e);
						result = false;
					}					
				}
			
			return result;
		}
	
		@Override public boolean CanDoAd(Activity parent) 
		{
			boolean result = false;
			
			try
			{
				if (Chartboost.hasRewardedVideo(VIDEO_LOCATION))
					result = true;
			}
			catch (Exception e) { Debug("ChartBoost_isVideoAvailable() failed, " + e.getMessage()); }
			
			return result;
		}
		
		/**
		 * Clears the caching flag so the next CacheAd can start one. Reports 1 for a fully watched
		 * video and 0 otherwise.
		 */
		public void AdvertDone(boolean didWatchAllTheVideo)
		{
			CachingVideoAdverts = false;
			RazorNativeActivity.Adverts_VideoFinished(didWatchAllTheVideo ? 1 : 0);
		}
		
		@Override public boolean ShowAd(Activity parent) 
		{
			boolean result = false;
			Debug("Ads_ChartBoost_VIDEO.ShowAd");
			
			try
			{
				// Only show after the caching is finished
				if (CachingVideoAdverts)
					Debug("Ads_ChartBoost_VIDEO.ShowAd still caching");
				else
				{					
					// Cleared before showing so a completion from an earlier video cannot count
					// for this one.
					didWatchAllTheVideo = false;
					Chartboost.showRewardedVideo(VIDEO_LOCATION);
					// Started is reported whenever showRewardedVideo returns without throwing. If
					// the video then fails to load, didFailToLoadRewardedVideo reports it finished
					// and unwatched.
					RazorNativeActivity.Adverts_VideoStarted(1);
					
					Debug("Ads_ChartBoost_VIDEO.ShowAd showing");
					
					result = true;
				}
			}
			catch (Exception e) { Debug("Ads_ChartBoost_VIDEO.ShowAd failed, %s", e); }
			
			return result;
		}		
		
		@Override public void onPause(Activity parent) { }
		@Override public void onResume(Activity parent) { }
		@Override public void onStart(Activity parent) { }
		@Override public void onStop(Activity parent) { }
		@Override public void onDestroy(Activity parent) { }
		@Override public boolean onBackPressed() { return false; }
				
		// Set the user ID
		@Override
		public boolean SetCustomID(Activity parent, String ID) 
		{
			CustomID = ID;
			Debug("Ads_ChartBoost_VIDEO.SetCustomId to " + ID);
			Chartboost.setCustomId(ID);
			return true;
		}		
	}
		
	private static final String INTER_LOCATION = "inter";
	/**
	 * The callbacks below never read their location argument. They are routed by callback type
	 * alone.
	 */
	private static final String VIDEO_LOCATION = "video";
	
	private boolean CachingInterAdverts = false;
	private String CustomID = "1";
	
	public Ads_ChartBoost(Activity parent, String AppID, String Signature) 
	{
		// Allows usage of the sdk retain Activity for click events
		Chartboost.startWithAppId(parent, AppID, Signature);
		Chartboost.setImpressionsUseActivities(true);
		
		// Setup this class to handle callbacks
		Chartboost.setDelegate(this);
		
		Chartboost.onCreate(parent);
	}
	
	@Override
	public void onDestroy(Activity parent) 
	{
		Chartboost.onDestroy(parent);
	}
	
	@Override
	public void onStart(Activity parent) 
	{
		Chartboost.onStart(parent);
	}
	
	@Override
	public void onStop(Activity parent) 
	{
		Chartboost.onStop(parent);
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
		 if (Chartboost.onBackPressed())
		  return true;
		 else
		  return false;
		}
	
	//=============================================================================================
	// Advert interface methods
	//=============================================================================================
	// Cache some adverts
	@Override public boolean CacheAd(Activity parent) {	return CacheAd(); }
	
	// Cache an interstitial unless one is already cached or being cached
	private boolean CacheAd()
	{
		boolean result = true;
		
		try
		{
			if (!CachingInterAdverts)
				if (!Chartboost.hasInterstitial(INTER_LOCATION))
				{
					Debug("Ads_ChartBoost caching interstitial");
					
			        Chartboost.cacheInterstitial(INTER_LOCATION);
	    	        CachingInterAdverts = true; 
				}
		}
		catch(Exception e) 
		{ 
			result = false;
		}
		
		return result;
	}
	
	@Override public boolean CanDoAd(Activity parent) 
	{
		boolean result = false;
		
		try
		{
			if (Chartboost.hasInterstitial(INTER_LOCATION))
				result = true;
		}
		catch (Exception e) { Debug("ChartBoost_isVideoAvailable() failed, " + e.getMessage()); }
		
		return result;
	}
	
	@Override public boolean ShowAd(Activity parent) 
	{
		boolean result = false;
		
		try
		{
			// Only show after the caching is finished
			if (!CachingInterAdverts)
			{
				Chartboost.showInterstitial(INTER_LOCATION);
				// Started is reported as soon as showInterstitial returns without throwing.
				RazorNativeActivity.Adverts_InterstitialStarted(1);
				result = true;
			}
		}
		catch (Exception e) { Debug("Ads_ChartBoost.ShowAd failed, %s", e); }
		
		return result;
	}		
	
	// Set the user ID
	@Override
	public boolean SetCustomID(Activity parent, String ID) 
	{
		CustomID = ID;
		return true;
	}
	
	// Caching failed, so reset the caching state
	@Override
	public void didFailToLoadInterstitial (String location, CBError.CBImpressionError error)
	{
		Debug("didFailToLoadInterstitial " + location + " " + error.toString());
		CachingInterAdverts = false;
		// Any interstitial load failure also reports a finished interstitial with source 1,
		// whether the load came from caching or from a show.
		AdvertDone(1);
	}
	
	// Caching failed, so reset the caching state; a video shown uncached failed to load, so it is done unwatched
	@Override
	public void didFailToLoadRewardedVideo (String location, CBError.CBImpressionError error)
	{
		Debug("didFailToLoadRewardedVideo " + location + " " + error.toString());
		if (!VideoAdverts.CachingVideoAdverts)
			VideoAdverts.AdvertDone(false);
		VideoAdverts.CachingVideoAdverts = false;
		VideoAdverts.didWatchAllTheVideo = false;
	}	
    
	// Called when an interstitial has been dismissed.
	@Override
	public void didDismissInterstitial (String location)
	{
		Debug("didDismissInterstitial");
		AdvertDone(1);
		
		// Cache the next up!!
		CacheAd();
	}
	
	// Called when the rewarded video user has watched the entire video and will be rewarded.
	@Override
	public void didCompleteRewardedVideo (String location, int reward)
	{
	    VideoAdverts.didWatchAllTheVideo = true;
	}

	// Called when a rewarded video has been dismissed.
	@Override
	public void didDismissRewardedVideo (String location)
	{
		Debug("didDismissRewardedVideo");
		
		VideoAdverts.AdvertDone(VideoAdverts.didWatchAllTheVideo);
		// Passes null because the video CacheAd never uses its Activity.
		VideoAdverts.CacheAd(null);
	}
	
	// Called when a specific interstitial has been dismissed.
	@Override
	public void didCloseInterstitial (String location)
	{
		Debug("didCloseInterstitial");
		
		// Dismiss, close and click each call AdvertDone, so one interstitial can report finished
		// more than once.
		AdvertDone(1);
	}
	
	// Called when a rewarded video has been closed.
	@Override
	public void didCloseRewardedVideo (String location)
	{
		Debug("didCloseRewardedVideo");
	}
	
	// Called when a specific interstitial has been clicked.
	@Override
	public void didClickInterstitial (String location)
	{
		Debug("didClickInterstitial");
		
		AdvertDone(1);
	}
	
	// Called when a rewarded video has been clicked.
	@Override
	public void didClickRewardedVideo (String location)
	{
		Debug("didClickInterstitial");
	}
	
	// Called when an interstitial has been cached and is ready to be shown.
	@Override
	public void didCacheInterstitial (String location)
	{
		CachingInterAdverts = false;
	}
	
	// Called when a rewarded video has been cached and is ready to be shown.	
    @Override
    public void didCacheRewardedVideo(String location)
    {
    	Debug("CHARTBOOST VIDEO : CACHED VIDEO AD");
    	VideoAdverts.CachingVideoAdverts = false;
    }    
	
    @Override
    public boolean shouldDisplayRewardedVideo(String location)
    {
    	Debug("ShouldDisplayRewardedVideo");
        // Always true, so this delegate never blocks a rewarded video from being displayed.
        return true;
    }    
	
	//=============================================================================================
	//=============================================================================================
	private void AdvertDone(int AdvertSource)
	{
		// Clearing the flag here unblocks ShowAd and lets CacheAd start a new load after any
		// finished or failed impression.
		CachingInterAdverts = false;
	   	RazorNativeActivity.Adverts_InterstitialFinished(AdvertSource);
	}	

	//=============================================================================================
	private void Debug(String Text, Object... Params)
	{
		// Text is a String.format pattern, so any '%' inside it is read as a format specifier.
		RazorNativeActivity.DebugID("Chartboost", String.format(Text, Params));
	}
}
