package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * This class represents an AERP packet.
 */
class PacketAERP extends PacketVSP
{
	/* constants */
	// AERP constants
	protected static final int PACKET_HEADER_LENGTH = 8;
	protected static final int MIN_PACKET_LENGTH = 8;

	/**
	 * The packet length is the first four bytes, big-endian.
	 */
	protected static final int PACKET_LENGTH_OFFSET = 0; // the beginning of the protocol header
	protected static final int NUM_BYTES_PACKET_LENGTH = 4;

	protected static final int PACKET_FLAG_OFFSET_AERP = 4;
	/**
	 * The type is the last byte of the four-byte flags word at offset 4, so the flags read through
	 * getDataAsInt include it.
	 */
	protected static final int PACKET_TYPE_OFFSET_AERP = PACKET_FLAG_OFFSET_AERP + 3;
	protected static final int PACKET_DATA_OFFSET_AERP = PACKET_FLAG_OFFSET_AERP + 4;
	/**
	 * This is the first video payload byte when no further fields follow: 8 + 8 = 16.
	 */
	protected static final int PACKET_VIDEO_DATA_OFFSET_MIN = PACKET_DATA_OFFSET_AERP + 8;

	// packet types
	protected static final byte CMD_VIDEO_START_LAN = 0x00;
	protected static final byte CMD_VIDEO_START_DIAL = 0x01;
	protected static final byte VIDEO_DATA_1024X768 = 0x02;
	protected static final byte VIDEO_DATA_800X600 = 0x03;
	protected static final byte VIDEO_DATA_640X480 = 0x04;
	protected static final byte CMD_VIDEO_DATA_NAK = 0x05;
	protected static final byte VIDEO_DATA_LOST_SYNC = 0x06;
	protected static final byte CMD_VIDEO_PAUSE = 0x07;
	protected static final byte CMD_VIDEO_RESUME = 0x08;

	protected static final byte CMD_VIDEO_FRAME_COMPLETE = 0x23;
	protected static final byte CMD_RESEND_VIDEO_DATA = 0x24;

	protected static final byte CMD_SET_BIT_RATE = 0x0A;
	protected static final byte CMD_USERNAME = 0x0b;
	protected static final byte CMD_HEARTBEAT = 0x0c;
	protected static final byte CMD_CLIENT_VERSION = 0x0d;
	/**
	 * This shares its value with CMD_CLIENT_VERSION, so the type byte alone cannot tell them
	 * apart.
	 */
	protected static final byte RESP_SERVER_VERSION = 0x0d;

	protected static final byte CMD_IDLE_TIME_REQ = 0x10;
	/**
	 * This shares its value with CMD_IDLE_TIME_REQ.
	 */
	protected static final byte CMD_IDLE_TIME_RESP = 0x10;

	protected static final byte EXCHANGE_CAPABILITIES = 0x21;
	protected static final byte INITIALIZE_ENCRYPTION = 0x22;
	protected static final byte MESSAGE_ACKNOWLEDGE = 0x25;
	protected static final byte CMD_DISCONNECT_SESSION = 0x26;
	protected static final byte MESSAGE_WRAPPER = 0x27;

	protected static final byte CMD_KEYBOARD_STATUS = 0x09;
	protected static final byte RESP_KEYBOARD_STATUS = 0x09; // Yes this number is the same as CMD_KEYBOARD_STATUS

	// type of command that will be sent
	protected static final byte CMD_KEYBOARD_ACTION = 0x0F;
	protected static final int KEY_PRESSED = 10;
	protected static final int KEY_RELEASED = 11;

	protected static final int STANDARD_KEY = 1;
	protected static final int LEFT_KEY = 2;
	protected static final int RIGHT_KEY = 3;
	protected static final int NUM_PAD_KEY = 4;

	protected static final byte CMD_MOUSE_ACTION = 0x0E;

	protected static final byte MOUSE_MOVEMENT = 0x0;
	protected static final int MOUSE_PRESSED = 1;
	protected static final int MOUSE_RELEASED = 2;
	protected static final int MOUSE_ENTERED_FRAME = 3;
	protected static final int MOUSE_EXITED_FRAME = 4;
	protected static final int MOUSE_CALIBRATE = 5;
	protected static final int MOUSE_RESYNC = 6;
	protected static final int MOUSE_SCROLL_WHEEL = 7;

