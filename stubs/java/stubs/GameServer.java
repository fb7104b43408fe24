/*
 * Stand-in for the game's server (not rebuilt): a plain HTTP server on 127.0.0.1 that answers a
 * POST with its body and a GET with its path.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GameServer {
	/** Starts the server on a free port of 127.0.0.1 and returns its base URL. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] answer = "POST".equals(exchange.getRequestMethod()) ? exchange.getRequestBody().readAllBytes()
					: exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
