/*
 * Builds the body for checking a password: the password encoded by PasswordEncoder as Pwd when not
 * empty, and the PayManager session key as TT, placed under bodyKey.
 */
package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.pay.state.PayManager;
import com.fentenix.base.BaseRequest;
import com.fentenix.payment.security.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证安全密码接口.
 */
public class CheckPasswordRequest extends BaseRequest {

    private String password;

	public CheckPasswordRequest(String originPassword) {
		this.password = originPassword;
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			if (!TextUtils.isEmpty(password)) {
				bodyJson.put("Pwd", PasswordEncoder.encode(password));
			}
			// TT is put even when the key is empty, unlike in the set and reset password requests.
			bodyJson.put("TT", PayManager.getInstance().getSessionKey());
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
