// Stand-in for the Facebook Android SDK's GraphUser (see README).
package com.facebook.model;

public interface GraphUser extends GraphObject
{
	String getId();

	String getName();
}
