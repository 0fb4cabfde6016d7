package com.fentenix.openid.channel.response;

import org.json.JSONObject;

/**
 * 无返回值的结果类
 * */
public class NullResponseL extends BaseResponse {
	
	/**
	 * Command 8852 returns no result fields, so parseJson reads nothing.
	 */
	public NullResponseL() {
		this.commandId = 8852;
	}

	@Override
	public void parseJson(JSONObject json ) {

	}
}
