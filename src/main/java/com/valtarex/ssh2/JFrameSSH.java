package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Credentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.telnet.JFrameTelnet;
import com.valtarex.telnet.TelnetOptionsSA;
import com.mindbright.ssh2.SSH2SessionChannel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * JFrameSSH
 *
 *
 * Return values of startSSH2Shell():
 * -1  There was an error while starting the SSH2 Client viewer
 *  1  SSH2 Client viewer was successfully created and started
 *  Any other value is passed on unchanged from the SSH2 client.
 *
 */
public class JFrameSSH extends JFrameTelnet // since we'll be sharing same ThreadTelnetIO engine
{
    /**
     * Components class name "JFrameSSH"
     */
    public static final String CNAME = "JFrameSSH";

    // Handle to Localized Resource Instance
    static ResourceManager res = ResourceManager
            .getManager("com.valtarex.ssh2.Res");

    final String TRACE_CONTEXT = "JFrameSSH";

    /**
     * the address of the CCM appliance we will be running SSH2 with
     */
    String m_szCpsAddress;

    /**
     * the port on the CCM that we will be connecting with
     */
    int m_nPort = 22;

    /**
     * the handle to the parent dialog or frame on the user's screen
     */
    Frame m_fParent;

    JDialogElapsedTime m_jdetStatus;

    SSH2Client m_ssh2;

    SSH2SessionChannel m_ssh2SessionChannel;

    protected static final int FAILED = -1;

    private static final int SHUTDOWN_WAIT_TIMEOUT = 8000; // = 8 seconds

    static final Object LOCK = new Object();

    ThreadSSH m_threadSSH = null;

    private ThreadConnectionMonitor m_threadConnectionMonitor = null;

    InterfaceViewer3 m_iv = null;

    static String m_szIntfViewer;

    // only register with the window manager once
    boolean m_bRegisteredWindow = false;

    /*--------------------------------------------------------------------------
     * NAME: JFrameSSH()
     * DESC: creates the SSH2 Client engine
     * PARM: fParent - handle to parent dialog or frame on user's screen
     *       szCpsAddress - address of the Console CCM appliance to connect to
     *       nPort - the TCP port on the CCM to connect with
     *       szServerName -
     *       szDeviceID -
     *       szUnitType -
     *       szIntfViewer - class name of the interface viewer to load
     *       szBookmarkConfig - not passed on to the parent
     *       szCharacterSerialConfig -
     *       bTelnet -
     *       bUseCacheCred -
     *       jdetStatus -
     *
     * RTN:  exceptions
     *--------------------------------------------------------------------------*/
    public JFrameSSH(Frame parent, String szCpsAddress, int nPort,
            String szServerName, String szDeviceId, String szUnitType,
            String szIntfViewer, String szBookmarkConfig,
            String szCharacterSerialConfig, boolean bTelnet,
            boolean bUseCacheCred, JDialogElapsedTime jdetStatus)
            throws ExceptionConstructorFailed
    {
        // The bookmark configuration is deliberately replaced with null here. All other arguments
        // go to JFrameTelnet unchanged, so the TX/RX engine and video terminal set-up are shared
        // with the telnet frame.
        super(parent, szCpsAddress, nPort, szServerName, szDeviceId,
                szUnitType, szIntfViewer, (String)null,
                szCharacterSerialConfig, bTelnet, bUseCacheCred, jdetStatus);

        Trace.logInfo(CNAME, "JFrameSSH Constructor called");

        m_fParent = parent;
        m_szCpsAddress = szCpsAddress;
        m_nPort = nPort;
        m_jdetStatus = jdetStatus;
        m_szIntfViewer = szIntfViewer;

        // Window events from any source reach this listener, so each handler first checks that the
        // event came from this frame.
        super.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                if (e.getSource() == JFrameSSH.this)
                {
                    // Closing the window only tears down the SSH session when the inherited
                    // m_bCloseWindow flag is set. Otherwise the window-closing event leaves the
                    // connection running.
                    if (m_bCloseWindow)
                    {
                        stopSSH2Shell();
                    }
                }
            }

