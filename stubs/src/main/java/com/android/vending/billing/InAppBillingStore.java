// Stand-in for the Play Store's billing service: an in-memory store behind IInAppBillingService.Stub.
// Nothing is paid unless recordPaidPurchase says so.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class InAppBillingStore extends IInAppBillingService.Stub
{
	// One store per process: the state is static and guarded by LOCK.
	private static final Object LOCK = new Object();
	private static final Map<String, String> catalogue = new LinkedHashMap<String, String>();	// product id -> price
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();		// purchase token -> product id

	private final Context context;

	// context makes the buy PendingIntent.
	public InAppBillingStore(Context context)
	{
		this.context = context;
	}

	// product id -> price
	public static void setCatalogue(Map<String, String> productPrices)
	{
		synchronized (LOCK)
		{
			catalogue.clear();
			catalogue.putAll(productPrices);
		}
	}

	// The user paid for productId; returns the purchase JSON (as in INAPP_PURCHASE_DATA).
	public static String recordPaidPurchase(String productId, String purchaseToken)
	{
		synchronized (LOCK)
		{
			owned.put(purchaseToken, productId);
		}
		return json("productId", productId, "purchaseToken", purchaseToken);
	}

	private static String json(String key1, String value1, String key2, String value2)
	{
		return "{" + JSONObject.quote(key1) + ":" + JSONObject.quote(value1) + "," + JSONObject.quote(key2) + ":" + JSONObject.quote(value2) + "}";
	}

	private static Bundle response(int code)
	{
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", code);
		return result;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		synchronized (LOCK)
		{
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			{
				if (catalogue.containsKey(sku))
					details.add(json("productId", sku, "price", catalogue.get(sku)));
			}
		}
		Bundle result = response(0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	// 4: not sold, 7: already owned, else 0 and a PendingIntent for the store's buy screen (which pays nothing).
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		synchronized (LOCK)
		{
			if (!catalogue.containsKey(sku))
				return response(4);
			if (owned.containsValue(sku))
				return response(7);
		}
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("productId", sku);
		Bundle result = response(0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> purchases = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (LOCK)
		{
			for (Map.Entry<String, String> purchase : owned.entrySet())
			{
				purchases.add(json("productId", purchase.getValue(), "purchaseToken", purchase.getKey()));
				signatures.add("");	// no signing key
			}
		}
		Bundle result = response(0);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	// 0: consumed, 8: ITEM_NOT_OWNED
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		synchronized (LOCK)
		{
			return (owned.remove(purchaseToken) != null) ? 0 : 8;
		}
	}
}
