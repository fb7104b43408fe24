/*
 * Helpers that every test uses to bring the game up under Robolectric and to watch what it does.
 * launch() starts the local game and Twitter servers once and binds a BillingService instance
 * behind the Play billing bind intent. It then runs the launcher activity and builds the game
 * activity from the intent that the launcher started. The other helpers run the main looper, take
 * the network away, install packages, and read ShadowLog messages by tag, polling where a result
 * arrives later.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import android.os.IBinder;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.IInAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.GameServer;
import stubs.TwitterServer;

/** The host as the tests play it: the servers, the billing stand-in bound, then the launcher. */
public class GameHost {
	/**
	 * Set on the first launch; while it is non-null, launch skips starting the servers again.
	 */
	private static String serverURL = null;
	public static ActivityController<Restaurants> controller;
	public static IInAppBillingService billing;

	public static Restaurants launch() throws Exception {
		if (serverURL == null) {
			serverURL = GameServer.start();
			// The address goes into the game.server.url system property, which HTTPRequestTest
			// reads and swaps.
			System.setProperty("game.server.url", serverURL);
			TwitterServer.start();
		}
		Application app = RuntimeEnvironment.getApplication();
		// The binder is registered for the Play billing bind intent so the game's bindService
		// reaches it. billing keeps an interface to the same binder, so tests can see what is
		// owned.
		IBinder binder = Robolectric.setupService(BillingService.class).onBind(null);
		billing = IInAppBillingService.Stub.asInterface(binder);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", BillingService.class.getName()), binder);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		Intent game = shadowOf(splash).getNextStartedActivity();
		// Building from the intent the splash started follows the real launch path, and setup()
		// runs create, start and resume.
		controller = Robolectric.buildActivity(Restaurants.class, game).setup();
		// Runs the work posted during launch before any test step.
		idle();
		return controller.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removes every network and the active network info, so connectivity checks report
		// offline.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Messages come back in the order they were logged, for example tag "game" for calls into
		// the native side.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Waits, running the main looper, until this toast is the latest. */
	public static void awaitToast(String text) throws InterruptedException {
		// Polls at most 1000 times with 10 ms sleeps, about ten seconds, then asserts so that a
		// timeout shows both texts.
		for (int i = 0; i < 1000 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
			Thread.sleep(10);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits, running the main looper, until the game's native side has logged this call. */
	public static void awaitGame(String call) throws InterruptedException {
		// Same budget as awaitToast. On a timeout the failure message lists every call the game
		// did get.
		for (int i = 0; i < 1000; i++) {
			idle();
			if (logs("game").contains(call))
				return;
			Thread.sleep(10);
		}
		fail("The game never got " + call + "; it got " + logs("game"));
	}
}
