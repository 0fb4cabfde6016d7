/*
 * Copies the tag and discount strings from a JSON object; missing keys become empty strings, and
 * null input is ignored.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class DiscountTag extends JsonBean {
	public String tag;
	public String discount;

	// discount：折扣标示字符串

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}

		this.tag = object.optString("tag");
		this.discount = object.optString("discount");
	}
}
