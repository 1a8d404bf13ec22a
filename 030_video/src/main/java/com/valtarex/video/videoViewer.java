/*
 * Launches a remote video view of an appliance from key=value arguments, either as a scan window
 * of thumbnails or as a single desktop session. The constructor parses the arguments into fields,
 * then opens JFrameThumbnail or calls desktopMode. desktopMode picks a target, obtains credentials
 * or a session grant, and calls avspConnect or embeddedConnect, which leave control and video
 * streams in fields. It hands those streams to an ApplianceSession and polls until that session
 * ends. The userCancelled flag is shared by the watchdog thread, the dialogs and every connection
 * loop: closeUserCancelDialog sets it, showUserCancelDialog clears it, and most loops stop on it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.app.ProxyClient;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Only the applianceSessionClosing callback comes from the interface. desktopMode registers this
 * object with the appliance session while it starts up and removes it once the window is visible,
 * so a session that closes during startup reaches closeUserCancelDialog and stops the wait loop.
 */
public class videoViewer implements InterfaceNotifyOnClosing
{
	
	/**
	 * Static lookup for localized texts. Every user-visible string in this class is fetched from
	 * it by a videoViewer_ key, and several of those texts are MessageFormat patterns filled with
	 * server, device and user names.
	 */
	final static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Control-channel streams. avspConnect or embeddedConnect overwrite them on each attempt, and
     * desktopMode passes whichever pair was set last to the appliance session, so they must belong
     * to the connection that succeeded when a connect method returns true.
     */
    private DataOutputStreamEndian controlOutput;
    private DataInputStreamEndian controlInput;
    /**
     * Video-channel streams, set only by avspConnect after the control login succeeds, and
     * consumed only by ApplianceSessionAVSP; the embedded session constructor never receives them.
     */
    private DataOutputStreamEndian videoOutput;
    private DataInputStreamEndian videoInput;
    /**
     * Set only by embeddedConnect when UDP is allowed, then handed to ApplianceSessionAERP; it
     * stays null for TCP-only embedded links and for AVSP connections.
     */
    private DatagramSocket udpSocket;
    /**
     * Static; launch reads it after the constructor returns to decide whether to call System.exit.
     * cert= sets it, remote= clears it, and ifaceviewer3= copies useCertificate as parsed so far.
     * For example ifaceviewer3=X remote=1 leaves it false, while cert=1 ifaceviewer3=X leaves it
     * true. Being static, the value carries into later launches in the same JVM.
     */
    private static boolean exitOnFinish = true;
    /**
     * Static; any remote= argument turns it on whatever its value, and it is forwarded to
     * ApplianceSessionAVSP.
     */
    private static boolean remote = false;
    /**
     * Elapsed-time dialog shown while connecting. It starts null and is only assigned in
     * avspConnect's share and preemption branches. showUserCancelDialog and closeUserCancelDialog
     * toggle it, desktopMode records it in pendingConnections, and the wait loop disposes of it
     * once video is visible.
     */
    InterfaceElapsedTimeDialog waitDialog = null;
    /**
     * Shared stop flag meaning either a user cancel or an error that was already reported.
     * closeUserCancelDialog sets it and showUserCancelDialog clears it; desktopMode, avspConnect's
     * retry loop and the watchdog thread poll it to abandon work.
     */
    boolean userCancelled = false;
    /**
     * Becomes true once the appliance window is visible, or after a cancel has been cleaned up; it
     * stops the watchdog thread and stops desktopMode's wait loop from checking again.
     */
    boolean applianceSessionRunning = false;
    /**
     * Static registry of connections in progress, keyed by DSPath with the wait dialog as value.
     * desktopMode refuses a second connection to a path whose toString matches a key and brings
     * that dialog to the front; its finally block removes the entry it added.
     */
    public static Hashtable pendingConnections = new Hashtable(1);
    /**
     * Static lock held by desktopMode while it registers a pending connection and connects, so
     * only one thread across all viewer instances runs that block at a time.
     */
    private static Object pendingLock = new Object();
    /**
     * Filled from user= and password=; an empty user name makes desktopMode show a login dialog
     * before connecting.
     */
    String userName = "";
    String password = "";
    String title = "";
    /**
     * Class name from ifaceviewer3=. When empty, getIFaceViewer builds a PersistentStorage
     * instead, and avspConnect is told to display error messages.
     */
    String interfaceViewerClass = "";
    String sessionId = "";
    String fileId = "";
    /**
     * Default transport name. conn= replaces it and sets connectionTypeSpecified; otherwise
     * desktopMode takes each DSPath's own transport. The values tested later are AVSP-CLEAR,
     * tcpudp and udp, all compared ignoring case.
     */
    String connectionType = "AVSP-SSL";
    boolean connectionTypeSpecified = false;
    /**
     * Chooses the session class after connecting: avsp or jalapeno gives ApplianceSessionAVSP, and
     * embeddedV1 selects RFB version 3 for embedded appliances. Without devicetype= each DSPath
     * supplies the value.
     */
    String deviceType = "avsp";
    boolean deviceTypeSpecified = false;
    /**
     * From sessionType=. desktopMode compares SCAN ignoring case and EXCLUSIVE case-sensitively;
     * any other value requests a normal session.
     */
    String sessionType = "NORMAL";
    /**
     * From tdid=, split on commas. Certificate mode uses element 0 for the session, so it needs at
     * least one id there, and SCAN mode turns each id into one thumbnail.
     */
    String[] deviceIds = new String[0];
    /**
     * Display names matched to deviceIds by index. When there are fewer names than ids, the extra
     * SCAN thumbnails get an empty name; without tdnames= this single default entry stays in
     * place.
     */
    String[] serverNames = new String[] { "SERVER NAME GOES HERE"};
    /**
     * Set by cert=. It selects the certificate branch of desktopMode, where the InterfaceViewer3
     * object grants the session instead of path= arguments, and it lifts the requirement for a
     * path= argument.
     */
    boolean useCertificate = false;
    /**
     * Applied to the session only when vm_supported= was given, as recorded by
     * virtualMediaOnCommandLine; otherwise the session keeps its own default.
     */
    boolean virtualMediaSupported = false;
    boolean virtualMediaOnCommandLine = false;
    String oem = "";
    String helpUrl;
    boolean noCredentialsFlag = false; 
    /**
     * Set when desktopMode holds a working connection; the watchdog thread stops when it sees it.
     */
    boolean connectedFlag = false;
    /**
     * DSPath objects built from the path= arguments, tried in order by desktopMode until one of
     * them connects.
     */
    Vector paths = new Vector(1);
    /**
     * Every argument containing '=' is stored here, split at its first '='. The properties go to
     * InterfaceViewer3.init, to the thumbnail frame and to the appliance session.
     */
    Properties launchProperties;
    String[] commandLineArgs;
    /**
     * Set by dontchecksession=; it skips the running-session check in certificate mode only.
     */
    boolean skipSessionCheck = false;
    protected Frame parentFrame;
    /**
     * Set by login statuses 50 and 53 and cleared by 51 and 54; status 52 reads it to choose
     * whether the rejection message names the local port or the other user.
     */
    boolean preemptPending = false;
    /**
     * Created and initialised only on Windows. getIFaceViewer checks OS.isWindows before using it,
     * so it is null on other systems.
     */
    private Win32Library win32Library;
    /**
     * Static; 0 unless application_name= sets 1 or 2 or oem= sets 3 or 4, with later arguments
     * overwriting earlier ones. 1 keeps launch from exiting and selects the option-byte login, 2
     * starts a SessionManager, and 3 and 4 choose storage folders in getIFaceViewer.
     */
    private static int applicationType = 0;
    /**
     * Session kind passed to the appliance session. Going by the logs in avspConnect, 1 is normal,
     * 4 share, 5 passive share and 6 stealth; desktopMode also maps granted session type 1 to 2.
     * Codes 4, 5 and 6 all make the session passive.
     */
    private int connectionTypeCode = 0;
    /**
     * Filled by the DSConnect handshakes. It holds the login status, the offered share, preemption
     * and stealth modes, timeouts, the current user, and the client and appliance randoms later
     * passed to the video handshake and the session.
     */
    private AVSPStatus avspStatus = new AVSPStatus();
    /**
     * Created in desktopMode by getIFaceViewer; it starts sessions in certificate mode and
     * receives logEvent calls.
     */
    private InterfaceViewer3 interfaceViewer = null;
    private boolean connecting = true;
    /**
     * Opens without a parent frame.
     */
    public videoViewer(String[] args)
    {
        this(args, null);
    }
    /**
     * Performs the whole launch and returns only when the desktop session, the thumbnail window or
     * an argument error has finished; launch depends on this blocking before it decides whether to
     * exit the JVM.
     */
    public videoViewer(String[] args, Frame frame)
    {
        if (OS.isWindows()) 
        {
            // Native helper that getIFaceViewer later asks for the local application data folder.
            win32Library = new Win32Library();
            win32Library.initLib();
        }
    	parentFrame = frame;
        Vector thumbnailPaths = new Vector(1);
        boolean scanMode = false;
        applianceSessionRunning = false;
        userCancelled = false;
        commandLineArgs = args;
        // Each argument with an '=' is split at the first one only, so a=b=c stores key a with
        // value b=c; arguments without '=' are skipped.
        launchProperties = new Properties();
        for (int i = 0; i < args.length; i++ ){
            String[] split = args[i].split( "=", 2);
            if (split.length == 2)
                launchProperties.setProperty(split[0], split[1] );
        }
        try
        {
            // If either UI colour is missing, getRGB throws; the exception is logged and the
            // constructor returns without launching anything.
            int nForegroundColor = UIManager.getColor("MenuItem.foreground").getRGB();
            int nBackgroundColor = UIManager.getColor("MenuItem.background").getRGB();
                
            // Only for opaque white or opaque green menu text on opaque black does the disabled
            // colour change to gray; every other scheme keeps its own setting.
            if ((nForegroundColor == 0xFFFFFFFF || nForegroundColor == 0xFF00FF00)&& nBackgroundColor == 0xFF000000 )
            {
                UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
            }
        }
        catch(Exception e)
        {
           Trace.logError("VideoViewerTrace", e.getMessage(), e);
           return;
        }
        // Builds a loggable copy of the arguments. Any argument containing password= is replaced
        // whole by a masked token, so the value never reaches the trace.
        String szCmdLine="";
        for (int i = 0; i < args.length; i++ )
        {
            // keep the password out of the log
            if (args[i].indexOf("password=") >= 0)
                szCmdLine = szCmdLine + "password=**** ";
            else
                szCmdLine = szCmdLine + args[i] + " ";
        }
        Trace.logInfo("VideoViewerTrace", "(videoViewer) Command line: " + szCmdLine);
        // Keys are found with indexOf anywhere in the argument and tested in this fixed order, so
        // the first matching key wins: an argument whose value contains title= is read as a title.
        // Repeated keys overwrite earlier values, except path=, which adds one more path each
        // time.
        for (int i = 0; i < args.length; i++ )
        {
            int n = -1;
            if ((n = args[i].indexOf("title=")) >= 0)
            {
                // Quotes are removed by position. With title="Rack 1" the text after the first
                // quote is Rack 1" and cutting at the last quote leaves Rack 1. A title that is
                // only a quote becomes empty and is rejected after the loop.
                title = args[i].substring(n + "title=".length());
                if(title.length() > 0 && title.charAt(0) == '"')
                    title = title.substring(1);      
                int lastQuote = title.lastIndexOf('"');
                if(lastQuote > 0)
                    title = title.substring(0, lastQuote);            
            }
            else
            if ((n = args[i].indexOf("user=")) >= 0)
                userName = args[i].substring(n + "user=".length());
            else
            if ((n = args[i].indexOf("password=")) >= 0)
                password = args[i].substring(n + "password=".length());
            else
            if ((n = args[i].indexOf("ifaceviewer3=")) >= 0)
            {
                // exitOnFinish copies useCertificate as parsed so far, so the result depends on
                // whether cert= came earlier; a later cert= sets it true again.
                interfaceViewerClass = args[i].substring(n + "ifaceviewer3=".length());
                exitOnFinish = useCertificate;
            } 
            else
            if ((n = args[i].indexOf("sid=")) >= 0)
                sessionId = args[i].substring(n + "sid=".length());
            else
            if ((n = args[i].indexOf("fid=")) >= 0)
                fileId = args[i].substring(n + "fid=".length());
            else
            if((n = args[i].indexOf("remote=")) >= 0)
            {
                // Any remote= argument turns on remote mode and keeps launch from exiting
                // afterwards, unless a later cert= sets exitOnFinish again.
                remote = true;
                exitOnFinish = false;
            }
            else
            if ((n = args[i].indexOf("mode=")) >= 0)
            {
                // Only scan and normal, ignoring case, are accepted.
                String szMode = args[i].substring(n + "mode=".length());

                if (szMode.compareToIgnoreCase("scan") == 0)
                    scanMode = true;
                else if (szMode.compareToIgnoreCase("normal") != 0)
                {
                    // An unknown mode shows an error and ends the constructor before any
                    // connection or argument check that follows.
                    UserNotification.InvalidParameterMessageBox(args[i]);
                    return;
                }
                else
                    scanMode = false;
            }
            else
            if ((n = args[i].indexOf("path=")) >= 0)
                thumbnailPaths.add(new String(args[i].substring(n + "path=".length())));
            else
            if ((n = args[i].indexOf("conn=")) >= 0)
            {
                // An explicit transport also stops desktopMode from taking the transport from each
                // DSPath.
                connectionType = args[i].substring(n + "conn=".length());
                connectionTypeSpecified = true;
            }
            else
            if ((n = args[i].indexOf("sessionType=")) >= 0)
                sessionType = args[i].substring(n + "sessionType=".length());
            else
            if (args[i].indexOf("dontchecksession=") >= 0)
                skipSessionCheck = true;
            else            	            	
            if ((n = args[i].indexOf("tdid=")) >= 0)
                deviceIds = args[i].substring(n + "tdid=".length()).split(",");
            else
            if ((n = args[i].indexOf("tdnames=")) >= 0)
            {
                // split on commas that are not escaped with a backslash, then unescape
                serverNames = args[i].substring(n + "tdnames=".length()).split("(?<!\\\\),");
                // Each part is unescaped after the split. For tdnames=A\,B,C only the second comma
                // splits, giving A\,B and C, and dropping the backslash yields the names A,B and
                // C.
                for(int j = 0; j < serverNames.length; j++ )
                {
                	serverNames[j] = serverNames[j].replaceAll("\\\\(.)", "$1");
                }
            	
            }
            else
            if (args[i].indexOf("cert=") >= 0)
            {
                // Certificate mode also forces exitOnFinish, so launch exits after the session
                // unless a later remote= clears it.
                useCertificate = true;
                exitOnFinish = true;
            }
            else
            if ((n = args[i].indexOf("devicetype=")) >= 0)
            {
                // Marks the device type as fixed, so desktopMode does not take it from each path.
                deviceType = args[i].substring(n + "devicetype=".length());
                deviceTypeSpecified = true;
            }
            else
            if ((n = args[i].indexOf("helpurl=")) >= 0)
                helpUrl = args[i].substring(n + "helpurl=".length());
            else
            if ((n = args[i].indexOf("oem=")) >= 0) 
            {
                // Only two oem values change applicationType, to 3 or 4; any other value is kept
                // in oem and leaves the type as it was.
                oem = args[i].substring(n + "oem=".length());
                if(oem.equalsIgnoreCase("nec"))
                    applicationType = 3;
                if(oem.equalsIgnoreCase("glacierd"))
                    applicationType = 4;
            }
            else
            if ((n = args[i].indexOf("application_name=")) >= 0) 
            {
                // Two recognised names set applicationType to 1 or 2; any other name leaves it
                // unchanged.
                String applicationName = args[i].substring(n + "application_name=".length());
                if(applicationName.equalsIgnoreCase("avworks"))
                    applicationType = 1;
                if(applicationName.equalsIgnoreCase("dsview"))
                    applicationType = 2;
            }
            else
            if ((n = args[i].indexOf("vm_supported=")) >= 0) 
            {
                // Any value except true, ignoring case, means unsupported. The second flag records
                // that the argument was given, so desktopMode overrides the session's setting only
                // then.
                String virtualMediaSupportedValue = args[i].substring(n + "vm_supported=".length());
                virtualMediaSupported = virtualMediaSupportedValue.equalsIgnoreCase("true");
                virtualMediaOnCommandLine = true;
            }
        }

        // A missing or empty title stops the launch with a message.
        if (title.length() == 0 )
        {
            UserNotification.InvalidParameterMessageBox(resourceManager.getString("videoViewer_Title_not_specified"));
            return;
        }

        // Without certificate mode at least one path= is required, because desktopMode's path
        // branch and thumbnail mode both work from the DSPath list.
        if (thumbnailPaths.size() == 0
                && !useCertificate)
        {
            UserNotification.InvalidParameterMessageBox(resourceManager.getString("videoViewer_Path_not_specified"));
            return;
        }

        
        // For applicationType 2 a SessionManager is built from sid= and fid=; a failure is only
        // logged and the launch goes on.
        if (applicationType == 2)
        {
        	try
        	{
        		new SessionManager(sessionId, fileId);
        	}
        	catch (ExceptionRequestFailed e)
        	{
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
        	}
        }

        if (!useCertificate)
        {
            // Every path must parse: the first DSPath constructor that throws ends the
            // constructor, even when the other paths were valid.
            for (int i = 0; i < thumbnailPaths.size(); i++)
            {
                try
                {
                    DSPath dsPath = new DSPath((String) thumbnailPaths.get(i), interfaceViewerClass);
                    paths.add(dsPath);
                }
                catch (ExceptionRequestFailed e)
                {
                    Trace.logError("VideoViewerTrace", "(videoViewer constructor) DSPath failed", e);
                    return;
                }
            }
        }
        
        // Normal mode connects one desktop session. desktopMode blocks until that session ends,
        // then the constructor returns without reaching thumbnail mode.
        if (!scanMode)
        {
            try
            {
                // The same credentials object is passed on, and desktopMode may write login-dialog
                // results back into it so they can be cached.
                UsernamePassword userCredentials = new UsernamePassword(userName, password);

                // Switch to desktop mode
                desktopMode(title, userCredentials, useCertificate, interfaceViewerClass,
                        connectionType, deviceType, paths);
                return;
            }
            catch (ExceptionRequestFailed e)
            {
                // closeUserCancelDialog hides any wait dialog left from the attempt and sets the
                // cancel flag so the watchdog thread stops.
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
                closeUserCancelDialog();
                return;
            } 
        }
        Trace.logInfo("VideoViewerTrace", "(videoViewer) Thumbnail mode");
        // Scan mode hands all work to the thumbnail frame and polls every 100 ms until it stops,
        // keeping the constructor blocking as in desktop mode.
        JFrameThumbnail appFrame = new JFrameThumbnail(parentFrame, title, userName, password, interfaceViewerClass, paths, applicationType, launchProperties, helpUrl);
        
        while(appFrame.isAlive())
        {
            try { Thread.sleep(100); }
            catch (Exception e) {}
        }
        
    }

