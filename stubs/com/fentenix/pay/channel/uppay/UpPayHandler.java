/*
 * Stand-in for the UnionPay wallet SDK wrapper (a billing service, not rebuilt here) that PluginLoader loads
 * by the name model/PayChannel gives. It answers unpaid: the wallet reports a cancel through the
 * StatusListener, unless a test's own call sets paid; then it reports the wallet's success and the
 * SDK queries the server for the result.
 */
package com.fentenix.pay.channel.uppay;

import android.app.Activity;

import com.fentenix.pay.PayPlugin;
import com.fentenix.pay.callback.StatusListener;
import com.fentenix.payment.data.PayOrder;

public class UpPayHandler implements PayPlugin {
    /** Set only by a test's own call. */
    public static boolean paid;

    @Override
    public void startPay(Activity activity, PayOrder order, StatusListener callback) {
        System.out.println("[wallet] uppay " + order.getPayExtra() + (paid ? " paid" : " cancelled"));
        if (paid) {
            callback.onStart();
        } else {
            callback.onProgress(-1);
        }
    }
}
