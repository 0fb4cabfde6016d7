/*
 * Holds a payment order read from JSON: its ID, payment parameter string, an invoke value, channel
 * name and id, and a hidden flag.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class PayOrderInfo extends JsonBean {

	public String orderId;
	public String payParam;
	public String invoke;
	public String channel;
	public String hiddenFlag;
	public int channelId;

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.orderId = object.optString("ID");
		this.payParam = object.optString("PayParam");
		this.invoke = object.optString("Invoke");
		this.channel = object.optString("Channel");
		// ChannelID falls back to 0 when absent.
		this.channelId = object.optInt("ChannelID", 0);
		this.hiddenFlag = object.optString("HiddenFlag");
	}
}
