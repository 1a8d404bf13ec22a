/*
 * Holds an IPv4 address as a byte array built from raw octets or from dotted text. It is shown
 * back as dotted decimal and sent as its octets unchanged.
 */
package com.valtarex.protocols.snmp;

/**
 * SNMP IpAddress (syntax 64): four octets in network order.
 */
public class AsnIpAddress extends AsnObject
{
    private byte m_baAddress[];

    public AsnIpAddress(byte baAddress[])
    {
        super(64);
        // The array is cloned so the caller's later changes cannot alter the value; its length is
        // not checked here, only AsnObject.decode requires four octets.
        m_baAddress = baAddress.clone();
    }

    /** Dotted decimal text "a.b.c.d", each part 0..255; anything else throws IllegalArgumentException. */
    public AsnIpAddress(String strAddress)
    {
        super(64);
        // Limit -1 keeps empty trailing parts, so "1.2.3." gives four parts and then fails in
        // parseInt with a NumberFormatException instead of passing the count check.
        String parts[] = strAddress.trim().split("\\.", -1);
        if (parts.length != 4)
        {
            throw new IllegalArgumentException("Not an IP address: " + strAddress);
        }
        m_baAddress = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            int nPart = Integer.parseInt(parts[i]);
            if (nPart < 0 || nPart > 255)
            {
                throw new IllegalArgumentException("Not an IP address: " + strAddress);
            }
            // Parts 128..255 wrap to negative bytes, for example 200 becomes -56; getStringValue
            // masks with 0xff to print 200 again.
            m_baAddress[i] = (byte)nPart;
        }
    }

    public byte[] getIpAddressValue()
    {
        return m_baAddress.clone();
    }

    public String getStringValue()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_baAddress.length; i++)
        {
            if (i > 0)
            {
                sb.append('.');
            }
            sb.append(m_baAddress[i] & 0xff);
        }
        return sb.toString();
    }

    byte[] encodeContents()
    {
        return m_baAddress;
    }
}
