/*
 * In-memory imitation of the appliance's ASMP agent. One daemon thread accepts connections, and
 * each connection gets a Session thread that reads framed requests and answers them from shared
 * state: the OID-ordered MIB map, the file map, and the login map, which syncUsers rebuilds from
 * the user-table rows after every set. Nothing is kept past the process. Logins are checked only
 * by name and password. The level and lock columns of user rows are stored but never consulted,
 * and a set needs only that some user is logged in.
 */
package stubs.appliance;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the appliance's ASMP management agent (the device cannot be had). Speaks the ASMP
 * framing the client code sends: SOH 1, "ASMP", 2-byte sequence, command ID, 4-byte length, data,
 * 13; data = fields (ID, 2-byte length, data) closed by 0xFF; replies carry the request's sequence
 * and command ID | 0x80. Answers login/logout from its own user table, SNMP get/next/set (BER
 * variable bindings) from its own MIB table, file write/read into its own memory, version, session
 * setup (plain TCP only) and keep-alive. JDK only. Its MIB holds MIB-II's system group and the
 * DS-MIB objects the AVR pages read and set (numbers as in DS-MIB.xml); the user table is the
 * login table, and its rows are created (control 2) and deleted (control 3) by set.
 * <p>
 * Run: {@code java stubs.appliance.AsmpServer [port [user password]...]} (default 3211, user
 * admin/admin), listening on 127.0.0.1.
 */
public class AsmpServer implements Runnable {
    // status codes, as the client's AsmpErrorStatus
    public static final int NOERROR = 0;
    public static final int NOSUCHNAME = 2;
    public static final int BADVALUE = 3;
    public static final int READONLY = 4;
    public static final int INVALID_REQUEST = 256;
    public static final int UNKNOWN_USER_PASSWORD = 259;
    public static final int NO_USER_LOGGED_IN = 261;
    public static final int FILE_NOT_OPEN_FOR_WRITE = 263;
    public static final int FILE_NOT_OPEN_FOR_READ = 265;
    public static final int FILE_NOT_FOUND = 267;

    private final InetAddress m_bindAddress;
    private final int m_nPort;
    private ServerSocket m_serverSocket;
    private Thread m_thread;
    private final long m_lStart = System.currentTimeMillis();
    private final Map<String, String> m_users = Collections.synchronizedMap(new HashMap<>());
    /** OID (dotted) -> entry; ordered by OID for get-next. */
    private final TreeMap<int[], Entry> m_mib = new TreeMap<>(AsmpServer::compareOid);
    private final Map<String, byte[]> m_files = Collections.synchronizedMap(new HashMap<>());
    private final List<Session> m_sessions = Collections.synchronizedList(new ArrayList<>());

    /** One MIB value: BER tag and contents, and whether set may change it. */
    private static class Entry {
        int tag;
        byte[] value;
        boolean writable;

        Entry(int tag, byte[] value, boolean writable) {
            this.tag = tag;
            this.value = value;
            this.writable = writable;
        }
    }

    public AsmpServer(int nPort) throws IOException {
        this(InetAddress.getByName("127.0.0.1"), nPort);
    }

    public AsmpServer(InetAddress bindAddress, int nPort) {
        m_bindAddress = bindAddress;
        m_nPort = nPort;
        // MIB-II system group, as a device answers it
        putString("1.3.6.1.2.1.1.1.0", "KVM appliance stand-in", false);
        putValue("1.3.6.1.2.1.1.2.0", 6, oidBytes(parseOid("1.3.6.1.4.1.99999.1")), false);
        putString("1.3.6.1.2.1.1.4.0", "", true);
        putString("1.3.6.1.2.1.1.5.0", "appliance", true);
        putString("1.3.6.1.2.1.1.6.0", "", true);
        putValue("1.3.6.1.2.1.1.7.0", 2, BigInteger.valueOf(72).toByteArray(), false);
        putDsMib(bindAddress.getHostAddress());
    }

