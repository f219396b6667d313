// Stand-in for the Facebook Android SDK's Response: what the in-memory graph server answered (see README).
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	public enum PagingDirection
	{
		NEXT
	}

	private final GraphObject graphObject;
	private final FacebookRequestError error;
	private final Request nextPage;

	Response(GraphObject graphObject, FacebookRequestError error, Request nextPage)
	{
		this.graphObject = graphObject;
		this.error = error;
		this.nextPage = nextPage;
	}

	public FacebookRequestError getError()
	{
		return error;
	}

	public GraphObject getGraphObject()
	{
		return graphObject;
	}

	// Only NEXT exists; null when this was the last page.
	public Request getRequestForPagedResults(PagingDirection direction)
	{
		return nextPage;
	}

	@Override
	public String toString()
	{
		return "{Response: " + (error != null ? error : graphObject.getInnerJSONObject()) + "}";
	}
}
