/*
 * Reads a payment reply: the nested "Pay" object supplies the app response, result and error
 * strings, while "Account" and "PayTypes" in "Data" supply the balance and the refreshed pay
 * items.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;
import com.fentenix.base.JsonBean;
import com.fentenix.model.CoinBalance;
import com.fentenix.model.PayItem;

import org.json.JSONObject;

/** 
* @ClassName: PayResponse 
* @Description: 支付返回结果
*  
*/
public class PayResponse extends BaseResponse {
	
	private PayItem[] payTypes;
	private String appResp;
	private String result;
	private String err;
	private CoinBalance account;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		if (null == data) return;
		JSONObject pay = data.optJSONObject("Pay");
		// Without "Pay" the three strings stay null, but with "Pay" present a missing key gives an
		// empty string from optString, so callers can see either null or "" when no value was
		// sent.
		if (null != pay) {
			appResp = pay.optString("AppResp");
			result = pay.optString("Result");
			err = pay.optString("Err");
		}
		account = (CoinBalance) JsonBean.fromJson(CoinBalance.class, data.optJSONObject("Account"));
		payTypes = (PayItem[]) JsonBean.fromJsonArray(PayItem.class, "PayTypes", data);
	}
	
	public CoinBalance getAccount() {
		return account;
	}
	
	public String getAppResp() {
		return appResp;
	}
	public String getErr() {
		return err;
	}
	public String getResult() {
		return result;
	}
	
	public PayItem[] getPayTypes() {
		return payTypes;
	}
 
}
