/*
 * Forwards the opening and closing of the login screen to one optional listener. The context
 * argument is ignored, and calls made with no listener do nothing.
 */
package com.fentenix.openid.channel.device;

import android.content.Context;

/**
 * 登录界面状态: start() when the login screen opens, stop() when it closes.
 */
public class LoginStateMonitor {

	public interface Listener {
		void onLoginStart();

		void onLoginEnd();
	}

	private Listener listener;

	public LoginStateMonitor(Context context) {
	}

	public void setListener(Listener listener) {
		// Replaces any earlier listener. Passing null turns both callbacks off.
		this.listener = listener;
	}

	public void start() {
		if (listener != null) {
			listener.onLoginStart();
		}
	}

	public void stop() {
		if (listener != null) {
			listener.onLoginEnd();
		}
	}
}
