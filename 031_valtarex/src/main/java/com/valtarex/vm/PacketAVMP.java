/*
 * Reads and writes the fields of a big-endian binary packet stored in the byte array of a DSData
 * object, with no copy of its own: every accessor fetches dsData.getData() afresh and works on
 * that array in place. Bytes 0-3 hold a four-byte recognition pattern written by the constructor,
 * bytes 4-7 the used length, bytes 8-9 the message type, and offsets from 10 onward carry fields
 * whose meaning depends on the message type, so several getters read the same bytes under
 * different names. Getters decode incoming packets and setters fill outgoing ones. Because
 * setMessageType can clear bytes 10-11, it must run before setters that fill those bytes.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

//AVMP client Packet with AVMP protocol
public class PacketAVMP extends Packet
{
    //length of header
    public PacketAVMP(DSData dsData) {
        // The static initializer has already filled decodedStrings before any constructor runs, so
        // entry 6 is available here; getBytes uses the platform default charset.
        super(dsData, 10, 4, 4);

        //	 set packet recognizable pattern
        setPacketRecognizablePattern(decodedStrings[6].getBytes());
    }

    // get contents of incoming packet headers
    // retrieves the message identifier for the packet
    public int getMessageType() {
        // Big-endian 16-bit type from bytes 8-9; masking keeps it unsigned, so bytes 0x02,0x00
        // give 0x0200 (512) and 0xFF,0xFF give 65535, not -1.
        byte[] b = dsData.getData();
        // Without & 0xFF a byte such as 0x80 would sign-extend to -128 and set every high bit of
        // the result.
        return ((b[8] << 8) & 0xFF00) | (b[9] & 0xFF);
    }

    public short getDiskId() {
        byte[] b = dsData.getData();
        // The cast to short makes the result signed again: bytes 0xFF,0xFF give 65535 before the
        // cast and -1 after it, which is what setReserveKVM writes.
        return (short) (((b[10] << 8) & 0xFF00) |
                (b[11] & 0xFF));
    }

    public int getDiskStartBlock() {
        byte[] b = dsData.getData();
        // The top byte needs no mask because shifting left by 24 pushes any sign-extension bits
        // out of the int; bytes 0,0,1,0 give 256.
        return (int) (b[12] << 24) |
               (int) ((b[13] << 16) & 0xFF0000) |
               (int) ((b[14] << 8) & 0xFF00) | (b[15] & 0xFF);
    }

    /**
     * Block count at 16-19; getWriteData uses this to size the payload it copies out.
     */
    public int getDiskNumberOfBlocks() {
        byte[] b = dsData.getData();
        return
                (int) (b[16] << 24) | (int) ((b[17] << 16) & 0xFF0000) |
                (int) ((b[18] << 8) & 0xFF00) | (b[19] & 0xFF);
    }

    /**
     * Reads the same four bytes, 20-23, that the floppy and CD request setters fill with the flag,
     * capped count and trailing bytes.
     */
    public int getDiskBlockingFactor() {
        byte[] b = dsData.getData();
        return
                (int) (b[20] << 24) | (int) ((b[21] << 16) & 0xFF0000) |
                (int) ((b[22] << 8) & 0xFF00) | (b[23] & 0xFF);
    }

    public byte getMSF() {
        byte[] b = dsData.getData();
        // Offset 11 is also the low byte of the disk id, so this value is meaningful only for
        // message types that place MSF there.
        byte MSF = b[11];
        return (byte) MSF;
    }

    public byte getFormat() {
        byte[] b = dsData.getData();
        // Shares byte 12 with the top byte of the start block and with the disconnect reason.
        byte format = b[12];
        return (byte) format;
    }

    public byte getTrackSession() {
        byte[] b = dsData.getData();
        byte track = b[13];
        return (byte) track;
    }

    //	 set packet recognizable pattern
    @Override
    public void setPacketRecognizablePattern(byte[] recognizablePattern) {
        // Only the first four bytes of the pattern are used, so it must be at least four bytes
        // long or an ArrayIndexOutOfBoundsException follows; longer input is silently truncated.
        byte[] b = dsData.getData();
        b[0] = recognizablePattern[0];
        b[1] = recognizablePattern[1];
        b[2] = recognizablePattern[2];
        b[3] = recognizablePattern[3];
    }

    // set contents of Outgoing packet header
    public void setMessageType(int messageType, int usedLength) {
        // Records the used length on dsData and also writes it into bytes 4-7, so the two stay
        // equal; usedLength 24 becomes 0x00,0x00,0x00,0x18.
        dsData.setUsedLength(usedLength);
        byte[] b = dsData.getData();
        b[4] = (byte) ((usedLength >> 24) & 0xFF);
        b[5] = (byte) ((usedLength >> 16) & 0xFF);
        b[6] = (byte) ((usedLength >> 8) & 0xFF);
        b[7] = (byte) (usedLength & 0xFF);
        b[8] = (byte) ((messageType >> 8) & 0xFF);
        b[9] = (byte) (messageType & 0xFF);
        // Only type 0x0200 clears bytes 10 and 11; any other type returns early and leaves
        // whatever bytes 10-11 already held.
        switch (messageType) {
        case 0x0200:
            b[10] = (byte) (0); //diskID's
            break;
        default:
            return;
        }
        // Reached only through the 0x0200 case, because the default branch returns before this
        // line.
        b[11] = (byte) (0); //listID's
    }

    public void setVDiskDiskID(short diskID) {
        byte[] b = dsData.getData();
        b[10] = (byte) ((diskID >> 8) & 0xFF);
        b[11] = (byte) (diskID & 0xFF);
    }

    public void setReserveKVM(boolean status) {
        byte[] b = dsData.getData();
        // Two 0xFF bytes, so getDiskId on this packet reads -1.
        b[10] = (byte) -1;
        b[11] = (byte) -1;
        b[12] = (byte) 0;
        b[13] = (byte) 0;
        b[14] = (byte) 0;
        // Bytes 12-15 and 16-19 each encode the 32-bit value 1.
        b[15] = (byte) 1;
        b[16] = (byte) 0;
        b[17] = (byte) 0;
        b[18] = (byte) 0;
        b[19] = (byte) 1;

        // Writes only byte 20; bytes past it keep their earlier contents.
        b[20] = (byte) (status ? 1 : 0);
    }

    public int getDeviceStatus() {
        byte[] b = dsData.getData();
        return
                (int) (b[12] << 24) | (int) ((b[13] << 16) & 0xFF0000) |
                (int) ((b[14] << 8) & 0xFF00) | (b[15] & 0xFF);
    }

    public byte getDisconnectReason() {
        byte[] b = dsData.getData();
        byte reason = b[12];
        return (byte) reason;
    }

    public byte getDisconnectStatus() {
        byte[] b = dsData.getData();
        byte status = b[13];
        return (byte) status;
    }

    public byte getDisconnectTimeout() {
        byte[] b = dsData.getData();
        byte timeout = b[14];
        return (byte) timeout;
    }

    public void setClientStatus(int status) {
        byte[] b = dsData.getData();
        // Same bytes 12-15 that getDeviceStatus and getDeviceConfigOptionID read, written
        // big-endian.
        b[12] = (byte) ((status >> 24) & 0xFF);
        b[13] = (byte) ((status >> 16) & 0xFF);
        b[14] = (byte) ((status >> 8) & 0xFF);
        b[15] = (byte) (status & 0xFF);
    }

    public void setVDiskRequestFieldsForFloppy(short diskId, int startBlock, int numberOfBlocks, boolean isSimple) {
        // Fills offsets 10-23, so the buffer must be at least 24 bytes long; unlike
        // setVDiskReadDataFields, this method does not grow it.
        byte[] b = dsData.getData();
        b[10] = (byte) ((diskId >> 8) & 0xFF);
        b[11] = (byte) (diskId & 0xFF);
        b[12] = (byte) ((startBlock >> 24) & 0xFF);
        b[13] = (byte) ((startBlock >> 16) & 0xFF);
        b[14] = (byte) ((startBlock >> 8) & 0xFF);
        b[15] = (byte) (startBlock & 0xFF);
        b[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        b[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        b[18] = (byte) ((numberOfBlocks >> 8) & 0xFF);
        b[19] = (byte) (numberOfBlocks & 0xFF);
        b[20] = (byte) (isSimple ? 1 : 0);
        // One-byte copy of the block count, capped at 255: 18 stays 18, while 300 becomes 0xFF;
        // the full count remains in bytes 16-19.
        b[21] = (byte) ((numberOfBlocks > 255) ? 0xFF : numberOfBlocks);
        b[22] = (byte) 0;
        b[23] = (byte) 0;
    }

    public void setVDiskRequest2FieldsForFloppy(short diskId, int startBlock, int numberOfBlocks, boolean isSimple, int reserved1, int reserved2, int reserved3) {
        // Writes up to offset 25, so the buffer needs at least 26 bytes.
        byte[] b = dsData.getData();
        b[10] = (byte) ((diskId >> 8) & 0xFF);
        b[11] = (byte) (diskId & 0xFF);
        b[12] = (byte) ((startBlock >> 24) & 0xFF);
        b[13] = (byte) ((startBlock >> 16) & 0xFF);
        b[14] = (byte) ((startBlock >> 8) & 0xFF);
        b[15] = (byte) (startBlock & 0xFF);
        b[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        b[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        b[18] = (byte) ((numberOfBlocks >> 8) & 0xFF);
        b[19] = (byte) (numberOfBlocks & 0xFF);
        b[20] = (byte) (isSimple ? 1 : 0);
        b[21] = (byte) ((numberOfBlocks > 255) ? 0xFF : numberOfBlocks);
        // reserved1 keeps 16 bits in bytes 22-23, but reserved2 and reserved3 keep only their low
        // byte: 0x1234 in reserved2 stores 0x34.
        b[22] = (byte) ((reserved1 >> 8) & 0xFF);
        b[23] = (byte) (reserved1 & 0xFF);
        b[24] = (byte) (reserved2 & 0xFF);
        b[25] = (byte) (reserved3 & 0xFF);
    }

    public void setVDiskRequestFieldsForCd(short diskId, int startBlock, int numberOfBlocks, int dataLength, byte[] data) {
        // The buffer must hold 24 + dataLength bytes and data must hold at least dataLength
        // entries, or the copy loop throws.
        byte[] b = dsData.getData();
        b[10] = (byte) ((diskId >> 8) & 0xFF);
        b[11] = (byte) (diskId & 0xFF);
        b[12] = (byte) ((startBlock >> 24) & 0xFF);
        b[13] = (byte) ((startBlock >> 16) & 0xFF);
        b[14] = (byte) ((startBlock >> 8) & 0xFF);
        b[15] = (byte) (startBlock & 0xFF);
        b[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        b[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        b[18] = (byte) ((numberOfBlocks >> 8) & 0xFF);
        b[19] = (byte) (numberOfBlocks & 0xFF);
        // Always 1 here, where the floppy setters take this flag from isSimple.
        b[20] = (byte) (1);
        b[21] = (byte) ((numberOfBlocks > 255) ? 0xFF : numberOfBlocks);
        // Only the low 16 bits of dataLength are stored, although the loop below copies the full
        // dataLength bytes.
        b[22] = (byte) ((dataLength >> 8) & 0xFF);
        b[23] = (byte) (dataLength & 0xFF);
        // Copies byte by byte from offset 24 and logs each index and value through Trace, so large
        // payloads produce one log line per byte.
        for (int i=0; i<dataLength; i++) {
            Trace.logInfo(decodedStrings[8], decodedStrings[7] + i + decodedStrings[9] + data[i]);
            b[24 + i] = data[i];
        }
    }

    public void setVDiskAlternateTOCData(short diskId, int dataLength, byte[] data) {
        byte[] b = dsData.getData();
        b[10] = (byte) ((diskId >> 8) & 0xFF);
        b[11] = (byte) (diskId & 0xFF);
        // The length goes into bytes 12-13, straight after the disk id, and the payload starts at
        // offset 14.
        b[12] = (byte) ((dataLength >> 8) & 0xFF);
        b[13] = (byte) (dataLength & 0xFF);
        for (int i=0; i<dataLength; i++) {
            Trace.logInfo(decodedStrings[4], decodedStrings[5] + i + decodedStrings[3] + data[i]);
            b[14 + i] = data[i];
        }
    }

    public void setVDiskReadDataFields(int startBlock, int numberOfBlocks, int dataLength, byte[] data) {
        byte[]  b = dsData.getData();
        int     n = b.length;

        // Grows the buffer when it cannot fit a 20-byte header plus the payload: a 512-byte array
        // with dataLength 1024 is replaced by a 1044-byte one.
        if (n < 20 + dataLength) {
            byte[]  lb;
            lb = new byte[20 + dataLength];
            // Only the first 20 bytes are carried over, because everything after offset 20 is
            // overwritten by the payload copy below.
            System.arraycopy(b, 0, lb, 0, 20);
            b = lb;
            // Registers the new array with dsData so that later getData calls in every accessor
            // see the grown buffer rather than the old one.
            dsData.setData(b);
        }

        b[12] = (byte) ((startBlock >> 24) & 0xFF);
        b[13] = (byte) ((startBlock >> 16) & 0xFF);
        b[14] = (byte) ((startBlock >> 8) & 0xFF);
        b[15] = (byte) (startBlock & 0xFF);
        b[16] = (byte) ((numberOfBlocks >> 24) & 0xFF);
        b[17] = (byte) ((numberOfBlocks >> 16) & 0xFF);
        b[18] = (byte) ((numberOfBlocks >> 8) & 0xFF);
        b[19] = (byte) (numberOfBlocks & 0xFF);
        // Bytes 10-11 and the used length in 4-7 are left as they were; the payload starts at 20,
        // directly after the block count.
        System.arraycopy(data, 0, b, 20, dataLength);

        // Logs every one of the 20 header bytes, not the payload.
        for (int i=0; i < 20; i++) {
            Trace.logInfo(decodedStrings[2], decodedStrings[1] + i + decodedStrings[0] + b[i]);
        }
    }

    public byte[] getWriteData(int blockSize) {
        byte[] b = dsData.getData();
        // The payload size comes from the block count in bytes 16-19 times blockSize: 2 blocks of
        // 512 give a 1024-byte array copied from offsets 20 to 1043.
        byte[] tmp  = new byte[getDiskNumberOfBlocks() * blockSize];

        // Throws if the stored packet is shorter than 20 bytes plus that size.
        System.arraycopy(b, 20, tmp, 0, tmp.length);

        return tmp;
    }

    public int getDeviceConfigOptionID() {
        byte[] b = dsData.getData();
        return
                (int) (b[12] << 24) | (int) ((b[13] << 16) & 0xFF0000) |
                (int) ((b[14] << 8) & 0xFF00) | (b[15] & 0xFF);
    }

    public byte getDeviceConfigValueByte() {
        byte[] b = dsData.getData();
        // Byte 20 is the byte setReserveKVM uses for its status flag and the floppy setters use
        // for isSimple.
        return (byte) b[20];
    }

    /**
     * Ten strings built once by the static block below; entries 0-2 feed the read-data logging,
     * 3-5 the TOC logging, 6 the recognition pattern and 7-9 the CD logging.
     */
    private static final String[] decodedStrings;
    static
    {
        // Each of the ten blocks that follow fills one slot the same way.
        String[] strings = new String[10];
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                // Each char is XORed with a five-char key chosen by its position modulo 5, so
                // positions 0, 5, 10 share the first key char and positions 4, 9, 14 use char
                // value 18.
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            // Interning makes equal strings share one instance.
            strings[0] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            // Same XOR loop as slot 0, stored in slot 1 for the read-data log.
            strings[1] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            // Slot 2 completes the three strings used by setVDiskReadDataFields.
            strings[2] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            // Slots 3-5 are the three strings used when logging the alternate TOC payload.
            strings[3] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            strings[4] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            strings[5] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            // Slot 6 is converted to bytes by the constructor and supplies the four pattern bytes.
            strings[6] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            // Slots 7-9 are the strings used in the CD payload logging.
            strings[7] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            strings[8] = new String(encodedChars).intern();
        }
        {
            char[] encodedChars = "".toCharArray();
            for (int i = 0, n = encodedChars.length; i < n; i++) {
                encodedChars[i] ^= (char) (switch (i % 5)
                {
                    case 0 ->
                    'f';

                    case 1 ->
                    'b';

                    case 2 ->
                    '6';

                    case 3 ->
                    'B';

                    default ->
                    (char) 18;
                });
            }
            strings[9] = new String(encodedChars).intern();
        }
        // The final field is assigned once, after all ten slots are filled.
        decodedStrings = strings;
    }
}
