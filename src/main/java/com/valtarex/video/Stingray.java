/*
 * Runs a remote video viewer session from name=value launch arguments. In normal mode it connects
 * to the appliance named by the first path: an optional APCP session request, then a TLS login,
 * then a video channel, and it hands the resulting streams to ApplianceSessionAVSP, blocking until
 * that session ends. In scan mode it passes every path to a thumbnail window and waits for that
 * window instead. A background thread polls the cancel button of a progress dialog, so
 * m_bUserCancelled and m_dlgElapsed are shared between that thread, the connect loop and the
 * session-closing callback. A static table of pending connections lets a repeated request for a
 * path that is already connecting bring the existing dialog forward.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.ShowDuplicateApp;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Implements InterfaceNotifyOnClosing so the appliance session can report that it is closing while
 * it is still starting up. All of the work runs inside the constructor, so creating an instance
 * blocks until the session or thumbnail window ends or a setup step fails.
 */
public class Stingray implements InterfaceNotifyOnClosing
{
    public static final String CNAME = "Stingray";
    /**
     * Source of every user-visible string; the keys used here all start with "Stingray_".
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Trace context for most log lines in this class; launch and the duplicate-application handler
     * log under other context names.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    // name=value
    private static final String CL_TITLE = "title=";
    /**
     * Each command-line tag, including the title tag above, is found with indexOf anywhere in an
     * argument, not only at its start, and its value is everything after the tag.
     */
    private static final String CL_USER = "user=";
    private static final String CL_PASSWORD = "password=";
    private static final String CL_IFACEVIEWER = "ifaceviewer3=";
    private static final String CL_MODE = "mode=";
    private static final String CL_PATH = "path=";
    private static final String CL_HELPURL = "helpurl=";
    private static final String CL_REMOTE = "remote=";
    /**
     * Only the presence of this tag matters; parseCommandLine ignores its value.
     */
    public static final String CL_DONTCHECKSESSIONRUNNING = "dontchecksession=";

    // Values for the modes
    private static final String MODE_NORMAL = "normal";
    /**
     * Compared case-insensitively in parseCommandLine; any other mode value leaves the viewer in
     * normal mode.
     */
    private static final String MODE_SCAN = "scan";
    // Values for option flags
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";
    /**
     * Port for the TLS control connection and for every APCP session request; it is also the video
     * port when the path has APCP.
     */
    private static final int PORT_NUMBER_AVSP_SSL = 2068;
    /**
     * Video channel port used when the path has no APCP.
     */
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
    private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;
    /**
     * Used both as the pause after the connect attempt and as the polling interval of the session
     * loop in desktopMode.
     */
    private static final int CONNECT_WAIT_TIME = 100; // milli seconds
    /**
     * Receive buffer size, in bytes (32 KiB), requested for the video socket.
     */
    private static final int INPUT_BUFFER_SIZE = 32768;
    /**
     * Control-channel streams, replaced on every login attempt in avspConnect and handed to
     * ApplianceSessionAVSP once connected; the cancel thread closes m_disAppliance's socket to
     * abort a blocked login.
     */
    private DataOutputStreamEndian m_dosAppliance;
    private DataInputStreamEndian  m_disAppliance;
    /**
     * Video-channel streams, created only after a login has succeeded.
     */
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian  m_disApplianceVideo;
    private DSEncryptValues m_encryptValues;
    private DatagramSocket m_udpConnection;
    /**
     * Static, so it is shared by every instance in the JVM; only the "remote=" argument clears it,
     * and launch reads it to decide whether to exit the JVM.
     */
    private static boolean m_bStartedFromCommandLine = true;
    /**
     * Static as well; set by the "remote=" argument and passed to ApplianceSessionAVSP.
     */
    private static boolean m_bRemote = false;
    /**
     * Volatile because the cancel thread reads it; some login results swap it for a
     * waiting-for-preemption dialog, and desktopMode sets it to null once the session window is
     * visible.
     */
    volatile InterfaceElapsedTimeDialog m_dlgElapsed;
    /**
     * Volatile because the cancel thread, the connect loop and the closing callback all write it.
     * True means stop: it is set by the cancel button, by closeUserCancelDialog and by an
     * exception in avspConnect, and only showUserCancelDialog clears it.
     */
    volatile boolean  m_bUserCancelled = false;
    /**
     * Once true, the cancel thread's loop ends and desktopMode stops checking the session's state.
     */
    boolean  m_bApplianceSessionRunning = false; // assume not, will be true when window is open
    /**
     * Static and public, so every instance in the JVM sees it. The key is path.toString() and the
     * value is the progress dialog; an entry exists only while a connect for that path is in
     * progress.
     */
    public static Hashtable m_htPendingConnections = new Hashtable(1); // path.toString(), progress dialog
    /**
     * Static lock that serializes the login and connect phase across all instances in the JVM.
     */
    private static Object m_syncConnectionPending = new Object();
    String   m_szUser = "";
    String   m_szPassword = "";
    String   m_szTitle = "";
    String   m_szIFaceViewer = "";
    boolean  m_bVirtualMediaAvailable  = false;
    String   m_szOEM = "";
    String   m_szApplianceType;
    String   m_szApplianceEID;
    String   m_szHelpURL;
    boolean  m_bEnablePPP = false;
    boolean  m_bVideoEncryptEnable = false;
    /**
     * 0 is normal mode and 1 is scan mode; only parseCommandLine changes it.
     */
    private int      m_nMode = 0; // normal mode
    /**
     * Raw "path=" values in argument order; the constructor stops with a message if this is empty.
     */
    Vector   m_vszPaths = new Vector(1);
    /**
     * One DSPath per raw path, in the same order; normal mode uses only index 0, while scan mode
     * passes all of them on.
     */
    Vector   m_vDSPaths = new Vector(1);
    /**
     * Built from the user and password arguments. It is passed to JDialogLogin, and its name and
     * password are read again on every login attempt, so whatever the login dialog stores here is
     * used on the retry.
     */
    UsernamePassword m_userCredentials;
    boolean  m_bDontCheckSessionRunning = false;
    protected Frame m_fLoginDialogParent;
    /**
     * Set to true by the local-user preemption prompts (cases 50 and 53) and to false by the
     * other-user ones (51 and 54); case 52 reads it to pick the name shown in the rejection
     * message.
     */
    boolean m_bLocalUserUsingChannelWeArePreempting = false;
    /**
     * Created only on Windows; desktopMode calls it only when Win32Library.isWin32LibLoaded() is
     * true.
     */
    private Win32Library    m_libWin32;

