/*
 * Writes the client header into outgoing request JSON and reads header values back from response
 * JSON. addHeader nests an object under "H" holding client and version arrays, the device and ACID
 * identifiers and, when present, the session id. parseHeader copies any recognised keys from the
 * given object into fields. Several of those fields are static, so a parsed response changes what
 * every later addHeader sends from any instance.
 */
package com.fentenix.base;

import android.text.TextUtils;

import com.fentenix.common.device.DeviceIdUtil;
import com.fentenix.common.ids.AcIdProvider;
import com.fentenix.pay.state.PayManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求头
 */
public class RequestHeader extends JsonBean {
	public static String cInfKey = "CInf";
	public static String verKey = "Ver";
	public static String tidKey = "TID";
	public static String acidKey = "ACID";
	public static String sidKey = "SID";
	public static String platIdKey = "PlatID";
	public static String deviceTypeKey = "DeviceType";
	public static String osTypeKey = "OsType";
	public static String terminalIdKey = "TerminalID";
	public static String versionKey = "Version";

	public static String headerKey = "H";

	/**
	 * Static: a DeviceType value in any parsed response overwrites it, and it is sent first in the
	 * CInf array of every later request.
	 */
	public static int clientType = 100;

	public int osType = 1;
	public int terminalId = 1001;

	public String sessionId = "";  //called SID in request header
	public String tid = null;
	public String acId = "999";

	/**
	 * These stay at -1 and empty unless the parsed JSON has Code or Msg.
	 */
	public int code = -1;
	public String msg = "";

	public static int platId = 10000;
	public static String sdkVersion = "4.0.1";
	public static String appVersion = "4.0.1_1.4";

	/**
	 * add request header
	 */
	public JSONObject addHeader(JSONObject request) throws JSONException {
		if (request == null) return null;

		JSONArray clientInfo = new JSONArray();
		clientInfo.put(clientType);
		clientInfo.put(osType);
		clientInfo.put(terminalId);

		JSONArray softwareInfo = new JSONArray();
		softwareInfo.put(appVersion);
		softwareInfo.put(sdkVersion);

		JSONObject headerJson = new JSONObject();

		headerJson.put(cInfKey, clientInfo);
		headerJson.put(verKey, softwareInfo);
		headerJson.put(tidKey, DeviceIdUtil.getDeviceId());
		headerJson.put(acidKey, AcIdProvider.getAcId());

		// The field is refreshed from PayManager on each call, and SID is left out for a null or
		// empty id.
		sessionId = PayManager.getInstance().getSessionId();
		if(!TextUtils.isEmpty(sessionId)) {
			headerJson.put(sidKey, sessionId);
		}

		request.put(headerKey, headerJson);
		return request;
	}

	/**
	 * parse request header
	 */
	@Override
	public void parseHeader(JSONObject jsonObject) {
		// Keys missing from the object leave the current values unchanged, so defaults or earlier
		// parsed values persist.
		if (jsonObject == null)
			return;

		if (jsonObject.has(platIdKey))
			platId = jsonObject.optInt(platIdKey);

		if (jsonObject.has(deviceTypeKey))
			clientType = jsonObject.optInt(deviceTypeKey);

		if (jsonObject.has(osTypeKey))
			osType = jsonObject.optInt(osTypeKey);

		if (jsonObject.has(terminalIdKey))
			tid = jsonObject.optString(terminalIdKey);

		if (jsonObject.has(acidKey))
			acId = jsonObject.optString(acidKey);

		if(jsonObject.has(versionKey))
			sdkVersion = jsonObject.optString(versionKey);

		if (jsonObject.has("Code"))
			code = jsonObject.optInt("Code");

		if (jsonObject.has("Msg")) {
			msg = jsonObject.optString("Msg");
		}
	}
}
