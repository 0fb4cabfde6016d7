/*
 * Builds a phone-verification body from a PhoneEntry wrapped in a RegisterRequest: the session key
 * as TT when not empty, then terminal info, then the register fields, all under bodyKey.
 */
package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.pay.state.PayManager;
import com.fentenix.base.BaseRequest;
import com.fentenix.model.RegisterRequest;
import com.fentenix.model.TerminalInfoPart;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyRequest extends BaseRequest {
	private final RegisterRequest registerPart;
	private TerminalInfoPart terminalInfo;

	public PhoneVerifyRequest(PhoneEntry phoneEntry) {
		this.terminalInfo = new TerminalInfoPart();
		this.registerPart = new RegisterRequest();
		this.registerPart.setRegInfo(phoneEntry);
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			if (!TextUtils.isEmpty(PayManager.getInstance().getSessionKey())) {
                bodyJson.put("TT", PayManager.getInstance().getSessionKey());
            }
			// Each add call returns the object to keep using, so its result replaces bodyJson
			// before the next step and before it is stored.
			bodyJson = terminalInfo.addTerminalInfo(bodyJson);
			bodyJson = registerPart.addRegister(bodyJson);
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
