/*
 * Holds one host name with the client private key, client certificate chain and trusted
 * certificates, all set once by the constructor and read back through the getters.
 */
package com.valtarex.protocols.asxr;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The device and the client key, certificate chain and trusted certificates used for every ASXR
 * socket opened to it.
 */
public class AsxrCredentials
{
    private String m_szHost = null;
    private PrivateKey m_privateKey = null;
    private X509Certificate[] m_x509ClientChain = null;
    private X509Certificate[] m_x509Trusted = null;

    /**
     * The arrays are stored as passed, and the getters return those same references, so a caller's
     * later changes to an array show through here.
     */
    public AsxrCredentials(String szHost, PrivateKey privateKey, X509Certificate[] x509ClientChain,
        X509Certificate[] x509Trusted)
    {
        m_szHost = szHost;
        m_privateKey = privateKey;
        m_x509ClientChain = x509ClientChain;
        m_x509Trusted = x509Trusted;
    }

    public String getHost()
    {
        return m_szHost;
    }

    public PrivateKey getClientKey()
    {
        return m_privateKey;
    }

    public X509Certificate[] getClientCertificateChain()
    {
        return m_x509ClientChain;
    }

    public X509Certificate[] getTrustedCertificates()
    {
        return m_x509Trusted;
    }
}
