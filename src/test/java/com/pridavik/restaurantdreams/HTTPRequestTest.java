/*
 * Tests HTTPRequest against the local game server. Send posts bytes and answers through
 * sendResponse with the data, an error code and the caller's id. Load fetches a URL and answers
 * through sendLoadResponse, and isConnectedToInternet follows the active network.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HTTPRequestTest {
	private String serverURL;

	@Before
	public void launch() throws Exception {
		GameHost.launch();
		serverURL = System.getProperty("game.server.url");
	}

	@After
	public void restoreServer() {
		// Tests point game.server.url elsewhere, so it is restored for the next test.
		System.setProperty("game.server.url", serverURL);
	}

	/**
	 * Opens a socket on a free port and closes it again, leaving a URL where nothing listens.
	 */
	private static String closedURL() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	@Test
	public void sendPostsToTheGameServer() throws Exception {
		HTTPRequest.Send("{\"score\":120}".getBytes(StandardCharsets.UTF_8), 3);
		// The reply carries the body that was sent, and code 0.
		GameHost.awaitGame("sendResponse({\"score\":120}, 0, 3)");
	}

	@Test
	public void sendErrorCodes() throws Exception {
		System.setProperty("game.server.url", closedURL());
		HTTPRequest.Send(new byte[] {1}, 4);
		// Code 1 when no server answers and code 2 when there is no network; the data is null in
		// both cases.
		GameHost.awaitGame("sendResponse(null, 1, 4)");
		GameHost.offline();
		HTTPRequest.Send(new byte[] {1}, 5);
		GameHost.awaitGame("sendResponse(null, 2, 5)");
	}

	@Test
	public void loadFetchesALink() throws Exception {
		HTTPRequest.Load(serverURL + "levels/3.json", 6);
		// The server answers a load with the requested path, and an unreachable host gives null.
		GameHost.awaitGame("sendLoadResponse(/levels/3.json, 6)");
		HTTPRequest.Load(closedURL() + "levels/3.json", 7);
		GameHost.awaitGame("sendLoadResponse(null, 7)");
	}

	@Test
	public void connectedWhileANetworkIs() {
		assertTrue(HTTPRequest.isConnectedToInternet());
		GameHost.offline();
		assertFalse(HTTPRequest.isConnectedToInternet());
	}
}
