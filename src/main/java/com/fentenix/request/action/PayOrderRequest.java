/*
 * Builds a pay-order body from a PayOrder, choosing its recharge or pay JSON form, then adds the
 * config version read through DeviceUtils unless it is "-1".
 */
package com.fentenix.request.action;

import com.fentenix.DeviceInfo;
import com.fentenix.common.DeviceUtils;
import com.fentenix.log.Logger;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderRequest extends BaseRequest {
	private PayOrder payOrder;

	public PayOrderRequest(PayOrder payOrder) {
		this.payOrder = payOrder;
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		// A null order yields null just as a null json does, since both JSON forms come from it.
		if(json == null || payOrder == null) {
			return null;
		}
		JSONObject bodyJson = null;
		if(payOrder.isRecharge()) {
			bodyJson = payOrder.toRechargeJson();
		} else {
			bodyJson = payOrder.toPayJson();
		}
		// Any exception is only printed, so the json is returned and logged even if no body was
		// put.
		try {
            String cfgVersion = DeviceUtils.getCfgVersion(DeviceInfo.getInstance().getContext());
            if(!"-1".equals(cfgVersion)) {
                bodyJson.put("CfgVer", cfgVersion);
            }
            json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log("PayOrderReq", "PayOrder request data:", json.toString());
		return json;
	}

}