	// Flags
	protected static final byte MASK_TYPE_V1_CLEAR = (byte) 0xC0;
	protected static final byte MASK_TYPE_V1 = (byte) 0x3F;
	protected static final byte MASK_TYPE_V2 = (byte) 0xFF;
	/**
	 * The V1 frame flags sit in the low byte of the flags word, which is the type byte at offset
	 * 7. V2 moves them to byte 6 as 0x100 and 0x200.
	 */
	protected static final int MASK_BEG_OF_FRAME_V1 = 0x00000040;
	protected static final int MASK_END_OF_FRAME_V1 = 0x00000080;
	protected static final int MASK_BEG_OF_FRAME = 0x00000100;
	protected static final int MASK_END_OF_FRAME = 0x00000200;
	protected static final int MASK_VIDEO_ENCRYPTED = 0x00000400;
	protected static final int MASK_SHORT_VIDEO_PACKET = 0x00000800;
	protected static final int MASK_SEQ_NUMBER_RECV_ENABLE = 0x00010000;
	protected static final int MASK_SEQ_NUMBER_SENT_ENABLE = 0x00020000;
	/**
	 * The received sequence number takes bits 18-20 and the sent number bits 21-23, both inside
	 * byte 5 of the packet.
	 */
	protected static final int MASK_SEQ_NUMBER_RECV = 0x001C0000;
	protected static final int MASK_SEQ_NUMBER_SENT = 0x00E00000;

	// Keyboard states
	private static final int SCROLL_LOCK_STATE = 0x00000001;
	private static final int NUM_LOCK_STATE = 0x00000002;
	private static final int CAPS_LOCK_STATE = 0x00000004;

	// Mouse buttons
	private static final int RIGHT_MOUSE_BUTTON = 4;
	private static final int MIDDLE_MOUSE_BUTTON = 8;
	private static final int LEFT_MOUSE_BUTTON = 16;

	// AERP Server Exchange Capability fields
	// 0 - support RC4, 1 - V2 Messages, 2 - handshake
	protected static final int VIDEO_ENCRYPTION_RC4 = 1;
	protected static final int VERSION_2_MESSAGES = 2;
	protected static final int VIDEO_HANDSHAKE = 4;
	protected static final int SHORT_VIDEO_PACKETS = 8;
	private static final int ALL_CAPABILITIES = 0xF;

	private static final int MAX_RECEIVE_SIZE = 0x8000;

	// state
	private boolean m_bIsV2Appliance;
	private short m_sXVideoResolution;
	private short m_sYVideoResolution;

