/*
 * Lists the supported payment channels, each pairing a package name with a handler class name held
 * as a string, so the handler class itself is not referenced here.
 */
package com.fentenix.model;

/**
 * 支付渠道处理者枚举
 */
public enum PayChannel {
	ALIPAY("com.fentenix.pay.channel.alipay", "com.fentenix.pay.channel.alipay.AliPayHandler"),
	UPPAY("com.fentenix.pay.channel.uppay", "com.fentenix.pay.channel.uppay.UpPayHandler");

	private String packageName;
	private String handlerClassName;

	private PayChannel(String packagename, String channelhandler) {
		this.packageName = packagename;
		this.handlerClassName = channelhandler;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getHandlerClassName() {
		return handlerClassName;
	}
}
