/*
 * Handles the result of the BegSession request that opens the cashier. Both result paths first
 * dismiss the loading dialog. A response whose header code is 0 loads the pay data into the pay
 * state and launches the pay hub screen. Any other code, a response that cannot be turned into an
 * object, or a request failure goes to the merchant callback through PaymentManager.notifyResult,
 * which also clears that manager. Each path ends by reporting either cashier_show or
 * cashier_failed.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.common.AccountFlow;
import com.fentenix.log.Logger;
import com.fentenix.pay.state.PayManager;
import com.fentenix.pay.network.protocol.response.BegSessionResponse;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用支付通知BegSession返回处理
 * 
 */
public class BegSessionHandler implements QueryResultCallback{
    
	private final static String TAG = "a";
	
	private Activity activity; 
	public BegSessionHandler(Activity activity){
		this.activity = activity;
	}
	/**
	 * 上报调用统计事件
	 * @param response
	 */
	private void reportEvent(BegSessionResponse response, String tag) {
		// Transaction and user ids are added only when present, so the event may carry neither.
		Map<String,String> params = new HashMap<String,String>();
		if (response.getTrans()!=null) {
			params.put("transid", String.valueOf(response.getTrans().id));
		}
		if (response.getUser()!=null) {
			params.put("userId", String.valueOf(response.getUser().uid));
		}
		AccountFlow.reportEventWithParams(tag, params);
	}
	
	public void startPayHub() {  
		try {
			// The screen class is looked up by name at run time. If it cannot be loaded or
			// started, the error is only printed and no result reaches the callback.
			Class cls = Class.forName("com.fentenix.ui.activity.PayHubActivity");
			Intent intent = new Intent(activity, cls);
			intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			activity.startActivity(intent); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResult(JSONObject response) {
		
		Logger.debug(TAG, "---this is BegSession finish---");
		LoadingDialog.dismiss();
		BegSessionResponse begSessionResponse = BegSessionResponse.create(BegSessionResponse.class, response);
		if (begSessionResponse != null) {
			String tag;
			if (begSessionResponse.getHeader().code == 0) {
				PayManager.getInstance().applyPayData(begSessionResponse);
				startPayHub();
				Logger.info(TAG, "BegSession Success", response.toString());
				tag = "cashier_show";
				
			} else {
				String msg = begSessionResponse.getHeader().msg;
				int code = begSessionResponse.getHeader().code;
				PaymentManager.getInstance().notifyResult(code, "", msg);
				Logger.info(TAG, "BegSession Fail", response.toString());
				tag = "cashier_failed";
			}
			reportEvent(begSessionResponse, tag);
		} else {
			// An unparseable response is reported as code 3, with an empty second argument and the
			// network-unavailable string as the third.
			String errMsg = ResourceUtil.getString(DeviceInfo.getInstance().getContext(),"ipay_network_unconnent");
			PaymentManager.getInstance().notifyResult(3, "", errMsg);
			Logger.error(TAG, "BegSession Fail Response is null");
            AccountFlow.reportEvent("cashier_failed");
		}
	}

	@Override
	public void onFailure(JSONObject response) {
		LoadingDialog.dismiss();
		// If Code is missing, both defaults remain: code -1, and an empty message that becomes the
		// network-unavailable string. If Code parses but Msg does not, the parsed code is kept
		// with that string.
		int code = -1;
		String msg = "";
		try {
			code = response.getInt("Code");
			msg = response.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String errMsg = TextUtils.isEmpty(msg) ? ResourceUtil.getString(DeviceInfo.getInstance().getContext(),"ipay_network_unconnent") : msg;
		PaymentManager.getInstance().notifyResult(code, "", errMsg);
		Logger.debug(TAG, "BegSession Fail: " + response.toString());
        AccountFlow.reportEvent("cashier_failed");
	}
}
