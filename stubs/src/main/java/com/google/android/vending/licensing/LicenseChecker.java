// Stand-in for the Google Play licensing library's LicenseChecker: the licence server always refuses.
// checkAccess answers dontAllow(Policy.NOT_LICENSED) on the main looper, whatever the key, policy or date.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
	}

	public void checkAccess(final LicenseCheckerCallback callback)
	{
		handler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
	}

	// Checks still pending are dropped, as the real checker stops answering once destroyed.
	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
