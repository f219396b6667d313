// Stand-in for the Facebook Android SDK's GraphObject: a graph answer or object kept as JSON (see README).
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface GraphObject
{
	JSONObject getInnerJSONObject();

	void setProperty(String name, Object value);

	final class Factory
	{
		public static <T extends GraphObject> T create(Class<T> type)
		{
			return create(new JSONObject(), type);
		}

		public static <T extends GraphObject> T create(JSONObject json, Class<T> type)
		{
			return type.cast(new Json(json));
		}

		private static final class Json implements GraphUser, OpenGraphAction
		{
			private final JSONObject json;

			Json(JSONObject json)
			{
				this.json = json;
			}

			public JSONObject getInnerJSONObject()
			{
				return json;
			}

			public void setProperty(String name, Object value)
			{
				try
				{
					json.put(name, value);
				}
				catch (JSONException e)
				{
					throw new IllegalArgumentException(e);
				}
			}

			public String getId()
			{
				return json.optString("id");
			}

			public String getName()
			{
				return json.optString("name");
			}

			public void setExplicitlyShared(boolean explicitlyShared)
			{
				setProperty("fb:explicitly_shared", explicitlyShared);
			}
		}
	}
}
