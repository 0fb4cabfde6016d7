/*
 * Body asking for a password-recovery code by app id and account name. FindPasswordActivity
 * receives the account's user id as the handler message's arg2.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码的验证码, 命令 8855: sent to the mobile bound to the account; the reply names its UserID.
 */
public class SmsCodeRequest extends BaseRequest {
	private String appId, userName;

	public SmsCodeRequest(String appId, String userName) {
		this.cmdId = 8855;
		this.appId = appId;
		this.userName = userName;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		body.put("AppID", appId);
		body.put("LoginName", userName);
	}
}
