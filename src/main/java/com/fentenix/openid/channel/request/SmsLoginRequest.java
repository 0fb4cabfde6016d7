/*
 * Body for the real-name submission: the user id and app id followed by a copy of every entry in
 * the caller's fields object.
 */
package com.fentenix.openid.channel.request;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交实名信息, 命令 8859: every key of fields (values encrypted).
 */
public class SmsLoginRequest extends BaseRequest {
	private JSONObject fields;
	private int userId;
	private String appId;

	public SmsLoginRequest(JSONObject fields, int userId, String appId) {
		this.cmdId = 8859;
		this.fields = fields;
		this.userId = userId;
		this.appId = appId;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		body.put("UserID", userId);
		body.put("AppID", appId);
		// Fields are copied after UserID and AppID, so a field with either name overwrites it. A
		// null fields object throws.
		for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String key = keys.next();
			body.put(key, fields.get(key));
		}
	}
}
