/*
 * Runs one virtual media session with an appliance: connect() opens the TCP socket, sends a
 * length-prefixed session setup, checks the answer, starts the reader, heartbeat and local-drive
 * threads, then waits until the reader has handled VDISK_INFO. After that the reader thread serves
 * each read, write and TOC request against the mapped local drive or image file and replies
 * through sendPacket, which every thread shares. mapDrive and unmapDrive, called from outside,
 * send map and release requests; mapDrive waits on m_objStatusLock for the device status that the
 * reader stores. The per-drive arrays are indexed by remote drive id and exist only once
 * VDISK_INFO has arrived. terminate() runs once, releases the drives and stops all threads by
 * clearing m_bSessionRunning and closing the socket.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.InterfaceVmSession;
import com.valtarex.lib.util.ClassLoading;
import com.valtarex.lib.util.ResourceManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * One virtual media session with an appliance over AVMP (TCP). After the session setup the
 * appliance tells its virtual drives (VDISK_INFO); local drives and image files are then mapped
 * to them and the session serves the appliance's read, write and alternate-TOC requests.
 */
public class ApplianceSession implements InterfaceVmSession
{
    static final String TRACE_CONTEXT = "VirtualMedia";
    private static final String CNAME = "ApplianceSession";
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.vm.Res");

    /**
     * Session setup request (client) and its answer (appliance): randoms, channel and login of
     * the launching viewer session in, status, version and capabilities out.
     */
    public final static int PACKET_TYPE_SESSION_SETUP = 0x0100;
    public final static int PACKET_TYPE_SESSION_SETUP_RESPONSE = 0x8100;

    /** TCP port used unless the TcpPortSpecifiedOnPath option takes it from the path. */
    public final static int DEFAULT_TCP_PORT = 2068;

    /**
     * Status codes sent in client status packets; mapDrive also uses -1 in m_anDeviceStatus to
     * mean that no answer has come yet.
     */
    public static final int DEVICE_STATUS_OK = 0;
    public static final int DEVICE_STATUS_READ_FAILED = 2;
    public static final int DEVICE_STATUS_WRITE_FAILED = 3;

    /** Configuration options the appliance sends (PACKET_TYPE_DEVICE_CONFIGURATION_OPTION). */
    public static final int CONFIGURATION_OPTION_RESERVE_ENABLED = 1;
    public static final int CONFIGURATION_OPTION_LOCKED = 2;

    /**
     * Milliseconds without any outgoing packet after which the heartbeat thread sends one.
     */
    private static final long HEARTBEAT_IDLE_TIME = 10000;
    /**
     * Milliseconds mapDrive waits for the appliance's device status before it treats the mapping
     * as refused.
     */
    private static final int MAP_TIMEOUT = 10000;

    private SessionParameters m_sessionParameters;
    private DSPath m_dsPath;
    private LocalDrives m_localDrives;
    /**
     * Stays null when no viewer class is named or loading fails; logEventSession then returns
     * false.
     */
    private InterfaceViewer3 m_iFaceViewer = null;
    /**
     * Window that gets the reserve and lock states and is closed by terminate; null until
     * setParent.
     */
    private abstractJFrameVM m_parent = null;
    private Vector m_vDiskMappingListeners = new Vector();
    private Vector m_vLocalDriveChangeListeners = new Vector();

    private Socket m_socket = null;
    private DataInputStream m_inputStream = null;
    private OutputStream m_outputStream = null;
    /**
     * Volatile because the reader, heartbeat and drive-check threads all poll it to know when to
     * stop, and sendPacket refuses to write while it is false.
     */
    private volatile boolean m_bSessionRunning = false;
    /**
     * Set by the reader thread in responseVDiskInfo and polled by connect while it waits.
     */
    private volatile boolean m_bSessionInitialized = false;
    /**
     * Read and set only inside synchronized(this) in terminate, so a second call returns at once.
     */
    private boolean m_bTerminated = false;
    /**
     * Time of the last write, which the heartbeat thread compares with HEARTBEAT_IDLE_TIME.
     */
    private volatile long m_lLastSendTime = 0;

    private VDiskInfo m_vDiskInfo = null;
    /**
     * Starts empty so that getNumberRemoteDrives returns 0 and findRemoteDrive finds nothing
     * before VDISK_INFO.
     */
    private DriveInfo[] m_aDriveInfo = new DriveInfo[0];
    /**
     * These six arrays all have one slot per remote drive and are created together in
     * responseVDiskInfo; files are used for image drives, handles for native drives.
     */
    private RandomAccessFile[] m_aFileMapped;
    private int[] m_anDriveHandle;
    private long[] m_alBytesRead;
    private long[] m_alBytesWritten;
    private long[] m_alMappedTime;
    /**
     * Last status per remote drive; mapDrive sets -1 and waits, processPacket stores the
     * appliance's value and wakes it.
     */
    private int[] m_anDeviceStatus;
    /**
     * Guards m_anDeviceStatus and carries the wait/notify between mapDrive and the reader thread.
     */
    private final Object m_objStatusLock = new Object();

    /**
     * Last values of the appliance's configuration options, kept so setParent can hand them to a
     * window attached later.
     */
    private boolean m_bReserveEnabled = false;
    private boolean m_bLocked = false;

