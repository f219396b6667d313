// Stand-in for the Facebook Android SDK's FacebookRequestError: the error of a graph request (see README).
package com.facebook;

public class FacebookRequestError
{
	public enum Category
	{
		AUTHENTICATION_RETRY,
		AUTHENTICATION_REOPEN_SESSION,
		OTHER
	}

	private final Category category;
	private final String type;
	private final String message;

	FacebookRequestError(Category category, String type, String message)
	{
		this.category = category;
		this.type = type;
		this.message = message;
	}

	public Category getCategory()
	{
		return category;
	}

	public String getErrorType()
	{
		return type;
	}

	public String getErrorMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return "{FacebookRequestError: " + category + ", " + type + ": " + message + "}";
	}
}
