package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	@Before
	public void setUp()
	{
		Engine.clear();
		Tracker.SENT_HITS.clear();
	}

	@Test
	public void screenViewAndEventAreSentOnlyAfterSetId() throws Exception
	{
		RazorNativeActivity game=(RazorNativeActivity)StartGame.launch().get();
		game.Analytics_SetScreenName("Menu");
		game.Analytics_AddEvent("shop","buy",1);
		assertTrue(Tracker.SENT_HITS.isEmpty());
		game.Analytics_SetID("UA-1");
		game.Analytics_SetScreenName("Menu");
		game.Analytics_AddEvent("shop","buy",1);
		assertEquals(Map.of("&t","screenview","&tid","UA-1","&cd","Menu"),Tracker.SENT_HITS.get(0));
		Map<String,String> event=Tracker.SENT_HITS.get(1);
		assertEquals("event",event.get("&t"));
		assertEquals("shop",event.get("&ec"));
		assertEquals("buy",event.get("&ea"));
		assertEquals(2,Tracker.SENT_HITS.size());
	}
}
