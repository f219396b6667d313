package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
public class TwitterControllerTest
{
	private RazorNativeActivity game;

	@Before
	public void setUp() throws Exception
	{
		Engine.clear();
		game=(RazorNativeActivity)StartGame.launch().get();
	}

	private AlertDialog shown(String message)
	{
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login to Twitter",shadowOf(dialog).getTitle());
		assertEquals(message,shadowOf(dialog).getMessage());
		return dialog;
	}

	private void answer(AlertDialog dialog,String text,int button)
	{
		((EditText)shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void usernameThenPasswordReachTheEngine()
	{
		assertTrue(game.RZTwitter_GetUsernamePassword(42L));
		answer(shown("Please enter your username"),"gbwg_fan",AlertDialog.BUTTON_POSITIVE);
		answer(shown("Please enter your password"),"s3cret",AlertDialog.BUTTON_POSITIVE);
		game.RZTwitter_GetUsernamePassword(43L);
		answer(shown("Please enter your username"),"gbwg_fan",AlertDialog.BUTTON_NEGATIVE);
		game.RZTwitter_GetUsernamePassword(44L);
		answer(shown("Please enter your username"),"gbwg_fan",AlertDialog.BUTTON_POSITIVE);
		answer(shown("Please enter your password"),"s3cret",AlertDialog.BUTTON_NEGATIVE);

		String name="RZ_Twitter_OnUsernamePasswordRecieved";
		assertEquals(3,Engine.calls(name).size());
		assertArrayEquals(new Object[] { 42L,"gbwg_fan","s3cret" },Engine.calls(name).get(0).args);
		assertArrayEquals(new Object[] { 43L,"","" },Engine.calls(name).get(1).args);
		assertArrayEquals(new Object[] { 44L,"","" },Engine.calls(name).get(2).args);
	}

	@Test
	public void oauthTokensAreStored() throws Exception
	{
		assertEquals("",game.RZTwitter_getOAuthTokenKey());
		assertEquals("",game.RZTwitter_getOAuthTokenSecret());
		assertTrue(game.RZTwitter_setOAuthTokenKey("token-key"));
		assertTrue(game.RZTwitter_setOAuthTokenSecret("token-secret"));
		RazorNativeActivity again=(RazorNativeActivity)StartGame.launch().get();
		assertEquals("token-key",again.RZTwitter_getOAuthTokenKey());
		assertEquals("token-secret",again.RZTwitter_getOAuthTokenSecret());
	}
}
