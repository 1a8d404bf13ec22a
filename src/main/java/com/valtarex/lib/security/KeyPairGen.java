package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * Hands out RSA key pairs: a pair given back with put is handed out again before a new one is
 * generated.
 */
class KeyPairGen {
    private Vector pool = new Vector();

    KeyPair get() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return (KeyPair) pool.remove(pool.size() - 1);
            }
        }
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (NoSuchAlgorithmException ex) {
            Trace.logError("KeyPairGen", "RSA key pair generation failed", ex);
            return null;
        }
    }

    void put(KeyPair kp) {
        pool.addElement(kp);
    }
}
