package com.fentenix.openid.channel;

/**
 * SessionManager holds this callback only weakly, so the caller must keep its own reference.
 */
public interface LoginCallback {

	/**
	 * @param resultCode
	 *            0:登录成功，1:出错，2:退出登录
	 * @param param 登录成功时为包含 userID、loginName、loginToken 的 JSON
	 */
	public void onResult(int resultCode, String param);
}
