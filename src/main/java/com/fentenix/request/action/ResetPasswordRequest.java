package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.pay.state.PayManager;
import com.fentenix.base.BaseRequest;
import com.fentenix.payment.security.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resetting password using a verification code.
 */
public class ResetPasswordRequest extends BaseRequest {

	private String newPassword;
	private PhoneEntry codeInfo;

	public ResetPasswordRequest(String newPassword, PhoneEntry codeInfo) {
		this.newPassword = newPassword;
		this.codeInfo = codeInfo;
	}

	/**
	 * Every field is optional: an empty password, a null codeInfo or empty parts are left out, not
	 * rejected. The password is sent only in PasswordEncoder form.
	 */
	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			if(!TextUtils.isEmpty(newPassword)) {
				bodyJson.put("NewPwd", PasswordEncoder.encode(newPassword));
			}
			if(codeInfo != null) {
				if(!TextUtils.isEmpty(codeInfo.getNumber())) {
					// The entry's number goes out as the verification code and its label as the
					// phone.
					bodyJson.put("VCode", codeInfo.getNumber());
				}
				if(!TextUtils.isEmpty(codeInfo.getLabel())) {
					bodyJson.put("Phone", codeInfo.getLabel());
				}
			}
			if(!TextUtils.isEmpty(PayManager.getInstance().getSessionKey())) {
				bodyJson.put("TT", PayManager.getInstance().getSessionKey());
			}
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
