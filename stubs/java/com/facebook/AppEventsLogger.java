/* Stand-in for the Facebook SDK 3 (not rebuilt): app activation is logged under the tag "Facebook". */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.i("Facebook", "activateApp(" + context.getPackageName() + ")");
	}
}
