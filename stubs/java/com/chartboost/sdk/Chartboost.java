/* Stand-in for the Chartboost SDK (not rebuilt): the ad for a location is a blank dialog titled with it. */
package com.chartboost.sdk;

import org.cocos2dx.lib.Cocos2dxActivity;

import stubs.AdStandIn;

public class Chartboost {
	public static void showInterstitial(String location) {
		AdStandIn.showBlank(Cocos2dxActivity.getContext(), location, null);
	}

	public static void showMoreApps(String location) {
		AdStandIn.showBlank(Cocos2dxActivity.getContext(), location, null);
	}
}
