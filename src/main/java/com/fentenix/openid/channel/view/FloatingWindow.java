package com.fentenix.openid.channel.view;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix.ui.res.ResourceUtil;

/**
 * 悬浮球: the SDK's floating button over the game, a plain label.
 */
public class FloatingWindow extends TextView {

	public FloatingWindow(Context context) {
		super(context);
		setText(ResourceUtil.getString(context, "openid_floating_text"));
		setTextColor(ResourceUtil.getColor(context, "openid_floating_text"));
		setBackgroundColor(ResourceUtil.getColor(context, "openid_floating_bg"));
		setGravity(Gravity.CENTER);
		setPadding(24, 24, 24, 24);
	}

	/**
	 * Takes the button off its window; does nothing once it is off.
	 */
	public void dismiss() {
		if (getParent() != null) {
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(this);
		}
	}
}
