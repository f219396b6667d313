// Stand-in for Amazon In-App Purchasing's PurchaseUpdatesResponse: the paid receipts not yet fulfilled.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse
{
	public enum RequestStatus
	{
		SUCCESSFUL,
		FAILED,
		NOT_SUPPORTED
	}

	private final RequestStatus status;
	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(RequestStatus status, List<Receipt> receipts)
	{
		this.status = status;
		this.receipts = receipts;
	}

	public RequestStatus getRequestStatus()
	{
		return status;
	}

	public List<Receipt> getReceipts()
	{
		return receipts;
	}

	// The stand-in answers with every receipt at once.
	public boolean hasMore()
	{
		return false;
	}
}
