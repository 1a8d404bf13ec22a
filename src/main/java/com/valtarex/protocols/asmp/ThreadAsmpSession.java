package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnInteger32;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.GetResponse;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * One ASMP session with a device's management agent (TCP port Asmp.ASMP_PORT, or the
 * ThreadAsmpSession.PORT system property), plain or over TLS.
 * <p>
 * A record is SOH 1, "ASMP", a 2-byte sequence, the command ID, a 4-byte data length, the data and
 * the terminator 13; a reply carries the request's sequence and its command ID with bit 7 set. The
 * data is a list of fields (ID byte, 2-byte length, data) closed by 0xFF. Status, error-status and
 * error-index fields are 2-byte numbers; file sizes, block numbers and keep-alive times 4-byte
 * numbers; the file type and connection type one byte; names and versions UTF-8 text. An SNMP
 * variable binding field holds the binding BER-encoded, SEQUENCE { name OID, value }.
 * <p>
 * startSession connects, checks the version, sets the session up and, with keep-alive, starts
 * the thread, which sends a keep-alive request every interval. Received records are read by a
 * ThreadAsmpRx; one request is outstanding at a time.
 */
public class ThreadAsmpSession extends ThreadContinuous {

    private static final String TRACE_CONTEXT = "ASMP:Session";

    public static final int SESSION_STATUS_IDLE = 0;

    public static final int SESSION_STATUS_CONNECTING = 1;

    public static final int SESSION_STATUS_ESTABLISHED = 2;

    public static final int SESSION_STATUS_CLOSED = 3;

    private static final int DEFAULT_KEEP_ALIVE_INTERVAL = 5000;

    private static final int DEFAULT_KEEP_ALIVE_TIMEOUT = 5000;

    /**
     * Interval of the session thread when keep-alive is off: it only watches the connection.
     */
    private static final int WATCH_INTERVAL = 1000;

    private static final int FILE_BLOCK_SIZE = 4096;

    private int m_nPort = Integer.getInteger("ThreadAsmpSession.PORT", Asmp.ASMP_PORT).intValue();

    private InetAddress m_iaTarget;

    private boolean m_bKeepAlive;

    private boolean m_bSsl;

    private int m_nKeepAliveInterval;

    private int m_nKeepAliveTimeout;

    private int m_nTimeout;

    private PrivateKey m_privateKey = null;

    private X509Certificate m_x509cClient = null;

    private X509Certificate m_x509cTrusted = null;

    private int m_nRetryCount;

    private int m_nRetryDelay;

    private boolean m_bBackwardCompatible = false;

    private Socket m_socket = null;

    private DataOutputStream m_dosAppliance = null;

    private ThreadAsmpRx m_threadRx = null;

    private Object m_requestLock = new Object();

    private int m_nSequence = 0;

    private volatile int m_nSessionStatus = SESSION_STATUS_IDLE;

    private volatile boolean m_bSessionSetupComplete = false;

    private volatile boolean m_bStopping = false;

    private long m_lLastRequest = 0;

    private String m_szUsername = null;

    private SessionObservable m_observable = new SessionObservable();

    /**
     * A plain TCP session.
     * 
     * @param bKeepAlive send keep-alive requests while the session is open
     * @param nTimeout ms to wait for a connection and for each reply
     * @param nRetryCount connection attempts after the first
     * @param nRetryDelay ms between two connection attempts
     */
    public ThreadAsmpSession(InetAddress iaTarget, boolean bKeepAlive, int nTimeout, int nRetryCount,
        int nRetryDelay) {
        this(iaTarget, bKeepAlive, false, DEFAULT_KEEP_ALIVE_INTERVAL, DEFAULT_KEEP_ALIVE_TIMEOUT,
            nTimeout, null, null, null, nRetryCount, nRetryDelay, false);
    }

