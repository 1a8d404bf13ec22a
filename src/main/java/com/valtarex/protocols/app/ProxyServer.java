/*
 * Runs a forwarding proxy on one service thread that selects over a single Selector. A client
 * connects to the listening port and sends a ProxyPacket open command (Cmd 1) whose field 1
 * carries a session id reserved earlier through createSession; a new outbound connection is then
 * opened to that session's host and port. The loop accepts connections, passes ready keys to
 * ServerSocketAttachment.handle, rebuilds the selector when it spins, and expires unconnected
 * tunnels and old sessions. Each tunnel is a pair of attachments that point at each other and
 * share their buffers crosswise, so closing either side closes both. Replies to the open command
 * are Cmd 129 packets whose field 1 holds a two-byte status.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>
 * This class provides a generic forwarding proxy server.
 * </p>
 */
public class ProxyServer implements Runnable {

    /**
     * The length of time that a session remains valid.
     */
    public final static long SESSION_TIMEOUT = 3600000;

    /**
     * The length of time that a connection remains in the pending and unconnected state. Note after
     * this time PendingTunnel is timed out and closed.
     */
    public final static long OPEN_TUNNEL_TIMEOUT = Long.parseLong(System.getProperty(
            "APP_OPEN_TUNNEL_TIMEOUT", Long.toString(5000))); // 5 sec

    /**
     * How long we should wait on a selector before we unblock it, we do this so we can make sure
     * all the connections are still valid
     */
    public final static long SELECT_TIMEOUT = 10000;

    /**
     * Capacity in bytes of each direct buffer created for a newly accepted client; the outbound
     * side of a tunnel reuses these same two buffers rather than allocating its own.
     */
    public final static int INITIAL_BUFFER_SIZE = 2048;
    public final static int MAX_BUFFER_SIZE = 256 * 1024;

    /**
     * Created lazily by the first createSession call, under the m_hmSessions lock.
     */
    private SecureRandom m_sr;
    private int m_nPort;
    private Thread m_thread;

    /**
     * Maps each Long session id to its Session; guarded by synchronizing on the map itself,
     * because createSession may run on any thread.
     */
    private HashMap m_hmSessions = new HashMap();

    /**
     * Keys are connected outbound attachments and values are their address strings captured at
     * connect time, so getActiveConnections yields those strings.
     */
    private HashMap m_hmActiveConnections = new HashMap();

    /**
     * Accepted clients that have not yet opened a tunnel; the run loop closes and drops them once
     * checkForTimeOut reports them as stale.
     */
    private HashSet m_pendingTunnels = new HashSet();

    private Selector selector = null;

    /**
     * Handed to every SocketAttachment and also taken briefly by the run loop before each select.
     */
    private Object m_selectionLock = new Object();

    public ProxyServer(int nPort) {
        m_nPort = nPort;
        // The thread starts at once, so the port is bound in run without a separate start call; a
        // bind failure ends the thread, and isRunning then returns false.
        m_thread = new Thread(this, "Valtarex Proxy");
        m_thread.start();
    }

    /**
     * @return {@code true} if the proxy service is running (you do not have to connect to it to
     *         determine this).
     */
    public boolean isRunning() {
        // Also turns false once run has ended on its own, because its finally block calls stop.
        return m_thread != null;
    }

