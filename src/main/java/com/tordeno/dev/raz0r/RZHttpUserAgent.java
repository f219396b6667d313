/*
 * Builds strings that describe the device: getOS returns 'Android ' followed by the release
 * version, getLanguageCode returns the default locale as text (for example 'en_US'), and
 * getHardwareId returns the model and the display build id joined by ' Build/'.
 */
package com.tordeno.dev.raz0r;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class RZHttpUserAgent 
{
	private static boolean UseDebugLog = false;
	private static String DebugLogTag = "RZHttpUserAgent";

	private static void DebugLog(String theMessage, java.lang.Object... paramlist) 
	{        
        if (UseDebugLog)
        {
        	Log.d(DebugLogTag, String.format(theMessage, paramlist));
        }
	}

	public static String getOS()
	{
		String result = "Android ";
		result += Build.VERSION.RELEASE;
		return result;
	}
	
	public static String getLanguageCode()
	{
		String result = Locale.getDefault().toString();
		return result;
	}
	
	public static String getHardwareId()
	{
		String result = "";
		result += Build.MODEL;
		result += " Build/";
		result += Build.DISPLAY;
		return result;
	}
}
