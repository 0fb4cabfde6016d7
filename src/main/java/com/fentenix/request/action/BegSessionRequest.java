/*
 * Builds the body of a session-start request: the given order as CPOrder, the cached config
 * version unless it is "-1", then terminal and login fields, placed under bodyKey with an extra
 * top-level E value.
 */
package com.fentenix.request.action;

import com.fentenix.log.Logger;
import com.fentenix.payment.data.ConfigCache;
import com.fentenix.base.BaseRequest;
import com.fentenix.model.LoginPart;
import com.fentenix.model.TerminalInfoPart;

import org.json.JSONException;
import org.json.JSONObject;

public class BegSessionRequest extends BaseRequest {
	private final static String tag = "a";
	private String cpOrder;
	private TerminalInfoPart terminalInfo;
	private LoginPart loginPart;
	
	public BegSessionRequest(String cpOrder) {
		this.terminalInfo = new TerminalInfoPart();
		this.loginPart = new LoginPart();
		this.cpOrder = cpOrder;
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put("CPOrder", cpOrder);
			String cfgVersion = ConfigCache.getInstance().getConfigVersion();
			if (!"-1".equals(cfgVersion)) {
                bodyJson.put("CfgVer", cfgVersion);
            }
			bodyJson = terminalInfo.addTerminalInfo(bodyJson);
			bodyJson = loginPart.addLogin(bodyJson);
			// A JSONException from any earlier put skips the rest, so the body or E may be missing
			// while the json is still returned and logged.
			json.put(bodyKey, bodyJson);
			json.put("E", "01");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.log(tag, "BegSession Request", json.toString());
		return json;
	}
}
