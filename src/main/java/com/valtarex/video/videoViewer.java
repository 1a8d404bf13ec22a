/*
 * Starts a remote video viewer session for a server behind an appliance, driven by key=value
 * launch arguments from the command line or, through main, from a properties file. The constructor
 * parses the arguments and then blocks in desktopMode, or in a thumbnail frame for scan mode.
 * desktopMode connects each DSPath through embeddedConnect or avspConnect, or goes through an
 * InterfaceViewer3 broker, then builds an ApplianceSession from the streams those methods store in
 * instance fields. A polling cancel thread and the m_bUserCancelled flag, set by
 * closeUserCancelDialog and cleared by showUserCancelDialog, end the retry loops. A static
 * pending-connection table and SessionManager checks keep one attempt and one window per device.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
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
 * Holds the state of one launch: the parsed arguments, the open appliance streams, the busy dialog
 * and the created session. The whole launch runs inside the constructor. The class is registered
 * for applianceSessionClosing, so a session window that closes before it became visible also
 * closes the busy dialog and records a cancel.
 */
public class videoViewer implements InterfaceNotifyOnClosing
{
	/**
	 * The name of this class.
	 */
 	public static final String CNAME = "videoViewer";

	/**
	 * The resource manager.
	 */
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * The debug trace context.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Launch argument keys. The second parse pass finds each one with indexOf anywhere inside an
     * argument, not only at its start. So both the text of a key and the order of the tests in the
     * parse chain decide which branch an argument takes when one key's text also appears inside
     * another argument.
     */
    private static final String CL_TITLE = "title=";
    private static final String CL_USER = "user=";
    private static final String CL_PASSWORD = "password=";
    private static final String CL_IFACEVIEWER = "ifaceviewer3=";
    private static final String CL_MODE = "mode=";
    private static final String CL_PATH = "path=";
    private static final String CL_CONN = "conn=";
    private static final String CL_DEVICETYPE = "devicetype=";
    private static final String CL_APPLIANCETYPE = "appliancetype=";
    private static final String CL_APPLIANCEEID = "applianceeid=";
    private static final String CL_HELPURL = "helpurl=";
    private static final String CL_CERT = "cert=";
    private static final String CL_SESSIONTYPE = "sessionType=";
    private static final String CL_TDID = "tdid=";
    private static final String CL_TDNAMES = "tdnames=";
    private static final String CL_REMOTE = "remote=";
    private static final String CL_VMAVAILABLE = "vm_supported=";
    private static final String CL_OEM = "oem=";
    private static final String CL_APPLICATION = "application_name=";
    private static final String CL_SID =  "sid=";
    private static final String CL_FID = "fid=";
    /**
     * Public so that other classes can build or recognise this key. When the key is present, the
     * certificate branch of desktopMode skips the SessionManager check for a session that already
     * runs on the first target ID, and asks the broker for a new one anyway.
     */
    public static final String CL_DONTCHECKSESSIONRUNNING = "dontchecksession=";
    private static final String CL_BLADECARD = "bladecard=";
    /**
     * These two keys have no trailing '=' because the first parse pass compares them with equals
     * against the text before the first '=' of an argument. A certfid argument names a file, and
     * the first line of that file is stored as the httpsCertificate launch property.
     */
    private static final String CL_CERTFID = "certfid";
    private static final String CL_HTTPSCERTIFICATE = "httpsCertificate";

    /**
     * The values accepted for mode=, compared ignoring case. Scan selects the thumbnail frame and
     * normal selects desktop mode. Any other value shows an invalid-parameter box naming the whole
     * argument and ends the constructor before any connection is tried.
     */
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_SCAN = "scan";
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    /**
     * Default TCP ports. The SSL port serves the AVSP control connection and is also the APCP
     * setup port when no proxy is involved. The video port is used for video that goes neither
     * through APCP nor through a proxy, and the two embedded ports serve embeddedConnect.
     */
    private static final int PORT_NUMBER_AVSP_SSL = 2068;
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
    private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;

    /**
     * CONNECT_WAIT_TIME is the pause in milliseconds between path attempts and between polls of
     * the running session in desktopMode. INPUT_BUFFER_SIZE, 32 KiB, is the receive buffer
     * requested on the video socket and on the embedded TCP socket.
     */
    private static final int CONNECT_WAIT_TIME = 100;
    private static final int INPUT_BUFFER_SIZE = 32768;

    /**
     * Control and video streams of the current connection. avspConnect and embeddedConnect fill
     * them, and desktopMode passes them to the session constructor, so a successful connect must
     * come first. The cancel thread closes the socket behind m_disAppliance to abort a blocking
     * connect or login.
     */
    private DataOutputStreamEndian m_dosAppliance;
    private DataInputStreamEndian m_disAppliance;
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian m_disApplianceVideo;
    private DSEncryptValues m_encryptValues;

    // udp is datagram type socket used to send UDP packets
    private DatagramSocket m_udpConnection;

    // By default we assume the application was started from the command line
    private static boolean m_bStartedFromCommandLine = true;
    /**
     * Set by any remote= argument whatever its value, and passed on to ApplianceSessionAVSP.
     * Setting it also clears m_bStartedFromCommandLine, so launch returns instead of exiting the
     * process once the constructor finishes.
     */
    private static boolean m_bRemote = false;

    /**
     * The busy dialog shown while connecting. avspConnect replaces it with a waiting dialog during
     * share or preemption retries, ThreadCheckForUserCancel reads this field on every poll, and
     * desktopMode disposes it and sets it to null once the session window is visible.
     */
    InterfaceElapsedTimeDialog m_dlgElapsed;
    /**
     * m_bUserCancelled is written by the cancel thread and by the two dialog helpers, and read by
     * the connect loops to decide whether to stop. m_bApplianceSessionRunning becomes true once
     * the session window is up or a cancel was handled, and that ends the cancel thread.
     */
    boolean m_bUserCancelled = false;
    boolean m_bApplianceSessionRunning = false;

    // A hashtable of connections that have not yet opened a window to the device.
    public static Hashtable m_htPendingConnections = new Hashtable(1);
    /**
     * A static lock, so that only one viewer instance in the process at a time runs the step that
     * registers a path and connects it. Keys of m_htPendingConnections are DSPath objects and
     * values are the busy dialog of the attempt that owns the path.
     */
    private static Object m_syncConnectionPending = new Object();

    // View session data
    String m_szUser = "";
    String m_szPassword = "";
    String m_szTitle = "";
    String m_szIFaceViewer = "";
    String m_szSessionID = "";
    /**
     * Passed, together with the session ID, to the SessionManager constructor when
     * application_name selects PROJECT_DSVIEW_31; for other applications it is parsed but not
     * passed anywhere here.
     */
    String m_szSessionManagerTcpPortFileID = "";
    /**
     * The raw bladecard= value. Split at commas it pairs blade cards with paths or target IDs by
     * index. activateSwitchSequence parses this whole string as one integer when it reaches the
     * SwitchTarget step.
     */
    String m_szBladeCard = "";

    // Default is AVSP SSL for the connection type
    String m_szConnection = "AVSP-SSL";
    /**
     * Records that conn= was given, so desktopMode keeps that connection type for every path
     * instead of taking each path's own connection type.
     */
    boolean m_bConnectionSet = false;

    // Default is AVSP for the device type
    String m_szDeviceType = "avsp";
    /**
     * Records that devicetype= was given, so desktopMode keeps that device type for every path
     * instead of taking the type each path reports.
     */
    boolean m_bDeviceSet = false;

    /**
     * The session type from sessionType=. SCAN, in any case, opens the thumbnail frame in
     * certificate mode, and EXCLUSIVE, matched with case, requests exclusive access for the first
     * broker request. Any other value gives a normal session.
     */
    String m_szSessionType = "NORMAL";
    /**
     * Parallel arrays indexed by target. Entry i of the names and of the blade cards goes with
     * target ID i, and an array that is too short yields an empty name or card for the extra
     * targets. The default single name is replaced as soon as tdnames= is parsed.
     */
    String[] m_aszTDIDs = {};
    String[] m_aszTDNames = {"SERVER NAME GOES HERE"};
    String[] m_aszBladeCard = {};
    /**
     * Set by any cert= argument. It switches desktopMode to the InterfaceViewer3 branch and makes
     * path= optional in the constructor's checks.
     */
    boolean m_bUseCert = false;
    /**
     * Holds the vm_supported= value. It is applied to the session only when
     * m_bVirtualMediaOnCommandLine shows that the argument was actually present.
     */
    boolean m_bVirtualMediaAvailable = false;
    boolean m_bVirtualMediaOnCommandLine = false;
    String m_szOEM="";          //only from the command line argument

    String m_szApplianceType;   //parsed but not currently used
    String m_szApplianceEID;    //parsed but not currently used
    String m_szHelpURL;
    boolean m_bEnablePPP = false;
    boolean m_bVideoEncryptEnable = false;
    /**
     * One DSPath per path= argument, in argument order. desktopMode tries them in that order and
     * stops at the first that connects, or at the first cancel.
     */
    Vector m_vDSPaths = new Vector(1);
    /**
     * Every argument split at its first '=' as a property. These are passed to
     * InterfaceViewer3.init, to the thumbnail frames and to the session through
     * setLaunchProperties.
     */
    Properties m_propertiesLaunchArgs;
    String[] m_aszArgs;

    boolean m_bDontCheckSessionRunning = false;
    // used to position the login dialog box
    protected Frame m_fLoginDialogParent;

    // user notification for appropriate case if the user using the channel
    // we are preempting(not just re-INTing into existing session)
    boolean m_bLocalUserUsingChannelWeArePreempting = false;

    /**
     * Loaded only on Windows, so it stays null elsewhere. getIFaceViewer uses it to find the local
     * application data folder, and it reaches it only behind an OS.isWindows check.
     */
    private Win32Library m_libWin32;

    /**
     * Static because launch reads it after the constructor has returned. oem= and
     * application_name= set it, and the value selects the DSView SessionManager setup, the storage
     * folder, the APCP login variant in avspConnect and whether launch exits the process.
     */
    private static int m_nApplication = ApplianceSession.PROJECT_UNKNOWN;
    /**
     * Starts as the initial type. The certificate branch sets it from the broker session type, or
     * avspConnect sets it from the connect type after login. It then decides the shared-control,
     * stealth and passive flags, the Solaris auto-adjust and the mouse sync notice.
     */
    private int m_nConnectionType = ApplianceSession.CONNECTION_TYPE_INITIAL;

    /**
     * Filled by the DSConnect login calls with the login status, the client and appliance randoms,
     * the video encryption flag and the share, preempt and stealth options. The randoms are later
     * given to the video handshake and to the AVSP session.
     */
    private AVSPStatus m_avspStatus = new AVSPStatus();

    /**
     * m_bAllowCancel turns false once both connections are up, so a late cancel no longer closes
     * the control socket that the new session is using.
     */
    private InterfaceViewer3 m_iFaceViewer = null;
    private boolean m_bAllowCancel = true;
    /**
     * A copy of the help URL taken before DSView clears m_szHelpURL, so the mouse sync dialog
     * still receives a link.
     */
    private String m_szMouseSyncHelpURL;

	/**
	 * Application Session
	 */
	ApplianceSession applianceSession = null;

	/**
	 * Whether a switch sequence needs activating
	 */
	private boolean m_bSwitch=false;

    /**
     * Created just before each connect attempt in both branches and given to ApplianceSessionAVSP.
     * getLocalDrives exposes it, and it is null until desktopMode reaches an attempt.
     */
    private LocalDrives m_localDrives = null;

    /**
     * Polls the cancel button of the busy dialog on its own thread, because the connecting thread
     * is blocked in socket calls, modal dialogs or broker requests and cannot notice the click
     * itself.
     */
    private class ThreadCheckForUserCancel extends Thread
    {
        /**
         * Builds the busy dialog into the outer m_dlgElapsed and starts polling at once, so it
         * must run before any showUserCancelDialog call. The device name is inserted into the
         * message with MessageFormat, and the cancel button starts enabled.
         */
        public ThreadCheckForUserCancel(String szDeviceName)
        {
            Object[] args = { szDeviceName };
            String sz = MessageFormat.format(videoViewer.RES.getString("videoViewer_ElapsedTime_Msg"), args);
            m_dlgElapsed = new JDialogElapsedTime(null, RES.getString("videoViewer_ElapsedTime_Title"), sz);
            m_dlgElapsed.setEnableCancelButton(true);
            start();
        }

