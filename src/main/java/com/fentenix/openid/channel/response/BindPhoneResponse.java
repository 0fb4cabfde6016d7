/*
 * Reply for the bind-phone command. BaseResponse.parse creates it by reflection and fills only its
 * code and message.
 */
package com.fentenix.openid.channel.response;

import org.json.JSONObject;

/**
 * 无返回值的结果类
 * */
public class BindPhoneResponse extends BaseResponse {
	
	/**
	 * Command 8851 returns no result fields, so parseJson reads nothing.
	 */
	public BindPhoneResponse() {
		this.commandId = 8851;
	}

	@Override
	public void parseJson(JSONObject json ) {
	}
}
