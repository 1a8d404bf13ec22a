/*
 * Opens a video-only viewer for one appliance path given on the command line, connects to it, and
 * then waits until that viewer's session ends. The constructor parses the arguments. desktopMode
 * then refuses paths that already have a running or pending session, asks for credentials when no
 * user name was given, and calls avspConnect. avspConnect logs in over an SSL command socket and
 * opens a second video socket, optionally through the APCP handshake in doApcp. A background
 * thread polls the elapsed dialog for Cancel, and the volatile cancel flag shared by all these
 * steps decides whether each loop continues.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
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
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * The SanMarco launches a video only session into an appliance.  It does not
 * launch the virtual media session.
 */
public class SanMarco implements InterfaceNotifyOnClosing
{
    public static final String CNAME = "SanMarco";
    /**
     * Every user-visible title and message in this class is looked up in this bundle by key,
     * including the MessageFormat patterns that receive the path's display name or the other
     * user's name.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * Context passed to every Trace call here except those in launch, which log under a separate
     * literal, so filtering by this context misses launch's lines.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    // command line args
    private static final String CL_TITLE = "title=";
    /**
     * Prefixes are located with indexOf, so each may appear anywhere inside an argument, not only
     * at its start. parseCommandLine tries them in a fixed order and keeps the first one found.
     */
    private static final String CL_USER = "user=";
    /**
     * Besides being parsed, this prefix makes the constructor mask the whole argument in the
     * logged command line, so no part of the password is ever traced.
     */
    private static final String CL_PASSWORD = "password=";
    private static final String CL_IFACEVIEWER = "ifaceviewer3=";
    private static final String CL_MODE = "mode=";
    private static final String CL_PATH = "path=";
    private static final String CL_HELPURL = "helpurl=";
    /**
     * Only the presence of this prefix matters; anything after it is ignored. Seeing it also stops
     * launch from exiting the JVM when the session ends.
     */
    private static final String CL_REMOTE = "remote=";
    /**
     * As with remote=, only presence matters: the argument sets m_bDontCheckSessionRunning and its
     * value is ignored.
     */
    public static final String CL_DONTCHECKSESSIONRUNNING = "dontchecksession=";

    // constants
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_SCAN = "scan";
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    /**
     * Used for the command socket when no APCP socket is supplied, for every APCP handshake in
     * doApcp, and as the video port argument when the path uses APCP.
     */
    private static final int PORT_NUMBER_AVSP_SSL = 5900;
    /**
     * Video socket port used only when the path does not use APCP; with APCP the video socket
     * comes from doApcp instead.
     */
    private static final int PORT_NUMBER_AVSP_VIDEO = 5901;
    private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;
    /**
     * Milliseconds slept by the cancel-polling thread, the session-wait loop and the pause after
     * connecting. It therefore also bounds how late a Cancel click is noticed, at roughly 100 ms.
     */
    private static final int CONNECT_WAIT_TIME = 100;
    /**
     * Receive buffer size requested for the video socket, applied before its streams are wrapped.
     */
    private static final int INPUT_BUFFER_SIZE = 32768;

    /**
     * Command-channel streams, overwritten by each pass of avspConnect and then handed to the
     * session. The input stream keeps its socket, so the cancel thread and the failure paths can
     * close the socket through it.
     */
    private DataOutputStreamEndian m_dosAppliance;
    private DataInputStreamEndian m_disAppliance;
    /**
     * Video-channel streams, filled only after a successful login and passed to the session
     * together with the command streams.
     */
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian m_disApplianceVideo;

    private DSEncryptValues m_encryptValues;
    private DatagramSocket m_udpConnection;
    /**
     * Static and true by default; remote= clears it, and launch calls System.exit only while it
     * stays true. Because it is static, a remote= seen by one viewer affects every later viewer in
     * the same JVM.
     */
    private static boolean m_bStartedFromCommandLine = true;

    /**
     * Also static; set by remote= and passed unchanged to the session constructor.
     */
    private static boolean m_bRemote = false;

    /**
     * Elapsed-time dialog with a Cancel button. ThreadCheckForUserCancel creates it, preemption
     * outcomes 50, 51, 53 and 54 replace it with a waiting dialog, and desktopMode sets it to null
     * once the session window shows. showUserCancelDialog dereferences it without a check.
     */
    InterfaceElapsedTimeDialog m_dlgElapsed;

    /**
     * Written and read by the connecting thread and by ThreadCheckForUserCancel, hence volatile.
     * It is more than a user cancel: closeUserCancelDialog sets it after every terminal failure,
     * which is what ends avspConnect's loop, and showUserCancelDialog clears it before work
     * continues.
     */
    volatile boolean m_bUserCancelled = false;
    /**
     * Set once the session window is visible, or once a cancelled session has been torn down. It
     * stops the cancel-polling thread and keeps each branch of the session-wait loop from acting
     * twice.
     */
    boolean m_bApplianceSessionRunning = false;

    /**
     * Static table from a device path string to the elapsed dialog of a viewer still connecting to
     * that path, shared by all instances in the JVM. desktopMode reads it and adds entries while
     * holding the table's own lock.
     */
    public static Hashtable m_htPendingConnections = new Hashtable(1);
    /**
     * Static lock that makes instances in one JVM take turns through the login prompt and
     * connection attempt; a second viewer waits here after registering as pending.
     */
    private static Object m_syncConnectionPending = new Object();

    /**
     * user= and password= fill these; the constructor combines them into m_userCredentials, and
     * only that object is read afterwards.
     */
    String m_szUser = "";
    String m_szPassword = "";
    String m_szTitle = "";
    String m_szIFaceViewer = "";

    boolean m_bVirtualMediaAvailable = false;
    String m_szOEM = "";
    String m_szApplianceType;
    String m_szApplianceEID;
    String m_szHelpURL;
    boolean m_bEnablePPP = false;

    boolean m_bVideoEncryptEnable = false;

    /**
     * Built from path= by parseCommandLine; desktopMode fails at once when it is still null, and
     * every later step reads address, port and APCP use from it.
     */
    DSPath m_dsPath;

    /**
     * Passed to every login dialog and read again by avspConnect on each login attempt, so
     * credentials entered after an invalid-user outcome are the ones used on the next pass.
     */
    UsernamePassword m_userCredentials;

    boolean m_bDontCheckSessionRunning = false;

    protected Frame m_fLoginDialogParent;

    /**
     * Outcomes 50 and 53 set it true and 51 and 54 set it false. Outcome 52 reads it to decide
     * whether the rejection message names the local port or the other user.
     */
    boolean m_bLocalUserUsingChannelWeArePreempting = false;

    /**
     * Created only on Windows. desktopMode asks it for the local application data path, but only
     * after checking that the native library actually loaded.
     */
    private Win32Library m_libWin32;

    private int m_nApplication = ApplianceSession.PROJECT_NAUTILUS_OBWI;
    private int m_nConnectionType = ApplianceSession.CONNECTION_TYPE_INITIAL;
    /**
     * Handed to the login call and read afterwards for the login status, the other user's name,
     * the preemption timeout and rejectability, whether video is encrypted, and the two random
     * values used by the video handshake and the session.
     */
    private AVSPStatus m_avspStatus = new AVSPStatus();

    /**
     * Constructor; used to pass in a command line
     * 
     * @throws ExceptionRequestFailed
     */
    public SanMarco(String[] args) throws ExceptionRequestFailed
    {
        // Delegates with a null parent frame, so login dialogs and messages opened later have no
        // owner window.
        this(args, null);
    }

