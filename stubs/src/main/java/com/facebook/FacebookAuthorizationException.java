// Stand-in for the Facebook Android SDK's FacebookAuthorizationException: a log in that failed (see README).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException
{
	FacebookAuthorizationException(String message)
	{
		super(message);
	}
}
