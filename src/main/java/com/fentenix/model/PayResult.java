/*
 * Holds the answer to a payment query: a result code, a message, and numeric Wait, Remain and
 * Expire values read from JSON.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class PayResult extends JsonBean {

	private static final String TAG = "p";

	public int wait;

	/**
	 * PAY_OK-支付成功，PAY_ING-支付进行中，PLAT_FAIL-支付失败，
	 * PAY_CANCEL-取消支付，WAIT-等待
	 */
	public String result;

	public int remain;
	public long expire;
	public String msg;

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.wait = object.optInt("Wait");
		// A missing Result reads as an empty string, which PayStatusMapper.toErrorCode maps to its
		// default 90502.
		this.result = object.optString("Result");
		this.remain = object.optInt("Remain");
		this.expire = object.optLong("Expire");
		this.msg = object.optString("Msg");
	}
}