	// Class trace context
	private static final String TRACE_CONTEXT = "VideoViewerTrace";


/**
 * The protocol packet.
 */
public PacketAERP(boolean p_bIsV2Appliance)
{
	super(PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
	m_bIsV2Appliance = p_bIsV2Appliance;
	// -1 marks the resolution as not yet known.
	m_sXVideoResolution = -1;
	m_sYVideoResolution = -1;
}

/**
 * The protocol packet.
 */
public PacketAERP(DSData p_dsData, boolean p_bIsV2Appliance)
{
	super(p_dsData, PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
	m_bIsV2Appliance = p_bIsV2Appliance;
	m_sXVideoResolution = -1;
	m_sYVideoResolution = -1;
}

/**
 * @return the type of the incoming packet
 */
public byte getPacketType()
{
	byte bTemp;

	bTemp = super.getData(PACKET_TYPE_OFFSET_AERP);

	if(!m_bIsV2Appliance)
	{
		// On V1 the top two bits of this byte are frame flags, not type bits, so they are masked
		// off. A byte of 0x84 reads as type 0x04.
		bTemp &= MASK_TYPE_V1;
	}
	return bTemp;
}

/**
 * Sets the type of the packet
 * 
 * @param	p_sType		a packet type value
 */
@Override
public void setPacketType(short p_sType)
{
	byte bTemp;
	byte bFlags;

	bFlags = super.getData(PACKET_TYPE_OFFSET_AERP);

	if(!m_bIsV2Appliance)
	{
		// V1 keeps the top two bits of the type byte, which carry the begin and end of frame
		// flags, and takes only the low six bits of the type. Flags byte 0x80 with type 0x04 gives
		// 0x84.
		bTemp = (byte) ((bFlags & MASK_TYPE_V1_CLEAR) | ((byte) p_sType & MASK_TYPE_V1));
	}
	else
	{
		// MASK_TYPE_V2 is -1 as a byte, so ~MASK_TYPE_V2 is zero. V2 replaces the whole byte with
		// the low eight bits of the type.
		bTemp = (byte) ((bFlags & ~MASK_TYPE_V2) | ((byte) p_sType & MASK_TYPE_V2));
	}
	super.setData(bTemp, PACKET_TYPE_OFFSET_AERP);
}

/**
 * Should get the AERP packet header. Does nothing for the AERP protocol.
 */
@Override
public void setPacketRecognizablePattern()
{
}

/**
 * Determines if the packet is recognizable as an AERP packet. There is no easy way to know if the packet is an AERP
 * 
 * @return false always for AERP
 */
@Override
public boolean isRecognizablePattern()
{
	// AERP packets carry no fixed header pattern, so a packet is never identified by its bytes
	// alone.
	return false;
}

/**
 * Determines if the scroll lock led is on.
 * 
 * @return True if the scroll lock is set
 */
public boolean isLEDStatusScrollLock() throws IOException
{
	int iFlag = getDataAsInt(PACKET_DATA_OFFSET_AERP);
	return ((iFlag & SCROLL_LOCK_STATE) != 0);
}

/**
 * Determines if the num lock led is on.
 * 
 * @return True if the num lock is set
 */
public boolean isLEDStatusNumLock() throws IOException
{
	int iFlag = getDataAsInt(PACKET_DATA_OFFSET_AERP);
	return ((iFlag & NUM_LOCK_STATE) != 0);
}

/**
 * Determines if the caps lock led is on.
 * 
 * @return True if the caps lock is set
 */
public boolean isLEDStatusCapsLock() throws IOException
{
	int iFlag = getDataAsInt(PACKET_DATA_OFFSET_AERP);

	Trace.logInfo(TRACE_CONTEXT, "(PacketProtocolAERP isLEDStatusCapsLock) Keyboard State=" + iFlag);

	return ((iFlag & CAPS_LOCK_STATE) != 0);
}

/**
 * Determines if the frame starts at the start of the packet.
 * 
 * @return True if the frame starts at the start of the packet
 */
public boolean isStartOfFrame() throws IOException
{
	boolean bResult = false;

	// Any failure is logged and reported as false, so the declared IOException is never thrown
	// from here.
	try
	{
		int iTemp = getDataAsInt(PACKET_FLAG_OFFSET_AERP);

		if(!m_bIsV2Appliance)
		{
			bResult = ((iTemp & MASK_BEG_OF_FRAME_V1) != 0);
		}
		else
		{
			bResult = ((iTemp & MASK_BEG_OF_FRAME) != 0);
		}
	}
	catch(Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
	}

	return bResult;
}

/**
 * Determines if the frame end at the end of the packet.
 * 
 * @return True if the frame ends at the end of the packet
 */
public boolean isEndOfFrame() throws IOException
{
	boolean bResult = false;
	try
	{
		int iTemp = getDataAsInt(PACKET_FLAG_OFFSET_AERP);

		if(!m_bIsV2Appliance)
		{
			bResult = ((iTemp & MASK_END_OF_FRAME_V1) != 0);
		}
		else
		{
			bResult = ((iTemp & MASK_END_OF_FRAME) != 0);
		}
	}
	catch(Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
	}

	return bResult;
}

/**
 * Checks if a flag is set in this packet
 * 
 * @param iFlag	The flag to check, a MASK_XXX value
 */
public boolean isFlagSet(int iFlag)
{
	boolean bIsSet = false;

	try
	{
		bIsSet = ((getDataAsInt(PACKET_FLAG_OFFSET_AERP) & iFlag) != 0);
	}
	catch(Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
	}

	return bIsSet;
}

/**
 * Set a particular flag
 * 
 * @param iFlag	The flag to set, a MASK_XXX value
 */
public void setFlag(int iFlag)
{
	try
	{
		// This only ORs bits in and never clears them, so a field such as a sequence number must
		// be zero beforehand. A sent number above 7, shifted by 21, would also set bits above its
		// 3-bit field.
		setDataAsInt(PACKET_FLAG_OFFSET_AERP, getDataAsInt(PACKET_FLAG_OFFSET_AERP) | iFlag);
	}
	catch(Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
	}
}

/**
 * Set the sequence number sent flags. Number limited to 3 bits
 * 
 * @param iNumSent	The sequence number
 */
public void setSeqNumSent(int iNumSent)
{
	// Set the flag enabling sequence number
	setFlag(MASK_SEQ_NUMBER_SENT_ENABLE);

	// Set the sequence number
	setFlag(iNumSent << 21);
}

/**
 * Gets the sequence number sent flag
 * 
 * @return True if the flag is set
 */
public boolean isSeqNumSentSet()
{
	return isFlagSet(MASK_SEQ_NUMBER_SENT_ENABLE);
}

/**
 * @return true if the packet is a video data packet
 * 
 */
public boolean isVideoPacket()
{
	boolean bResult;

	int iPacketType = getPacketType();

	if((iPacketType != VIDEO_DATA_1024X768) && (iPacketType != VIDEO_DATA_800X600)
			&& (iPacketType != VIDEO_DATA_640X480))
	{
		bResult = false;
	}
	else
	{
		bResult = true;
	}

	return bResult;
}

/**
 * Add the received sequence number.
 *  
 */
public void setSeqNumRecv(int iNumRecv)
{
	// Set the flag enabling sequence number
	setFlag(MASK_SEQ_NUMBER_RECV_ENABLE);

	// Set the sequence number
	setFlag(iNumRecv << 18);
}

/**
 * Get the sequence number from the received packet.
 * 
 * @return	the sequence number or -1 if the sequence number is not flagged
 */
public int getSeqNumRecv()
{
	if(!isFlagSet(MASK_SEQ_NUMBER_RECV_ENABLE))
	{
		return -1;
	}

	// Byte 5 holds bits 16-23 of the flags word, so shifting by 2 and masking with 7 yields bits
	// 18-20, the MASK_SEQ_NUMBER_RECV field. The mask also drops the sign extension of the byte:
	// 0xA4 gives (0xA4 >> 2) & 7 = 1.
	return (super.getData(5) >> 2) & 0x7;
}

/**
 * Get the sequence number sent from the received packet.
 * 
 * @return	the sequence number or -1 if the sequence number is not flagged
 */
public int getSeqNumSent()
{
	if(!isFlagSet(MASK_SEQ_NUMBER_SENT_ENABLE))
	{
		return -1;
	}

	// Shifting byte 5 by 5 and masking with 7 yields bits 21-23, the MASK_SEQ_NUMBER_SENT field.
	// For byte 0xA4 that is 5.
	return (super.getData(5) >> 5) & 0x7;
}

/**
 * Gets the from the packet at the specified index and interprets it as an int
 * 
 * @param p_iOffset	The offset to start at
 * @return	The int
 */
public int getDataAsInt(int p_iOffset) throws IOException
{
	int iTemp;

	// Each byte is masked after shifting because getData returns a signed byte. Without the masks
	// a byte of 0x80 would set all higher bits. Bytes 00 00 80 00 read as 0x8000.
	iTemp = ((super.getData(p_iOffset) << 24) & 0xFF000000) | ((super.getData(p_iOffset + 1) << 16) & 0x00FF0000)
			| ((super.getData(p_iOffset + 2) << 8) & 0x0000FF00) | (super.getData(p_iOffset + 3) & 0x000000FF);

	return iTemp;
}

/**
 * Sets an integer at a specified offset
 * 
 * @param iOffset	The location in the packet to set
 * @param iNum	The integer to set
 * @throws IOException
 */
public void setDataAsInt(int iOffset, int iNum) throws IOException
{
	// The int is written big-endian, most significant byte at the lowest offset, matching
	// getDataAsInt.
	super.setData((byte) ((iNum >> 24) & 0x000000FF), iOffset + 0);
	super.setData((byte) ((iNum >> 16) & 0x000000FF), iOffset + 1);
	super.setData((byte) ((iNum >> 8) & 0x000000FF), iOffset + 2);
	super.setData((byte) (iNum & 0x000000FF), iOffset + 3);
}

/**
 * Sets an short at a specified offset
 * 
 * @param iOffset	The location in the packet to set
 * @param sNum	The short to set
 * @throws IOException
 */
public void setDataAsShort(int iOffset, short sNum) throws IOException
{
	super.setData((byte) ((sNum >> 8) & 0x000000FF), iOffset + 0);
	super.setData((byte) (sNum & 0x000000FF), iOffset + 1);
}

/**
 * @return The X Video Resolution
 */
@Override
public short getXResolution()
{
	return (m_sXVideoResolution);
}

/**
 * @return The Y video resolution
 */
@Override
public short getYResolution()
{
	return (m_sYVideoResolution);
}

/**
 * Sets the x resolution
 */
public void setXResolution(short p_sXResolution)
{
	m_sXVideoResolution = p_sXResolution;
}

/**
 * Sets the Y resolution
 */
public void setYResolution(short p_sYResolution)
{
	m_sYVideoResolution = p_sYResolution;
}

/**
 * Sets all the mouse data for movements and scroll wheel rotations
 * 
 * @param p_dsData	-	the data to put in
 * @param p_sY_scroll	-	the amount to scroll
 * @param p_sX	-	the location to move mouse to
 * @param p_sY	-	the location to move mouse to
 */
public void setCmdMouseData(DSData p_dsData, short p_sY_scroll, short p_sX, short p_sY) throws IOException
{
	if(p_sY_scroll != 0)
	{ // Scroll wheel
		// Length 16 covers the 8-byte header, the action word and the scroll amount. The short
		// amount is sign-extended into the int, so -3 is sent as 0xFFFFFFFD.
		setDataAndType(p_dsData, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 8));
		setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_SCROLL_WHEEL);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, p_sY_scroll);
	}
	else
	{
		// Length 20 covers the header, the action word and the X and Y words.
		setDataAndType(p_dsData, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 12));
		setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_MOVEMENT);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, p_sX);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, p_sY);
	}
}