    public ApplianceSession(SessionParameters sessionParameters, DSPath dsPath, LocalDrives localDrives)
    {
        m_sessionParameters = sessionParameters;
        m_dsPath = dsPath;
        m_localDrives = localDrives;
        // The viewer interface is created by class name; any failure is only logged and leaves
        // m_iFaceViewer null.
        if (sessionParameters.m_szIFaceViewer != null && sessionParameters.m_szIFaceViewer.length() > 0)
        {
            try
            {
                m_iFaceViewer = (InterfaceViewer3) ClassLoading.forName(sessionParameters.m_szIFaceViewer).newInstance();
            }
            catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, CNAME + " cannot load " + sessionParameters.m_szIFaceViewer, ex);
            }
        }
    }

    /**
     * Connects, sets the session up, asks for the appliance's virtual drives and waits for them.
     *
     * @throws ExceptionRequestFailed if the appliance refuses the session or tells no drives in time.
     */
    public void connect() throws IOException, ExceptionRequestFailed
    {
        // The path's p: is the KVM port, carried in the session setup, unless the
        // TcpPortSpecifiedOnPath option made it the TCP port.
        int nPort = m_dsPath.getTcpPortNumber();
        // A zero port means the path gave none for TCP, so the default is used.
        if (nPort == 0)
            nPort = DEFAULT_TCP_PORT;
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".connect " + m_dsPath.getIPAddress() + ":" + nPort);

        m_socket = new Socket();
        // The login timeout, given in seconds, also bounds the TCP connect in milliseconds.
        m_socket.connect(new InetSocketAddress(m_dsPath.getIPAddress(), nPort), m_dsPath.getLoginTimeOut() * 1000);
        // Requests and replies are small and answered one by one, so Nagle batching is turned off.
        m_socket.setTcpNoDelay(true);
        m_inputStream = new DataInputStream(m_socket.getInputStream());
        m_outputStream = m_socket.getOutputStream();

        // session setup
        byte[] abUser = m_dsPath.getUserName().length() > 0 ? m_dsPath.getUserName().getBytes("UTF-8") : m_sessionParameters.m_szUsername.getBytes("UTF-8");
        byte[] abPassword = m_dsPath.getPassword().length() > 0 ? m_dsPath.getPassword().getBytes("UTF-8") : m_sessionParameters.m_szPassword.getBytes("UTF-8");
        byte[] abDevice = m_dsPath.getDeviceID().getBytes("UTF-8");
        byte[] abRip = m_dsPath.getRIPId().getBytes("UTF-8");
        // 20 bytes of header and fixed fields plus one length byte for each of the four strings;
        // for example a 2-byte user, 3-byte password, 4-byte device and empty RIP id give 20 + 4 +
        // 9 = 33.
        int nLength = 20 + 4 + abUser.length + abPassword.length + abDevice.length + abRip.length;
        DSData dsData = new DSData(nLength);
        PacketAVMP packet = new PacketAVMP(dsData);
        packet.setMessageType(PACKET_TYPE_SESSION_SETUP, nLength);
        byte[] abData = dsData.getData();
        // Payload layout after the 10-byte header: client random at 10, appliance random at 14,
        // port byte at 18, cascade channel at 19, then the strings from 20 on.
        putInt(abData, 10, m_sessionParameters.m_nClientRandom);
        putInt(abData, 14, m_sessionParameters.m_nApplianceRandom);
        abData[18] = (byte) m_dsPath.getPortNumber();
        abData[19] = (byte) m_dsPath.getCascadeChannel();
        int nOffset = 20;
        nOffset = putString(abData, nOffset, abUser);
        nOffset = putString(abData, nOffset, abPassword);
        nOffset = putString(abData, nOffset, abDevice);
        putString(abData, nOffset, abRip);
        // Set before the first send because sendPacket refuses to write while the session is not
        // running.
        m_bSessionRunning = true;
        sendPacket(packet);

        // Only the setup answer is read under the login timeout; timeout 0 afterwards lets the
        // reader thread block until data comes or the socket closes.
        m_socket.setSoTimeout(m_dsPath.getLoginTimeOut() * 1000);
        PacketAVMP response = new PacketAVMP(readDSData());
        m_socket.setSoTimeout(0);
        // Byte 10 of the answer is the status, and anything but 0, or a different packet type,
        // ends the session.
        if (response.getMessageType() != PACKET_TYPE_SESSION_SETUP_RESPONSE || response.getData().getData()[10] != 0)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".connect session setup refused type=" + response.getMessageType() + " status=" + response.getData().getData()[10]);
            terminate();
            throw new ExceptionRequestFailed("Session setup refused");
        }
        // Bytes 11 and 12 of the answer hold the major and minor version.
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".connect session set up, version " + response.getData().getData()[11] + "." + response.getData().getData()[12]);

        // The reader thread must run before GET_VDISK_INFO goes out, because it is the one that
        // handles VDISK_INFO and sets m_bSessionInitialized.
        new ThreadDSDataInput().start();
        new ThreadDSSendHeartbeat().start();
        new ThreadCheckLocalDrives().start();

        dsData = new DSData(12);
        packet = new PacketAVMP(dsData);
        packet.setMessageType(PacketAVMP.PACKET_TYPE_GET_VDISK_INFO, 12);
        sendPacket(packet);

        // VDISK_INFO_TIMEOUT is in seconds with a default of 10; the loop polls every 50 ms and
        // also ends early when the reader thread stops the session.
        long lEnd = System.currentTimeMillis() + 1000L * OptionsFile.getInteger(OptionsFile.VDISK_INFO_TIMEOUT, 10);
        while (!m_bSessionInitialized && m_bSessionRunning && System.currentTimeMillis() < lEnd)
        {
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        // A timeout and a session stopped before VDISK_INFO both end here; terminate is guarded,
        // so calling it again is harmless.
        if (!m_bSessionInitialized)
        {
            terminate();
            throw new ExceptionRequestFailed("No VDISK_INFO from the appliance");
        }
    }

    /**
     * Writes nValue big-endian, for example 0x01020304 as the bytes 01 02 03 04.
     */
    private static void putInt(byte[] abData, int nOffset, int nValue)
    {
        abData[nOffset] = (byte) ((nValue >> 24) & 0xFF);
        abData[nOffset + 1] = (byte) ((nValue >> 16) & 0xFF);
        abData[nOffset + 2] = (byte) ((nValue >> 8) & 0xFF);
        abData[nOffset + 3] = (byte) (nValue & 0xFF);
    }

    /**
     * Writes one length byte, which keeps only the low 8 bits of the length, followed by the
     * bytes, and returns the offset just past them.
     */
    private static int putString(byte[] abData, int nOffset, byte[] abString)
    {
        abData[nOffset] = (byte) abString.length;
        System.arraycopy(abString, 0, abData, nOffset + 1, abString.length);
        return nOffset + 1 + abString.length;
    }

    private DSData readDSData() throws IOException
    {
        // Every packet starts with a 10-byte header: the magic AVMP in bytes 0 to 3 and the
        // big-endian total length, header included, in bytes 4 to 7.
        byte[] abHeader = new byte[10];
        m_inputStream.readFully(abHeader);
        if (abHeader[0] != 'A' || abHeader[1] != 'V' || abHeader[2] != 'M' || abHeader[3] != 'P')
            throw new IOException("Not an AVMP packet");
        // The lower bytes are masked because Java bytes are signed; the top byte needs no mask
        // since shifting by 24 drops the sign extension.
        int nLength = abHeader[4] << 24 | (abHeader[5] << 16) & 0xFF0000 | (abHeader[6] << 8) & 0xFF00 | abHeader[7] & 0xFF;
        // Lengths from 10 up to 0x1000000 (16 MiB) are accepted, so a corrupt header cannot cause
        // a huge allocation.
        if (nLength < 10 || nLength > 0x1000000)
            throw new IOException("Bad AVMP packet length " + nLength);
        // The array is at least 64 bytes long even for shorter packets, while the used length
        // stays the real packet length.
        byte[] abData = new byte[Math.max(nLength, 64)];
        System.arraycopy(abHeader, 0, abData, 0, 10);
        m_inputStream.readFully(abData, 10, nLength - 10);
        DSData dsData = new DSData(0);
        dsData.setData(abData);
        dsData.setUsedLength(nLength);
        return dsData;
    }

    /**
     * Synchronized because the reader thread's replies, the heartbeat thread and callers such as
     * mapDrive all write to the same stream, and packets must not interleave.
     */
    private synchronized void sendPacket(PacketAVMP packet) throws IOException
    {
        if (!m_bSessionRunning)
            throw new IOException("Session not running");
        DSData dsData = packet.getData();
        m_outputStream.write(dsData.getData(), 0, dsData.getUsedLength());
        m_outputStream.flush();
        // Every successful write postpones the next heartbeat.
        m_lLastSendTime = System.currentTimeMillis();
    }

    private void processPacket(DSData dsData) throws IOException
    {
        PacketAVMP packet = new PacketAVMP(dsData);
        int nType = packet.getMessageType();
        switch (nType)
        {
            case PacketAVMP.PACKET_TYPE_VDISK_INFO:
                responseVDiskInfo(dsData);
                break;
            case PacketAVMP.PACKET_TYPE_VDISK_READ:
                responseVDiskRead(packet);
                break;
            case PacketAVMP.PACKET_TYPE_VDISK_WRITE:
                responseVDiskWrite(packet);
                break;
            case PacketAVMP.PACKET_TYPE_VDISK_GET_ALTERNATE_TOC_DATA:
                responseAlternateToc(packet);
                break;
            case PacketAVMP.PACKET_TYPE_DEVICE_STATUS:
                Trace.logInfo(TRACE_CONTEXT, CNAME + " device status disk=" + packet.getDiskId() + " status=" + packet.getDeviceStatus());
                // Ids are checked against the arrays made from VDISK_INFO, because the id comes
                // from the appliance.
                if (packet.getDiskId() >= 0 && packet.getDiskId() < m_anDeviceStatus.length)
                {
                    synchronized (m_objStatusLock)
                    {
                        m_anDeviceStatus[packet.getDiskId()] = packet.getDeviceStatus();
                        // Wakes a mapDrive that is waiting for this drive's answer.
                        m_objStatusLock.notifyAll();
                    }
                    responseDeviceStatus(packet.getDiskId(), packet.getDeviceStatus());
                }
                break;
            case PacketAVMP.PACKET_TYPE_VDISK_REQUEST_RELEASE:
            {
                LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping(packet.getDiskId());
                Trace.logInfo(TRACE_CONTEXT, CNAME + " appliance requests release of disk " + packet.getDiskId());
                if (localDrive != null)
                    unmapDrive(m_localDrives.getIndexOfLocalDrive(localDrive));
                break;
            }
            case PacketAVMP.PACKET_TYPE_DEVICE_CONFIGURATION_OPTION:
                responseConfigurationOption(packet);
                break;
            case PacketAVMP.PACKET_TYPE_DISSCONNECT:
            {
                final byte byteReason = packet.getDisconnectReason();
                Trace.logInfo(TRACE_CONTEXT, CNAME + " appliance disconnects, reason=" + byteReason);
                // The session is stopped first; the dialog is queued on the Swing event thread so
                // the reader thread does not block on it.
                terminate();
                SwingUtilities.invokeLater(new Runnable() { public void run()
                {
                    JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("ApplianceSession_DISCONNECTED"), new Object[] { m_dsPath.getServerName(), "" + byteReason }), m_dsPath.getServerName(), JOptionPane.INFORMATION_MESSAGE);
                }});
                break;
            }
            case PacketAVMP.PACKET_TYPE_DISSCONNECT_CANCEL:
                Trace.logInfo(TRACE_CONTEXT, CNAME + " appliance cancelled the disconnect");
                break;
            default:
                Trace.logError(TRACE_CONTEXT, CNAME + " unknown packet type " + Integer.toHexString(nType));
        }
    }

    private void responseVDiskInfo(DSData dsData)
    {
        // VDiskInfo parses the remote drive list; all per-drive arrays are sized from it, so
        // remote ids index them directly.
        m_vDiskInfo = new VDiskInfo(dsData);
        m_aDriveInfo = m_vDiskInfo.getDriveInfo();
        int nDrives = m_aDriveInfo.length;
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".responseVDiskInfo remote drives=" + nDrives);
        m_aFileMapped = new RandomAccessFile[nDrives];
        m_anDriveHandle = new int[nDrives];
        m_alBytesRead = new long[nDrives];
        m_alBytesWritten = new long[nDrives];
        m_alMappedTime = new long[nDrives];
        m_anDeviceStatus = new int[nDrives];
        // Set last, so that connect sees the arrays ready when it stops waiting.
        m_bSessionInitialized = true;
    }

    // Reads blocks of the mapped drive and sends them back.
    private void responseVDiskRead(PacketAVMP packet) throws IOException
    {
        short sDiskId = packet.getDiskId();
        int nStartBlock = packet.getDiskStartBlock();
        int nBlocks = packet.getDiskNumberOfBlocks();
        LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping(sDiskId);
        if (localDrive == null)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".responseVDiskRead disk " + sDiskId + " is not mapped");
            cmdClientStatus(sDiskId, DEVICE_STATUS_READ_FAILED);
            return;
        }
        // For example 4 blocks of 2048 bytes give 8192 bytes, read from start block 16 at position
        // 16 × 2048 = 32768.
        int nLength = nBlocks * localDrive.getBlockSize();
        byte[] abBlocks = new byte[nLength];
        // The long cast keeps positions beyond 2 GiB from overflowing int arithmetic.
        long lPosition = (long) nStartBlock * localDrive.getBlockSize();
        try
        {
            if (localDrive.isImgOrIsoFile())
            {
                RandomAccessFile file = m_aFileMapped[sDiskId];
                file.seek(lPosition);
                int nRead = 0;
                // read may return fewer bytes than asked; the loop keeps reading and stops at end
                // of file, leaving the rest of the zero-filled buffer as zeros.
                while (nRead < nLength)
                {
                    int n = file.read(abBlocks, nRead, nLength - nRead);
                    if (n < 0)
                        break;
                    nRead += n;
                }
            }
            else
            {
                LocalDrives.getNativeLibrary().seekDrive(m_anDriveHandle[sDiskId], lPosition);
                LocalDrives.getNativeLibrary().readDrive(m_anDriveHandle[sDiskId], abBlocks);
            }
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".responseVDiskRead read failed", ex);
            cmdClientStatus(sDiskId, DEVICE_STATUS_READ_FAILED);
            return;
        }

        // The data reply is 20 bytes of header and fields followed by the blocks.
        DSData dsData = new DSData(20 + nLength);
        PacketAVMP reply = new PacketAVMP(dsData);
        reply.setMessageType(PacketAVMP.PACKET_TYPE_VDISK_READ_DATA, 20 + nLength);
        reply.setVDiskDiskID(sDiskId);
        reply.setVDiskReadDataFields(nStartBlock, nBlocks, nLength, abBlocks);
        sendPacket(reply);
        // Counted only after the reply has been sent, so a failed send adds nothing.
        m_alBytesRead[sDiskId] += nLength;
    }

    private void responseVDiskWrite(PacketAVMP packet) throws IOException
    {
        short sDiskId = packet.getDiskId();
        LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping(sDiskId);
        // Image files and read-only drives never take writes; the appliance gets a write-failed
        // status.
        if (localDrive == null || localDrive.isReadOnly() || localDrive.isImgOrIsoFile())
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".responseVDiskWrite disk " + sDiskId + " is not mapped writable");
            cmdClientStatus(sDiskId, DEVICE_STATUS_WRITE_FAILED);
            return;
        }
        byte[] abBlocks = packet.getWriteData(localDrive.getBlockSize());
        try
        {
            // The same long position arithmetic as for reads keeps large offsets from overflowing.
            LocalDrives.getNativeLibrary().seekDrive(m_anDriveHandle[sDiskId], (long) packet.getDiskStartBlock() * localDrive.getBlockSize());
            LocalDrives.getNativeLibrary().writeDrive(m_anDriveHandle[sDiskId], abBlocks);
        }
        catch (ExceptionRequestFailed ex)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".responseVDiskWrite write failed", ex);
            cmdClientStatus(sDiskId, DEVICE_STATUS_WRITE_FAILED);
            return;
        }
        m_alBytesWritten[sDiskId] += abBlocks.length;
        // Unlike a read, a successful write is confirmed with an explicit OK status.
        cmdClientStatus(sDiskId, DEVICE_STATUS_OK);
    }

    private void responseAlternateToc(PacketAVMP packet) throws IOException
    {
        short sDiskId = packet.getDiskId();
        LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping(sDiskId);
        byte[] abToc = null;
        try
        {
            // Images answer from their own image data and ignore the request's MSF, format and
            // track fields; native drives pass them on.
            if (localDrive != null)
                abToc = localDrive.isImgOrIsoFile() ? localDrive.getCdTocFromImageAlt() : localDrive.getCdAlternateToc(packet.getMSF(), packet.getFormat(), packet.getTrackSession());
        }
        catch (ExceptionRequestFailed ex)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".responseAlternateToc failed", ex);
        }
        // An unmapped drive and a failed TOC query both leave abToc null and get a read-failed
        // status.
        if (abToc == null)
        {
            cmdClientStatus(sDiskId, DEVICE_STATUS_READ_FAILED);
            return;
        }
        // The reply is 14 bytes of header and fields followed by the TOC.
        DSData dsData = new DSData(14 + abToc.length);
        PacketAVMP reply = new PacketAVMP(dsData);
        reply.setMessageType(PacketAVMP.PACKET_TYPE_VDISK_ALTERNATE_TOC_DATA, 14 + abToc.length);
        reply.setVDiskAlternateTOCData(sDiskId, abToc.length, abToc);
        sendPacket(reply);
    }

    /**
     * On statuses -1, 2, 4, 5, 6 and 8 the drive mapped to the remote drive is unmapped. The
     * messages that tell the user so are hidden, so none is shown.
     */
    private void responseDeviceStatus(final short sDiskId, int nStatus)
    {
        // Status 0, like 3 and the other values not listed, returns here, so a confirmed mapping
        // is left alone.
        if (nStatus != -1 && nStatus != 2 && nStatus != 4 && nStatus != 5 && nStatus != 6 && nStatus != 8)
            return;
        // The unmap runs on the Swing event thread, where it can also update the windows told
        // through the mapping listeners.
        SwingUtilities.invokeLater(new Runnable() { public void run()
        {
            LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping(sDiskId);
            if (localDrive != null)
                unmapDrive(localDrive.getDriveNumber());
        }});
    }

    private void responseConfigurationOption(PacketAVMP packet)
    {
        int nOption = packet.getDeviceConfigOptionID();
        // Any non-zero value byte counts as on.
        boolean bValue = packet.getDeviceConfigValueByte() != 0;
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".responseConfigurationOption option=" + nOption + " value=" + bValue);
        if (nOption == CONFIGURATION_OPTION_RESERVE_ENABLED)
        {
            m_bReserveEnabled = bValue;
            // The value is kept even without a window, and setParent passes it on later.
            if (m_parent != null)
                m_parent.setReserveEnabled(bValue);
        }
        else if (nOption == CONFIGURATION_OPTION_LOCKED)
        {
            m_bLocked = bValue;
            if (m_parent != null)
                m_parent.setLockState(bValue);
        }
    }

    /**
     * A 16-byte packet carrying a remote drive id and one of the DEVICE_STATUS values.
     */
    private void cmdClientStatus(short sDiskId, int nStatus) throws IOException
    {
        DSData dsData = new DSData(16);
        PacketAVMP packet = new PacketAVMP(dsData);
        packet.setMessageType(PacketAVMP.PACKET_TYPE_CLIENT_STATUS, 16);
        packet.setVDiskDiskID(sDiskId);
        packet.setClientStatus(nStatus);
        sendPacket(packet);
    }

    // The first free remote drive of the type the local drive is served as.
    private int findRemoteDrive(int nLocalType)
    {
        // Local types 2 and 5, a CD drive and a CD image as mapDrive treats them, want remote type
        // 2; all others want remote type 1.
        int nWanted = (nLocalType == 2 || nLocalType == 5) ? 2 : 1;
        int nGeneric = -1;
        for (int nRemote = 0; nRemote < m_aDriveInfo.length; nRemote++)
        {
            // Remote drives that already have a local drive are skipped.
            if (m_localDrives.getRemoteDriveToLocalDriveMapping(nRemote) != null)
                continue;
            if (m_aDriveInfo[nRemote].getDriveType() == nWanted)
                return nRemote;
            // Remote type 4 is kept as a fallback for non-CD drives, the first such one only; an
            // exact match found later still wins. With free remote types [4, 1] a floppy gets 1
            // and a CD gets -1.
            if (m_aDriveInfo[nRemote].getDriveType() == 4 && nGeneric < 0 && nWanted != 2)
                nGeneric = nRemote;
        }
        return nGeneric;
    }

    /**
     * Maps a local drive to a free remote drive of its kind.
     *
     * @return true if the appliance accepted the drive.
     */
    public boolean mapDrive(int nLocalDrive, boolean bReadOnly)
    {
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".mapDrive nLocalDrive=" + nLocalDrive + " bReadOnly=" + bReadOnly);
        LocalDrive localDrive = m_localDrives.getLocalDriveByIndex(nLocalDrive);
        // A drive already mapped, an unknown index or a stopped session are refused without a
        // message.
        if (localDrive == null || localDrive.isMapped() || !m_bSessionRunning)
            return false;
        int nRemote = findRemoteDrive(localDrive.getType());
        if (nRemote < 0)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".mapDrive no free remote drive for type " + localDrive.getType());
            return false;
        }
        // The global read-only setting overrides the caller's choice.
        localDrive.setReadOnly(bReadOnly || m_localDrives.getReadOnly());
        try
        {
            byte[] abToc = null;
            if (localDrive.isImgOrIsoFile())
            {
                // Image files are always opened for reading only; the write handler refuses them
                // anyway.
                m_aFileMapped[nRemote] = new RandomAccessFile(localDrive.getName(), "r");
                if (localDrive.getType() == 5)
                    abToc = localDrive.getCdTocFromImage();
            }
            else
            {
                // Native drives are opened writable only when not read-only, and their capacity is
                // queried so getNumberOfBlocks is known for the request.
                m_anDriveHandle[nRemote] = LocalDrives.getNativeLibrary().openDrive(localDrive.getName(), !localDrive.isReadOnly(), true);
                if (localDrive.getType() == 2)
                {
                    localDrive.queryCdCapacity();
                    abToc = localDrive.getCdToc();
                }
                else
                    localDrive.queryFloppyCapacity();
            }

            // CD kinds send their TOC after the 24-byte request; all other drives send the plain
            // 24-byte floppy form with a writable flag.
            DSData dsData = new DSData(24 + (abToc == null ? 0 : abToc.length));
            PacketAVMP packet = new PacketAVMP(dsData);
            if (abToc != null)
            {
                packet.setMessageType(PacketAVMP.PACKET_TYPE_VDISK_REQUEST, 24 + abToc.length);
                packet.setVDiskRequestFieldsForCd((short) nRemote, 0, (int) localDrive.getNumberOfBlocks(), abToc.length, abToc);
            }
            else
            {
                packet.setMessageType(PacketAVMP.PACKET_TYPE_VDISK_REQUEST, 24);
                packet.setVDiskRequestFieldsForFloppy((short) nRemote, 0, (int) localDrive.getNumberOfBlocks(), !localDrive.isReadOnly());
            }
            // The appliance reads as soon as it has sent the status, so the drive counts as mapped before the request goes.
            m_alBytesRead[nRemote] = 0;
            m_alBytesWritten[nRemote] = 0;
            m_alMappedTime[nRemote] = System.currentTimeMillis();
            localDrive.setMapping(nRemote);
            // The status is set to -1 and the request sent while holding the lock, so the reader
            // thread cannot store the answer until wait releases the lock and no answer is lost.
            synchronized (m_objStatusLock)
            {
                m_anDeviceStatus[nRemote] = -1;
                sendPacket(packet);
                long lEnd = System.currentTimeMillis() + MAP_TIMEOUT;
                // wait(100) releases the lock so the reader can store the status, and the loop
                // also ends after MAP_TIMEOUT or when the session stops.
                while (m_anDeviceStatus[nRemote] == -1 && m_bSessionRunning && System.currentTimeMillis() < lEnd)
                    m_objStatusLock.wait(100);
            }
            // A timeout leaves -1 in place, so it is handled like a refusal and the drive is
            // closed again.
            if (m_anDeviceStatus[nRemote] != DEVICE_STATUS_OK)
            {
                Trace.logError(TRACE_CONTEXT, CNAME + ".mapDrive refused, status=" + m_anDeviceStatus[nRemote]);
                closeDrive(localDrive, nRemote);
                return false;
            }
        }
        catch (final Exception ex)
        {
            // Open or send errors undo the mapping and show the message on the Swing event thread.
            Trace.logError(TRACE_CONTEXT, CNAME + ".mapDrive failed", ex);
            closeDrive(localDrive, nRemote);
            SwingUtilities.invokeLater(new Runnable() { public void run()
            {
                JOptionPane.showMessageDialog(m_parent, ex.getMessage(), RES.getString("JFrameVirtualMedia_OPERATION_FAILED"), JOptionPane.INFORMATION_MESSAGE);
            }});
            return false;
        }
        // Listeners hear only of mappings the appliance accepted.
        notifyDiskMappingListeners(nRemote, true);
        return true;
    }

    private void closeDrive(LocalDrive localDrive, int nRemote)
    {
        // The mapping is cleared first so lookups by remote id stop finding this drive, even if
        // closing fails.
        localDrive.setMapping(-1);
        try
        {
            if (localDrive.isImgOrIsoFile())
            {
                if (m_aFileMapped[nRemote] != null)
                    m_aFileMapped[nRemote].close();
                // The slot is cleared so a later image mapping on this remote id starts fresh.
                m_aFileMapped[nRemote] = null;
            }
            else
                LocalDrives.getNativeLibrary().closeDrive(m_anDriveHandle[nRemote]);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".closeDrive failed", ex);
        }
    }

    /**
     * Releases the remote drive the local drive is mapped to.
     */
    public void unmapDrive(int nLocalDrive)
    {
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".unmapDrive nLocalDrive=" + nLocalDrive);
        LocalDrive localDrive = m_localDrives.getLocalDriveByIndex(nLocalDrive);
        // Unknown or unmapped drives are ignored, so repeated calls from terminate and from the
        // appliance's release request do nothing more.
        if (localDrive == null || !localDrive.isMapped())
            return;
        int nRemote = localDrive.getMapping();
        try
        {
            DSData dsData = new DSData(12);
            PacketAVMP packet = new PacketAVMP(dsData);
            packet.setMessageType(PacketAVMP.PACKET_TYPE_VDISK_RELEASE, 12);
            packet.setVDiskDiskID((short) nRemote);
            // If the release cannot be sent, for example after the session stopped, the local
            // cleanup still goes on.
            sendPacket(packet);
        }
        catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".unmapDrive release not sent", ex);
        }
        // Listeners look up the local drive of the remote drive, so they are told before the
        // mapping is cleared.
        notifyDiskMappingListeners(nRemote, false);
        closeDrive(localDrive, nRemote);
        // CDs are ejected only for native type 2 drives and only when the options file asks for
        // it; a failed eject is only logged.
        if (localDrive.getType() == 2 && OptionsFile.getBoolean(OptionsFile.EJECT_CD_AT_UNMAP, false))
        {
            try
            {
                LocalDrives.getNativeLibrary().ejectCd(localDrive.getName());
            }
            catch (ExceptionRequestFailed ex)
            {
                Trace.logError(TRACE_CONTEXT, CNAME + ".unmapDrive eject failed", ex);
            }
        }
    }

    private void notifyDiskMappingListeners(int nRemote, boolean bMapped)
    {
        for (int nIndex = 0; nIndex < m_vDiskMappingListeners.size(); nIndex++)
            ((abstractJFrameVM) m_vDiskMappingListeners.get(nIndex)).listenerDiskMapping(nRemote, bMapped);
    }

    public void cmdReserveKVM(boolean bReserve) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".cmdReserveKVM bReserve=" + bReserve);
        DSData dsData = new DSData(21);
        PacketAVMP packet = new PacketAVMP(dsData);
        packet.setMessageType(PacketAVMP.PACKET_TYPE_VDISK_RELEASE, 21);
        packet.setReserveKVM(bReserve);
        sendPacket(packet);
    }

    public void cmdUsbReset(short sDiskId) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".cmdUsbReset sDiskId=" + sDiskId);
        DSData dsData = new DSData(12);
        PacketAVMP packet = new PacketAVMP(dsData);
        packet.setMessageType(PacketAVMP.PACKET_TYPE_USB_RESET, 12);
        packet.setVDiskDiskID(sDiskId);
        sendPacket(packet);
    }

    public void setParent(abstractJFrameVM parent)
    {
        m_parent = parent;
        // Replays the configuration options already received; the lock state is pushed only when
        // it is on.
        m_parent.setReserveEnabled(m_bReserveEnabled);
        if (m_bLocked)
            m_parent.setLockState(true);
    }

    public void registerDiskMappingListener(abstractJFrameVM listener)
    {
        m_vDiskMappingListeners.add(listener);
    }

    public void registerLocalDriveChangeListener(abstractJFrameVM listener)
    {
        m_vLocalDriveChangeListeners.add(listener);
    }

    public DSPath getPath()
    {
        return m_dsPath;
    }

    public InterfaceViewer3 getIFaceViewer()
    {
        return m_iFaceViewer;
    }

    public boolean isSessionRunning()
    {
        return m_bSessionRunning;
    }

    public boolean hasSessionBeenInitialized()
    {
        return m_bSessionInitialized;
    }

    public int getNumberRemoteDrives()
    {
        return m_aDriveInfo.length;
    }

    public int getRemoteDriveType(int nRemoteDrive)
    {
        // Valid only for ids below getNumberRemoteDrives.
        return m_aDriveInfo[nRemoteDrive].getDriveType();
    }

    /**
     * @return the seconds since the remote drive was mapped, 0 when it is not mapped.
     */
    public int getDuration(int nRemoteDrive)
    {
        if (m_localDrives.getRemoteDriveToLocalDriveMapping(nRemoteDrive) == null)
            return 0;
        // For example a drive mapped 125,400 ms ago gives 125 seconds.
        return (int) ((System.currentTimeMillis() - m_alMappedTime[nRemoteDrive]) / 1000);
    }

    public long getBytesRead(int nRemoteDrive)
    {
        // These counters are reset when a drive is mapped and otherwise only grow.
        return m_alBytesRead[nRemoteDrive];
    }

    public long getBytesWritten(int nRemoteDrive)
    {
        return m_alBytesWritten[nRemoteDrive];
    }

    public String getDeviceID()
    {
        return m_dsPath.getDeviceID();
    }

    public void toFront()
    {
        if (m_parent != null)
            m_parent.toFront();
    }

    public boolean logEventSession(int recordIndex)
    {
        if (m_iFaceViewer == null)
            return false;
        // Returns true only when the viewer reports 0 for the logged event.
        return m_iFaceViewer.logEvent(recordIndex, new String[] { m_dsPath.getDeviceID(), null, "virtualMedia" }) == 0;
    }

    /**
     * Releases the mapped drives, closes the connection and the window.
     */
    public void terminate()
    {
        // Only the first call gets past this guard; later calls from other threads return at once.
        synchronized (this)
        {
            if (m_bTerminated)
                return;
            m_bTerminated = true;
        }
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".terminate");
        // Drives are released while m_bSessionRunning is still true, because sendPacket refuses to
        // send the release packets afterwards.
        for (int nIndex = 0; nIndex < m_localDrives.getNumberLocalDrives(); nIndex++)
        {
            if (m_localDrives.getLocalDriveByIndex(nIndex).isMapped())
                unmapDrive(nIndex);
        }
        // Clearing the flag before closing the socket makes the reader thread treat the resulting
        // read error as a normal stop and exit quietly.
        m_bSessionRunning = false;
        try
        {
            if (m_socket != null)
                m_socket.close();
        }
        catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".terminate", ex);
        }
        // The session is removed from the viewer's session manager, if one is loaded.
        callSessionManager("removeSession", this);
        if (m_parent != null)
        {
            // The window is hidden and disposed on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() { public void run()
            {
                m_parent.setVisible(false);
                m_parent.dispose();
            }});
        }
    }

    /**
     * Adds or removes a session in the viewer's session manager when the viewer runs in this
     * program; it is found by name so the virtual media program also runs on its own.
     */
    static void callSessionManager(String szMethod, Object session)
    {
        try
        {
            Class classSessionManager = ClassLoading.forName("com.valtarex.video.SessionManager");
            // The method is static and takes one Object; when the class or method is missing the
            // call fails and is only logged, so the program works without a viewer.
            classSessionManager.getMethod(szMethod, new Class[] { Object.class }).invoke(null, new Object[] { session });
        }
        catch (Throwable ex)
        {
            Trace.logInfo(TRACE_CONTEXT, CNAME + " no session manager: " + ex);
        }
    }

    // Reads the appliance's packets and serves them.
    private class ThreadDSDataInput extends Thread
    {
        ThreadDSDataInput()
        {
            super("VM data input");
        }

        @Override
        public void run()
        {
            // Packets are handled one at a time, so each read, write or TOC request is answered
            // before the next is read.
            while (m_bSessionRunning)
            {
                try
                {
                    processPacket(readDSData());
                }
                catch (Exception ex)
                {
                    // An error while the session still runs means a lost connection or a failed
                    // reply; one that comes after terminate is expected and ignored.
                    if (m_bSessionRunning)
                    {
                        Trace.logError(TRACE_CONTEXT, CNAME + " connection lost: " + ex.getMessage(), ex);
                        terminate();
                        SwingUtilities.invokeLater(new Runnable() { public void run()
                        {
                            JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("ApplianceSession_CONNECTION_LOST"), new Object[] { m_dsPath.getServerName() }), m_dsPath.getServerName(), JOptionPane.ERROR_MESSAGE);
                        }});
                    }
                    // The loop ends after any error, whether or not the session was still running.
                    break;
                }
            }
        }
    }

    // Waits for the session to run, then looks for local drive changes every ten seconds and
    // tells the local drive change listeners.
    private class ThreadCheckLocalDrives extends Thread
    {
        ThreadCheckLocalDrives()
        {
            super("VM check local drives");
            setDaemon(true);
        }

        @Override
        public void run()
        {
            // Waits up to 2 seconds in 100 ms steps for the session to start.
            for (int nWait = 20; nWait > 0 && !m_bSessionRunning; nWait--)
            {
                try { sleep(100); } catch (InterruptedException e) { }
            }
            while (m_bSessionRunning)
            {
                // Sleeps 10 seconds in 100 ms steps so the thread notices a stopped session within
                // about 100 ms.
                for (int nWait = 100; nWait > 0 && m_bSessionRunning; nWait--)
                {
                    try { sleep(100); } catch (InterruptedException e) { }
                }
                if (m_bSessionRunning)
                    m_localDrives.findDriveChanges(m_vLocalDriveChangeListeners);
            }
        }
    }

    // Sends a heartbeat when nothing was sent for more than ten seconds.
    private class ThreadDSSendHeartbeat extends Thread
    {
        ThreadDSSendHeartbeat()
        {
            super("VM heartbeat");
            setDaemon(true);
        }

        @Override
        public void run()
        {
            while (m_bSessionRunning)
            {
                // Checked every 100 ms; the first heartbeat can come about 10 seconds after the
                // last packet, such as the GET_VDISK_INFO request.
                if (System.currentTimeMillis() - m_lLastSendTime > HEARTBEAT_IDLE_TIME)
                {
                    try
                    {
                        DSData dsData = new DSData(12);
                        PacketAVMP heartbeat = new PacketAVMP(dsData);
                        heartbeat.setMessageType(PacketAVMP.PACKET_TYPE_HEARTBEAT, 12);
                        sendPacket(heartbeat);
                        Trace.logInfo(TRACE_CONTEXT, CNAME + " heartbeat sent");
                    }
                    catch (IOException ex)
                    {
                        // A failed heartbeat is only logged; the loop goes on until the session
                        // stops.
                        Trace.logError(TRACE_CONTEXT, CNAME + " heartbeat failed: " + ex.getMessage(), ex);
                    }
                }
                try { sleep(100); } catch (InterruptedException e) { }
            }
        }
    }
}
