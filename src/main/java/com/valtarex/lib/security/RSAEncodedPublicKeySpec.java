/*
 * Holds an RSA public key as a modulus and public exponent, either given directly or read from DER
 * bytes laid out as a SEQUENCE of two INTEGERs. getKeySpec converts the pair into the JDK's
 * RSAPublicKeySpec for use with a KeyFactory.
 */
package com.valtarex.lib.security;

import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAEncodedPublicKeySpec implements KeySpec {
    private BigInteger modulus;
    private BigInteger publicExponent;

    public RSAEncodedPublicKeySpec (BigInteger m, BigInteger e) {
        modulus = m;
        publicExponent = e;
    }

    public RSAEncodedPublicKeySpec (byte key[]) {
        try {
            // The modulus must come first and the exponent second inside the sequence. They are
            // read in that order.
            DerReader dvs = new DerReader(key).getSequence();
            modulus = dvs.getBigInteger();
            publicExponent = dvs.getBigInteger();
        } catch(Exception ex) {
            modulus = new BigInteger("");
            publicExponent = new BigInteger(unscramble(""));
        }
    }

    public BigInteger getModulus () {
        return modulus;
    }

    public BigInteger getPublicExponent () {
        return publicExponent;
    }

    /**
     * A new RSAPublicKeySpec is built on every call from the stored pair.
     */
    public RSAPublicKeySpec getKeySpec() {
        return new RSAPublicKeySpec(modulus, publicExponent);
    }

    // Reverses the XOR scrambling of the string constants.
    private static String unscramble(String s) {
        // The masks cycle through 36, 58, 17, 111 and 108 by index modulo 5. XOR with the same
        // mask undoes itself.
        char[] key = s.toCharArray();
        for(int ctr = 0, iter = key.length; ctr < iter; ctr++) {
            int mask;
            switch (ctr % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 108;
                    break;
            }
            key[ctr] = (char) (key[ctr] ^ mask);
        }
        return new String(key);
    }
}
