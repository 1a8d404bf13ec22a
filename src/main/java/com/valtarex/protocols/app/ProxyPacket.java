package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents the lowest wrapper for settings, streams, etc, data transferred over a proxy.
 */
public class ProxyPacket {
    /** There is no error. */
    public static final int ERROR_NONE = 0;
    /** There was a problem decoding the header. */
    public static final int ERROR_BAD_HEADER = 1;
    /** There was a problem decoding the body, and it was too long. */
    public static final int ERROR_BODY_TOO_LONG = 2;
    /** There was a problem decoding one of the fields, because it was too long. */
    public static final int ERROR_FIELD_TOO_LONG = 3;
    /** There was a problem decoding one of the fields, it was not properly terminated. */
    public static final int ERROR_FIELD_NOT_TERMINATED = 4;
    /** There was a problem decoding the packet, because the trailer was wrong. */
    public static final int ERROR_BAD_TRAILER = 5;
    /** There was a problem reading, because the stream ended prematurely. */
    public static final int ERROR_EOS = 6;

    /** Packet is currently attempting to read in header */
    private static final int STATE_HEADER = 0;
    /** Packet is currently attempting to read in the body. */
    private static final int STATE_BODY = 1;
    /** Packet has completed reading either successfully or not. */
    private static final int STATE_COMPLETE = 2;

    /**
     * Stays ERROR_NONE until a read fails. Any failure also sets STATE_COMPLETE, so check
     * isValid() only once isComplete() is true.
     */
    private int m_nError = ERROR_NONE;

    private int m_nCmd;

    /**
     * Holds the decoded or added fields, keyed by Integer. processBody() and toString() use it
     * directly; everything else goes through m_hmFieldAccessor.
     */
    private HashMap m_hmFields = new HashMap();

    /**
     * A writable view for packets built with ProxyPacket(int). The no-argument constructor
     * replaces it with a read-only view.
     */
    private Map m_hmFieldAccessor = m_hmFields;

    /**
     * Defaults to complete. A packet built for sending can be queried and serialised at once, and
     * read() refuses it.
     */
    private int m_nReadState = STATE_COMPLETE;

    /**
     * Sized to exactly what the current phase still needs: 10 header bytes, then the body length
     * plus one trailer byte.
     */
    private byte[] m_baReadBuffer;

    private int m_nReadBufferOff = 0;

    /**
     * Create a new empty packet. This packet has an {@link #isComplete() incomplete state} so you
     * should call {@link #read(SocketChannel)} before using the packet.
     */
    public ProxyPacket() {
        m_nReadState = STATE_HEADER;
        m_baReadBuffer = new byte[10];
        m_nReadBufferOff = 0;
        // Received packets are read-only, so addField and removeField throw
        // UnsupportedOperationException. processBody() still fills m_hmFields directly.
        m_hmFieldAccessor = Collections.unmodifiableMap(m_hmFields);
    }

    /**
     * Create a new packet ready for a body to be added.
     * 
     * @param nCmd the Cmd Id for this packet.
     */
    public ProxyPacket(int nCmd) {
        // m_nReadState stays STATE_COMPLETE, so fields can be added and toByteArray() works right
        // away.
        m_nCmd = nCmd;
    }

    public String toString() {
        String sFields = "";
        for (Iterator i = m_hmFields.keySet().iterator(); i.hasNext();) {
            Object oKey = i.next();
            byte[] baValueBytes = (byte[]) m_hmFields.get(oKey);
            String sValue = "";
            for (int j = 0; j < baValueBytes.length; j++) {
                // Each byte is shown as two lowercase hex digits, for example 0x0A becomes "0a".
                String sHex = Integer.toHexString(baValueBytes[j] & 0xFF);
                if (sHex.length() == 1) sValue += "0" + sHex;
                else sValue += sHex;
            }
            sFields += oKey + ": " + sValue + ", ";
        }
        if (sFields.length() > 0) {
            // Drops the trailing ", " left by the last field.
            sFields = sFields.substring(0, sFields.length() - 2);
        }
        return "ProxyPacket [ Cmd: " + m_nCmd + " Error: " + m_nError + " Fields: < " + sFields
                + " > ]";
    }

    /**
     * @return {@code false} if the packet has already been {@link #read(SocketChannel) read} and is
     *         not valid.
     * @see #getErrorCode()
     */
    public boolean isValid() {
        // An incomplete packet also reports valid, because no error has been seen yet.
        return m_nError == ERROR_NONE;
    }

    /** @return the error code (only valid if {@link #isValid()} returns {@code false}). */
    public int getErrorCode() {
        return m_nError;
    }

    /**
     * @return the packet Cmd ID.
     */
    public int getCmd() {
        if (!isComplete()) throw new UnsupportedOperationException(
                "Cannot retrieve Cmd ID from an incomplete packet!");
        return m_nCmd;
    }

