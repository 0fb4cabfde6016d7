/*
 * Builds the JSON on the calling thread, then sends it from a fresh thread per call. Building
 * errors are logged and stop the report before any thread starts.
 */
package com.fentenix.openid.stats.report;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.fentenix.openid.stats.data.AppInfo;
import com.fentenix.openid.stats.data.BaseInfo;
import com.fentenix.openid.stats.data.StatsConfig;
import com.fentenix.openid.stats.data.UserBaseInfo;

/**
 * 用户活跃上报: posts the fields as one flat JSON object to the URL, off the calling thread. The
 * reply is not read and a failure is only logged.
 */
public final class UserActiveReporter {
	private static final String TAG = "UserActiveReporter";

	public static void report(Context context, String username, BaseInfo base, AppInfo app,
			UserBaseInfo user, String testUrl, String formalUrl, boolean useTestUrl) {
		// useTestUrl only selects which of the two addresses is used.
		final String url = useTestUrl ? testUrl : formalUrl;
		final JSONObject json = new JSONObject();
		// A null base throws inside this try, so it is logged and nothing is sent.
		try {
			// org.json removes a key whose value is null, so null fields are absent from the body
			// rather than sent as null.
			json.put("username", username);
			json.put("prodType", base.prodType);
			json.put("prodId", base.prodId);
			json.put("moudleId", base.moduleId);
			json.put("appId", base.appId);
			json.put("deviceId", base.deviceId);
			json.put("platId", base.platId);
			if (app != null) {
				json.put("appName", app.appName);
				json.put("packageName", app.packageName);
				json.put("versionName", app.versionName);
				json.put("installTime", app.installTime);
				json.put("extra", app.extra);
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e));
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					out.write(json.toString().getBytes("UTF-8"));
					out.close();
					// Reading the status sends the request and waits for the reply; the reply body
					// is never read.
					int code = conn.getResponseCode();
					if (StatsConfig.debug) {
						Log.d(TAG, url + " " + code + " " + json);
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.e(TAG, url + " " + e);
				}
			}
		}).start();
	}
}
