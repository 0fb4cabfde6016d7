/*
 * Holds a session id and its expiry, both kept as strings exactly as read from the SID and Expire
 * keys.
 */
package com.fentenix.model;

import com.fentenix.base.JsonBean;

import org.json.JSONObject;

public class SessionInfo extends JsonBean {

	public String sid;
	public String expire;

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		this.sid = object.optString("SID");
		this.expire = object.optString("Expire");
	}

	public SessionInfo() {}
}
