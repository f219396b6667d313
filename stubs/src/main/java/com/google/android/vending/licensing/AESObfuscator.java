// Stand-in for the Google Play licensing library's AESObfuscator: only the constructor; nothing is stored.
package com.google.android.vending.licensing;

public class AESObfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
