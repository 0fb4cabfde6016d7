/*
 * Adds a Login node to an outgoing JSON request, preferring an explicit account record and falling
 * back to cached account data. A record whose name and password are both non-empty produces Type
 * LP carrying that password. Otherwise, if the cache holds a username and voucher, Type LV carries
 * the voucher in the Pwd field. When neither source qualifies, the request goes back without a
 * Login node.
 */
package com.fentenix.model;

import android.text.TextUtils;

import com.fentenix.account.cache.AccountCacheHelper;
import com.fentenix.account.cache.AccountInfo;
import com.fentenix.account.cache.AccountRecord;
import com.fentenix.base.JsonBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录信息节点：{
 * 
 * "Login":{ "Type":"LP", "Name":"xxx", "Pwd":"xxx" }
 * 
 * }
 */
public class LoginPart extends JsonBean {

	@Override
	public void parseJson(JSONObject object) {}

	private AccountRecord credential;

	public LoginPart() {}

	public LoginPart(AccountRecord credential) {
		this.credential = credential;
	}

	/**
	 * Returns null only for null input; otherwise returns the same object, changed in place, with
	 * any earlier Login node replaced.
	 */
	public JSONObject addLogin(JSONObject jsData) throws JSONException {
		if (jsData == null) {
			return null;
		}

		if (credential != null && !TextUtils.isEmpty(credential.getAccountName())
				&& !TextUtils.isEmpty(credential.getPassword())) {
			JSONObject login = new JSONObject();
			login.put("Type", "LP");
			login.put("Name", credential.getAccountName());
			login.put("Pwd", credential.getPassword());
			jsData.put("Login", login);
		} else {
			AccountInfo accountInfo = AccountCacheHelper.getInstance().getAccountInfo();

			if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUsername())
					&& !TextUtils.isEmpty(accountInfo.getVoucher())) {
				JSONObject login = new JSONObject();
				login.put("Type", "LV");
				login.put("Name", accountInfo.getUsername());
				login.put("Pwd", accountInfo.getVoucher());
				jsData.put("Login", login);
			}
		}

		return jsData;
	}
}
