// Stand-in for Amazon In-App Purchasing's PurchasingService: an in-memory Amazon Appstore answering the registered
// listener on the main looper. A purchase is only paid if recordPaidPurchase said so; its receipt stays until fulfilled.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.*;

import java.util.*;

public final class PurchasingService
{
	private static PurchasingListener listener;
	private static UserData user = new UserData(null, null);
	private static final Map<String, String> catalogue = new HashMap<String, String>();				// sku -> price
	private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<String, Receipt>();	// receipt id -> receipt
	private static int lastId = 0;

	// The signed-in Amazon user (userId null: nobody).
	public static synchronized void setUser(String userId, String marketplace)
	{
		user = new UserData(userId, marketplace);
	}

	// sku -> price
	public static synchronized void setCatalogue(Map<String, String> skuPrices)
	{
		catalogue.clear();
		catalogue.putAll(skuPrices);
	}

	// The user paid for sku; returns the receipt id.
	public static synchronized String recordPaidPurchase(String sku)
	{
		Receipt receipt = new Receipt("receipt-" + (++lastId), sku);
		unfulfilled.put(receipt.getReceiptId(), receipt);
		return receipt.getReceiptId();
	}

	public static synchronized void registerListener(Context context, PurchasingListener theListener)
	{
		listener = theListener;
	}

	private static void answer(Runnable delivery)
	{
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(delivery);
	}

	public static synchronized void getUserData()
	{
		final UserDataResponse response = (user.getUserId() != null) ? new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, user) : new UserDataResponse(UserDataResponse.RequestStatus.FAILED, null);
		answer(() -> listener.onUserDataResponse(response));
	}

	public static synchronized void getProductData(Set<String> skus)
	{
		Map<String, Product> products = new HashMap<String, Product>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus)
		{
			if (catalogue.containsKey(sku))
				products.put(sku, new Product(sku, catalogue.get(sku)));
			else
				unavailable.add(sku);
		}
		final ProductDataResponse response = new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable);
		answer(() -> listener.onProductDataResponse(response));
	}

	// SUCCESSFUL only with a receipt recordPaidPurchase made; otherwise FAILED (unpaid), or INVALID_SKU.
	public static synchronized String purchase(String sku)
	{
		Receipt paid = null;
		for (Receipt receipt : unfulfilled.values())
		{
			if (paid == null && receipt.getSku().equals(sku))
				paid = receipt;
		}
		String requestId = "request-" + (++lastId);
		final PurchaseResponse response = !catalogue.containsKey(sku) ? new PurchaseResponse(requestId, user, PurchaseResponse.RequestStatus.INVALID_SKU, null)
			: (paid == null) ? new PurchaseResponse(requestId, user, PurchaseResponse.RequestStatus.FAILED, null)
			: new PurchaseResponse(requestId, user, PurchaseResponse.RequestStatus.SUCCESSFUL, paid);
		answer(() -> listener.onPurchaseResponse(response));
		return requestId;
	}

	public static synchronized void getPurchaseUpdates(boolean reset)
	{
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>(unfulfilled.values()));
		answer(() -> listener.onPurchaseUpdatesResponse(response));
	}

	public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result)
	{
		if (result == FulfillmentResult.FULFILLED)
			unfulfilled.remove(receiptId);
	}
}
