/*
 * Base for outgoing requests. The header is added to an empty JSON object first, and the subclass
 * then adds its body to that same object before it is turned into a string.
 */
package com.fentenix.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有request的基类：请求头在"H"下，请求体在bodyKey下
 */
public abstract class BaseRequest {
	protected static final String bodyKey = "B";

	protected final RequestHeader header = new RequestHeader();

	protected abstract JSONObject buildBody(JSONObject json);

	/**
	 * Null when the header or the body cannot be built.
	 */
	public String toPostString() {
		try {
			JSONObject json = buildBody(header.addHeader(new JSONObject()));
			return json == null ? null : json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
