// Stand-in for the APK expansion downloader library's DownloaderService. The expansion file's location comes from a
// licence check through the licensing stand-in, which always refuses: the download ends STATE_FAILED_UNLICENSED.
// Stubs reach the created service through a static in-process registry; messages go through Messengers.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.*;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.*;

import java.util.ArrayList;

public abstract class DownloaderService extends Service
{
	private static boolean downloadCompleted = false;
	private static Messenger running = null;										// the created service
	private static final ArrayList<Messenger> waiting = new ArrayList<Messenger>();	// stubs waiting for it

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));
	private Messenger client = null;
	private int state = IDownloaderClient.STATE_IDLE;
	private LicenseChecker checker = null;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	// What the downloads database would record.
	public static void setDownloadCompleted(boolean completed)
	{
		downloadCompleted = completed;
	}

	public static boolean isDownloadCompleted()
	{
		return downloadCompleted;
	}

	// The stub gets MSG_SERVICE_CONNECTED (replyTo: the service) now, or once the service is created.
	public static void connect(Messenger stub)
	{
		if (running != null)
			sendConnected(stub);
		else if (!waiting.contains(stub))
			waiting.add(stub);
	}

	public static void disconnect(Messenger stub)
	{
		waiting.remove(stub);
	}

	private static void sendConnected(Messenger stub)
	{
		Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_SERVICE_CONNECTED);
		msg.replyTo = running;
		send(stub, msg);
	}

	private static void send(Messenger to, Message msg)
	{
		try
		{
			to.send(msg);
		}
		catch (RemoteException e)
		{
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		running = messenger;
		for (Messenger stub : waiting)
			sendConnected(stub);
		waiting.clear();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (checker == null)
		{
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			checker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(getSALT(), getPackageName(), deviceId)), getPublicKey());
			setState(IDownloaderClient.STATE_FETCHING_URL);
			checker.checkAccess(new LicenseCheckerCallback()
			{
				// Even an allowed check would give no URL: the stand-in policy holds none.
				@Override
				public void allow(int policyReason)
				{
					setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
				}

				@Override
				public void dontAllow(int policyReason)
				{
					setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
				}

				@Override
				public void applicationError(int errorCode)
				{
					setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
				}
			});
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return messenger.getBinder();
	}

	@Override
	public void onDestroy()
	{
		if (checker != null)
			checker.onDestroy();
		if (running == messenger)
			running = null;
		super.onDestroy();
	}

	// MSG_REQUEST_CLIENT_UPDATE (replyTo: the client) registers the client; it is told the current state.
	private boolean handle(Message msg)
	{
		if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE)
		{
			client = msg.replyTo;
			setState(state);
		}
		return true;
	}

	private void setState(int newState)
	{
		state = newState;
		if (client != null)
			send(client, Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
	}
}
