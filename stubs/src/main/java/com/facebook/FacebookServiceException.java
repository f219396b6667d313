// Stand-in for the Facebook Android SDK's FacebookServiceException: an error answered by the graph server (see README).
package com.facebook;

public class FacebookServiceException extends FacebookException
{
	private final FacebookRequestError requestError;

	public FacebookServiceException(FacebookRequestError requestError)
	{
		super(requestError.getErrorMessage());
		this.requestError = requestError;
	}

	public FacebookRequestError getRequestError()
	{
		return requestError;
	}
}
