/*
 * Answers every alias query with the single alias "key" when both a private key and a chain were
 * given, and with null otherwise, which leaves TLS no key to present. Key type, issuers and socket
 * are not consulted, so the same key is offered whatever the peer asks for.
 */
package com.valtarex.protocols.socket;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Key manager of SSLHelper.buildSSLContext: offers the one private key and certificate chain it
 * was given, under one alias, as client and as server.
 */
class SingleKeyManager implements X509KeyManager
{
    private static final String ALIAS = "key";

    private PrivateKey m_privateKey;
    private X509Certificate[] m_chain;

    SingleKeyManager(PrivateKey privateKey, X509Certificate[] chain)
    {
        m_privateKey = privateKey;
        m_chain = chain;
    }

    private String[] aliases()
    {
        return (m_privateKey == null || m_chain == null) ? null : new String[] {ALIAS};
    }

    public String[] getClientAliases(String keyType, Principal[] issuers)
    {
        return aliases();
    }

    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
    {
        return (m_privateKey == null || m_chain == null) ? null : ALIAS;
    }

    public String[] getServerAliases(String keyType, Principal[] issuers)
    {
        return aliases();
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
    {
        return (m_privateKey == null || m_chain == null) ? null : ALIAS;
    }

    public X509Certificate[] getCertificateChain(String alias)
    {
        // The alias argument is ignored: any alias, including null, gets the one chain, and
        // getPrivateKey likewise returns the one key.
        return m_chain;
    }

    public PrivateKey getPrivateKey(String alias)
    {
        return m_privateKey;
    }
}
