// Stand-in for the APK expansion downloader library's DownloaderClientMarshaller: starts the downloader service and
// makes the client's stub, whose Messenger hands the service's messages to the client on the main looper.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	public static final int MSG_SERVICE_CONNECTED = 10;			// replyTo: the service's messenger
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 11;	// arg1: the state

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) throws PackageManager.NameNotFoundException
	{
		if (DownloaderService.isDownloadCompleted())
			return NO_DOWNLOAD_REQUIRED;
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass)
	{
		return new IStub()
		{
			private boolean connected = false;	// while disconnected the client hears nothing
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));

			private boolean handle(Message msg)
			{
				if (connected && msg.what == MSG_SERVICE_CONNECTED)
					client.onServiceConnected(msg.replyTo);
				else if (connected && msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
					client.onDownloadStateChanged(msg.arg1);
				return true;
			}

			@Override
			public void connect(Context context)
			{
				connected = true;
				DownloaderService.connect(messenger);
			}

			@Override
			public void disconnect(Context context)
			{
				connected = false;
				DownloaderService.disconnect(messenger);
			}

			@Override
			public Messenger getMessenger()
			{
				return messenger;
			}
		};
	}
}
