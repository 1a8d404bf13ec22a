/*
 * Moves protocol packets between a shared buffer queue and either a connected byte stream or a UDP
 * socket. readPacket takes a buffer from the queue, fills it and hands it to the caller, or puts
 * it back when a read fails. writePacket sends a filled buffer and then returns it to the queue.
 * On a stream, each packet is an 8-byte header followed by a body whose size comes from that
 * header; on a datagram socket, one receive is one packet. A lock-guarded run flag lets
 * setRunPacketIO stop the read loop.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class PacketIO
{
    /**
     * Stream-mode streams; both stay null when the datagram constructor is used.
     */
    private DataInputStreamEndian input;
    private DataOutputStreamEndian output;
    private DatagramSocket socket;
    private ApplianceSession.DSQueue queue;
    /**
     * Read and written only while holding lock, so a stop set from another thread is seen by
     * isRunning.
     */
    private boolean runPacketIO;
    private Object lock;
    /**
     * Set by whichever constructor ran; picks the transport in both readPacket and writePacket.
     */
    private boolean useDatagram;
    private String host;
    private DatagramPacket packet;
    final ApplianceWindow session;
    /**
     * Log text table, filled at class load by passing each entry through toChars and decode; the
     * code refers to entries only by index.
     */
    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    
    private PacketIO(ApplianceWindow session, DataInputStreamEndian input, DataOutputStreamEndian output, ApplianceSession.DSQueue queue) throws IOException {
        this.session = session;
        this.lock = new Object();
        this.input = input;
        this.output = output;
        this.queue = queue;
        this.runPacketIO = true;
        this.useDatagram = false;
    }
    
    private PacketIO(ApplianceWindow session, DatagramSocket socket, ApplianceSession.DSQueue queue, final String host) throws IOException {
        this.session = session;
        this.lock = new Object();
        Trace.logInfo(PacketIO.strings[32], PacketIO.strings[31] + host);
        this.socket = socket;
        this.queue = queue;
        this.runPacketIO = true;
        this.useDatagram = true;
        this.host = host;
    }
    
    /**
     * Returns the filled buffer with its used length set, or null when the stream ends or the loop
     * has been stopped. On each failure while running, the buffer goes back to the queue before
     * the exception is rethrown.
     */
    private DSData readPacket() throws IOException, Exception {
        // Read once, so every loop in this call sees the same value; when it is non-zero, each
        // loop stops after its first pass.
        final int j = ApplianceSession.loopFlag;
        int l = 0;
        final DSData data = this.queue.getData();
        final byte[] recvbuffer = data.getData();
        while (this.isRunning()) {
            try {
                if (this.useDatagram) {
                    // The receive fills at most data.getSize() bytes; the socket cuts a longer
                    // datagram to that size.
                    this.packet = new DatagramPacket(recvbuffer, data.getSize());
                    this.socket.receive(this.packet);
                    // The received length becomes the used length directly, with no header
                    // parsing.
                    l = this.packet.getLength();
                    data.setUsedLength(l);
                    String str = PacketIO.strings[24];
                    for (int i = 0; i < 16; i++) {
                        if (i % 4 == 0) {
                            str = str + PacketIO.strings[9];
                        }
                        str = str + Integer.toHexString(recvbuffer[i] & 0xFF) + " ";
                        if (j != 0) {
                            break;
                        }
                    }
                    final String message = str + PacketIO.strings[7] + l;
                    return data;
                }
                // read the fixed 8-byte header first
                int length = 0;
                // read may return fewer bytes than asked, so the header is gathered over several
                // calls until all 8 bytes are in. A negative count means the stream ended, so the
                // buffer is put back and null is returned.
                while (length < 8) {
                    int length2 = this.input.read(recvbuffer, length, 8 - length);
                    if (length2 >= 0) {
                        length += length2;
                        if (j == 0) {
                            continue;
                        }
                    }
                    Trace.logInfo(PacketIO.strings[0], PacketIO.strings[3] + length2);
                    this.queue.put(data);
                    return null;
                }
                // getPacketLength gives the total size from the header just read, so the body size
                // is the rest; for example, a total of 24 leaves a 16-byte body.
                l = data.getPacketLength() - 8;
                // Rejects a negative body or one that would run past the buffer; with a 1024-byte
                // buffer, for example, the largest accepted total is 1024.
                if (l < 0 || l > recvbuffer.length - 8) {
                    throw new IOException("Invalid packet length: " + (l + 8));
                }
                length = 0;
                // The body lands right after the header at offset 8, again looping over short
                // reads.
                while (length < l) {
                    int length3 = this.input.read(recvbuffer, 8 + length, l - length);
                    if (length3 >= 0) {
                        length += length3;
                        if (j == 0) {
                            continue;
                        }
                    }
                    Trace.logInfo(PacketIO.strings[23], PacketIO.strings[6] + length3);
                    this.queue.put(data);
                    return null;
                }
                String str2 = PacketIO.strings[21];
                for (int k = 0; k < 16; k++) {
                    if (k % 4 == 0) {
                        str2 = str2 + PacketIO.strings[15];
                    }
                    str2 = str2 + Integer.toHexString(recvbuffer[k] & 0xFF) + " ";
                    if (j != 0) {
                        break;
                    }
                }
                final String message2 = str2 + PacketIO.strings[22] + l;
                // Header plus body, so the 24-byte example ends with a used length of 24.
                data.setUsedLength(8 + l);
                return data;
            }
            catch (IOException ex) {
                if (!this.isRunning()) {
                    continue;
                }
                Trace.logError(PacketIO.strings[17], PacketIO.strings[5] + ex.getMessage());
                if (!this.useDatagram) {
                    // Logs the eight header bytes as signed decimals, the body length and the
                    // remote port of the stream socket.
                    Trace.logError(PacketIO.strings[4], PacketIO.strings[16] + recvbuffer[0] + " " + recvbuffer[1] + " " + recvbuffer[2] + " " + recvbuffer[3] + " " + recvbuffer[4] + " " + recvbuffer[5] + " " + recvbuffer[6] + " " + recvbuffer[7] + PacketIO.strings[8] + l + PacketIO.strings[20] + this.input.getSocket().getPort(), ex);
                }
                this.queue.put(data);
                throw ex;
            }
            catch (IndexOutOfBoundsException ex2) {
                Trace.logError(PacketIO.strings[25], PacketIO.strings[10] + ex2.getMessage());
                if (!this.useDatagram) {
                    Trace.logError(PacketIO.strings[1], PacketIO.strings[19] + recvbuffer[0] + " " + recvbuffer[1] + " " + recvbuffer[2] + " " + recvbuffer[3] + " " + recvbuffer[4] + " " + recvbuffer[5] + " " + recvbuffer[6] + " " + recvbuffer[7] + PacketIO.strings[18] + l + PacketIO.strings[13] + this.input.getSocket().getPort(), ex2);
                }
                this.queue.put(data);
                throw ex2;
            }
            catch (Exception ex3) {
                if (this.isRunning()) {
                    Trace.logError(PacketIO.strings[26], PacketIO.strings[14] + ex3.getMessage());
                    if (!this.useDatagram) {
                        Trace.logError(PacketIO.strings[27], PacketIO.strings[2] + recvbuffer[0] + " " + recvbuffer[1] + " " + recvbuffer[2] + " " + recvbuffer[3] + " " + recvbuffer[4] + " " + recvbuffer[5] + " " + recvbuffer[6] + " " + recvbuffer[7] + PacketIO.strings[12] + l + PacketIO.strings[11] + this.input.getSocket().getPort(), ex3);
                    }
                    this.queue.put(data);
                    throw ex3;
                }
            }
            if (j != 0) {
                break;
            }
        }
        return null;
    }
    
    /**
     * Sends the first getUsedLength bytes and only returns the buffer through putData after the
     * send succeeds.
     */
    private void writePacket(final DSData data) throws IOException {
        final int j = ApplianceSession.loopFlag;
        byte[] sendbuffer = data.getData();
        final int l = data.getUsedLength();
        String str = PacketIO.strings[29];
        for (int i = 0; i < 20; i++) {
            if (i % 4 == 0) {
                str = str + PacketIO.strings[28];
            }
            str = str + Integer.toHexString(sendbuffer[i] & 0xFF) + " ";
            if (j != 0) {
                break;
            }
        }
        final String message = str + PacketIO.strings[30] + l;
        try {
            if (this.useDatagram) {
                // The host name is resolved on every send, and the datagram always goes to port
                // 623.
                final DatagramPacket packet = new DatagramPacket(sendbuffer, l, InetAddress.getByName(this.host), 623);
                this.socket.send(packet);
            }
            else {
                this.output.write(sendbuffer, 0, l);
                // Flushing pushes the whole packet out at once rather than leaving part of it in
                // the stream.
                this.output.flush();
            }
            this.queue.putData(data);
        }
        catch (IOException ex) {
            throw ex;
        }
    }
    
    /**
     * Clearing the flag makes readPacket stop looping, and it turns a later IOException into a
     * quiet null return.
     */
    protected void setRunPacketIO(final boolean run) {
        synchronized (this.lock) {
            this.runPacketIO = run;
        }
    }
    
    private boolean isRunning() {
        synchronized (this.lock) {
            return this.runPacketIO;
        }
    }
    
    /**
     * Flips the first character with 0x47 only when the input is shorter than two characters;
     * longer input passes through unchanged.
     */
    private static char[] toChars(final String in) {
        final char[] x = in.toCharArray();
        if (x.length < 2) {
            final char[] array = x;
            final int n = 0;
            array[n] ^= 0x47;
        }
        return x;
    }
    
    // XOR-decodes an entry of the string table with a repeating 5-value key
    private static String decode(final char[] x) {
        final int key = 5;
        int n2;
        // n and n2 both hold the length; n2 is reset from n after each step, so every character is
        // visited once.
        for (int n = n2 = x.length, i = 0; i < n2; ++i, n2 = n) {
            int a;
            switch (i % key) {
                case 0: {
                    a = 82;
                    break;
                }
                case 1: {
                    a = 89;
                    break;
                }
                case 2: {
                    a = 35;
                    break;
                }
                case 3: {
                    a = 78;
                    break;
                }
                default: {
                    a = 71;
                    break;
                }
            }
            // The key follows the index, so index 0 takes 82, index 5 takes 82 again, index 6
            // takes 89, and so on.
            x[i] ^= (char)a;
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(x).intern();
    }
}
