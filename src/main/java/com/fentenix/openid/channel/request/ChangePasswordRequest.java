/*
 * Body for the password change command: the user id with the old and new passwords, sent as the
 * caller supplies them.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码, 命令 8853 (both passwords encrypted).
 */
public class ChangePasswordRequest extends BaseRequest {
	private int userId;
	private String oldPassword, newPassword;

	public ChangePasswordRequest(int userId, String oldPassword, String newPassword) {
		this.cmdId = 8853;
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	protected void putBody(JSONObject body) throws JSONException {
		// UserID goes as a JSON number; both passwords go as strings.
		body.put("UserID", userId);
		body.put("PassWord", oldPassword);
		body.put("NewPassWord", newPassword);
	}
}
