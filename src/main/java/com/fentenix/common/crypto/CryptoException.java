/*
 * Unchecked, so callers of CryptoHelper need no throws clause or catch.
 */
package com.fentenix.common.crypto;

/**
 * 加解密失败；非受检异常
 */
public class CryptoException extends RuntimeException {

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
