/*
 * Static device checks: network connection, external storage mount, a stored config version and
 * the phone-number format. The config version comes from the "fentenix_config" preferences, which
 * AcIdProvider also reads.
 */
package com.fentenix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public final class DeviceUtils {

	/**
	 * False for a null context, as before DeviceInfo.init.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 服务器下发的配置版本（OrderResponseListener 写入），没有时为"-1"
	 */
	public static String getCfgVersion(Context context) {
		if (context == null) {
			return "-1";
		}
		return context.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE)
				.getString("config_version", "-1");
	}

	// 大陆手机号
	public static boolean isPhoneNumber(String s) {
		// Whole-string match of 11 digits: a 1, then a digit from 3 to 9, then nine more. Example:
		// "12345678901" fails on its second digit; spaces or a country prefix also fail.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static boolean isValidPhone(String s) {
		return isPhoneNumber(s);
	}
}
