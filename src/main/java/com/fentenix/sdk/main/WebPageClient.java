package com.fentenix.sdk.main;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.log.Logger;
import com.fentenix.ui.widget.LoadingDialog;

class WebPageClient extends WebViewClient {
    final WebActivity activity;

    WebPageClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        // The finish of a redirect hop doesn't count, so only a finish without a pending redirect
        // marks loading as done.
        if(!activity.redirect)
            activity.loadingFinished = true;
        if(activity.loadingFinished && !activity.redirect) {
            ViewTreeObserver viewtreeobserver = webview.getViewTreeObserver();
            // With no observer the dialog is hidden at once; otherwise LayoutRemovalListener hides
            // it on the next layout pass.
            if(viewtreeobserver == null)
                LoadingDialog.dismissDialog();
            else
                viewtreeobserver.addOnGlobalLayoutListener(new LayoutRemovalListener(this, viewtreeobserver));
        } else {
            // This uses up the redirect flag, so the next finish, from the target page, can
            // complete loading.
            activity.redirect = false;
        }
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        activity.loadingFinished = false;
    }

    //html中做跳转时调用
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) { //s：拦截的消息
        // A navigation that starts while a page is still loading is treated as a redirect.
        if(!activity.loadingFinished)
            activity.redirect = true;
        activity.loadingFinished = false;
        Logger.debug(WebActivity.LOG_TAG, s);
        if(s == null) {
            // A null URL ends the activity with code 1.
            activity.finishWithResult(1);
            return false;
        }
        Logger.info("shouldOverrideUrlLoading", "" + s);
        // WebActivity handles any URL it claims, and its return value decides whether the WebView
        // loads that URL.
        if(activity.isHandledUrl(s)) {
            return activity.handleUrl(s);
        }
        if(s.startsWith("http://127.0.0.1/")) {
            if(s.endsWith("SUCCESS") || s.endsWith("UNKNOWN"))
                activity.finishWithResult(0);
            else if(s.endsWith("CANCEL"))
                activity.finishWithResult(2);
            else
                activity.finishWithResult(1);
            return false;
        }
        return false;
    }
}