    /**
     * Adds a new key/value pair to this packet. If the key already exists, it will be overwritten.
     * 
     * @param key the unique key. Note no checks for uniqueness by this packet.
     * @param value the data to store. The entire array is stored.
     */
    public void addField(int key, byte[] value) {
        // Keys are written as one byte, so only 0..255 survive toByteArray(). A larger key loses
        // its upper bits.
        m_hmFieldAccessor.put(new Integer(key), value);
    }

    /**
     * Removes a field from this packet.
     * 
     * @param key the key to remove.
     */
    public void removeField(int key) {
        m_hmFieldAccessor.remove(new Integer(key));
    }

    /**
     * Checks if a field in this packet exists.
     * 
     * @param key the key for the field to check. Note, there are no checks for uniqueness by this
     *        packet.
     * @return {@code true} if the field exists for the specified key, or {@code false} if not.
     */
    public boolean containsField(int key) {
        if (!isComplete()) throw new UnsupportedOperationException(
                "Cannot retrieve items from an incomplete packet!");
        return m_hmFieldAccessor.containsKey(new Integer(key));
    }

    /**
     * Gets a field in this packet.
     * 
     * @param key the key for the field to retrieve. Note, there are no checks for uniqueness by
     *        this packet.
     * @return the data at the specified key, or {@code null} if there is no field at the specified
     *         key.
     */
    public byte[] getField(int key) {
        if (!isComplete()) throw new UnsupportedOperationException(
                "Cannot retrieve items from an incomplete packet!");
        return (byte[]) m_hmFieldAccessor.get(new Integer(key));
    }

    /**
     * @return an iterator containing all keys for this packet.
     */
    public Iterator getFieldIds() {
        if (!isComplete()) throw new UnsupportedOperationException(
                "Cannot retrieve items from an incomplete packet!");
        return m_hmFieldAccessor.keySet().iterator();
    }

    /**
     * @return {@code true} if this packet is not waiting for a {@link #read(SocketChannel) read}.
     */
    public boolean isComplete() {
        return m_nReadState == STATE_COMPLETE;
    }

    /**
     * Reads in new data from the stream. if {@link #isComplete()} is true, then you must call
     * {@link #isValid()} before using the packet. If {@link #isComplete()} is false, then there has
     * not yet been enough data for a complete packet to be read.
     * 
     * @param sc the channel to read from.
     * @throws IOException if there is an IO problem reading.
     */
    public void read(SocketChannel sc) throws IOException {
        // A packet is read only once; each incoming message needs a new ProxyPacket.
        if (isComplete()) {
            Trace.logError("ProxyPacket:read", "Cannot read into a completed packet!");
            throw new UnsupportedOperationException("Cannot read into a complete packet!");
        }

        while (m_nReadState != STATE_COMPLETE) {
            ByteBuffer b;

            // Never asks for more than the current phase still needs, so bytes of the next packet
            // stay in the channel.
            b = ByteBuffer.allocate(m_baReadBuffer.length - m_nReadBufferOff);
            int n;
            // On a non-blocking channel this returns 0 when nothing is waiting. The loop then
            // exits, and a later call resumes at m_nReadBufferOff.
            n = sc.read(b);
            if (n > 0) {
                b.flip();
                int buffAmount = b.remaining();
                b.get(m_baReadBuffer, m_nReadBufferOff, buffAmount);
                m_nReadBufferOff += buffAmount;

                // Bytes are processed only once the buffer is full. processHeader() swaps in the
                // body buffer, so the same call carries on into the body.
                if (m_nReadBufferOff == m_baReadBuffer.length) {
                    switch (m_nReadState) {
                        case STATE_HEADER:
                            processHeader();
                            break;
                        case STATE_BODY:
                            processBody();
                            break;
                    }
                }
            } else {
                // End of stream ends the packet with ERROR_EOS, and any partial data is dropped.
                if (n == -1) {
                    Trace.logError("ProxyPacket:read", "End of Stream detected");
                    m_nError = ERROR_EOS;
                    m_nReadState = STATE_COMPLETE;
                }

                break;
            }
        }
    }

