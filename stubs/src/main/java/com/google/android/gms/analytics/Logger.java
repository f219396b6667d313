// Stand-in for Google Analytics' Logger: there is no log, so the level changes nothing.
package com.google.android.gms.analytics;

public class Logger
{
	public void setLogLevel(int level)
	{
	}
}
