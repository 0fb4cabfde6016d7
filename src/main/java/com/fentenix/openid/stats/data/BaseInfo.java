/*
 * Immutable fields every user-active report carries; UserActiveReporter reads them
 * unconditionally, so passing null makes it log and send nothing.
 */
package com.fentenix.openid.stats.data;

/**
 * 上报公共信息
 */
public class BaseInfo {
	public final String prodType, prodId, moduleId, appId, deviceId;
	public final int platId;

	public BaseInfo(String prodType, String prodId, String moduleId, String appId, String deviceId, int platId) {
		this.prodType = prodType;
		this.prodId = prodId;
		this.moduleId = moduleId;
		this.appId = appId;
		this.deviceId = deviceId;
		this.platId = platId;
	}
}
