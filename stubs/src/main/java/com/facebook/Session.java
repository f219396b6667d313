// Stand-in for the Facebook Android SDK's Session: a plain in-memory sign-in service (see README).
// Log in succeeds for the account set with setAccount; status callbacks are posted to the main looper.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session
{
	// The account signed in to Facebook on this device (null: none, log in fails).
	private static String accountId = null;
	private static String accountName = null;
	// Permissions the user declines when asked, and whether the user cancels the log in / permission dialog.
	private static List<String> userDeclines = new ArrayList<String>();
	private static boolean userCancels = false;

	static Session active = null;

	public static void setAccount(String userId, String name)
	{
		accountId = userId;
		accountName = name;
	}

	public static void setUserDeclines(String... permissions)
	{
		userDeclines = Arrays.asList(permissions);
	}

	public static void setUserCancels(boolean cancels)
	{
		userCancels = cancels;
	}

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest
	{
		StatusCallback callback = null;
		List<String> permissions = Collections.emptyList();

		public OpenRequest(Activity activity)
		{
		}

		public OpenRequest setCallback(StatusCallback callback)
		{
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions)
		{
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setRequestCode(int requestCode)
		{
			return this;
		}
	}

	public static class NewPermissionsRequest
	{
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode)
		{
			return this;
		}
	}

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private final List<String> declined = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String token = null;
	String userId = null;
	String userName = null;

	Session()
	{
	}

	public static Session getActiveSession()
	{
		return active;
	}

	public static void setActiveSession(Session session)
	{
		active = session;
	}

	public static void openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback)
	{
		active = new Session();
		active.openForRead(new OpenRequest(activity).setCallback(callback).setPermissions(permissions));
	}

	public void openForRead(OpenRequest request)
	{
		addCallback(request.callback);
		if (userCancels)
		{
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("User canceled log in."));
		}
		else if (accountId == null)
		{
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookAuthorizationException("Log in attempt failed: no account signed in."));
		}
		else
		{
			userId = accountId;
			userName = accountName;
			grant(request.permissions);
			change(SessionState.OPENED, null);
		}
	}

	public void requestNewReadPermissions(NewPermissionsRequest request)
	{
		requestNewPermissions(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		requestNewPermissions(request);
	}

	private void requestNewPermissions(NewPermissionsRequest request)
	{
		if (!isOpened())
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		if (userCancels)
		{
			change(state, new FacebookOperationCanceledException("User canceled permissions request."));
		}
		else
		{
			grant(request.permissions);
			change(SessionState.OPENED_TOKEN_UPDATED, null);
		}
	}

	// The user grants what is asked, except the permissions set to be declined; the token follows the grants.
	private void grant(List<String> asked)
	{
		for (String permission : asked)
		{
			if (permissions.contains(permission))
				continue;
			declined.remove(permission);
			if (userDeclines.contains(permission))
				declined.add(permission);
			else
				permissions.add(permission);
		}
		token = Base64.encodeToString((userId + ":" + permissions).getBytes(), Base64.NO_WRAP);
	}

	public void closeAndClearTokenInformation()
	{
		if (isClosed())
			return;
		permissions.clear();
		declined.clear();
		token = null;
		change(SessionState.CLOSED, null);
	}

	// The granted permissions held here are always those of the server: nothing to fetch.
	public void refreshPermissions()
	{
	}

	void addCallback(StatusCallback callback)
	{
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	void removeCallback(StatusCallback callback)
	{
		callbacks.remove(callback);
	}

	private void change(final SessionState newState, final Exception exception)
	{
		state = newState;
		// Delivered to the callbacks registered then: an activity paused meanwhile (UiLifecycleHelper.onPause) no longer hears it.
		new Handler(Looper.getMainLooper()).post(() ->
		{
			for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
				callback.call(this, newState, exception);
		});
	}

	public SessionState getState()
	{
		return state;
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed()
	{
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken()
	{
		return token;
	}

	public List<String> getPermissions()
	{
		return new ArrayList<String>(permissions);
	}

	public List<String> getDeclinedPermissions()
	{
		return new ArrayList<String>(declined);
	}
}
