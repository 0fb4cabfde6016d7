/*
 * Loads the pay URL from the intent in a WebView with JavaScript and DOM storage on. Non-http(s)
 * links are opened by the system through handleUrl, and every outcome goes through
 * finishWithResult, which reports the code to PayManager and closes the page once. Back asks for
 * confirmation in a CommonDialog instead of closing.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.fentenix.common.PayTypeIcons;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.CommonDialog;

/**
 * 网页支付页面：由 PayManager.openWebPay 打开，结果交给 PayManager.handleResultCode
 */
public class WebActivity extends Activity {
    static final String LOG_TAG = "WebActivity";

    /**
     * Set and read by WebPageClient to tell a redirect from the end of a page load.
     */
    boolean redirect;
    boolean loadingFinished;

    private PayOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the same preference and default that PayHubActivity reads.
        setRequestedOrientation(getSharedPreferences("fentenix_config", Context.MODE_PRIVATE).getInt("mark_landscape", 1));
        order = (PayOrder) getIntent().getSerializableExtra("PARAM_ORDER_BEAN");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebPageClient(this));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
    }

    /**
     * 非 http(s) 的地址（如钱包应用的 scheme）交给系统打开
     */
    boolean isHandledUrl(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://");
    }

    boolean handleUrl(String url) {
        try {
            // Starting the other app leaves this page open; only a missing app ends it here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 4/5: 需安装新版客户端（5 为微信）
            finishWithResult(PayTypeIcons.isWeixin(order.getPayItemCode()) ? 5 : 4);
        }
        // Returns true whether or not an app was found.
        return true;
    }

    /**
     * 0: 支付成功, 1: 失败, 2: 取消; only the first result counts.
     */
    void finishWithResult(int code) {
        // finish() sets isFinishing, so a later call returns here before reaching PayManager.
        if (isFinishing()) {
            return;
        }
        PayManager.getInstance().handleResultCode(this, code);
        finish();
    }

    @Override
    public void onBackPressed() {
        new CommonDialog.Builder(this).setCancelable(true).setMessage(ResourceUtil.getString(this, "ipay_web_exit_tips"))
                .setPositiveButton(ResourceUtil.getString(this, "ipay_confirm"), new CancelClickListener(this))
                .setNegativeButton(ResourceUtil.getString(this, "ipay_cancel"), new DismissClickListener(this)).show();
    }
}
