/*
 * Robolectric tests of the platform services the game reaches from native code: notifications, the
 * documents folder, URLs and installed apps, device facts, emoji filtering, the loading indicator,
 * the prompt and purchase dialogs, and resource lookup by name. Each test launches the game
 * through GameHost and then checks Android state through shadows or the calls logged for the game.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private Restaurants game;

	@Before
	public void launch() throws Exception {
		game = GameHost.launch();
	}

	/**
	 * Both notification paths are expected to post under id 0.
	 */
	private Notification postedNotification() {
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(0);
	}

	/**
	 * Gives the class of the component that the pending intent would start.
	 */
	private static String opens(PendingIntent intent) {
		return shadowOf(intent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void broadcastPostsANotificationThatOpensTheSplash() {
		// The broadcast goes straight to BroadcastManager. Its text extra becomes the notification
		// body, shown under a fixed title with the app icon.
		game.sendBroadcast(new Intent(game, BroadcastManager.class).putExtra("text", "Your pizza is ready"));
		GameHost.idle();
		Notification notification = postedNotification();
		assertEquals("Restaurant Dreams", shadowOf(notification).getContentTitle());
		assertEquals("Your pizza is ready", shadowOf(notification).getContentText());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertEquals(SplashScreen.class.getName(), opens(notification.contentIntent));
	}

	@Test
	public void generatedNotificationOpensTheGame() {
		Utils.generateNotification(game, new Intent().putExtra("text", "Come back"));
		Notification notification = postedNotification();
		assertEquals(game.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("Come back", shadowOf(notification).getContentText());
		// Unlike the broadcast's notification, which opens the splash, this one opens the game
		// activity itself.
		assertEquals(Restaurants.class.getName(), opens(notification.contentIntent));
	}

	@Test
	public void documentsFolderIsCreatedAndListed() throws Exception {
		// Reading the folder creates it when it is missing and returns the number of files in it.
		File folder = new File(Environment.getExternalStorageDirectory(), "Restaurants/Documents");
		assertEquals(0, FileManager.readDocumentsFolder());
		assertTrue(folder.isDirectory());
		new File(folder, "RestaurantPhoto1.png").createNewFile();
		assertEquals(1, FileManager.readDocumentsFolder());
		// Indexes refer to the last reading, and out-of-range ones such as 1 and -1 give an empty
		// string.
		assertEquals(new File(folder, "RestaurantPhoto1.png").getPath(), FileManager.getDocumentsFile(0));
		assertEquals("", FileManager.getDocumentsFile(1));
		assertEquals("", FileManager.getDocumentsFile(-1));
		// A folder that can't be listed: a file in its place.
		new File(folder, "RestaurantPhoto1.png").delete();
		folder.delete();
		// With a plain file where the folder should be, the count is 0 and the earlier list is
		// gone, so index 0 is empty again.
		folder.createNewFile();
		assertEquals(0, FileManager.readDocumentsFolder());
		assertEquals("", FileManager.getDocumentsFile(0));
	}

	@Test
	public void urlsAndOtherApps() {
		Platform.openURL("http://example.com/news");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/news", browser.getDataString());
		// rate() opens the market details page for the app's own package.
		Platform.rate();
		assertEquals("market://details?id=com.pridavik.restaurantdreams", shadowOf(game).getNextStartedActivity().getDataString());

		assertFalse(Platform.canOpenURL("fb://profile"));
		assertFalse(Platform.IsAppInstalled("com.facebook.katana"));
		GameHost.install("com.facebook.katana");
		assertTrue(Platform.canOpenURL("fb://profile"));
		assertFalse(Platform.canOpenURL("http://example.com"));
		assertTrue(Platform.IsAppInstalled("com.facebook.katana"));
	}

	@Test
	public void deviceFacts() {
		// Seconds, allowed to differ by up to 2 from the test's own clock.
		assertEquals(System.currentTimeMillis() / 1000, Platform.unixTime(), 2);
		assertEquals("4.4.3 (112)", Platform.getVersionString());
		assertEquals("google", Platform.getPlatformCode());
		// Screen size is the content layout's size, so that layout must have been laid out and
		// must not be square.
		assertEquals(game.getContentLayout().getWidth(), Platform.screenWidth());
		assertEquals(game.getContentLayout().getHeight(), Platform.screenHeight());
		assertNotEquals(Platform.screenWidth(), Platform.screenHeight());
		// The device counts as rooted if an su binary exists at /system/bin/su or /sbin/su.
		assertEquals(new File("/system/bin/su").exists() || new File("/sbin/su").exists(), Platform.isRooted());
		assertTrue(Platform.getFreeMemory() > 0);
		assertTrue(new File(Platform.tempFolder()).isDirectory());
		// The folder is created if needed.
		assertTrue(Platform.tempFolder().endsWith("Restaurants/.temp"));
	}

	@Test
	public void filterEmojiKeepsTheRestOfTheText() {
		// The escaped pair is one character written as two UTF-16 halves. Both halves go and the
		// spaces around them stay, leaving two spaces. Accented letters are kept.
		assertEquals("Chef Ana  ok", Platform.filterEmoji("Chef Ana \uD83C\uDF55 ok"));
		assertEquals("Crème brûlée", Platform.filterEmoji("Crème brûlée"));
	}

	@Test
	public void loadingIndicatorShowsOnceUntilHidden() {
		// A second showLoading while one is up shows no new dialog. After hideLoading, the next
		// call makes a new one, so two dialogs have been shown in all.
		Platform.showLoading();
		Platform.showLoading();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Platform.hideLoading();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Platform.showLoading();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void promptOkReachesTheGameAndCancelDoesNot() throws Exception {
		PromptView.show("Sell the oven?", "Yes", "No", 6);
		// Cancelling prompt 6 sends nothing; only the positive button reports executeCallback with
		// its id.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		PromptView.show("Sell the oven?", "Yes", "No", 7);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sell the oven?", shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.awaitGame("executeCallback(7)");
		assertFalse(GameHost.logs("game").contains("executeCallback(6)"));
	}

	@Test
	public void purchaseDialogOkHandsThePurchaseToTheGame() throws Exception {
		PurchaseDialog.show("Coins", "coins_100");
		// OK passes the product id, not the title, to makePurchase.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.awaitGame("makePurchase(coins_100)");
	}

	@Test
	public void resourcesByName() {
		// A missing string gives null, and a missing layout or drawable gives 0.
		assertEquals("Restaurant Dreams", Resources.getString("app_name", game));
		assertEquals(R.drawable.icon, Resources.getDrawable("icon", game));
		assertEquals(R.xml.file_paths, Resources.getXML("file_paths", game));
		assertNull(Resources.getString("no_such_string", game));
		assertEquals(0, Resources.getLayout("no_such_layout", game));
		assertEquals(0, Resources.getDrawable("no_such_drawable", game));
	}
}
