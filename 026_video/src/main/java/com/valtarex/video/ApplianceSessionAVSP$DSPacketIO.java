/*
 * Reads and writes length-framed packets on a socket stream, using buffers taken from and returned
 * to one ApplianceSession$DSQueue. readDSData fills a buffer with an 8-byte header, then reads a
 * body whose size follows from the header's packet length, and returns the filled buffer.
 * writeDSData sends a buffer's used bytes and hands the buffer back to the queue. A flag guarded
 * by lock lets another thread stop reading; once it is cleared, failures other than
 * IndexOutOfBoundsException end with null instead of being rethrown.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.SocketException;

class ApplianceSessionAVSP$DSPacketIO {

    /**
     * Monitor for runPacketIO, so a value set by one thread is seen by the thread reading in
     * readDSData.
     */
    private Object lock;

    private DataInputStreamEndian inputStream;

    private DataOutputStreamEndian outputStream;

    private ApplianceSession$DSQueue queue;

    private boolean runPacketIO;

    private final ApplianceSessionAVSP session;

    private ApplianceSessionAVSP$DSPacketIO(ApplianceSessionAVSP session,
            DataInputStreamEndian ds, DataOutputStreamEndian os, ApplianceSession$DSQueue queue)
                    throws IOException {
        this.session = session;
        lock = new Object();
        this.inputStream = ds;
        this.outputStream = os;
        this.queue = queue;
        runPacketIO = true;
    }

    /**
     * Returns a Data Stream packet
     */
    protected DSData readDSData() throws IOException, Exception {
        // The buffer comes from the queue. On end of stream it is put back before null is
        // returned; on success it passes to the caller.
        DSData data = queue.getData();
        byte[] buf = data.getData();
        int bytesRead = 0;
        int headerBytesLength = 8;
        int bodyBytesLength = 0;
        while (isRunPacketIOSet()) {
            try {
                /* read header */
                bytesRead = 0;
                // read may return fewer bytes than asked for, so this loops until all 8 header
                // bytes are in; for example, reads of 3 and then 5 bytes complete the header.
                while (bytesRead < headerBytesLength) {
                    int read = inputStream.read(buf, bytesRead, headerBytesLength - bytesRead);
                    if (read < 0) {
                        Trace.logInfo(zkmToString(""),
                                zkmToString("") + read);
                        queue.put(data);
                        return null;
                    }
                    bytesRead += read;
                }
                debugPulse.writeParallelPort((byte)0x4);
                /* read body */
                bodyBytesLength = data.getPacketLength() - headerBytesLength;
                // Rejects lengths that do not fit the buffer. With a 1024-byte buffer, packet
                // length 8 gives an empty body and 1024 is the largest accepted, while 6 or 1025
                // throws. The IOException is then handled by the catch below like any read
                // failure.
                if (bodyBytesLength < 0 || bodyBytesLength > buf.length - headerBytesLength) {
                    throw new IOException("Invalid packet length " + data.getPacketLength());
                }
                bytesRead = 0;
                while (bytesRead < bodyBytesLength) {
                    int read = inputStream
                            .read(buf, headerBytesLength + bytesRead, bodyBytesLength - bytesRead);
                    if (read < 0) {
                        Trace.logInfo(zkmToString(""),
                                zkmToString("") + read);
                        queue.put(data);
                        return null;
                    }
                    bytesRead += read;
                }
                data.setUsedLength(headerBytesLength + bodyBytesLength);
                return data;
            }
            catch (IOException ioExp) {
                // After setRunPacketIO(false), the exception is dropped and the loop condition
                // fails, so the method returns null.
                if (isRunPacketIOSet()) {
                    Trace.logError(zkmToString(""),
                            zkmToString("") + ioExp.getMessage()
                            + zkmToString("") + buf[0] + " " + buf[1] + " " + buf[2]
                                    + " " + buf[3] + " " + buf[4] + " " + buf[5] + " " + buf[6]
                                            + " " + buf[7] + zkmToString("") + bodyBytesLength
                                            + zkmToString("")
                                            + inputStream.getSocket().getPort(),
                                            ioExp);
                    throw ioExp;
                }
            }
            catch (IndexOutOfBoundsException exp) {
                // Unlike the other two handlers, this one logs and rethrows regardless of
                // runPacketIO.
                Trace.logError(zkmToString(""),
                        zkmToString("") + exp.getMessage()
                            + zkmToString("") + buf[0] + " " + buf[1] + " " + buf[2]
                                + " " + buf[3] + " " + buf[4] + " " + buf[5] + " " + buf[6] + " "
                                    + buf[7] + zkmToString("")
                                    + bodyBytesLength + zkmToString("")
                                    + inputStream.getSocket().getPort(),
                                    exp);
                throw exp;
            }
            catch (Exception exception) {
                if (isRunPacketIOSet()) {
                    Trace.logError(zkmToString(""),
                            zkmToString("") + exception.getMessage()
                            + zkmToString("") + buf[0] + " " + buf[1] + " " + buf[2]
                                    + " " + buf[3] + " " + buf[4] + " " + buf[5] + " " + buf[6]
                                            + " " + buf[7] + zkmToString("") + bodyBytesLength
                                            + zkmToString("")
                                            + inputStream.getSocket().getPort(),
                                            exception);
                    throw exception;
                }
            }
        }
        return null;
    }

    /**
     * Writes exactly the used length, not the whole buffer, and flushes so the packet leaves at
     * once before the buffer returns to the queue.
     */
    private void writeDSData(DSData data) throws IOException, SocketException {
        outputStream.write(data.getData(), 0, data.getUsedLength());
        outputStream.flush();
        debugPulse.writeParallelPort((byte)0x2);
        queue.put(data);
    }

    protected void setRunPacketIO(boolean flag) {
        synchronized (lock) {
            runPacketIO = flag;
        }
    }

    private boolean isRunPacketIOSet() {
        synchronized (lock) {
            return runPacketIO;
        }
    }

    /**
     * The trailing ApplianceSessionAVSP$1 argument is unused; it only gives this constructor a
     * signature distinct from the private one.
     */
    ApplianceSessionAVSP$DSPacketIO(ApplianceSessionAVSP session, DataInputStreamEndian ds,
            DataOutputStreamEndian os, ApplianceSession$DSQueue queue, ApplianceSessionAVSP$1 ignored)
                    throws IOException {
        this(session, ds, os, queue);
    }

    /**
     * Lets ThreadDSDataOutput reach the private writeDSData.
     */
    static void _access$1800(ApplianceSessionAVSP$DSPacketIO io, DSData data) throws IOException, SocketException {
        io.writeDSData(data);
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The keys repeat by i % 5; for example, character 3 uses 6.
            switch (i % 5) {
            case 0:
                key = 4;
                break;
            case 1:
                key = 61;
                break;
            case 2:
                key = 98;
                break;
            case 3:
                key = 6;
                break;
            default:
                key = 127;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
