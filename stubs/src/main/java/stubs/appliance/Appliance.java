/*
 * STAND-IN, not project code: a small program that plays the KVM-over-IP appliance device this
 * machine lacks, so the video viewer (com.valtarex.video) can be run and tested against 127.0.0.1.
 * It speaks what the viewer's own code sends and reads (DSConnect, PacketAVSP, PacketVideoAVC,
 * ApplianceSessionAVSP, ApplianceSessionAERP): AVSP control in clear mode (default port 2068) and
 * AVSP video (8192) with DVC15 frames (or AVC tiles), and AERP V1 over TCP (2000) with DVC7 frames for embedded units.
 * Every answer comes from this program's own state (user table, targets, video settings, LEDs,
 * power, a generated test picture); every key and mouse packet it receives is logged to stdout.
 * Its console (stdin) takes "resolution WxH", "disconnect [reason]", "sessions" and "vm-status DISK STATUS".
 *
 *   java -cp 'target/classes:target/lib/*' stubs.appliance.Appliance [options]
 *     --bind ADDR            listen address (default 127.0.0.1)
 *     --control-port N       AVSP control port (default 2068)
 *     --video-port N         AVSP video port (default 8192)
 *     --user NAME:PASSWORD   a user of the appliance (repeatable; default admin:admin)
 *     --targets N            number of target ports, p:1..N in the viewer's path (default 4)
 *     --resolution WxH       input resolution of every target (default 1024x768)
 *     --aerp-port N          AERP (embedded appliance, V1 over TCP) on N (default 2000, 0 = off)
 *     --asmp-port N          also run AsmpServer (the ASMP stand-in, same users) on N (default 3211, 0 = off)
 *     --avmp-port N          AvmpServer (virtual media stand-in, same users) also on 127.0.0.1:N (default 2070, 0 = off);
 *                            AVMP sessions on the control port are always handed to it
 *     --aidp-port N          also run AidpServer (discovery responder, UDP) on 127.0.0.1:N (default 3217, 0 = off)
 *     --video dvc|avc        AVSP video as DVC15 frames at the viewer's colour depth (default) or as AVC tiles
 */
package stubs.appliance;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local imitation of the KVM appliance: start opens the AVSP control and video listeners, and
 * main may add AERP, ASMP, AVMP and AIDP servers before running the stdin console loop. Each
 * accepted connection gets its own thread. A control login creates a Session, keyed in
 * m_activeByTarget by target (one viewer per target) and in m_pendingVideo by the appliance
 * random, which the video connection must present with the matching client random to attach. Key,
 * mouse and settings packets change the Session's fields, and changed or refreshAll wake a sender
 * thread that renders the picture with Java2D and sends only what differs from the last frame,
 * paced by the viewer's confirmations.
 */
public class Appliance
{
    // login status codes, as the viewer's AVSPStatus reads them
    static final int LOGIN_OK = 0, LOGIN_INVALID_USER = 1, LOGIN_INVALID_PASSWORD = 2,
                     LOGIN_CHANNEL_IN_USE = 4, LOGIN_CHANNEL_NOT_FOUND = 5, LOGIN_BAD_CERT = 0x17;

    String m_bind = "127.0.0.1";
    int m_controlPort = 2068;
    int m_videoPort = 8192;
    int m_targets = 4;
    volatile int m_inputWidth = 1024;
    volatile int m_inputHeight = 768;
    int m_aerpPort = 2000;
    int m_asmpPort = 3211;
    int m_avmpPort = 2070;
    int m_aidpPort = 3217;
    boolean m_dvcVideo = true;
    final Map<String, String> m_users = new LinkedHashMap<String, String>();
    AvmpServer m_avmp;

    private final List<ServerSocket> m_servers = new ArrayList<ServerSocket>();
    private final Map<Integer, Session> m_activeByTarget = new ConcurrentHashMap<Integer, Session>();
    private final Map<Integer, Session> m_pendingVideo = new ConcurrentHashMap<Integer, Session>();
    private final SecureRandom m_random = new SecureRandom();
    private final List<String> m_log = new ArrayList<String>();
    private volatile boolean m_running;
    private byte[] m_rgb15ToIndex;

    public static void main(String[] args) throws Exception
    {
        Appliance a = new Appliance();
        a.configure(args);
        a.start();
        if (a.m_aerpPort > 0)
        {
            a.listen(a.m_aerpPort, 2);
            a.log("AERP (embedded, V1 over TCP) on " + a.m_bind + ":" + a.m_aerpPort);
        }
        if (a.m_asmpPort > 0)
        {
            try
            {
                AsmpServer asmp = new AsmpServer(InetAddress.getByName(a.m_bind), a.m_asmpPort);
                for (Map.Entry<String, String> u : a.m_users.entrySet()) asmp.addUser(u.getKey(), u.getValue());
                asmp.start();
                a.log("ASMP (AsmpServer) on " + a.m_bind + ":" + a.m_asmpPort);
            }
            catch (Exception e)
            {
                a.log("ASMP not started: " + e);
            }
        }
        if (a.m_avmpPort > 0)
        {
            try
            {
                a.m_avmp.listen(a.m_avmpPort);
                a.log("AVMP (AvmpServer) on 127.0.0.1:" + a.m_avmpPort);
            }
            catch (Exception e)
            {
                a.log("AVMP not started: " + e);
            }
        }
        if (a.m_aidpPort > 0)
        {
            try
            {
                new AidpServer(a.m_aidpPort).start();
                a.log("AIDP (AidpServer) on 127.0.0.1:" + a.m_aidpPort + "/udp");
            }
            catch (Exception e)
            {
                a.log("AIDP not started: " + e);
            }
        }
        a.log("appliance stand-in ready; users " + a.m_users.keySet() + ", targets 1.." + a.m_targets
              + "; console commands on stdin: resolution WxH, disconnect [reason], sessions");
        a.console(new java.io.BufferedReader(new java.io.InputStreamReader(System.in)));
    }

