/*
 * Moves DSData packets between the session and the network, over either a DatagramSocket or a pair
 * of endian data streams, chosen by which constructor runs. Buffers come from the shared DSQueue.
 * readDSData takes one and fills it with a whole packet for the caller, and puts it back on the
 * queue at end of stream or on error. writeDSData sends a buffer's used bytes and then returns the
 * buffer with putData. The runPacketIO flag, guarded by lock, lets another thread stop reading; a
 * receive that fails after the flag is cleared yields null instead of throwing. Other classes
 * reach the private methods through the static _access$1600 and _access$3100 bridges.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class ApplianceSessionAERP$DSPacketIO {
    /**
     * Read only through isRunPacketIOSet and written only through setRunPacketIO, both under lock,
     * so the reader thread sees a stop request.
     */
    private boolean runPacketIO;
    private DatagramPacket receivePacket;
    private DatagramSocket socket;
    /**
     * Fixed by the constructor, true for the datagram form and false for the stream form; every
     * read and write branches on it.
     */
    private boolean useDatagram;
    private String host;
    private Object lock;
    private DataInputStreamEndian input;
    private DataOutputStreamEndian output;
    /**
     * Buffer pool: reads take a buffer from it, and both methods hand buffers back to it.
     */
    private ApplianceSession$DSQueue queue;
    private final ApplianceSessionAERP session;

    /**
     * Datagram form: input and output stay null, so only the datagram branches may run.
     */
    private ApplianceSessionAERP$DSPacketIO(final ApplianceSessionAERP session, DatagramSocket datagramSocket, ApplianceSession$DSQueue applianceSession$DSQueue, String string) throws IOException {
        this.session = session;
        this.lock = new Object();
        Trace.logInfo(decode(""), decode("") + string);
        this.socket = datagramSocket;
        this.queue = applianceSession$DSQueue;
        this.runPacketIO = true;
        this.useDatagram = true;
        this.host = string;
    }

    /**
     * Stream form: socket and host stay null, so only the stream branches may run.
     */
    private ApplianceSessionAERP$DSPacketIO(final ApplianceSessionAERP session, DataInputStreamEndian dataInputStreamEndian, DataOutputStreamEndian dataOutputStreamEndian, ApplianceSession$DSQueue applianceSession$DSQueue) throws IOException {
        this.session = session;
        this.lock = new Object();
        this.input = dataInputStreamEndian;
        this.output = dataOutputStreamEndian;
        this.queue = applianceSession$DSQueue;
        this.runPacketIO = true;
        this.useDatagram = false;
    }

    private DSData readDSData() throws IOException, Exception {
        DSData dSData = this.queue.getData();
        byte[] byArray = dSData.getData();
        int packetLength = 0;
        // In normal use the body runs once, returning or throwing; it loops again only after a
        // failure caught once the flag has been cleared.
        while (this.isRunPacketIOSet()) {
            try {
                if (this.useDatagram) {
                    // The packet wraps the buffer's backing array with getSize as its limit, so
                    // receive truncates a longer datagram to that size.
                    this.receivePacket = new DatagramPacket(byArray, dSData.getSize());
                    this.socket.receive(this.receivePacket);
                    packetLength = this.receivePacket.getLength();
                    dSData.setUsedLength(packetLength);
                } else {
                    // Stream packets: an 8-byte header, then the rest of the packet
                    int headerBytes = 0;
                    // read may return fewer bytes than asked, so it repeats until all 8 header
                    // bytes are in; a negative count means end of stream.
                    while (headerBytes < 8) {
                        int count = this.input.read(byArray, headerBytes, 8 - headerBytes);
                        if (count >= 0) {
                            headerBytes += count;
                            continue;
                        }
                        Trace.logInfo(decode(""), decode("") + count);
                        // At end of stream the buffer goes back to the queue, and null tells the
                        // caller that no packet arrived.
                        this.queue.put(dSData);
                        return null;
                    }
                    // The body length is dSData's packet length minus the 8 header bytes. Example:
                    // a length of 20 leaves 12 body bytes, read into offsets 8 to 19, and a used
                    // length of 20.
                    packetLength = dSData.getPacketLength() - 8;
                    int bodyBytes = 0;
                    while (bodyBytes < packetLength) {
                        int count = this.input.read(byArray, 8 + bodyBytes, packetLength - bodyBytes);
                        if (count >= 0) {
                            bodyBytes += count;
                            continue;
                        }
                        Trace.logInfo(decode(""), decode("") + count);
                        this.queue.put(dSData);
                        return null;
                    }
                    dSData.setUsedLength(8 + packetLength);
                }
                String string = decode("");
                int n5 = 0;
                while (n5 < 16) {
                    if (n5 % 4 == 0) {
                        string = string + decode("");
                    }
                    string = string + Integer.toHexString(byArray[n5] & 0xFF) + " ";
                    ++n5;
                }
                string = string + decode("") + packetLength;
                return dSData;
            }
            catch (IOException iOException) {
                // Once the flag has been cleared, a failed read counts as shutdown: nothing is
                // logged, the loop test fails and null is returned.
                if (!this.isRunPacketIOSet()) continue;
                Trace.logError(decode(""), decode("") + iOException.getMessage());
                if (!this.useDatagram) {
                    Trace.logError(decode(""), decode("") + byArray[0] + " " + byArray[1] + " " + byArray[2] + " " + byArray[3] + " " + byArray[4] + " " + byArray[5] + " " + byArray[6] + " " + byArray[7] + decode("") + packetLength + decode("") + this.input.getSocket().getPort(), iOException);
                }
                // Otherwise the buffer is returned to the queue before rethrowing, so the caller
                // never holds it.
                this.queue.put(dSData);
                throw iOException;
            }
            catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                Trace.logError(decode(""), decode("") + indexOutOfBoundsException.getMessage());
                if (!this.useDatagram) {
                    Trace.logError(decode(""), decode("") + byArray[0] + " " + byArray[1] + " " + byArray[2] + " " + byArray[3] + " " + byArray[4] + " " + byArray[5] + " " + byArray[6] + " " + byArray[7] + decode("") + packetLength + decode("") + this.input.getSocket().getPort(), indexOutOfBoundsException);
                }
                this.queue.put(dSData);
                throw indexOutOfBoundsException;
            }
            catch (Exception exception) {
                if (!this.isRunPacketIOSet()) continue;
                Trace.logError(decode(""), decode("") + exception.getMessage());
                if (!this.useDatagram) {
                    Trace.logError(decode(""), decode("") + byArray[0] + " " + byArray[1] + " " + byArray[2] + " " + byArray[3] + " " + byArray[4] + " " + byArray[5] + " " + byArray[6] + " " + byArray[7] + decode("") + packetLength + decode("") + this.input.getSocket().getPort(), exception);
                }
                this.queue.put(dSData);
                throw exception;
            }
        }
        // Reached only when the flag is false, either before any read or after a failure during
        // shutdown.
        return null;
    }

    /**
     * Sends exactly getUsedLength bytes from the start of the buffer, by datagram to host on fixed
     * port 623 or by write and flush on the stream, then returns the buffer to the queue.
     */
    private void writeDSData(DSData dSData) throws IOException {
        byte[] byArray = dSData.getData();
        int n = dSData.getUsedLength();
        String string = decode("");
        int n2 = 0;
        while (n2 < 20) {
            if (n2 % 4 == 0) {
                string = string + decode("");
            }
            string = string + Integer.toHexString(byArray[n2] & 0xFF) + " ";
            ++n2;
        }
        string = string + decode("") + n;
        if (this.useDatagram) {
            // The host name is resolved again on every send.
            DatagramPacket datagramPacket = new DatagramPacket(byArray, n, InetAddress.getByName(this.host), 623);
            this.socket.send(datagramPacket);
        } else {
            this.output.write(byArray, 0, n);
            this.output.flush();
        }
        this.queue.putData(dSData);
    }

    protected void setRunPacketIO(boolean bl) {
        Object object = this.lock;
        synchronized (object) {
            this.runPacketIO = bl;
        }
    }

    private boolean isRunPacketIOSet() {
        boolean bl;
        Object object = this.lock;
        synchronized (object) {
            bl = this.runPacketIO;
        }
        return bl;
    }

    /**
     * Lets code outside this class build the stream form; it forwards straight to the private
     * constructor.
     */
    ApplianceSessionAERP$DSPacketIO(ApplianceSessionAERP applianceSessionAERP, DataInputStreamEndian dataInputStreamEndian, DataOutputStreamEndian dataOutputStreamEndian, ApplianceSession$DSQueue applianceSession$DSQueue, ApplianceSessionAERP$1 applianceSessionAERP$1) throws IOException {
        this(applianceSessionAERP, dataInputStreamEndian, dataOutputStreamEndian, applianceSession$DSQueue);
    }

    /**
     * Lets code outside this class build the datagram form; it forwards straight to the private
     * constructor.
     */
    ApplianceSessionAERP$DSPacketIO(ApplianceSessionAERP applianceSessionAERP, DatagramSocket datagramSocket, ApplianceSession$DSQueue applianceSession$DSQueue, String string, ApplianceSessionAERP$1 applianceSessionAERP$1) throws IOException {
        this(applianceSessionAERP, datagramSocket, applianceSession$DSQueue, string);
    }

    static DSData _access$1600(ApplianceSessionAERP$DSPacketIO packetIO) throws IOException, Exception {
        return packetIO.readDSData();
    }

    static void _access$3100(ApplianceSessionAERP$DSPacketIO packetIO, DSData dSData) throws IOException {
        packetIO.writeDSData(dSData);
    }

    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "}T V\r".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}
