/*
 * Holds an OID as an int array of arcs, prints it dotted, and converts it to and from BER
 * contents. decodeOid reverses encodeContents and is called by AsnObject.decode for tag 6.
 */
package com.valtarex.protocols.snmp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ASN.1 OBJECT IDENTIFIER (syntax 6). The no-argument form is the empty OID of the MIB root.
 */
public class AsnObjectIdentifier extends AsnObject
{
    private int m_naOid[];

    public AsnObjectIdentifier()
    {
        this(new int[0]);
    }

    public AsnObjectIdentifier(int naOid[])
    {
        super(6);
        // Cloned here and again in getOidValue, so the arcs cannot be changed from outside.
        m_naOid = naOid.clone();
    }

    public int[] getOidValue()
    {
        return m_naOid.clone();
    }

    /** Dotted form, e.g. "1.3.6.1.2.1"; empty for the empty OID. */
    public String getStringValue()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_naOid.length; i++)
        {
            if (i > 0)
            {
                sb.append('.');
            }
            sb.append(m_naOid[i]);
        }
        return sb.toString();
    }

    /**
     * The first two arcs share one sub-identifier (40 * first + second); each sub-identifier is
     * written base 128, high groups first, with bit 8 set on all but the last octet.
     */
    byte[] encodeContents()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (m_naOid.length > 0)
        {
            // Arcs are taken as unsigned through the 0xffffffffL mask. For example, 1.3 gives
            // 40*1+3 = 43, written as the one octet 0x2B; an OID with one arc is written as if its
            // second arc were 0.
            writeSubId(out, 40L * m_naOid[0] + ((m_naOid.length > 1) ? (m_naOid[1] & 0xffffffffL) : 0));
        }
        for (int i = 2; i < m_naOid.length; i++)
        {
            writeSubId(out, m_naOid[i] & 0xffffffffL);
        }
        return out.toByteArray();
    }

    private static void writeSubId(ByteArrayOutputStream out, long lSubId)
    {
        int nGroups = 1;
        // Counts the 7-bit groups: for 300, 300>>7 = 2 is nonzero and 300>>14 = 0, so there are
        // two groups, written as 0x82 0x2C.
        while ((lSubId >> (7 * nGroups)) != 0)
        {
            nGroups++;
        }
        for (int i = nGroups - 1; i > 0; i--)
        {
            out.write(0x80 | (int)((lSubId >> (7 * i)) & 0x7f));
        }
        out.write((int)(lSubId & 0x7f));
    }

    static AsnObjectIdentifier decodeOid(byte contents[]) throws IOException
    {
        // The first sub-identifier yields two arcs and every later octet ends at most one, so
        // length+1 slots are enough.
        int naOid[] = new int[contents.length + 1];
        int nArcs = 0;
        long lSubId = 0;
        for (int i = 0; i < contents.length; i++)
        {
            lSubId = (lSubId << 7) | (contents[i] & 0x7f);
            if ((contents[i] & 0x80) != 0)
            {
                // A continuation bit on the last octet leaves a sub-identifier unfinished, and a
                // partial value above 32 bits cannot fit an arc; both throw.
                if (i == contents.length - 1 || lSubId > 0xffffffffL)
                {
                    throw new IOException("Bad OBJECT IDENTIFIER encoding");
                }
                continue;
            }
            if (nArcs == 0)
            {
                // Splits the first sub-identifier back into two arcs: 43 gives 1 and 3, and
                // anything 80 or above has first arc 2, so 180 gives 2 and 100.
                int nFirst = (lSubId < 40) ? 0 : (lSubId < 80) ? 1 : 2;
                naOid[nArcs++] = nFirst;
                naOid[nArcs++] = (int)(lSubId - 40L * nFirst);
            }
            else
            {
                naOid[nArcs++] = (int)lSubId;
            }
            lSubId = 0;
        }
        int naResult[] = new int[nArcs];
        // Trims the array to the arcs actually read; empty contents give the empty OID.
        System.arraycopy(naOid, 0, naResult, 0, nArcs);
        return new AsnObjectIdentifier(naResult);
    }
}
