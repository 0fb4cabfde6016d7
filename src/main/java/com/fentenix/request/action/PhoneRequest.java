/*
 * Builds a body holding the phone number as Phone under bodyKey; a null or empty number leaves the
 * body as an empty object.
 */
package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRequest extends BaseRequest {
	private String phone;

	public PhoneRequest(String phone) {
		this.phone = phone;
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			if (!TextUtils.isEmpty(phone)) {
				bodyJson.put("Phone", phone);
			}
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
