/*
 * Checks CryptoHelper, built from a numeric key id and a byte array, against a fixed encrypted
 * vector and its decrypt round trip. It also checks that an unknown id and input that is not whole
 * blocks both raise CryptoException.
 */
package com.fentenix.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Base64;

import org.junit.Test;

public class CryptoHelperTest {

    @Test
    public void roundTripMatchesTheProtocolVector() throws Exception {
        CryptoHelper cipher = new CryptoHelper(29, new byte[0]);
        byte[] sealed = cipher.encrypt("{\"Code\":0}".getBytes("UTF-8"));
        // Ten plaintext bytes yield 24 Base64 characters, or 16 bytes, so the output is padded up
        // to a whole block.
        assertEquals("ubCmWCVKAtMhjeh1URGeyw==", Base64.getEncoder().encodeToString(sealed));
        assertArrayEquals("{\"Code\":0}".getBytes("UTF-8"), cipher.decrypt(sealed));
        // Empty input decrypts to an empty array instead of throwing.
        assertEquals(0, cipher.decrypt(new byte[0]).length);
    }

    @Test
    public void unknownKeyAndDamagedDataFail() {
        try {
            new CryptoHelper(30, new byte[0]);
            fail("unknown key id");
        } catch (CryptoException expected) {
        }
        try {
            new CryptoHelper(29, new byte[0]).decrypt(new byte[] {1, 2, 3});
            fail("not a whole block");
        } catch (CryptoException expected) {
        }
    }
}
