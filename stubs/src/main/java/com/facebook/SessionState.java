// Stand-in for the Facebook Android SDK's SessionState (see README).
package com.facebook;

public enum SessionState
{
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
