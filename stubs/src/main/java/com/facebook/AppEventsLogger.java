// Stand-in for the Facebook Android SDK's AppEventsLogger: app activation is accepted and nothing is recorded (see README).
package com.facebook;

import android.content.Context;

public class AppEventsLogger
{
	public static void activateApp(Context context, String applicationId)
	{
	}
}
