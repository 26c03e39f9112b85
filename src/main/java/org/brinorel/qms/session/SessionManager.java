package org.brinorel.qms.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the session of a perspective; every instance sees the same sessions.
 */
public class SessionManager {

	private static final Map<String, ISession> SESSIONS = new HashMap<String, ISession>();

	public static SessionManager newInstance() {
		return new SessionManager();
	}

	/** The perspective's session, made on first request; a null id has a session too. */
	public ISession getSession(String perspectiveId) {
		synchronized (SESSIONS) {
			ISession session = SESSIONS.get(perspectiveId);
			if (session == null) {
				session = new Session();
				SESSIONS.put(perspectiveId, session);
			}
			return session;
		}
	}

	private static class Session implements ISession {
		private Map<String, Object> attributes = new HashMap<String, Object>();

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}
	}
}