    /** DS-MIB (1.3.6.1.4.1.10418.1.1): the appliance's settings, tables and versions. */
    private void putDsMib(String szAddress) {
        ds("3.1.0", szAddress, true); ds("3.2.0", "255.0.0.0", true); ds("3.3.0", "", true);
        ds("3.4.0", 1, true); ds("3.5.0", 1, true);
        for (int i = 6; i <= 8; i++) ds("3." + i + ".0", "", true);
        int[] sessions = {2, 15, 30, 1, 1, 1, 1}; // timeout on, 15 min, login 30 s, share off, options, share 1 min, levels
        for (int i = 0; i < sessions.length; i++) ds("4." + (i + 1) + ".0", sessions[i], true);
        ds("5.1.0", 1, true); ds("5.2.0", "", true); ds("5.3.0", "", true); ds("5.4.0", 24, true);
        ds("5.5.0", "never", false);
        ds("7.1.0", 2, true); ds("7.2.0", "public", true); ds("7.3.0", "private", true); ds("7.4.0", "public", true);
        for (int i = 5; i <= 12; i++) ds("7." + i + ".0", "", true);
        ds("11.1.0", 0, true);
        ds("12.1.0", "", true); ds("12.2.0", "", true); ds("12.3.0", 1, true); ds("12.4.0", 1, false);
        ds("12.5.0", "", false); ds("12.6.0", 1, true);
        ds("13.1.0", 2, false); ds("13.2.0", 0, false);
        ds("2.1.0", 1, true); ds("2.2.0", 1, true); ds("2.3.0", 1, true);
        ds("1.2.1.1.1", 1, false); ds("1.2.1.2.1", 1, true); // local authentication, first in order
        for (int n = 1; n <= 2; n++) { // two RIPs, each with one server; the second behind switch channel 3
            String rip = "520" + n;
            ds("1.1.1.1." + n, n, false); ds("1.1.1.2." + n, rip, false); ds("1.1.1.3." + n, n == 2 ? 3 : 0, false);
            ds("1.1.1.4." + n, "server" + n, true);
            Object[] ripRow = {n, rip, 1, "RIP " + n, 1, n, 3, 1, "1.0", "1.2", "A", 1, "", "1.2"}; // online, no upgrade
            for (int c = 0; c < ripRow.length; c++) ds("6.1.1." + (c + 1) + "." + n, ripRow[c], c == 3 || c == 4 || c == 11);
        }
        ds("10.1.1.1.1", "VM", false); ds("10.1.1.2.1", 2, false);
    }

    private void ds(String szSuffix, Object value, boolean bWritable) {
        String oid = "1.3.6.1.4.1.10418.1.1." + szSuffix;
        if (value instanceof Integer) putValue(oid, 2, BigInteger.valueOf((Integer) value).toByteArray(), bWritable);
        else putString(oid, (String) value, bWritable);
    }

    private static final String USER_ENTRY = "1.3.6.1.4.1.10418.1.1.11.2.1.";

    /** Adds a login user: a row of the user table (appliance administrator). */
    public synchronized void addUser(String szUser, String szPassword) {
        int n = 1;
        while (m_mib.containsKey(parseOid(USER_ENTRY + "1." + n))) n++;
        createUserRow(n);
        putString(USER_ENTRY + "2." + n, szUser, true);
        putString(USER_ENTRY + "3." + n, szPassword, true);
        ds("11.2.1.4." + n, 3, true);
        syncUsers();
    }

    private void createUserRow(int n) {
        ds("11.2.1.1." + n, n, false);
        Object[] row = {"", "", 1, 1, 1, ""}; // name, password, level user, unlocked, control, access list
        for (int c = 0; c < row.length; c++) ds("11.2.1." + (c + 2) + "." + n, row[c], true);
    }

    /** The login table follows the user table's names and passwords. */
    private void syncUsers() {
        m_users.clear();
        for (int n = 1; n <= 64; n++) {
            String name = getString(USER_ENTRY + "2." + n);
            if (name != null && name.length() > 0) m_users.put(name, getString(USER_ENTRY + "3." + n));
        }
    }

    /**
     * Row control of the user table: 2 creates the row before the set, 3 deletes it after.
     * @return true if a row was created
     */
    private boolean userRowControl(int[] oid, byte[] value, boolean bAfterSet) {
        int[] control = parseOid(USER_ENTRY + "6");
        if (oid.length != control.length + 1 || compareOid(Arrays.copyOf(oid, control.length), control) != 0) return false;
        int n = oid[control.length], v = new BigInteger(value).intValue();
        if (v == 3 && bAfterSet) {
            for (int c = 1; c <= 7; c++) m_mib.remove(parseOid(USER_ENTRY + c + "." + n));
        }
        if (v != 2 || bAfterSet || m_mib.containsKey(oid)) return false;
        createUserRow(n);
        return true;
    }

