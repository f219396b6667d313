package com.tordeno.dev.raz0r;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusTest
{
	private static final byte[] DATA={1,2};
	private static final int MY_TURN=1, THEIR_TURN=2, COMPLETE=3;
	private ActivityController<? extends Activity> controller;
	private RazorNativeActivity game;

	@Before
	public void setUp() throws Exception
	{
		GoogleApiClient.setAccount("me","Me");
		GoogleApiClient.setConnectionHint(null);
		GoogleApiClient.setResolvable(true);
		Games.TurnBasedMultiplayer.unregisterMatchUpdateListener(null);
		Games.Invitations.registerInvitationListener(null,null);
		controller=StartGame.launch();
		game=(RazorNativeActivity)controller.get();
		Engine.clear();
	}

	// The engine creates the API; the activity's next start connects.
	private void connect()
	{
		game.CreateGooglePlusAPI();
		controller.pause().stop().restart().resume();
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object[] info(String callback)
	{
		return (Object[])Engine.last(callback).arg(0);
	}

	@Test
	public void connectingSynchronisesStoredAchievements()
	{
		Games.Achievements.setSteps(null,"ach-sync",3);
		connect();
		assertNotNull(Engine.last("GooglePlus_GetLocalAchievements"));
		assertTrue(Engine.calls("GooglePlus_SetLocalAchievement").stream().anyMatch(c -> c.arg(0).equals("ach-sync") && c.arg(1).equals(3)));
	}

	@Test
	public void stateSignInThroughResolutionAndRevoke()
	{
		assertEquals(4,game.GooglePlus_GetState());
		connect();
		assertEquals(GooglePlus.STATE_SIGNED_IN,game.GooglePlus_GetState());
		game.GooglePlus_RevokeAccess();
		idle();
		assertEquals(GooglePlus.STATE_SIGNED_OUT,game.GooglePlus_GetState());
		game.GooglePlus_SignIn();
		assertEquals(GooglePlus.STATE_SIGNING_IN,game.GooglePlus_GetState());
		idle();
		IntentForResult signIn=shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.SIGN_IN",signIn.intent.getAction());
		GoogleApiClient.setAccount("me","Me");
		shadowOf(game).receiveResult(signIn.intent,Activity.RESULT_OK,new Intent());
		idle();
		assertEquals(GooglePlus.STATE_SIGNED_IN,game.GooglePlus_GetState());
		// A failure with no resolution ends signed out.
		GoogleApiClient.setAccount(null,null);
		GoogleApiClient.setResolvable(false);
		game.GooglePlus_SignIn();
		idle();
		assertEquals(GooglePlus.STATE_SIGNED_OUT,game.GooglePlus_GetState());
	}

	@Test
	public void postAndScreensStartTheirIntents()
	{
		connect();
		game.GooglePlus_Post("Beat me","http://gbwg.test/");
		assertTrue(game.GooglePlus_ShowAchievements());
		assertTrue(game.GooglePlus_ShowLeaderboards());
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",shadowOf(game).getNextStartedActivity().getAction());
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",shadowOf(game).getNextStartedActivity().getAction());
		Intent post=shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND,post.getAction());
		assertEquals("Beat me",post.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://gbwg.test/",post.getStringExtra("com.google.android.apps.plus.CONTENT_URL"));
	}

	@Test
	public void callsAreRefusedWhenNotSignedIn()
	{
		game.CreateGooglePlusAPI();
		TurnBasedMultiplayer.receiveInvitation("out-inv","p3","Cy",DATA);
		TurnBasedMultiplayer.receiveTurn("out-turn","p2","Bo",DATA);
		game.GooglePlus_Post("x","http://gbwg.test/");
		game.GooglePlus_UpdateLeaderboard("lb-out",5);
		assertFalse(game.GooglePlus_ShowAchievements());
		assertFalse(game.GooglePlus_ShowLeaderboards());
		assertFalse(game.GooglePlus_Multiplayer_StartMatch());
		assertFalse(game.GooglePlus_Multiplayer_EndMove("out-turn","p2",DATA));
		assertFalse(game.GooglePlus_Multiplayer_LoadMatches());
		assertFalse(game.GooglePlus_Multiplayer_CancelMatch("out-turn"));
		assertFalse(game.GooglePlus_Multiplayer_FinishMatch("out-turn",DATA,"me","p2",1,0));
		assertFalse(game.GooglePlus_Multiplayer_AcceptInvitation("out-inv"));
		assertFalse(game.GooglePlus_Multiplayer_DeclineInvitation("out-inv"));
		idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(Leaderboards.getSubmittedScores("lb-out"));
		assertEquals(0,TurnBasedMultiplayer.storedMatch("out-inv").getTurnStatus());
		assertEquals(MY_TURN,TurnBasedMultiplayer.storedMatch("out-turn").getTurnStatus());
		assertTrue(Engine.calls.isEmpty());
	}

	@Test
	public void achievementPercentageIsStoredAndDownloaded()
	{
		connect();
		game.GooglePlus_SetAchievementPercentage("ach-set",40);
		game.GooglePlus_SetAchievementPercentage("ach-zero",0);
		Map<String,Integer> steps=new HashMap<String,Integer>();
		game.GooglePlus_DownloadAchievements().setResultCallback(r -> { for (Achievement a : r.getAchievements()) steps.put(a.getAchievementId(),a.getCurrentSteps()); });
		idle();
		assertEquals(40,(int)steps.get("ach-set"));
		assertFalse(steps.containsKey("ach-zero"));
	}

	@Test
	public void updateLeaderboardSubmitsTheScore()
	{
		connect();
		game.GooglePlus_UpdateLeaderboard("lb-update",120);
		assertEquals(List.of(120L),Leaderboards.getSubmittedScores("lb-update"));
	}

	@Test
	public void leaderboardTakesOnlyAScoreHigherThanTheLastForItsId()
	{
		connect();
		game.GooglePlus_UpdateLeaderboard("lb-a",100);
		game.GooglePlus_UpdateLeaderboard("lb-b",50);
		game.GooglePlus_UpdateLeaderboard("lb-a",100);
		game.GooglePlus_UpdateLeaderboard("lb-a",90);
		game.GooglePlus_UpdateLeaderboard("lb-a",101);
		assertEquals(List.of(100L,101L),Leaderboards.getSubmittedScores("lb-a"));
		assertEquals(List.of(50L),Leaderboards.getSubmittedScores("lb-b"));
	}

	@Test
	public void startMatchResultOkCreatesTheMatchAndCancelledGivesMinusOne()
	{
		connect();
		assertTrue(game.GooglePlus_Multiplayer_StartMatch());
		IntentForResult select=shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SELECT_OPPONENTS",select.intent.getAction());
		shadowOf(game).receiveResult(select.intent,Activity.RESULT_OK,new Intent().putStringArrayListExtra("players",new ArrayList<String>(List.of("p2"))));
		idle();
		Object[] match=info("GooglePlus_Multiplayer_StartMatchResult");
		assertArrayEquals(new Object[]{match[0],"me","me","Me","p2","p2"},match);
		assertEquals(MY_TURN,Engine.last("GooglePlus_Multiplayer_StartMatchResult").arg(2));
		game.GooglePlus_Multiplayer_StartMatch();
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent,Activity.RESULT_CANCELED,new Intent());
		idle();
		assertArrayEquals(new Object[]{null,null,-1},Engine.last("GooglePlus_Multiplayer_StartMatchResult").args);
	}

	@Test
	public void endMoveGivesTheResultAndABadMatchFails()
	{
		connect();
		TurnBasedMultiplayer.receiveTurn("end-turn","p2","Bo",DATA);
		byte[] move={3};
		assertTrue(game.GooglePlus_Multiplayer_EndMove("end-turn","p2",move));
		assertTrue(game.GooglePlus_Multiplayer_EndMove("end-bad","p2",move));
		idle();
		Engine.Call result=Engine.last("GooglePlus_Multiplayer_EndMoveResult");
		assertArrayEquals(new Object[]{"end-turn","p2","p2","Bo","me","Me"},(Object[])result.arg(0));
		assertArrayEquals(move,(byte[])result.arg(1));
		assertEquals(THEIR_TURN,result.arg(2));
		assertEquals("end-bad",Engine.last("GooglePlus_Multiplayer_EndMoveFailed").arg(0));
	}

	@Test
	public void loadMatchesGivesInvitationsAndMatchesAndCancelsOneWithNoData()
	{
		TurnBasedMultiplayer.receiveInvitation("load-inv","p3","Cy",DATA);
		TurnBasedMultiplayer.receiveTurn("load-turn","p2","Bo",DATA);
		TurnBasedMultiplayer.receiveTurn("load-empty","p2","Bo",null);
		connect();
		Engine.clear();
		assertTrue(game.GooglePlus_Multiplayer_LoadMatches());
		idle();
		assertEquals("GooglePlus_Multiplayer_MatchLoadedStart",Engine.calls.get(0).name);
		assertTrue(Engine.calls("GooglePlus_Multiplayer_InvitationLoaded").stream().anyMatch(c -> c.arg(0).equals("load-inv") && c.arg(1).equals("Cy")));
		assertTrue(Engine.calls("GooglePlus_Multiplayer_MatchLoaded").stream().anyMatch(c -> ((Object[])c.arg(0))[0].equals("load-turn")));
		assertNull(TurnBasedMultiplayer.storedMatch("load-empty"));
	}

	@Test
	public void cancelMatchGivesCancelMatchResult()
	{
		connect();
		TurnBasedMultiplayer.receiveTurn("cancel-turn","p2","Bo",DATA);
		assertTrue(game.GooglePlus_Multiplayer_CancelMatch("cancel-turn"));
		idle();
		assertArrayEquals(new Object[]{"cancel-turn",true},Engine.last("GooglePlus_Multiplayer_CancelMatchResult").args);
		assertNull(TurnBasedMultiplayer.storedMatch("cancel-turn"));
	}

	private static void assertResult(String matchId,String playerId,int result,int placing)
	{
		ParticipantResult r=TurnBasedMultiplayer.storedMatch(matchId).getParticipant(playerId).getResult();
		assertEquals(result,r.getResult());
		assertEquals(placing,r.getPlacing());
	}

	@Test
	public void finishMatchRecordsTheWin()
	{
		connect();
		TurnBasedMultiplayer.receiveTurn("fin-win","p2","Bo",DATA);
		assertTrue(game.GooglePlus_Multiplayer_FinishMatch("fin-win",DATA,"me","p2",3,1));
		assertEquals(COMPLETE,TurnBasedMultiplayer.storedMatch("fin-win").getTurnStatus());
		assertResult("fin-win","me",ParticipantResult.MATCH_RESULT_WIN,1);
		assertResult("fin-win","p2",ParticipantResult.MATCH_RESULT_LOSS,2);
	}

	@Test
	public void finishRuleLowerScoreLosesAndEqualScoresTie()
	{
		connect();
		TurnBasedMultiplayer.receiveTurn("fin-loss","p2","Bo",DATA);
		TurnBasedMultiplayer.receiveTurn("fin-tie","p2","Bo",DATA);
		game.GooglePlus_Multiplayer_FinishMatch("fin-loss",DATA,"me","p2",1,3);
		game.GooglePlus_Multiplayer_FinishMatch("fin-tie",DATA,"me","p2",2,2);
		assertResult("fin-loss","me",ParticipantResult.MATCH_RESULT_LOSS,2);
		assertResult("fin-loss","p2",ParticipantResult.MATCH_RESULT_WIN,1);
		assertResult("fin-tie","me",ParticipantResult.MATCH_RESULT_TIE,1);
		assertResult("fin-tie","p2",ParticipantResult.MATCH_RESULT_TIE,1);
	}

	@Test
	public void acceptStartsTheInvitedMatchAndDeclineRemovesIt()
	{
		connect();
		TurnBasedMultiplayer.receiveInvitation("acc-inv","p3","Cy",DATA);
		TurnBasedMultiplayer.receiveInvitation("dec-inv","p3","Cy",DATA);
		assertTrue(game.GooglePlus_Multiplayer_AcceptInvitation("acc-inv"));
		game.GooglePlus_Multiplayer_DeclineInvitation("dec-inv");
		idle();
		assertArrayEquals(new Object[]{"acc-inv","me","p3","Cy","me","Me"},info("GooglePlus_Multiplayer_StartMatchResult"));
		assertEquals(MY_TURN,Engine.last("GooglePlus_Multiplayer_StartMatchResult").arg(2));
		assertNull(TurnBasedMultiplayer.storedMatch("dec-inv"));
	}

	@Test
	public void receivedAndRemovedMatchesAndInvitationsReachTheEngine()
	{
		connect();
		TurnBasedMultiplayer.receiveTurn("rcv-turn","p2","Bo",DATA);
		TurnBasedMultiplayer.receiveInvitation("rcv-inv","p3","Cy",DATA);
		idle();
		assertEquals("rcv-turn",info("GooglePlus_Multiplayer_MatchReceived")[0]);
		assertArrayEquals(new Object[]{"rcv-inv","Cy"},Engine.last("GooglePlus_Multiplayer_InviteReceived").args);
		TurnBasedMultiplayer.receiveRemoval("rcv-turn");
		TurnBasedMultiplayer.receiveRemoval("rcv-inv");
		idle();
		assertEquals("rcv-turn",Engine.last("GooglePlus_Multiplayer_MatchRemoved").arg(0));
		assertEquals("rcv-inv",Engine.last("GooglePlus_Multiplayer_InviteRemoved").arg(0));
	}

	@Test
	public void hintWithAMatchOnMyTurnAsksAndYesStartsTheGameNow()
	{
		Bundle hint=new Bundle();
		hint.putParcelable("turn_based_match",TurnBasedMultiplayer.receiveTurn("hint-turn","p2","Bo",DATA));
		GoogleApiClient.setConnectionHint(hint);
		connect();
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Take your turn now?",shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("hint-turn",info("GooglePlus_Multiplayer_StartGameNow")[0]);
		assertEquals(MY_TURN,Engine.last("GooglePlus_Multiplayer_StartGameNow").arg(2));
	}
}
