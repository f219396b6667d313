package com.tordeno.dev.raz0r;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class IAP_PurchasesTest
{
	private ActivityController<? extends Activity> controller;
	private RazorNativeActivity game;

	@Before
	public void setUp() throws Exception
	{
		Engine.clear();
		InAppBillingStore.setCatalogue(Map.of("gems","0.99","coins","1.99"));
		controller=StartGame.launch();
		game=(RazorNativeActivity)controller.get();
		game.IAP_AllocateAPI();
	}

	private void connect()
	{
		game.IAP_BindService();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Consumption and prices answer on their own threads.
	private static void await(String callback,int count) throws InterruptedException
	{
		for (int n=0;n<200 && Engine.calls(callback).size()<count;n++)
			Thread.sleep(10);
		assertEquals(count,Engine.calls(callback).size());
	}

	@Test
	public void pricesComeForEachProductOnceConnected() throws Exception
	{
		game.IAP_AddProduct("gems");
		game.IAP_AddProduct("coins");
		game.IAP_GetPrices();
		assertEquals(1,Engine.calls.size());
		assertEquals("onIAP_FinishedFetchingPrices",Engine.calls.get(0).name);

		connect();
		assertTrue(game.IAP_IsNowConnected());
		Engine.clear();
		game.IAP_GetPrices();
		await("onIAP_FinishedFetchingPrices",1);
		assertEquals(3,Engine.calls.size());
		assertArrayEquals(new Object[] {"gems","0.99"},Engine.calls.get(0).args);
		assertArrayEquals(new Object[] {"coins","1.99"},Engine.calls.get(1).args);
	}

	@Test
	public void buyStartsTheStoreAndUnpaidOrBadResultsAreErrors() throws Exception
	{
		assertFalse(game.IAP_Buy("gems"));
		connect();
		assertTrue(game.IAP_Buy("gems"));
		assertEquals(1001,shadowOf(game).getLastIntentSenderRequest().requestCode);
		Intent store=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.vending",store.getPackage());
		assertEquals("gems",store.getStringExtra("productId"));

		game.onActivityResult(1001,Activity.RESULT_CANCELED,null);
		game.onActivityResult(1001,Activity.RESULT_OK,new Intent().putExtra("INAPP_PURCHASE_DATA","{gems"));
		assertEquals(3,Engine.calls.size());
		assertArrayEquals(new Object[] {-4},Engine.calls.get(0).args);
		assertArrayEquals(new Object[] {-4},Engine.calls.get(1).args);
		assertArrayEquals(new Object[] {-7},Engine.calls.get(2).args);
	}

	@Test
	public void paidPurchaseIsCompletedThenConsumed() throws Exception
	{
		connect();
		game.IAP_Buy("gems");
		String data=InAppBillingStore.recordPaidPurchase("gems","token-1");
		game.onActivityResult(1001,Activity.RESULT_OK,new Intent().putExtra("INAPP_PURCHASE_DATA",data).putExtra("INAPP_DATA_SIGNATURE","sig"));
		await("onIAP_ConsumeResult",1);
		assertEquals("gems",Engine.calls.get(0).arg(0));
		assertArrayEquals(new Object[] {"gems","token-1",0},Engine.calls.get(1).args);
	}

	@Test
	public void ownedPurchasesAreCompletedWhenBoughtAgainOrProcessed() throws Exception
	{
		connect();
		InAppBillingStore.recordPaidPurchase("gems","token-1");
		game.IAP_Buy("gems");
		assertNull(shadowOf(game).getLastIntentSenderRequest());
		await("onIAP_ConsumeResult",1);
		assertEquals("gems",Engine.calls.get(0).arg(0));

		InAppBillingStore.recordPaidPurchase("coins","token-2");
		game.IAP_ProcessOutstandingPurchases();
		await("onIAP_ConsumeResult",2);
		assertEquals("coins",Engine.calls.get(2).arg(0));
		assertArrayEquals(new Object[] {"coins","token-2",0},Engine.calls.get(3).args);
	}

	@Test
	public void consumeAnswersMinus2WhenNotConnectedElseTheStoreAnswer() throws Exception
	{
		game.IAP_ConsumePurchase("gems","token-1");
		await("onIAP_ConsumeResult",1);
		connect();
		game.IAP_ConsumePurchase("gems","token-1");
		await("onIAP_ConsumeResult",2);
		assertArrayEquals(new Object[] {"gems","token-1",-2},Engine.calls.get(0).args);
		assertArrayEquals(new Object[] {"gems","token-1",8},Engine.calls.get(1).args);
	}

	@Test
	public void serviceIsUnboundOnDestroy() throws Exception
	{
		connect();
		controller.pause().stop().destroy();
		assertEquals(1,shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
