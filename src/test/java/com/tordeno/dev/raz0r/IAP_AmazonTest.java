package com.tordeno.dev.raz0r;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class IAP_AmazonTest
{
	private ActivityController<? extends Activity> controller;
	private RazorNativeActivity game;

	@Before
	public void setUp() throws Exception
	{
		Engine.clear();
		PurchasingService.setUser(null,null);
		PurchasingService.setCatalogue(Map.of("gems","0.99","coins","1.99"));
		controller=StartGame.launch();
		game=(RazorNativeActivity)controller.get();
		game.EnableAmazonStore();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void userDataIsFetchedOnResume()
	{
		PurchasingService.setUser("amzn-1","US");
		controller.pause().resume();
		idle();
		assertTrue(ShadowLog.getLogsForTag("raz0r").stream().anyMatch(log -> log.msg.equals("[Got Amazon ID:amzn-1] [Market:US]")));
	}

	@Test
	public void pricesComeForEachProductSold()
	{
		game.IAP_AddProduct("gems");
		game.IAP_AddProduct("sword");
		game.IAP_GetPrices();
		idle();
		assertEquals(2,Engine.calls.size());
		assertArrayEquals(new Object[] {"gems","0.99"},Engine.calls.get(0).args);
		assertEquals("onIAP_FinishedFetchingPrices",Engine.calls.get(1).name);
	}

	@Test
	public void unpaidPurchaseIsAnErrorAndPaidOneIsCompletedAndFulfilled()
	{
		game.IAP_Buy("gems");
		idle();
		PurchasingService.recordPaidPurchase("gems");
		game.IAP_Buy("gems");
		idle();
		game.IAP_Buy("gems");
		idle();
		assertEquals(3,Engine.calls.size());
		assertArrayEquals(new Object[] {-1},Engine.calls.get(0).args);
		assertArrayEquals(new Object[] {"gems","",""},Engine.calls.get(1).args);
		assertArrayEquals(new Object[] {-1},Engine.calls.get(2).args);
	}

	@Test
	public void outstandingReceiptsAreCompletedOnceAndFulfilled()
	{
		PurchasingService.recordPaidPurchase("gems");
		PurchasingService.recordPaidPurchase("coins");
		game.IAP_ProcessOutstandingPurchases();
		idle();
		game.IAP_ProcessOutstandingPurchases();
		idle();
		assertEquals(2,Engine.calls.size());
		assertEquals("gems",Engine.calls.get(0).arg(0));
		assertEquals("coins",Engine.calls.get(1).arg(0));
	}
}
