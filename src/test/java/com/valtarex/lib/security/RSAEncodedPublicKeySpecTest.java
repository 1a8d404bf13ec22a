/*
 * Builds a DER-encoded PKCS#1 RSA public key from a freshly generated 1024-bit key. It then checks
 * that RSAEncodedPublicKeySpec parses back the same modulus and exponent.
 */
package com.valtarex.lib.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.Test;

/** A PKCS#1 RSA public key (SEQUENCE of two INTEGERs, long-form DER lengths) read back into its key spec. */
class RSAEncodedPublicKeySpecTest {
    /**
     * Writes tag, length and value. A value shorter than 128 bytes gets one short-form length
     * byte. Anything longer gets 0x82 and two big-endian length bytes, which covers up to 65535.
     * For example, the 1024-bit modulus gives 129 bytes, which encode as 02 82 00 81.
     */
    private static byte[] der(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (value.length < 128) {
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length & 0xff);
        }
        out.writeBytes(value);
        return out.toByteArray();
    }

    @Test
    void readsModulusAndExponent() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) gen.generateKeyPair().getPublic();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // toByteArray is two's complement, so a modulus with its top bit set gains a leading zero
        // byte and stays positive.
        body.writeBytes(der(0x02, key.getModulus().toByteArray()));
        body.writeBytes(der(0x02, key.getPublicExponent().toByteArray()));

        RSAEncodedPublicKeySpec spec = new RSAEncodedPublicKeySpec(der(0x30, body.toByteArray()));
        assertEquals(key.getModulus(), spec.getKeySpec().getModulus());
        assertEquals(key.getPublicExponent(), spec.getKeySpec().getPublicExponent());
    }
}
