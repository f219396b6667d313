// Stand-in for the AdColony SDK's AdColonyV4VCReward: the reward for a video watched to the end.
package com.jirbo.adcolony;

public class AdColonyV4VCReward
{
	AdColonyV4VCReward()
	{
	}
}
