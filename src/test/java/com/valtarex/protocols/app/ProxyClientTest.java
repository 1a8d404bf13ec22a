/*
 * Exercises ProxyServer, ProxyClient and ProxyPacket over loopback. The tunnel test starts an echo
 * server and a session, opens a tunnel through the client, and checks that bytes come back
 * unchanged and that the used session id is refused. The packet tests write raw bytes into one end
 * of a connected channel pair and let ProxyPacket read the other end until complete, then check
 * the error code. The last test checks that stop closes a client connection that has sent only
 * part of a header. The two servers use fixed, different ports.
 */
package com.valtarex.protocols.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** ProxyClient through the project's ProxyServer to an echo server on 127.0.0.1. */
@Timeout(60)
class ProxyClientTest {
    private static final int PROXY_PORT = 13230;
    private static final int STOP_PORT = 13231;

    @Test
    void tunnelCarriesBytesAndUsedSessionIsRefused() throws Exception {
        // Backlog 5, bound to loopback, with a port chosen by the OS.
        ServerSocket echo = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Serves one connection and writes each chunk back as it arrives, until end of stream.
        Thread t = new Thread(() -> {
            try (Socket s = echo.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] b = new byte[256];
                int n;
                while ((n = in.read(b)) != -1) {
                    out.write(b, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // echo ends with the test
            }
        });
        t.setDaemon(true);
        t.start();
        ProxyServer server = new ProxyServer(PROXY_PORT);
        try {
            long id = server.createSession("127.0.0.1", echo.getLocalPort());
            int port = openWithRetry(new ProxyClient("127.0.0.1", PROXY_PORT, 0), id);
            try (Socket s = new Socket("127.0.0.1", port)) {
                s.setSoTimeout(10000);
                s.getOutputStream().write("hello tunnel".getBytes());
                // 12 is the length of "hello tunnel". readFully loops until all of it arrives,
                // since the echo may come back in pieces. The 10 s read timeout keeps a broken
                // tunnel from hanging the test.
                byte[] back = new byte[12];
                new DataInputStream(s.getInputStream()).readFully(back);
                assertEquals("hello tunnel", new String(back));
            }
            // a session opens one tunnel only; afterwards its id is unknown to the server
            assertThrows(IOException.class,
                    () -> new ProxyClient("127.0.0.1", PROXY_PORT, 0).openServerSocket(id));
        } finally {
            server.stop();
            echo.close();
        }
    }

    @Test
    void headerWithWrongFourthSignatureByteIsRejected() throws Exception {
        try (ServerSocketChannel ssc = ServerSocketChannel.open()) {
            ssc.bind(new InetSocketAddress("127.0.0.1", 0));
            try (SocketChannel a = SocketChannel.open(ssc.getLocalAddress()); SocketChannel b = ssc.accept()) {
                byte[] packet = new ProxyPacket(1).toByteArray();
                // Index 0 comes before the signature, so index 4 is its fourth byte.
                packet[4] = 'X'; // "AvPX"
                a.write(ByteBuffer.wrap(packet));
                ProxyPacket p = new ProxyPacket();
                // read may take only part of the packet per call. isComplete also turns true when
                // the packet is rejected, or this loop would never end.
                while (!p.isComplete()) {
                    p.read(b);
                }
                assertEquals(ProxyPacket.ERROR_BAD_HEADER, p.getErrorCode());
            }
        }
    }

    @Test
    void bodyTooShortForAFieldIsAFieldError() throws Exception {
        // header "AvPP" Cmd 1, body length 1, then one body byte and the trailer
        byte[] packet = {1, 'A', 'v', 'P', 'P', 1, 0, 0, 0, 1, 7, 13};
        // The one-byte body is too short for the field the command expects, so the error is
        // reported as ERROR_FIELD_TOO_LONG.
        assertEquals(ProxyPacket.ERROR_FIELD_TOO_LONG, readPacket(packet).getErrorCode());
    }

    @Test
    void bodyLengthWithTopBitSetIsTooLong() throws Exception {
        // The big-endian length 0x80000000 is 2^31, or negative as a signed int; it is refused as
        // ERROR_BODY_TOO_LONG.
        byte[] packet = {1, 'A', 'v', 'P', 'P', 1, (byte) 0x80, 0, 0, 0};
        assertEquals(ProxyPacket.ERROR_BODY_TOO_LONG, readPacket(packet).getErrorCode());
    }

    @Test
    void stopClosesClientThatOpenedNoTunnel() throws Exception {
        ProxyServer server = new ProxyServer(STOP_PORT);
        Socket s = null;
        try {
            // Retries a refused connect every 100 ms for about 5 s while the server thread starts
            // listening.
            for (int i = 0; s == null; i++) {
                try {
                    s = new Socket("127.0.0.1", STOP_PORT);
                } catch (ConnectException e) {
                    if (i > 50) throw e; // server thread still binding
                    Thread.sleep(100);
                }
            }
            s.getOutputStream().write(1); // first byte of a header, so the server holds it pending
            // Gives the server time to accept the connection and read the byte.
            Thread.sleep(500);
            server.stop();
            s.setSoTimeout(4000); // the run loop has ended, so only the shutdown can close it
            // -1 means the server closed the socket. A timeout instead throws and fails the test.
            assertEquals(-1, s.getInputStream().read());
        } finally {
            // Runs even when the test fails partway.
            server.stop();
            if (s != null) s.close();
        }
    }

    /**
     * Connects a channel to an accepting one on loopback. The packet goes in at one end and
     * ProxyPacket reads it from the other.
     */
    private static ProxyPacket readPacket(byte[] packet) throws Exception {
        try (ServerSocketChannel ssc = ServerSocketChannel.open()) {
            ssc.bind(new InetSocketAddress("127.0.0.1", 0));
            try (SocketChannel a = SocketChannel.open(ssc.getLocalAddress()); SocketChannel b = ssc.accept()) {
                a.write(ByteBuffer.wrap(packet));
                ProxyPacket p = new ProxyPacket();
                while (!p.isComplete()) {
                    p.read(b);
                }
                return p;
            }
        }
    }

    /**
     * Only ConnectException is retried, for about 52 tries at 100 ms apart; other IOExceptions
     * propagate at once.
     */
    private static int openWithRetry(ProxyClient client, long id) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return client.openServerSocket(id);
            } catch (ConnectException e) {
                if (i > 50) throw e; // server thread still binding
                Thread.sleep(100);
            }
        }
    }
}
