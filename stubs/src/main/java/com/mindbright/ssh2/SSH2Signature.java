// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A signature algorithm with its keys: the server's host key during key exchange, or the
 * operator's key pair for public key authentication.
 */
public class SSH2Signature
{
    private final String m_algorithmName;
    private PublicKey m_publicKey;
    private PrivateKey m_privateKey;

    SSH2Signature(String algorithmName)
    {
        m_algorithmName = algorithmName;
    }

    SSH2Signature(byte[] publicKeyBlob)
    {
        m_publicKey = new BlobPublicKey(publicKeyBlob);
        m_algorithmName = m_publicKey.getAlgorithm();
    }

    public static SSH2Signature getInstance(String algorithmName) throws SSH2Exception
    {
        if (algorithmName == null)
            throw new SSH2Exception("Unknown signature algorithm");
        return new SSH2Signature(algorithmName);
    }

    public void initSign(PrivateKey privateKey)
    {
        m_privateKey = privateKey;
    }

    PrivateKey getPrivateKey()
    {
        return m_privateKey;
    }

    public void setPublicKey(PublicKey publicKey)
    {
        m_publicKey = publicKey;
    }

    public PublicKey getPublicKey()
    {
        return m_publicKey;
    }

    public byte[] getPublicKeyBlob() throws SSH2SignatureException
    {
        if (m_publicKey == null)
            throw new SSH2SignatureException("No public key for " + m_algorithmName);
        return m_publicKey.getEncoded();
    }
}
