/*
 * Builds and reads a binary packet laid out inside the byte array held by m_dsData: a four-byte
 * recognizable pattern at bytes 0-3, a big-endian length at 4-7, a message type at 8-9, and
 * type-dependent fields from byte 10 on. The DSData constructor passes these layout constants to
 * Packet and stamps a pattern, after which setMessageType and the other setters fill fields in
 * place. The getters rebuild multi-byte values with masks, and several of them read the same
 * offsets, so the caller must know the message type before choosing which getter to use.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

public class PacketASCP extends Packet
{
	public static final String CNAME = xorDecode(toXorChars(""));

    /**
     * Bytes 0-9 hold pattern, length and type, so 10 is where the card id starts and
     * PACKET_HEADER_LENGTH+4 (14) is where APDU bytes begin after the two-byte APDU length at
     * 12-13.
     */
    protected static final int PACKET_HEADER_LENGTH = 10;
    protected static final int MIN_PACKET_LENGTH = 16;
    protected static final int PACKET_LENGTH_OFFSET = 4; // packet length follows the 4 byte pattern
    protected static final int NUM_BYTES_PACKET_LENGTH = 4; // number of bytes in the packet length field is 4

    public static final int PACKET_TYPE_GET_VCARD_INFO    = 0x0500;
    public static final int PACKET_TYPE_VCARD_INFO        = 0x8500;
    public static final int PACKET_TYPE_VCARD_REQUEST     = 0x0501;
    public static final int PACKET_TYPE_VDISK_RELEASE     = 0x0502;
    public static final int PACKET_TYPE_VDISK_SET_ENABLE  = 0x0502;
    public static final int PACKET_TYPE_VCARD_SET_PROTO   = 0x8510;
    public static final int PACKET_TYPE_VCARD_XFER_BLOCK  = 0x8520;
    public static final int PACKET_TYPE_VCARD_DATA_BLOCK  = 0x0520;
    public static final int PACKET_TYPE_VCARD_RESTART     = 0x8530;
    public static final int PACKET_TYPE_DEVICE_STATUS     = 0x8540;
    public static final int PACKET_TYPE_CLIENT_STATUS     = 0x8540;

    public static final int DRIVE_STATUS_IDLE = 0;
    public static final int DRIVE_STATUS_ATTACHED = 1;
    public static final int DRIVE_STATUS_DISABLED = 2;
    public static final int DRIVE_STATUS_BROKEN = 3;

    public static final int DEVICE_STATUS_OK = 0;                   // 0x00000000
    public static final int DEVICE_STATUS_COMMAND_NOT_SUPPORTED = 1;// 0x00000001
    public static final int DEVICE_STATUS_APDU_TRANSACTION_FAILED = 2;// 0x00000002
    public static final int DEVICE_STATUS_DRIVE_ALREADY_ATTACHED = 3;// 0x00000003
    public static final int DEVICE_STATUS_DRIVE_DISABLED = 4;    // 0x00000004
    public static final int DEVICE_STATUS_VCARD_REQUEST_FAILED = 5; // 0x00000005

    public static final int DEVICE_ERROR_UNKNOWN_CAUSE = -1;

    public static final int SC_PROTO_0 = 0;
    public static final int SC_PROTO_1 = 1;

    /**
     * Entries 0 and 1 are the patterns checked and written by the no-argument pattern methods, 14
     * is the pattern stamped by the DSData constructor, 13 is the trace tag, and 2 through 12 are
     * the labels interleaved by dumpPacketHeader.
     */
    private static final String[] strings=new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public PacketASCP()
    {
    }
    
    public PacketASCP(DSData dsData)
    {
    	// The four-byte pattern is written straight after super, so the array held by dsData must
    	// already be at least four bytes long.
    	super(dsData, PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
        setPacketRecognizablePattern(strings[14].getBytes());
    }

    public int getMessageType()
    {
        byte[] dataBytes = m_dsData.getData();
        // Masking keeps sign extension out, for example a byte 8 of (byte)0x85 shifts to
        // 0xFFFF8500, which & 0xFF00 cuts to 0x8500, and OR with byte 9 of 0x00 gives
        // PACKET_TYPE_VCARD_INFO.
        return (dataBytes[8]<<8 & 0xFF00 | dataBytes[9]&0xFF);
    }

    public short getCardId()
    {
        byte[] dataBytes = m_dsData.getData();
        // Card id is the big-endian pair at bytes 10-11, the same bytes that setVCardID and
        // setVCardRequest write.
        return (short)(dataBytes[10]<<8 & 0xFF00 | dataBytes[11]&0xFF);
    }

    @Override
	public void setPacketRecognizablePattern()
    {
        setPacketRecognizablePattern(strings[1].getBytes());
    }

    public void setPacketRecognizablePattern(byte[] aPattern)
    {
        byte[] dataBytes = m_dsData.getData();

        // Only the first four bytes of aPattern are copied, so it must hold at least four bytes,
        // and any extra bytes are ignored.
        dataBytes[0] = aPattern[0];
        dataBytes[1] = aPattern[1];
        dataBytes[2] = aPattern[2];
        dataBytes[3] = aPattern[3];
    }

    @Override
	public boolean isRecognizablePattern()
    {
        return isRecognizablePattern(strings[0].getBytes());
    }

    public boolean isRecognizablePattern(byte[] aPattern)
    {
        // Compares exactly bytes 0-3 and reads nothing from the length or type fields.
        return (   getData(0) == aPattern[0]
                && getData(1) == aPattern[1]
                && getData(2) == aPattern[2]
                && getData(3) == aPattern[3]);
    }

    public void setMessageType(int aMessageType, int aDataLen)
    {
        // The used length and the length field at bytes 4-7 both get aDataLen, for example 16
        // becomes 00 00 00 10, and only the low 16 bits of aMessageType reach bytes 8-9.
        m_dsData.setUsedLength(aDataLen);

        byte[] dataBytes = m_dsData.getData();
        dataBytes[4] = (byte)((aDataLen >> 3 * 8) & 0xFF);
    	dataBytes[5] = (byte)((aDataLen >> 2 * 8) & 0xFF);
    	dataBytes[6] = (byte)((aDataLen >> 8) & 0xFF);
    	dataBytes[7] = (byte)(aDataLen & 0xFF);

    	dataBytes[8] = (byte)((aMessageType >> 8) & 0xFF);
    	dataBytes[9] = (byte)(aMessageType & 0xFF);

        switch (aMessageType)
        {
            case PACKET_TYPE_GET_VCARD_INFO:
                // For GET_VCARD_INFO the card id is zeroed so that stale bytes from a reused
                // buffer do not go out; other types leave bytes 10 onward untouched.
                dataBytes[10] = 0; // CardId
                dataBytes[11] = 0;
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing, because the type field is written by setMessageType instead.
     */
    @Override
    public void setPacketType(short alength)
    {
    }

    public void setVCardID(short aid)
    {
        byte[] dataBytes = m_dsData.getData();
        dataBytes[10] = (byte)((aid >> 8) & 0xFF);
        dataBytes[11] = (byte)(aid & 0xFF);
    }

    public void setVCardRequest(short id, byte[] data)
    {
        // Unlike setVDiskSmartCardDataBlock this never grows the array, so it must already hold 14
        // + data.length bytes. The length at 12-13 keeps only the low 16 bits of data.length.
        byte[] dataBytes = m_dsData.getData();

        dataBytes[10] = (byte) ((id >> 8) & 0xFF);          // VCardID
        dataBytes[11] = (byte) ((id)      & 0xFF);
        dataBytes[12] = (byte) ((data.length >> 8) & 0xFF); // APDU length
        dataBytes[13] = (byte) ((data.length)      & 0xFF);
        for (int i = 0; i < data.length; i++)               // APDU
        {
            dataBytes[14+i] = data[i];
            // Copying stops after the current byte once ApplianceSession.flag is non-zero, leaving
            // the rest of the APDU area as it was while the length field still claims the full
            // length.
            if (ApplianceSession.flag != 0)
                return;
        }
    }

    public int getDeviceStatus()
    {
        byte[] dataBytes = m_dsData.getData();
		// Byte 12 needs no mask because shifting it left by 24 pushes any sign bits out of the
		// int; bytes 13-15 are masked, so 00 00 00 05 gives DEVICE_STATUS_VCARD_REQUEST_FAILED.
		return (dataBytes[12]<<24
				| dataBytes[13]<<16&0xFF0000
				| dataBytes[14]<<8&0xFF00
				| dataBytes[15]&0xFF);
	}

    /**
     * The three disconnect getters read bytes 12, 13 and 14 raw, the same bytes that
     * getDeviceStatus and the APDU length use, so they mean something only for a disconnect
     * message.
     */
    public byte getDisconnectReason()
    {
        byte[] dataBytes = m_dsData.getData();
        return dataBytes[12];
    }

    public byte getDisconnectStatus()
    {
        byte[] dataBytes = m_dsData.getData();
        return dataBytes[13];
    }

    public byte getDisconnectTimeout()
    {
        byte[] dataBytes = m_dsData.getData();
        return dataBytes[14];
    }

    public void setClientStatus(int aStatus)
    {
        byte[] dataBytes = m_dsData.getData();

        // Writes the big-endian mirror of getDeviceStatus into bytes 12-15, for example 3 becomes
        // 00 00 00 03.
        dataBytes[12] = (byte)((aStatus >> 3 * 8) & 0xFF);
        dataBytes[13] = (byte)((aStatus >> 2 * 8) & 0xFF);
        dataBytes[14] = (byte)((aStatus >>     8) & 0xFF);
        dataBytes[15] = (byte)(aStatus            & 0xFF);
    }

	public byte[] getAPDU()
	{
        byte[] dataBytes = m_dsData.getData();
		// The declared APDU length is clamped to the bytes that exist past offset 14, for example
		// a 20-byte array declaring 10 yields only 6 bytes. Math.max keeps available at zero when
		// the array is shorter than 14, but the length is still read from bytes 12-13 first.
		int alength = (dataBytes[12]<<8 & 0xFF00 | dataBytes[13]&0xFF);
		int available = Math.max(0, dataBytes.length - (PACKET_HEADER_LENGTH+4));
		if (alength > available)
		{
			alength = available;
		}
		byte[] apdu = new byte[alength];
		System.arraycopy(dataBytes, PACKET_HEADER_LENGTH+4, apdu, 0, alength);
		return apdu;
	}

    public void setVDiskSmartCardDataBlock( byte[] aAPDUData )
    {
        byte[] dataBytes = m_dsData.getData();

        // APDU length goes into bytes 12 and 13
        dataBytes[12] = (byte)((aAPDUData.length >> 8) & 0xFF);
        dataBytes[13] = (byte)(aAPDUData.length & 0xFF);

        // Grows the array when the APDU does not fit, copying only the first 14 bytes, which
        // already include the length just written. For example a 100-byte APDU in a 64-byte array
        // gets a new 114-byte array set back into m_dsData.
        if (dataBytes.length < ( PACKET_HEADER_LENGTH+4 + aAPDUData.length ))
        {
            byte[] tempData = new byte[PACKET_HEADER_LENGTH+4 + aAPDUData.length];
            System.arraycopy(dataBytes, 0, tempData, 0, PACKET_HEADER_LENGTH+4);
            m_dsData.setData(tempData);
            dataBytes = tempData;
        }

        System.arraycopy(aAPDUData, 0, dataBytes, PACKET_HEADER_LENGTH+4, aAPDUData.length);
    }

    public int getDeviceConfigOptionID()
	{
        byte[] dataBytes = m_dsData.getData();
		// Reads bytes 10-13 as one big-endian int, overlapping the card id and APDU length fields
		// of other message types.
		return (dataBytes[10]<<24
				| dataBytes[11]<<16&0xFF0000
				| dataBytes[12]<<8&0xFF00
				| dataBytes[13]&0xFF);
	}
	
    public byte getDeviceConfigValueByte()
	{
        byte[] dataBytes = m_dsData.getData();
		// The config value is a single raw byte at offset 18, past the four-byte option id at
		// 10-13.
		return dataBytes[18];
	}

    public short getTProtocol()
    {
        byte[] dataBytes = m_dsData.getData();
        // The protocol shares bytes 10-11 with the card id and is decoded the same way, and is
        // compared against SC_PROTO_0 or SC_PROTO_1.
        return (short)(dataBytes[10]<<8 & 0xFF00 | dataBytes[11]&0xFF);
    }

	public void dumpPacketHeader()
	{
		// Logs bytes 0 through 10, which covers the header and the first card id byte, each in hex
		// after its label, under the trace tag in strings[13].
		Trace.logError(strings[13],strings[11] + Integer.toHexString(getData(0)) +
		strings[2] + Integer.toHexString(getData(1)) +
		strings[3] + Integer.toHexString(getData(2)) +
		strings[6] + Integer.toHexString(getData(3)) +
		strings[7] + Integer.toHexString(getData(4)) +
		strings[10] + Integer.toHexString(getData(5)) +
		strings[4] + Integer.toHexString(getData(6)) +
		strings[8] + Integer.toHexString(getData(7)) +
		strings[9] + Integer.toHexString(getData(8)) +
		strings[5] + Integer.toHexString(getData(9)) +
		strings[12] + Integer.toHexString(getData(10)) + "");
	}

    private static char[] toXorChars(String str)
    {
        char[] cArray = str.toCharArray();
        // A one-character input has that character XORed an extra time before xorDecode applies
        // its rotating keys.
        if (cArray.length < 2) cArray[0] = (char)(cArray[0] ^ 0x61);
        return cArray;
    }

    private static String xorDecode(char[] cArray)
    {
        int i = 0;
        for(int ik = cArray.length; ik > i; i++)
        {
            // Each character is XORed in place with one of five keys chosen by its index mod 5, so
            // index 7 uses the case 2 key. Interning makes equal decoded strings share one
            // instance.
            switch(i % 5)
            {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x2e);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0x3e);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x7f);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x35);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x61);
                    break;
            }
        }

        return new String(cArray).intern();
    }

}
