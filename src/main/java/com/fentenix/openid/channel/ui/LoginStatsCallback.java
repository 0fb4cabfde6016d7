/*
 * Reports statistics event 100011 with the login activity's forceLogin value when a login starts;
 * the end of a login reports nothing.
 */
package com.fentenix.openid.channel.ui;

import java.util.HashMap;
import java.util.Map;

import com.fentenix.openid.channel.device.LoginStateMonitor;
import com.fentenix.openid.channel.device.StatisticsReporter;

class LoginStatsCallback implements LoginStateMonitor.Listener {
	LoginActivity activity;

	LoginStatsCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginStart() {
		// The value is turned into text by string concatenation, since the parameter map holds
		// only strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("OpenIsForceLogin", "" + activity.forceLogin);
		StatisticsReporter.onEvent("100011", params);
	}

	@Override
	public void onLoginEnd() {

	}
}
