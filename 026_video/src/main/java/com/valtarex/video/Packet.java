package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

public abstract class Packet
{
	private DSData data;
	private int headerLength;
	private int patternLength;

	private int lengthOffset;
	private int lengthFieldSize;

	/**
	 * Creates a packet with an 8 byte header, the length field at offset 6
	 * and a 2 byte length field.
	 */
	public Packet()
	{
		data = new DSData(8, 6);
		headerLength = 8;
		patternLength = 16;
		lengthOffset = 6;
		lengthFieldSize = 2;
	}

	/**
	 * A packet consists of a header at the beginning and the the rest of the packet.
	 * @param headerLength	Length of the header (size in bytes)
	 * @param patternLength	Length of the recognizable pattern (size in bytes) that starts the packet
	 * @param lengthOffset	Offset from the beginning of the packet where the length field starts
	 * @param lengthFieldSize	Size of the length field (2 or 4 bytes)
	 */
	public Packet( int headerLength, int patternLength, int lengthOffset, int lengthFieldSize)
	{
		this.data = new DSData(headerLength,lengthOffset);
		this.headerLength = headerLength;
		this.patternLength = patternLength;
		this.lengthOffset = lengthOffset;
		this.lengthFieldSize = lengthFieldSize;
	}

	/**
	 * A packet consists of a header at the beginning and the the rest of the packet.
	 * Incoming data is placed in the supplied data object
	 * @param data	Data to put packet in
	 * @param headerLength	Length of the header (size in bytes)
	 * @param patternLength	Length of the recognizable pattern (size in bytes) that starts the packet
	 * @param lengthOffset	Offset from the beginning of the packet where the length field starts
	 * @param lengthFieldSize	Size of the length field (2 or 4 bytes)
	 */
	public Packet(DSData data, int headerLength, int patternLength, int lengthOffset, int lengthFieldSize)
	{
		this.data = data;
		this.headerLength = headerLength;
		this.patternLength = patternLength;
		this.lengthOffset = lengthOffset;
		this.lengthFieldSize = lengthFieldSize;
	}


	/**
 * @return Returns the data.
 */
public DSData getData()
{
	return data;
}
/**
 * @param data The data to set.
 */
public void setData(DSData data)
{
	this.data = data;
}
	
	
	/**
	 * Stores a single byte at the given location.
	 */
	public void setData(byte data, int location)
	{
		this.data.getData()[location] = data;
	}

	/**
	 * Takes over the data object of the given packet and clears it there.
	 * @param packetIn
	 */
	protected void transferDataObject(Packet packetIn) 
	{
		data = packetIn.data;
		packetIn.data = null;
	}

	public byte getData(int location)
	{
		return data.getData()[location];
	}

	/**
	 * Assuming this packet has been populated already, quickly provide what method
	 * calls are needed to set the appropriate pattern and header length fields.
	 * One simple method call requiring 3 params
	 *
 */
	public void setDataAndType(DSData data, short type, short length)
	{
		setData(data);
		setPacketRecognizablePattern();
		setPacketType(type);
		
		if ( lengthFieldSize == 4)
			setPacketLength((int)length);
		else
			setPacketLength(length);
	}

	protected void clearDataObject() 
	{
		this.data = null;
	}

	/**
	 * Sets the type in the packet. Uses the type passed in.
	 * @param type Short that contains the type to be placed in the 2 byte packet entry
	 */
	public abstract void setPacketType(short type);

	/**
	 * Packs the length into the 2 byte length field of the header and sets it
	 * as the used length of the data.
	 * @param length Short containing the length of the packet
	 */
	public void setPacketLength(short length)
	{
		byte[] data = this.data.getData();
		data[lengthOffset] = (byte)((length >> 8) & 0x00FF);
		data[lengthOffset + 1] = (byte)(length & 0x00FF);
		this.data.setUsedLength(length);
	}

	/**
	 * Packs the length into the 4 byte length field of the header and sets it
	 * as the used length of the data.
	 * @param length Int containing the length of the packet
	 */
	public void setPacketLength(int length)
	{
		byte[] data = this.data.getData();
		data[lengthOffset + 0] = (byte)((length >> 24) & 0x00FF);
		data[lengthOffset + 1] = (byte)((length >> 16) & 0x00FF);
		data[lengthOffset + 2] = (byte)((length >> 8) & 0x00FF);
		data[lengthOffset + 3] = (byte)(length & 0x00FF);
		this.data.setUsedLength( (int)length);
	}
	
	/**
	 * Sets the recognizable pattern at the beginning of the packet so that we
	 * can find the packet on the other side.
	 */
	public abstract void setPacketRecognizablePattern();

	/**
	 * Retrieves the length as stored in the header.
	 */
	protected short getPacketLength()
	{
		byte[] data = this.data.getData();
		short length=0;
		if ( this.lengthFieldSize == 2)
			length = (short)(((data[lengthOffset] << 8) & 0xFF00) |  (data[lengthOffset+1] & 0x00FF));
		else if ( this.lengthFieldSize == 4)
			length = (short)(((data[lengthOffset + 2] << 8) & 0xFF00) |  (data[lengthOffset+3] & 0x00FF));
		else
			Trace.logError(decodeString(""), decodeString("") + this.lengthFieldSize);			 //$NON-NLS-1$ //$NON-NLS-2$
		return length;
	}
	/**
	 * Returns the size of the header
	 * @return	Length of the header
	 */
	protected byte getHeaderLength()
	{
		return (byte)this.headerLength;
	}   
    private static String decodeString(String str) {
        char[] carray = str.toCharArray();
        int len = carray.length;
        for(int i=0; i<len; i++) {
            char val1 = carray[i];
            int val2 = 123;
            switch(i % 5) {
                case 0: val2 = 94;
                    break;
                case 1: val2 = 96;
                    break;
                case 2: val2 = 112;
                    break;
                case 3: val2 = 117;
                    break;
                default: val2 = 104;
                    break;
            }
            carray[i] = (char) (val1 ^ val2);
        }
        return new String(carray);
    }
}
