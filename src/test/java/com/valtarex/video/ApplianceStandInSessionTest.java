package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.appliance.Appliance;

/**
 * Runs the viewer's own AVSP code (DSConnect login and video connect, PacketAVSP commands and
 * responses, PacketVideoAVC decoding) against the appliance stand-in on 127.0.0.1:17290/17291.
 */
@Timeout(60)
class ApplianceStandInSessionTest
{
    private static Appliance appliance;

    @BeforeAll
    static void startAppliance() throws Exception
    {
        appliance = new Appliance();
        appliance.configure(new String[] { "--control-port", "17290", "--video-port", "17291", "--user", "alice:secret", "--video", "avc" });
        appliance.start();
    }

    @AfterAll
    static void stopAppliance()
    {
        appliance.stop();
    }

    private static DSPath path() throws Exception
    {
        return new DSPath("a:127.0.0.1,p:1,d:t1,i:avsp-clear,e:0,l:10", "");
    }

    private static AVSPStatus login(Socket s, String password) throws Exception
    {
        DataOutputStreamEndian out = new DataOutputStreamEndian(new BufferedOutputStream(s.getOutputStream()));
        DataInputStreamEndian in = new DataInputStreamEndian(new BufferedInputStream(s.getInputStream()), s);
        AVSPStatus status = new AVSPStatus();
        DSConnect.dsConnectApplianceAVSP(out, in, path(), "alice", password, false, status);
        return status;
    }

    /** Reads one packet (8-byte header with the total length at 6) into a DSData as DSPacketIO does. */
    static DSData read(DataInputStream in) throws Exception
    {
        DSData d = new DSData(8, 6);
        in.readFully(d.getData(), 0, 8);
        in.readFully(d.getData(), 8, d.getPacketLength() - 8);
        d.setUsedLength(d.getPacketLength());
        return d;
    }

    static void send(Socket s, PacketAVSP p) throws Exception
    {
        s.getOutputStream().write(p.getData().getData(), 0, p.getData().getUsedLength());
        s.getOutputStream().flush();
    }

    @Test
    void wrongPasswordIsRefusedWithTheInvalidPasswordStatus() throws Exception
    {
        try (Socket s = new Socket("127.0.0.1", 17290))
        {
            assertEquals(2, login(s, "wrong").getLoginStatus());
        }
    }

    /** With a login timeout of 2 the only wait loop gets the answer; the login is not taken as timed out. */
    @Test
    void answerInTheLastWaitLoopIsALogin() throws Exception
    {
        try (Socket s = new Socket("127.0.0.1", 17290))
        {
            DataOutputStreamEndian out = new DataOutputStreamEndian(new BufferedOutputStream(s.getOutputStream()));
            DataInputStreamEndian in = new DataInputStreamEndian(new BufferedInputStream(s.getInputStream()), s);
            AVSPStatus status = new AVSPStatus();
            DSConnect.dsConnectApplianceAVSP(out, in, new DSPath("a:127.0.0.1,p:1,d:t1,i:avsp-clear,e:0,l:2", ""), "alice", "secret", false, status);
            assertEquals(0, status.getLoginStatus());
            assertEquals("alice", status.getUserName());
        }
    }

    /** Logs in through a local applet host as dsConnectApplet does; returns the query the host got. */
    private static String appletLogin(InputStream in, String localName) throws Exception
    {
        String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            query[0] = ex.getRequestURI().getRawQuery();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try
        {
            String host = "127.0.0.1:" + server.getAddress().getPort();
            new DSConnect().dsConnectApplet(new DataInputStreamEndian(in, null), host, "10.0.0.1", localName,
                    new URL("http://" + host + "/"));
            return query[0];
        }
        finally
        {
            server.stop(0);
        }
    }

    /** The applet host gets the local computer name whole, though it holds a character that separates query fields. */
    @Test
    void appletHostGetsTheComputerNameWhole() throws Exception
    {
        byte[] hello = new byte[48];
        hello[40] = 12;   // the applet packet's length: no payload
        String query = appletLogin(new ByteArrayInputStream(hello), "R&D-PC");
        assertEquals("LocalComputerName='R&D-PC'", URLDecoder.decode(query.split("&")[0], "UTF-8"));
    }

    /** An applet packet whose payload arrives in pieces is read whole; what follows is read from its start. */
    @Test
    void appletPayloadInPiecesIsReadWhole() throws Exception
    {
        byte[] hello = new byte[60];
        hello[40] = 20;   // the applet packet's length: 8 bytes of payload
        hello[59] = 42;   // the int after the packet
        InputStream in = new ByteArrayInputStream(hello) {
            public synchronized int read(byte[] b, int off, int len)
            {
                return super.read(b, off, Math.min(len, 4));
            }
        };
        appletLogin(in, "PC1");
        assertEquals(42, new DataInputStream(in).readInt());
    }

