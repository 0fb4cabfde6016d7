/*
 * Builds the Reg node of a registration request from a PhoneEntry. addRegister returns null when
 * either the target object or that entry is missing, so setRegInfo has to be called first.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;
import com.fentenix.payment.security.PasswordEncoder;
import com.fentenix.payment.data.PhoneEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息节点：{
 * 
 * "Reg":{ "LName":"xxx", "Pwd":"xxx", "Type":"xxx", "VCode":"xxx", "ForToken":"xxx" }
 * 
 * }
 */
public class RegisterRequest extends JsonBean {

	@Override
	public void parseJson(JSONObject object) {}

	/**
	 * 注册信息
	 */
	private PhoneEntry regInfo;

	public JSONObject addRegister(JSONObject jsData) throws JSONException {
		if (jsData == null || regInfo == null) {
			return null;
		}

		JSONObject reg = new JSONObject();
		reg.put("LName", regInfo.getPhone());
		// Only the password passes through PasswordEncoder; the other fields are copied as given.
		reg.put("Pwd", PasswordEncoder.encode(regInfo.getPassword()));
		reg.put("Type", regInfo.getType());
		reg.put("VCode", regInfo.getVerifyCode());
		reg.put("ForToken", regInfo.getExtra());
		jsData.put("Reg", reg);

		return jsData;
	}

	public void setRegInfo(PhoneEntry regInfo) {
		this.regInfo = regInfo;
	}

}
