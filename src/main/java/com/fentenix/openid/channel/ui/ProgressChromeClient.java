/*
 * Chrome client for the web activity's WebView; it passes progress changes to the default handler
 * and takes no action of its own.
 */
package com.fentenix.openid.channel.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	CommonWebActivity activity;

	ProgressChromeClient(CommonWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

}
