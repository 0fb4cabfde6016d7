/*
 * Records analytics events in memory and in the log, tagging each one with the user last passed to
 * setUser. Both methods lock on the class, so an event never sees a half-changed user.
 */
package com.fentenix.openid.channel.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the login SDK's analytics back end, which is not part of this project: each event
 * is recorded with the current user and logged; nothing is sent.
 */
public final class StatisticsReporter {
	private static final String TAG = "StatisticsReporter";

	/** The events reported, oldest first, as "id params user". */
	public static final List<String> events = new ArrayList<String>();

	private static UserInfo user;

	public static class UserInfo {
		final String username;
		final int userId;

		public UserInfo(String username, int userId) {
			this.username = username;
			this.userId = userId;
		}

		public String toString() {
			return username + "/" + userId;
		}
	}

	public static synchronized void onEvent(String eventId, Map<String, String> params) {
		// The params map is copied before formatting. For example, onEvent("login", {mode=1}) with
		// user u1/7 gives "login {mode=1} u1/7", and with no user set the last part is "null".
		String event = eventId + " " + (params == null ? "{}" : new HashMap<String, String>(params)) + " " + user;
		events.add(event);
		Logger.info(TAG, event);
	}

	/**
	 * null on logout.
	 */
	public static synchronized void setUser(UserInfo userInfo) {
		user = userInfo;
		Logger.info(TAG, "user " + userInfo);
	}
}
