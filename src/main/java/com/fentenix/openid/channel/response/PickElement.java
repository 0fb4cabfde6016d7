/*
 * Describes one entry of a PickElementList: an id, a display title, a description, a type and a
 * pattern, each read as a string from a flat JSON object rather than from a "Body" wrapper. It
 * sets no command id.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PickElement extends BaseResponse implements Serializable {
	private String id;
	private String title;//展示名称
	private String desc;//描述
	private String type;
	private String pattern;

	public String getId() {
		return id;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A failed getter stops parsing silently, leaving later keys unread.
		try {
			if (json.has("id")) {
				id =json.getString("id");
			}
			if (json.has("title")) {
				title =json.getString("title");
			}
			if (json.has("type")) {
				type =json.getString("type");
			}
			if (json.has("desc")) {
				desc =json.getString("desc");
			}
			if (json.has("type")) {
				type =json.getString("type");
			}
			if (json.has("pattern")) {
				pattern =json.getString("pattern");
			}
		} catch (JSONException e) {

		}
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPattern() {
		return pattern;
	}

	public String getType() {
		return type;
	}
}
