/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using a key chosen by number and an IV
 * set once per instance. An unknown key number or an IV that is not 16 bytes fails in the
 * constructor. Any cipher error later is wrapped in CryptoException.
 */
package com.fentenix.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与响应的对称加解密：AES/CBC/PKCS5Padding，密钥按编号选取
 */
public class CryptoHelper {
	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	/**
	 * An empty iv means 16 zero bytes.
	 */
	public CryptoHelper(int keyId, byte[] iv) {
		this.key = new SecretKeySpec(keyFor(keyId), "AES");
		if (iv.length == 0) {
			iv = new byte[16];
		}
		if (iv.length != 16) {
			throw new CryptoException("iv must be 16 bytes");
		}
		this.iv = new IvParameterSpec(iv);
	}

	private static byte[] keyFor(int keyId) {
		switch (keyId) {
		case 29:
			return "paygate-test-k29".getBytes();
		default:
			throw new CryptoException("unknown key id " + keyId);
		}
	}

	public byte[] encrypt(byte[] plain) {
		return run(Cipher.ENCRYPT_MODE, plain);
	}

	/**
	 * An empty answer stays empty, so the caller treats it as no answer.
	 */
	public byte[] decrypt(byte[] cipher) {
		if (cipher.length == 0) {
			return new byte[0];
		}
		return run(Cipher.DECRYPT_MODE, cipher);
	}

	/**
	 * A new Cipher is made on each call, so no cipher state carries over between calls; bad
	 * padding on decrypt also ends up in this catch.
	 */
	private byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, key, iv);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CryptoException("cipher failed", e);
		}
	}
}
