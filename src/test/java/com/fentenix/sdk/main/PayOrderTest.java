/*
 * Exercises PayOrder.buildTransData, which checks required fields, then signs the order with a
 * Base64 RSA private key and returns a URL-encoded transdata string ending in signtype=RSA. It
 * also exercises PayOrder.verifySign, which checks such a string against a Base64 public key. One
 * key pair is generated once for the class and shared by every test.
 */
package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentenix.common.Base64Util;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's order: signed with the game's key (SignUtil, RsaKeyParser), checked with the platform's. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    private static KeyPair keys;
    private static String publicKey;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The PKCS#1 test below cuts the private key at a fixed offset that depends on this key
        // size.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        // The public key's X.509 encoding in Base64 is the form verifySign is given.
        publicKey = Base64Util.encode(keys.getPublic().getEncoded());
    }

    private static PayOrder order() {
        PayOrder order = new PayOrder();
        order.setAppId("A1");
        order.setWaresId(3);
        order.setCpOrderId("order-42");
        order.setAppUserId("U1");
        order.setWaresName("Gold");
        order.setPrice(6.0);
        return order;
    }

    @Test
    public void signedOrderVerifiesAndAChangedOneDoesNot() {
        String signed = order().buildTransData(Base64Util.encode(keys.getPrivate().getEncoded()));
        // %7B is a URL-encoded "{", so the order travels as encoded JSON. The string itself is
        // printed if the check fails.
        assertTrue(signed, signed.startsWith("transdata=%7B") && signed.endsWith("&signtype=RSA"));
        assertTrue(PayOrder.verifySign(signed, publicKey));
        // A changed order id, a different sign type and a stripped signtype part must each fail
        // verification.
        assertFalse(PayOrder.verifySign(signed.replace("order-42", "order-43"), publicKey));
        assertFalse(PayOrder.verifySign(signed.replace("signtype=RSA", "signtype=MD5"), publicKey));
        assertFalse(PayOrder.verifySign(signed.substring(0, signed.indexOf("&signtype=")), publicKey));
    }

    @Test
    public void pkcs1KeySignsAndAKeyThatIsNoSequenceGivesEmpty() {
        byte[] pkcs8 = keys.getPrivate().getEncoded();
        // PKCS#8 wraps the PKCS#1 RSAPrivateKey after a 26-byte header for keys of this size
        String signed = order().buildTransData(Base64Util.encode(Arrays.copyOfRange(pkcs8, 26, pkcs8.length)));
        assertTrue(PayOrder.verifySign(signed, publicKey));
        // The bytes 2,1,0 are a DER INTEGER rather than a SEQUENCE, so key parsing fails and
        // buildTransData returns "" instead of throwing.
        assertEquals("", order().buildTransData(Base64Util.encode(new byte[] {2, 1, 0})));
    }

    @Test
    public void eachMissingFieldReturnsItsMessage() {
        PayOrder order = new PayOrder();
        // Fields are checked in order (appid, waresid above 0, cporderid, appuserid), and the
        // first failure's message returns before the key "k" is used. The waresid message's
        // trailing space must match exactly.
        assertEquals("appid is null", order.buildTransData("k"));
        order.setAppId("A1");
        assertEquals("waresid must be greater than 0 ", order.buildTransData("k"));
        order.setWaresId(1);
        assertEquals("cporderid is null", order.buildTransData("k"));
        order.setCpOrderId("C1");
        assertEquals("appuserid is null", order.buildTransData("k"));
    }
}
