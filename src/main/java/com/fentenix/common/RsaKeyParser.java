/*
 * Reads a DER-encoded RSA private key in the PKCS#1 layout and exposes its numbers as an
 * RSAPrivateCrtKeySpec, which the constructor fills once.
 */
package com.fentenix.common;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

public class RsaKeyParser {
	
	private RSAPrivateCrtKeySpec keySpec;
	
	public RsaKeyParser(byte[] data)throws IOException{
		parseKey(data);
	}
	
	private void parseKey(byte[] data) throws IOException {
		DerParser dp = new DerParser(data);

		// Extract the parameters

		DerSequence seq = dp.read();
		
		// 16 is the DER SEQUENCE tag
		if (seq.getType() != 16) {
			throw new IOException("Invalid DER: not a sequence");
		}
		// Each read takes the next element of the sequence, so the order of the reads below must
		// match the key layout.
		DerParser rdp = seq.getParser();
		
		// Skip version
		rdp.read();
		
		BigInteger modulus = rdp.read().getInteger();
		BigInteger publicExp = rdp.read().getInteger();
		BigInteger privateExp = rdp.read().getInteger();
		BigInteger prime1 = rdp.read().getInteger();
		BigInteger prime2 = rdp.read().getInteger();
		BigInteger exp1 = rdp.read().getInteger();
		BigInteger exp2 = rdp.read().getInteger();
		BigInteger crtCoef = rdp.read().getInteger();

		// The eight numbers go to the spec constructor in its own parameter order.
		this.keySpec = new RSAPrivateCrtKeySpec(modulus, publicExp, privateExp,
				prime1, prime2, exp1, exp2, crtCoef);
	}
	
	public RSAPrivateCrtKeySpec getKeySpec(){
		return keySpec;
	}
	
}
