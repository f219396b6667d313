// Stand-in for Google Play's in-app billing AIDL interface IInAppBillingService (API 3); see InAppBillingStore.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService
{
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		// In-process only: a binder made by the stand-in is the service; any other gives none.
		public static IInAppBillingService asInterface(IBinder binder)
		{
			return (binder instanceof Stub) ? (Stub) binder : null;
		}
	}
}
