/*
 * Parses one SNMP v1 response datagram in the constructor, walking the BER headers in fixed order
 * through readHeader. It keeps the request-id, error-status and error-index and adds each
 * name/value pair to the VarBindList as a VarBind. BufferUnderflowException and
 * IllegalArgumentException become IOException, so any malformed packet fails the same way.
 */
package com.valtarex.protocols.snmp;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A GetResponse PDU (BER tag 162) read from an SNMP v1 message:
 * SEQUENCE { version, community, GetResponse-PDU { request-id, error-status, error-index,
 * SEQUENCE OF SEQUENCE { name, value } } }.
 */
public class GetResponse
{
    private int m_nRequestId;
    private int m_nErrorStatus;
    private int m_nErrorIndex;
    private VarBindList m_vbList = new VarBindList();

    /**
     * @throws IOException if the data is not a well formed GetResponse message
     */
    public GetResponse(byte data[], int nLength) throws IOException
    {
        try
        {
            // Wrapping with nLength bounds every read to the received bytes, even when data is a
            // larger reused receive buffer.
            ByteBuffer buf = ByteBuffer.wrap(data, 0, nLength);
            readHeader(buf, 0x30);
            readInteger(buf);                       // version
            int nCommunity = readHeader(buf, 4);
            // The community is skipped, not checked; a length past the limit makes position throw
            // IllegalArgumentException, caught below.
            buf.position(buf.position() + nCommunity);      // community
            readHeader(buf, 162);
            // decodeInteger reads up to 8 octets, and the cast keeps only the low 32 bits.
            m_nRequestId = (int)readInteger(buf);
            m_nErrorStatus = (int)readInteger(buf);
            m_nErrorIndex = (int)readInteger(buf);
            // The list length becomes an end position; the loop stops there, so any bytes after
            // the list are ignored.
            int nEnd = readHeader(buf, 0x30);
            nEnd += buf.position();
            while (buf.position() < nEnd)
            {
                // The inner SEQUENCE length is read but not used; name and value are decoded back
                // to back.
                readHeader(buf, 0x30);
                AsnObject name = AsnObject.decode(buf);
                if (!(name instanceof AsnObjectIdentifier))
                {
                    throw new IOException("VarBind name is not an OBJECT IDENTIFIER");
                }
                m_vbList.addVarBind(new VarBind((AsnObjectIdentifier)name, AsnObject.decode(buf)));
            }
        }
        catch (BufferUnderflowException e)
        {
            throw new IOException("SNMP message cut short");
        }
        catch (IllegalArgumentException e)
        {
            throw new IOException("Bad SNMP message: " + e.getMessage());
        }
    }

    /** Reads a tag that must be nTag and returns the length that follows it. */
    private static int readHeader(ByteBuffer buf, int nTag) throws IOException
    {
        int nFound = buf.get() & 0xff;
        if (nFound != nTag)
        {
            throw new IOException("Expected tag " + nTag + ", found " + nFound);
        }
        // readLength also refuses a length longer than the data left in the buffer.
        return AsnObject.readLength(buf);
    }

    private static long readInteger(ByteBuffer buf) throws IOException
    {
        byte contents[] = new byte[readHeader(buf, 2)];
        buf.get(contents);
        return AsnObject.decodeInteger(contents);
    }

    public int getRequestId()
    {
        return m_nRequestId;
    }

    public int getErrorStatus()
    {
        return m_nErrorStatus;
    }

    public int getErrorIndex()
    {
        return m_nErrorIndex;
    }

    public VarBindList getVarBindList()
    {
        return m_vbList;
    }
}
