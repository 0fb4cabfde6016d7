/*
 * Delegates Base64 to Base64Util and signs by hashing the text with CipherUtil.getKey() appended.
 */
package com.fentenix.openid.common.security.sign;

import java.math.BigInteger;
import java.security.MessageDigest;

import com.fentenix.common.Base64Util;
import com.fentenix.openid.channel.device.CipherUtil;

/**
 * 报文编码与签名: Base64 (no wrap), and the signature = lower-case hex MD5 of the UTF-8 bytes of
 * text + CipherUtil.getKey().
 */
public final class Codec {

	public static byte[] decode(String base64) {
		return Base64Util.decode(base64);
	}

	public static String encode(byte[] data) {
		return Base64Util.encode(data);
	}

	public static String sign(String json) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((json + CipherUtil.getKey()).getBytes("UTF-8"));
			// %032x keeps leading zeros: a digest starting with byte 0x0a prints as 32 digits, not
			// 31.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure yields an empty signature instead of an exception.
			return "";
		}
	}
}
