/*
 * Builds the JSON once in the constructor and toJson hands back that same object each time; null
 * fields are left out because org.json removes null values.
 */
package com.fentenix.stats.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计应用信息
 */
public class AppInfo {
	private final JSONObject json = new JSONObject();

	public AppInfo(String name, String packageName, String versionCode, String installTime, String extra) {
		try {
			json.put("name", name).put("packageName", packageName).put("versionCode", versionCode)
					.put("installTime", installTime).put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson() {
		return json;
	}
}
