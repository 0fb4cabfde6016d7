/*
 * Parses a login reply under command id 8850 into a user id, tokens, voucher, login name,
 * password, registration and auth codes, and an optional PickElement list. Unlike the other
 * responses, it first checks json.has("Body"), so a reply without a body returns with every field
 * at its default instead of going through the exception path.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse implements Serializable {
	int userId;
	String loginToken, openToken, voucher, loginName,passWord;
	int regType;
	/**
	 * oldUserId, authManner and authState start at -1, while userId and regType default to 0 until
	 * matching keys are read.
	 */
	private int oldUserId = -1;
	private int authManner = -1;
	private int authState = -1;

	private PickElement[] pickElements;

	public LoginResponse() {
		this.commandId = 8850;
	}

	public int getOldUserId() {
		return oldUserId;
	}

	@Override
	public void parseJson(JSONObject json ) {

		try {
			JSONObject jsonBody;
			if (json.has("Body")) {
				jsonBody = json.getJSONObject("Body");
				if (jsonBody == null)
					return ;
				if (!json.has("Body"))
					return ;
				if (jsonBody.has("LoginName"))
					loginName = jsonBody.getString("LoginName");
				if (jsonBody.has("UserID"))
					userId = jsonBody.getInt("UserID");
				if (jsonBody.has("LoginToken"))
					loginToken = jsonBody.getString("LoginToken");
				if (jsonBody.has("OpenToken"))
					openToken = jsonBody.getString("OpenToken");
				if (jsonBody.has("Voucher"))
					voucher = jsonBody.getString("Voucher");
				if (jsonBody.has("UserID"))
					userId = jsonBody.getInt("UserID");
				if (jsonBody.has("PassWord"))
					passWord = jsonBody.getString("PassWord");
				if (jsonBody.has("RegType"))
					regType = jsonBody.getInt("RegType");
				if (jsonBody.has("AuthState"))
					authState = jsonBody.getInt("AuthState");
				if (jsonBody.has("AuthManner"))
					authManner = jsonBody.getInt("AuthManner");
				if (jsonBody.has("PickElementList")) {
					pickElements = parseArray(PickElement.class, "PickElementList", jsonBody);
				}
			}

		} catch (JSONException e) {
			// The exception is printed and swallowed. Fields set before the failing key keep their
			// values, so a bad "RegType" still leaves the tokens and voucher read above it.
			e.printStackTrace();
		}

	}

	public int getUserId() {
		return userId;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public String getOpenToken() {
		return openToken;
	}

	public String getVoucher() {
		return voucher;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassWord() {
		return passWord;
	}

	public int getRegType() {
		return regType;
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
