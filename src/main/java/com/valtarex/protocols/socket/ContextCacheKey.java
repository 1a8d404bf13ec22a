/*
 * Value key for a cache of built contexts. Two keys are equal when their private keys are equal or
 * both null, and their chain and trusted arrays match element by element. Separately built arrays
 * holding the same certificates therefore find the same entry.
 */
package com.valtarex.protocols.socket;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Key of SSLHelper's context cache: the private key, client chain and trusted certificates a
 * context was built from.
 */
class ContextCacheKey
{
    private PrivateKey m_privateKey;
    private X509Certificate[] m_chain;
    private X509Certificate[] m_trusted;

    ContextCacheKey(PrivateKey privateKey, X509Certificate[] chain, X509Certificate[] trusted)
    {
        m_privateKey = privateKey;
        // The arrays are kept as passed, so they must not change while the key is in a map.
        m_chain = chain;
        m_trusted = trusted;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ContextCacheKey))
        {
            return false;
        }
        ContextCacheKey other = (ContextCacheKey) o;
        return (m_privateKey == null ? other.m_privateKey == null : m_privateKey.equals(other.m_privateKey))
            && Arrays.equals(m_chain, other.m_chain)
            && Arrays.equals(m_trusted, other.m_trusted);
    }

    public int hashCode()
    {
        // XOR of the three hashes, where a null key or null array contributes 0, which agrees with
        // the null rules in equals.
        return (m_privateKey == null ? 0 : m_privateKey.hashCode()) ^ Arrays.hashCode(m_chain)
            ^ Arrays.hashCode(m_trusted);
    }
}
