package com.tordeno.dev.gbwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launcherIntentStartsTheGameWithDeviceIdPreferencesAndGyro() throws Exception
	{
		GBWGActivity game=(GBWGActivity)StartGame.launch().get();

		assertEquals(StartGame.DEVICE_ID,game.GetDeviceID());
		assertEquals(game.getPackageName(),GBWGActivity.GetThePackageName());
		assertNotNull(game.GetPrefs());
		assertTrue(shadowOf((SensorManager)game.getSystemService(Context.SENSOR_SERVICE)).hasListener(game));
	}
}
