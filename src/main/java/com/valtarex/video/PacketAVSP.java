/*
 * Builds and parses the binary packets of a keyboard, video, mouse and session protocol on top of
 * PacketVSP, reading and writing single bytes through the inherited getData and setData calls.
 * Outgoing commands start with setDataAndType, which takes the backing DSData, a two-byte command
 * code and a length of 16 or 36. After that call, the payload fields are written from offset 8
 * onward as big-endian 16-bit values or single bytes. Incoming responses are read at fixed
 * offsets, or walked as length-prefixed entries. Those walks check bounds with hasBytes, or with
 * checkRange, which throws IOException when a field runs past the received bytes.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * AVSP packet, derived from PacketVSP.
 *
 * It is responsible for setting the various command types
 * It is responsible for getting/setting the Packet type
 * It is responsible for reading the fields of the received responses
 */
class PacketAVSP extends PacketVSP
{
    /**
     * Trace category used by every log call in this class.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    public static final String CNAME = "PacketProtocolAVSP";
    /**
     * Supplies the localized text returned by getUserRequestingPreemption when the preempting user
     * is local.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * The two-byte packet type sits big-endian at offsets 4 and 5, just after the four marker
     * bytes at offsets 0 to 3.
     */
    private static final int PACKET_TYPE_OFFSET_AVSP = 4;

    // Response types
    protected static final short RESPONSE_VIDEOCONTROL_INPUTRESOLUTION = (short) 0x8200;
    /**
     * Response codes all have the top bit set (0x8xxx), while the command codes below do not, so
     * the two ranges never overlap.
     */
    protected static final short RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION = (short) 0x8201;
    protected static final short RESPONSE_VIDEOCONTROL_VIDEOSETUP = (short) 0x8202;
    protected static final short RESPONSE_VIDEOCONTROL_ENABLESCALING = (short) 0x8203;
    protected static final short RESPONSE_VIDEOCONTROL_COLORDEPTH = (short) 0x8204;
    protected static final short RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION_NOT_ATTAINED = (short) 0x8205;
    protected static final short RESPONSE_VIDEOCONTROL_INPUTRESOLUTION_WITH_VIDEO_MODE = (short) 0x8206;
    protected static final short RESPONSE_VIDEOCONTROL_VIDEO_TEMPORARY_STOP = (short) 0x8207;

    // Video Types definitions
    protected static final byte CMD_VIDEO_AVC = (byte) 0x80;
    /**
     * Single-byte video packet kinds carried at offset 5, which getPacketTypeVideo reads and
     * setCmdVideoConfirm echoes at offset 8.
     */
    protected static final byte CMD_VIDEO_DVC15 = (byte) 0x81;
    protected static final byte CMD_VIDEO_DVC7 = (byte) 0x82;
    protected static final byte CMD_VIDEO_TEMPORARY_STOP = (byte) 0x85;

    // Video Command definitions
    protected static final short CMD_VIDEOCONTROL_REQUESTSETUPDATA = 0x0300;
    protected static final short CMD_VIDEOCONTROL_FULLSCREENREFRESH = 0x0301;
    /**
     * Private because only setCmdSetDisplayArea sends this code.
     */
    private static final short CMD_VIDEOCONTROL_SETDISPLAYAREA = 0x0302;
    protected static final short CMD_VIDEOCONTROL_GETINPUTRESOLUTION = 0x0303;
    protected static final short CMD_VIDEOCONTROL_FULLSCALEMODE = 0x0304;
    protected static final short CMD_VIDEOCONTROL_SETNOISETHRESHOLD = 0x0305;
    protected static final short CMD_VIDEOCONTROL_AUTOADJUST = 0x0306;
    protected static final short CMD_VIDEOCONTROL_TESTPATTERN = 0x0307;
    protected static final short CMD_VIDEOCONTROL_WIDTHADJUST = 0x0308;
    protected static final short CMD_VIDEOCONTROL_FINEADJUST = 0x0309;
    protected static final short CMD_VIDEOCONTROL_VERTICALPOSITION = 0x030A;
    protected static final short CMD_VIDEOCONTROL_HORIZONTALPOSITION = 0x030B;
    protected static final short CMD_VIDEOCONTROL_BRIGHTNESS = 0x030C;
    protected static final short CMD_VIDEOCONTROL_CONTRAST = 0x030D;
    protected static final short CMD_VIDEOCONTROL_VIDEOENABLE = 0x030E;
    protected static final short CMD_VIDEOCONTROL_SETPRIORITYTHRESHOLD = 0x030F;
    /**
     * Used only by setCmdVideoParameters, the one 36-byte command in this class.
     */
    private static final short CMD_VIDEOCONTROL_VIDEOPARAMETERS = 0x0310;
    /**
     * Declared with the same 0x00 value that setCmdVideoConfirm writes at offset 5.
     */
    private static final byte CMD_VIDEO_CONFIRM = (byte) 0x00;

    // Power Command definitions
    protected static final short CMD_POWERCONTROL_GET_AVAILABLE_SERVERS = 0x0420;
    /**
     * These codes are passed to setDataAndType by callers, except SET_POWER_STATE, which
     * setCmdSetPowerState sends itself.
     */
    protected static final short CMD_POWERCONTROL_GET_SELECTED_SERVER = 0x0422;
    protected static final short CMD_POWERCONTROL_SET_POWER_STATE = 0x0424;
    protected static final short CMD_POWERCONTROL_GET_SINGLE_SERVER = 0x0425;
    protected static final short CMD_POWERCONTROL_SET_SINGLE_SERVER = 0x0426;

