// Stand-in for the APK expansion downloader library's DownloaderServiceMarshaller: a proxy messaging the service.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller
{
	public static final int MSG_REQUEST_CLIENT_UPDATE = 20;	// replyTo: the client's messenger

	public static IDownloaderService CreateProxy(final Messenger service)
	{
		return clientMessenger ->
		{
			Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
			msg.replyTo = clientMessenger;
			try
			{
				service.send(msg);
			}
			catch (RemoteException e)
			{
			}
		};
	}
}
