/*
 * Public entry point of the payment SDK. init validates its arguments, saves the screen type and
 * the acid value to the fentenix_config preferences, sets up DeviceInfo with the app id, and
 * reports start-up events. It does nothing once DeviceInfo reports itself initialized. startPay
 * checks its arguments and drops calls made within 500 ms of the last accepted one. It then resets
 * the session id and hands the order to PaymentManager, which shows the cashier.
 */
package com.fentenix.sdk.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.DeviceInfo;
import com.fentenix.common.AccountFlow;
import com.fentenix.common.device.DeviceIdUtil;
import com.fentenix.log.Logger;
import com.fentenix.pay.callback.ErrorCallback;
import com.fentenix.base.RequestHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 支付主功能类
 * 
 */

public class FenteNix {
	private static long lastSubmitTime = 0;
    /**
     * SDK 初始化
     * 
     * @param activity
     * @param screenType
     */
	public static void init(Activity activity, int screenType, String appId) {
		// Delegates with an empty acid, which the full init stores as 999.
		init(activity, screenType, appId, "");
	}
	/**
	 * SDK 初始化
	 * @param activity
	 * @param screenType
	 * @param appId
	 * @param acid
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void init(Activity activity, int screenType, String appId, String acid) {
		// Returns at once while DeviceInfo reports itself initialized, so later calls change no
		// settings and send no events.
		if(isInitialized()){//防止多次初始化
			Logger.debug("FenteNix", "SDK已经初始化完毕!无需多次调用!");
			return;
		}
		Logger.debug("FenteNix", "start call init interface!!");
		if (activity == null) {
			Logger.error("FenteNix", "Activity is null ");
			return;
		}
		// Only 0, 1 and 6 pass; any other value shows a long toast and stops init.
		if (screenType != 0 && screenType != 1 && screenType != 6) {
			Toast.makeText(activity, "param screenType is 0 、 1 、6", Toast.LENGTH_LONG).show();
			return;
		}
		if(TextUtils.isEmpty(appId)){
			Toast.makeText(activity, "appId can't be empty   ", Toast.LENGTH_LONG).show();
			return;
		}
		Logger.info("FenteNix", "appId : "+appId);
		try {
			// A failure while writing the preferences is only logged; init still goes on to set up
			// DeviceInfo and report events.
			SharedPreferences.Editor share_edit = activity.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE).edit();
			share_edit.putInt("mark_landscape", screenType);
			if(TextUtils.isEmpty(acid)) {
				share_edit.putString("acid", "999");// 默认
			}else{
				share_edit.putString("acid", acid);
			}
			share_edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("FenteNix", "screenType saved to sharedPreference failed。"+e.toString());
		}
		DeviceInfo.getInstance().init(activity.getApplicationContext());
		DeviceInfo.getInstance().appId = appId;
		AccountFlow.reportActiveUser(activity,
				RequestHeader.sdkVersion, RequestHeader.appVersion,  DeviceIdUtil.getDeviceId(), appId, "gameinit",
				RequestHeader.platId);
		AccountFlow.clearSessionId();
		Map<String,String> params = new HashMap<String,String>();
		// Any screenType but 1 is reported as landscape, so both 0 and 6 appear as landscape.
		params.put("screenType", (1 == screenType) ? "portrait" : "landscape");
		AccountFlow.reportEventWithParams("init", params);
		AccountFlow.flush();
	}
	
	/**
	 * 直接调取支付框架
	 * @param activity
	 * @param cpOrder
	 * @param payCallback
	 */
	public static void startPay(final Activity activity, String cpOrder,ErrorCallback payCallback) {
		if (activity == null) {
			Logger.error("FenteNix", "Activity is null ");
			return;
		}
		// Without a callback there is nowhere to send errors, so this case only logs and toasts.
		// An empty order, checked below, is reported through the callback with code 3.
		if (payCallback == null) {
			Logger.error("FenteNix", "startPay: callback can't be empty");
			Toast.makeText(activity, "startPay -- IPayResultCallback is null ", Toast.LENGTH_SHORT).show();
			return;
		}
		if( TextUtils.isEmpty(cpOrder)){
			Logger.error("FenteNix", "startPay: Parameters cannot be empty");
			payCallback.onError(3, "", "startPay: Parameters cannot be empty");
			return;
		}
		Logger.debug("FenteNix", "pay parameters CpOrder: " + cpOrder);
		//判断是否重复提交 
		if(!isSubmitAllowed()) {
			Logger.error("FenteNix", "Please do not repeat submit");
			return;
		}
		Logger.debug("FenteNix", "startPay: -----start submit-----");
		AccountFlow.resetSessionId();
		AccountFlow.reportEvent("call_startpay");
		PaymentManager.getInstance().startPay(activity, cpOrder, payCallback);
	} 
	
    private static boolean isInitialized() {
    	return DeviceInfo.getInstance().isInitialized();
    }
  /**
   *  判断是否重复提交 
   * @return true 允许
   */
    private static boolean isSubmitAllowed(){
    	try {
			long currentTime = System.currentTimeMillis();
			//两次调用时差大于500毫秒才允许提交
			if(Math.abs(currentTime-lastSubmitTime) > 500) {
				lastSubmitTime = currentTime;
				return true;
			}
		} catch (Exception e) {
			return true;
		}
    	return false;
    }
}
