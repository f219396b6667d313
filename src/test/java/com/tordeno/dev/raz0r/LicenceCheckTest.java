package com.tordeno.dev.raz0r;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest
{
	@Before
	public void setUp()
	{
		Engine.clear();
	}

	@Test
	public void licenceRefusedTellsTheEngineAndOffersToBuyTheGame() throws Exception
	{
		RazorNativeActivity game=(RazorNativeActivity)StartGame.launch().get();
		game.DoAppChecks(new byte[] { 1, 2, 3 },"KEY");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1,Engine.calls("LVL_LicenseCheckFailed").size());
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Application not licensed",shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market=shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,market.getAction());
		assertEquals("http://market.android.com/details?id="+game.getPackageName(),market.getDataString());
	}

	@Test
	public void noDeviceIdThrows() throws Exception
	{
		ActivityController<?> launched=StartGame.launch();
		Settings.Secure.putString(launched.get().getContentResolver(),Settings.Secure.ANDROID_ID,null);
		RazorNativeActivity game=(RazorNativeActivity)launched.recreate().get();
		Exception e=assertThrows(NullPointerException.class,() -> game.DoAppChecks(new byte[] { 1 },"KEY"));
		assertTrue(e.getMessage().contains("device ID"));
	}
}
