/*
 * Builds the login request body from an account record: the session key as TT, then terminal info,
 * then the login fields, under bodyKey, and logs the finished JSON.
 */
package com.fentenix.request.action;

import com.fentenix.log.Logger;
import com.fentenix.account.cache.AccountRecord;
import com.fentenix.pay.state.PayManager;
import com.fentenix.base.BaseRequest;
import com.fentenix.model.LoginPart;
import com.fentenix.model.TerminalInfoPart;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

	private final LoginPart loginPart;

	public LoginRequest(AccountRecord accountRecord) {
		this.loginPart = new LoginPart(accountRecord);
	}

	private TerminalInfoPart terminalInfo = new TerminalInfoPart();

	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put("TT", PayManager.getInstance().getSessionKey());
			// addTerminalInfo and addLogin return the object to keep using, so each result
			// replaces bodyJson before it is put under bodyKey.
			bodyJson = terminalInfo.addTerminalInfo(bodyJson);
			bodyJson = loginPart.addLogin(bodyJson);
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.log("LoginReq", "Login Request", json.toString());
		return json;
	}

}
