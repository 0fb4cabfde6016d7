/*
 * Appends a TInfo node describing the device to an outgoing JSON request, reading identifiers,
 * network type, model and OS version from DeviceInfo.
 */
package com.fentenix.model;

import com.fentenix.DeviceInfo;
import com.fentenix.base.JsonBean;
import com.fentenix.base.RequestHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端信息节点：{
 * 
 * "TInfo": { "IMSI":"...", "imei":"...", "AndroidID":"...",
 * "Mac":"...", "NetType":"...", "Model":"...",
 * "OsVer":"...", "AppVer":"..." }
 * 
 * }
 */
public class TerminalInfoPart extends JsonBean {

	@Override
	public void parseJson(JSONObject object) {

	}

	/**
	 * Returns null for null input; otherwise returns the same object with TInfo added or replaced.
	 */
	public JSONObject addTerminalInfo(JSONObject jsData) throws JSONException {
		if (jsData == null) {
			return null;
		}

		DeviceInfo info = DeviceInfo.getInstance();
		JSONObject tInfo = new JSONObject();
		// IMSI comes from a static DeviceInfo call, while the other fields use the instance.
		tInfo.put("IMSI", DeviceInfo.getImsi());
		tInfo.put("imei", info.getImei());
		tInfo.put("AndroidID", info.getAndroidId());
		tInfo.put("Mac", info.getMac());
		tInfo.put("NetType", info.getNetType());
		tInfo.put("Model", info.getModel());
		tInfo.put("OsVer", info.getOsVersion());
		// AppVer carries RequestHeader's SDK version, not a version read from the device.
		tInfo.put("AppVer", RequestHeader.sdkVersion);
		jsData.put("TInfo", tInfo);

		return jsData;
	}
}
