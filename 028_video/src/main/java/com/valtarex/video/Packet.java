package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

abstract public class Packet
{
    /** packet header length */
    protected static final int PACKET_HEADER_LENGTH = 8;

    /** minimum allowed packet size */
    protected static final int MIN_PACKET_LENGTH = 16;

    /** offset of the packet length information */
    protected static final int PACKET_LENGTH_OFFSET = 6;

    /** length of data size */
    protected static final int NUM_BYTES_PACKET_LENGTH = 2;

    /** data supported by this class */
    protected DSData m_dsData;

    private int headerLength;

    private int minPacketLength;

    private int lengthOffset;

    private int lengthFieldSize;

    private static final String[] strings = new String[]{
	decode(encode("")),
	decode(encode("")) };

    /**
     * Constructs a Packet object
     */
    public Packet()
    {
        this(
             PACKET_HEADER_LENGTH,
             MIN_PACKET_LENGTH,
             PACKET_LENGTH_OFFSET,
             NUM_BYTES_PACKET_LENGTH);
    }

    /**
     * Constructs a Packet object
     * 
     * @param headerLength
     * @param minPacketLength
     * @param lengthOffset
     * @param lengthFieldSize
     */
    public Packet(
                     int headerLength,
                     int minPacketLength,
                     int lengthOffset,
                     int lengthFieldSize)
    {
        m_dsData =
                   new DSData(
                              headerLength, lengthOffset, lengthFieldSize);
        this.headerLength = headerLength;
        this.minPacketLength = minPacketLength;
        this.lengthOffset = lengthOffset;
        this.lengthFieldSize = lengthFieldSize;
    }

    public Packet(
                     DSData dsData,
                     int headerLength,
                     int minPacketLength,
                     int lengthOffset,
                     int lengthFieldSize)
    {
        m_dsData = dsData;
        this.headerLength = headerLength;
        this.minPacketLength = minPacketLength;
        this.lengthOffset = lengthOffset;
        this.lengthFieldSize = lengthFieldSize;
    }

    /**
     * Gets packet data.
     * 
     * @returns packet data.
     */
    public DSData getData()
    {
        return (m_dsData);
    }

    /**
     * Sets the packet data
     * 
     * @param data The data to set
     */
    public void setData(DSData data)
    {
        m_dsData = data;
    }

    /**
     * Sets the byte value in the internal data situated at
     * the given index.
     *
     * Index is not checked for validity
     *
     * @param data the byte value to set
     * @param index the index where the byte has to be set
     */
    public void setData(
                        byte data,
                        int index)
    {
        m_dsData.getData()[index] = data;
    }

    /**
     * Sets the packet object for which we are extracting data
     * 
     * @param packet Packet entering the system
     */
    protected void transferDataObject(Packet packet)
    {
        // Since an Object is a reference to an actual block of memory, 
        // you will be able to copy the reference and establish a new 
        // reference to the same block of memory. 
        m_dsData = packet.m_dsData;

        // When the source object finishes processing, 
        // it must remove itself from the existing Packet.
        // Packet is already copied into current, now we can reuse
        // it so set to null
        packet.m_dsData = null;
    }

    /**
     * Gets byte data at given index
     * 
     * @param index Given Index
     * @returns Packet data
     */
    public byte getData(int index) 
    {
        return( m_dsData.getData()[index]);
    }

    /**
     * This function allows to assign data to this packet class object.
     * @param ds DSData
     * @param packetType return packet type (short)
     * @param packetLength return packet size (short)
     */
    public void setDataAndType(
                               DSData ds,
                               short packetType,
                               short packetLength)
    {
        setData(ds);
        setPacketRecognizablePattern();
        setPacketType(packetType);

        if (lengthFieldSize == 4)
        {
            setPacketLength((int)packetLength);
        } else 
        {
            setPacketLength((short)packetLength);
        }
    }

    /**
     * This function allows to clear data obejct;
     */
    protected void clearDataObject()
    {
        m_dsData = null;
    }
    
    /**
     * Sets the packet type
     * @param type Packet Type
     */
    public abstract void setPacketType(short type);

    /**
     * Sets the length of the Packet
     *
     * @param length 	Length of the Packet
     */
    public void setPacketLength(short length)
    {
        byte data[] = m_dsData.getData();

        data[lengthOffset] = (byte)((length >> 8) & 0xff);
        data[lengthOffset + 1] = (byte)(length & 0xff);

        m_dsData.setUsedLength(length);
    }

    /**
     * Sets the length of the Packet
     *
     * @param length 	Length of the Packet
     */
    public void setPacketLength(int length)
    {
        byte data[] = m_dsData.getData();

        data[lengthOffset + 0] = (byte)((length >> 24) & 0xff);
        data[lengthOffset + 1] = (byte)((length >> 16) & 0xff);
        data[lengthOffset + 2] = (byte)((length >> 8) & 0xff);
        data[lengthOffset + 3] = (byte)(length & 0xff);

        m_dsData.setUsedLength(length);
    }

    /**
     * Sets the Recognizable pattern of the Packet
     *
     */
    public abstract void setPacketRecognizablePattern();

    /**
     * Is pattern of the Packet is recognizable or not
     *
     */
    abstract public boolean isRecognizablePattern();

    /**
     * Returns the length of the Packet
     *
     * @return Length of the Packet
     */
    protected short getPacketLength()
    {
        byte data[] = m_dsData.getData();

        if (lengthFieldSize == 2)
        {
            return (short) (((data[lengthOffset] << 8) & 0xff00) |
                      (data[lengthOffset + 1] & 0xff));
        } else if (lengthFieldSize == 4)
        {
            return (short) (((data[lengthOffset + 2] << 8) & 0xff00) |
                (data[lengthOffset + 3] & 0xff));
        } else
        {
            Trace.logError(strings[0], strings[1] + lengthFieldSize);
            return 0;
        }
    }

    /**
     * Returns the header length of this packet
     * 
     * @return Header length
     */
    protected byte getHeaderLength()
    {
        return (byte) headerLength;
    }

    private static char[] encode(String string)
    {
        final char[] array = string.toCharArray();
        if (array.length < 2)
        {
            array[0] ^= 36;
        }
        return array;
    }

    private static String decode(char[] encrypted)
    {
        final int len = encrypted.length;
        final char[] decrypted = encrypted;
        for (int i = 0; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    decrypted[i] ^= ':';
                    break;
                case 1:
                    decrypted[i] ^= '%';
                    break;
                case 2:
                    decrypted[i] ^= 24;
                    break;
                case 3:
                    decrypted[i] ^= '\f';
                    break;
                default:
                    decrypted[i] ^= 36;
                    break;
            }
        }
        return new String(decrypted).intern();
    }
}
