/*
 * Parses the "Data" object of an authentication reply into a session, a user token record, a coin
 * balance, goods details and the list of pay items. parseBody fills the fields and the getters
 * only read them, so each getter returns null on a fresh instance until parseBody has run on a
 * body that holds "Data".
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;
import com.fentenix.base.JsonBean;
import com.fentenix.model.CoinBalance;
import com.fentenix.model.GoodsInfo;
import com.fentenix.model.PayItem;
import com.fentenix.model.SessionInfo;
import com.fentenix.model.TempTokenInfo;

import org.json.JSONObject;

/** 
* @ClassName: AuthResponse 
* @Description: 认证
*  
*/
public class AuthResponse extends BaseResponse {
	
	private SessionInfo auth;
	private CoinBalance account;
	private TempTokenInfo user;
	private GoodsInfo trans;
	private PayItem[] payTypes;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		// A null body, or one whose "Data" is missing or not an object, returns before any field
		// is assigned.
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		if (null == data) return;
		auth = JsonBean.fromJson(SessionInfo.class, data.optJSONObject("Auth"));
		user = JsonBean.fromJson(TempTokenInfo.class, data.optJSONObject("User"));
		account = JsonBean.fromJson(CoinBalance.class, data.optJSONObject("Account"));
		trans = JsonBean.fromJson(GoodsInfo.class, data.optJSONObject("Trans"));
		payTypes = JsonBean.fromJsonArray(PayItem.class, "PayTypes", data);
	}
	
	public SessionInfo getAuth() {
		return auth;
	}

	public TempTokenInfo getUser() {
		return user;
	}
	public CoinBalance getAccount() {
		return account;
	}
	
	public GoodsInfo getTrans() {
		return trans;
	}
	
	public PayItem[] getPayTypes() {
		return payTypes;
	}

}
