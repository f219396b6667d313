// Stand-in for the Facebook Android SDK's UiLifecycleHelper: keeps the active session and the pending share dialog (see README).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
	private static final String PENDING_CALL_KEY = "com.facebook.UiLifecycleHelper.pendingCall";

	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall = null;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if (Session.active == null)
			Session.active = new Session();
		if (savedInstanceState != null && savedInstanceState.containsKey(PENDING_CALL_KEY))
			pendingCall = new FacebookDialog.PendingCall(savedInstanceState.getInt(PENDING_CALL_KEY));
	}

	public void onResume()
	{
		if (Session.active != null)
			Session.active.addCallback(callback);
	}

	public void onPause()
	{
		if (Session.active != null)
			Session.active.removeCallback(callback);
	}

	// Nothing is held for stop or destroy.
	public void onStop()
	{
	}

	public void onDestroy()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
		if (pendingCall != null)
			outState.putInt(PENDING_CALL_KEY, pendingCall.getRequestCode());
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall)
	{
		this.pendingCall = pendingCall;
	}

	// The result of the tracked share dialog reaches the dialog callback; other results are not Facebook's.
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback)
	{
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode)
			return;
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (extras.containsKey("error"))
			dialogCallback.onError(call, new FacebookException(extras.getString("error")), extras);
		else
			dialogCallback.onComplete(call, extras);
	}
}
