package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tordeno.dev.gbwg.APKAlarmReceiver;
import com.tordeno.dev.gbwg.ExpansionFileDownloader;
import com.tordeno.dev.gbwg.GBWGActivity;
import com.tordeno.dev.gbwg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class RazorNativeActivityTest
{
	private RazorNativeActivity game;

	@Before
	public void setUp() throws Exception
	{
		Engine.clear();
		game=(RazorNativeActivity)StartGame.launch().get();
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog shown()
	{
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void deviceInfo()
	{
		ShadowBuild.setModel("Nexus 5");
		assertEquals(320,game.GetScreenWidth());
		assertEquals(470,game.GetScreenHeight());
		assertEquals("en",game.GetLanguageCode());
		assertEquals(1,game.GetNetworkState());
		assertEquals("Android "+Build.VERSION.RELEASE,game.RZHttpUserAgent_GetOS());
		assertEquals("en_US",game.RZHttpUserAgent_GetLanguageCode());
		assertEquals("Nexus 5 Build/"+Build.DISPLAY,game.RZHttpUserAgent_GetHardwareId());
	}

	@Test
	public void kindleFireHeightIs20Less()
	{
		ShadowBuild.setModel("Kindle Fire");
		assertEquals(320,game.GetScreenWidth());
		assertEquals(450,game.GetScreenHeight());
	}

	@Test
	public void networkStateIsKeptFor10Seconds()
	{
		ConnectivityManager manager=(ConnectivityManager)game.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager cm=shadowOf(manager);
		NetworkInfo connected=manager.getActiveNetworkInfo();
		assertEquals(1,game.GetNetworkState());
		cm.setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
		assertEquals(1,game.GetNetworkState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
		assertEquals(2,game.GetNetworkState());
		cm.setActiveNetworkInfo(connected);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10001));
		assertEquals(1,game.GetNetworkState());
		shadowOf(connected).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10001));
		assertEquals(2,game.GetNetworkState());
	}

	@Test
	public void openUrlAndSendEmail()
	{
		ShadowActivity activity=shadowOf(game);
		game.OpenURL("https://gbwg.test/news");
		Intent view=activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,view.getAction());
		assertEquals("https://gbwg.test/news",view.getDataString());
		game.OpenURL("https://gbwg.test/shop",7);
		ShadowActivity.IntentForResult shop=activity.getNextStartedActivityForResult();
		assertEquals(7,shop.requestCode);
		assertEquals(Intent.ACTION_VIEW,shop.intent.getAction());
		assertEquals("https://gbwg.test/shop",shop.intent.getDataString());
		game.SendEmail("Bug","It crashed","help@gbwg.test");
		Intent chooser=activity.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER,chooser.getAction());
		Intent mail=chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Bug",mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It crashed",mail.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] { "help@gbwg.test" },mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void dialogs() throws Exception
	{
		game.ShowPopup_Information("Note","Saved");
		AlertDialog dialog=shown();
		assertEquals("Note",shadowOf(dialog).getTitle());
		assertEquals("Saved",shadowOf(dialog).getMessage());
		game.ShowInsufficientGLSupport();
		dialog=shown();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Open GL"));
		assertFalse(shadowOf(dialog).isCancelable());
		game.ShowNoNEON();
		dialog=shown();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("CPU"));
		assertFalse(shadowOf(dialog).isCancelable());

		game.AskUserIfOkToLeave();
		dialog=shown();
		assertEquals("Quit GBWG",shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(Engine.last("GoAway"));
		game.AskUserIfOkToLeave();
		shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(Engine.last("GoAway"));

		game.ToastMessage("Level up",false);
		idle();
		assertEquals("Level up",ShadowToast.getTextOfLatestToast());

		game.ShowLoadingScreen(true);
		idle();
		Dialog loading=ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(((ViewGroup)loading.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
		game.ShowLoadingScreen(false);
		assertFalse(loading.isShowing());
		// shown and hidden from the engine's thread, before the UI thread runs
		Thread engine=new Thread(() -> { game.ShowLoadingScreen(true); game.ShowLoadingScreen(false); });
		engine.start();
		engine.join();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		assertFalse(game.RateMe_HasUserRatedGame());
		game.RateMe_ShowPopup("market://details?id=gbwg");
		shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.RateMe_HasUserRatedGame());
		assertEquals("market://details?id=gbwg",shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void packageInfo()
	{
		assertEquals("GBWG",game.getStringResourceByName("app_name","the game"));
		assertEquals("1.0",game.Package_GetVersionName());
		assertTrue(game.Package_CheckPermission(Manifest.permission.INTERNET));
		assertFalse(game.Package_CheckPermission(Manifest.permission.CAMERA));
		assertEquals("GBWG",game.Package_GetMetaData("raz0r.game"));
		assertTrue(game.Package_IsActivityDeclared(ExpansionFileDownloader.class.getName()));
	}

	@Test
	public void unknownNamesFallBack()
	{
		assertEquals("the game",game.getStringResourceByName("no_such_string","the game"));
		assertFalse(game.Package_IsActivityDeclared("com.tordeno.dev.gbwg.NoSuchActivity"));
	}

	@Test
	public void saveDataRoundTrips() throws Exception
	{
		game.SaveData_WriteInt("lives",3);
		game.SaveData_WriteFloat("speed",1.5f);
		game.SaveData_WriteString("name","Bob");
		game.SaveData_WriteBool("sound",true);
		RazorNativeActivity again=(RazorNativeActivity)StartGame.launch().get();
		assertEquals(3,again.SaveData_ReadInt("lives",0));
		assertEquals(1.5f,again.SaveData_ReadFloat("speed",0),0);
		assertEquals("Bob",again.SaveData_ReadString("name"));
		assertTrue(again.SaveData_ReadBool("sound",false));
	}

	@Test
	public void unknownKeysGiveTheDefaults()
	{
		game.SaveData_WriteInt("lives",3);
		assertEquals(7,game.SaveData_ReadInt("none",7));
		assertEquals(2.5f,game.SaveData_ReadFloat("none",2.5f),0);
		assertEquals("",game.SaveData_ReadString("none"));
		assertEquals("",game.SaveData_ReadString("lives"));
		assertTrue(game.SaveData_ReadBool("none",true));
	}

	@Test
	public void files() throws Exception
	{
		File save=new File(game.RZFile_GetFilesDir(),"save.dat");
		assertFalse(RazorNativeActivity.DoesFileExist(save.getPath()));
		assertTrue(save.createNewFile());
		assertTrue(RazorNativeActivity.DoesFileExist(save.getPath()));
		assertEquals(game.getFilesDir().getAbsolutePath(),game.RZFile_GetFilesDir());
		assertEquals(game.getCacheDir().getAbsolutePath(),game.RZFile_GetCacheDir());
		assertEquals(game.getExternalCacheDir().getAbsolutePath(),game.RZFile_GetExternalCacheDir());
		String pkg=game.getPackageName();
		assertEquals(Environment.getExternalStorageDirectory()+"/Android/obb/"+pkg+"/main.3."+pkg+".obb",RazorNativeActivity.GetPathedExpansionAPKFileName(pkg,3));
	}

	@Test
	public void appRootFolderIsTheObbThenTheZipThenThePackage() throws Exception
	{
		String pkg=game.getPackageName();
		assertEquals(game.getPackageResourcePath(),game.RZFile_AppRootFolder());
		File zip=new File(Environment.getExternalStorageDirectory(),pkg+".zip");
		assertTrue(zip.createNewFile());
		assertEquals(zip.getAbsolutePath(),game.RZFile_AppRootFolder());
		File obb=new File(RazorNativeActivity.GetPathedExpansionAPKFileName(pkg,3));
		obb.getParentFile().mkdirs();
		assertTrue(obb.createNewFile());
		assertFalse(game.CheckForExpansionFileDownload(3));
		assertEquals(obb.getPath(),game.RZFile_AppRootFolder());
		assertTrue(obb.delete());
		assertEquals(zip.getAbsolutePath(),game.RZFile_AppRootFolder());
	}

	@Test
	public void glJobsGyroAndKeys()
	{
		List<Integer> ran=new ArrayList<Integer>();
		game.RunOnGLThread(() -> ran.add(1));
		game.RunOnGLThread(() -> ran.add(2));
		assertTrue(ran.isEmpty());
		game.RunAllGLRunnables();
		game.RunAllGLRunnables();
		assertEquals(Arrays.asList(1,2),ran);

		SensorManager sensors=(SensorManager)game.getSystemService(Context.SENSOR_SERVICE);
		assertFalse(game.Gyro_GetGood());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),new float[] { 0.1f,0.2f,0.3f }).build());
		assertTrue(game.Gyro_GetGood());
		assertEquals(0.1f,game.Gyro_GetX(),0);
		assertEquals(0.2f,game.Gyro_GetY(),0);
		assertEquals(0.3f,game.Gyro_GetZ(),0);

		for (int key : new int[] { KeyEvent.KEYCODE_BACK,KeyEvent.KEYCODE_MENU,KeyEvent.KEYCODE_HOME,KeyEvent.KEYCODE_A })
		{
			game.onKeyDown(key,new KeyEvent(KeyEvent.ACTION_DOWN,key));
		}
		assertEquals(3,Engine.calls("HardwareBackButtonPressed").size());
	}

	@Test
	public void backPressGoesToAShowingAdvertFirst()
	{
		game.Adverts_EnableChartBoost("app","signature");
		assertTrue(game.Adverts_ShowAd("eAD_INTEReAD_CHARTBOOST"));
		game.onBackPressed();
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void alarmsAndNotifications() throws Exception
	{
		ShadowAlarmManager alarms=shadowOf((AlarmManager)game.getSystemService(Context.ALARM_SERVICE));
		game.SetAlarm(game,new Intent(game,APKAlarmReceiver.class),1700000000000L);
		ShadowAlarmManager.ScheduledAlarm alarm=alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP,alarm.type);
		assertEquals(1700000000000L,alarm.triggerAtTime);
		assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
		assertEquals(APKAlarmReceiver.class.getName(),shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		game.CancelAlarm(game,APKAlarmReceiver.class);
		assertNull(alarms.peekNextScheduledAlarm());
		game.SetAlarm(game,APKAlarmReceiver.class,"daily",1700000000000L);
		Intent named=shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(game.getPackageName()+".daily",named.getAction());
		assertEquals(APKAlarmReceiver.class.getName(),named.getComponent().getClassName());
		game.CancelAlarm(game,APKAlarmReceiver.class,"daily");
		assertNull(alarms.peekNextScheduledAlarm());

		RazorNativeActivity.ShowNotification(game,GBWGActivity.class,5,"Daily gift","Come back",R.drawable.ic_stat_notify);
		Notification notification=shadowOf((NotificationManager)game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
		assertEquals("Daily gift",notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back",notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		notification.contentIntent.send();
		Intent opened=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GBWGActivity.class.getName(),opened.getComponent().getClassName());
	}
}
