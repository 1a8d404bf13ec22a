/*
 * A UDP responder for AIDP datagrams on the loopback address, answering from state held in its own
 * fields. start opens the socket and a daemon thread whose serve loop passes each datagram to
 * handle. handle checks the 10-byte header, dispatches on the operation byte, and copies that
 * header into the answer with the operation raised by one. Operation 1 reports model, MAC and
 * addresses; operations 3 and 5 check a configuration addressed to this MAC, and only 5 stores it.
 * SNMP requests (7) are decoded by hand from BER against the OID-ordered mib map, and handle and
 * the state accessors are synchronized.
 */
package stubs.appliance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in of the appliance's AIDP responder (discovery protocol; JDK only). Answers the datagrams
 * com.valtarex.protocols.aidp.AidpSession sends, from its own state: discover (model, MAC, IPv4
 * address, gateway, subnet mask), test/set IP configuration addressed to its MAC (others are not
 * answered), and SNMP get / get-next / set over its own small MIB (system group, settable).
 * Listens on 127.0.0.1 only. Run: java stubs.appliance.AidpServer [port [MAC]] (default 3217).
 */
public class AidpServer
{
    private final int port;
    private DatagramSocket socket;
    private Thread thread;

    // the appliance's state
    int model = 1;
    byte[] mac = {0x00, 0x10, 0x18, 0x0a, 0x0b, 0x0c};
    byte[] address = {0, 0, 0, 0};
    byte[] gateway = {0, 0, 0, 0};
    byte[] subnetMask = {0, 0, 0, 0};
    int prefixLength = 0;
    /** OID (dotted) -> BER TLV of the value; writable ones listed in writable */
    final TreeMap<String, byte[]> mib = new TreeMap<>(AidpServer::compareOids);
    final java.util.Set<String> writable = new java.util.HashSet<>();

    public AidpServer(int port)
    {
        this.port = port;
        putString("1.3.6.1.2.1.1.1.0", "AIDP appliance stand-in", false);          // sysDescr
        putValue("1.3.6.1.2.1.1.2.0", oid("1.3.6.1.4.1.10418.1"), false);          // sysObjectID
        putString("1.3.6.1.2.1.1.4.0", "", true);                                   // sysContact
        putString("1.3.6.1.2.1.1.5.0", "unconfigured", true);                       // sysName
        putString("1.3.6.1.2.1.1.6.0", "", true);                                   // sysLocation
    }

    public synchronized void setMacAddress(byte[] mac) { this.mac = mac.clone(); }
    public synchronized void setModel(int model) { this.model = model; }
    public synchronized byte[] getAddress() { return address.clone(); }
    public synchronized byte[] getGateway() { return gateway.clone(); }
    public synchronized byte[] getSubnetMask() { return subnetMask.clone(); }

