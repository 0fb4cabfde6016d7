/*
 * Adds the floating view to the activity's window once and keeps it in SessionManager. Both init
 * and the view depend on the session's shared layoutParams and visibility flag. getInstance lazily
 * makes one shared manager, and release has nothing to dismiss until init has added a view.
 */
package com.fentenix.openid.channel.device;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.view.FloatingWindow;

/**
 * 悬浮球管理: puts one FloatingWindow on the game's window at init and takes it off at release.
 * It stays hidden until the game calls setFloatingVisible(true).
 */
public class FloatingWindowManager {
	private static FloatingWindowManager instance;

	public static synchronized FloatingWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatingWindowManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		SessionManager session = SessionManager.getInstance();
		// A second init returns early, so at most one view is added while the session holds one.
		if (session.floatingWindow != null) {
			return;
		}
		// The session's params object is changed in place rather than copied, so the view is added
		// with the session's own object.
		WindowManager.LayoutParams params = session.layoutParams;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.START | Gravity.TOP;
		params.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input going to the game window beneath the view.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		FloatingWindow window = new FloatingWindow(activity);
		window.setVisibility(session.isFloatingVisible() ? View.VISIBLE : View.GONE);
		activity.getWindowManager().addView(window, params);
		session.floatingWindow = window;
	}

	public void release() {
		FloatingWindow window = SessionManager.getInstance().floatingWindow;
		if (window != null) {
			// session.floatingWindow is left set after dismiss, so a later init still returns
			// early at the null check.
			window.dismiss();
		}
	}
}