    /** Adds or replaces an OCTET STRING value. */
    public void putString(String szOid, String szValue, boolean bWritable) {
        putValue(szOid, 4, szValue.getBytes(StandardCharsets.UTF_8), bWritable);
    }

    /** Adds or replaces a value given as BER tag (2, 4, 6, 0x40-0x43) and contents. */
    public synchronized void putValue(String szOid, int nTag, byte[] baValue, boolean bWritable) {
        m_mib.put(parseOid(szOid), new Entry(nTag, baValue, bWritable));
    }

    /** @return the text of an OCTET STRING value, or null */
    public synchronized String getString(String szOid) {
        Entry e = m_mib.get(parseOid(szOid));
        return (e == null) ? null : new String(e.value, StandardCharsets.UTF_8);
    }

    public byte[] getFile(String szName) {
        return m_files.get(szName);
    }

    public void putFile(String szName, byte[] baData) {
        m_files.put(szName, baData);
    }

    /** Binds and starts accepting on a thread of its own. */
    public synchronized void start() throws IOException {
        m_serverSocket = new ServerSocket();
        m_serverSocket.setReuseAddress(true);
        m_serverSocket.bind(new InetSocketAddress(m_bindAddress, m_nPort));
        m_thread = new Thread(this, "ASMP stand-in " + m_nPort);
        m_thread.setDaemon(true);
        m_thread.start();
        log("listening on " + m_bindAddress.getHostAddress() + ":" + getPort());
    }

