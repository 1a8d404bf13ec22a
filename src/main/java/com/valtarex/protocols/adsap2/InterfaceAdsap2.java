package com.valtarex.protocols.adsap2;

/**
 * Settings shared by the ADSAP2 client, server and messages.
 */
public interface InterfaceAdsap2
{
    /**
     * Cipher suites enabled on both ends of an ADSAP2 connection (mutual TLS).
     */
    public static final String[] ADSAP2_CIPHERS = {
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_RSA_WITH_AES_128_CBC_SHA"
    };
}
