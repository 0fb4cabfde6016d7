package com.fentenix.common;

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
		char[] ch = s.toCharArray();
		byte[] sb = new byte[ch.length];
		for (int i = 0; i < ch.length; i++) {
			// Each char keeps only its low 8 bits, so 'A' (0x41) hashes as byte 0x41 and chars
			// above 0xFF lose their high byte.
			sb[i] = (byte) ch[i];
		}

		byte[] byteArray;

		byteArray = messageDigest.digest(sb);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			int val = ((int) byteArray[i]) & 0xff;
			// Pads single-digit bytes so the result is always 32 hex chars; byte 0x0a gives "0a",
			// not "a".
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

}
