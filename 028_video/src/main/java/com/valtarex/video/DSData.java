/*
 * Holds one packet in a byte buffer, 8220 bytes unless replaced through setData, with a count of
 * bytes in use and the layout needed to read its length field and clear its header.
 * getPacketLength decodes the length from the offset and size given at construction, and
 * clearHeaderAndCommand zeroes the leading bytes.
 */
package com.valtarex.video;

public class DSData
{

    private byte[] data;
    private int usedLength;
    private int headerLength;
    private int lengthOffset;
    private int lengthSize;
    private int headerOffset;

    public DSData(int headLength, int length, int size)
    {
        super();
        usedLength = 0;
        data = new byte[8220];
        headerLength = headLength;
        lengthOffset = length;
        lengthSize = size;
    }

    public DSData(int headerOffset, int nHeaderLength, int nLengthOffset, int nLengthSize)
    {
        super();
        usedLength = 0;
        data = new byte[8220];
        this.headerOffset = headerOffset;
        headerLength = nHeaderLength;
        lengthOffset = nLengthOffset;
        lengthSize = nLengthSize;
    }

    /**
     * Clamps to the current buffer size, so with the default buffer a request of 9000 stores 8220;
     * the limit follows any array set through setData.
     */
    public void setUsedLength(int length)
    {
        if (length <= data.length)
        {
            usedLength = length;
        }
        else
        {
            usedLength = data.length;
        }
    }

    public int getUsedLength()
    {
        return usedLength;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte dataBytes[])
    {
        data = dataBytes;
    }

    public void setData(byte offset, byte value)
    {
        data[offset] = value;
    }

    /**
     * Reads lengthSize bytes most significant first; e.g. size 2 with bytes 0x01 0x2C gives 300.
     * Any size other than 2 or 4 returns 0.
     */
    public int getPacketLength()
    {
        int nPacketLength = 0;

        if (lengthSize == 2)
        {
            nPacketLength = (data[lengthOffset] << 8) & 0xFF00;
            nPacketLength |= data[lengthOffset + 1] & 0xFF;
        }
        else if (lengthSize == 4)
        {
            nPacketLength = (data[lengthOffset] << 24);
            nPacketLength |= (data[lengthOffset + 1] << 16) & 0xFF0000;
            nPacketLength |= (data[lengthOffset + 2] << 8) & 0xFF00;
            nPacketLength |= data[lengthOffset + 3] & 0xFF;
        }
        return nPacketLength;
    }

    /**
     * Zeroes bytes 0 through headerLength+7, covering the header plus the eight bytes after it.
     */
    public void clearHeaderAndCommand()
    {
        for (int i = 0; i < headerLength + 8; i++)
        {
            data[i] = 0;
        }
    }

    public int getSize()
    {
        return data.length;
    }

    public byte getInfo(int offset)
    {
        return data[offset];
    }

}
