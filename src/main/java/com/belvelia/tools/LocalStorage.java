/*
 * Keeps small values in a private SharedPreferences file named LocalStorage, opened through the
 * game activity's context on every call. Keys that were never set read as false or 0, and commit()
 * writes each value before the call returns.
 */
package com.belvelia.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridavik.restaurantdreams.Restaurants;

/**
 * Small values kept across launches in the app's SharedPreferences.
 */
public class LocalStorage {
	private static SharedPreferences preferences() {
		return Restaurants.getContext().getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key) {
		return preferences().getBoolean(key, false);
	}

	public static int getInteger(String key) {
		return preferences().getInt(key, 0);
	}

	public static void setInteger(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}
}
