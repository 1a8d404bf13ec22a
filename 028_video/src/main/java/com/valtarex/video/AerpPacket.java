package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/** 
 * This class extends the generic packet class for the Appliance Emulator
 * RemoteControl Protocol (AERP). The packet header is 8 bytes in length and
 * holds the packet length, the packet flags and the packet type.
 */
class AerpPacket extends PacketVSP {
	private static final String[] stringTable = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	/**
	 * Message Editing ... this selects the packet format; when false the
	 * version 1 type and frame masks are used
	 */
	private boolean legacyProtocol;

	/** Message Editing ... this is short for the resolution of the session */
	private short xResolution;

	/** Message Editing ... this is short for the resolution of the session */
	private short yResolution;

	/** Length of the AERP packet header */
	protected static final int PACKET_HEADER_LENGTH = 8;

	/** The min packet length */
	protected static final int MIN_PACKET_LENGTH = PACKET_HEADER_LENGTH;

	/*
	 * Offsets into position offset to AERP fields
	 */

	/** Offset within a packet start to get/return the packet length value */
	protected static final int PACKET_LENGTH_OFFSET = PACKET_HEADER_LENGTH - 8;

	/** Number of bytes to read/write to get/set the AERP packet length */
	protected static final int NUM_BYTES_PACKET_LENGTH = 4;

	/**
	 * Offset within a packet start to get/return the flag for the packet format
	 */
	protected static final int PACKET_FLAG_OFFSET_AERP = PACKET_HEADER_LENGTH - 4;

	/**
	 * Offset within a packet start to get/return the packet type value for the
	 * AERP packet only
	 */
	protected static final int PACKET_TYPE_OFFSET_AERP = PACKET_HEADER_LENGTH - 1;

	/**
	 * Offset within a packet start to get/return the packet data value for the
	 * AERP packet only
	 */
	protected static final int PACKET_DATA_OFFSET_AERP = PACKET_HEADER_LENGTH;

	/**
	 * Minimum offset within a packet start to get/return the video data value
	 * for the AERP packet only
	 */
	protected static final int PACKET_VIDEO_DATA_OFFSET_MIN = PACKET_DATA_OFFSET_AERP + 8;

	/*
	 * Packet Types
	 */

	/** Client to Server cmd ... VIDEO START using LAN */
	protected static final byte CMD_VIDEO_START_LAN = 0x00;

	/** Client to Server cmd ... VIDEO START using DIAL */
	protected static final byte CMD_VIDEO_START_DIAL = 0x01;

	/** Server to client cmd ... Video data using resolution 1024x768 */
	protected static final byte VIDEO_DATA_1024X768 = 0x02;

	/** Server to client cmd ... Video data using resolution 800x600 */
	protected static final byte VIDEO_DATA_800X600 = 0x03;

	/** Server to client cmd ... Video data using resolution 640x480 */
	protected static final byte VIDEO_DATA_640X480 = 0x04;

	/** Server to client cmd ... Client signals video degradation */
	protected static final byte CMD_VIDEO_DATA_NAK = 0x05;

	/** Server to client cmd ... signals that the server lost tack of frame sync */
	protected static final byte VIDEO_DATA_LOST_SYNC = 0x06;

	/** Server to client cmd ... signals server to pause video stream */
	protected static final byte CMD_VIDEO_PAUSE = 0x07;

	/** Client to Server cmd ... signals server resume video stream */
	protected static final byte CMD_VIDEO_RESUME = 0x08;

	/** Client to server cmd ... signals that the client received complete frame */
	protected static final byte CMD_VIDEO_FRAME_COMPLETE = (byte) 0x23;

	/**
	 * Client to server cmd ... signals that server should resend frame
	 * specified
	 */
	protected static final byte CMD_RESEND_VIDEO_DATA = (byte) 0x24;

	/** Client to server cmd for setting the bit rate */
	protected static final byte CMD_SET_BIT_RATE = 0x0A;

