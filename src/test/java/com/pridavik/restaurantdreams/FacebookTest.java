/*
 * Tests FacebookManager's login, sharing, graph queries and invites against the Request class,
 * seeded with three users. Login and the requests dialog show as alert dialogs that press()
 * clicks. Results reach the game as execute…Callback log lines carrying the id the test passed in,
 * and the tests wait for them with GameHost.awaitGame. Every test starts with no active session,
 * so those that need one log in first.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.facebook.Request;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private Restaurants game;

	@Before
	public void launch() throws Exception {
		// Clears any session left from an earlier test and resets the graph, so every test sees
		// user 1 named Chief as the current user, with friends 2 and 3.
		Session.setActiveSession(null);
		Request.users.put("1", "Chief");
		Request.users.put("2", "Anna");
		Request.users.put("3", "Ben");
		Request.me = "1";
		Request.friends.clear();
		Request.friends.addAll(Arrays.asList("2", "3"));
		game = GameHost.launch();
	}

	/** Presses a button of the dialog that is up: the login, or the requests dialog. */
	private static void press(int button) {
		// Idles before the click so the dialog posted by the call is up, and idles after it so the
		// click's work runs.
		GameHost.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		GameHost.idle();
	}

	private static void logIn() throws Exception {
		// Accepting the login must give a successful connect callback carrying id 1.
		FacebookManager.Connect(1);
		press(AlertDialog.BUTTON_POSITIVE);
		GameHost.awaitGame("executeConnectCallback(true, 1)");
	}

	@Test
	public void connectLogsInWithGameUpdatesPaused() throws Exception {
		// activateApp is logged at launch through onResume's call to FacebookManager.AppActivate.
		assertTrue(GameHost.logs("Facebook").contains("activateApp(com.pridavik.restaurantdreams)"));
		FacebookManager.Connect(11);
		// Connect pauses game updates while the login is open, and they must be enabled again once
		// the callback has fired.
		assertTrue(GameHost.logs("game").contains("disableGameUpdate()"));
		assertEquals("Log in to Facebook", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		GameHost.awaitGame("executeConnectCallback(true, 11)");
		GameHost.awaitGame("enableGameUpdate()");
		assertTrue(FacebookManager.IsConnected());
	}

	@Test
	public void cancelledLoginFails() throws Exception {
		FacebookManager.Connect(12);
		press(AlertDialog.BUTTON_NEGATIVE);
		// A cancelled login reports false with its id. A later ID query with no session asks for a
		// login again, and cancelling that returns an empty id and name.
		GameHost.awaitGame("executeConnectCallback(false, 12)");
		assertFalse(FacebookManager.IsConnected());
		FacebookManager.GetCurrentUserID(16);
		press(AlertDialog.BUTTON_NEGATIVE);
		GameHost.awaitGame("executeGetIDCallback(false, , , 16)");
	}

	@Test
	public void shareDialogsNeedTheFacebookApp() {
		// Without the com.facebook.katana package installed, sharing only shows a toast.
		FacebookManager.ShareOnFacebook();
		GameHost.idle();
		assertEquals("To share you need Facebook application installed", ShadowToast.getTextOfLatestToast());

		GameHost.install("com.facebook.katana");
		FacebookManager.ShareOnFacebook();
		// Once that package is installed, the photo share is an intent aimed at it, streaming the
		// file from SharingController.getTempFile().
		Intent photo = shadowOf(game).getNextStartedActivity();
		assertEquals("com.facebook.katana", photo.getPackage());
		assertEquals(Arrays.asList(Uri.fromFile(new File(SharingController.getTempFile()))),
				photo.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		FacebookManager.setLink("http://example.com/restaurant");
		FacebookManager.setPictureLink("http://example.com/photo.png");
		// The message share puts the link in EXTRA_TEXT and the picture link and message in
		// extras. The second share has empty text, so a link set with setLink is used only once.
		FacebookManager.ShareOnFacebookMessage("Come and eat");
		Intent link = shadowOf(game).getNextStartedActivity();
		assertEquals("http://example.com/restaurant", link.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://example.com/photo.png", link.getStringExtra("picture"));
		assertEquals("Come and eat", link.getStringExtra("description"));
		FacebookManager.ShareOnFacebookMessage("Again");
		assertEquals("", shadowOf(game).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void postsNeedAnOpenSession() throws Exception {
		// With no session, the post reports false and shows an error toast.
		FacebookManager.ShareText("Level 5!", 13);
		GameHost.awaitGame("executeShareTextCallback(false, 13)");
		assertEquals("Error sharing levelup message", ShadowToast.getTextOfLatestToast());

		logIn();
		FacebookManager.ShareText("Level 6!", 14);
		GameHost.awaitGame("executeShareTextCallback(true, 14)");
		assertEquals("Levelup message shared successfully", ShadowToast.getTextOfLatestToast());
		FacebookManager.ShareImage("me", "My restaurant", SharingController.getTempFile(), 15);
		GameHost.awaitGame("executeShareImageCallback(true, 15)");
		// Posts are recorded as "path: text", with text going to me/feed and images to me/photos.
		// Only the last two entries are compared because posts is not cleared between tests.
		assertEquals(Arrays.asList("me/feed: Level 6!", "me/photos: My restaurant"), Request.posts.subList(Request.posts.size() - 2, Request.posts.size()));
	}

	@Test
	public void peopleComeFromTheGraphAfterLogin() throws Exception {
		// With no session, asking for friends opens the login. Accepting it runs the query, which
		// returns ids and names in friend-list order.
		FacebookManager.GetCurrentUserFriends(17);
		press(AlertDialog.BUTTON_POSITIVE);
		GameHost.awaitGame("executeGetFriendsCallback(true, [2, 3], [Anna, Ben], 17)");
		// Already connected now, so the ID query answers without a dialog.
		FacebookManager.GetCurrentUserID(18);
		GameHost.awaitGame("executeGetIDCallback(true, 1, Chief, 18)");
		FacebookManager.GetUsersInfo(19, new String[] {"2", "3"});
		GameHost.awaitGame("executeGetUsersCallback(true, [2, 3], [Anna, Ben], 19)");
		// One unknown id (99) fails the whole lookup with null lists. An empty array succeeds with
		// empty lists.
		FacebookManager.GetUsersInfo(20, new String[] {"2", "99"});
		GameHost.awaitGame("executeGetUsersCallback(false, null, null, 20)");
		FacebookManager.GetUsersInfo(22, new String[0]);
		GameHost.awaitGame("executeGetUsersCallback(true, [], [], 22)");
	}

	@Test
	public void invitesGoToTheChosenFriends() throws Exception {
		logIn();
		FacebookManager.InviteFriends(21);
		// Confirming the picker returns every friend id. Cancelling InviteWithFacebook reports
		// false, null and id 0.
		press(AlertDialog.BUTTON_POSITIVE);
		GameHost.awaitGame("executeFriendsPickerCallback(true, [2, 3], 21)");
		FacebookManager.InviteWithFacebook();
		press(AlertDialog.BUTTON_NEGATIVE);
		GameHost.awaitGame("executeFriendsPickerCallback(false, null, 0)");
	}
}