    /**
     * Constructor
     * 
     * @param args
     *            Command line arguments.
     * @param fLoginDialogParent
     *            Parent Frame of the login dialog.
     * @throws ExceptionRequestFailed
     */
    public SanMarco(String[] args, Frame fLoginDialogParent)
            throws ExceptionRequestFailed
    {
        super();

        // The Windows helper has to exist before desktopMode runs, because desktopMode asks it for
        // the local application data directory.
        if (OS.isWindows())
        {
            m_libWin32 = new Win32Library();
            m_libWin32.initLib();
        }

        m_fLoginDialogParent = fLoginDialogParent;

        // this value could be on if an existing session was launched, however
        // the user's new session request was launched in an event where the
        // new session was not required, so this flag needs to be reset
        m_bApplianceSessionRunning = false;
        m_bUserCancelled = false;

        // If the look and feel defines no menu colour, UIManager.getColor returns null and getRGB
        // throws. The catch below then returns early, so the constructor neither parses the
        // arguments nor connects.
        try
        {
            // with white or green menu text on a black menu background,
            // show disabled menu items in gray
            int disabledForeground = UIManager.getColor("MenuItem.foreground").getRGB();
            int disabledBackground = UIManager.getColor("MenuItem.background").getRGB();
            // getRGB yields opaque ARGB ints, so only exactly those foreground values on exactly
            // that background match; any other shade keeps the look and feel's own disabled
            // colour.
            if ((disabledForeground == 0xFFFFFFFF || disabledForeground == 0xFF00FF00) &&
                disabledBackground == 0xFF000000)
            {
                UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
            }
        }
        catch(Exception e)
        {
            Trace.logError(
                TRACE_CONTEXT,
                e.getMessage(),
                e);
            return;
        }

        // Builds a log-safe copy of the arguments. For example {"user=admin", "password=x"}
        // becomes "user=admin password=**** ": the whole password argument is replaced and every
        // item gets a trailing space.
        String szArgs = "";
        for(int i= 0; i < args.length; i++)
        {
            szArgs = szArgs + (args[i].indexOf(CL_PASSWORD) >= 0 ? CL_PASSWORD + "****" : args[i]);
            szArgs = szArgs + " ";
        }

        Trace.logInfo(
            TRACE_CONTEXT, 
            "(videoViewer) Command line: " + szArgs);

        ///////////////////////////////////////////////////////////////////////
        // handle the command line
        ///////////////////////////////////////////////////////////////////////
        parseCommandLine(args);

        // On success desktopMode returns only after the viewer session ends, so the constructor
        // blocks for the whole session. Any ExceptionRequestFailed from it, whether a duplicate
        // path, a cancelled login or a failed connect, is logged and the elapsed dialog closed
        // here, so the caller never receives it.
        try
        {
            // now that we've processed the command line, we're still running
            m_userCredentials = new UsernamePassword(m_szUser, m_szPassword);

            desktopMode();
        }
        catch(ExceptionRequestFailed e)
        {
            Trace.logError(
                TRACE_CONTEXT,
                e.getMessage(),
                e);
            closeUserCancelDialog();
        }
    }

    /**
     * Each argument is scanned for the prefixes in a fixed order, and the first one found anywhere
     * in it wins; the text after that prefix becomes the value. A later argument with the same
     * prefix overwrites the earlier value, and arguments that match nothing are ignored. Because
     * title= is tried first, user=title=x sets the title to x and leaves the user empty.
     */
    private void parseCommandLine(String[] args) throws ExceptionRequestFailed
    {
        for(int i = 0; i < args.length; i++)
        {
            boolean bFound = false;

            int nIndex = args[i].indexOf(CL_TITLE);

            if (nIndex >= 0)
            {
                bFound = true;
                // Worked example: for title="Rack 4" the value after the prefix is "Rack 4" with
                // both quotes. The leading quote is cut to give Rack 4" and the last quote, at
                // index 6, is cut to give Rack 4.
                m_szTitle = args[i].substring(nIndex + CL_TITLE.length()); // skip 
                                                                          // past 
                                                                          // title=

                // check to see if there is a leading quote
                if (m_szTitle.length() > 0 && m_szTitle.charAt(0) == '\"')
                {
                    m_szTitle = m_szTitle.substring(1); // slice off the starting
                                                        // "
                }

                // check to see if the title ends in a quote
                int nQuoteIndex = m_szTitle.lastIndexOf('\"');
                if (nQuoteIndex > 0)
                {
                    m_szTitle = m_szTitle.substring(0, nQuoteIndex);
                }

                continue;
            }

            ///////////////////////////////////////////////////////////
            // now check non-optional args, such as user=, password=, etc.
            ///////////////////////////////////////////////////////////
            nIndex = args[i].indexOf(CL_USER);

            // check for user=
            if (nIndex >= 0)
            {
                // Unlike the title, user and password values are taken verbatim, with any quotes
                // left in place.
                bFound = true;
                // use substring here
                m_szUser = args[i].substring(nIndex + CL_USER.length()); // skip
                                                                        // past
                                                                        // user=
                continue;
            }

            // check for password
            nIndex = args[i].indexOf(CL_PASSWORD);
            if (nIndex >= 0)
            {
                bFound = true;

                // The constructor already logged this argument in masked form before parsing
                // began.
                m_szPassword = args[i]
                        .substring(nIndex + CL_PASSWORD.length()); // skip
                                                                    // past
                                                                    // password=
                continue;
            }
            nIndex = args[i].indexOf(CL_REMOTE);
            if (nIndex >= 0)
            {
                bFound = true;
                // Clearing the static flag here means launch returns to its caller instead of
                // exiting the JVM once the session ends.
                m_bRemote = true;
                m_bStartedFromCommandLine = false;
                continue;
            }

            // check for path
            nIndex = args[i].indexOf(CL_PATH);
            if (nIndex >= 0)
            {
                bFound = true;

                // Everything after path= goes to DSPath. desktopMode later queries it for the
                // address, port, RIP id, cascade channel, device ID and whether APCP is used.
                String szPath = args[i].substring(nIndex + CL_PATH.length());

                // build the device path from the argument
                m_dsPath = new DSPath(szPath, "", "");

                continue;
            }

            // check for don't check session running
            nIndex = args[i].indexOf(CL_DONTCHECKSESSIONRUNNING);
            if (nIndex >= 0)
            {
                bFound = true;

                m_bDontCheckSessionRunning = true;
                continue;
            }

            nIndex = args[i].indexOf(CL_HELPURL);
            if (nIndex >= 0)
            {
                bFound = true;

                // This last branch has no continue, which changes nothing because it already ends
                // the loop body.
                m_szHelpURL = args[i].substring(nIndex + CL_HELPURL.length());
            }
        } // end of for loop on command line arguments
    }

