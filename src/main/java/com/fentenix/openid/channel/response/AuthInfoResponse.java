/*
 * Holds the fields of a JSON reply's "Body" object: login token, voucher, contact details, user
 * ids, registration and auth codes, and a list of PickElement entries. The no-arg constructor tags
 * the instance with command id 8857. parseJson fills a field only when its key is present, so
 * absent keys leave the defaults in place.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoResponse extends BaseResponse implements Serializable {
	private String loginToken,extra,voucher,mobile,email;//返回结果
	/**
	 * oldUserId, authManner and authState stay -1 when the reply lacks those keys, while regType
	 * and userId stay 0.
	 */
	private int regType,userId,oldUserId = -1,authManner = -1,authState = -1;
	private PickElement[] pickElements;


	public AuthInfoResponse() {
		this.commandId = 8857;
	}

	public String getLoginToken() {
		return loginToken;
	}

	@Override
	public void parseJson(JSONObject json ) {
		// Any JSONException, including a missing or non-object "Body", ends parsing silently.
		// Fields assigned before the failing getter keep their new values, and later ones keep
		// their defaults.
		try {
			JSONObject jsonBody = json.getJSONObject("Body");
			if (jsonBody == null)
				return;
			if (!json.has("Body"))
				return;
			if (jsonBody.has("LoginToken"))
				loginToken = jsonBody.getString("LoginToken");
			if (jsonBody.has("Voucher"))
				voucher = jsonBody.getString("Voucher");
			if (jsonBody.has("Mobile"))
				mobile = jsonBody.getString("Mobile");
			if (jsonBody.has("Email"))
				email = jsonBody.getString("Email");
			if (jsonBody.has("UserID"))
				userId = jsonBody.getInt("UserID");
			if (jsonBody.has("OldUserID"))
				oldUserId = jsonBody.getInt("OldUserID");
			if (jsonBody.has("RegType"))
				regType = jsonBody.getInt("RegType");
			if (jsonBody.has("AuthState"))
				authState = jsonBody.getInt("AuthState");
			if (jsonBody.has("AuthManner"))
				authManner = jsonBody.getInt("AuthManner");
			if (jsonBody.has("PickElementList")) {
				pickElements = parseArray(PickElement.class, "PickElementList", jsonBody);
			}
		} catch (JSONException e) {
		}
	}

	public int getRegType() {
		return regType;
	}

	public String getExtra() {
		return extra;
	}

	public String getVoucher() {
		return voucher;
	}

	public String getMobile() {
		return mobile;
	}

	public int getUserId() {
		return userId;
	}

	public int getOldUserId() {
		return oldUserId;
	}

	public int getAuthManner() {
		return authManner;
	}

	public int getAuthState() {
		return authState;
	}

	public PickElement[] getPickElements() {
		return pickElements;
	}

}
