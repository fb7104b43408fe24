/* Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): session states. */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