    /**
     * The device's local console: "resolution WxH" changes the input resolution of every target (the
     * viewers get 0x8200), "disconnect [reason]" ends every session from the appliance side (0x8301 with
     * the reason: 0 administrator, 1 idle timeout, 2 reboot), "sessions" lists them, "vm-status DISK STATUS"
     * sends an AVMP device status for a mapped drive.
     */
    void console(java.io.BufferedReader in) throws IOException
    {
        String line;
        while ((line = in.readLine()) != null)
        {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("resolution") && w.length > 1 && w[1].toLowerCase().matches("\\d+x\\d+"))
            {
                String[] wh = w[1].toLowerCase().split("x");
                m_inputWidth = Integer.parseInt(wh[0]);
                m_inputHeight = Integer.parseInt(wh[1]);
                log("input resolution now " + m_inputWidth + "x" + m_inputHeight);
                for (Session s : m_activeByTarget.values())
                {
                    try { s.sendInputResolution(); s.refreshAll(); } catch (IOException e) { s.end("write failed"); }
                }
            }
            else if (w[0].equals("disconnect"))
            {
                int reason = w.length > 1 ? Integer.parseInt(w[1]) : 0;
                for (final Session s : m_activeByTarget.values())
                {
                    try { s.reply(0x8301, new byte[] { (byte) reason }); } catch (IOException e) { }
                    log("disconnect (reason " + reason + ") sent to user=" + s.m_user + " target=" + s.m_target);
                    new Thread()
                    {
                        public void run()
                        {
                            try { Thread.sleep(3000); } catch (InterruptedException e) { }
                            s.end("disconnected by the appliance");
                        }
                    }.start();
                }
            }
            else if (w[0].equals("sessions"))
            {
                for (Session s : m_activeByTarget.values())
                    log("session user=" + s.m_user + " target=" + s.m_target + " display " + s.m_displayWidth + "x" + s.m_displayHeight);
            }
            else if (m_avmp.command(line)) { }
            else if (w[0].length() > 0) log("console: resolution WxH | disconnect [reason] | sessions | vm-status DISK STATUS");
        }
    }

    public void configure(String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            String k = args[i];
            String v = (i + 1 < args.length) ? args[i + 1] : "";
            if (k.equals("--bind")) { m_bind = v; i++; }
            else if (k.equals("--control-port")) { m_controlPort = Integer.parseInt(v); i++; }
            else if (k.equals("--video-port")) { m_videoPort = Integer.parseInt(v); i++; }
            else if (k.equals("--targets")) { m_targets = Integer.parseInt(v); i++; }
            else if (k.equals("--asmp-port")) { m_asmpPort = Integer.parseInt(v); i++; }
            else if (k.equals("--aerp-port")) { m_aerpPort = Integer.parseInt(v); i++; }
            else if (k.equals("--avmp-port")) { m_avmpPort = Integer.parseInt(v); i++; }
            else if (k.equals("--aidp-port")) { m_aidpPort = Integer.parseInt(v); i++; }
            else if (k.equals("--video")) { m_dvcVideo = !v.equals("avc"); i++; }
            else if (k.equals("--user"))
            {
                int c = v.indexOf(':');
                m_users.put(c < 0 ? v : v.substring(0, c), c < 0 ? "" : v.substring(c + 1));
                i++;
            }
            else if (k.equals("--resolution"))
            {
                String[] wh = v.toLowerCase().split("x");
                m_inputWidth = Integer.parseInt(wh[0]);
                m_inputHeight = Integer.parseInt(wh[1]);
                i++;
            }
            else throw new IllegalArgumentException("unknown option " + k + " (see the comment at the top of Appliance.java)");
        }
        if (m_users.isEmpty()) m_users.put("admin", "admin");
    }

    public void start() throws IOException
    {
        m_running = true;
        m_rgb15ToIndex = buildPaletteLookup();
        m_avmp = AvmpServer.start(0);
        for (Map.Entry<String, String> u : m_users.entrySet()) m_avmp.addUser(u.getKey(), u.getValue());
        listen(m_controlPort, 0);
        listen(m_videoPort, 1);
        log("AVSP control on " + m_bind + ":" + m_controlPort + ", video on " + m_bind + ":" + m_videoPort);
    }

    public void stop()
    {
        m_running = false;
        for (ServerSocket s : m_servers) closeQuietly(s);
        for (Session s : m_activeByTarget.values()) s.end("appliance stopped");
    }

    /** Lines logged so far (tests read them); the same lines go to stdout. */
    public List<String> getLog()
    {
        synchronized (m_log) { return new ArrayList<String>(m_log); }
    }

    void log(String s)
    {
        String line = "[appliance] " + s;
        synchronized (m_log) { m_log.add(line); }
        System.out.println(line);
        System.out.flush();
    }

    private void listen(int port, final int kind) throws IOException
    {
        final ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName(m_bind));
        m_servers.add(server);
        Thread t = new Thread("appliance-accept-" + port)
        {
            public void run()
            {
                while (m_running)
                {
                    try
                    {
                        final Socket s = server.accept();
                        s.setTcpNoDelay(true);
                        new Thread(kind == 0 ? "appliance-control" : kind == 1 ? "appliance-video" : "appliance-aerp")
                        {
                            public void run()
                            {
                                try
                                {
                                    if (kind == 0) serveControl(s); else if (kind == 1) serveVideo(s); else serveAerp(s);
                                }
                                catch (IOException e)
                                {
                                    // connection dropped; the session (if any) ends below
                                }
                                finally
                                {
                                    closeQuietly(s);
                                }
                            }
                        }.start();
                    }
                    catch (IOException e)
                    {
                        if (m_running) log("accept failed on port " + server.getLocalPort() + ": " + e.getMessage());
                    }
                }
            }
        };
        t.setDaemon(false);
        t.start();
    }

    // ------------------------------------------------------------------ control channel (2068)

    private void serveControl(Socket s) throws IOException
    {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        byte[] hdr = new byte[8];
        in.readFully(hdr);
        if (hdr[0] == 'A' && hdr[1] == 'V' && hdr[2] == 'M' && hdr[3] == 'P')
        {
            log("control: AVMP session from " + s.getRemoteSocketAddress() + " handed to the virtual media side");
            m_avmp.serve(new java.io.SequenceInputStream(new java.io.ByteArrayInputStream(hdr), in), out);
            return;
        }
        int type = u16(hdr, 4);
        // DSConnect's length field counts 6 bytes more than it writes, so the body size goes by type:
        // name, password (1 + 96 each), RIP id 8, port, channel, client random 4 [, mode]
        byte[] body = new byte[type == 0x0110 ? 4 : type == 0x0102 ? 209 : 208];
        in.readFully(body);
        if (!(hdr[0] == 'B' && hdr[1] == 'E' && hdr[2] == 'E' && hdr[3] == 'F'))
        {
            log("control: not an AVSP login, closing");
            return;
        }
        Session session = login(type, body, out, s);
        if (session == null) return;   // refused: the viewer closes its socket and may retry on a new one
        String why = "control connection closed by the viewer";
        s.setSoTimeout(30000);         // the viewer sends a heartbeat (0x0400) after 5 s without other traffic
        try
        {
            while (true)
            {
                try
                {
                    in.readFully(hdr);
                }
                catch (EOFException e)
                {
                    break;
                }
                catch (SocketTimeoutException e)
                {
                    why = "no heartbeat from the viewer for 30 s";
                    break;
                }
                int len = u16(hdr, 6);
                byte[] pkt = new byte[Math.max(len, 16)];
                System.arraycopy(hdr, 0, pkt, 0, 8);
                in.readFully(pkt, 8, Math.max(0, len - 8));
                session.command(u16(hdr, 4), pkt);
            }
        }
        finally
        {
            session.end(why);
        }
    }

    /** Answers the login packet (types 0x0100, 0x0101, 0x0102, 0x0110); returns the new session or null. */
    private Session login(int type, byte[] b, DataOutputStream out, Socket ctlSocket) throws IOException
    {
        String user = "";
        String password = "";
        int port = 0;
        int clientRandom;
        boolean newType = (type == 0x0102);
        int status;
        Session busy = null;
        if (type == 0x0110)
        {
            clientRandom = s32(b, 0);
            status = LOGIN_BAD_CERT;   // this stand-in holds no certificates
        }
        else
        {
            user = new String(b, 1, Math.min(b[0] & 0xFF, 96), StandardCharsets.UTF_8);
            password = new String(b, 98, Math.min(b[97] & 0xFF, 96), StandardCharsets.UTF_8);
            String rip = hex(b, 194, 8);
            port = b[202] & 0xFF;
            int channel = b[203] & 0xFF;
            clientRandom = s32(b, 204);
            log("LOGIN request from " + ctlSocket.getRemoteSocketAddress() + " user=" + user + " port=" + port + " channel=" + channel
                + (rip.equals("0000000000000000") ? "" : " rip=" + rip) + (newType ? " mode=" + (b[208] & 0xFF) : ""));
            if (!m_users.containsKey(user)) status = LOGIN_INVALID_USER;
            else if (!m_users.get(user).equals(password)) status = LOGIN_INVALID_PASSWORD;
            else if (port < 1 || port > m_targets) status = LOGIN_CHANNEL_NOT_FOUND;
            else status = LOGIN_OK;
        }
        int applianceRandom = m_random.nextInt() | 1;
        Session session = null;
        if (status == LOGIN_OK)
        {
            session = new Session(user, port, clientRandom, applianceRandom, out, ctlSocket);
            busy = m_activeByTarget.putIfAbsent(port, session);   // one viewer per target
            if (busy != null) status = LOGIN_CHANNEL_IN_USE;
            else m_pendingVideo.put(applianceRandom, session);   // before the reply: the viewer connects video at once
        }
        String replyName = (busy != null) ? busy.m_user : user;
        byte[] name = replyName.getBytes(StandardCharsets.UTF_8);
        out.writeBytes("BEEF");
        out.writeShort(newType ? 0x8305 : 0x8300);
        out.writeShort(newType ? 115 : 113);
        out.writeByte(status);
        if (newType)
        {
            out.writeByte(0);            // no share / preemption offered
            out.writeByte(0);            // preemption timeout
            out.writeByte(0);            // share request timeout
            out.writeInt(applianceRandom);
            out.writeShort(0x0004);      // separate video socket, clear, AVC encoding
        }
        else
        {
            out.writeShort(0);           // padding
            out.writeByte(0);            // flags: bit0 = 0 separate video socket, bit1 = 0 clear video
            out.writeInt(applianceRandom);
        }
        out.writeByte(Math.min(name.length, 96));
        byte[] name96 = new byte[96];
        System.arraycopy(name, 0, name96, 0, Math.min(name.length, 96));
        out.write(name96);
        out.flush();
        log("LOGIN " + (status == LOGIN_OK ? "accepted" : "refused status=" + status) + " user=" + user
            + (busy != null ? " (target in use by " + busy.m_user + ")" : ""));
        return status == LOGIN_OK ? session : null;
    }

    // ------------------------------------------------------------------ video channel (8192)

    private void serveVideo(Socket s) throws IOException
    {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream(), 8192));
        byte[] req = new byte[16];
        in.readFully(req);
        int clientRandom = s32(req, 8);
        int applianceRandom = s32(req, 12);
        Session session = m_pendingVideo.remove(applianceRandom);
        boolean ok = session != null && session.m_clientRandom == clientRandom;
        out.writeInt(0);
        out.writeShort(0x0084);
        out.writeShort(16);
        out.writeByte(ok ? 0 : 1);
        out.write(new byte[7]);
        out.flush();
        if (!ok)
        {
            log("VIDEO connect refused (no login with client random " + clientRandom + ", appliance random " + applianceRandom + ")");
            return;
        }
        log("VIDEO connected for user=" + session.m_user + " target=" + session.m_target);
        session.attachVideo(s, out);
        byte[] hdr = new byte[8];
        try
        {
            while (true)
            {
                in.readFully(hdr);
                int len = u16(hdr, 6);
                byte[] pkt = new byte[Math.max(len, 16)];
                System.arraycopy(hdr, 0, pkt, 0, 8);
                in.readFully(pkt, 8, Math.max(0, len - 8));
                if (hdr[5] == 0) session.videoConfirm(pkt[8] & 0xFF);
            }
        }
        catch (IOException e)
        {
            // viewer closed its video socket
        }
        finally
        {
            session.end("video connection closed by the viewer");
        }
    }

    // ------------------------------------------------------------------ AERP (embedded appliance, 2000)

    private byte[] m_rgb15ToDvc7;

    /**
     * One AERP V1 session over TCP, as ApplianceSessionAERP talks it: packets are a 4-byte total length,
     * 4 flag bytes (type in the low 6 bits of byte 7; bit 6 start, bit 7 end of a video frame) and data
     * from byte 8. The viewer asks for the keyboard status (9), and the answer starts the video (0);
     * frames of type 2 (1024x768), 3 (800x600) or 4 (640x480) carry the frame number at 8 and DVC7
     * commands from byte 24: 0x80|colour sets one pixel, bytes 0x00|5 bits (low bits first) skip
     * unchanged pixels. Heartbeats (12) are echoed; keys (15) and mouse (14) are logged.
     */
    private void serveAerp(Socket s) throws IOException
    {
        final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream(), 8192));
        synchronized (this)
        {
            if (m_rgb15ToDvc7 == null) m_rgb15ToDvc7 = buildDvc7Lookup();
        }
        if (m_rgb15ToDvc7 == null)
        {
            log("AERP: no DVC7 colour table (com.valtarex.video.DvcCommand7 not on the classpath), closing");
            return;
        }
        final Session session = new Session("(aerp)", 1, 0, 0, out, s);
        session.m_aerp = true;
        log("AERP connection from " + s.getRemoteSocketAddress());
        String why = "AERP connection closed by the viewer";
        try
        {
            while (true)
            {
                int len = in.readInt();
                byte[] p = new byte[Math.max(len, 8)];
                put32(p, 0, len);
                in.readFully(p, 4, Math.max(0, len - 4));
                int type = p[7] & 0x3F;
                switch (type)
                {
                    case 9:
                        byte[] st = new byte[12];
                        put32(st, 8, session.m_leds & 7);
                        session.aerpSend(9, st, st.length);
                        break;
                    case 0:
                    case 1:
                    case 8:
                        if (!session.m_aerpVideoRunning) session.startAerpVideo();
                        synchronized (session) { session.m_videoEnabled = true; }
                        log("AERP video " + (type == 8 ? "resumed" : "started"));
                        session.refreshAll();
                        break;
                    case 7:
                        synchronized (session) { session.m_videoEnabled = false; }
                        log("AERP video paused by the viewer");
                        break;
                    case 5:
                    case 36:
                        log("AERP video resend/refresh requested");
                        session.refreshAll();
                        break;
                    case 12:
                        byte[] hb = new byte[12];
                        System.arraycopy(p, 8, hb, 8, 4);
                        session.aerpSend(12, hb, hb.length);
                        break;
                    case 14:
                        session.aerpMouse(s32(p, 8), len >= 16 ? s32(p, 12) : 0, len >= 20 ? s32(p, 16) : 0);
                        break;
                    case 15:
                        session.aerpKey(s32(p, 8) == 10, s32(p, 12), s32(p, 16));
                        break;
                    case 38:
                        why = "AERP disconnect from the viewer";
                        return;
                    default:
                        log("AERP packet type " + type + " length " + len + " not handled");
                }
            }
        }
        catch (EOFException e)
        {
        }
        finally
        {
            session.end(why);
        }
    }

    /** The 128 DVC7 colours as the viewer's DvcCommand7 turns them into 15-bit pixels. */
    private byte[] buildDvc7Lookup()
    {
        try
        {
            Class<?> c = Class.forName("com.valtarex.video.DvcCommand7");
            Object cmd = c.getDeclaredConstructor().newInstance();
            java.lang.reflect.Method set = c.getMethod("setPixel", byte.class);
            java.lang.reflect.Method get = c.getMethod("getPixel");
            int[] pal = new int[128];
            for (int i = 0; i < 128; i++)
            {
                set.invoke(cmd, (byte) i);
                int p15 = ((Short) get.invoke(cmd)) & 0x7FFF;
                pal[i] = ((p15 >> 10) & 31) << 19 | ((p15 >> 5) & 31) << 11 | (p15 & 31) << 3;
            }
            return nearestLookup(pal);
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    // ------------------------------------------------------------------ one viewer session

    final class Session
    {
        final String m_user;
        final int m_target;
        final int m_clientRandom;
        final int m_applianceRandom;
        private final DataOutputStream m_ctl;
        private final Socket m_ctlSocket;
        private DataOutputStream m_video;
        private Socket m_videoSocket;
        private volatile boolean m_ended;
        private boolean m_heartbeatSeen;

        // video state
        private int m_displayWidth = m_inputWidth, m_displayHeight = m_inputHeight;
        private boolean m_videoEnabled;
        private boolean m_fullRefresh = true;
        private boolean m_dirty = true;
        private int m_colorDepth = 15;
        private boolean m_backgroundRefresh;
        private int m_brightness = 128, m_contrast = 128;
        private int m_horzPosition = 3900, m_vertPosition = 30;
        private int m_captureWidth = 1344, m_fine = 120;
        private int m_noiseThreshold = 32, m_priorityThreshold = 64;
        private int m_throttle;
        private boolean m_testPattern;
        private boolean m_exclusive;
        private boolean m_calibrating;
        private int m_power = 1;          // 1 on, 2 off
        private int m_unconfirmed;
        private byte[] m_lastFrame;       // palette indices last sent, display size
        private short[] m_lastDvcFrame;   // 15-bit colours last sent as DVC, display size
        private int m_framesSent, m_tilesSent;

        // target "screen" state driven by the viewer's keys and mouse
        private int m_leds;               // bit0 scroll, bit1 num, bit2 caps, bit3 kana
        private boolean m_shift;
        private final StringBuilder m_typed = new StringBuilder();
        private int m_mouseX = -1, m_mouseY = -1, m_mouseButtons, m_clicks;
        private final List<int[]> m_clickMarks = new ArrayList<int[]>();
        private String m_lastKey = "";

        // AERP sessions (embedded appliance) use the same state and picture, DVC7-coded
        boolean m_aerp;
        volatile boolean m_aerpVideoRunning;

        Session(String user, int target, int clientRandom, int applianceRandom, DataOutputStream ctl, Socket ctlSocket)
        {
            m_ctlSocket = ctlSocket;
            m_user = user;
            m_target = target;
            m_clientRandom = clientRandom;
            m_applianceRandom = applianceRandom;
            m_ctl = ctl;
        }

        synchronized void attachVideo(Socket s, DataOutputStream out)
        {
            m_videoSocket = s;
            m_video = out;
            Thread t = new Thread("appliance-video-sender")
            {
                public void run()
                {
                    videoLoop();
                }
            };
            t.setDaemon(true);
            t.start();
            Thread clock = new Thread("appliance-clock")
            {
                public void run()
                {
                    while (!m_ended)
                    {
                        try { Thread.sleep(1000); } catch (InterruptedException e) { }
                        changed();   // the clock on the picture moves on
                    }
                }
            };
            clock.setDaemon(true);
            clock.start();
        }

        void end(String why)
        {
            synchronized (this)
            {
                if (m_ended) return;
                m_ended = true;
                notifyAll();
            }
            m_activeByTarget.remove(m_target, this);
            m_pendingVideo.remove(m_applianceRandom, this);
            closeQuietly(m_videoSocket);
            closeQuietly(m_ctlSocket);
            log("SESSION END user=" + m_user + " target=" + m_target + " (" + why + "), frames=" + m_framesSent
                + " tiles=" + m_tilesSent);
        }

        synchronized void changed()
        {
            m_dirty = true;
            notifyAll();
        }

        synchronized void refreshAll()
        {
            m_fullRefresh = true;
            m_dirty = true;
            notifyAll();
        }

        synchronized void videoConfirm(int count)
        {
            m_unconfirmed = Math.max(0, m_unconfirmed - count);
            notifyAll();
        }

        /** Sends one control-channel packet: "BEEF", type, total length, payload. */
        void reply(int type, byte[] payload) throws IOException
        {
            int len = Math.max(16, 8 + payload.length);
            byte[] p = new byte[len];
            p[0] = 'B'; p[1] = 'E'; p[2] = 'E'; p[3] = 'F';
            put16(p, 4, type);
            put16(p, 6, len);
            System.arraycopy(payload, 0, p, 8, payload.length);
            synchronized (m_ctl)
            {
                m_ctl.write(p);
                m_ctl.flush();
            }
        }

        void sendInputResolution() throws IOException
        {
            byte[] b = new byte[8];
            put16(b, 0, m_inputWidth);
            put16(b, 2, m_inputHeight);
            put16(b, 4, 0);
            reply(0x8200, b);
            log("sent input resolution " + m_inputWidth + "x" + m_inputHeight);
        }

        void sendVideoSetup() throws IOException
        {
            byte[] b = new byte[20];
            int[] v;
            synchronized (this)
            {
                v = new int[] { m_brightness, m_contrast, m_horzPosition, m_vertPosition, m_captureWidth, m_fine,
                                m_inputWidth, m_inputHeight, m_noiseThreshold, m_priorityThreshold };
            }
            for (int i = 0; i < v.length; i++) put16(b, 2 * i, v[i]);
            reply(0x8202, b);
        }

        /** Handles one packet the viewer sent on the control channel. */
        void command(int type, byte[] p) throws IOException
        {
            switch (type)
            {
                case 0x0200:
                    key(p[9] == 0, u16(p, 10));
                    break;
                case 0x0201:
                case 0x0209:
                    mouse(type == 0x0201, p[9] & 0xFF, (short) u16(p, 10), (short) u16(p, 12), (short) u16(p, 14));
                    reply(0x8101, new byte[] { 1 });
                    break;
                case 0x0204:
                    reply(0x8100, new byte[] { (byte) m_leds });
                    break;
                case 0x0202: log("mouse align"); break;
                case 0x0203: log("mouse/keyboard reset"); break;
                case 0x0206: log("mouse re-enable " + p[8]); break;
                case 0x0207: log("keyboard scan set " + p[8]); break;
                case 0x0208: log("focus control " + p[8]); break;
                case 0x020A: log("mouse acceleration " + p[8]); break;
                case 0x0300:
                    sendVideoSetup();
                    log("video setup requested");
                    break;
                case 0x0301:
                    log("full screen refresh requested");
                    refreshAll();
                    break;
                case 0x0302:
                    setDisplayArea(u16(p, 8), u16(p, 10));
                    break;
                case 0x0303:
                    sendInputResolution();
                    break;
                case 0x0304:
                    log("full scale mode");
                    setDisplayArea(m_inputWidth, m_inputHeight);
                    break;
                case 0x0305: setting("noise threshold", p, 0); break;
                case 0x0306:
                    autoAdjust();
                    break;
                case 0x0307:
                    synchronized (this) { m_testPattern = p[8] != 0; }
                    log("test pattern " + (p[8] != 0 ? "on" : "off"));
                    refreshAll();
                    break;
                case 0x0308: setting("capture width", p, 1); break;
                case 0x0309: setting("fine adjust", p, 2); break;
                case 0x030A: setting("vertical position", p, 3); break;
                case 0x030B: setting("horizontal position", p, 4); break;
                case 0x030C: setting("brightness", p, 5); break;
                case 0x030D: setting("contrast", p, 6); break;
                case 0x030F: setting("priority threshold", p, 7); break;
                case 0x030E:
                    synchronized (this) { m_videoEnabled = p[8] != 0; notifyAll(); }
                    log("video " + (p[8] != 0 ? "enabled" : "stopped by the viewer"));
                    if (p[8] != 0) refreshAll();
                    break;
                case 0x0310:
                    videoParameters(p);
                    break;
                case 0x0400:
                    if (!m_heartbeatSeen)
                    {
                        m_heartbeatSeen = true;
                        log("session control start from the viewer");
                        sendInputResolution();
                        // what this target offers: virtual media (AvmpServer) is available, and the user may
                        // launch it and use exclusive mode (privilege tokens 1 and 3, one byte each)
                        reply(0x8414, new byte[] { 1 });
                        reply(0x8420, new byte[] { 2, 1, 1, 1, 3, 1, 1 });
                    }
                    break;
                case 0x0402:
                    synchronized (this) { m_throttle = p[8] & 0xFF; }
                    log("video throttle " + (p[8] & 0xFF));
                    break;
                case 0x0403:
                    colorDepth(p);
                    break;
                case 0x0414:
                    synchronized (this) { m_exclusive = p[8] != 0; }
                    log("exclusive mode " + (p[8] != 0 ? "on" : "off"));
                    reply(0x8411, new byte[] { (byte) (m_exclusive ? 1 : 0) });
                    break;
                case 0x0425:
                    reply(0x8433, new byte[] { 0, (byte) (m_power | 0x20) });
                    break;
                case 0x0426:
                    power(p[8] & 0xFF);
                    reply(0x8433, new byte[] { 0, (byte) (m_power | 0x20) });
                    break;
                default:
                    log("packet type 0x" + Integer.toHexString(type) + " length " + u16(p, 6) + " not handled");
            }
        }

        private void setting(String what, byte[] p, int which)
        {
            int v = (short) u16(p, 8);
            synchronized (this)
            {
                switch (which)
                {
                    case 0: m_noiseThreshold = v; break;
                    case 1: m_captureWidth = v; break;
                    case 2: m_fine = v; break;
                    case 3: m_vertPosition = v; break;
                    case 4: m_horzPosition = v; break;
                    case 5: m_brightness = v; break;
                    case 6: m_contrast = v; break;
                    default: m_priorityThreshold = v; break;
                }
            }
            log(what + " set to " + v);
            changed();
        }

        /** Command 0x0310, fields in the order ApplianceSessionAVSP.cmdVideoParameters puts them on the wire. */
        private void videoParameters(byte[] p)
        {
            synchronized (this)
            {
                m_noiseThreshold = (short) u16(p, 14);
                m_priorityThreshold = (short) u16(p, 16);
                m_captureWidth = (short) u16(p, 18);
                m_fine = (short) u16(p, 20);
                m_vertPosition = (short) u16(p, 22);
                m_horzPosition = (short) u16(p, 24);
                m_brightness = (short) u16(p, 26);
                m_contrast = (short) u16(p, 28);
                if (p[30] != 0) m_colorDepth = p[30];
            }
            log("video parameters: mode=" + u16(p, 8) + " brightness=" + m_brightness + " contrast=" + m_contrast
                + " position=" + m_horzPosition + "/" + m_vertPosition + " depth=" + m_colorDepth);
            setDisplayArea(u16(p, 10), u16(p, 12));
        }

        private void setDisplayArea(int w, int h)
        {
            synchronized (this)
            {
                if (w < 64 || h < 16 || w > 4096 || h > 4096)
                {
                    w = m_inputWidth;
                    h = m_inputHeight;
                }
                m_displayWidth = w;
                m_displayHeight = h;
                m_lastFrame = null;
                m_lastDvcFrame = null;
                m_videoEnabled = true;
            }
            log("display area " + w + "x" + h + ", video started");
            refreshAll();
        }

        private void colorDepth(byte[] p) throws IOException
        {
            if (p[8] == 0)
            {
                int depth = p[9] & 0xFF;
                synchronized (this)
                {
                    if (depth == 3 || depth == 9 || depth == 12 || depth == 15) m_colorDepth = depth;
                    m_backgroundRefresh = p[11] != 0;
                }
                log("colour depth set to " + m_colorDepth + " bit");
                refreshAll();
            }
            else
            {
                int depth;
                boolean bg;
                synchronized (this) { depth = m_colorDepth; bg = m_backgroundRefresh; }
                // byte 9 = 0 makes the viewer read the depth as 3, so it is 0 only at depth 3
                reply(0x8204, new byte[] { (byte) depth, (byte) (depth == 3 ? 0 : 1), (byte) (bg ? 1 : 0) });
            }
        }

        private void autoAdjust()
        {
            synchronized (this)
            {
                if (m_calibrating)
                {
                    log("auto adjust: already calibrating");   // the running one answers with 0x8202
                    return;
                }
                m_calibrating = true;
                notifyAll();
            }
            log("auto adjust: calibrating");
            Thread t = new Thread("appliance-auto-adjust")
            {
                public void run()
                {
                    try
                    {
                        sendTemporaryStop(0);
                        Thread.sleep(800);
                        synchronized (Session.this)
                        {
                            m_horzPosition = 3900;
                            m_vertPosition = 30;
                            m_captureWidth = 1344;
                            m_fine = 120;
                            m_calibrating = false;
                        }
                        sendVideoSetup();
                        log("auto adjust done");
                        refreshAll();
                    }
                    catch (Exception e)
                    {
                        synchronized (Session.this) { m_calibrating = false; }
                    }
                }
            };
            t.setDaemon(true);
            t.start();
        }

        private void power(int state)
        {
            synchronized (this)
            {
                m_power = (state == 2) ? 2 : 1;   // on / off; cycle and reboot come back on
            }
            log("power " + (state == 1 ? "on" : state == 2 ? "off" : state == 3 ? "cycle" : "reboot"));
            if (m_power == 2)
            {
                try { sendTemporaryStop(1); } catch (IOException e) { }
            }
            else refreshAll();
        }

        private void sendTemporaryStop(int reason) throws IOException
        {
            byte[] p = new byte[16];
            p[0] = 'B'; p[1] = 'E'; p[2] = 'E'; p[3] = 'F';
            p[5] = (byte) 0x85;
            put16(p, 6, 16);
            p[8] = (byte) reason;
            writeVideo(p, p.length);
        }

        private void key(boolean make, int usb)
        {
            String name = usbName(usb);
            log("KEY " + (make ? "make " : "break") + " usb=0x" + Integer.toHexString(usb) + " (" + name + ")");
            synchronized (this)
            {
                if (usb == 0xE1 || usb == 0xE5) m_shift = make;
                if (make)
                {
                    m_lastKey = name;
                    if (usb == 0x39) m_leds ^= 4;
                    else if (usb == 0x53) m_leds ^= 2;
                    else if (usb == 0x47) m_leds ^= 1;
                    char c = usbChar(usb, m_shift);
                    if (Character.isLetter(c) && (m_leds & 4) != 0) c = m_shift ? Character.toLowerCase(c) : Character.toUpperCase(c);
                    if (c != 0) m_typed.append(c);
                    else if (usb == 0x2A && m_typed.length() > 0) m_typed.setLength(m_typed.length() - 1);
                    else if (usb == 0x28) m_typed.append('\n');
                    if (m_typed.length() > 400) m_typed.delete(0, m_typed.length() - 400);
                }
            }
            if (make && (usb == 0x39 || usb == 0x53 || usb == 0x47))
            {
                try { reply(0x8100, new byte[] { (byte) m_leds }); } catch (IOException e) { }
            }
            changed();
        }

        private void mouse(boolean absolute, int buttons, int x, int y, int wheel)
        {
            log("MOUSE " + (absolute ? "abs" : "rel") + " x=" + x + " y=" + y + " buttons=" + buttons + " wheel=" + wheel);
            synchronized (this)
            {
                if (absolute) { m_mouseX = x; m_mouseY = y; }
                else { m_mouseX = Math.max(0, m_mouseX) + x; m_mouseY = Math.max(0, m_mouseY) + y; }
                if ((buttons & 1) != 0 && (m_mouseButtons & 1) == 0)
                {
                    m_clicks++;
                    m_clickMarks.add(new int[] { m_mouseX, m_mouseY });
                    if (m_clickMarks.size() > 20) m_clickMarks.remove(0);
                }
                m_mouseButtons = buttons;
            }
            changed();
        }

        // ---------------------------------------------------------------- AERP side

        void aerpSend(int type, byte[] p, int len) throws IOException
        {
            put32(p, 0, len);
            p[7] = (byte) ((p[7] & 0xC0) | (type & 0x3F));
            synchronized (m_ctl)
            {
                m_ctl.write(p, 0, len);
                m_ctl.flush();
            }
        }

        /** Keyboard action 10 = pressed, 11 = released, with a Java virtual key code and key location. */
        void aerpKey(boolean pressed, int vk, int location)
        {
            log("KEY (AERP) " + (pressed ? "pressed " : "released") + " vk=" + vk + " location=" + location);
            synchronized (this)
            {
                if (vk == 16) m_shift = pressed;
                if (pressed)
                {
                    m_lastKey = "vk " + vk;
                    if (vk == 20) m_leds ^= 4;
                    else if (vk == 144) m_leds ^= 2;
                    else if (vk == 145) m_leds ^= 1;
                    boolean upper = m_shift ^ ((m_leds & 4) != 0);
                    if (vk >= 'A' && vk <= 'Z') m_typed.append((char) (upper ? vk : vk + 32));
                    else if ((vk >= '0' && vk <= '9') || vk == ' ') m_typed.append((char) vk);
                    else if (vk == 10) m_typed.append('\n');
                    else if (vk == 8 && m_typed.length() > 0) m_typed.setLength(m_typed.length() - 1);
                }
            }
            changed();
        }

        /** Mouse action 0 move (x, y), 1 pressed / 2 released (buttons: 16 left, 8 middle, 4 right), 3 entered, 4 exited, 7 wheel. */
        void aerpMouse(int action, int a, int b)
        {
            int buttons, x, y, wheel = 0;
            synchronized (this)
            {
                buttons = m_mouseButtons;
                x = m_mouseX < 0 ? 0 : m_mouseX;
                y = m_mouseY < 0 ? 0 : m_mouseY;
            }
            int bits = ((a & 16) != 0 ? 1 : 0) | ((a & 4) != 0 ? 2 : 0) | ((a & 8) != 0 ? 4 : 0);
            switch (action)
            {
                case 0: case 3: x = a; y = b; break;
                case 1: buttons |= bits; break;
                case 2: buttons &= ~bits; break;
                case 7: wheel = a; break;
                default: log("MOUSE (AERP) action " + action); return;
            }
            mouse(true, buttons, x, y, wheel);
        }

        void startAerpVideo()
        {
            m_aerpVideoRunning = true;
            Thread t = new Thread("appliance-aerp-video")
            {
                public void run()
                {
                    aerpVideoLoop();
                }
            };
            t.setDaemon(true);
            t.start();
            Thread clock = new Thread("appliance-clock")
            {
                public void run()
                {
                    while (!m_ended)
                    {
                        try { Thread.sleep(1000); } catch (InterruptedException e) { }
                        changed();
                    }
                }
            };
            clock.setDaemon(true);
            clock.start();
        }

        private void aerpVideoLoop()
        {
            int frameNumber = 0;
            byte[] last = null;
            try
            {
                while (true)
                {
                    boolean full;
                    synchronized (this)
                    {
                        while (!m_ended && !(m_dirty && m_videoEnabled && m_power == 1)) wait();
                        if (m_ended) return;
                        full = m_fullRefresh || last == null;
                        m_dirty = false;
                        m_fullRefresh = false;
                    }
                    int type = 2, w = 1024, h = 768;
                    if (m_inputWidth == 800 && m_inputHeight == 600) { type = 3; w = 800; h = 600; }
                    else if (m_inputWidth == 640 && m_inputHeight == 480) { type = 4; w = 640; h = 480; }
                    if (last != null && last.length != w * h) full = true;
                    byte[] frame = renderIndices(w, h, m_rgb15ToDvc7);
                    java.io.ByteArrayOutputStream cmds = new java.io.ByteArrayOutputStream(full ? w * h : 4096);
                    int run = 0, changedPixels = 0;
                    for (int i = 0; i < frame.length; i++)
                    {
                        if (!full && frame[i] == last[i]) { run++; continue; }
                        skip(cmds, frame, i, run);
                        run = 0;
                        cmds.write(0x80 | frame[i]);                            // one pixel of a DVC7 colour
                        changedPixels++;
                    }
                    last = frame;
                    if (changedPixels == 0) continue;
                    skip(cmds, frame, frame.length, run);
                    byte[] data = cmds.toByteArray();
                    for (int off = 0; off < data.length; off += 8192 - 24)
                    {
                        int n = Math.min(8192 - 24, data.length - off);
                        byte[] p = new byte[24 + n];
                        p[7] = (byte) (type | (off == 0 ? 0x40 : 0) | (off + n >= data.length ? 0x80 : 0));
                        put16(p, 8, frameNumber);
                        System.arraycopy(data, off, p, 24, n);
                        aerpSend(type, p, p.length);
                    }
                    m_framesSent++;
                    if (full) log("AERP sent full frame " + frameNumber + " " + w + "x" + h + " (" + data.length + " bytes of DVC7)");
                    frameNumber = (frameNumber + 1) & 0xFFFF;
                }
            }
            catch (InterruptedException e)
            {
            }
            catch (IOException e)
            {
                end("AERP video write failed: " + e.getMessage());
            }
        }

        /**
         * Skips the run of unchanged pixels before pixel i. DvcCommand7 reads a skip count as 2 more than
         * sent, 5 bits a byte, low bits first; a single unchanged pixel is sent again instead.
         */
        private void skip(java.io.ByteArrayOutputStream cmds, byte[] frame, int i, int run)
        {
            if (run == 1) cmds.write(0x80 | frame[i - 1]);
            else if (run >= 2)
            {
                int v = run - 2;
                do { cmds.write(v & 31); v >>>= 5; } while (v > 0);
            }
        }

        // ---------------------------------------------------------------- video sender

        private void videoLoop()
        {
            try
            {
                while (true)
                {
                    boolean full;
                    int w, h;
                    synchronized (this)
                    {
                        while (!m_ended && !(m_dirty && m_videoEnabled && m_power == 1 && !m_calibrating))
                            wait();
                        if (m_ended) return;
                        full = m_fullRefresh || (m_dvcVideo ? m_lastDvcFrame == null : m_lastFrame == null);
                        m_dirty = false;
                        m_fullRefresh = false;
                        w = m_displayWidth;
                        h = m_displayHeight;
                    }
                    if (m_dvcVideo)
                    {
                        short[] frame15 = render15(w, h);
                        short[] last15 = full || m_lastDvcFrame.length != frame15.length ? null : m_lastDvcFrame;
                        int packets = sendDvcFrame(frame15, last15, w, h);
                        m_lastDvcFrame = frame15;
                        m_framesSent++;
                        if (full) log("sent full picture " + w + "x" + h + " (" + packets + " DVC15 packets, colour depth " + m_colorDepth + " bit)");
                        continue;
                    }
                    byte[] frame = renderIndices(w, h, m_rgb15ToIndex);
                    byte[] last = m_lastFrame;
                    int n = 0;
                    for (int ty = 0; ty < h; ty += 16)
                    {
                        int y = Math.min(ty, h - 16);
                        for (int tx = 0; tx < w; tx += 64)
                        {
                            int x = Math.min(tx, w - 64);
                            if (full || last == null || last.length != frame.length || tileDiffers(frame, last, w, x, y))
                            {
                                sendTile(frame, w, x, y);
                                n++;
                            }
                        }
                    }
                    m_lastFrame = frame;
                    m_framesSent++;
                    m_tilesSent += n;
                    if (full) log("sent full picture " + w + "x" + h + " (" + n + " AVC tiles)");
                }
            }
            catch (InterruptedException e)
            {
            }
            catch (IOException e)
            {
                end("video write failed: " + e.getMessage());
            }
        }

        /** One AVC packet: 8-byte header (type 0x80 at byte 5, length at 6), y at 16, x at 18, run-coded rows from 20. */
        private void sendTile(byte[] frame, int w, int x, int y) throws IOException, InterruptedException
        {
            byte[] p = new byte[20 + 16 * 65];
            p[0] = 'B'; p[1] = 'E'; p[2] = 'E'; p[3] = 'F';
            p[5] = (byte) 0x80;
            put16(p, 16, y);
            put16(p, 18, x);
            int n = 20;
            for (int row = 0; row < 16; row++) n = encodeRow(frame, (y + row) * w + x, p, n);
            put16(p, 6, n);
            awaitConfirm();
            writeVideo(p, n);
        }

        /** Flow control: the viewer confirms every 48 AVC packets, every DVC packet, or after 1 s without video. */
        private synchronized void awaitConfirm() throws InterruptedException
        {
            long until = System.currentTimeMillis() + 1500;
            while (m_unconfirmed >= 144 && !m_ended && System.currentTimeMillis() < until) wait(100);
            if (m_unconfirmed >= 144) m_unconfirmed = 0;
            m_unconfirmed++;
        }

        /**
         * Sends one frame as DVC15 packets, as ApplianceSessionAVSP.responseVideoDVC15 and PacketVideoDVC read
         * them: type 0x81 at byte 5, length at 6, frame height at 12, width at 14, flags at 16 (1 start, 2 end
         * of frame), commands from byte 20. Commands: 0x80 | high 7 bits, then the low 8 bits, sets one 15-bit
         * pixel; 0x00 | count skips pixels unchanged since the last frame; 0x20 | count repeats the pixel to the
         * left. Counts go 5 bits a byte, low bits first; a command never follows one of its own kind.
         * last is null for a full frame. Returns the number of packets sent (0 when nothing changed).
         */
        private int sendDvcFrame(short[] frame, short[] last, int w, int h) throws IOException, InterruptedException
        {
            byte[] p = new byte[8192];
            int n = 20, packets = 0, i = 0;
            while (i < frame.length)
            {
                int run = 0;
                if (last != null) while (i + run < frame.length && frame[i + run] == last[i + run]) run++;
                if (i + run == frame.length) break;                        // the rest is unchanged
                int kind = 0x00;
                if (run == 0)
                {
                    while (i > 0 && i + run < frame.length && frame[i + run] == frame[i - 1]) run++;
                    kind = 0x20;
                }
                if (run > 0)
                {
                    int v = run;
                    do { p[n++] = (byte) (kind | (v & 31)); v >>>= 5; } while (v > 0);
                    i += run;
                }
                else
                {
                    p[n++] = (byte) (0x80 | (frame[i] >> 8));
                    p[n++] = (byte) frame[i++];
                }
                if (n > p.length - 8 && i < frame.length)
                {
                    sendDvcPacket(p, n, w, h, packets == 0, false);
                    packets++;
                    n = 20;
                }
            }
            if (n == 20 && packets == 0) return 0;
            sendDvcPacket(p, n, w, h, packets == 0, true);
            return packets + 1;
        }

        private void sendDvcPacket(byte[] p, int n, int w, int h, boolean start, boolean end) throws IOException, InterruptedException
        {
            p[0] = 'B'; p[1] = 'E'; p[2] = 'E'; p[3] = 'F';
            p[4] = 0;
            p[5] = (byte) 0x81;
            put16(p, 6, n);
            put16(p, 12, h);
            put16(p, 14, w);
            p[16] = (byte) ((start ? 1 : 0) | (end ? 2 : 0));
            awaitConfirm();
            writeVideo(p, n);
        }

        private void writeVideo(byte[] p, int n) throws IOException
        {
            DataOutputStream out = m_video;
            if (out == null || m_ended) return;
            synchronized (out)
            {
                out.write(p, 0, n);
                out.flush();
            }
        }

        // ---------------------------------------------------------------- the generated picture

        private byte[] renderIndices(int w, int h, byte[] lut)
        {
            short[] c15 = render15(w, h);
            byte[] out = new byte[c15.length];
            for (int i = 0; i < out.length; i++) out[i] = lut[c15[i]];
            return out;
        }

        /** The picture at w x h as 15-bit colours (5 bits red, green, blue), at the session's colour depth; depth 3 is gray scale. */
        private short[] render15(int w, int h)
        {
            BufferedImage img = new BufferedImage(m_inputWidth, m_inputHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            int dx, dy, depth, brightness, contrast;
            synchronized (this)
            {
                dx = m_horzPosition - 3900;
                dy = m_vertPosition - 30;
                depth = m_colorDepth;
                brightness = m_brightness;
                contrast = m_contrast;
                g.translate(dx, dy);
                if (m_testPattern) drawTestPattern(g);
                else drawDesktop(g);
            }
            g.dispose();
            int iw = img.getWidth(), ih = img.getHeight();   // the input resolution may change meanwhile
            int[] rgb = img.getRGB(0, 0, iw, ih, null, 0, iw);
            int bits = depth == 3 ? 5 : depth / 3;
            int keep = 0xFF & (0xFF << (8 - bits));
            short[] out = new short[w * h];
            for (int y = 0; y < h; y++)
            {
                int sy = (int) ((long) y * ih / h);
                for (int x = 0; x < w; x++)
                {
                    int sx = (int) ((long) x * iw / w);
                    int c = rgb[sy * iw + sx];
                    int r = adjust((c >> 16) & 0xFF, brightness, contrast) & keep;
                    int gr = adjust((c >> 8) & 0xFF, brightness, contrast) & keep;
                    int b = adjust(c & 0xFF, brightness, contrast) & keep;
                    if (depth == 3) r = gr = b = (r * 30 + gr * 59 + b * 11) / 100 & keep;
                    out[y * w + x] = (short) (((r >> 3) << 10) | ((gr >> 3) << 5) | (b >> 3));
                }
            }
            return out;
        }

        private int adjust(int v, int brightness, int contrast)
        {
            int r = (v - 128) * contrast / 128 + 128 + (brightness - 128);
            return r < 0 ? 0 : r > 255 ? 255 : r;
        }

        private void drawTestPattern(Graphics2D g)
        {
            Color[] bars = { Color.white, Color.yellow, Color.cyan, Color.green, Color.magenta, Color.red, Color.blue, Color.black };
            int bw = m_inputWidth / bars.length;
            for (int i = 0; i < bars.length; i++)
            {
                g.setColor(bars[i]);
                g.fillRect(i * bw, 0, (i == bars.length - 1) ? m_inputWidth - i * bw : bw, m_inputHeight * 2 / 3);
            }
            for (int i = 0; i < 32; i++)
            {
                int v = i * 255 / 31;
                g.setColor(new Color(v, v, v));
                g.fillRect(i * m_inputWidth / 32, m_inputHeight * 2 / 3, m_inputWidth / 32 + 1, m_inputHeight / 3);
            }
            g.setColor(Color.white);
            for (int x = 0; x < m_inputWidth; x += 64) g.drawLine(x, 0, x, m_inputHeight - 1);
            for (int y = 0; y < m_inputHeight; y += 64) g.drawLine(0, y, m_inputWidth - 1, y);
            g.drawRect(0, 0, m_inputWidth - 1, m_inputHeight - 1);
        }

        private void drawDesktop(Graphics2D g)
        {
            g.setColor(new Color(0x10, 0x50, 0x80));
            g.fillRect(0, 0, m_inputWidth, m_inputHeight);
            g.setColor(new Color(0x20, 0x20, 0x20));
            g.fillRect(0, m_inputHeight - 32, m_inputWidth, 32);
            g.setColor(Color.white);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            g.drawString("APPLIANCE STAND-IN  -  target " + m_target, 40, 60);
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 16));
            int y = 100;
            String[] info = {
                "user " + m_user + "   input " + m_inputWidth + "x" + m_inputHeight + "   display " + m_displayWidth + "x"
                    + m_displayHeight + "   colour depth " + m_colorDepth + " bit",
                "brightness " + m_brightness + "   contrast " + m_contrast + "   position " + m_horzPosition + "/"
                    + m_vertPosition + "   width " + m_captureWidth + "   fine " + m_fine,
                "LEDs: num " + ((m_leds & 2) != 0 ? "ON" : "off") + "  caps " + ((m_leds & 4) != 0 ? "ON" : "off")
                    + "  scroll " + ((m_leds & 1) != 0 ? "ON" : "off") + "   exclusive " + (m_exclusive ? "on" : "off"),
                "mouse " + (m_mouseX < 0 ? "-" : m_mouseX + "," + m_mouseY) + "  buttons " + m_mouseButtons + "  clicks "
                    + m_clicks + "   last key " + m_lastKey,
            };
            for (String s : info) { g.drawString(s, 40, y); y += 24; }
            // colour swatches
            Color[] sw = { Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.magenta, Color.white, Color.gray };
            for (int i = 0; i < sw.length; i++)
            {
                g.setColor(sw[i]);
                g.fillRect(40 + i * 70, 210, 60, 40);
            }
            // a text window showing what was typed on the target
            g.setColor(Color.white);
            g.fillRect(40, 280, m_inputWidth - 80, m_inputHeight - 360);
            g.setColor(Color.black);
            g.drawRect(40, 280, m_inputWidth - 80, m_inputHeight - 360);
            g.drawString("typed on the target:", 50, 300);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
            int ty = 330;
            for (String line : (m_typed.toString() + "_").split("\n", -1))
            {
                if (ty > m_inputHeight - 100) break;
                g.drawString(line, 50, ty);
                ty += 26;
            }
            // click marks and the pointer
            g.setColor(Color.red);
            for (int[] c : m_clickMarks)
            {
                g.drawLine(c[0] - 6, c[1] - 6, c[0] + 6, c[1] + 6);
                g.drawLine(c[0] - 6, c[1] + 6, c[0] + 6, c[1] - 6);
            }
            if (m_mouseX >= 0)
            {
                g.setColor(Color.yellow);
                g.fillPolygon(new int[] { m_mouseX, m_mouseX, m_mouseX + 10 }, new int[] { m_mouseY, m_mouseY + 16, m_mouseY + 11 }, 3);
            }
            g.setColor(Color.white);
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 16));
            g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), m_inputWidth - 100, m_inputHeight - 10);
        }
    }

    // ------------------------------------------------------------------ run-length coding (PacketVideoAVC.decodePixels)

    /**
     * Codes one row of 64 palette indices: a header byte holds a pair count in its low 5 bits
     * (0 = 32); with bit 7 set two bytes follow that repeat over the run, else the run's bytes follow.
     */
    static int encodeRow(byte[] px, int off, byte[] out, int n)
    {
        int pos = 0;
        while (pos < 64)
        {
            int pairs = 1;
            while (pos + 2 * pairs < 64 && pairs < 32 && px[off + pos + 2 * pairs] == px[off + pos]
                   && px[off + pos + 2 * pairs + 1] == px[off + pos + 1])
                pairs++;
            if (pairs >= 2)
            {
                out[n++] = (byte) (0x80 | (pairs & 31));
                out[n++] = px[off + pos];
                out[n++] = px[off + pos + 1];
                pos += 2 * pairs;
                continue;
            }
            // literal pairs up to the next repeat (or 32 pairs)
            int lit = 1;
            while (pos + 2 * lit < 64 && lit < 32)
            {
                int q = off + pos + 2 * lit;
                boolean repeatStarts = pos + 2 * lit + 2 < 64 && px[q] == px[q + 2] && px[q + 1] == px[q + 3];
                if (repeatStarts) break;
                lit++;
            }
            out[n++] = (byte) (lit & 31);
            System.arraycopy(px, off + pos, out, n, 2 * lit);
            n += 2 * lit;
            pos += 2 * lit;
        }
        return n;
    }

    static boolean tileDiffers(byte[] a, byte[] b, int w, int x, int y)
    {
        for (int row = 0; row < 16; row++)
        {
            int o = (y + row) * w + x;
            for (int i = 0; i < 64; i++) if (a[o + i] != b[o + i]) return true;
        }
        return false;
    }

    /**
     * Maps a 15-bit colour to the viewer's palette index. The device's palette is the one the viewer
     * mirrors in com.valtarex.video.DSIndexColorModel; when that class is on the classpath its colours
     * are used, otherwise an 8-bit RGB 3-3-2 palette is assumed.
     */
    private byte[] buildPaletteLookup()
    {
        int[] pal = new int[256];
        String source = "RGB 3-3-2";
        try
        {
            Object m = Class.forName("com.valtarex.video.DSIndexColorModel").getDeclaredConstructor().newInstance();
            IndexColorModel icm = (IndexColorModel) m.getClass().getMethod("getIndexColorModel").invoke(m);
            for (int i = 0; i < 256; i++) pal[i] = icm.getRGB(Math.min(i, icm.getMapSize() - 1));
            source = "the viewer's DSIndexColorModel";
        }
        catch (Throwable t)
        {
            for (int i = 0; i < 256; i++)
                pal[i] = (((i >> 5) & 7) * 255 / 7) << 16 | (((i >> 2) & 7) * 255 / 7) << 8 | ((i & 3) * 255 / 3);
        }
        log("palette: " + source);
        return nearestLookup(pal);
    }

    /** For every 15-bit colour, the index of the nearest palette entry. */
    static byte[] nearestLookup(int[] pal)
    {
        byte[] lut = new byte[32768];
        for (int c = 0; c < 32768; c++)
        {
            int r = ((c >> 10) & 31) * 255 / 31, g = ((c >> 5) & 31) * 255 / 31, b = (c & 31) * 255 / 31;
            int best = 0, bestD = Integer.MAX_VALUE;
            for (int i = 0; i < pal.length; i++)
            {
                int dr = r - ((pal[i] >> 16) & 0xFF), dg = g - ((pal[i] >> 8) & 0xFF), db = b - (pal[i] & 0xFF);
                int d = 3 * dr * dr + 4 * dg * dg + 2 * db * db;
                if (d < bestD) { bestD = d; best = i; }
            }
            lut[c] = (byte) best;
        }
        return lut;
    }

    // ------------------------------------------------------------------ small helpers

    static String usbName(int usb)
    {
        char c = usbChar(usb, false);
        if (c > ' ') return "'" + c + "'";
        switch (usb)
        {
            case 0x28: return "Enter";
            case 0x29: return "Escape";
            case 0x2A: return "Backspace";
            case 0x2B: return "Tab";
            case 0x2C: return "Space";
            case 0x39: return "CapsLock";
            case 0x47: return "ScrollLock";
            case 0x53: return "NumLock";
            case 0x4F: return "Right";
            case 0x50: return "Left";
            case 0x51: return "Down";
            case 0x52: return "Up";
            case 0xE0: return "LeftCtrl";
            case 0xE1: return "LeftShift";
            case 0xE2: return "LeftAlt";
            case 0xE3: return "LeftGUI";
            case 0xE4: return "RightCtrl";
            case 0xE5: return "RightShift";
            case 0xE6: return "RightAlt";
            default:
                if (usb >= 0x3A && usb <= 0x45) return "F" + (usb - 0x39);
                return "?";
        }
    }

    /** The character a US-layout key types, or 0. */
    static char usbChar(int usb, boolean shift)
    {
        if (usb >= 0x04 && usb <= 0x1D) return (char) ((shift ? 'A' : 'a') + usb - 0x04);
        if (usb >= 0x1E && usb <= 0x27)
            return (shift ? "!@#$%^&*()" : "1234567890").charAt(usb - 0x1E);
        if (usb == 0x2C) return ' ';
        String plain = "-=[]\\#;'`,./", shifted = "_+{}|~:\"~<>?";
        if (usb >= 0x2D && usb <= 0x38) return (shift ? shifted : plain).charAt(usb - 0x2D);
        return 0;
    }

    static int u16(byte[] b, int o)
    {
        return ((b[o] & 0xFF) << 8) | (b[o + 1] & 0xFF);
    }

    static int s32(byte[] b, int o)
    {
        return ((b[o] & 0xFF) << 24) | ((b[o + 1] & 0xFF) << 16) | ((b[o + 2] & 0xFF) << 8) | (b[o + 3] & 0xFF);
    }

    static void put32(byte[] b, int o, int v)
    {
        put16(b, o, v >>> 16);
        put16(b, o + 2, v);
    }

    static void put16(byte[] b, int o, int v)
    {
        b[o] = (byte) (v >> 8);
        b[o + 1] = (byte) v;
    }

    static String hex(byte[] b, int o, int n)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(String.format("%02x", b[o + i] & 0xFF));
        return s.toString();
    }

    static void closeQuietly(Object o)
    {
        try
        {
            if (o instanceof Socket) ((Socket) o).close();
            else if (o instanceof ServerSocket) ((ServerSocket) o).close();
            else if (o instanceof OutputStream) ((OutputStream) o).close();
        }
        catch (IOException e)
        {
        }
    }
}
