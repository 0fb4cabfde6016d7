/*
 * Parses the recharge page reply: a client configuration, the recharge pay items, the user token
 * record, the coin balance and the selectable recharge options, all taken from the reply's "Data"
 * object and exposed through getters.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;
import com.fentenix.base.JsonBean;
import com.fentenix.model.CoinBalance;
import com.fentenix.model.PayItem;
import com.fentenix.model.RechargeOption;
import com.fentenix.model.SupportInfo;
import com.fentenix.model.TempTokenInfo;

import org.json.JSONObject;

/** 
* @ClassName: RechargeResponse 
* @Description: 充值页面响应结果
*  
*/
public class RechargeResponse extends BaseResponse {

	private SupportInfo clientCfg;
	private PayItem[] rechrTypes;
	private TempTokenInfo user;
	private CoinBalance account;
	private RechargeOption[] selects;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		// A null body or a missing "Data" object returns early and leaves every field null on a
		// fresh instance.
		if (null == data) return;
		clientCfg = JsonBean.fromJson(SupportInfo.class, data.optJSONObject("ClientCfg"));
		// The array is read under "RechrTypes", not the "PayTypes" key the other replies use,
		// though it holds the same PayItem type.
		rechrTypes = JsonBean.fromJsonArray(PayItem.class, "RechrTypes", data);
		user = JsonBean.fromJson(TempTokenInfo.class, data.optJSONObject("User"));
		account = JsonBean.fromJson(CoinBalance.class, data.optJSONObject("Account"));
		selects = JsonBean.fromJsonArray(RechargeOption.class, "Selects", data);
	}

	public CoinBalance getAccount() {
		return account;
	}

	public SupportInfo getClientCfg() {
		return clientCfg;
	}

	public PayItem[] getRechrTypes() {
		return rechrTypes;
	}
	public TempTokenInfo getUser() {
		return user;
	}
	public RechargeOption[] getSelects() {
		return selects;
	}
}
