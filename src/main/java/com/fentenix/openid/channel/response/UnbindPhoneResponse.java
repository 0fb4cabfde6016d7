/*
 * Reply for the unbind-phone command. BaseResponse.parse creates it reflectively and sets only its
 * code and message from the reply.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 无返回值的结果类
 * */
public class UnbindPhoneResponse extends BaseResponse implements Serializable,Cloneable{

	/**
	 * Command 8858 returns no result fields, so parseJson reads nothing.
	 */
	public UnbindPhoneResponse() {
		this.commandId = 8858;
	}

	@Override
	public void parseJson(JSONObject obj) {

	}

}
