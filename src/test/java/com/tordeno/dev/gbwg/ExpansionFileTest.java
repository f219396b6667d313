package com.tordeno.dev.gbwg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.tordeno.dev.raz0r.RazorNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest
{
	private GBWGActivity game;

	@Before
	public void setUp() throws Exception
	{
		Engine.clear();
		DownloaderService.setDownloadCompleted(false);
		game=(GBWGActivity)StartGame.launch().get();
	}

	private ExpansionFileDownloader openDownloader()
	{
		assertTrue(game.CheckForExpansionFileDownload(3));
		Intent screen=shadowOf(game).getNextStartedActivity();
		assertEquals(ExpansionFileDownloader.class.getName(),screen.getComponent().getClassName());
		return Robolectric.buildActivity(ExpansionFileDownloader.class,screen).setup().get();
	}

	private String text(ExpansionFileDownloader screen,int id)
	{
		return ((TextView)screen.findViewById(id)).getText().toString();
	}

	@Test
	public void missingObbOpensTheDownloaderWhichEndsUnlicensed()
	{
		ExpansionFileDownloader screen=openDownloader();
		assertNotNull(screen.findViewById(R.id.progressBar));
		ServiceController<APKDownloaderService> service=Robolectric.buildService(APKDownloaderService.class,shadowOf(game).getNextStartedService()).create().startCommand(0,1);
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();

		AlertDialog failed=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download failed",shadowOf(failed).getTitle().toString());
		assertTrue(shadowOf(failed).getMessage().toString().contains("unlicenced"));
		assertEquals("Quit",failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void presentObbOpensNothing() throws Exception
	{
		File obb=new File(RazorNativeActivity.GetPathedExpansionAPKFileName(game.getPackageName(),3));
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		assertFalse(game.CheckForExpansionFileDownload(3));
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(shadowOf(game).getNextStartedService());
	}

	@Test
	public void progressAndStateTexts()
	{
		ExpansionFileDownloader screen=openDownloader();
		DownloadProgressInfo p=new DownloadProgressInfo();
		p.mOverallTotal=10485760;
		p.mOverallProgress=2621440;
		p.mTimeRemaining=65000;
		p.mCurrentSpeed=12.8f;
		screen.onDownloadProgress(p);
		assertEquals("25%",text(screen,R.id.progressAsPercentage));
		assertEquals("2.50MB / 10.00MB",text(screen,R.id.progressAsFraction));
		assertEquals("12.50 KB/s",text(screen,R.id.progressAverageSpeed));
		assertEquals("Time remaining: 1:05",text(screen,R.id.progressTimeRemaining));
		ProgressBar bar=screen.findViewById(R.id.progressBar);
		assertEquals(40960,bar.getMax());
		assertEquals(10240,bar.getProgress());

		int[] texts={ R.string.idle, R.string.fetching_url, R.string.connecting, R.string.downloading, R.string.completed };
		for (int state=1;state<=5;state++)
		{
			screen.onDownloadStateChanged(state);
			assertEquals(screen.getString(texts[state-1]),text(screen,R.id.progressLable));
		}
		assertTrue(screen.isFinishing());
		screen.onDownloadStateChanged(6);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("URL"));
	}

	@Test
	public void backClosesTheDownloader()
	{
		ExpansionFileDownloader screen=openDownloader();
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void alarmRestartsTheDownloaderService()
	{
		APKDownloaderService service=Robolectric.buildService(APKDownloaderService.class).get();
		assertEquals(APKDownloaderService.BASE64_PUBLIC_KEY,service.getPublicKey());
		assertArrayEquals(APKDownloaderService.RANDOM_SALT,service.getSALT());
		game.sendBroadcast(new Intent().setClassName(game,service.getAlarmReceiverClassName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(APKDownloaderService.class.getName(),shadowOf(game.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
