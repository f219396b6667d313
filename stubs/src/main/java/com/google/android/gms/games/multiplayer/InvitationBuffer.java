// Stand-in for Play Games' InvitationBuffer: the loaded invitations, readable until closed.
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class InvitationBuffer
{
	private final List<Invitation> items;

	public InvitationBuffer(List<Invitation> items)
	{
		this.items = new ArrayList<Invitation>(items);
	}

	public int getCount()
	{
		return items.size();
	}

	public Invitation get(int i)
	{
		return items.get(i);
	}

	public void close()
	{
		items.clear();
	}
}
