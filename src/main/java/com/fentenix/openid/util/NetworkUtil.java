/*
 * Asks android.net.Proxy for the default host; a null or empty host counts as no proxy.
 */
package com.fentenix.openid.util;

import android.net.Proxy;
import android.text.TextUtils;

public final class NetworkUtil {

	/**
	 * true when a default HTTP proxy is set.
	 */
	public static boolean isProxyEnabled() {
		return !TextUtils.isEmpty(Proxy.getDefaultHost());
	}
}
