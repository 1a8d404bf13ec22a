package com.valtarex.ssh2.util;

import com.valtarex.lib.debug.Trace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

/**
 * Seed bytes for the SSH random generator, read from the system's random devices: the blocking
 * device for getBytesBlocking, the non-blocking one for getBytes. Where a device cannot be read
 * (no such file) the bytes come from java.security.SecureRandom.
 */
public class RandomSeed
{
    public static final String CNAME = "RandomSeed";

    /**
     * Bits a seed request takes: 20 bytes.
     */
    private static final int SEED_BITS = 160;

    private final String m_szDevRandom;
    private final String m_szDevURandom;

    public RandomSeed(String szDevRandom, String szDevURandom)
    {
        m_szDevRandom = szDevRandom;
        m_szDevURandom = szDevURandom;
    }

    private byte[] read(String szDevice, int nBytes)
    {
        byte[] aby = new byte[nBytes];
        InputStream in = null;
        try
        {
            in = new FileInputStream(szDevice);
            int nRead = 0;
            while (nRead < nBytes)
            {
                int n = in.read(aby, nRead, nBytes - nRead);
                if (n < 0)
                    throw new IOException("end of " + szDevice);
                nRead += n;
            }
        }
        catch (IOException e)
        {
            Trace.logInfo(CNAME, "Unable to read " + szDevice + ", using SecureRandom");
            new SecureRandom().nextBytes(aby);
        }
        finally
        {
            try { in.close(); } catch (Exception e) {}
        }
        return aby;
    }

    /**
     * Reads from the blocking device; waits until it has the bytes.
     */
    public byte[] getBytesBlocking(int nBytes)
    {
        return read(m_szDevRandom, nBytes);
    }

    /**
     * As getBytesBlocking(int); the flag (progress feedback to the operator) has no use here,
     * since the device answers at once on current systems.
     */
    public byte[] getBytesBlocking(int nBytes, boolean bFeedback)
    {
        return getBytesBlocking(nBytes);
    }

    /**
     * Bits the blocking device can give without waiting: a full seed, since the kernel's pool
     * never runs dry once it is initialised.
     */
    public int getAvailableBits()
    {
        return SEED_BITS;
    }

    /**
     * Reads from the non-blocking device.
     */
    public byte[] getBytes(int nBytes)
    {
        return read(m_szDevURandom, nBytes);
    }
}
