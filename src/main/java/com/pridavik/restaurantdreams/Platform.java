/*
 * Static helpers for device services: opening URLs and the store page, a single shared loading
 * dialog, a temp directory, screen and memory figures, an installed-package check and text
 * filtering. Dialog work is posted to the UI thread through the Restaurants activity. showLoading
 * and hideLoading share loadingView and the one-permit semaphore. filterEmoji depends on
 * containsEmoji and isEmojiCharacter to decide which UTF-16 units to drop.
 */
package com.pridavik.restaurantdreams;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.cocos2dx.cpp.AppActivity;

public class Platform {
	private static ProgressDialog loadingView = null;
	/**
	 * One permit, held while a loading dialog is up so that at most one is shown; only hideLoading
	 * gives it back.
	 */
	private static Semaphore mutex = new Semaphore(1);

	/**
	* Puts the given url to the OS browser.
	* @param url the url to open in browser.
	*/
	public static void openURL(String url) {
		Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		Restaurants.getInstance().startActivity( browserIntent );
	}

	/**
	 * Indicates that we can open specified url or not.
	 * @param url the url to analyze
	 */
	public static boolean canOpenURL(String url) {
		boolean result = false;

		if (url.startsWith("fb://")) {
			try {
				Restaurants.getInstance().getPackageManager().getPackageInfo("com.facebook.katana", 0);
				result = true;
			} catch (Exception e) {}
		}

		return result;
	}

	/**
	 * Opens Google Play store to rate application
	 */
	public static void rate() {
		openURL( "market://details?id=" + Restaurants.getInstance().getPackageName() );
	}

	/**
	 * Returns the current unix time stamp.
	 */
	public static int unixTime() {
		// Whole seconds, truncated from milliseconds: 2500 ms gives 2.
		return (int)(System.currentTimeMillis() / 1000);
	}

	/**
	 * Shows the loading indicator; while one is up, further calls show no second one.
	 */
	public static void showLoading() {
		Restaurants.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// tryAcquire fails while a dialog holds the permit, so repeated calls before
				// hideLoading show nothing new.
				if (mutex.tryAcquire())
					loadingView = ProgressDialog.show(Restaurants.getInstance(), "", "Loading...", true);
			}
		});
	}

	public static void hideLoading() {
		Restaurants.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check keeps a hide without a matching show from releasing an extra
				// permit, which would let two dialogs appear at once.
				if (loadingView != null) {
					loadingView.dismiss();
					loadingView = null;
					mutex.release();
				}
			}
		});
	}

	/**
	 * Returns the temp folder path, or an empty string if it cannot be created.
	 */
	public static String tempFolder() {
		// The directory sits under the app's external files directory; an existing folder is
		// reused without calling mkdirs.
		File path = new File(AppActivity.getInstance().getApplicationContext().getExternalFilesDir(null), "/Restaurants/.temp/");
		if(!path.exists()){
			if(!path.mkdirs()){
				Log.e("Restaurants", "Unable to create temp directory (" + path.getPath() + ").");
				return "";
			}
		}
		return path.getAbsolutePath();
	}

	public static String getVersionString() {
		int versionCode = 112;
		String versionName = "4.4.3";

		// Combines the hard-coded name and code, giving "4.4.3 (112)".
		return versionName + " (" + versionCode + ")";
	}

	public static String getPlatformCode() {
		return "google";
	}

	public static int screenHeight() {
		// Measures the activity's content layout, not the physical display; a view reports 0
		// before it has been laid out.
		return Restaurants.getInstance().getContentLayout().getHeight();
	}

	public static int screenWidth() {
		return Restaurants.getInstance().getContentLayout().getWidth();
	}

	public static boolean isRooted() {
		boolean isRooted = false;

		String path = "su";

		if (!isRooted) {
			String pathArr[] = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
						
			for(String pathcmp : pathArr)
			{
				// Returns true as soon as an su file exists in any listed directory; isRooted
				// itself is never set, so reaching the end returns false.
				if(new File(pathcmp+path).exists()){
					return true;
				}
			}
		}

		return isRooted;
	}
	
	public static int getFreeMemory() {
		long max = Runtime.getRuntime().maxMemory();
		long used = Runtime.getRuntime().totalMemory();
		// Heap limit minus the heap currently allocated, in MiB: a limit of 256 MiB with 100 MiB
		// allocated gives 156.
		long free = (max - used) / 1024 / 1024;
		
		return (int)free;
	}
	
	/** Server URL bytes provided by native code. */
	public native static byte[] getServerURL();
	public static String getServerURLString() {
		// Decodes the native byte array as UTF-8.
		return new String(Platform.getServerURL(), Charset.forName("UTF-8"));
	}

	public static boolean IsAppInstalled(String packageName) {
		PackageManager pm = Restaurants.getContext().getPackageManager();
		boolean installed = false;
		// Linear, case-insensitive scan of every installed package.
		List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_META_DATA);
		for (PackageInfo packageInfo : list) {
			if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	public static native void enableGameUpdate();
	public static native void disableGameUpdate();

	private static boolean containsEmoji(String source) {
		if (null == source || source.length() == 0) {
			return false;
		}
		int len = source.length();
		// Checks single UTF-16 units, not full code points.
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (isEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {
		// True for any unit outside the allowed ranges: control characters other than NUL, tab, LF
		// and CR, 0xFFFE to 0xFFFF, and every surrogate half 0xD800 to 0xDFFF, which is how
		// characters above 0xFFFF, such as most emoji, appear in a Java string.
		return !((codePoint == 0x0) ||
				(codePoint == 0x9) ||
				(codePoint == 0xA) ||
				(codePoint == 0xD) ||
				((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}

	public static String filterEmoji(String source) {
		// The pre-scan returns source unchanged, null included, when nothing needs removing.
		if (Platform.containsEmoji(source)) {
			StringBuilder buf = null;
			int len = source.length();
			for (int i = 0; i < len; i++) {
				char codePoint = source.charAt(i);
				if (!Platform.isEmojiCharacter(codePoint)) {
					// The builder is created only once a unit is kept.
					if (buf == null) {
						buf = new StringBuilder(source.length());
					}
					buf.append(codePoint);
				}
			}
			// buf stays null only when every unit was removed, so an all-emoji string yields null
			// rather than "". For example, "A" plus a surrogate pair plus "b" keeps A and b and
			// returns "Ab".
			if (buf == null) {
				source = null;
			}
			else if (buf.length() != len) {
				source = buf.toString();
			}
		}

		return source;
	}
}
