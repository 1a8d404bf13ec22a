// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import java.security.PublicKey;

/**
 * A public key held as its SSH wire encoding ("ssh-rsa", e, n ...).
 */
class BlobPublicKey implements PublicKey
{
    private final byte[] m_blob;

    BlobPublicKey(byte[] blob)
    {
        m_blob = blob.clone();
    }

    public String getAlgorithm()
    {
        int n = ((m_blob[0] & 0xff) << 24) | ((m_blob[1] & 0xff) << 16) | ((m_blob[2] & 0xff) << 8) | (m_blob[3] & 0xff);
        return new String(m_blob, 4, n, java.nio.charset.StandardCharsets.US_ASCII);
    }

    public String getFormat()
    {
        return "SSH";
    }

    public byte[] getEncoded()
    {
        return m_blob.clone();
    }
}
