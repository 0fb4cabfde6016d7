/*
 * Parses a login reply's "Data" object into the same five parts as the authentication reply: a
 * balance, a session, a user token record, goods details and pay items.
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
* @ClassName: LoginResponse 
* @Description: 登陆
*  
*/
public class LoginResponse extends BaseResponse{
	
	private SessionInfo auth;
	private CoinBalance account;
	private TempTokenInfo user;
	private GoodsInfo trans;
	private PayItem[] payTypes;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		// Both guards return early, so a missing body or missing "Data" leaves every field null on
		// a fresh instance.
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		if (null == data) return;
		account = JsonBean.fromJson(CoinBalance.class, data.optJSONObject("Account"));
		auth = JsonBean.fromJson(SessionInfo.class, data.optJSONObject("Auth"));
		user = JsonBean.fromJson(TempTokenInfo.class, data.optJSONObject("User"));
		trans = JsonBean.fromJson(GoodsInfo.class, data.optJSONObject("Trans"));
		// The pay items are read from the "PayTypes" array inside "Data", which is passed by its
		// key together with the enclosing object rather than as an extracted array.
		payTypes = JsonBean.fromJsonArray(PayItem.class, "PayTypes", data);
	}
	
	public SessionInfo getAuth() {
		return auth;
	}
	
	public CoinBalance getAccount() {
		return account;
	}
	
	public TempTokenInfo getUser() {
		return user;
	}

    public GoodsInfo getTrans() {
		return trans;
	}
	
	public PayItem[] getPayTypes() {
		return payTypes;
	}
	
}
