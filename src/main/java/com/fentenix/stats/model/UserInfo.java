/*
 * Holds six values by position, appId first and orderAmount last, so a receiver reads them by
 * index.
 */
package com.fentenix.stats.model;

import org.json.JSONArray;

/**
 * 统计用户信息，按构造顺序上报
 */
public class UserInfo {
	private final JSONArray values = new JSONArray();

	public UserInfo(String appId, String appUserId, String loginId, String transactionId, String paywayId,
			int orderAmount) {
		values.put(appId).put(appUserId).put(loginId).put(transactionId).put(paywayId).put(orderAmount);
	}

	public JSONArray toJson() {
		return values;
	}
}
