/*
 * Wraps a single static FirebaseAnalytics instance so callers can record analytics events through
 * plain static calls. InitFirebase must run first to get the instance. EnableFirebase then turns
 * collection on and sets the flag that every logging method checks. Until EnableFirebase has run,
 * each LogFirebase method does nothing, so earlier events are dropped rather than queued. The
 * overloads differ only in how many string key-value pairs they put into the event's Bundle, while
 * the level, content and spending helpers use Firebase's predefined event and parameter names.
 */
package com.belvelia.tools;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;

public class FirebaseWrapper {
	/**
	 * Set only by EnableFirebase; every logging method checks it before touching
	 * mFirebaseAnalytics.
	 */
	private static boolean firebaseinitialized = false;
	private static FirebaseAnalytics mFirebaseAnalytics ;

    public static void InitFirebase(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity.getContext());
    }

	/**
	 * Must follow InitFirebase, because before that mFirebaseAnalytics is still null and this line
	 * throws NullPointerException.
	 */
	public static void EnableFirebase() {
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		firebaseinitialized = true;
	}
	
	public static void LogFirebaseEvent(String type) {
		if (firebaseinitialized){
           mFirebaseAnalytics.logEvent(type, null);
		}
	}
	
	public static void LogFirebaseEvent(String type, String key, String value) {
		if (firebaseinitialized){
		    Bundle params = new Bundle();
			params.putString(key,value);
            mFirebaseAnalytics.logEvent(type, params);
		}
	}

	public static void LogFirebaseEvent(String type, String key1, String value1, String key2, String value2) {
		if (firebaseinitialized){
		    Bundle params = new Bundle();
			params.putString(key1,value1);
			// If key2 equals key1, putString overwrites the entry, so only value2 is kept under
			// that key; the same holds for three keys.
			params.putString(key2,value2);
            mFirebaseAnalytics.logEvent(type, params);
		}
	}

	public static void LogFirebaseEvent(String type, String key1, String value1, String key2, String value2, String key3, String value3) {
		if (firebaseinitialized){
			Bundle params = new Bundle();
			params.putString(key1,value1);
			params.putString(key2,value2);
			params.putString(key3,value3);
            mFirebaseAnalytics.logEvent(type, params);
		}
	}

	public static void LogFirebaseLevelUp(int level) {
		if (firebaseinitialized){
            Bundle params = new Bundle();
            // The int level is widened to long for the predefined LEVEL parameter.
            params.putLong(FirebaseAnalytics.Param.LEVEL, level);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP,params);
		}
	}

	public static void LogFirebaseContentSelect(String contentType, String item) {
		if (firebaseinitialized){
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
            // The same item string is used as both the item name and the item ID.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, item);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);
		}
	}

	public static void LogFirebaseSpendCurrency(String itemName, String virtualCurrencyName, int value) {
		if (firebaseinitialized){
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrencyName);
            // The int amount is stored as a float, so 250 becomes 250.0.
            params.putFloat(FirebaseAnalytics.Param.VALUE, value);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY,params);
		}
	}
}
