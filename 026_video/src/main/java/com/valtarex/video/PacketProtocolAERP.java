/*
 * Reads and writes the fields of one packet buffer for the AERP video protocol, using the byte
 * access inherited from PacketProtocolVSP. Multi-byte fields are big-endian and go through
 * getDataAsInt, setDataAsInt and setDataAsShort. Byte 7 holds the packet type, and the int at
 * offset 4 holds the frame, sequence and counter flags. The extendedHeader choice fixed at
 * construction changes how the type and frame bits are read. Each command builder calls
 * setDataAndType with a command code and a total length, then fills ints from offset 8.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class PacketProtocolAERP extends PacketProtocolVSP
{
    //////////////////
    // Subcommand values for Mouse Focus Command
    //////////////////	
    private static final short     cmdFocusGained = (short) 3;
    private static final short     cmdFocusLost = (short) 4;
    //////////////////
    // Subcommand values for Pressed key Command
    //////////////////	
    private static final short     cmdKeyPressed = (short) 10;  // 0x0a
    private static final short     cmdKeyReleased = (short) 11; // 0x0b

	/* Video Packet Types */
	private static final byte PKT_TYPE_COMPRESSED = (byte) 0x02;
	private static final byte PKT_TYPE_VIDEODIFF = (byte) 0x03;
	private static final byte PKT_TYPE_SPDC320 = (byte) 0x04;

     ///////////////////////////////////////////////
    // Data Definitions
    ///////////////////////////////////////////////
    
    // Flags and Status Related
    private static final int       statusScrollLock = 1;
    private static final int       statusNumLock = 2;
    private static final int       statusCapsLock = 4;
   	
	/**
	 * These are bits of the big-endian int at offset 4, so bits 16–23 fall in byte 5. Bit 17 marks
	 * a sent sequence number kept in bits 21–23, and bit 16 marks a received one kept in bits
	 * 18–20. Bit 11, in byte 6, moves the counter read by getEncryptionSeqCtr.
	 */
	private static final int flag_SeqNumSent	= (1 << 17);   //   0x00020000
	private static final int flag_SeqNumRecv	= (1 << 16);   //   0x00010000
	private static final int flag_EncSeqCtr32 = (1 << 11); // 0x00000800
	
	/**
	 * Request bits that getServerCapabilities ORs into the int at offset 8 and isCapabilitySet
	 * tests.
	 */
	private static final int capMask_Re0 = (1 << 0);   //   0x00000001
	private static final int capMask_Re2 = (1 << 1);   //   0x00000002
	private static final int capMask_i_sign = (1 << 2);   //   0x00000004
	private static final int capMask_SeqNum = (1 << 3);   //   0x00000008
    
    // AERP Packet Type Flags
	private static final int       mask_vPktType_STTDC = 0x3F;

	/**
	 * In the int at offset 4, 0x40 and 0x80 are the top two bits of byte 7, above the six type
	 * bits, and 0x100 is the lowest bit of byte 6.
	 */
	private static final int mask_FirstPacketOfFrame = 0x40;
	private static final int mask_LastPacketOfFrame = 0x80;
	private static final int mask_DeviceStatus = 0x100;

 	private boolean extendedHeader;
	/**
	 * Both resolutions start at -1 and change only through their setters.
	 */
	private short xResolution;
	private short yResolution;
	
	/**
	 * Constructor
	 */
	public PacketProtocolAERP(boolean fExtendedHeader)
	{
		super(8, 8, 0, 4);
        this.extendedHeader = fExtendedHeader;
		this.xResolution = -1;
		this.yResolution = -1;
	}	
    public PacketProtocolAERP(DSData dsData, boolean fExtendedHeader)
    {
		super(dsData, 8, 8, 0, 4);
        this.extendedHeader = fExtendedHeader;
		this.xResolution = -1;
		this.yResolution = -1;
	}	

	/**
	 * Without an extended header the six-bit mask strips the frame bits from byte 7, so 0xC3 reads
	 * as 0x03. With an extended header the whole byte is returned.
	 */
	public byte getPacketType()
	{
		byte val = super.getData(7); 
		boolean exted = (this.extendedHeader);
		
		if (PanelToolbar.P != 0)
			return (byte) (exted ? 1 : 0);
		if (!exted)
			val &= mask_vPktType_STTDC;
		return val;
	}
	
	public void setPacketType(short val)
	{
		byte oldVal = super.getData(7);
		boolean exted = (this.extendedHeader);
		
        if (PanelToolbar.P != 0)
        {
            val = (short) (exted ? 1 : 0);
        }
        else if (!exted)
        {
            // keep the upper bits, replace the packet type bits
            oldVal &= ~mask_vPktType_STTDC;
            oldVal |= val & mask_vPktType_STTDC;
            // Example: old byte 0xC5 and type 0x03 give 0xC0 | 0x03 = 0xC3, so the frame-start and
            // frame-end bits survive.
            val = oldVal;
        }
		super.setData((byte) val, 7);
	}
    
	/**
	 * Leaves the buffer unchanged.
	 */
	public void setPacketRecognizablePattern()
	{
	}

	public boolean isLEDStatusScrollLock() throws IOException
	{
	   return (getDataAsInt(8) & statusScrollLock) != 0;
	}

	public boolean isLEDStatusNumLock() throws IOException
	{
		// When PanelToolbar.P is zero, the masked bit is reduced to 0 or 1 first, so the final
		// bit-0 test sees a status bit that is not bit 0.
		int value = getDataAsInt(8) & statusNumLock;
		if (PanelToolbar.P == 0)
			value = value != 0 ? 1 : 0;
		return (value & 1) != 0;
	}

	public boolean isLEDStatusCapsLock() throws IOException
	{
		int data = getDataAsInt(8);
		// Unlike isFlagSet, a failed read here throws IOException to the caller instead of being
		// logged.
		Trace.logInfo(decodeString(""), decodeString("") + data);
		int value = data & statusCapsLock;
		if (PanelToolbar.P == 0)
			value = value != 0 ? 1 : 0;
 		return (value & 1) != 0;
	}

	/**
	 * Frame start is bit 0x40 of the int at offset 4 for a plain header and bit 0x100 for an
	 * extended one. A failed read is logged and gives false.
	 */
	public boolean isStartOfFrame() throws IOException
	{
		boolean result = false;
		try
		{
			int fc1 = getDataAsInt(4);
			boolean exted = ((this.extendedHeader) );
			if (PanelToolbar.P != 0)
				result = exted;
			else if (!exted)
				result = (fc1 & mask_FirstPacketOfFrame) != 0;
			else
				result = (fc1 & mask_DeviceStatus) != 0;
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
		}
		
		return result;
	}

	/**
	 * Mirrors isStartOfFrame, using bit 0x80 for a plain header and 0x200 for an extended one.
	 */
	public boolean isEndOfFrame() throws IOException
	{
		boolean result = false;
		try
		{
			int fc1 = getDataAsInt(4);
			boolean exted = ((this.extendedHeader) );
			if (PanelToolbar.P != 0)
				result = exted;
			else if (!exted)
				result = (fc1 & mask_LastPacketOfFrame) != 0;
			else
				result = (fc1 & 0x200) != 0;
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
		}
		
		return result;
	}

	/**
	 * When PanelToolbar.P is zero, any set bit of the mask counts, because the result is reduced
	 * to 0 or 1 before the bit-0 test. A failed read is logged and gives false.
	 */
	public boolean isFlagSet(int mask)
	{
		int result = 0;
		try
		{
			int value = getDataAsInt(4) & (mask);
			if (PanelToolbar.P == 0)
				value = value != 0 ? 1 : 0;
			result = value;
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
		}

		return (result & 1) != 0;
	}
	/**
	 * Bits are only ORed in, so this never clears a flag. A failure is logged, not thrown.
	 */
	public void setFlag(int mask)
	{
		try
		{
			setDataAsInt(4, getDataAsInt(4) | (mask));
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
		}
	}
	/**
	 * Places seqNum in bits 5–7 of byte 5, where getSeqNumSent reads it. Only 0–7 fit the field.
	 * Since bits are only ORed in, calling with 5 and then 2 leaves 7.
	 */
	public void setSeqNumSent(int seqNum)
	{
		this.setFlag(flag_SeqNumSent);
		this.setFlag(seqNum << 21);
	}	
	public boolean isSeqNumSentSet()
	{
		return (this.isFlagSet(flag_SeqNumSent));
	}	
	
	//AERPTypes
	public boolean isVideoPacket()
	{
		byte pktType = getPacketType();
		
		if (PanelToolbar.P != 0)
			return false;
		
		return pktType == PKT_TYPE_COMPRESSED
			|| pktType == PKT_TYPE_VIDEODIFF
			|| pktType == PKT_TYPE_SPDC320;
	}
	
	/**
	 * Places seqNum in bits 2–4 of byte 5, where getSeqNumRecv reads it.
	 */
	public void setSeqNumRecv(int seqNum)
	{
		this.setFlag(flag_SeqNumRecv);
		this.setFlag(seqNum << 18);
	}	
	
	/**
	 * Gives -1 when the received flag is clear. Otherwise it shifts byte 5 right by two and keeps
	 * three bits, so 0x15 gives 5.
	 */
	public int getSeqNumRecv()
	{
		int value = isFlagSet(flag_SeqNumRecv) ? 1 : 0;

		if (PanelToolbar.P == 0)
		{
			if (value == 0)
				return -1;
			value = super.getData(5);
		}

		return (value >> 2) & 0x07;
	}	
	
	/**
	 * Works like getSeqNumRecv but uses bits 5–7. A sign-extended byte such as 0xE2 still gives 7,
	 * because only three bits are kept after the shift.
	 */
	public int getSeqNumSent()
	{
		int value = isFlagSet(flag_SeqNumSent) ? 1 : 0;
	
		if (PanelToolbar.P == 0)
		{
			if (value == 0)
				return -1;
			value = super.getData(5);
		}
		
		return (value >> 5) & 0x07;
	}	
	
	/**
	 * Each mask drops the byte's sign extension, so bytes 0x80, 0x00, 0x00, 0x01 give 0x80000001.
	 */
	public int getDataAsInt(int startOffset) throws IOException
	{
		return ((super.getData(startOffset)<<24) & 0xFF000000) |
		((super.getData(startOffset+1)<<16) & 0x00FF0000) |
		((super.getData(startOffset+2)<<8) & 0x0000FF00) |
		(super.getData(startOffset+3) & 0x000000FF);
	}

	/**
	 * Writes the most significant byte first, matching getDataAsInt.
	 */
	public void setDataAsInt(int startOffset, int value) throws IOException
	{
		super.setData((byte) ((value>>24) & 0x00FF), startOffset+0);
	    super.setData((byte) ((value>>16) & 0x00FF), startOffset+1);
	    super.setData((byte) ((value>>8) & 0x00FF), startOffset+2);
	    super.setData((byte) ((value) & 0x00FF), 	startOffset+3); 
	}
	
	public void setDataAsShort(int startOffset, short value) throws IOException
	{
	    super.setData((byte) ((value>>8) & 0x00FF), startOffset+0);
	    super.setData((byte) ((value) & 0x00FF), startOffset+1);
	}

	public short getXResolution()
	{
		return (this.xResolution);
	}

	public short getYResolution()
	{
		return (this.yResolution);
	}

	public void setXResolution(short x)
	{
		this.xResolution = x;
	}

	public void setYResolution(short y)
	{
		this.yResolution = y;
	}
	
	/**
	 * When PanelToolbar.P is zero, a nonzero subtype writes a 16-byte command 14 with 7 at offset
	 * 8 and the subtype at 12, then returns. Subtype 0 writes a 20-byte command with 0 at offset
	 * 8, then x and y sign-extended to ints.
	 */
	public void setCmdMouseData(DSData dsData, short cmdSubType, short xPix, short yPix) throws IOException
    {
		if (cmdSubType != 0)
		{
            setDataAndType(dsData, (short) 14, (short) 16);
            setDataAsInt(8, 7);
            setDataAsInt(12, cmdSubType);
			if (PanelToolbar.P == 0) {
				return;
			}
		}
        setDataAndType(dsData, (short) 14, (short) 20);
        setDataAsInt(8, 0);
        setDataAsInt(12, xPix);
        setDataAsInt(16, yPix);
    }
	
	/**
	 * When PanelToolbar.P is zero, a held button sets its bit and subtype 1, and a button that was
	 * down and is now up sets its bit and subtype 2. The checks run left, middle, right, and the
	 * last match decides the subtype. For example, left held with right just released gives
	 * subtype 2 and bits 0x14.
	 */
	public void setCmdMouseData(DSData dsData, boolean btnLeft, boolean btnMiddle, boolean btnRight, boolean btnLeft2, boolean btnMiddle2, boolean btnRight2) throws IOException
    {
        // subtype 1 when a button is down, 2 when it was down and is now up
        int subType = 2;

        int btn = 0;

        setDataAndType(dsData, (short) 14, (short) 16);

        if (PanelToolbar.P != 0)
        {
            btn = btnLeft2 ? 1 : 0;
        }
        else
        {
            if (btnLeft2 && !btnLeft)
            {
                subType = 2;
                btn |= 0x10;
            }
            if (btnLeft)
            {
                subType = 1;
                btn |= 0x10;
            }

            if (btnMiddle2 && !btnMiddle)
            {
                subType = 2;
                btn |= 0x08;
            }
            if (btnMiddle)
            {
                subType = 1;
                btn |= 0x08;
            }

            if (btnRight2 && !btnRight)
            {
                subType = 2;
                btn |= 0x04;
            }
            if (btnRight)
            {
                subType = 1;
                btn |= 0x04;
            }
        }
        setDataAsInt(8, subType);
        setDataAsInt(12, btn);
    }

	/**
	 * A gained focus writes a 20-byte command with subcommand 3 and the position. A lost focus
	 * writes a 12-byte command holding only subcommand 4.
	 */
	public void setCmdMouseFocus(DSData dsData, boolean Gained, int xPix, int yPix) throws IOException
    {
        if (Gained)
        {
            setDataAndType(dsData, (short) 14, (short) 20);
            setDataAsInt(8, cmdFocusGained);
            setDataAsInt(12, xPix);
            setDataAsInt(16, yPix);

			if(PanelToolbar.P==0) {
				return;
			}
        }
        setDataAndType(dsData, (short) 14, (short) 12);
        setDataAsInt(8, cmdFocusLost);
    }

	/**
	 * Builds a 20-byte command 15 holding the subcommand, key code and modifier. Failures are
	 * logged, not thrown.
	 */
	public void setKeyboardPressedCommand(DSData dsData, int keyCode, int modifier)
    {
        try
        {
         	setDataAndType(dsData, (short) 15, (short) 20);
            setDataAsInt(8, cmdKeyPressed);
            setDataAsInt(12, keyCode);          //KeyCode
            setDataAsInt(16, modifier);
        }
         catch (Exception e)
         {
             Trace.logError(decodeString(""), e.getMessage(), e);
         }    
    }

	/**
	 * Uses the same layout as the pressed command, with subcommand 11.
	 */
	public void setKeyboardReleasedCommand(DSData dsData, int keyCode, int modifier)
    {
        try
        {
            setDataAndType(dsData, (short) 15, (short) 20);
            setDataAsInt(8, cmdKeyReleased);  
            setDataAsInt(12, keyCode);
            setDataAsInt(16, modifier);
        }
         catch (Exception e)
         {
             Trace.logError(decodeString(""), e.getMessage(), e);
        }    
    }

	/**
	 * ORs the request bits into whatever int sits at offset 8 after setDataAndType. When
	 * PanelToolbar.P is zero, both flags give 0x0F and neither gives 0x0A. Offset 12 gets 32768.
	 */
	public void getServerCapabilities(DSData dsData, boolean reqUnicode, boolean FirstSeqCnt0) throws IOException
    {
        setDataAndType(dsData, (short) 33, (short) 16);

		int jjj = this.getDataAsInt(8);
		if (PanelToolbar.P != 0)
		{
			jjj = reqUnicode ? 1 : 0;
		}
		else
		{
			if (reqUnicode)
				jjj |= capMask_i_sign;
			if (FirstSeqCnt0)
				jjj |= capMask_Re0;
			jjj |= capMask_SeqNum;
			jjj |= capMask_Re2;
		}
		
        setDataAsInt(8, jjj);
        setDataAsInt(12, 32768);
    }
	
	public void setInitEncryptKey(DSData dsData, byte[] keyData) throws IOException
    {
        // The length is the 12-byte prefix plus the key, so a 16-byte key gives 28. The key length
        // goes at offset 8 and the key bytes start at offset 12.
        setDataAndType(dsData, (short) 34, (short) (12 + keyData.length));
        setDataAsInt(8, keyData.length);
        for(int i = 0; i < keyData.length; i++)
        {
            super.setData(keyData[i], 12 + i);
            if (PanelToolbar.P != 0)
                break;
        }
    }

   	
	/**
	 * Writes only the header. Lengths above 32767 wrap negative in the short cast.
	 */
	public void setCombinedCommand(DSData dsData, int length) throws IOException
    {
		setDataAndType(dsData, (short) 39, (short)length);  
    }


	/**
	 * Reserves two bytes per stream after the prefix, so three streams give 18.
	 * setResendVideoSeqNum fills slot i at 12 + 2i, which stays inside that length only when i is
	 * below streamCount.
	 */
	public void setResendVideoData(DSData dsData, int startSeqNum, int streamCount) throws IOException
    {
        setDataAndType(dsData, (short) 36, (short) (12 + (streamCount*2)));  
        setDataAsInt(8, startSeqNum);
    }

   	
	public void setResendVideoSeqNum(DSData dsData, int seqNum, int streamIndex) throws IOException
    {
		int streamPtr = 12 + (streamIndex*2);
        setDataAsShort(streamPtr, (short)seqNum); 
    }
	
	/**
	 * Uses the same 0-or-1 test as isFlagSet, applied to the int at offset 8.
	 */
	public boolean isCapabilitySet(int mask)
	{
		int result = 0;
		try
		{
			int flags = getDataAsInt(8);
			int value = flags & (mask);
			if (PanelToolbar.P == 0)
				value = value != 0 ? 1 : 0;
			result = value;
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
		}
		return (result & 1) != 0;
	}

	/**
	 * A failed read is logged and gives 0.
	 */
	public int getMaxReceiveSizeCapability()
	{
		int result = 0;
		try
		{
			result = getDataAsInt(12);
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
		}		
		return result;
	}

	public int getPixelStartOffset() throws IOException
	{
		return getDataAsInt(12);
	}
	
	public int getPixelCount() throws IOException
	{
		return getDataAsInt(16);
	}

	/**
	 * Reads an unsigned 16-bit big-endian value from bytes 8–9, so 0x01, 0x02 give 258.
	 */
	public int getFrameNumber() throws IOException
	{
        int value1 = (super.getData(8) << 8) & 0x0000FF00;
		int value2 = super.getData(9) & 0x000000FF;
		return value1 | value2;
	}
	
	/**
	 * Reads the same 16-bit form from bytes 10–11.
	 */
	public int getSequenceNumber() throws IOException
	{
		int value1 = (super.getData(10) << 8) & 0x0000FF00;
		int value2 = super.getData(11) & 0x000000FF;
		return value1 | value2;
	}	
	
	/**
	 * Reads at offset 24, or at 16 when bit 11 of the int at offset 4 is set.
	 */
	public int getEncryptionSeqCtr() throws IOException
	{
		int startOffset = 24;
		boolean flag_EncSeqCtr32 = this.isFlagSet(PacketProtocolAERP.flag_EncSeqCtr32);
		
		if (PanelToolbar.P != 0)
			return flag_EncSeqCtr32 ? 1 : 0;
		
		if (flag_EncSeqCtr32)
			startOffset -= 8;
			
        return getDataAsInt(startOffset);
	}

    /**
     * XORs each character with a five-character key indexed by position modulo 5, so passing the
     * result back in restores the input.
     */
    private static String decodeString(String key)
	{
		char[] keyArray 	=	key.toCharArray(); 
		int keyLen 			=	keyArray.length;
		final char keyCharArray[] = {'q','(','\b','/','^'};
		for (int count = 0 ; count < keyLen  ; ++count )
		{
		keyArray[count] ^= keyCharArray[count % keyCharArray.length];
		}
	    return new String (keyArray) ;
	}
}
