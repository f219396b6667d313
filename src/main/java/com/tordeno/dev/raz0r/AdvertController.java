/*
 * Keeps a map from string keys to advert providers and routes the main activity's calls to them.
 * The Enable methods build each provider and register it under a key, and the lifecycle methods
 * pass each call to every registered provider. The first onStart sets a ready flag, and until then
 * the cache, show, custom-ID and availability calls return false. Those four calls find their
 * provider by key through one lookup helper, which logs keys that have no provider. A provider
 * enabled after onStart has not had that onStart call passed to it.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AdvertController 
{
	/**
	 * Contract each provider implements; the boolean methods report whether the request was
	 * accepted, and onBackPressed reports whether the provider used the key press.
	 */
	interface AdvertBase
	{
		// Initialisation
	   	boolean CacheAd(Activity parent);
	   	void onDestroy(Activity parent);

	   	// Show an advert
	   	boolean CanDoAd(Activity parent);
	   	boolean ShowAd(Activity parent);

	   	// Advertising states
	   	void onPause(Activity parent);
	   	void onResume(Activity parent);
	   	void onStart(Activity parent);
	   	void onStop(Activity parent);
	   	boolean onBackPressed();

	   	// Settings
	   	boolean SetCustomID(Activity parent, String CustomID);
	}

	/**
	 * Only onStart sets this, and nothing here clears it.
	 */
	private boolean AdvertsReady = false;	
	/**
	 * Keys join an advert type and a provider, e.g. "eAD_VIDEOeAD_CHARTBOOST"; put replaces an
	 * earlier provider under the same key, so enabling twice keeps only the newest.
	 */
	private HashMap<String, AdvertBase> AdvertProviders = new HashMap<String, AdvertBase>();

	// Creation and destruction
	AdvertController()
	{
	}

	public void EnableAdMob(Activity parent, String adunit)
	{
		AdvertBase adsAdMob = new Ads_AdMob_INTER(parent, adunit);
		AdvertProviders.put("eAD_INTEReAD_ADMOB", adsAdMob);
	}

	public void EnableAdColony(Activity parent, String AdColonyAppID, String AdColonyZoneID, String newCustomID)
	{
		AdvertBase adsAdColony = new Ads_AdColony(parent, AdColonyAppID, AdColonyZoneID, newCustomID);
		AdvertProviders.put("eAD_VIDEOeAD_ADCOLONY", adsAdColony);
	}

	public void EnableChartBoost(Activity parent, String ChartBoostAppId, String ChartBoostSignature)
	{
		// The interstitial object and its inner video object are registered as two entries, so
		// each lifecycle loop reaches both.
		Ads_ChartBoost adsChartBoost = new Ads_ChartBoost(parent, ChartBoostAppId, ChartBoostSignature);
		AdvertProviders.put("eAD_INTEReAD_CHARTBOOST", adsChartBoost);
		AdvertProviders.put("eAD_VIDEOeAD_CHARTBOOST", adsChartBoost.VideoAdverts);
	}

	public void EnableAppLovin(Activity parent)
	{
		try 
		{
			// If a step throws, the exception is logged and any provider already put stays
			// registered; e.g. a failing video constructor still leaves the interstitial entry.
			AppLovinSdk.initializeSdk(parent);
			
			AdvertBase adsAppLovin_INTER = new Ads_AppLovin_INTER(parent);
			AdvertProviders.put("eAD_INTEReAD_APPLOVIN", adsAppLovin_INTER);
			
			AdvertBase adsAppLovin_VIDEO = new Ads_AppLovin_VIDEO(parent);
			AdvertProviders.put("eAD_VIDEOeAD_APPLOVIN", adsAppLovin_VIDEO);
		}
		catch (Exception ex)
		{
			RazorNativeActivity.Debug("App lovin failed to start " + ex.getMessage());
		}
	}
	
	//=============================================================================================
	// Main activity passing things to us	
	//=============================================================================================
	void onPause(Activity parent)
	{
		for (AdvertBase ad : AdvertProviders.values())
			ad.onPause(parent);
	}

	void onResume(Activity parent)
	{
		for (AdvertBase ad : AdvertProviders.values())
			ad.onResume(parent);
	}

	void onStart(Activity parent)
	{
		for (AdvertBase ad : AdvertProviders.values())
			ad.onStart(parent);

		// Set after the loop, so every provider has had onStart before any cache or show request
		// is passed on.
		AdvertsReady = true;
	}

	void onStop(Activity parent)
	{
		for (AdvertBase ad : AdvertProviders.values())
			ad.onStop(parent);
	}

	void onDestroy(Activity parent)
	{
		for (AdvertBase ad : AdvertProviders.values())
			ad.onDestroy(parent);
	}

	//=============================================================================================
	//=============================================================================================
	boolean onBackPressed()
	{
		boolean result = false; 

		// The loop does not stop at the first true, so every provider sees the key press; with no
		// providers the result stays false.
		for (AdvertBase ad : AdvertProviders.values())
			if (ad.onBackPressed())
				result = true;

		return result;
	}

	// See if the sdk supports what we want
	boolean IsSupported(String Who) {
		// Not gated by the ready flag, so it can be asked before onStart.
		return FindAdvertProvider(Who) != null;
	}

	boolean CacheAd(Activity parent, String Who)
	{
		if (AdvertsReady)
		{
			AdvertBase ad = FindAdvertProvider(Who);
			if (ad != null)
				return ad.CacheAd(parent);
		}

		// Not ready and unknown key both give false; only an unknown key is logged, by the lookup.
		return false;	
	}

	boolean ShowAd(Activity parent, String Who)
	{
		boolean result = false;

		if (AdvertsReady)
		{
			AdvertBase ad = FindAdvertProvider(Who);

			if (ad != null)
			{
				RazorNativeActivity.Debug("AdvertController.ShowAd(%s)", Who);
				result = ad.ShowAd(parent);
			}
		}
		else
			RazorNativeActivity.Debug("AdvertController.ShowAd(%s) - Adverts not ready", Who);

		return result;
	}
	
	boolean SetCustomID(Activity parent, String Who, String ID) 
	{
		boolean result = false;
		
		if (AdvertsReady)
		{
			AdvertBase ad = FindAdvertProvider(Who);
			if (ad  != null)
			{
				RazorNativeActivity.Debug("AdvertController.SetCustomID(%s,%s)", Who, ID);
				result = ad.SetCustomID(parent, ID);
			}
		}
		else
			RazorNativeActivity.Debug("AdvertController.SetCustomID(%s,%s) - Adverts not ready", Who, ID);
		
		return result;
	}

	// Is the advert ready
	boolean CanDoAd(Activity parent, String Who)
	{
		boolean result = false;

		if (AdvertsReady)
		{
			AdvertBase ad = FindAdvertProvider(Who);

			if (ad != null)
				result = ad.CanDoAd(parent);
		}
		else
			RazorNativeActivity.Debug("AdvertController.CanDoAd(%s) - Adverts not ready", Who);

		return result;
	}

	//=============================================================================================
	//=============================================================================================
	private AdvertBase FindAdvertProvider(String Who)
	{
		AdvertBase result = null;

		// HashMap.get gives null for a key with no provider, and the caller treats null as
		// unsupported.
		result = AdvertProviders.get(Who);
		
		if (result == null)
			RazorNativeActivity.Debug("FindAdvertProvider(%s) failed", Who);
		
		return result;
	}
}
