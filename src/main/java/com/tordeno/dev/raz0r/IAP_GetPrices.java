/*
 * Fetches Google Play in-app product prices on a background thread and reports each price, then
 * completion, to RazorNativeActivity. Go allows only one fetch at a time by keeping the running
 * thread in the static field me. run clears me in its finally block before signalling completion,
 * so a later Go call can start a new fetch. With no billing service, Go reports completion at once
 * without fetching anything.
 */
package com.tordeno.dev.raz0r;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IAP_GetPrices implements Runnable
{	
	private static Thread me = null;	
	private IInAppBillingService mService = null;
	private String packageName = null;
	private ArrayList<String> skuList = null;
	
	private IAP_GetPrices(IInAppBillingService theService,String thePackageName,ArrayList<String> theSkuList)
	{
		skuList = theSkuList;
		mService = theService;
		packageName = thePackageName;
		RazorNativeActivity.Debug("Fetching prices for sku's "+skuList);
	}

	public static void Go(IInAppBillingService theService,String thePackageName,ArrayList<String> theSkuList)
	{
		// While a fetch is running the call is ignored, and only the running fetch signals
		// completion.
		if(me!=null)
		{
			RazorNativeActivity.Debug("Already getting prices, not doign it again.");						
		}
		else 
		{
			if(theService==null)
			{
				RazorNativeActivity.Debug("JAVA:Finished fetching prices");
				RazorNativeActivity.onIAP_FinishedFetchingPrices();				
			}
			else
			{
				me = new Thread(new IAP_GetPrices(theService,thePackageName,theSkuList));
				me.start();
			}			
		}
	}
	
	public void run()
	{		
		RazorNativeActivity.Debug("JAVA RUN");					
		try
		{						
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			// Asks the billing service, at API version 3, for details of the listed in-app SKUs.
			Bundle skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == RazorNativeActivity.BILLING_RESPONSE_RESULT_OK) 
			{
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				// Each entry is a JSON string; its productId and price fields are passed on
				// unchanged.
				for (String thisResponse : responseList) 
				{
					JSONObject object = new JSONObject(thisResponse);
					String productId = object.getString("productId");
					String price = object.getString("price");
					RazorNativeActivity.onIAP_NewPrice(productId,price);
				}
			}			
		} 
		catch (RemoteException e) 
		{
			// Finishing is reported in finally
		} 
		catch (JSONException e) 
		{
			// Finishing is reported in finally
		}
		finally
		{
			try 
			{ 
				// Cleared before the completion callback so that a Go call made from that callback
				// can start a new fetch; anything thrown here is logged rather than escaping the
				// thread.
				me = null;
				RazorNativeActivity.onIAP_FinishedFetchingPrices();
			} 
			catch (Exception e) 
			{
				RazorNativeActivity.Debug("Error when finished fetching prices." + e.getMessage()); 
			}
		}
	}
}
