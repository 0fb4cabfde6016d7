/*
 * Constants only; changing one changes the response keys read or the preferences file used for
 * them.
 */
package com.fentenix.openid.common.security.sign;

/**
 * Body keys of the signing context the server may push, and where the client keeps them.
 */
public final class SignKeys {
	public static final String KEY_CTX = "CTX";
	public static final String KEY_OSIG = "OSIG";
	public static final String PREFS_NAME = "openid_sign";
}