    /**
     * Runs the APCP exchange on a new plain socket and returns a connected socket for the caller
     * to wrap. That is either the handshake socket itself or, when the setup reply names a TCP
     * port, a new socket to that port on the same host. bBindVideo selects session type 4 instead
     * of 3, so the same routine serves the command and video channels. Any IOException closes the
     * socket and becomes ExceptionRequestFailed.
     */
    public static Socket doApcp ( String szIPAddress,
            boolean bBindVideo)
            throws ExceptionRequestFailed
    {
        Socket s = null;
        try
        {
            // A new 32-byte cookie from SecureRandom goes with each request. It is neither stored
            // nor returned, so nothing else in this class refers to it.
            byte qCookie[] = new byte[32];
            new SecureRandom().nextBytes(qCookie);
            byte bSessionType = bBindVideo ? (byte) 4
                    : (byte) 3;

            int portNumber = PORT_NUMBER_AVSP_SSL;
            
            Trace.logInfo(
                TRACE_CONTEXT,
                "videoViewer.doApcp using APCP creating normal/clear socket");

            // connect to the appliance
            Trace.logInfo(
                TRACE_CONTEXT,
                "videoViewer.doApcp connecting socket to IP address=" +
                    szIPAddress + " port=" + portNumber);

            // Always connects to the fixed port, whatever the path's own port is. The buffered
            // streams built below serve only the handshake and are not returned to the caller.
            s = new Socket(szIPAddress, portNumber);
            s.setTcpNoDelay(true);
            BufferedOutputStream osBuffered =
                    new BufferedOutputStream(s.getOutputStream());
            BufferedInputStream isBuffered =
                    new BufferedInputStream(s.getInputStream());
            DataOutputStreamEndian dos =
                    new DataOutputStreamEndian(osBuffered);
            DataInputStreamEndian dis =
                    new DataInputStreamEndian(isBuffered, s);

            // send the Session Type message
            Trace.logInfo(
                TRACE_CONTEXT,
                "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");

            ProtocolAPCP.sendSessionRequest(
                    dos,
                    bSessionType,
                    (byte) 0, // Reserved
                    (byte) 0, // Reserved
                    8,
                    qCookie);

            Trace.logInfo(
                TRACE_CONTEXT,
                "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");

            // receive the Session Setup message
            ApcpSessionSetup ss = ProtocolAPCP.receiveSessionSetup (dis, s);

            // A zero port means the handshake socket itself is the channel. Any other value, say
            // 6000, closes the handshake socket and connects to szIPAddress:6000. Nagle is
            // disabled again because socket options do not carry over to a new socket.
            if (ss.getTcpPort() != 0)
            {
                s.close();
                s = new Socket(szIPAddress, ss.getTcpPort());
                s.setTcpNoDelay(true);
            }
        }
        catch (IOException e)
        {
            // Closes whichever socket s refers to at the moment of failure, which after a
            // reconnect is the second socket.
            if (s != null)
            {
                try
                {
                    s.close();
                }
                catch (IOException eClose)
                {
                    // ignore
                }
            }
            Trace.logError(
                TRACE_CONTEXT,
                e.getMessage(),
                e);
            throw new ExceptionRequestFailed ("Failure in setting up APCP");
        }
        return s;
    }
    
