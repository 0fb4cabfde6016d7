package com.fentenix.openid.channel.request;

import org.json.JSONObject;

/**
 * 命令 8855. No screen sends it yet, so it carries no fields.
 */
public class SmsCodeRequest extends BaseRequest {
	public SmsCodeRequest() {
		this.cmdId = 8855;
	}

	@Override
	protected void putBody(JSONObject body) {
	}
}
