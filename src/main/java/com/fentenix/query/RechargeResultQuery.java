/*
 * Polls a recharge order's result. queryRechargeResult stores the order values, resets the
 * cancelled flag and retry count, shows a loading dialog, creates a fresh RechargeResultCallback
 * and sends the first request through ApiClient.getRechargeQr. Resends and restarts come back as
 * messages 2 and 3 on RechargeQueryHandler, which reads queryRequest, resultCallback, tt,
 * orderType and listener from this object.
 */
package com.fentenix.query;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.fentenix.log.Logger;
import com.fentenix.pay.callback.RequestListener;
import com.fentenix.pay.network.ApiClient;
import com.fentenix.request.action.QueryRequest;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 充值查询封装
 */
public class RechargeResultQuery {

	Activity activity;

	int maxRetries = 3;
	private int retryIntervalSeconds = 5;
	int retryDelayMillis;
	/**
	 * The callback counts this down; the continue button and each new query reset it to maxRetries.
	 */
	volatile int remainingRetries;
	/**
	 * Once set, doQuery sends nothing until the next query starts, so delayed retries that are
	 * already queued also stop.
	 */
	volatile boolean cancelled = false;
	
	/**
	 * The handler uses the looper of the constructing thread, so scheduled resends and restarts
	 * run there.
	 */
	@SuppressLint("HandlerLeak")
    Handler handler = new RechargeQueryHandler(this);

	QueryResultCallback resultCallback;

	RequestListener listener;
	
	QueryRequest queryRequest;
	
	String tt;
	String orderType;

	public RechargeResultQuery(Activity activity) {
		this.activity = activity;
		// 5 seconds times 1000 gives 5000 ms between resends.
		retryDelayMillis = retryIntervalSeconds * 1000;
		remainingRetries = maxRetries;
	}

	private void showQueryStarted(RequestListener listener) {
		int strResId = ResourceUtil.getResId(activity, "ipay_query_recharge_result");
		String charge_query_critical_tips = activity.getString(strResId);
		LoadingDialog.show(activity, charge_query_critical_tips);
		resultCallback = new RechargeResultCallback(this, listener);
	}

	final void doQuery(QueryRequest queryRequest, QueryResultCallback resultCallback) {
		if (!cancelled)
			ApiClient.getInstance().getRechargeQr(queryRequest, resultCallback);
	}

	// 充值查询
	public void queryRechargeResult(String tt, String orderType, RequestListener listener) {
		Logger.d("PayActivity", "queryPayResult() start query payResult");

		this.tt = tt;
		this.orderType = orderType;
		this.listener = listener;
		// This is cleared before the doQuery call below because doQuery sends nothing while the
		// flag is set.
		cancelled = false;
		remainingRetries = maxRetries;
		queryRequest = new QueryRequest(tt, orderType);
		// This must run before doQuery because it creates the resultCallback that doQuery hands to
		// the client.
		showQueryStarted(listener);
		doQuery(queryRequest, resultCallback);
	}

}