    /**
     * Polls every 100 ms while the session runs without a visible window. When the window is still
     * null, the visibility check throws and the catch ends the polling; either way a fixed
     * 2-second pause follows.
     */
    private void waitForApplianceSessionToStart(ApplianceSession appSession)
    {
        try
        {
            while (appSession.isSessionRunning() && appSession.getApplianceWindow() == null
                    && !appSession.getApplianceWindow().isVisible())
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {

                }
            }
        }
        catch(NullPointerException e) { }
        
        // give time to start
        try { Thread.sleep(2000); }
        catch (InterruptedException e) {}
    }
    /*
     * Performs the APCP session setup for a channel and returns the connected socket.
     */
    public static Socket doApcp(
        String      szIpAddress,
        SessionStatus sessionStatus,
        int         nRequestFlags,
        boolean     bVideo
        ) throws ExceptionRequestFailed
    {
       
        // Declared outside the try so the catch can close a half-open socket before reporting the
        // failure.
        Socket socket = null;
        try
        {
            
            // Generate connection id randomly
            byte[] connectionId = new byte[ 32 ];

            // A fresh 32-byte random connection id goes with every request; it is neither kept nor
            // returned.
            Random rand = new Random();
            rand.nextBytes( connectionId );
            
            // Port 2068 is used unless a proxied session status supplies another; with a null
            // sessionStatus the given address and this port are used directly.
            int nTcpPort = 2068;
            
            // Connect to server
            Trace.logInfo("VideoViewerTrace", "videoViewer.doApcp using APCP creating normal/clear socket");
            if (sessionStatus != null) 
            {
                // Through a proxy, bVideo chooses between the session's video and control port and
                // proxy id. ProxyClient opens a local listening port for that id, and the
                // connection then goes to the loopback address.
                if (sessionStatus.isProxied()) 
                {
                    int nPort;
                    
                    if (bVideo) 
                    {
                        nPort = sessionStatus.getPortVideo();
                    } else {
                        nPort = sessionStatus.getPort();
                    }
                    
                    Trace.logInfo( "VideoViewerTrace",
                              "videoViewer.doApcp using proxy, creating proxy to IP address="
                            + szIpAddress + " TCP port=" + nPort);
                    
                    ProxyClient proxy = new ProxyClient(
                            szIpAddress,
                            nPort,
                            0);
                    
                    long lProxyId = bVideo ? sessionStatus.getProxySessionIdVideo() :
                        sessionStatus.getProxySessionId();
                    
                    // The local port returned by the proxy replaces the appliance port, so the
                    // connect below reaches the proxy instead of the appliance.
                    nTcpPort = proxy.openServerSocket( lProxyId );
                    szIpAddress = "127.0.0.1";
                } else {
                    nTcpPort = 2068;
                }
            }
            
            // Connects without any JVM-wide proxy and turns off Nagle's algorithm so small
            // protocol messages leave at once.
            socket = ProxySelectorOffSocket(szIpAddress, nTcpPort);
            socket.setTcpNoDelay(true);

            BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(socket.getOutputStream());
            BufferedInputStream bufferedinputstream = new BufferedInputStream(socket.getInputStream());
            DataOutputStreamEndian dataoutputstreamendian = new DataOutputStreamEndian(bufferedoutputstream);
            DataInputStreamEndian datainputstreamendian = new DataInputStreamEndian(bufferedinputstream, socket);

            // Session class 4 requests the video channel and 3 the control channel. Both protocol
            // bytes are 0, and nRequestFlags passes through unchanged; callers here use 4 or 8 for
            // control and 1, 4 or 8 for video.
            byte bSessionClass = bVideo ? (byte) 4 : (byte) 3;
            
            byte bSessionProtocol = (byte)0;
            byte bApcpProtocol = (byte)0;
            
            // Send the request
            Trace.logInfo("VideoViewerTrace", "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");
            
            // Writes the request on the first socket; the reply is read from that same socket.
            ProtocolAPCP.sendSessionRequest(
                dataoutputstreamendian,
                bSessionClass,
                bSessionProtocol,
                bApcpProtocol,
                nRequestFlags,
                connectionId );
            
            // Receive response
            Trace.logInfo("VideoViewerTrace", "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");
            // Blocks until the appliance answers on the same socket.
            ApcpSessionSetup sessionSetup = ProtocolAPCP.receiveSessionSetup(datainputstreamendian,
                    socket);
            
            // A non-zero port in the reply moves the channel: the first socket is closed and a new
            // one opened to the same address, which after proxying is the loopback address. A
            // reply port of 0 keeps the original socket.
            if( sessionSetup.getTcpPort() != 0 )
            {
                // Redirect the socket
                socket.close();
                socket = null;
                
                socket = ProxySelectorOffSocket(szIpAddress,
                        sessionSetup.getTcpPort());
                
                socket.setTcpNoDelay( true );
            }
            
            // The returned socket is plain TCP; callers wrap it in SSL when the channel is
            // encrypted.
            return socket;
        }
        catch ( IOException e )
        {
            // IO failures are logged, the socket is closed quietly and a single
            // ExceptionRequestFailed is thrown, so callers handle one exception type.
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
            if (socket != null)
            {
                try { socket.close(); }
                catch (IOException closeException) {}
            }
            throw new ExceptionRequestFailed("Failure in setting up APCP");
        }
    }

    /**
     * Opens a plain TCP socket without consulting a proxy selector on 1.5 runtimes; every
     * connection in this class goes through it. Failures of any kind become ExceptionRequestFailed
     * carrying the cause's message.
     */
    public static Socket ProxySelectorOffSocket(String szIpAddress, int nTcpPort) throws ExceptionRequestFailed
    {
        Socket socket = null;
        Trace.logInfo("VideoViewerTrace", "ProxySelectorOffSocket szIpAddress="
                + szIpAddress + " nTcpPort=" + nTcpPort);
        try
        {
            // The default ProxySelector is swapped out only on a 1.5 runtime, found by reflection
            // by name; other versions connect directly.
            if (System.getProperty("java.version", "").startsWith("1.5"))
            {
                try
                {
                    // The current default selector is saved so it can be restored after the
                    // connect.
                    Object savedDefault = null;
                    Class proxySelector = Class.forName("java.net.ProxySelector");
                    Method m[] = proxySelector.getDeclaredMethods();
                    for (int i = 0; i < m.length; i++)
                        if (Modifier.isPublic(m[i].getModifiers()) && m[i].getName().equals("getDefault"))
                        {
                            Trace.logInfo("VideoViewerTrace", "getDefault Found");
                            // getDefault is static, so the receiver passed to invoke is ignored.
                            savedDefault = m[i].invoke(proxySelector, null);
                        }
                    for (int i = 0; i < m.length; i++)
                        if (Modifier.isPublic(m[i].getModifiers()) && m[i].getName().equals("setDefault")
                                && ((Class[]) m[i].getParameterTypes()).length == 1)
                        {
                            Trace.logInfo("VideoViewerTrace", "setDefault Found");
                            // With a null default no selector is consulted while the socket
                            // connects.
                            m[i].invoke(proxySelector, new Object[] { null });
                            Trace.logInfo("VideoViewerTrace", "ProxySelector Deactivated");
                            Trace.logInfo("VideoViewerTrace", "videoViewer.doApcp connecting socket to IP address="
                                    + szIpAddress + " port=" + nTcpPort);
                            // The connect happens inside the setDefault match, between clearing
                            // and restoring the default.
                            socket = new Socket(szIpAddress, nTcpPort);
                            Trace.logInfo("VideoViewerTrace", "Connection Established. Reset the ProxySelector");
                            // Restores the saved selector after the socket is connected.
                            m[i].invoke(proxySelector, new Object[] { savedDefault });
                            Trace.logInfo("VideoViewerTrace", "ProxySelector Reactivated");
                        }

                } catch (Exception e)
                {
                    // Reflection and connect errors are both wrapped the same way.
                    throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket Exception:" + e.getMessage());
                }
            }
            else
                socket = new Socket(szIpAddress, nTcpPort);
        } catch (IOException e)
        {
            throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket Exception:" + e.getMessage());
        }

        return socket;
    }

    /*
     * Here is what happens:
     * 1. Create the video data socket
     * 2. Create an appliance session object and hook it up to that video data socket. Start the appliance
     *    thread running. Set the termination notification to us and wait for the appliance session to set our
     *    termination flag.
     */
    private void desktopMode(String title, UsernamePassword userCredentials,
            boolean isCertificate, String interfaceViewerClass, String connectionType,
            String deviceType, Vector paths) throws ExceptionRequestFailed
    {
        // Built after a successful connection, by device type, and then polled until its thread
        // ends.
        ApplianceSession m_pApplianceSession = null;
        // Per-path PPP and video-encryption settings read from the DSPath and passed to an
        // embedded session.
        boolean bPPPEnabled = false;
        boolean bVideoEncrypted = false;
        Trace.logInfo("VideoViewerTrace", "(VideoViewer) desktopMode Parameters: Title=" + title
                + " IFaceViewer=" + interfaceViewerClass + " Connection=" + connectionType
                + " DeviceType=" + deviceType);

        // bConnected ends the connect loops; bRemoveDeviceIDFromHashtable records that this call
        // registered dsPath in pendingConnections, so the finally block removes exactly that
        // entry.
        boolean bConnected = false;
        DSPath dsPath = null;
        boolean bRemoveDeviceIDFromHashtable = false;
        // Stays null outside certificate mode; the connect helpers use its presence to choose the
        // granted handshake, proxies and SSL with the session's keys.
        SessionStatus sessionStatus = null;
        try
        {
            // Certificate mode: the InterfaceViewer3 object grants the session. It needs a
            // non-empty interface class name, because getIFaceViewer reads the DSPath, null here,
            // only when the name is empty.
            if (isCertificate) // using certificates
            {
                // Create the InterfaceViewer3 object
                interfaceViewer = getIFaceViewer(interfaceViewerClass, null);

                // Any non-zero result from init aborts; the launch properties give the viewer
                // every argument.
                int nResult = interfaceViewer.init(launchProperties);
                if (nResult != 0)
                {
                    Trace.logInfo("VideoViewerTrace", "videoViewer iFaceViewer.init failed nResult="
                            + nResult);
                    throw new ExceptionRequestFailed("InterfaceViewer3 init failed");
                }
                int nSessionType = 0;
                // SCAN shows one thumbnail per device id, polls until the frame closes, and then
                // leaves through an exception, so no desktop session follows.
                if (sessionType.compareToIgnoreCase("SCAN") == 0)
                {
                    // Device ids without a matching name get an empty server name.
                    Vector multipleDevicePaths = new Vector(deviceIds.length);
                    for (int i = 0; i < deviceIds.length; i++)
                    {
                        String serverName = "";
                        if( (i < serverNames.length) )
                        {
                            serverName = serverNames[i];
                        }
                        multipleDevicePaths.add(new DSPath("", deviceIds[i], serverName, false));
                    }
                    JFrameThumbnail appFrame = new JFrameThumbnail(null, this.title, interfaceViewer, multipleDevicePaths, applicationType, launchProperties, helpUrl);
                    
                    while(appFrame.isAlive())
                    {
                        try { Thread.sleep(100); }
                        catch (Exception e) {}
                    }
                    
                    // Thrown only to unwind; the outer catch logs it.
                    throw new ExceptionRequestFailed( "End of thumbnail mode");
                }

                // Do not allow start session if Video Session already existing in different thread
                if (!skipSessionCheck && SessionManager.isThisDeviceIDSessionRunning(deviceIds[0], true))
                {
                    throw new ExceptionRequestFailed( "Session for this device ID is already running");
                }
                
                // Start thread to look for user cancelation
                new ThreadCheckForUserCancel(serverNames[0]);
                
                // Show dialog
                showUserCancelDialog(true);

                // EXCLUSIVE, compared case-sensitively, requests session type 1 and makes a later
                // preempt choice in userSelectSessionType return 3 instead of 2.
                boolean bExclusive = false;
                if (sessionType.compareTo("EXCLUSIVE") == 0)
                {
                    nSessionType = 1;
                    bExclusive = true;
                }

                // Requests the session until connected: statuses 1 and 2 ask the user for a mode
                // and loop to request again with it, status 0 connects, and every other status
                // reports and throws.
                while (!bConnected)
                {
                    // A null reply is treated as failure and shown as a notice.
                    sessionStatus = interfaceViewer.startSession(deviceIds[0], nSessionType);

                    if (sessionStatus == null)
                    {
                        Trace.logInfo("VideoViewerTrace", "videoViewer iFaceViewer.startSessson failed returned null");
                        Message.show(null, resourceManager.getString("videoViewer_Session_Start_Failed_Notice"));
                        throw new ExceptionRequestFailed("InterfaceViewer3 startSession failed");
                    }
                    
                    // Checked both after the request and after handling its status, so a cancel
                    // from the dialog or the watchdog stops the loop before another request.
                    if( userCancelled == true )
                    {
                        closeUserCancelDialog();
                        throw new ExceptionRequestFailed( "User cancelled" );
                    }

                    // The status code selects the branch below; its value is logged for tracing.
                    int nSessionStatusCode = sessionStatus.getSessionStatusCode();

                    Trace.logInfo("VideoViewerTrace",
                            "videoViewer.desktopMode nSessionStatusCode=" + nSessionStatusCode);
                    switch (nSessionStatusCode)
                    {
                    // Statuses 1 and 2 mean the target is in use with alternatives; the chosen
                    // type is used by the next startSession call.
                    case 1:
                    case 2:
                        // type to use when establishing a connection
                        nSessionType = userSelectSessionType(sessionStatus, bExclusive);
                        break;
                    case 7:
                        // Statuses 7, 6, 5, 3, 4 and unknown values close the wait dialog, show
                        // their message and end the launch.
                        closeUserCancelDialog();
                        JOptionPaneFixedSize.showFailureMessage(resourceManager.getString("videoViewer_TOO_MANY_SESSIONS"));
                        throw new ExceptionRequestFailed( "too many sessions");
                    case 6:
                        closeUserCancelDialog();
                        JOptionPaneFixedSize.showFailureMessage(resourceManager.getString("videoViewer_UNAVAILABLE_ERROR"));
                        throw new ExceptionRequestFailed( "unavailable error");
                    case 5:
                        closeUserCancelDialog();
                        JOptionPaneFixedSize.showFailureMessage(resourceManager.getString("videoViewer_AUTHORIZATION_ERROR"));
                        throw new ExceptionRequestFailed( "authorization error");
                    case 0:
                        Trace.logInfo("VideoViewerTrace",
                                "videoViewer.desktopMode session status = STATUS_CONNECTED");
                        // Status 0: the grant carries the appliance address and whether APCP is
                        // used; the DSPath is built from it with the first device id and name.
                        dsPath = new DSPath(sessionStatus.getIpAddress().getHostAddress(),
                                deviceIds[0], serverNames[0], sessionStatus.hasApcp());
                        // Maps the granted session type to connectionTypeCode, for example type 6
                        // gives 5 and type 4 gives 6; share types 5 and 6 also log event 5. Types
                        // 2 and 3 match no case and keep the current code.
                        switch (nSessionType)
                        {
                        case 5:
                            connectionTypeCode = 4;
                            logEventSession(5, dsPath
                                    .getDeviceID(), sessionStatus, interfaceViewer);
                            break;
                        case 6:
                            connectionTypeCode = 5;
                            logEventSession(5, dsPath
                                    .getDeviceID(), sessionStatus, interfaceViewer);
                            break;
                        case 4:
                            connectionTypeCode = 6;
                            break;
                        case 1:
                            connectionTypeCode = 2;
                            break;
                        case 0:
                            connectionTypeCode = 1;
                            break;
                        }

                        Socket apcpSocket = null;
                        // With APCP the control channel is set up with request flag 8 before the
                        // SSL login; any failure there is reported and ends the launch.
                        if (sessionStatus.hasApcp())
                        {
                            try
                            {
                                apcpSocket = doApcp(sessionStatus.getIpAddress().getHostAddress(),
                                        sessionStatus, 8, false);
                            } catch (Exception e)
                            {
                                Trace.logError("VideoViewerTrace", e.getMessage(), e);
                                Message.show(null, resourceManager.getString("videoViewer_FAILED_APCP_CONNECTION"));
                                throw new ExceptionRequestFailed("APCP connection failed");
                            }	
                        }

                        // Connects with the grant instead of credentials, with error display off
                        // and marked as the last path, so login failures show their dialogs.
                        bConnected = avspConnect(apcpSocket, dsPath, null, sessionStatus,
                                connectionType, false, true);
                        Trace.logInfo("VideoViewerTrace",
                                "videoViewer.desktopMode returned from avspConnect bConnected="
                                        + bConnected);
                        break;
                    case 3:
                        closeUserCancelDialog();
                        JOptionPaneFixedSize.showFailureMessage(resourceManager.getString("videoViewer_UNAUTHORIZED_ERROR"));
                        throw new ExceptionRequestFailed( "unauthorized error");
                    case 4:
                        closeUserCancelDialog();
                        JOptionPaneFixedSize.showFailureMessage(resourceManager.getString("videoViewer_UNGRADING_ERROR"));
                        throw new ExceptionRequestFailed( "upgrading error");
                    default:
                        closeUserCancelDialog();
                        Trace.logInfo("VideoViewerTrace",
                                "(videoViewer desktopMode) unknown session status, throwing ExceptionRequestFailed");
                        throw new ExceptionRequestFailed("unknown session status result");
                    }
                    
                    // A cancel during avspConnect ends the launch even when the connect reported
                    // success.
                    if( userCancelled == true )
                    {
                        closeUserCancelDialog();
                        throw new ExceptionRequestFailed( "User cancelled" );
                    }
                }
            } else
            {
                // Path mode: the watchdog is named after the first path even when later paths are
                // tried.
                dsPath = (DSPath) paths.get(0);
                // Start thread to look for user cancelation
                new ThreadCheckForUserCancel(dsPath.getDisplayName());
                // Tries each path in order. The loop stops on the first connection or a cancel;
                // otherwise the path is unregistered and the loop waits 100 ms before the next
                // one.
                for (int i = 0; i < paths.size(); i++)
                {
                    dsPath = (DSPath) paths.get(i);

                    dsPath.getDeviceID();

                    // Device type and transport come from the path only when not fixed on the
                    // command line; the last tried path's values stay in the fields for the
                    // session constructors below.
                    if ( deviceTypeSpecified == false )
                        deviceType = dsPath.getDeviceType();

                    bPPPEnabled = dsPath.isPPPEnabled();
                    bVideoEncrypted = dsPath.isVideoEncryptionEnabled();
                    
                    if ( connectionTypeSpecified == false )
                        connectionType = dsPath.getConnectionType();

                    // Create the appliance window IFaceViewer object
                    interfaceViewer = getIFaceViewer(interfaceViewerClass, dsPath);
                    
                    // check whether this connection is on one of the thumbnail appliance lists
                    // also used to stop scan from continuing on a standard use appliance connection

                    try
                    {
                        // If a scan window is connecting to the same server name, that thumbnail
                        // is disconnected with the scan paused around the call, then the scan
                        // state is restored; errors here are only logged.
                        Vector thumbnailFrames = JFrameThumbnail.getJFrameThumbnailList();
                        for( int threadCount = 0; threadCount < thumbnailFrames.size(); threadCount++ )
                        {
                            JFrameThumbnail scanThread = (JFrameThumbnail)thumbnailFrames.elementAt(threadCount);
                            
                            JPanelApplianceThumbnailTitle[] thumbnailTitlePanels = scanThread.getThumbnailList();
                            for( int thumbNail = 0; thumbNail < thumbnailTitlePanels.length; thumbNail++ )
                            {
                                JPanelApplianceThumbnailTitle thumbnailTitlePanel = thumbnailTitlePanels[thumbNail];
                                
                                if( thumbnailTitlePanel.getServerName().equals(dsPath.getServerName()) && thumbnailTitlePanel.isConnecting() == true )
                                {                            
                                    // Show dialog
                                    showUserCancelDialog(true);
                                    
                                    // The scan's own pause state is saved so the temporary pause
                                    // does not resume a scan the user had paused.
                                    boolean wasScanPaused = scanThread.isScanPaused();
                                    
                                    // Pausing the scan and disabling the server's menu item and
                                    // mouse clicks keeps the scan from reconnecting while the
                                    // thumbnail disconnects.
                                    scanThread.pauseScan(true);
                                    scanThread.disableServerMenuItem(dsPath.getServerName());
                                    thumbnailTitlePanel.enableMouseClicks(false);
                                    thumbnailTitlePanel.disconnectAppliance();
                                    scanThread.pauseScan(wasScanPaused);
                                    scanThread.disableServerMenuItem(null);
                                    thumbnailTitlePanel.enableMouseClicks(true);
                                    
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e) 
                    {
                        Trace.logError("VideoViewerTrace",  e.getMessage(), e);
                    }
                    
                    // An existing session for this device: a thumbnail session is disconnected so
                    // this one can take over, while a full session is brought to the front and
                    // this launch ends.
                    boolean bSessionRunning = SessionManager.isThisDeviceIDSessionRunning(dsPath
                            .getDeviceID(), false);
                    Trace.logInfo("VideoViewerTrace",
                            "videoViewer.desktopMode bSessionRunning=" + bSessionRunning);
                    if (bSessionRunning == true)
                    {
                        Trace.logInfo("VideoViewerTrace",
                                "(videoViewer.desktopMode) session already exists for path: "
                                        + dsPath.toString());
                        
                        // May return null even though a session runs; the launch then goes on as
                        // if none was found.
                        ApplianceSession session = SessionManager.getSessionFromPath(dsPath);
                        
                        if( session != null )
                        {
                            Trace.logInfo("VideoViewerTrace", "(videoViewer.desktopMode) got appliance session through getSessionFromPath");
                            // if session is a scan thread, get scan thread to disconnect the appliance
                            if( session.getApplianceWindow() instanceof JPanelApplianceThumbnailTitle )
                            {
                                JPanelApplianceThumbnailTitle thumbnail = (JPanelApplianceThumbnailTitle)session.getApplianceWindow();
                                
                                JFrameThumbnail scanThread = thumbnail.getThumbnailFrame();
                                
                                // Show dialog
                                showUserCancelDialog(true);
                                
                                boolean wasScanPaused = scanThread.isScanPaused();
                                
                                scanThread.pauseScan(true);
                                scanThread.disableServerMenuItem(dsPath.getServerName());
                                thumbnail.enableMouseClicks(false);
                                thumbnail.disconnectAppliance();
                                scanThread.pauseScan(wasScanPaused);
                                scanThread.disableServerMenuItem(null);
                                thumbnail.enableMouseClicks(true);
                            }
                            else
                            {
                                SessionManager.bringSessionToForeground(dsPath.getDeviceID());
                                throw new ExceptionRequestFailed( "Session for this device ID is already running");
                            }
                        }
                        
                    } else
                    {
                        Trace.logInfo("VideoViewerTrace", "(VideoViewer) Session was not already running");
                    }
                    // Matching uses toString, so a different DSPath object describing the same
                    // path still counts as pending.
                    Enumeration enumObject = pendingConnections.keys();
                    if (enumObject != null)
                    {
                        while (enumObject.hasMoreElements())
                        {
                            DSPath key = (DSPath) enumObject.nextElement();
                            String szPath = key.toString();
                            Trace.logInfo("VideoViewerTrace",
                                    "(VideoViewer) Checking if m_htPendingConnections has path, nextElement szPath="
                                            + szPath);
                            if (szPath.compareTo(dsPath.toString()) == 0)
                            {
                                Trace.logInfo("VideoViewerTrace",
                                        "(VideoViewer) This path in hashtable of pending connections");
                                ((JDialog) pendingConnections.get(dsPath)).toFront();
                                // A duplicate pending connection ends this launch after bringing
                                // the existing wait dialog forward.
                                throw new ExceptionRequestFailed("This device ID already has a pending connection session");
                            }
                        }
                        Trace.logInfo("VideoViewerTrace",
                                "(VideoViewer) out of while enum.hasMoreElements loop");
                    } else
                    {
                        Trace.logInfo("VideoViewerTrace", "(VideoViewer) enum was null");
                    }
                    
                    UsernamePassword userCredentialsThisPath = null;
                    Trace.logInfo("VideoViewerTrace",
                            "(VideoViewer) assigning userCredentialsThisPath");
                    // Starts from the command-line credentials; a path that does not use cached
                    // credentials gets empty ones, which forces the login dialog.
                    userCredentialsThisPath = userCredentials;
                    Trace.logInfo("VideoViewerTrace",
                            "(VideoViewer) got userCredentialsThisPath");
                    // Registers and connects under the static lock. The entry is added only when a
                    // wait dialog exists, but the removal flag is set either way; Hashtable.remove
                    // of an absent key does nothing.
                    synchronized (pendingLock)
                    {
                        Trace
                                .logInfo("VideoViewerTrace",
                                        "(VideoViewer) pending session not found for this device ID, add it to the hashtable");
                        
                        if (waitDialog != null)
                            pendingConnections.put(dsPath, waitDialog);
                        
                        bRemoveDeviceIDFromHashtable = true;

                        // Embedded appliances skip login and APCP and connect with the transport
                        // name alone.
                        if( dsPath.isEmbeddedAppliance() )
                        {
                            bConnected = embeddedConnect( dsPath, connectionType );
                        }
                        else
                        {
                            if (!dsPath.getUCC())
                            {
                                Trace.logInfo("VideoViewerTrace",
                                        "(VideoViewer) Not using cached credentials");
                                userCredentialsThisPath = new UsernamePassword("", "");
                            }
                            // An empty user name brings up a modal login that edits
                            // userCredentialsThisPath in place; the wait dialog is hidden
                            // meanwhile.
                            if (userCredentialsThisPath.getUsername().length() == 0)
                            {
                                showUserCancelDialog(false);
                                try
                                {
                                    
                                    // Display a dialog requesting the login
                                    JDialogLogin dialogLogin = new JDialogLogin(parentFrame, resourceManager.getString("videoViewer_Login"),
                                            userCredentialsThisPath);
                                    
                                    dialogLogin.setModal(true);
                                    dialogLogin.setVisible(true);

                                    // For paths that use cached credentials, the entered values
                                    // are copied into the shared credentials so later paths and
                                    // the cache below reuse them.
                                    if (dialogLogin.wasOkPressed())
                                    {
                                        
                                        // Store credentials in the paths for later use
                                        if (dsPath.getUCC())
                                        {
                                            Trace.logInfo("VideoViewerTrace",
                                                    "(VideoViewer) Saving cached credentials");
                                            userCredentials.setUsername(userCredentialsThisPath
                                                    .getUsername());
                                            userCredentials.setPassword(userCredentialsThisPath
                                                    .getPassword());
                                        }
                                    } else
                                    {
                                        // Cancelling the login ends the whole launch, not just
                                        // this path.
                                        throw new ExceptionRequestFailed("User cancelled login dialog");
                                    }
                                } catch (ExceptionConstructorFailed e)
                                {
                                    Trace.logError("VideoViewerTrace", e.getMessage(), e);
                                    // A login dialog that cannot be built also ends the launch.
                                    throw new ExceptionRequestFailed("Login dialog constructor failed");
                                }
                            }
                            // Re-shows the wait dialog and clears the cancel flag before the
                            // network work starts.
                            showUserCancelDialog(true);
                        
                            Socket apcpSocket = null;
                            // A path with APCP gets a control-channel setup with flag 4 first;
                            // sessionStatus is null here, so doApcp connects directly on port
                            // 2068.
                            if (dsPath.hasApcp())
                               apcpSocket = doApcp(dsPath.getIPAddress(), sessionStatus, 4, false);
                            Trace.logInfo("VideoViewerTrace", "(VideoViewer) about to avspConnect userCredentialsThisPath username="+userCredentialsThisPath.getUsername());
                            // Error display is on only when no interface class was given, and only
                            // the last path is flagged as last, so earlier paths fail quietly and
                            // the next is tried.
                            bConnected = avspConnect(apcpSocket, dsPath, userCredentialsThisPath, null,
                                    connectionType, (interfaceViewerClass.length() == 0), i == paths
                                            .size() - 1);
                        }
                    }

                    // A cancel during the attempt leaves the path loop at once, keeping the
                    // pending entry for the finally block.
                    if (userCancelled == true)
                    {
                        closeUserCancelDialog();
                        break;
                    }

                    if (bConnected == true)
                    {
                        // On success with cached credentials and a non-empty user name, the
                        // credentials are stored for later launches.
                        if (dsPath.getUCC() && userCredentials.getUsername().length() > 0)
                            CachedCredentials.setCredentials(userCredentials);
                        break;
                    }
                    // A failed path is unregistered at once, so the finally block has nothing left
                    // to remove.
                    pendingConnections.remove(dsPath);
                    bRemoveDeviceIDFromHashtable = false;

                    try
                    {
                        Thread.sleep(100);
                    } catch(InterruptedException e)
                    {
                            // ignore
                    } // Allow the dialog boxes we bashed to redraw themselves
                }
            }

            // With no connection and no earlier error dialog, a generic message names the last
            // path's address before failing.
            if (!bConnected)
            {
                if (userCancelled == false)
                {
                    // haven't displayed an error dialog yet so show a generic one
                    closeUserCancelDialog();
                    Message.show(null, resourceManager.getString("videoViewer_No_connection_could_be_established")
                            + dsPath.getIPAddress());
                }
                throw new ExceptionRequestFailed(resourceManager.getString("videoViewer_Connection_not_established"));
            }

            // From here the watchdog stops and the wait dialog can no longer be cancelled.
            connecting = false;
            connectedFlag = true;
            if (waitDialog != null)
                waitDialog.setEnableCancelButton(false);
            
            // May have been cancelled while second connection is in progress
            if (userCancelled )
            {
                // A cancel that arrived during the final handshake still ends the launch before
                // any window opens.
                closeUserCancelDialog();
                throw new ExceptionRequestFailed("User cancelled");
            }
            
            // Create a window for the appliance
            if ((deviceType.compareToIgnoreCase("avsp") == 0)
                    || (deviceType.compareToIgnoreCase("jalapeno") == 0))
            {
                // Share, passive share and stealth codes make the session passive; code 6, and
                // codes 5 or 6, feed the two further flags.
                boolean bPassiveShare;
                bPassiveShare = (connectionTypeCode == 4)
                        || (connectionTypeCode == 5)
                        || (connectionTypeCode == 6);

                Trace.logInfo("VideoViewerTrace","(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP");
                // The AVSP session receives both channels' streams and the randoms from the
                // control login.
                m_pApplianceSession = new ApplianceSessionAVSP(
                        interfaceViewer,
                        sessionStatus,
                        dsPath,
                        title,
                        controlInput,// input for control channel and data channel
                        controlOutput,// output for control channel and data channel
                        videoInput,
                        videoOutput,
                        helpUrl,
                        bPassiveShare,
                        remote,
                        connectionTypeCode == 6,
                        (connectionTypeCode == 5) ||
                        (connectionTypeCode == 6),
                        applicationType,
                        avspStatus.getClientRandom(),
                        avspStatus.getApplianceRandom());
            } else if (dsPath.isEmbeddedAppliance())
            {
                // The embedded session gets the control streams and the UDP socket left by
                // embeddedConnect.
                boolean bAllowTCP = false;
                boolean bAllowUDP = false;

                // Transport names map to flags here: tcpudp allows TCP only, udp allows both, and
                // any other name allows neither.
                if (connectionType.compareToIgnoreCase("tcpudp") == 0)
                    bAllowTCP = true;
                else if (connectionType.compareToIgnoreCase("udp") == 0)
                    bAllowTCP = bAllowUDP = true;

                int nRFBVersion;

                // embeddedV1 uses RFB version 3 and is limited to the plain link; every other
                // embedded type uses version 4 with the flags as set.
                if (deviceType.compareToIgnoreCase("embeddedV1") == 0)
                {
                    nRFBVersion = 3;

                    if (bAllowTCP == true)
                    {
                        Trace
                                .logInfo("VideoViewerTrace",
                                        "(videoViewer.desktopMode) Connection type: "
                                                + deviceType
                                                + " invalid for V1 appliance. Resetting to TCP");
                        bAllowTCP = bAllowUDP = false;
                    }
                } else
                    nRFBVersion = 4;

                m_pApplianceSession = new ApplianceSessionAERP(
                        interfaceViewer, sessionStatus, dsPath, title, dsPath.getServerName(), 
                        nRFBVersion, controlInput, controlOutput, udpSocket, helpUrl,
                        bPPPEnabled, bAllowUDP, bAllowTCP, bVideoEncrypted, applicationType);
            }
            
            // Registered so a session that closes during startup reaches applianceSessionClosing
            // and sets the cancel flag seen by the loop below.
            m_pApplianceSession.setNotifyOnClosing(this);
            
            // Bit 8 of the granted special rights permits launching virtual media; without a
            // session status it is false.
            boolean bSpecialRight = false;
            if( sessionStatus != null )
                bSpecialRight = (sessionStatus.getSpecialRights() & 8) != 0;
            
            Trace.logInfo("VideoViewerTrace","m_bVirtualMediaOnCommandLine="+virtualMediaOnCommandLine);
            // The virtual-media override is applied only when vm_supported= was given.
            if( virtualMediaOnCommandLine )
                m_pApplianceSession.setVirtualMediaAvailableForTD(virtualMediaSupported);
            
            m_pApplianceSession.setUserHasRightsToLaunchVirtualMedia(bSpecialRight);
            
            m_pApplianceSession.setLaunchProperties(launchProperties);
            
            m_pApplianceSession.setConnectionType(connectionTypeCode);
   

            // Wait for the session to finish
            while (m_pApplianceSession.isAlive() )
            {
                // Polls every 100 ms until the session thread ends. After the window becomes
                // visible or a cancel is handled, applianceSessionRunning is true and the loop
                // only sleeps.
                if (applianceSessionRunning == false)
                {

                    // If the view window is connected for the ApplianceSession and everything is initialized and running,
                    // then set m_bApplianceSessionRunning to true, so that we don't keep checking
                    if (m_pApplianceSession.isSessionRunning()
                            && m_pApplianceSession.getApplianceWindow() != null
                            && m_pApplianceSession.getApplianceWindow().isVisible())
                    {
                        Trace.logInfo("VideoViewerTrace",
                                "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
                        // The wait dialog is disposed and the closing callback removed, so later
                        // closes no longer touch the cancel flag.
                        applianceSessionRunning = true;
                        // get rid of the video CONNECTING message once video is up
                        if (waitDialog != null)
                        {
                            waitDialog.setVisible(false);
                            waitDialog.dispose();
                            waitDialog = null;
                        }
                        m_pApplianceSession.removeNotifyOnClosing(this);
                        if (OS.isSolaris())
                        {
                            // On Solaris only normal and exclusive sessions auto-adjust video;
                            // share, passive share and stealth do not.
                            if (connectionTypeCode != 6 && connectionTypeCode != 5 && connectionTypeCode != 4)
                                m_pApplianceSession.cmdAutoAdjustVideo();
                        }
                    }
                    else if (userCancelled)
                    {
                        // A cancel before the window shows terminates the session and its window;
                        // the loop keeps polling until the session thread ends.
                        Trace.logInfo("VideoViewerTrace",
                                "(videoViewer desktopMode) user cancelled");
                        closeUserCancelDialog();
                        m_pApplianceSession.terminateSession(); // tell ApplianceSession object to close itself down and terminate its thread
                        if (m_pApplianceSession.getApplianceWindow() != null)
                            m_pApplianceSession.getApplianceWindow().terminate();

                        // since the user closed the video viewer, set the flag
                        // so that we don't take further action
                        applianceSessionRunning = true;
                    }
                }
                try
                {
                    Thread.sleep(100);
                } catch (InterruptedException e)
                {
                }
            }
        } catch (Exception e)
        {
            // Every failure, including the ExceptionRequestFailed used to unwind, ends here after
            // logging, so exceptions raised in the body do not leave desktopMode.
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        } finally
        {
            Trace.logInfo("VideoViewerTrace",
                    "videoViewer.desktopMode.finally bRemoveDeviceIDFromHashtable="
                            + bRemoveDeviceIDFromHashtable);
            // Removes the entry this call added, even after an exception.
            if (bRemoveDeviceIDFromHashtable)
                pendingConnections.remove(dsPath);
        }
    }

    /**
     * Asks how to join a session that is in use and returns the type for the next startSession:
     * preempt gives 2, or 3 when exclusive, share gives 5, passive share 6, and stealth 4. Any
     * other outcome throws.
     */
    private int userSelectSessionType(SessionStatus sessionstatus, boolean bExclusive)
            throws ExceptionRequestFailed
    {
    	Trace.logInfo("VideoViewerTrace", "(videoViewer userSelectSessionType) getting connect possibilities");
        // Offered modes as bits: 1 preempt, 2 share, 4 stealth. For example 0x06 offers share and
        // stealth but not preempt.
        byte bModesAvailable = sessionstatus.getConnectPossibilities();
        boolean bPreempt = (bModesAvailable & 1) == 1;
        boolean bShare = (bModesAvailable & 2) == 2;
        boolean bStealth = (bModesAvailable & 4) == 4;

        Trace.logInfo("VideoViewerTrace","(videoViewer desktopMode) sessionstatus.getConnectPossibilities bModesAvailable="
                        + Integer.toHexString(bModesAvailable) + " bPreempt=" + bPreempt
                        + " bShare=" + bShare + " bStealth=" + bStealth);

        // With no mode offered, the server is reported unavailable and the cancel flag set before
        // throwing.
        if (!bPreempt && !bShare && !bStealth)
        {
        	closeUserCancelDialog();
            Message.show(null, resourceManager.getString("videoViewer_Server_Not_Available"));
            throw new ExceptionRequestFailed("sessionstatus.STATUS_BLOCKED");
        }
        
       String szConnectedUserName = sessionstatus.getConnectedUserName();       
        // hide the connected user name unless the special rights allow showing it
        int nSpecialRights = sessionstatus.getSpecialRights();
        // Bit 4 of the special rights permits showing who is connected; without it the dialog gets
        // null.
        if ((nSpecialRights & 4) == 0)
        {
            szConnectedUserName = null;
        }
        // The first server name titles the dialog.
        JDialogConnectionMode dialog = new JDialogConnectionMode(null, bShare, bPreempt,
                bStealth, true, serverNames[0],szConnectedUserName, helpUrl);
        dialog.setModal(true);
        dialog.setVisible(true);

        if (dialog.wasOkPressed())
        {
            // Dialog modes are 2 preempt, 1 share and 3 stealth, matching the branches in
            // avspConnect.
            if (dialog.getConnectionMode() == 2)
                return bExclusive ? 3 : 2;
            else if (dialog.getConnectionMode() == 1)
                  return dialog.wasPassiveShareSet() ? 6 : 5;
            else if (dialog.getConnectionMode() == 3)
            	return 4;
            else
                throw new ExceptionRequestFailed("unknown connection type from connection mode dialog");            
        } else
            throw new ExceptionRequestFailed("user cancelled from connection mode dialog");            
    }

    /**
     * Returns the InterfaceViewer3 for this launch: a PersistentStorage built from the DSPath when
     * no class name is given, otherwise a new instance of the named class. dsPath must be non-null
     * in the first case.
     */
    private InterfaceViewer3 getIFaceViewer(String nameOfIFaceViewerClass, DSPath dsPath)
            throws ExceptionRequestFailed
    {
        if (nameOfIFaceViewerClass.length() == 0)
        {
            PersistentStorage storage = null;
            // For applicationType 3 or 4 on Windows with the native library loaded, storage goes
            // into a folder under the local application data path, created with mkdir when absent.
            if(applicationType == 3 && OS.isWindows() && win32Library.isWin32LibLoaded())
            {
                String szPath = win32Library.getLocalAppDataPath() + "\\OemVendorA";
                
                (new File(szPath)).mkdir();
                
                storage = new PersistentStorage(dsPath.getIPAddress(), 
                        dsPath.getPortNumber(), dsPath.getRIPId(), 
                        dsPath.getCascadeChannel(),"\\", szPath);
            }
            else if(applicationType == 4 && OS.isWindows() && win32Library.isWin32LibLoaded())
            {
                String szPath = win32Library.getLocalAppDataPath() + "\\OemVendorB";
                
                (new File(szPath)).mkdir();
                
                // The nested folder is made one level at a time, since File.mkdir creates only the
                // last component.
                szPath += "\\Rialto";
                
                (new File(szPath)).mkdir();
                
                storage = new PersistentStorage(dsPath.getIPAddress(), 
                        dsPath.getPortNumber(), dsPath.getRIPId(), 
                        dsPath.getCascadeChannel(),"\\", szPath);
            }
            else
                storage = new PersistentStorage(dsPath.getIPAddress(), 
                        dsPath.getPortNumber(), dsPath.getRIPId(), 
                        dsPath.getCascadeChannel());
            return storage;
        }

        try
        {
            // The class needs an accessible no-argument constructor; each failure shows the class
            // name in a message box and throws.
            Class interfaceViewer3Class = Class.forName(nameOfIFaceViewerClass);

            return (InterfaceViewer3) interfaceViewer3Class.newInstance();
        } catch (ClassNotFoundException e)
        {
            Object[] errorObj = { nameOfIFaceViewerClass };
            UserNotification.InvalidParameterMessageBox(MessageFormat.format(
            		resourceManager.getString("videoViewer_Bad_interface_class"), errorObj));
            throw new ExceptionRequestFailed("Class could not be found" + e.getMessage());

        } catch (IllegalAccessException e)
        {
            Object[] errorObj = { nameOfIFaceViewerClass };
            UserNotification.InvalidParameterMessageBox(MessageFormat.format(
            		resourceManager.getString("videoViewer_Bad_interface_class"), errorObj));
            throw new ExceptionRequestFailed("Illegal access exception" + e.getMessage());

        } catch (InstantiationException e)
        {
            Object[] errorObj = { nameOfIFaceViewerClass };
            UserNotification.InvalidParameterMessageBox(MessageFormat.format(
            		resourceManager.getString("videoViewer_Bad_interface_class"), errorObj));
            throw new ExceptionRequestFailed("Instantiation exception" + e.getMessage());
        }
    }

    /*
     * Connects the control and video channels to an appliance.
     */
    private boolean avspConnect(Socket apcpSocket, DSPath dsPath,
            UsernamePassword userCredentials, SessionStatus sessionStatus, String connectionType,
            boolean bDisplayErrorMessage, boolean m_bLastPath)
    {
        // retry, bReconnectOk and connectionOption carry the user's choice from a failed login
        // into the next pass of the loop.
        boolean retry;
        boolean bConnected = false;
        Socket socketControl = null;

        try
        {
            retry = false;
            boolean bReconnectOk = false;
            // 0 asks for a normal login; the connection-mode branches set 1 for share, 2 for
            // stealth and 6 for preempt.
            int connectionOption = 0;
            // Each pass opens a control channel, logs in, and on success opens the video channel
            // and returns. The loop repeats while a retry or re-login was chosen or the user has
            // not cancelled; error branches call closeUserCancelDialog, whose cancel flag ends it.
            do
            {
                // Connect to control and data channel
                if (sessionStatus != null)
                    socketControl = connectSSLSession(apcpSocket, sessionStatus, false, sessionStatus.hasApcp());
                else
                {
                    // Without a grant: a clear connection with no APCP socket uses plain TCP on
                    // 2068; otherwise SSL runs over the APCP socket or a fresh one, with a
                    // 30-second timeout and no client certificate.
                    if (apcpSocket == null && connectionType.equalsIgnoreCase("AVSP-CLEAR"))
                    	socketControl = ProxySelectorOffSocket(dsPath.getIPAddress(), 2068);
                    else
                    {
                        Socket socketPlain = apcpSocket;
                        if (socketPlain == null)
                            socketPlain = ProxySelectorOffSocket(dsPath.getIPAddress(), 2068);
                        socketControl = SSLHelper.createSSLSocket(socketPlain, dsPath.getIPAddress(), socketPlain.getPort(), 30000, null, null, null);
                    }
                
                    // A cancel or failed SSL setup returns before any login is sent.
                    if (socketControl == null || userCancelled )
                    {
                        return false;
                    }
                    socketControl.setTcpNoDelay(true);
                }

                BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
                        socketControl.getOutputStream());

                BufferedInputStream bufferedinputstream = new BufferedInputStream(socketControl
                        .getInputStream());

                // The fields are replaced here, so streams from a previous pass are no longer
                // referenced.
                controlOutput = new DataOutputStreamEndian(bufferedoutputstream);

                controlInput = new DataInputStreamEndian(bufferedinputstream, socketControl);

                // Login reads are bounded to 30 seconds; the timeout is cleared afterwards,
                // because a zero timeout lets the session's later reads block indefinitely.
                socketControl.setSoTimeout(30000);

                // Three login forms: with a grant no credentials are sent; applicationType 1 with
                // APCP sends the connection option as a byte; otherwise the credentials and the
                // retry flag are sent.
                if (sessionStatus != null)
                    DSConnect.dsConnectApplianceAVSP(controlOutput, controlInput, avspStatus);
                else if (applicationType == 1 && dsPath.hasApcp())
                {
                    DSConnect.dsConnectApplianceAVSP(  controlOutput, controlInput, dsPath,
                            userCredentials.getUsername(), userCredentials.getPassword(),
                            (byte)connectionOption, avspStatus );
                }
                else
                {
                    DSConnect.dsConnectApplianceAVSP(controlOutput, controlInput, dsPath, userCredentials
                            .getUsername(), userCredentials.getPassword(), retry, avspStatus);
                }
                socketControl.setSoTimeout(0);

                // Status 0 means logged in; every other value is handled by the switch below.
                int nLoginStatus = avspStatus.getLoginStatus();

                if (nLoginStatus == 0)
                {
                    Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect login succeeded");
                    String szHostAddress = "";
                    boolean bUseAPCPVideo = false;
                    Socket socketvideo = null;
                    if (sessionStatus != null)
                    {
                        bUseAPCPVideo = sessionStatus.hasApcp();
                        szHostAddress = sessionStatus.getIpAddress().getHostAddress();
                    }
                    else if (dsPath != null)
                    {
                        bUseAPCPVideo = dsPath.hasApcp();
                        szHostAddress = dsPath.getIPAddress();
                    }

                    // Without a grant the login option decides connectionTypeCode: option 0 gives
                    // 1, option 1 gives 4 or, for a passive session, 5, and option 2 gives 6.
                    // Option 6 matches no case and keeps the current code.
                    if (sessionStatus == null)
                    {
                        switch (connectionOption)
                        {
                        case 0:
                            Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect setting connection type to normal");
                            connectionTypeCode = 1;
                            break;
                        case 1:
                            Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect setting connection type to share");
                            connectionTypeCode = 4;
                            
                            if (avspStatus.isPassiveSession())
                            {
                                Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect setting connection type to passive");
                                connectionTypeCode = 5;
                            }
                            break;
                        case 2:
                            Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect setting connection type to stealth");
                            connectionTypeCode = 6;
                            break;
                        }
                    }

                    // Connect to Video Channel
                    int nPort = 8192;
                    // Video uses port 8192 directly, or 2068 with APCP. With APCP the request flag
                    // is 1, or for encrypted video 4 without a grant and 8 with one; encrypted
                    // video under a grant therefore sends flag 8.
                    if (bUseAPCPVideo)
                        nPort = 2068;
                    if (bUseAPCPVideo)
                    {
                        int nAPCPRequestFlags = 1;
                        if (avspStatus.isVideoEncrypted())
                        {
                            if (sessionStatus == null )
                                nAPCPRequestFlags = 4;
                            else
                                nAPCPRequestFlags = 8;
                        }
                        socketvideo = doApcp(szHostAddress, sessionStatus, nAPCPRequestFlags, true);
                        nPort = 2068;
                    }
                    else if (sessionStatus != null && sessionStatus.isProxied() )
                    {
                        // A proxied grant without APCP routes video through a local proxy port for
                        // the video proxy id, reached on the loopback address.
                        nPort = sessionStatus.getPortVideo();
                          
                        Trace.logInfo( "VideoViewerTrace",
                              "videoViewer.avspConnect using proxy, creating proxy to IP address="
                            + dsPath.getIPAddress() + " TCP port=" + nPort);
                        
                        ProxyClient proxy = new ProxyClient(
                                dsPath.getIPAddress(),
                                nPort,
                                0);
                        
                        long lProxyId = sessionStatus.getProxySessionIdVideo();
                        
                        nPort = proxy.openServerSocket( lProxyId );
                        szHostAddress = "127.0.0.1";
                        
                        socketvideo = ProxySelectorOffSocket(szHostAddress, nPort);
                    }
                    
                    // Encrypted video is wrapped in SSL: under a grant with the video settings of
                    // connectSSLSession, otherwise by SSLHelper with a 30-second timeout after
                    // opening a plain socket if none exists yet.
                    if (avspStatus.isVideoEncrypted())
                    {
                        Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect video is to be encrypted");
                        if (sessionStatus != null)
                            socketvideo = connectSSLSession(socketvideo, sessionStatus, true, sessionStatus.hasApcp());
                        else 
                        {
                            if (socketvideo == null)
                                socketvideo = ProxySelectorOffSocket(szHostAddress, nPort);
                            socketvideo = SSLHelper.createSSLSocket(socketvideo, 
                                    szHostAddress, nPort, 30000, null, null, null);
                        }
                        if( socketvideo != null)
                        {
                            Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect Cipher Suite="
                                    + ((SSLSocket) socketvideo).getSession().getCipherSuite());
                        }
                        else
                        	Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect socketVideo = null");
                    } else
                    {
                        Trace
                                .logInfo("VideoViewerTrace",
                                        "videoViewer.avspConnect video is NOT to be encrypted, connecting to "
                                                + szHostAddress + " port=" + nPort);
                        // Unencrypted video without APCP or proxy opens its plain connection here.
                        if (socketvideo == null)
                        {
                            socketvideo = ProxySelectorOffSocket(szHostAddress, nPort);
                        }
                    }

                    // A null socket here means the SSL setup for video failed.
                    if( socketvideo == null )
                        return false;

                    socketvideo.setTcpNoDelay(true);
                    // Requests a 32 KB receive buffer for the video stream.
                    socketvideo.setReceiveBufferSize(32768);
                    
                    Trace.logInfo("VideoViewerTrace", "Video Socket connected to: "+socketvideo.getInetAddress().getHostAddress().toString());

                    // Create buffered streams
                    BufferedOutputStream bufferedoutputstream1 = new BufferedOutputStream(
                            socketvideo.getOutputStream());
                    BufferedInputStream bufferedinputstream1 = new BufferedInputStream(socketvideo
                            .getInputStream());

                    videoOutput = new DataOutputStreamEndian(bufferedoutputstream1);
                    videoInput = new DataInputStreamEndian(bufferedinputstream1, socketvideo);

                    socketvideo.setSoTimeout(30000);

                    // The video handshake receives the client and appliance randoms from the
                    // control login; success clears the read timeout and returns true unless the
                    // user cancelled meanwhile.
                    if (DSConnect
                            .dsConnectVideoAVSP(videoOutput, videoInput, avspStatus.getClientRandom(),
                                  avspStatus.getApplianceRandom()))
                    {
                        Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
                        socketvideo.setSoTimeout(0);
                        bConnected = true;

                        // A cancel during the video handshake closes both channels and reports
                        // failure even though the handshake succeeded.
                        if ( userCancelled )
                        {
                            controlOutput.close();
                            controlInput.close();
                            controlInput.getSocket().close();
                            videoOutput.close();
                            videoInput.close();

                            Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
                            return false;
                        } else
                        {
                            return bConnected;
                        }
                    } else
                    {
                        // A failed video handshake closes the streams and falls through to the
                        // retry test at the bottom of the loop.
                        Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
                        controlOutput.close();
                        controlInput.close();
                        videoOutput.close();
                        videoInput.close();
                    }
                } else
                {
                    // Login failed, so the control channel is closed first. A cancel, or a path
                    // that is not the last one, returns false quietly so the next path can be
                    // tried without dialogs.
                    Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
                    controlOutput.close();
                    controlInput.getSocket().close();
                    controlInput.close();
                    if (userCancelled )
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) returning false the login failed and the user cancelled");
                        return false;
                    } else
                    if (m_bLastPath == false)
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                        return false;
                    }
                    // Each status shows its own message. Most set retry false and call
                    // closeUserCancelDialog, which ends the loop; statuses offering share,
                    // preemption or stealth let the user pick a mode and retry with it.
                    switch (avspStatus.getLoginStatus())
                    {
                    // Bad user name: the login dialog edits the credentials object in place, and
                    // OK sets bReconnectOk so the next pass logs in with the new values.
                    case 1:
                    case 2:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
                        retry = false;
                        showUserCancelDialog(false);
                        Message.show(parentFrame, resourceManager.getString("videoViewer_Invalid_UserName"));
                        JDialogLogin dialogLogin = new JDialogLogin(parentFrame, resourceManager.getString("videoViewer_Login"), userCredentials);
                        dialogLogin.setModal(true);
                        dialogLogin.setVisible(true);
                        if (dialogLogin.wasOkPressed())
                        {
                            bReconnectOk = true;
                            showUserCancelDialog(true);
                        } else
                        {
                            closeUserCancelDialog();
                            retry = false;
                        }
                        break;
                    }
                    // Statuses 22, 10, 3, 5 and 8 each log event 4 for the device, close the wait
                    // dialog and end the attempt with their own message.
                    case 22:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        Message.show(null, resourceManager.getString("videoViewer_Login_Failure_Auth_Server"));
                        break;
                    case 10:
                        Trace
                                .logInfo("VideoViewerTrace",
                                        "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), resourceManager.getString("videoViewer_User_Locked_Out"));
                        break;
                    case 3:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), resourceManager.getString("videoViewer_Channel_Access_Denied"));
                        break;
                    case 5:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), resourceManager.getString("videoViewer_Channel_Not_Found"));
                        break;
                    case 8:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), resourceManager.getString("videoViewer_All_Channels_In_Use"));
                        break;
                    // Channel in use: if any alternative is offered the user picks one. Share
                    // shows a wait dialog for the share timeout, preempt shows one only when a
                    // preemption timeout is offered, and stealth retries directly; with nothing
                    // offered the message names the current user.
                    case 4:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
                        retry = false;
                        showUserCancelDialog(false);
                        if (avspStatus.isSharingAvailable() || avspStatus.isPreemptionAvailable() || avspStatus.isStealthModeAvailable())
                        {
                            JDialogConnectionMode dialog = new JDialogConnectionMode(null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(), false, dsPath.getServerName(),avspStatus.getUserName(), helpUrl);
                            dialog.setModal(true);
                            dialog.setVisible(true);

                            if (dialog.wasOkPressed())
                            {
                                switch (dialog.getConnectionMode())
                                {
                                case 1:
                                    connectionOption = 1;
                                    retry = true;
                                    waitDialog = new JDialogWaitingForShareRequest(null, avspStatus.getUserName(), avspStatus.getShareRequestTimeout());
                                    showUserCancelDialog(true);
                                    break;
                                case 3:
                                    connectionOption = 2;
                                    retry = true;
                                    showUserCancelDialog(true);
                                    break;
                                case 2:
                                    connectionOption = 6;
                                    retry = true;
                                    // if preemption is available, control the elapsed time dialog from here
                                    if( avspStatus.isPreemptionTimeoutAvailable() )
                                    {
                                        waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), avspStatus.getPreemptionTimeout());
                                    }
                                    showUserCancelDialog(true);
                                    break;
                                }
                                // Runs for every OK choice, re-showing whichever wait dialog is
                                // now current.
                                showUserCancelDialog(true);
                            } else
                            {
                               closeUserCancelDialog();
                            }
                        } else
                        {
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewingChannelInUse(dsPath.getDisplayName(), 
                                                                                      resourceManager.getString("videoViewer_Channel_In_Use"), 
                                                                                      avspStatus.getUserName());
                        }
                        break;
                    }
                    // Handled like status 4; with nothing offered, the message names the server
                    // brand and the user holding the channel.
                    case 18:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
                        retry = false;
                        showUserCancelDialog(false);
                        if (avspStatus.isSharingAvailable() || avspStatus.isPreemptionAvailable() || avspStatus.isStealthModeAvailable())
                        {
                            JDialogConnectionMode dialog = new JDialogConnectionMode(null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(), false, dsPath.getServerName(),avspStatus.getUserName(), helpUrl);
                            dialog.setModal(true);
                            dialog.setVisible(true);

                            if (dialog.wasOkPressed())
                            {
                                switch (dialog.getConnectionMode())
                                {
                                case 1:
                                    connectionOption = 1;
                                    retry = true;
                                    waitDialog = new JDialogWaitingForShareRequest(null, avspStatus.getUserName(), avspStatus.getShareRequestTimeout());
                                    showUserCancelDialog(true);
                                    break;
                                case 3:
                                    connectionOption = 2;
                                    retry = true;
                                    showUserCancelDialog(true);
                                    break;
                                case 2:
                                    connectionOption = 6;
                                    retry = true;
                                    // if preemption is available, control the elapsed time dialog from here
                                    if( avspStatus.isPreemptionTimeoutAvailable() )
                                    {
                                        waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), avspStatus.getPreemptionTimeout());
                                    }
                                    showUserCancelDialog(true);
                                    break;
                                }
                                showUserCancelDialog(true);
                            } else
                            {
                               closeUserCancelDialog();
                            }
                        } else
                        {
                            closeUserCancelDialog();
                            Object[] objTitle = { BrandNaming.getServerName(false, true)};
                            String szTitle = MessageFormat.format(resourceManager.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), objTitle);
                            Object[] objUser = { avspStatus.getUserName() };
                            String szReason = MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_BY"), objUser);
                            Object[] objMessage = { dsPath.getDisplayName(), szReason };
                            JOptionPane.showMessageDialog(null,
                                    MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON"), objMessage),
                                    szTitle, JOptionPane.INFORMATION_MESSAGE);
                        }
                        break;
                    }
                    // Insufficient rights and upgrade in progress (9, 13) log event 4 and end the
                    // attempt.
                    case 9:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        Message.show(null, resourceManager.getString("videoViewer_Insufficient_Access_Rights"));
                        break;
                    case 13:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), 
                                resourceManager.getString("videoViewer_Channel_Upgrade_In_Progress"));
                        break;
                    // Handled like status 4 with a message about an exclusive user when nothing
                    // else is offered.
                    case 14:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
                        retry = false;
                        showUserCancelDialog(false);
                        if (avspStatus.isSharingAvailable() || avspStatus.isPreemptionAvailable() || avspStatus.isStealthModeAvailable())
                        {
                            JDialogConnectionMode dialog = new JDialogConnectionMode(null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(), false,  dsPath.getServerName(), avspStatus.getUserName(), helpUrl);
                            dialog.setModal(true);
                            dialog.setVisible(true);

                            if (dialog.wasOkPressed())
                            {
                                switch (dialog.getConnectionMode())
                                {
                                case 1:
                                    connectionOption = 1;
                                    retry = true;
                                    waitDialog = new JDialogWaitingForShareRequest(null, avspStatus.getUserName(), avspStatus.getShareRequestTimeout());
                                    showUserCancelDialog(true);
                                    break;
                                case 3:
                                    connectionOption = 2;
                                    retry = true;
                                    showUserCancelDialog(true);
                                    break;
                                case 2:
                                    connectionOption = 6;
                                    retry = true;
                                    // if preemption is available, control the elapsed time dialog from here
                                    if( avspStatus.isPreemptionTimeoutAvailable() )
                                    {
                                        waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), avspStatus.getPreemptionTimeout());
                                    }
                                    showUserCancelDialog(true);
                                    break;
                                }
                                showUserCancelDialog(true);
                            } else
                                closeUserCancelDialog();
                        } else
                        {
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), 
                                    resourceManager.getString("videoViewer_Channel_In_Use_By_Exclusive_User"));
                        }
                        break;
                    }
                    // Same mode choice as status 4, for a channel held by a local user.
                    case 7:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                        retry = false;
                        showUserCancelDialog(false);
                        // if we can share, preempt, or view
                        if (avspStatus.isSharingAvailable()
                                || avspStatus.isPreemptionAvailable()
                                || avspStatus.isStealthModeAvailable())
                        {
                            JDialogConnectionMode dialog = new JDialogConnectionMode(null,
                                    avspStatus.isSharingAvailable(), avspStatus
                                            .isPreemptionAvailable(), avspStatus
                                            .isStealthModeAvailable(), false, dsPath.getServerName(),
                                            avspStatus.getUserName(), helpUrl);

                            dialog.setModal(true);
                            dialog.setVisible(true);
                            if (dialog.wasOkPressed())
                            {
                                switch (dialog.getConnectionMode())
                                {
                                case 1:
                                    connectionOption = 1;
                                    retry = true;
                                    waitDialog = new JDialogWaitingForShareRequest(null, avspStatus
                                            .getUserName(), avspStatus.getShareRequestTimeout());
                                    showUserCancelDialog(true);
                                    break;
                                case 3:
                                    connectionOption = 2;
                                    retry = true;
                                    showUserCancelDialog(true);
                                    break;
                                case 2:
                                    connectionOption = 6;
                                    retry = true;
                                    // if preemption is available, control the elapsed time dialog from here
                                    if( avspStatus.isPreemptionTimeoutAvailable() )
                                    {
                                        waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), avspStatus.getPreemptionTimeout());
                                    }
                                    showUserCancelDialog(true);
                                    break;
                                }
                                showUserCancelDialog(true);
                            } else
                                closeUserCancelDialog();
                        } else
                        {
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), 
                                    resourceManager.getString("videoViewer_Channel_In_Use_By_Local_User"));
                        }
                        break;
                    }
                    // Also logs event 4 before offering the same mode choice; with nothing offered
                    // the message names the server brand and the local user.
                    case 20:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                        retry = false;
                        showUserCancelDialog(false);
                        logEventSession(4, dsPath.getDeviceID(),
                                sessionStatus, interfaceViewer);
                        // if we can share, preempt, or view
                        if (avspStatus.isSharingAvailable()
                                || avspStatus.isPreemptionAvailable()
                                || avspStatus.isStealthModeAvailable())
                        {
                            JDialogConnectionMode dialog = new JDialogConnectionMode(null,
                                    avspStatus.isSharingAvailable(), avspStatus
                                            .isPreemptionAvailable(), avspStatus
                                            .isStealthModeAvailable(), false, dsPath.getServerName(),
                                            avspStatus.getUserName(), helpUrl);

                            dialog.setModal(true);
                            dialog.setVisible(true);
                            if (dialog.wasOkPressed())
                            {
                                switch (dialog.getConnectionMode())
                                {
                                case 1:
                                    connectionOption = 1;
                                    retry = true;
                                    waitDialog = new JDialogWaitingForShareRequest(null, avspStatus
                                            .getUserName(), avspStatus.getShareRequestTimeout());
                                    showUserCancelDialog(true);
                                    break;
                                case 3:
                                    connectionOption = 2;
                                    retry = true;
                                    showUserCancelDialog(true);
                                    break;
                                case 2:
                                    connectionOption = 6;
                                    retry = true;
                                    // if preemption is available, control the elapsed time dialog from here
                                    if( avspStatus.isPreemptionTimeoutAvailable() )
                                    {
                                        waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), avspStatus.getPreemptionTimeout());
                                    }
                                    showUserCancelDialog(true);
                                    break;
                                }
                                showUserCancelDialog(true);
                            } else
                                closeUserCancelDialog();
                        } else
                        {
                            closeUserCancelDialog();
                            Object[] objTitle = { BrandNaming.getServerName(false, true)};
                            String szTitle = MessageFormat.format(resourceManager.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), objTitle);
                            Object[] objMessage = { dsPath.getDisplayName(),
                                    resourceManager.getString("videoViewer_Channel_In_Use_By_Local_User") };
                            JOptionPane.showMessageDialog(null,
                                    MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON"), objMessage),
                                    szTitle, JOptionPane.INFORMATION_MESSAGE);
                        }
                        break;
                    }
                    // Preemption is possible: a yes/no dialog decides retry, and connectionOption
                    // stays as it was for the next pass.
                    case 19:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                        showUserCancelDialog(false);
                        Object[] objUser = { avspStatus.getUserName() };
                        String szReason = MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_BY"), objUser);
                        Object[] objMessage = { dsPath.getDisplayName(), szReason};
                        String szMessage = MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), objMessage);
                        Object[] objTitle = { BrandNaming.getServerName(bDisplayErrorMessage, true)};
                        String szTitle =  MessageFormat.format(resourceManager.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), objTitle);
                        
                        retry = JOptionPaneFixedSize.showConfirmDialog(null, szMessage,
                                szTitle, JOptionPane.YES_NO_OPTION,                    
                                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

                        if (retry)
                            showUserCancelDialog(true);
                        else
                            closeUserCancelDialog(); // <-- because it's a modal dialog
                        break;
                    }
                    // The local port can be switched; UserNotification asks and its answer decides
                    // retry.
                    case 11:
                        Trace
                                .logInfo("VideoViewerTrace",
                                        "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
                        showUserCancelDialog(false);
                        retry = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(),
                                resourceManager.getString("videoViewer_Switch_Local_Port"), bDisplayErrorMessage);
                        if (retry)
                            showUserCancelDialog(true);
                        else
                            closeUserCancelDialog();
                        break;
                    // Like status 19 but the reason names the local user instead of the holder's
                    // user name.
                    case 21:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                        showUserCancelDialog(false);
                        
                        Object[] objMessage2 = { dsPath.getDisplayName(),
                                resourceManager.getString("videoViewer_Channel_In_Use_By_Local_User")};
                        String szMessage = MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), objMessage2);
                        Object[] objTitle2 = { BrandNaming.getServerName(bDisplayErrorMessage, true)};
                        String szTitle =  MessageFormat.format(resourceManager.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), objTitle2);
                        
                        retry = JOptionPaneFixedSize.showConfirmDialog(null, szMessage,
                                szTitle, JOptionPane.YES_NO_OPTION,                    
                                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

                        if (retry)
                            showUserCancelDialog(true);
                        else
                            closeUserCancelDialog(); // <-- because it's a modal dialog
                        break;
                    }
                    // Same mode choice as status 4, for an exclusive local user.
                    case 12:
                    {
                        Trace
                                .logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");

                        retry = false;
                        showUserCancelDialog(false);
                        if (avspStatus.isSharingAvailable()
                                || avspStatus.isPreemptionAvailable()
                                || avspStatus.isStealthModeAvailable())
                        {
                            JDialogConnectionMode dialog = new JDialogConnectionMode(null,
                                    avspStatus.isSharingAvailable(), avspStatus
                                            .isPreemptionAvailable(), avspStatus
                                            .isStealthModeAvailable(), false,  dsPath.getServerName(),
                                            avspStatus.getUserName(), helpUrl);

                            dialog.setModal(true);
                            dialog.setVisible(true);
                            if (dialog.wasOkPressed())
                            {
                                switch (dialog.getConnectionMode())
                                {
                                case 1:
                                    connectionOption = 1;
                                    retry = true;
                                    waitDialog = new JDialogWaitingForShareRequest(null, avspStatus
                                            .getUserName(), avspStatus.getShareRequestTimeout());
                                    showUserCancelDialog(true);
                                    break;
                                case 3:
                                    connectionOption = 2;
                                    retry = true;
                                    showUserCancelDialog(true);
                                    break;
                                case 2:
                                    connectionOption = 6;
                                    retry = true;
                                    // if preemption is available, control the elapsed time dialog from here
                                    if( avspStatus.isPreemptionTimeoutAvailable() )
                                    {
                                        waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), avspStatus.getPreemptionTimeout());
                                    }
                                    showUserCancelDialog(true);
                                    break;
                                }
                                showUserCancelDialog(true);
                            } else
                                closeUserCancelDialog();
                        } else
                        {
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), 
                               resourceManager.getString("videoViewer_Channel_In_Use_By_Exclusive_Local_User"));
                        }
                        break;
                    }
                    // Status 50 sets preemptPending so a later rejection (52) names the local
                    // port; on yes a preemption wait dialog is created when the appliance gives a
                    // timeout.
                    case 50:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                        preemptPending = true;
                        showUserCancelDialog(false);

                        retry = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(),
                                resourceManager.getString("videoViewer_Switch_Local_Port"), bDisplayErrorMessage);

                        if (retry)
                        {
                            if( avspStatus.isPreemptionTimeoutAvailable() )
                            {
                                waitDialog = new JDialogWaitingForPreemption(null, resourceManager.getString("videoViewer_Switch_Local_Port"), avspStatus.canOtherUserRejectPreemption(), avspStatus.getPreemptionTimeout());
                            }
                            showUserCancelDialog(true);
                        }
                        else
                            closeUserCancelDialog(); 
                            
                        break;
                        
                    // Like status 50 but for another user, so preemptPending is cleared and that
                    // user is named.
                    case 51:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                        
                        preemptPending = false;
                        showUserCancelDialog(false);

                        retry = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(), 
                                                                            avspStatus.getUserName(),
                                                                            bDisplayErrorMessage );
                        if (retry)
                        {
                            if( avspStatus.isPreemptionTimeoutAvailable() )
                            {
                                waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.canOtherUserRejectPreemption(), avspStatus.getPreemptionTimeout());
                            }
                            showUserCancelDialog(true);
                        }
                        else
                            closeUserCancelDialog(); 
                        
                        break;

                    // Preemption offered without timeout information; the answer alone decides
                    // retry.
                    case 6:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
                        showUserCancelDialog(false);
                        retry = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(),
                                avspStatus.getUserName(), bDisplayErrorMessage);
                        if (retry)
                            showUserCancelDialog(true);
                        else
                            closeUserCancelDialog();
                        break;

                    // The preemption was rejected; event 4 is logged and preemptPending decides
                    // whether the message names the local port or the other user.
                    case 52:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        Object[] arguments;
                        if( preemptPending == true )
                            arguments = new Object[] { resourceManager.getString("videoViewer_Switch_Local_Port_Cap"), dsPath.getDisplayName()};
                        else
                            arguments = new Object[] { avspStatus.getUserName(), dsPath.getDisplayName()};
                        
                        JOptionPane.showMessageDialog(null,
                                MessageFormat.format(resourceManager.getString("videoViewer_PREEMPTION_REJECTED"), arguments),
                                resourceManager.getString("videoViewer_PREEMPTION_REJECTED_TITLE"),
                                JOptionPane.INFORMATION_MESSAGE );
                        break;
                    }
                        
                    // Like status 50 with a confirm dialog naming the holder; the preemption wait
                    // dialog refers to the local port.
                    case 53:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                        preemptPending = true;
                        
                        showUserCancelDialog(false);
                        
                        Object[] objUser = { avspStatus.getUserName() };
                        String szLocalUserMessage = MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_BY"), objUser);
                        Object[] objArguments = { dsPath.getDisplayName(), szLocalUserMessage };
                        szLocalUserMessage = MessageFormat.format( resourceManager.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), objArguments );
                        Object[] objTitle3 = { BrandNaming.getServerName(bDisplayErrorMessage, true)};
                        String szTitle =  MessageFormat.format(resourceManager.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), objTitle3);
                        
                        retry = JOptionPaneFixedSize.showConfirmDialog(null, szLocalUserMessage,
                                szTitle, JOptionPane.YES_NO_OPTION,                    
                                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

                        if (retry)
                        {
                            if( avspStatus.isPreemptionTimeoutAvailable() )
                            {
                                waitDialog = new JDialogWaitingForPreemption(null, 
                                        resourceManager.getString("videoViewer_Switch_Local_Port"), 
                                        avspStatus.canOtherUserRejectPreemption(), 
                                        avspStatus.getPreemptionTimeout() );
                            }
                            showUserCancelDialog(true);
                        }
                        else
                            closeUserCancelDialog(); 
                            
                        break;
                    }
                    // Like status 51 with a confirm dialog naming the holder.
                    case 54:
                    {
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                        preemptPending = false;
                        
                        showUserCancelDialog(false);
                        
                        Object[] objUser = { avspStatus.getUserName() };
                        String szUserMessage = MessageFormat.format(resourceManager.getString("videoViewer_CHANNEL_IN_USE_BY"), objUser);
                        Object[] objArguments = { dsPath.getDisplayName(), szUserMessage };
                        szUserMessage = MessageFormat.format( resourceManager.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), objArguments );
                        Object[] objTitle4 = { BrandNaming.getServerName(bDisplayErrorMessage, true)};
                        String szTitle =  MessageFormat.format(resourceManager.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), objTitle4);
                        
                        retry = JOptionPaneFixedSize.showConfirmDialog(null, szUserMessage,
                                szTitle, JOptionPane.YES_NO_OPTION,                    
                                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

                        if (retry)
                        {
                            if( avspStatus.isPreemptionTimeoutAvailable() )
                            {
                                waitDialog = new JDialogWaitingForPreemption(null, avspStatus.getUserName(),
                                        avspStatus.canOtherUserRejectPreemption(), avspStatus.getPreemptionTimeout());
                            }
                            showUserCancelDialog(true);
                        }
                        else
                            closeUserCancelDialog(); 
                            
                        break;
                    }
                    // A denied share request logs event 6, a timed-out one event 7, and a failed
                    // exclusive request (17) logs nothing.
                    case 15:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(6, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(),
                                resourceManager.getString("videoViewer_Channel_Share_Request_Denied"));
                        break;
                    case 16:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(7, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(),
                                resourceManager.getString("videoViewer_Channel_Share_Request_Timed_Out"));
                        break;
                    case 17:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
                        retry = false;
                        closeUserCancelDialog();
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(),
                                resourceManager.getString("videoViewer_Channel_Exclusive_Request_Failed"));
                        break;
                    // Statuses 60 and 61 only log event 4, and 62 to 64 do nothing; retry and the
                    // cancel flag keep their values, so those decide whether the loop repeats.
                    case 60:
                    case 61:
                        logEventSession(4, dsPath.getDeviceID(), sessionStatus, interfaceViewer);
                        break;
                    case 62:
                    case 63:
                    case 64:
                        break;
                    // Unknown statuses log event 4 and show a generic error.
                    default:
                        Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()=" + avspStatus.getLoginStatus());
                        retry = false;
                        closeUserCancelDialog();
                        logEventSession(4, dsPath
                                .getDeviceID(), sessionStatus, interfaceViewer);
                        UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), resourceManager.getString("videoViewer_Unknown_error"));
                    }

                    // Before another pass an APCP path gets a fresh control setup, flag 4 without
                    // a grant and 8 with one, because the previous control socket was closed.
                    if( retry == true || bReconnectOk == true || userCancelled == false )
                    {
                        if ( dsPath.hasApcp() )
                            apcpSocket = doApcp(dsPath.getIPAddress(), sessionStatus, (
                                    sessionStatus == null ? 4 : 8), false);
                    }
                }
            } while (retry ||  (bReconnectOk == true) || userCancelled == false ) ;
            // Reached only when the loop ends without a successful return, so bConnected is false
            // here.
            return bConnected;
        } catch (Exception e)
        {
            // Any exception reports a network error once and sets the cancel flag, which also
            // stops desktopMode's path loop and the watchdog.
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
            if (userCancelled == false)
            {
                Message.show(null,resourceManager.getString("videoViewer_Network_Connect_Error"));
                userCancelled = true;
            }
            return bConnected;
        }
    }

    /**
     * Opens the embedded appliance link: TCP control streams on port 2000 when bAllowTCP is 0, a
     * UDP socket when either flag is 1, and a UDP handshake when only bAllowUDP is 1. A network
     * error shows a message, sets the cancel flag and returns false.
     */
    private boolean embeddedConnect(DSPath dsPath, String connectionType )
    {
        boolean bConnected = false;
        int bAllowTCP = 0;
        int bAllowUDP = 0;
        
        // tcpudp sets only bAllowUDP and udp sets both: tcpudp leads to a TCP socket, a UDP socket
        // and the UDP handshake, udp to the UDP socket alone, and any other name to TCP alone.
        if (connectionType.compareToIgnoreCase("tcpudp") == 0)
            bAllowUDP = 1;
        else if (connectionType.compareToIgnoreCase("udp") == 0)
            bAllowTCP = bAllowUDP = 1;
        
        // embeddedV1 falls back to TCP alone whenever UDP was requested.
        if (dsPath.getDeviceType().compareToIgnoreCase("embeddedV1") == 0)
        {
            if (bAllowUDP == 1)
            {
                Trace.logInfo("VideoViewerTrace",
                        "(videoViewer embeddedConnect) Connection type: "
                                + connectionType
                                + " invalid for V1 appliance. Resetting to TCP");
                bAllowTCP = bAllowUDP = 0;
            }
        }
        
        try
        {
            if( bAllowTCP == 0 )
            {
                Trace.logInfo("VideoViewerTrace", "(videoViewer embeddedConnect)Attempting TCP Socket connection to: "+dsPath.getIPAddress()+" Port="+2000);
                // The control streams built on this socket are what desktopMode hands to
                // ApplianceSessionAERP.
                Socket socket= new Socket(InetAddress.getByName(dsPath.getIPAddress()), 2000);
                socket.setTcpNoDelay(true);
                socket.setReceiveBufferSize(32768);
                
                Trace.logInfo("VideoViewerTrace", "(videoViewer embeddedConnect)Socket connected to: "+socket.getInetAddress().getHostAddress().toString());

                // Create buffered streams
                BufferedOutputStream bufferedoutputstream = 
                        new BufferedOutputStream( socket.getOutputStream());
                BufferedInputStream bufferedinputstream = 
                        new BufferedInputStream( socket.getInputStream());

                controlOutput = new DataOutputStreamEndian( bufferedoutputstream );
                controlInput = new DataInputStreamEndian( bufferedinputstream, socket);
            }
            
            if( bAllowTCP == 1 || bAllowUDP == 1 )
            {
                Trace.logInfo("VideoViewerTrace", "(videoViewer embeddedConnect)Attempting UDP socket connection to: "+dsPath.getIPAddress()+" Port="+623);
                udpSocket = new DatagramSocket();
                
                // Type-of-service bits 0x04, 0x08 and 0x10 ask for reliability, throughput and low
                // delay together, a value of 28.
                udpSocket.setTrafficClass( 4 | 8 | 0x10 );
                
                // The send buffer is one 1500-byte datagram; the receive buffer is 128 KB.
                udpSocket.setSendBufferSize(1500);
                udpSocket.setReceiveBufferSize(131072);
            }
            
            if( bAllowTCP == 0 && bAllowUDP == 1 )
            {
                DSConnect dsConnect = new DSConnect();
            
                // The UDP handshake targets port 2000 on the appliance address.
                dsConnect.dsConnectEmbedded( udpSocket, dsPath.getIPAddress(), 2000 );
            }
            // Success means only that the sockets opened; nothing else is checked here.
            bConnected = true;
        } catch (Exception e)
        {
            Trace.logError("VideoViewerTrace", "(videoViewer embeddedConnect) error", e);
            Message.show(null, resourceManager.getString("videoViewer_Network_Connect_Error"));
            userCancelled = true;
        }

        return bConnected;
    }

    /**
     * Wraps a control or video channel of a granted session in SSL. With no socket given it
     * connects itself, through the session's proxy when proxied; a given socket, such as one from
     * doApcp, is used as it is. Returns null when SSL fails twice.
     */
    public static Socket connectSSLSession(Socket socket, SessionStatus sessionStatus, boolean bVideo, boolean bUseAPCP) throws IOException, ExceptionRequestFailed
    {
        Trace.logInfo("VideoViewerTrace", "(videoViewer connectSSLSession) socket="
                + (socket == null ? "null" : socket.toString()) + " sessionStatus="
                + (sessionStatus == null ? "null" : sessionStatus.toString()) + " bVideo="
                + bVideo + " bUseAPCP=" + bUseAPCP);        
        int nPort;
        Socket socketPrime = null;
        long lProxyId;
        // sessionStatus must be non-null from here on.
        String szHostAddress = sessionStatus.getIpAddress().getHostAddress();
        
        Trace.logInfo("VideoViewerTrace", "(videoViewer connectSSLSession) sessionStatus: ipAddress="
                + sessionStatus.getIpAddress().getHostAddress() + " port="
                + sessionStatus.getPort() + " portVideo=" + sessionStatus.getPortVideo()
                + " proxySessionId=" + sessionStatus.getProxySessionId()
                + " proxySessionIdVideo=" + sessionStatus.getProxySessionIdVideo());
        // Port and proxy id come from the video or the control fields of the session status.
        if( bVideo == true )
        {
            lProxyId = sessionStatus.getProxySessionIdVideo();
            nPort = sessionStatus.getPortVideo();
            Trace.logInfo("VideoViewerTrace", "(videoViewer connectSSLSession) video lProxyId="
                    + lProxyId + " nPort=" + nPort);
        }
        else 
        {
            lProxyId = sessionStatus.getProxySessionId();
            nPort = sessionStatus.getPort();
            Trace.logInfo("VideoViewerTrace", "(videoViewer connectSSLSession) NOT video lProxyId="
                    + lProxyId + " nPort=" + nPort);
        }
        
        // The proxy is used only when no socket was passed in, since a passed socket is used as
        // given.
        if (sessionStatus.isProxied() && socket == null)
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer connectSSLSession) isProxied szIpAddress=" + szHostAddress
                            + " nPort=" + nPort);
            ProxyClient proxy = new ProxyClient(szHostAddress, nPort,
                    0);
            
            nPort = proxy.openServerSocket( lProxyId );
            
            szHostAddress = "127.0.0.1";
            Trace.logInfo("VideoViewerTrace", "(videoViewer connectSSLSession) proxy using nPort="
                    + nPort + " ipAddress=" + szHostAddress);
            
        }
        
                
        if (socket == null)
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer connectSSLSession) socket was null, creating socketPrime at address="
                            + szHostAddress + " + nPort=" + nPort);
            socketPrime = ProxySelectorOffSocket(szHostAddress, nPort);
        } else
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer connectSSLSession) socket was not, socketPrime = socket address="
                            + socket.getInetAddress().getHostAddress() + " + nPort="
                            + socket.getPort());
            socketPrime = socket;
        }
        
        Socket resultSocket;

        try
        {
            Trace.logInfo(
                    "VideoViewerTrace",
                    "(videoViewer connectSSLSession) calling SSLHelper.createSSLSocket with hostAddress="
                            + szHostAddress + " port=" + socketPrime.getPort());
            
            // Video restricts the handshake to a fixed suite list with the shared factory; control
            // authenticates with the session's key and certificates.
            if( bVideo == true )
            {
                String[] cipherSuiteArray =
                    new String[] {
                        "SSL_RSA_WITH_RC4_128_MD5",
                        "SSL_RSA_WITH_RC4_128_SHA",
                        "SSL_RSA_WITH_DES_CBC_SHA",
                        "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                        "SSL_RSA_WITH_NULL_MD5",
                        "SSL_RSA_WITH_NULL_SHA",
                        "SSL_RSA_EXPORT_WITH_RC4_40_MD5"
                    };
                
                resultSocket = SSLHelper.createSSLSocket(socketPrime,
                        szHostAddress, socketPrime.getPort(), 30000,
                        cipherSuiteArray,
                        SSLHelper.getSSLSocketFactory());
            }
            else
            {
                resultSocket = SSLHelper.createSSLSocket(socketPrime,
                        szHostAddress, socketPrime.getPort(), 30000, sessionStatus.getAdsapKey(),
                        sessionStatus.getAdsapCert(), sessionStatus.getMACert(),false);
            }
        } catch (SSLException ssle)
        {
            // Retry once with DES only
            try
            {
                // On SSLException the handshake is tried once more with the final flag set, which
                // the log calls DES only; video passes no key or certificates. A second
                // SSLException returns null, which callers treat as failure.
                Trace.logError("VideoViewerTrace", "Failed to connectSSL due to SSL exception, trying with DES only", ssle);
                resultSocket = SSLHelper.createSSLSocket(socketPrime,
                        szHostAddress, socketPrime.getPort(), 30000, bVideo ? null : sessionStatus.getAdsapKey(),
                        bVideo ? null : sessionStatus.getAdsapCert(), bVideo ? null : sessionStatus.getMACert(),true);
            }
            catch(SSLException sslDESException)
            {
                Trace.logError("VideoViewerTrace", "Failed to connectSSL due to SSL exception with DES", sslDESException);
                return null;
            }
        }

        return resultSocket;
    }

    /**
     * Opens a control or video connection directly: avsp-clear returns the plain socket, otherwise
     * SSL with a 30-second timeout, presenting a client certificate only when both it and the
     * private key are given.
     */
    private Socket connectSSLSocket(String szIPAddress,
            X509Certificate senderCertificate, X509Certificate CACertificate,
            PrivateKey clientPrivateKey, int nPort, String connectionType, boolean bVideo)
            throws IOException, SSLException, ExceptionRequestFailed
    {
        Socket socketPrime = null;
        Socket resultSocket;

        if (connectionType.compareToIgnoreCase("avsp-clear") == 0)
        {
            resultSocket = ProxySelectorOffSocket(szIPAddress, nPort);
        } else
        {
        	socketPrime = ProxySelectorOffSocket(szIPAddress, nPort);

            if (senderCertificate != null && clientPrivateKey != null)
                resultSocket = SSLHelper.createSSLSocket(socketPrime,
                        szIPAddress, nPort, 30000, clientPrivateKey, senderCertificate,
                        CACertificate, false);
            else
                resultSocket = SSLHelper.createSSLSocket(socketPrime,
                        szIPAddress, nPort, 30000, null, null, null);
        }

        // Nagle's algorithm is turned off on the resulting socket, plain or SSL.
        resultSocket.setTcpNoDelay(true);

        Trace.logInfo("VideoViewerTrace", "Socket connected to: "+resultSocket.getInetAddress().getHostAddress().toString());
        
        return resultSocket;
    }
    
    /**
     * Logs a session event through the viewer with three parameters: the device id, the granted
     * certificate in Base64 or null without a grant, and video. A failed login without a grant
     * thus sends code 4 with the device id, null and video.
     */
    private boolean logEventSession(int nCode, String deviceID, SessionStatus sessionStatus,
            InterfaceViewer3 interfaceViewer)
    {
        String szParams[] = new String[3];
        szParams[0] = deviceID;

        if (sessionStatus != null)
        {
            try
            {
                // An encoding failure is logged and leaves the certificate parameter null.
                szParams[1] = StringUtilities.encodeAsBase64( sessionStatus.getAdsapCert().getEncoded());
            } catch (CertificateEncodingException e)
            {
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }
        }
        
        szParams[2] = "video";
        return logEvent(nCode, szParams, interfaceViewer);
    }

    /**
     * Returns true only when a viewer exists and its logEvent returns 0; a null viewer logs
     * nothing and gives false.
     */
    private boolean logEvent(int nCode, String[] szParams, InterfaceViewer3 interfaceViewer)
    {
        boolean bResult = false;
        if (interfaceViewer != null)
            bResult = interfaceViewer.logEvent(nCode, szParams) == 0;
        return bResult;
    }

    /**
     * Marks the attempt as cancelled or already reported and hides and disposes of the wait
     * dialog; the field keeps its reference, so showUserCancelDialog acts on the same dialog
     * later.
     */
    private void closeUserCancelDialog()
    {
        Trace.logInfo("VideoViewerTrace", "(videoViewer closeUserCancelDialog)");
        userCancelled = true;
        if (waitDialog != null)
        {
            waitDialog.setVisible(false);
            waitDialog.dispose();
        }
        
    }
    
    /**
     * Clears the cancel flag whether showing or hiding; a call with false hides the wait dialog
     * behind a modal prompt without cancelling.
     */
    private void showUserCancelDialog(boolean bVisible)
    {
        userCancelled = false;
        if (waitDialog != null)
            waitDialog.setVisible(bVisible);
    }

    /**
     * Watches a pending connection and reports a failure if it is not established in time.
     */
    private class ThreadCheckForUserCancel extends Thread
    {
        private String szDeviceName;

        /**
         * Starts itself from the constructor, so creating the object is enough; it runs alongside
         * the connection work in desktopMode.
         */
        public ThreadCheckForUserCancel(String szDeviceName)
        {
            this.szDeviceName = szDeviceName;
            start();
        }
        
        /**
         * Checks every 250 ms; after 49 checks with no connection, running session or cancel,
         * about 12.25 seconds, it cancels and reports. nCount reaches 49 after the 49th sleep, and
         * the next pass sees 49 > 48.
         */
        public void run()
        {
            boolean bError;
            
            bError = false;
            int nCount = 0;
            while(true)
            {
                if(nCount > 48)
                {
                    bError = true;
                    break;
                }
                
                try { Thread.sleep(250); }
                catch (Exception e) {}
                
                if (applianceSessionRunning || connectedFlag || userCancelled )
                {
                    break;
                }

                // The flags are checked again while holding the viewer's monitor before the count
                // goes up.
                synchronized(videoViewer.this)
                {
                    if(applianceSessionRunning || connectedFlag || userCancelled )
                        break;
                    
                    nCount++;
                }
            }
            
            if(bError == true)
            {
                // The timeout sets the cancel flag, which the connection loops see, then shows an
                // error naming the device.
                closeUserCancelDialog();
            
                Object[] objMessage = { szDeviceName };
                String szMessage = MessageFormat.format(resourceManager.getString("videoViewer_Connection_not_established_name"), objMessage);
                
                Object[] objTitle = { BrandNaming.getServerName(true, true)};
                String szTitle =  MessageFormat.format(resourceManager.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), objTitle);
                JOptionPane.showMessageDialog(null, szMessage, 
                        szTitle, 
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Entry point for command-line and embedded use: tracing starts if off, the viewer runs to
     * completion in its constructor, and the JVM exits only when exitOnFinish is set, no session
     * is left running and applicationType is not 1.
     */
    public static void launch(String argv[], Frame startFrame)
    {
        // Turn on tracing if it is not already enabled
        if (!Trace.isTraceEnabled())
            Trace.startLogging(null);
                     
        // Blocks until the desktop session or thumbnail window ends.
        new videoViewer(argv, startFrame);
        
        // Requests a garbage collection after the viewer returns.
        System.gc();

        // Exit if nothing is running, unless started by the AVWorks application
        if ((exitOnFinish) && (!SessionManager.isAnySessionRunning() ) && (applicationType != 1))
        {
            Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
            Trace.stopLogging();
            System.exit(0);
        } else
            Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
    }
    
    /**
     * Called by the appliance session while this object is registered during startup; setting the
     * cancel flag makes desktopMode's wait loop terminate the session.
     */
    public void applianceSessionClosing()
    {
        closeUserCancelDialog();
    }

    /**
     * Uses the native look and feel on Windows and Metal elsewhere; if it cannot be set the
     * program logs the error and returns without launching.
     */
    public static void main(String argv[])
    {
        
        // Set look & feel
        try
        {
            if (OS.isWindows())
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            else
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (Exception e)
        {
           Trace.logError("VideoViewerTrace", e.getMessage(), e);
            return;
        }
        
        launch(argv, null);        
    }

}
