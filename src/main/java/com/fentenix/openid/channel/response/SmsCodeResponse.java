/*
 * Reads the SmsCode and Mobile strings from a reply's "Body" under command id 8854. The keys
 * looked up are whatever the static SMS_CODE_KEY and MOBILE_KEY fields hold when parseJson runs.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeResponse extends BaseResponse implements Serializable, Cloneable {
	public static String SMS_CODE_KEY = "SmsCode";
	public static String MOBILE_KEY = "Mobile";

    String smsCode,mobile;

	public SmsCodeResponse() {
		this.commandId = 8854;
	}

	public String getMobile() {
		return mobile;
	}

	@Override
	public void parseJson(JSONObject json ) {
		// A null reply leaves both fields null, as does a JSONException.
		if (json == null)
			return;
		try {
			JSONObject body = json.getJSONObject("Body");
			if (body == null)
				return;
			if (body.has(SMS_CODE_KEY))
				smsCode = body.getString(SMS_CODE_KEY);
			if (body.has(MOBILE_KEY))
				mobile = body.getString(MOBILE_KEY);
		} catch (JSONException e) {
		}
	}
}