    /**
     * A session that may run over TLS with a client key and certificate.
     * 
     * @param nKeepAliveInterval ms between two keep-alive requests
     * @param nKeepAliveTimeout ms the device waits past the interval before it drops the session
     * @param bBackwardCompatible accept a device that does not answer the session setup
     */
    public ThreadAsmpSession(InetAddress iaTarget, boolean bKeepAlive, boolean bSsl,
        int nKeepAliveInterval, int nKeepAliveTimeout, int nTimeout, PrivateKey privateKey,
        X509Certificate x509cClient, X509Certificate x509cTrusted, int nRetryCount,
        int nRetryDelay, boolean bBackwardCompatible) {
        super(bKeepAlive ? nKeepAliveInterval : WATCH_INTERVAL);
        setName("ASMP Session Thread");
        setDaemon(true);
        m_iaTarget = iaTarget;
        m_bKeepAlive = bKeepAlive;
        m_bSsl = bSsl;
        m_nKeepAliveInterval = nKeepAliveInterval;
        m_nKeepAliveTimeout = nKeepAliveTimeout;
        m_nTimeout = nTimeout;
        m_privateKey = privateKey;
        m_x509cClient = x509cClient;
        m_x509cTrusted = x509cTrusted;
        m_nRetryCount = nRetryCount;
        m_nRetryDelay = nRetryDelay;
        m_bBackwardCompatible = bBackwardCompatible;
    }

    /**
     * Connects, exchanges versions, sets the session up and starts the session thread.
     * 
     * @return true once the session is established
     * @throws IOException if the device cannot be reached or refuses the session
     */
    public boolean startSession() throws IOException {
        m_nSessionStatus = SESSION_STATUS_CONNECTING;
        Trace.logInfo(TRACE_CONTEXT, "Connecting to " + m_iaTarget.getHostAddress() + ":" + m_nPort);

        Socket socket = null;
        IOException ioeLast = null;
        for (int i = 0; i <= m_nRetryCount && socket == null; i++) {
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(m_iaTarget, m_nPort), m_nTimeout);
            } catch (IOException e) {
                Trace.logInfo(TRACE_CONTEXT, "Connection attempt " + (i + 1) + " failed: " + e.getMessage());
                closeQuietly(socket);
                socket = null;
                ioeLast = e;
                if (i < m_nRetryCount) {
                    try {
                        Thread.sleep(m_nRetryDelay);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
        if (socket == null) {
            m_nSessionStatus = SESSION_STATUS_CLOSED;
            throw ioeLast;
        }

        if (m_bSsl) {
            try {
                socket = SSLHelper.createSSLSocket(socket, m_iaTarget.getHostAddress(), m_nPort,
                    m_nTimeout, m_privateKey, m_x509cClient, m_x509cTrusted, false);
            } catch (ExceptionRequestFailed e) {
                Trace.logError(TRACE_CONTEXT, "SSL connection failed", e);
                closeQuietly(socket);
                m_nSessionStatus = SESSION_STATUS_CLOSED;
                throw new IOException("SSL connection failed");
            } catch (IOException e) {
                Trace.logError(TRACE_CONTEXT, "SSL connection failed", e);
                closeQuietly(socket);
                m_nSessionStatus = SESSION_STATUS_CLOSED;
                throw e;
            }
        }

        m_socket = socket;
        m_socket.setTcpNoDelay(true);
        m_dosAppliance = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream()));
        m_threadRx = new ThreadAsmpRx(this, new DataInputStream(new BufferedInputStream(
            m_socket.getInputStream())));
        m_threadRx.setDaemon(true);
        m_threadRx.start();

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            addField(baos, Asmp.VERSION_REQUEST_FIELD_CLIENT_VERSION, utf8(Asmp.ASMP_VERSION));
            AsmpRequest reply = sendRequest(Asmp.VERSION_REQUEST, endFields(baos));
            int nStatus = getNumber(reply, Asmp.VERSION_REPLY_FIELD_STATUS);
            Trace.logInfo(TRACE_CONTEXT, "Version status=" + nStatus + " MA version="
                + getText(reply, Asmp.VERSION_REPLY_FIELD_MA_VERSION));
            if (nStatus != AsmpErrorStatus.NOERROR) {
                throw new ExceptionRequestFailed("Version rejected ["
                    + AsmpErrorStatus.getErrorStatusMessage(nStatus) + "]");
            }

            baos = new ByteArrayOutputStream();
            addField(baos, Asmp.SESSION_SETUP_REQUEST_FIELD_CONN_TYPE, new byte[] {(byte) (m_bSsl
                ? Asmp.SESSION_SETUP_SSL_CONNECTION : Asmp.SESSION_SETUP_TCP_CONNECTION)});
            try {
                reply = sendRequest(Asmp.SESSION_SETUP_REQUEST, endFields(baos));
                nStatus = getNumber(reply, Asmp.SESSION_SETUP_REPLY_FIELD_STATUS);
                if (nStatus != AsmpErrorStatus.NOERROR) {
                    throw new ExceptionRequestFailed("Session setup rejected ["
                        + AsmpErrorStatus.getErrorStatusMessage(nStatus) + "]");
                }
            } catch (ExceptionRequestFailed e) {
                // An older device answers no session setup; a backward compatible session goes on.
                if (!(m_bBackwardCompatible && m_threadRx.isConnected())) {
                    throw e;
                }
                Trace.logInfo(TRACE_CONTEXT, "No session setup, continuing backward compatible");
            }
            m_bSessionSetupComplete = true;

            if (m_bKeepAlive) {
                nStatus = keepAlive();
                if (nStatus != AsmpErrorStatus.NOERROR) {
                    throw new ExceptionRequestFailed("Keep alive rejected ["
                        + AsmpErrorStatus.getErrorStatusMessage(nStatus) + "]");
                }
            }
        } catch (ExceptionRequestFailed e) {
            Trace.logError(TRACE_CONTEXT, "Unable to set up session", e);
            stopThread();
            throw new IOException("ASMP session setup failed: " + e.getMessage());
        }

