/*
 * Receives a result either as a BaseResponse or as raw JSON.
 */
package com.fentenix.pay.callback;

import com.fentenix.base.BaseResponse;

import org.json.JSONObject;

public interface ResultCallback {
	void onResponse(BaseResponse response);
	void onJson(JSONObject json);
}
