/*
 * WebViewClient that keeps every navigation inside the same WebView by loading the URL itself.
 */
package com.fentenix.sdk.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadClient extends WebViewClient{
    final WebActivity activity;

    UrlLoadClient(WebActivity activity){
        this.activity  = activity;
    }

    //拦截Url重新加载
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        webview.loadUrl(url);
        // Returning true tells the WebView that the navigation was already handled here.
        return true;
    }

}
