/*
 * One parsed DER element. getParser descends into constructed elements such as SEQUENCE.
 * getInteger reads an INTEGER value as a signed big-endian number, so a leading zero byte keeps it
 * positive.
 */
package com.fentenix.common;

import java.io.IOException;
import java.math.BigInteger;

/**
 * 一个 DER 对象：标签与值
 */
class DerSequence {
	private final int tag;
	private final byte[] value;

	DerSequence(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	/**
	 * The tag number without the class and constructed bits: SEQUENCE (0x30) gives 16.
	 */
	int getType() {
		return tag & 0x1F;
	}

	DerParser getParser() throws IOException {
		if ((tag & 0x20) == 0) {
			throw new IOException("Invalid DER: not constructed");
		}
		return new DerParser(value);
	}

	BigInteger getInteger() throws IOException {
		if (tag != 0x02) {
			throw new IOException("Invalid DER: not an integer");
		}
		return new BigInteger(value);
	}
}
