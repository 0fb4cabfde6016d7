/*
 * One payment method read from an order reply by key. A missing key leaves "" in the string fields
 * and 0 in payType, since optString and optInt give those.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

/**
 * 支付方式：code 为类型码（ali、wx、tc…），payType 为数字编号
 */
public class PayItem extends JsonBean {

	public String code;
	public int payType;
	public String payEx;
	public String name;

	public PayItem() {}

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		// The same keys the order requests send back.
		this.code = object.optString("Type");
		this.payType = object.optInt("PayType");
		this.payEx = object.optString("PayEx");
		this.name = object.optString("Name");
	}
}
