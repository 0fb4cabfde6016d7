/*
 * Body for the bind-phone command, pairing the user id with the mobile, the SMS code and the
 * password. BindPhoneActivity fills it from its fields.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机, 命令 8851: the mobile with its SMS code, and the account password (encrypted).
 */
public class LoginRequest extends BaseRequest {
	private int userId;
	private String mobile, smsCode, password;

	public LoginRequest(int userId, String mobile, String smsCode, String password) {
		this.cmdId = 8851;
		this.userId = userId;
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.password = password;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		body.put("UserID", userId);
		body.put("Mobile", mobile);
		body.put("SmsCode", smsCode);
		// BindPhoneActivity passes LoginManager.encryptPassword(password) here, not the raw text.
		body.put("PassWord", password);
	}
}