/**
 * Set the bits for the button click. This still uses the AWT class to send the date but converts it to the VAP mouse
 * type.
 */
public void setCmdMouseData(DSData p_dsData, boolean p_bLeftDown, boolean p_bMiddleDown, boolean p_bRightDown,
		boolean p_bLeftUp, boolean p_bMiddleUp, boolean p_bRightUp) throws IOException
{
	// Buttons are examined left, middle, right, and each one found overrides the action. The last
	// button with an event decides pressed or released, while the status carries all their bits.
	// With no event the packet sends MOUSE_RELEASED with status 0.
	int iMouseAction = MOUSE_RELEASED;
	int iButtonStatus = 0;

	// Length 16 covers the header, the action word and the button word.
	setDataAndType(p_dsData, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 8));

	if(p_bLeftUp && !p_bLeftDown)
	{
		iMouseAction = MOUSE_RELEASED;
		iButtonStatus |= LEFT_MOUSE_BUTTON;
	}
	// This is tested apart from the release test, so a left button flagged both down and up is
	// reported as pressed.
	if(p_bLeftDown)
	{
		iMouseAction = MOUSE_PRESSED;
		iButtonStatus |= LEFT_MOUSE_BUTTON;
	}

	if(p_bMiddleUp && !p_bMiddleDown)
	{
		iMouseAction = MOUSE_RELEASED;
		iButtonStatus |= MIDDLE_MOUSE_BUTTON;
	}
	else if(p_bMiddleDown)
	{
		iMouseAction = MOUSE_PRESSED;
		iButtonStatus |= MIDDLE_MOUSE_BUTTON;
	}

	if(p_bRightUp && !p_bRightDown)
	{
		iMouseAction = MOUSE_RELEASED;
		iButtonStatus |= RIGHT_MOUSE_BUTTON;
	}
	else if(p_bRightDown)
	{
		iMouseAction = MOUSE_PRESSED;
		iButtonStatus |= RIGHT_MOUSE_BUTTON;
	}
	setDataAsInt(PACKET_DATA_OFFSET_AERP, iMouseAction);
	setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, iButtonStatus);
}

