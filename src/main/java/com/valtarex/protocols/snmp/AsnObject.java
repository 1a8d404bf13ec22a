package com.valtarex.protocols.snmp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Base of the ASN.1 values carried in SNMP variable bindings. The syntax of a value is the BER tag
 * it is sent with (2 INTEGER, 4 OCTET STRING, 5 NULL, 6 OBJECT IDENTIFIER, 64 IpAddress,
 * 65 Counter32, 66 Gauge32, 67 TimeTicks). Each value writes its own BER contents; decode reads
 * any of them back.
 */
public abstract class AsnObject
{
    /** Counter kept by SSLHelper. */
    public static int a;

    protected int m_nSyntax;

    protected AsnObject(int nSyntax)
    {
        m_nSyntax = nSyntax;
    }

    public int getSyntax()
    {
        return m_nSyntax;
    }

    public abstract String getStringValue();

    public String toString()
    {
        return getStringValue();
    }

    /** Contents octets of the BER encoding, without tag and length. */
    abstract byte[] encodeContents();

    /** The complete BER encoding: tag, length and contents. */
    public byte[] encode()
    {
        return encodeTlv(m_nSyntax, encodeContents());
    }

    /**
     * Reads one value at the buffer's position and leaves the position after it.
     */
    public static AsnObject decode(ByteBuffer buf) throws IOException
    {
        int nTag;
        byte contents[];
        try
        {
            nTag = buf.get() & 0xff;
            contents = new byte[readLength(buf)];
            buf.get(contents);
        }
        catch (BufferUnderflowException e)
        {
            throw new IOException("BER value past the end of the data");
        }

        switch (nTag)
        {
        case 2:
            return new AsnInteger32((int)decodeInteger(contents));
        case 4:
            return new AsnOctetString(contents);
        case 5:
            return new AsnNull();
        case 6:
            return AsnObjectIdentifier.decodeOid(contents);
        case 64:
            if (contents.length != 4)
            {
                throw new IOException("IpAddress of " + contents.length + " octets");
            }
            return new AsnIpAddress(contents);
        case 65:
            return new AsnCounter32(decodeInteger(contents));
        case 66:
            return new AsnGauge32(decodeInteger(contents));
        case 67:
            return new AsnTimeTicks(decodeInteger(contents));
        default:
            throw new IOException("Unsupported ASN.1 tag " + nTag);
        }
    }

    /** Tag, definite length (short form below 128, long form above) and contents. */
    static byte[] encodeTlv(int nTag, byte contents[])
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(contents.length + 6);
        out.write(nTag);
        int nLength = contents.length;
        if (nLength < 128)
        {
            out.write(nLength);
        }
        else
        {
            int nOctets = (nLength > 0xffffff) ? 4 : (nLength > 0xffff) ? 3 : (nLength > 0xff) ? 2 : 1;
            out.write(0x80 | nOctets);
            for (int i = nOctets - 1; i >= 0; i--)
            {
                out.write(nLength >> (8 * i));
            }
        }
        out.write(contents, 0, nLength);
        return out.toByteArray();
    }

    /** Reads a definite length at the buffer's position; the indefinite form is refused. */
    static int readLength(ByteBuffer buf) throws IOException
    {
        int nLength = buf.get() & 0xff;
        if (nLength < 128)
        {
            return nLength;
        }
        int nOctets = nLength & 0x7f;
        if (nOctets == 0 || nOctets > 4)
        {
            throw new IOException("Unsupported BER length form " + nLength);
        }
        nLength = 0;
        for (int i = 0; i < nOctets; i++)
        {
            nLength = (nLength << 8) | (buf.get() & 0xff);
        }
        if (nLength < 0 || nLength > buf.remaining())
        {
            throw new IOException("BER length " + nLength + " past the end of the data");
        }
        return nLength;
    }

    /** Shortest two's complement form of the value, as INTEGER contents. */
    static byte[] encodeInteger(long lValue)
    {
        int nOctets = 8;
        while (nOctets > 1)
        {
            long lTop = lValue >> (8 * (nOctets - 1) - 1);
            if (lTop != 0 && lTop != -1)
            {
                break;
            }
            nOctets--;
        }
        byte contents[] = new byte[nOctets];
        for (int i = 0; i < nOctets; i++)
        {
            contents[i] = (byte)(lValue >> (8 * (nOctets - 1 - i)));
        }
        return contents;
    }

    /** Reads INTEGER contents as a signed value of up to 8 octets. */
    static long decodeInteger(byte contents[]) throws IOException
    {
        if (contents.length == 0 || contents.length > 8)
        {
            throw new IOException("INTEGER of " + contents.length + " octets");
        }
        long lValue = (contents[0] < 0) ? -1 : 0;
        for (int i = 0; i < contents.length; i++)
        {
            lValue = (lValue << 8) | (contents[i] & 0xff);
        }
        return lValue;
    }
}