    /**
     * Processes a complete header: checks the start byte and signature, reads the Cmd ID and the
     * body length, and prepares the buffer for reading the body.
     */
    private void processHeader() {
        // Header layout is 10 bytes: byte 0 is 1, bytes 1-4 hold the signature written by
        // toByteArray(), byte 5 is the Cmd ID, and bytes 6-9 are the body length, big-endian.
        if (m_baReadBuffer[0] != 1) {
            m_nError = ERROR_BAD_HEADER;
            m_nReadState = STATE_COMPLETE;
        } else {
            byte[] baBuff = "AvPP".getBytes();
            for (int i = 1; i <= baBuff.length; i++) {
                if (baBuff[i - 1] != m_baReadBuffer[i]) {
                    m_nError = ERROR_BAD_HEADER;
                    m_nReadState = STATE_COMPLETE;
                    return;
                }
            }

            // The Cmd ID is unsigned, 0..255.
            m_nCmd = m_baReadBuffer[5] & 0xFF;

            int nBodyLength = 0;
            for (int i = 0; i < 4; i++) {
                // Example: the bytes 00 00 01 02 give a length of 258.
                nBodyLength = (nBodyLength) << 8 | (m_baReadBuffer[6 + i] & 0xFF);
            }

            // Caps the body allocation below at 65535 bytes plus the trailer.
            if (nBodyLength < 0 || nBodyLength > 65535) {
                m_nError = ERROR_BODY_TOO_LONG;
                m_nReadState = STATE_COMPLETE;
            } else {
                m_baReadBuffer = new byte[nBodyLength + 1]; // +1 for the trailer value
                m_nReadBufferOff = 0;
                m_nReadState = STATE_BODY;
            }
        }
    }

    /**
     * process the body section, we should start with a FieldNameID of 1 byte a FieldLength of 2
     * bytes and a field of length. We continue until we find an error or finish reading all the
     * data in the buffer.
     */
    private void processBody() {
        // This is the index of the trailer byte; the fields occupy everything before it.
        final int nLengthBuffer = m_baReadBuffer.length - 1;
        int nIndex = 0;

        // The trailer is checked before any field is decoded, so a bad trailer leaves no fields.
        if (m_baReadBuffer[nLengthBuffer] != 13) {
            m_nError = ERROR_BAD_TRAILER;
            m_nReadState = STATE_COMPLETE;
            return;
        }

        // Each field is a key (1 byte), a length (2 bytes, big-endian), the value, then a 0xFF
        // terminator.
        while (nIndex < nLengthBuffer) {
            if (nLengthBuffer - nIndex < 3) {
                m_nError = ERROR_FIELD_TOO_LONG;
                m_nReadState = STATE_COMPLETE;
                return;
            }
            int nKey = m_baReadBuffer[nIndex++] & 0xFF;
            int nLength = ((m_baReadBuffer[nIndex++] & 0xFF) << 8 // MSB
                    | (m_baReadBuffer[nIndex++] & 0xFF)); // LSB
            // The +1 reserves room for the terminator. Example: body 01 00 02 AA BB FF plus the
            // trailer is a 7-byte buffer with nLengthBuffer 6. After the length is read, nIndex is
            // 3, and 3 + 2 + 1 = 6 is accepted.
            if (nIndex + nLength + 1 > nLengthBuffer) {
                m_nError = ERROR_FIELD_TOO_LONG;
                m_nReadState = STATE_COMPLETE;
                return;
            }

            byte[] baVal = new byte[nLength];
            System.arraycopy(m_baReadBuffer, nIndex, baVal, 0, nLength);
            nIndex += nLength;
            // A repeated key replaces the earlier value. Fields stored before a later error stay
            // in the map.
            m_hmFields.put(new Integer(nKey), baVal);

            if (m_baReadBuffer[nIndex++] != (byte) -1) {
                m_nError = ERROR_FIELD_NOT_TERMINATED;
                m_nReadState = STATE_COMPLETE;
                return;
            }
        }

        m_nReadState = STATE_COMPLETE;
        // The buffer is released only on success.
        m_baReadBuffer = null;
    }

    /**
     * Converts the packet to a byte array. Should be used in a things to send.
     * 
     * @return the complete packet.
     */
    public byte[] toByteArray() {
        if (m_nReadState != STATE_COMPLETE) throw new UnsupportedOperationException(
                "Cannot convert an incomplete packet to a byte array!");
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            Integer nKey;

            // Field order follows HashMap iteration, not insertion order.
            for (Iterator i = getFieldIds(); i.hasNext();) {
                nKey = (Integer) i.next();
                byte[] ba = getField(nKey.intValue());
                dos.writeByte(nKey.intValue());
                // The length goes out as two bytes, matching processBody(), so only values up to
                // 65535 bytes round-trip.
                dos.writeShort(ba.length);
                dos.write(ba);
                dos.writeByte(-1);
            }
            dos.close();

            // The body is built first because the header needs its length.
            byte[] baBody = baos.toByteArray();

            baos.reset();
            dos = new DataOutputStream(baos);
            // Example: one field with key 1 and value {0, 0} gives a 6-byte body and a 17-byte
            // packet (10 header, 6 body, 1 trailer).
            dos.writeByte(1);
            // writeBytes keeps only the low byte of each char.
            dos.writeBytes("AvPP");
            dos.writeByte(m_nCmd);
            dos.writeInt(baBody.length);
            dos.write(baBody);
            dos.writeByte(13);

            dos.close();
            return baos.toByteArray();
        } catch (IOException ioe) {
            // Should never happen
            throw new RuntimeException(ioe);
        }
    }
}