    /** A privilege response whose first token is one the viewer does not take (encrypt virtual media) still yields the others. */
    @Test
    void privilegesAfterAnUnhandledTokenAreRead() throws Exception
    {
        DSData d = new DSData(8, 6);
        byte[] payload = { 3, PacketAVSP.USER_PRIVILEGE_ENCRYPT_VIRTUAL_MEDIA, 1, 1,
                           PacketAVSP.USER_PRIVILEGE_VIRTUAL_MEDIA_LAUNCH_AVAILABLE, 1, 0,
                           PacketAVSP.USER_PRIVILEGE_EXCLUSIVE_MODE_AVAILABLE, 1, 1 };
        System.arraycopy(payload, 0, d.getData(), 8, payload.length);
        java.util.Properties privileges = new PacketAVSP(d).getUserPrivilegeProperties();
        assertEquals(Boolean.FALSE, privileges.get("1"));
        assertEquals(Boolean.TRUE, privileges.get("3"));
    }

    @Test
    void sessionLogsInConnectsVideoSendsInputAndDecodesTiles() throws Exception
    {
        try (Socket control = new Socket("127.0.0.1", 17290); Socket video = new Socket("127.0.0.1", 17291))
        {
            AVSPStatus status = login(control, "secret");
            assertEquals(0, status.getLoginStatus());
            assertEquals("alice", status.getUserName());
            assertTrue(status.isVideoSocketUsed());

            DataInputStreamEndian vin = new DataInputStreamEndian(new BufferedInputStream(video.getInputStream()), video);
            DataOutputStreamEndian vout = new DataOutputStreamEndian(new BufferedOutputStream(video.getOutputStream()));
            assertTrue(DSConnect.dsConnectVideoAVSP(vout, vin, status.getClientRandom(), status.getApplianceRandom()));

            // session start, display area, one key and one mouse packet, as ApplianceSessionAVSP builds them
            PacketAVSP p = new PacketAVSP();
            p.setCommand(new DSData(8, 6), (short) 0x0400);
            send(control, p);
            p.setCmdSetDisplayArea(new DSData(8, 6), (short) 1024, (short) 768);
            send(control, p);
            p.setKeyboardData(new DSData(8, 6));
            assertTrue(p.setKeyboardCommand(true, 0x04));
            send(control, p);
            p.setCmdMouseData(new DSData(8, 6), true, false, false, false, false, (short) 0, (short) 321, (short) 123);
            send(control, p);

            DataInputStream cin = new DataInputStream(new BufferedInputStream(control.getInputStream()));
            PacketAVSP resolution = new PacketAVSP(read(cin));
            assertEquals((short) 0x8200, resolution.getPacketType());
            assertEquals(1024, resolution.getXResolution());
            assertEquals(768, resolution.getYResolution());
            PacketAVSP ack = new PacketAVSP(read(cin));
            while (ack.getPacketType() != (short) 0x8101) ack = new PacketAVSP(read(cin));   // skips feature notices
            assertEquals(1, ack.getAckCount());

            // the first tiles of the picture, decoded as ThreadVideoProcess/responseVideoAVC do
            for (int i = 0; i < 16; i++)
            {
                PacketAVSP videoPacket = new PacketAVSP(read(vin));
                assertEquals((byte) 0x80, videoPacket.getPacketTypeVideo());
                PacketVideoAVC avc = new PacketVideoAVC(8, 16, 6, 2);
                avc.transferDataObject(videoPacket);
                assertEquals(i * 64, avc.getXLocation());
                assertEquals(0, avc.getYLocation());
                byte[] pixels = new byte[12 * 256];
                java.util.Arrays.fill(pixels, (byte) 0x55);
                avc.decodePixels(pixels);
                if (i == 0)
                {
                    // the top-left tile is plain background: 16 rows of 64 equal indices, nothing past them
                    for (int k = 0; k < 1024; k++) assertEquals(pixels[0], pixels[k]);
                    for (int k = 1024; k < pixels.length; k++) assertEquals((byte) 0x55, pixels[k]);
                }
            }

            String log = String.join("\n", appliance.getLog());
            assertTrue(log.contains("KEY make  usb=0x4 ('a')"), log);
            assertTrue(log.contains("MOUSE abs x=321 y=123 buttons=1"), log);
        }
    }
}
