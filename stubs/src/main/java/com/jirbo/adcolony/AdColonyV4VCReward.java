// Stand-in for the AdColony SDK's AdColonyV4VCReward: the reward for a video watched to the end.
package com.jirbo.adcolony;

public class AdColonyV4VCReward
{
	private final String name;
	private final int amount;

	AdColonyV4VCReward(String name, int amount)
	{
		this.name = name;
		this.amount = amount;
	}

	@Override
	public String toString()
	{
		return "AdColonyV4VCReward " + amount + " " + name;
	}
}
