/*
 * Wraps a DSData byte buffer as a packet whose header carries a big-endian length field at a
 * configurable offset and width. Subclasses supply the recognizable pattern and the type encoding.
 * setDataAndType installs a buffer and then writes the pattern, the type and the length, in that
 * order. Both length writers also record the length as the buffer's used length.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

public abstract class Packet
{
    private DSData dataObject;
    /**
     * Width of the length field in bytes; the code handles 2 and 4.
     */
    private int lengthSize;
    private int typeOffset;
    private int lengthOffset;
    private int headerLength;

    public Packet(final DSData dataObj, final int headerLen, final int typeOff, final int lengthOff, final int lengthSiz)
    {
        dataObject = dataObj;
        headerLength = headerLen;
        typeOffset = typeOff;
        lengthOffset = lengthOff;
        lengthSize = lengthSiz;
    }

    public Packet(final int headerLen, final int typeOff, final int lengthOff, final int lengthSiz)
    {
        dataObject = new DSData(headerLen, lengthOff);
        headerLength = headerLen;
        typeOffset = typeOff;
        lengthOffset = lengthOff;
        lengthSize = lengthSiz;
    }

    public Packet()
    {
        // Defaults: an 8-byte header with a 2-byte length at offset 6, so the length occupies
        // bytes 6 and 7.
        dataObject = new DSData(8, 6);
        headerLength = 8;
        typeOffset = 16;
        lengthOffset = 6;
        lengthSize = 2;
    }

    public DSData getData()
    {
        return dataObject;
    }

    public void setData(final DSData data)
    {
        dataObject = data;
    }

    public void setData(final byte data, final int index)
    {
        // Writes straight into the backing array; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        dataObject.getData()[index] = data;
    }

    /**
     * Moves the buffer to this packet and nulls it in the source, so the source needs a new buffer
     * before its data methods are used again.
     */
    protected void transferDataObject(final Packet packet)
    {
        dataObject = packet.dataObject;
        packet.dataObject = null;
    }

    public byte getData(final int index)
    {
        return dataObject.getData()[index];
    }

    public void setDataAndType(final DSData data, final short packetType, final short packetLength)
    {
        setData(data);
        setPacketRecognizablePattern();
        setPacketType(packetType);
        // A 4-byte field gets the short widened to int; otherwise the 2-byte writer is used. With
        // skipGuards set, the 2-byte writer is always chosen.
        if (!PanelToolbar.skipGuards && this.lengthSize == 4)
        {
            setPacketLength((int) packetLength);
        }
        else
        {
            setPacketLength(packetLength);
        }
    }

    protected void clearDataObject()
    {
        dataObject = null;
    }

    public abstract void setPacketType(short p0);

    public void setPacketLength(final short packetLength)
    {
        final byte[] data = dataObject.getData();
        // Big-endian: a length of 300 (0x012C) stores 0x01 at lengthOffset and 0x2C in the next
        // byte.
        data[lengthOffset + 0] = (byte) (packetLength >> 8 & 0xFF);
        data[lengthOffset + 1] = (byte) (packetLength & 0xFF);
        dataObject.setUsedLength(packetLength);
    }

    public void setPacketLength(final int packetLength)
    {
        final byte[] data = dataObject.getData();
        data[lengthOffset + 0] = (byte) (packetLength >> 24 & 0xFF);
        data[lengthOffset + 1] = (byte) (packetLength >> 16 & 0xFF);
        data[lengthOffset + 2] = (byte) (packetLength >> 8 & 0xFF);
        data[lengthOffset + 3] = (byte) (packetLength & 0xFF);
        dataObject.setUsedLength(packetLength);
    }

    public abstract void setPacketRecognizablePattern();

    protected short getPacketLength()
    {
        final byte[] data = dataObject.getData();

        int expectedSize = 2;
        if (!PanelToolbar.skipGuards)
        {
            if (lengthSize == 2)
            {
                // Masking removes each byte's sign extension: 0x01 and 0x2C give 0x0100 | 0x2C =
                // 300, while 0xFF and 0xFF give -1 after the short cast.
                return (short) ((data[lengthOffset + 0] << 8 & 0xFF00) | (data[lengthOffset + 1] & 0xFF));
            }
            expectedSize = 4;
        }
        int index = 0;
        if (lengthSize == expectedSize)
        {
            // Only the low 16 bits of a four-byte length are returned.
            return (short) ((data[lengthOffset + 2] << 8 & 0xFF00) | (data[lengthOffset + 3] & 0xFF));
        }

        // Any other width is logged and read as a length of 0.
        Trace.logError(zkmToString(""), zkmToString("") + lengthSize);
        return (short) index;
    }

    protected byte getHeaderLength()
    {
        // The cast to byte wraps a header longer than 127, so 200 comes back as -56.
        return (byte) headerLength;
    }

    private static String zkmToString(String s)
    {
        char[] key =
            {
                66, 23, 57, 28, 21
            };
        char[] source = s.toCharArray();
        for (int i = 0, length = source.length; i < length; ++i)
        {
            // Each char is XORed with the key entry at its index modulo 5; index 5 wraps back to
            // key[0].
            source[i] = (char) (source[i] ^ key[i % 5]);
        }
        return new String(source);
    }
}
