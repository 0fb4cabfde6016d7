package com.fentenix.openid.channel.request;

import org.json.JSONObject;

/**
 * 相应监听
 * 
 * 
 */
public interface ResponseListener {
	
	/**
	 * 请求成功
	 * 
	 * @param response
	 */
	public void onSuccess(JSONObject response);

	/**
	 * 请求失败
	 * 
	 * @param errorResponse
	 */
	public void onError(JSONObject errorResponse);
}
