/*
 * Holds one named parameter and writes it into a given JSONObject as ParamName and ParamValue; a
 * null parent yields null.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamPair extends BaseBean {
	public String paramName;
	public String paramValue;

	public JSONObject toJson(JSONObject parent) throws JSONException {
		if (parent == null)
			return null;
		parent.put("ParamName", paramName);
		parent.put("ParamValue", paramValue);
		return parent;
	}
}
