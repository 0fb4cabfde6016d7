/*
 * Carries one call through RequestManager: the interface name, the request and the listener, plus
 * the response or error that the background step fills in for delivery.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONObject;

public class RequestInfo {
	public ResponseListener listener;
	public String apiName;
	public BaseRequest request = null;
	public JSONObject response = null;
	public JSONObject error = null;

	public int attemptCount = 0;

	public RequestInfo(String apiName, BaseRequest request, ResponseListener listener) {
		this.apiName = apiName;
		this.request = request;
		this.listener = listener;
	}
}