            @Override
            public void windowOpened(WindowEvent e)
            {
                if (e.getSource() == JFrameSSH.this)
                {
                    // Keystrokes go to the terminal only while it owns focus, so focus is
                    // reclaimed whenever the frame opens or is reactivated.
                    videoTerminal1.requestFocusInWindow();
                }
            }

            @Override
            public void windowActivated(WindowEvent e)
            {
                if (e.getSource() == JFrameSSH.this)
                {
                    videoTerminal1.requestFocusInWindow();
                }
            }
        });

        // setup interface with Avwks library, using standalone if failure to
        // create interface
        try
        {
            // A null or unknown class name throws here. The catch below then falls back to
            // TelnetOptionsSA, which is what happens when main passes null.
            Class cAVWksInterface = Class.forName(m_szIntfViewer);

            String szClassName = cAVWksInterface.getName();

            // the standalone viewer is never instantiated by reflection;
            // fall through to the explicit construction below instead
            if (szClassName.compareTo("com.valtarex.telnet.TelnetOptionsSA") == 0)
            {
                throw new Exception();
            }

            // This needs a public no-argument constructor. A class that is not an InterfaceViewer3
            // fails the cast and also ends in the standalone fallback.
            m_iv = (InterfaceViewer3) cAVWksInterface.newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Trace.logInfo(CNAME, "Unable to load InterfaceViewer specified");
            Trace.logInfo(CNAME,
                    "Constructor() is loading standalone interface viewer");

            try
            {
                // This is the only way to get a viewer when reflection fails. If it also fails,
                // construction is aborted instead of leaving m_iv null.
                m_iv = new TelnetOptionsSA(m_szCpsAddress, m_nPort);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                Trace.logError("JFrameTelnet",
                        "Contructor is unable to load the Interface Viewer", e2);
                throw new ExceptionConstructorFailed(e2.getMessage());
            }
        }

        Trace.logInfo(CNAME, "SSH2Client Constructor called");
        // The SSH2 client is created only after m_iv is settled, so a constructor failure never
        // leaves a half-built client behind.
        m_ssh2 = new SSH2Client(m_fParent, this, m_szCpsAddress, m_nPort,
                m_jdetStatus);
    }

    /*--------------------------------------------------------------------------
     * NAME: startSSH2Shell()
     * DESC: begins operation of the SSH2 Client
     * PARM: parentWatchingProductUpdates - passed on to the SSH2 client
     * RTN:  integer describing success or failure (see class comment)
     *--------------------------------------------------------------------------*/
    public int startSSH2Shell(boolean parentWatchingProductUpdates)
    {
        int nShellStatus;
        Trace.logInfo(CNAME, "JFrameSSH startSSH2Shell() called");

        try
        {
            // The terminal must exist before the title, icon and shell are set up. A failure here
            // returns -1, the same value as FAILED.
            initializeVideoTerminal(m_szDeviceId);
        }
        catch (ExceptionRequestFailed pfe)
        {
            pfe.printStackTrace();
            return FAILED;
        }
        // The appliance address is used for the title when no server name was given.
        if (m_szServerName == null)
        {
            setTitle(m_szCpsAddress + " - " + getProductName());
        }
        else
        {
            setTitle(m_szServerName + " - " + getProductName());
        }

        videoTerminal1 = super.videoTerminal1;

        // This default icon is kept unless the branding class supplies a replacement.
        ImageIcon image = new ImageIcon(JFrameTelnet.class
                .getResource("images/telnet16.gif"));

        Object ariParms[] = null;

        Trace.logInfo(CNAME, "Got the telnet16.gif");

        try
        {
            // The inner catch handles any branding failure. The outer catch only sees exceptions
            // thrown while loading the fallback icon itself.
            try
            {
                // Try to get icon from AVWksUI branding.jar (if it's in the ClassPath)
                Class aClass = Class.forName("com.valtarex.avworks.services.AVWorksBranding");

                Method aMethod = aClass.getMethod("getImage", String.class, ImageIcon.class);

                if (m_bTelnet)
                {
                    ariParms = new Object[] { new String("telnetApplicationIcon"), image };
                }
                else
                {
                    ariParms = new Object[] { new String("scvApplicationIcon"), image };
                }

                // getImage is static, so it is invoked with a null receiver. The icon key depends
                // on whether this is a telnet or a serial session.
                image = (ImageIcon) aMethod.invoke(null, ariParms);
            }
            catch (Exception aException)
            {
                aException.printStackTrace();

                // branding not available, use our default icon
                image = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
            }
        }
        catch (Exception aException)
        {
            aException.printStackTrace();
            Trace.logError(CNAME,
                    "startSSH2Shell() - Could not find Branding class. Using default image",
                    aException);
        }

        setIconImage(image.getImage());

        Trace.logInfo(CNAME, "Issued setIconImage()");

        try
        {
            nShellStatus = m_ssh2.startSSH2ClientShell(parentWatchingProductUpdates);
            Trace.logInfo(CNAME,
                    "startSSH2ClientShell returned a value of " + nShellStatus);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            // An I/O failure while starting the client is reported as FAILED (-1).
            return FAILED;
        }

        Trace.logInfo(CNAME, "Issued startSSH2ClientShell");

        // Only 1 means the shell started. Any other value is returned unchanged without showing
        // the frame.
        if (nShellStatus == 1)
        {
            m_ssh2SessionChannel = m_ssh2.getSshChannel();
            if (m_ssh2SessionChannel == null)
            {
                Trace.logInfo(CNAME,
                        "SSH2 Session Channel was never created");
                return FAILED;
            }

            Trace.logInfo(CNAME, "m_ssh2SessionChannel is not null");
            // If doShell() returns false, no RX/TX thread is started, but the frame is still shown
            // and registered.
            if (m_ssh2SessionChannel.doShell())
            {
                startSSHThread(m_szCpsAddress, m_nPort);
            }

            Trace.logInfo(CNAME, "StartSSH2Shell packing and setvisible");

            // pack() sizes the frame before it becomes visible. Registration happens last, once
            // the window is on screen.
            pack();
            setVisible(true);
            toFront(); // i.e., force on top
            registerWithWindowManager();
        }

        Trace.logInfo(CNAME, "startSSH2Shell returning a value of "
                + nShellStatus);

        return nShellStatus;
    }

    /*--------------------------------------------------------------------------
     * NAME: setCacheCredentialsFlag()
     * DESC: allows second-round decision on whether or not to use the cached
     *       credentials
     * PARM:
     * RTN:
     *--------------------------------------------------------------------------*/
    void setCacheCredentialsFlag(boolean bUseCacheCred)
    {
        // This overrides the cached-credential choice made in the constructor.
        super.m_bUseCacheCred = bUseCacheCred;
    }

    /*--------------------------------------------------------------------------
     * NAME: closeFrame()
     * DESC: closes the frame using the parent's implementation
     * PARM:
     * RTN:
     *--------------------------------------------------------------------------*/
    public void closeFrame()
    {
        super.closeFrame();
    }

    /*--------------------------------------------------------------------------
     * NAME: stopSSH2Shell()
     * DESC: closes down the SSH2 connection, shutting down the RX/TX threads
     * PARM: None
     * RTN:  None
     *--------------------------------------------------------------------------*/
    public void stopSSH2Shell()
    {
        // The connection is closed and the frame closed on the caller's thread. The slower waits
        // run on a separate thread, so the caller does not block for up to two
        // SHUTDOWN_WAIT_TIMEOUT periods (8 s each, 16 s in total).
        m_ssh2.m_startSSH2.closeSSH2Connection("Parent Task is Closing SSH2 Session");

        closeFrame();

        (new Thread(new Runnable()
        {
            public void run()
            {
                if (isVisible())
                {
                    setVisible(false);
                }

                videoTerminal1.shutdown();

                Trace.logInfo("JFrameSSH.closeFrame",
                        "Waiting for Telnet Thread...");

                // now get rid of the client to console connection engine
                synchronized (LOCK)
                {
                    Trace.logInfo("JFrameTelnet.closeFrame",
                            "Is there a Telnet Thread?");
                    if (m_threadSSH != null)
                    {
                        try
                        {
                            Trace.logInfo("JFrameSSH.closeFrame",
                                    "Yes, so stop SSH Thread");
                            m_threadSSH
                                    .stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT); // ms
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // The field is cleared even if stopping threw, so the monitor stops seeing
                        // a thread to watch.
                        m_threadSSH = null;
                    }
                    else
                    {
                        Trace.logInfo("JFrameSSH.closeFrame", "No SSH Thread");
                    }
                }

                // also do the same for the connection monitoring thread
                if (m_threadConnectionMonitor != null)
                {
                    try
                    {
                        Trace.logInfo("JFrameTelnet.closeFrame", "Waiting for SSH Connection Monitor Thread to stop...");
                        m_threadConnectionMonitor.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);

                        // This wakes any thread waiting on this frame's monitor once the
                        // connection monitor has stopped.
                        synchronized (JFrameSSH.this)
                        {
                          try
                          {
                              JFrameSSH.this.notifyAll();
                          }
                          catch (Exception e)
                          {
                              e.printStackTrace();
                          }
                        }
                    }
                    catch (Exception e)
                    {
                        // just ensure we get rid of thread
                        e.printStackTrace();
                    }
                    m_threadConnectionMonitor = null;
                }
                else
                {
                    Trace.logInfo("JFrameSSH.closeFrame", "No Telnet Connection Monitor Thread");
                }
            }
        }, "Stopping SSH Thread")).start();
    }

    /**
     * registerWithWindowManager - only save the telnet session once!
     */
    protected void registerWithWindowManager()
    {
        // Registering twice would save the same session twice, so later calls return at once.
        if (m_bRegisteredWindow)
        {
            return;
        }

        // A session the user cancelled is never registered.
        if (m_bUserCancel)
        {
            return;
        }

        try
        {
            Trace.logInfo(CNAME,
                    "registerWindow: Entering registerWindow method.");

            JFrameSSH jf = this;
            if (m_bTelnet)
            {
                Trace.logInfo(CNAME,
                        "registerWindowManager: Saving with Window Manager as Telnet Session type.");
                // Window type 5 marks a telnet session and 7 a serial session.
                m_iv.registerWindow(jf, m_szServerName + " - "
                        + getProductName(),
                        5); // telnet session window type
            }
            else
            {
                Trace.logInfo(CNAME,
                        "registerWindowManager: Saving with Window Manager as Serial Session type.");
                m_iv.registerWindow(jf, m_szServerName + " - "
                        + getProductName(),
                        7); // serial session window type
            }

            m_bRegisteredWindow = true; // make sure only do once...
        }
        catch (Exception ie)
        {
            ie.printStackTrace();
            Trace.logError(CNAME,
                    "failed to instantiate " + ie.getMessage());
            // attempt to recover with a telnet session as default...
            try
            {
                // The retry always uses the telnet type (5). m_bRegisteredWindow is not set on
                // this path, so a later call will try again.
                m_iv.registerWindow(this, m_szServerName + " - "
                        + getProductName(),
                        5);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Trace.logError("JFrameSSH.registerWithWindowManager",
                        "failed to instantiate ", e); // won't register the window,
                // but at least the session is up...
            }
        }
    }

    /*--------------------------------------------------------------------------
     * NAME: restoreDimensions()
     * DESC: restores the SSH2 viewer to original size
     * PARM: None
     * RTN:  None
     *--------------------------------------------------------------------------*/
    public void restoreDimensions()
    {
        super.restoreDimensions();
        Trace.logInfo(CNAME, "Restore Dimensions method called");
        // The scale factors are reset to 1.0 before pack(), so the frame is sized to the
        // terminal's unscaled preferred size.
        super.videoTerminal1.m_dScaleX = 1.0;
        super.videoTerminal1.m_dScaleY = 1.0;
        super.videoTerminal1.invalidate();
        pack();
        repaint();
    }

    /*--------------------------------------------------------------------------
     * NAME: initializeVideoTerminal()
     * DESC: overrides the base class method and makes the terminal visible
     * PARM: String szDeviceId - the device name to connect with
     * RTN:  None
     *--------------------------------------------------------------------------*/
    @Override
    public void initializeVideoTerminal(String szDeviceId)
            throws ExceptionRequestFailed
    {
        Trace.logInfo(CNAME, "JFRAMESSH initializeVideoTerminal");
        super.initializeVideoTerminal(szDeviceId);
        videoTerminal1 = super.videoTerminal1;
        // The base class set-up alone does not make the terminal visible.
        videoTerminal1.setVisible(true);
    }

    /*--------------------------------------------------------------------------
     * NAME: startSSHThread()
     * DESC: starts the SSH thread that runs the TX and RX functions
     * PARM: szCpsAddress - the IP address of the CCM to connect with
     *       nPort - the TCP port to connect with
     * RTN:  None
     *--------------------------------------------------------------------------*/
    private void startSSHThread(String szCpsAddress, int nPort)
    {
        // setting up the SSH thread runs in a worker thread of its own
        final String cpsAddress = szCpsAddress;
        final int port = nPort;

        (new Thread(new Runnable()
        {
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo("JAppletSSHTelnet.startSSHThread",
                                "Disable User Interface");

                        setCursor(Cursor
                                .getPredefinedCursor(Cursor.WAIT_CURSOR));
                        JLabelStatus
                                .setText(res.getString("JFrameSSH_Connecting_"));
                        // Input stays disabled until the re-enable task below runs, which is
                        // queued only after the SSH thread has started.
                        enableAll(false);
                        videoTerminal1.setEnabled(false);
                    }
                });

                // The SSH thread is created and published under LOCK, so the monitor and
                // stopSSH2Shell never see a half-initialised m_threadSSH.
                synchronized (LOCK)
                {
                    Trace.logInfo("JAppletSSHTelnet.startTelnetThread",
                            "Creating SSH thread...");
                    Trace.logInfo("JAppletSSHTelnet.startSSHThread",
                            "got a regular Socket, starting SSH thread...");

                    if (m_ssh2SessionChannel != null)
                    {
                        m_threadSSH = new ThreadSSH(null, videoTerminal1,
                                m_ssh2SessionChannel);
                        m_threadSSH.setName("SSH2 Thread");
                        m_threadSSH.start();
                    }
                    // Auto-login is started even when there is no session channel and no SSH
                    // thread was created.
                    videoTerminal1.startAutoLogin();

                    // The monitor starts only after the SSH thread exists. It is assigned under
                    // LOCK.
                    m_threadConnectionMonitor = new ThreadConnectionMonitor(
                            JFrameSSH.this);
                    m_threadConnectionMonitor.setName("SSH2 Thread Monitor TX/RX");
                    m_threadConnectionMonitor.start();
                }
                Trace.logInfo("JAppletSSHTelnet.startSSHThread",
                        "SSH thread created");

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo("JAppletSSHTelnet.startSSHThread",
                                "Re-enable User Interface");

                        JLabelStatus.setText(res
                                .getString("JFrameSSH_Connected"));
                        // The status dialog is hidden in the same event-thread task that
                        // re-enables the UI.
                        m_ssh2.showStatusDialog(false); // force hidden NOW
                        enableAll(true);
                        videoTerminal1.setEnabled(true);
                        videoTerminal1.requestFocusInWindow(); // force
                        setCursor(Cursor.getDefaultCursor()); // back to normal
                        // cursor
                    }
                });
            }
        }, "SSH Start Thread")).start();
    }

    // DEBUGGER/TESTER function for running stand-alone
    public static void main(String[] args)
    {
        JDialogElapsedTime jdet = new JDialogElapsedTime(null,
                "Launch SSH2 Client", "Launching...");

        // the credentials object is used to force a username and password reply
        Credentials c = new Credentials();
        // The credentials are cached before construction, so the client replies with this username
        // and password instead of prompting.
        c.setUsernamePassword("joe", "shmow");
        CachedCredentials.setCredentials(c);

        JFrameSSH jfTest = null;

        try
        {
            // A null interface viewer class name makes the constructor fall back to the standalone
            // TelnetOptionsSA viewer.
            // Optional arguments: address and port of the SSH server to use instead.
            jfTest = new JFrameSSH(new JFrame(), args.length > 0 ? args[0] : "172.30.14.125",
                    args.length > 1 ? Integer.parseInt(args[1]) : 3105,
                    "CCM 4850", "dEvIcEiD", "uNiTtYpE", null, null,
                    "cLiChArAcTeR", false, false, jdet);
        }
        catch (ExceptionConstructorFailed excep)
        {
            excep.printStackTrace();
            return;
        }

        int returnValue = jfTest.startSSH2Shell(true);
        System.out.println("RETURN IS " + returnValue);
        System.out.println("USERNAME CREDENTIALS="
                + CachedCredentials.getUsername());
        System.out.println("PASSWORD CREDENTIALS="
                + CachedCredentials.getPassword());

        // A negative result means start-up failed, so the session is torn down.
        if (returnValue < 0)
        {
            jfTest.stopSSH2Shell();
        }
    }

	/**
	 * This periodic task watches the SSH thread for a lost connection. It reports the drop once
	 * and then stops itself.
	 */
	static class ThreadConnectionMonitor extends ThreadContinuous
    {
        final JFrameSSH ssh;

        public ThreadConnectionMonitor(JFrameSSH ssh)
        {
            // This is the interval value handed to ThreadContinuous between performTask calls.
            super(1000);
            this.ssh = ssh;
        }

        protected void performTask()
        {
            // The loss check and the cleanup below run under one LOCK hold, so stopSSH2Shell
            // cannot clear m_threadSSH in between.
            synchronized (LOCK)
            {
                if (ssh.m_threadSSH != null)
                {
                    if (ssh.m_threadSSH.wasConnectionLost())
                    {
                        final ThreadSSH threadSSH = ssh.m_threadSSH;
                        // The status label is updated and the SSH thread told to stop on the event
                        // thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                ssh.JLabelStatus
                                        .setText(res
                                                .getString("JFrameSSH_Connection_dropped"));
                                threadSSH.stopThread();

                                // The drop message and the closing event are only produced if the
                                // frame has not already been closed.
                                if (!((JFrameTelnet) ssh).m_bFrameClosed)
                                {
                                    ssh.showStatusDialog(false);
                                    Object oArgs[] = { ssh.getProductName() };
                                    Message.show(ssh,
                                            MessageFormat.format(res
                                                    .getString("JFrameSSH_Connection_Was_Dropped"),
                                                    oArgs));
                                    ssh.fireWindowClosingEvent();
                                }
                            }
                        });

                        ((JFrameTelnet) ssh).videoTerminal1
                                .setDefaultLoginTimer(false);
                        // After one drop has been handled, the monitor stops itself and the SSH
                        // thread is released.
                        stopThread();
                        ssh.m_threadSSH.cleanup();
                        ssh.m_threadSSH = null;
                    }
                }
            }
        }
    }
}
