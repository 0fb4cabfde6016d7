/*
 * Body holding the user id and a ParamList of name/value pairs. FindPasswordActivity sends only
 * the SmsCode pair, to check the code.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码, 命令 8856: the ParamPair "SmsCode" checks the code sent for the account, then "PassWord"
 * sets the new password.
 */
public class SetPasswordRequest extends BaseRequest {
	private int userId;
	private ParamPair[] params;

	public SetPasswordRequest(int userId, ParamPair[] params) {
		this.cmdId = 8856;
		this.userId = userId;
		this.params = params;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		body.put("UserID", userId);
		JSONArray list = new JSONArray();
		// A null params array throws here, and getRequestData turns that into
		// IllegalStateException. An empty array sends an empty list.
		for (ParamPair pair : params) {
			list.put(pair.toJson(new JSONObject()));
		}
		body.put("ParamList", list);
	}
}
