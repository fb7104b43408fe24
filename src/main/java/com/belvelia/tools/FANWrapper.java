package com.belvelia.tools;

import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pridavik.restaurantdreams.Restaurants;

import org.cocos2dx.cpp.AppActivity;

public class FANWrapper {
	/**
	 * One listener serves the single interstitial; dismissal is passed to native code on the GL
	 * thread rather than run on the callback thread.
	 */
	private static final InterstitialAdListener listener = new InterstitialAdListener() {
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			// Called when the interstitial for the app network or ad network is
			// displayed on the screen
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			// Called when the interstitial for the app network or ad network is
			// dismissed
			// from the screen
			Restaurants.getInstance().runOnGLThread(new Runnable() {		
				@Override
				public void run() {
					onInterstitialClosed();		
				}
			});
		}

		@Override
		public void onError(Ad ad, AdError error) {
			// Called when the ad network is unable to fetch an ad
			Toast.makeText(Restaurants.getContext(), "Ads didn't load.",
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onAdLoaded(Ad ad) {
		}

		@Override
		public void onAdClicked(Ad ad) {

		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}
	};

	/**
	 * Created on the first load and reused for every later load; stays null until
	 * loadInterstitial's UI-thread task has run.
	 */
	private static InterstitialAd interstitialAd = null;

	public static boolean isInterstitialReady()	{
		return interstitialAd != null && interstitialAd.isAdLoaded();
	}

	public static void showInterstitial() {
		// Readiness is checked on the calling thread, while show() itself runs on the UI thread.
		if (isInterstitialReady())
		{
			AppActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd.show();
				}
			});
		}
	}

	public static void loadInterstitial(final String unitID) {
		Restaurants.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The unit ID is used only when the ad is first created; later calls reload the
				// existing ad even if a different ID is passed.
				if (interstitialAd == null) {
					interstitialAd = new InterstitialAd(
							Restaurants.getContext(), unitID);
					interstitialAd.setAdListener(listener);
				}
				interstitialAd.loadAd();
			}
		});
	}

	private static native void onInterstitialClosed();

}
