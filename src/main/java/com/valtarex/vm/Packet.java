package com.valtarex.vm;

/**
 * Base of the framed packets held in a DSData buffer: a header of a fixed length that starts
 * with a recognizable pattern and holds the packet length at a given offset.
 */
public abstract class Packet
{
    protected DSData m_dsData = null;

    protected int m_nPacketHeaderLength;

    protected int m_nPacketLengthOffset;

    protected int m_nNumBytesPacketLength;

    public Packet(DSData data, int nPacketHeaderLength, int nPacketLengthOffset, int nNumBytesPacketLength)
    {
        m_dsData = data;
        m_nPacketHeaderLength = nPacketHeaderLength;
        m_nPacketLengthOffset = nPacketLengthOffset;
        m_nNumBytesPacketLength = nNumBytesPacketLength;
    }

    public DSData getData()
    {
        return m_dsData;
    }

    public abstract void setPacketRecognizablePattern(byte[] pattern);
}
