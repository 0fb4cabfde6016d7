/*
 * Reads DER data one TLV at a time from a byte array, keeping the read position between calls.
 * Each read consumes a one-byte tag, the length and the value.
 */
package com.fentenix.common;

import java.io.IOException;
import java.util.Arrays;

/**
 * DER 读取：每次 read 取出下一个 TLV
 */
class DerParser {
	private final byte[] der;
	private int pos;

	DerParser(byte[] der) {
		this.der = der;
	}

	DerSequence read() throws IOException {
		int tag = next();
		int length = next();
		// long form: the low bits give the number of length bytes that follow
		if ((length & 0x80) != 0) {
			// Example: bytes 0x82 0x01 0x00 give count 2 and length 256.
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | next();
			}
		}
		if (length < 0 || pos + length > der.length) {
			throw new IOException("Invalid DER: truncated");
		}
		byte[] value = Arrays.copyOfRange(der, pos, pos + length);
		pos += length;
		return new DerSequence(tag, value);
	}

	private int next() throws IOException {
		if (pos >= der.length) {
			throw new IOException("Invalid DER: truncated");
		}
		// Masking makes each byte 0 to 255 instead of a negative signed value.
		return der[pos++] & 0xFF;
	}
}
