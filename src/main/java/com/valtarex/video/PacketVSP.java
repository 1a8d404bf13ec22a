package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.Arrays;

/**
 * The VideoStreamPacket class encapsulates the VideoStream protocol.
 */
public abstract class PacketVSP extends Packet
{
    /** The offset from the first byte within each packet that this Packet type
     * uses to identify what type of packet it is.
     */
    private int commandType;

    /** The offset from the first byte within each packet that this Packet
     * type uses to specify where the payload data starts.
     */
    private int dataOffset;

    /** Creates a new instance of VideoStreamPacket */
    public PacketVSP()
    {
        super(PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
        this.dataOffset = 8;
        this.commandType = 16;
    }

    /** Creates a new instance of VideoStreamPacket
     * @param offset the offset from the start of the packet data that the
     *  VideoStreamPacket object uses to specify where the payload starts
     * @param cmdTypeOffset the offset from the start of the packet data
     *  that the VideoStreamPacket uses to determine the packet type.
     * @param packetHdrLength the minimum length, specified in bytes, that a
     *  packet data array must have to create a valid VideoStreamPacket object.
     */
    public PacketVSP(int offset, int cmdTypeOffset, int packetHdrLength, int capacity)
    {
        super(offset, cmdTypeOffset, packetHdrLength, capacity);
        this.dataOffset = offset;
        this.commandType = cmdTypeOffset;
    }

    /** Creates a new instance of VideoStreamPacket
     * @param data the packet data to encapsulate
     * @param offset the offset from the start of the packet data that the
     *  VideoStreamPacket object uses to specify where the payload starts
     * @param cmdTypeOffset the offset from the start of the packet data
     *  that the VideoStreamPacket uses to determine the packet type
     * @param packetHdrLength the minimum length, specified in bytes, that a
     *  packet data array must have to create valid a VideoStreamPacket object
     */
    public PacketVSP(DSData data, int offset, int cmdTypeOffset,
                     int packetHdrLength, int capacity)
    {
        super(data, offset, cmdTypeOffset, packetHdrLength, capacity);
        this.dataOffset = offset;
        this.commandType = cmdTypeOffset;
    }

    public abstract short getXResolution() throws IOException;
    public abstract short getYResolution() throws IOException;

    public boolean isVideoResolutionSane(int maxResX, int maxResY)
        throws IOException
    {
        return ((getYResolution() >= 0)
                && (getYResolution() <= maxResY)
                && (getXResolution() >= 0)
                && (getXResolution() <= maxResX));
    }

    public boolean isMaxDisplayResponseSane(int maxResX, int maxResY)
        throws IOException
    {
        return ((getYResolution() >= 0)
                && (getYResolution() <= maxResY)
                && (getXResolution() >= 0)
                && (getXResolution() <= maxResX));
    }

    /** Sets the command field in the packet.
     * @param data the DSData to set the command in.
     * @param command the command to set.
     */
    public void setCommand(DSData data, short command)
    {
        setDataAndType(data, command, (short) commandType);
    }

    /** Sets the command field in the packet.
     * @param data the DSData to set the command in.
     * @param command the command to set
     * @param byte0 the first byte of payload data.
     */
    public void setCommand(DSData data, short command, byte byte0)
    {
        setDataAndType(data, command, (short) commandType);
        byte[] packetData = data.getData();
        packetData[dataOffset] = byte0;
    }

    /** Sets the command field in the packet.
     * @param data the DSData to set the command in.
     * @param command the command to set
     * @param byte0 the first byte of payload data.
     * @param byte1 the second byte of payload data.
     */
    public void setCommand(DSData data, short command, byte byte0, byte byte1)
    {
        setDataAndType(data, command, (short) commandType);
        byte[] packetData = data.getData();
        packetData[dataOffset] = byte0;
        packetData[dataOffset + 1] = byte1;
    }

    /** Sets the command field in the packet.
     * @param data the DSData to set the command in.
     * @param command the command to set
     * @param byte0 the first byte of payload data.
     * @param byte1 the second byte of payload data.
     * @param byte2 the third byte of payload data.
     */
    public void setCommand(DSData data, short command, byte byte0, byte byte1,
                           byte byte2)
    {
        setDataAndType(data, command, (short) commandType);
        byte[] packetData = data.getData();
        packetData[dataOffset] = byte0;
        packetData[dataOffset + 1] = byte1;
        packetData[dataOffset + 2] = byte2;
    }

    /** Sets the command field in the packet.
     * @param data the DSData to set the command in.
     * @param command the command to set
     * @param byte0 the first byte of payload data.
     * @param byte1 the second byte of payload data.
     * @param byte2 the third byte of payload data.
     * @param byte3 the fourth byte of payload data.
     */
    public void setCommand(DSData data, short command, byte byte0, byte byte1,
                           byte byte2, byte byte3)
    {
        setDataAndType(data, command, (short) commandType);
        byte[] packetData = data.getData();
        packetData[dataOffset] = byte0;
        packetData[dataOffset + 1] = byte1;
        packetData[dataOffset + 2] = byte2;
        packetData[dataOffset + 3] = byte3;
    }

    /** Sets the command field in the packet.
     * @param data the DSData to set the command in.
     * @param command the command to set
     * @param byte0 the first byte of payload data.
     * @param byte1 the second byte of payload data.
     * @param short0 the third and fourth bytes of payload data.
     */
    public void setCommand(DSData data, short command, byte byte0, byte byte1,
                           short short0)
    {
        setDataAndType(data, command, (short) commandType);
        byte[] packetData = data.getData();
        packetData[dataOffset] = byte0;
        packetData[dataOffset + 1] = byte1;
        packetData[dataOffset + 2] = (byte) ((short0 >> 8) & 0xFF);
        packetData[dataOffset + 3] = (byte) (short0 & 0xFF);
    }

    /** Sets the command field in the packet.
     * @param data the DSData to set the command in.
     * @param command the command to set.
     * @param int0 the first four bytes of payload data.
     */
    public void setCommand(DSData data, short command, int int0)
    {
        setDataAndType(data, command, (short) (commandType + 4));

        byte[] packetData = data.getData();
        packetData[dataOffset + 0] = (byte) ((int0 >> 24) & 0xFF);
        packetData[dataOffset + 1] = (byte) ((int0 >> 16) & 0xFF);
        packetData[dataOffset + 2] = (byte) ((int0 >>  8) & 0xFF);
        packetData[dataOffset + 3] = (byte) ((int0 >>  0) & 0xFF);
    }

    public boolean getEnableScaling()
        throws IOException
    {
        byte data = getData(dataOffset);

        data = (byte) ((data == 0) ? 0 : 1);
        return (data == 1);
    }

    public byte getReason()
    {
        return getData(dataOffset);
    }

    public byte getNumberOfUsers()
    {
        return getData(dataOffset);
    }

    public String[] getUsers(int sourceType)
    {
        byte users = getNumberOfUsers();
        int nameOffset = dataOffset + 1;
        byte[] pktData = getData().getData();
        String[] userNames = new String[Math.max(users, 0)];
        for (int i = 0; i < userNames.length; i++)
        {
            int index = nameOffset;
            if (index < 0 || index >= pktData.length)
            {
                return Arrays.copyOf(userNames, i);
            }
            byte len = pktData[index];
            int nameLength;
            // source types 1 and 6 use the whole length for the name
            if (sourceType == 1
                || sourceType == 6)
            {
                nameLength = len;
            }
            else
            {
                nameLength = len - 1;
            }
            if (nameLength < 0 || nameLength > pktData.length - (index + 1))
            {
                return Arrays.copyOf(userNames, i);
            }
            userNames[i] = new String(pktData, index + 1, nameLength);
            Trace.logInfo("", "" + i + "" + len + ""
                                  + userNames[i]);
            nameOffset += 1 + len;
        }
        return userNames;
    }

    public int getPacketHeaderLength()
    {
        return (dataOffset);
    }
}
