/*
 * Exposes the platform AlertDialog.Builder as CommonDialog.Builder and adds nothing beyond its
 * constructor.
 */
package com.fentenix.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 通用提示对话框
 */
public class CommonDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
