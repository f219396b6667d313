// Stand-in for Play Games' TurnBasedMatchBuffer: loaded matches, readable until closed.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;
import java.util.List;

public class TurnBasedMatchBuffer
{
	private final List<TurnBasedMatch> items;

	TurnBasedMatchBuffer(List<TurnBasedMatch> items)
	{
		this.items = new ArrayList<TurnBasedMatch>(items);
	}

	public int getCount()
	{
		return items.size();
	}

	public TurnBasedMatch get(int i)
	{
		return items.get(i);
	}

	public void close()
	{
		items.clear();
	}
}
