/*
 * Reads the stored acid from the "fentenix_config" preferences through DeviceInfo's context.
 * Before DeviceInfo.init it returns "999" without touching preferences.
 */
package com.fentenix.common.ids;

import android.content.Context;

import com.fentenix.DeviceInfo;

public final class AcIdProvider {

	/**
	 * The acid FenteNix.init stores; "999" without a context or a value.
	 */
	public static String getAcId() {
		Context context = DeviceInfo.getInstance().getContext();
		if (context == null) {
			return "999";
		}
		return context.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE).getString("acid", "999");
	}
}
