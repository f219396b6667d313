package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.tordeno.dev.gbwg.GBWGActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class AdvertsTest
{
	@Before
	public void setUp()
	{
		Engine.clear();
		InterstitialAd.setFill(true);
		AdColony.setFill(true);
		AdColony.setWatchesToEnd(true);
		AppLovinSdk.setFill(true);
		AppLovinIncentivizedInterstitial.setPercentWatched(100);
		Chartboost.setFill(true);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void cache(RazorNativeActivity game,String key)
	{
		game.Adverts_CacheAd(key);
		idle();
		assertTrue(game.Adverts_CanDoAd(key));
	}

	// The Adverts_* callbacks the engine heard since the last call, e.g. "VideoStarted1 VideoFinished1".
	static String heard()
	{
		String s="";
		for (Engine.Call c : Engine.calls)
			if (c.name.startsWith("Adverts_"))
				s+=c.name.substring(8)+c.arg(0)+" ";
		Engine.clear();
		return s.trim();
	}

	@Test
	public void adMobInterstitial() throws Exception
	{
		RazorNativeActivity game=(RazorNativeActivity)StartGame.launch().get();
		game.Adverts_EnableAdMob("ca-app-pub-1/2");
		assertTrue(game.Adverts_IsSupported("eAD_INTEReAD_ADMOB"));
		assertFalse(game.Adverts_IsSupported("eAD_VIDEOeAD_ADMOB"));
		cache(game,"eAD_INTEReAD_ADMOB");
		assertTrue(game.Adverts_ShowAd("eAD_INTEReAD_ADMOB"));
		idle();
		assertEquals("InterstitialStarted1 InterstitialFinished1",heard());
		assertTrue(game.Adverts_SetCustomID("eAD_INTEReAD_ADMOB","player7"));
	}

	@Test
	public void adColonyVideo() throws Exception
	{
		ActivityController<? extends Activity> app=StartGame.launch();
		RazorNativeActivity game=(RazorNativeActivity)app.get();
		game.Adverts_EnableAdColony("app-ac","vz1");
		assertEquals(StartGame.DEVICE_ID,AdColony.getCustomID());
		assertTrue(game.Adverts_IsSupported("eAD_VIDEOeAD_ADCOLONY"));
		assertFalse(game.Adverts_IsSupported("eAD_INTEReAD_ADCOLONY"));
		cache(game,"eAD_VIDEOeAD_ADCOLONY");
		assertTrue(game.Adverts_SetCustomID("eAD_VIDEOeAD_ADCOLONY","player7"));
		assertTrue(game.Adverts_ShowAd("eAD_VIDEOeAD_ADCOLONY"));
		assertEquals("player7",AdColony.getCustomID());
		// Paused, AdColony holds the video's callbacks until resumed.
		app.pause();
		idle();
		assertEquals("",heard());
		app.resume();
		idle();
		assertEquals("VideoStarted1 VideoFinished1",heard());
		AdColony.setWatchesToEnd(false);
		cache(game,"eAD_VIDEOeAD_ADCOLONY");
		assertTrue(game.Adverts_ShowAd("eAD_VIDEOeAD_ADCOLONY"));
		idle();
		assertEquals("VideoStarted1 VideoFinished0",heard());
	}

	@Test
	public void chartboostInterstitialAndVideo() throws Exception
	{
		ActivityController<? extends Activity> app=StartGame.launch();
		RazorNativeActivity game=(RazorNativeActivity)app.get();
		game.Adverts_EnableChartBoost("app-cb","sig-cb");
		assertTrue(game.Adverts_IsSupported("eAD_INTEReAD_CHARTBOOST"));
		assertTrue(game.Adverts_IsSupported("eAD_VIDEOeAD_CHARTBOOST"));
		assertFalse(game.Adverts_IsSupported("eAD_INTEReAD_ADMOB"));
		// After a failed load, a video shown with none cached fails to load again and finishes unwatched.
		Chartboost.setFill(false);
		game.Adverts_CacheAd("eAD_VIDEOeAD_CHARTBOOST");
		idle();
		assertTrue(game.Adverts_ShowAd("eAD_VIDEOeAD_CHARTBOOST"));
		idle();
		assertEquals("VideoStarted1 VideoFinished0",heard());
		Chartboost.setFill(true);
		cache(game,"eAD_INTEReAD_CHARTBOOST");
		cache(game,"eAD_VIDEOeAD_CHARTBOOST");
		// Stopped, Chartboost holds the close until started again.
		assertTrue(game.Adverts_ShowAd("eAD_INTEReAD_CHARTBOOST"));
		app.pause().stop();
		idle();
		assertEquals("InterstitialStarted1",heard());
		app.start().resume();
		idle();
		assertTrue(heard().startsWith("InterstitialFinished1"));
		// Back closes the showing video unfinished, and the game stays.
		assertTrue(game.Adverts_ShowAd("eAD_VIDEOeAD_CHARTBOOST"));
		game.onBackPressed();
		idle();
		assertFalse(game.isFinishing());
		assertEquals("VideoStarted1 VideoFinished0",heard());
		assertTrue(game.Adverts_CanDoAd("eAD_VIDEOeAD_CHARTBOOST"));
		assertTrue(game.Adverts_ShowAd("eAD_VIDEOeAD_CHARTBOOST"));
		idle();
		assertEquals("VideoStarted1 VideoFinished1",heard());
		assertTrue(game.Adverts_SetCustomID("eAD_INTEReAD_CHARTBOOST","player7"));
		assertTrue(game.Adverts_SetCustomID("eAD_VIDEOeAD_CHARTBOOST","player8"));
		assertEquals("player8",Chartboost.getCustomId());
	}

	@Test
	public void appLovinInterstitialAndVideo() throws Exception
	{
		ActivityController<? extends Activity> app=StartGame.launch();
		RazorNativeActivity game=(RazorNativeActivity)app.get();
		game.Adverts_EnableAppLovin();
		assertTrue(game.Adverts_IsSupported("eAD_INTEReAD_APPLOVIN"));
		assertTrue(game.Adverts_IsSupported("eAD_VIDEOeAD_APPLOVIN"));
		assertFalse(game.Adverts_IsSupported("eAD_VIDEOeAD_ADMOB"));
		cache(game,"eAD_INTEReAD_APPLOVIN");
		cache(game,"eAD_VIDEOeAD_APPLOVIN");
		assertTrue(game.Adverts_ShowAd("eAD_INTEReAD_APPLOVIN"));
		idle();
		assertEquals("InterstitialStarted1 InterstitialFinished1",heard());
		assertTrue(game.Adverts_ShowAd("eAD_VIDEOeAD_APPLOVIN"));
		idle();
		assertEquals("VideoStarted1 VideoFinished1",heard());
		AppLovinIncentivizedInterstitial.setPercentWatched(50);
		cache(game,"eAD_VIDEOeAD_APPLOVIN");
		assertTrue(game.Adverts_ShowAd("eAD_VIDEOeAD_APPLOVIN"));
		idle();
		assertEquals("VideoStarted1 VideoFinished0",heard());
		assertTrue(game.Adverts_SetCustomID("eAD_INTEReAD_APPLOVIN","player7"));
		assertTrue(game.Adverts_SetCustomID("eAD_VIDEOeAD_APPLOVIN","player7"));
		// Destroyed, AppLovin drops its cached interstitial.
		cache(game,"eAD_INTEReAD_APPLOVIN");
		app.pause().stop().destroy();
		assertFalse(game.Adverts_CanDoAd("eAD_INTEReAD_APPLOVIN"));
	}

	@Test
	public void noFillLeavesNothingToShow() throws Exception
	{
		InterstitialAd.setFill(false);
		AdColony.setFill(false);
		AppLovinSdk.setFill(false);
		RazorNativeActivity game=(RazorNativeActivity)StartGame.launch().get();
		game.Adverts_EnableAdMob("ca-app-pub-1/2");
		game.Adverts_EnableAdColony("app-ac","vz0");
		game.Adverts_EnableAppLovin();
		for (String key : new String[] {"eAD_INTEReAD_ADMOB","eAD_VIDEOeAD_ADCOLONY","eAD_INTEReAD_APPLOVIN","eAD_VIDEOeAD_APPLOVIN"})
		{
			game.Adverts_CacheAd(key);
			idle();
			assertFalse(key,game.Adverts_CanDoAd(key));
			assertFalse(key,game.Adverts_ShowAd(key));
		}
		idle();
		assertEquals("",heard());
	}

	@Test
	public void notReadyBeforeStart()
	{
		ActivityController<GBWGActivity> app=Robolectric.buildActivity(GBWGActivity.class).create();
		RazorNativeActivity game=app.get();
		game.Adverts_EnableAppLovin();
		assertTrue(game.Adverts_IsSupported("eAD_INTEReAD_APPLOVIN"));
		assertFalse(game.Adverts_CacheAd("eAD_INTEReAD_APPLOVIN"));
		assertFalse(game.Adverts_SetCustomID("eAD_INTEReAD_APPLOVIN","player7"));
		app.start();
		assertTrue(game.Adverts_CacheAd("eAD_INTEReAD_APPLOVIN"));
		assertTrue(game.Adverts_SetCustomID("eAD_INTEReAD_APPLOVIN","player7"));
	}

	@Test
	public void unknownKeyIsRefused() throws Exception
	{
		RazorNativeActivity game=(RazorNativeActivity)StartGame.launch().get();
		game.Adverts_EnableAppLovin();
		String key="eAD_VIDEOeAD_VUNGLE";
		assertFalse(game.Adverts_IsSupported(key));
		assertFalse(game.Adverts_CacheAd(key));
		assertFalse(game.Adverts_CanDoAd(key));
		assertFalse(game.Adverts_ShowAd(key));
		assertFalse(game.Adverts_SetCustomID(key,"player7"));
	}
}
