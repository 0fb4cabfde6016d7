/*
 * One method a channel plugin implements; it reports payment status through the given listener.
 */
package com.fentenix.pay;

import android.app.Activity;

import com.fentenix.pay.callback.StatusListener;
import com.fentenix.payment.data.PayOrder;

/**
 * 支付渠道插件，由 PluginLoader 按类名加载（需要无参构造）
 */
public interface PayPlugin {
	void startPay(Activity activity, PayOrder order, StatusListener callback);
}
