/*
 * Builds an order-query body with the given TT value and the order type as OT, each left out when
 * null or empty.
 */
package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.log.Logger;
import com.fentenix.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRequest extends BaseRequest {
	private String tt;
	private String orderType;    // 订单查询类型

	public QueryRequest(String tt, String orderType) {
		this.tt = tt;
		this.orderType = orderType;
	}


	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject bodyJson = new JSONObject();
			if(!TextUtils.isEmpty(tt)) {
				bodyJson.put("TT", tt);
			}
			if(!TextUtils.isEmpty(orderType)) {
				bodyJson.put("OT", orderType);
			}
			json.put(bodyKey, bodyJson);
			// Logging sits inside the try, so a JSONException skips it and the json is returned
			// without a body.
			Logger.log("QueryReq", "QueryReq request data:", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
}
