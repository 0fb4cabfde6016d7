/*
 * Produces a terminal id that stays fixed for the device by hashing device identifiers and caching
 * them, together with the id, as JSON in a .terminal file. The file goes on external storage when
 * it is mounted and in app-private storage otherwise. On first use, getTerminalId writes the cache
 * and returns the fresh id. Later calls compare the cached mac, androidid, imei and terminlid with
 * current values; on any difference they return the cached id and report one statistics event, at
 * most once per process. A cache that cannot be parsed is deleted, and the freshly computed id is
 * returned.
 */
package com.fentenix.openid.channel.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.common.Md5Util;
import com.fentenix.openid.channel.SessionManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalIdManager {

	private final static String logTag = "n";

	public static String getTerminalId() {
		String mac = DeviceInfo.getMacAddress(SessionManager.getInstance().getAppContext());
		String androidId = DeviceInfo.getAndroidId(SessionManager.getInstance().getAppContext());
		String imei = DeviceInfo.getImei(SessionManager.getInstance().getAppContext());
		String terminalid = computeTerminalId(SessionManager.getInstance().getAppContext());
		boolean isExternalStorageMounted = DeviceInfo.isExternalStorageMounted();
		// The storage location is chosen once here, so the read, write and delete in this call all
		// touch the same copy.
		String cacheTerminalJsonString = isExternalStorageMounted ? readExternalFile(".terminal") : readInternalFile(
				SessionManager.getInstance().getAppContext(), ".terminal");
		Logger.debug(logTag, "cache terminal file:" + cacheTerminalJsonString);
		// Either reader returns null for a missing file. readExternalFile also returns an empty
		// string for a file holding only blank lines, and both cases count as no cache.
		if (TextUtils.isEmpty(cacheTerminalJsonString)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("mac", mac);
				jsonObject.put("androidid", androidId);
				jsonObject.put("imei", imei);
				// These key spellings must match the getString calls below, or existing cache
				// files will fail to parse.
				jsonObject.put("terminlid", terminalid);
				if (isExternalStorageMounted) {
					writeExternalFile(jsonObject.toString(), ".terminal");
				} else {
					writeInternalFile(jsonObject.toString(), SessionManager.getInstance().getAppContext(), ".terminal");
				}
				Logger.debug(logTag, "return terminal info1:" + terminalid);
				// The writers only log failures, so the fresh id is returned even when the cache
				// was not saved.
				return terminalid;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// getString throws JSONException for a missing key, which sends a cache lacking any
			// field to the delete branch.
			JSONObject jsonObject = new JSONObject(cacheTerminalJsonString);
			String oldMac = jsonObject.getString("mac");
			String oldAndroidId = jsonObject.getString("androidid");
			String oldImei = jsonObject.getString("imei");
			String oldterminalid = jsonObject.getString("terminlid");
			if (!oldMac.equals(mac)
					|| !oldAndroidId.equals(androidId)
					|| !oldImei.equals(imei)
					|| !oldterminalid.equals(terminalid)) {
				// reported is static, so only the first mismatch in a process sends event 12001
				// with both the current and the cached values.
				if(!reported){
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("mac", mac);
					map.put("androidid", androidId);
					map.put("imei", imei);
					map.put("terminlid", terminalid);
					map.put("old_mac",oldMac);
					map.put("old_androidid", oldAndroidId);
					map.put("old_imei", oldImei);
					map.put("old_terminlid", oldterminalid);
					StatisticsReporter.onEvent("12001",map);
					reported=true;
				}
				Logger.debug(logTag, "return terminal info2:" + oldterminalid);
				// Whenever any value differs, the cached id is returned instead of the recomputed
				// one.
				return oldterminalid;
			}
		} catch (JSONException e) {
			// Deleting the malformed file makes the next call write a fresh cache.
			if (isExternalStorageMounted) {
				deleteExternalFile(".terminal");
			} else {
				deleteInternalFile(SessionManager.getInstance().getAppContext(), ".terminal");
			}
			e.printStackTrace();
		}
		// Reached when every cached value matches, so terminalid equals the cached id, or after a
		// malformed cache was deleted.
		Logger.debug(logTag, "return terminal info3:" + terminalid);
		return terminalid;
	}

	private static String computeTerminalId(Context context) {
		String deviceId = DeviceInfo.getImei(context);
		String deviceIdBak = DeviceInfo.getImei(context);
		// Reads the IMEI twice. When both reads agree (equal, or both null) the IMEI is used;
		// otherwise the CPU serial takes its place. Android ID and MAC are appended before
		// hashing, so IMEI "A", Android ID "B" and MAC "C" hash the string "ABC".
		if (deviceId != null && deviceId.equals(deviceIdBak) || deviceId == null && deviceIdBak == null) {
			deviceId = DeviceInfo.getImei(context);
		} else {
			deviceId = DeviceInfo.readCpuSerial();
		}
		deviceId += DeviceInfo.getAndroidId(context);
		deviceId += DeviceInfo.getMacAddress(context);
		return Md5Util.md5(deviceId, "UTF-8");
	}
	
	/**
	 * Being static, this flag resets only when the process restarts.
	 */
	private static boolean reported;

	private static void deleteInternalFile(Context context, String name) {
		try {
			context.deleteFile(name);
		} catch (Exception e) {
			Logger.error(logTag, e.getLocalizedMessage());
		}
	}

	private static void deleteExternalFile(String name) {
		try {
			// Uses the same path as the external reader and writer: the external storage root,
			// then .fentenix_openid, then the name. Failures are only logged.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File externalFile = Environment.getExternalStorageDirectory();
				File f = new File(externalFile.getAbsolutePath() + File.separator + ".fentenix_openid" + File.separator
						+ name);
				if (f.exists()) {
					f.delete();
				}
			}
		} catch (Exception e) {
			Logger.error(logTag, e.getLocalizedMessage());
		}
	}

	private static void writeInternalFile(String content, Context context, String name) {
		try {
			FileOutputStream out;
			// MODE_PRIVATE replaces any existing file, so the cache always holds the last JSON
			// written.
			out = context.openFileOutput(name, Context.MODE_PRIVATE);

			out.write(content.getBytes());
			out.close();
		} catch (Exception e) {
			Logger.error(logTag, e.getLocalizedMessage());
		}
	}

	private static void writeExternalFile(String content, String name) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				FileOutputStream out = null;
				File file;
				File externalFile = Environment.getExternalStorageDirectory();
				file = new File(externalFile.getAbsolutePath() + File.separator + ".fentenix_openid");
				File f = new File(externalFile.getAbsolutePath() + File.separator + ".fentenix_openid" + File.separator
						+ name);
				// Creates the one-level directory with mkdir, and the file, when missing.
				// FileOutputStream then overwrites any previous content. Nothing is written while
				// storage is not mounted.
				if (!file.exists()) {
					file.mkdir();
					f.createNewFile();
				} else {
					if (!f.exists()) {
						f.createNewFile();
					}
				}
				out = new FileOutputStream(f);
				out.write(content.getBytes());
				out.close();
			} catch (Exception e) {
				Logger.error(logTag, e.getLocalizedMessage());
			}
		}
	}

	private static String readInternalFile(Context context, String name) {
		try {
			FileInputStream inputStream = context.openFileInput(name);
			if (inputStream == null) {
				return null;
			}
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// available() only sizes the buffer, using 1024 when it reports 0, and the loop still
			// reads to the end of the stream. A missing file throws inside the try, so the method
			// returns null.
			int len = inputStream.available() == 0 ? 1024 : inputStream.available();
			byte[] buffer = new byte[len];

			int count = 0;
			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.close();
			inputStream.close();
			return outputStream.toString();
		} catch (Exception e) {
			Logger.error(logTag, e.getLocalizedMessage());
		}
		return null;
	}

	private static String readExternalFile(String name) {
		String terminalId = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File file = Environment.getExternalStorageDirectory();
				File f = new File(file.getAbsolutePath() + File.separator + ".fentenix_openid" + File.separator + name);
				if (f.exists()) {
					// 打开文件输入流
					FileInputStream inputStream = new FileInputStream(f);
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader reader = new BufferedReader(inputStreamReader);

					String line;

					// Blank lines are skipped and the rest joined without line breaks. The method
					// returns null when storage is not mounted, the file is absent or reading
					// fails.
					while ((line = reader.readLine()) != null) {
						if (line.trim().length() > 0)
							terminalId += line;
					}
					inputStream.close();
					return terminalId;
				}
			} catch (Exception e) {
				Logger.error(logTag, e.getLocalizedMessage());
			}
		}
		return null;
	}
}
