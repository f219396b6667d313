// Stand-in for the Google Play licensing library's Policy: the reason code the licence check reports.
package com.google.android.vending.licensing;

public interface Policy
{
	int NOT_LICENSED = 561;
}
