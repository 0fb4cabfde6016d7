/*
 * Describes one item for sale parsed from JSON: an ID, name, tip text, a TT string and a price
 * held as a long.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class GoodsInfo extends JsonBean {

	public String id;
	public String goodsName;
	public String tip;
	public String tt;
	public long price;

	public GoodsInfo() {}

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.id = object.optString("ID");
		this.goodsName = object.optString("GName");
		// Price becomes 0 when the key is absent or not numeric, so a zero price looks the same as
		// a missing one.
		this.price = object.optLong("Price");
		this.tip = object.optString("Tip");
		this.tt = object.optString("TT");
	}
}
