/*
 * Builds a card-payment body carrying the pay type as PayType and the extra data as PayEx, plus a
 * transaction tag as TT when one is given, and logs the whole request.
 */
package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.log.Logger;
import com.fentenix.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainCardPaymentRequest extends BaseRequest {
	public static final String tag = "d";
	
	private int payType;
	private String payExtra;
	private String transactionTag;	// 交易标识.
	
	/**
	 * This form leaves transactionTag null, so the body carries no TT.
	 */
	public ObtainCardPaymentRequest(int payType, String payExtra) {
		this.payType = payType;
		this.payExtra = payExtra;
	}
	
	public ObtainCardPaymentRequest(int payType, String payExtra, String transactionTag) {
		this.payType = payType;
		this.payExtra = payExtra;
		this.transactionTag = transactionTag;
	}
	
	/**
	 * On a JSONException the json is still returned and logged, but without a body.
	 */
	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put("PayType", payType);
			bodyJson.put("PayEx", payExtra);
			if(!TextUtils.isEmpty(transactionTag)) {
				bodyJson.put("TT", transactionTag);
			}
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.log(tag, "ObtainCardPayment request data:", json.toString());
		return json;
	}

}
