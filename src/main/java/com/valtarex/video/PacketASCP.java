package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Bytes 0-3 hold "ASCP", 4-7 the total length and 8-9 the message type. The fields from byte 10
 * depend on the type.
 */
public class PacketASCP extends Packet {
    /* constants */
    // Packet constants
    protected static final int PACKET_HEADER_LENGTH = 10;
    protected static final int MIN_PACKET_LENGTH = 16;

    protected static final int PACKET_LENGTH_OFFSET = 4;// the beginning of the protocol header
    protected static final int NUM_BYTES_PACKET_LENGTH = 4;

    // V-Card Relay Message types
    public static final int PACKET_TYPE_GET_VCARD_INFO        = 0x0500;
    public static final int PACKET_TYPE_VCARD_INFO            = 0x8500;

    public static final int PACKET_TYPE_VCARD_REQUEST         = 0x0501;

    /**
     * These two have equal values, so a switch on the message type cannot tell them apart. The
     * same holds for the two 0x8540 types below.
     */
    public static final int PACKET_TYPE_VDISK_RELEASE         = 0x0502;
    public static final int PACKET_TYPE_VDISK_SET_ENABLE      = 0x0502;

    public static final int PACKET_TYPE_VCARD_SET_PROTO       = 0x8510;
    public static final int PACKET_TYPE_VCARD_XFER_BLOCK      = 0x8520;
    public static final int PACKET_TYPE_VCARD_DATA_BLOCK      = 0x0520;
    public static final int PACKET_TYPE_VCARD_RESTART         = 0x8530;

    public static final int PACKET_TYPE_DEVICE_STATUS         = 0x8540;
    public static final int PACKET_TYPE_CLIENT_STATUS         = 0x8540;

    // Drive Status
    public static final int DRIVE_STATUS_IDLE           = 0x00;
    public static final int DRIVE_STATUS_ATTACHED       = 0x01;
    public static final int DRIVE_STATUS_DISABLED       = 0x02;
    public static final int DRIVE_STATUS_BROKEN         = 0x03;

    // Device Errors
    public static final int DEVICE_STATUS_OK                          = 0x00;
    public static final int DEVICE_STATUS_COMMAND_NOT_SUPPORTED       = 0x01;
    public static final int DEVICE_STATUS_APDU_TRANSACTION_FAILED     = 0x02;
    public static final int DEVICE_STATUS_DRIVE_ALREADY_ATTACHED      = 0x03;
    public static final int DEVICE_STATUS_DRIVE_DISABLED              = 0x04;
    public static final int DEVICE_STATUS_VCARD_REQUEST_FAILED        = 0x05;

    /**
     * As an int this is -1.
     */
    public static final int DEVICE_ERROR_UNKNOWN_CAUSE                = 0xFFFFFFFF;

    // Protocol
    public static final int SC_PROTO_0  = 0x00;
    public static final int SC_PROTO_1  = 0x01;

