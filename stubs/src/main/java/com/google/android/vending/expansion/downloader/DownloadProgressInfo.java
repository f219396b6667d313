// Stand-in for the APK expansion downloader library's DownloadProgressInfo.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo
{
	public long mOverallTotal;		// bytes
	public long mOverallProgress;	// bytes
	public long mTimeRemaining;		// milliseconds
	public float mCurrentSpeed;		// bytes per millisecond
}
