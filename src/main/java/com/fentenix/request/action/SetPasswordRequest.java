/*
 * Builds a set-password body: the new and original passwords, each encoded, as NewPwd and Pwd when
 * not empty, the session key as TT when present, and a fixed NoPwdLimit of 1.
 */
package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.pay.state.PayManager;
import com.fentenix.base.BaseRequest;
import com.fentenix.payment.security.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码接口.
 */
public class SetPasswordRequest extends BaseRequest {

    private String newPassword;     // 新密码
    private String password;            // 原密码

	public SetPasswordRequest(String newPassword, String originPassword) {
		this.newPassword = newPassword;
		this.password = originPassword;
	}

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
            // An empty original password leaves Pwd out, so a body may carry only NewPwd.
            if (!TextUtils.isEmpty(password)) {
                bodyJson.put("Pwd", PasswordEncoder.encode(password));
            }
			if(!TextUtils.isEmpty(PayManager.getInstance().getSessionKey())) {
				bodyJson.put("TT", PayManager.getInstance().getSessionKey());
			}
            // NoPwdLimit is put on every build, whatever the other fields hold.
            bodyJson.put("NoPwdLimit", 1);
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
