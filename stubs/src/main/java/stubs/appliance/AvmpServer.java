package stubs.appliance;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the appliance's virtual media side (AVMP; the device cannot be had). Speaks the
 * framing of the client's com.valtarex.vm.PacketAVMP: "AVMP", 4-byte total length, 2-byte type,
 * then fields. It answers the session setup (0x0100 -> 0x8100) with status 0 when user and password
 * match its user table (else 1 unknown user, 2 wrong password, as the AVSP login), enables the Reserve
 * option (0x8430), answers GET_VDISK_INFO (0x0200) with two virtual drives (0 = CD, 1 = floppy),
 * accepts a VDISK_REQUEST (0x0210) with DEVICE_STATUS 0 (0x8410), asks a CD for its alternate
 * TOC (0x8320) and then reads the mapped drive (0x8300, up to 8 blocks a request, the first
 * 64 blocks at most), keeping the bytes it got (0x0300) and logging them with their SHA-256.
 * Release (0x0220, also reserve when the disk is 0xFFFF), heartbeat (0x0400), client status
 * (0x0410) and USB reset (0x0420) are logged. The console line "vm-status DISK STATUS" sends a
 * DEVICE_STATUS for a mapped drive. JDK only.
 * <p>
 * Run: {@code java stubs.appliance.AvmpServer [port [user password]...]} (default 2070, admin/admin),
 * listening on 127.0.0.1. Appliance hands it the AVMP sessions its control port (2068) accepts.
 */
public class AvmpServer implements Runnable {
    public static final int DEFAULT_PORT = 2070;

    static final int SESSION_SETUP = 0x0100, GET_VDISK_INFO = 0x0200, VDISK_REQUEST = 0x0210,
            VDISK_RELEASE = 0x0220, READ_DATA = 0x0300, ALT_TOC_DATA = 0x0320, HEARTBEAT = 0x0400,
            CLIENT_STATUS = 0x0410, USB_RESET = 0x0420;
    static final int SESSION_SETUP_RESPONSE = 0x8100, VDISK_INFO = 0x8200, VDISK_READ = 0x8300,
            GET_ALT_TOC = 0x8320, DEVICE_STATUS = 0x8410, CONFIGURATION_OPTION = 0x8430;

    static final int BLOCKS_PER_READ = 8;
    static final int MAX_BLOCKS_READ = 64;

    /** Remote drive types offered: 2 = CD (2048-byte blocks), 1 = floppy (512). */
    private final byte[] driveTypes = {2, 1};

    private ServerSocket serverSocket;
    private final Map<String, String> users = new HashMap<>();
    private final Map<OutputStream, boolean[]> connections = new HashMap<>();
    private final Map<Integer, ByteArrayOutputStream> readData = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private volatile boolean running = true;

