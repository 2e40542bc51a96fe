package com.dallalin.bookreader.ad.adactivities.applovin;

/**
 * Callbacks for ad display events.
 */
public interface AdEventListener {

	/**
	 * Called when an ad is about to be shown.
	 */
	void onAdShown();

	/**
	 * Called when an ad is about to be closed.
	 */
	void onAdClosed();
}