    /**
     * Drives one viewer from checks to the end of its session. It validates the path, refuses
     * duplicates, registers as pending, gets credentials, connects, then builds the session and
     * polls it every 100 ms until its thread ends. Every refusal or failure is reported by
     * throwing ExceptionRequestFailed. The finally block removes the pending entry only when this
     * call added it and has not already removed it.
     */
    private void desktopMode() throws ExceptionRequestFailed
    {
        final String CNAME_M = "desktopMode";

        ApplianceSession session;
        boolean bConnected = false;

        // set only once this path has been registered as a pending connection
        boolean bTryingConnection = false;
        File dirApp;
        
        try
        {
            // Checked first, because every later step, including the dialog title and the
            // pending-table key, reads the path.
            if (m_dsPath == null)
            {
                throw new ExceptionRequestFailed("No device path given");
            }

            // Creates the elapsed dialog into m_dlgElapsed and starts the cancel-polling thread.
            // This has to come before the pending registration below: the table stores this
            // dialog, and Hashtable.put throws on a null value.
            new ThreadCheckForUserCancel(
                m_dsPath.getDisplayName());

            // determine the name of the local directory where the files we create 
            // for this viewer connection will be stored
            String szDataPath = "Valtarex"; // default
            // Without the Windows library the directory is a bare relative name, resolved against
            // the working directory. mkdir's result is ignored, so an existing directory passes
            // silently.
            if (Win32Library.isWin32LibLoaded())
            {
                szDataPath = m_libWin32.getLocalAppDataPath() + "\\Valtarex";
            }

            // create this directory if it doesn't exist
            dirApp = new File(szDataPath);
            dirApp.mkdir();

            // create an instance of PersistentStorage so that we can store 
            // information about this viewer session
            PersistentStorage settings = new PersistentStorage(
                m_dsPath.getIPAddress(),
                m_dsPath.getPortNumber(),
                m_dsPath.getRIPId(),
                m_dsPath.getCascadeChannel(),
                "\\",
                szDataPath);

            // determine the device id or create one
            String szDeviceID = m_dsPath.getDeviceID();
            if ((szDeviceID == null) || (szDeviceID.length() == 0))
            {
                if (m_dsPath.getPortNumber() != 0)
                {
                    szDeviceID = m_dsPath.getIPAddress() + 
                        m_dsPath.getPortNumber() + 
                        m_dsPath.getCascadeChannel();
                }
                else
                {
                    szDeviceID = m_dsPath.getIPAddress() + 
                        m_dsPath.getRIPId() + 
                        m_dsPath.getCascadeChannel();
                }
            } // eof if no deviceid passed in

            // check whether a session for this path is already running
            if (SessionManager.isThisDeviceIDSessionRunning(m_dsPath.toString(), 
                    false))
            {
                Trace.logInfo(
                    TRACE_CONTEXT, 
                    "(videoViewer." + CNAME_M + ") session already exists for path: " + 
                        m_dsPath.toString());

                // A duplicate is refused only when both lookups agree: the path string is reported
                // running and a session object exists for the path. If only the first holds, the
                // request goes on after the log line.
                if (SessionManager.getSessionFromPath(m_dsPath) != null)
                {
                    Trace.logInfo(
                        TRACE_CONTEXT, 
                        "(videoViewer." + CNAME_M + ") got appliance session through " + 
                            "getSessionFromPath");

                    // bring this existing session to the front
                    SessionManager.bringSessionToForeground(szDeviceID);

                    // stop here so the existing session is left undisturbed
                    throw new ExceptionRequestFailed ("Session for this device " + 
                        "ID is already running");
                }
            }

            // check for pending connections that are still waiting with their
            // elapsed dialog up and can be brought to the foreground
            synchronized (m_htPendingConnections)
            {
                // Holding the table's lock across both the scan and the put makes
                // check-and-register atomic, so two viewers for the same path in one JVM cannot
                // both get past here. On a match the waiting viewer's dialog is raised and this
                // request is refused.
                Enumeration eConnectionPending = m_htPendingConnections.keys();

                while (eConnectionPending.hasMoreElements())
                {
                    // get the key, then use that to get
                    // the instance of the elapsed dialog
                    if (((String) eConnectionPending.nextElement()).compareTo(
                            m_dsPath.toString()) == 0)
                    {
                        JDialog dlgElapsedPending = (JDialog)m_htPendingConnections.get(
                            m_dsPath.toString());
                        dlgElapsedPending.toFront();

                        throw new ExceptionRequestFailed( "This device ID " + 
                            "already has a pending connection session" );
                    }
                }

                // bTryingConnection is set only after this put. If a duplicate was refused above,
                // the finally block therefore leaves the other viewer's entry in place.
                m_htPendingConnections.put(m_dsPath.toString(), 
                        m_dlgElapsed);

                bTryingConnection = true;
            }

            // Only one instance at a time runs from here to the end of the connect, so login
            // dialogs and connection attempts from several viewers in the JVM never overlap.
            synchronized (m_syncConnectionPending)
            {
                // Hides the elapsed dialog while the modal login dialog is up. It also clears the
                // cancel flag, so a Cancel from before this point does not abort the attempt.
                showUserCancelDialog(false);

                // ask for credentials if no user name was given
                if (m_userCredentials.getUsername().length() == 0)
                {
                    try
                    {
                        JDialogLogin dlgLogin = new JDialogLogin(
                            m_fLoginDialogParent,
                            RES.getString("SanMarco_Login"),
                            m_userCredentials);
                        // Modal, so this thread waits here until the user closes the login dialog.
                        dlgLogin.setModal(true);
                        dlgLogin.setVisible(true);
                        // Cancelling the login dialog counts as a failure; the finally block then
                        // removes this path's pending entry.
                        if (!dlgLogin.wasOkPressed())
                        {
                            throw new ExceptionRequestFailed(
                                "User cancelled login dialog");
                        }
                    }
                    catch (ExceptionConstructorFailed e)
                    {
                        Trace.logError(
                            TRACE_CONTEXT,
                            e.getMessage(),
                            e);
                        throw new ExceptionRequestFailed (
                            "Login dialog constructor failed");
                    }
                }

                // does not return until we get a connection on the first try, or
                // the user cancels
                showUserCancelDialog(true);

                // Stays null for paths without APCP; avspConnect then opens its own plain command
                // socket on the fixed port.
                Socket socket = null;
                
                if (m_dsPath.hasApcp())
                {
                    // now open the APCP socket
                    socket = doApcp (m_dsPath.getIPAddress(), false);
                }

                Trace.logInfo(
                    TRACE_CONTEXT, 
                    "(VideoViewer) about to avspConnect userCredentialsThisPath " +
                    "username=" + m_userCredentials.getUsername());

                // Returns only after a connection, a terminal failure or a cancel. Inside,
                // retries, re-logins and preemption prompts may run several passes.
                bConnected = avspConnect(socket, true);
            } // eof sync

            // close the elapsed dialog if the user cancelled
            if (m_bUserCancelled)
            {
               // closeUserCancelDialog sets the flag again, so the outcome checks below still
               // treat this attempt as cancelled.
               closeUserCancelDialog();                
            }

            // Unregistering here, outside the lock, lets a new request for this path proceed while
            // the session below runs. Clearing the flag keeps the finally block from removing an
            // entry that a later viewer may have added under the same key.
            m_htPendingConnections.remove(m_dsPath.toString());
            bTryingConnection = false;

            // give the window to get cleanly hidden
            try
            {
                Thread.sleep(CONNECT_WAIT_TIME);
            }
            catch(InterruptedException e)
            {
                // ignore
            }

            // Four outcomes. Not connected and not cancelled shows an error naming the address.
            // Not connected after a cancel fails without a message. Connected but cancelled fails.
            // Connected alone goes on to build the session.
            if (!bConnected)
            {
                if (!m_bUserCancelled)
                {
                    closeUserCancelDialog();                

                    Message.show(
                        null, 
                        RES.getString("SanMarco_No_connection_could_be_established") +
                            m_dsPath.getIPAddress());
                }
                throw new ExceptionRequestFailed (
                    RES.getString("SanMarco_Connection_not_established"));
            }
            else if (m_bUserCancelled)
            {
                closeUserCancelDialog();                
                throw new ExceptionRequestFailed("User cancelled");
            }

            Trace.logInfo(
                TRACE_CONTEXT, 
                "(VideoViewer) connected to appliance calling constructor for " +
                "ApplianceSessionAVSP");

            // The streams filled by avspConnect and both random values from the login status are
            // handed over; the remaining literal arguments are passed as given.
            session = new ApplianceSessionAVSP (
                settings,
                null,
                m_dsPath,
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
                null);

            // A session that closes before its window shows calls applianceSessionClosing. That
            // sets the cancel flag, and the cancel branch of the loop below then tears the session
            // down.
            session.setNotifyOnClosing(this);

            // the video viewer never offers virtual media
            session.setVirtualMediaAvailableForTD(false);

            session.setUserHasRightsToLaunchVirtualMedia(false);

            // Polls every 100 ms until the session thread ends, so desktopMode, and with it the
            // constructor, returns only then. The running flag makes each branch act at most once:
            // it is set when the window first shows, or after a cancel has torn the session down.
            while (session.isAlive())
            {
                if (!m_bApplianceSessionRunning)
                {
                    if (session.isSessionRunning() &&
                            (session.getApplianceWindow() != null) && 
                            (session.getApplianceWindow().isVisible()))
                    {
                        Trace.logInfo(
                            TRACE_CONTEXT, 
                            "(videoViewer " + CNAME_M + ") setting m_bApplianceSessionRunning flag true");

                        // now the session is running, we want to turn off the
                        // flag and dispose of the timer dialog
                        m_bApplianceSessionRunning = true;

                        // Disposing and nulling the dialog ends the cancel thread's loop, which
                        // also checks the running flag. Later calls to closeUserCancelDialog skip
                        // the null dialog.
                        m_dlgElapsed.setVisible(false);
                        m_dlgElapsed.dispose();
                        m_dlgElapsed = null;

                        // no more closing notifications are needed
                        session.removeNotifyOnClosing(this);
                    }
                    else if (m_bUserCancelled)
                    {
                        // Reached when Cancel was pressed or the session reported closing before
                        // its window showed. The session and its window are terminated, and the
                        // running flag is set so this branch does not repeat while the session
                        // thread winds down.
                        Trace.logInfo(
                            TRACE_CONTEXT, 
                            "(videoViewer " + CNAME_M + ") user cancelled");
                        
                        closeUserCancelDialog();                
                        session.terminateSession();
                        if (session.getApplianceWindow() != null)
                        {
                            session.getApplianceWindow().terminate();
                        }
                        m_bApplianceSessionRunning = true;
                    }
                }

                try
                {
                    Thread.sleep(CONNECT_WAIT_TIME);
                }
                catch(InterruptedException e)
                {
                    // ignore
                }
            } // while session is alive
        } // end of try
        finally
        {
            // True here only if an exception was thrown after this path was registered and before
            // the normal removal above; only then does this call own the entry.
            if (bTryingConnection)
            {
                m_htPendingConnections.remove(m_dsPath.toString());
            }
        }
    } // end of desktop mode

