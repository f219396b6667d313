// Stand-in for the Facebook Android SDK's RequestAsyncTask: runs a Request as Request.executeAsync does (see README).
package com.facebook;

public class RequestAsyncTask
{
	private final Request request;

	public RequestAsyncTask(Request request)
	{
		this.request = request;
	}

	public void execute()
	{
		request.executeAsync();
	}
}
