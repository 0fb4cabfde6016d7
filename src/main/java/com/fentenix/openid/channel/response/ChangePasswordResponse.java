/*
 * Reply for the password change command. BaseResponse.parse creates it reflectively and sets its
 * code and message from RetCode and ErrMsg.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONObject;

public class ChangePasswordResponse extends BaseResponse implements Serializable,Cloneable{

	/**
	 * Command 8853 returns no result fields, so parseJson reads nothing.
	 */
	public ChangePasswordResponse() {
		this.commandId = 8853;
	}
	@Override
	public void parseJson(JSONObject obj) {

	}

}
