/* Stand-in for Facebook Audience Network (not rebuilt): an interstitial shown as a blank dialog. */
package com.facebook.ads;

import android.content.Context;

import stubs.AdStandIn;

/**
 * Loads whenever a network is connected and shows a blank titled dialog, where Audience Network
 * fetches and displays a real ad.
 */
public class InterstitialAd implements Ad {
	private final Context context;
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		AdStandIn.load(context, () -> {
			loaded = true;
			listener.onAdLoaded(this);
		}, () -> listener.onError(this, AdError.NETWORK_ERROR));
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded)
			return false;
		loaded = false;
		listener.onInterstitialDisplayed(this);
		AdStandIn.showBlank(context, placementId, () -> listener.onInterstitialDismissed(this));
		return true;
	}
}
