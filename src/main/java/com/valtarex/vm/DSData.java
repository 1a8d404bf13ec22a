package com.valtarex.vm;

/**
 * A buffer holding one AVMP packet: the raw bytes and how many of them are used.
 */
public class DSData
{
    private byte[] m_abData;

    private int m_nUsedLength = 0;

    public DSData(int nSize)
    {
        m_abData = new byte[nSize];
    }

    public byte[] getData()
    {
        return m_abData;
    }

    public void setData(byte[] abData)
    {
        m_abData = abData;
    }

    public void setUsedLength(int nLength)
    {
        m_nUsedLength = nLength;
    }

    public int getUsedLength()
    {
        return m_nUsedLength;
    }
}
