/*
 * Body for the register command. The three-argument constructor serves one-click mode and leaves
 * name and password null.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册, 命令 8850. loginMode 1: account and encrypted password; 2: one-click, the server makes both.
 */
public class DeviceRegisterRequest extends BaseRequest {
	private int loginMode;
	private String appId, userName, password, terminalId;

	public DeviceRegisterRequest(int loginMode, String appId, String terminalId) {
		// org.json's put drops null values, so a one-click body carries only LoginMode, AppID and
		// TerminalID.
		this(loginMode, appId, null, null, terminalId);
	}

	public DeviceRegisterRequest(int loginMode, String appId, String userName, String password, String terminalId) {
		this.cmdId = 8850;
		this.loginMode = loginMode;
		this.appId = appId;
		this.userName = userName;
		this.password = password;
		this.terminalId = terminalId;
	}

	/**
	 * These getters let reply handling see the mode and password that were sent.
	 */
	public int getLoginMode() {
		return loginMode;
	}

	public String getPassword() {
		return password;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		body.put("LoginMode", loginMode);
		body.put("AppID", appId);
		body.put("TerminalID", terminalId);
		body.put("LoginName", userName);
		body.put("PassWord", password);
	}
}
