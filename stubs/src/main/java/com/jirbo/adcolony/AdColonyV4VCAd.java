// Stand-in for the AdColony SDK's AdColonyV4VCAd: a video-for-currency ad of one zone.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd
{
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId)
	{
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener l)
	{
		listener = l;
		return this;
	}

	public boolean isReady()
	{
		return AdColony.ready.contains(zoneId);
	}

	// Plays the zone's video: started, then (watched to the end) the V4VC reward, then attempt finished.
	public void show()
	{
		final boolean play = AdColony.ready.remove(zoneId);
		final boolean watches = AdColony.watchesToEnd;
		AdColony.post(() ->
		{
			if (play)
			{
				shown = true;
				canceled = !watches;
				if (listener != null)
					listener.onAdColonyAdStarted(this);
				if (watches)
					AdColony.reward();
			}
			if (listener != null)
				listener.onAdColonyAdAttemptFinished(this);
			if (play)
				AdColony.fetch(zoneId);
		});
	}
}
