/*
 * Stand-in for Twitter's API (not reachable here): a small OAuth 1.0a and status server on
 * 127.0.0.1 that twitter4j is pointed at through its twitter4j.* system properties. It issues a
 * request token, "authorizes" by redirecting to the oauth_callback with a verifier, exchanges a
 * known verifier for an access token, and keeps the text of each status posted with a known access
 * token. An unknown token or verifier is refused. Signatures are not checked.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterServer {
	/** The text of each status posted, in order. */
	public static final List<String> statuses = new CopyOnWriteArrayList<String>();
	private static final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

	/** Starts the server on a free port of 127.0.0.1 and points twitter4j at it. */
	public static void start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oauth/request_token", exchange -> {
			String token = UUID.randomUUID().toString();
			callbacks.put(token, params(exchange).get("oauth_callback"));
			verifiers.put(token, UUID.randomUUID().toString());
			answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true");
		});
		server.createContext("/oauth/authenticate", exchange -> {
			String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
			if (!callbacks.containsKey(token)) {
				answer(exchange, 401, "Unknown request token");
				return;
			}
			exchange.getResponseHeaders().add("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
			answer(exchange, 302, "");
		});
		server.createContext("/oauth/access_token", exchange -> {
			Map<String, String> params = params(exchange);
			String verifier = verifiers.get(String.valueOf(params.get("oauth_token")));
			if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
				answer(exchange, 401, "Invalid request token or verifier");
				return;
			}
			String token = "access-" + UUID.randomUUID();
			accessTokens.put(token, "secret-" + token);
			answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token) + "&user_id=1&screen_name=chief");
		});
		server.createContext("/1.1/statuses/update.json", exchange -> {
			Map<String, String> params = params(exchange);
			if (!accessTokens.containsKey(String.valueOf(params.get("oauth_token")))) {
				answer(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			String status = params.get("status");
			statuses.add(status);
			answer(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
	}

	/** The OAuth header's parameters with the form parameters of the body. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		params.putAll(form(header == null ? "" : header.replaceFirst("^OAuth ", "").replace("\"", "").replace(",", "&")));
		return params;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2)
				values.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, code == 302 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
