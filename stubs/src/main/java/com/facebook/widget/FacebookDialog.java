// Stand-in for the Facebook Android SDK's FacebookDialog: the Facebook app's share dialogs (see README).
// Present only when the Facebook app (com.facebook.katana) is installed. Presenting completes as the user confirming:
// the post goes to the in-memory graph server and the result comes back through the activity's onActivityResult.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.OpenGraphAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FacebookDialog
{
	private static final String GESTURE = "completionGesture";
	private static final String POST_ID = "postId";
	private static final String DID_COMPLETE = "didComplete";

	private static boolean userCancels = false;
	private static boolean gestureKnown = true;

	// Whether the user cancels in the share dialogs instead of posting.
	public static void setUserCancels(boolean cancels)
	{
		userCancels = cancels;
	}

	// Whether the Facebook app tells the completion gesture and post id (default yes); it doesn't for a user who hasn't authorised the app.
	public static void setGestureKnown(boolean known)
	{
		gestureKnown = known;
	}

	public enum ShareDialogFeature
	{
		SHARE_DIALOG
	}

	public enum OpenGraphActionDialogFeature
	{
		OG_ACTION_DIALOG
	}

	public interface Callback
	{
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall
	{
		private final int requestCode;

		public PendingCall(int requestCode)
		{
			this.requestCode = requestCode;
		}

		public int getRequestCode()
		{
			return requestCode;
		}
	}

	public static class ShareDialogBuilder
	{
		private final Activity activity;
		private final Bundle parameters = new Bundle();
		private int requestCode = 0;

		public ShareDialogBuilder(Activity activity)
		{
			this.activity = activity;
		}

		public ShareDialogBuilder setName(String name)
		{
			parameters.putString("name", name);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption)
		{
			parameters.putString("caption", caption);
			return this;
		}

		public ShareDialogBuilder setDescription(String description)
		{
			parameters.putString("description", description);
			return this;
		}

		public ShareDialogBuilder setLink(String link)
		{
			parameters.putString("link", link);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture)
		{
			parameters.putString("picture", picture);
			return this;
		}

		public ShareDialogBuilder setRequestCode(int requestCode)
		{
			this.requestCode = requestCode;
			return this;
		}

		public FacebookDialog build()
		{
			return new FacebookDialog(activity, "me/feed", parameters, requestCode);
		}
	}

	public static class OpenGraphActionDialogBuilder
	{
		private final Activity activity;
		private final String actionType;
		private int requestCode = 0;

		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String actionType, String previewPropertyName)
		{
			this.activity = activity;
			this.actionType = actionType;
		}

		public OpenGraphActionDialogBuilder setRequestCode(int requestCode)
		{
			this.requestCode = requestCode;
			return this;
		}

		public FacebookDialog build()
		{
			return new FacebookDialog(activity, "me/" + actionType, null, requestCode);
		}
	}

	private final Activity activity;
	private final String graphPath;
	private final Bundle parameters;
	private final int requestCode;

	private FacebookDialog(Activity activity, String graphPath, Bundle parameters, int requestCode)
	{
		this.activity = activity;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.requestCode = requestCode;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
	{
		return hasFacebookApp(context);
	}

	public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features)
	{
		return hasFacebookApp(context);
	}

	private static boolean hasFacebookApp(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static String getNativeDialogCompletionGesture(Bundle result)
	{
		return result.getString(GESTURE);
	}

	public static String getNativeDialogPostId(Bundle result)
	{
		return result.getString(POST_ID);
	}

	public static boolean getNativeDialogDidComplete(Bundle result)
	{
		return result.getBoolean(DID_COMPLETE);
	}

	public PendingCall present()
	{
		final Bundle result = new Bundle();
		result.putBoolean(DID_COMPLETE, true);
		if (userCancels)
		{
			result.putString(GESTURE, "cancel");
			new Handler(Looper.getMainLooper()).post(() -> returnResult(result));
		}
		else
		{
			new Request(Session.getActiveSession(), graphPath, parameters, HttpMethod.POST, response ->
			{
				if (response.getError() != null)
				{
					result.putString("error", response.getError().getErrorMessage());
				}
				else if (gestureKnown)
				{
					result.putString(GESTURE, "post");
					result.putString(POST_ID, response.getGraphObject().getInnerJSONObject().optString("id"));
				}
				returnResult(result);
			}).executeAsync();
		}
		return new PendingCall(requestCode);
	}

	// The Facebook app's answer reaches the activity as an activity result.
	private void returnResult(Bundle result)
	{
		try
		{
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, new Intent().putExtras(result));
		}
		catch (InvocationTargetException e)
		{
			throw new RuntimeException(e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
