// Stand-in for the Facebook Android SDK's OpenGraphAction: a story posted as me/<type> (see README).
package com.facebook.model;

public interface OpenGraphAction extends GraphObject
{
	void setExplicitlyShared(boolean explicitlyShared);

	final class Factory
	{
		public static OpenGraphAction createForPost(String type)
		{
			OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
			action.setProperty("type", type);
			return action;
		}
	}
}
