/*
 * Fixed values the SDK reports about itself, plus the shared value that CipherUtil hashes into its
 * message key.
 */
package com.fentenix.openid.channel.device;

/**
 * SDK 版本与渠道. SECRET is the secret shared with the account server; CipherUtil makes the
 * message key from it.
 */
public final class ChannelConfig {
	public static final String VERSION = "1.0.0";
	public static final String SDK_CHANNEL = "openid";
	public static final String SECRET = "fentenix-openid";
}
