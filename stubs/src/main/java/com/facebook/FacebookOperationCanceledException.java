// Stand-in for the Facebook Android SDK's FacebookOperationCanceledException: the user cancelled a dialog (see README).
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message)
	{
		super(message);
	}
}
