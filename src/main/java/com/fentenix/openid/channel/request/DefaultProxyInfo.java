/*
 * Supplies the system default proxy host and port from android.net.Proxy, read fresh on each call.
 */
package com.fentenix.openid.channel.request;

import android.net.Proxy;

final class DefaultProxyInfo extends HttpSender.ProxyInfo {
	public String getHost() {
		return Proxy.getDefaultHost();
	}

	public int getPort() {
		return Proxy.getDefaultPort();
	}
}
