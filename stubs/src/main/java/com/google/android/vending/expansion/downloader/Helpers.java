// Stand-in for the APK expansion downloader library's Helpers: the progress texts.
package com.google.android.vending.expansion.downloader;

import java.util.Locale;

public class Helpers
{
	// Kilobytes per second, from bytes per millisecond, e.g. "12.50".
	public static String getSpeedString(float bytesPerMillisecond)
	{
		return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
	}

	// "h:mm:ss" from an hour up, else "m:ss".
	public static String getTimeRemaining(long timeRemainingMillis)
	{
		long s = timeRemainingMillis / 1000;
		return (s >= 3600) ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
	}

	// "done / total" in megabytes, e.g. "1.50MB / 10.00MB".
	public static String getDownloadProgressString(long overallProgress, long overallTotal)
	{
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}
}