    public int getPort() {
        return (m_serverSocket == null) ? m_nPort : m_serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (m_serverSocket != null) m_serverSocket.close();
        } catch (IOException e) {
            // closing
        }
        synchronized (m_sessions) {
            for (Session s : m_sessions) s.close();
            m_sessions.clear();
        }
    }

    /** Sends every client a broadcast that the connection is terminated, with the message code, and drops it. */
    public void disconnectAll(int nMessageCode) {
        List<Session> sessions;
        synchronized (m_sessions) {
            sessions = new ArrayList<>(m_sessions);
        }
        for (Session s : sessions) {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            field(f, 1, new byte[] {1});
            field(f, 3, num(nMessageCode, 2));
            s.send(0, 0xFF, end(f));
            s.close();
        }
    }

    public void run() {
        while (!m_serverSocket.isClosed()) {
            try {
                Socket s = m_serverSocket.accept();
                Session session = new Session(s);
                m_sessions.add(session);
                Thread t = new Thread(session, "ASMP stand-in session " + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // socket closed
            }
        }
    }

    /** One client connection. */
    private class Session implements Runnable {
        private final Socket m_socket;
        private DataOutputStream m_out;
        private String m_szUser = null;
        private String m_szWriteName = null;
        private ByteArrayOutputStream m_writeData = null;
        private byte[] m_readData = null;

        Session(Socket s) {
            m_socket = s;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
                m_out = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream()));
                while (true) {
                    if (in.readUnsignedByte() != 1) continue;
                    byte[] sig = new byte[4];
                    in.readFully(sig);
                    if (!"ASMP".equalsIgnoreCase(new String(sig, StandardCharsets.ISO_8859_1))) continue;
                    int nSeq = in.readUnsignedShort();
                    int nCmd = in.readUnsignedByte();
                    int nLen = in.readInt();
                    if (nLen < 0 || nLen > 8192) throw new IOException("bad length " + nLen);
                    byte[] data = new byte[nLen];
                    in.readFully(data);
                    if (in.readUnsignedByte() != 13) continue;
                    handle(nSeq, nCmd, parseFields(data));
                }
            } catch (IOException e) {
                // client gone
            } finally {
                close();
                m_sessions.remove(this);
            }
        }

        synchronized void send(int nSeq, int nCmd, byte[] data) {
            try {
                m_out.writeByte(1);
                m_out.writeBytes("ASMP");
                m_out.writeShort(nSeq);
                m_out.writeByte(nCmd);
                m_out.writeInt(data.length);
                m_out.write(data);
                m_out.writeByte(13);
                m_out.flush();
            } catch (IOException | NullPointerException e) {
                close();
            }
        }

        void close() {
            try {
                m_socket.close();
            } catch (IOException e) {
                // closing
            }
        }

        private void reply(int nSeq, int nCmd, int nStatus) {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            field(f, 1, num(nStatus, 2));
            send(nSeq, nCmd | 0x80, end(f));
        }

        private void handle(int nSeq, int nCmd, List<byte[][]> fields) {
            switch (nCmd) {
                case 0x01: { // login
                    String user = text(fields, 1), password = text(fields, 2);
                    String known = (user == null) ? null : m_users.get(user);
                    if (known != null && known.equals(password)) {
                        m_szUser = user;
                        log("login " + user);
                        reply(nSeq, nCmd, NOERROR);
                    } else {
                        log("login refused for " + user);
                        reply(nSeq, nCmd, UNKNOWN_USER_PASSWORD);
                    }
                    break;
                }
                case 0x02: // logout
                    reply(nSeq, nCmd, m_szUser == null ? NO_USER_LOGGED_IN : NOERROR);
                    m_szUser = null;
                    break;
                case 0x10:
                case 0x11:
                case 0x12:
                    snmp(nSeq, nCmd, fields);
                    break;
                case 0x20: // open write
                    if (m_szUser == null) {
                        reply(nSeq, nCmd, NO_USER_LOGGED_IN);
                    } else {
                        m_szWriteName = text(fields, 1);
                        m_writeData = new ByteArrayOutputStream();
                        reply(nSeq, nCmd, NOERROR);
                    }
                    break;
                case 0x21: { // write block
                    byte[] block = first(fields, 2);
                    if (m_writeData == null || block == null) {
                        reply(nSeq, nCmd, FILE_NOT_OPEN_FOR_WRITE);
                    } else {
                        m_writeData.write(block, 0, block.length);
                        ByteArrayOutputStream f = new ByteArrayOutputStream();
                        field(f, 1, num(NOERROR, 2));
                        byte[] nb = first(fields, 1);
                        if (nb != null) field(f, 2, nb);
                        send(nSeq, nCmd | 0x80, end(f));
                    }
                    break;
                }
                case 0x22: // close write
                    if (m_writeData == null) {
                        reply(nSeq, nCmd, FILE_NOT_OPEN_FOR_WRITE);
                    } else {
                        m_files.put(m_szWriteName, m_writeData.toByteArray());
                        log("file written " + m_szWriteName + " (" + m_writeData.size() + " bytes)");
                        m_writeData = null;
                        reply(nSeq, nCmd, NOERROR);
                    }
                    break;
                case 0x23: { // open read
                    byte[] file = m_files.get(text(fields, 1));
                    ByteArrayOutputStream f = new ByteArrayOutputStream();
                    if (file == null) {
                        field(f, 1, num(FILE_NOT_FOUND, 2));
                    } else {
                        m_readData = file;
                        field(f, 1, num(NOERROR, 2));
                        field(f, 2, num(file.length, 4));
                    }
                    send(nSeq, nCmd | 0x80, end(f));
                    break;
                }
                case 0x24: { // read block
                    byte[] nb = first(fields, 1);
                    ByteArrayOutputStream f = new ByteArrayOutputStream();
                    if (m_readData == null || nb == null) {
                        field(f, 1, num(FILE_NOT_OPEN_FOR_READ, 2));
                    } else {
                        int block = new BigInteger(1, nb).intValue();
                        int from = Math.min(block * 4096, m_readData.length);
                        int to = Math.min(from + 4096, m_readData.length);
                        byte[] data = new byte[to - from];
                        System.arraycopy(m_readData, from, data, 0, data.length);
                        field(f, 1, num(NOERROR, 2));
                        field(f, 2, nb);
                        field(f, 3, data);
                    }
                    send(nSeq, nCmd | 0x80, end(f));
                    break;
                }
                case 0x25: // close read
                    reply(nSeq, nCmd, m_readData == null ? FILE_NOT_OPEN_FOR_READ : NOERROR);
                    m_readData = null;
                    break;
                case 0x26: // keep-alive
                    reply(nSeq, nCmd, NOERROR);
                    break;
                case 0x30: { // session setup: plain TCP only
                    byte[] type = first(fields, 1);
                    reply(nSeq, nCmd, (type != null && type.length == 1 && type[0] == 2) ? NOERROR : INVALID_REQUEST);
                    break;
                }
                case 0x31: { // version
                    String v = text(fields, 1);
                    ByteArrayOutputStream f = new ByteArrayOutputStream();
                    field(f, 1, num(v != null && v.startsWith("3.") ? NOERROR : INVALID_REQUEST, 2));
                    field(f, 2, "3.0".getBytes(StandardCharsets.UTF_8));
                    send(nSeq, nCmd | 0x80, end(f));
                    break;
                }
                default:
                    reply(nSeq, nCmd, INVALID_REQUEST);
                    break;
            }
        }

        private void snmp(int nSeq, int nCmd, List<byte[][]> fields) {
            List<byte[]> in = new ArrayList<>();
            for (byte[][] f : fields) if (f[0][0] == 1) in.add(f[1]);
            List<byte[]> out = new ArrayList<>();
            int status = NOERROR, index = 0;
            if (nCmd == 0x12 && m_szUser == null) {
                status = NO_USER_LOGGED_IN;
            }
            synchronized (AsmpServer.this) {
                updateUptime();
                List<int[]> created = new ArrayList<>();
                if (nCmd == 0x12 && status == NOERROR) {
                    for (byte[] vb : in) {
                        try {
                            int[] pos = {0};
                            byte[] seq = berRead(vb, pos);
                            pos[0] = 0;
                            int[] oid = oidValue(berRead(seq, pos));
                            if (userRowControl(oid, berRead(seq, pos), false)) created.add(oid);
                        } catch (RuntimeException | IOException e) {
                            // refused below
                        }
                    }
                }
                for (int i = 0; i < in.size() && status == NOERROR; i++) {
                    try {
                        int[] pos = {0};
                        byte[] seq = berRead(in.get(i), pos);
                        pos[0] = 0;
                        int[] oid = oidValue(berRead(seq, pos));
                        int tag = seq[pos[0]] & 0xFF;
                        byte[] value = berRead(seq, pos);
                        if (nCmd == 0x10) {
                            Entry e = m_mib.get(oid);
                            if (e == null) { status = NOSUCHNAME; index = i + 1; }
                            else out.add(varbind(oid, e.tag, e.value));
                        } else if (nCmd == 0x11) {
                            Map.Entry<int[], Entry> next = m_mib.higherEntry(oid);
                            if (next == null) { status = NOSUCHNAME; index = i + 1; }
                            else out.add(varbind(next.getKey(), next.getValue().tag, next.getValue().value));
                        } else {
                            Entry e = m_mib.get(oid);
                            if (e == null) { status = NOSUCHNAME; index = i + 1; }
                            else if (!e.writable) { status = READONLY; index = i + 1; }
                            else if (e.tag != tag) { status = BADVALUE; index = i + 1; }
                            else out.add(varbind(oid, tag, value));
                        }
                    } catch (RuntimeException | IOException e) {
                        status = BADVALUE;
                        index = i + 1;
                    }
                }
                if (nCmd == 0x12 && status == NOERROR) {
                    for (byte[] vb : out) {
                        try {
                            int[] pos = {0};
                            byte[] seq = berRead(vb, pos);
                            pos[0] = 0;
                            int[] oid = oidValue(berRead(seq, pos));
                            byte[] value = berRead(seq, pos);
                            m_mib.get(oid).value = value;
                            userRowControl(oid, value, true);
                        } catch (IOException e) {
                            // encoded above
                        }
                    }
                    syncUsers();
                    log("set by " + m_szUser + ": " + out.size() + " value(s)");
                } else {
                    for (int[] oid : created) userRowControl(oid, new byte[] {3}, true); // refused: no row
                }
            }
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            field(f, 1, num(status, 2));
            field(f, 2, num(index, 2));
            for (byte[] vb : (status == NOERROR ? out : in)) field(f, 3, vb);
            send(nSeq, nCmd | 0x80, end(f));
        }
    }

    private void updateUptime() {
        long ticks = (System.currentTimeMillis() - m_lStart) / 10;
        m_mib.put(parseOid("1.3.6.1.2.1.1.3.0"), new Entry(0x43, BigInteger.valueOf(ticks & 0xFFFFFFFFL).toByteArray(), false));
    }

    // ---------------------------------------------------------------- fields and BER

    private static List<byte[][]> parseFields(byte[] data) {
        List<byte[][]> list = new ArrayList<>();
        int i = 0;
        while (i + 3 <= data.length) {
            int id = data[i] & 0xFF;
            int len = ((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF);
            i += 3;
            if (i + len > data.length) break;
            byte[] v = new byte[len];
            System.arraycopy(data, i, v, 0, len);
            list.add(new byte[][] {{(byte) id}, v});
            i += len;
        }
        return list;
    }

    private static byte[] first(List<byte[][]> fields, int id) {
        for (byte[][] f : fields) if ((f[0][0] & 0xFF) == id) return f[1];
        return null;
    }

    private static String text(List<byte[][]> fields, int id) {
        byte[] b = first(fields, id);
        return (b == null) ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static void field(ByteArrayOutputStream f, int id, byte[] data) {
        f.write(id);
        f.write((data.length >> 8) & 0xFF);
        f.write(data.length & 0xFF);
        f.write(data, 0, data.length);
    }

    private static byte[] end(ByteArrayOutputStream f) {
        if (f.size() > 0) f.write(0xFF);
        return f.toByteArray();
    }

    private static byte[] num(int value, int bytes) {
        byte[] b = new byte[bytes];
        for (int i = bytes - 1; i >= 0; i--) {
            b[i] = (byte) value;
            value >>= 8;
        }
        return b;
    }

    private static byte[] varbind(int[] oid, int tag, byte[] value) {
        ByteArrayOutputStream seq = new ByteArrayOutputStream();
        berWrite(seq, 6, oidBytes(oid));
        berWrite(seq, tag, value);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        berWrite(out, 0x30, seq.toByteArray());
        return out.toByteArray();
    }

    private static void berWrite(ByteArrayOutputStream out, int tag, byte[] data) {
        out.write(tag);
        if (data.length < 0x80) {
            out.write(data.length);
        } else if (data.length < 0x100) {
            out.write(0x81);
            out.write(data.length);
        } else {
            out.write(0x82);
            out.write((data.length >> 8) & 0xFF);
            out.write(data.length & 0xFF);
        }
        out.write(data, 0, data.length);
    }

    private static byte[] berRead(byte[] b, int[] pos) throws IOException {
        int i = pos[0] + 1;
        int len = b[i++] & 0xFF;
        if (len >= 0x80) {
            int n = len & 0x7F;
            len = 0;
            for (int j = 0; j < n; j++) len = (len << 8) | (b[i++] & 0xFF);
        }
        if (len < 0 || i + len > b.length) throw new IOException("bad BER length");
        byte[] v = new byte[len];
        System.arraycopy(b, i, v, 0, len);
        pos[0] = i + len;
        return v;
    }

    static int[] parseOid(String s) {
        String[] parts = s.split("\\.");
        int[] oid = new int[parts.length];
        for (int i = 0; i < parts.length; i++) oid[i] = Integer.parseInt(parts[i]);
        return oid;
    }

    private static byte[] oidBytes(int[] oid) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        subId(out, oid[0] * 40L + (oid.length > 1 ? oid[1] : 0));
        for (int i = 2; i < oid.length; i++) subId(out, oid[i] & 0xFFFFFFFFL);
        return out.toByteArray();
    }

    private static void subId(ByteArrayOutputStream out, long v) {
        byte[] b = new byte[10];
        int n = 0;
        do {
            b[n++] = (byte) (v & 0x7F);
            v >>>= 7;
        } while (v != 0);
        for (int i = n - 1; i >= 0; i--) out.write(b[i] | (i > 0 ? 0x80 : 0));
    }

    private static int[] oidValue(byte[] b) {
        List<Integer> list = new ArrayList<>();
        long v = 0;
        for (byte x : b) {
            v = (v << 7) | (x & 0x7F);
            if ((x & 0x80) == 0) {
                if (list.isEmpty()) {
                    int first = (v < 80) ? (int) (v / 40) : 2;
                    list.add(first);
                    list.add((int) (v - first * 40L));
                } else {
                    list.add((int) v);
                }
                v = 0;
            }
        }
        int[] oid = new int[list.size()];
        for (int i = 0; i < oid.length; i++) oid[i] = list.get(i);
        return oid;
    }

    private static int compareOid(int[] a, int[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c = Long.compare(a[i] & 0xFFFFFFFFL, b[i] & 0xFFFFFFFFL);
            if (c != 0) return c;
        }
        return Integer.compare(a.length, b.length);
    }

    private static void log(String s) {
        System.out.println("[ASMP stand-in] " + s);
    }

    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 3211;
        AsmpServer server = new AsmpServer(port);
        if (args.length > 2) {
            for (int i = 1; i + 1 < args.length; i += 2) server.addUser(args[i], args[i + 1]);
        } else {
            server.addUser("admin", "admin");
        }
        server.start();
        Thread.currentThread().join();
    }
}
