package com.tordeno.dev.gbwg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GCMManagerTest
{
	private final Application app=RuntimeEnvironment.getApplication();

	private void push(Intent intent)
	{
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationIdIsStoredAnErrorNot()
	{
		SharedPreferences prefs=app.getSharedPreferences(GCMManager.GCM_PREF_INFO,Context.MODE_PRIVATE);
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error","SERVICE_NOT_AVAILABLE"));
		assertFalse(prefs.contains(GCMManager.GCM_PREF_REGISTRATION_ID));
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id","reg-42"));
		assertEquals("reg-42",prefs.getString(GCMManager.GCM_PREF_REGISTRATION_ID,null));
	}

	@Test
	public void pushNotifiesOpensTheGameAndStartsNoticeService()
	{
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id","7").putExtra("num_pending","3").putExtra("title","Your turn").putExtra("message","Bob moved").putExtra("payload","match=9"));
		Notification n=shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Your turn",n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Bob moved",n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3,n.number);
		assertTrue((n.flags&Notification.FLAG_AUTO_CANCEL)!=0);
		assertEquals(GBWGActivity.class.getName(),shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		Intent service=shadowOf(app).getNextStartedService();
		assertEquals(NoticeService.class.getName(),service.getComponent().getClassName());
		assertEquals(7,service.getIntExtra("id",0));

		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id","7").putExtra("num_pending","4").putExtra("title","Your turn").putExtra("message","Ann moved").putExtra("payload","match=10"));
		n=shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("match=10",shadowOf(n.contentIntent).getSavedIntent().getStringExtra("playload"));
	}

	@Test
	public void noticeServiceRebroadcastsItsExtrasLocally()
	{
		final Intent[] heard=new Intent[1];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context,Intent intent)
			{
				heard[0]=intent;
			}
		},new IntentFilter(NoticeService.BROADCAST));
		Intent intent=new Intent(app,NoticeService.class).putExtra("id",7).putExtra("paylod","match=9");
		Robolectric.buildService(NoticeService.class,intent).create().startCommand(0,1);
		for (Looper looper : ShadowLooper.getAllLoopers())
		{
			shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7,heard[0].getIntExtra("id",0));
		assertEquals("match=9",heard[0].getStringExtra("paylod"));
	}
}
