// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SSH2KeyFingerprint
{
    /**
     * MD5 of the blob as colon-separated hex, e.g. "9f:3a:...".
     */
    public static String md5Hex(byte[] blob)
    {
        byte[] digest = digest("MD5", blob);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++)
        {
            if (i > 0)
                sb.append(':');
            sb.append(String.format("%02x", digest[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * SHA-1 of the blob in Bubble Babble encoding, e.g. "xesaf-...-kuxyx".
     */
    public static String bubbleBabble(byte[] blob)
    {
        byte[] d = digest("SHA-1", blob);
        String vowels = "aeiouy";
        String consonants = "bcdfghklmnprstvzx";
        StringBuilder sb = new StringBuilder("x");
        int seed = 1;
        int rounds = d.length / 2 + 1;
        for (int i = 0; i < rounds; i++)
        {
            if (i + 1 < rounds || d.length % 2 != 0)
            {
                int b1 = d[2 * i] & 0xff;
                sb.append(vowels.charAt((((b1 >> 6) & 3) + seed) % 6));
                sb.append(consonants.charAt((b1 >> 2) & 15));
                sb.append(vowels.charAt(((b1 & 3) + seed / 6) % 6));
                if (i + 1 < rounds)
                {
                    int b2 = d[2 * i + 1] & 0xff;
                    sb.append(consonants.charAt((b2 >> 4) & 15));
                    sb.append('-');
                    sb.append(consonants.charAt(b2 & 15));
                    seed = (seed * 5 + b1 * 7 + b2) % 36;
                }
            }
            else
            {
                sb.append(vowels.charAt(seed % 6));
                sb.append(consonants.charAt(16));
                sb.append(vowels.charAt(seed / 6));
            }
        }
        return sb.append('x').toString();
    }

    private static byte[] digest(String algorithm, byte[] data)
    {
        try
        {
            return MessageDigest.getInstance(algorithm).digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
