// Stand-in for the Chartboost SDK's CBError: the impression error the in-memory network reports.
package com.chartboost.sdk.Model;

public class CBError
{
	public enum CBImpressionError
	{
		NO_AD_FOUND
	}
}
