/* Stand-in for Flurry analytics (not rebuilt): each call is logged with its values under the tag "Flurry". */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	private static void log(String call) {
		Log.i("Flurry", call);
	}

	public static void setLogEnabled(boolean enabled) {
		log("setLogEnabled(" + enabled + ")");
	}

	public static void init(Context context, String apiKey) {
		log("init(" + apiKey + ")");
	}

	public static void onStartSession(Context context, String apiKey) {
		log("onStartSession(" + apiKey + ")");
	}

	public static void onEndSession(Context context) {
		log("onEndSession()");
	}

	public static void logEvent(String eventId) {
		log("logEvent(" + eventId + ")");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		log("logEvent(" + eventId + ", " + parameters + ")");
	}
}
