package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.tordeno.dev.gbwg.GBWGActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class FacebookControllerTest
{
	private ActivityController<? extends Activity> launched;
	private RazorNativeActivity game;

	@Before
	public void setUp() throws Exception
	{
		Engine.clear();
		Session.setActiveSession(null);
		Session.setAccount("1001","Ann Lee");
		Session.setUserDeclines();
		Session.setUserCancels(false);
		Request.setFriends();
		WebDialog.setUserCancels(false);
		FacebookDialog.setUserCancels(false);
		FacebookDialog.setGestureKnown(true);
		launched=StartGame.launch();
		game=(RazorNativeActivity)launched.get();
	}

	private void signIn(boolean friends)
	{
		game.FacebookController_Initiliaze(7L,"app1",friends);
		game.FacebookController_SignIn();
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The last post/story/request result for this code: checks it and returns its id.
	private static String result(String name,long fbObject,int code,int result)
	{
		Engine.Call call=Engine.last(name);
		assertEquals(fbObject,call.arg(0));
		assertEquals(code,call.arg(1));
		assertEquals(result,call.arg(2));
		return (String)call.arg(3);
	}

	private static boolean logged(String end)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RZFacebook"))
		{
			if (item.msg.endsWith(end))
			{
				return true;
			}
		}
		return false;
	}

	private void postToWall(int code,boolean dialog,String wall)
	{
		game.FacebookController_PostToWall(code,dialog,wall,"Title","Caption","Description","http://gbwg/link","http://gbwg/pic.png");
		idle();
	}

	private void postStory(int code,boolean dialog)
	{
		game.FacebookController_PostStory(code,dialog,"gbwg:beat","level","level","http://gbwg/level/","?id=3","Title","Description","http://gbwg/pic.png","http://gbwg/link",true);
		idle();
	}

	@Test
	public void signInGivesTokenUserDetailsAndPicture()
	{
		signIn(true);
		Engine.Call token=Engine.last("RZ_Facebook_SetAccessToken");
		assertEquals(7L,token.arg(0));
		assertFalse(((String)token.arg(1)).isEmpty());
		assertEquals(true,token.arg(2));
		assertArrayEquals(new Object[] {7L,"1001","Ann Lee"},Engine.last("RZ_Facebook_SetUserDetails").args);
		Engine.Call picture=Engine.last("RZ_Facebook_SetUserProfilePictureURL");
		assertEquals(0,picture.arg(1));
		assertTrue(((String)picture.arg(2)).contains("1001"));
	}

	@Test
	public void sessionIsValidUntilSignOut()
	{
		signIn(false);
		assertTrue(game.FacebookController_IsSessionValid());
		game.FacebookController_SignOut();
		idle();
		assertEquals(7L,Engine.last("RZ_Facebook_OnSignOut").arg(0));
		assertFalse(game.FacebookController_IsSessionValid());
	}

	@Test
	public void canPostAndAccessFriendsFollowGrantedPermissions()
	{
		signIn(false);
		assertFalse(game.FacebookController_CanPostHighScores());
		assertFalse(game.FacebookController_CanAccessFriendList());
		game.FacebookController_PostHighScore(1);
		idle();
		assertTrue(game.FacebookController_CanPostHighScores());
		assertFalse(game.FacebookController_CanAccessFriendList());
		game.FacebookController_RequestFriendList();
		idle();
		assertTrue(game.FacebookController_CanAccessFriendList());
	}

	@Test
	public void postHighScoreAsksForPublishThenWritesOnlyAHigherScore()
	{
		Session.setAccount("1002","Bo Chan");
		signIn(false);
		game.FacebookController_PostHighScore(300);
		idle();
		assertArrayEquals(new Object[] {7L,0,"Success(write)"},Engine.last("RZ_Facebook_OnPostedHighScore").args);
		game.FacebookController_PostHighScore(200);
		idle();
		assertArrayEquals(new Object[] {7L,0,"Success (no update required)"},Engine.last("RZ_Facebook_OnPostedHighScore").args);
	}

	@Test
	public void requestHighScoresGivesTheStoredScore() throws Exception
	{
		Session.setAccount("1003","Cy Dee");
		signIn(true);
		game.FacebookController_PostHighScore(500);
		idle();
		game.FacebookController_RequestHighScores();
		idle();
		Engine.Call scores=Engine.last("RZ_Facebook_OnReceivedHighScores");
		assertEquals(0,scores.arg(1));
		JSONObject top=new JSONObject((String)scores.arg(2)).getJSONArray("data").getJSONObject(0);
		assertEquals(500,top.getInt("score"));
		assertEquals("1003",top.getJSONObject("user").getString("id"));
	}

	@Test
	public void friendListArrivesAcrossPages() throws Exception
	{
		String[][] friends=new String[30][];
		for (int i=0;i<30;i++)
		{
			friends[i]=new String[] {"f"+i,"Friend "+i+"%"};
		}
		Request.setFriends(friends);
		signIn(true);
		game.FacebookController_RequestFriendList();
		idle();
		Engine.Call list=Engine.last("RZ_Facebook_OnReceivedFriendList");
		assertEquals(0,list.arg(1));
		JSONArray data=new JSONObject((String)list.arg(2)).getJSONArray("data");
		assertEquals(30,data.length());
		assertEquals("Friend 29%",data.getJSONObject(29).getString("name"));
	}

	@Test
	public void postToWallWithAndWithoutDialogGivesPostIdAndCancelledDialogGivesCancelled()
	{
		signIn(false);
		postToWall(1,false,"1001");
		assertFalse(result("RZ_Facebook_PostResults",7L,1,0).isEmpty());
		postToWall(2,true,"f1");
		assertFalse(result("RZ_Facebook_PostResults",7L,2,0).isEmpty());
		WebDialog.setUserCancels(true);
		postToWall(3,true,"f1");
		assertEquals("",result("RZ_Facebook_PostResults",7L,3,1));
	}

	@Test
	public void postStoryWithAndWithoutDialogGivesStoryResults()
	{
		signIn(false);
		postStory(1,false);
		assertFalse(result("RZ_Facebook_StoryResults",7L,1,0).isEmpty());
		postStory(2,true);
		assertFalse(result("RZ_Facebook_StoryResults",7L,2,0).isEmpty());
	}

	@Test
	public void shareDialogsOfTheFacebookAppPostThroughTheActivityResult()
	{
		PackageInfo facebookApp=new PackageInfo();
		facebookApp.packageName="com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(facebookApp);
		signIn(false);
		postToWall(2,true,"1001");
		assertFalse(result("RZ_Facebook_PostResults",7L,2,0).isEmpty());
		postStory(3,true);
		assertFalse(result("RZ_Facebook_StoryResults",7L,3,0).isEmpty());
		FacebookDialog.setUserCancels(true);
		postToWall(4,true,"1001");
		assertEquals("Post Cancelled",Engine.last("RZ_Facebook_PostResults").arg(4));
		FacebookDialog.setUserCancels(false);
		FacebookDialog.setGestureKnown(false);
		postToWall(5,true,"1001");
		assertEquals("Post Sent",Engine.last("RZ_Facebook_PostResults").arg(4));
	}

	@Test
	public void friendRequestGivesRequestId()
	{
		signIn(true);
		game.FacebookController_SendFriendRequest(9,"Join me","GBWG","f1",true);
		idle();
		assertFalse(result("RZ_Facebook_FriendRequestResults",7L,9,0).isEmpty());
	}

	@Test
	public void declinedOrCancelledPermissionGivesPermissionDenied()
	{
		Session.setUserDeclines("user_friends","publish_actions");
		signIn(true);
		game.FacebookController_RequestFriendList();
		assertArrayEquals(new Object[] {7L,1,"Permission denied"},Engine.last("RZ_Facebook_OnReceivedFriendList").args);
		postToWall(1,false,"1001");
		assertEquals("Permission denied",Engine.last("RZ_Facebook_PostResults").arg(4));
		assertEquals("",result("RZ_Facebook_PostResults",7L,1,1));
		Session.setUserCancels(true);
		postStory(2,false);
		assertNull(Engine.last("RZ_Facebook_StoryResults"));
		launched.pause().resume();
		assertEquals("Permission denied",Engine.last("RZ_Facebook_StoryResults").arg(4));
		assertEquals("",result("RZ_Facebook_StoryResults",7L,2,1));
	}

	@Test
	public void savedStateCarriesAPendingPermissionRequestAcrossARecreate()
	{
		signIn(false);
		game.FacebookController_PostToWall(6,false,"1001","Title","Caption","Description","http://gbwg/link","http://gbwg/pic.png");
		Bundle saved=new Bundle();
		launched.pause().stop().saveInstanceState(saved).destroy();
		Engine.clear();
		RazorNativeActivity again=Robolectric.buildActivity(GBWGActivity.class,game.getIntent()).setup(saved).get();
		again.FacebookController_Initiliaze(8L,"app1",false);
		idle();
		assertEquals(1,Engine.calls("RZ_Facebook_PostResults").size());
		assertFalse(result("RZ_Facebook_PostResults",8L,6,0).isEmpty());
	}

	@Test
	public void logReachesTheFacebookLog()
	{
		game.FacebookController_Log("50% done");
		assertTrue(logged(" 50% done"));
	}

	@Test
	public void onDestroyReachesTheController()
	{
		launched.pause().stop().destroy();
		assertTrue(logged(" onDestroy"));
	}
}
