/*
 * Reads a temporary token, login name, numeric uid, voucher and voucher expiry from JSON; each
 * missing field becomes an empty string or 0.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class TempTokenInfo extends JsonBean {
	public String tempToken; // 临时令牌
	public String loginName; // 登录名
	public int uid; // 用户uid
	public String voucher; // 凭证
	public long voucherExpire; // 凭证过期时间

	public TempTokenInfo() {}

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}

		this.tempToken = object.optString("TempToken");
		this.loginName = object.optString("LName");
		this.uid = object.optInt("UID");
		this.voucher = object.optString("Voucher");
		this.voucherExpire = object.optLong("VExpire");
	}
}