	/**
	 * Client to server cmd ... User ID ... Sent by client to identify itself as
	 * the user
	 */
	protected static final byte CMD_USERNAME = 0x0B;

	/** Client to/from server cmd ... System heartbeat between client and server */
	protected static final byte CMD_HEARTBEAT = 0x0C;

	/** Client to/from server cmd for Client version announcement */
	protected static final byte CMD_CLIENT_VERSION = 0x0D;

	/** Server to/from client resp for server version announcement */
	protected static final byte RESP_SERVER_VERSION = 0x0D;

	/** Client to/from server cmd for idle time request */
	protected static final byte CMD_IDLE_TIME_REQ = 0x10;

	/** Client to/from server cmd for idle time response */
	protected static final byte CMD_IDLE_TIME_RESP = 0x10;

	/** Client to/from server cmd for exchange of capabilities */
	protected static final byte EXCHANGE_CAPABILITIES = 0x21;

	/** Client to server cmd for encryption key initialization */
	protected static final byte INITIALIZE_ENCRYPTION = 0x22;

	/** Client to/from server cmd for acknowledge encapsulated message */
	protected static final byte MESSAGE_ACKNOWLEDGE = 0x25;

	/** Client to server cmd to disconnect current session */
	protected static final byte CMD_DISCONNECT_SESSION = 0x26;

	/** Client to server cmd for message wrapper (v2 feature) */
	protected static final byte MESSAGE_WRAPPER = (byte) 0x27;

	/** Client to/from server cmd for keyboard status info */
	protected static final byte CMD_KEYBOARD_STATUS = 0x09;

	/** Client to/from server cmd for keyboard status info */
	protected static final byte RESP_KEYBOARD_STATUS = 0x09;

	/** Client to server cmd for keyboard action */
	protected static final byte CMD_KEYBOARD_ACTION = 0x0F;

	/** Key pressed code for keyboard communications */
	protected static final int KEY_PRESSED = 0x0A;

	/** Key released code for keyboard communications */
	protected static final int KEY_RELEASED = 0x0B;

	/** Standard key code for keyboard communications */
	protected static final int STANDARD_KEY = 1;

	/** Standard key left location code for keyboard communications */
	protected static final int LEFT_KEY = 2;

	/** Standard right location code for keyboard communications */
	protected static final int RIGHT_KEY = 3;

	/** Num pad location code for keyboard communications */
	protected static final int NUM_PAD_KEY = 4;

	/** Client to server cmd for mouse action */
	protected static final byte CMD_MOUSE_ACTION = 0x0E;

	/** Mouse action code for the mouse move */
	protected static final byte MOUSE_MOVEMENT = 0x00;

	/** Mouse action code for button press */
	protected static final int MOUSE_PRESSED = 0x01;

	/** Mouse action code for button release */
	protected static final int MOUSE_RELEASED = 0x02;

	/** Mouse action code for entering focus */
	protected static final int MOUSE_ENTERED_FRAME = 0x03;

	/** Mouse action code for exiting focus */
	protected static final int MOUSE_EXITED_FRAME = 0x04;

	/** Mouse action code for calibrating the mouse */
	protected static final int MOUSE_CALIBRATE = 0x05;

	/** Mouse action code for resynchronizing the mouse pointer */
	protected static final int MOUSE_RESYNC = 0x06;

	/** Mouse action code for mouse scroll wheel functionality */
	protected static final int MOUSE_SCROLL_WHEEL = 0x07;

	/*
	 * Various masks
	 */

	/**
	 * This mask keeps the top two bits and clears the version 1 type bits
	 */
	protected static final byte MASK_TYPE_V1_CLEAR = (byte) 0xC0;

	/** This indicates that there is no extra version 1 info in the data types */
	protected static final byte MASK_TYPE_V1 = (byte) 0x3F;