    // Session Response types
    protected static final short RESPONSE_USERDISCONNECT_PENDING = (short) 0x8301;
    protected static final short RESPONSE_PROTOCOL_VERSION = (short) 0x8302;
    protected static final short RESPONSE_USERDISCONNECT_PENDING_WITH_TIMEOUT = (short) 0x8303;
    protected static final short RESPONSE_USER_CANCEL_DISCONNECT_PENDING = (short) 0x8304;
    /**
     * RESPONSE_USER_SHARE_REQUEST_WITH_USERNAME packets carry the name that
     * getShareRequestUsername reads from offset 11.
     */
    protected static final short RESPONSE_USER_SHARE_REQUEST = (short) 0x8400;
    protected static final short RESPONSE_USER_SHARE_REQUEST_WITH_USERNAME = (short) 0x8401;
    protected static final short RESPONSE_SHARED_USER_RESPONSE = (short) 0x8410;
    protected static final short RESPONSE_EXCLUSIVE_MODE = (short) 0x8411;
    protected static final short RESPONSE_LOCKED = (short) 0x8412;
    protected static final short RESPONSE_RESERVE = (short) 0x8413;
    protected static final short RESPONSE_VM_AVAILABLE = (short) 0x8414;
    /**
     * Answered by getUserPrivilegeProperties, which walks token entries from offset 9.
     */
    protected static final short RESPONSE_USER_PRIVILEGE_PARAMETERS = (short) 0x8420;
    /**
     * Answered by the option walkers getAvailOptionsCode, isSmartCardSupported and
     * getSupportedResolutions, which share the layout at offset 10.
     */
    protected static final short RESPONSE_AVAIL_OPTIONS = (short) 0x8415;
    protected static final short RESPONSE_AVAILABLE_SERVERS = (short) 0x8430;
    protected static final short RESPONSE_SELECTED_SERVER = (short) 0x8431;
    protected static final short RESPONSE_SERVER_STATUS_UPDATE = (short) 0x8432;
    protected static final short RESPONSE_SINGLE_SERVER_STATUS = (short) 0x8433;

    // Session Control Command definitions
    protected static final short CMD_SESSIONCONTROL_HEARTBEAT = 0x0400;
    protected static final short CMD_SESSIONCONTROL_VIDEOTRANSMITLIMIT = 0x0402;
    protected static final short CMD_SESSIONCONTROL_COLORDEPTH = 0x0403;
    protected static final short CMD_USER_SHARE_REQUEST = 0x0410;
    protected static final short CMD_GET_SHARED_USERS_REQUEST = 0x0411;
    protected static final short CMD_SESSIONCONTROL_PREEMPTIONREJECTIONRESPONSE = 0x0412;
    protected static final short CMD_USER_SHARE_REQUEST_WITH_ID = 0x0413;
    protected static final short CMD_EXCLUSIVE_MODE = 0x0414;

    // Keyboard command definition
    protected static final short RESPONSE_KEYBOARD_LEDSTATUS = (short) 0x8100;
    /**
     * Private because setKeyboardData is the only sender of this type.
     */
    private static final short CMD_KEYBOARD = 0x0200;

    // Mouse command definition
    protected static final short RESPONSE_MOUSE_ACKNOWLEDGE = (short) 0x8101;
    protected static final short RESPONSE_SESSION_MOUSE_ACC = (short) 0x8102;
    protected static final short CMD_MOUSE_DATA = 0x0201;
    protected static final short CMD_MOUSE_ORIGIN = 0x0202;
    protected static final short CMD_MOUSE_RESET = 0x0203;
    protected static final short CMD_MOUSE_KEYBOARDLEDSTATUS = 0x0204;
    protected static final short CMD_MOUSE_ADJUST = 0x0205;
    protected static final short CMD_MOUSE_ENABLE = 0x0206;
    protected static final short CMD_MOUSE_SCANCODESET = 0x0207;
    protected static final short CMD_MOUSE_FOCUSCONTROL = 0x0208;
    protected static final short CMD_MOUSE_DATA_RELATIVE = 0x0209;
    protected static final short CMD_MOUSE_ACCELERATION = 0x020A;

    // Mouse Acc. values
    protected static final byte MOUSE_ACC_NONE = 0x00;
    protected static final byte MOUSE_ACC_WINDOWS = 0x01;
    protected static final byte MOUSE_ACC_LINUX = 0x02;
    protected static final byte MOUSE_ACC_NETWARE = 0x03;

    /**
     * Bit flags ORed into the button byte at offset 9 of both mouse commands; left plus right
     * gives 0x03.
     */
    private static final byte MOUSE_LEFT_DOWN = 0x01;
    private static final byte MOUSE_RIGHT_DOWN = 0x02;
    private static final byte MOUSE_MIDDLE_DOWN = 0x04;
    private static final byte MOUSE_4_DOWN = 0x08;
    private static final byte MOUSE_5_DOWN = 0x10;

    /**
     * Tokens found in the privilege entries; only the first three are copied into the Properties
     * result.
     */
    public static final byte USER_PRIVILEGE_VIRTUAL_MEDIA_LAUNCH_AVAILABLE = 0x01;
    public static final byte USER_PRIVILEGE_RESERVE_MODE_AVAILABLE = 0x02;
    public static final byte USER_PRIVILEGE_EXCLUSIVE_MODE_AVAILABLE = 0x03;
    public static final byte USER_PRIVILEGE_ENCRYPT_VIRTUAL_MEDIA = 0x04;

    /**
     * Power state values; setCmdSetPowerState takes its state as a byte, so a caller narrows these
     * ints.
     */
    public static final int POWER_SERVER_ON = 0x01;
    public static final int POWER_SERVER_OFF = 0x02;
    public static final int POWER_SERVER_CYCLE = 0x03;
    public static final int POWER_REBOOT = 0x04;

