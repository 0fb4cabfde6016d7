/*
 * Holds one cached account and converts it to and from the JSON object that AccountCacheHelper
 * stores. toJson writes only non-empty strings and non-zero expiries. fromJson overwrites only the
 * fields whose keys are present and non-null, so keys missing from the JSON leave the
 * constructor's defaults of empty strings and 0 in place.
 */
package com.fentenix.account.cache;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
	private String username;
	private String voucher;
	private String loginToken;
	private String timeMillis;
	private long voExpire;
	private long tExpire;
	private String userId;

	private int retryLimit = 100;

	/**
	 * Strings start empty and expiries start at 0, which are the values toJson treats as unset and
	 * leaves out.
	 */
	public AccountInfo() {
		username = "";
		voucher = "";
		loginToken = "";
		userId = "";
		timeMillis = "";
		voExpire = 0L;
		tExpire = 0L;
	}
	public String getVoucher()
	{
		return  voucher;
	}
	public void setVoucher(String voucher){
		this.voucher = voucher;
	}
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public void setTimeMillis(String timeMillis) {
		this.timeMillis = timeMillis;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVoExpire(long expire) {
		voExpire = expire;
	}

	/**
	 * JSON keys differ from the field names: voucher is written as userdc and timeMillis as
	 * timemillions. fromJson reads the same keys, so the two methods must change together.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (!TextUtils.isEmpty(username))
			jsonObject.put("username", username);
		if (!TextUtils.isEmpty(voucher))
			jsonObject.put("userdc", voucher);
		if (!TextUtils.isEmpty(timeMillis))
			jsonObject.put("timemillions", timeMillis);
		if (!TextUtils.isEmpty(loginToken))
			jsonObject.put("LoginToken", loginToken);
		if (voExpire != 0L)
			jsonObject.put("VoExpire", voExpire);
		if (tExpire != 0L)
			jsonObject.put("TExpire", tExpire);
		if (!TextUtils.isEmpty(userId))
			jsonObject.put("UserID", userId);
		return jsonObject;
	}

	/**
	 * A null argument is ignored. getString and getLong throw JSONException when a present value
	 * cannot be converted, and loadAccountList catches that exception.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (json != null) {
			if (!json.isNull("username"))
				username = json.getString("username");
			if (!json.isNull("userdc"))
				voucher = json.getString("userdc");
			if (!json.isNull("timemillions"))
				timeMillis = json.getString("timemillions");
			if (!json.isNull("LoginToken"))
				loginToken = json.getString("LoginToken");
			if (!json.isNull("VoExpire"))
				voExpire = json.getLong("VoExpire");
			if (!json.isNull("TExpire"))
				tExpire = json.getLong("TExpire");
			if (!json.isNull("UserID"))
				userId = json.getString("UserID");
		}
	}
}
