// Stand-in for Amazon In-App Purchasing's FulfillmentResult.
package com.amazon.device.iap.model;

public enum FulfillmentResult
{
	FULFILLED,
	UNAVAILABLE
}
