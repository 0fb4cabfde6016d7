/*
 * Builds the floating label from text and color resources and, on tap, asks the shared
 * SessionManager to open the setting center with its force-login flag and the callback its
 * loginCallback reference holds, if any. dismiss removes the label from the window manager it was
 * added to.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.ui.res.ResourceUtil;

/**
 * 悬浮球: the SDK's floating button over the game, a plain label. A tap opens the setting center.
 */
public class FloatingWindow extends TextView implements View.OnClickListener {

	public FloatingWindow(Context context) {
		super(context);
		setText(ResourceUtil.getString(context, "openid_floating_text"));
		setTextColor(ResourceUtil.getColor(context, "openid_floating_text"));
		setBackgroundColor(ResourceUtil.getColor(context, "openid_floating_bg"));
		setGravity(Gravity.CENTER);
		// Padding is in pixels, so the label's size in dp changes with screen density.
		setPadding(24, 24, 24, 24);
		setOnClickListener(this);
	}

	/**
	 * With the callback of the last login; before any login it is null and nothing opens.
	 */
	@Override
	public void onClick(View v) {
		SessionManager session = SessionManager.getInstance();
		session.openSettingCenter(getContext(), session.isForceLogin(),
				session.loginCallback == null ? null : session.loginCallback.get());
	}

	/**
	 * Takes the button off its window; does nothing once it is off.
	 */
	public void dismiss() {
		// A null parent means the view is not attached; removing an unattached view from
		// WindowManager would throw.
		if (getParent() != null) {
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(this);
		}
	}
}
