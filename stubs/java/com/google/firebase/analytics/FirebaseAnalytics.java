/*
 * Stand-in for Firebase Analytics (not rebuilt): while collection is enabled, each event is logged
 * with its parameters under the tag "Firebase".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();
	/**
	 * Collection starts off in this stub, though Firebase Analytics collects by default, so events
	 * log only once enabled.
	 */
	private boolean enabled = false;

	public static class Param {
		public static final String LEVEL = "level";
		public static final String CONTENT_TYPE = "content_type";
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
		public static final String VALUE = "value";
	}

	public static class Event {
		public static final String LEVEL_UP = "level_up";
		public static final String SELECT_CONTENT = "select_content";
		public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
	}

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void logEvent(String name, Bundle params) {
		if (enabled)
			Log.i("Firebase", name + " " + params);
	}
}