	/** This indicates that the mask for version 2 messaging is all ones */
	protected static final byte MASK_TYPE_V2 = (byte) 0xFF;

	/** This indicates the beginning of a video data frame for version 1 messages */
	protected static final int MASK_BEG_OF_FRAME_V1 = 64;

	/** This indicates the end of a video data frame for version 1 messages */
	protected static final int MASK_END_OF_FRAME_V1 = 128;

	/** This indicates the beginning of a video data frame */
	protected static final int MASK_BEG_OF_FRAME = 256;

	/** This indicates the end of a video data frame */
	protected static final int MASK_END_OF_FRAME = 512;

	/** This indicates that all video data is encrypted */
	protected static final int MASK_VIDEO_ENCRYPTED = 1024;

	/**
	 * This indicates that all video data frame has short/medium sized data
	 * packets
	 */
	protected static final int MASK_SHORT_VIDEO_PACKET = 2048;

	/**
	 * This indicates that flag to set for enabling receive sequence number
	 * mask.
	 */
	protected static final int MASK_SEQ_NUMBER_RECV_ENABLE = 65536;

	/**
	 * This indicates that flag to set for enabling sent sequence number mask.
	 */
	protected static final int MASK_SEQ_NUMBER_SENT_ENABLE = 131072;

	/** This indicates that seq number mask for receive sequence number */
	protected static final int MASK_SEQ_NUMBER_RECV = 7 << 18;

	/** This indicates that seq number mask for sending sequence number */
	protected static final int MASK_SEQ_NUMBER_SENT = 7 << 21;

	/** This indicates that video is being encrypted using a RC4 algorithm */
	protected static final int VIDEO_ENCRYPTION_RC4 = 0x01;

	/** This indicates that version 2 messages are supported */
	protected static final int VERSION_2_MESSAGES = 0x02;

	/** This indicates that this server uses is capable of video handshake */
	protected static final int VIDEO_HANDSHAKE = 0x04;

	/** This indicates that this server supports short/medium sized data packets */
	protected static final int SHORT_VIDEO_PACKETS = 0x08;

	/**
	 * Constructor ... this creates a packet object using the default data array
	 * size as a byte array.
	 */
	public AerpPacket(boolean legacy) {
		super(PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET,
				NUM_BYTES_PACKET_LENGTH);
		legacyProtocol = legacy;
		xResolution = -1;
		yResolution = -1;
	}

