/*
 * APN kinds matched by name, ignoring case. Example: "CMNET" gives CMNET and an unknown name gives
 * OTHER; null or empty gives NONE before the loop runs.
 */
package com.fentenix.common;

/**
 * 接入点
 */
public enum AccessPoint {
	NONE(""), CMWAP("cmwap"), CMNET("cmnet"), UNIWAP("uniwap"), UNINET("uninet"),
	WAP_3G("3gwap"), NET_3G("3gnet"), CTWAP("ctwap"), CTNET("ctnet"), OTHER(null);

	private final String apn;

	private AccessPoint(String apn) {
		this.apn = apn;
	}

	public static AccessPoint fromApnName(String apnName) {
		if (apnName == null || apnName.length() == 0) {
			return NONE;
		}
		for (AccessPoint ap : values()) {
			if (apnName.equalsIgnoreCase(ap.apn)) {
				return ap;
			}
		}
		return OTHER;
	}
}
