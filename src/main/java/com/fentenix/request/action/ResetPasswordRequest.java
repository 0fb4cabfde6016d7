/*
 * Builds a password-reset body: the new password encoded as NewPwd, the entry's verify code and
 * phone, and the session key as TT, each only when not empty, under bodyKey.
 */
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

	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			if(!TextUtils.isEmpty(newPassword)) {
				// Only the encoded form is put into the body.
				bodyJson.put("NewPwd", PasswordEncoder.encode(newPassword));
			}
			// A null entry just leaves out VCode and Phone, and the request is still built.
			if(codeInfo != null) {
				if(!TextUtils.isEmpty(codeInfo.getVerifyCode())) {
					// The entry's verify code goes out as VCode and its phone as Phone.
					bodyJson.put("VCode", codeInfo.getVerifyCode());
				}
				if(!TextUtils.isEmpty(codeInfo.getPhone())) {
					bodyJson.put("Phone", codeInfo.getPhone());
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
