// Stand-in for the Facebook Android SDK's WebDialog: feed and requests dialogs that complete as the user confirming (see README).
// Confirming posts to the in-memory graph server; the listener is called on the main looper.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	private static boolean userCancels = false;

	// Whether the user closes the feed / requests dialogs instead of confirming.
	public static void setUserCancels(boolean cancels)
	{
		userCancels = cancels;
	}

	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class BuilderBase
	{
		private final Context context;
		private final Session session;
		private final String graphPath;
		private final Bundle parameters;
		private final String resultKey;
		private OnCompleteListener listener = null;

		BuilderBase(Context context, Session session, String graphPath, Bundle parameters, String resultKey)
		{
			this.context = context;
			this.session = session;
			this.graphPath = graphPath;
			this.parameters = parameters;
			this.resultKey = resultKey;
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(this);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase
	{
		public FeedDialogBuilder(Context context, Session session, Bundle parameters)
		{
			super(context, session, wall(parameters.getString("to")) + "/feed", parameters, "post_id");
		}

		private static String wall(String to)
		{
			return to == null || to.isEmpty() ? "me" : to;
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase
	{
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			super(context, session, "me/apprequests", parameters, "request");
		}
	}

	private final BuilderBase builder;

	private WebDialog(BuilderBase builder)
	{
		super(builder.context);
		this.builder = builder;
	}

	@Override
	public void show()
	{
		super.show();
		if (userCancels)
		{
			new Handler(Looper.getMainLooper()).post(() -> complete(null, new FacebookOperationCanceledException("User canceled the dialog.")));
			return;
		}
		new Request(builder.session, builder.graphPath, builder.parameters, HttpMethod.POST, response ->
		{
			if (response.getError() != null)
			{
				complete(null, new FacebookServiceException(response.getError()));
				return;
			}
			Bundle values = new Bundle();
			values.putString(builder.resultKey, response.getGraphObject().getInnerJSONObject().optString("id"));
			complete(values, null);
		}).executeAsync();
	}

	private void complete(Bundle values, FacebookException error)
	{
		dismiss();
		if (builder.listener != null)
			builder.listener.onComplete(values, error);
	}
}
