/*
 * Maps a subscriber ID to an operator by its first five characters. Null or shorter input gives
 * NONE, and a prefix in none of the lists gives OTHER.
 */
package com.fentenix.common;

/**
 * 运营商，按 IMSI 前五位判断
 */
public enum Operator {
	NONE, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, OTHER;

	public static Operator fromSubscriberId(String imsi) {
		if (imsi == null || imsi.length() < 5) {
			return NONE;
		}
		String prefix = imsi.substring(0, 5);
		if ("46000 46002 46004 46007 46008".contains(prefix)) {
			return CHINA_MOBILE;
		}
		if ("46001 46006 46009".contains(prefix)) {
			return CHINA_UNICOM;
		}
		if ("46003 46005 46011".contains(prefix)) {
			return CHINA_TELECOM;
		}
		return OTHER;
	}
}
