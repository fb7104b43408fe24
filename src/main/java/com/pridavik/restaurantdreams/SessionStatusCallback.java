/*
 * Forwards each session state change to FacebookManager.sessionStateChanged through one shared
 * instance, which DoConnect registers when it opens the session.
 */
package com.pridavik.restaurantdreams;

import com.facebook.Session;
import com.facebook.SessionState;

public class SessionStatusCallback implements Session.StatusCallback 
{
	private static Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	public static Session.StatusCallback getInstance()
	{
		return statusCallback;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) 
	{
		FacebookManager.sessionStateChanged(session, state, exception);
	}
}
