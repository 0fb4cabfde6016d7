/*
 * Reads a virtual coin count from key VC and a status string from Status; a null object changes
 * nothing.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class CoinBalance extends JsonBean {

	public long virtualCoins;
	public String status;

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.virtualCoins = object.optLong("VC");
		this.status = object.optString("Status");
	}
}
