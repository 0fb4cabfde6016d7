/*
 * Signs and verifies UTF-8 text with RSA, taking keys and signatures as Base64 through Base64Util.
 * Both methods throw on a bad key, bad Base64 or an unavailable algorithm, so callers must handle
 * Exception.
 */
package com.fentenix.common;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名与验签：MD5withRSA，签名为Base64
 */
public class SignUtil {

	private static final String ALGORITHM = "MD5withRSA";

	/**
	 * privateKey is Base64 of a PKCS#8 key, or of a PKCS#1 RSAPrivateKey.
	 */
	public static String sign(String data, String privateKey) throws Exception {
		byte[] der = Base64Util.decode(privateKey);
		KeyFactory factory = KeyFactory.getInstance("RSA");
		PrivateKey key;
		try {
			// PKCS#8 is tried first; only when the key factory rejects that spec does RsaKeyParser
			// build a spec from the same bytes.
			key = factory.generatePrivate(new PKCS8EncodedKeySpec(der));
		} catch (InvalidKeySpecException e) {
			key = factory.generatePrivate(new RsaKeyParser(der).getKeySpec());
		}
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initSign(key);
		signature.update(data.getBytes("UTF-8"));
		return Base64Util.encode(signature.sign());
	}

	/**
	 * publicKey is Base64 of an X.509 key; false for a signature that does not match.
	 */
	public static boolean verify(String data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initVerify(KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey))));
		signature.update(data.getBytes("UTF-8"));
		// A well-formed signature that does not match returns false rather than throwing.
		return signature.verify(Base64Util.decode(sign));
	}
}
