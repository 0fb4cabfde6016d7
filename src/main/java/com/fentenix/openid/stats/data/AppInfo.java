/*
 * Immutable app fields that UserActiveReporter copies one for one into its report when an AppInfo
 * is passed.
 */
package com.fentenix.openid.stats.data;

/**
 * 应用信息
 */
public class AppInfo {
	public final String appName, packageName, versionName, installTime, extra;

	public AppInfo(String appName, String packageName, String versionName, String installTime, String extra) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.installTime = installTime;
		this.extra = extra;
	}
}
