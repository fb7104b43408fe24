/*
 * Robolectric tests that drive each sharing path of SharingController on a freshly launched game
 * and check the intents, dialogs, toasts and files it produces. Before every test the FileProvider
 * path cache is cleared and a 60×40 PNG is written to the controller's temp file, which the
 * Twitter, email and Instagram shares then reach through the PROVIDER content URI. Without the
 * Twitter app, tweeting needs an OAuth round trip against TwitterServer: the test reads the login
 * page's redirect itself, hands the callback back to the activity, then waits for the post dialog.
 * TwitterServer.statuses is static, so the posting checks count from the size found at the start
 * of the test.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import stubs.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	/**
	 * FileProvider URI prefix for the "photos" root; a test appends the file name, as in PROVIDER
	 * + ".temp.png".
	 */
	private static final String PROVIDER = "content://com.pridavik.restaurantdreams.fileprovider/photos/";
	private Restaurants game;

	@Before
	public void launch() throws Exception {
		game = GameHost.launch();
		// FileProvider keeps the paths of the first app it served; each test has its own storage.
		Field paths = FileProvider.class.getDeclaredField("sCache");
		paths.setAccessible(true);
		((Map<?, ?>) paths.get(null)).clear();
		// 60×40 is a 3:2 image, so the Instagram test can check that it was scaled by 18 to
		// 1080×720.
		try (FileOutputStream out = new FileOutputStream(SharingController.getTempFile())) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Robolectric removes the intent it returns, so each call gives the next started activity, or
	 * null once none is left.
	 */
	private Intent started() {
		return shadowOf(game).getNextStartedActivity();
	}

	private static String latestMessage() {
		// String.valueOf turns a null message into "null", so assertEquals reports a mismatch
		// instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * Registers an app that resolves exactly this intent, package and data included, so that it
	 * can be started while checkActivities(true) is on.
	 */
	private void canOpen(Intent intent) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "some.app";
		app.activityInfo.name = "some.app.Main";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	@Test
	public void photoGoesToTheTwitterApp() {
		SharingController.shareOnTwitter();
		// Twitter is not installed yet, so the share ends in this alert rather than in an intent.
		assertEquals("Sorry, you need to install Twitter application first!", latestMessage());

		GameHost.install("com.twitter.android");
		SharingController.shareOnTwitter();
		Intent share = started();
		assertEquals("com.twitter.android", share.getPackage());
		assertEquals(game.getString(R.string.twitter_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(PROVIDER + ".temp.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// Without the read grant, Twitter could not open the content URI of the temp file.
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void tweetGoesToTheTwitterApp() throws Exception {
		GameHost.install("com.twitter.android");
		SharingController.tweetAbout();
		assertEquals(game.getString(R.string.twitter_about_text), started().getStringExtra(Intent.EXTRA_TEXT));
		GameHost.awaitGame("reportTweetAbout()");
	}

	/** Tweets without the app, which logs in through the browser first; answers the verifier the page gave. */
	private void logInThroughTheBrowser(String verifier) throws Exception {
		SharingController.tweetAbout();
		// With no Twitter app, tweetAbout starts a browser at the login page, and its data string
		// is that page's URL.
		HttpURLConnection page = (HttpURLConnection) new URL(started().getDataString()).openConnection();
		// Redirects stay off so the Location header, the app callback with its verifier, can be
		// read instead of followed.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		// The activity only handles callbacks under the app's own callback URI.
		assertTrue(callback.startsWith(game.getString(R.string.twitter_callback)));
		if (verifier != null)
			callback = callback.replaceFirst("oauth_verifier=.*", "oauth_verifier=" + verifier);
		// Hands the callback to the running activity the way the browser would return to the app.
		GameHost.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
	}

	private static AlertDialog awaitPostDialog(AlertDialog previous) throws Exception {
		AlertDialog dialog = previous;
		// Up to 1000 rounds 10 ms apart, about 10 seconds; the sleep sits in the update part, so
		// the first check runs at once. Passing the last dialog makes it wait for a new one.
		for (int i = 0; i < 1000 && dialog == previous; i++, Thread.sleep(10)) {
			GameHost.idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Enter sharing message", shadowOf(dialog).getTitle());
		return dialog;
	}

	private static void post(AlertDialog dialog, int count) throws Exception {
		// Clears earlier toasts so awaitToast cannot match one from a previous post.
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.awaitToast("Posted successfully");
		// count is the expected total on the server, not a number for this test alone, because
		// statuses outlive each test.
		assertEquals(count, TwitterServer.statuses.size());
		GameHost.awaitGame("reportTweetAbout()");
	}

	@Test
	public void tweetLogsInThenPosts() throws Exception {
		// Baseline, because earlier tests may already have posted statuses.
		int posted = TwitterServer.statuses.size();
		logInThroughTheBrowser(null);
		AlertDialog dialog = awaitPostDialog(null);
		EditText text = (EditText) shadowOf(dialog).getView();
		// The dialog's text field is prefilled with the about text, and the first post sends it
		// unchanged.
		assertEquals(game.getString(R.string.twitter_about_text), text.getText().toString());
		post(dialog, posted + 1);
		assertEquals(game.getString(R.string.twitter_about_text), TwitterServer.statuses.get(posted));

		// This time the test drives no browser step; the login from the first tweet must bring up
		// the dialog directly.
		SharingController.tweetAbout();
		dialog = awaitPostDialog(dialog);
		((EditText) shadowOf(dialog).getView()).setText("Second tweet");
		post(dialog, posted + 2);
		assertEquals("Second tweet", TwitterServer.statuses.get(posted + 1));
	}

	@Test
	public void refusedVerifierEndsInAPostingError() throws Exception {
		// The server refuses the replaced verifier, so the flow must end in the error toast
		// instead of a post dialog.
		logInThroughTheBrowser("forged");
		GameHost.awaitToast("Posting error");
	}

	@Test
	public void emailAndSms() {
		SharingController.shareViaEmail();
		// The email is wrapped in another intent, and EXTRA_INTENT holds the one that carries the
		// message.
		Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals(game.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look at my restaurant in Restaurant Dreams!", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertEquals(Uri.parse(PROVIDER + ".temp.png"), email.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		SharingController.inviteWithEmail("C42");
		Intent invite = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Be my neighbour! My chief id is C42", invite.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		SharingController.inviteWithSMS("C42");
		assertEquals("Be my neighbour in Restaurant Dreams! My chief id is C42", started().getStringExtra("sms_body"));

		// With activity checks on, starting an intent that nothing resolves throws, so inviting by
		// SMS must fall back to the toast.
		shadowOf(game.getApplication()).checkActivities(true);
		SharingController.inviteWithSMS("C42");
		GameHost.idle();
		assertEquals("You haven't any SMS app installed on your device", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void instagram() {
		shadowOf(game.getApplication()).checkActivities(true);
		// Only the web URL resolves so far, so followInstagram has to fall back to it.
		canOpen(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.example/chief")));
		SharingController.followInstagram("instagram://user?username=chief", "http://instagram.example/chief");
		assertEquals("http://instagram.example/chief", started().getDataString());
		// Once the app URI resolves for the Instagram package, that URI is preferred over the web
		// URL.
		canOpen(new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=chief")).setPackage("com.instagram.android"));
		SharingController.followInstagram("instagram://user?username=chief", "http://instagram.example/chief");
		assertEquals("instagram://user?username=chief", started().getDataString());

		SharingController.shareOnInstagram();
		// Checks are still on and Instagram is not installed, so sharing stops at this alert.
		assertEquals("Cannot Share!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		shadowOf(game.getApplication()).checkActivities(false);
		GameHost.install("com.instagram.android");
		SharingController.shareOnInstagram();
		Intent share = started();
		assertEquals("com.instagram.android", share.getPackage());
		// The Instagram share uses its own .instagram.png, kept in the same folder as the temp
		// file.
		assertEquals(Uri.parse(PROVIDER + ".instagram.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		Bitmap shared = BitmapFactory.decodeFile(new File(new File(SharingController.getTempFile()).getParent(), ".instagram.png").getPath());
		assertEquals(1080, shared.getWidth());
		assertEquals(720, shared.getHeight());
	}

	@Test
	public void photosAreSavedUnderNumbersThatCountUp() {
		// The device's media store, as on Android 10 and the app's target: it takes the file's path.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
			public String getType(Uri uri) { return "image/png"; }
			// insert returns the URI it was given, so each save counts as a success while the
			// resolver records its values.
			public Uri insert(Uri uri, ContentValues values) { return uri; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		SharingController.saveToGallery();
		// Two saves in a row must take the numbers 1 and 2.
		SharingController.saveToGallery();
		GameHost.idle();
		File folder = new File(Environment.getExternalStorageDirectory(), "Restaurants/Documents");
		long size = new File(SharingController.getTempFile()).length();
		// Each saved photo must have the temp file's length.
		assertEquals(size, new File(folder, "RestaurantPhoto1.png").length());
		assertEquals(size, new File(folder, "RestaurantPhoto2.png").length());
		// The second insert, at index 1, must carry the full path of the second photo in the DATA
		// column.
		assertEquals(new File(folder, "RestaurantPhoto2.png").getPath(), shadowOf(game.getContentResolver())
				.getInsertStatements().get(1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("Your restaurant photo has been saved", ShadowToast.getTextOfLatestToast());
	}
}
