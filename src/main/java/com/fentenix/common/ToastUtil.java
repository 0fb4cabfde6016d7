/*
 * Shows toasts on a given context: showToast and showMessage both use the short duration, and
 * showError uses the long one. All three skip a null context or an empty message.
 */
package com.fentenix.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtil {

	private static void show(Context context, String msg, int duration) {
		// Server messages may be empty; nothing is shown then.
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showError(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}
}