        m_nSessionStatus = SESSION_STATUS_ESTABLISHED;
        start();
        Trace.logInfo(TRACE_CONTEXT, "Session established");
        return true;
    }

    /**
     * @return the login status, 0 on success (see AsmpErrorStatus)
     */
    public int login(String szUsername, String szPassword) throws ExceptionRequestFailed {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        addField(baos, Asmp.LOGIN_REQUEST_FIELD_USERNAME, utf8(szUsername));
        addField(baos, Asmp.LOGIN_REQUEST_FIELD_PASSWORD, utf8(szPassword));
        AsmpRequest reply = sendRequest(Asmp.LOGIN_REQUEST, endFields(baos));
        int nStatus = getNumber(reply, Asmp.LOGIN_REPLY_FIELD_STATUS);
        if (nStatus == AsmpErrorStatus.NOERROR) {
            m_szUsername = szUsername;
        }
        return nStatus;
    }

    /**
     * @return the logout status, 0 on success
     */
    public int logout() throws ExceptionRequestFailed {
        AsmpRequest reply = sendRequest(Asmp.LOGOUT_REQUEST, new byte[0]);
        m_szUsername = null;
        return getNumber(reply, Asmp.LOGOUT_REPLY_FIELD_STATUS);
    }

    /**
     * Sends an SNMP get (160), get-next (161) or set (163) over the session. The reply's status,
     * index and bindings are handed to the request.
     * 
     * @return the reply's error status, 0 on success
     */
    public int snmpRequest(SnmpRequest request) throws ExceptionRequestFailed {
        int nCommand;
        switch (request.getRequestType()) {
            case 160:
                nCommand = Asmp.SNMP_GET_REQUEST;
                break;
            case 161:
                nCommand = Asmp.SNMP_GETNEXT_REQUEST;
                break;
            case 163:
                nCommand = Asmp.SNMP_SET_REQUEST;
                break;
            default:
                throw new ExceptionRequestFailed("Unsupported SNMP request type "
                    + request.getRequestType());
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (Enumeration e = request.getVarBindList().varbinds(); e.hasMoreElements();) {
            addField(baos, Asmp.SNMP_REQUEST_FIELD_VARBIND, encodeVarBind((VarBind) e.nextElement()));
        }
        String szUsername = (request.getUsername() != null) ? request.getUsername() : m_szUsername;
        if (szUsername != null) {
            addField(baos, Asmp.SNMP_REQUEST_FIELD_USERNAME, utf8(szUsername));
        }

        AsmpRequest reply = sendRequest(nCommand, endFields(baos));
        int nStatus = getNumber(reply, Asmp.SNMP_REPLY_FIELD_ERROR_STATUS);
        int nIndex = (reply.getField(Asmp.SNMP_REPLY_FIELD_ERROR_INDEX) == null) ? 0 : getNumber(
            reply, Asmp.SNMP_REPLY_FIELD_ERROR_INDEX);
        request.setResponse(toGetResponse(nStatus, nIndex,
            reply.getFields(Asmp.SNMP_REPLY_FIELD_VARBIND)));
        return nStatus;
    }

    /**
     * Writes a file to the device: open, the blocks from number 0 on, close.
     * 
     * @return the first non-zero status, or 0 when the whole file was written
     */
    public int writeFile(String szFileName, InputStream in, int nFileSize, int nFileType)
        throws ExceptionRequestFailed {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        addField(baos, Asmp.OPEN_WRITE_REQUEST_FIELD_FILENAME, utf8(szFileName));
        addField(baos, Asmp.OPEN_WRITE_REQUEST_FIELD_FILE_SIZE, number(nFileSize, 4));
        addField(baos, Asmp.OPEN_WRITE_REQUEST_FIELD_FILE_TYPE, number(nFileType, 1));
        int nStatus = getNumber(sendRequest(Asmp.OPEN_WRITE_REQUEST, endFields(baos)),
            Asmp.OPEN_WRITE_REPLY_FIELD_STATUS);
        if (nStatus != AsmpErrorStatus.NOERROR) {
            return nStatus;
        }

        int nBlock = 0;
        int nSent = 0;
        byte[] baBlock = new byte[FILE_BLOCK_SIZE];
        try {
            while (nSent < nFileSize && nStatus == AsmpErrorStatus.NOERROR) {
                int nRead = in.read(baBlock, 0, Math.min(FILE_BLOCK_SIZE, nFileSize - nSent));
                if (nRead == -1) {
                    throw new IOException("File ended after " + nSent + " bytes");
                }
                byte[] baData = new byte[nRead];
                System.arraycopy(baBlock, 0, baData, 0, nRead);
                baos = new ByteArrayOutputStream();
                addField(baos, Asmp.WRITE_REQUEST_FIELD_BLOCK_NUMBER, number(nBlock, 4));
                addField(baos, Asmp.WRITE_REQUEST_FIELD_BLOCK_DATA, baData);
                nStatus = getNumber(sendRequest(Asmp.WRITE_REQUEST, endFields(baos)),
                    Asmp.WRITE_REPLY_FIELD_STATUS);
                nBlock++;
                nSent += nRead;
            }
        } catch (IOException e) {
            Trace.logError(TRACE_CONTEXT, "Unable to read the file to send", e);
            sendRequest(Asmp.CLOSE_WRITE_REQUEST, new byte[0]);
            throw new ExceptionRequestFailed(e);
        }

        int nCloseStatus = getNumber(sendRequest(Asmp.CLOSE_WRITE_REQUEST, new byte[0]),
            Asmp.CLOSE_WRITE_REPLY_FIELD_STATUS);
        return (nStatus != AsmpErrorStatus.NOERROR) ? nStatus : nCloseStatus;
    }

    /**
     * Reads a file from the device into out: open, the blocks from number 0 on, close.
     * 
     * @return the first non-zero status, or 0 when the whole file was read
     */
    public int readFile(String szFileName, OutputStream out) throws ExceptionRequestFailed {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        addField(baos, Asmp.OPEN_READ_REQUEST_FIELD_FILENAME, utf8(szFileName));
        AsmpRequest reply = sendRequest(Asmp.OPEN_READ_REQUEST, endFields(baos));
        int nStatus = getNumber(reply, Asmp.OPEN_READ_REPLY_FIELD_STATUS);
        if (nStatus != AsmpErrorStatus.NOERROR) {
            return nStatus;
        }
        int nFileSize = getNumber(reply, Asmp.OPEN_READ_REPLY_FIELD_FILE_SIZE);

        int nBlock = 0;
        int nReceived = 0;
        try {
            while (nReceived < nFileSize && nStatus == AsmpErrorStatus.NOERROR) {
                baos = new ByteArrayOutputStream();
                addField(baos, Asmp.READ_REQUEST_FIELD_BLOCK_NUMBER, number(nBlock, 4));
                reply = sendRequest(Asmp.READ_REQUEST, endFields(baos));
                nStatus = getNumber(reply, Asmp.READ_REPLY_FIELD_STATUS);
                if (nStatus == AsmpErrorStatus.NOERROR) {
                    byte[] baData = reply.getField(Asmp.READ_REPLY_FIELD_BLOCK_DATA);
                    if (baData == null || baData.length == 0) {
                        nStatus = AsmpErrorStatus.BAD_REPLY;
                    } else {
                        out.write(baData);
                        nReceived += baData.length;
                    }
                }
                nBlock++;
            }
        } catch (IOException e) {
            Trace.logError(TRACE_CONTEXT, "Unable to store the file read", e);
            sendRequest(Asmp.CLOSE_READ_REQUEST, new byte[0]);
            throw new ExceptionRequestFailed(e);
        }

        int nCloseStatus = getNumber(sendRequest(Asmp.CLOSE_READ_REQUEST, new byte[0]),
            Asmp.CLOSE_READ_REPLY_FIELD_STATUS);
        return (nStatus != AsmpErrorStatus.NOERROR) ? nStatus : nCloseStatus;
    }

    /**
     * Sends one keep-alive request with the interval and timeout.
     */
    private int keepAlive() throws ExceptionRequestFailed {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        addField(baos, Asmp.KEEP_ALIVE_REQUEST_FIELD_INTERVAL, number(m_nKeepAliveInterval, 4));
        addField(baos, Asmp.KEEP_ALIVE_REQUEST_FIELD_TIMEOUT, number(m_nKeepAliveTimeout, 4));
        return getNumber(sendRequest(Asmp.KEEP_ALIVE_REQUEST, endFields(baos)),
            Asmp.KEEP_ALIVE_REPLY_FIELD_STATUS);
    }

    /**
     * Sends one record and waits up to the timeout for its reply. Broadcasts that arrive meanwhile
     * are handled, other records are dropped.
     */
    private AsmpRequest sendRequest(int nCommand, byte[] baData) throws ExceptionRequestFailed {
        synchronized (m_requestLock) {
            if (m_dosAppliance == null || m_threadRx == null || !m_threadRx.isConnected()) {
                throw new ExceptionRequestFailed("ASMP session not connected");
            }
            m_nSequence = (m_nSequence % Asmp.MAX_SEQUENCE) + 1;
            int nSequence = m_nSequence;
            try {
                m_dosAppliance.writeByte(Asmp.SOH);
                m_dosAppliance.writeBytes("ASMP");
                m_dosAppliance.writeShort(nSequence);
                m_dosAppliance.writeByte(nCommand);
                m_dosAppliance.writeInt(baData.length);
                m_dosAppliance.write(baData);
                m_dosAppliance.writeByte(Asmp.TERMINATOR);
                m_dosAppliance.flush();
            } catch (IOException e) {
                Trace.logError(TRACE_CONTEXT, "Unable to send request " + nCommand, e);
                throw new ExceptionRequestFailed(e);
            }
            m_lLastRequest = System.currentTimeMillis();

            long lEnd = System.currentTimeMillis() + m_nTimeout;
            while (System.currentTimeMillis() < lEnd) {
                AsmpRequest reply;
                try {
                    reply = m_threadRx.remove();
                } catch (ExceptionNoValue e) {
                    if (!m_threadRx.isConnected()) {
                        throw new ExceptionRequestFailed("ASMP connection lost");
                    }
                    continue;
                }
                if (reply.getCommandId() == Asmp.BROADCAST) {
                    handleBroadcast(reply);
                } else if (reply.getSequence() == nSequence
                    && reply.getCommandId() == (nCommand | 0x80)) {
                    return reply;
                } else {
                    Trace.logError(TRACE_CONTEXT, "Dropped record " + reply.getCommandId()
                        + " sequence " + reply.getSequence());
                }
            }
            Trace.logError(TRACE_CONTEXT, "Request " + nCommand + " timed out");
            throw new ExceptionRequestFailed("ASMP request timeout");
        }
    }

    private void handleBroadcast(AsmpRequest broadcast) {
        byte[] baType = broadcast.getField(Asmp.BROADCAST_FIELD_TYPE);
        String szMessage = getText(broadcast, Asmp.BROADCAST_FIELD_MESSAGE);
        byte[] baCode = broadcast.getField(Asmp.BROADCAST_FIELD_MESSAGE_CODE);
        Trace.logInfo(TRACE_CONTEXT, "Broadcast received: " + szMessage);
        if (baType != null && toNumber(baType) == Asmp.BROADCAST_TYPE_CONN_TERMINATED) {
            if (szMessage == null || szMessage.length() == 0) {
                szMessage = AsmpMessageCode.getErrorStatusMessage(baCode == null ? 0
                    : toNumber(baCode));
            }
            notifyObserverConnectionLost(szMessage);
        }
    }

    /**
     * Sends the keep-alive when its interval has passed; marks the session closed once the
     * connection is gone.
     */
    protected void performTask() {
        if (m_nSessionStatus != SESSION_STATUS_ESTABLISHED) {
            return;
        }
        if (m_threadRx == null || !m_threadRx.isConnected()) {
            m_nSessionStatus = SESSION_STATUS_CLOSED;
            return;
        }
        if (m_bKeepAlive && System.currentTimeMillis() - m_lLastRequest >= m_nKeepAliveInterval) {
            try {
                keepAlive();
            } catch (ExceptionRequestFailed e) {
                notifyObserverConnectionLost("Keep alive failed: " + e.getMessage());
            }
        }
    }

    protected void cleanup() {
        Trace.logInfo(TRACE_CONTEXT, "ASMP Session Thread Cleanup");
    }

    /**
     * Stops the session thread and its receiver and closes the connection.
     */
    public void stopThread() {
        m_bStopping = true;
        m_nSessionStatus = SESSION_STATUS_CLOSED;
        super.stopThread();
        if (m_threadRx != null) {
            m_threadRx.stopThread();
        }
        closeQuietly(m_socket);
    }

    /**
     * Called when the connection drops: marks the session closed and tells the observers the
     * reason, unless the session is being stopped.
     */
    void notifyObserverConnectionLost(String szReason) {
        m_nSessionStatus = SESSION_STATUS_CLOSED;
        if (!m_bStopping) {
            Trace.logInfo(TRACE_CONTEXT, "Connection lost: " + szReason);
            m_observable.notifyObservers(szReason);
        }
    }

    public void addObserver(Observer observer) {
        m_observable.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        m_observable.deleteObserver(observer);
    }

    /**
     * @return SESSION_STATUS_ESTABLISHED (2) while the session is usable
     */
    public int getSessionStatus() {
        return m_nSessionStatus;
    }

    public InetAddress getTargetAddress() {
        return m_iaTarget;
    }

    /**
     * @return the local address of the connection, or null before it is made
     */
    public InetAddress getLocalIpAddress() {
        return (m_socket == null) ? null : m_socket.getLocalAddress();
    }

    /**
     * Sets the user named in SNMP requests; null for none.
     */
    public void setUsername(String szUsername) {
        m_szUsername = szUsername;
    }

    public boolean isSslConnection() {
        return m_bSsl;
    }

    public boolean isBackwardCompatible() {
        return m_bBackwardCompatible;
    }

    public boolean isSessionSetupComplete() {
        return m_bSessionSetupComplete;
    }

    // ------------------------------------------------------------------------
    // fields

    private static void addField(ByteArrayOutputStream baos, int nFieldId, byte[] baData) {
        baos.write(nFieldId);
        baos.write((baData.length >> 8) & 0xFF);
        baos.write(baData.length & 0xFF);
        baos.write(baData, 0, baData.length);
    }

    private static byte[] endFields(ByteArrayOutputStream baos) {
        if (baos.size() > 0) {
            baos.write(Asmp.FIELD_TERM);
        }
        return baos.toByteArray();
    }

    private static byte[] number(int nValue, int nBytes) {
        byte[] ba = new byte[nBytes];
        for (int i = nBytes - 1; i >= 0; i--) {
            ba[i] = (byte) nValue;
            nValue >>= 8;
        }
        return ba;
    }

    private static int toNumber(byte[] ba) {
        int nValue = 0;
        for (int i = 0; i < ba.length; i++) {
            nValue = (nValue << 8) | (ba[i] & 0xFF);
        }
        return nValue;
    }

    /**
     * @return the number in the field, or AsmpErrorStatus.BAD_REPLY if the reply has no such field
     */
    private static int getNumber(AsmpRequest reply, int nFieldId) {
        byte[] ba = reply.getField(nFieldId);
        if (ba == null || ba.length == 0) {
            Trace.logError(TRACE_CONTEXT, "Reply " + reply.getCommandId() + " lacks field " + nFieldId);
            return AsmpErrorStatus.BAD_REPLY;
        }
        return toNumber(ba);
    }

    private static String getText(AsmpRequest reply, int nFieldId) {
        byte[] ba = reply.getField(nFieldId);
        try {
            return (ba == null) ? null : new String(ba, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    private static byte[] utf8(String sz) {
        try {
            return (sz == null) ? new byte[0] : sz.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return sz.getBytes();
        }
    }

    // ------------------------------------------------------------------------
    // BER coding

    /**
     * @return the binding as BER SEQUENCE { name, value }
     */
    private static byte[] encodeVarBind(VarBind vb) throws ExceptionRequestFailed {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(vb.getOidName().encode());
            baos.write(vb.getAsnObject().encode());
            return tlv(0x30, baos.toByteArray());
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, "Unable to encode variable binding", e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * Reads the reply's status, index and bindings (each already a BER SEQUENCE) through
     * GetResponse, as the SNMP message SEQUENCE { version 0, community "", GetResponse-PDU }.
     */
    private static GetResponse toGetResponse(int nStatus, int nIndex, Vector vVarBinds)
        throws ExceptionRequestFailed {
        try {
            ByteArrayOutputStream baosList = new ByteArrayOutputStream();
            for (int i = 0; i < vVarBinds.size(); i++) {
                baosList.write((byte[]) vVarBinds.elementAt(i));
            }
            ByteArrayOutputStream baosPdu = new ByteArrayOutputStream();
            baosPdu.write(new AsnInteger32(0).encode());
            baosPdu.write(new AsnInteger32(nStatus).encode());
            baosPdu.write(new AsnInteger32(nIndex).encode());
            baosPdu.write(tlv(0x30, baosList.toByteArray()));
            ByteArrayOutputStream baosMessage = new ByteArrayOutputStream();
            baosMessage.write(new AsnInteger32(0).encode());
            baosMessage.write(new AsnOctetString(new byte[0]).encode());
            baosMessage.write(tlv(162, baosPdu.toByteArray()));
            byte[] baMessage = tlv(0x30, baosMessage.toByteArray());
            return new GetResponse(baMessage, baMessage.length);
        } catch (IOException e) {
            Trace.logError(TRACE_CONTEXT, "Bad variable binding in reply", e);
            throw new ExceptionRequestFailed(e);
        }
    }

    private static byte[] tlv(int nTag, byte[] baContents) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(nTag);
        int nLength = baContents.length;
        if (nLength < 0x80) {
            baos.write(nLength);
        } else {
            baos.write(0x84);
            baos.write((nLength >> 24) & 0xFF);
            baos.write((nLength >> 16) & 0xFF);
            baos.write((nLength >> 8) & 0xFF);
            baos.write(nLength & 0xFF);
        }
        baos.write(baContents, 0, nLength);
        return baos.toByteArray();
    }

    private static void closeQuietly(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Observable whose changed flag is set on every notification.
     */
    private static class SessionObservable extends Observable {
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    }
}
