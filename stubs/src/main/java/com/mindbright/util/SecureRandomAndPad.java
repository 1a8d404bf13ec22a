// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.util;

import com.mindbright.jca.security.SecureRandom;

/**
 * Random source of the SSH transport, with a second generator for packet padding.
 */
public class SecureRandomAndPad extends java.security.SecureRandom
{
    private final SecureRandom m_random;
    private final java.security.SecureRandom m_padRandom = new java.security.SecureRandom();

    public SecureRandomAndPad(SecureRandom random)
    {
        m_random = random;
    }

    public void setSeed(byte[] seed)
    {
        if (m_random != null)
            m_random.setSeed(seed);
    }

    public void setPadSeed(byte[] seed)
    {
        m_padRandom.setSeed(seed);
    }

    public void nextBytes(byte[] bytes)
    {
        m_random.nextBytes(bytes);
    }
}
