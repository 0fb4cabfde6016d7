/*
 * Parses the "Data" object of a payment method query into the pay item array and the coin balance,
 * each exposed through its own getter.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;
import com.fentenix.base.JsonBean;
import com.fentenix.model.CoinBalance;
import com.fentenix.model.PayItem;

import org.json.JSONObject;

/** 
* @ClassName: PayTypesResponse 
* @Description: 支付方式
*  
*/
public class PayTypesResponse extends BaseResponse {

	private PayItem[] payTypes;
	private CoinBalance account;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		// A null body or missing "Data" returns before either field is assigned, so both getters
		// return null on a fresh instance.
		if (null == data) return;
		payTypes = JsonBean.fromJsonArray(PayItem.class, "PayTypes", data);
		account = JsonBean.fromJson(CoinBalance.class, data.optJSONObject("Account"));
	}
	
	public PayItem[] getPayTypes() {
		return payTypes;
	}
	
	public CoinBalance getAccount() {
		return account;
	}

}
