/*
 * Embeds a remote appliance's video console in a browser applet. init copies a platform native
 * library out of the class resources into the deployment profile directory and registers a resize
 * listener. start reads the applet parameters and connects in two stages: phase6Connect yields
 * random numbers, which avspConnect uses as credentials for an SSL login plus a separate video
 * socket. It then builds the session and its video panel inside the root pane's layered pane.
 * Applet resizes are debounced on a background thread and fed to an auto-scale routine that picks
 * a size from a fixed table and asks the browser window, through JavaScript, to resize. Native key
 * events pass through notifyKeyPressed and notifyKeyReleased, which share Alt/Ctrl state and, on
 * Linux, a list of pressed keys.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.swing.JApplet;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * Implements InterfaceViewWindow so the session can call back into the applet (initWindow,
 * resizeVideoWindow, getPanelAppliance); many of the interface callbacks below are empty.
 */
public class AppletVideoViewer extends JApplet implements
        InterfaceViewWindow {

    /**
     * Tag passed to every Trace call in the class; start also passes the same text as a literal.
     */
    private static String traceTag = "VideoViewerTrace";

    /**
     * Short scan codes recorded by notifyKeyPressed while the Linux library is loaded;
     * notifyKeyReleased removes one matching entry per release, or synthesizes a press when none
     * is found.
     */
    protected Vector pressedKeys = new Vector();

    /**
     * True only while notifyKeyReleased is synthesizing a missing press, so that press is not
     * added to pressedKeys.
     */
    boolean generatingKeyPress = false;

    /**
     * When true, the two-argument getParameter reads JVM system properties instead of applet
     * parameters.
     */
    private boolean useSystemProperties = false;

    /**
     * Browser window object obtained in init; while it is null, jsoWindowCall and jsoGetMember
     * return null, so resizeTo has no effect.
     */
    JSObject jsWindow = null;

    /** Appliance session shown in this viewer. */
    ApplianceSession session;

    /** Panel that displays the video for this session. */
    JPanelAppliance panelAppliance;

    /**
     * phase6Connect points these control streams at its second socket; avspConnect then replaces
     * them with streams on the SSL socket, and those are the streams handed to the session.
     */
    private DataOutputStreamEndian controlOutput;

    /**
     * stop closes the socket reached through this stream's getSocket.
     */
    private DataInputStreamEndian controlInput;

    /**
     * Set only when avspConnect reaches login status 0 and opens the video socket.
     */
    private DataOutputStreamEndian videoOutput;

    /**
     * Carries the video socket; stop closes that socket through getSocket.
     */
    private DataInputStreamEndian videoInput;

    /**
     * Result of dsConnectApplet in phase6Connect; non-null means that stage succeeded, and its two
     * random numbers become the user name and password for avspConnect.
     */
    private DSEncryptValues encryptValues;

    /**
     * Current toolbar; initToolbar removes it from the layered pane before creating a new one at
     * layer 2, above the video panel at layer 1.
     */
    private PanelToolbarNormal toolbar;

    /**
     * Time of the latest resize call; the debounce thread polls it until 500 ms pass with no new
     * resize.
     */
    private long lastResizeTime = System.currentTimeMillis();

    /**
     * Non-null while a debounce thread is running; resize starts a new thread only when this is
     * null, and the thread clears it when it finishes.
     */
    private Thread resizeThread = null;

    /**
     * Supplies insets to componentResizedAutoScale; zero insets are used when it is null.
     */
    private JScrollPane scrollPane;

    /**
     * Nearest enclosing Frame, found in start; passed to getHWND and to the toolbar.
     */
    private Frame frame = null;

    /**
     * Added to the panel width in resizeTo and subtracted from the window width in
     * componentResizedAutoScale, so the two are inverse: a 640 wide panel asks for 650, and a 650
     * wide window maps back to 640.
     */
    private int frameWidthInset = 10;

    /**
     * Same role for height: a 480 high panel asks the browser for 507, and a 507 high window gives
     * back 480 when there are no scroll pane insets.
     */
    private int frameHeightInset = 27;

    /**
     * Last size passed to resize; resizedComplete and componentResizedAutoScale read these once
     * the debounce delay has passed.
     */
    private int lastWidth = 0;

    private int lastHeight = 0;

    /**
     * Filled in start from the applet parameters of the same lower-case names; each value is
     * logged as it is read.
     */
    String m_szTDID = "";

    /**
     * Optional class name of an InterfaceViewer3 implementation created by reflection in start;
     * when it is null or empty a PersistentStorage is used instead.
     */
    String m_szIFaceViewer = "";

    String m_szStandalone = "";

    String m_szSessionType = "";

    String m_szLocale = "";

    String m_szServerURL = "";

    /**
     * Host for the SSL login socket in avspConnect; also feeds the "a:" field of the DSPath string
     * built in start.
     */
    String m_szIPAddress = "";

    /**
     * Feeds the "p:" field of the DSPath string built in start.
     */
    String m_szApplianceInputPort = "";

    String m_szServerName = "";

    /**
     * Native window handle of frame, obtained in start when the Win32 library is loaded; otherwise
     * it stays 0. Passed to the toolbar.
     */
    private int m_hwnd = 0;

    /**
     * Created either in init after the DLL copy or lazily in start when the library is already
     * loaded but no instance exists.
     */
    private Win32Library m_win32Library;

    /** Set by initWindow so that the next resizedComplete call is ignored. */
    private boolean initialResize = false;

    /**
     * Read by both key handlers; while false, the Windows-only filter drops scan codes 107 and
     * 108.
     */
    private boolean m_bSuppressWindowsKeys = false;

    /**
     * Set when scan code 56 or 105 is pressed (logged as ALT) and cleared on its release; used to
     * catch Tab/Esc released while Alt is held.
     */
    private boolean m_bAltDown = false;

    /**
     * Limits the synthetic Alt release/press/release sequence to once per Alt hold; reset on every
     * Alt press and release.
     */
    private boolean m_bAltReleaseSent = false;

    /**
     * Set on press of scan code 29 or 101 (logged as CTRL) and cleared on its release; used to
     * catch Esc released while Ctrl is held.
     */
    private boolean m_bCtrlDown = false;

    /**
     * Limits the synthetic Ctrl release to once per Ctrl hold; reset on every Ctrl press and
     * release.
     */
    private boolean m_bCtrlReleaseSent = false;

    /**
     * Rows of {threshold width, threshold height, paned width, paned height, decimation factor},
     * ascending by threshold. The thresholds are the paned size divided by the factor, truncated:
     * 640/5 = 128 and 480/5 = 96; 640/3 gives 213 and 480/3 gives 160; 832/2 = 416.
     * componentResizedAutoScale searches the first two columns and takes the last three.
     */
    private int[][] m_anAutoScaleSizes = { { 128, 96, 640, 480, 5 },
            { 160, 120, 640, 480, 4 }, { 213, 160, 640, 480, 3 },
            { 320, 240, 640, 480, 2 }, { 416, 312, 832, 624, 2 },
            { 512, 384, 1024, 768, 2 }, { 640, 480, 640, 480, 1 },
            { 704, 528, 704, 528, 1 }, { 768, 576, 768, 576, 1 },
            { 832, 624, 832, 624, 1 }, { 960, 720, 960, 720, 1 },
            { 1024, 768, 1024, 768, 1 } };

    /**
     * Lazily filled through class$ the first time init needs to open a native library resource.
     */
    static Class viewerClass;

    /**
     * Applet parameters are read with the one-argument getParameter, which returns null for a
     * missing key, so strDefault is returned in that case.
     */
    public String getParameter(final String strKey, final String strDefault) {
        if (useSystemProperties) {
            return System.getProperty(strKey, strDefault);
        }
        // Calls getParameter twice when the key is present; the first call only tests for null.
        return getParameter(strKey) != null ? getParameter(strKey)
                : strDefault;
    }

    /**
     * Each step is wrapped in its own try/catch, so a failed step is logged and init carries on to
     * the next one.
     */
    public void init() {
        // Starts trace logging only if it is not already running; a failure goes to standard
        // output because Trace may not be usable.
        if (Trace.isTraceEnabled() == false) {
            try {
                Trace.startLogging(null);
            } catch (Exception e) {
                System.out
                        .println("Can't load properties file for trace logging");
            }
        }

        // Fails outside a browser that supports JSObject; jsWindow then stays null and every
        // resizeTo request is silently skipped.
        try {
            jsWindow = JSObject.getWindow(this);
        } catch (Exception e2) {
            Trace.logError(traceTag, e2.getMessage(), e2);
        }

        // Uses the platform look and feel for the Swing components; on failure the default stays
        // in place.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Trace.logError(traceTag, e.getMessage(), e);
        }

        // Windows only: copy the DLL from the jar and then initialize it through Win32Library;
        // skipped when the library is already loaded.
        if (OS.isWindows()) {
            if (Win32Library.isWin32LibLoaded() == false) {
                File fileTmpDll;
                InputStream in;
                int nBytesRead;
                byte[] nBytesReadBuffer = new byte[8192];

                try {
                    /* load the Win32Library */
                    /* determine where to copy the dll to */
                    File fileSysDir = null;
                    FileOutputStream os;
                    // os.version is parsed as a float, so "6.1" becomes 6.1; a value that is not a
                    // number throws NumberFormatException, which the outer catch logs.
                    float ver = (new Float(System.getProperty("os.version")))
                            .floatValue();
                    // For versions 4.0 and above the DLL goes to a system32 directory under the
                    // deployment.system.profile property.
                    if (ver >= 4.0) {
                        fileSysDir = new File(System
                                .getProperty("deployment.system.profile")
                                + "/system32");

                    }
                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init System directory="
                                    + fileSysDir.getPath());

                    // copy acvvWin32Lib.dll out of the class resources
                    in = (viewerClass == null ? (viewerClass = class$("com.valtarex.video.AppletVideoViewer"))
                            : viewerClass)
                            .getResource("/acvvWin32Lib.dll").openStream();
                    // Nested try/finally closes the output file before the resource stream, and
                    // each one is closed even if the copy throws.
                    try {
                        fileTmpDll = new File(fileSysDir + "/" + "acvvWin32Lib.dll");
                        os = new FileOutputStream(fileTmpDll);
                        try {
                            Trace.logInfo(traceTag,
                                    "AppletVideoViewer.init writing acvvWin32Lib.dll to="
                                            + fileTmpDll.getPath());
                            // Copies in 8192-byte chunks; read returns -1 at end of stream, which
                            // ends the loop.
                            do {
                                nBytesRead = in.read(nBytesReadBuffer);

                                if (nBytesRead > 0) {
                                    os.write(nBytesReadBuffer, 0, nBytesRead);
                                }
                            } while (nBytesRead > 0);
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } finally {
                        in.close();
                    }
                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init fileTmpDll.exists="
                                    + fileTmpDll.exists());
                    // Removes the copied file when the JVM exits.
                    fileTmpDll.deleteOnExit();

                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init fileTmpDll.getName="
                                    + fileTmpDll.getName());

                    try {
                        Trace
                                .logInfo(traceTag,
                                        "AppletVideoViewer.init about to call constructor for Win32Library");
                        // Constructing Win32Library and calling initLib may throw
                        // UnsatisfiedLinkError; that is an Error rather than an Exception, so the
                        // catch below is the only one that stops it.
                        m_win32Library = new Win32Library();
                        Trace
                                .logInfo(traceTag,
                                        "AppletVideoViewer.init about to call Win32Library.initLib");
                        m_win32Library.initLib();
                    } catch (UnsatisfiedLinkError ex) {
                        Trace.logError(traceTag, ex.getMessage(), ex);
                        // Only logs whether another platform's library is loaded; nothing is
                        // loaded in this branch.
                        if (OS.isLinux()) {
                            Trace.logInfo(traceTag,
                                    "Was Linux native library loaded? "
                                            + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
                        } else if (OS.isSolaris()) {
                            Trace.logInfo(traceTag,
                                    "Was Solaris native library loaded? "
                                            + (SolarisLibrary.isLibraryLoaded() ? "YES" : "NO"));
                        }
                    }
                } catch (Exception e) {
                    Trace.logError(traceTag, e.getMessage(), e);
                }
            }
        }

        // Linux: copies libavctLinux.so out of the jar the same way as the Windows DLL, but
        // nothing in this branch loads the copied file.
        if (OS.isLinux()) {
            if (LinuxLibrary.isLibraryLoaded() == false) {
                File fileTmpDll;
                InputStream in;
                int nBytesRead;
                byte[] nBytesReadBuffer = new byte[8192];

                try {
                    /* determine where to copy the library to */
                    File fileSysDir = null;
                    FileOutputStream os;

                    // Unlike Windows, the target is the deployment.system.profile directory
                    // itself, with no system32 subdirectory.
                    fileSysDir = new File(System
                            .getProperty("deployment.system.profile"));
                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init System directory="
                                    + fileSysDir.getPath());

                    // copy libavctLinux.so out of the class resources
                    in = (viewerClass == null ? (viewerClass = class$("com.valtarex.video.AppletVideoViewer"))
                            : viewerClass)
                            .getResource("/libavctLinux.so").openStream();
                    try {
                        // The copy keeps its resource name, so each run writes over the same file.
                        fileTmpDll = new File(fileSysDir + "/" + "libavctLinux.so");
                        os = new FileOutputStream(fileTmpDll);
                        try {
                            Trace.logInfo(traceTag,
                                    "AppletVideoViewer.init writing linux.so to="
                                            + fileTmpDll.getPath());
                            do {
                                nBytesRead = in.read(nBytesReadBuffer);

                                if (nBytesRead > 0) {
                                    os.write(nBytesReadBuffer, 0, nBytesRead);
                                }
                            } while (nBytesRead > 0);
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } finally {
                        in.close();
                    }
                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init fileTmpDll.exists="
                                    + fileTmpDll.exists());
                    // The copied library is deleted when the JVM exits.
                    fileTmpDll.deleteOnExit();

                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init fileTmpDll.getName="
                                    + fileTmpDll.getName());
                } catch (Exception e) {
                    Trace.logError(traceTag, e.getMessage(), e);
                }
            }
        }

        // Solaris: same copy into deployment.system.profile using libavctSolaris.so; again no load
        // call follows.
        if (OS.isSolaris()) {
            if (SolarisLibrary.isLibraryLoaded() == false) {
                File fileTmpDll;
                InputStream in;
                int nBytesRead;
                byte[] nBytesReadBuffer = new byte[8192];

                try {
                    /* determine where to copy the library to */
                    File fileSysDir = null;
                    FileOutputStream os;

                    fileSysDir = new File(System
                            .getProperty("deployment.system.profile"));
                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init System directory="
                                    + fileSysDir.getPath());

                    // copy libavctSolaris.so out of the class resources
                    in = (viewerClass == null ? (viewerClass = class$("com.valtarex.video.AppletVideoViewer"))
                            : viewerClass)
                            .getResource("/libavctSolaris.so").openStream();
                    try {
                        fileTmpDll = new File(fileSysDir + "/" + "libavctSolaris.so");
                        os = new FileOutputStream(fileTmpDll);
                        try {
                            Trace.logInfo(traceTag,
                                    "AppletVideoViewer.init writing solaris.so to="
                                            + fileTmpDll.getPath());
                            do {
                                nBytesRead = in.read(nBytesReadBuffer);

                                if (nBytesRead > 0) {
                                    os.write(nBytesReadBuffer, 0, nBytesRead);
                                }
                            } while (nBytesRead > 0);
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } finally {
                        in.close();
                    }
                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init fileTmpDll.exists="
                                    + fileTmpDll.exists());
                    fileTmpDll.deleteOnExit();

                    Trace.logInfo(traceTag,
                            "AppletVideoViewer.init fileTmpDll.getName="
                                    + fileTmpDll.getName());

                } catch (Exception e) {
                    Trace.logError(traceTag, e.getMessage(), e);
                }
            }
        }

        // A jbInit failure is printed to standard error, not through Trace.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the component listener for resize events.
     */
    private void jbInit() throws Exception {
        // Add the component listener to receive resize events
        this.addComponentListener(new java.awt.event.ComponentAdapter() {
            // Every size change of the applet funnels into resize, which debounces the changes
            // before any rescaling.
            public void componentResized(java.awt.event.ComponentEvent evt) {
                resize(getWidth(), getHeight());
            }
        });
    }

    /**
     * Finds the frame and native handle first, then reads parameters and connects; the video panel
     * exists only after a successful connection.
     */
    public void start() {
        Trace.logInfo(traceTag, "In applet Start method");
        {
            // Climbs the container chain until it reaches a Frame.
            Container parent = getParent();
            while (parent instanceof Frame == false) {
                parent = parent.getParent();
            }
            frame = (Frame) parent;
        }

        // With the Win32 library loaded, fetches the frame's native handle for the toolbar; on
        // Linux or Solaris the applet is made visible instead.
        if (Win32Library.isWin32LibLoaded()) {
            try {
                if (m_win32Library == null) {
                    m_win32Library = new Win32Library();
                }
                // Any failure leaves m_hwnd at 0 and is logged; start continues.
                m_hwnd = m_win32Library.getHWND((Frame) this.frame);
            } catch (Exception e) {
                Trace.logError(traceTag,
                        "JFrameViewer.addNotify exception on setMouseWheelHook "
                                + e.getMessage(), e);
            }
        } else if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
            setVisible(true);
        }

        // Each parameter read here may be null when the page does not supply it.
        m_szTDID = getParameter("tdid");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szTDID=" + m_szTDID);
        m_szIFaceViewer = getParameter("interfaceviewer");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szIFaceViewer=" + m_szIFaceViewer);
        m_szStandalone = getParameter("standalone");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szStandalone=" + m_szStandalone);
        m_szSessionType = getParameter("sessiontype");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szSessionType=" + m_szSessionType);
        m_szLocale = getParameter("locale");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szLocale=" + m_szLocale);
        m_szServerURL = getParameter("serverurl");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szServerURL=" + m_szServerURL);
        m_szIPAddress = getParameter("ipaddress");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szIPAddress=" + m_szIPAddress);
        m_szApplianceInputPort = getParameter("applianceinputport");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szApplianceInputPort="
                        + m_szApplianceInputPort);
        m_szServerName = getParameter("servername");
        Trace.logInfo("VideoViewerTrace",
                "AppletVideoViewer.start m_szServerName=" + m_szServerName);

        // Builds the DSPath description: with ipaddress H, applianceinputport P and servername S
        // it is "a:H,c:0,p:P,s:S", so the channel is always 0.
        String szTemp = "a:" + m_szIPAddress + "," + "c:" + "0" + "," + "p:"
                + m_szApplianceInputPort + "," + "s:" + m_szServerName;

        /* Connect to the appliance */
        try {
            DSPath xPath = new DSPath(szTemp, "");
            // phase6Connect must succeed first because it sets encryptValues, whose random numbers
            // are passed as decimal strings to avspConnect as user name and password.
            if (phase6Connect(xPath)) {
                boolean bSuccess = avspConnect(xPath, new UsernamePassword(""
                        + encryptValues.nConsoleRandomNum, ""
                        + encryptValues.nApplianceRandomNum), m_szServerName, true, true);
                if (bSuccess) {
                    /* construct class extending InterfaceViewer3 */
                    InterfaceViewer3 iviewer = null;
                    // When a viewer class name is given it is instantiated by reflection; any
                    // failure clears bSuccess, so no session or panel is built.
                    if (m_szIFaceViewer != null && m_szIFaceViewer.length() != 0) {
                        try {
                            iviewer = (InterfaceViewer3) Class.forName(
                                    m_szIFaceViewer).newInstance();
                        } catch (Exception exc) {
                            Trace.logError(traceTag, exc.getMessage(), exc);
                            bSuccess = false;
                        }
                    } else {
                        // Default viewer built from the parsed path's address, port, RIP id and
                        // cascade channel.
                        iviewer = new PersistentStorage(xPath.getIPAddress(),
                                xPath.getPortNumber(), xPath.getRIPId(), xPath
                                        .getCascadeChannel());
                    }

                    if (bSuccess) {
                        // Session starts at 640x480 with decimation factor 1 and receives the
                        // control and video streams opened by avspConnect.
                        session = new ApplianceSessionAVSP(this, 640, 480, 1,
                                iviewer, null, xPath, controlInput,
                                controlOutput, videoInput, videoOutput, false,
                                false, "", false, false, false, false, 0, false);
                        // Linux uses the non-buffered panel class; every other platform uses
                        // JPanelAppliance.
                        if (OS.isLinux()) {
                            panelAppliance = new JPanelApplianceNonBuffered(
                                    session);
                        } else {
                            panelAppliance = new JPanelAppliance(session);
                        }
                        getContentPane().setLayout(new BorderLayout());
                        JLayeredPane layeredPane = getRootPane()
                                .getLayeredPane();
                        // Panel goes on layer 1 of the layered pane; initToolbar later puts the
                        // toolbar on layer 2 so it draws on top.
                        layeredPane.setLayer(panelAppliance, 1);
                        layeredPane.add(panelAppliance);
                        layeredPane.setVisible(true);
                        getContentPane().setVisible(true);
                        setVisible(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during connection or setup is logged and the applet stays without a
            // video panel.
            Trace.logError(traceTag, e.getMessage(), e);
        }
    }

    /**
     * Closes only the sockets behind the control and video input streams; either one is skipped
     * while it is still null.
     */
    public void stop() {
        Trace.logInfo(traceTag, "In applet Stop method");
        if (controlInput != null) {
            closeSocket(controlInput.getSocket());
        }
        if (videoInput != null) {
            closeSocket(videoInput.getSocket());
        }
    }

    /**
     * Accepts null; an IOException from close is logged and not rethrown.
     */
    private static void closeSocket(Socket xSocket) {
        if (xSocket != null) {
            try {
                xSocket.close();
            } catch (IOException e) {
                Trace.logError(traceTag, "closeSocket IOException", e);
            }
        }
    }

    /**
     * Only logs; sockets are closed in stop.
     */
    public void destroy() {
        Trace.logInfo(traceTag, "In applet destroy method");
    }

    /**
     * Calls a JavaScript function on the browser window; returns null without calling when no
     * window object was obtained.
     */
    private Object jsoWindowCall(String function, Object[] parameters) {
        if (jsWindow != null) {
            return jsWindow.call(function, parameters);
        } else {
            return null;
        }
    }

    /**
     * Reads a property of the browser window, or returns null when there is none.
     */
    private Object jsoGetMember(String property) {
        if (jsWindow != null) {
            return jsWindow.getMember(property);
        } else {
            return null;
        }
    }

    /**
     * Returns null until start has built the panel.
     */
    public JPanelAppliance getPanelAppliance() {
        return (panelAppliance);
    }

    /**
     * Delegates to the panel, so it needs start to have built panelAppliance first.
     */
    public int getBitmapWidth() {
        return (panelAppliance.getBitmapWidth());
    }

    public int getBitmapHeight() {
        return (panelAppliance.getBitmapHeight());
    }

    public int getPixelArrayWidth() {
        return (panelAppliance.getPixelArrayWidth());
    }

    /** Call to override InterfaceViewWindow initWindow */
    public void initWindow(ApplianceSession xSession, int nLeft, int nTop,
            short sWidth, short sHeight, short sVideoWidth, short sVideoHeight,
            int nDecimationFactor) {
        // Delegates with refreshVideo true.
        initWindow(xSession, nLeft, nTop, sWidth, sHeight, sVideoWidth,
                sVideoHeight, nDecimationFactor, true);
    }

    /** Initializes this window and its video panel. */
    public void initWindow(ApplianceSession xSession, int nLeft, int nTop,
            short sWidth, short sHeight, short sVideoWidth, short sVideoHeight,
            int nDecimationFactor, boolean refreshVideo) {
        Trace.logInfo(traceTag, "AppletVideoWindow.initWindow sWidth="
                + sWidth + " sHeight=" + sHeight + " sVideoWidth="
                + sVideoWidth + " sVideoHeight=" + sVideoHeight);

        // Replaces the session field, which initToolbar and the resize logic read later.
        session = xSession;
        // The panel always gets true for the argument after nDecimationFactor; only refreshVideo
        // varies between callers.
        panelAppliance.initPanelAppliance(session, nLeft, nTop, sWidth,
                sHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true,
                refreshVideo);

        panelAppliance.setVisible(true);
        // Set before resizeTo so the browser resize it causes is absorbed by resizedComplete
        // instead of starting another auto-scale pass.
        initialResize = true;
        // Requests the displayed size: a 640x480 window with factor 2 asks for 320x240 plus the
        // frame insets, i.e. 330x267.
        resizeTo(sWidth / nDecimationFactor, sHeight / nDecimationFactor);
        // The toolbar is rebuilt on every initWindow so its width follows the new displayed size.
        initToolbar(session);

        // Called last, after the panel and toolbar are set up.
        panelAppliance.setVideoQueueSleepTimeActivated();
    }

    /**
     * Creates the video window's toolbar, replacing any existing one.
     * 
     * @param xSessionSource
     *            Appliance session the toolbar works on
     */
    public void initToolbar(ApplianceSession xSessionSource) {
        // Sizes come from the session field, not from xSessionSource; initWindow sets that field
        // before calling here.
        ApplianceSessionInfo sessionInfo = session.getPersistentData();
        JLayeredPane layeredPane;
        layeredPane = this.getRootPane().getLayeredPane();
        /* Remove old toolbar if it exists */
        if (toolbar != null) {
            // Removes the previous toolbar and invalidates the panel of the source session's
            // window so the layout is redone.
            layeredPane.remove(toolbar);
            xSessionSource.getApplianceWindow()
                    .getPanelAppliance().invalidate();
        }

        /* create the toolbar */
        toolbar = new PanelToolbarNormal(sessionInfo.getPanedWidth()
                / sessionInfo.getDecimationFactor() / 2, 0, sessionInfo
                .getPanedWidth()
                / sessionInfo.getDecimationFactor(), frame, m_hwnd,
                panelAppliance, "", xSessionSource, false, false, sessionInfo
                        .getToolbarHideDelay());

        // Layer 2 is above the video panel's layer 1.
        layeredPane.setLayer(toolbar, 2);
        layeredPane.add(toolbar);

        // The toolbar's own setup runs after it has been added to the layered pane.
        toolbar.initToolbar(xSessionSource);
    }

    /**
     * This and the following empty methods satisfy InterfaceViewWindow; the applet takes no action
     * on these calls.
     */
    public void mouseAlign() {
    }

    public void setConnectionType(int connectionType) {
    }

    public void notifyLockedModeChanged() {
    }

    public void notifyReserveModeChanged() {
    }

    public void notifyManualVideoAdjustDialogClosed() {
    }

    public void notifyVmAvailableChanged() {
    }

    public void repaintAppliance() {
    }

    public void terminate() {
    }

    public void bringWindowToTop() {
    }

    /**
     * The applet itself is the view component.
     */
    public Component getViewComponent() {
        return (Component) this;
    }

    public void enableScalingControls(boolean bEnable) {
    }

    /**
     * Single-cursor mode is never reported as active here.
     */
    public boolean isSingleCursorActive() {
        return (false);
    }

    public void activateSingleCursorMode(boolean bActivate) {
    }

    public void fullScreenToggle() {
    }

    /**
     * Reports success without opening any menu.
     */
    public boolean activateMenu() {
        return true;
    }

    /**
     * Delegates with refreshVideo true.
     */
    public void resizeVideoWindow(int nWidth, int nHeight) {
        resizeVideoWindow(nWidth, nHeight, true);
    }

    /**
     * Re-runs initWindow at origin 0,0 with the new paned size, keeping the session's video size
     * and decimation factor.
     */
    public void resizeVideoWindow(int nWidth, int nHeight, boolean refreshVideo) {
        ApplianceSessionInfo sessionInfo;

        Trace.logInfo(traceTag, "AppletVideoViewer.resizeVideoWindow nWidth="
                + nWidth + " nHeight=" + nHeight);

        sessionInfo = session.getPersistentData();
        // The int sizes are narrowed to short, so values above 32767 wrap.
        initWindow(session, 0, 0, (short) nWidth, (short) nHeight, sessionInfo
                .getVideoWidth(), sessionInfo.getVideoHeight(), sessionInfo
                .getDecimationFactor(), refreshVideo);

    }
    
    /**
     * Null until start has found the enclosing Frame.
     */
    public Frame getFrameWindow() {
        return this.frame;
    }

    /**
     * Connect to appliance over a cascade channel
     * 
     * @param xPath
     *            DSPath path for the login connection
     */
    private boolean phase6Connect(DSPath xPath) {
        // Returns true only when both the auth exchange and dsConnectApplet succeed; the sockets
        // it opens are always closed before it returns.
        boolean bSuccess;
        Socket xSocket = null;
        Socket xVideoSocket = null;
        BufferedOutputStream xOutputBuffer = null;
        BufferedInputStream xInputBuffer = null;
        DataOutputStreamEndian xAuthOutput = null;
        DataInputStreamEndian xAuthinput = null;

        bSuccess = false;

        try {
            // First socket, to port 8191 at the path's address, carries only the DSConnectAuth
            // exchange.
            xSocket = new Socket(InetAddress.getByName(xPath.getIPAddress()),
                    8191);
            Trace.logInfo(traceTag, "Socket DSAuth connected to: "
                    + xSocket.getInetAddress().getHostAddress().toString());
            xOutputBuffer = new BufferedOutputStream(xSocket.getOutputStream());
            xInputBuffer = new BufferedInputStream(xSocket.getInputStream());
            xAuthOutput = new DataOutputStreamEndian(xOutputBuffer);
            // The input stream also keeps the socket so it can be reached later through getSocket.
            xAuthinput = new DataInputStreamEndian(xInputBuffer, xSocket);

            DSAuthImpersonator xDSAuth = new DSAuthImpersonator();

            // Sends the local address, the path's port number and its cascade channel; on false no
            // second socket is opened and the method returns false.
            if (xDSAuth.DSConnectAuth(xAuthOutput, xAuthinput, xSocket
                    .getLocalAddress().toString(), xPath.getPortNumber(), xPath
                    .getCascadeChannel())) {
                // Second socket to port 8192, configured with no Nagle delay, traffic class 0x18
                // and a 32768-byte receive buffer before its streams are wrapped.
                xVideoSocket = new Socket(InetAddress.getByName(xPath
                        .getIPAddress()),
                        8192);
                xVideoSocket.setTcpNoDelay(true);
                xVideoSocket.setTrafficClass(0x18);
                xVideoSocket.setReceiveBufferSize(32768);
                Trace.logInfo(traceTag, "Socket connected to: "
                        + xVideoSocket.getInetAddress().getHostAddress()
                                .toString());
                
                xOutputBuffer = new BufferedOutputStream(xVideoSocket
                        .getOutputStream());
                xInputBuffer = new BufferedInputStream(xVideoSocket
                        .getInputStream());
                
                // The control stream fields point at this second socket; avspConnect later
                // replaces them.
                controlOutput = new DataOutputStreamEndian(xOutputBuffer);
                controlInput = new DataInputStreamEndian(xInputBuffer,
                        xVideoSocket);
                
                DSConnect DSConnect = new DSConnect();
                // Uses the applet code base host, the appliance address and the local host name;
                // returns null on failure, when getLastError holds the reason.
                encryptValues = DSConnect.dsConnectApplet(controlInput, getCodeBase().getHost(), xPath.getIPAddress(), InetAddress.getLocalHost().getHostName(), getCodeBase());
                if (encryptValues != null) {
                    bSuccess = true;
                } else {
                    Trace.logInfo(traceTag, "(phase6connect) DSConnectAppliance error: " + DSConnect.getLastError());
                }
            }
        } catch (IOException e) {
            // Covers UnknownHostException and socket errors; other runtime exceptions go up to
            // start's catch.
            Trace.logError(traceTag, "(phase6connect) IOException:" + e.getMessage(), e);
        } finally {
            // Runs on success and on failure, closing the auth streams and socket; only
            // encryptValues carries over to avspConnect.
            if (xAuthOutput != null) {
                try {
                    xAuthOutput.close();
                } catch (IOException e) {
                    Trace.logError(traceTag, "(phase6connect) IOException", e);
                }
            }
            if (xAuthinput != null) {
                try {
                    xAuthinput.close();
                } catch (IOException e) {
                    Trace.logError(traceTag, "(phase6connect) IOException", e);
                }
            }
            if (xSocket != null) {
                try {
                    xSocket.close();
                } catch (IOException e) {
                    Trace.logError(traceTag, "(phase6connect) IOException", e);
                }
            }
            // The second socket is closed in every case, including success.
            closeSocket(xVideoSocket);
        }
        return (bSuccess);
    }

    /**
     * Use the ASVP protocol to connect the video session to the appliance
     * server.
     * 
     * @param xPath
     *            DSPath system path to appliance
     * @param xUsernamePassword
     *            credentials used for the ASVP login
     * @param szServerNameDesired
     *            String the name of the server the end user chose
     * @param nAutoLogin
     *            unused
     * @param bDisplayErrorMessage
     *            when false, a failed login is logged before returning
     * @return True is video is connected to the appliance. False otherwise.
     */
    private boolean avspConnect(DSPath xPath,
            UsernamePassword xUsernamePassword, String szServerNameDesired,
            boolean nAutoLogin, boolean bDisplayErrorMessage) {
        // Returns true only when the SSL login reports status 0 and the video handshake succeeds;
        // otherwise the finally block closes whatever sockets were opened.
        Socket xSocket = null;
        Socket xVideoSocket = null;
        BufferedOutputStream xSocketOutputBuffer = null;
        BufferedInputStream xSocketInputBuffer = null;
        boolean bConnected = false;
        try {
            int nStatusCode = 0;

            boolean bEncryptNewWay = false;

            try {
                // The host comes from the ipaddress parameter field; the video socket below uses
                // xPath.getIPAddress(), which start built from that same parameter.
                xSocket = new Socket(m_szIPAddress, 2068);
                // Wraps the plain socket in SSL with a 30000 ms timeout; the reassignment means
                // the later closeSocket calls act on the SSL socket.
                xSocket = SSLHelper.createSSLSocket(xSocket, m_szIPAddress,
                        2068, 30000, null, null, null);

                xSocket.setTcpNoDelay(true);

                Trace.logInfo("VideoViewerTrace",
                        "VideoSessionManager::avspConnect: " + "Socket connected to: "
                                + xSocket.getInetAddress().getHostAddress()
                                        .toString());
            } catch (SSLException e) {
                Trace.logError("VideoViewerTrace",
                                "VideoSessionManager::avspConnect: Failed to "
                                        + "connectSSL due to SSL exception"
                                        + e.getMessage(), e);
                // The finally block still runs on this return and closes xSocket, since bConnected
                // is false.
                return (false);
            }

            xSocketOutputBuffer = new BufferedOutputStream(xSocket
                    .getOutputStream());
            xSocketInputBuffer = new BufferedInputStream(xSocket
                    .getInputStream());

            // Control streams now refer to the SSL socket; these are the ones passed to the
            // session in start.
            controlOutput = new DataOutputStreamEndian(xSocketOutputBuffer);
            controlInput = new DataInputStreamEndian(xSocketInputBuffer,
                    xSocket);

            /* Login to appliance via ASVP */
            AVSPStatus rStatus = new AVSPStatus();
            // Set socket timeout for the DSConnect login
            xSocket.setSoTimeout(30000);
            // The outcome is reported through rStatus, not a return value; encryption is always
            // requested the old way here since bEncryptNewWay stays false.
            DSConnect.dsConnectApplianceAVSP(controlOutput,
                    controlInput, xPath, xUsernamePassword.getUsername(),
                    xUsernamePassword.getPassword(), bEncryptNewWay, rStatus);
            // Remove the socket timeout once logged in
            xSocket.setSoTimeout(0);

            // Status 0 is the only success path; any other status is handled by the default
            // branch.
            nStatusCode = rStatus.getLoginStatus();
            switch (nStatusCode) {
            case 0:
                /* Connect to second socket for video */
                xVideoSocket = new Socket(InetAddress.getByName(xPath
                        .getIPAddress()),
                        8192);
                // Video socket to port 8192 with no Nagle delay and a 32768-byte receive buffer;
                // unlike phase6Connect no traffic class is set.
                xVideoSocket.setTcpNoDelay(true);
                xVideoSocket.setReceiveBufferSize(32768);
                Trace.logInfo(traceTag, "Video Socket connected to: "
                        + xVideoSocket.getInetAddress().getHostAddress()
                                .toString());
                xSocketOutputBuffer = new BufferedOutputStream(xVideoSocket
                        .getOutputStream());
                xSocketInputBuffer = new BufferedInputStream(xVideoSocket
                        .getInputStream());

                // Stored in fields so the session can read video and stop can close the socket.
                videoOutput = new DataOutputStreamEndian(xSocketOutputBuffer);
                videoInput = new DataInputStreamEndian(xSocketInputBuffer,
                        xVideoSocket);
                // Set socket timeout value for connecting the video socket
                xVideoSocket.setSoTimeout(30000);
                // The handshake uses the client and appliance random numbers returned in rStatus
                // by the login.
                if (DSConnect.dsConnectVideoAVSP(videoOutput,
                        videoInput, rStatus.getClientRandom(), rStatus
                                .getApplianceRandom())) {
                    // Remove the socket timeout once the video socket is
                    // connected
                    xVideoSocket.setSoTimeout(0);
                    // Setting bConnected keeps the finally block from closing the two sockets the
                    // session will use.
                    bConnected = true;
                    break;
                }
                // Video handshake failed: all four streams are closed and false is returned; the
                // finally block also closes the sockets.
                controlOutput.close();
                controlInput.close();
                videoOutput.close();
                videoInput.close();
                break;
            // Any non-zero login status closes the control stream and its socket.
            default:
                controlOutput.close();
                controlInput.getSocket().close();
                controlInput.close();

                // Both values of bDisplayErrorMessage lead to false: false returns here after
                // logging, true falls through to the final return with bConnected still false.
                if (bDisplayErrorMessage == false) {
                    Trace
                            .logInfo(traceTag,
                                    "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                    return (false);
                }
            }
        } catch (Exception e) {
            // Any other exception is logged and the method returns false after the finally block
            // closes both sockets.
            Trace.logError(traceTag, "asvpConnect error", e);
        } finally {
            // Sockets stay open only when the full connection succeeded.
            if (!bConnected) {
                closeSocket(xSocket);
                closeSocket(xVideoSocket);
            }
        }

        return (bConnected);
    }

    /**
     * Records the newest size and time on every call; work happens only after the panel and
     * session exist.
     */
    public void resize(int nX, int nY) {
        Trace.logInfo(traceTag, "AppletVideoViewer.resize nX=" + nX + " nY="
                + nY);

        lastWidth = nX;
        lastHeight = nY;
        lastResizeTime = System.currentTimeMillis();
        // Set up resize thread if it hasn't already been done
        if (panelAppliance != null && session != null && resizeThread == null) {
            // Wait until no resize has happened for 500 milliseconds
            resizeThread = new Thread(new Runnable() {
                // Debounce example: calls at t=0 and t=300 start one thread, which sleeps 500 ms,
                // sees 200 ms since the last call, sleeps 300 more, and then runs resizedComplete
                // once.
                public void run() {
                    try {
                        long timeSinceLastResize = System.currentTimeMillis()
                                - lastResizeTime;
                        // A negative difference, from the clock moving back, ends the wait
                        // immediately.
                        while (timeSinceLastResize < 500
                                && timeSinceLastResize >= 0) {
                            Thread.sleep(500 - timeSinceLastResize);
                            timeSinceLastResize = System.currentTimeMillis()
                                    - lastResizeTime;
                        }
                        // Runs on this background thread, not on the AWT event thread.
                        resizedComplete();
                    } catch (InterruptedException ie) {
                        Trace.logError(traceTag, ie.getMessage(), ie);
                    } finally {
                        // Cleared even after an interrupt, so the next resize can start a fresh
                        // thread.
                        resizeThread = null;
                    }
                }
            });
            resizeThread.start();
        }
    }

    /**
     * Decides what a finished resize means: ignore it after initWindow, auto-scale when the
     * session is in auto-scale mode.
     */
    private void resizedComplete() {
        ApplianceSessionInfo sessionInfo;

        Trace.logInfo(traceTag, "AppletVideoViewer.resizedComplete nX="
                + lastWidth + " nY=" + lastHeight);
        sessionInfo = session.getPersistentData();
        // Consumes the flag set by initWindow, so only the first resize after it is skipped.
        if (initialResize) {
            initialResize = false;
            return;
        }

        // Auto-scale mode rescales the panel from the window size.
        if (sessionInfo.isAutoScale()) {
            componentResizedAutoScale();
            return;
        }

        if (sessionInfo.isFullScale()) {
        }
    }

    /**
     * Asks the browser window to take the given panel size plus the frame insets; both values are
     * passed as strings.
     */
    private void resizeTo(int sWidth, int sHeight) {
        Object cmdArgs[] = new Object[2];

        // Example: 320x240 is sent as "330" and "267".
        cmdArgs[0] = "" + (sWidth + frameWidthInset);
        cmdArgs[1] = "" + (sHeight + frameHeightInset);
        // Does nothing when jsWindow is null.
        jsoWindowCall("resizeTo", cmdArgs);
    }

    /**
     * Fit the panel to the window in the selected window size
     */
    public void componentResizedAutoScale() {
        // Maps the window size to a row of m_anAutoScaleSizes, stores the chosen paned size and
        // factor in the session data, then refreshes, re-sizes or restarts video as needed.
        int nCnt;
        int nW;
        int nH;
        int nNewX;
        int nNewY;
        boolean bWidthChanging;
        boolean bMakingLarger;
        ApplianceSessionInfo sessionInfo;
        int nOldDecimationFactor;
        short sOldPanedWidth;
        short sOldPanedHeight;
        int nDecimationFactor;

        Trace.logInfo(traceTag,
                "(AppletVideoViewer componentResizedAutoScale) in auto scale mode");

        /*
         * determine the current width and height of the window and pick the
         * closest matching auto scale size
         */
        Insets insets = scrollPane != null ? scrollPane.getInsets()
                : new Insets(0, 0, 0, 0);
        // Example: a 650x507 window with no scroll pane gives nW 640 and nH 480.
        nW = lastWidth - frameWidthInset - insets.left - insets.right;
        nH = lastHeight - frameHeightInset - insets.top - insets.bottom;
        sessionInfo = session.getPersistentData();
        Trace
                .logInfo(traceTag,
                        "(AppletVideoViewer componentResizedAutoScale) nX:"
                                + nW + " nY:" + nH
                                + " sessionInfo.getPanedWidth:"
                                + sessionInfo.getPanedWidth()
                                + " sessionInfo.getPanedHeight:"
                                + sessionInfo.getPanedHeight());
        // Beyond 1024x768 the table has no rows, so the else branch shrinks the window to 1024x768
        // instead.
        if (nW <= 1024 && nH <= 768) {
            /*
             * Skip the panel resize if the size is unchanged and no
             * decimation is applied.
             */
            if (nW == sessionInfo.getPanedWidth()
                    && nH == sessionInfo.getPanedHeight()
                    && sessionInfo.getDecimationFactor() == 1) {
                // Size unchanged at factor 1: the same size is requested again and video is
                // restarted, without touching the table.
                int nNewWidth;
                int nNewHeight;
                Trace.logInfo(traceTag,
                        "(AppletVideoViewer componentResizedAutoScale) no panel resize necessary");
                nNewWidth = sessionInfo.getPanedWidth();
                nNewHeight = sessionInfo.getPanedHeight();
                Trace
                        .logInfo(
                                traceTag,
                                "(AppletVideoViewer componentResizedAutoScale) no panel resize necessary, calling setSize, nNewX:"
                                        + nNewWidth + " nNewY:" + nNewHeight);
                resizeTo(nNewWidth, nNewHeight);
                try {
                    session.cmdStartVideo();
                } catch (Exception e) {
                    Trace.logError(traceTag, e.getMessage(), e);
                }
                return;
            }
            // Direction is chosen against the displayed size, paned size divided by factor, in
            // this order: wider, then taller, then narrower; when none holds, the height-shrink
            // branch below is used.
            bMakingLarger = false;
            bWidthChanging = false;
            // Example: paned 640x480 at factor 2 displays 320x240, so a window 400 wide counts as
            // making it larger by width.
            if (nW > sessionInfo.getPanedWidth()
                    / sessionInfo.getDecimationFactor()) {
                bMakingLarger = true;
                bWidthChanging = true;
            } else if (nH > sessionInfo.getPanedHeight()
                    / sessionInfo.getDecimationFactor()) {
                bMakingLarger = true;
            } else if (nW < sessionInfo.getPanedWidth()
                    / sessionInfo.getDecimationFactor()) {
                bWidthChanging = true;
            }
            nNewX = 0;
            nNewY = 0;
            nDecimationFactor = 1;
            Dimension m_sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();
            Trace
                    .logInfo(traceTag,
                            "(AppletVideoViewer componentResizedAutoScale) m_sizeScreen:"
                                    + m_sizeScreen.getWidth() + "x"
                                    + m_sizeScreen.getHeight() + " bMakingLarger:"
                                    + bMakingLarger + " bWidthChanging:"
                                    + bWidthChanging);
            Trace.logInfo(traceTag, "m_anAutoScaleSizes.length="
                    + m_anAutoScaleSizes.length + " [0][0]="
                    + m_anAutoScaleSizes[0][0] + " [0][1]="
                    + m_anAutoScaleSizes[0][1] + " [1][0]="
                    + m_anAutoScaleSizes[1][0]);
            // Growing: scan from the largest row down for the first threshold below the new size,
            // then take the next larger row.
            if (bMakingLarger) {
                if (bWidthChanging) {
                    // Example: nW 400 first passes row 3 (threshold 320), so row 4 is used:
                    // 832x624 at factor 2, displayed as 416x312.
                    for (nCnt = m_anAutoScaleSizes.length - 1; nCnt >= 0; nCnt--) {
                        if (nW > m_anAutoScaleSizes[nCnt][0]) {
                            Trace.logInfo(traceTag, "nCnt=" + nCnt
                                    + " m_anAutoScaleSizes[nCnt][0]="
                                    + m_anAutoScaleSizes[nCnt][0]);
                            // When the matching row is already the largest, that row itself is
                            // used.
                            if (nCnt < m_anAutoScaleSizes.length - 1) {
                                nNewX = m_anAutoScaleSizes[nCnt + 1][2];
                                nNewY = m_anAutoScaleSizes[nCnt + 1][3];
                                nDecimationFactor = m_anAutoScaleSizes[nCnt + 1][4];
                                break;
                            }

                            nNewX = m_anAutoScaleSizes[nCnt][2];
                            nNewY = m_anAutoScaleSizes[nCnt][3];
                            nDecimationFactor = m_anAutoScaleSizes[nCnt][4];
                            break;
                        }
                    }

                    // No threshold below nW leaves nNewX at 0, and the largest row is used.
                    if (nNewX == 0) {
                        nCnt = m_anAutoScaleSizes.length - 1;
                        nNewX = m_anAutoScaleSizes[nCnt][2];
                        nNewY = m_anAutoScaleSizes[nCnt][3];
                        nDecimationFactor = m_anAutoScaleSizes[nCnt][4];
                    }
                } else {
                    // Same search on heights: nH 250 first passes row 3 (threshold 240) and picks
                    // row 4.
                    for (nCnt = m_anAutoScaleSizes.length - 1; nCnt >= 0; nCnt--) {
                        if (nH > m_anAutoScaleSizes[nCnt][1]) {
                            if (nCnt < m_anAutoScaleSizes.length - 1) {
                                nNewX = m_anAutoScaleSizes[nCnt + 1][2];
                                nNewY = m_anAutoScaleSizes[nCnt + 1][3];
                                nDecimationFactor = m_anAutoScaleSizes[nCnt + 1][4];
                                break;
                            }

                            nNewX = m_anAutoScaleSizes[nCnt][2];
                            nNewY = m_anAutoScaleSizes[nCnt][3];
                            nDecimationFactor = m_anAutoScaleSizes[nCnt][4];
                            break;
                        }
                    }
                    if (nNewY == 0) {
                        nCnt = m_anAutoScaleSizes.length - 1;
                        nNewX = m_anAutoScaleSizes[nCnt][2];
                        nNewY = m_anAutoScaleSizes[nCnt][3];
                        nDecimationFactor = m_anAutoScaleSizes[nCnt][4];
                    }
                }
            } else {
                // Shrinking: scan from the smallest row up for the first threshold above the new
                // size and take the row before it.
                if (bWidthChanging) {
                    // Example: nW 600 first falls below row 6 (threshold 640), so row 5 is used:
                    // 1024x768 at factor 2, displayed as 512x384.
                    for (nCnt = 0; nCnt < m_anAutoScaleSizes.length; nCnt++) {
                        Trace.logInfo(traceTag, "nCnt=" + nCnt + " nX=" + nW
                                + " m_anAutoScaleSizes[nCnt][0]="
                                + m_anAutoScaleSizes[nCnt][0]);
                        if (nW < m_anAutoScaleSizes[nCnt][0]) {
                            Trace.logInfo(traceTag, "nCnt=" + nCnt
                                    + " m_anAutoScaleSizes[nCnt][0]="
                                    + m_anAutoScaleSizes[nCnt][0]);
                            // When row 0 already exceeds the size, row 0 itself is used (640x480
                            // at factor 5).
                            if (nCnt > 0) {
                                nNewX = m_anAutoScaleSizes[nCnt - 1][2];
                                nNewY = m_anAutoScaleSizes[nCnt - 1][3];
                                nDecimationFactor = m_anAutoScaleSizes[nCnt - 1][4];
                                break;
                            }
                            nNewX = m_anAutoScaleSizes[nCnt][2];
                            nNewY = m_anAutoScaleSizes[nCnt][3];
                            nDecimationFactor = m_anAutoScaleSizes[nCnt][4];
                            break;
                        }
                    }
                    // No threshold above nW falls back to the smallest row.
                    if (nNewX == 0) {
                        nNewX = m_anAutoScaleSizes[0][2];
                        nNewY = m_anAutoScaleSizes[0][3];
                        nDecimationFactor = m_anAutoScaleSizes[0][4];
                    }
                } else {
                    // Also reached when the size did not change but the factor is not 1: a 320x240
                    // display matches row 3 again, giving the same paned size and factor.
                    for (nCnt = 0; nCnt < m_anAutoScaleSizes.length; nCnt++) {
                        if (nH < m_anAutoScaleSizes[nCnt][1]) {
                            if (nCnt > 0) {
                                nNewX = m_anAutoScaleSizes[nCnt - 1][2];
                                nNewY = m_anAutoScaleSizes[nCnt - 1][3];
                                nDecimationFactor = m_anAutoScaleSizes[nCnt - 1][4];
                                break;
                            }

                            nNewX = m_anAutoScaleSizes[nCnt][2];
                            nNewY = m_anAutoScaleSizes[nCnt][3];
                            nDecimationFactor = m_anAutoScaleSizes[nCnt][4];
                            break;
                        }
                    }
                    if (nNewY == 0) {
                        nNewX = m_anAutoScaleSizes[0][2];
                        nNewY = m_anAutoScaleSizes[0][3];
                        nDecimationFactor = m_anAutoScaleSizes[0][4];
                    }
                }
            }
            try {
                // Old values are saved before the session data is overwritten, so the three cases
                // below can compare old and new.
                nOldDecimationFactor = sessionInfo.getDecimationFactor();
                sOldPanedWidth = sessionInfo.getPanedWidth();
                sOldPanedHeight = sessionInfo.getPanedHeight();
                sessionInfo.setPanedWidth((short) nNewX);
                sessionInfo.setPanedHeight((short) nNewY);

                sessionInfo.setDecimationFactor(nDecimationFactor);
                // The updated values are written back to the session before any command is sent.
                session.setPersistentData(sessionInfo);

                /*
                 * only the decimation factor changed, so refresh the pane to
                 * get the video data across
                 */
                if (nOldDecimationFactor != nDecimationFactor
                        && sOldPanedWidth == nNewX && sOldPanedHeight == nNewY) {
                    // Example: paned 640x480 at factor 3 widened to 250 picks row 3, still 640x480
                    // but at factor 2, so only a pane refresh is sent.
                    Trace
                            .logInfo(traceTag,
                                    "(AppletVideoViewer componentResizedAutoScale) calling cmdRefreshPane");
                    session.cmdRefreshPane();
                    return;
                }

                /*
                 * the panel keeps its size, so resize the video window to the
                 * size of the panel
                 */
                if (sOldPanedWidth == nNewX && sOldPanedHeight == nNewY) {
                    // Paned size and factor both unchanged: the window is re-initialized at the
                    // same paned size.
                    resizeVideoWindow(nNewX, nNewY);
                    return;
                }

                Trace.logInfo(traceTag,
                        "(AppletVideoViewer componentResizedAutoScale) calling cmdStartVideo");
                // The paned size changed, so video is restarted at the new size.
                session.cmdStartVideo();
            } catch (Exception e) {
                Trace.logError(traceTag, e.getMessage(), e);
            }
        } else {
            /*
             * size of panel is larger than permissible size, resize window to
             * largest appropriate size
             */
            int nNewWidth;
            int nNewHeight;
            // Largest table size; resizeTo adds the frame insets to it.
            nNewWidth = 1024;
            nNewHeight = 768;
            Trace
                    .logInfo(
                            traceTag,
                            "(AppletVideoViewer componentResizedAutoScale) size of panel is larger than permissible size, calling resizeTo, nNewX:"
                                    + nNewWidth + " nNewY:" + nNewHeight);

            resizeTo(nNewWidth, nNewHeight);
        }
    }

    /**
     * Forwards a key pressed event to the remote session
     * 
     * @param sScanCode
     *            The key pressed
     */
    public void notifyKeyPressed(short sScanCode) {

        // Solaris is handled first and skips the focus check; every other path needs panel focus
        // and updates the Alt/Ctrl state.
        Trace.logInfo(traceTag, "JFrameViewer.notifyKeyPressed");

        // On Solaris the code is sent plus one through cmdKeyPressed rather than the scan-code
        // commands.
        if (SolarisLibrary.isLibraryLoaded()) {
            Trace.logInfo(traceTag,
                    "JFrameViewer.notifyKeyPressed Solaris KeyPress");
            this.session.cmdKeyPressed(sScanCode + 1);
            // For codes 83 and 57 after the +1 (inputs 82 and 56) a release is sent right after
            // the press.
            if (sScanCode + 1 == 83 || sScanCode + 1 == 57) {
                this.session.cmdKeyReleased(sScanCode + 1);
            }
            return;
        }

        // Keys are dropped while the video panel does not have focus.
        if (this.panelAppliance.hasFocus() == false) {
            Trace
                    .logInfo(traceTag,
                            "JFrameViewer.notifyKeyPressed ignoring because we don't have focus");
            return;
        }

        /* on Windows, drop scan codes 107 and 108 unless m_bSuppressWindowsKeys is set */
        if (!m_bSuppressWindowsKeys
                && (sScanCode == 107 || sScanCode == 108)
                && OS.isWindows()) {
            return;
        }

        // Records real presses only; a press synthesized by notifyKeyReleased is not added, so the
        // list cannot gain an entry that no release removes.
        if (LinuxLibrary.isLibraryLoaded() && this.generatingKeyPress == false) {
            this.pressedKeys.addElement(new Short(sScanCode));
        }

        // Alt (56 or 105): set the flag, allow a new synthetic release, forward, and return.
        if (sScanCode == 56 || sScanCode == 105) {
            Trace.logInfo(traceTag,
                    "JFrameViewer.notifyKeyPressed ALT key pressed");
            m_bAltDown = true;
            m_bAltReleaseSent = false;
            this.session.cmdScanCodeKeyPressed(sScanCode);
            return;
        }

        // Ctrl (29 or 101) only updates state and then falls through to the common forward below.
        if (sScanCode == 29 || sScanCode == 101) {
            Trace.logInfo(traceTag,
                    "JFrameViewer.notifyKeyPressed CTRL key pressed");
            m_bCtrlDown = true;
            m_bCtrlReleaseSent = false;
        }

        this.session.cmdScanCodeKeyPressed(sScanCode);
    }

    /**
     * Forwards a key released event to the remote session
     * 
     * @param sScanCode
     *            The key released
     */
    public void notifyKeyReleased(short sScanCode) {

        // Mirrors notifyKeyPressed, and also handles missing presses on Linux and Tab/Esc released
        // while Alt is held, or Esc while Ctrl is held.
        Trace.logInfo(traceTag, "JFrameViewer.notifyKeyReleased");

        // On Solaris, codes 83 and 57 after the +1 also get a press before the release, so those
        // keys produce a press/release pair on both key down and key up.
        if (SolarisLibrary.isLibraryLoaded()) {
            Trace
                    .logInfo(traceTag,
                            "JFrameViewer.notifyKeyReleased Solaris KeyRelease");
            if (sScanCode + 1 == 83 || sScanCode + 1 == 57) {
                this.session.cmdKeyPressed(sScanCode + 1);
            }
            this.session.cmdKeyReleased(sScanCode + 1);
            return;
        }

        if (this.panelAppliance.hasFocus() == false) {
            Trace
                    .logInfo(traceTag,
                            "JFrameViewer.notifyKeyReleased ignoring because we don't have focus");
            return;
        }

        /* on Windows, drop scan codes 107 and 108 unless m_bSuppressWindowsKeys is set */
        if (!m_bSuppressWindowsKeys
                && (sScanCode == 107 || sScanCode == 108)
                && OS.isWindows()) {
            return;
        }

        // Linux: a release with no recorded press first gets a synthesized press through
        // notifyKeyPressed.
        if (LinuxLibrary.isLibraryLoaded()) {
            /*
             * before we send the key release make sure the matching key press
             * was sent too; generate it if it is missing
             */

            Short key = getKeyPressForScanCode(sScanCode);
            // The flag stops the synthetic press from being recorded; that press still passes
            // through the focus and Alt/Ctrl handling.
            if (key == null) {
                Trace.logInfo(traceTag,
                        "Generating missing key press");
                this.generatingKeyPress = true;
                notifyKeyPressed(sScanCode);
                this.generatingKeyPress = false;
            } else {
                // Removes one equal entry, so after auto-repeat added several presses, each
                // release removes only one.
                this.pressedKeys.removeElement(key);
            }
        }

        // Alt release clears both Alt flags, so the next Alt hold can send its synthetic sequence
        // again.
        if (sScanCode == 56 || sScanCode == 105) {
            m_bAltDown = false;
            Trace.logInfo(traceTag,
                    "JFrameViewer.notifyKeyReleased ALT key released");
            m_bAltReleaseSent = false;
        }

        if (sScanCode == 29 || sScanCode == 101) {
            m_bCtrlDown = false;
            Trace.logInfo(traceTag,
                    "JFrameViewer.notifyKeyReleased CTRL key released");
            m_bCtrlReleaseSent = false;
        }

        // Tab (15) or Esc (1) released with Alt held: the key's own release is not forwarded;
        // instead the appliance gets Alt released, pressed and released once per Alt hold.
        if (m_bAltDown && (sScanCode == 15 || sScanCode == 1)) {
            Trace
                    .logInfo(traceTag,
                            "JFrameViewer.notifyKeyReleased TAB or ESC key released with ALT down");
            if (!m_bAltReleaseSent) {
                Trace
                        .logInfo(traceTag,
                                "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
                // The three commands run on a new thread, in this order.
                Runnable doVideoCommand = new Runnable() {
                    public void run() {
                        session.cmdScanKeyReleased((short) 56);
                        session.cmdScanCodeKeyPressed((short) 56);
                        session.cmdScanKeyReleased((short) 56);
                    }
                };
                new Thread(doVideoCommand).start();
                // Set right after the thread starts, so further Tab/Esc releases during the same
                // Alt hold send nothing.
                m_bAltReleaseSent = true;
            }
            return;
        }

        // Esc released with Ctrl held: the Esc release is not forwarded, and a single Ctrl release
        // is sent once per Ctrl hold.
        if (m_bCtrlDown && sScanCode == 1) {
            Trace
                    .logInfo(traceTag,
                            "JFrameViewer.notifyKeyReleased ESC key released with CTRL down");
            if (!m_bCtrlReleaseSent) {
                Trace.logInfo(traceTag,
                        "JFrameViewer.notifyKeyReleased sending CTRL key released");
                // The Ctrl release is sent on a new thread.
                Runnable doVideoCommand = new Runnable() {
                    public void run() {
                        session.cmdScanKeyReleased((short) 29);
                    }
                };
                new Thread(doVideoCommand).start();
                m_bCtrlReleaseSent = true;
            }
            return;
        }
        // Every other key release is forwarded as is.
        this.session.cmdScanKeyReleased(sScanCode);
        return;
    }

    /**
     * Retrieve the Short used to press the given key if it exists in the
     * <code>pressedKeys</code> Vector.
     * 
     * @param sScanCode
     *            The scan code of the key to look for
     * @return The Short object in the <code>pressedKeys</code> vector or
     *         null if it isn't in the vector
     */
    Short getKeyPressForScanCode(short sScanCode) {
        // Linear scan that returns the first stored Short equal to the scan code, or null if none
        // is recorded.
        Short key = null;
        for (int i = 0; i < this.pressedKeys.size(); i++) {
            Short entry = (Short) this.pressedKeys.elementAt(i);
            if (entry.shortValue() == sScanCode) {
                key = entry;
                break;
            }
        }
        return key;
    }

    /**
     * Empty; the applet takes no action on this call.
     */
    public void setLinuxKeyboardPassThru(boolean passThru, Component component) {
    }

    /**
     * Loads a class by name, rethrowing a missing class as
     * NoClassDefFoundError.
     */
    static Class class$(String className) {
        // A missing class is rethrown as NoClassDefFoundError; init uses this through the
        // viewerClass cache to open its native library resources.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
