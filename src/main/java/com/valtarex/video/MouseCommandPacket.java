/*
 * Builds and parses fixed-layout protocol packets held in a shared byte buffer. Bytes 0 to 3 carry
 * the ASCII marker BEEF, bytes 4 and 5 carry a big-endian 16-bit packet type, and payload fields
 * start at byte 8. Most set methods first bind a DSData buffer and stamp type and length through
 * setDataAndType, then write their fields as big-endian byte pairs with the inherited setData. The
 * get methods read fields back from the buffer currently held and never check the packet type, so
 * a caller must match getPacketType against the RESPONSE_ constants before choosing a getter,
 * because many getters read the same payload bytes. Variable-length payloads such as option lists,
 * privilege lists and user names are walked entry by entry, with bounds checks against the buffer
 * length.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

class MouseCommandPacket extends PacketVSP
{
    public static final String CNAME = xorDecode(toXorChars(""));
    /**
     * Used by getUserRequestingPreemption to fetch a localized text instead of reading a user name
     * from the packet.
     */
    static final ResourceManager resourceManager = ResourceManager.getManager(xorDecode(toXorChars("")));
    
    /**
     * Response types have the high bit set, as in 0x82xx here against the 0x3xx video-control
     * commands. Cast to short they are negative, which matches the signed short that getPacketType
     * returns.
     */
    protected static final short RESPONSE_VIDEOCONTROL_INPUTRESOLUTION = (short) 0x8200;
    protected static final short RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION = (short) 0x8201;
    protected static final short RESPONSE_VIDEOCONTROL_VIDEOSETUP = (short) 0x8202;
    protected static final short RESPONSE_VIDEOCONTROL_ENABLESCALING = (short) 0x8203;
    protected static final short RESPONSE_VIDEOCONTROL_COLORDEPTH = (short) 0x8204;
    protected static final short RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION_NOT_ATTAINED = (short) 0x8205;
    protected static final short RESPONSE_VIDEOCONTROL_INPUTRESOLUTION_WITH_VIDEO_MODE = (short) 0x8206;
    protected static final short RESPONSE_VIDEOCONTROL_VIDEO_TEMPORARY_STOP = (short) 0x8207;
    
    /**
     * Single-byte video types, compared with the low type byte alone as returned by
     * getPacketTypeVideo.
     */
    protected static final byte CMD_VIDEO_AVC = (byte) 0x80;
    protected static final byte CMD_VIDEO_DVC15 = (byte) 0x81;
    protected static final byte CMD_VIDEO_DVC7 = (byte) 0x82;
    protected static final byte CMD_VIDEO_TEMPORARY_STOP = (byte) 0x85;
    
    protected static final short CMD_VIDEOCONTROL_REQUESTSETUPDATA = (short) 0x300;
    protected static final short CMD_VIDEOCONTROL_FULLSCREENREFRESH = (short) 0x301;
    protected static final short CMD_VIDEOCONTROL_SETDISPLAYAREA = (short) 0x302;
    protected static final short CMD_VIDEOCONTROL_GETINPUTRESOLUTION = (short) 0x303;
    protected static final short CMD_VIDEOCONTROL_FULLSCALEMODE = (short) 0x304;
    protected static final short CMD_VIDEOCONTROL_SETNOISETHRESHOLD = (short) 0x305;
    protected static final short CMD_VIDEOCONTROL_AUTOADJUST = (short) 0x306;
    protected static final short CMD_VIDEOCONTROL_TESTPATTERN = (short) 0x307;
    protected static final short CMD_VIDEOCONTROL_WIDTHADJUST = (short) 0x308;
    protected static final short CMD_VIDEOCONTROL_FINEADJUST = (short) 0x309;
    protected static final short CMD_VIDEOCONTROL_VERTICALPOSITION = (short) 0x30A;
    protected static final short CMD_VIDEOCONTROL_HORIZONTALPOSITION = (short) 0x30B;
    protected static final short CMD_VIDEOCONTROL_BRIGHTNESS = (short) 0x30C;
    protected static final short CMD_VIDEOCONTROL_CONTRAST = (short) 0x30D;
    protected static final short CMD_VIDEOCONTROL_VIDEOENABLE = (short) 0x30E;
    protected static final short CMD_VIDEOCONTROL_SETPRIORITYTHRESHOLD = (short) 0x30F;
    
    protected static final short RESPONSE_USERDISCONNECT_PENDING = (short) 0x8301;
    protected static final short RESPONSE_PROTOCOL_VERSION = (short) 0x8302;
    protected static final short RESPONSE_USERDISCONNECT_PENDING_WITH_TIMEOUT = (short) 0x8303;
    protected static final short RESPONSE_USER_CANCEL_DISCONNECT_PENDING = (short) 0x8304;
    protected static final short RESPONSE_USER_SHARE_REQUEST = (short) 0x8400;
    protected static final short RESPONSE_USER_SHARE_REQUEST_WITH_USERNAME = (short) 0x8401;
    protected static final short RESPONSE_SHARED_USER_RESPONSE = (short) 0x8410;
    protected static final short RESPONSE_EXCLUSIVE_MODE = (short) 0x8411;
    protected static final short RESPONSE_LOCKED = (short) 0x8412;
    protected static final short RESPONSE_RESERVE = (short) 0x8413;
    protected static final short RESPONSE_VM_AVAILABLE = (short) 0x8414;
    protected static final short RESPONSE_USER_PRIVILEGE_PARAMETERS = (short) 0x8420;
    protected static final short RESPONSE_AVAIL_OPTIONS = (short) 0x8415;
    
    protected static final short CMD_SESSIONCONTROL_HEARTBEAT = (short) 0x400;
    protected static final short CMD_SESSIONCONTROL_VIDEOTRANSMITLIMIT = (short) 0x402;
    protected static final short CMD_SESSIONCONTROL_COLORDEPTH = (short) 0x403;
    protected static final short CMD_USER_SHARE_REQUEST = (short) 0x410;
    protected static final short CMD_GET_SHARED_USERS_REQUEST = (short) 0x411;
    protected static final short CMD_SESSIONCONTROL_PREEMPTIONREJECTIONRESPONSE = (short) 0x412;
    protected static final short CMD_USER_SHARE_REQUEST_WITH_ID = (short) 0x413;
    protected static final short CMD_EXCLUSIVE_MODE = (short) 0x414;
    
    protected static final short RESPONSE_KEYBOARD_LEDSTATUS = (short) 0x8100;
    /**
     * Written in decimal as signed shorts: -32511 is 0x8101, -32510 is 0x8102 and -32509 is
     * 0x8103, so they continue the 0x8100 series.
     */
    protected static final short RESPONSE_MOUSE_ACKNOWLEDGE = -32511;
    protected static final short RESPONSE_SESSION_MOUSE_ACC = -32510;
    protected static final short RESPONSE_ABSOULTE_MOUSE_SYNC = -32509;
    
    protected static final short CMD_MOUSE_DATA = (short) 0x201;
    protected static final short CMD_MOUSE_ORIGIN = (short) 0x202;
    protected static final short CMD_MOUSE_RESET = (short) 0x203;
    protected static final short CMD_MOUSE_KEYBOARDLEDSTATUS = (short) 0x204;
    protected static final short CMD_MOUSE_ADJUST = (short) 0x205;
    protected static final short CMD_MOUSE_ENABLE = (short) 0x206;
    protected static final short CMD_MOUSE_SCANCODESET = (short) 0x207;
    protected static final short CMD_MOUSE_FOCUSCONTROL = (short) 0x208;
    protected static final short CMD_MOUSE_DATA_RELATIVE = (short) 0x209;
    protected static final short CMD_MOUSE_ACCELERATION = (short) 0x20A;
    protected static final short CMD_ABSOLUTE_MOUSE_SYNC = (short) 0x20B;
    
    /**
     * Mouse acceleration modes, numbered 0 to 3.
     */
    protected static final byte MOUSE_ACC_NONE = (byte) 0x00;
    protected static final byte MOUSE_ACC_WINDOWS = (byte) 0x01;
    protected static final byte MOUSE_ACC_LINUX = (byte) 0x02;
    protected static final byte MOUSE_ACC_NETWARE = (byte) 0x03;

    /**
     * Privilege entry codes read by getUserPrivilegeProperties; only codes 1 to 3 are stored
     * there, each under its decimal string as the key.
     */
    public static final byte USER_PRIVILEGE_VIRTUAL_MEDIA_LAUNCH_AVAILABLE = (byte) 0x01;
    public static final byte USER_PRIVILEGE_RESERVE_MODE_AVAILABLE = (byte) 0x02;
    public static final byte USER_PRIVILEGE_EXCLUSIVE_MODE_AVAILABLE = (byte) 0x03;
    public static final byte USER_PRIVILEGE_ENCRYPT_VIRTUAL_MEDIA = (byte) 0x04;
    /**
     * Option codes found in the second byte of each entry of the available-options list that
     * starts at byte 11.
     */
    public static final byte AVAIL_OPTIONS_SMART_CARD = (byte) 0x01;
    public static final byte AVAIL_OPTIONS_SUPPORTED_RESOLUTIONS = (byte) 0x02;

    /**
     * Looked up only by position, as log labels, log messages and one resource key (index 17), so
     * reordering the entries changes which text each call site uses.
     */
    private static final String[] lookupStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),};

    /**
     * Creates an empty packet; the header length, minimum length and length-field position come
     * from constants visible to this class.
     */
    public MouseCommandPacket()
    {
        super(PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
    }

    /**
     * Wraps an existing buffer, for instance a received packet about to be read with the getters
     * below.
     */
    public MouseCommandPacket(DSData data)
    {
        super(data, PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
    }

    /**
     * Joins bytes 4 and 5 big-endian, masking each so that a sign-extended low byte can't spill
     * into the high byte. For example, 0x82 and 0x01 give 0x8201, which as a short is -32255 and
     * equals RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION.
     */
    public short getPacketType()
    {
        return (short) (super.getData(4) << 8 & 0xFF00 | super.getData(5) & 0xFF);
    }

    /**
     * Splits the type into high and low bytes at offsets 4 and 5, the mirror image of
     * getPacketType.
     */
    @Override
    public void setPacketType(short type)
    {
        byte hiByte = (byte) ((type >> 8) & 0xFF);
        byte lowByte = (byte) (type & 0xFF);

        super.setData(hiByte, 4);
        super.setData(lowByte, 5);
    }

    /**
     * Stamps the ASCII marker BEEF into bytes 0 to 3 that isRecognizablePattern checks.
     */
    @Override
    public void setPacketRecognizablePattern()
    {
        super.setData((byte) 'B', 0);
        super.setData((byte) 'E', 1);
        super.setData((byte) 'E', 2);
        super.setData((byte) 'F', 3);
    }

    /**
     * True only when all four marker bytes match; any single mismatch leaves the result false.
     */
    @Override
    public boolean isRecognizablePattern()
    {
        boolean result = false;

        if (super.getData(0) == 'B' && super.getData(1) == 'E' && super.getData(2) == 'E' && super.getData(3) == 'F')
        {
            result = true;
        }

        return result;
    }

    /**
     * Sets the buffer with type 0x200 and length 0x10; setKeyboardCommand then fills the payload.
     */
    public void setKeyboardData(DSData data) throws IOException
    {
        setDataAndType(data, (short) 0x200, (short) 0x10);
    }

    /**
     * Writes only payload bytes 8 to 11 and never touches the header, so the type and length must
     * already be set, as setKeyboardData does.
     */
    public boolean setKeyboardCommand(boolean bPress, int keyCode)
    {
        boolean bResult = false;
        Trace.logInfo(lookupStrings[20], lookupStrings[19] + bPress);

        // A key code of 0 writes nothing and returns false after logging, which leaves the
        // buffer's earlier payload in place.
        if (keyCode != 0)
        {
            super.setData((byte) 1, 8);
            // Byte 9 is 0 for a press and 1 for a release; bytes 10 and 11 carry the low 16 bits
            // of the key code, big-endian.
            super.setData((byte) (bPress ? 0 : 1), 9);
            super.setData((byte) (keyCode >> 8 & 0xFF), 10);
            super.setData((byte) (keyCode & 0xFF), 11);
            bResult = true;
        }

        if (!bResult)
        {
            Trace.logInfo(lookupStrings[18], lookupStrings[22] + keyCode);
        }

        return bResult;
    }

    /**
     * Sends an absolute mouse event of type CMD_MOUSE_DATA; x, y and scroll go out as signed
     * 16-bit big-endian values.
     */
    public void setCmdMouseData(DSData data, boolean Bt1, boolean Bt2, boolean Bt3, boolean Bt4, boolean Bt5, short scroll, short x,
            short y) throws IOException
    {
        setDataAndType(data, CMD_MOUSE_DATA, (short) 0x10);

        byte button = 0;

        // The bits don't follow the parameter order: Bt2 sets 0x04 and Bt3 sets 0x02. For example,
        // Bt1 with Bt3 gives 0x03.
        if (Bt1)
        {
            button |= 0x01;
        }
        if (Bt2)
        {
            button |= 0x04;
        }
        if (Bt3)
        {
            button |= 0x02;
        }
        if (Bt4)
        {
            button |= 0x08;
        }
        if (Bt5)
        {
            button |= 0x10;
        }

        // Layout: byte 8 zero, byte 9 buttons, x in bytes 10 and 11, y in 12 and 13, scroll in 14
        // and 15. An x of -5 is written as 0xFF, 0xFB.
        super.setData((byte) 0, 8);
        super.setData(button, 9);
        super.setData((byte) ((x >> 8) & 0xFF), 10);
        super.setData((byte) (x & 0xFF), 11);
        super.setData((byte) ((y >> 8) & 0xFF), 12);
        super.setData((byte) (y & 0xFF), 13);
        super.setData((byte) ((scroll >> 8) & 0xFF), 14);
        super.setData((byte) (scroll & 0xFF), 15);
    }

    /**
     * Same layout and button bits as setCmdMouseData, but the type is CMD_MOUSE_DATA_RELATIVE and
     * the two coordinates are signed offsets from the last position.
     */
    public void setCmdMouseDataRelative(DSData data, boolean Bt1, boolean Bt2, boolean Bt3, boolean Bt4, boolean Bt5, short scroll,
            short xOffset, short yOffset) throws IOException
    {
        setDataAndType(data, CMD_MOUSE_DATA_RELATIVE, (short) 0x10);

        byte button = 0;

        if (Bt1)
        {
            button |= 0x01;
        }
        if (Bt2)
        {
            button |= 0x04;
        }
        if (Bt3)
        {
            button |= 0x02;
        }
        if (Bt4)
        {
            button |= 0x08;
        }
        if (Bt5)
        {
            button |= 0x10;
        }

        super.setData((byte) 0, 8);
        super.setData(button, 9);
        super.setData((byte) ((xOffset >> 8) & 0xFF), 10);
        super.setData((byte) (xOffset & 0xFF), 11);
        super.setData((byte) ((yOffset >> 8) & 0xFF), 12);
        super.setData((byte) (yOffset & 0xFF), 13);
        super.setData((byte) ((scroll >> 8) & 0xFF), 14);
        super.setData((byte) (scroll & 0xFF), 15);
    }

    /**
     * Type 784 is 0x310 and the length is 0x24 (36), enough for the 16-bit fields at bytes 8 to 29
     * and the single bytes at 30 to 32.
     */
    public void setCmdVideoParameters(DSData data, short dvmXRes, short dvmYRes,
            short nHLB, boolean nVQual, short nColors, short nVideoMode,
            short nSourceXRes, short nSourceYRes,
            short nHPosOffset, short nVPosOffset,
            short nHSyncOffset, short nVSyncOffset, byte bandwidthLimit, boolean bStartTransmit)
            throws IOException
    {
        setDataAndType(data, (short) 784, (short) 0x24);
        super.setData((byte) ((dvmXRes >> 8) & 0xFF), 8);
        super.setData((byte) (dvmXRes & 0xFF), 9);
        super.setData((byte) ((dvmYRes >> 8) & 0xFF), 10);
        super.setData((byte) (dvmYRes & 0xFF), 11);
        super.setData((byte) ((nHLB >> 8) & 0xFF), 12);
        super.setData((byte) (nHLB & 0xFF), 13);
        super.setData((byte) ((nColors >> 8) & 0xFF), 14);
        super.setData((byte) (nColors & 0xFF), 15);
        super.setData((byte) ((nVideoMode >> 8) & 0xFF), 16);
        super.setData((byte) (nVideoMode & 0xFF), 17);
        super.setData((byte) ((nSourceXRes >> 8) & 0xFF), 18);
        super.setData((byte) (nSourceXRes & 0xFF), 19);
        super.setData((byte) ((nSourceYRes >> 8) & 0xFF), 20);
        super.setData((byte) (nSourceYRes & 0xFF), 21);
        super.setData((byte) ((nHPosOffset >> 8) & 0xFF), 22);
        super.setData((byte) (nHPosOffset & 0xFF), 23);
        super.setData((byte) ((nVPosOffset >> 8) & 0xFF), 24);
        super.setData((byte) (nVPosOffset & 0xFF), 25);
        super.setData((byte) ((nHSyncOffset >> 8) & 0xFF), 26);
        super.setData((byte) (nHSyncOffset & 0xFF), 27);
        super.setData((byte) ((nVSyncOffset >> 8) & 0xFF), 28);
        super.setData((byte) (nVSyncOffset & 0xFF), 29);
        // The trailing single bytes don't follow the parameter order: bandwidth at 30,
        // start-transmit at 31, and nVQual, the fourth parameter, last at 32.
        super.setData(bandwidthLimit, 30);
        super.setData((byte) (bStartTransmit ? 1 : 0), 31);
        super.setData((byte) (nVQual ? 1 : 0), 32);
    }

    /**
     * Height is written before width, at bytes 8 to 9 and 10 to 11; callers passing width first
     * would swap them.
     */
    public void setCmdSetDisplayArea(DSData data, short height, short width) throws IOException
    {
        setDataAndType(data, CMD_VIDEOCONTROL_SETDISPLAYAREA, (short) 0x10);
        super.setData((byte) ((height >> 8) & 0xFF), 8);
        super.setData((byte) (height & 0xFF), 9);
        super.setData((byte) ((width >> 8) & 0xFF), 10);
        super.setData((byte) (width & 0xFF), 11);
    }

    /**
     * Generic form for any video-control command that carries one 16-bit value at bytes 8 and 9,
     * such as CMD_VIDEOCONTROL_BRIGHTNESS with its level.
     */
    public void setCmdVideoControl(DSData data, short cmdType, short data1) throws IOException
    {
        setDataAndType(data, cmdType, (short) 0x10);
        super.setData((byte) (data1 >> 8 & 0xFF), 8);
        super.setData((byte) (data1 & 0xFF), 9);
    }

    /**
     * Writes the depth at byte 9 with byte 8 zeroed, unlike the response layout read by
     * getColorDepth, which takes the depth from byte 8.
     */
    public void setCmdSetColorDepth(DSData data, byte colorDepth, byte bSendRefreshReq, byte bFullRefresh) throws IOException
    {
        setDataAndType(data, CMD_SESSIONCONTROL_COLORDEPTH, (short) 0x10);
        super.setData((byte) 0, 8);
        super.setData(colorDepth, 9);
        super.setData(bSendRefreshReq, 10);
        super.setData(bFullRefresh, 11);
    }

    /**
     * The LED flags are bits 0 to 3 of byte 8: scroll 0x01, num 0x02, caps 0x04, kana 0x08. A byte
     * of 0x06 means num lock and caps lock are on.
     */
    public boolean isLEDStatusScrollLock() throws IOException
    {
        return ((super.getData(8) & 0x0001) != 0);
    }

    public boolean isLEDStatusNumLock() throws IOException
    {
        return ((super.getData(8) & 0x0002) != 0);
    }

    public boolean isLEDStatusCapsLock() throws IOException
    {
        return ((super.getData(8) & 0x0004) != 0);
    }

    public boolean isLEDStatusKanaLock() throws IOException
    {
        return ((super.getData(8) & 0x0008) != 0);
    }

    /**
     * Reads the same byte as getAccSetting; which meaning applies depends on the packet type the
     * caller has matched.
     */
    public int getAckCount() throws IOException
    {
        return super.getData(8);
    }

    public int getAccSetting() throws IOException
    {
        return super.getData(8);
    }

    /**
     * Resolution responses hold width at bytes 8 and 9, height at 10 and 11, and the video mode at
     * 12 and 13.
     */
    @Override
    public short getXResolution() throws IOException
    {
        return (short) (super.getData(8) << 8 & 0xFF00 | super.getData(9) & 0xFF);
    }

    @Override
    public short getYResolution() throws IOException
    {
        return (short) (super.getData(10) << 8 & 0xFF00 | super.getData(11) & 0xFF);
    }

    public short getVideoMode() throws IOException
    {
        return (short) (super.getData(12) << 8 & 0xFF00 | super.getData(13) & 0xFF);
    }

    /**
     * Reads the setup-data layout, in which twelve consecutive 16-bit fields run from byte 8 to
     * byte 27. These offsets overlap the resolution getters above, so only the packet type decides
     * which set is valid.
     */
    public short getBrightness() throws IOException
    {
        return (short) (super.getData(8) << 8 & 0xFF00 | super.getData(9) & 0xFF);
    }

    public short getContrast() throws IOException
    {
        return (short) (super.getData(10) << 8 & 0xFF00 | super.getData(11) & 0xFF);
    }

    public short getHorizontalPosition() throws IOException
    {
        return (short) (super.getData(12) << 8 & 0xFF00 | super.getData(13) & 0xFF);
    }

    public short getVerticalPosition() throws IOException
    {
        return (short) (super.getData(14) << 8 & 0xFF0 | super.getData(15) & 0xFF);
    }

    public short getWidth() throws IOException
    {
        return (short) (super.getData(16) << 8 & 0xFF00 | super.getData(17) & 0xFF);
    }

    public short getFine() throws IOException
    {
        return (short) (super.getData(18) << 8 & 0xFF00 | super.getData(19) & 0xFF);
    }

    public short getHorizontalResolution() throws IOException
    {
        return (short) (super.getData(20) << 8 & 0xFF00 | super.getData(21) & 0xFF);
    }

    public short getVerticalResolution() throws IOException
    {
        return (short) (super.getData(22) << 8 & 0xFF00 | super.getData(23) & 0xFF);
    }

    public short getNoiseThreshold() throws IOException
    {
        return (short) (super.getData(24) << 8 & 0xFF00 | super.getData(25) & 0xFF);
    }

    public short getPriorityThreshold() throws IOException
    {
        return (short) (super.getData(26) << 8 & 0xFF00 | super.getData(27) & 0xFF);
    }

    /**
     * Returns byte 8 as the depth, except that a zero in byte 9 forces 3. For example, bytes 5 and
     * 0 give 3, while bytes 5 and 1 give 5.
     */
    public int getColorDepth() throws IOException
    {
        int colorDepth = super.getData(8);
        // a zero in byte 9 selects color depth 3
        if ((super.getData(9)) == 0)
        {
            colorDepth = 3;
        }
        return colorDepth;
    }

    /**
     * Only an exact 1 counts as true; any other nonzero value reads as false.
     */
    public boolean getBackgroundRefresh() throws IOException
    {
        return (super.getData(10) == 1) ? true : false;
    }

    public byte getDisconnectStatus() throws IOException
    {
        return super.getData(9);
    }

    /**
     * Share requests carry a 16-bit id at bytes 8 and 9, a timeout at byte 10, and an optional
     * NUL-terminated user name from byte 11.
     */
    public short getShareRequestId() throws IOException
    {
        return (short) (super.getData(8) << 8 & 0xFF00 | super.getData(9) & 0xFF);
    }

    public byte getShareRequestTimeout() throws IOException
    {
        return super.getData(10);
    }

    /**
     * Scans from byte 11 up to the first NUL byte, or up to byte 64 or the end of the buffer,
     * whichever comes first, and decodes the bytes with the platform default charset.
     */
    public String getShareRequestUsername() throws IOException
    {
        byte[] data = super.getData().getData();
        int endpos = 11;
        int limit = Math.min(64, data.length);

        if (data.length < 11)
        {
            return "";
        }

        while (endpos < limit)
        {
            if (data[endpos] == (byte) 0)
            {
                break;
            }

            ++endpos;
        }
        // The length is endpos minus 11. For example, the name abcd in bytes 11 to 14 followed by
        // a NUL at 15 gives 15 - 11 = 4 characters. A buffer of exactly 11 bytes gives an empty
        // string.
        return (new String(data, 11, endpos - 8 - 3));
    }

    public byte getCancelReason() throws IOException
    {
        return super.getData(8);
    }

    public byte getDisconnectTimeout() throws IOException
    {
        return super.getData(10);
    }

    /**
     * Protocol version responses carry the major number at byte 8 and the minor number at byte 9.
     */
    public byte getProtocolMajorVersion()
    {
        return super.getData(8);
    }

    public byte getProtocolMinorVersion()
    {
        return super.getData(9);
    }

    /**
     * Skips setDataAndType: it binds the buffer, sets length 0x10 and clears only byte 5, so the
     * high type byte stays as the buffer had it. Bytes 0x80, 0x81 in positions 4 and 5 become type
     * 0x8000.
     */
    public void setCmdVideoConfirm(DSData data, byte confirmValue) throws IOException
    {
        super.setData(data);
        super.setPacketLength((short) 0x10);
        super.setData((byte) 0, 5);
        super.setData(confirmValue, 8);
    }

    /**
     * Bytes 8 and 9 each carry 0 or 1; getAbsoluteMouseSyncState reads byte 8 back, and only an
     * exact 1 counts as on.
     */
    public void setAbsoluteMouseSync(DSData data, boolean isSyncOn, boolean isSyncSuccess) throws IOException
    {
        setDataAndType(data, CMD_ABSOLUTE_MOUSE_SYNC, (short) 16);
        super.setData((byte) (isSyncOn ? 1 : 0), 8);
        super.setData((byte) (isSyncSuccess ? 1 : 0), 9);
    }

    public boolean getAbsoluteMouseSyncState()
    {
        return super.getData(8) == 1;
    }

    public int getAbsoluteMouseSyncStatus()
    {
        return super.getData(9);
    }

    /**
     * Stamps type and length only; this command has no payload fields.
     */
    public void setCmdPreemptionRejectionResponse(DSData data) throws IOException
    {
        setDataAndType(data, CMD_SESSIONCONTROL_PREEMPTIONREJECTIONRESPONSE, (short) 16);
    }

    /**
     * Returns the low type byte alone, so it can be compared with the single-byte CMD_VIDEO_
     * constants.
     */
    public byte getPacketTypeVideo()
    {
        return (super.getData(5));
    }

    public byte getLockedStatus()
    {
        return (super.getData(8));
    }

    public byte getReserveStatus()
    {
        return (super.getData(8));
    }

    public byte getVmAvailableStatus()
    {
        return (super.getData(8));
    }

    /**
     * Byte 10 holds the number of option entries that follow from byte 11.
     */
    public byte getAvailOptionsCount()
    {
        return super.getData(10);
    }

    /**
     * Returns -1 when the buffer is too short, when the index is at or beyond the count in byte
     * 10, or when a zero or negative entry length stops the walk. A negative index also yields -1,
     * because the loop never runs.
     */
    public byte getAvailOptionsCode(int index)
    {
        byte data[] = m_dsData.getData();
        byte bCode = -1;
        int nCode = 0;

        if (data.length > 10 && index < data[10])
        {
            int start = 11;

            // each option entry starts with its length, followed by its code
            for (int i = 0; i <= index; i++)
            {
                if (start + 1 >= data.length)
                {
                    break;
                }
                nCode = data[start];
                if (i == index)
                {
                    bCode = data[start + 1];
                    break;
                }
                else
                {
                    if (nCode <= 0)
                    {
                        break;
                    }
                    // The entry length counts the length byte itself. With entries [3, 1, x] at 11
                    // and [6, 2, ...] at 14, index 1 moves start from 11 to 14 and returns the
                    // code 2 at byte 15.
                    start += nCode;
                }
            }
        }
        return bCode;
    }

    /**
     * Walks the same option list as getAvailOptionsCode and stops at the first smart-card entry.
     * The result is true only if the byte after that entry's code is 1; the result stays false if
     * no such entry exists or the walk runs off the buffer.
     */
    public boolean isSmartCardSupported()
    {
        byte data[] = m_dsData.getData();
        int nCode, index = 11;
        boolean bSupported = false;

        if (data.length <= index)
        {
            return bSupported;
        }

        int nCount = data[index - 1];
        for (int i = 0; i < nCount; i++)
        {
            if (index + 1 >= data.length)
            {
                break;
            }
            nCode = data[index];
            if (data[index + 1] == AVAIL_OPTIONS_SMART_CARD)
            {
                if (index + 2 < data.length && data[index + 2] == 1)
                {
                    bSupported = true;
                }
                break;
            }
            else
            {
                if (nCode <= 0)
                {
                    break;
                }
                index += nCode;
            }
        }

        return bSupported;
    }

    /**
     * Collects every resolution entry in the option list, not just the first one, into a raw list
     * of Dimension objects; any bad entry length ends the walk with what has been gathered so far.
     */
    public ArrayList getSupportedResolutions()
    {
        ArrayList result = new ArrayList();
        byte data[] = m_dsData.getData();
        int index = 11;

        if (data.length <= index)
        {
            return result;
        }

        int nCount = data[index - 1];
        for (int i = 0; i < nCount; i++)
        {
            if (index + 1 >= data.length)
            {
                break;
            }

            int nCode = data[index];

            // Before copying, checks that the entry length is positive and that the whole entry
            // fits in the buffer, so the copy loop below can't read past the end.
            if (nCode <= 0 || index + nCode > data.length)
            {
                break;
            }

            if (data[index + 1] == AVAIL_OPTIONS_SUPPORTED_RESOLUTIONS)
            {
                byte[] resList = new byte[nCode];

                for (int j = 0; j < resList.length; j++)
                {
                    resList[j] = data[index + j];
                }

                result.addAll(parseResolutionList(resList));
            }
            index += nCode;
        }

        return result;
    }

    /**
     * The entry starts with its length and code, followed by pairs of big-endian 16-bit width and
     * height. For [10, 2, 0x04, 0x00, 0x03, 0x00, 0x05, 0x00, 0x04, 0x00] the count is (10 - 2) /
     * 4 = 2, giving 1024x768 and 1280x1024.
     */
    private ArrayList parseResolutionList(byte[] data)
    {
        ArrayList resList = new ArrayList();
        int nCount = (data[0] - 2) / 4;
        int index = 2;

        for (int i = 0; i < nCount && index + 3 < data.length; i++)
        {
            int orgx = data[index] << 8 & 0xFF00 | data[index + 1] & 0xFF;
            int orgy = data[index + 2] << 8 & 0xFF00 | data[index + 3] & 0xFF;
            resList.add(new Dimension(orgx, orgy));
            index += 4;
        }

        return resList;
    }

    /**
     * The byte is sign-extended to int, so masking with ~0x7f is nonzero exactly when bit 7 of
     * byte 9 is set. For example, 0x80 becomes -128 and yields true, while 0x7F yields false.
     */
    public boolean canUserRejectPreemption() throws IOException
    {
        int userPrivileges = super.getData(9);
        int preempUserPrivileges = ~0x7f;
        return (userPrivileges & preempUserPrivileges) != 0;
    }

    /**
     * Tests bit 5 (0x20) of byte 9, the same byte whose bit 7 canUserRejectPreemption tests.
     */
    public boolean isLocalUserPreempting() throws IOException
    {
        int preemptionState = super.getData(9);
        return (preemptionState & (1 << 5)) != 0;
    }

    public int getPreemptionTimeout() throws IOException
    {
        // Masks with 0xff so that a byte such as 0xF0 reads as 240 instead of -16.
        return super.getData(10) & 0xff;
    }

    /**
     * A nonzero state returns the localized text, except for state 5 when the local user isn't
     * preempting. Only state 0, or state 5 without local preemption, reads the name: its length is
     * at byte 11 and its bytes start at 12.
     */
    public String getUserRequestingPreemption() throws IOException
    {
        int preemptionState = getPreemptionState();

        if (preemptionState != 0 && (preemptionState != 5 || isLocalUserPreempting()))
        {
            return resourceManager.getString(lookupStrings[17]);
        }
        else
        {
            byte[] data = super.getData().getData();

            if (data.length < 12)
            {
                return "";
            }

            // Clamps the declared length to the bytes actually present and to zero from below. For
            // example, a declared length of 20 in a 16-byte buffer reads 4 bytes, and a negative
            // length reads none.
            int nUsernameLength = Math.max(0, Math.min((int) data[11], data.length - 12));

            return new String(data, 12, nUsernameLength);
        }
    }

    public boolean isExclusiveModeActive() throws IOException
    {
        return (super.getData(8) & 0xFF) == 1;
    }

    /**
     * Byte 8 gives the entry count; entries from byte 9 are code, length and data bytes. Codes 1
     * to 3 are stored as a Boolean under their decimal code string, so a code of 2 with data byte
     * 1 puts "2" mapped to true.
     */
    public Properties getUserPrivilegeProperties() throws IOException
    {
        int index = 0;
        int pos = 0;
        int numPrivileges = super.getData(8);
        ++pos;
        Properties privileges = new Properties();
        int length = super.getData().getData().length;

        // The loop guard ensures the code and length bytes exist, and the check after reading them
        // ensures the first data byte exists before it is read.
        while (index < numPrivileges && 8 + pos + 1 < length)
        {
            byte Code = super.getData(8 + pos++);
            byte dataLen = super.getData(8 + pos++);
            if (dataLen < 0 || 8 + pos >= length)
            {
                break;
            }
            switch (Code)
            {
                case USER_PRIVILEGE_VIRTUAL_MEDIA_LAUNCH_AVAILABLE:
                case USER_PRIVILEGE_RESERVE_MODE_AVAILABLE:
                case USER_PRIVILEGE_EXCLUSIVE_MODE_AVAILABLE:
                    Boolean value = new Boolean(super.getData(8 + pos) != 0);
                    privileges.put(new String("" + Code), value);
                    pos += dataLen;
            }
            ++index;
        }
        return privileges;
    }

    /**
     * Byte 8 holds the preemption state that getUserRequestingPreemption tests against 0 and 5.
     */
    private int getPreemptionState() throws IOException
    {
        return super.getData(8);
    }

    /**
     * Logs bytes 0 to 15 in hex with labels from lookupStrings at error level. A negative byte is
     * sign-extended by toHexString, so 0x80 prints as ffffff80.
     */
    public void dumpPacketHeader()
    {
        StringBuffer logs = new StringBuffer();

        logs.append(lookupStrings[15] + Integer.toHexString(super.getData(0)));
        logs.append(lookupStrings[13] + Integer.toHexString(super.getData(1)));
        logs.append(lookupStrings[16] + Integer.toHexString(super.getData(2)));
        logs.append(lookupStrings[9] + Integer.toHexString(super.getData(3)));

        logs.append(lookupStrings[11] + Integer.toHexString(super.getData(4)));
        logs.append(lookupStrings[1] + Integer.toHexString(super.getData(5)));
        logs.append(lookupStrings[12] + Integer.toHexString(super.getData(6)));
        logs.append(lookupStrings[8] + Integer.toHexString(super.getData(7)));

        logs.append(lookupStrings[14] + Integer.toHexString(super.getData(8)));
        logs.append(lookupStrings[4] + Integer.toHexString(super.getData(9)));
        logs.append(lookupStrings[2] + Integer.toHexString(super.getData(10)));
        logs.append(lookupStrings[3] + Integer.toHexString(super.getData(11)));

        logs.append(lookupStrings[5] + Integer.toHexString(super.getData(12)));
        logs.append(lookupStrings[10] + Integer.toHexString(super.getData(13)));
        logs.append(lookupStrings[6] + Integer.toHexString(super.getData(14)));
        logs.append(lookupStrings[0] + Integer.toHexString(super.getData(15)));

        Trace.logError(lookupStrings[7], logs.toString());
    }

    /**************************************************************************
     * Method: toXorChars
     *
     * Description: Converts a string into a character array, XORing the
     *              first character with 7 when the string is shorter than
     *              two characters.
     *
     * Parameters: base64 - the encoded string
     *
     * Returns: The character array.
     *
     **************************************************************************/
    private static char[] toXorChars(String base64)
    {
        char[] xor = base64.toCharArray();

        if (xor.length < 2)
        {
            xor[0] ^= 7;
        }

        return xor;
    }

    /**************************************************************************
     * Method: xorDecode
     *
     * Description: Decodes a character array in place by XORing each
     *              character with a key chosen by its position modulo 5.
     *
     * Parameters: xorChars - the character array to decode
     *
     * Returns: The decoded string interned into the Java string pool.
     *
     **************************************************************************/
    private static String xorDecode(final char[] xorChars)
    {
        final char[] decodedChars = xorChars;

        // Because XOR undoes itself, running the same position keys over the output again would
        // restore the input.
        for (int i = 0; i < decodedChars.length; i++)
            decodedChars[i] ^= i % 5 == 0 ? 0x65 : i % 5 == 1 ? 7 : i % 5 == 2 ? 0x3E : i % 5 == 3 ? 0x5B : 7;

        return (new String(decodedChars)).intern();
    }
}
