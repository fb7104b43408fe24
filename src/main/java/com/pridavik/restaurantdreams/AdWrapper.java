/*
 * Static entry points through which the game shows AdMob banners and interstitials, shows
 * Chartboost placements and logs Flurry or Firebase events. Ad objects are built, shown and
 * removed inside runOnUiThread, while callers read the state flags directly. Each interstitial
 * request creates a fresh ad whose listener requests again when loading fails and when the ad is
 * closed, so after the first RequestAdMobInterstitial a new ad keeps loading. ShowBanner creates
 * one banner view, attaches it to the content layout on its first load, and HideBanner removes it.
 */
package com.pridavik.restaurantdreams;

import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.belvelia.tools.FirebaseWrapper;
import com.belvelia.tools.LocalStorage;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdWrapper {
	private static AdView adView = null;
	/**
	 * Pixel height of the loaded banner; 0 until the first load and again after HideBanner.
	 */
	private static int bannerHeight = 0;
	/**
	 * Set in onAdLoaded and cleared at the start of each request, so it marks an interstitial that
	 * has finished loading.
	 */
	private static boolean admobReady = false;
	/**
	 * True from banner creation until the first load attaches the view; later loads only refresh
	 * bannerHeight.
	 */
	private static boolean showBanner = false;
	private static InterstitialAd mInterstitialAd;
	/**
	 * Set before the show is posted and again in onAdOpened, cleared in onAdClosed.
	 */
	private static boolean interstitialOpened = false;
	/**
	 * Picks the house ad unit over the regular one; it is stored so the listener's follow-up
	 * requests keep the same choice.
	 */
	private static boolean showSmartAds = false;
	private static boolean flurryinitialized = false;

	public static void ShowChartboost(final String location){
		Restaurants.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.showInterstitial(location);
			}
		});
	}
	public static boolean InterstitialIsOpened(){
		return interstitialOpened;
	}
	/**
	 * Returns whether an ad was ready, not whether it was shown; the show itself runs later on the
	 * UI thread.
	 */
	public static boolean ShowAdMobInterstitial(){
		if(admobReady && mInterstitialAd != null){
			interstitialOpened = true;
			Restaurants.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mInterstitialAd.show();
				}
			});
		}
		return admobReady;
	}

	public static void RequestAdMobInterstitial(final boolean showSmarts){
		// Cleared before the platform check, so on a platform other than google
		// ShowAdMobInterstitial keeps returning false.
		admobReady = false;
		showSmartAds = showSmarts;
		if(!"google".equalsIgnoreCase(Platform.getPlatformCode())) {
			return;
		}
		Restaurants.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String ad_id =  showSmartAds ?
						Restaurants.getInstance().getResources().getString(R.string.admob_house_id) :
						Restaurants.getInstance().getResources().getString(R.string.ADMOB_INTERSTITIAL_ID);
				// The ID none turns interstitials off, and the request stops with admobReady still
				// false.
				if(ad_id.equalsIgnoreCase("none"))
					return;
				mInterstitialAd = new InterstitialAd(Restaurants.getInstance());
				mInterstitialAd.setAdUnitId(ad_id);
				mInterstitialAd.setAdListener(new AdListener() {
					public void onAdFailedToLoad(int errorCode){
						super.onAdFailedToLoad(errorCode);
						mInterstitialAd = null;
						// Requests again right away with the same unit choice, and does so on
						// every failure.
						RequestAdMobInterstitial(showSmartAds);
					}
					public void onAdLoaded() {
						super.onAdLoaded();
						admobReady = true;
					}
					public void onAdClosed(){
						interstitialOpened = false;
						// Closing the ad starts loading the next one.
						RequestAdMobInterstitial(showSmartAds);
					}
					public void onAdOpened(){
						interstitialOpened = true;
					}
				});
				// Every interstitial and banner request is tagged for child-directed treatment.
				AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
				mInterstitialAd.loadAd(adRequest);
			}
		});
	}

	/**
	 * Compares the full default locale string, language plus country, so pt_BR gives true while
	 * pt_PT or plain pt gives false.
	 */
	private static boolean isAdsEnabledForLanguage()
	{
		String locale = Locale.getDefault().toString();
		switch (locale)
		{
			case "hi_IN":
			case "pt_BR":
			case "in_ID":
			case "th_TH":
			case "vi_VN":
			case "en_IN":
			case "en_PH":
			case "tl_PH":
			case "ms_MY":
			case "ru_RU":
				return true;
			default:
				return false;
		}
	}

	public static void ShowBanner() {
		// Does nothing when a banner view already exists or the RemoveAds flag is stored.
		if(adView == null && !LocalStorage.getBoolean("RemoveAds")) {
			Restaurants.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					adView = new AdView(Restaurants.getInstance());
					adView.setAdUnitId(Resources.getString("admob_publisher_id", Restaurants.getInstance()));
					adView.setAdSize(AdSize.SMART_BANNER);
					showBanner = true;
					adView.setAdListener(new AdListener() {
						public void onAdLoaded() {
							// Only the first load adds the view, because adding a view that is
							// already attached throws.
							if(showBanner) {
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								params.addRule(RelativeLayout.CENTER_HORIZONTAL);
								Restaurants.getInstance().getContentLayout().addView(adView, params);
								showBanner = false;
							}
							// SMART_BANNER height depends on the screen, so it is read in pixels
							// from the loaded ad size.
							bannerHeight = adView.getAdSize().getHeightInPixels(Restaurants.getInstance());
						}
					});
					AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
					adView.loadAd(adRequest);
				}
			});
		}
	}

	public static void HideBanner() {
		if(adView != null) {
			Restaurants.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The view is detached before destroy, and setting adView to null lets
					// ShowBanner build a new one.
					Restaurants.getInstance().getContentLayout().removeView(adView);
					adView.destroy();
					adView = null;
					bannerHeight=0;
				}
			});
		}
	}

	public static int GetBannerHeight(){
		return bannerHeight;
	}

	public static boolean BannerIsOpened(){
		return adView != null;
	}

	public static void ShowMoreApps() {
		Chartboost.showMoreApps("Main Menu");
	}

	public static void InitFlurry() {
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(Restaurants.getInstance().getApplicationContext(), Resources.getString("flurry_key", Restaurants.getInstance()));
		flurryinitialized = true;
		// Starts a session right after init, since onStart only acts once flurryinitialized is
		// true.
		onStart();
	}

	public static void InitFirebase() {
		FirebaseWrapper.InitFirebase();
	}

	public static void LogEvent(String type) {
		FlurryAgent.logEvent(type);
	}
	public static void LogEvent(String type, String key, String value) {
		Map<String,String> event = new HashMap<String,String>();
		event.put(key,value);
		FlurryAgent.logEvent(type, event);
	}
	public static void LogEvent(String type, String key1, String value1, String key2, String value2) {
		Map<String,String> event = new HashMap<String,String>();
		event.put(key1,value1);
		event.put(key2,value2);
		FlurryAgent.logEvent(type, event);
	}

	public static void LogFirebaseEvent(String type, String key1, String value1){
		FirebaseWrapper.LogFirebaseEvent(type, key1, value1);
	}

	/**
	 * Both lifecycle hooks do nothing until InitFlurry has run.
	 */
	public static void onStart(){
		if(flurryinitialized)
			FlurryAgent.onStartSession(Restaurants.getInstance().getApplicationContext(), Resources.getString("flurry_key", Restaurants.getInstance()));
	}
	public static void onStop(){
		if(flurryinitialized)
			FlurryAgent.onEndSession(Restaurants.getInstance().getApplicationContext());
	}
}
