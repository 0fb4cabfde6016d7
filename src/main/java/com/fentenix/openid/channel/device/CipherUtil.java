/*
 * Encrypts and decrypts whole messages with AES, using a key made from ChannelConfig.SECRET.
 * BaseRequest encrypts with getKey().getBytes() and then Base64-encodes the result.
 */
package com.fentenix.openid.channel.device;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.fentenix.common.Md5Util;

/**
 * 报文加解密: AES/ECB/PKCS5Padding. The key is the 32 ASCII bytes of getKey(), so AES-256.
 */
public final class CipherUtil {

	/**
	 * MD5 of the shared secret, 32 hex chars.
	 */
	public static String getKey() {
		return Md5Util.md5(ChannelConfig.SECRET, "UTF-8");
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
		// Each call gets its own Cipher, so concurrent calls share no state. With padding, the
		// output is the input rounded up to the next 16 bytes: 20 bytes become 32, and exactly 16
		// bytes also become 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		// doFinal throws on a key that is not 16, 24 or 32 bytes long, or on decrypt input whose
		// padding is bad. The exception passes straight to the caller.
		return cipher.doFinal(data);
	}
}