    /** Starts a server on 127.0.0.1:port on its own thread; with port 0 it only serves handed-over connections. */
    public static AvmpServer start(int port) throws IOException {
        AvmpServer server = new AvmpServer();
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        if (port <= 0) {
            return;
        }
        serverSocket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "AvmpServer " + port);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void addUser(String user, String password) {
        users.put(user, password);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        AvmpServer server = start(port);
        for (int i = 1; i + 1 < args.length; i += 2) {
            server.addUser(args[i], args[i + 1]);
        }
        if (args.length < 3) {
            server.addUser("admin", "admin");
        }
        System.out.println("AvmpServer listening on 127.0.0.1:" + port);
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            server.command(line);
        }
        Thread.currentThread().join();
    }

    /** A console line: "vm-status DISK STATUS" sends the device status of a mapped drive. */
    public boolean command(String line) {
        String[] w = line.trim().split("\\s+");
        if (!w[0].equals("vm-status") || w.length < 3) {
            return false;
        }
        deviceStatus(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
        return true;
    }

    /** Sends DEVICE_STATUS with the status to each connection that has the drive mapped. */
    public synchronized void deviceStatus(int disk, int status) {
        for (Map.Entry<OutputStream, boolean[]> c : connections.entrySet()) {
            if (disk < c.getValue().length && c.getValue()[disk]) {
                byte[] r = packet(DEVICE_STATUS, 16);
                put16(r, 10, disk);
                put32(r, 12, status);
                try {
                    send(c.getKey(), r);
                    log("disk " + disk + ": device status " + status + " sent");
                } catch (IOException e) {
                    log("device status not sent: " + e.getMessage());
                }
            }
        }
    }

    public void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** The bytes read so far from a remote drive, in the order of the blocks read. */
    public synchronized byte[] getReadData(int disk) {
        ByteArrayOutputStream data = readData.get(disk);
        return data == null ? new byte[0] : data.toByteArray();
    }

    /** Waits until at least n bytes were read from the drive or the time is up. */
    public synchronized byte[] waitForReadData(int disk, int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (getReadData(disk).length < n && System.currentTimeMillis() < end) {
            wait(50);
        }
        return getReadData(disk);
    }

    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    private synchronized void log(String line) {
        log.add(line);
        System.out.println("AvmpServer: " + line);
    }

    @Override
    public void run() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "AvmpServer connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            log("connection from " + s.getRemoteSocketAddress());
            serve(s.getInputStream(), s.getOutputStream());
        } catch (IOException e) {
            log("connection closed: " + e.getMessage());
        }
    }

    /**
     * Serves one AVMP connection until it ends, e.g. one accepted by another server of the
     * stand-in that found "AVMP" as its first bytes (pass them back in front of the stream).
     */
    public void serve(InputStream input, OutputStream out) throws IOException {
        int[] blockSize = new int[driveTypes.length];
        long[] blocks = new long[driveTypes.length];
        int[] nextBlock = new int[driveTypes.length];
        boolean[] mapped = new boolean[driveTypes.length];
        synchronized (this) {
            connections.put(out, mapped);
        }
        try {
            serveConnection(input, out, blockSize, blocks, nextBlock, mapped);
        } finally {
            synchronized (this) {
                connections.remove(out);
            }
        }
    }

    private void serveConnection(InputStream input, OutputStream out, int[] blockSize, long[] blocks,
            int[] nextBlock, boolean[] mapped) throws IOException {
        DataInputStream in = new DataInputStream(input);
        while (running) {
            byte[] header = new byte[10];
            in.readFully(header);
            if (header[0] != 'A' || header[1] != 'V' || header[2] != 'M' || header[3] != 'P') {
                log("not an AVMP packet, closing");
                return;
            }
            int length = s32(header, 4);
            byte[] p = new byte[Math.max(length, 32)];
            System.arraycopy(header, 0, p, 0, 10);
            in.readFully(p, 10, length - 10);
            int type = u16(p, 8);
            int disk = u16(p, 10);
            switch (type) {
                case SESSION_SETUP: {
                    int off = 20;
                    String[] texts = new String[4];
                    for (int i = 0; i < 4; i++) {
                        int n = p[off] & 0xFF;
                        texts[i] = new String(p, off + 1, n, "UTF-8");
                        off += 1 + n;
                    }
                    int status;
                    synchronized (this) {
                        status = !users.containsKey(texts[0]) ? 1 : !users.get(texts[0]).equals(texts[1]) ? 2 : 0;
                    }
                    log("session setup user=" + texts[0] + " port=" + (p[18] & 0xFF) + " channel=" + (p[19] & 0xFF)
                            + " device=" + texts[2] + " rip=" + texts[3] + " client_random=" + s32(p, 10)
                            + " appliance_random=" + s32(p, 14) + (status == 0 ? " accepted" : " refused status=" + status));
                    byte[] r = packet(SESSION_SETUP_RESPONSE, 17);
                    r[10] = (byte) status;
                    r[11] = 1;
                    r[12] = 0;
                    send(out, r);
                    if (status != 0) {
                        return;
                    }
                    byte[] option = packet(CONFIGURATION_OPTION, 21);
                    put32(option, 12, 1);
                    option[20] = 1;
                    send(out, option);
                    break;
                }
                case GET_VDISK_INFO: {
                    byte[] r = packet(VDISK_INFO, 14 + 4 * driveTypes.length);
                    put16(r, 12, driveTypes.length);
                    for (int i = 0; i < driveTypes.length; i++) {
                        r[14 + 4 * i] = driveTypes[i];
                    }
                    send(out, r);
                    log("sent VDISK_INFO: " + driveTypes.length + " drives");
                    break;
                }
                case VDISK_REQUEST: {
                    int status = disk < driveTypes.length && !mapped[disk] ? 0 : 5;
                    byte[] r = packet(DEVICE_STATUS, 16);
                    put16(r, 10, disk);
                    put32(r, 12, status);
                    send(out, r);
                    if (status != 0) {
                        log("VDISK_REQUEST disk " + disk + " refused");
                        break;
                    }
                    mapped[disk] = true;
                    blockSize[disk] = driveTypes[disk] == 2 ? 2048 : 512;
                    blocks[disk] = s32(p, 16) & 0xFFFFFFFFL;
                    nextBlock[disk] = 0;
                    synchronized (this) {
                        readData.put(disk, new ByteArrayOutputStream());
                    }
                    log("disk " + disk + " mapped: " + blocks[disk] + " blocks of " + blockSize[disk]
                            + " bytes, write=" + p[20] + (length > 24 ? ", TOC " + (length - 24) + " bytes" : ""));
                    if (driveTypes[disk] == 2) {
                        byte[] toc = packet(GET_ALT_TOC, 14);
                        put16(toc, 10, disk);
                        toc[12] = 0;
                        toc[13] = 1;
                        send(out, toc);
                    }
                    nextBlock[disk] = requestRead(out, disk, 0, blocks[disk]);
                    break;
                }
                case READ_DATA: {
                    int start = s32(p, 12);
                    int count = s32(p, 16);
                    int n = length - 20;
                    synchronized (this) {
                        ByteArrayOutputStream data = readData.get(disk);
                        if (data != null) {
                            data.write(p, 20, n);
                        }
                        notifyAll();
                    }
                    log("disk " + disk + " read blocks " + start + ".." + (start + count - 1) + ": " + n
                            + " bytes, first " + hex(p, 20, Math.min(n, 16)));
                    if (mapped[disk]) {
                        int next = requestRead(out, disk, nextBlock[disk], blocks[disk]);
                        if (next == nextBlock[disk]) {
                            byte[] all = getReadData(disk);
                            log("disk " + disk + " done: " + all.length + " bytes read, sha256 " + sha256(all));
                        }
                        nextBlock[disk] = next;
                    }
                    break;
                }
                case ALT_TOC_DATA:
                    log("disk " + disk + " alternate TOC: " + u16(p, 12) + " bytes " + hex(p, 14, Math.min(u16(p, 12), 20)));
                    break;
                case VDISK_RELEASE:
                    if (disk == 0xFFFF) {
                        log("reserve KVM " + (p[20] != 0));
                    } else {
                        if (disk < mapped.length) {
                            mapped[disk] = false;
                        }
                        log("disk " + disk + " released");
                    }
                    break;
                case HEARTBEAT:
                    log("heartbeat");
                    break;
                case CLIENT_STATUS:
                    log("client status disk " + disk + ": " + s32(p, 12));
                    break;
                case USB_RESET:
                    log("USB reset disk " + Integer.toHexString(disk));
                    break;
                default:
                    log("unknown packet type 0x" + Integer.toHexString(type) + ", " + length + " bytes");
            }
        }
    }

    // asks for the next blocks (from 'from' on) and returns the block after them
    private int requestRead(OutputStream out, int disk, int from, long total) throws IOException {
        long last = Math.min(total, MAX_BLOCKS_READ);
        if (from >= last) {
            return from;
        }
        int count = (int) Math.min(BLOCKS_PER_READ, last - from);
        byte[] r = packet(VDISK_READ, 24);
        put16(r, 10, disk);
        put32(r, 12, from);
        put32(r, 16, count);
        put32(r, 20, count);
        send(out, r);
        return from + count;
    }

    private static byte[] packet(int type, int length) {
        byte[] p = new byte[length];
        p[0] = 'A';
        p[1] = 'V';
        p[2] = 'M';
        p[3] = 'P';
        put32(p, 4, length);
        put16(p, 8, type);
        return p;
    }

    private static synchronized void send(OutputStream out, byte[] p) throws IOException {
        out.write(p);
        out.flush();
    }

    static int u16(byte[] b, int o) {
        return ((b[o] & 0xFF) << 8) | (b[o + 1] & 0xFF);
    }

    static int s32(byte[] b, int o) {
        return (b[o] << 24) | ((b[o + 1] & 0xFF) << 16) | ((b[o + 2] & 0xFF) << 8) | (b[o + 3] & 0xFF);
    }

    static void put16(byte[] b, int o, int v) {
        b[o] = (byte) (v >> 8);
        b[o + 1] = (byte) v;
    }

    static void put32(byte[] b, int o, int v) {
        b[o] = (byte) (v >> 24);
        b[o + 1] = (byte) (v >> 16);
        b[o + 2] = (byte) (v >> 8);
        b[o + 3] = (byte) v;
    }

    static String hex(byte[] b, int o, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02x", b[o + i] & 0xFF));
        }
        return sb.toString();
    }

    static String sha256(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(data);
            return hex(d, 0, d.length);
        } catch (Exception e) {
            return "?";
        }
    }
}
