/*
 * One recharge amount read from Rechr, with a Selected flag that defaults to false when absent.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class RechargeOption extends JsonBean {

	public long rechargeAmount;

	public boolean selected;

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.rechargeAmount = object.optLong("Rechr");
		this.selected = object.optBoolean("Selected", false);
	}
}
