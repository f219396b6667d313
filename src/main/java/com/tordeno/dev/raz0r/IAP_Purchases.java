/*
 * Drives Google Play billing: binding to the billing service, starting purchases, reading owned
 * purchases, consuming them and fetching prices, with outcomes reported to RazorNativeActivity
 * through static callbacks. BindService must run first, and the connection callback sets
 * iapService later, so Buy, ProcessOutstandingPurchases and ConsumePurchase check it for null, and
 * GetPrices hands it to IAP_GetPrices.Go, which handles null. IsNowConnected reports whether
 * iapService is set. Bought or already-owned items all pass through PurchaseComplete, which
 * consumes an item only when the native side accepts it. Buy errors go to onIAP_BuyError as -1
 * billing error, -2 remote failure, -3 intent send failure, -4 not connected or cancelled, and -7
 * unreadable purchase data.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IAP_Purchases {

	private IInAppBillingService iapService = null;
	private boolean BoundService = false;

	/**
	 * SKUs added by AddProduct; the same list object is handed to the price fetch thread.
	 */
	ArrayList<String> skuList = new ArrayList<String>();
	
	ServiceConnection iapServiceConn = new ServiceConnection() 
	{
	       @Override
	       public void onServiceDisconnected(ComponentName name) 
	       {
	           RazorNativeActivity.Debug("iapService disconnected "+name);
	           // With iapService null, IsNowConnected returns false and later calls take their
	           // not-connected paths.
	           iapService = null;
	       }

	       @Override
	       public void onServiceConnected(ComponentName name, 
	          IBinder service) 
	       {
	           RazorNativeActivity.Debug("iapService connected "+name);
	           // Until this callback runs after bindService, iapService stays null.
	           iapService = IInAppBillingService.Stub.asInterface(service);
	       }
    };

	public IAP_Purchases(RazorNativeActivity theParent)
	{

	}

	public void BindService(RazorNativeActivity theParent)
	{
		RazorNativeActivity.Debug("Starting IAP service");		
		final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending"); 
		theParent.bindService(serviceIntent,iapServiceConn,Context.BIND_AUTO_CREATE);
		// Recorded so that onDestroy unbinds only when bindService was called.
		BoundService = true;
	}
	
	public boolean IsNowConnected()
	{
		return iapService!=null;
	}	

	public void AddProduct(String Product) 
	{
		RazorNativeActivity.Debug("AddProduct(%s)",Product);
		skuList.add(Product);		
	}

	public boolean ConsumePurchase(String ProductId,String PurchaseToken)
	{
		// Consume on a background thread
		new Thread(new Runnable()
		{
			// Set by Init before the thread starts, because an anonymous class cannot take
			// constructor arguments.
			private String ProductId;
			private String PurchaseToken;

			public void run()
			{
				try 
				{
					if(iapService == null)
					{
						// -2 means not connected and -1 means a remote failure; otherwise the
						// billing service's own response code is passed through.
						RazorNativeActivity.onIAP_ConsumeResult(ProductId,PurchaseToken, -2);
					}
					else
					{
						int ret = iapService.consumePurchase(3,RazorNativeActivity.GetThePackageName(),PurchaseToken);
						RazorNativeActivity.Debug("Package consumed %s %d TOKEN:>%s<",ProductId,ret,PurchaseToken);
						RazorNativeActivity.onIAP_ConsumeResult(ProductId,PurchaseToken, ret);
					}
				} 
				catch (RemoteException e) 
				{
					RazorNativeActivity.onIAP_ConsumeResult(ProductId,PurchaseToken, -1);
				}							
			}
			
			public Runnable Init(String ProductId,String PurchaseToken)
			{
				this.ProductId = ProductId;
				this.PurchaseToken = PurchaseToken;
				return this;
			}
		}.Init(ProductId,PurchaseToken)).start();
		
		// Returns before the consume has run; the real outcome arrives through
		// onIAP_ConsumeResult.
		return true;
	}
	
	public void onDestroy(RazorNativeActivity theParent)
	{
		if (iapServiceConn != null) 
		{       	
			if (BoundService)
			{
				theParent.unbindService(iapServiceConn);
				BoundService = false;
			}
			// With the connection set to null, a second onDestroy call does nothing.
			iapServiceConn = null;
		}
	}
	
	public void onActivityResult(RazorNativeActivity parent, int requestCode, int resultCode, Intent data) 
	{
        if (requestCode == RazorNativeActivity.REQUEST_CODE_IAP) 
	    {        	            
            if (resultCode == Activity.RESULT_OK) 
            {            	
                // Hands the purchase JSON and its signature from the result intent to
                // PurchaseComplete.
                PurchaseComplete(parent,data.getStringExtra("INAPP_PURCHASE_DATA"),data.getStringExtra("INAPP_DATA_SIGNATURE"));            		                    
            }        
            else
            {            	
            	RazorNativeActivity.Debug("onActivityResult: IAP failed, %d",resultCode);
            	RazorNativeActivity.onIAP_BuyError(-4);
            }
        }        
	}
	
	public boolean Buy(String iap,RazorNativeActivity theParent)
	{
        try 
        {
        	RazorNativeActivity.Debug("Trying buy %s",iap);
        	if(iapService==null)
        	{
        		RazorNativeActivity.Debug("iapService is NULL");
        		RazorNativeActivity.onIAP_BuyError(-4);
        		return false;
        	}

            Bundle buyIntentBundle = iapService.getBuyIntent(3, RazorNativeActivity.GetThePackageName(), iap,"inapp", "");

            int result = buyIntentBundle.getInt("RESPONSE_CODE");

            if (result == RazorNativeActivity.BILLING_RESPONSE_RESULT_OK)
        	{
                RazorNativeActivity.Debug("Starting intent");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The purchase result comes back through onActivityResult with REQUEST_CODE_IAP,
                // so returning true here means the flow started, not that the purchase finished.
                theParent.startIntentSenderForResult(pendingIntent.getIntentSender(),RazorNativeActivity.REQUEST_CODE_IAP, new Intent(),0, 0, 0);        	
        	}
            else if(result == RazorNativeActivity.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) // Already bought
            {            	
            	RazorNativeActivity.Debug("BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
            	// Re-reads every owned purchase so the owned item is delivered, and consumed if
            	// accepted; Buy then returns true.
            	ProcessOutstandingPurchases(theParent);            	            	
            }
            else
        	{        			        		
        		RazorNativeActivity.Debug("error %d",result);
        		RazorNativeActivity.onIAP_BuyError(-1);
        		return false;
        	}                                
		} 
        catch (RemoteException e) 
        {
			RazorNativeActivity.Debug("Buy -2 %s",e.getMessage());
        	RazorNativeActivity.onIAP_BuyError(-2);
        	return false;
		} 
        catch (IntentSender.SendIntentException e) 
		{
			RazorNativeActivity.Debug("Buy -3 %s",e.getMessage());
        	RazorNativeActivity.onIAP_BuyError(-3);
        	return false;
		}                
		return true;
	}
	
	public void ProcessOutstandingPurchases(RazorNativeActivity theParent)
	{
        try
        {
        	if(iapService==null)
        	{
        		RazorNativeActivity.Debug("Can not update outstanding purchases, not connected.");
        		return;
        	}
        	
			// A null continuation token asks for the first batch of owned in-app purchases.
			Bundle ownedItems = iapService.getPurchases(3, RazorNativeActivity.GetThePackageName(), "inapp", null);
			
			int response = ownedItems.getInt("RESPONSE_CODE");
							
			if(response==RazorNativeActivity.BILLING_RESPONSE_RESULT_OK)
			{				
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		        ArrayList<String> signatureList    = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");		        
				// Stops at the shorter list so that data and signatures pair by index; with 3 data
				// entries and 2 signatures, only 2 are processed.
				for(int n=0;(n<purchaseDataList.size() && n<signatureList.size());n++)
		        {
					PurchaseComplete(theParent,purchaseDataList.get(n),signatureList.get(n));		        					
		        }
			}
		} 
        catch (RemoteException e) 
        {			
		}
	}
	
	public void PurchaseComplete(RazorNativeActivity theParent,String PurchaseData, String PurchaseSignature)
	{
    	try 
    	{
			JSONObject object = new JSONObject(PurchaseData);
			
			// The token is read from "token", falling back to "purchaseToken", and is empty if
			// neither key is present.
			String purchaseToken = object.optString("token", object.optString("purchaseToken"));
			// The native callback returning true means the item should be consumed.
			if(RazorNativeActivity.onIAP_PurchaseComplete(object.getString("productId"),PurchaseData,PurchaseSignature))
			{
				RazorNativeActivity.Debug("Consuming!");
				ConsumePurchase(object.getString("productId"), purchaseToken);
			}
			else
			{
				RazorNativeActivity.Debug("NOT Consuming!");
			}
			
			RazorNativeActivity.Debug("PurchaseComplete All good!");
		} 
    	catch (JSONException e) 
    	{
			RazorNativeActivity.Debug("PurchaseComplete -7 %s",e.getMessage());
			// Reached when the purchase data is not valid JSON or has no productId.
			RazorNativeActivity.onIAP_BuyError(-7);			
		}
	}
		
	public void GetPrices()
	{
		// If the service is not connected, Go reports fetching as finished without querying.
		IAP_GetPrices.Go(iapService, RazorNativeActivity.GetThePackageName(), skuList);
	}
}
