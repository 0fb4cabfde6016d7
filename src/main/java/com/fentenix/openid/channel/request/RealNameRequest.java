/*
 * Body for unbinding a phone: type, user id, mobile and the SMS code the server checks.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑手机, 命令 8858 (type 1), checked with the SMS code.
 */
public class RealNameRequest extends BaseRequest {
	private int type, userId;
	private String mobile, smsCode;

	public RealNameRequest(int type, int userId, String mobile, String smsCode) {
		this.cmdId = 8858;
		this.type = type;
		this.userId = userId;
		this.mobile = mobile;
		this.smsCode = smsCode;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		// Type and UserID go as numbers; the mobile and the code go as strings.
		body.put("Type", type);
		body.put("UserID", userId);
		body.put("Mobile", mobile);
		body.put("SmsCode", smsCode);
	}
}
