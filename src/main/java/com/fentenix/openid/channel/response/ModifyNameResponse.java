/*
 * Reply for the rename command. BaseResponse.parse creates it and fills only its code and message.
 */
package com.fentenix.openid.channel.response;

import org.json.JSONObject;

/**
 * 无返回值的结果类
 * */
public class ModifyNameResponse extends BaseResponse {
	
	/**
	 * Command 8852 returns no result fields, so parseJson reads nothing.
	 */
	public ModifyNameResponse() {
		this.commandId = 8852;
	}

	@Override
	public void parseJson(JSONObject json ) {

	}
}
