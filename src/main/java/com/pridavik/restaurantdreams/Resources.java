/*
 * Looks up resource IDs by name at runtime in the app's own package, so strings, layouts, XML
 * files and drawables can be reached by name. Each method gets the package's Resources through the
 * PackageManager and calls getIdentifier with a different type. Any failure in that step is
 * swallowed, leaving resources null. getString returns the text or null; the others return the ID
 * or 0, since getIdentifier yields 0 for unknown names.
 */
package com.pridavik.restaurantdreams;

import android.content.Context;

public class Resources {
	public static String getString(String key, Context appContext) {
		String result = null;

		android.content.res.Resources resources = null;
		String packageName = null;

		try {
			packageName = appContext.getApplicationContext().getPackageName();
			resources = appContext.getApplicationContext().getPackageManager().getResourcesForApplication(packageName);
		} catch (Exception e) {
		}

		if (resources != null) {
			int stringId = resources.getIdentifier(key, "string", packageName);
			// 0 means no string with that name exists, so result stays null.
			if (stringId != 0) {
				result = resources.getString(stringId);
			}
		}

		return result;
	}

	public static int getLayout(String key, Context appContext) {
		int result = 0;

		android.content.res.Resources resources = null;
		String packageName = null;

		try {
			packageName = appContext.getApplicationContext().getPackageName();
			resources = appContext.getApplicationContext().getPackageManager().getResourcesForApplication(packageName);
		} catch (Exception e) {
		}

		if (resources != null) {
			// The raw ID is returned as is, 0 when absent, so callers need to check it before use.
			result = resources.getIdentifier(key, "layout", packageName);
		}

		return result;
	}
	
	public static int getXML(String key, Context appContext) {
		int result = 0;

		android.content.res.Resources resources = null;
		String packageName = null;

		try {
			packageName = appContext.getApplicationContext().getPackageName();
			resources = appContext.getApplicationContext().getPackageManager().getResourcesForApplication(packageName);
		} catch (Exception e) {
		}

		if (resources != null) {
			result = resources.getIdentifier(key, "xml", packageName);
		}

		return result;
	}
	
	public static int getDrawable(String key, Context appContext) {
		int result = 0;

		android.content.res.Resources resources = null;
		String packageName = null;

		try {
			packageName = appContext.getApplicationContext().getPackageName();
			resources = appContext.getApplicationContext().getPackageManager().getResourcesForApplication(packageName);
		} catch (Exception e) {
		}

		if (resources != null) {
			result = resources.getIdentifier(key, "drawable", packageName);
		}

		return result;
	}
}
