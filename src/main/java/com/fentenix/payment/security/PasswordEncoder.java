/*
 * Null stays null; any other password becomes Md5Util's MD5 of its UTF-8 bytes.
 */
package com.fentenix.payment.security;

import com.fentenix.common.Md5Util;

/**
 * 密码编码：MD5 小写十六进制
 */
public final class PasswordEncoder {

	public static String encode(String password) {
		return password == null ? null : Md5Util.md5(password, "UTF-8");
	}
}
