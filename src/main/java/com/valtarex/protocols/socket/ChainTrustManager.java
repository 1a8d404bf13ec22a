/*
 * Decides whether a peer chain is trusted, through one check routine shared by the client and
 * server checks. The chain is walked from its first certificate. A position counts only while
 * every certificate before it is signed by its successor. At each counted position the certificate
 * is compared with each non-null trusted certificate, or verified with its key. The first match
 * accepts the chain, and otherwise a CertificateException is thrown.
 */
package com.valtarex.protocols.socket;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of SSLHelper.buildSSLContext: a peer is trusted when its chain, each certificate
 * signed by the next, reaches a certificate that is one of the given certificates or is signed by
 * one of them. With no certificates given, every
 * peer is trusted.
 */
class ChainTrustManager implements X509TrustManager
{
    private X509Certificate[] m_trusted;

    ChainTrustManager(X509Certificate[] trusted)
    {
        m_trusted = trusted;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        check(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        check(chain);
    }

    private void check(X509Certificate[] chain) throws CertificateException
    {
        if (m_trusted == null || m_trusted.length == 0)
        {
            return;
        }
        // A null or empty chain skips the loop and ends in the exception. With [leaf,
        // intermediate] and a trusted root, i runs 0 then 1, and at 1 the intermediate is verified
        // with the root's key.
        for (int i = 0; chain != null && i < chain.length; i++)
        {
            if (!linked(chain, i))
            {
                // Once a link fails, no later certificate can be reached, so the search stops.
                break;
            }
            for (int j = 0; j < m_trusted.length; j++)
            {
                if (m_trusted[j] == null)
                {
                    continue;
                }
                if (chain[i].equals(m_trusted[j]))
                {
                    return;
                }
                try
                {
                    chain[i].verify(m_trusted[j].getPublicKey());
                    return;
                }
                catch (Exception e)
                {
                    // not signed by this one, try the next
                }
            }
        }
        throw new CertificateException("Peer certificate not trusted");
    }

    private static boolean linked(X509Certificate[] chain, int last)
    {
        // Checks positions 0 to last-1 against their successors. With last at 0 nothing is checked
        // and the result is true.
        for (int k = 0; k < last; k++)
        {
            try
            {
                chain[k].verify(chain[k + 1].getPublicKey());
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return true;
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        if (m_trusted == null)
        {
            return new X509Certificate[0];
        }
        // Two passes: count the non-null trusted certificates, then copy them, so the result has
        // no null slots.
        int n = 0;
        for (int i = 0; i < m_trusted.length; i++)
        {
            if (m_trusted[i] != null) n++;
        }
        X509Certificate[] accepted = new X509Certificate[n];
        n = 0;
        for (int i = 0; i < m_trusted.length; i++)
        {
            if (m_trusted[i] != null) accepted[n++] = m_trusted[i];
        }
        return accepted;
    }
}
