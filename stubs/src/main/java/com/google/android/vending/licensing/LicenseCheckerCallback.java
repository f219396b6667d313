// Stand-in for the Google Play licensing library's LicenseCheckerCallback.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback
{
	void allow(int policyReason);

	void dontAllow(int policyReason);

	void applicationError(int errorCode);
}
