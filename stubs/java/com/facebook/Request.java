/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): Graph requests answered on the
 * UI thread from an in-memory graph that tests and tries fill. Posts to me/feed or {id}/photos are
 * kept; an unknown id or a session that is not open answers an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/** The graph: user names by id, the id of "me", me's friends and the posts made. */
	public static final Map<String, String> users = new LinkedHashMap<String, String>();
	public static String me = null;
	public static final List<String> friends = new ArrayList<String>();
	public static final List<String> posts = new ArrayList<String>();

	private static final Handler main = new Handler(Looper.getMainLooper());
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.method = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return newGraphPathRequest(session, "me", response ->
				callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response));
	}

	@SuppressWarnings("unchecked")
	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return newGraphPathRequest(session, "me/friends", response ->
				callback.onCompleted(response.getGraphObjectAs(List.class), response));
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public static void executeBatchAsync(Collection<Request> requests) {
		for (Request request : requests)
			request.executeAsync();
	}

	public void executeAsync() {
		main.post(() -> callback.onCompleted(answer()));
	}

	private static GraphUser user(String id) {
		return new GraphUser(id, users.get(id));
	}

	private Response answer() {
		String[] path = graphPath.split("/");
		String id = "me".equals(path[0]) ? me : path[0];
		if (session == null || !session.isOpened())
			return new Response(null, new FacebookException("The session is not open"));
		if (id == null || !users.containsKey(id))
			return new Response(null, new FacebookException("Unknown object " + path[0]));
		if (method == HttpMethod.POST) {
			posts.add(graphPath + ": " + parameters.getString("message"));
			return new Response(null, null);
		}
		if (path.length > 1) {
			List<GraphUser> list = new ArrayList<GraphUser>();
			for (String friend : friends)
				list.add(user(friend));
			return new Response(list, null);
		}
		return new Response(user(id), null);
	}
}
