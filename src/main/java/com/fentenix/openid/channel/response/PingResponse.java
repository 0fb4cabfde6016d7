/*
 * Marks a reply with command id 8856; parseJson reads nothing, so the instance carries no body
 * data.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONObject;

public class PingResponse extends BaseResponse implements Serializable, Cloneable {

	public PingResponse() {
		this.commandId = 8856;
	}

	@Override
	public void parseJson(JSONObject obj) {
		
	}
}
