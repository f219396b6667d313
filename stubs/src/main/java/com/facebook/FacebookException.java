// Stand-in for the Facebook Android SDK's FacebookException (see README).
package com.facebook;

public class FacebookException extends RuntimeException
{
	FacebookException(String message)
	{
		super(message);
	}
}
