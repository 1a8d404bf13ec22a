/*
 * Reads and writes the fields of a big-endian message kept in the byte array of a DSData, each at
 * a fixed offset. Bytes 0-3 hold the "AVMP" marker, 4-7 the total size, 8-9 the message type, and
 * from byte 10 a body whose layout depends on the type, so several getters read the same bytes
 * under different names. A sender fills the body with one of the setters and stamps size and type
 * with setMessageType. A receiver checks getMessageType before picking getters.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

public class PacketAVMP extends Packet
{
    /**
     * Message type codes; each fits in 16 bits and is stored in bytes 8-9.
     */
    public final static int PACKET_TYPE_GET_VDISK_INFO = 0x0200;
    public final static int PACKET_TYPE_VDISK_REQUEST = 0x0210;
    public final static int PACKET_TYPE_VDISK_REQUEST2 = 0x0211;
    public final static int PACKET_TYPE_VDISK_RELEASE = 0x0220;
    public final static int PACKET_TYPE_VDISK_SET_ENABLE = 0x0230;
    public final static int PACKET_TYPE_VDISK_READ_DATA = 0x0300;
    public final static int PACKET_TYPE_VDISK_ALTERNATE_TOC_DATA = 0x0320;

    public final static int PACKET_TYPE_HEARTBEAT = 0x0400;
    public final static int PACKET_TYPE_CLIENT_STATUS = 0x0410;

    public final static int PACKET_TYPE_USB_RESET = 0x0420;

    public final static int PACKET_TYPE_CLIENT_CONFIGURATION_OPTION = 0x0430;

    public final static int PACKET_TYPE_DISSCONNECT = 0x8110;

    public final static int PACKET_TYPE_DISSCONNECT_CANCEL = 0x8120;

    public final static int PACKET_TYPE_VDISK_INFO = 0x8200;
    public final static int PACKET_TYPE_VDISK_READ = 0x8300;
    public final static int PACKET_TYPE_VDISK_WRITE = 0x8310;

    public final static int PACKET_TYPE_DEVICE_STATUS = 0x8410;

    public final static int PACKET_TYPE_VDISK_REQUEST_RELEASE = 0x8240;
    public final static int PACKET_TYPE_VDISK_GET_ALTERNATE_TOC_DATA = 0x8320;

    public final static int PACKET_TYPE_DEVICE_CONFIGURATION_OPTION = 0x8430;

    /**
     * No user specified reason for the disconnect, it was administrator based.
     */
    public static final byte PACKET_DISCONNECT_REASON_ADMINISTRATOR = 0x00;

    /**
     * An idle timeout occurred.
     */
    public static final byte PACKET_DISCONNECT_REASON_IDLE_TIMEOUT = 0x01;

    /**
     * Appliance was rebooted so all sessions were killed.
     */
    public static final byte PACKET_DISCONNECT_REASON_APPLIANCE_REBOOT = 0x02;

    /**
     * The kvm sessions were temporarily killed.
     */
    public static final byte PACKET_DISCONNECT_REASON_DSRIQ_UPGRADE = 0x03;

    /**
     * A local port user came through and took the kvm channel.
     */
    public static final byte PACKET_DISCONNECT_REASON_CHANNEL_PREEMPTED_BY_LOCAL_USER = 0x04;

    /**
     * The appliance is going into kvmlock mode and will not release
     * a kvm session until the KVM window is closed.
     */
    public static final byte PACKET_DISCONNECT_REASON_KVM_LOCK_KVM_CLOSED = 0x06;

    /**
     * Passes the buffer to Packet, then writes the marker into bytes 0-3 through the overridden
     * setPacketRecognizablePattern, which needs m_dsData to be set already by the superclass
     * constructor.
     */
    public PacketAVMP (DSData data)
    {
        super (data, 10, 4, 4);
        setPacketRecognizablePattern ("AVMP".getBytes ());
    }

    public int getMessageType ()
    {
        byte[] rawData = m_dsData.getData ();
        // Joins bytes 8 and 9 as an unsigned big-endian value: 0x82 and 0x00 give 0x8200, which
        // equals PACKET_TYPE_VDISK_INFO. The masks keep the result in 0-0xFFFF, so codes with the
        // top bit set still equal their constants.
        return (rawData[8] << 8) & 0xFF00 | rawData[9] & 0x00FF;
    }

    public short getDiskId ()
    {
        byte[] rawData = m_dsData.getData ();
        // The cast to short turns 0xFFFF into -1, which is the value setReserveKVM writes.
        return (short) ((rawData[10] << 8) & 0xFF00 | rawData[11] & 0x00FF);
    }

    public int getDiskStartBlock ()
    {
        byte[] rawData = m_dsData.getData ();
        // Big-endian int from bytes 12-15. Byte 12 is not masked, but the shift by 24 drops its
        // sign-extended bits, so a top byte of 0x80 or more makes the result negative.
        return rawData[12] << 24 | (rawData[13] << 16) & 0xFF0000 | (rawData[14] << 8) & 0xFF00 | rawData[15] & 0xFF;
    }

    public int getDiskNumberOfBlocks ()
    {
        byte[] rawData = m_dsData.getData ();
        // Same decoding, from bytes 16-19; getWriteData multiplies this count by the block size.
        return rawData[16] << 24 | (rawData[17] << 16) & 0xFF0000 | (rawData[18] << 8) & 0xFF00 | rawData[19] & 0xFF;
    }

    public int getDiskBlockingFactor ()
    {
        byte[] rawData = m_dsData.getData ();
        // Reads bytes 20-23, where the request setters put the write flag, the clamped count and
        // two further bytes.
        return rawData[20] << 24 | (rawData[21] << 16) & 0xFF0000 | (rawData[22] << 8) & 0xFF00 | rawData[23] & 0xFF;
    }

    public byte getMSF()
    {
        byte[] rawData = m_dsData.getData();
        // Reads the low byte of the disk id field, so the value has meaning only for message types
        // that put a single byte there.
        return rawData[11];
    }

    public byte getFormat()
    {
        byte[] rawData = m_dsData.getData();
        // Shares byte 12 with the first byte of the start block.
        return rawData[12];
    }

    public byte getTrackSession ()
    {
        byte[] rawData = m_dsData.getData ();
        return rawData[13];
    }

    @Override
    public void setPacketRecognizablePattern (byte[] pattern)
    {
        // Copies exactly four bytes. A shorter pattern throws ArrayIndexOutOfBoundsException, and
        // bytes after the fourth are ignored.
        byte[] rawData = m_dsData.getData ();
        rawData[0] = pattern[0];
        rawData[1] = pattern[1];
        rawData[2] = pattern[2];
        rawData[3] = pattern[3];
    }

    public void setMessageType (int messageType, int dataSize)
    {
        // dataSize is the whole packet length, header included. In the sample in setReserveKVM,
        // 0x15 = 21 covers bytes 0-20. The same number is stored as the buffer's used length.
        m_dsData.setUsedLength (dataSize);
        byte[] rawData = m_dsData.getData ();

        rawData[4] = (byte) ((dataSize >> 24) & 0xFF);
        rawData[5] = (byte) ((dataSize >> 16) & 0xFF);
        rawData[6] = (byte) ((dataSize >>  8) & 0xFF);
        rawData[7] = (byte) ((dataSize      ) & 0xFF);
        rawData[8] = (byte) ((messageType >> 8) & 0xFF);
        rawData[9] = (byte) ((messageType     ) & 0xFF);

        // Only a vdisk info query has body bytes changed here: its disk id bytes are zeroed. For
        // every other type the body is left as the setters wrote it.
        switch (messageType)
        {
            case PACKET_TYPE_GET_VDISK_INFO:
                rawData[10] = (byte) 0x00;
                rawData[11] = (byte) 0x00;
                break;
        }
    }

    public void setVDiskDiskID (short diskID)
    {
        byte[] rawData = m_dsData.getData ();

        rawData[10] = (byte) ((diskID >> 8) & 0xFF);
        rawData[11] = (byte) ((diskID     ) & 0xFF);
    }

    public void setReserveKVM(boolean bReserve)
    {
        //ex: 41 56 4D 50 00 00 00 15 02 20 FF FF 00 00 00 01 00 00 00 01 01
        // hard coded request; the last byte carries bReserve
        byte[] rawData = m_dsData.getData();
        // The second group, bytes 16-19, copies the first, so both hold 1. The sample's bytes 8-9
        // match PACKET_TYPE_VDISK_RELEASE, and its size 0x15 ends at byte 20.
        rawData[10] = (byte)0xFF;
        rawData[11] = (byte)0xFF;
        rawData[12] = 0x00;
        rawData[13] = 0x00;
        rawData[14] = 0x00;
        rawData[15] = 0x01;
        rawData[16] = rawData[12];
        rawData[17] = rawData[13];
        rawData[18] = rawData[14];
        rawData[19] = rawData[15];
        rawData[20] = (byte)(bReserve?1:0);
    }
    public int getDeviceStatus ()
    {
        byte[] rawData = m_dsData.getData ();
        // Same offsets and decoding as getDiskStartBlock, read for a device status message.
        return rawData[12] << 24 | (rawData[13] << 16) & 0xFF0000 | (rawData[14] << 8) & 0xFF00 | rawData[15] & 0xFF;
    }

    public byte getDisconnectReason()
    {
        byte[] rawData = m_dsData.getData();
        // Single byte to compare with the PACKET_DISCONNECT_REASON constants.
        return rawData[12];
    }

    public byte getDisconnectStatus()
    {
        byte[] rawData = m_dsData.getData();
        return rawData[13];
    }

    public byte getDisconnectTimeout()
    {
        byte[] rawData = m_dsData.getData();
        return rawData[14];
    }

    public void setClientStatus (int statusBitField)
    {
        byte[] rawData = m_dsData.getData ();

        // Writes bytes 12-15, the slot that getDeviceStatus reads.
        rawData[12] = (byte) ((statusBitField >> 24) & 0xFF);
        rawData[13] = (byte) ((statusBitField >> 16) & 0xFF);
        rawData[14] = (byte) ((statusBitField >>  8) & 0xFF);
        rawData[15] = (byte) ((statusBitField      ) & 0xFF);
    }

    public void setVDiskRequestFieldsForFloppy (short diskID, int startBlock, int numberOfBlocks, boolean bWriteAccess)
    {
        byte[] rawData = m_dsData.getData ();

        rawData[10] = (byte) ((diskID >> 8) & 0xFF);
        rawData[11] = (byte) ((diskID     ) & 0xFF);

        rawData[12] = (byte) ((startBlock >> 24) & 0xFF);
        rawData[13] = (byte) ((startBlock >> 16) & 0xFF);
        rawData[14] = (byte) ((startBlock >>  8) & 0xFF);
        rawData[15] = (byte) ((startBlock      ) & 0xFF);
        rawData[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        rawData[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        rawData[18] = (byte) ((numberOfBlocks >>  8) & 0xFF);
        rawData[19] = (byte) ((numberOfBlocks      ) & 0xFF);
        // Byte 21 holds the count clamped to one byte: 8 blocks give 0x08 and 300 give 0xFF, while
        // the full count stays in bytes 16-19.
        rawData[20] = ((bWriteAccess) ? (byte) 0x01 : (byte) 0x00);
        rawData[21] = ((numberOfBlocks > 255) ? (byte) 0xFF : (byte) numberOfBlocks);
        // Zeroed so bytes left from an earlier use of the buffer do not remain.
        rawData[22] = (byte) 0x00;
        rawData[23] = (byte) 0x00;
    }

    public void setVDiskRequest2FieldsForFloppy (short diskID, int startBlock, int numberOfBlocks, boolean bWriteAccess, int extraCount, int extraA, int extraB)
    {
        byte[] rawData = m_dsData.getData ();

        rawData[10] = (byte) ((diskID >> 8) & 0xFF);
        rawData[11] = (byte) ((diskID     ) & 0xFF);

        rawData[12] = (byte) ((startBlock >> 24) & 0xFF);
        rawData[13] = (byte) ((startBlock >> 16) & 0xFF);
        rawData[14] = (byte) ((startBlock >>  8) & 0xFF);
        rawData[15] = (byte) ((startBlock      ) & 0xFF);
        rawData[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        rawData[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        rawData[18] = (byte) ((numberOfBlocks >>  8) & 0xFF);
        rawData[19] = (byte) ((numberOfBlocks      ) & 0xFF);
        rawData[20] = ((bWriteAccess) ? (byte) 0x01 : (byte) 0x00);
        rawData[21] = ((numberOfBlocks > 255) ? (byte) 0xFF : (byte) numberOfBlocks);
        // Where the floppy request zeroes bytes 22-23, this form puts extraCount there and the low
        // bytes of extraA and extraB at 24 and 25, so the buffer needs at least 26 bytes.
        rawData[22] = (byte)((extraCount >> 8) & 0xFF);
        rawData[23] = (byte)(extraCount & 0xFF);
        rawData[24] = (byte)(extraA & 0xFF);
        rawData[25] = (byte)(extraB & 0xFF);
    }

    public void setVDiskRequestFieldsForCd (short diskID, int startBlock, int numberOfBlocks, int cdbLength, byte[] cdb)
    {
        byte[] rawData = m_dsData.getData ();

        rawData[10] = (byte) ((diskID >> 8) & 0xFF);
        rawData[11] = (byte) ((diskID     ) & 0xFF);

        rawData[12] = (byte) ((startBlock >> 24) & 0xFF);
        rawData[13] = (byte) ((startBlock >> 16) & 0xFF);
        rawData[14] = (byte) ((startBlock >>  8) & 0xFF);
        rawData[15] = (byte) ((startBlock      ) & 0xFF);
        rawData[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        rawData[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        rawData[18] = (byte) ((numberOfBlocks >>  8) & 0xFF);
        rawData[19] = (byte) ((numberOfBlocks      ) & 0xFF);
        // Always 1 here, the same value the floppy request writes for write access.
        rawData[20] = (byte) 0x01;
        rawData[21] = ((numberOfBlocks > 255) ? (byte) 0xFF : (byte) numberOfBlocks);
        // The CDB length goes in bytes 22-23 and the CDB from byte 24. The buffer needs 24 +
        // cdbLength bytes and cdb needs cdbLength entries, or the loop throws after writing part
        // of it.
        rawData[22] = (byte) ((cdbLength   >> 8) & 0xFF);
        rawData[23] = (byte) ((cdbLength       ) & 0xFF);

        for (int index = 0; index < cdbLength; ++index)
        {
            Trace.logInfo ("Virtual Media ", "PacketAVMP::setVDiskRequestFieldsForCd index " + index + " byte " + cdb[index]);
            rawData[24 + index] = cdb[index];
        }
    }

    public void setVDiskAlternateTOCData (short diskID, int tocDataLength, byte[] tocData)
    {
        byte[] rawData = m_dsData.getData ();

        rawData[10] = (byte) ((diskID >> 8) & 0xFF);
        rawData[11] = (byte) ((diskID     ) & 0xFF);

        // Length in bytes 12-13, data from byte 14. A buffer shorter than 14 + tocDataLength
        // throws partway through.
        rawData[12] = (byte) ((tocDataLength   >> 8) & 0xFF);
        rawData[13] = (byte) ((tocDataLength       ) & 0xFF);

        for (int index = 0; index < tocDataLength; ++index)
        {
            Trace.logInfo ("Virtual Media ", "PacketAVMP::setVDiskAlternateTOCData index " + index + " byte " + tocData[index]);
            rawData[14 + index] = tocData[index];
        }
    }

    public void setVDiskReadDataFields (int startBlock, int numberOfBlocks, int inDataLength, byte[] data)
    {
        byte[] rawData = m_dsData.getData ();
        // A too-small buffer is replaced by one of exactly 20 + inDataLength bytes: 2048 data
        // bytes with a 1024-byte buffer give 2068. Only bytes 0-19 are copied, and 12-19 are then
        // overwritten.
        if (rawData.length < 20 + inDataLength)
        {
            // grow the buffer, keeping only the 20 byte header
            byte[] rawData_new;
            rawData_new = new byte[20+inDataLength];
            
            System.arraycopy(rawData, 0, rawData_new, 0, 20);
            m_dsData.setData(rawData_new);
            
            rawData = rawData_new;
        }

        // No disk id is written; bytes 10-11 keep their earlier value.
        rawData[12] = (byte) ((startBlock >> 24) & 0xFF);
        rawData[13] = (byte) ((startBlock >> 16) & 0xFF);
        rawData[14] = (byte) ((startBlock >>  8) & 0xFF);
        rawData[15] = (byte) ((startBlock      ) & 0xFF);
        rawData[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        rawData[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        rawData[18] = (byte) ((numberOfBlocks >>  8) & 0xFF);
        rawData[19] = (byte) ((numberOfBlocks      ) & 0xFF);

        // The payload starts right after the 20-byte header, which is where getWriteData reads it
        // back.
        System.arraycopy (data, 0, rawData, 20, inDataLength);
        
        // Logs only the header bytes.
        for (int index = 0; index < 20; ++index)
        {
            Trace.logInfo ("Virtual Media ", "PacketAVMP::setVDiskReadDataFields index " + index + " byte " + rawData[index]);
        }
    }

    public byte[] getWriteData (int blockSize)
    {
        byte[] rawData = m_dsData.getData ();

        // Four blocks of 512 bytes copy bytes 20-2067 into a new 2048-byte array. A shorter buffer
        // throws, and so does a negative product.
        int         blocks      = getDiskNumberOfBlocks ();
        byte[]      dataBlocks  = new byte[blocks * blockSize];

        System.arraycopy (rawData, 20, dataBlocks, 0, blocks * blockSize);

        return dataBlocks;
    }
    
    // option id is held in bytes 12-15
    public int getDeviceConfigOptionID()
    {
        byte[] rawData = m_dsData.getData ();
        return rawData[12] << 24 | (rawData[13] << 16) & 0xFF0000 | (rawData[14] << 8) & 0xFF00 | rawData[15] & 0xFF;
    }
    
    public byte getDeviceConfigValueByte()
    {
       byte[] rawData = m_dsData.getData ();
       // Returns the signed byte at offset 20, so 0xFF reads as -1.
       return rawData[20];
    }
}
