/*
 * Builds the body of the login command from the mode, app id, account name and password. The
 * getters let reply handling see what was sent.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权登录, 命令 8857. loginMode 1: password login (password encrypted); 2: auto-login with the Voucher.
 */
public class AuthorizeRequest extends BaseRequest {
	private int loginMode;
	private String appId, userName, password;

	public AuthorizeRequest(int loginMode, String appId, String userName, String password) {
		this.cmdId = 8857;
		this.loginMode = loginMode;
		this.appId = appId;
		this.userName = userName;
		this.password = password;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		body.put("LoginMode", loginMode);
		body.put("AppID", appId);
		body.put("LoginName", userName);
		// Under mode 2 userName and password may be null, and org.json's put with a null value
		// removes the key, so those fields are left out.
		body.put("PassWord", password);
	}
}
