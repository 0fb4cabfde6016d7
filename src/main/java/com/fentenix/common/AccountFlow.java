/*
 * Reports app usage to StatsAgent. reportActiveUser initializes the agent with user details, app
 * details read from the package manager and placeholder terminal details. The event methods tag
 * each event with a string built from the static sessionId. resetSessionId must run before events
 * for the tag to carry a timestamp. Until then the tag begins with "null", and after
 * clearSessionId it begins with an empty string.
 */
package com.fentenix.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fentenix.log.Logger;
import com.fentenix.stats.agent.StatsAgent;
import com.fentenix.stats.model.AppInfo;
import com.fentenix.stats.model.TerminalInfo;
import com.fentenix.stats.model.UserInfo;

import java.util.Map;

public final class AccountFlow {
	private static String sessionId;

	public static void resetSessionId() {
		sessionId = System.currentTimeMillis() + "";
	}

	public static void reportActiveUser(Activity activity, String appId,
			String appUserId, String loginID, String transactionId,
			String paywayId, int order_amount) {
		UserInfo userInfo = new UserInfo(appId, appUserId, loginID, transactionId, paywayId,
				order_amount);
		AppInfo appInfo = null;
		PackageManager pm = activity.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), 0);
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			String startTime = "";
			// PackageInfo.firstInstallTime exists only from API 9, so on Froyo and older the
			// install time stays empty.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				startTime = "";
			} else {
				startTime = "" + pi.firstInstallTime;
			}
			appInfo = (new AppInfo(ai.name, ai.packageName, "" + pi.versionCode,
					startTime, ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.error("PayLog", "statistics package name not found");
		}
		// If the package lookup failed, appInfo is still null here and the agent is initialized
		// with it anyway.
		StatsAgent.init(activity, null, userInfo, appInfo, new TerminalInfo("N/A", "N/A", "N/A",
				"N/A", "N/A", "N/A"), "https://data.payment.example/useractive",
				"https://backup-data.payment.example/useractive", false);
	}

	public static void reportEvent(String eventName) {
		reportEventWithParams(eventName, null);
	}

	public static void reportEventWithParams(String eventName, Map params) {
		// For a sessionId of "12345" the tag is "12345_0_27_1".
		StatsAgent.onEvent(eventName, sessionId + "_" + 0 + "_" + "27" + "_" + 1, params);

	}

	public static void clearSessionId() {
		sessionId = "";
	}

	public static void flush() {
		StatsAgent.flush();
	}

}
