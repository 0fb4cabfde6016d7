/*
 * Body for renaming an account: the user id, the current name and password, and the new name.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户名, 命令 8852 (password encrypted).
 */
public class ModifyNameRequest extends BaseRequest {
	private int userId;
	private String userName, password, newUserName;

	public ModifyNameRequest(int userId, String userName, String password, String newUserName) {
		this.cmdId = 8852;
		this.userId = userId;
		this.userName = userName;
		this.password = password;
		this.newUserName = newUserName;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		// UserID goes as a JSON number; the other fields go as strings, in the order the caller
		// supplied them.
		body.put("UserID", userId);
		body.put("LoginName", userName);
		body.put("PassWord", password);
		body.put("NewLoginName", newUserName);
	}
}
