/*
 * Singleton that drives one payment. startPay stores the merchant callback, loads the cached
 * accounts and sends the BegSession request behind a loading dialog. notifyResult hands a result
 * to that callback. It then drops the singleton and clears the account cache, so the next
 * getInstance starts with no callback.
 */
package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.DeviceInfo;
import com.fentenix.account.cache.AccountCacheHelper;
import com.fentenix.pay.callback.ErrorCallback;
import com.fentenix.pay.network.ApiClient;
import com.fentenix.request.action.BegSessionRequest;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 
 * 
 * 支付管理
 * 
 */
public class PaymentManager {
	private static PaymentManager instance = null;
	private ErrorCallback payCallback = null; // 支付回调接口
	public static synchronized PaymentManager getInstance() {
		if (instance == null) {
			instance = new PaymentManager();
		}
		return instance;
	}

	/**
	 * 通知支付结果
	 * @param code
	 * @param msg
	 * @param extra
	 */
	public void notifyResult(int code, String msg, String extra) {
		if(payCallback != null){
			payCallback.onError(code, msg, extra);
		}
		// Only the static reference is dropped; a caller still holding this object keeps its
		// stored callback.
		instance = null;
		AccountCacheHelper.getInstance().clear();
	}

	public void showCashier(Activity activity, String cporderid) {
		LoadingDialog.show(activity, "爱贝收银台加载中...");
		BegSessionRequest request = new BegSessionRequest(cporderid);
		ApiClient.getInstance().getPricing(request, new BegSessionHandler(activity));
	}

	/**
	 * @param activity
	 * @param cporderid
	 */
	public void startPay(Activity activity, String cporderid, ErrorCallback payCallback) {
		DeviceInfo.getInstance().init(activity);
		this.payCallback = payCallback;
		AccountCacheHelper.getInstance().loadAccountList(activity);
		showCashier(activity, cporderid);
	}
}
