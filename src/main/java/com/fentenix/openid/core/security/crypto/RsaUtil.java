/*
 * Decodes the Base64 X.509 key and returns one RSA block of the UTF-8 text, Base64-encoded.
 */
package com.fentenix.openid.core.security.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.fentenix.common.Base64Util;

/**
 * RSA 公钥加密: RSA/ECB/PKCS1Padding under an X.509 public key given in Base64.
 */
public final class RsaUtil {

	public static String encrypt(String plain, String publicKeyBase64) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64Util.decode(publicKeyBase64)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding caps the text at the key size minus 11 bytes, e.g. 245 for 2048 bits, and
		// is randomized, so equal inputs give different outputs.
		return Base64Util.encode(cipher.doFinal(plain.getBytes("UTF-8")));
	}
}
