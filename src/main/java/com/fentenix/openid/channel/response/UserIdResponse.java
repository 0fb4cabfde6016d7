/*
 * Extracts the numeric UserID from a reply's "Body" under command id 8855. userId stays 0 when the
 * reply is null, has no UserID, or parsing throws; in the last case the stack trace is printed.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdResponse extends BaseResponse implements Serializable, Cloneable {
	int userId;

	public UserIdResponse() {
		this.commandId = 8855;
	}

	public int getUserId() {
		return userId;
	}


	@Override
	public void parseJson(JSONObject json ) {
		if (json == null)
			return;
		try {
			JSONObject body = json.getJSONObject("Body");
			if (body == null)
				return;
			if (body.has("UserID"))
				userId = body.getInt("UserID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
