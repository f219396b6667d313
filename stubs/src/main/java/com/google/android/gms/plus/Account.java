// Stand-in for Google+ Account API: clearing or revoking forgets the signed-in account, so the next connect asks for sign-in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Account
{
	private static final int SUCCESS = 0;

	public void clearDefaultAccount(GoogleApiClient client)
	{
		GoogleApiClient.setAccount(null, null);
	}

	public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client)
	{
		GoogleApiClient.setAccount(null, null);
		client.disconnect();
		return new PendingResult<Status>(new Status(SUCCESS));
	}
}
