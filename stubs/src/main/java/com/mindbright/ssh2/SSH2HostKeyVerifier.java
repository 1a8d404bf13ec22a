// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

public class SSH2HostKeyVerifier
{
    /**
     * True when the fingerprint (MD5 hex or Bubble Babble) is that of the signature's public key.
     */
    public static boolean compareFingerprints(String fingerprint, SSH2Signature signature)
    {
        try
        {
            byte[] blob = signature.getPublicKeyBlob();
            String fp = fingerprint.trim();
            return fp.equalsIgnoreCase(SSH2KeyFingerprint.md5Hex(blob))
                    || fp.equalsIgnoreCase(SSH2KeyFingerprint.bubbleBabble(blob));
        }
        catch (SSH2SignatureException e)
        {
            return false;
        }
    }
}