/**
 * Sets the command data to send that the mouse is in or has exited the frame
 */
public void setCmdMouseFocus(DSData p_dsData, boolean bInFrame, int p_iX, int p_iY) throws IOException
{
	if(bInFrame)
	{ // Mouse entered the frame
		setDataAndType(p_dsData, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 12));
		setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_ENTERED_FRAME);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, p_iX);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, p_iY);
	}
	else
	{ // Mouse exited the frame
		// Length 12 is the header plus the action word only, since an exit carries no position.
		setDataAndType(p_dsData, CMD_MOUSE_ACTION, (short) (PACKET_HEADER_LENGTH + 4));
		setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_EXITED_FRAME);
	}
}

/**
 * Sets that a key was pressed
 * 
 * @param p_dsData				the data to put the command in
 * @param p_iVirtualKey		The virtual key code pressed
 * @param p_iModifiers		The modifiers down
 */
public void setKeyboardPressedCommand(DSData p_dsData, int p_iVirtualKey, int p_iModifiers)
{
	try
	{
		// Length 20 covers the header and the action, virtual key and modifier words. Failures are
		// logged rather than thrown.
		setDataAndType(p_dsData, CMD_KEYBOARD_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 12));
		setDataAsInt(PACKET_DATA_OFFSET_AERP, KEY_PRESSED);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, p_iVirtualKey);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, p_iModifiers);
	}
	catch(Exception p_eException)
	{
		Trace.logError(TRACE_CONTEXT, p_eException.getMessage(), p_eException);
	}
}

