// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.jca.security;

/**
 * A java.security.SecureRandom seeded with the given bytes.
 */
public class SecureRandom extends java.security.SecureRandom
{
    public SecureRandom(byte[] seed)
    {
        super(seed);
    }
}