    // Class trace context
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    public static final String CNAME = "PacketProtocolAVSP";
/**
 * Constructor.
 */
public PacketASCP()
{
}

/**
 * The protocol packet.
 */
public PacketASCP(DSData p_dsData)
{
    super(p_dsData, PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
    // Writing the pattern overwrites bytes 0-3 of whatever p_dsData already holds, so
    // isRecognizablePattern is true for every packet built this way.
    setPacketRecognizablePattern("ASCP".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
}

/**
 * @return the message type of the incoming packet
 */
public
int getMessageType(){
    byte[] baData = m_dsData.getData();
    // The masks keep the value unsigned: bytes 85 00 give 0x8500, not a negative number.
    return (baData[8] << 8) & 0x0000FF00 | baData[9] & 0x000000FF;
}

/**
 * @return the card ID of the incoming packet
 */
public
short getCardId(){
    byte[] baData = m_dsData.getData();
    // The ID is returned as a short, so IDs above 0x7FFF come back negative.
    return (short) ((baData[10] << 8) & 0x0000FF00 | baData[11] & 0x000000FF);
}

/**
 * Puts the ASCP pattern at the start of the packet.
 */
@Override
public void setPacketRecognizablePattern()
{
    setPacketRecognizablePattern("ASCP".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
}

/**
 * Sets the recognizable pattern in the packet
 * @param p_baVector		A four character vector to put into the packet
 */
public void setPacketRecognizablePattern(byte[] p_baVector)
{
    byte[] baData = m_dsData.getData();

    // The vector needs at least four bytes; extra bytes are ignored.
    baData[0] = p_baVector[0];
    baData[1] = p_baVector[1];
    baData[2] = p_baVector[2];
    baData[3] = p_baVector[3];
}

/**
 * Determines if the packet is recognizable as an ASCP packet by its first four bytes.
 * 
 * @return true if the packet starts with the ASCP pattern
 */
@Override
public boolean isRecognizablePattern()
{
    return(isRecognizablePattern("ASCP".getBytes(java.nio.charset.StandardCharsets.US_ASCII)));
}

/**
 * Determines if the first four bytes of the packet match the given pattern.
 */
public boolean isRecognizablePattern(byte[] p_baRFBHeader)
{
    boolean bRecognizable = false;

    if((super.getData(0) == p_baRFBHeader[0]) && (super.getData(1) == p_baRFBHeader[1]) &&
            (super.getData(2) == p_baRFBHeader[2]) && (super.getData(3) == p_baRFBHeader[3]))
    {
        bRecognizable = true;
    }
    return bRecognizable;
}

/**
 * If there is a message type it should be set in this subclass
 */
public void setMessageType(int p_iMessageType, int p_iLength)
{
    m_dsData.setUsedLength(p_iLength);

    byte[] baData = m_dsData.getData();

    // The total length is written big-endian at bytes 4-7, the same value given to setUsedLength.
    // A length of 20 is written as 00 00 00 14.
    baData[PACKET_LENGTH_OFFSET + 0] = (byte)((p_iLength >> 24) & 0xFF);
    baData[PACKET_LENGTH_OFFSET + 1] = (byte)((p_iLength >> 16) & 0xFF);
    baData[PACKET_LENGTH_OFFSET + 2] = (byte)((p_iLength >> 8) & 0xFF);
    baData[PACKET_LENGTH_OFFSET + 3] = (byte)(p_iLength & 0xFF);

    baData[8] = (byte)((p_iMessageType >> 8) & 0xFF);
    baData[9] = (byte)(p_iMessageType & 0xFF);

    switch(p_iMessageType)
    {
        // Without this, bytes 10-11 would keep whatever the buffer held.
        case PACKET_TYPE_GET_VCARD_INFO:
            // Clear the card ID
            baData[10] = 0x00;
            baData[11] = 0x00;
            break;
        default:
            break;
    }
}

/**
 * Set the type for the packet. Does nothing for ASCP packets
 */
@Override
public void setPacketType(short p_sType)
{
}

/**
 * Sets the vcard ID
 */
public void setVCardID(short p_sID)
{
    byte[] baData = m_dsData.getData();

    baData[10] = (byte)((p_sID >> 8) & 0xFF);
    baData[11] = (byte)(p_sID & 0xFF);
}

/**
 * Sets the data for the vcard request message.
 */
public void setVCardRequest(short p_sID, byte[] p_baRequest)
{
    byte[] baData = m_dsData.getData();

    // The ID is at 10-11, the request length at 12-13 and the request from 14. The array is not
    // grown, so the request must fit past byte 14. Only the low 16 bits of the length are stored.
    baData[10] = (byte)((p_sID >> 8) & 0xFF);
    baData[11] = (byte)(p_sID & 0xFF);
    baData[12] = (byte)((p_baRequest.length >> 8) & 0xFF);
    baData[13] = (byte)(p_baRequest.length & 0xFF);

    for(int i = 0; i < p_baRequest.length; i++)
        baData[14 + i] = p_baRequest[i];
}

public int getDeviceStatus()
{
    byte[] baData = m_dsData.getData();

    // Shifting the top byte by 24 discards its sign extension, so only the lower three need masks.
    // FF FF FF FF reads as -1, equal to DEVICE_ERROR_UNKNOWN_CAUSE.
    return ( (baData[12] << 24) |
            (baData[13] << 16) & 0x00FF0000 |
            (baData[14] << 8 ) & 0x0000FF00 |
            (baData[15]      ) & 0x000000FF );
}

public byte getDisconnectReason()
{
    byte[] baData = m_dsData.getData();

    // Disconnect reason, status and timeout are single bytes at 12, 13 and 14, returned signed.
    return baData[12];
}

public byte getDisconnectStatus()
{
    byte[] baData = m_dsData.getData();

    return baData[13];
}

public byte getDisconnectTimeout()
{
    byte[] baData = m_dsData.getData();

    return baData[14];
}

public void setClientStatus(int p_iClientStatus)
{
    byte[] baData = m_dsData.getData();

    baData[12] = (byte)((p_iClientStatus >> 24) & 0xFF);
    baData[13] = (byte)((p_iClientStatus >> 16) & 0xFF);
    baData[14] = (byte)((p_iClientStatus >> 8 ) & 0xFF);
    baData[15] = (byte)( p_iClientStatus        & 0xFF);
}

/**
 * Copies the APDU from the protocol packet and returns it as an array of bytes
 * @return	the APDU in an array of bytes
 */
public byte[] getAPDU()
{
    byte[] baData = m_dsData.getData();
    // The APDU follows a 2-byte card ID and a 2-byte length after the 10-byte header, so it starts
    // at byte 14.
    int iSize = ((baData[12] & 0xFF) << 8) | (baData[13] & 0xFF);
    // The copy is limited by the array size, not the used length. A length field of 300 with a
    // 200-byte array copies 186 bytes.
    int iAvailable = Math.max(0, baData.length - (PACKET_HEADER_LENGTH + 4));
    if (iSize > iAvailable)
    {
        Trace.logError(TRACE_CONTEXT, "(PacketASCP getAPDU) APDU length " + iSize +
                " exceeds available data " + iAvailable);
        iSize = iAvailable;
    }

    byte[] baAPDU = new byte[iSize];
    System.arraycopy(baData, PACKET_HEADER_LENGTH + 4, baAPDU, 0, iSize);
    return baAPDU;
}

/**
 * Sets the SmartCard Data Block through a byte array
 * @param in_baBlock - The data block
 */
public void setVDiskSmartCardDataBlock(byte[] in_baBlock)
{
    byte[] baData = m_dsData.getData();
    baData[12] = (byte)((in_baBlock.length >> 8) & 0xFF);
    baData[13] = (byte)(in_baBlock.length & 0xFF);

    // The length is written before the array may grow, and the copy of the first 14 bytes carries
    // it into the new array. The used length is not changed here.
    if (baData.length < (PACKET_HEADER_LENGTH + 4 + in_baBlock.length))
    {
        byte[] newbaData = new byte[PACKET_HEADER_LENGTH + 4 + in_baBlock.length];
        System.arraycopy(baData, 0, newbaData, 0, PACKET_HEADER_LENGTH + 4);
        m_dsData.setData(newbaData);
        baData = newbaData;
    }
    System.arraycopy(in_baBlock, 0, baData, PACKET_HEADER_LENGTH + 4, in_baBlock.length);
}

/**
 * Gets the device configuration option ID
 * @return the device configuration option ID
 */
public int getDeviceConfigOptionID()
{
    byte[] baData = m_dsData.getData();
    // This spans bytes 10-13, where other message types hold the card ID and a length.
    return((baData[10] << 24) | (baData[11] << 16) & 0x00FF0000 | (baData[12] << 8) & 0x0000FF00 | (baData[13]) & 0x000000FF);
}

/**
 * Get the single configuration setting byte
 * @return	Gets the value of the configuration byte
 */
public byte getDeviceConfigValueByte()
{
    byte[] baData = m_dsData.getData();
    return(baData[18]);
}

/**
 * @return  The matching protocol
 */
public short getTProtocol()
{
    byte[] baData = m_dsData.getData();
    // This is read from the card ID position as a 16-bit value.
    return((short)(((baData[10] << 8 ) & 0xFF00 ) | (baData[11] & 0xFF)));
}

/**
 * Dumps the packet to the trace log
 */
public void dumpPacketHeader()
{
    // Logs the first 11 bytes. toHexString widens each signed byte, so 0x85 prints as ffffff85.
    Trace.logError(TRACE_CONTEXT, "(PacketProtocolAVSP dumpPacketHeader) Packet data: [" +
            Integer.toHexString(super.getData(0)) + "] [" +
            Integer.toHexString(super.getData(1)) + "] [" +
            Integer.toHexString(super.getData(2)) + "] [" +
            Integer.toHexString(super.getData(3)) + "] [" +
            Integer.toHexString(super.getData(4)) + "] [" +
            Integer.toHexString(super.getData(5)) + "] [" +
            Integer.toHexString(super.getData(6)) + "] [" +
            Integer.toHexString(super.getData(7)) + "] [" +
            Integer.toHexString(super.getData(8)) + "] [" +
            Integer.toHexString(super.getData(9)) + "] [" +
            Integer.toHexString(super.getData(10)) + "]");
}
}