    /**
     * Application identifier passed to both the appliance session and the thumbnail window.
     */
    private int m_nApplication = ApplianceSession.PROJECT_STINGRAY;
    /**
     * Switched to the active connection type in desktopMode just before it is given to the
     * session.
     */
    private int m_nConnectionType = ApplianceSession.CONNECTION_TYPE_INITIAL;

    /**
     * Filled by DSConnect.dsConnectApplianceAVSP on each attempt: login status, video-encryption
     * flag, client and appliance randoms, the other user's name and preemption options.
     */
    private AVSPStatus  m_avspStatus = new AVSPStatus();

    /**
     * Each argument is split at its first '=', so "title=a=b" gives key "title" with value "a=b".
     * An argument with no '=' is stored with an empty value, and a repeated name overwrites the
     * earlier value.
     */
    Properties m_propertiesLaunchArgs; // hold the name/value pairs of all the launch arguments

    /**
     * Stays null until desktopMode has passed its duplicate-session checks.
     */
    private LocalDrives m_localDrives = null;
    
    
    /**
     * Passes a null parent, so login dialogs opened here have no owner frame.
     */
    public Stingray( String[] szArgs ) throws ExceptionRequestFailed
    {
        this(szArgs, null);
    }
    
    /**
     * main entry point for the Video Viewer
     */
    public Stingray(String[] szArgs, Frame parent) throws ExceptionRequestFailed
    {
        // Early failures (theme lookup, missing path, bad path) are logged or shown and the
        // constructor simply returns without throwing; only later connect failures are handled
        // through ExceptionRequestFailed.
        if(OS.isWindows())
        {
            // On other platforms m_libWin32 stays null, which is safe only because its single use
            // is guarded by isWin32LibLoaded.
            m_libWin32 = new Win32Library();
            Win32Library.initLib();
        }
                
        m_fLoginDialogParent = parent;
        String szCommandLine = "";
        m_bApplianceSessionRunning = false; // assume not, will be true when window is open
        m_bUserCancelled = false;
        m_propertiesLaunchArgs = new Properties();
        for( int i=0; i<szArgs.length; ++i)
        {
            // The limit of 2 keeps any further '=' characters inside the value.
            String[] szNameValuePair = szArgs[i].split("=", 2);
            m_propertiesLaunchArgs.setProperty(szNameValuePair[0], szNameValuePair.length > 1 ? szNameValuePair[1] : "");
        }

        // UIManager.getColor returns null for a missing key, so a look and feel without these
        // entries fails on getRGB and is handled by the catch below.
        try
        {
            // Look for themes that use white or green menu text on a black background
            int nForgroundColor = UIManager.getColor("MenuItem.foreground").getRGB();
            int nBackgroundColor = UIManager.getColor("MenuItem.background").getRGB();
            // With white or green menu text on a black background, disabled menu items are
            // switched to gray text.
            if((nForgroundColor == Color.WHITE.getRGB() || nForgroundColor  == Color.GREEN.getRGB()) && nBackgroundColor == Color.BLACK.getRGB())
                UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.GRAY));
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            // Returns before the arguments are parsed, so no connection is attempted.
            return;
        }

        // Any argument that contains the password tag is logged as the bare tag, so "password=xyz"
        // appears in the trace as "password=".
        for( int i=0; i<szArgs.length; ++i)
            szCommandLine += (szArgs[i].indexOf(CL_PASSWORD) >= 0 ? CL_PASSWORD : szArgs[i]) + " ";
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer STINGRAY) Command line: " + szCommandLine);

        // Fills the title, user, password, path, help URL and mode fields and the static remote
        // flags.
        parseCommandLine(szArgs);
        // Without a path the constructor shows an invalid-parameter box and returns; launch then
        // carries on as if construction had succeeded.
        if( m_vszPaths.size() == 0 )
        {
            UserNotification.InvalidParameterMessageBox(RES.getString("Stingray_Path_not_specified"));
            return;
        }

        // Convert paths to DSPaths
        for (int i=0; i<m_vszPaths.size(); ++i)
        {
            try
            {
                // Any single path that DSPath rejects aborts the whole launch, even if the other
                // paths are valid.
                DSPath dsPath = new DSPath( (String)m_vszPaths.get(i), "", "" );
                m_vDSPaths.add( dsPath );
            }
            catch( ExceptionRequestFailed e )
            {
                Trace.logError( TRACE_CONTEXT, "(videoViewer constructor) DSPath failed", e);
                return;
            }
        }
        // m_nMode is 0 unless a "mode=scan" argument was seen.
        if( m_nMode == 0 ) // normal mode
        {
            try
            {
                // The key combines the first path and the user, for example "StingViewer:" + path
                // + "_" + user, so it differs per device and per user. A RemoteException or
                // ExceptionUserCancelled is only logged and the launch continues.
                new ShowDuplicateApp("StingViewer:"+((DSPath)m_vDSPaths.elementAt(0)).toString()+"_"+m_szUser, true);
            }
            catch (RemoteException e)
            {
                Trace.logError("StingViewer", "Caught RemoteException", e);
            }
            catch (ExceptionUserCancelled e) 
            {
                Trace.logError("StingViewer", "User Cancelled, should not happen", e);                
            }
        
            try
            {
                // User and password may still be empty strings here; desktopMode then asks for
                // them with the login dialog.
                m_userCredentials = new UsernamePassword( m_szUser, m_szPassword );
                desktopMode((DSPath) m_vDSPaths.elementAt(0));
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                // Hides the progress dialog if one is still set and marks the attempt as
                // cancelled, which also ends the cancel thread.
                closeUserCancelDialog();
            }
        }
        else  // MODE_SCAN
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Thumbnail mode");
            // Scan mode builds its own Properties from the arguments in the same way as
            // m_propertiesLaunchArgs.
            Properties propertiesLaunchArgs = new Properties();
            for( int i=0; i<szArgs.length; ++i)
            {
                String[] szNameValuePair = szArgs[i].split("=", 2);
                propertiesLaunchArgs.setProperty(szNameValuePair[0], szNameValuePair.length > 1 ? szNameValuePair[1] : "");
            }
            // The thumbnail window receives every DSPath. The loop below polls isAlive every 100
            // ms and ignores interrupts, so the constructor, and therefore launch, blocks until
            // that window ends.
            JFrameThumbnail window = new JFrameThumbnail( m_fLoginDialogParent, m_szTitle, m_szUser,
                                                          m_szPassword, m_szIFaceViewer, m_vDSPaths,
                                                          m_nApplication, propertiesLaunchArgs, m_szHelpURL );

            while(window.isAlive())
            {
                try{Thread.sleep(100);}catch(Exception e){}
            }            
            
        }
    }
    /**
     * Each argument is tested against the tags in a fixed order and the first tag found wins;
     * because indexOf searches the whole argument, "path=host?user=x" is taken by the user branch
     * and sets the user to "x". Arguments that match no tag are ignored. For a repeated tag the
     * last one wins, except path, which appends.
     */
    private void parseCommandLine( String[] szArgs ) throws ExceptionRequestFailed
    {
        for( int i=0; i<szArgs.length; ++i)
        {
            int nPos;
            if( (nPos=szArgs[i].indexOf(CL_TITLE)) >= 0 )
            {
                m_szTitle = szArgs[i].substring(nPos+CL_TITLE.length());
                // The title may be bracketed with double quotes; if so, remove them
                if( m_szTitle.length() > 0 && m_szTitle.charAt(0) == '"' )
                    m_szTitle = m_szTitle.substring(1);
                // Example: title="My Host" leaves "My Host\"" after the leading quote is removed;
                // the last quote is at index 7, so the title becomes "My Host".
                int nEndQuote = m_szTitle.lastIndexOf('"');
                // The test is > 0, so a quote left at index 0 stays: a title of two quotes ends up
                // as a single quote character.
                if( nEndQuote > 0 )
                    m_szTitle = m_szTitle.substring(0, nEndQuote);
            }
            else if( (nPos=szArgs[i].indexOf(CL_USER)) >= 0 )
            {
                m_szUser = szArgs[i].substring(nPos+CL_USER.length());
            }
            else if( (nPos=szArgs[i].indexOf(CL_PASSWORD)) >= 0 )
            {
                m_szPassword = szArgs[i].substring(nPos+CL_PASSWORD.length());
            }
            else if( (nPos=szArgs[i].indexOf(CL_REMOTE)) >= 0 )
            {
                // The value is ignored. Its presence marks the viewer as remote and as not started
                // from the command line, so launch will not exit the JVM.
                m_bRemote = true;
                m_bStartedFromCommandLine = false;
            }
            else if( (nPos=szArgs[i].indexOf(CL_PATH)) >= 0 )
            {
                // Every "path=" argument appends, keeping argument order.
                m_vszPaths.add(new String(szArgs[i].substring(nPos+CL_PATH.length())));
            }
            else if( (nPos=szArgs[i].indexOf(CL_DONTCHECKSESSIONRUNNING)) >= 0 )
            {
                m_bDontCheckSessionRunning = true;
            }
            else if( (nPos=szArgs[i].indexOf(CL_HELPURL)) >= 0 )
            {
                m_szHelpURL = szArgs[i].substring(nPos+CL_HELPURL.length()); // can be empty
            }
            else if( (nPos=szArgs[i].indexOf(CL_MODE)) >= 0 )
            {
                // Only "scan", in any letter case, changes the mode; "normal" or any other value
                // leaves it at 0.
                String szMode = szArgs[i].substring(nPos+CL_MODE.length()); // "normal" or "scan"
                if( szMode.compareToIgnoreCase(MODE_SCAN) == 0 )
                    m_nMode = 1; // scan mode
            }
        }
    }

    /**
     * Do a session request to the appliance on an APCP connection
     * @return the socket to use for the session
     */
    public static Socket doApcp(String szIPAddress, boolean bVideoEncrypt) throws ExceptionRequestFailed
    {
        // Opens a plain TCP connection to the SSL port constant, sends a session request and reads
        // the session setup. The returned socket is either this same socket, which has already
        // carried the exchange, or a new socket to the port named in the setup. The caller wraps
        // it in TLS. Any IOException closes the socket and becomes ExceptionRequestFailed.
        Socket socket = null;

        try
        {
            byte[] clientRandom = new byte[32];
            // 32 new random bytes on each call; they are sent in the request and are neither kept
            // nor returned.
            new Random().nextBytes(clientRandom);
            int nPort;

            nPort = PORT_NUMBER_AVSP_SSL;
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket");

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address=" + szIPAddress + " port=" + nPort);
            socket = new Socket(szIPAddress, nPort);
            socket.setTcpNoDelay(true);

            BufferedOutputStream dos = new BufferedOutputStream(socket.getOutputStream());
            BufferedInputStream dis = new BufferedInputStream(socket.getInputStream());
            DataOutputStreamEndian appliance_dos = new DataOutputStreamEndian(dos);
            DataInputStreamEndian appliance_dis = new DataInputStreamEndian(dis, socket);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");

            // The encryption byte is 4 when bVideoEncrypt is true and 3 otherwise; avspConnect
            // passes true only when setting up the video socket.
            byte encryption= 3;
            if( bVideoEncrypt )
                encryption = 4;

            ProtocolAPCP.sendSessionRequest(appliance_dos, encryption, (byte) 0, (byte) 0, 8, clientRandom);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");
            ApcpSessionSetup apcpSessionSetup = ProtocolAPCP.receiveSessionSetup(appliance_dis, socket);
            // A port of 0 keeps the current socket; any other port closes it and reconnects to the
            // same address on that port.
            if( apcpSessionSetup.getTcpPort() != 0 )
            {
                // Reconnect on the port given by the session setup
                socket.close();
                socket = new Socket(szIPAddress, apcpSessionSetup.getTcpPort());
                socket.setTcpNoDelay(true);
            }
        }
        catch( IOException e )
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            // Closes whichever socket was open when the failure happened, either the first one or
            // the reconnected one.
            if( socket != null )
                try { socket.close(); } catch (IOException ex) {}
            // The original IOException is only logged; the thrown exception does not carry it as
            // its cause.
            throw new ExceptionRequestFailed("Failure in setting up APCP");
        }

        return socket;
    }

    /**
     * Connect to the appliance and launch a session for the given path
     */
    private void desktopMode( DSPath path ) throws ExceptionRequestFailed
    {
        // Steps run in this order: progress dialog and cancel thread, storage directory, session
        // key, duplicate-session and pending-connection checks, login and connect under the static
        // lock, then session launch and polling until the session ends. Every abort is thrown as
        // ExceptionRequestFailed.
        boolean bConnecting = false;
        String szSessionKey = "";
        try
        {
            // Must come first, because it creates m_dlgElapsed, which showUserCancelDialog uses
            // without a null check.
            new ThreadCheckForUserCancel(path.getDisplayName());

            // make sure the Valtarex directory is created in the local AppData folder when available
            String szValtarexDir = "Valtarex";

            // Uses the local application-data folder when the Win32 library is loaded; otherwise
            // the directory is relative to the working directory.
            if(Win32Library.isWin32LibLoaded())
                szValtarexDir = m_libWin32.getLocalAppDataPath() + File.separator + szValtarexDir;

            (new File(szValtarexDir)).mkdir();
            
            // The mkdir result above is ignored and it creates only the last level of the path.
            // PersistentStorage receives the device's address, port, RIP id and cascade channel
            // together with that directory.
            PersistentStorage persistentStorage = new PersistentStorage(path.getIPAddress(), path.getPortNumber(),
                                                                        path.getRIPId(), path.getCascadeChannel(), 
                                                                        File.separator, szValtarexDir); 

            szSessionKey = path.getDeviceID();
            if(szSessionKey == null || szSessionKey.length() == 0)
            {
                if ( path.getPortNumber() != 0 )
                    // use IP address, port number, and cascade channel 
                    szSessionKey = path.getIPAddress() +
                                   path.getPortNumber() +
                                   path.getCascadeChannel();
                else
                    // use IP address, RIP id, and cascade channel            
                    szSessionKey = path.getIPAddress() +
                                   path.getRIPId() +
                                   path.getCascadeChannel();
            }
            // Both checks must hold to abort; if a session is reported running but
            // getSessionFromPath returns null, the connect goes ahead.
            if (SessionManager.isThisDeviceIDSessionRunning(path.toString(), false))
            {
                // Session is already running

                Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) session already exists for path: " + path.toString());

                if( SessionManager.getSessionFromPath(path) != null )
                {
                    // direct appliance session
                    Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) got appliance session through getSessionFromPath");
                    SessionManager.bringSessionToForeground(szSessionKey);
                    throw new ExceptionRequestFailed("Session for this device ID is already running");
                }
            }
            
            // Created before connecting so the same LocalDrives instance can be handed to the
            // session and returned by getLocalDrives.
            m_localDrives = new LocalDrives(true);
            Trace.logInfo(TRACE_CONTEXT, "Desktop mode constructor returned from LocalDrives constructor");
            
            // A path already in the pending table has a connect in progress, so its dialog is
            // brought to the front and this request is abandoned.
            Enumeration enumPendingConnections = m_htPendingConnections.keys();
            while( enumPendingConnections.hasMoreElements() )
            {
                String szP = (String)enumPendingConnections.nextElement();
                if( szP.compareTo(path.toString()) == 0 )
                {
                    // connection pending
                    ((JDialog)m_htPendingConnections.get(path.toString())).toFront();
                    throw new ExceptionRequestFailed("This device ID already has a pending connection session");
                }
            }

            boolean bConnected;
            // Only one instance at a time logs in and connects; the others wait here.
            synchronized( m_syncConnectionPending )
            {
                // Add this device ID to the connection pending hashtable, whose value is the progress
                // dialog being displayed
                m_htPendingConnections.put(path.toString(), m_dlgElapsed);
                bConnecting = true;
                // Hides the progress dialog while the modal login dialog is up and shows it again
                // afterwards; both calls also reset m_bUserCancelled to false.
                showUserCancelDialog(false);
                // An empty user name opens the login dialog; pressing anything but OK throws, and
                // the finally block then removes the pending entry.
                if( m_userCredentials.getUsername().length() == 0 )
                {
                    // If we don't have a user name, then display the login dialog
                    try
                    {
                        JDialogLogin dialogLogin = new JDialogLogin(m_fLoginDialogParent, RES.getString("Stingray_Login"), m_userCredentials);
                        dialogLogin.setModal(true);
                        dialogLogin.setVisible(true);
                        if( !dialogLogin.wasOkPressed() )
                            throw new ExceptionRequestFailed("User cancelled login dialog");
                    }
                    catch (ExceptionConstructorFailed e)
                    {
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        throw new ExceptionRequestFailed("Login dialog constructor failed");
                    }
                }
                showUserCancelDialog(true);

                Socket socket = null;
                // For APCP paths the session request happens first, and the resulting socket is
                // passed to avspConnect, which wraps it instead of opening a new one.
                if( path.hasApcp() )
                {
                    socket = doApcp( path.getIPAddress(), false );
                }
                Trace.logInfo(TRACE_CONTEXT, "(VideoViewer Stingray) about to avspConnect userCredentialsThisPath username=" + m_userCredentials.getUsername());
                bConnected = avspConnect(path, socket, true /* display error messages */);
            }
            // closeUserCancelDialog can be called again safely; it only sets the flag and hides
            // and disposes the dialog if one is set.
            if( m_bUserCancelled )
            {
                closeUserCancelDialog();
            }
            
            // Remove the device ID from the connection pending hashtable
            m_htPendingConnections.remove(path.toString());
            bConnecting = false;

           // Pauses for CONNECT_WAIT_TIME (100 ms) after the connect attempt; an interrupt just
           // ends the pause early.
           try{Thread.sleep(CONNECT_WAIT_TIME);} catch (InterruptedException e){}

            if( !bConnected )
            {
                // Most failure paths in avspConnect call closeUserCancelDialog, which sets the
                // cancel flag and so suppresses this generic message; it appears only when
                // avspConnect returned false with the flag still clear, for example when TLS
                // socket creation returned null.
                if( !m_bUserCancelled )
                {
                    closeUserCancelDialog();
                    // Display a message box advising failure to connect
                    Message.show(null, RES.getString("Stingray_No_connection_could_be_established") + path.getIPAddress());
                }

                // Whether or not the user cancelled the ExceptionRequestFailed exception
                // needs to be thrown to abort desktopMode
                throw new ExceptionRequestFailed(RES.getString("Stingray_Connection_not_established"));
            }
            // Covers a cancel noticed after avspConnect returned true.
            if( m_bUserCancelled )
            {
                closeUserCancelDialog();
                throw new ExceptionRequestFailed("User cancelled");
            }

            // Launch a session on the connected appliance
            ApplianceSessionAVSP appliance = null;
            Trace.logInfo( TRACE_CONTEXT, "(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP" );
            // The control and video streams and both randoms from the login are handed over here,
            // and the session works with them from now on.
            appliance = new ApplianceSessionAVSP(persistentStorage,
                                           null,
                                           path,
                                           m_szTitle,
                                           m_disAppliance,
                                           m_dosAppliance,
                                           m_disApplianceVideo,
                                           m_dosApplianceVideo,
                                           m_szHelpURL,
                                           false,
                                           m_bRemote,
                                           false,
                                           false,
                                           m_nApplication,
                                           m_avspStatus.getClientRandom(),
                                           m_avspStatus.getApplianceRandom(),
                                           m_localDrives);
            // Registered before the window is visible, so a session that closes during startup
            // reaches applianceSessionClosing.
            appliance.setNotifyOnClosing(this);
            appliance.setVirtualMediaAvailableForTD( false );
            appliance.setUserHasRightsToLaunchVirtualMedia( true );
            appliance.setLaunchProperties( m_propertiesLaunchArgs );
            // Marks this as an active desktop connection before the session uses it.
            m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE; // desktop mode
            appliance.setConnectionType( m_nConnectionType );
            
            // Polls every CONNECT_WAIT_TIME until the session thread ends, so desktopMode and the
            // constructor block for the whole session.
            while (appliance.isAlive())
            {
                // After the flag is set, neither branch runs again, but the loop keeps waiting for
                // the session to end.
                if (!m_bApplianceSessionRunning)
                {
                    if (appliance.isSessionRunning() && 
                            appliance.getApplianceWindow() != null && appliance.getApplianceWindow().isVisible())
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
                        // Setting this flag also ends the cancel thread's loop.
                        m_bApplianceSessionRunning = true;

                        m_dlgElapsed.setVisible(false);
                        m_dlgElapsed.dispose();
                        // Cleared so later calls to closeUserCancelDialog skip the disposed
                        // dialog.
                        m_dlgElapsed = null;

                        // Once the window is up, a later close no longer calls
                        // applianceSessionClosing, so it cannot set the cancel flag.
                        appliance.removeNotifyOnClosing(this);
                        SessionManager.bringSessionToForeground(szSessionKey);
                    }
                    else if (m_bUserCancelled)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) user cancelled");
                        closeUserCancelDialog();
                        // A cancel, or a closing callback, before the window is visible ends the
                        // session and its window; the flag is then set to true so the terminate
                        // calls are not repeated.
                        appliance.terminateSession();
                        if( appliance.getApplianceWindow() != null )
                            appliance.getApplianceWindow().terminate();
                        
                        m_bApplianceSessionRunning = true;
                    }
                }

               try{Thread.sleep(CONNECT_WAIT_TIME);} catch (InterruptedException e){}
            }
        }
        finally
        {
            // Runs only when an exception left the path registered between the put and the normal
            // removal.
            if( bConnecting )// in case of exception remove the session from the hashtable,
                // this code does not affect the removal in normal case
                m_htPendingConnections.remove(path.toString());
        }
    } // end of method

    /**
     * @return true if the user has Successfully been logged on
     */
    private boolean avspConnect( DSPath path, Socket socket, boolean bDisplayErrorMessage )
    {
        // Repeats login attempts. Each pass opens a TLS control connection and logs in through
        // DSConnect; after a successful login it opens the video channel. Returns true only when
        // both channels connect and the attempt was not cancelled. Another pass follows when a
        // preemption was accepted, a new login was entered, or the cancel flag is still clear. Any
        // exception shows a network error, sets the cancel flag and returns false.
        boolean bStatus = false;
        try
        {
            boolean bRetry;
            boolean bLoginFailureCanPreempt = false;
            boolean bReloginRequested = false;
            boolean bPreemptDefault = false;
            do
            {
                bRetry = false;
                bReloginRequested = false;
                String szDeviceName = path.getDisplayName();

                Socket sslSocket;
                Socket socketSSL;
                // Only the first pass can use the caller's APCP socket; later passes use the
                // socket that doApcp created at the end of the previous pass, or a new plain
                // socket when the path has no APCP.
                if( socket == null )
                {
                    // not APCP
                    socketSSL = new Socket(path.getIPAddress(), PORT_NUMBER_AVSP_SSL);
                }
                else
                {
                    // APCP - socket is already connected
                    socketSSL = socket;
                }
                // This single cipher suite is offered for both the control and the video TLS
                // connections.
                String[] ciphers =
                { "TLS_RSA_WITH_AES_128_CBC_SHA"       /* 0  - AES */
                 };

                 // 30000 is the timeout in milliseconds passed to SSLHelper.
                 sslSocket = SSLHelper.createSSLSocket(socketSSL, path.getIPAddress(), socketSSL.getPort(), 30000, ciphers, SSLHelper.getSSLSocketFactory());
               // A null TLS socket or a cancel closes both sockets and returns false without a
               // message; the cancel flag is left as it was.
               if (sslSocket==null||m_bUserCancelled)
               {
                   if( sslSocket != null )
                       sslSocket.close();
                   socketSSL.close();
                   return false;
               }
                sslSocket.setTcpNoDelay(true);

                BufferedOutputStream dos = new BufferedOutputStream(sslSocket.getOutputStream());
                BufferedInputStream dis = new BufferedInputStream(sslSocket.getInputStream());
                m_dosAppliance = new DataOutputStreamEndian(dos);
                m_disAppliance = new DataInputStreamEndian(dis, sslSocket);
                // A 30-second read timeout during the login exchange makes an unresponsive
                // appliance fail instead of hanging; it is reset to 0 afterwards so the session's
                // reads can block indefinitely.
                sslSocket.setSoTimeout( 30000 );
                // bLoginFailureCanPreempt is false on the first pass and true on a pass that
                // follows an accepted preemption prompt.
                DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, path,
                                                 m_userCredentials.getUsername(), m_userCredentials.getPassword(),
                                                 bLoginFailureCanPreempt, m_avspStatus);
                sslSocket.setSoTimeout(0);
                // A status of 0 means the login succeeded; every other value goes to the switch
                // below.
                if( m_avspStatus.getLoginStatus() == 0 )
                {
                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect login succeeded");
                    int nPortVideo;
                    Socket socketApcp = null;
                    // For APCP paths the video port is the SSL port, and a fresh APCP request is
                    // made with the video-encryption flag set.
                    boolean bDataSocketEncrypted = path.hasApcp();
                    String szIP = path.getIPAddress();
                    if (bDataSocketEncrypted)
                    {
                        nPortVideo = PORT_NUMBER_AVSP_SSL;

                        // AVSP - always do APCP
                        socketApcp = doApcp(szIP, true);
                    }
                    else 
                    {
                        nPortVideo = PORT_NUMBER_AVSP_VIDEO;
                    }

                    Socket socketVideo;
                    // Encrypted video wraps the APCP socket, or a new plain socket to the video
                    // port, in TLS with the same cipher.
                    if( m_avspStatus.isVideoEncrypted() )
                    {
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted");
                        if( socketApcp == null )
                            socketApcp = new Socket(szIP, nPortVideo);
                        socketVideo = SSLHelper.createSSLSocket(socketApcp,
                                                                szIP,
                                                                nPortVideo,
                                                                30000,
                                                                ciphers,
                                                                SSLHelper.getSSLSocketFactory());
                        if(socketVideo != null)
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect Cipher Suite=" + ((SSLSocket)socketVideo).getSession().getCipherSuite());
                        else
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect socketVideo = null");
                    }
                    else
                    {
                        // Without encryption, a non-APCP path gets a plain socket to the video
                        // port and an APCP path reuses the APCP socket as is.
                        if( socketApcp == null )
                        {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to " + szIP + " port=" + nPortVideo);
                            socketVideo = new Socket(szIP, nPortVideo);
                        }
                        else
                        {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to " + socketApcp.getInetAddress().getHostAddress() + " port=" + socketApcp.getPort());
                            socketVideo = socketApcp;
                        }
                    }
                    // Can only be null when createSSLSocket returned null; the control socket and
                    // any APCP socket are then closed and false is returned.
                    if( socketVideo == null )
                    {
                        m_disAppliance.getSocket().close();
                        if( socketApcp != null )
                            socketApcp.close();
                        return bStatus; //----------------------------------------------------------------------
                    }

                    socketVideo.setTcpNoDelay(true);
                    // Asks for a 32 KiB receive buffer on the video socket.
                    socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);
                    Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " +
                                   socketVideo.getInetAddress().getHostAddress().toString() +" port=" + socketVideo.getPort());
                    BufferedOutputStream dosVideo  = new BufferedOutputStream(socketVideo.getOutputStream());
                    BufferedInputStream  disVideo = new BufferedInputStream(socketVideo.getInputStream());
                    m_dosApplianceVideo = new DataOutputStreamEndian(dosVideo);
                    m_disApplianceVideo = new DataInputStreamEndian(disVideo, socketVideo);
                    // Same 30-second handshake timeout as the control channel, cleared once the
                    // video handshake succeeds.
                    socketVideo.setSoTimeout( 30000 );
                    // The video handshake uses the client and appliance randoms from the control
                    // login.
                    if( DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo, m_disApplianceVideo, m_avspStatus.getClientRandom(), m_avspStatus.getApplianceRandom() ) )
                    {
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
                        socketVideo.setSoTimeout(0);
                        bStatus = true;

                        // A cancel that arrives during the video handshake still wins: all four
                        // streams and the control socket are closed and false is returned.
                        if( m_bUserCancelled )
                        {
                            // Close all streams and return failure
                            m_dosAppliance.close();
                            m_disAppliance.close();
                            m_disAppliance.getSocket().close();
                            m_dosApplianceVideo.close();
                            m_disApplianceVideo.close();

                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
                            return false; //----------------------------------------------------------------------
                        }
                        return bStatus; //----------------------------------------------------------------------
                    }
                    else
                    {
                        // A failed video handshake closes all four streams; no message is shown,
                        // and another pass runs unless the cancel flag is set.
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
                        m_dosAppliance.close();
                        m_disAppliance.close();
                        m_dosApplianceVideo.close();
                        m_disApplianceVideo.close();
                        // The APCP socket from this pass is no longer usable, so a new one is
                        // requested for the next pass, under the same condition that decides the
                        // retry.
                        if( (bLoginFailureCanPreempt || bReloginRequested || m_bUserCancelled == false) && path.hasApcp() )
                            socket = doApcp(path.getIPAddress(), false);
                    }
                }
                else
                {
                    // On a failed login both control streams and the control socket are closed
                    // before the status is handled.
                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
                    m_dosAppliance.close();
                    m_disAppliance.getSocket().close();
                    m_disAppliance.close();
                    // When the attempt is cancelled, or messages are turned off, the method
                    // returns false without showing any prompt.
                    if( m_bUserCancelled )
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled");
                        return bStatus; //------------------------------------------------------------------
                    }
                    else if( !bDisplayErrorMessage )
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                        return bStatus; //------------------------------------------------------------------
                    }
                    // Each case logs the status the appliance returned and either ends the
                    // attempts (closeUserCancelDialog sets the cancel flag, and the preempt flag
                    // is cleared) or asks the user and, on yes or OK, shows the progress dialog
                    // again so the loop retries.
                    switch( m_avspStatus.getLoginStatus() )
                    {
                        // A socket timeout during login shows a timeout message with the device
                        // name and ends the attempts.
                        case -2:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN_FAILED_TIMEOUT, login timeout at socket");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            Message.show(null, MessageFormat.format(RES.getString("Stingray_Time_Time_Out_Error"),
                                                               new Object[]{szDeviceName}));
                        break;
                        // For an invalid user name the progress dialog is hidden and the login
                        // dialog is shown. OK sets bReloginRequested and a new pass reads the
                        // updated m_userCredentials; any other choice ends the attempts.
                        case 1:
                        case 2:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
                            bLoginFailureCanPreempt = false;
                            showUserCancelDialog(false);
                            Message.show(m_fLoginDialogParent, RES.getString("Stingray_Invalid_UserName"));
                            JDialogLogin dialogLogin = new JDialogLogin(m_fLoginDialogParent, RES.getString("Stingray_Login"), m_userCredentials);
                            dialogLogin.setModal(true);
                            dialogLogin.setVisible(true);
                            if( dialogLogin.wasOkPressed() )
                            {
                                bReloginRequested = true;
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                                bLoginFailureCanPreempt = false;
                            }
                            break;
                        // Channel access denied ends the attempts after a not-available message.
                        case 3:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_Access_Denied"));
                            break;
                        // For a channel in use, the message includes the name of the user
                        // currently holding the channel.
                        case 4:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewingChannelInUse(szDeviceName, RES.getString("Stingray_Channel_In_Use"), m_avspStatus.getUserName());
                            break;
                        case 5:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_Not_Found"));
                            break;
                        // The answer to the preemption prompt becomes bLoginFailureCanPreempt; yes
                        // restores the progress dialog and the next pass logs in with preemption
                        // requested. bPreemptDefault stays false throughout this method.
                        case 6:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            bLoginFailureCanPreempt = UserNotification.ServerNotAvailableCanBePreempted(szDeviceName, RES.getString("Stingray_Another_User"), bPreemptDefault);
                            if( bLoginFailureCanPreempt )
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        case 7:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_In_Use_By_Local_User"));
                            break;
                        case 8:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_All_Channels_In_Use"));
                            break;
                        case 9:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Insufficient_Access_Rights"));
                            break;
                        case 10:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_User_Locked_Out"));
                            break;
                        case 11:
                            // Same as case 6, but the prompt is about switching a local port.
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            bLoginFailureCanPreempt = UserNotification.ServerNotAvailableCanBePreempted(szDeviceName, RES.getString("Stingray_Switch_Local_Port"), bPreemptDefault);
                            if( bLoginFailureCanPreempt )
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        case 12:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_In_Use_By_Exclusive_Local_User"));
                            break;
                        case 13:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_Upgrade_In_Progress"));
                            break;
                        case 14:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_In_Use_By_Exclusive_User"));
                            break;
                        case 15:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_Share_Request_Denied"));
                            break;
                        case 16:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_Share_Request_Timed_Out"));
                            break;
                        case 17:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Channel_Exclusive_Request_Failed"));
                            break;
                        case 18:
                            // Builds the dialog title from the server name and the text from the
                            // device name and the blocking user's name, then shows an information
                            // box and ends the attempts.
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            String szDialogTitle = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
                                                                                  new Object[]{BrandNaming.getServerName(false, true)});
                            String szBlockageDescription = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), new Object[]{m_avspStatus.getUserName()});
                            String szText = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON"),
                                                     new Object[]{szDeviceName, szBlockageDescription});
                            JOptionPane.showMessageDialog(null, szText, szDialogTitle, JOptionPane.INFORMATION_MESSAGE);
                            break;
                        // Like case 18, but it asks yes or no; YES_OPTION turns on preemption for
                        // the next pass.
                        case 19:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            szBlockageDescription = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), new Object[]{m_avspStatus.getUserName()});
                            szText = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                              new Object[]{szDeviceName, szBlockageDescription});
                            szDialogTitle = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
                                                                           new Object[]{BrandNaming.getServerName(bPreemptDefault, true)});
                            int nSelectedOption = JOptionPaneFixedSize.showConfirmDialog(null, szText, szDialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                            bLoginFailureCanPreempt = (nSelectedOption == JOptionPane.YES_OPTION);
                            if( bLoginFailureCanPreempt )
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        // Like case 18, but the blocking party is the local user, so a fixed
                        // resource string replaces a user name.
                        case 20:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            szDialogTitle = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
                                                                           new Object[]{BrandNaming.getServerName(false, true)});
                            szText = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON"),
                                                              new Object[]{szDeviceName, RES.getString("Stingray_Channel_In_Use_By_Local_User")});
                            JOptionPane.showMessageDialog(null, szText, szDialogTitle, JOptionPane.INFORMATION_MESSAGE);
                            break;
                        // Like case 19, with the local-user text in place of the blocking user's
                        // name.
                        case 21:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            szText = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                              new Object[]{szDeviceName, RES.getString("Stingray_Channel_In_Use_By_Local_User")});
                            szDialogTitle = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
                                                                           new Object[]{BrandNaming.getServerName(bPreemptDefault, true)});
                            nSelectedOption = JOptionPaneFixedSize.showConfirmDialog(null, szText, szDialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                            bLoginFailureCanPreempt = (nSelectedOption == JOptionPane.YES_OPTION);
                            if( bLoginFailureCanPreempt )
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        // Reports an authentication-server failure and ends the attempts.
                        case 22:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            // Bring up a dialog to inform the user that the authentication server is not responding
                            Message.show( null, RES.getString("Stingray_Login_Failure_Auth_Server"));
                            break;
                        // When preemption is accepted, the progress dialog is replaced by a
                        // JDialogWaitingForPreemption that gets the timeout and whether the other
                        // user can reject. The cancel thread reads m_dlgElapsed on every pass, so
                        // it polls the new dialog.
                        case 50:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            bLoginFailureCanPreempt = UserNotification.ServerNotAvailableCanBePreempted(szDeviceName, RES.getString("Stingray_Switch_Local_Port"), bPreemptDefault);
                            if( bLoginFailureCanPreempt )
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption( null, RES.getString("Stingray_Switch_Local_Port"),
                                                                                m_avspStatus.canOtherUserRejectPreemption(),
                                                                                m_avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        // Same flow as case 50, but for another user, whose name is used as the
                        // prompt text and in the waiting dialog.
                        case 51:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);
                            bLoginFailureCanPreempt = UserNotification.ServerNotAvailableCanBePreempted(szDeviceName, m_avspStatus.getUserName(), bPreemptDefault);
                            if( bLoginFailureCanPreempt )
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption( null, m_avspStatus.getUserName(),
                                                                                m_avspStatus.canOtherUserRejectPreemption(),
                                                                                m_avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        // Preemption was rejected. The flag from the earlier prompt picks the
                        // first message argument: the local-port text, or the other user's name.
                        case 52:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            Object[] objects;
                            if( m_bLocalUserUsingChannelWeArePreempting )
                                objects = new Object[] {RES.getString("Stingray_Switch_Local_Port_Cap"), szDeviceName};
                            else
                                objects = new Object[] {m_avspStatus.getUserName(), szDeviceName};
                            szText = MessageFormat.format(RES.getString("Stingray_PREEMPTION_REJECTED"), objects);
                            JOptionPane.showMessageDialog(null, szText, RES.getString("Stingray_PREEMPTION_REJECTED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                            break;
                        // Yes/no prompt about a blockage by the local user; on yes the waiting
                        // dialog shows the local-port text.
                        case 53:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            szBlockageDescription = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), new Object[]{m_avspStatus.getUserName()});
                            szText = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                              new Object[]{szDeviceName, szBlockageDescription});

                            szDialogTitle = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
                                                                           new Object[]{BrandNaming.getServerName(bPreemptDefault, true)});
                            nSelectedOption = JOptionPaneFixedSize.showConfirmDialog(null, szText, szDialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                            bLoginFailureCanPreempt = (nSelectedOption == JOptionPane.YES_OPTION);
                            if( bLoginFailureCanPreempt )
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption( null, RES.getString("Stingray_Switch_Local_Port"),
                                                                                m_avspStatus.canOtherUserRejectPreemption(),
                                                                                m_avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        // Same as case 53, but the waiting dialog shows the other user's name.
                        case 54:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);
                            szBlockageDescription = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), new Object[]{m_avspStatus.getUserName()});
                            szText = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                              new Object[]{szDeviceName, szBlockageDescription});

                            szDialogTitle = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
                                                                           new Object[]{BrandNaming.getServerName(bPreemptDefault, true)});
                            nSelectedOption = JOptionPaneFixedSize.showConfirmDialog(null, szText, szDialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                            bLoginFailureCanPreempt = (nSelectedOption == JOptionPane.YES_OPTION);
                            if( bLoginFailureCanPreempt )
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption( null, m_avspStatus.getUserName(),
                                                                                m_avspStatus.canOtherUserRejectPreemption(),
                                                                                m_avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        // These statuses end the attempts without any message.
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            break;
                        // Any unlisted status is logged with its value and reported as an unknown
                        // error.
                        default:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()=" + m_avspStatus.getLoginStatus());
                            bLoginFailureCanPreempt = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(szDeviceName, RES.getString("Stingray_Unknown_error"));
                        break;
                    } // end of switch

                    // This is the same condition as bRetry below, so a new APCP socket is made
                    // exactly when another pass will run; the old control socket was closed above.
                    if( (bLoginFailureCanPreempt || bReloginRequested || m_bUserCancelled == false) // if the user failed to login plus something then get a new data socket
                            && path.hasApcp() ) // and we may have an APCP connection - redo it
                    {
                        socket  = doApcp(path.getIPAddress(), false);
                    }
                }
                // If the user cancelled the connection then exit, otherwise keep trying
                bRetry = bLoginFailureCanPreempt || bReloginRequested || m_bUserCancelled == false;
            }
            while( bRetry );
        }
        catch (Exception e)
        {
            // Covers network and I/O failures on either channel. Setting the cancel flag keeps
            // desktopMode from showing a second, generic message.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            Message.show(null, RES.getString("Stingray_Network_Connect_Error"));
            m_bUserCancelled = true;
        }
        // Every successful path returns from inside the loop, so reaching this line always returns
        // false.
        return bStatus;
    } // end of avspConnect

    /**
     * Used as the "stop trying" signal as well as to hide the dialog: it sets m_bUserCancelled
     * even when the user did not press cancel, which ends avspConnect's retry loop and the cancel
     * thread. It does not clear the field, so the same dialog can be disposed more than once.
     */
    private void closeUserCancelDialog()
    {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");

        m_bUserCancelled = true; // to exit the waiting for login dialog
        if( m_dlgElapsed != null )
        {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    /**
     * show or hide the progress dialog
     * @param bShow - true to show the dialog
     */
    private void showUserCancelDialog( boolean bShow )
    {
        // The flag is cleared before showing or hiding. m_dlgElapsed must be non-null, which holds
        // while desktopMode is connecting because the cancel thread creates it first.
        m_bUserCancelled = false;
        m_dlgElapsed.setVisible(bShow);
    }

    /**
     * launch the video viewer
     * @param szCommandLine - contains all of the required arguments
     */
    public static void launch( String[] szCommandLine, Frame parent )
    {
        // Starts trace logging only if it is not already running, so a host application's logging
        // is left as it is.
        if (!Trace.isTraceEnabled())
            Trace.startLogging(null);

        try
        {
            // Blocks for the whole viewer run, because the constructor does all the work.
            new Stingray(szCommandLine, parent);
        }
        catch ( ExceptionRequestFailed e )
        {
            Trace.logError("VideoViewer", e.getMessage(), e);
        }

        // Requests garbage collection once the viewer instance is no longer referenced.
        System.gc();

        // The JVM exits only when the viewer was started from the command line and no session is
        // still running; otherwise control returns to the caller.
        if (!m_bStartedFromCommandLine ||
            SessionManager.isAnySessionRunning())
        {
            Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
        }
        else
        {
            Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
            Trace.stopLogging();
            System.exit(0);
        }
    }

    /**
     * Inherited from the InterfaceNotifyOnClosing interface, specifying that notification should
     * be sent when the viewer's final applianceSessionClosing is received from the appliance's main application
     */
    public void applianceSessionClosing()
    {
        // Closing during startup sets the cancel flag, so desktopMode's loop takes its cancel
        // branch and ends the session; desktopMode unregisters this callback once the window is
        // visible, so it no longer fires after that.
        closeUserCancelDialog(); // Just in case we need to close the progress dialog
    }

    public LocalDrives getLocalDrives()
    {
        // Returns null until desktopMode has created the drives.
        return m_localDrives;
    }
    
    /**
     * The main class for launching as a standalone java application
     */
    public static void main( String[] szCommandLine )
    {
        try
        {
            // Uses the system look and feel on Windows and Metal on other platforms.
            if(OS.isWindows())
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            else
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            // A look-and-feel failure is logged and the viewer is not launched.
            return;
        }

        launch(szCommandLine, null);
    }
    /**
     * Display an elapsed time dialog with a user cancel option
     */
    private class ThreadCheckForUserCancel extends Thread
    {
    	/**
    	 * Runs on the calling thread: it creates the progress dialog and stores it in the outer
    	 * field before start(), so run() sees a dialog from its first pass.
    	 */
    	public ThreadCheckForUserCancel( String szDeviceName )
        {
            Object[] objects = {szDeviceName};
            String szMessage = MessageFormat.format(
                    RES.getString("Stingray_ElapsedTime_Msg"), objects);

            m_dlgElapsed = new JDialogElapsedTime(null, RES.getString("Stingray_ElapsedTime_Title"), szMessage);
            // User can cancel
            m_dlgElapsed.setEnableCancelButton(true);
            start();
        }

        public void run()
        {
            try
            {
                // Checks every 100 ms; the loop stops when the dialog is no longer displayable,
                // when a cancel is recorded, or when the session window is up.
                do
                {
                    try { sleep(100); } catch (InterruptedException e) {}
                    
                    // The user can cancel from the dialog
                    if( !m_bUserCancelled )
                    {
                        // Checks the button only while no cancel is recorded, so a flag set by
                        // closeUserCancelDialog is never cleared here.
                        m_bUserCancelled = m_dlgElapsed.checkCancelButton();
                        if( m_bUserCancelled )
                        {
                            // Closing the control socket makes a blocked login read fail, which
                            // returns control to avspConnect; the cancel button is then disabled
                            // so it cannot fire twice.
                            if (m_disAppliance != null) // if we are waiting for a session to launch
                                m_disAppliance.getSocket().close(); // stop the login process, release the GUI
                            m_dlgElapsed.setEnableCancelButton(false);
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                        }
                    }
                } while( m_dlgElapsed.isDisplayable() && !m_bUserCancelled && !m_bApplianceSessionRunning);
            }
            catch( Exception e )
            {
                // Any exception, such as one from a dialog that was cleared in the meantime, is
                // logged and ends the thread.
                Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + e.getMessage());                
            }

            // Logs both flags so the reason the thread stopped can be seen in the trace.
            Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + 
                                          m_bUserCancelled + " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
        }
    }
}// end of class
