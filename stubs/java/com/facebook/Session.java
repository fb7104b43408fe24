/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): opening a session shows a plain
 * login dialog; "Log in" opens it, "Cancel" ends in CLOSED_LOGIN_FAILED, and the callback is told.
 * An open session opens again at once, as a cached login does.
 */
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The permissions are dropped in this stub, while the SDK asks for them at login.
		 */
		public OpenRequest setPermissions(String... permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	private static Session activeSession = null;
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void openForPublish(OpenRequest request) {
		logIn(request.activity, request.callback);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null || !activeSession.isOpened())
			activeSession = new Session(activity);
		if (activeSession.isOpened())
			callback.call(activeSession, SessionState.OPENED, null);
		else if (allowLoginUI)
			activeSession.logIn(activity, callback);
		// With no open session and no login UI, this still returns a new session that is not open,
		// where the SDK returns null.
		return activeSession;
	}

	private void logIn(final Activity activity, final StatusCallback callback) {
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setTitle("Log in to Facebook")
				.setPositiveButton("Log in", (dialog, which) -> change(SessionState.OPENED, callback, null))
				.setNegativeButton("Cancel", (dialog, which) ->
						change(SessionState.CLOSED_LOGIN_FAILED, callback, new FacebookException("Login cancelled")))
				.setCancelable(false)
				.show());
	}

	private void change(SessionState newState, StatusCallback callback, Exception exception) {
		state = newState;
		callback.call(this, newState, exception);
	}
}
