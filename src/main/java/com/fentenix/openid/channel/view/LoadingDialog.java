/*
 * A ProgressDialog with the loading text and an endless spinner; it is not cancelable, so back
 * cannot close it and the caller must dismiss it.
 */
package com.fentenix.openid.channel.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.fentenix.ui.res.ResourceUtil;

/**
 * 加载中对话框: an indeterminate spinner shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage(ResourceUtil.getString(context, "openid_loading"));
		setIndeterminate(true);
		setCancelable(false);
	}
}
