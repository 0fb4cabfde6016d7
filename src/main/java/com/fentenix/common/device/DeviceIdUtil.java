/*
 * Hashes the IMEI, Android ID and MAC joined together; an unreadable part is "", so the hash is
 * taken over the rest.
 */
package com.fentenix.common.device;

import com.fentenix.DeviceInfo;
import com.fentenix.common.Md5Util;

public final class DeviceIdUtil {

	/**
	 * 设备标识：imei、AndroidID、Mac 拼接后的 MD5
	 */
	public static String getDeviceId() {
		DeviceInfo info = DeviceInfo.getInstance();
		return Md5Util.md5(info.getImei() + info.getAndroidId() + info.getMac(), "UTF-8");
	}
}