    /***************************************************************************
     * Does an SSL connect to the appliance.
     * 
     * @return true if the connection is successful and no further work is left to
     *         complete the connection
     **************************************************************************/
    private boolean avspConnect(Socket socket, boolean bDisplayErrorMessage)
    {
        // Each pass of the loop below makes one full attempt: command socket, SSL upgrade, login,
        // then video socket and video handshake. The loop repeats while bRetryLogin or bReLogin is
        // true or the cancel flag is clear. Terminal outcomes end it by calling
        // closeUserCancelDialog, which sets the flag. Once an accepted login dialog sets bReLogin,
        // it stays set for the rest of the call.
        boolean bConnected = false;

        try
        {
            boolean bRetryLogin = false;
            boolean bReLogin = false;
            boolean bStopLoop = false;

            // Worked trace: outcome 3 sets bRetryLogin false, and closeUserCancelDialog sets the
            // cancel flag. With bReLogin never set, the condition at the bottom is false, so the
            // loop exits and false is returned.
            do
            {
                Socket socketCommand = null;
                Socket socketVideo = null;

                // The caller's APCP socket is used on the first pass. Later passes use the socket
                // reopened at the end of the previous pass, or a new plain one when the path has
                // no APCP.
                if (socket == null)
                {
                    socketCommand = new Socket(m_dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL);
                }
                else
                {
                    socketCommand = socket;
                }

                // The same suite list is offered for both the command and the video SSL upgrades.
                String szCipherSuites[] = 
                    {
                    "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
                    "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                    "SSL_RSA_WITH_RC4_128_SHA",
                    "SSL_RSA_WITH_RC4_128_MD5"
                    };

                // upgrade the socket to an SSL socket
                socketCommand = SSLHelper.createSSLSocket(
                    socketCommand,
                    m_dsPath.getIPAddress(),
                    socketCommand.getPort(),
                    30000, // set the socket timeout to 30 seconds for
                          // clients
                    szCipherSuites,
                    SSLHelper.getSSLSocketFactory());

                // The check comes after the SSL handshake, so a Cancel pressed during the
                // handshake is still honoured before login. Returning here skips the retry loop
                // entirely.
                if (socketCommand == null || m_bUserCancelled)
                {
                    // stop if the SSL upgrade failed or the user cancelled
                    if (socketCommand != null)
                    {
                        socketCommand.close();
                    }
                    return false;
                }

                socketCommand.setTcpNoDelay(true);

                // connect to the appliance
                BufferedOutputStream osBuffered = new BufferedOutputStream(
                    socketCommand.getOutputStream());
                BufferedInputStream isBuffered = new BufferedInputStream(
                    socketCommand.getInputStream());
                // Kept in fields because the session, the cancel thread and later passes all use
                // them; each pass overwrites the previous pass's streams.
                m_dosAppliance = new DataOutputStreamEndian(osBuffered);
                m_disAppliance = new DataInputStreamEndian(isBuffered, socketCommand);

                // set the timeout to 30 seconds for clients
                socketCommand.setSoTimeout(30000);

                // The 30 s read timeout applies only around this login exchange. It is cleared
                // afterwards so the long-lived session's reads block without a limit. bRetryLogin
                // is true here only on a pass that follows a preemption the user accepted.
                DSConnect.dsConnectApplianceAVSP (
                    m_dosAppliance, 
                    m_disAppliance, 
                    m_dsPath, 
                    m_userCredentials.getUsername(),
                    m_userCredentials.getPassword(), 
                    bRetryLogin, 
                    m_avspStatus);

                // clear the timeout
                socketCommand.setSoTimeout(0);

                // Zero is the only success value; every other status takes the failure branch and
                // its switch.
                if (m_avspStatus.getLoginStatus() == 0)
                {
                    Trace.logInfo(
                        TRACE_CONTEXT,
                        "videoViewer.avspConnect login succeeded");

                    boolean bApcp;
                    String szIpAddress;
                    int nPortNum;

                    bApcp = m_dsPath.hasApcp();

                    szIpAddress = m_dsPath.getIPAddress();
                    // With APCP the video socket comes from doApcp with video binding, and the
                    // port serves only as the SSL upgrade argument. Without APCP the video socket
                    // connects to the separate video port.
                    nPortNum = bApcp ? PORT_NUMBER_AVSP_SSL
                                    : PORT_NUMBER_AVSP_VIDEO;

                    if (bApcp)
                    {
                        socketVideo = doApcp(szIpAddress, true);                        
                    }

                    // Whether video is encrypted is read from the login status, not from any
                    // command line option.
                    if (m_avspStatus.isVideoEncrypted())
                    {
                        Trace.logInfo(
                            TRACE_CONTEXT,
                            "videoViewer.avspConnect video is to be encrypted");

                        if (socketVideo == null)
                        {
                            socketVideo = new Socket(szIpAddress, nPortNum);
                        }

                        // upgrade the socket to an SSL socket
                        socketVideo = SSLHelper.createSSLSocket(
                            socketVideo,
                            szIpAddress,
                            nPortNum,
                            30000, // set the socket timeout to 30 seconds for
                                  // clients
                            szCipherSuites,
                            SSLHelper.getSSLSocketFactory());

                        if (socketVideo != null)
                        {
                            Trace.logInfo(
                                TRACE_CONTEXT,
                                "videoViewer.avspConnect Cipher Suite=" +
                                ((SSLSocket)socketVideo).getSession().getCipherSuite());
                        }
                        else
                        {
                            Trace.logInfo(
                                TRACE_CONTEXT,
                                "videoViewer.avspConnect socketVideo = null");
                        }
                    }
                    else
                    {
                        // normal socket
                        if (socketVideo == null)
                        {
                            Trace.logInfo(
                                TRACE_CONTEXT,
                                "videoViewer.avspConnect video is NOT to be encrypted, " +
                                "connecting to " + szIpAddress + " port=" + PORT_NUMBER_AVSP_VIDEO);

                            socketVideo = new Socket(szIpAddress, nPortNum);                          
                        }
                        else
                        {
                            Trace.logInfo(
                                TRACE_CONTEXT,
                                "videoViewer.avspConnect video is NOT to be encrypted, " +
                                "connecting to " + socketVideo.getInetAddress().getHostAddress() + 
                                    " port=" + socketVideo.getPort());
                        }
                    } // eof is video encrypted or not

                    // Only a failed SSL upgrade can leave the socket null here, and the attempt
                    // then ends without another pass.
                    if (socketVideo == null)
                    {
                        return false;
                    }

                    socketVideo.setTcpNoDelay(true);
                    // Nagle is disabled and the buffer size requested before the streams are
                    // wrapped.
                    socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);

                    Trace.logInfo(
                        TRACE_CONTEXT,
                        "Video Socket connected to: " + 
                            socketVideo.getInetAddress().getHostAddress().toString() + 
                            " port=" + socketVideo.getPort());

                    BufferedOutputStream osBufferedVideo = 
                        new BufferedOutputStream(socketVideo.getOutputStream());
                    BufferedInputStream isBufferedVideo = 
                        new BufferedInputStream(socketVideo.getInputStream());
                    m_dosApplianceVideo = new DataOutputStreamEndian(osBufferedVideo);
                    m_disApplianceVideo = new DataInputStreamEndian(isBufferedVideo, 
                            socketVideo);

                    // set the timeout to 30 seconds for clients
                    socketVideo.setSoTimeout(30000);

                    // The video handshake runs under a 30 s read timeout and receives both random
                    // values from the login; the timeout is cleared only when the handshake
                    // succeeds.
                    if (DSConnect.dsConnectVideoAVSP(
                            m_dosApplianceVideo,
                            m_disApplianceVideo,
                            m_avspStatus.getClientRandom(), 
                            m_avspStatus.getApplianceRandom()))
                    {
                        Trace.logInfo(
                            TRACE_CONTEXT,
                            "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
                        
                        // clear the timeout
                        socketVideo.setSoTimeout(0);

                        // if we've got this far, then the connection is successfully
                        // established
                        bConnected = true;

                        // A cancel that arrives after the handshake still wins: both channels are
                        // closed and false is returned, even though bConnected was just set.
                        if (m_bUserCancelled)
                        {
                            m_dosAppliance.close();
                            m_disAppliance.close();
                            m_disAppliance.getSocket().close();

                            m_dosApplianceVideo.close();
                            m_disApplianceVideo.close();
                            Trace.logInfo(TRACE_CONTEXT, 
                                "(videoViewer " + "avspConnect" + ") returning false the " +
                                "user cancelled after login succeeded");

                            return false;
                        }

                        return bConnected;
                    }
                    else
                    {
                        Trace.logInfo(
                            TRACE_CONTEXT,
                            "videoViewer.avspConnect dsConnectVideoAVSP failed, " +
                            "closing all data streams");

                        // After a failed video handshake both channels' streams are closed. The
                        // condition below is the loop's own, so a new APCP socket is opened only
                        // when another pass will follow.
                        m_dosAppliance.close();
                        m_disAppliance.close();

                        m_dosApplianceVideo.close();
                        m_disApplianceVideo.close();

                        // reopen the APCP socket before trying again
                        if (bRetryLogin || bReLogin || (!m_bUserCancelled))
                        {
                            if (m_dsPath.hasApcp())
                            {
                                socket = doApcp(m_dsPath.getIPAddress(), false);
                            }
                        }
                    }
                }
                else
                {
                    Trace.logInfo(
                        TRACE_CONTEXT,
                        "videoViewer.avspConnect dsConnectApplianceAVSP failed, " +
                        "closing all data streams");
                    
                    // The command channel and its socket are closed before any prompt; each later
                    // pass opens a new one.
                    m_dosAppliance.close();
                    m_disAppliance.getSocket().close();
                    m_disAppliance.close();

                    // A cancel, or a caller that asked for no messages, returns at once without
                    // reaching the switch.
                    if (m_bUserCancelled)
                    {
                        // do nothing
                        Trace.logInfo(
                            TRACE_CONTEXT,
                            "(videoViewer " + "avspConnect" + 
                                ") returning false the login failed and the user " +
                                "cancelled");

                        return false;
                    }
                    else if (!bDisplayErrorMessage)
                    {
                        Trace.logInfo(
                            TRACE_CONTEXT,
                            "(videoViewer " + "avspConnect" + 
                                ") returning false the login failed and " +
                                "bDisplayErrorMessage false");

                        return false;
                    }
                    else
                    {
                        // Outcomes fall into three groups. Terminal ones set bRetryLogin false and
                        // call closeUserCancelDialog, whose flag ends the loop. Preemptable ones
                        // hide the dialog and ask the user; on yes they set bRetryLogin and
                        // re-show it, which clears the flag. Outcomes 1 and 2 re-prompt for
                        // credentials and set bReLogin on OK.
                        int nLoginStatus = m_avspStatus.getLoginStatus();

                        // login status codes returned by the appliance
                        switch(nLoginStatus)
                        {
                            case 1:
                            case 2:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, INVALID USER NAME returned " +
                                        "by appliance");

                                bRetryLogin = false;
                                // Hides the elapsed dialog so the error message and the modal
                                // login dialog are not covered by it.
                                showUserCancelDialog(false);
                                Message.show(
                                    m_fLoginDialogParent, 
                                    RES.getString("SanMarco_Invalid_UserName"));

                                JDialogLogin dlgLogin = new JDialogLogin(
                                    m_fLoginDialogParent,
                                    RES.getString("SanMarco_Login"),
                                    m_userCredentials);
                                dlgLogin.setModal(true);
                                dlgLogin.setVisible(true);

                                // On OK the next pass logs in with whatever the shared credentials
                                // object holds after the dialog, and the elapsed dialog returns.
                                if (dlgLogin.wasOkPressed())
                                {
                                    bReLogin = true;
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                    bRetryLogin = false;
                                }
                                break;
                            }
                            case 3:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL ACCESS DENIED returned " +
                                        "by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing (
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_Access_Denied"));

                                break;
                            }
                            case 4:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE returned by " +
                                        "appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewingChannelInUse (
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_In_Use"),
                                    m_avspStatus.getUserName());

                                break;
                            }
                            case 5:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL NOT FOUND returned by " +
                                        "appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_Not_Found"));

                                break;
                            }
                            case 6:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, SERVER NOT AVAILABLE, CAN " +
                                        "PRE-EMPT returned by appliance");

                                // The answer becomes bRetryLogin directly. True re-shows the
                                // elapsed dialog and makes the next pass log in as a retry; false
                                // closes it and ends the loop.
                                showUserCancelDialog(false);
                                bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Another_User"),
                                    bStopLoop);

                                if (bRetryLogin)
                                {
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }

                                break;
                            }
                            case 7:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE BY LOCAL USER " +
                                        "returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_In_Use_By_Local_User"));

                                break;
                            }
                            case 8:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, ALL CHANNELS IN USE returned " +
                                        "by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_All_Channels_In_Use"));

                                break;
                            }
                            case 9:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS " +
                                        "returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Insufficient_Access_Rights"));

                                break;
                            }
                            case 10:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, USER LOCKED OUT returned by " +
                                        "appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_User_Locked_Out"));

                                break;
                            }
                            case 11:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, " +
                                        "CAN PRE-EMPT returned by appliance");

                                showUserCancelDialog(false);
                                // Same flow as outcome 6, but the prompt names the local port
                                // instead of another user.
                                bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Switch_Local_Port"),
                                    bStopLoop);

                                if (bRetryLogin)
                                {
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }

                                break;
                            }
                            case 12:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE " +
                                        "LOCAL USER returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString(
                                        "SanMarco_Channel_In_Use_By_Exclusive_Local_User"));

                                break;
                            }
                            case 13:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS " +
                                        "returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_Upgrade_In_Progress"));

                                break;
                            }
                            case 14:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE " +
                                        "USER returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_In_Use_By_Exclusive_User"));

                                break;
                            }
                            case 15:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, SHARE REQUEST DENIED returned " +
                                        "by appliance");
                                
                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_Share_Request_Denied"));

                                break;
                            }
                            case 16:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, SHARE REQUEST TIMED OUT " +
                                        "returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_Share_Request_Timed_Out"));

                                break;
                            }
                            case 17:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, EXCLUSIVE REQUEST FAILED " +
                                        "returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Channel_Exclusive_Request_Failed"));

                                break;
                            }
                            case 18:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE, or PEM " +
                                        "BLOCKAGE returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                // Builds the title and the text with MessageFormat. The title
                                // takes the server name; the text takes the path's display name
                                // and a phrase naming the other user from the login status.
                                MessageFormat mf = new MessageFormat(RES.getString(
                                    "SanMarco_Server_Not_Available_For_Viewing_Title"));
                                Object[] oArgs = new Object[] { BrandNaming.getServerName(
                                        false, true) };
                                String szTitle = mf.format(oArgs);
                                mf = new MessageFormat(RES.getString("SanMarco_CHANNEL_IN_USE_BY"));
                                oArgs = new Object[] { m_avspStatus.getUserName()};
                                String szChannelInUseBy = mf.format(oArgs);
                                mf = new MessageFormat(RES.getString(
                                    "SanMarco_CHANNEL_IN_USE_WITH_REASON"));
                                oArgs = new Object[] { 
                                    m_dsPath.getDisplayName(), 
                                    szChannelInUseBy };
                                String szMessage = mf.format(oArgs);
                                
                                JOptionPane.showMessageDialog(
                                    null,
                                    szMessage,
                                    szTitle,                                                    
                                    JOptionPane.INFORMATION_MESSAGE);

                                break;
                            }
                            case 19:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT " +
                                        "returned by appliance");

                                showUserCancelDialog(false);

                                MessageFormat mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_BY"));
                                Object[] oArgs = new Object[] { m_avspStatus.getUserName() };
                                String szChannelInUseBy = mf.format(oArgs);
                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"));
                                oArgs = new Object[] { m_dsPath.getDisplayName(),
                                        szChannelInUseBy };
                                String szMessage = mf.format(oArgs);

                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_Server_Not_Available_For_Viewing_Title"));
                                oArgs = new Object[] { BrandNaming.getServerName(
                                        bStopLoop, true) };
                                String szTitle = mf.format(oArgs);

                                int nResponse = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szMessage, szTitle, JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                                
                                // Only YES_OPTION retries; NO, or closing the prompt, counts as no
                                // and ends the loop.
                                bRetryLogin = nResponse == JOptionPane.YES_OPTION;

                                if (bRetryLogin)
                                {
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }
                                
                                break;
                            }
                            case 20:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE BY LOCAL USER " +
                                        "returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                MessageFormat mf = new MessageFormat(RES.getString(
                                        "SanMarco_Server_Not_Available_For_Viewing_Title"));
                                Object[] oArgs = new Object[] { BrandNaming.getServerName(
                                        false, true) };
                                String szTitle = mf.format(oArgs);

                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_WITH_REASON"));
                                // Unlike outcome 18, the reason text is the fixed local-user
                                // phrase rather than a name from the login status.
                                oArgs = new Object[] {
                                        m_dsPath.getDisplayName(),
                                        RES.getString(
                                        "SanMarco_Channel_In_Use_By_Local_User") };
                                String szMessage = mf.format(oArgs);

                                JOptionPane.showMessageDialog(
                                    null,
                                    szMessage,
                                    szTitle,                                                    
                                    JOptionPane.INFORMATION_MESSAGE);

                                break;
                            }
                            case 21:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT " +
                                        "returned by appliance");

                                // Same yes/no flow as outcome 19, but naming the local user.
                                // Unlike outcomes 50 to 54, it keeps the existing elapsed dialog.
                                showUserCancelDialog(false);

                                MessageFormat mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"));
                                Object[] oArgs = new Object[] { 
                                        m_dsPath.getDisplayName(),
                                        RES.getString("SanMarco_Channel_In_Use_By_Local_User") };
                                String szMessage = mf.format(oArgs);

                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_Server_Not_Available_For_Viewing_Title"));
                                oArgs = new Object[] { BrandNaming.getServerName(
                                        bStopLoop, true) };
                                String szTitle = mf.format(oArgs);

                                int nResponse = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szMessage, szTitle, JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                                
                                bRetryLogin = nResponse == JOptionPane.YES_OPTION;

                                if (bRetryLogin)
                                {
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }
                                
                                break;
                            }
                            case 22:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, Network Authentication Error " +
                                        "returned by appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                Message.show(
                                    null, 
                                    RES.getString("SanMarco_Login_Failure_Auth_Server"));
                                break;
                            }
                            case 50:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, " +
                                        "CAN PRE-EMPT, TIMEOUT INFO returned by appliance");

                                // Records that the party being preempted is the local port, so a
                                // later outcome 52 in this call words its message for it.
                                m_bLocalUserUsingChannelWeArePreempting = true;
                                showUserCancelDialog(false);
                                bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Switch_Local_Port"),
                                    bStopLoop);

                                if (bRetryLogin)
                                {
                                    // Replaces m_dlgElapsed with a dialog that waits for the
                                    // preemption, using the timeout and whether the other side may
                                    // reject it from the login status. The cancel thread re-reads
                                    // the field on each poll, so it watches this new dialog.
                                    m_dlgElapsed = new JDialogWaitingForPreemption (
                                        null,
                                        RES.getString("SanMarco_Switch_Local_Port"),
                                        m_avspStatus.canOtherUserRejectPreemption(),
                                        m_avspStatus.getPreemptionTimeout());

                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }
                                
                                break;
                            }
                            case 51:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, SERVER NOT AVAILABLE, CAN " +
                                        "PRE-EMPT, TIMEOUT INFO returned by appliance");

                                // Here the party being preempted is a remote user, whose name from
                                // the login status is both the prompt text and the waiting
                                // dialog's subject.
                                m_bLocalUserUsingChannelWeArePreempting = false;
                                showUserCancelDialog(false);
                                bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(
                                    m_dsPath.getDisplayName(),
                                    m_avspStatus.getUserName(),
                                    bStopLoop);

                                if (bRetryLogin)
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(
                                        null,
                                        m_avspStatus.getUserName(),
                                        m_avspStatus.canOtherUserRejectPreemption(),
                                        m_avspStatus.getPreemptionTimeout());

                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }
                                
                                break;
                            }
                            case 52:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, PREEMPT REJECTED returned by " +
                                        "appliance");

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                String szTitle = RES.getString("SanMarco_PREEMPTION_REJECTED_TITLE");
                                Object[] oArgs;

                                // The first message argument is the local-port phrase or the other
                                // user's name, depending on which preemptable outcome came earlier
                                // in this call; the flag keeps its false default if none did.
                                if (m_bLocalUserUsingChannelWeArePreempting)
                                {
                                    oArgs = new Object[] {
                                            RES.getString("SanMarco_Switch_Local_Port_Cap"),
                                            m_dsPath.getDisplayName() };
                                }
                                else
                                {
                                    oArgs = new Object[] { 
                                            m_avspStatus.getUserName(),
                                            m_dsPath.getDisplayName() };
                                }

                                MessageFormat mf =  new MessageFormat(RES.getString("SanMarco_PREEMPTION_REJECTED"));
                                String szMessage = mf.format(oArgs);

                                JOptionPane.showMessageDialog(
                                    null,
                                    szMessage,
                                    szTitle,                                                    
                                    JOptionPane.INFORMATION_MESSAGE);

                                break;
                            }
                            case 53:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, " +
                                        "CAN PRE-EMPT, TIMEOUT INFO returned by appliance");

                                // Combines the two patterns: a yes/no prompt like outcome 19, then
                                // on yes a waiting dialog like outcome 50.
                                m_bLocalUserUsingChannelWeArePreempting = true;

                                showUserCancelDialog(false);

                                MessageFormat mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_BY"));
                                Object[] oArgs = new Object[] { m_avspStatus.getUserName() };
                                String szChannelInUseBy = mf.format(oArgs);
                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"));
                                oArgs = new Object[] { m_dsPath.getDisplayName(),
                                        szChannelInUseBy };
                                String szMessage = mf.format(oArgs);

                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_Server_Not_Available_For_Viewing_Title"));
                                oArgs = new Object[] { BrandNaming.getServerName(
                                        bStopLoop, true) };
                                String szTitle = mf.format(oArgs);

                                int nResponse = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szMessage, szTitle, JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                                
                                bRetryLogin = nResponse == JOptionPane.YES_OPTION;

                                if (bRetryLogin)
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(
                                        null,
                                        RES.getString("SanMarco_Switch_Local_Port"),
                                        m_avspStatus.canOtherUserRejectPreemption(),
                                        m_avspStatus.getPreemptionTimeout());

                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }

                                break;
                            }
                            case 54:
                            {
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, " +
                                        "TIMEOUT INFO returned by appliance");

                                // Same as outcome 53 except that the party being preempted is a
                                // remote user, whose name heads the waiting dialog.
                                m_bLocalUserUsingChannelWeArePreempting = false;
                                showUserCancelDialog(false);

                                MessageFormat mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_BY"));
                                Object[] oArgs = new Object[] { m_avspStatus.getUserName() };
                                String szChannelInUseBy = mf.format(oArgs);
                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"));
                                oArgs = new Object[] { m_dsPath.getDisplayName(),
                                        szChannelInUseBy };
                                String szMessage = mf.format(oArgs);

                                mf = new MessageFormat(RES.getString(
                                        "SanMarco_Server_Not_Available_For_Viewing_Title"));
                                oArgs = new Object[] { BrandNaming.getServerName(
                                        bStopLoop, true) };
                                String szTitle = mf.format(oArgs);
                                
                                int nResponse = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szMessage, szTitle, JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                                
                                bRetryLogin = nResponse == JOptionPane.YES_OPTION;

                                if (bRetryLogin)
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption (
                                        null,
                                        m_avspStatus.getUserName(),
                                        m_avspStatus.canOtherUserRejectPreemption(),
                                        m_avspStatus.getPreemptionTimeout());

                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();                
                                }
                                
                                break;
                            }
                            case 60:
                            case 61:
                            case 62:
                            case 63:
                            case 64:
                            {
                                // These statuses end the attempt without any message to the user.
                                bRetryLogin = false;
                                closeUserCancelDialog();
                                break;
                            }
                            default:
                            {
                                // Any other status ends the loop with a generic error; the numeric
                                // status appears only in the log.
                                Trace.logInfo(
                                    TRACE_CONTEXT,
                                    "(videoViewer " + "avspConnect" + 
                                        ") default returned by appliance avspStatus." +
                                        "getLoginStatus()=" + m_avspStatus.getLoginStatus());

                                bRetryLogin = false;
                                closeUserCancelDialog();                
                                UserNotification.ServerNotAvailableForViewing(
                                    m_dsPath.getDisplayName(),
                                    RES.getString("SanMarco_Unknown_error"));

                                break;
                            }

                        } // eof switch
                    } // eof else (log in failed)

                    // reopen the APCP socket before trying again
                    if (bRetryLogin || bReLogin || (!m_bUserCancelled))
                    {
                        // Also reached after the preemption and re-login answers. The guarding
                        // condition equals the loop's, so the APCP socket is reopened only when
                        // another pass follows.
                        if (m_dsPath.hasApcp())
                        {
                            socket = doApcp(m_dsPath.getIPAddress(), false);
                        }
                    }
                }

            } // end of do ...
            while (bRetryLogin || bReLogin || (!m_bUserCancelled));
        } // end of try
        catch(Exception e)
        {
            // Any exception shows a generic network error and sets the cancel flag, which
            // desktopMode then treats as a cancel. That covers a socket closed by the cancel
            // thread, an SSL failure, or a refused APCP handshake.
            Trace.logError(
                TRACE_CONTEXT,
                e.getMessage(),
                e);
            Message.show(
                null,
                RES.getString("SanMarco_Network_Connect_Error"));
            m_bUserCancelled = true;
        }

        return bConnected;

    } // closed avspConnect()

    /**
     * Sets the user cancel flag and hides the elapsed time dialog.
     */
    private void closeUserCancelDialog()
    {
        Trace.logInfo(
            TRACE_CONTEXT, 
            "(videoViewer closeUserCancelDialog)");

        // Setting the flag is what ends avspConnect's loop and the cancel thread. That is why
        // terminal failures call this as well as real cancels.
        m_bUserCancelled = true;

        // Null once the session window has shown. Disposing makes the dialog non-displayable,
        // which also ends the cancel thread's loop.
        if (m_dlgElapsed != null)
        {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    private void showUserCancelDialog(boolean bShow)
    {
        // reset the cancel flag and show or hide the elapsed time dialog
        m_bUserCancelled = false;
        // Because the flag is cleared unconditionally, call this only when the attempt should go
        // on. An earlier cancel or terminal close is forgotten, and the dialog field must be
        // non-null.
        m_dlgElapsed.setVisible(bShow);
    }

    /**
     * Entry point for main and for embedding callers. The constructor blocks for the whole
     * session, so the GC and exit checks run only after it ends. The JVM exits only when remote=
     * was not given and the session manager reports no session running; otherwise control returns
     * to the caller.
     */
    public static void launch(String[] args, Frame parent)
    {
        if (!Trace.isTraceEnabled())
        {
            Trace.startLogging(null);
        }
    
        try
        {
            // Construction runs everything, from parsing through the end of the session; the
            // object is not used afterwards.
            SanMarco sanMarco = new SanMarco(args, parent);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(
                "VideoViewer",
                e.getMessage(),
                e);
        }
        
        // in case we haven't done one for a while, try a GC
        System.gc();
    
        // The flag is static, so a remote= seen by any viewer in this JVM prevents the exit.
        if (m_bStartedFromCommandLine && !SessionManager.isAnySessionRunning())
        {
            Trace.logInfo(
                "VideoViewer", 
                "Video Viewer was started from the command line, stopping logging");
    
            Trace.stopLogging();
            System.exit(0);
        }
        else
        {
            Trace.logInfo(
                "VideoViewer", 
                "Video Viewer not started from the command line, exiting main method");
        }
    }

    /**
     * Callback from the session while desktopMode still has it registered, that is, before its
     * window shows. Setting the cancel flag makes the session-wait loop terminate the session.
     */
    public void applianceSessionClosing()
    {
        closeUserCancelDialog();
    }

    /**
     * Owns the polling of the elapsed dialog's Cancel button. Its constructor runs on the caller's
     * thread, creates the dialog into the outer field and starts the thread, so m_dlgElapsed is
     * ready as soon as construction returns.
     */
    private class ThreadCheckForUserCancel extends Thread
    {
        public ThreadCheckForUserCancel(String displayName)
        {
            // create elapsed dialog
            Object[] oArgs = new Object[] { displayName };
            MessageFormat mf = new MessageFormat(RES.getString("SanMarco_ElapsedTime_Msg"));
            String szElapsedDlgMsg = mf.format(oArgs);
            m_dlgElapsed = new JDialogElapsedTime(
                    null,
                    RES.getString("SanMarco_ElapsedTime_Title"),
                    szElapsedDlgMsg);
            m_dlgElapsed.setEnableCancelButton(true);
            start();
        }

        @Override
        public void run()
        {
            // Reads the Cancel button every 100 ms. A press sets the shared flag and closes the
            // command socket, so a blocked login read fails with an exception that avspConnect
            // catches. The loop ends once the dialog is disposed, a cancel is seen from any
            // source, or the session is running.
            try
            {
                do
                {
                    try
                    {
                        sleep(CONNECT_WAIT_TIME);
                    }
                    catch(InterruptedException e)
                    {
                        // ignore
                    }

                    if (!m_bUserCancelled)
                    {
                        m_bUserCancelled = m_dlgElapsed.checkCancelButton();
                        if (m_bUserCancelled)
                        {
                            // Still null before the first login pass has built its streams; a
                            // cancel then only sets the flag, which avspConnect checks after its
                            // SSL upgrade.
                            if (m_disAppliance != null)
                            {
                                m_disAppliance.getSocket().close();
                            }

                            // Disables Cancel after the first press so it is acted on only once.
                            m_dlgElapsed.setEnableCancelButton(false);

                            Trace.logInfo(
                                TRACE_CONTEXT, 
                                "(videoViewer " + "ThreadCheckForUserCancel" + 
                                ") user cancelled from elapsed dialog");
                        }
                    }
                }
                // m_dlgElapsed is re-read on each check, so a waiting dialog that replaced it
                // during preemption is watched in its place.
                while (m_dlgElapsed.isDisplayable() && !m_bUserCancelled &&
                    !m_bApplianceSessionRunning);
            }
            catch(Exception e)
            {
                Trace.logError(
                    TRACE_CONTEXT,
                    "Exception in ThreadCheckForUserCancel: " + e.getMessage());
            }

            Trace.logInfo(
                TRACE_CONTEXT, 
                "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + m_bUserCancelled +
                    " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
        }
    }
    
    /**
     * Applies the platform look and feel first; if that fails, nothing is launched. The parent
     * frame is null, so login dialogs have no owner window.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            Trace.logError(
                TRACE_CONTEXT,
                e.getMessage(),
                e);
            return;
        }

        launch(args, null);
    }

} // end of SanMarco
