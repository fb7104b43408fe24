/*
 * Robolectric tests of the ad layer, driven through AdWrapper and FANWrapper: the banner, the
 * AdMob interstitial, Chartboost locations, the Audience Network interstitial, and the listener
 * classes that pass ad events to the game. Each test launches the game through GameHost and calls
 * a wrapper. It then runs the main looper with GameHost.idle so that posted work happens, and
 * reads either the latest dialog or the log lines tagged "game".
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.belvelia.tools.FANWrapper;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.Cocos2dxInterstitialAdListener;
import org.cocos2dx.cpp.Cocos2dxRewardedVideoAdListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private Restaurants game;

	@Before
	public void launch() throws Exception {
		game = GameHost.launch();
	}

	/**
	 * Ads appear as dialogs here, and the latest dialog's title is what the tests compare with an
	 * ad unit id or a location.
	 */
	private static String latestAdTitle() {
		return String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void bannerShowsAtTheTopUntilHidden() {
		AdWrapper.ShowBanner();
		GameHost.idle();
		AdView banner = (AdView) game.getContentLayout().getChildAt(0);
		assertTrue(AdWrapper.BannerIsOpened());
		// The height is 50 density-independent pixels turned into pixels and rounded, so at
		// density 1.5 it is Math.round(75.0) = 75.
		assertEquals(Math.round(50 * game.getResources().getDisplayMetrics().density), AdWrapper.GetBannerHeight());

		AdWrapper.HideBanner();
		// Hiding the banner detaches it from the layout and drops the height back to 0.
		assertNull(banner.getParent());
		assertFalse(AdWrapper.BannerIsOpened());
		assertEquals(0, AdWrapper.GetBannerHeight());
	}

	@Test
	public void removeAdsShowsNoBanner() {
		// Writes the RemoveAds flag straight into the LocalStorage preference file, where mode 0
		// is MODE_PRIVATE. ShowBanner must read that flag and add nothing to the layout.
		game.getSharedPreferences("LocalStorage", 0).edit().putBoolean("RemoveAds", true).commit();
		AdWrapper.ShowBanner();
		GameHost.idle();
		assertFalse(AdWrapper.BannerIsOpened());
		assertEquals(0, game.getContentLayout().getChildCount());
	}

	@Test
	public void interstitialLoadsShowsAndReloadsAfterClosing() {
		AdWrapper.RequestAdMobInterstitial(false);
		// Before the looper runs, the requested ad has not loaded, so showing it returns false.
		// After idle() it has loaded and shows.
		assertFalse(AdWrapper.ShowAdMobInterstitial());
		GameHost.idle();
		assertTrue(AdWrapper.ShowAdMobInterstitial());
		assertTrue(AdWrapper.InterstitialIsOpened());
		GameHost.idle();
		assertEquals(game.getString(R.string.ADMOB_INTERSTITIAL_ID), latestAdTitle());

		// Closing the ad must trigger a new request: after the dismiss and an idle, a second show
		// succeeds without another explicit request.
		ShadowDialog.getLatestDialog().dismiss();
		GameHost.idle();
		assertFalse(AdWrapper.InterstitialIsOpened());
		assertTrue(AdWrapper.ShowAdMobInterstitial());
		GameHost.idle();
		assertEquals(game.getString(R.string.ADMOB_INTERSTITIAL_ID), latestAdTitle());

		// A request with true loads the ad unit named by admob_house_id instead of the regular
		// interstitial unit.
		AdWrapper.RequestAdMobInterstitial(true);
		GameHost.idle();
		AdWrapper.ShowAdMobInterstitial();
		GameHost.idle();
		assertEquals(game.getString(R.string.admob_house_id), latestAdTitle());
	}

	@Test
	public void chartboostShowsTheAdForItsLocation() {
		AdWrapper.ShowChartboost("Level Up");
		GameHost.idle();
		assertEquals("Level Up", latestAdTitle());
		// ShowMoreApps uses the fixed location "Main Menu".
		AdWrapper.ShowMoreApps();
		GameHost.idle();
		assertEquals("Main Menu", latestAdTitle());
	}

	@Test
	public void audienceNetworkInterstitialReachesTheGameWhenClosed() throws Exception {
		FANWrapper.loadInterstitial("placement");
		GameHost.idle();
		assertTrue(FANWrapper.isInterstitialReady());
		FANWrapper.showInterstitial();
		GameHost.idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		GameHost.awaitGame("onInterstitialClosed()");

		// With no active network the load fails: nothing is ready, and a toast says so.
		GameHost.offline();
		FANWrapper.loadInterstitial("placement");
		GameHost.idle();
		assertFalse(FANWrapper.isInterstitialReady());
		assertEquals("Ads didn't load.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyListenerCallbackReachesTheGameWithItsId() {
		// Each listener carries an id, and every native call it makes must carry that same id.
		Cocos2dxInterstitialAdListener interstitial = new Cocos2dxInterstitialAdListener(7);
		interstitial.onAdLoaded(null);
		interstitial.onAdClicked(null);
		interstitial.onInterstitialDisplayed(null);
		interstitial.onInterstitialDismissed(null);
		interstitial.onLoggingImpression(null);
		interstitial.onError(null, new AdError("No fill"));
		Cocos2dxRewardedVideoAdListener video = new Cocos2dxRewardedVideoAdListener(8);
		video.onAdLoaded(null);
		video.onAdClicked(null);
		video.onRewardedVideoCompleted();
		video.onRewardedVideoClosed();
		video.onLoggingImpression(null);
		video.onRewardServerSuccess();
		video.onRewardServerFailed();
		video.onError(null, new AdError("Timeout"));
		// Nothing reaches the game synchronously; the calls are posted and only arrive, in the
		// order made, once the main looper runs.
		assertTrue(GameHost.logs("game").isEmpty());

		GameHost.idle();
		// Each callback maps to exactly one native call. The native names are not always the
		// callback names, for example onRewardServerFailed becomes nativeOnServerRewardFailure.
		assertEquals(Arrays.asList("nativeOnAdLoaded(7)", "nativeOnAdClicked(7)", "nativeOnInterstitialDisplayed(7)",
				"nativeOnInterstitialDismissed(7)", "nativeOnLoggingImpression(7)", "nativeOnError(7, No fill)",
				"nativeOnAdLoaded(8)", "nativeOnAdClicked(8)", "nativeOnRewardedVideoCompleted(8)",
				"nativeoOnRewardedVideoClosed(8)", "nativeOnLoggingImpression(8)", "nativeOnRewardServerSuccess(8)",
				"nativeOnServerRewardFailure(8)", "nativeOnError(8, Timeout)"), GameHost.logs("game"));
	}
}
