// Stand-in for Google Play services' ConnectionResult: a failed connection, with the sign-in screen as its resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult
{
	private final int statusCode;
	private final Intent resolution;

	public ConnectionResult(int statusCode, Intent resolution)
	{
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public boolean hasResolution()
	{
		return resolution != null;
	}

	// Starts the resolution screen for a result; the answer comes back through the activity's onActivityResult.
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		if (resolution == null)
		{
			throw new IntentSender.SendIntentException("no resolution");
		}
		activity.startActivityForResult(resolution, requestCode);
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{statusCode=" + statusCode + ", resolution=" + resolution + "}";
	}
}
