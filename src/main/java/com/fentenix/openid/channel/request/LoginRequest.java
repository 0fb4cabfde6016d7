package com.fentenix.openid.channel.request;

import org.json.JSONObject;

/**
 * 命令 8851. No screen sends it yet, so it carries no fields.
 */
public class LoginRequest extends BaseRequest {
	public LoginRequest() {
		this.cmdId = 8851;
	}

	@Override
	protected void putBody(JSONObject body) {
	}
}
