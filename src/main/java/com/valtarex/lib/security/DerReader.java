/*
 * Consumes DER values in order from a byte array, moving one cursor past each value it reads.
 * getSequence returns a new reader over the sequence's contents, so nested fields are read from
 * that child while the parent has already moved past the whole sequence.
 */
package com.valtarex.lib.security;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Reads DER values (tag, definite length, contents) one after another from a byte array:
 * the few types the certificate and key code needs, on the public JDK API.
 */
class DerReader {
    private byte[] data;
    private int pos;

    DerReader(byte[] data) {
        this.data = data;
        this.pos = 0;
    }

    byte[] getOctetString() throws IOException {
        return read(0x04);
    }

    DerReader getSequence() throws IOException {
        return new DerReader(read(0x30));
    }

    /**
     * The content bytes are read as a signed, big-endian, two's-complement number.
     */
    BigInteger getBigInteger() throws IOException {
        return new BigInteger(read(0x02));
    }

    private byte[] read(int tag) throws IOException {
        if (pos + 2 > data.length || (data[pos] & 0xff) != tag) {
            throw new IOException("DER tag " + tag + " expected");
        }
        pos++;
        int length = data[pos++] & 0xff;
        // In the long form, the low seven bits give how many length bytes follow, at most three,
        // so 82 01 00 gives a length of 256.
        if (length > 0x80) {
            int count = length & 0x7f;
            if (count > 3 || pos + count > data.length) {
                throw new IOException("DER length not supported");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (data[pos++] & 0xff);
            }
        } else if (length == 0x80) {
            throw new IOException("DER indefinite length");
        }
        if (pos + length > data.length) {
            throw new IOException("DER value too short");
        }
        byte[] value = new byte[length];
        System.arraycopy(data, pos, value, 0, length);
        pos += length;
        return value;
    }
}
