// Stand-in for the Facebook Android SDK's Request: a plain in-memory graph server (see README).
// Requests are answered from stored data (scores posted, friends set with setFriends); callbacks are posted to the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	private static final int PAGE_SIZE = 25;
	private static List<String[]> friends = new ArrayList<String[]>();
	private static final Map<String, JSONObject> scores = new HashMap<String, JSONObject>();
	private static int lastId = 0;

	// The signed-in user's friends, each { id, name }.
	public static void setFriends(String[]... idAndName)
	{
		friends = Arrays.asList(idAndName);
	}

	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod method;
	private Bundle parameters;
	private Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method)
	{
		this(session, graphPath, parameters, method, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.method = method;
		this.callback = callback;
		setParameters(parameters);
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, response ->
		{
			GraphObject user = response.getGraphObject();
			callback.onCompleted(user == null ? null : GraphObject.Factory.create(user.getInnerJSONObject(), GraphUser.class), response);
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback)
	{
		return new Request(session, "me/friends", null, HttpMethod.GET, response ->
		{
			List<GraphUser> users = null;
			if (response.getGraphObject() != null)
			{
				users = new ArrayList<GraphUser>();
				JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
				for (int i = 0; i < data.length(); i++)
					users.add(GraphObject.Factory.create(data.optJSONObject(i), GraphUser.class));
			}
			callback.onCompleted(users, response);
		});
	}

	public static Request newPostOpenGraphActionRequest(Session session, OpenGraphAction action, Callback callback)
	{
		return new Request(session, "me/" + action.getInnerJSONObject().optString("type"), null, HttpMethod.POST, callback);
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	public void setParameters(Bundle parameters)
	{
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			Response response = answer();
			if (callback != null)
				callback.onCompleted(response);
		});
	}

	private Response answer()
	{
		if (session == null || !session.isOpened())
			return error(FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION, "OAuthException", "An active access token must be used.");
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		String uid = session.userId;
		try
		{
			JSONObject me = new JSONObject().put("id", uid).put("name", session.userName);
			JSONObject out = new JSONObject();
			Request nextPage = null;
			if (method == HttpMethod.POST && path.equals("me/scores"))
			{
				scores.put(uid, new JSONObject().put("user", me).put("score", Integer.parseInt(parameters.getString("score"))));
				out.put("success", true);
			}
			else if (method == HttpMethod.POST)
			{
				// me/feed, <wall>/feed, me/apprequests, me/<open graph action>: a new id
				String wall = path.split("/")[0];
				out.put("id", (path.endsWith("/feed") ? (wall.equals("me") ? uid : wall) + "_" : "") + (++lastId));
			}
			else if (path.equals("me"))
			{
				out = me;
			}
			else if (path.equals("me/picture"))
			{
				out.put("data", new JSONObject().put("url", pictureURL(uid)).put("is_silhouette", false));
			}
			else if (path.equals("me/scores"))
			{
				out.put("data", scores.containsKey(uid) ? new JSONArray().put(scores.get(uid)) : new JSONArray());
			}
			else if (path.endsWith("scores"))
			{
				// <app>/scores: the user's and the friends' scores, highest first
				List<JSONObject> list = new ArrayList<JSONObject>();
				if (scores.containsKey(uid))
					list.add(scores.get(uid));
				for (String[] friend : friends)
					if (scores.containsKey(friend[0]))
						list.add(scores.get(friend[0]));
				list.sort((a, b) -> b.optInt("score") - a.optInt("score"));
				out.put("data", new JSONArray(list));
			}
			else if (path.equals("me/friends"))
			{
				int from = parameters.getInt("offset"), to = Math.min(from + PAGE_SIZE, friends.size());
				String fields = parameters.getString("fields");
				JSONArray data = new JSONArray();
				for (String[] friend : friends.subList(from, to))
				{
					JSONObject user = new JSONObject().put("id", friend[0]).put("name", friend[1]);
					if (fields != null && fields.contains("picture"))
						user.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureURL(friend[0]))));
					data.put(user);
				}
				out.put("data", data);
				if (to < friends.size())
				{
					Bundle next = new Bundle(parameters);
					next.putInt("offset", to);
					nextPage = new Request(session, graphPath, next, method);
				}
			}
			else
			{
				return error(FacebookRequestError.Category.OTHER, "GraphMethodException", "Unknown path: " + graphPath);
			}
			return new Response(GraphObject.Factory.create(out, GraphObject.class), null, nextPage);
		}
		catch (JSONException | RuntimeException e)
		{
			return error(FacebookRequestError.Category.OTHER, "GraphMethodException", e.toString());
		}
	}

	private static String pictureURL(String id)
	{
		return "https://graph.facebook.com/" + id + "/picture";
	}

	private static Response error(FacebookRequestError.Category category, String type, String message)
	{
		return new Response(null, new FacebookRequestError(category, type, message), null);
	}
}