    public synchronized void putString(String oid, String text, boolean canWrite)
    {
        putValue(oid, tlv(0x04, text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)), canWrite);
    }

    public synchronized void putValue(String oid, byte[] berValue, boolean canWrite)
    {
        mib.put(oid, berValue);
        if (canWrite) writable.add(oid); else writable.remove(oid);
    }

    public synchronized String getString(String oid)
    {
        byte[] v = mib.get(oid);
        if (v == null) return null;
        int[] hl = header(v, 0);
        return new String(v, hl[0], hl[1], java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public void start() throws SocketException
    {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "AidpServer-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop()
    {
        if (socket != null) socket.close();
    }

    private void serve()
    {
        byte[] buf = new byte[65535];
        while (!socket.isClosed())
        {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try
            {
                socket.receive(p);
                byte[] answer = handle(Arrays.copyOf(p.getData(), p.getLength()));
                if (answer != null) socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            }
            catch (IOException e)
            {
                if (!socket.isClosed()) System.err.println("AidpServer: " + e);
            }
            catch (RuntimeException e)
            {
                System.err.println("AidpServer: bad datagram: " + e);
            }
        }
    }

    /** @return the answer datagram, or null when this appliance does not answer */
    synchronized byte[] handle(byte[] d) throws IOException
    {
        if (d.length < 10 || d[0] != 'A' || d[1] != 'I' || d[2] != 'D' || d[3] != 'P' || d[4] != 1) return null;
        int op = d[5];
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(d, 10, d.length - 10));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        switch (op)
        {
            case 1:
                out.writeInt(model);
                out.write(mac);
                writeAddress(out, address);
                writeAddress(out, gateway);
                writeAddress(out, subnetMask);
                out.writeByte(prefixLength);
                break;
            case 3:
            case 5:
            {
                int mode = in.readInt();
                byte[] m = new byte[6];
                in.readFully(m);
                if (!Arrays.equals(m, mac)) return null;
                byte[] a = readAddress(in), g = readAddress(in), s = readAddress(in);
                int prefix = in.readUnsignedByte();
                int status = check(mode, a, s);
                if (status == 0 && op == 5)
                {
                    address = a;
                    gateway = g;
                    subnetMask = s;
                    prefixLength = prefix;
                    System.err.println("AidpServer: configured " + InetAddress.getByAddress(a).getHostAddress());
                }
                out.writeInt(status);
                break;
            }
            case 7:
                out.write(snmp(Arrays.copyOfRange(d, 10, d.length)));
                break;
            default:
                return null;
        }
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(d, 0, 10);
        byte[] r = res.toByteArray();
        r[5] = (byte)(op + 1);
        res.reset();
        res.write(r);
        res.write(body.toByteArray());
        return res.toByteArray();
    }

    /** 0 = the configuration can be taken; 1 = unknown mode; 2 = unusable address or mask */
    private static int check(int mode, byte[] a, byte[] s)
    {
        if (mode != 1 && mode != 4) return 1;
        if (mode == 1 && (a.length != 4 || s.length != 4)) return 2;
        boolean zero = true, all = true;
        for (byte b : a) { zero &= b == 0; all &= b == (byte)0xff; }
        if (zero || all) return 2;
        if (mode == 1 && s[0] == 0) return 2;
        return 0;
    }

    private static void writeAddress(DataOutputStream out, byte[] a) throws IOException
    {
        out.writeByte(a.length);
        out.write(a);
    }

    private static byte[] readAddress(DataInputStream in) throws IOException
    {
        byte[] a = new byte[in.readUnsignedByte()];
        in.readFully(a);
        return a;
    }

    // ---- SNMP over AIDP: v1 message in, GetResponse message out ----

    private byte[] snmp(byte[] msg) throws IOException
    {
        int[] h = header(msg, 0);                     // SEQUENCE
        int pos = h[0];
        int[] ver = header(msg, pos);
        long version = integer(msg, ver);
        pos = ver[0] + ver[1];
        int[] com = header(msg, pos);
        // The community is copied into the answer but never compared with anything, so any
        // community may read and set this MIB, unlike an SNMP v1 agent, which checks the community
        // before it answers.
        byte[] community = Arrays.copyOfRange(msg, com[0], com[0] + com[1]);
        pos = com[0] + com[1];
        int pduType = msg[pos] & 0xff;
        int[] pdu = header(msg, pos);
        pos = pdu[0];
        int[] rid = header(msg, pos);
        byte[] requestId = Arrays.copyOfRange(msg, pos, rid[0] + rid[1]);
        pos = rid[0] + rid[1];
        pos = skip(msg, pos);                          // error status
        pos = skip(msg, pos);                          // error index
        int[] list = header(msg, pos);
        pos = list[0];
        int end = list[0] + list[1];

        ByteArrayOutputStream vbs = new ByteArrayOutputStream();
        int status = 0, index = 0, n = 0;
        java.util.List<Object[]> sets = new java.util.ArrayList<>();
        while (pos < end)
        {
            n++;
            int[] vb = header(msg, pos);
            int p = vb[0];
            int[] name = header(msg, p);
            String oid = oidString(msg, name[0], name[1]);
            p = name[0] + name[1];
            byte[] value = Arrays.copyOfRange(msg, p, skip(msg, p));
            pos = vb[0] + vb[1];
            String outOid = oid;
            byte[] outValue = value;
            if (pduType == 0xa0)
            {
                outValue = mib.get(oid);
                if (outValue == null && status == 0) { status = 2; index = n; }
            }
            else if (pduType == 0xa1)
            {
                Map.Entry<String, byte[]> next = mib.higherEntry(oid);
                if (next == null) { if (status == 0) { status = 2; index = n; } }
                else { outOid = next.getKey(); outValue = next.getValue(); }
            }
            else if (pduType == 0xa3)
            {
                if (!mib.containsKey(oid)) { if (status == 0) { status = 2; index = n; } }
                else if (!writable.contains(oid)) { if (status == 0) { status = 4; index = n; } }
                else sets.add(new Object[] {oid, value});
            }
            else if (status == 0) { status = 5; index = n; }
            if (outValue == null) outValue = new byte[] {0x05, 0x00};
            ByteArrayOutputStream one = new ByteArrayOutputStream();
            one.write(oid(outOid));
            one.write(outValue);
            vbs.write(tlv(0x30, one.toByteArray()));
        }
        if (status == 0) for (Object[] s : sets) mib.put((String)s[0], (byte[])s[1]);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(requestId);
        body.write(tlv(0x02, new byte[] {(byte)status}));
        body.write(tlv(0x02, new byte[] {(byte)index}));
        body.write(tlv(0x30, status == 0 || pduType != 0xa0 ? vbs.toByteArray() : echo(msg, list)));
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(tlv(0x02, new byte[] {(byte)version}));
        m.write(tlv(0x04, community));
        m.write(tlv(0xa2, body.toByteArray()));
        return tlv(0x30, m.toByteArray());
    }

    private static byte[] echo(byte[] msg, int[] list)
    {
        return Arrays.copyOfRange(msg, list[0], list[0] + list[1]);
    }

    /** @return {content start, content length} of the TLV at pos */
    static int[] header(byte[] b, int pos)
    {
        int len = b[pos + 1] & 0xff;
        int start = pos + 2;
        if (len >= 0x80)
        {
            int count = len & 0x7f;
            len = 0;
            for (int i = 0; i < count; i++) len = (len << 8) | (b[start++] & 0xff);
        }
        return new int[] {start, len};
    }

    private static int skip(byte[] b, int pos)
    {
        int[] h = header(b, pos);
        return h[0] + h[1];
    }

    private static long integer(byte[] b, int[] h)
    {
        long v = b[h[0]];
        for (int i = 1; i < h[1]; i++) v = (v << 8) | (b[h[0] + i] & 0xff);
        return v;
    }

    private static String oidString(byte[] b, int start, int len)
    {
        StringBuilder s = new StringBuilder();
        int first = b[start] & 0xff;
        s.append(first / 40).append('.').append(first % 40);
        long v = 0;
        for (int i = start + 1; i < start + len; i++)
        {
            v = (v << 7) | (b[i] & 0x7f);
            if ((b[i] & 0x80) == 0) { s.append('.').append(v); v = 0; }
        }
        return s.toString();
    }

    static byte[] oid(String dotted)
    {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++)
        {
            long v = Long.parseLong(p[i]);
            int groups = 1;
            while ((v >> (7 * groups)) != 0) groups++;
            for (int g = groups - 1; g >= 0; g--) out.write((int)((v >> (7 * g)) & 0x7f) | (g > 0 ? 0x80 : 0));
        }
        return tlv(0x06, out.toByteArray());
    }

    static byte[] tlv(int tag, byte[] c)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (c.length < 128) out.write(c.length);
        else if (c.length < 256) { out.write(0x81); out.write(c.length); }
        else { out.write(0x82); out.write(c.length >> 8); out.write(c.length); }
        out.write(c, 0, c.length);
        return out.toByteArray();
    }

    private static int compareOids(String a, String b)
    {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++)
        {
            int c = Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i]));
            if (c != 0) return c;
        }
        return Integer.compare(x.length, y.length);
    }

    public static void main(String[] args) throws Exception
    {
        AidpServer server = new AidpServer(args.length > 0 ? Integer.parseInt(args[0]) : 3217);
        if (args.length > 1)
        {
            String[] h = args[1].split("[:-]");
            byte[] m = new byte[6];
            for (int i = 0; i < 6; i++) m[i] = (byte)Integer.parseInt(h[i], 16);
            server.setMacAddress(m);
        }
        server.start();
        System.err.println("AidpServer listening on 127.0.0.1:" + server.port);
        Thread.currentThread().join();
    }
}