/**
 * Sets that a key was released
 * 
 * @param p_dsData				the data to put the command in
 * @param p_iVirtualKey		The virtual key code released
 * @param p_iModifiers		The modifiers down
 */
public void setKeyboardReleasedCommand(DSData p_dsData, int p_iVirtualKey, int p_iModifiers)
{
	try
	{
		setDataAndType(p_dsData, CMD_KEYBOARD_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 12));
		setDataAsInt(PACKET_DATA_OFFSET_AERP, KEY_RELEASED);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, p_iVirtualKey);
		setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, p_iModifiers);
	}
	catch(Exception p_eException)
	{
		Trace.logError(TRACE_CONTEXT, p_eException.getMessage(), p_eException);
	}
}

/**
 * Sets the data for an Exchange Capabilities command.
 * 
 * @param p_dsData	The data to put the exchange capabilities in
 * @param p_bVideoHandshake	True to ask for the video handshake
 * @param p_bEncryptVideo	True to ask for RC4 video encryption
 * @throws java.io.IOException
 */
public void setExchangeCapabilities(DSData p_dsData, boolean p_bVideoHandshake, boolean p_bEncryptVideo) throws IOException
{
	int iFlags;

	// Length 16 covers the 8-byte header, the flags word and the receive-size word.
	setDataAndType(p_dsData, EXCHANGE_CAPABILITIES, (short) (PACKET_DATA_OFFSET_AERP + 8));

	// The flags word is read back and ORed, so any bits already in the buffer at offset 8 are
	// kept. With the handshake asked for, no encryption and a zeroed word, the result is 0x4 | 0x2 | 0x8 =
	// 0xE.
	iFlags = getDataAsInt(PACKET_DATA_OFFSET_AERP);

	if(p_bVideoHandshake)
	{
		iFlags |= VIDEO_HANDSHAKE;
	}

	if(p_bEncryptVideo)
	{
		iFlags |= VIDEO_ENCRYPTION_RC4;
	}

	iFlags |= VERSION_2_MESSAGES | SHORT_VIDEO_PACKETS;
	setDataAsInt(PACKET_DATA_OFFSET_AERP, iFlags);
	// This advertises a receive limit of 0x8000 = 32768 bytes. On a response the same word is read
	// by getMaxReceiveSizeCapability.
	setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, MAX_RECEIVE_SIZE);
}

/**
 * Sets the initialize encryption data
 * 
 * @param p_dsData		the data to put the command in
 * @param p_baPublicKey	The public key being sent
 */
public void setInitEncryptKey(DSData p_dsData, byte[] p_baPublicKey) throws IOException
{
	// The length is header, a 4-byte key length and the key: 8 + 4 + 128 = 140 for a 128-byte key.
	// The cast to short wraps for totals above 32767.
	setDataAndType(p_dsData, INITIALIZE_ENCRYPTION, (short) (PACKET_DATA_OFFSET_AERP + 4 + p_baPublicKey.length));
	setDataAsInt(PACKET_DATA_OFFSET_AERP, p_baPublicKey.length);

	for(int i = 0; i < p_baPublicKey.length; i++)
		super.setData(p_baPublicKey[i], PACKET_DATA_OFFSET_AERP + 4 + i);
}