    /**
     * Stops the proxy service. All tunnels will stop working, so be sure you want to send this
     * event.
     */
    public void stop() {
        Thread thread = m_thread;
        // Clearing the field is what ends the loop in run, which compares m_thread with the
        // current thread on each pass; the interrupt wakes a thread that is blocked in select.
        m_thread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public Iterator getActiveConnections() {
        synchronized (m_hmActiveConnections) {
            // Copies the values under the lock, so callers can iterate while the service thread is
            // adding or removing tunnels.
            return new ArrayList(m_hmActiveConnections.values()).iterator();
        }
    }

    public Iterator getSessions() {
        synchronized (m_hmSessions) {
            return new ArrayList(m_hmSessions.values()).iterator();
        }
    }

    public void run() {
        // Holds the previous select count; starting at 1 means the spin check cannot trigger on
        // the first pass.
        int nLastSelectorTime = 1;
        Trace.logInfo("ProxyServer:run", "Proxy Service starting");

        ServerSocketChannel ssc = null;
        try {
            Trace.logInfo("ProxyServer:run", "Binding Socket");
            selector = Selector.open();
            ssc = ServerSocketChannel.open();
            ssc.configureBlocking(false);
            ssc.register(selector, SelectionKey.OP_ACCEPT, null);
            ssc.socket().bind(new InetSocketAddress(m_nPort));

            Trace.logInfo("ProxyServer:run", "Listening ");

            // Exits once stop has been called or a non-tunnel failure has cleared m_thread.
            while (m_thread == Thread.currentThread()) {

                // The empty block only waits until no other holder of m_selectionLock is inside it
                // before select is called.
                synchronized (m_selectionLock)// Just in case we need to generate a new selector lets
                // make sure
                {
                    // no one is selecting on the current selector.
                }

                long nStartSelect = System.currentTimeMillis();

                // The timeout ensures the timeout checks further down run at least about every ten
                // seconds, even when no channel becomes ready.
                int nSelectCount = selector.select(SELECT_TIMEOUT);

                long nEndSelect = System.currentTimeMillis();

                Iterator it = selector.selectedKeys().iterator();
                while (it.hasNext()) {

                    SelectionKey key = (SelectionKey) it.next();
                    // A key must be removed from the selected set by hand, or the next select
                    // would report it again.
                    it.remove();
                    Object attObject = null;
                    try {
                        SelectableChannel c = key.channel();
                        attObject = key.attachment();

                        if (c == ssc)// This is the new connection O.K.
                        {
                            Trace.logInfo("ProxyServer:run", "Waiting for connection");
                            // A non-blocking accept can return null when the connection has
                            // already gone, which is why the result is tested.
                            SocketChannel socketChannel = ((ServerSocketChannel) c).accept();

                            if (socketChannel != null) {

                                Trace.logInfo("ProxyServer:run", "Client connected");

                                socketChannel.socket().setTcpNoDelay(true);
                                socketChannel.socket().setKeepAlive(true);

                                // The constructor registers the attachment, adds it to
                                // m_pendingTunnels and tries a first read, so the reference is not
                                // kept here.
                                new ServerSocketAttachment(this, socketChannel);
                            }
                        } else {
                            if (attObject != null) {
                                ((ServerSocketAttachment) attObject).handle();
                            } else {
                                try {
                                    // A ready key with no attachment has nothing to dispatch to,
                                    // so it is dropped.
                                    key.cancel();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure tied to a tunnel closes only that tunnel; any other failure
                        // (for example on the listening socket) clears m_thread and leaves the key
                        // loop, which then ends the service.
                        if (attObject != null && attObject instanceof ServerSocketAttachment) {
                            ((ServerSocketAttachment) attObject).close();
                        } else {
                            // Not a tunnel failure, so stop the service.
                            m_thread = null;
                            break;
                        }
                    }
                }

                // Treats the selector as broken when two selects in a row returned zero keys and
                // the latest returned within 10 ms despite the 10 s timeout. Example: counts 0
                // then 0, with start 1000 and end 1004, gives 1010 > 1004, so the selector is
                // rebuilt.
                if (nSelectCount == 0 && nLastSelectorTime == 0 && (nStartSelect + 10) > nEndSelect) {
                    Trace.logInfo("ProxyServer:run", "Selector Failed! Must Create New Selector!");
                    Selector newSelector = Selector.open();

                    for (Iterator it2 = selector.keys().iterator(); it2.hasNext();) {
                        SelectionKey oKey = (SelectionKey) it2.next();
                        Object atObject = oKey.attachment();
                        // SocketAttachment keys are moved through setSelector; every other key is
                        // registered again on the new selector with the same interest set and
                        // attachment.
                        if (atObject instanceof SocketAttachment) ((SocketAttachment) atObject)
                                .setSelector(newSelector);
                        else oKey.channel().register(newSelector, oKey.interestOps(),
                                oKey.attachment());
                    }
                    selector.close();
                    selector = newSelector;
                    // Forcing a non-zero count keeps the check from firing again on the very next
                    // pass.
                    nSelectCount = 1;
                }

                nLastSelectorTime = nSelectCount;

                // Check Pending Connection TimeOuts
                long now = System.currentTimeMillis();
                for (Iterator i = m_pendingTunnels.iterator(); i.hasNext();) {
                    // checkForTimeOut has already closed the attachment when it returns true; the
                    // iterator's remove is the only safe way to drop it during the loop.
                    if (((ServerSocketAttachment) i.next()).checkForTimeOut(now)) {
                        i.remove();
                    }
                }

                // Check Session TimeOuts
                synchronized (m_hmSessions) {
                    for (Iterator i = m_hmSessions.values().iterator(); i.hasNext();) {
                        Session oS = (Session) i.next();
                        // Unclaimed sessions are removed after SESSION_TIMEOUT; sessions that have
                        // been claimed were already removed by handle.
                        if (oS.isExpired()) i.remove();
                    }
                }
            }

        } catch (IOException e) {
            Trace.logInfo("ProxyServer:run", "IOException Proxy Service stopping");
        } finally {
            Trace.logInfo("ProxyServer:run", "Proxy Service stopping");

            // Clears m_thread so isRunning reports false however the loop ended.
            stop();
            try {
                // ssc is still null if Selector.open failed, and the NPE is swallowed here like
                // any close failure.
                ssc.close();
            } catch (Exception e) {
            }
            try {
                // Closes every registered attachment, including pending and still-connecting ones.
                Iterator k = new ArrayList(selector.keys()).iterator();
                while (k.hasNext()) {
                    Object a = ((SelectionKey) k.next()).attachment();
                    if (a instanceof ServerSocketAttachment) ((ServerSocketAttachment) a).close();
                }
            } catch (Exception e) {
            }
            try {
                selector.close();
            } catch (Exception e) {
            }
            // Iterate over a copy, closing removes entries from the map
            Iterator i = new ArrayList(m_hmActiveConnections.keySet()).iterator();
            while (i.hasNext()) {
                ((ServerSocketAttachment) i.next()).close();
            }
        }
    }

    /**
     * Creates a new session with a unique random id.
     * 
     * @param szHost the host to tunnel to.
     * @param nPort the port to tunnel to.
     * @return the id of the new session.
     */
    public long createSession(String szHost, int nPort) {
        // The lock covers both the lazy creation of the generator and the check-then-put on the
        // map, so two callers cannot receive the same id.
        synchronized (m_hmSessions) {
            Long oSessionId;
            if (m_sr == null) {
                try {
                    m_sr = SecureRandom.getInstance("SHA1PRNG");
                } catch (NoSuchAlgorithmException sae) {
                    Trace.logError("ProxyServer:createSession", "NoSuchAlgorithmException", sae);
                    throw new RuntimeException(sae);
                }
            }

            // Draws again on a collision; any long value, negative or zero included, can become an
            // id.
            do {
                oSessionId = Long.valueOf(m_sr.nextLong());
            } while (m_hmSessions.containsKey(oSessionId));

            m_hmSessions.put(oSessionId, new Session(oSessionId.longValue(), szHost, nPort));
            return oSessionId.longValue();

        }
    }

    // ------------------------------------------------------------------------

    private class ServerSocketAttachment extends SocketAttachment {

        private long m_lLastCmd;

        private ServerSocketAttachment m_saDestination;

        private ProxyPacket m_pPacket;

        private boolean m_bConnected;

        /**
         * Client side of a tunnel: both buffers start flipped, so they are empty with limit 0, and
         * handle runs at once to read whatever part of the open command has already arrived.
         */
        public ServerSocketAttachment(ProxyServer owner, SocketChannel c) throws IOException {
            super(c, owner.selector, owner.m_selectionLock, ByteBuffer
                    .allocateDirect(INITIAL_BUFFER_SIZE).flip(), ByteBuffer
                    .allocateDirect(INITIAL_BUFFER_SIZE).flip());

            m_lLastCmd = System.currentTimeMillis();

            m_bConnected = true;

            owner.m_pendingTunnels.add(this);

            m_pPacket = new ProxyPacket();

            handle();
        }

        /**
         * Outbound side: its out buffer is the client's in buffer and its in buffer is the
         * client's out buffer, so bytes read on one side are the bytes the other side writes. It
         * also links both attachments to each other.
         */
        public ServerSocketAttachment(ProxyServer owner, SocketChannel c, ServerSocketAttachment host)
                throws IOException {
            super(c, owner.selector, owner.m_selectionLock, host.getOutBuffer(), host.getInBuffer());

            m_lLastCmd = System.currentTimeMillis();

            m_bConnected = true;

            m_bConnected = false;

            m_saDestination = host;

            host.m_saDestination = this;
        }

        public boolean checkForTimeOut(long now) {
            // Only attachments with no partner can time out; m_lLastCmd is reset whenever a packet
            // completes. Example: last command at 1000 with the default 5000 ms gives a timeout at
            // now 6001, since 1001 > 1000.
            if (m_saDestination == null && (now - OPEN_TUNNEL_TIMEOUT > m_lLastCmd)) {
                Trace.logError("ProxyServer$ServerSocketAttachment:checkForTimeOut",
                        "Connection timed out " + toString());
                close();
                return true;
            }
            return false;
        }

        public String toString() {
            if (m_saDestination == null) {
                return m_sc.socket().getRemoteSocketAddress() + "<->[Unconnected]";
            }
            // The result is stored as the value in m_hmActiveConnections when the outbound
            // connection completes.
            return m_sc.socket().getRemoteSocketAddress() + "<->"
                    + m_saDestination.m_sc.socket().getRemoteSocketAddress();
        }

        /**
         * Runs on the outbound attachment once its connection is ready; m_saDestination here is
         * the client, which receives the Cmd 129 reply.
         */
        private void connect() {
            // Reply to the tunnel open command
            ProxyPacket oPacket = new ProxyPacket(129);

            try {
                if (m_sc.finishConnect() == false) throw new IOException();

                // OP_CONNECT is cleared once the connection is finished, so the key stops
                // reporting connect readiness.
                m_sk.interestOps(m_sk.interestOps() & ~SelectionKey.OP_CONNECT);

                // Status bytes 0,0 report success to the client; 1,0 is used below for a failed
                // connect.
                oPacket.addField(1, new byte[] { (byte) 0x00, (byte) 0x00 });
                m_saDestination.write(oPacket.toByteArray());

                synchronized (m_hmActiveConnections) {
                    m_hmActiveConnections.put(this, this.toString());
                }
                m_bConnected = true;

            } catch (IOException ce) {
                oPacket.addField(1, new byte[] { 1, 0 });
                try {
                    m_saDestination.write(oPacket.toByteArray());
                } catch (Exception e) {
                }

                // Nasty cross references
                m_saDestination.m_pPacket = new ProxyPacket();
                // Clears the client's back-link to this side before this side closes.
                m_saDestination.m_saDestination = null;
                close();
            }
        }

        /**
         * Removes this side from the active map first, then closes the partner as well.
         */
        public void close() {
            try {
                synchronized (m_hmActiveConnections) {
                    m_hmActiveConnections.remove(this);
                }
            }

            catch (Exception e) {
            }
            super.close();
            ServerSocketAttachment oSA = m_saDestination;
            // Clearing the link before calling the partner's close stops the mutual recursion,
            // since the partner finds its own link back to this side and calls close again, and
            // that call then sees null.
            m_saDestination = null;

            if (oSA != null) {
                oSA.close();
            }
        }

        /**
         * A non-null m_pPacket means the client is still in the command phase; null means the
         * tunnel is relaying through SocketAttachment.handle.
         */
        public void handle() throws IOException {
            if (m_bConnected == false && (m_sk.interestOps() | SelectionKey.OP_CONNECT) != 0) {
                connect();
            }
            try {
                if (m_pPacket != null) {
                    // Flushes any reply already queued by write before more of the command is
                    // read.
                    handleWrites();
                    m_pPacket.read(m_sc);
                    if (m_pPacket.isComplete()) {
                        m_lLastCmd = System.currentTimeMillis();
                        if (m_pPacket.isValid()) {
                            if (m_pPacket.getCmd() == 1) {
                                byte[] baSessionId = m_pPacket.getField(1);
                                // The field bytes are read as a big-endian two's-complement
                                // number, so the eight bytes of a long map straight back to it,
                                // and for example 1,0 becomes 256.
                                Long oSessionId = new Long(new BigInteger(baSessionId).longValue());
                                Session oS = null;
                                synchronized (m_hmSessions) {
                                    // Removing the session on lookup means each id can open only
                                    // one tunnel; an expired session is handled the same as one
                                    // that is absent.
                                    oS = (Session) m_hmSessions.remove(oSessionId);
                                    if (oS != null && oS.isExpired()) {
                                        oS = null;
                                    }
                                }
                                if (oS == null) {
                                    ProxyPacket oTO = new ProxyPacket(129);
                                    // Status 1,1 tells the client the session is unknown or
                                    // expired; a fresh packet lets it send another open command on
                                    // the same connection.
                                    oTO.addField(1, new byte[] { 1, 1 });
                                    write(oTO.toByteArray());

                                    m_pPacket = new ProxyPacket();
                                } else {
                                    // Leaving m_pendingTunnels stops the open timeout, and
                                    // clearing m_pPacket moves this side into the relay branch on
                                    // later calls.
                                    m_pendingTunnels.remove(this);
                                    m_pPacket = null;

                                    SocketChannel csc = SocketChannel.open();
                                    csc.socket().setTcpNoDelay(true);
                                    csc.socket().setKeepAlive(true);
                                    ServerSocketAttachment csa = new ServerSocketAttachment(
                                            ProxyServer.this, csc, this);
                                    m_saDestination = csa;

                                    // Connect readiness on the new key leads into handle and then
                                    // connect(), which sends the reply to the client.
                                    csa.m_sk.interestOps(csa.m_sk.interestOps()
                                            | SelectionKey.OP_CONNECT);

                                    try {
                                        csc.connect(new InetSocketAddress(oS.m_szHost, oS.m_nPort));

                                    } catch (Exception e) {
                                        Trace.logError("ProxyServer:handle", "Tunnel PacketError",
                                                e);

                                        csa.close();

                                        ProxyPacket oTO = new ProxyPacket(129);
                                        oTO.addField(1, new byte[] { 1, 0 });
                                        // Status 1,0 reports that the outbound connect could not
                                        // be started.
                                        write(oTO.toByteArray());

                                        m_pPacket = new ProxyPacket();

                                        m_saDestination = null;
                                    }
                                }
                            } else {
                                // We Have a Problem Close
                                Trace.logError("ProxyServer:handle", "UknownCommand");
                                close();
                            }
                        } else {
                            // We Have a Problem Close
                            Trace.logError("ProxyServer:handle", "Bad Packet, close");
                            close();
                        }
                    }
                } else {
                    // Lets see if we need to resize the buffers
                    boolean bEmptyInBuf = ProxyHelper.isEmpty(getInBuffer());
                    // Buffer states are recorded before the transfer so that a buffer which goes
                    // from empty to full, or from full to empty, in a single pass can be passed to
                    // ProxyHelper for resizing.
                    boolean bFullOutBuf = ProxyHelper.isFull(getOutBuffer());

                    super.handle();

                    if (bEmptyInBuf && ProxyHelper.isFull(getInBuffer())) {
                        // The partner is passed as well, because both attachments share these
                        // buffers.
                        ProxyHelper.resizeInBuffer(this, m_saDestination);
                    }
                    if (bFullOutBuf && ProxyHelper.isEmpty(getOutBuffer())) {
                        ProxyHelper.resizeOutBuffer(this, m_saDestination);
                    }

                    if (m_saDestination != null) {
                        // Prompts the partner, which shares these buffers, to act on the data and
                        // free space this pass left behind.
                        m_saDestination.writeAlert();
                        m_saDestination.readAlert();
                    }
                }
            } catch (Exception e) {
                Trace.logError("ProxyServer:handle", "Failure. Close Tunnel", e);
                close();
            }
        }
    }

    // ------------------------------------------------------------------------

    /**
     * Represents a reservation of an in-bound tunnel from the client side, that is waiting to tunnel
     * out.
     */
    public class Session {
        /**
         * Target host and port for the tunnel that claims this session.
         */
        private String m_szHost;

        private int m_nPort;

        private long m_lId;

        private long m_lExpirationTime;

        private Session(long id, String host, int port) {
            // Sessions last one hour from creation; SESSION_TIMEOUT is in milliseconds.
            m_lExpirationTime = System.currentTimeMillis() + SESSION_TIMEOUT;
            m_lId = id;
            m_szHost = host;
            m_nPort = port;
        }

        public long getId() {
            return m_lId;
        }

        /** @return the port to tunnel to. */
        public int getPort() {
            return m_nPort;
        }

        /** @return the host to tunnel to. */
        public String getHost() {
            return m_szHost;
        }

        /** @return a flag indicating if the session has expired. */
        public boolean isExpired() {
            // Strictly less than, so a session is still valid at the exact millisecond it expires.
            return m_lExpirationTime < System.currentTimeMillis();
        }
    }
}
