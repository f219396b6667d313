// Stand-in for the APK expansion downloader library's IDownloaderService.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
	// Registers the client; the service answers with its current state.
	void onClientUpdated(Messenger clientMessenger);
}
