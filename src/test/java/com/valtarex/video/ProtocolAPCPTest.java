package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The APCP exchange as the viewer's doApcp runs it (sendSessionRequest, then receiveSessionSetup on
 * buffered streams of a local socket).
 */
@Timeout(60)
class ProtocolAPCPTest
{
    /** A reply that arrives in pieces (header and auth value split) is read whole and leaves the stream just past it. */
    @Test
    void replyArrivingInPiecesIsReadWhole() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        reply.writeBytes("APCP");
        reply.writeInt(53);
        reply.writeShort(0x8100);
        reply.writeShort(0);
        reply.writeByte(1);
        reply.writeByte(0);
        reply.writeInt(ProtocolAPCP.CONNECTION_TYPE_TCP_CLEARTEXT);
        reply.writeShort(0);
        reply.writeByte(4);
        reply.write(new byte[] { 11, 22, 33, 44 });
        reply.write(new byte[28]);
        reply.writeByte(0x5A);                  // first byte of what follows the reply
        final byte[] data = bytes.toByteArray();

        try (ServerSocket server = new ServerSocket(0))
        {
            Thread appliance = new Thread(() -> {
                try (Socket s = server.accept())
                {
                    s.setTcpNoDelay(true);
                    new DataInputStream(s.getInputStream()).readFully(new byte[53]);
                    OutputStream out = s.getOutputStream();
                    out.write(data, 0, 2);          // "AP"
                    out.flush();
                    Thread.sleep(500);
                    out.write(data, 2, 21);         // up to the first two bytes of the auth value
                    out.flush();
                    Thread.sleep(500);
                    out.write(data, 23, data.length - 23);
                    out.flush();
                    s.getInputStream().read();      // hold the socket until the viewer closes it
                }
                catch (Exception e)
                {
                }
            });
            appliance.start();

            try (Socket s = new Socket("127.0.0.1", server.getLocalPort()))
            {
                DataOutputStreamEndian dos = new DataOutputStreamEndian(new BufferedOutputStream(s.getOutputStream()));
                DataInputStreamEndian dis = new DataInputStreamEndian(new BufferedInputStream(s.getInputStream()), s);
                ProtocolAPCP.sendSessionRequest(dos, (byte) 3, (byte) 0, (byte) 0, ProtocolAPCP.CONNECTION_TYPE_TCP_CLEARTEXT, new byte[] { 1, 2, 3, 4 });
                ApcpSessionSetup setup = ProtocolAPCP.receiveSessionSetup(dis, s);

                assertEquals(ProtocolAPCP.CONNECTION_TYPE_TCP_CLEARTEXT, setup.m_nConnectionCapabilities);
                assertEquals(0, setup.getTcpPort());
                assertArrayEquals(new byte[] { 11, 22, 33, 44 }, setup.m_abRandomAuth);
                assertEquals(0x5A, dis.readUnsignedByte());
            }
            appliance.join(10000);
        }
    }
}
