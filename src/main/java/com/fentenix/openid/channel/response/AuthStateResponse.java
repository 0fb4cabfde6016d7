/*
 * Reads only AuthState and AuthManner from a reply's "Body", under the same command id 8857 as
 * AuthInfoResponse; both stay -1 when absent or when parsing throws.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthStateResponse extends BaseResponse implements Serializable {
	private int reserved = -1;
	private int authManner = -1;
	private int authState = -1;
	
	public AuthStateResponse() {
		this.commandId = 8857;
	}	

	@Override
	public void parseJson(JSONObject json ) {
		try {
			JSONObject jsonBody;
				jsonBody = json.getJSONObject("Body");
			if (jsonBody.has("AuthState"))
				authState = jsonBody.getInt("AuthState");
			if (jsonBody.has("AuthManner"))
				authManner = jsonBody.getInt("AuthManner");
		} catch (JSONException e) {
		}
	}
}