        /**
         * Checks every 10 ms. It stops when the dialog is no longer displayable, when a cancel has
         * been recorded or when desktopMode reports the session window running. Any exception also
         * ends the loop and is only logged.
         */
        public void run()
        {
            try
            {
                do
                {
                    try
                    {
                        // Sleep for a while so other processing can be done.
                        sleep(10);
                    }
                    catch(InterruptedException e) {}

                    // check whether the user asked to cancel from the elapsed time dialog
                    if (m_bUserCancelled == false)
                    {
                        m_bUserCancelled = m_dlgElapsed.checkCancelButton();
                        if (m_bUserCancelled == true)
                        {
                            // This closing of the socket will cause the connect to fail throwing an exception
                            if (m_disAppliance != null && m_bAllowCancel == true)
                            {
                                m_disAppliance.getSocket().close();
                            }
                            // Disabling the button prevents a second cancel while the abort is
                            // being handled.
                            m_dlgElapsed.setEnableCancelButton(false);
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                        }
                    }
                } while (m_dlgElapsed.isDisplayable() == true && m_bUserCancelled == false && m_bApplianceSessionRunning == false);
            }
            catch (Exception e) {
                Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + e.getMessage());
            }
            Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + m_bUserCancelled + " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
        }
    }

    /**
     * Same as the two-argument constructor, but with no parent frame for the login dialog, so that
     * dialog is positioned without one.
     */
    public videoViewer(String aszArgs[])
    {
        this(aszArgs, null);
    }

    /**
     * null value is accepted for the frame parameter(contrary to rule of GUI constructor)
     * @param aszArgs the launch arguments
     * @param fLoginDialogParent the parent of the login dialog, may be null
     */
    public videoViewer(String[] aszArgs, Frame fLoginDialogParent)
    {
        // All the work happens in the constructor: it parses the arguments, connects and blocks
        // until the session or the thumbnail frame ends, so launch continues only afterwards. On
        // Windows the native library is loaded first for getIFaceViewer.
        if (com.valtarex.lib.util.OS.isWindows() == true)
        {
            m_libWin32 = new Win32Library();
            m_libWin32.initLib();
        }
        m_fLoginDialogParent = fLoginDialogParent;

        Vector vszPaths = new Vector(1);
        int nMode = 0;
        m_bApplianceSessionRunning=false;
        m_bUserCancelled=false;
        m_aszArgs = aszArgs;

        m_propertiesLaunchArgs = new Properties();

        // First pass: every key=value argument is stored as a property, split at the first '='
        // only, so a value may itself contain '='. For example title=a=b gives the key title with
        // the value a=b. Arguments without '=' are skipped.
        for (int i = 0; i < aszArgs.length; i++)
        {
            String[] parts = aszArgs[i].split("=", 2);

            if (parts.length < 2)
            {
                continue;
            }
            // certfid is replaced by an httpsCertificate property read from the named file. If the
            // file cannot be read, nothing is stored, and the certfid key itself is never kept
            // either.
            if (CL_CERTFID.equals(parts[0]))
            {
                System.out.println(CNAME + ": " + CL_HTTPSCERTIFICATE + " was passed in a file");
                String cert = readCertFromFile(parts[1]);
                if (cert != null)
                {
                    m_propertiesLaunchArgs.setProperty(CL_HTTPSCERTIFICATE, cert);
                    System.out.println(CNAME + ": " + CL_HTTPSCERTIFICATE + "=" + cert);
                }
            }
            else
            {
                m_propertiesLaunchArgs.setProperty(parts[0], parts[1]);
            }
        }

        //All Menu item foreground color is black try to bulid the menu item with all black
        // so if user change it to something different then disabledforeground can be set accordingly.
        try {
            // Disabled menu items get gray text only when the look and feel's menu foreground and
            // background match these particular RGB values. Any exception here, for example from a
            // missing colour entry, ends the constructor before parsing.
            final ColorUIResource gray = new ColorUIResource(Color.gray);
            final int fg = UIManager.getColor("MenuItem.foreground").getRGB();
            final int bg = UIManager.getColor("MenuItem.background").getRGB();
            if ((fg == -1 || fg==-16711936) && bg == -16777216)
                UIManager.put("MenuItem.disabledForeground", gray);
        }catch (Exception ex){
            Trace.logError(TRACE_CONTEXT, ex.getMessage(),ex);
            return;
        }
        //--------------------------------------------//
        //  PARSE COMMAND LINE INPUT
        //--------------------------------------------//
        String szArgs = "";

        // Builds one trace line with all arguments, replacing the whole of any argument that
        // contains password= by a masked form.
        for (int i = 0; i < aszArgs.length; i++)
        {
            // keep the password out of the log
            if (aszArgs[i].indexOf(CL_PASSWORD) >= 0)
                szArgs += CL_PASSWORD + "***" + " ";
            else
                szArgs += aszArgs[i] + " ";
        }

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + szArgs);

        // Second pass: each argument goes to the first test in this chain that finds its key
        // anywhere in it, so reordering the tests can change which field an argument sets. Keys
        // that are not tested here still reach the session through m_propertiesLaunchArgs.
        for (int i=0; i < aszArgs.length; i++)
        {
            int nPos = 0;

            nPos = aszArgs[i].indexOf(CL_TITLE);

            if (nPos >= 0)
            {
                // One leading quote is removed, then everything from the last quote on. For
                // example the value "Rack 4" with its quotes yields Rack 4. A quote left at index
                // 0 after the first strip is kept, since nPos must be above 0.
                m_szTitle = aszArgs[i].substring(nPos+CL_TITLE.length());

                if (m_szTitle.length() > 0 && m_szTitle.charAt(0) == '"')
                {
                    m_szTitle = m_szTitle.substring(1);
                }

                nPos = m_szTitle.lastIndexOf('"');
                if (nPos > 0)
                {
                    m_szTitle = m_szTitle.substring(0, nPos);
                }
            }
            else if ((nPos = aszArgs[i].indexOf(CL_USER)) >= 0)
            {
                m_szUser = aszArgs[i].substring(nPos+CL_USER.length());
            }
            else if ((nPos = aszArgs[i].indexOf(CL_PASSWORD)) >= 0)
            {
                m_szPassword = aszArgs[i].substring(nPos+CL_PASSWORD.length());
            }
            else if ((nPos = aszArgs[i].indexOf(CL_IFACEVIEWER)) >= 0)
            {
                m_szIFaceViewer = aszArgs[i].substring(nPos+CL_IFACEVIEWER.length());
                m_bStartedFromCommandLine = m_bUseCert;
            }
            else if ((nPos=aszArgs[i].indexOf(CL_SID)) >=0)
            {
                m_szSessionID = aszArgs[i].substring(nPos+CL_SID.length());
            }
            else if ((nPos=aszArgs[i].indexOf(CL_FID)) >=0)
            {
                m_szSessionManagerTcpPortFileID = aszArgs[i].substring(nPos+CL_FID.length());
            }
            else if ((nPos=aszArgs[i].indexOf(CL_REMOTE)) >=0)
            {
                // Only the presence of the key matters; its value is not read.
                m_bRemote=true;
                m_bStartedFromCommandLine = false;
            }
            else if ((nPos = aszArgs[i].indexOf(CL_MODE)) >= 0)
            {
                String szMode = aszArgs[i].substring(nPos+CL_MODE.length());

                // nMode 1 selects the thumbnail scan frame after parsing is complete. An unknown
                // mode shows a message and leaves this object unconnected.
                if (szMode.compareToIgnoreCase(MODE_SCAN) == 0)
                {
                    nMode = 1;
                }
                else if (szMode.compareToIgnoreCase(MODE_NORMAL) == 0)
                {
                    nMode = 0;
                }
                else
                {
                    UserNotification.InvalidParameterMessageBox(aszArgs[i]);
                    return;
                }
            }
            else if ((nPos = aszArgs[i].indexOf(CL_PATH)) >= 0)
            {
                // The DSPath objects are built only after the whole list has been parsed, so a
                // bladecard= argument that comes later still pairs with its path by index.
                vszPaths.add(new String(aszArgs[i].substring(nPos+CL_PATH.length())));
            }
            else if ((nPos = aszArgs[i].indexOf(CL_CONN)) >= 0)
            {
                m_szConnection = aszArgs[i].substring(nPos+CL_CONN.length());
                m_bConnectionSet = true;
            }
            else if ((nPos = aszArgs[i].indexOf(CL_SESSIONTYPE)) >= 0)
            {
                m_szSessionType = aszArgs[i].substring(nPos+CL_SESSIONTYPE.length());
            }
            else if ((nPos=aszArgs[i].indexOf(CL_DONTCHECKSESSIONRUNNING)) >=0)
            {
                m_bDontCheckSessionRunning=true;
            }
            else if ((nPos = aszArgs[i].indexOf(CL_TDID)) >= 0)
            {
                String szTDIDs = aszArgs[i].substring(nPos+CL_TDID.length());

                // Comma separated target IDs. Only the first is used for a normal certificate
                // session, while scan mode builds one thumbnail path for each of them.
                m_aszTDIDs = szTDIDs.split(",");
            }
            else if ((nPos=aszArgs[i].indexOf(CL_BLADECARD))>= 0)
            {
                m_szBladeCard=aszArgs[i].substring(nPos+CL_BLADECARD.length());
                // Comma separated blade cards. Entry i goes with path i in path mode and with
                // target ID i in certificate mode.
                m_aszBladeCard = m_szBladeCard.split(",");
            }
            else if ((nPos = aszArgs[i].indexOf(CL_TDNAMES)) >= 0)
            {
                // A comma preceded by a backslash stays in the name, and each backslash is then
                // dropped while the following character is kept. For example tdnames=a\,b,c yields
                // the two names a,b and c.
                String szTDNames = aszArgs[i].substring(nPos+CL_TDNAMES.length());

                //do not split on escaped ,
                String[] names = szTDNames.split("(?<!\\\\),");
                // remove escaping
                for(int ii = 0; ii < names.length; ii++)
                {
                    names[ii] = names[ii].replaceAll("\\\\(.)", "$1");
                }

                m_aszTDNames = names;
            }
            else if ((nPos=aszArgs[i].indexOf(CL_CERT))>=0)
            {
                // Any cert= value selects certificate mode and marks the viewer as started from
                // the command line, which lets launch exit the process once no session remains.
                m_bUseCert=true;
                m_bStartedFromCommandLine = true;
            }
            else if ((nPos = aszArgs[i].indexOf(CL_DEVICETYPE)) >= 0)
            {
                m_szDeviceType = aszArgs[i].substring(nPos+CL_DEVICETYPE.length());
                m_bDeviceSet = true;
            }
            else if ((nPos = aszArgs[i].indexOf(CL_HELPURL)) >= 0)
            {
                m_szHelpURL = aszArgs[i].substring(nPos+CL_HELPURL.length());
            }
            else if ((nPos=aszArgs[i].indexOf(CL_OEM))>= 0)
            {
                m_szOEM = aszArgs[i].substring(nPos+CL_OEM.length());
                // Matched ignoring case. An unrecognised OEM value leaves m_nApplication
                // unchanged. Because oem= and application_name= write the same field, whichever of
                // them comes later in the argument list wins.
                if  (m_szOEM.equalsIgnoreCase("nec") ==true)
                    m_nApplication =ApplianceSession.PROJECT_NEC;
                else if (m_szOEM.equalsIgnoreCase("glacierd")==true)
                    m_nApplication =ApplianceSession.PROJECT_GLACIERD;
            }
            else if ((nPos=aszArgs[i].indexOf(CL_APPLICATION))>= 0)
            {
                // Two application names are recognised, ignoring case. Any other value leaves
                // m_nApplication as it was.
                String szOEM=aszArgs[i].substring(nPos+CL_APPLICATION.length());
                if (szOEM.equalsIgnoreCase("avworks") ==true)
                    m_nApplication =ApplianceSession.PROJECT_AVWORKS_NAUTILUS;
                else if (szOEM.equalsIgnoreCase("dsview") ==true)
                    m_nApplication =ApplianceSession.PROJECT_DSVIEW_31;

            }
            else if ((nPos=aszArgs[i].indexOf(CL_VMAVAILABLE)) >=0)
            {
                String szVirtualMediaAvailable = aszArgs[i].substring(nPos+CL_VMAVAILABLE.length());
                // Only the text true, in any case, enables virtual media. Any other value disables
                // it but still counts as given on the command line.
                m_bVirtualMediaAvailable = szVirtualMediaAvailable.equalsIgnoreCase("true");
                m_bVirtualMediaOnCommandLine = true;
            }
        }

        // A title is required in every mode, and a path is required unless cert= was given. A
        // missing one shows a message and leaves the object without connecting.
        if (m_szTitle.length() == 0)
        {
            UserNotification.InvalidParameterMessageBox(RES.getString("videoViewer_Title_not_specified"));
            return;
        }
        if ((vszPaths.size() == 0)  && (m_bUseCert==false))
        {
            UserNotification.InvalidParameterMessageBox(RES.getString("videoViewer_Path_not_specified"));
            return;
        }

        // For PROJECT_DSVIEW_31 a SessionManager is constructed from the session ID and the port
        // file ID. A failure there is only logged and the launch goes on.
        if (m_nApplication == ApplianceSession.PROJECT_DSVIEW_31)
        {
            try {
                SessionManager sessionManager = new SessionManager(m_szSessionID, m_szSessionManagerTcpPortFileID);
            } catch (ExceptionRequestFailed e) {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        }

        // Paths are built only outside certificate mode. Blade card i goes with path i, or an
        // empty card when there are fewer cards. One DSPath failure ends the constructor without
        // trying any path.
        if (m_bUseCert == false)
        {
            for (int nIndex = 0; nIndex < vszPaths.size(); nIndex++)
            {
                try
                {
                    DSPath path = new DSPath((String) vszPaths.get(nIndex), m_szIFaceViewer, nIndex < m_aszBladeCard.length ? m_aszBladeCard[nIndex] : "");
                    m_vDSPaths.add(path);
                }
                catch (ExceptionRequestFailed e)
                {
                    Trace.logError(TRACE_CONTEXT, "(videoViewer constructor) DSPath failed", e);
                    return;
                }
            }
        }
        //--------------------------------------------//
        //  INVOKE DEFAULT SETTINGS
        //--------------------------------------------//
        if (nMode == 0)
        {
            try
            {
                // The command-line credentials go into one UsernamePassword object, which
                // desktopMode may update from the login dialog and then cache. Failures are logged
                // and the busy dialog closed; closeUserCancelDialog skips the dialog when none was
                // created.
                UsernamePassword userpasswordCache = new UsernamePassword(m_szUser, m_szPassword);
                desktopMode(m_szTitle, userpasswordCache, m_bUseCert, m_szIFaceViewer, m_szConnection, m_szDeviceType, m_vDSPaths);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                closeUserCancelDialog();
            }
        }
        else
        {
            // Scan mode hands everything to JFrameThumbnail, which runs as a thread. Polling every
            // 100 ms until it ends keeps the constructor, and therefore launch, blocked for the
            // whole scan.
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Thumbnail mode");

            JFrameThumbnail thread = new JFrameThumbnail(m_fLoginDialogParent, m_szTitle, m_szUser, m_szPassword, m_szIFaceViewer, m_vDSPaths, m_nApplication , m_propertiesLaunchArgs, m_szHelpURL);
            while (thread.isAlive() == true)
            {
                try
                {
                    Thread.sleep(100);
                }

                catch (Exception e)
                {

                }
            }
        }
    }

    // reads the launch arguments from a properties file, null on failure
    static Properties readArgumentsFile(String launchFilePath)
    {
        // Properties.load parses the file, and the finally block closes the stream even when
        // parsing throws. main turns a null result into a silent return without launching
        // anything.
        Properties properties = null;

        try
        {
                System.out.println("Reading Arguments from launch file " + launchFilePath);

                properties = new Properties();

                FileInputStream input = new FileInputStream(launchFilePath);

                try
                {
                    properties.load(input);
                }
                finally
                {
                    input.close();
                }

                System.out.println("Loaded properties from launch file ");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(e.getMessage());
            properties = null;
        }

        return properties;
    }

    private void waitForApplianceSessionToStart(ApplianceSession aSession)
    {
        // Polls every 100 ms until the session has stopped running or its window is visible,
        // treating a NullPointerException as finished, then waits a further two seconds before
        // returning.
        while (true)
        {
            try
            {
                if (aSession.isSessionRunning() == false || (aSession.getApplianceWindow() != null && aSession.getApplianceWindow().isVisible() == true))
                {
                    break;
                }
            }
            catch (NullPointerException e1)
            {
                break;
            }

            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
            }
        }
        // give the session window some time to settle
        try
        {
            Thread.sleep(2000);
        }
        catch(InterruptedException e)
        {
        //ignore
        }
    }

    /**
     * Opens a socket through the APCP setup exchange. It connects to the setup port, or to a local
     * proxy port when the status says the session is proxied, sends a session request with 32
     * random bytes and the video encryption type, and reads the setup reply. If the reply names a
     * TCP port, the setup socket is closed and a socket to that port on the same address is
     * returned; otherwise the setup socket itself is returned. Any IOException closes the setup
     * socket and becomes ExceptionRequestFailed.
     */
    public static Socket doApcp(String szIpAddress, SessionStatus sessionStatus, int nVideoEncryptionType, boolean bVideo) throws ExceptionRequestFailed
    {
        Socket socket = null;
        Socket socketNormalClear = null;
        try
        {
            // The random bytes are made fresh for each call and are only sent in the request; they
            // are not kept.
            byte abRandom[] = new byte[32];

            new Random().nextBytes(abRandom);

            // if apcp version is out there in firmware, but proxy isnt available
            // it should do the ssl connections via normal avsp at port 2068
            int nPort = PORT_NUMBER_AVSP_SSL;

            Trace.logInfo(TRACE_CONTEXT, CNAME + ".doApcp using APCP creating normal/clear socket");

            if (sessionStatus != null)
            {
                if (sessionStatus.isProxied() == true)
                {
                    int nTcpPort;

                    if (bVideo == true)
                    {
                        nTcpPort = sessionStatus.getPortVideo();
                    }
                    else
                    {
                        nTcpPort = sessionStatus.getPort();
                    }

                    Trace.logInfo(TRACE_CONTEXT, CNAME + ".doApcp using proxy, creating proxy to IP address=" + szIpAddress + " TCP port=" + nTcpPort);
                    ProxyClient proxyClient = new ProxyClient(szIpAddress, nTcpPort,0);
                    long lProxySessionId = 0;

                    if (bVideo == true)
                    {
                        lProxySessionId = sessionStatus.getProxySessionIdVideo();
                    }
                    else
                    {
                        lProxySessionId = sessionStatus.getProxySessionId();
                    }

                    nPort = proxyClient.openServerSocket(lProxySessionId);

                    szIpAddress = "127.0.0.1";
                }
            }

            // Create a socket connected to the appliance
            socketNormalClear = ProxySelectorOffSocket(szIpAddress, nPort);
            socketNormalClear.setTcpNoDelay(true);

            BufferedOutputStream bos = new BufferedOutputStream(socketNormalClear.getOutputStream());
            BufferedInputStream bis = new BufferedInputStream(socketNormalClear.getInputStream());
            DataOutputStreamEndian dos = new DataOutputStreamEndian(bos);
            DataInputStreamEndian dis = new DataInputStreamEndian(bis, socketNormalClear);

            Trace.logInfo(TRACE_CONTEXT, CNAME + ".doApcp calling ProtocolAPCP.sendSessionRequest");
            // The request type byte differs between video and control connections; the two
            // following bytes are zero.
            ProtocolAPCP.sendSessionRequest(dos, (bVideo == true) ? (byte) 4 : (byte) 3,
                                            (byte) 0, (byte) 0, nVideoEncryptionType, abRandom);

            Trace.logInfo(TRACE_CONTEXT, CNAME + ".doApcp calling ProtocolAPCP.receiveSessionSetup");
            ApcpSessionSetup sessionSetupValues = ProtocolAPCP.receiveSessionSetup(dis, socketNormalClear);

            // A non-zero port in the reply means the appliance wants the real connection on
            // another port of the same address, which may be the local proxy address.
            if (sessionSetupValues.getTcpPort()!= 0)
            {
                socketNormalClear.close();
                socket = ProxySelectorOffSocket(szIpAddress, sessionSetupValues.getTcpPort());
                socket.setTcpNoDelay(true);
            }
            else
            {
                socket = socketNormalClear;
            }
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            if (socketNormalClear != null)
            {
                try
                {
                    socketNormalClear.close();
                }
                catch (IOException eClose)
                {
                }
            }
            throw new ExceptionRequestFailed("Failure in setting up APCP");
        }
        return socket;
    }


    /**
     * Opens a plain TCP socket. On Java 1.5 only, it finds ProxySelector.getDefault and setDefault
     * by reflection, saves the current selector, sets it to null for the connect and restores it
     * afterwards, so a configured proxy is not applied to this socket. On other versions it
     * connects directly. Reflection and I/O failures both become ExceptionRequestFailed.
     */
    public static Socket ProxySelectorOffSocket(String szIpAddress, int nTcpPort) throws ExceptionRequestFailed
    {
        Socket socket = null;

        Object objectProxySelector = null;

        Trace.logInfo(TRACE_CONTEXT, "ProxySelectorOffSocket szIpAddress=" + szIpAddress + " nTcpPort=" + nTcpPort);

        try
        {
            // turn off the Proxy Selector while connecting on Java 1.5
            if (System.getProperty("java.version","").startsWith("1.5"))
            {
                try
                {
                    Class classProxySelector = Class.forName("java.net.ProxySelector");
                    Method[] methodList = classProxySelector.getDeclaredMethods();

                    for (int i = 0; i < methodList.length; i++)
                    {
                        if (Modifier.isPublic(methodList[i].getModifiers()) == true && methodList[i].getName().equals("getDefault"))
                        {
                            Trace.logInfo(TRACE_CONTEXT, "getDefault Found");
                            // getDefault is static, so the class object given as the target is
                            // ignored, and a null argument array means no arguments.
                            objectProxySelector = methodList[i].invoke(classProxySelector, null);
                        }
                    }

                    for (int i = 0; i < methodList.length; i++)
                    {
                        if (Modifier.isPublic(methodList[i].getModifiers()) == true && methodList[i].getName().equals("setDefault") &&
                                methodList[i].getParameterTypes().length == 1)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "setDefault Found");
                            Object[] arglist = new Object[]{null};
                            // The selector is restored only after the connect returned; the socket
                            // made in between is the one this method returns.
                            methodList[i].invoke(classProxySelector, arglist);
                            Trace.logInfo(TRACE_CONTEXT, "ProxySelector Deactivated");
                            Trace.logInfo(TRACE_CONTEXT, CNAME + ".doApcp connecting socket to IP address=" + szIpAddress + " port=" + nTcpPort);
                            // Create a socket connected to the appliance
                            socket = new Socket(szIpAddress, nTcpPort);
                            // after establishing connection, need to reset Proxy Selector
                            Trace.logInfo(TRACE_CONTEXT, "Connection Established. Reset the ProxySelector");
                            arglist = new Object[]{objectProxySelector};
                            methodList[i].invoke(classProxySelector, arglist);
                            Trace.logInfo(TRACE_CONTEXT, "ProxySelector Reactivated");
                        }
                    }
                }
                catch (Exception e)
                {
                    throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket Exception:" + e.getMessage());
                }
            }
            else
            {
                socket = new Socket(szIpAddress, nTcpPort);
            }
        }
        catch (IOException e)
        {
            throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket Exception:" + e.getMessage());
        }

        return socket;
    }

    /**
     * Helper for constructor
     * @param title
     * @param userCredentials
     * @param bUseCert
     * @param szIFaceViewer
     * @param szConnection
     * @param deviceType
     * @param vDSPaths
     * @throws ExceptionRequestFailed
     */
    private void desktopMode(String title, UsernamePassword userCredentials, boolean bUseCert, String szIFaceViewer, String szConnection, String deviceType, Vector vDSPaths) throws ExceptionRequestFailed
    {
        // desktopMode either tries each DSPath in turn or asks the InterfaceViewer3 broker for a
        // session, then builds the session and blocks until it ends. Every failure is thrown as an
        // exception that the outer catch only logs, so the constructor just returns.
        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) desktopMode Parameters: Title=" + title +
                " IFaceViewer=" + szIFaceViewer + " Connection=" + szConnection + " DeviceType=" + deviceType);

        // bConnected ends the path loop. bAddedToHashtabe tells the finally block to remove path
        // from the pending table. sessionStatus stays null in path mode, so avspConnect then logs
        // in with a user name and password instead of the broker's keys.
        boolean bConnected = false;
        DSPath path = null;
        String szSessionID = "";
        boolean bEnablePPP = false;
        boolean bVideoEncryptEnable = false;
        boolean bAddedToHashtabe = false;
        SessionStatus sessionStatus = null;
        try
        {
            if (!bUseCert)
            {
                // The busy dialog and its cancel thread are created once, named after the first
                // path, and shared by all attempts.
                path = (DSPath) vDSPaths.get(0);
                // start the user cancel dialog
                ThreadCheckForUserCancel threadCheckForUserCancel = new ThreadCheckForUserCancel(path.getDisplayName());


                // we need to connect to each path passed in until
                // we get a successful connection.
                for (int i = 0; i < vDSPaths.size(); i++)
                {
                    int nSessionType =0;
                    // Per path, device type and connection type come from the path unless
                    // devicetype= or conn= was given. The PPP and video encryption flags are
                    // overwritten for each path, so the embedded session gets those of the path
                    // that connected.
                    path = (DSPath) vDSPaths.get(i);
                    path.getDeviceID();
                    if (!m_bDeviceSet)
                    {
                        deviceType = path.getDeviceType();
                    }
                    bEnablePPP = path.isPPPEnabled();
                    bVideoEncryptEnable = path.isVideoEncryptionEnabled();

                    if (!m_bConnectionSet)
                    {
                        szConnection = path.getConnectionType();
                    }

                    // A storage or broker object is made for each path, so events are logged
                    // through the object of the path being tried.
                    m_iFaceViewer = getIFaceViewer(szIFaceViewer, path);

                    // Added to avoid session showing disconnect for login dialog:
                    // cancel any existing sessions shown for this server
                    try
                    {
                        // If a scan window is connecting a thumbnail to the same server, its scan
                        // is paused, that server's menu item disabled and the thumbnail
                        // disconnected, then the scan state and menu are restored, so the
                        // thumbnail does not compete with this connection. Errors here are only
                        // logged.
                        Vector vThread = JFrameThumbnail.getJFrameThumbnailList();

                        for (int ii = 0; ii < vThread.size(); ii++)
                        {
                            JFrameThumbnail threadFrame = (JFrameThumbnail) vThread.elementAt(ii);

                            JPanelApplianceThumbnailTitle[] panelList = threadFrame.getThumbnailList();

                            for (int j=0; j < panelList.length; j++)
                            {
                                JPanelApplianceThumbnailTitle panel = panelList[j];

                                if (panel.getServerName().equals(path.getServerName()) && panel.isConnecting() == true)
                                {
                                    showUserCancelDialog(true);
                                    boolean bScanPaused = threadFrame.isScanPaused();

                                    threadFrame.pauseScan(true);
                                    threadFrame.disableServerMenuItem(path.getServerName());
                                    panel.enableMouseClicks(false);
                                    panel.disconnectAppliance();
                                    threadFrame.pauseScan(bScanPaused);
                                    threadFrame.disableServerMenuItem(null);
                                    panel.enableMouseClicks(true);
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                    }
                    //------------------------------------
                    // Don't launch session if already connected
                    boolean bSessionRunning = SessionManager.isThisDeviceIDSessionRunning(path.getDeviceID(), false);
                    // When a session already runs for the device: if it is a thumbnail, it is
                    // disconnected as above and the connect goes on; if it is a full window, that
                    // window is brought to the front and the exception ends this launch, leaving
                    // the existing window as it is.
                    Trace.logInfo(TRACE_CONTEXT, CNAME + ".desktopMode bSessionRunning=" + bSessionRunning);

                    // if session is in progress
                    if (bSessionRunning == true)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) session already exists for path: " + path.toString());
                        ApplianceSession session = SessionManager.getSessionFromPath(path);
                        if (session != null)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) got appliance session through getSessionFromPath");
                            // if there is a session, but currently connecting show the cancel button
                            if (session.getApplianceWindow() instanceof JPanelApplianceThumbnailTitle)
                            {
                                JPanelApplianceThumbnailTitle panel = (JPanelApplianceThumbnailTitle)session.getApplianceWindow();
                                JFrameThumbnail threadFrame = panel.getThumbnailFrame();
                                showUserCancelDialog(true);
                                boolean bScanPaused = threadFrame.isScanPaused();
                                threadFrame.pauseScan(true);
                                threadFrame.disableServerMenuItem(path.getServerName());
                                panel.enableMouseClicks(false);
                                panel.disconnectAppliance();
                                threadFrame.pauseScan(bScanPaused);
                                threadFrame.disableServerMenuItem(null);
                                panel.enableMouseClicks(true);
                            }
                            // if normal session (non-scan) mode is already running then bring it to the foreground and stop
                            else
                            {
                                SessionManager.bringSessionToForeground(path.getDeviceID());

                                throw new ExceptionRequestFailed("Session for this device ID is already running");
                            }
                        }
                    }
                    else
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Session was not already running");
                    }
                    //------------------------------------
                    m_localDrives = new LocalDrives(true);
                    Trace.logInfo(TRACE_CONTEXT, "Desktop mode constructor returned from LocalDrives constructor");
                    // check if this device is already trying to connect, if so bring its
                    // dialog to the front and stop
                    Enumeration enumDevices = m_htPendingConnections.keys();

                    // The pending table is compared by path text. A match brings that attempt's
                    // busy dialog to the front and ends this launch; the exception skips the
                    // remaining paths, and since this path was never added, finally removes
                    // nothing for it.
                    if (enumDevices != null)
                    {
                        //loop attempt to find if device ID is in hashtabe, if so we want to throw exception, if not we will try to connect.
                        while (enumDevices.hasMoreElements())
                        {
                            String szPath = ((DSPath) enumDevices.nextElement()).toString();
                            Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Checking if m_htPendingConnections has path, nextElement szPath=" + szPath);
                            if (szPath.compareTo(path.toString()) == 0)
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) This path in hashtable of pending connections");
                                JDialog dialog = (JDialog) m_htPendingConnections.get(path);
                                dialog.toFront();
                                throw new ExceptionRequestFailed("This device ID already has a pending connection session");
                            }
                        }
                        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) out of while enum.hasMoreElements loop");
                    }
                    else
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) enum was null");
                    }
                    UsernamePassword userCredentialsThisPath;

                    Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) assigning userCredentialsThisPath");
                    userCredentialsThisPath=userCredentials;
                    Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) got userCredentialsThisPath");
                    // Inside the lock this path is registered with its busy dialog before
                    // connecting, so a parallel launch for the same path finds it. The entry is
                    // removed after a failed attempt or in the finally block.
                    synchronized(m_syncConnectionPending)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) pending session not found for this device ID, add it to the hashtable");
                        m_htPendingConnections.put(path, m_dlgElapsed);
                        bAddedToHashtabe = true;
                        // if the appliance is an embedded server processor series
                        if (path.isEmbeddedAppliance())
                        {
                            bConnected = embeddedConnect(path, szConnection);
                        }
                        else //not embedded appliance
                        {

                            // When getUCC is false a blank pair is used. That forces the login
                            // prompt and keeps what the user types out of the shared credentials
                            // object.
                            if (!path.getUCC())
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Not using cached credentials");
                                userCredentialsThisPath = new UsernamePassword("", "");
                            }
                            // Have not gotten these, ask user for them.
                            if (userCredentialsThisPath.getUsername().length() == 0)
                            {
                                // The busy dialog is hidden while the modal login dialog is open,
                                // and Cancel ends this launch by exception. When getUCC is true,
                                // the entered name and password are copied back into the shared
                                // object, which is cached only after a successful connect.
                                showUserCancelDialog(false);

                                try
                                {
                                    JDialogLogin login = new JDialogLogin(m_fLoginDialogParent, RES.getString("videoViewer_Login"), userCredentialsThisPath);
                                    // show the login dialog and wait for response from the user
                                    login.setModal(true);
                                    login.setVisible(true);

                                    if (login.wasOkPressed() == false)
                                    {
                                        throw new ExceptionRequestFailed("User cancelled login dialog");
                                    }
                                    if (path.getUCC())
                                    {
                                        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Saving cached credentials");
                                        userCredentials.setUsername(userCredentialsThisPath.getUsername());
                                        userCredentials.setPassword(userCredentialsThisPath.getPassword());
                                    }
                                }
                                catch (ExceptionConstructorFailed e)
                                {
                                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                                    throw new ExceptionRequestFailed("Login dialog constructor failed");
                                }
                            }

                            // Showing the busy dialog again also clears m_bUserCancelled, so a
                            // cancel left over from an earlier step does not stop this attempt.
                            showUserCancelDialog(true);
                            Socket socket = null;

                            // For APCP paths a control socket is prepared here with encryption
                            // type 4 and no session status; otherwise avspConnect opens its own
                            // socket.
                            if (path.hasApcp() == true)
                            {
                                socket = doApcp(path.getIPAddress(), sessionStatus, 4, false);
                            }

                            Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) about to avspConnect userCredentialsThisPath username=" + userCredentialsThisPath.getUsername());
                            // The last argument lets avspConnect show login error dialogs and
                            // offer retries only on the last path; earlier paths fail silently so
                            // the next path can be tried. bServerString is true when no
                            // InterfaceViewer3 class name was given.
                            bConnected =avspConnect(socket, path, userCredentialsThisPath, sessionStatus, szConnection, (szIFaceViewer.length() == 0), (i == (vDSPaths.size() - 1)) );
                        }
                    } // END SYNCHRONIZED CONNECTION
                    // A cancel stops the path loop. This includes the cancel that
                    // closeUserCancelDialog records when avspConnect gives up on a failure.
                    if (m_bUserCancelled == true)
                    {
                        closeUserCancelDialog();
                        break;
                    }
                    if (bConnected == true)
                        //break out of the loop the connection was successfull
                    {
                        // Credentials go to the process-wide cache only after a success, only for
                        // paths that use cached credentials, and only when a user name is set.
                        if (path.getUCC() && userCredentials.getUsername().length() > 0)
                        {
                            CachedCredentials.setCredentials(userCredentials);
                        }
                        break;
                    }
                    //must remove paths from list that are not good  (pending connection list)
                    m_htPendingConnections.remove(path);
                    // After a failed path its pending entry is removed here and the flag cleared,
                    // so finally does not try again, and the loop pauses CONNECT_WAIT_TIME before
                    // the next path.
                    bAddedToHashtabe = false;

                    try
                    {
                        Thread.sleep(CONNECT_WAIT_TIME);
                    }
                    catch (InterruptedException e) {}
                } // END for loop on paths vector


                //------------------------------------------------
            }
            else // bUseCert == true
            {
                // Certificate mode: the InterfaceViewer3 object is made without a path and
                // initialised from all launch properties. A non-zero result from init ends the
                // launch.
                m_iFaceViewer = getIFaceViewer(szIFaceViewer, null);
                int nResult = m_iFaceViewer.init(m_propertiesLaunchArgs);

                if (nResult != 0)
                {
                    Trace.logInfo(TRACE_CONTEXT, CNAME + " iFaceViewer.init failed nResult=" + nResult);
                    throw new ExceptionRequestFailed("InterfaceViewer3 init failed");
                }

                int nSessionType = 0;
                if (m_szSessionType.compareToIgnoreCase("SCAN") ==0)
                {
                    // Scan mode builds one DSPath per target ID with an empty address, pairing
                    // names and blade cards by index, and runs the thumbnail frame until it ends.
                    // The exception afterwards only leaves desktopMode through its logging catch.
                    Vector vTDPaths = new Vector(m_aszTDIDs.length);
                    int i;

                    for (i=0; i < m_aszTDIDs.length; i++)
                    {
                        String szTDName = "";

                        if (i < m_aszTDNames.length)
                        {
                            szTDName = m_aszTDNames[i];
                        }
                        DSPath dspath = new DSPath("", m_aszTDIDs[i], szTDName, false, i < m_aszBladeCard.length ? m_aszBladeCard[i] : "");
                        vTDPaths.add(dspath);
                    }

                    JFrameThumbnail thread = new JFrameThumbnail((Frame)null, m_szTitle, m_iFaceViewer, vTDPaths,
                            m_nApplication, m_propertiesLaunchArgs, m_szHelpURL);
                    while (thread.isAlive() == true)
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (Exception e)
                        {

                        }
                    }

                    throw new ExceptionRequestFailed("End of thumbnail mode");
                }

                else // normal bUseCert session
                {
                    // A blade card is appended to the first target ID after a colon, so tdid=T7
                    // with bladecard=2 becomes T7:2 for both the running-session check and
                    // startSession.
                    if (m_aszBladeCard.length > 0 && m_aszBladeCard[0].length()> 0 )
                        m_aszTDIDs[0] = m_aszTDIDs[0] + ':' + m_aszBladeCard[0];

                    // If a session for this target already exists, do not create a new one.
                    if (m_bDontCheckSessionRunning==false)
                    {
                        // Unless dontchecksession= was given, a session already running for this
                        // target ends the launch before any broker request is made.
                        boolean bSessionAlreadyExists = SessionManager.isThisDeviceIDSessionRunning(m_aszTDIDs[0], true);
                        if (bSessionAlreadyExists)
                        {
                            throw new ExceptionRequestFailed("Session for this device ID is already running");
                        }
                    }

                    m_localDrives = new LocalDrives(true);
                    Trace.logInfo(TRACE_CONTEXT, "Cert mode constructor returned from LocalDrives constructor");
                    // The busy dialog is named after the first target name and shown with its
                    // cancel button before the broker loop starts.
                    ThreadCheckForUserCancel threadCheckForUserCancel = new ThreadCheckForUserCancel(m_aszTDNames[0]);
                    // (also makes the user cancel button visible in the dialog)
                    showUserCancelDialog(true);
                    // EXCLUSIVE sends session type 1 in the first request and is remembered, so
                    // that a user who later chooses preempt asks for type 3 instead of 2.
                    boolean bExclusive=false;
                    if (m_szSessionType.compareTo("EXCLUSIVE") ==0) {

                        bExclusive = true;
                        nSessionType=1;
                    }
                    while (bConnected ==false) {

                        // Each pass requests a session with the current type. Status 1 or 2 lets
                        // the user pick a type and loops again, status 0 connects, and the
                        // remaining statuses show a message and end the launch.
                        sessionStatus = m_iFaceViewer.startSession( m_aszTDIDs[0], nSessionType);

                        if (sessionStatus == null)
                        {
                            Trace.logInfo(TRACE_CONTEXT, CNAME + " iFaceViewer.startSessson failed returned null");
                            Message.show(null, RES.getString("videoViewer_Session_Start_Failed_Notice"));
                            throw new ExceptionRequestFailed("InterfaceViewer3 startSession failed");
                        }

                        // The session response could take a long time (until other user
                        // disconnects or admin takes action).
                        if (m_bUserCancelled == true)
                        {
                            // The cancel is checked as soon as startSession returns and before its
                            // status is acted on, because the call can block for a long time.
                            closeUserCancelDialog();
                            throw new ExceptionRequestFailed("User cancelled");
                        }

                        int nSessionStatusCode = sessionStatus.getSessionStatusCode();

                        Trace.logInfo(TRACE_CONTEXT, CNAME + ".desktopMode nSessionStatusCode=" + nSessionStatusCode );

                        // switch based on result code
                        switch (nSessionStatusCode)
                        {
                            case 0: // "Connection from cert complete"
                                // The DSPath is built from the broker's address and the first
                                // target, with its name, blade card and APCP flag from the session
                                // status.
                                path = new DSPath(sessionStatus.getIpAddress().getHostAddress(), m_aszTDIDs[0], m_aszTDNames[0], sessionStatus.hasApcp(), m_aszBladeCard.length > 0 ? m_aszBladeCard[0] : "");
                                Trace.logInfo(TRACE_CONTEXT, CNAME + ".desktopMode nSessionType=" + nSessionType);
                                // Based on the session type from the cert connect, convert it into a connection type.
                                // This connection type is used to resize the appliance session window to handle
                                // scan mode, share mode and switch command
                                switch (nSessionType)
                                {
                                    // Session type to connection type: 0 and 2 are active, 1 and 3
                                    // exclusive, 4 stealth, 5 share and 6 passive. These are the
                                    // values userSelectSessionType returns, so share with passive
                                    // ticked gives 6 and then a passive connection.
                                    case 0 :
                                    case 2 :
                                        // set the connection type to normal
                                        m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE;
                                        break;

                                    case 1 :
                                    case 3 :
                                        // set connection type to preempt
                                        m_nConnectionType = ApplianceSession.CONNECTION_TYPE_EXCLUSIVE;
                                        break;

                                    case 4:
                                        // set the connection type to stealth
                                        m_nConnectionType = ApplianceSession.CONNECTION_TYPE_STEALTH;
                                        break;

                                    case 5:
                                        // set the connection type to share
                                        m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY;
                                        // Both share types log event type 5 with the target's
                                        // device ID through the broker.
                                        logEventSession(5, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                                        break;

                                    case 6:
                                        // set the connection type to passive share
                                        m_nConnectionType = ApplianceSession.CONNECTION_TYPE_PASSIVE;
                                        logEventSession(5, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                                        break;
                                }

                                Socket socket = null;
                                // In certificate mode APCP uses encryption type 8 and the session
                                // status, so proxy ports come from the broker. A failure shows a
                                // message and ends the launch.
                                if (sessionStatus.hasApcp( ) ==true)
                                {
                                    try
                                    {
                                        socket = doApcp(sessionStatus.getIpAddress().getHostAddress(), sessionStatus,
                                            8, false);
                                    }
                                    catch (Exception e)
                                    {
                                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                                        Message.show(null, RES.getString("videoViewer_FAILED_APCP_CONNECTION"));
                                        throw new ExceptionRequestFailed("APCP connection failed");
                                    }
                                }

                                // No credentials are passed: with a session status, avspConnect
                                // performs a login without a user name, and connectSSLSession
                                // presents the key and certificates from the status.
                                bConnected = avspConnect(socket, path, null, sessionStatus, szConnection, false, true);
                                Trace.logInfo(TRACE_CONTEXT, CNAME + ".desktopMode returned from avspConnect bConnected=" + bConnected);
                                break;

                            case 1:
                            case 2:
                                // the user has to choose how to connect
                                nSessionType=userSelectSessionType(sessionStatus,bExclusive);
                                break;

                            case 3:
                                // Each remaining status closes the busy dialog, shows its own
                                // message and ends the launch.
                                closeUserCancelDialog();
                                Message.show(null, RES.getString("videoViewer_UNAUTHORIZED_ERROR"));
                                throw new ExceptionRequestFailed("unauthorized error");

                            case 6:
                                closeUserCancelDialog();
                                Message.show(null, RES.getString("videoViewer_UNAVAILABLE_ERROR"));
                                throw new ExceptionRequestFailed("unavailable error");

                            case 5:
                                closeUserCancelDialog();
                                Message.show(null, RES.getString("videoViewer_AUTHORIZATION_ERROR"));
                                throw new ExceptionRequestFailed("authorization error");

                            case 4:
                                closeUserCancelDialog();
                                Message.show(null, RES.getString("videoViewer_UNGRADING_ERROR"));
                                throw new ExceptionRequestFailed("upgrading error");

                            case 7:
                                closeUserCancelDialog();
                                Message.show(null, RES.getString("videoViewer_TOO_MANY_SESSIONS"));
                                throw new ExceptionRequestFailed("too many sessions");

                            default:
                                closeUserCancelDialog();
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) unknown session status, throwing ExceptionRequestFailed");
                                throw new ExceptionRequestFailed("unknown session status result");
                        }

                        if (m_bUserCancelled == true)
                        {
                            closeUserCancelDialog();
                            throw new ExceptionRequestFailed("User cancelled");
                        }
                    }
                }
            }

            // A failure that the user did not cancel gets a message naming the address of the last
            // path tried. Either way the launch ends here.
            if (bConnected == false)
            {
                if (m_bUserCancelled == false)
                {            // only tell the user if he did NOT want to cancel
                    closeUserCancelDialog();
                    String szMessage = RES.getString("videoViewer_No_connection_could_be_established") + path.getIPAddress();
                    Message.show(null, szMessage);
                }
                throw new ExceptionRequestFailed(RES.getString("videoViewer_Connection_not_established"));
            }

            // From here on the cancel thread no longer closes the control socket and the cancel
            // button is off, but a cancel recorded just before is still honoured once.
            m_bAllowCancel=false;
            m_dlgElapsed.setEnableCancelButton(false);

            if (m_bUserCancelled == true)
            {
                closeUserCancelDialog();
                throw new ExceptionRequestFailed("User cancelled");
            }

            // Create the appliance session
            if ((deviceType.compareToIgnoreCase("avsp") == 0) ||
                    (deviceType.compareToIgnoreCase("jalapeno") == 0) )
            {
                // Sharing, passive and stealth connections do not hold control. Of the two flags
                // that follow in the call, the first is true for stealth alone and the second for
                // passive or stealth.
                boolean bControlShared = m_nConnectionType == ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY ||
                                           m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE ||
                                           m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH;

                Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP m_bRemote=" + m_bRemote);

                // The AVSP session takes over both stream pairs that avspConnect stored and the
                // two randoms from the login.
                applianceSession = new ApplianceSessionAVSP(m_iFaceViewer, sessionStatus, path, title, 	m_disAppliance,
                        m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo,  m_szHelpURL, bControlShared,
                        m_bRemote,
                        (m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH),
                        (m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE) ||
                        (m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH),
                        m_nApplication,
                        m_avspStatus.getClientRandom(),
                        m_avspStatus.getApplianceRandom(),
                        m_localDrives
                        );
            }
            else if (path.isEmbeddedAppliance())
            {
                boolean bUsingUDP = false;
                boolean bUDPOnly = false;

                // If connection type is not tcp, then we are using udp for video....
                if (szConnection.compareToIgnoreCase("tcpudp") == 0)
                {
                    bUsingUDP = true;
                }
                else if (szConnection.compareToIgnoreCase("udp") == 0)
                {
                    bUsingUDP = true;
                    bUDPOnly = true;
                }

                int nApplianceType;

                if (deviceType.compareToIgnoreCase("embeddedV1") == 0)
                {
                    nApplianceType = 3;

                    if (bUsingUDP == true)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) Connection type: " + deviceType + " invalid for V1 appliance. Resetting to TCP");
                        bUsingUDP = false;
                        bUDPOnly = false;
                    }
                }
                else
                {
                    nApplianceType =  4;
                }

                // Receives the TCP streams and the UDP socket that embeddedConnect opened, plus
                // the PPP and video encryption flags of the path that connected.
                applianceSession = new ApplianceSessionAERP(m_iFaceViewer, sessionStatus, path, title,
                        path.getServerName(), nApplianceType, m_disAppliance, m_dosAppliance, m_udpConnection,
                        m_szHelpURL, bEnablePPP, bUDPOnly, bUsingUDP, bVideoEncryptEnable, m_nApplication);
            }

            // Registered so that a session window closing before it became visible calls
            // applianceSessionClosing, which closes the busy dialog and records a cancel that the
            // wait loop below then handles.
            applianceSession.setNotifyOnClosing(this);

            ApplianceSessionInfo  persistantData = applianceSession.getPersistentData();
            // If the appliance was an AVSP series, display the mouse sync notification dialog if need be.
            if (deviceType.compareToIgnoreCase("avsp") == 0 ||
                    deviceType.compareToIgnoreCase("jalapeno") == 0)
            {
                // The help URL is saved for the mouse sync dialog before PROJECT_DSVIEW_31 clears
                // m_szHelpURL; the session itself was already constructed with the URL.
                if (m_szHelpURL!= null  && m_szHelpURL.length() >0)
                {
                    m_szMouseSyncHelpURL = m_szHelpURL;
                }
                // for DSView, don't show the help
                if (m_nApplication == ApplianceSession.PROJECT_DSVIEW_31)
                    m_szHelpURL=null;

                Trace.logInfo(TRACE_CONTEXT, "isDontShowMouseSyncNotification=" + persistantData.isDontShowMouseSyncNotification());
                Trace.logInfo(TRACE_CONTEXT, "getKVMProfileMouseSyncNotifyPopup=" + persistantData.getKVMProfileMouseSyncNotifyPopup());

                // The mouse sync notice appears unless the profile or the saved preference
                // suppresses it, or the connection is stealth. It runs modally on its own thread,
                // so this thread keeps polling the session.
                if (persistantData.getKVMProfileMouseSyncNotifyPopup() == false  && persistantData.isDontShowMouseSyncNotification() == false
                		&& m_nConnectionType != ApplianceSession.CONNECTION_TYPE_STEALTH)
                {
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            JDialogMouseSyncNotification dialogMouseSyncNotification = new JDialogMouseSyncNotification(applianceSession.getApplianceWindow().getFrameWindow(), applianceSession, m_szMouseSyncHelpURL);
                            dialogMouseSyncNotification.setModal(true);
                            dialogMouseSyncNotification.setVisible(true);
                        }
                    }).start();
                }
            }

            // Determine whether the session allows virtual media
            boolean bVirtualMediaAvailable = false;
            if (sessionStatus != null)
            {
                // Bit value 8 of the special rights allows launching virtual media. Without a
                // session status, as in path mode, it stays false.
                int specialRights = sessionStatus.getSpecialRights();
                bVirtualMediaAvailable = ((specialRights & 8) != 0);
            }

            Trace.logInfo(TRACE_CONTEXT, "m_bVirtualMediaOnCommandLine=" + m_bVirtualMediaOnCommandLine);

            // virtual media: use the command line value if one was given
            if (m_bVirtualMediaOnCommandLine == true)
            {
                // The vm_supported= value overrides the target's virtual media availability only
                // when that argument was actually given.
                applianceSession.setVirtualMediaAvailableForTD(m_bVirtualMediaAvailable);
            }

            applianceSession.setUserHasRightsToLaunchVirtualMedia(bVirtualMediaAvailable);

            applianceSession.setLaunchProperties(m_propertiesLaunchArgs);
            applianceSession.setConnectionType(m_nConnectionType);
            // Arms activateSwitchSequence to run once, when the window first becomes visible.
            m_bSwitch=true;
            // Now wait for the ApplianceSession (which also waits for the
            // ApplianceWindow and close the Busy Elasped Dialog when it closes
            // or goes visible.
            while (true)
            {
                // Polls every CONNECT_WAIT_TIME until the session thread ends, which keeps the
                // constructor and launch blocked for the life of the session. On first visibility
                // the busy dialog is disposed; a cancel before that terminates the session and its
                // window.
                if (applianceSession.isAlive() == false)
                {
                    break;
                }

                if (m_bApplianceSessionRunning == false)
                {

                    if (applianceSession.isSessionRunning() == true && applianceSession.getApplianceWindow() != null
                            && applianceSession.getApplianceWindow().isVisible() == true)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");

                        // Setting this flag stops ThreadCheckForUserCancel and keeps this branch
                        // from running a second time.
                        m_bApplianceSessionRunning = true;

                        // close the user cancel dialog
                        m_dlgElapsed.setVisible(false);
                        m_dlgElapsed.dispose();
                        m_dlgElapsed = null;
                        // The closing notification is no longer needed once the window is up, so a
                        // later close of the window does not record a cancel.
                        applianceSession.removeNotifyOnClosing(this);

                        // Only on Solaris, and only for connections that hold control, video is
                        // auto-adjusted at start.
                        if (com.valtarex.lib.util.OS.isSolaris() == true)
                        {
                            // no video auto-adjust at start for passive, stealth and share sessions
                            if ((m_nConnectionType != ApplianceSession.CONNECTION_TYPE_PASSIVE)
                                    && (m_nConnectionType != ApplianceSession.CONNECTION_TYPE_STEALTH)
                                    && (m_nConnectionType != ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY))
                                applianceSession.cmdAutoAdjustVideo();
                        }

                        if (m_bSwitch) {
                            activateSwitchSequence(applianceSession);
                        }

                        // On Windows the new session window is brought to the front once it is
                        // visible.
                        if (OS.isWindows())
                           SessionManager.bringSessionToForeground(path.getDeviceID());

                    }
                    else if (m_bUserCancelled == true)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) user cancelled");
                        // close the user cancel dialog
                        closeUserCancelDialog();
                        applianceSession.terminateSession();
                        // also have to terminate appliance window because if applianceSession
                        // has not connected yet, the applianceWindow has not closed yet.
                        if (applianceSession.getApplianceWindow() != null)
                        {
                            applianceSession.getApplianceWindow().terminate();
                        }
                        // Marked running so this branch terminates the session only once and the
                        // loop then waits for the session thread to end.
                        m_bApplianceSessionRunning = true;
                    }
                }

                try
                {
                    Thread.sleep(CONNECT_WAIT_TIME);
                }
                catch(InterruptedException e) {}
            }
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        finally
        {
            Trace.logInfo(TRACE_CONTEXT, CNAME + ".desktopMode.finally bRemoveDeviceIDFromHashtable=" + bAddedToHashtabe);

            // Remove the pending reconnection from the hashtable
            if (bAddedToHashtabe == true)
            {
                // The pending entry is removed on every exit while it is still registered,
                // including exceptions thrown from inside the lock.
                m_htPendingConnections.remove(path);
            }
        }
    }

	/**
	 * Sends a series of key commands to the target to emulate switching.
	 */
	private void activateSwitchSequence(ApplianceSession applianceSession) {

		// Runs once per desktopMode. It reads the saved switch sequence, comma separated key codes
		// or the word SwitchTarget, and when the sequence is longer than one character sends key
		// code 41 and then each entry as a press and release 60 ms apart, enabling target
		// switching only while it sends.
		Trace.logInfo(TRACE_CONTEXT, "activateSwitchSequence Entered");
		// the switch sequence is only activated once
		m_bSwitch=false;

        if (applianceSession != null)
        {
           ApplianceSessionInfo  persistantData = applianceSession.getPersistentData();
           String[] szSwitchKeyCodes = {""};

           String szSequence = persistantData.getSwitchTargetSequence();

           // A null sequence, or one of a single character or less, leaves nothing to send.
           if (szSequence != null && szSequence.length() >1)
               szSwitchKeyCodes = szSequence.split(",");

           if (szSequence != null && szSequence.length() >1)
           {
               Trace.logInfo(TRACE_CONTEXT, "activateSwitchSequence szSequence.length()=" + szSequence.length());
			   applianceSession.setSequenceSwitch(szSwitchKeyCodes);
			   applianceSession.setDisableTargetSwitching(false);
               try
               {
                   int nSwitchKeyCode;

                   // Activate Switch Sequence
                   nSwitchKeyCode = 41;
                   applianceSession.cmdKeyPressed(nSwitchKeyCode);
                   Thread.sleep(60);
                   applianceSession.cmdKeyReleased(nSwitchKeyCode);
                   Thread.sleep(60);

                   for (int i=0; i < szSwitchKeyCodes.length; i++)
                   {
                       String szSwitchKeyCode = szSwitchKeyCodes[i];
                       Trace.logInfo(TRACE_CONTEXT, "szSwitchKeyCode=" + szSwitchKeyCode);

                       // SwitchTarget types the bladecard= number digit by digit; for example 12
                       // sends the codes for 1 and 2. Any other entry must parse as an integer key
                       // code, or the exception stops the rest of the sequence and switching stays
                       // enabled.
                       if (szSwitchKeyCode.compareToIgnoreCase("SwitchTarget") ==0)
                       {
                           // convert target ID to digits
                           parseDigitKeys( Integer.valueOf(m_szBladeCard), applianceSession);
                       }
                       else
                       {
                           nSwitchKeyCode=Integer.valueOf(szSwitchKeyCode).intValue();
                           applianceSession.cmdKeyPressed(nSwitchKeyCode);
                           Thread.sleep(60);
                           applianceSession.cmdKeyReleased(nSwitchKeyCode);
                           Thread.sleep(60);
                       }
                   }
				   applianceSession.setDisableTargetSwitching(true);

               }
 			   catch (Exception e)
               {
                   e.printStackTrace();
               }
           }
        }
    }

    /**
     * Sends a non-negative number as digit keys, most significant first, by recursing on nValue/10
     * before sending the last digit. For example 105 sends 30, 39 and 34. Each press is followed
     * at once by its release, without the 60 ms pause used elsewhere.
     */
    private void parseDigitKeys(int nValue, ApplianceSession applianceSession)
    {
        Trace.logInfo(TRACE_CONTEXT, "parseDigitKeys nValue=" + nValue);

        if (nValue > 9)
        {
           parseDigitKeys(nValue/10, applianceSession);
        }
        int nDigit=nValue%10;
        if (nDigit>0)
        {
            // 30 is 1, 31 is 2, ... 38 is 9
            nDigit=nDigit+29;
        }
        else
        {
            // 39 is 0,
            nDigit=39;
        }
        Trace.logInfo(TRACE_CONTEXT, "parseDigitKeys nDigit=" + nDigit);
        applianceSession.cmdKeyPressed(nDigit);
        applianceSession.cmdKeyReleased(nDigit);
    }

    /**
     * Turns the broker's allowed connect modes into the next session type. By the variable names,
     * bit value 1 is preempt, 2 share and 4 stealth. With none allowed, the user is told the
     * server is unavailable and the launch ends.
     */
    private int userSelectSessionType(SessionStatus sessionStatus, boolean bExclusive) throws ExceptionRequestFailed
    {
        int nSessionType=0;
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer userSelectSessionType) getting connect possibilities");
        byte bModesAvailable = sessionStatus.getConnectPossibilities();
        boolean bShare = ((bModesAvailable & 2) == 2);
        boolean bPreempt = ((bModesAvailable & 1) == 1);
        boolean bStealth = ((bModesAvailable & 4) == 4);

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) sessionstatus.getConnectPossibilities bModesAvailable=" +
                Integer.toHexString(bModesAvailable) + " bPreempt=" + bPreempt +
                        " bShare=" + bShare + " bStealth=" + bStealth);

        if (bPreempt == true || bShare == true || bStealth == true)
        {
            String szWhoIsConnected = sessionStatus.getConnectedUserName();
            int nSpecialRights = sessionStatus.getSpecialRights();

            // The connected user's name is shown only when special rights bit value 4 is set;
            // otherwise the dialog gets null.
            if ((nSpecialRights & 4) ==0)
                szWhoIsConnected=null;

            JDialogConnectionMode dlgConnectMode = new JDialogConnectionMode(null, bShare,
                                bPreempt, bStealth, true, m_aszTDNames[0], szWhoIsConnected, m_szHelpURL);
            dlgConnectMode.setModal(true);
            dlgConnectMode.setVisible(true);

            if (dlgConnectMode.wasOkPressed() == true)
            {
                int nConnectMode = dlgConnectMode.getConnectionMode();

                // Dialog mode 2, preempt, gives type 3 when EXCLUSIVE was requested and 2
                // otherwise; mode 1, share, gives 6 with passive ticked and 5 otherwise; mode 3,
                // stealth, gives 4. Any other mode, or Cancel, ends the launch.
                if (nConnectMode== 2)
                {
                    if (bExclusive)
                        nSessionType = 3; //exclusive if possible
                    else
                        nSessionType = 2;
                }
                else if (nConnectMode == 1)
                {
                    if (dlgConnectMode.wasPassiveShareSet())
                        nSessionType = 6;
                    else
                        nSessionType = 5;
                }
                else if (nConnectMode == 3)
                {
                    nSessionType = 4;
                }
                else
                {
                    throw new ExceptionRequestFailed("unknown connection type from connection mode dialog");
                }
            }
            else
            {
                throw new ExceptionRequestFailed("user cancelled from connection mode dialog");
            }
        }
        else
        {
            closeUserCancelDialog();
            Message.show(null, RES.getString("videoViewer_Server_Not_Available"));
            throw new ExceptionRequestFailed("sessionstatus.STATUS_BLOCKED");
        }
        //----------------------------------
        return nSessionType;
    }

    /**
     * Gets the interface viewer to log session data
     * @param szIFaceViewer - className of IFaceViewer class, or "" for default
     * @param path
     * @return
     * @throws ExceptionRequestFailed
     */
    private InterfaceViewer3 getIFaceViewer(String szIFaceViewer, DSPath path) throws ExceptionRequestFailed
    {
        // With no class name, a PersistentStorage keyed by the path's address, port, RIP ID and
        // cascade channel is used, which needs a non-null path. With a class name, that class is
        // loaded and built through its no-argument constructor, and a load failure names the class
        // to the user and ends the launch.
        InterfaceViewer3 iFaceViewer = null;

        if (szIFaceViewer.length() == 0)
        {
            // For two OEM project values on Windows with the native library loaded, the storage
            // goes in an application-specific folder under the local application data path,
            // created with mkdir whose result is not checked. Otherwise PersistentStorage uses its
            // default location.
            if (m_nApplication == ApplianceSession.PROJECT_NEC && com.valtarex.lib.util.OS.isWindows() == true)
            {
                if (m_libWin32.isWin32LibLoaded() == true)
                {
                    String szApplicationDatadir = m_libWin32.getLocalAppDataPath() + File.separator + "NEC";
                    File appData = new File(szApplicationDatadir);
                    appData.mkdir();
                    iFaceViewer = new PersistentStorage(
                            path.getIPAddress(), path.getPortNumber(), path.getRIPId(), path.getCascadeChannel(), File.separator, szApplicationDatadir);
                }
                else
                {
                    iFaceViewer = new PersistentStorage(
                            path.getIPAddress(), path.getPortNumber(), path.getRIPId(), path.getCascadeChannel());
                }
            }
            else if (m_nApplication == ApplianceSession.PROJECT_GLACIERD && com.valtarex.lib.util.OS.isWindows() == true)
            {
                if (m_libWin32.isWin32LibLoaded() == true)
                {
                    String szApplicationDatadir = m_libWin32.getLocalAppDataPath() + File.separator + "Dell";
                    File  appData = new File(szApplicationDatadir);
                    appData.mkdir();
                    szApplicationDatadir = szApplicationDatadir + File.separator + "Rialto";
                    File appData2=new File(szApplicationDatadir);
                    appData2.mkdir();
                    iFaceViewer = new PersistentStorage(
                            path.getIPAddress(), path.getPortNumber(), path.getRIPId(), path.getCascadeChannel(), File.separator, szApplicationDatadir);
                }
                else
                {
                    iFaceViewer = new PersistentStorage(
                            path.getIPAddress(), path.getPortNumber(), path.getRIPId(), path.getCascadeChannel());
                }
            }
            else
            {
                iFaceViewer = new PersistentStorage(
                        path.getIPAddress(), path.getPortNumber(), path.getRIPId(), path.getCascadeChannel());
            }
        }
        else
        {
            try
            {
                iFaceViewer = (InterfaceViewer3) Class.forName(szIFaceViewer).newInstance();
            }
            catch (ClassNotFoundException e)
            {
                Object[] args = { szIFaceViewer };
                UserNotification.InvalidParameterMessageBox(MessageFormat.format(RES.getString("videoViewer_Bad_interface_class"), args));
                throw new ExceptionRequestFailed("Class could not be found" + e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                Object[] args = { szIFaceViewer };
                UserNotification.InvalidParameterMessageBox(MessageFormat.format(RES.getString("videoViewer_Bad_interface_class"), args));
                throw new ExceptionRequestFailed("Illegal access exception" + e.getMessage());
            }
            catch (java.lang.InstantiationException e)
            {
                Object[] args = { szIFaceViewer };
                UserNotification.InvalidParameterMessageBox(MessageFormat.format(RES.getString("videoViewer_Bad_interface_class"), args));
                throw new ExceptionRequestFailed("Instantiation exception" + e.getMessage());
            }
        }
        return iFaceViewer;
    }


    /**
     * Connects the control and video channels of an AVSP appliance and logs in, returning true
     * only when both are up and no cancel came in. On a login failure the status code picks a
     * dialog; the loop repeats while a retry is wanted or the user has not cancelled, and each
     * branch that gives up calls closeUserCancelDialog, whose cancel flag ends the loop.
     */
    private boolean avspConnect(Socket socket, DSPath path, UsernamePassword userCredentialsBridge,
                SessionStatus sessionStatus, String szConnection, boolean bServerString, boolean bDisplayErrorMessage)
    {
        // Assume the connection failed....
        boolean bReturnStatus = false;
        Socket socketTLS = null;
        Socket socketVideo = null;

        try
        {
            boolean bRetry = false;
            boolean bReloginRetry = false;
            int nConnectType = 0;

            // Each pass starts with fresh sockets. A retry reuses the credentials object that the
            // login dialog may have changed and the connect type that the mode dialog picked.
            do
            {
                socketTLS = null;
                socketVideo = null;

				// In this case we are starting viewer from a launchfile or calling
				// internal dialog with a sessionstatus object.
                if (sessionStatus != null)
                {
                    // With a session status the control channel is a TLS connection from
                    // connectSSLSession, reusing the APCP socket when one was passed.
                    socketTLS = connectSSLSession(socket, sessionStatus, false, sessionStatus.hasApcp());
                }
                else
                {
                    // Create a socket connected to the appliance
                    if (socket == null && szConnection.equalsIgnoreCase("AVSP-CLEAR") == true)
                    {
                        // AVSP-CLEAR with no prepared socket stays unencrypted on the SSL port.
                        // Otherwise the clear socket, prepared or new, is wrapped in TLS with a 30
                        // second timeout and no client certificate.
                        socketTLS = ProxySelectorOffSocket(path.getIPAddress(), videoViewer.PORT_NUMBER_AVSP_SSL);
                    }
                    else
                    {
                        Socket socketNormalClear = null;
                        if (socket == null)
                        {
                            socketNormalClear = ProxySelectorOffSocket(path.getIPAddress(), videoViewer.PORT_NUMBER_AVSP_SSL);
                        }
                        else
                        {
                            socketNormalClear = socket;
                        }

                        socketTLS = SSLHelper.createSSLSocket(socketNormalClear,  path.getIPAddress(), socketNormalClear.getPort(), 30000, null, null, null);
                    }

                    // A failed TLS setup or a cancel ends the attempt without a retry, closing the
                    // TLS socket if one was made.
                    if (socketTLS == null || m_bUserCancelled == true)
                    {
                        if (socketTLS != null)
                        {
                            socketTLS.close();
                        }
                        return false;
                    }
                    socketTLS.setTcpNoDelay(true);
                }

                BufferedOutputStream bos = new BufferedOutputStream(socketTLS.getOutputStream());
                BufferedInputStream bis = new BufferedInputStream(socketTLS.getInputStream());

                m_dosAppliance = new DataOutputStreamEndian(bos);
                m_disAppliance = new DataInputStreamEndian(bis, socketTLS);
                // The 30 second read timeout covers only the login exchange and is lifted
                // afterwards, so a quiet session is not cut off.
                socketTLS.setSoTimeout(30000);

                if (sessionStatus != null)
                {
                    // With a session status the login carries no user name or password. Otherwise
                    // the PROJECT_AVWORKS_NAUTILUS variant for APCP paths sends nConnectType, and
                    // the other variant sends only whether this is a retry.
                    DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, m_avspStatus);
                }
                else
                {
                    if ((m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS)&&(path.hasApcp() ==true))
                    {
                        DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, path, userCredentialsBridge.getUsername(),
                                userCredentialsBridge.getPassword(), (byte)nConnectType, m_avspStatus);
                    }
                    else
                    {
                        DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, path, userCredentialsBridge.getUsername(),
                                userCredentialsBridge.getPassword(), bRetry, m_avspStatus);
                    }
                }
                socketTLS.setSoTimeout(0);

                // A login status of 0 is the success case; every other value goes to the switch
                // below.
                if (m_avspStatus.getLoginStatus() == 0)
                {
                    Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect login succeeded");
                    int nPortDefault = 0;
                    String szIpAddress = "";
                    boolean bApcp = false;

                    if (sessionStatus != null)
                    {
                        bApcp = sessionStatus.hasApcp();
                        szIpAddress = sessionStatus.getIpAddress().getHostAddress();
                    }
                    else if (path != null)
                    {
                        bApcp = path.hasApcp();
                        szIpAddress = path.getIPAddress();
                    }

                    //////////////////////////////////////////////////////////////////////////////
                    // set the connection type from the connect type used for the login
                    if (sessionStatus == null)
                    {
                        // Only path-mode logins map their connect type here: 0 to active, 1 to
                        // share or to passive when the appliance reports a passive session, 2 to
                        // stealth. 6, the preempt request, leaves the connection type unchanged.
                        switch (nConnectType)
                        {
                            case 0 :
                                Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect setting connection type to normal");
                                // set the connection type to normal
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE;
                                break;

                            case 1 :
                                Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect setting connection type to share");
                                // set the connection type to share
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY;

                                if (m_avspStatus.isPassiveSession() == true)
                                {
                                    Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect setting connection type to passive");
                                    m_nConnectionType = ApplianceSession.CONNECTION_TYPE_PASSIVE;
                                }
                                break;

                            case 2 :
                                Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect setting connection type to stealth");
                                // set the connection type to stealth
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_STEALTH;
                                break;
                        }
                    }
                    //////////////////////////////////////////////////////////////////////////////

                    nPortDefault = bApcp ? PORT_NUMBER_AVSP_SSL : PORT_NUMBER_AVSP_VIDEO;

                    // APCP video uses encryption type 1 unless the login reported encrypted video,
                    // then 4 in path mode or 8 with a session status. A proxied session without
                    // APCP connects its video through the local proxy; otherwise no socket exists
                    // yet and the default video port is used below.
                    if (bApcp)  {
                        int nVideoEncryptionType = 1;
                        if (m_avspStatus.isVideoEncrypted()) {
                            if (sessionStatus == null)
                                nVideoEncryptionType = 4;
                            else
                                nVideoEncryptionType = 8;
                        }
                        socketVideo = doApcp(szIpAddress, sessionStatus, nVideoEncryptionType, true);
                    } else if (sessionStatus != null && sessionStatus.isProxied() == true) {
                        int nTcpPort = sessionStatus.getPortVideo();
                        Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect using proxy, creating proxy to IP address=" + path.getIPAddress() + " TCP port=" + nTcpPort);
                        ProxyClient proxyClient = new ProxyClient(path.getIPAddress(), nTcpPort,0);

                        nPortDefault = proxyClient.openServerSocket(sessionStatus.getProxySessionIdVideo());
                        szIpAddress = "127.0.0.1";
                        // now connect to the local proxy socket
                        socketVideo = ProxySelectorOffSocket(szIpAddress, nPortDefault);
                    }

                    // Encrypted video is wrapped in TLS: through connectSSLSession with a session
                    // status, or as a plain TLS client otherwise, connecting first when no socket
                    // exists yet.
                    if (m_avspStatus.isVideoEncrypted()) {

                        Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect video is to be encrypted");
                        if (sessionStatus != null)
                        {
                            socketVideo = connectSSLSession(socketVideo, sessionStatus, true, sessionStatus.hasApcp());
                        }
                        else
                        {
                            if (socketVideo == null)
                            {
                                socketVideo = ProxySelectorOffSocket(szIpAddress, nPortDefault);
                            }
                            socketVideo = SSLHelper.createSSLSocket(socketVideo, szIpAddress, nPortDefault, 30000, null, null, null);
                        }

                        if (socketVideo != null)
                        {
                            // The negotiated cipher suite is logged, which requires the socket to
                            // be an SSLSocket on this path.
                            Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect Cipher Suite=" + ((SSLSocket) socketVideo).getSession().getCipherSuite());
                        }
                        else
                        {
                            Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect socketVideo = null");
                        }
                    }
                    else
                    {
                        Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect video is NOT to be encrypted, connecting to " + szIpAddress + " port=" + nPortDefault);
                        // Unencrypted video without an APCP or proxy socket connects directly to
                        // the default video port.
                        if (socketVideo == null)
                        {
                            // Create a socket connected to the appliance
                            socketVideo = ProxySelectorOffSocket(szIpAddress, nPortDefault);
                        }
                    }
                    // Without a video socket the attempt ends with false.
                    if (socketVideo == null)
                    {
                        return false;
                    }

                    socketVideo.setTcpNoDelay(true);
                    // Options are set before the video handshake. The 30 second timeout again
                    // covers only that handshake, which exchanges the two randoms from the login.
                    socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);
                    Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " + socketVideo.getInetAddress().getHostAddress().toString());

                    BufferedOutputStream bosVideo = new BufferedOutputStream(socketVideo.getOutputStream());
                    BufferedInputStream bisVideo = new BufferedInputStream(socketVideo.getInputStream());

                    m_dosApplianceVideo = new DataOutputStreamEndian(bosVideo);
                    m_disApplianceVideo = new DataInputStreamEndian(bisVideo, socketVideo);
                    socketVideo.setSoTimeout(30000);
                    boolean bSuc = DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo, m_disApplianceVideo,
                    		m_avspStatus.getClientRandom(), m_avspStatus.getApplianceRandom());

                    if (bSuc == true)
                    {
                        Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect dsConnectVideoAVSP succeeded");
                        socketVideo.setSoTimeout(0);
                        bReturnStatus = true;
                        // if user cancelling but connecting
                        if (m_bUserCancelled == true)
                        {
                            // A cancel that came in during the handshake closes all streams and
                            // the control socket and reports failure even though the connection
                            // worked.
                            m_dosAppliance.close();
                            m_disAppliance.close();
                            m_disAppliance.getSocket().close();
                            m_dosApplianceVideo.close();
                            m_disApplianceVideo.close();
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
                            return false;
                        }
                        return bReturnStatus;
                    }
                    else
                    {
                        Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect dsConnectVideoAVSP failed, closing all data streams");
                        // A failed video handshake closes both stream pairs, and bReturnStatus
                        // stays false.
                        m_dosAppliance.close();
                        m_disAppliance.close();
                        m_dosApplianceVideo.close();
                        m_disApplianceVideo.close();
                    }
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT, CNAME + ".avspConnect dsConnectApplianceAVSP failed, closing all data streams");
                    // A failed login closes the control streams and socket. With a cancel, or on a
                    // path that is not the last, it returns at once without any dialog.
                    m_dosAppliance.close();
                    m_disAppliance.getSocket().close();
                    m_disAppliance.close();

                    if (m_bUserCancelled == true)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled");
                        return false;
                    }

                    if (!bDisplayErrorMessage)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                        return false;
                    }

                    // The status code selects the reaction, and the trace text of each case names
                    // the condition. The cases offering share, preempt or stealth share one
                    // pattern: with none available a message is shown, otherwise the mode dialog
                    // sets nConnectType to 1, 6 or 2 and asks for a retry.
                    bReloginRetry = false;
                    // check what the login status is
                    switch (m_avspStatus.getLoginStatus())
                    {
                        case 1:
                        case 2:
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
                            bRetry = false;

                            // hide the user cancel dialog because we will be showing a login dialog
                            showUserCancelDialog(false);
                            // An invalid user name prompts for new credentials in the same object;
                            // OK retries the login with them, and cancel closes the busy dialog
                            // and gives up.
                            Message.show(m_fLoginDialogParent, RES.getString("videoViewer_Invalid_UserName"));
                            JDialogLogin login =new JDialogLogin(m_fLoginDialogParent,RES.getString("videoViewer_Login"),userCredentialsBridge);
                            login.setModal(true);
                            login.setVisible(true);
                            if (login.wasOkPressed())
                            {
                                bReloginRetry = true;
                                // Set the user cancel dialog to be visible again
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                                bRetry = false;
                            }
                            break;
                        }

                        case 4:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
                            bRetry = false;

                            showUserCancelDialog(false);

                            // When the channel is in use and no sharing, preemption or stealth is
                            // allowed, the user is only told who holds it, and the loop ends
                            // through the recorded cancel.
                            if (m_avspStatus.isSharingAvailable() == false && m_avspStatus.isPreemptionAvailable() ==false && m_avspStatus.isStealthModeAvailable() == false)
                            {
                                closeUserCancelDialog();
                                // Do not change the order from what they are in this message box because
                                // the string file includes the ordering of inserts as well, val1 is the server name, val2 is the user name
                                // of the person using the channel
                                UserNotification.ServerNotAvailableForViewingChannelInUse(path.getDisplayName(), RES.getString("videoViewer_Channel_In_Use"), m_avspStatus.getUserName());
                            }
                            else
                            {
                                JDialogConnectionMode dlgConnectMode = new JDialogConnectionMode(null, m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(), m_avspStatus.isStealthModeAvailable(), false, path.getServerName(),
                                        m_avspStatus.getUserName(),m_szHelpURL);
                                dlgConnectMode.setModal(true);
                                dlgConnectMode.setVisible(true);

                                if (dlgConnectMode.wasOkPressed() == true)
                                {
                                    // cancelled = 0, share = 1, preempt = 2, stealth = 3
                                    switch (dlgConnectMode.getConnectionMode())
                                    {
                                        case 1:    // share
                                            nConnectType = 1;
                                            bRetry = true;
                                            // A share request replaces the busy dialog with a
                                            // waiting dialog that shows the holder and the share
                                            // request timeout; the cancel thread then polls the
                                            // new dialog.
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(null, m_avspStatus.getUserName(),
                                                    m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                            break;

                                        case 2:  // preempt
                                            nConnectType = 6;
                                            bRetry = true;

                                            // display the waiting dialog when the preemption timeout is available
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                // Preemption gets a waiting dialog only when the
                                                // appliance supplies a timeout; otherwise the
                                                // current busy dialog stays.
                                                m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                            break;

                                        case 3:  // stealth
                                            nConnectType = 2;
                                            bRetry = true;
                                            showUserCancelDialog(true);
                                            break;
                                    }
                                    // Shown again after any choice, which also clears
                                    // m_bUserCancelled so the loop runs another pass.
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    // Cancelling the mode dialog records a cancel, which ends the
                                    // loop.
                                    closeUserCancelDialog();
                                }
                            }
                            break;

                        case 5:
                            // This and the following failures that cannot be retried close the
                            // busy dialog, mostly log event type 4 through the broker, and tell
                            // the user; the recorded cancel then ends the loop.
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_Not_Found"));
                            break;

                        case 3:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_Access_Denied"));
                            break;

                        case 6:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
                            // The user's yes or no to preempting becomes bRetry. Yes keeps the
                            // busy dialog up for the next login, and no records a cancel.
                            showUserCancelDialog(false);
                            // Inform the user that we can pre-empt the session from the previous user.
                            // If he clicks yes, we retry the connect forcing the target away from the other user
                            bRetry = UserNotification.ServerNotAvailableCanBePreempted(path.getDisplayName(),
                                    m_avspStatus.getUserName(), bServerString);

                            if (bRetry)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        case 11:
                            // Same question as the preempt case above, but naming the local port
                            // instead of another user.
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            // Inform the user that we can pre-empt the session from the previous user.
                            // If he clicks yes, we retry the connect forcing the target away from the other user
                            bRetry = UserNotification.ServerNotAvailableCanBePreempted(path.getDisplayName(),
                                    RES.getString("videoViewer_Switch_Local_Port"), bServerString);
                            if (bRetry)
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
                            bRetry = false;

                            showUserCancelDialog(false);


                            if (m_avspStatus.isSharingAvailable() == false && m_avspStatus.isPreemptionAvailable() ==false && m_avspStatus.isStealthModeAvailable() == false)
                            {
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_In_Use_By_Local_User"));
                            }
                            else
                            {
                                JDialogConnectionMode dlgConnectMode = new JDialogConnectionMode(null, m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(), m_avspStatus.isStealthModeAvailable(), false, path.getServerName(),
                                        m_avspStatus.getUserName(),m_szHelpURL);
                                dlgConnectMode.setModal(true);
                                dlgConnectMode.setVisible(true);

                                if (dlgConnectMode.wasOkPressed() == true)
                                {
                                    // cancelled = 0, share = 1, preempt = 2, stealth = 3
                                    switch (dlgConnectMode.getConnectionMode())
                                    {
                                        case 1:    // share
                                            nConnectType = 1;
                                            bRetry = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(null, m_avspStatus.getUserName(),
                                                    m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                            break;

                                        case 2:  // preempt
                                            nConnectType = 6;
                                            bRetry = true;

                                            // display the waiting dialog when the preemption timeout is available
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                            break;

                                        case 3:  // stealth
                                            nConnectType = 2;
                                            bRetry = true;
                                            showUserCancelDialog(true);
                                            break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            break;

                        case 12:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
                            bRetry = false;

                            showUserCancelDialog(false);


                            if ((m_avspStatus.isSharingAvailable() == false && m_avspStatus.isPreemptionAvailable() ==false && m_avspStatus.isStealthModeAvailable() == false))
                            {
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_In_Use_By_Exclusive_Local_User"));
                            }
                            else
                            {
                                JDialogConnectionMode dlgConnectMode = new JDialogConnectionMode(null, m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(), m_avspStatus.isStealthModeAvailable(), false, path.getServerName(),
                                        m_avspStatus.getUserName(),m_szHelpURL);
                                dlgConnectMode.setModal(true);
                                dlgConnectMode.setVisible(true);

                                if (dlgConnectMode.wasOkPressed() == true)
                                {
                                    // cancelled = 0, share = 1, preempt = 2, stealth = 3
                                    switch (dlgConnectMode.getConnectionMode())
                                    {
                                        case 1:    // share
                                            nConnectType = 1;
                                            bRetry = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(null, m_avspStatus.getUserName(),
                                                    m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                            break;

                                        case 2:  // preempt
                                            nConnectType = 6;
                                            bRetry = true;

                                            // display the waiting dialog when the preemption timeout is available
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                            break;

                                        case 3:  // stealth
                                            nConnectType = 2;
                                            bRetry = true;
                                            showUserCancelDialog(true);
                                            break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            break;

                        case 8:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_All_Channels_In_Use"));
                            break;

                        case 14:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
                            bRetry = false;

                            showUserCancelDialog(false);

                            if ((m_avspStatus.isSharingAvailable() == false && m_avspStatus.isPreemptionAvailable() ==false && m_avspStatus.isStealthModeAvailable() == false))
                            {
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_In_Use_By_Exclusive_User"));
                            }
                            else
                            {
                                JDialogConnectionMode dlgConnectMode = new JDialogConnectionMode(null, m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(), m_avspStatus.isStealthModeAvailable(), false, path.getServerName(),
                                        m_avspStatus.getUserName(),m_szHelpURL);
                                dlgConnectMode.setModal(true);
                                dlgConnectMode.setVisible(true);

                                if (dlgConnectMode.wasOkPressed() == true)
                                {
                                    // cancelled = 0, share = 1, preempt = 2, stealth = 3

                                    switch (dlgConnectMode.getConnectionMode())
                                    {
                                        case 1:    // share
                                            nConnectType = 1;
                                            bRetry = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(null, m_avspStatus.getUserName(),
                                                    m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                            break;

                                        case 2:  // preempt
                                            nConnectType = 6;
                                            bRetry = true;

                                            // display the waiting dialog when the preemption timeout is available
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                            break;

                                        case 3:  // stealth
                                            nConnectType = 2;
                                            bRetry = true;
                                            showUserCancelDialog(true);
                                            break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            break;

                        case 9:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            Message.show(null, RES.getString("videoViewer_Insufficient_Access_Rights"));
                            break;

                        case 10:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_User_Locked_Out"));
                            break;

                        case 13:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_Upgrade_In_Progress"));
                            break;

                        case 17:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_Exclusive_Request_Failed"));
                            break;

                        case 15:
                            // Share denied and share timed out log event types 6 and 7 instead of
                            // 4.
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(6, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_Share_Request_Denied"));
                            break;

                        case 16:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(7, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Channel_Share_Request_Timed_Out"));
                            break;

                        case 18:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
                            bRetry = false;
                            showUserCancelDialog(false);

                            if ((m_avspStatus.isSharingAvailable() == false && m_avspStatus.isPreemptionAvailable() ==false && m_avspStatus.isStealthModeAvailable() == false))
                            {
                                // With no mode available, the message combines the display name
                                // with the holder's name, and its title with the server name from
                                // BrandNaming.
                                closeUserCancelDialog();
                                Object[] titleArgs = {BrandNaming.getServerName(false, true)};
                                String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), titleArgs);
                                Object[] inUseByArgs = {m_avspStatus.getUserName()};
                                String szInUseBy = MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_BY"), inUseByArgs);
                                Object[] textArgs = {path.getDisplayName(), szInUseBy};
                                JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON"), textArgs), szTitle, JOptionPane.INFORMATION_MESSAGE);
                            }
                            else
                            {
                                JDialogConnectionMode dlgConnectMode = new JDialogConnectionMode(null, m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(), m_avspStatus.isStealthModeAvailable(), false, path.getServerName(),
                                        m_avspStatus.getUserName(),m_szHelpURL);
                                dlgConnectMode.setModal(true);
                                dlgConnectMode.setVisible(true);

                                if (dlgConnectMode.wasOkPressed() == true)
                                {
                                    // cancelled = 0, share = 1, preempt = 2, stealth = 3
                                    switch (dlgConnectMode.getConnectionMode())
                                    {
                                        case 1:    // share
                                            nConnectType = 1;
                                            bRetry = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(null, m_avspStatus.getUserName(),
                                                    m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                            break;

                                        case 2:  // preempt
                                            nConnectType = 6;
                                            bRetry = true;

                                            // display the waiting dialog when the preemption timeout is available
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                            break;

                                        case 3:  // stealth
                                            nConnectType = 2;
                                            bRetry = true;
                                            showUserCancelDialog(true);
                                            break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            break;

                        case 22:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            Message.show(null, RES.getString("videoViewer_Login_Failure_Auth_Server"));
                            break;

                        case 52:
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            Object[] args = null;
                            // The message names the local port when the preempted channel was in
                            // local use, as recorded by cases 50 and 53; otherwise it names the
                            // other user.
                            if (m_bLocalUserUsingChannelWeArePreempting) {
                                args = new Object[] {RES.getString("videoViewer_Switch_Local_Port_Cap"), path.getDisplayName()};
                            } else {
                                args = new Object[] {m_avspStatus.getUserName(), path.getDisplayName()};
                            }
                            JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("videoViewer_PREEMPTION_REJECTED"), args), RES.getString("videoViewer_PREEMPTION_REJECTED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                            break;
                        }

                        case 51:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            // Records a remote holder, so that a later rejection message names
                            // that user.
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);
                            // Inform the user that we can pre-empt the session from the previous user.
                            // If he clicks yes, we retry the connect forcing the target away from the other user
                            bRetry = UserNotification.ServerNotAvailableCanBePreempted(path.getDisplayName(),
                                    m_avspStatus.getUserName(), bServerString);

                            if (bRetry)
                            {
                                // With a preemption timeout the busy dialog becomes a waiting
                                // dialog showing the holder, whether they may reject and the
                                // timeout.
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                            m_avspStatus.canOtherUserRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        case 19:
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            Object[] inUseByArgs = {m_avspStatus.getUserName()};
                            String szInUseBy = MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_BY"), inUseByArgs);
                            Object[] textArgs = {path.getDisplayName(), szInUseBy};
                            String szText = MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), textArgs);
                            Object[] titleArgs = {BrandNaming.getServerName(bServerString, true)};
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), titleArgs);
                            // The user confirms preemption in a fixed-size yes/no box, and yes
                            // retries the login.
                            bRetry = (JOptionPaneFixedSize.showConfirmDialog(null, szText, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
                            if (bRetry) {
                                showUserCancelDialog(true);
                            }
                            else {
                                closeUserCancelDialog();
                            }
                            break;
                        }

                        case 53:
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            // Records that the local port holds the channel, so that a rejection
                            // message names the port.
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            Object[] inUseByArgs = {m_avspStatus.getUserName()};
                            String szInUseBy = MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_BY"), inUseByArgs);
                            Object[] textArgs = {path.getDisplayName(), szInUseBy};
                            String szText = MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), textArgs);
                            Object[] titleArgs = {BrandNaming.getServerName(bServerString, true)};
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), titleArgs);
                            bRetry = (JOptionPaneFixedSize.showConfirmDialog(null, szText, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
                            if (bRetry)
                            {
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(null, RES.getString("videoViewer_Switch_Local_Port"),
                                                                          m_avspStatus.canOtherUserRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            } else {
                                closeUserCancelDialog();
                            }
                            break;
                        }

                        case 50:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            bRetry = UserNotification.ServerNotAvailableCanBePreempted(path.getDisplayName(),
                                    RES.getString("videoViewer_Switch_Local_Port"), bServerString);
                            if (bRetry)
                            {
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(null, RES.getString("videoViewer_Switch_Local_Port"),
                                                                          m_avspStatus.canOtherUserRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        case 20:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bRetry = false;
                            showUserCancelDialog(false);

                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );

                            if ((m_avspStatus.isSharingAvailable() == false && m_avspStatus.isPreemptionAvailable() ==false && m_avspStatus.isStealthModeAvailable() == false))
                            {
                                closeUserCancelDialog();
                                String szTemplate = RES.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON");
                                Object[] textArgs = {path.getDisplayName() ,RES.getString("videoViewer_Channel_In_Use_By_Local_User")};
                                String szText = MessageFormat.format(szTemplate, textArgs);
                                Object[] titleArgs = {BrandNaming.getServerName(false, true)};
                                String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), titleArgs);
                                JOptionPane.showMessageDialog(null, szText, szTitle, JOptionPane.INFORMATION_MESSAGE);
                            }
                            else
                            {
                                JDialogConnectionMode dlgConnectMode = new JDialogConnectionMode(null, m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(), m_avspStatus.isStealthModeAvailable(), false, path.getServerName(),
                                        m_avspStatus.getUserName(),m_szHelpURL);
                                dlgConnectMode.setModal(true);
                                dlgConnectMode.setVisible(true);

                                if (dlgConnectMode.wasOkPressed() == true)
                                {
                                    // cancelled = 0, share = 1, preempt = 2, stealth = 3
                                    switch (dlgConnectMode.getConnectionMode())
                                    {
                                        case 1:    // share
                                            nConnectType = 1;
                                            bRetry = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(null, m_avspStatus.getUserName(),
                                                    m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                            break;

                                        case 2:  // preempt
                                            nConnectType = 6;
                                            bRetry = true;

                                            // display the waiting dialog when the preemption timeout is available
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                            break;

                                        case 3:  // stealth
                                            nConnectType = 2;
                                            bRetry = true;
                                            showUserCancelDialog(true);
                                            break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            break;

                        case 54:
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);
                            Object[] inUseByArgs = {m_avspStatus.getUserName()};
                            String szInUseBy = MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_BY"), inUseByArgs);
                            Object[] textArgs = {path.getDisplayName(), szInUseBy};
                            String szText = MessageFormat.format(RES.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), textArgs);
                            Object[] titleArgs = {BrandNaming.getServerName(bServerString, true)};
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), titleArgs);
                            bRetry = (JOptionPaneFixedSize.showConfirmDialog(null, szText, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
                            if (bRetry)
                            {
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(),
                                                                              m_avspStatus.canOtherUserRejectPreemption(), m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        }

                        case 21:
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            String szTemplate = RES.getString("videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT");
                            Object[] textArgs = {path.getDisplayName(), RES.getString("videoViewer_Channel_In_Use_By_Local_User")};
                            String szText = MessageFormat.format(szTemplate, textArgs);
                            Object[] titleArgs = {BrandNaming.getServerName(bServerString, true)};
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), titleArgs);
                            bRetry = (JOptionPaneFixedSize.showConfirmDialog(null, szText, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
                            if (bRetry)
                            {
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
                            // These statuses end the attempt without a message; 60 and 61 also log
                            // event type 4.
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            bRetry = false;
                            closeUserCancelDialog();
                            break;

                        case 62:
                        case 63:
                        case 64:
                            bRetry = false;
                            closeUserCancelDialog();
                            break;

                        default:
                            // Any unlisted status is logged, reported as an unknown error and ends
                            // the loop.
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()=" + m_avspStatus.getLoginStatus());
                            bRetry = false;
                            closeUserCancelDialog();
                            logEventSession(4, path.getDeviceID(), sessionStatus, m_iFaceViewer );
                            UserNotification.ServerNotAvailableForViewing(path.getDisplayName(), RES.getString("videoViewer_Unknown_error"));
                            break;
                    }

                    // Before the next pass a new APCP control socket is set up, because this
                    // attempt's socket was closed above. The test is the same as the loop
                    // condition, so it runs exactly when the loop continues; type 8 applies with a
                    // session status, 4 without.
                    if ((bRetry || bReloginRetry || !m_bUserCancelled) && path.hasApcp()) {
                        // reconnect through APCP if the connect is retried
                        int nVideoEncryptionType = 8;
                        if (sessionStatus == null) nVideoEncryptionType = 4;
                        socket = doApcp(path.getIPAddress(), sessionStatus, nVideoEncryptionType, false);
                    }
                }

                // loop ends when a retry is not wanted and the user cancelled
            }
            while ((bRetry || bReloginRetry) || !m_bUserCancelled);
        }
        catch(Exception e)
        {
            // Any exception ends all attempts, including one caused by the cancel thread closing
            // the socket. A network error is shown only if no cancel was recorded, then the cancel
            // flag is set so desktopMode stops its path loop.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            if (m_bUserCancelled == false)
            {
                Message.show(null, RES.getString("videoViewer_Network_Connect_Error"));
                m_bUserCancelled=true;
            }
            try
            {
                if (socketTLS != null)
                {
                    socketTLS.close();
                }
                if (socketVideo != null)
                {
                    socketVideo.close();
                }
            }
            catch (IOException eClose)
            {
            }
        }
        return bReturnStatus;
    }

    /**
     * Opens the channels for an embedded appliance. tcpudp uses a TCP socket on the embedded TCP
     * port plus a UDP socket, udp uses UDP only, anything else TCP only, and embeddedV1 devices
     * are always TCP. Any failure closes what was opened, shows a network error, sets the cancel
     * flag and returns false.
     */
    private boolean embeddedConnect(DSPath path, String szConnection)
    {
        boolean bConnected = false;
        boolean bUDPOnly = false;
        boolean bUsingUDP = false;

        if (szConnection.compareToIgnoreCase("tcpudp") == 0)
        {
            bUsingUDP = true;
        }
        else if (szConnection.compareToIgnoreCase("udp") == 0)
        {
            bUDPOnly = true;
            bUsingUDP = true;
        }

        if (path.getDeviceType().compareToIgnoreCase("embeddedV1") == 0)
        {
            if (bUsingUDP == true)
            {
                Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect) Connection type: " +
                        szConnection + " invalid for V1 appliance. Resetting to TCP");

                bUsingUDP = false;
                bUDPOnly = false;
            }
        }

		Socket socketTCP = null;
        try
        {
            // An embedded appliance may or may not use TCP.  Open a TCP connection
            // if we need one.
            if (bUDPOnly == false)
            {
                Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect)" +
                              "Attempting TCP Socket connection to: " + path.getIPAddress() + " Port=" +
                              PORT_NUMBER_EMBEDDED_TCP);

                // The address is resolved by name first. m_disAppliance gets this socket, so the
                // cancel thread can close it to abort.
                socketTCP = new Socket(InetAddress.getByName(path.getIPAddress()), PORT_NUMBER_EMBEDDED_TCP);
                socketTCP.setTcpNoDelay(true);
                socketTCP.setReceiveBufferSize(INPUT_BUFFER_SIZE);

                Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect)" +
                              "Socket connected to: " + socketTCP.getInetAddress().getHostAddress().toString());

                BufferedOutputStream bos = new BufferedOutputStream(socketTCP.getOutputStream());
                BufferedInputStream bis = new BufferedInputStream(socketTCP.getInputStream());

                m_dosAppliance = new DataOutputStreamEndian(bos);
                m_disAppliance = new DataInputStreamEndian(bis, socketTCP);
            }

            // An embedded appliance may or may not use UDP.  Open up a UDP socket
            // if we need one.
            if (bUDPOnly == true || bUsingUDP == true)
            {
                Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect)" +
                              "Attempting UDP socket connection to: " + path.getIPAddress() + " Port=" +
                              PORT_NUMBER_EMBEDDED_UDP);

                // An unbound local datagram socket is used. The traffic class 0x04|0x08|0x10 is
                // 0x1C, the send buffer 1500 bytes and the receive buffer 128 KiB.
                m_udpConnection = new DatagramSocket();

                // type of service bits for the UDP packets
                int nTOSSetting = 0x04 | 0x08 | 0x10;
                m_udpConnection.setTrafficClass(nTOSSetting);
                m_udpConnection.setSendBufferSize(1500);
                m_udpConnection.setReceiveBufferSize(131072);
            }

            // If we are using both TCP and UDP, connect the UDP socket to the appliance.
            if (bUDPOnly == false && bUsingUDP == true)
            {
                // Only the combined TCP and UDP mode runs the embedded connect exchange on the UDP
                // socket, passing the TCP port constant; UDP-only mode does no exchange here.
                DSConnect dsc = new DSConnect();

                dsc.dsConnectEmbedded(m_udpConnection, path.getIPAddress(), PORT_NUMBER_EMBEDDED_TCP);
            }

			bConnected =  true;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(videoViewer embeddedConnect) error", e);
            if (socketTCP != null)
            {
                try
                {
                    socketTCP.close();
                }
                catch (IOException eClose)
                {
                }
            }
            if (m_udpConnection != null)
            {
                m_udpConnection.close();
            }
            Message.show(null, RES.getString("videoViewer_Network_Connect_Error"));
            bConnected = false;
            m_bUserCancelled=true;
        }

        return bConnected;
    }


    /**
     * Returns a TLS socket for a connection described by a session status, or null when the
     * handshake fails twice. bVideo chooses the video or control address, port and proxy session
     * ID. A proxied status without a passed socket first opens a local proxy on 127.0.0.1.
     */
    public static Socket connectSSLSession(Socket inSocket, SessionStatus sessionStatus,boolean bVideo, boolean bUseAPCP)
    throws IOException, ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) socket=" +
                      ((inSocket == null) ? "null" : inSocket.toString()) + " sessionStatus=" +
                      ((sessionStatus == null) ? "null" : sessionStatus.toString()) + " bVideo=" + bVideo +
                      " bUseAPCP=" + bUseAPCP);

        Socket socketTLS = null;
        Socket socketNormalClear = null;
        String szTempIPAddress=sessionStatus.getIpAddress().getHostAddress();

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) sessionStatus: ipAddress=" +
                      sessionStatus.getIpAddress().getHostAddress() + " port=" + sessionStatus.getPort() +
                      " portVideo=" + sessionStatus.getPortVideo() + " proxySessionId=" +
                      sessionStatus.getProxySessionId() + " proxySessionIdVideo=" +
                      sessionStatus.getProxySessionIdVideo());

        long lProxyId;
        int nPort;
        // Set up the proxy Id and port for mouse/keyboard or video
        if (bVideo == true)
        {
            lProxyId = sessionStatus.getProxySessionIdVideo();
            nPort = sessionStatus.getPortVideo();
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) video lProxyId=" +
                          lProxyId + " nPort=" + nPort);
        }
        else
        {
            lProxyId = sessionStatus.getProxySessionId();
            nPort = sessionStatus.getPort();
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) NOT video lProxyId=" +
                          lProxyId + " nPort=" + nPort);
        }

        // open the proxy only when no socket was passed in
        if (sessionStatus.isProxied() == true && inSocket==null)
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) isProxied szIpAddress=" +
                          szTempIPAddress + " nPort=" + nPort);
            ProxyClient proxyClient = new ProxyClient(szTempIPAddress, nPort,0);

            nPort = proxyClient.openServerSocket(lProxyId);

            szTempIPAddress = "127.0.0.1";
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) proxy using nPort=" +
                          nPort + " ipAddress=" + szTempIPAddress);
        }

        socketNormalClear = null;

        // A passed socket, such as one from doApcp, is used as it is, so the proxy step above is
        // skipped for it.
        if (inSocket == null)
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) socket was null, " +
                          "creating socketPrime at address=" + szTempIPAddress + " + nPort=" +
                          nPort);
            socketNormalClear = ProxySelectorOffSocket(szTempIPAddress, nPort);
        }
        else
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) socket was not, " +
                          "socketPrime = socket address=" + inSocket.getInetAddress().getHostAddress() +
                          " + nPort=" + inSocket.getPort());

            socketNormalClear = inSocket;
        }

        try
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) calling SSLHelper.createSSLSocket with " +
                                        "hostAddress=" + szTempIPAddress + " port=" + socketNormalClear.getPort());
            if (bVideo)
            {
                // Video is limited to one fixed cipher suite and uses the default socket factory.
                // Control instead presents the status's key and certificate together with its MA
                // certificate.
                String[] szCipherSuites = new String[]
                {
                    "TLS_RSA_WITH_AES_128_CBC_SHA"
                };
                socketTLS = SSLHelper.createSSLSocket(socketNormalClear, szTempIPAddress, socketNormalClear.getPort(),
                        30000, szCipherSuites, SSLHelper.getSSLSocketFactory());
            }
            else
            {
                socketTLS = SSLHelper.createSSLSocket(socketNormalClear,  szTempIPAddress, socketNormalClear.getPort(),
                        30000,  sessionStatus.getAdsapKey(),   sessionStatus.getAdsapCert(), sessionStatus.getMACert(),
                        false);
            }
        }
        catch (SSLException e)
        {
            // On SSLException the handshake is tried once more with the final flag true, which the
            // trace describes as DES only; video then passes no key or certificates. If that fails
            // too, the clear socket is closed only when this method opened it, and null is
            // returned.
            try
            {
                Trace.logError(TRACE_CONTEXT, "Failed to connectSSL due to SSL exception, trying with DES only", e);
                socketTLS = SSLHelper.createSSLSocket(socketNormalClear,  szTempIPAddress, socketNormalClear.getPort(),
                        30000, (bVideo == true) ? null : sessionStatus.getAdsapKey(),   (bVideo == true) ? null : sessionStatus.getAdsapCert(),
                        (bVideo == true) ? null : sessionStatus.getMACert(), true);
            }
            catch (SSLException ssle)
            {
                Trace.logError(TRACE_CONTEXT, "Failed to connectSSL due to SSL exception with DES", ssle);
                if (inSocket == null)
                {
                    try
                    {
                        socketNormalClear.close();
                    }
                    catch (IOException eClose)
                    {
                    }
                }
                socketTLS = null;
            }
        }

        return socketTLS;
    }

    private Socket connectSSLSocket(String szIpAddress, X509Certificate clientCert, X509Certificate rootCert,
            PrivateKey clientPrivateKey, int nPort, String szConnection, boolean bDontIgnoreExceptions)
    throws IOException, SSLException, ExceptionRequestFailed
    {
            // Connects to an address and port, unencrypted for avsp-clear and otherwise through
            // TLS; the client certificate and key are presented only when both are given.
            Socket socket = null;
            Socket socketNormalClear = null;

            // Create a socket connected to the appliance
            if (szConnection.compareToIgnoreCase("avsp-clear") == 0)
            {
                // This is a normal clear connection
                socket = ProxySelectorOffSocket(szIpAddress, nPort);
            }
            else
            {
                socketNormalClear = ProxySelectorOffSocket(szIpAddress, nPort);
                if  ( clientCert != null && clientPrivateKey != null)
                    socket = SSLHelper.createSSLSocket(socketNormalClear, szIpAddress, nPort, 30000,
                        clientPrivateKey, clientCert, rootCert, false);
                else
                    socket = SSLHelper.createSSLSocket(socketNormalClear, szIpAddress, nPort, 30000, null, null, null);
            }
            socket.setTcpNoDelay(true);
            Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socket.getInetAddress().getHostAddress().toString());
            return socket;
    }


    private boolean logEventSession(int nType, String szDeviceID, SessionStatus sessionStatus, InterfaceViewer3 iFaceViewer )
    {
        // Builds three event properties: the device ID, the firmware certificate from the session
        // status as Base64 or null, and the text video. An encoding failure only leaves the
        // certificate null.
        String szFirmwareCert = null;
        String[] aszProperties = new String[3];
        aszProperties[0] = szDeviceID;

        if (sessionStatus != null)
        {
            try
            {
                byte abFirmwareCertBuffer[]=sessionStatus.getAdsapCert().getEncoded();
                szFirmwareCert = StringUtilities.encodeAsBase64(abFirmwareCertBuffer);
            }
            catch (CertificateEncodingException e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        }
        aszProperties[1] = szFirmwareCert;
        aszProperties[2] = "video";

        return logEvent(nType, aszProperties, iFaceViewer);
    }


    private boolean logEvent(int nType, String[] aszProperties, InterfaceViewer3 iFaceViewer )
    {
        // Returns true only when an InterfaceViewer3 object is present and its logEvent returns 0;
        // without one nothing is logged.
        boolean bSuccess = false;

        if (iFaceViewer!= null) {
            bSuccess = iFaceViewer.logEvent(nType, aszProperties) == 0;
        }

        return bSuccess;
    }



    private void closeUserCancelDialog()
    {
        // Records a cancel as well as hiding the dialog, and the connect loops rely on this: a
        // failed or declined step ends its retry loop by calling here. With a null dialog only the
        // flag is set.
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
        m_bUserCancelled = true;

        if (m_dlgElapsed != null)
        {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    private void showUserCancelDialog(boolean bVisible)
    {
        // Clears the cancel flag whether it shows or hides the dialog, so hiding it for a login or
        // mode dialog does not count as a cancel. The dialog must already exist.
        m_bUserCancelled = false;
        m_dlgElapsed.setVisible(bVisible);
    }

	/**
	 * Launches the viewer with the given arguments.
	 */
	public static void launch(String[] aszArgs, Frame fLoginDialogParent)
	{
		// Starts tracing if needed, then runs the whole viewer inside the constructor, which
		// returns only when the session or scan frame ends or the launch fails. The process exits
		// afterwards only when started from the command line, no session remains and the
		// application is not PROJECT_AVWORKS_NAUTILUS.
		if (Trace.isTraceEnabled() == false)
        {
            Trace.startLogging(null);
        }

		new videoViewer(aszArgs, fLoginDialogParent);
		System.gc();

		if (m_bStartedFromCommandLine == true && SessionManager.isAnySessionRunning() == false && m_nApplication != ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
        {
            Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
            Trace.stopLogging();
            System.exit(0);
        }
        else
        {
            Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
        }
	}
// -------- InterfaceNotifyOnClosing Implementation -------
	/**
	 * Method called by ApplianceSession right before it's window closes
	 */
	@Override
	public void applianceSessionClosing() {
		// A window closing before it became visible is treated like a cancel of the pending
		// connect.
		this.closeUserCancelDialog();

	}

    /**
     * Null until desktopMode reaches a connect attempt.
     */
    public LocalDrives getLocalDrives()
    {
        return m_localDrives;
    }

    /**
     * Only the first line of the file is read. Any failure prints to standard error and returns
     * null, and an empty file also gives null.
     */
    public static String readCertFromFile(String szFileName)
    {
        String szCert = null;

        try
        {
            FileReader fr = new FileReader(szFileName);
            BufferedReader br = new BufferedReader(fr);

            szCert = br.readLine();
            br.close();
        }
        catch (Exception e)
        {
            System.err.println(CNAME + ": can not read https certificate from file: " + szFileName + ": " + e.getMessage());
        }
        return(szCert);
    }
	/**
	 * Reads the launch arguments from a properties file named in the first argument, then launches
	 * with them in the same key=value form the constructor parses from a command line.
	 */
	public static void main(String[] aszArgs)
	{
        try
        {
            // use the system look and feel only on windows
            if (OS.isWindows())
            {
                // Windows uses the system look and feel and other systems use Metal. A failure
                // here logs and stops before launching.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            else
            {
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
            }
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }
        // We are now going to launch through the property file, the arg is fileargs=<filename>
        // so through the filename and pass that on to the method to read it in.
        // First parse out the filename.
        String[] aszFileName = aszArgs[0].split("=", 2);

        // Call the method to read in the arguments
        Properties propertyArgs = readArgumentsFile(aszFileName[1]);
        if (propertyArgs == null)
        {
            return;
        }

        Object[] aoKeys = propertyArgs.keySet().toArray();
        Object[] aoValues = propertyArgs.values().toArray();

        // Each property becomes a key=value string, so the constructor parses file and
        // command-line arguments the same way.
        String[] args = new String[aoKeys.length];
        for(int i = 0; i < args.length; i++)
        {
            args[i] = aoKeys[i] + "=" + aoValues[i];
        }

        launch(args, null);

	}

}
