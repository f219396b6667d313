/*
 * Wraps the Vungle SDK behind the AdvertController.AdvertBase interface so the native activity can
 * query and show incentivized video ads. The constructor initializes the SDK. CanDoAd polls video
 * availability, and ShowAd registers this object as the event listener, then displays an ad tagged
 * with CustomID. The listener callbacks report ad start and end back to RazorNativeActivity. Pause
 * and resume are forwarded to the SDK, and the other lifecycle hooks do nothing.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.vungle.sdk.VunglePub;

public class Ads_Vungle implements VunglePub.EventListener, AdvertController.AdvertBase
{
	/**
	 * The constructor overwrites this default, and SetCustomID can replace it later; ShowAd sends
	 * the current value with each display.
	 */
	private String CustomID = "1";



	public Ads_Vungle( Activity parent, String AppID, String newCustomID )
	{
		VunglePub.init( parent, AppID );
		CustomID = newCustomID;
	}



	@Override
	public boolean CacheAd( Activity parent )
	{
		// Always reports success because no caching is requested here; availability is checked
		// only in CanDoAd.
		boolean Result = true;

		return Result;
	}



	@Override
	public boolean CanDoAd( Activity parent )
	{
		boolean Result = false;

		try
		{
			// If the SDK throws, Result stays false, so callers see no ad available.
			Result = VunglePub.isVideoAvailable( true );

		}
		catch( Exception e )
		{
			RazorNativeActivity.Debug( "VunglePub_isVideoAvailable() failed, " + e.getMessage() );
		}

		return Result;
	}



	@Override
	public boolean ShowAd( Activity parent )
	{
		boolean Result = false;

		try
		{
			// The listener is set right before each display so that the start and end callbacks of
			// that ad reach this instance.
			VunglePub.setEventListener( this );

			Result = VunglePub.displayIncentivizedAdvert( CustomID, false );
		}
		catch( Exception e )
		{
			RazorNativeActivity.Debug( "VunglePub_Display(" + CustomID + ") failed, " + e.getMessage() );
		}

		return Result;
	}



	@Override
	public boolean SetCustomID( Activity parent, String ID )
	{
		CustomID = ID;

		return true;
	}



	@Override
	public void onStart( Activity parent )
	{
		// NOP
	}



	@Override
	public void onStop( Activity parent )
	{
		// NOP
	}



	@Override
	public void onDestroy( Activity parent )
	{
		// NOP
	}



	@Override
	public void onPause( Activity parent )
	{
		VunglePub.onPause();
	}



	@Override
	public void onResume( Activity parent )
	{
		VunglePub.onResume();
	}



	@Override
	public boolean onBackPressed()
	{
		boolean Result = false;

		return Result;
	}



	// -------------------------------------------------------------------------------------------------------------
	// Vungle listener methods
	// -------------------------------------------------------------------------------------------------------------



	@Override
	public void onVungleAdEnd()
	{
		RazorNativeActivity.Debug( "onVungleAdEnd" );

		RazorNativeActivity.Adverts_VideoFinished( 1 );
	}



	@Override
	public void onVungleAdStart()
	{
		RazorNativeActivity.Debug( "onVungleAdStart" );

		RazorNativeActivity.Adverts_VideoStarted( 1 );
	}



	@Override
	public void onVungleView( double first, double second )
	{
		RazorNativeActivity.Debug( "onVungleView %f %f", first, second );
	}



	// -------------------------------------------------------------------------------------------------------------
}
