/*
 * Turns an order-creation reply into public fields that callers read directly: the order and
 * transaction type codes, a client configuration and, copied out of the nested "PayOrder" record,
 * the order number, payment parameters, extra data, channel name and id, and the payable flag. Any
 * exception during parsing is printed and swallowed, so fields assigned before it keep their
 * values.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;
import com.fentenix.base.JsonBean;
import com.fentenix.model.PayOrderInfo;
import com.fentenix.model.SupportInfo;

import org.json.JSONObject;

public class OrderResponse extends BaseResponse {
	private static final String TAG = "e";
	public String orderData;
	public String orderNo;
	public String orderExtra;
	public String payChannel;
	public int payChannelId;
	public String orderType;
	public String transType;
	public SupportInfo clientCfg;

    private PayOrderInfo payOrder;
    public boolean payable;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		JSONObject data = jsonObject.optJSONObject("Data");
		if (null == data)
			return;
		try {
			orderType = data.optString("OT");
			transType = data.optString("TT");
			
			clientCfg = JsonBean.fromJson(SupportInfo.class, data.optJSONObject("ClientCfg"));
			
			payOrder = JsonBean.fromJson(PayOrderInfo.class, data.optJSONObject("PayOrder"));
			
			// Without "PayOrder" the order fields stay null, payChannelId stays 0 and payable stays
			// false.
			if(payOrder != null){			
				orderNo = payOrder.orderId;
				orderData = payOrder.payParam;
				orderExtra = payOrder.invoke;
				payChannel = payOrder.channel;
				payChannelId = payOrder.channelId;
				// payable is true only for the exact string "Y"; "y", null or any other value give
				// false.
				payable = "Y".equals(payOrder.hiddenFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
