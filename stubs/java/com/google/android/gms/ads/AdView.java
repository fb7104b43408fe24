/* Stand-in for Google Mobile Ads (not rebuilt): a blank banner view. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import stubs.AdStandIn;

public class AdView extends View {
	private AdSize adSize;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The unit id is ignored in this stub; the real AdView keeps it for the ad request.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		AdStandIn.load(getContext(), () -> listener.onAdLoaded(),
				() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR));
	}

	public void destroy() {
		listener = new AdListener() {};
	}
}
