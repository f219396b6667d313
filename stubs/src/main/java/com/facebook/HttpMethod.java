// Stand-in for the Facebook Android SDK's HttpMethod (see README).
package com.facebook;

public enum HttpMethod
{
	GET,
	POST
}
