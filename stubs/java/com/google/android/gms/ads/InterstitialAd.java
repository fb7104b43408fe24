/* Stand-in for Google Mobile Ads (not rebuilt): an interstitial shown as a blank dialog. */
package com.google.android.gms.ads;

import android.content.Context;

import stubs.AdStandIn;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * The request is ignored and the result depends only on network connectivity, unlike the real
	 * SDK.
	 */
	public void loadAd(AdRequest request) {
		AdStandIn.load(context, () -> {
			loaded = true;
			listener.onAdLoaded();
		}, () -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR));
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdOpened();
			AdStandIn.showBlank(context, adUnitId, () -> listener.onAdClosed());
		}
	}
}
