/*
 * Body asking the server to send an SMS code. BindPhoneActivity uses type 1 with the entered phone
 * number, SessionManager.appId and the current user id.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求短信验证码, 命令 8854. type 1: bind phone; 2: unbind phone; 4: real-name authentication.
 */
public class PaymentRequest extends BaseRequest {
	private int type, userId;
	private String mobile, appId;

	public PaymentRequest(int type, String mobile, String appId, int userId) {
		this.cmdId = 8854;
		this.type = type;
		this.mobile = mobile;
		this.appId = appId;
		this.userId = userId;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		// Type selects which flow the code is for, per the class comment's table.
		body.put("Type", type);
		body.put("Mobile", mobile);
		body.put("AppID", appId);
		body.put("UserID", userId);
	}
}
