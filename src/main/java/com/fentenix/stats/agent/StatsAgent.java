/*
 * All state is static: init stores the addresses and debug flag and sends the user-active report
 * at once. onEvent appends events to a locked list; flush moves them into one batch and queues it.
 * Sends run one at a time on a single background thread, in queue order.
 */
package com.fentenix.stats.agent;

import android.content.Context;

import com.fentenix.log.Logger;
import com.fentenix.result.HttpClient;
import com.fentenix.stats.model.AppInfo;
import com.fentenix.stats.model.TerminalInfo;
import com.fentenix.stats.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报：init 上报一次活跃用户，事件排队，flush 时一起发送；
 * 先发主地址，失败再发备用地址
 */
public final class StatsAgent {
	private static final String TAG = "StatsAgent";
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static final List<JSONObject> events = new ArrayList<JSONObject>();
	private static String url;
	private static String backupUrl;
	private static boolean debug;

	public static void init(Context ctx, String user, UserInfo userInfo, AppInfo appInfo, TerminalInfo terminal,
			String url, String backupUrl, boolean debug) {
		StatsAgent.url = url;
		StatsAgent.backupUrl = backupUrl;
		StatsAgent.debug = debug;
		try {
			// A null appInfo leaves the App key out, since org.json removes null values.
			post(new JSONObject().put("Kind", "useractive").put("User", userInfo.toJson())
					.put("App", appInfo == null ? null : appInfo.toJson()).put("Terminal", terminal.toJson()));
		} catch (JSONException e) {
			Logger.error(TAG, e.toString());
		}
	}

	public static void onEvent(String eventId, String tag, Map params) {
		try {
			JSONObject event = new JSONObject().put("id", eventId).put("tag", tag)
					.put("params", new JSONObject(params == null ? new HashMap() : params))
					.put("ts", System.currentTimeMillis());
			synchronized (events) {
				events.add(event);
			}
		} catch (JSONException e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Events stay queued until init has given the address.
	 */
	public static void flush() {
		JSONArray batch;
		synchronized (events) {
			// Copy and clear happen under the same lock as onEvent, so an event goes into exactly
			// one batch; events added afterwards wait for the next flush.
			if (url == null || events.isEmpty()) {
				return;
			}
			batch = new JSONArray(events);
			events.clear();
		}
		try {
			post(new JSONObject().put("Kind", "events").put("Events", batch));
		} catch (JSONException e) {
			Logger.error(TAG, e.toString());
		}
	}

	private static void post(JSONObject body) {
		final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// url and backupUrl are read when the task runs, so a later init changes where
					// already queued reports go.
					HttpClient.send(url, bytes, false);
				} catch (Exception e) {
					try {
						// The backup is tried only after the main send throws; a batch failing
						// both is not queued again.
						HttpClient.send(backupUrl, bytes, false);
					} catch (Exception e2) {
						// Failures are logged only with debug on.
						if (debug) {
							Logger.error(TAG, "report failed: ", e2);
						}
					}
				}
			}
		});
	}
}
