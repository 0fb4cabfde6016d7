/*
 * Loads the URL from the "key" extra into a WebView inside the SDK panel. Back moves through the
 * page history before the screen closes.
 */
package com.fentenix.openid.channel.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fentenix.ui.res.ResourceUtil;

/**
 * 网页: shows the page at the "key" extra in the SDK panel; "title" 0 is the user agreement. The
 * close button only closes this page, the screen that opened it stays.
 */
public class CommonWebActivity extends OpenIdBaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setOnClickListener(new CloseClickListener(this));
		// Any other "title" value leaves the base class's title as it was.
		if (getIntent().getIntExtra("title", 0) == 0) {
			setTitle(ResourceUtil.getString(this, "ipay_openid_user_agreenment"));
		}
		webView = new WebView(this);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		// links open in this view, not in a browser
		webView.setWebViewClient(new WebViewClient());
		// The width fills the panel, and the height is the base class's contentWidth truncated to
		// int.
		getContentLayout().addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) contentWidth));
		webView.loadUrl(getIntent().getStringExtra("key"));
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView's history first; the screen closes only once the first page is
		// showing.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
