package com.tordeno.dev.raz0r;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Receives the results of the PurchasingService requests made below. Each request returns at once,
 * and its outcome arrives later in one of the on...Response methods.
 */
public class IAP_Amazon implements PurchasingListener 
{
	private String currentUserId = null;
	private String currentMarketplace = null;
	/**
	 * A set, so adding the same SKU twice requests its data only once.
	 */
	Set<String> productSkus = new HashSet<String>();

	public void AddProduct(String Product) 
	{
		RazorNativeActivity.Debug("Adding product:"+Product);
		productSkus.add(Product);
	}

	public void GetPrices()
	{
		RazorNativeActivity.Debug("Getting prices...");
		PurchasingService.getProductData(productSkus);
	}

	public boolean Buy(String sku) 
	{
		RazorNativeActivity.Debug("Buying");
		PurchasingService.purchase(sku);
		// Always true, because the outcome is reported later through onPurchaseResponse.
		return true;
	}

	public void ProcessReceipt(Receipt receipt, PurchaseResponse.RequestStatus status)
	{
		// The receipt is only present when the request succeeded
		String rid = receipt != null ? receipt.getReceiptId() : null;
		switch (status) 
		{
		
			// SUCCESSFUL and ALREADY_PURCHASED fall through to the same handling. An owned item is
			// granted again instead of being reported as an error, and the native side gets empty
			// purchase data and signature.
			case SUCCESSFUL:
				// Called when a purchase was successfully processed.
			case ALREADY_PURCHASED:
				// Called if the customer tried to purchase an item that is already purchased.
				
				RazorNativeActivity.onIAP_PurchaseComplete(receipt.getSku(),"","");
				PurchasingService.notifyFulfillment(rid, FulfillmentResult.FULFILLED);
				RazorNativeActivity.Debug("Fulfilling:"+rid);
				break;
			
			// The SKU is not valid.
			case INVALID_SKU:
				// Called when a developer tries to purchase a SKU that wasn't imported. This can happen if there was an error during the import process.
			case FAILED:
				// Called when purchase fails for any reason.
			case NOT_SUPPORTED:
				// Called when the SDK version is incompatible with the application.
				RazorNativeActivity.onIAP_BuyError(-1); // Could be anything
				// Failed requests usually carry no receipt, so fulfilment is reported only when a
				// receipt ID exists.
				if (rid != null)
				{
					PurchasingService.notifyFulfillment(rid, FulfillmentResult.UNAVAILABLE);
				}
				RazorNativeActivity.Debug("NOT Fulfilling:"+rid);
				break;
		}
	}

	public void ProcessOutstandingPurchases()
	{
		RazorNativeActivity.Debug("Processing outstanding purchases");
		// Passing false asks only for updates since the last call, not the full purchase history.
		PurchasingService.getPurchaseUpdates(false);
		// Results arrive in onPurchaseUpdatesResponse.
	}
	
	@Override
	public void onProductDataResponse(ProductDataResponse response) 
	{
		RazorNativeActivity.Debug("Product response");
	    switch (response.getRequestStatus()) 
		{
        case SUCCESSFUL:
            // Print out unavailable SKUs.
            for (final String s : response.getUnavailableSkus()) 
			{
            	RazorNativeActivity.Debug("Unavailable SKU:"+s);
            }
            final Map<String, Product> products = response.getProductData();
            // Each available SKU gets one onIAP_NewPrice call. Unavailable SKUs are only logged.
            for (final String key : products.keySet()) 
            {
                final Product product = products.get(key);
                final String productId = product.getSku();
                final String price = product.getPrice().toString();
             	RazorNativeActivity.Debug("available SKU:"+productId+"Price:"+price);
             	RazorNativeActivity.onIAP_NewPrice(productId, price);
            }
            // The finished callback is sent only on SUCCESSFUL, so a FAILED request never reports
            // completion.
            RazorNativeActivity.onIAP_FinishedFetchingPrices();
            break;

        case FAILED:
        	RazorNativeActivity.Debug("ProductDataRequestStatus: FAILED");
            break;

        default:
            break;
	    }
		
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) 
	{
		 final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
		 switch (status) 
		 {
		 	case SUCCESSFUL:
		 		RazorNativeActivity.Debug("Got purchase updates"); 
		        // Every receipt is handled as a SUCCESSFUL purchase, so each one is reported and
		        // fulfilled.
		        for (final Receipt receipt : response.getReceipts()) 
		        {
		        	ProcessReceipt(receipt, PurchaseResponse.RequestStatus.SUCCESSFUL);
		        }
		        // Results come in pages. The next page arrives as another call to this method.
		        if (response.hasMore()) 
		        {
		            PurchasingService.getPurchaseUpdates(false);
		        }
		        break;
	        case FAILED: // Indicates unknown or intermittent error.
			case NOT_SUPPORTED: // Indicates on old versions of app store where this call is not supported
	        	RazorNativeActivity.Debug("Failed to get purchase updates.");
	        	break;
		 }
		
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) 
	{
        response.getRequestId().toString();
        response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        final Receipt receipt = response.getReceipt(); // only if request was successful
        ProcessReceipt(receipt, status);
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) 
	{
		  final UserDataResponse.RequestStatus status = response.getRequestStatus();
		  switch (status) 
		  {
		  	case SUCCESSFUL:
		  		// Set only on success and left null otherwise.
		  		currentUserId = response.getUserData().getUserId();
		  		currentMarketplace = response.getUserData().getMarketplace();
		  		RazorNativeActivity.Debug("[Got Amazon ID:"+currentUserId+"] [Market:"+currentMarketplace+"]");
		  		break;                                          
		  	case FAILED:
		  	case NOT_SUPPORTED:    
		  		RazorNativeActivity.Debug("Failed to get Amazon ID");
		  		break;
		  }
	}

}
