/*
 * Collects support details from JSON: a QQ contact, config version, help URL, icon, telephone and
 * unit strings.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class SupportInfo extends JsonBean {

	public String qq;
	public String cfgVersion;
	public String helpUrl;
	public String icon;
	public String tel;
	public String unit;

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}

		this.qq = object.optString("QQ");
		// Key casing is mixed, so cfgversion and helpURL must match the JSON keys exactly or the
		// fields come back empty.
		this.cfgVersion = object.optString("cfgversion");
		this.helpUrl = object.optString("helpURL");
		this.icon = object.optString("icon");
		this.tel = object.optString("tel");
		this.unit = object.optString("unit");
	}
}
