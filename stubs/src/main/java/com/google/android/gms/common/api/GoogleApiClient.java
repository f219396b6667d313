// Stand-in for Google Play services' GoogleApiClient: connects for the account set with setAccount, else fails asking for sign-in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context)
		{
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			client.failedListener = listener;
			return this;
		}

		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return client;
		}
	}

	private static final int SIGN_IN_REQUIRED = 4;
	private static String accountId;
	private static String accountName;
	private static Bundle nextHint;
	private static boolean resolvable = true;

	// The signed-in player (set by the start or a test); null means no account, so connecting asks for sign-in.
	public static void setAccount(String playerId, String displayName)
	{
		accountId = playerId;
		accountName = displayName;
	}

	public static String getAccountId()
	{
		return accountId;
	}

	public static String getAccountName()
	{
		return accountName;
	}

	// Whether a failed connection offers the sign-in screen as its resolution (default yes); no gives a failure without one.
	public static void setResolvable(boolean offers)
	{
		resolvable = offers;
	}

	// The hint handed to the next onConnected (e.g. "turn_based_match" -> a TurnBasedMatchEntity); used once.
	public static void setConnectionHint(Bundle hint)
	{
		nextHint = hint;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connected;
	private boolean connecting;
	private int attempt;

	public void connect()
	{
		if (connected || connecting)
		{
			return;
		}
		connecting = true;
		final int thisAttempt = ++attempt;
		handler.post(() ->
		{
			if (thisAttempt != attempt || !connecting)
			{
				return;
			}
			connecting = false;
			if (accountId != null)
			{
				connected = true;
				Bundle hint = nextHint;
				nextHint = null;
				if (callbacks != null)
				{
					callbacks.onConnected(hint);
				}
			}
			else if (failedListener != null)
			{
				failedListener.onConnectionFailed(new ConnectionResult(SIGN_IN_REQUIRED, resolvable ? new Intent("com.google.android.gms.SIGN_IN") : null));
			}
		});
	}

	public void reconnect()
	{
		disconnect();
		connect();
	}

	public void disconnect()
	{
		connected = false;
		connecting = false;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isConnecting()
	{
		return connecting;
	}
}
