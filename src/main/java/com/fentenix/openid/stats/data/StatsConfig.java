/*
 * Process-wide flag UserActiveReporter checks after each reply to log it.
 */
package com.fentenix.openid.stats.data;

/**
 * 上报配置: debug logs what is reported.
 */
public final class StatsConfig {
	public static boolean debug;

	public static void setDebug(boolean debug) {
		StatsConfig.debug = debug;
	}
}
