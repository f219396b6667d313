// Stand-in for the AdColony SDK's AdColonyAd: how an ad attempt went.
package com.jirbo.adcolony;

public class AdColonyAd
{
	boolean shown, canceled;

	public boolean shown()
	{
		return shown;
	}

	public boolean canceled()
	{
		return canceled;
	}
}
