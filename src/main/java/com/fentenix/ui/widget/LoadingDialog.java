/*
 * Keeps at most one progress dialog in a static field: show replaces any dialog already there, and
 * dismiss or dismissDialog close it and clear the field.
 */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局唯一的加载框：在一处显示，可在任意回调里关闭
 */
public final class LoadingDialog {
	private static ProgressDialog dialog;

	/**
	 * Replaces a dialog already shown; the user cannot cancel it.
	 */
	public static void show(Activity activity, String message) {
		dismiss();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the owner activity is already gone
			}
			// The field is cleared even when dismiss threw, so the next show starts with no stale
			// dialog.
			dialog = null;
		}
	}

	public static void dismissDialog() {
		dismiss();
	}
}
