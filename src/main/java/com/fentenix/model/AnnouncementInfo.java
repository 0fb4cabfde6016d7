/*
 * Holds an announcement's title and url copied from a JSON object; a null object leaves both
 * fields unchanged.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class AnnouncementInfo extends JsonBean {
	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.title = object.optString("title");
		this.url = object.optString("url");
	}

	public String title;
	public String url;
}
