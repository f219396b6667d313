// Stand-in for the Google Play licensing library's ServerManagedPolicy: only the constructor; it never allows anything.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
