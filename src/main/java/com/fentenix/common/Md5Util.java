package com.fentenix.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/*
 * MD5工具类
 */
public class Md5Util {

	/**
	 * md5编码
	 */
	public static String md5(String s,String encoding) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string, not null, signals that MD5 could not be loaded.
			return "";
		}
		// The string is hashed as its bytes in the given encoding, so "中" in UTF-8 hashes as
		// E4 B8 AD.
		byte[] sb = s.getBytes(Charset.forName(encoding));

		byte[] byteArray = messageDigest.digest(sb);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			int val = byteArray[i] & 0xff;
			// Pads single-digit bytes so the result is always 32 hex chars; byte 0x0a gives "0a",
			// not "a".
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

}