/**
 * Sets the command to a Combined Command
 * 
 * @param p_dsData		the data to put the command in
 * @param p_iTotalLen		The total length of the command
 * @throws java.io.IOException
 */
public void setCombinedCommand(DSData p_dsData, int p_iTotalLen) throws IOException
{
	// The total length is narrowed to short, so it must not exceed 32767.
	setDataAndType(p_dsData, MESSAGE_WRAPPER, (short) p_iTotalLen);
}

/**
 * Sets a command to resend video data. The size is list of the sequence number that will need to get cast to a short
 * when set.
 * 
 * @param p_dsData		The parent data to put into
 * @param p_iStartSeqNum	The starting sequence number
 * @param p_iNumPackets	The total number of missing packets
 * @throws java.io.IOException
 */
public void setResendVideoData(DSData p_dsData, int p_iStartSeqNum, int p_iNumPackets) throws IOException
{
	// Two bytes are reserved per missing packet after the start number: 8 + 4 + 2 * 5 = 22 for
	// five packets. The entries are filled afterwards by setResendVideoSeqNum.
	setDataAndType(p_dsData, CMD_RESEND_VIDEO_DATA, (short) (PACKET_DATA_OFFSET_AERP + 4 + (2 * p_iNumPackets)));
	setDataAsInt(PACKET_DATA_OFFSET_AERP, p_iStartSeqNum);
}

/**
 * Sets the sequence number in the resend video data packet
 */
public void setResendVideoSeqNum(DSData p_dsData, int p_iSequenceNumber, int p_iIndex) throws IOException
{
	// Entry i sits at 12 + 2 * i. The index must stay below the count given to setResendVideoData,
	// and the sequence number keeps only its low 16 bits.
	setDataAsShort(PACKET_DATA_OFFSET_AERP + 4 + (p_iIndex * 2), (short) p_iSequenceNumber);
}

/**
 * Sets if the capability has been turned on
 * 
 * @param p_iCapability	The capability to check, a single flag
 */
public boolean isCapabilitySet(int p_iCapability)
{
	boolean bIsSet = false;

	try
	{
		// This reads the flags word of a received Exchange Capabilities message, in the same
		// layout setExchangeCapabilities writes.
		bIsSet = ((getDataAsInt(PACKET_DATA_OFFSET_AERP) & p_iCapability) != 0);
	}
	catch(Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
	}

	return bIsSet;
}

/**
 * @return	The max receive size
 */
public int getMaxReceiveSizeCapability()
{
	int iMaxReceive = 0;

	try
	{
		// Returns 0 when the read fails.
		iMaxReceive = getDataAsInt(PACKET_DATA_OFFSET_AERP + 4);
	}
	catch(Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
	}

	return iMaxReceive;
}

/**
 * @return The offset to the start of the video data
 */
public int getPixelStartOffset() throws IOException
{
	// In a video packet the pixel start offset is in bytes 12-15 and the pixel count in bytes
	// 16-19.
	return getDataAsInt(PACKET_DATA_OFFSET_AERP + 4);
}

/**
 * @return The total number of pixels in the header
 */
public int getPixelCount() throws IOException
{
	return getDataAsInt(PACKET_DATA_OFFSET_AERP + 8);
}

/**
 * @return The frame number
 */
public int getFrameNumber() throws IOException
{
	int iTemp;

	// Video packets carry a 16-bit frame number in bytes 8-9 and the sequence number in bytes
	// 10-11. Each is read unsigned, 0 to 65535.
	iTemp = ((super.getData(8) << 8) & 0x0000FF00) | ((super.getData(9)) & 0x000000FF);

	return iTemp;
}

/**
 * @return The sequence number
 */
public int getSequenceNumber() throws IOException
{
	int iTemp;

	iTemp = ((super.getData(10) << 8) & 0x0000FF00) | ((super.getData(11)) & 0x000000FF);

	return iTemp;
}

/**
 * @return the encryption sequence counter
 */

public int getEncryptionSeqCtr() throws IOException
{
	int iOffset = 0;
	int offset = 24;

	if(isFlagSet(MASK_SHORT_VIDEO_PACKET))
	{
		// Short video packets lack 8 bytes of header, so the counter moves from offset 24 to 16.
		iOffset = offset - 8;
	}
	else
	{
		iOffset = offset;
	}

	return getDataAsInt(iOffset);
}
}