    /**
     * Keys of the maps filled by getServerStatus and getSingleServerStatus.
     */
    public static final String MAP_SERVER_ID = "MapServerID";
    public static final String MAP_POWER_STATUS = "MapPowerStatus";
    public static final String MAP_KVM_SESSION = "MapKvmSession";
    public static final String MAP_LOCAL_SESSION = "MapLocalSession";
    public static final String MAP_VM_AVAIL = "MapVmAvailable";
    public static final String MAP_POWER_AVAIL = "MapPowerAvailable";
    public static final String MAP_SERVER_NAME = "MapServerName";

    /**
     * Option codes matched against the second byte of each entry in the available-options list.
     */
    public static final byte AVAIL_OPTIONS_SMART_CARD = 0x01;
    public static final byte AVAIL_OPTIONS_SUPPORTED_RESOLUTIONS = 0x02;
    
    /**
     * Constructor.
     */
    public PacketAVSP()
    {
        // Leaves packet setup to PacketVSP; a DSData is attached later by setDataAndType or
        // setCmdVideoConfirm.
        super();
    }

    public PacketAVSP(DSData dsData)
    {
        // Passes the header, minimum-length and length-field constants inherited from PacketVSP,
        // so framing follows that class.
        super(dsData, PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
    }

    public short getPacketType()
    {
        // Joins offsets 4 and 5 big-endian. The masks undo sign extension: bytes 0x82 then 0x05
        // give 0x8205, not a negative value with upper bits forced on by the 0x05 byte.
        return (short) (((((short) getData(PACKET_TYPE_OFFSET_AVSP)) << 8) & 0xFF00) | (((short) getData(PACKET_TYPE_OFFSET_AVSP + 1)) & 0x00FF));
    }

    @Override
    public void setPacketType(short type)
    {
        // Splits the type into high and low bytes, stored at offsets 4 and 5 in the order
        // getPacketType reads them back.
        byte lsb = (byte) (type & 0x00FF);
        byte msb = (byte) ((type >> 8) & 0x00FF);

        super.setData(msb, PACKET_TYPE_OFFSET_AVSP);
        super.setData(lsb, PACKET_TYPE_OFFSET_AVSP + 1);
    }

    /**
     * This is a quick test to see if this is actually an KVM packet
     */
    @Override
    public boolean isRecognizablePattern()
    {
        // Checks only the four marker bytes at offsets 0 to 3; the type, the length and the
        // payload are not inspected.
        return ((super.getData(0) == 'B') &&
                (super.getData(1) == 'E') &&
                (super.getData(2) == 'E') && (super.getData(3) == 'F'));
    }

    @Override
    public void setPacketRecognizablePattern()
    {
        // Writes the same four marker bytes that isRecognizablePattern expects, so a packet built
        // here passes that check.
        super.setData((byte) 0x42, 0);
        super.setData((byte) 0x45, 1);
        super.setData((byte) 0x45, 2);
        super.setData((byte) 0x46, 3);
    }

    public void setKeyboardData(DSData dsData) throws IOException
    {
        // Prepares a 16-byte packet of type CMD_KEYBOARD; setKeyboardCommand then fills in the key
        // fields, so call this first.
        setDataAndType(dsData, CMD_KEYBOARD, (short) 16);
    }

    /**
     * Returns true if the key code was non-zero and has been written into the packet.
     */
    public boolean setKeyboardCommand(boolean bKeyMake, int nUSBKeyCode)
    {
        // Writes only payload bytes 8 to 11 and never touches the header or type. A zero key code
        // writes nothing and returns false, leaving the packet as it was.
        boolean bResult = false;

        Trace.logInfo(TRACE_CONTEXT, "setKeyboardCommand bKeyMake:" + bKeyMake);
        if (nUSBKeyCode != 0)
        {
            // Byte 8 is a fixed 1. Byte 9 is 0 for a key press (make) and 1 for a release. Key
            // code 0x00E1 becomes 0x00 at offset 10 and 0xE1 at offset 11.
            super.setData((byte) 1, 8);
            super.setData((bKeyMake ? (byte) 0 : (byte) 1), 9);
            super.setData((byte) ((nUSBKeyCode >> 8) & 0x00FF), 10);
            super.setData((byte) (nUSBKeyCode & 0x00FF), 11);

            bResult = true;
        }

        if (bResult == false)
        {
            Trace.logInfo(TRACE_CONTEXT, "(setKeyboardCommand) unknown keyboard character:" + nUSBKeyCode);
        }

        return bResult;
    }

    public void setCmdMouseData(DSData dsData, boolean bLeftDown, boolean bMiddleDown, boolean bRightDown,
                                boolean b4Down, boolean b5Down, short nWheelMove, short lX, short lY) throws IOException
    {
        // Lays out byte 8 as zero, byte 9 as the button mask, then X, Y and the wheel, each
        // big-endian, at offsets 10 to 15. This fills all 16 bytes passed to setDataAndType.
        byte status0 = 0;

        setDataAndType(dsData, CMD_MOUSE_DATA, (short) 16);

        // Button status
        if (bLeftDown == true)
            status0 |= MOUSE_LEFT_DOWN;
        if (bMiddleDown == true)
            status0 |= MOUSE_MIDDLE_DOWN;
        if (bRightDown == true)
            status0 |= MOUSE_RIGHT_DOWN;
        if (b4Down == true)
            status0 |= MOUSE_4_DOWN;
        if (b5Down == true)
            status0 |= MOUSE_5_DOWN;

        // Byte 8 is always zero; the button bits go in byte 9.
        super.setData((byte) 0x00, 8);
        super.setData(status0, 9);

        // Negative shorts survive: X = -1 is written as 0xFF, 0xFF, and a 16-bit signed read
        // restores it.
        super.setData((byte) ((lX >> 8) & 0x00FF), 10);
        super.setData((byte) (lX & 0x00FF), 11);

        super.setData((byte) ((lY >> 8) & 0x00FF), 12);
        super.setData((byte) (lY & 0x00FF), 13);

        super.setData((byte) ((nWheelMove >> 8) & 0x00FF), 14);
        super.setData((byte) (nWheelMove & 0x00FF), 15);
    }

    public void setCmdMouseDataRelative(DSData dsData, boolean bLeftDown, boolean bMiddleDown, boolean bRightDown,
                                        boolean b4Down, boolean b5Down, short nWheelMove, short lX, short lY) throws IOException
    {
        // Same layout as setCmdMouseData, byte for byte. Only the type differs,
        // CMD_MOUSE_DATA_RELATIVE, so X and Y are sent as given.
        byte status0 = 0;

        setDataAndType(dsData, CMD_MOUSE_DATA_RELATIVE, (short) 16);

        // Button status
        if (bLeftDown == true)
            status0 |= MOUSE_LEFT_DOWN;
        if (bMiddleDown == true)
            status0 |= MOUSE_MIDDLE_DOWN;
        if (bRightDown == true)
            status0 |= MOUSE_RIGHT_DOWN;
        if (b4Down == true)
            status0 |= MOUSE_4_DOWN;
        if (b5Down == true)
            status0 |= MOUSE_5_DOWN;

        super.setData((byte) 0x00, 8);
        super.setData(status0, 9);

        super.setData((byte) ((lX >> 8) & 0x00FF), 10);
        super.setData((byte) (lX & 0x00FF), 11);

        super.setData((byte) ((lY >> 8) & 0x00FF), 12);
        super.setData((byte) (lY & 0x00FF), 13);

        super.setData((byte) ((nWheelMove >> 8) & 0x00FF), 14);
        super.setData((byte) (nWheelMove & 0x00FF), 15);
    }

    public void setCmdVideoParameters(DSData dsData, short nBrightness, short nContrast,
                                      short nHorizontalPosition, boolean bEnableScaling, short nVerticalPosition,
                                      short nWidth, short nFine, short nHorizontalResolution, short nVerticalResolution,
                                      short nNoiseThreshold, short nPriorityThreshold, short nVideoMode,
                                      byte nColorDepth, boolean bBackgroundRefresh) throws IOException
    {
        // A running offset i starting at 8 writes ten big-endian shorts at offsets 8 to 27, the
        // video mode at 28 to 29, then single bytes at 30, 31 and 32. The order on the wire is not
        // the parameter order: bEnableScaling comes last, at offset 32. The getters from
        // getBrightness to getPriorityThreshold read the same offsets 8 to 27.
        int i = 8;

        // 36 is the length passed here, against 16 for the other commands, because this payload
        // runs to offset 32.
        setDataAndType(dsData, CMD_VIDEOCONTROL_VIDEOPARAMETERS, (short) 36);

        super.setData((byte) ((nBrightness >> 8) & 0x00FF), i++);
        super.setData((byte) (nBrightness & 0x00FF), i++);

        super.setData((byte) ((nContrast >> 8) & 0x00FF), i++);
        super.setData((byte) (nContrast & 0x00FF), i++);

        super.setData((byte) ((nHorizontalPosition >> 8) & 0x00FF), i++);
        super.setData((byte) (nHorizontalPosition & 0x00FF), i++);

        super.setData((byte) ((nVerticalPosition >> 8) & 0x00FF), i++);
        super.setData((byte) (nVerticalPosition & 0x00FF), i++);

        super.setData((byte) ((nWidth >> 8) & 0x00FF), i++);
        super.setData((byte) (nWidth & 0x00FF), i++);

        super.setData((byte) ((nFine >> 8) & 0x00FF), i++);
        super.setData((byte) (nFine & 0x00FF), i++);

        super.setData((byte) ((nHorizontalResolution >> 8) & 0x00FF), i++);
        super.setData((byte) (nHorizontalResolution & 0x00FF), i++);

        super.setData((byte) ((nVerticalResolution >> 8) & 0x00FF), i++);
        super.setData((byte) (nVerticalResolution & 0x00FF), i++);

        super.setData((byte) ((nNoiseThreshold >> 8) & 0x00FF), i++);
        super.setData((byte) (nNoiseThreshold & 0x00FF), i++);

        super.setData((byte) ((nPriorityThreshold >> 8) & 0x00FF), i++);
        super.setData((byte) (nPriorityThreshold & 0x00FF), i++);

        super.setData((byte) ((nVideoMode >> 8) & 0x00FF), i++);
        super.setData((byte) (nVideoMode & 0x00FF), i++);

        super.setData(nColorDepth, i++);

        // Background refresh goes at offset 31 as 1 or 0, before the scaling flag at 32.
        super.setData((bBackgroundRefresh ? (byte) 1 : (byte) 0), i++);

        super.setData((bEnableScaling ? (byte) 1 : (byte) 0), i);

    }

    public void setCmdSetDisplayArea(DSData dsData, short width, short height) throws IOException
    {
        // Width at offsets 8 to 9 and height at 10 to 11, both big-endian.
        setDataAndType(dsData, CMD_VIDEOCONTROL_SETDISPLAYAREA, (short) 16);

        super.setData((byte) ((width >> 8) & 0x00FF), 8);
        super.setData((byte) (width & 0x00FF), 9);

        super.setData((byte) ((height >> 8) & 0x00FF), 10);
        super.setData((byte) (height & 0x00FF), 11);
    }

    public void setCmdVideoControl(DSData dsData, short command, short value) throws IOException
    {
        // Generic one-value command: any command code, with its value at offsets 8 to 9. This
        // serves codes such as BRIGHTNESS or CONTRAST that carry a single short.
        setDataAndType(dsData, command, (short) 16);

        super.setData((byte) ((value >> 8) & 0x00FF), 8);
        super.setData((byte) (value & 0x00FF), 9);
    }

    public void setCmdSetColorDepth(DSData dsData, byte colorDepth, byte supportFlag, byte transparencyIndex)
            throws IOException
    {
        // Byte 8 is zero, then colour depth, support flag and transparency index at offsets 9, 10
        // and 11.
        setDataAndType(dsData, CMD_SESSIONCONTROL_COLORDEPTH, (short) 16);

        super.setData((byte) 0, 8);
        super.setData(colorDepth, 9);
        super.setData(supportFlag, 10);
        super.setData(transparencyIndex, 11);
    }

    public void setCmdSetPowerState(DSData dsData, String serverName, byte powerState) throws IOException
    {
        setDataAndType(dsData, CMD_POWERCONTROL_SET_POWER_STATE, (short) 16);
        int i;
        // The name is sized by getBytes, which uses the platform default charset, so the length
        // counts encoded bytes, not characters.
        short nameLength = (short) serverName.getBytes().length;

        // Big-endian name length at 8 to 9, name bytes from 10, and the power state right after
        // the name. For "srv1", the length is 4, the name fills offsets 10 to 13 and the state
        // goes at 14.
        super.setData((byte) ((nameLength >> 8) & 0x00FF), 8);
        super.setData((byte) (nameLength & 0x00FF), 9);
        for (i = 0; i < nameLength; i++)
        {
            super.setData(serverName.getBytes()[i], 10 + i);
        }
        super.setData(powerState, 10 + nameLength);
    }

    public boolean isLEDStatusScrollLock() throws IOException
    {
        // The four LED checks test bits 0 to 3 of byte 8: 0x01 scroll lock, 0x02 num lock, 0x04
        // caps lock, 0x08 kana lock.
        return ((super.getData(8) & 0x01) == 0) ? false : true;
    }

    public boolean isLEDStatusNumLock() throws IOException
    {
        return ((super.getData(8) & 0x02) == 0) ? false : true;
    }

    public boolean isLEDStatusCapsLock() throws IOException
    {
        return ((super.getData(8) & 0x04) == 0) ? false : true;
    }

    public boolean isLEDStatusKanaLock() throws IOException
    {
        return ((super.getData(8) & 0x08) == 0) ? false : true;
    }

    public int getAckCount() throws IOException
    {
        // The byte is widened with its sign, so a raw 0x80 or higher returns a negative int.
        return super.getData(8);
    }

    public int getAccSetting() throws IOException
    {
        return super.getData(8);
    }

    @Override
    public short getXResolution() throws IOException
    {
        // Input resolution: X at offsets 8 to 9 and Y at 10 to 11, joined big-endian as in
        // getPacketType.
        return (short) (((((short) super.getData(8)) << 8) & 0xFF00) |
                        (((short) super.getData(9)) & 0x00FF));
    }

    @Override
    public short getYResolution() throws IOException
    {
        return (short) (((((short) super.getData(10)) << 8) & 0xFF00) |
                        (((short) super.getData(11)) & 0x00FF));
    }

    public short getVideoMode() throws IOException
    {
        // Video mode follows the resolution at 12 to 13, in the INPUTRESOLUTION_WITH_VIDEO_MODE
        // layout.
        return (short) (((((short) super.getData(12)) << 8) & 0xFF00) |
                        (((short) super.getData(13)) & 0x00FF));
    }

    public short getBrightness() throws IOException
    {
        // Brightness through priority threshold read offsets 8 to 27 in two-byte steps, matching
        // the order setCmdVideoParameters writes.
        return (short) (((((short) super.getData(8)) << 8) & 0xFF00) |
                        (((short) super.getData(9)) & 0x00FF));
    }

    public short getContrast() throws IOException
    {
        return (short) (((((short) super.getData(10)) << 8) & 0xFF00) |
                        (((short) super.getData(11)) & 0x00FF));
    }

    public short getHorizontalPosition() throws IOException
    {
        return (short) (((((short) super.getData(12)) << 8) & 0xFF00) |
                        (((short) super.getData(13)) & 0x00FF));
    }

    public short getVerticalPosition() throws IOException
    {
        return (short) (((((short) super.getData(14)) << 8) & 0xFF00) |
                        (((short) super.getData(15)) & 0x00FF));
    }

    public short getWidth() throws IOException
    {
        return (short) (((((short) super.getData(16)) << 8) & 0xFF00) |
                        (((short) super.getData(17)) & 0x00FF));
    }

    public short getFine() throws IOException
    {
        return (short) (((((short) super.getData(18)) << 8) & 0xFF00) |
                        (((short) super.getData(19)) & 0x00FF));
    }

    public short getHorizontalResolution() throws IOException
    {
        return (short) (((((short) super.getData(20)) << 8) & 0xFF00) |
                        (((short) super.getData(21)) & 0x00FF));
    }

    public short getVerticalResolution() throws IOException
    {
        return (short) (((((short) super.getData(22)) << 8) & 0xFF00) |
                        (((short) super.getData(23)) & 0x00FF));
    }

    public short getNoiseThreshold() throws IOException
    {
        return (short) (((((short) super.getData(24)) << 8) & 0xFF00) |
                        (((short) super.getData(25)) & 0x00FF));
    }

    public short getPriorityThreshold() throws IOException
    {
        return (short) (((((short) super.getData(26)) << 8) & 0xFF00) |
                        (((short) super.getData(27)) & 0x00FF));
    }

    public int getColorDepth() throws IOException
    {
        // Byte 8 holds a depth and byte 9 a reason. A zero reason overrides the depth with the
        // value 3; any other reason returns byte 8 unchanged. So (cd 5, reason 0) gives 3, and (cd
        // 5, reason 2) gives 5.
        byte cd = super.getData(8);
        byte reason = super.getData(9);

        byte preped_cd;

        if (reason == 0)
            preped_cd = 3;
        else
            preped_cd = cd;

        return preped_cd;
    }

    public boolean getBackgroundRefresh() throws IOException
    {
        boolean backgroundRefreshEnabled = false;

        // Only exactly 1 counts as enabled; any other byte value reads as false.
        if (super.getData(10) == 1)
        {
            backgroundRefreshEnabled = true;
        }

        return backgroundRefreshEnabled;
    }

    public byte getDisconnectStatus() throws IOException
    {
        return super.getData(9);
    }

    public short getShareRequestId() throws IOException
    {
        // Request id is a big-endian short at 8 to 9, and getShareRequestTimeout reads byte 10
        // next to it.
        return (short) (((((short) super.getData(8)) << 8) & 0xFF00) |
                        (((short) super.getData(9)) & 0x00FF));
    }

    public byte getShareRequestTimeout() throws IOException
    {
        return super.getData(10);
    }

    public String getShareRequestUsername() throws IOException
    {
        // Reads the raw array so it can scan for the terminator instead of reading a fixed-length
        // field.
        DSData dsData = super.getData();
        byte[] data = dsData.getData();

        // The user name is zero terminated
        int i = 11;
        // Scans from offset 11 until a zero byte, offset 64 or the end of the array, whichever
        // comes first.
        for (; i < 64 && i < data.length && data[i] != 0; i++)
        {
            // do nothing
        }

        // i - 8 - 3 equals i - 11, the number of bytes scanned. A name "ab" at offsets 11 and 12
        // with a zero at 13 gives i = 13 and a length of 2.
        return new String(data, 11, i - 8 - 3);
    }

    public byte getCancelReason() throws IOException
    {
        return super.getData(8);
    }

    public byte getDisconnectTimeout() throws IOException
    {
        return super.getData(10);
    }

    public byte getProtocolMajorVersion()
    {
        return super.getData(8);
    }

    public byte getProtocolMinorVersion()
    {
        return super.getData(9);
    }

    public void setCmdVideoConfirm(DSData dsData, byte videoPacketType) throws IOException
    {
        // Does not go through setDataAndType. It attaches the data, sets length 16 and clears byte
        // 5, the low byte of the type field, then puts the acknowledged video kind at offset 8.
        super.setData(dsData);
        super.setPacketLength((short) 16);
        super.setData((byte) 0, 5);
        super.setData(videoPacketType, 8);
    }

    public void setCmdPreemptionRejectionResponse(DSData dsData) throws IOException
    {
        // Header only: the 16-byte packet has no payload fields written.
        setDataAndType(dsData, CMD_SESSIONCONTROL_PREEMPTIONREJECTIONRESPONSE, (short) 16);
    }

    public byte getPacketTypeVideo()
    {
        // Reads only the low type byte, where the single-byte video kinds such as CMD_VIDEO_AVC
        // appear.
        return super.getData(5);
    }

    public byte getLockedStatus()
    {
        return super.getData(8);
    }

    public byte getReserveStatus()
    {
        return super.getData(8);
    }

    public byte getVmAvailableStatus()
    {
        return super.getData(8);
    }

    public byte getAvailOptionsCount()
    {
        // Entry count at offset 10; each following entry starts with its own length byte, then an
        // option code.
        return super.getData(10);
    }

    public byte getAvailOptionsCode(final int index)
    {
        // Skips whole entries by their length bytes until the wanted one. For count 2 with entries
        // [3,1,x] and [6,2,...], index 1 moves from offset 11 to 14 and returns the code at 15,
        // which is 2.
        int i = 0;
        byte data[] = m_dsData.getData();
        byte retVal = -1;
        int iTotalLength = 0;
        byte length = 0;
        
        int basePosition = 10;
        // An index at or past the count, or a packet too short to hold the count byte, returns -1.
        // A walk that runs out of bytes before the entry also leaves -1.
        if(!hasBytes(data, basePosition, 1) || index >= data[basePosition])
        {
            return -1;
        }
        basePosition ++;

        for(i = 0; i <= index; i++)
        {
            if(!hasBytes(data, basePosition + iTotalLength, 2))
            {
                break;
            }
            length = data[basePosition + iTotalLength];
            if(i == index)
            {
              retVal = data[basePosition + iTotalLength + 1];
              break;
            }
            iTotalLength += length;
        } 
        return retVal;
    }
    
    public boolean isSmartCardSupported()
    {
        // Walks the same option entries and stops at the first smart card entry. That entry's
        // third byte must be 1, and within the array, for the result to be true.
        int i = 0;
        byte data[] = m_dsData.getData();
        
        boolean retVal = false;
        byte count = 0;
        int iTotalLength = 0;
        byte length = 0;
        
        int basePosition = 10;
        if(!hasBytes(data, basePosition, 1))
        {
            return retVal;
        }
        count = data[basePosition];
        basePosition ++;
        for(i = 0; i < count; i++)
        {
            if(!hasBytes(data, basePosition + iTotalLength, 2))
            {
                break;
            }
            length = data[basePosition + iTotalLength];
            if(data[basePosition + iTotalLength + 1] == AVAIL_OPTIONS_SMART_CARD)
            {
               // The extra bounds check means a smart card entry cut off after its code byte reads
               // as unsupported.
               retVal = hasBytes(data, basePosition + iTotalLength, 3) &&
                        data[basePosition + iTotalLength + 2] == 1;
               break;
            }
            iTotalLength += length;
        }
        return retVal;
    }
    
    public ArrayList getSupportedResolutions()
    {
        // Collects the resolutions from every supported-resolutions entry, not only the first one,
        // and keeps walking by each entry's length.
        int i = 0;
        ArrayList list = new ArrayList();
        byte data[] = m_dsData.getData();
        
        byte count = 0;
        int iTotalLength = 0;
        byte length = 0;
        
        int basePosition = 10;
        if(!hasBytes(data, basePosition, 1))
        {
            return list;
        }
        count = data[basePosition];
        basePosition ++;
        for(i = 0; i < count; i++)
        {
            if(!hasBytes(data, basePosition + iTotalLength, 2))
            {
                break;
            }
            length = data[basePosition + iTotalLength];
            if(data[basePosition + iTotalLength + 1] == AVAIL_OPTIONS_SUPPORTED_RESOLUTIONS)
            {
                // Copies the whole entry, including its length and code bytes, only when all
                // length bytes are present; otherwise the walk stops with what has been collected
                // so far.
                if(!hasBytes(data, basePosition + iTotalLength, length))
                {
                    break;
                }
                byte supportedResolutions[] = new byte[length];
                for(int cpyIndex = 0; cpyIndex < length; cpyIndex++)
                {
                    supportedResolutions[cpyIndex] = data[basePosition + iTotalLength + cpyIndex];
                }
                list.addAll(parseResolutions(supportedResolutions));
            }
            iTotalLength += length;
        }
        return list;
    }
    
    private ArrayList parseResolutions(byte[] data)
    {
       // Takes one whole entry: byte 0 is its length and byte 1 its code. Width and height pairs
       // start at index 2, four bytes each.
       ArrayList list = new ArrayList();
       if(data.length == 0)
       {
           return list;
       }
       // Subtracting the two lead bytes and dividing by 4 counts the pairs. Length 10 gives 2
       // resolutions, read from bytes 2 to 5 and 6 to 9. A length of 11 also gives 2, because the
       // spare byte is dropped.
       int numberOfResolutions = (data[0] - 2) / 4;
       int index = 2;
       for(int i = 0; i < numberOfResolutions; i++)
       {
           // Each dimension is an unsigned big-endian 16-bit value, so bytes 0x04 and 0x00 give
           // width 1024.
           int width = ((((int)data[index]) << 8)&0xFF00) | (data[index+1]&0x00FF);
           int height = ((((int)data[index+2]) << 8)&0xFF00) | (data[index+3]&0x00FF);
           list.add(new Dimension(width, height));
           index += 4;
       }
       return list;
    }

    private static boolean hasBytes(byte[] data, int offset, int count)
    {
        // Written as offset <= length - count, not offset + count <= length, so a large count
        // cannot overflow. With 16 bytes, (10, 6) fits and (10, 7) does not. A negative offset or
        // count always fails.
        return offset >= 0 && count >= 0 && offset <= data.length - count;
    }

    private static void checkRange(byte[] data, int offset, int count) throws IOException
    {
        // Unlike hasBytes, this throws, which aborts the whole parse rather than returning a
        // partial result.
        if (!hasBytes(data, offset, count))
        {
            throw new IOException("Packet field exceeds packet data");
        }
    }
    
    public boolean canUserRejectPreemption() throws IOException
    {
        // Bit 0x80 of byte 9 allows the user to reject, and bit 0x20 of the same byte marks a
        // local preempter.
        return ((super.getData(9) & 0x80) == 0) ? false : true;
    }

    public boolean isLocalUserPreempting() throws IOException
    {
        return ((super.getData(9) & 0x20) == 0) ? false : true;
    }

    public int getPreemptionTimeout() throws IOException
    {
        // Masked with 0xFF, so the timeout runs from 0 to 255 rather than going negative.
        return (super.getData(10) & 0xFF);
    }

    public String getUserRequestingPreemption() throws IOException
    {
        String username;
        // The reason byte at offset 8 picks the source of the name.
        int tx_type = getDisconnectReason();

        // A non-zero reason gives the localized local-user text, except reason 5, which does so
        // only when the local-preempting bit is set. Reason 0, or reason 5 without that bit, reads
        // the name from the packet.
        if ((tx_type != 0) && ((tx_type != 5) || (isLocalUserPreempting())))
        {
            username = RES.getString("PacketProtocolAVSP_LOCAL_USER");
        }
        else
        {
            DSData dsData = super.getData();
            byte[] data = dsData.getData();
            // A length byte at 11 and the name from 12; both are range-checked, so a short packet
            // throws IOException instead of reading out of bounds.
            checkRange(data, 11, 1);
            byte length = data[11];
            checkRange(data, 12, length);
            username = new String(data, 12, length);
        }

        return username;
    }

    public boolean isExclusiveModeActive() throws IOException
    {
        return ((super.getData(8) & 0xFF) == 1) ? true : false;
    }

    public Properties getUserPrivilegeProperties() throws IOException
    {
        // The count is at byte 8 and the entries start at byte 9, each as token, length, then
        // length value bytes. uidx tracks the position relative to offset 8.
        byte numElements = super.getData(8);
        Properties props = new Properties();

        int uidx = 1;

        for (int i = 0; i < numElements; i++)
        {
            byte token = super.getData(8 + (uidx++));
            byte length = super.getData(8 + (uidx++));

            Object value = null;

            switch (token)
            {
                case USER_PRIVILEGE_VIRTUAL_MEDIA_LAUNCH_AVAILABLE:
                case USER_PRIVILEGE_RESERVE_MODE_AVAILABLE:
                case USER_PRIVILEGE_EXCLUSIVE_MODE_AVAILABLE:
                {
                    // Only the first value byte is tested; any non-zero byte means true. The key
                    // is the token's decimal text, so token 1 with value 1 stores "1" mapped to
                    // TRUE.
                    value = new Boolean((super.getData(8 + uidx)) != 0);
                    props.put(new String("" + token), value);
                }
                    break;
            }
            // The value is skipped by its declared length whether or not the token was recognized,
            // so unknown tokens such as the encrypt token are passed over.
            uidx += length;
        }
        return props;
    }

    private int getDisconnectReason() throws IOException
    {
        return (int) super.getData(8);
    }

    public String getSelectedServer() throws IOException
    {
        // The name length is a big-endian short at offsets 8 to 9, and the name bytes follow
        // directly after the packet header and that two-byte length.
        int len_serv = (((((int) super.getData(8)) << 8) & 0xFF00) |
                        (((int) super.getData(9)) & 0x00FF));
        byte[] data = super.getData().getData();
        checkRange(data, getPacketHeaderLength() + 2, len_serv);
        String serverName = new String(data, getPacketHeaderLength() + 2, len_serv);

        Trace.logInfo(TRACE_CONTEXT, "PacketProtocolVSP getSelectedServer:" + serverName);

        return serverName;
    }

    private int getServerStatus(int pos, HashMap serv) throws IOException
    {
        // Parses one server record at pos and returns the number of bytes it used, so a caller can
        // step to the next record. The record holds an ID length and ID, a status short, one group
        // byte, then a name length and name.
        int serverLength = pos;
        int length;
        String serverName;
        byte[] data = getData().getData();

        /*
         * Server ID
         */
        checkRange(data, pos, 2);
        // A raw read through super.getData, already range-checked above.
        byte b0 = super.getData(pos++);
        byte b1 = super.getData(pos++);

        // Get ID Length.
        length = (((((int) b0) << 8) & 0xFF00) | (((int) b1) & 0x00FF));

        // Extract server ID string.
        checkRange(data, pos, length);
        serverName = new String(data, pos, length);
        pos += length;

        // Save Server ID in HashMap.
        serv.put(MAP_SERVER_ID, serverName);

        Trace.logInfo(TRACE_CONTEXT, "PacketProtocolVSP getServerStatus:" + serverName);

        /*
         * Server Status
         */
        checkRange(data, pos, 5);
        b0 = super.getData(pos++);
        b1 = super.getData(pos++);
        int status = (((((int) b0) << 8) & 0xFF00) | (((int) b1) & 0x00FF));

        // Save various status in HashMap.
        serv.put(MAP_POWER_STATUS, new Integer(status & 0x03)); // bits 0,1
        serv.put(MAP_KVM_SESSION, new Boolean((status & 0x04) == 0x04));    // bit 2
        serv.put(MAP_LOCAL_SESSION, new Boolean((status & 0x08) == 0x08));  // bit 3
        serv.put(MAP_VM_AVAIL, new Boolean((status & 0x10) == 0x10));   // bit 4
        serv.put(MAP_POWER_AVAIL, new Boolean((status & 0x20) == 0x20));    // bit 5

        /*
         * Server Name
         */
        pos++;  // Skip Server-group.
        b0 = super.getData(pos++);
        b1 = super.getData(pos++);

        // Get Name Length
        length = (((((int) b0) << 8) & 0xFF00) | (((int) b1) & 0x00FF));

        // Extract name if name length != 0
        if (length > 0)
        {
            // Only a non-empty name is read and stored, so the map has no MAP_SERVER_NAME key when
            // the length is 0.
            checkRange(data, pos, length);
            serverName = new String(data, pos, length);
            serv.put(MAP_SERVER_NAME, serverName);

            Trace.logInfo(TRACE_CONTEXT, "PacketProtocolVSP getServerName:" + serverName);
        }
        pos += length;
        // Consumed length counted from the start. An ID "S1" with an empty name uses 2 + 2 + 2 + 1
        // + 2 = 9 bytes.
        length = pos - serverLength;

        return length;
    }

    public Map getSingleServerStatus() throws IOException
    {
        HashMap map = new HashMap();

        // Reads byte 9 straight from the array, with no range check, and decodes it with the same
        // bit masks as the low byte of the status in getServerStatus.
        byte data = getData().getData()[9];

        map.put(MAP_POWER_STATUS, new Integer(data & 0x03));
        map.put(MAP_VM_AVAIL, new Boolean((data & 0x10) == 0x10));
        map.put(MAP_POWER_AVAIL, new Boolean((data & 0x20) == 0x20));

        return map;
    }

    public void dumpPacketHeader()
    {
        // Logs bytes 0 to 15 in hex at error level. Integer.toHexString widens each byte with its
        // sign, so 0x82 prints as ffffff82.
        Trace.logError(TRACE_CONTEXT, "(PacketProtocolAVSP dumpPacketHeader) Packet data: " +
                       "[" + Integer.toHexString(super.getData(0)) + "] " +
                       "[" + Integer.toHexString(super.getData(1)) + "] " +
                       "[" + Integer.toHexString(super.getData(2)) + "] " +
                       "[" + Integer.toHexString(super.getData(3)) + "] " +
                       "[" + Integer.toHexString(super.getData(4)) + "] " +
                       "[" + Integer.toHexString(super.getData(5)) + "] " +
                       "[" + Integer.toHexString(super.getData(6)) + "] " +
                       "[" + Integer.toHexString(super.getData(7)) + "] " +
                       "[" + Integer.toHexString(super.getData(8)) + "] " +
                       "[" + Integer.toHexString(super.getData(9)) + "] " +
                       "[" + Integer.toHexString(super.getData(10)) + "] " +
                       "[" + Integer.toHexString(super.getData(11)) + "] " +
                       "[" + Integer.toHexString(super.getData(12)) + "] " +
                       "[" + Integer.toHexString(super.getData(13)) + "] " +
                       "[" + Integer.toHexString(super.getData(14)) + "] " +
                       "[" + Integer.toHexString(super.getData(15)) + "]" );
    }
}
