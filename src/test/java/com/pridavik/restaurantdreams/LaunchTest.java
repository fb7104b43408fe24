/*
 * Launches the game and checks that its parts are joined: each static accessor returns the same
 * activity, one billing connection is bound, and the game answers a server URL request. Tearing
 * the activity down must unbind that connection.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashOpensTheGameWithItsPartsJoined() throws Exception {
		Restaurants game = GameHost.launch();

		assertSame(game, Restaurants.getInstance());
		assertSame(game, Restaurants.getContext());
		assertSame(game, AppActivity.getInstance());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		Platform.getServerURLString();
		GameHost.awaitGame("getServerURL()");

		GameHost.controller.pause().stop().destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