	/**
	 * Constructor ... Creates the packet object with data passed in as the raw
	 * packet data
	 */
	public AerpPacket(DSData data, boolean legacy) {
		super(data, PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH,
				PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
		legacyProtocol = legacy;
		xResolution = -1;
		yResolution = -1;

	} // end of constructor

	/**
	 * This function returns the packet type
	 */
	public byte getPacketType() {
		// Get the packet type via data array
		byte packetType = super.getData(PACKET_TYPE_OFFSET_AERP);

		if (!legacyProtocol) {
			packetType &= MASK_TYPE_V1;
		}

		return packetType;
	}// end of method

	/**
	 * This function overrides the packet type for this packet
	 * 
	 * @param newPacketType the type of the new packet
	 */
	@Override
	public void setPacketType(short newPacketType) {
		byte tempType = super.getData(PACKET_TYPE_OFFSET_AERP);
		if (!legacyProtocol) {
			tempType &= MASK_TYPE_V1_CLEAR;
			tempType |= (newPacketType & MASK_TYPE_V1);
		} else {
			tempType = (byte) (newPacketType & MASK_TYPE_V2);
		}
		super.setData(tempType, PACKET_TYPE_OFFSET_AERP);
	}// end of setPacketType

	/**
	 * Empty method required for interface. This function does nothing for this
	 * class type
	 */
	@Override
	public void setPacketRecognizablePattern() {
		// empty method
	} // end of method

	/**
	 * Empty method required for interface. Returns false.
	 * 
	 * @return returns a boolean indicating whether this packet has a
	 *         recognizable packet pattern and is simply meant to convey
	 *         information to the other systems within
	 */
	@Override
	public boolean isRecognizablePattern() {
		return false;
	} // end of isRecognizablePattern

	/**
	 * This function checks if the LED status in packet signals Scroll Lock is on
	 * 
	 * @throws IOException
	 */
	public boolean isLEDStatusScrollLock() throws IOException {
		return ((getDataAsInt(PACKET_DATA_OFFSET_AERP)) & 1) != 0;
	}

	/**
	 * This function checks if the LED status in packet signals Num Lock is on
	 * 
	 * @throws IOException
	 */
	public boolean isLEDStatusNumLock() throws IOException {
		return ((getDataAsInt(PACKET_DATA_OFFSET_AERP)) & 2) != 0;
	}

	/**
	 * This function checks if the LED status in packet signals Caps Lock is on
	 * 
	 * @throws IOException
	 */
	public boolean isLEDStatusCapsLock() throws IOException {
		try {
			int value = getDataAsInt(PACKET_DATA_OFFSET_AERP);
			Trace.logInfo(stringTable[9], stringTable[8] + value);
			return ((value & 4) != 0);
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * This function returns a flag indicating whether this packet has the start
	 * of video frame flag set
	 * 
	 * @return returns a flag indicating whether this packet has the start of
	 *         video flag set
	 */
	public boolean isStartOfFrame() throws IOException {

		boolean retVal = false;

		// Get the packet header flag as an int
		try {
			int packetHeaderFlag = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP);

			try {
				// Check the start of frame value .. this is different for v1, v2
				// messages
				if (!legacyProtocol) {
					retVal = ((packetHeaderFlag & MASK_BEG_OF_FRAME_V1) != 0);
				} else {
					retVal = ((packetHeaderFlag & MASK_BEG_OF_FRAME) != 0);
				}

			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {

			Trace.logError(stringTable[5], e.getMessage(), e);
		}

		// return the value
		return retVal;
	}// end of method isStartOfFrame

	/**
	 * This function returns a flag indicating whether this packet has the end of
	 * video frame flag set
	 * 
	 * @return returns a flag indicating whether this packet has the end of
	 *         video flag set
	 */
	public boolean isEndOfFrame() throws IOException {

		boolean retVal = false;

		try {

			// Get the packet header flag as an int
			int packetHeaderFlag = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP);

			try {
				// Check the end of frame value .. this is different for v1, v2
				// messages
				if (!legacyProtocol) {
					retVal = ((packetHeaderFlag & MASK_END_OF_FRAME_V1) != 0);
				} else {
					retVal = ((packetHeaderFlag & MASK_END_OF_FRAME) != 0);
				}

			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			Trace.logError(stringTable[3], e.getMessage(), e);
		}
		return (retVal);

	}// end of method isEndOfFrame

	/**
	 * This function returns a flag indicating whether this packet has the
	 * specified flag set
	 * 
	 * @return returns a flag indicating whether the field is set
	 */
	public boolean isFlagSet(int flagMask) {

		boolean retVal = false;

		// Get the packet header flag as an int
		try {
			int packetHeaderFlag = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP);

			try {
				// Check the flag value
				retVal = ((packetHeaderFlag & flagMask) != 0);

			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			Trace.logError(stringTable[4], e.getMessage(), e);
		}
		return (retVal);
	}

	/**
	 * This function sets the packet header flag
	 */
	public void setFlag(int newFlag) {
		int retVal = 0;

		try {
			retVal = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP) | newFlag;

			this.setDataAsInt(PACKET_FLAG_OFFSET_AERP, retVal);

		} catch (Exception e) {
			Trace.logError(stringTable[7], e.getMessage(), e);
		}
	}// end of method setFlag

	/**
	 * This function sets the packet header flag to set the sent sequence number.
	 */
	public void setSeqNumSent(int seqNumSent) {
		this.setFlag(MASK_SEQ_NUMBER_SENT_ENABLE);
		this.setFlag(seqNumSent << 21);
	}

	/**
	 * This function checks if sent sequence number flag is set
	 */
	public boolean isSeqNumSentSet() {
		return this.isFlagSet(MASK_SEQ_NUMBER_SENT_ENABLE);
	}

	/**
	 * This function checks to see if this is a video packet.
	 */
	public boolean isVideoPacket() {
		// Get the packet type via data array
		byte packetType = this.getPacketType();
		if (packetType != VIDEO_DATA_1024X768
				&& packetType != VIDEO_DATA_800X600
				&& packetType != VIDEO_DATA_640X480) {
			return false;
		}
		return true;
	}

	/**
	 * This function sets the packet header flag to set the received sequence
	 * number.
	 */
	public void setSeqNumRecv(int seqNumRecv) {
		this.setFlag(MASK_SEQ_NUMBER_RECV_ENABLE);
		this.setFlag(seqNumRecv << 18);
	}

	/**
	 * This function returns the received sequence number.
	 */
	public int getSeqNumRecv() {
		if (!isFlagSet(MASK_SEQ_NUMBER_RECV_ENABLE)) {
			return -1;
		}
		return super.getData(PACKET_FLAG_OFFSET_AERP + 1) >> 2 & 7;
	}

	/**
	 * This function returns the sent sequence number.
	 */
	public int getSeqNumSent() {
		if (!isFlagSet(MASK_SEQ_NUMBER_SENT_ENABLE)) {
			return -1;
		}
		return super.getData(PACKET_FLAG_OFFSET_AERP + 1) >> 5 & 7;
	}

	/** This function returns the data array element as an int */
	public int getDataAsInt(int index) throws IOException {

		return ((super.getData(index)) << 24 & 0xFF000000)
				| ((super.getData(index + 1)) << 16 & 0x00FF0000)
				| ((super.getData(index + 2)) << 8 & 0x0000FF00)
				| (super.getData(index + 3) & 0x000000FF);
	} // get data as int

	/**
	 * This function sets the data array element as an int
	 * 
	 * @param index The index into the data array
	 * @param value The int to add into the data array
	 */
	public void setDataAsInt(int index, int value) throws IOException {

		super.setData((byte) ((value >> 24) & 0xFF), index + 0);
		super.setData((byte) ((value >> 16) & 0xFF), index + 1);
		super.setData((byte) ((value >> 8) & 0xFF), index + 2);
		super.setData((byte) (value & 0xFF), index + 3);

	}// end of method

	/**
	 * This function sets the data array element as an short
	 * 
	 * @param index The index into the data array
	 * @param value The short to add into the data array
	 */
	public void setDataAsShort(int index, short value) throws IOException {

		super.setData((byte) ((value >> 8) & 0xFF), index + 0);
		super.setData((byte) (value & 0xFF), index + 1);

	}// end of method

	/**
	 * This function gets show setting of the x resolution
	 * 
	 * @return Returns the xResolution.
	 */
	@Override
	public short getXResolution() {
		return xResolution;
	}

	/**
	 * This function gets show setting of the y resolution
	 * 
	 * @return Returns the yResolution.
	 */
	@Override
	public short getYResolution() {
		return yResolution;
	}

	/**
	 * This function sets show setting of the x resolution
	 * 
	 * @param resolution The xResolution to set.
	 */
	public void setXResolution(short resolution) {
		xResolution = resolution;
	}

	/**
	 * This function sets show setting of the y resolution
	 * 
	 * @param resolution The yResolution to set.
	 */
	public void setYResolution(short resolution) {
		yResolution = resolution;
	}

	/**
	 * This functions sets the CMD mouse data
	 * 
	 * @param packetBuffer The packet data into which this data is to be placed
	 *            for converting raw data into formed packet
	 * @param clickCount The scroll wheel amount. 0 sends a mouse movement
	 *            instead.
	 * @param pixelX The position of the mouse pointer
	 * @param pixelY The position of the mouse pointer
	 */
	public void setCmdMouseData(DSData packetBuffer, short clickCount,
			short pixelX, short pixelY) throws IOException {
		try {
			if (clickCount != 0) {

				this.setDataAndType(packetBuffer, CMD_MOUSE_ACTION,
						(short) (PACKET_DATA_OFFSET_AERP + 8));
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_SCROLL_WHEEL);
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, clickCount);
			} else {

				this.setDataAndType(packetBuffer, CMD_MOUSE_ACTION,
						(short) (PACKET_DATA_OFFSET_AERP + 12));
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_MOVEMENT);
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, pixelX);
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, pixelY);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * This function sets the CMD mouse data
	 * 
	 * @param packetBuffer The packet data into which this data is to be placed
	 *            for converting raw data into formed packet
	 * @param leftPressed Button 1 current state, if SuN mouse - left button
	 * @param middlePressed Button 2 current state, if SuN mouse - middle button
	 * @param rightPressed Button 3 current state, if SuN mouse - right button
	 * @param leftChanged Button 1 has changed, if SuN mouse - left button
	 * @param middleChanged Button 2 has changed, if SuN mouse - middle button
	 * @param rightChanged Button 3 has changed, if SuN mouse - right button
	 */
	public void setCmdMouseData(DSData packetBuffer, boolean leftPressed,
			boolean middlePressed, boolean rightPressed, boolean leftChanged,
			boolean middleChanged, boolean rightChanged) throws IOException {

		int button = 2;
		int buttonMask = 0;

		try {
			this.setDataAndType(packetBuffer, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 8));
			if (leftChanged && !leftPressed) {
				button = 2;
				buttonMask |= 0x10;
			}
		} catch (IOException e) {
			throw e;
		}

		if (leftPressed) {
			button = 1;
			buttonMask |= 0x10;
		}

		if (middleChanged && !middlePressed) {
			button = 2;
			buttonMask |= 0x08;
		} else if (middlePressed) {
			button = 1;
			buttonMask |= 0x08;
		}

		if (rightChanged && !rightPressed) {
			button = 2;
			buttonMask |= 0x04;
		} else if (rightPressed) {
			button = 1;
			buttonMask |= 0x04;
		}

		this.setDataAsInt(PACKET_DATA_OFFSET_AERP, button);
		this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, buttonMask);
	}

	/**
	 * This functions sets the CMD mouse data
	 * 
	 * @param packetBuffer The packet data into which this data is to be placed
	 *            for converting raw data into formed packet
	 * @param hasFocus This flag indicates if clicking in the video frame window
	 *            to transfer keyboard/mouse focus to the video frame.
	 * @param pixelX The position of the mouse pointer
	 * @param pixelY The position of the mouse pointer
	 */
	public void setCmdMouseFocus(DSData packetBuffer, boolean hasFocus,
			final int pixelX, final int pixelY) throws IOException {
		try {
			if (hasFocus) {
				this.setDataAndType(packetBuffer, CMD_MOUSE_ACTION,
						(short) (PACKET_DATA_OFFSET_AERP + 12));
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_ENTERED_FRAME);
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, pixelX);
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, pixelY);
			} else {
				this.setDataAndType(packetBuffer, CMD_MOUSE_ACTION,
						(short) (PACKET_DATA_OFFSET_AERP + 4));
				this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_EXITED_FRAME);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * This function sets the keyboard command of type pressed
	 * 
	 * @param packetBuffer The packet data into which this data is to be placed
	 *            for converting raw data into formed packet
	 * @param keyCode Key Code to pass on.
	 * @param keyLocation Key loaction flag to pass on.
	 */
	public void setKeyboardPressedCommand(DSData packetBuffer, int keyCode,
			int keyLocation) {
		try {
			this.setDataAndType(packetBuffer, CMD_KEYBOARD_ACTION,
					(short) (PACKET_DATA_OFFSET_AERP + 12));
			this.setDataAsInt(PACKET_DATA_OFFSET_AERP, KEY_PRESSED);
			this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, keyCode);
			this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, keyLocation);
		} catch (Exception e) {
			Trace.logError(stringTable[6], e.getMessage(), e);
		}
	}

	/**
	 * This function sets the keyboard command of type released
	 * 
	 * @param packetBuffer The packet data into which this data is to be placed
	 *            for converting raw data into formed packet
	 * @param keyCode Key Code to pass on.
	 * @param keyLocation Key loaction flag to pass on.
	 */
	public void setKeyboardReleasedCommand(DSData packetBuffer, int keyCode,
			int keyLocation) {
		try {
			this.setDataAndType(packetBuffer, CMD_KEYBOARD_ACTION,
					(short) (PACKET_DATA_OFFSET_AERP + 12));
			this.setDataAsInt(PACKET_DATA_OFFSET_AERP, KEY_RELEASED);
			this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, keyCode);
			this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, keyLocation);
		} catch (Exception e) {
			Trace.logError(stringTable[1], e.getMessage(), e);
		}
	}

	/**
	 * This function performs the exchange of capabilities for determining server
	 * capabilities and protocol version.
	 * 
	 * @param packetBuffer The packet data into which this data is to be placed
	 *            for converting raw data into formed packet
	 * @param videoHandshake A flag to always enable video handshake
	 * @param videoEncryption A flag to always enable video encryption
	 */
	public void getServerCapabilities(DSData packetBuffer,
			boolean videoHandshake, boolean videoEncryption) throws IOException {

		// Set the type of the packet.
		this.setDataAndType(packetBuffer, EXCHANGE_CAPABILITIES,
				(short) (PACKET_DATA_OFFSET_AERP + 8));
		int capabilities = this.getDataAsInt(PACKET_DATA_OFFSET_AERP);

		// Always support small/med packet sizes.
		capabilities |= SHORT_VIDEO_PACKETS;

		// Determine if video handshake is allowed.
		if (videoHandshake) {
			capabilities |= VIDEO_HANDSHAKE;
		}

		// Determine if video encryption will be requested
		if (videoEncryption) {
			capabilities |= VIDEO_ENCRYPTION_RC4;
		}

		capabilities |= VERSION_2_MESSAGES;

		this.setDataAsInt(PACKET_DATA_OFFSET_AERP, capabilities);
		this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, 32768);
	}

	/**
	 * This function sets the video encryption initialization key
	 */
	public void setInitEncryptKey(DSData packetBuffer, byte[] javaCipherKey)
			throws IOException {
		// Set the type of packet.
		this.setDataAndType(packetBuffer, INITIALIZE_ENCRYPTION,
				(short) (PACKET_DATA_OFFSET_AERP + 4 + javaCipherKey.length));

		// Define the length of the encryption key.
		int packetOffset = PACKET_DATA_OFFSET_AERP;
		this.setDataAsInt(packetOffset, javaCipherKey.length);

		// Insert the encryption key into the packet.
		for (int index = 0; index < javaCipherKey.length; ++index) {
			super.setData(javaCipherKey[index], index
					+ (PACKET_DATA_OFFSET_AERP + 4));
		}
	}// end of method setInitEncryptKey

	/**
	 * This function sets the packet as combined command specifying the data
	 * length.
	 */
	public void setCombinedCommand(DSData packetBuffer, int dataLength)
			throws IOException {
		this.setDataAndType(packetBuffer, MESSAGE_WRAPPER, (short) dataLength);
	}// end of method setCombinedCommand

	/**
	 * This function sets the packet as command to return video data from one
	 * frame which starts at the specified sequence number. The number of
	 * resended packets specified in the argument.
	 */
	public void setResendVideoData(DSData packetBuffer, int seqNumStart,
			int numSeqNum) throws IOException {
		this.setDataAndType(packetBuffer, CMD_RESEND_VIDEO_DATA,
				(short) (PACKET_DATA_OFFSET_AERP + 4 + 2 * numSeqNum));
		this.setDataAsInt(PACKET_DATA_OFFSET_AERP, seqNumStart);
	}// end of method setResendVideoData

	/**
	 * This function sets a sequence number that is being requested for retransmit
	 * as a short value within the resend packet.
	 */
	public void setResendVideoSeqNum(DSData packetBuffer, int seqNum, int index)
			throws IOException {
		this.setDataAsShort(PACKET_DATA_OFFSET_AERP + 4 + 2 * index,
				(short) seqNum);
	}// end of method setResendVideoSeqNum

	/**
	 * This function returns a flag indicating whether this packet has the
	 * specified flag set
	 * 
	 * @return returns a flag indicating whether the field is set
	 */
	public boolean isCapabilitySet(int capabilityMask) {

		boolean retVal = false;

		try {
			// Get the packet header flag as an int
			int capabilities = this.getDataAsInt(PACKET_DATA_OFFSET_AERP);

			try {
				// Check the flag value
				retVal = ((capabilities & capabilityMask) != 0);

			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			Trace.logError(stringTable[0], e.getMessage(), e);
		}
		return (retVal);
	}

	/**
	 * This function returns the maximum receive size capability of the server.
	 */
	public int getMaxReceiveSizeCapability() {
		int retVal = 0;
		try {
			retVal = this.getDataAsInt(PACKET_DATA_OFFSET_AERP + 4);
		} catch (Exception e) {
			Trace.logError(stringTable[2], e.getMessage(), e);
		}
		return retVal;
	}

	/**
	 * This function gets the start offset from the pixel packet
	 */
	public int getPixelStartOffset() throws IOException {
		return getDataAsInt(PACKET_DATA_OFFSET_AERP + 4);
	}

	/**
	 * This function gets the number of pixels from the pixel packet
	 */
	public int getPixelCount() throws IOException {
		return getDataAsInt(PACKET_DATA_OFFSET_AERP + 8);
	}

	/**
	 * This function gets the frame number from the pixel packet.
	 */
	public int getFrameNumber() throws IOException {
		return (super.getData(PACKET_DATA_OFFSET_AERP + 0)) << 8 & 0xFF00
				| super.getData(PACKET_DATA_OFFSET_AERP + 1) & 0x00FF;
	}

	/**
	 * This function gets the sequence number from the pixel packet
	 */
	public int getSequenceNumber() throws IOException {
		return (super.getData(PACKET_DATA_OFFSET_AERP + 2)) << 8 & 0xFF00
				| super.getData(PACKET_DATA_OFFSET_AERP + 3) & 0x00FF;
	}

	/**
	 * This function gets the encryption sequence counter from the message
	 * depending on whether the short video packets are being used.
	 */
	public int getEncryptionSeqCtr() throws IOException {
		int encryptionSeqIndex = PACKET_DATA_OFFSET_AERP + 16;
		if (isFlagSet(MASK_SHORT_VIDEO_PACKET)) {
			encryptionSeqIndex -= 8;
		}

		return this.getDataAsInt(encryptionSeqIndex);
	}

	private static char[] toXorChars(String inStr) {
		char[] chars = inStr.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '`';
		}
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 19;
					break;
				case 1:
					chars[i] ^= 8;
					break;
				case 2:
					chars[i] ^= '^';
					break;
				case 3:
					chars[i] ^= 69;
					break;
				default:
					chars[i] ^= '`';
					break;
			}
		}
		return new String(chars).intern();
	}
}
