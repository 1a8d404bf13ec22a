/*
 * An X509TrustManager whose client and server checks return without throwing for any chain and
 * auth type, and which reports null as its accepted issuers; it keeps the factory that created it.
 */
package com.valtarex.avworks.nmm.common;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class AvctTrustAllProvider$TrustManagerFactoryImpl$TrustAllManager
    implements X509TrustManager
{

    public void checkClientTrusted(X509Certificate chain[], String authType)
    {
    }

    public void checkServerTrusted(X509Certificate chain[], String authType)
    {
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }

    final AvctTrustAllProvider$TrustManagerFactoryImpl factory;

    AvctTrustAllProvider$TrustManagerFactoryImpl$TrustAllManager(AvctTrustAllProvider$TrustManagerFactoryImpl factory)
    {
        this.factory = factory;
    }
}
