/*
 * Builds the charge-list query body: Rechr when rechargeRecord is positive, the cached config
 * version unless it is "-1", then terminal info, and logs the result.
 */
package com.fentenix.request.action;

import com.fentenix.log.Logger;
import com.fentenix.payment.data.ConfigCache;
import com.fentenix.base.BaseRequest;
import com.fentenix.model.TerminalInfoPart;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryChargeListRequest extends BaseRequest {

	private final static String tag = "g";
	
	public QueryChargeListRequest() {
	}

	private long rechargeRecord = 0;

	private TerminalInfoPart terminalInfo = new TerminalInfoPart();

	@Override
	protected JSONObject buildBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject bodyJson = new JSONObject();
		try {
			if (rechargeRecord > 0) {
				bodyJson.put("Rechr", rechargeRecord);
			}
			// The version is read from ConfigCache on every build, so each request carries the
			// version current at that moment.
			String cfgVersion = ConfigCache.getInstance().getConfigVersion();
			if (!"-1".equals(cfgVersion)) {
                bodyJson.put("CfgVer", cfgVersion);
            }
			bodyJson = terminalInfo.addTerminalInfo(bodyJson);
			json.put(bodyKey, bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.log(tag, "Query ChargeList Request", json.toString());
		return json;
	}
}
