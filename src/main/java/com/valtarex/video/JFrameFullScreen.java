/*
 * Full-screen, undecorated Swing frame that takes over the appliance panel from the session's
 * current JFrameViewer, covers the bounds of that viewer's monitor, and switches the session's
 * stored pane size to the full-screen resolution, restarting video when the panel's bitmap does
 * not already match. Keyboard input arrives by one of four routes: a Win32 low-level hook, the
 * Linux or Solaris native key listener, or, when none of these libraries is loaded, an AWT
 * DSKeyListener. The notifyKey callbacks track ALT, CTRL and Linux press/release pairing before
 * forwarding scan codes to the ApplianceSession. Window activation and deactivation install or
 * remove the Win32 hook, toggle native keyboard pass-through and push lock-key states. Leaving
 * full screen goes through fullScreenToggle, which restores the saved pane settings and returns to
 * a normal viewer, or through terminateSession, which ends the session. Both paths dispose the
 * frame, so removeNotify releases the native hooks.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.InterfaceWindowManager;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JFrameFullScreen
    extends JFrame
    implements InterfaceViewWindow, InterfaceNativeKeyEventListener, InterfaceWindowManager
{
    /**
     * Log category passed to Trace by almost every message in this class; the two error messages
     * in terminate and terminateSession pass an empty context instead.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    public static final String CNAME = "JFrameFullScreen";
    /**
     * Source of the localized strings used for the default caption and for the close-confirmation
     * dialog.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /* Win32 Library Wrapper */
    private Win32Library m_libWin32;

    /* Keyboard input handling: */
    /* When no native library is loaded, m_dsKeyListener is used */
    /* When m_bWin32LibraryLoaded==true, m_libWin32 is used */
    /* When the Linux or Solaris library is loaded, its native key listener is used */
    private DSKeyListener m_dsKeyListener;
    /**
     * Captured once in the main constructor from Win32Library.isWin32LibLoaded(). It selects the
     * Win32 branch in addNotify, removeNotify, setKeyboardLocks and the suspend/resume pair, and
     * also gates installing the AWT key listener.
     */
    private boolean m_bWin32LibraryLoaded = false;
    /**
     * Assigned only in addNotify on the Win32 path, so it stays 0 elsewhere. It is handed to every
     * toolbar built by initToolbar and to the low-level keyboard hook; because the constructor
     * shows the frame before initWindow builds the toolbar, the handle is already known by then.
     */
    private int m_nHWND = 0;		/* storage for windows HWND handle */

    /**
     * Set when a scan code the code marks as ALT is pressed and no Win32 low-level hook is
     * installed. It is cleared on the ALT release and in listeningWindowDeactivated. While it is
     * set, activateMenu leaves native pass-through alone, and the Tab/Esc special case in
     * notifyKeyReleased can fire.
     */
    private boolean m_bAltKeyPressed = false;
    /**
     * Ensures the ALT release/press/release sequence is sent at most once per ALT hold. It is
     * reset on each new ALT press and on the ALT release.
     */
    private boolean m_bAltKeyReleaseOnTabOrEscSent = false;
    private boolean m_bCtrlKeyPressed = false;
    /**
     * Same once-only guard for the CTRL release that is sent when ESC is released while CTRL is
     * held.
     */
    private boolean m_bCtrlKeyReleaseOnEscSent = false;
    /**
     * Set by windowDeactivated and cleared by any key release. The delayed thread started on an
     * ALT release checks it after 500 ms, so it only acts if the window was deactivated after that
     * release.
     */
    private boolean m_bWindowNotActiveCheckAltKey = false;

    /**
     * Snapshot of the viewer's pane width, height and decimation factor taken before full screen
     * overwrites them. fullScreenToggle writes these back on Linux and Solaris.
     */
    private int m_nOrigPanelWidth;
    private int m_nOrigPanelHeight;
    private int m_nOrigPanelDecimationFactor;
    /**
     * Location and frame size passed in by the caller, forwarded unchanged to the JFrameViewer
     * that fullScreenToggle creates.
     */
    private Point m_ptOrigLocation;
    private Dimension m_sizeOrigFrame;
    /**
     * Graphics configuration of the original viewer window. Its bounds size the full-screen frame
     * and the toolbar width, and it is passed to the new viewer when leaving full screen.
     */
    private GraphicsConfiguration m_gcOrig;
    /**
     * Original full-scale and auto-scale flags, restored by fullScreenToggle because the
     * constructor turns both off.
     */
    private boolean m_bOrigFullScale = false;
    private boolean m_bOrigAutoScale = false;

    /**
     * Single-cursor state captured by fullScreenToggle. windowDeactivated later passes it to the
     * original viewer and resets it to false.
     */
    private boolean m_bSingleCursorModeCurrentlyActive = false;

    /**
     * Linux only: Short scan codes of presses not yet matched by a release. notifyKeyReleased
     * removes one matching element per release; a repeated press adds another element.
     */
    protected Vector m_vKeyPressedList = new Vector();
    /**
     * True only while notifyKeyReleased synthesizes a missing press, so that press is not added to
     * m_vKeyPressedList.
     */
    boolean m_bProcessingGeneratedKeyPress = false;

    /* Manager class for user session */
    private ApplianceSession m_applianceSession;

    /**
     * Rebuilt by every initToolbar call. It is set to null by fullScreenToggle and
     * terminateSession, which is why the notify methods wrap their toolbar calls in try/catch.
     */
    private PanelToolbarNormal m_toolbar;

    private JPanelAppliance m_appliancePanel;
    /**
     * Black layer-0 backdrop, created only when the screen exceeds the session's maximum supported
     * resolution; otherwise it stays null and is null-checked before repainting.
     */
    JPanel m_panelColorFiller;

    private JLayeredPane m_layeredPane;
    /**
     * True between a successful Win32 single-cursor activation and the asynchronous reset in
     * notifySingleCursorDeactivated. initToolbar reads it through the session's window when
     * deciding the toolbar's pinned argument.
     */
    boolean m_bSingleCursorModeActive = false;
    /**
     * Written by helper threads after the Win32 low-level keyboard hook is set or reset, and
     * polled by the listener methods. While it is true, ALT/CTRL tracking in the notifyKey methods
     * is skipped.
     */
    private boolean m_bKeyboardHooked = false;
    /**
     * When true, the Win32 mouse wheel hook and message processing calls are skipped. The value is
     * also forwarded to the JFrameViewer built by fullScreenToggle.
     */
    private boolean m_bUseNativeJavaKeyCodes = false;
    private JFrameViewer m_frameViewer;
    /**
     * Set by fullScreenToggle after it disables Linux or Solaris pass-through itself, so
     * removeNotify does not disable it a second time.
     */
    private boolean b_KeyboardPassThruDeactivate = false;
    /**
     * True from native listener registration in addNotify until removeNotify. The two
     * setKeyboardPassThru wrappers do nothing except log while it is false.
     */
    private boolean b_KeyListenerActivated = false;
    /**
     * Makes terminateSession run only once, and stops a pending single-cursor deactivation thread
     * from touching the session afterwards.
     */
    private boolean m_bTerminated = false;
    /**
     * Set on window deactivation and cleared on activation. While it is set, notifyKeyPressed
     * drops every press before anything is recorded or forwarded.
     */
    private boolean b_ignorekey = false;
    private boolean b_CapsLockBreakPending = false;
    private boolean m_bWindowsOS = false;
    /**
     * True from construction until terminate, terminateSession or fullScreenToggle clears it;
     * isFullScreen reports it.
     */
    private boolean b_inFullScreen = true;



    /**
     * Builds only the undecorated frame with its icon. No session, panel, layered pane or
     * listeners are attached, and the native library flags keep their defaults.
     */
    public JFrameFullScreen()
    {
        // Any failure from jbInit is printed rather than rethrown, so the frame is still
        // constructed.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /* This constructor takes over the appliance panel of the session's
     * current viewer window.
     */
    public JFrameFullScreen(ApplianceSession applianceSession, Point ptOrigLocation, Dimension sizeOrigFrame)
    {
        // Steps run in a fixed order: load native libraries, snapshot the viewer's settings, take
        // its panel and register with the session, build the layers, show the frame (which runs
        // addNotify), then rewrite the session settings and start or refresh video.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameFullScreen constructor) ");
        if( OS.isWindows() ) {
            m_bWindowsOS = true;
        }

        b_inFullScreen=true;

        // Win32Library construction throws UnsatisfiedLinkError when its native library cannot
        // load. That error is caught and logged so the frame falls back to the Linux, Solaris or
        // AWT key path; the load state is read afterwards from the static check.
        try {m_libWin32 = new Win32Library();} catch(UnsatisfiedLinkError err)
        {
            Trace.logError(TRACE_CONTEXT, err.getMessage(), err);

            if (OS.isLinux())
                Trace.logInfo(TRACE_CONTEXT, "Was Linux native library loaded? " + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
            else if (OS.isSolaris())
                Trace.logInfo(TRACE_CONTEXT, "Was Solaris native library loaded? " + (SolarisLibrary.isLibraryLoaded() ? "YES" : "NO"));
        }
        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        m_applianceSession = applianceSession;

        // The session's current window must be a JFrameViewer here; it is kept so later code can
        // dispose it, restore it, or forward single-cursor state to it.
        m_frameViewer = (JFrameViewer) m_applianceSession.getApplianceWindow();
        ApplianceSessionInfo session = m_applianceSession.getPersistentData();
        // These values are read before the pane settings are overwritten further down, so they
        // hold the viewer's sizes rather than the full-screen ones.
        m_nOrigPanelWidth = session.getPanedWidth();
        m_nOrigPanelHeight = session.getPanedHeight();
        m_nOrigPanelDecimationFactor = session.getDecimationFactor();


        // The frame will cover the whole monitor that the viewer is on, as given by these bounds.
        m_gcOrig = m_frameViewer.getGraphicsConfiguration();

        m_ptOrigLocation = ptOrigLocation;
        m_sizeOrigFrame = sizeOrigFrame;
        m_bOrigFullScale = session.isFullScale();
        m_bOrigAutoScale = session.isAutoScale();

        /* steal the appliance panel from the ApplianceWindow */
        m_appliancePanel = m_applianceSession.getApplianceWindow().getPanelAppliance();

        /* register with the session manager */
        m_applianceSession.setApplianceWindow(this);
        m_applianceSession.registerWindow(this);

        /* window caption setup */
        if (m_applianceSession.getTitle() != null && m_applianceSession.getTitle().length() != 0)
            this.setTitle(m_applianceSession.getTitle());
        else
            this.setTitle(RES.getString("JFrameFullScreen_Video_Session_Viewer"));

        // jbInit calls setUndecorated, which AWT rejects once a frame is displayable, so it has to
        // run before setVisible below.
        try {jbInit();} catch(Exception e) {e.printStackTrace();}

        // With a null layout, every child is placed by the explicit setSize and setLocation calls
        // that follow.
        this.getContentPane().setLayout(null);

        m_layeredPane = new JLayeredPane();
        this.getContentPane().add(m_layeredPane);

        // Layer numbers used in this frame: 0 for the black filler, 1 for the appliance panel, 2
        // for the toolbar added in initToolbar. Higher layers paint on top.
        m_layeredPane.setLayer(m_appliancePanel,JLayeredPane.DEFAULT_LAYER.intValue()+1); // LAYER 1
        m_layeredPane.add(m_appliancePanel);

        // The listener is always created but is attached to the frame only when none of the three
        // native libraries is loaded.
        m_dsKeyListener = new DSKeyListener(applianceSession);

        if( !m_bWin32LibraryLoaded && !LinuxLibrary.isLibraryLoaded() && !SolarisLibrary.isLibraryLoaded() )
        {
            this.addKeyListener(m_dsKeyListener);
        }

        this.addWindowListener(new ApplianceWindowListener());

        // Focus gain and loss are forwarded to the session as focus control. An IOException is
        // only logged, and nothing is sent once the session reference has been cleared.
        this.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e) {
                if(m_applianceSession != null)
                {
                    try
                    {
                        m_applianceSession.cmdFocusControl(true);
                    } catch(IOException exc) {
                        Trace.logError(TRACE_CONTEXT, exc.getMessage(), exc);
                    }
                }
            }
            public void focusLost(FocusEvent e)
            {
                if(m_applianceSession != null)
                {
                    try
                    {
                        m_applianceSession.cmdFocusControl(false);
                    } catch(IOException exc) {
                        Trace.logError(TRACE_CONTEXT, exc.getMessage(), exc);
                    }
                }
            }
        });
        // Example: a viewer on a second 1920x1080 monitor whose origin is (1920,0) gives a
        // 1920x1080 frame at (1920,0). The layered pane gets the same size at (0,0).
        Rectangle rcBounds = m_gcOrig.getBounds();
        Dimension packedDimensions = new Dimension(rcBounds.width, rcBounds.height);

        this.setSize(packedDimensions);
        this.setLocation(rcBounds.x,rcBounds.y);

        this.setBackground(Color.black);
        this.setForeground(Color.black);

        m_layeredPane.setSize(packedDimensions);
        m_layeredPane.setLocation(0,0);
        m_layeredPane.setBackground(Color.black);
        m_layeredPane.setVisible(true);

        // If either screen dimension exceeds the largest resolution the session supports for this
        // screen, a full-size black panel is placed under the appliance panel. Example: a
        // 2560x1440 screen with a 1920x1200 maximum gets the filler.
        Dimension maxResSupported = m_applianceSession.getSupportedResolutions().getMaxSupportedResolution(packedDimensions);

        if (packedDimensions.getWidth() > maxResSupported.width ||
                packedDimensions.getHeight() > maxResSupported.height)
        {
            m_panelColorFiller = new JPanel();
            m_panelColorFiller.setSize(packedDimensions);
            m_panelColorFiller.setBackground(Color.black);
            m_layeredPane.setLayer(m_panelColorFiller,JLayeredPane.DEFAULT_LAYER.intValue()); // LAYER 0
            m_layeredPane.add(m_panelColorFiller);
            m_panelColorFiller.setVisible(true);
        }

        // The panel stays hidden until initWindow centers it and shows it again.
        m_appliancePanel.setVisible(false);

        // Making the frame visible makes it displayable, which runs addNotify: the native hooks
        // are installed and m_nHWND is set before any toolbar is built.
        this.setVisible(true);
        this.toFront();

        // The session's video size is read but then replaced by the full-screen resolution for
        // this screen, and that resolution becomes the new pane size.
        int nVideoWidth = session.getVideoWidth();
        int nVideoHeight = session.getVideoHeight();

        Dimension dimDefaultFullScreen = m_applianceSession.getSupportedResolutions().getFullScreenRes(packedDimensions);
        nVideoWidth = dimDefaultFullScreen.width;
        nVideoHeight = dimDefaultFullScreen.height;

        // Each setter has its own try/catch so that one failure does not skip the rest. The sizes
        // are narrowed to short before storing.
        try {session.setPanedWidth((short) nVideoWidth);}
        catch(Exception e)  {Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) setPanedWidth error", e);}
        try {session.setPanedHeight((short) nVideoHeight);}
        catch(Exception e)  {Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) setPanedHeight error", e);}
        try {session.setDecimationFactor(1);}
        catch(Exception e)  {Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) decimationFactor error", e);}

        try {session.setAutoScale(false);}
        catch(Exception e) {Trace.logError(TRACE_CONTEXT, e.getMessage(), e);}
        try {session.setFullScale(false);}
        catch(Exception e) {Trace.logError(TRACE_CONTEXT, e.getMessage(), e);}

        // The modified session info is stored back on the session before video is restarted or
        // refreshed.
        m_applianceSession.setPersistentData(session);

        // Video is restarted only when the panel's bitmap size or decimation differs from the
        // full-screen target. Example: a 1024x768 panel with a 1600x900 target restarts; a panel
        // already at 1600x900 with decimation 1 is only re-centered through resizeVideoWindow and
        // refreshed.
        if(m_appliancePanel.getBitmapWidth() != nVideoWidth ||
           m_appliancePanel.getBitmapHeight() != nVideoHeight ||
           m_appliancePanel.getDecimationFactor() != 1)
        {
            // m_bInitRun is cleared only when the screen bounds themselves differ from the target
            // video size, for example a 1920x1080 screen with a 1600x900 target.
            if (rcBounds.height != nVideoHeight || rcBounds.width != nVideoWidth)
            {
                m_appliancePanel.m_bInitRun = false;
            }

            try
            {
                m_applianceSession.cmdStartVideo();
            }
            catch (IOException e)
            {
                Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) cmdStartVideo error",e);
            }
        }
        else
        {
            resizeVideoWindow(nVideoWidth, nVideoHeight);
            try
            {
                m_applianceSession.cmdRefreshPane();
            }
            catch (IOException e)
            {
                Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) cmdStartVideo error",e);
            }
        }

    }

    /**
     * Sets the classpath icon loaded relative to this class, and removes the decorations so the
     * frame can cover the whole screen; only valid before the frame becomes displayable.
     */
    private void jbInit() throws Exception
    {
        this.setIconImage((new ImageIcon(JFrameFullScreen.class.getResource("images/connectvideo16.gif"))).getImage());

        this.setUndecorated(true);
    }

    /**
     * Initialize the video window.
     * This method assumes that the client (outside source) has initialized the appliance session.
     */
    public void initWindow(ApplianceSession applianceSession, int nX, int nY, short sBitmapWidth, short sBitmapHeight,
            short sPixelArrayWidth, short sVisibleHeight, int nDecimationFactor)
    {
        // Keeps the aspect ratio by default.
        initWindow(applianceSession, nX, nY, sBitmapWidth, sBitmapHeight, sPixelArrayWidth, sVisibleHeight, nDecimationFactor, true);
    }

    /**
     * Initialize the video window, centering the appliance panel.
     * This method assumes that the client (outside source) has initialized the appliance session.
     */
    public void initWindow(ApplianceSession applianceSession, int nX, int nY, short sBitmapWidth, short sBitmapHeight,
            short sPixelArrayWidth, short sVisibleHeight, int nDecimationFactor, boolean bKeepAspectRatio)
    {
        // The panel is centered in the frame, and nX/nY are not consulted. Example: a 1920x1080
        // frame with a 1600x900 bitmap gives (960-800, 540-450) = (160, 90). The bitmap sizes are
        // halved with integer division, so a width of 1025 contributes 512.
        m_applianceSession = applianceSession;
        Dimension dim = this.getSize();
        /* Initialize the m_appliancePanel. */
        m_appliancePanel.initPanelAppliance(m_applianceSession,
                (int)(dim.getWidth() / 2 - sBitmapWidth / 2), (int)(dim.getHeight() / 2 - sBitmapHeight / 2), sBitmapWidth, sBitmapHeight,
                sPixelArrayWidth, sVisibleHeight, nDecimationFactor, true, bKeepAspectRatio); //true: the top left corner is known here

        m_appliancePanel.setLocation((int)(dim.getWidth() / 2 - sBitmapWidth / 2), (int)(dim.getHeight() / 2 - sBitmapHeight / 2));

        m_appliancePanel.setVisible(true);

        // Every initWindow call, including those from resizeVideoWindow, replaces the toolbar with
        // a fresh one.
        initToolbar(m_applianceSession);

        this.setVisible(true);
        this.toFront();
    }

    /**
     * Scaling is not offered in full screen, so the request is ignored.
     */
    public void enableScalingControls(boolean b) {
        //not supported
    }

    public boolean isSingleCursorActive()
    {
        return this.m_bSingleCursorModeActive;
    }

    public void activateSingleCursorMode(boolean bActivate)
    {
        // Single-cursor mode exists only on the Win32 path; on other platforms both activation and
        // deactivation do nothing.
        boolean bRunOnWinPlat = Win32Library.isWin32LibLoaded();
        if (bRunOnWinPlat)
        {
            if (bActivate)
            {
                ApplianceSessionInfo session = m_applianceSession.getPersistentDataReference();
                Dimension dim = this.getSize();

                // The modal explanation dialog appears only when the frame is no larger than
                // 1024x768 and the user has not opted out. It blocks here until it is closed.
                if (dim.getWidth() <= 1024 && dim.getHeight() <= 768 && !session.isDontShowDlgSingleCursorFullScreen())
                {
                    JDialogSingleCursorFullScreen dlg = new JDialogSingleCursorFullScreen(this, m_applianceSession);
                    dlg.setModal(true);
                    dlg.setVisible(true);
                }

                // The native single-mouse region is computed from the panel's bounds: a screen
                // origin plus the width and height divided by the session's decimation factor.
                // Example: a 1600x900 panel with factor 1 passes 1600x900; with factor 2 it passes
                // 800x450.
                Rectangle r = m_appliancePanel.getBounds();
                Point pt = r.getLocation();
                SwingUtilities.convertPointToScreen(pt, m_appliancePanel);

                // If the configured terminate key cannot be mapped to a scan code, the error is
                // logged and the VK_C value is used instead.
                int nScanCode = KeyEvent.VK_C;
                try
                {
                    nScanCode = KeyStroke.getScanCodeForStandardSelectionKeyStroke(session.getSingleCursorTerminateKey());
                } catch (ExceptionRequestFailed e)
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }

                m_libWin32.setSingleMouseMode(nScanCode, this, pt.x, pt.y,
                        (int)(r.getWidth()) / session.getDecimationFactor(),
                        (int)(r.getHeight()) / session.getDecimationFactor());



                m_appliancePanel.initSingleCursor();
                try
                {
                    m_applianceSession.cmdMouseAlign();
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }

                // The flag is set only after the native mode is on and the mouse has been aligned.
                // The toolbar is rebuilt only when the session asks for it to be locked in this
                // mode, because that changes the pinned argument computed in initToolbar.
                m_bSingleCursorModeActive = true;

                if (session.isLockToolbarSingleCursorFullScreen())
                {
                    initToolbar(m_applianceSession);
                }
            }
            else
            {
                // Deactivation runs only if the mode is active. The flag itself is cleared later
                // by the thread that notifySingleCursorDeactivated starts.
                if( m_bSingleCursorModeActive )
                {
                    m_libWin32.resetSingleMouseMode();
                    notifySingleCursorDeactivated();
                }
            }
        }
    }
    /**
     * Session settings are read through the field, while the panel repaint and the toolbar
     * initialisation use the parameter; every caller in this class passes the field.
     */
    public void initToolbar(ApplianceSession applianceSession)
    {
        ApplianceSessionInfo session = m_applianceSession.getPersistentDataReference();
        /* init the tool bar for full screen */
        if(m_toolbar != null)
        {
            // Removing the old toolbar and repainting the panel clears its image before the new
            // toolbar is added on layer 2.
            m_layeredPane.remove(m_toolbar);
            applianceSession.getApplianceWindow().getPanelAppliance().repaint();
        }

        Rectangle rcBounds = m_gcOrig.getBounds();

        // Because && binds tighter than ||, the pinned argument is true for any screen wider than
        // 1024, or when single-cursor mode is active and the session locks the toolbar in it.
        // Example: 1280 wide gives true; 1024 wide gives true only in locked single-cursor mode.
        m_toolbar = new PanelToolbarNormal(rcBounds.width / 2,0,rcBounds.width,this,this.m_nHWND, m_appliancePanel,
                "",applianceSession,session.isPinPushed(),
                rcBounds.width > 1024 || m_applianceSession.getApplianceWindow().isSingleCursorActive() && session.isLockToolbarSingleCursorFullScreen(), true,
                session.getToolbarHideDelay());
        m_layeredPane.setLayer(m_toolbar,JLayeredPane.DEFAULT_LAYER.intValue()+2); // LAYER 2
        m_layeredPane.add(m_toolbar);
        m_toolbar.initToolbar(applianceSession);
    }

    /**
     * Returns a reference to the JPanelAppliance.
     * not applicable to window, however member variable present
     * for method compliance with ApplianceWindow
     */
    public final JPanelAppliance getPanelAppliance() {
            return m_appliancePanel;
    }

    /**
     * Returns the user-requestable width bounds of the Java bitmap displayed in this window.
     * This is primarily used when the user requests the ApplianceWindow maximize
     * to the width of the JAVA bitmap (as opposed to the PixelArray).
     */
    public int getBitmapWidth() {
            // Width, height and pixel-array queries are delegated to the appliance panel, so they
            // require the panel to still be attached.
            return m_appliancePanel.getBitmapWidth();
    }

    /**
     * Returns the height of the Java bitmap displayed in this window.
     */
    public int getBitmapHeight() {
            return m_appliancePanel.getBitmapHeight();
    }

    /**
     * Returns the width of the pixel array(i.e. the size, in pixels, of a Win32 bitmap).
     * This is primarily used to determine the offset into a packed array to
     * reference a particular pixel on the bitmap.
     */
    public int getPixelArrayWidth() {
            return m_appliancePanel.getPixelArrayWidth();
    }

    /**
     * Requests a mouse alignment from the session
     */
    public void mouseAlign() {
            // Both an IOException and a NullPointerException are only logged. The latter occurs
            // once fullScreenToggle has cleared the session reference.
            try {
                    m_applianceSession.cmdMouseAlign();
            } catch (IOException ioExcep) {
                    Trace.logError(TRACE_CONTEXT, "cmdMouseAlign IOException", ioExcep);
            } catch (NullPointerException npeExcept) {
                    Trace.logError(TRACE_CONTEXT, "mouseAlign m_applianceSession null", npeExcept);
            }
    }

    /**
     * ApplianceWindow method to deliver connection status
     * @param nConnectionStatus
     */
    public void setConnectionType(int nConnectionStatus)
    {
        // Any exception, including the one raised once the toolbar has been set to null, is logged
        // and then ignored.
        try {
            m_toolbar.setConnectionStatus(nConnectionStatus);
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /**
     *  Will notify the window of a change in the locked mode due to a reserve
     *  action..this is a notify only it is up to the receiver to determine
     *  weather or not the change will require any action.
     */
    public void notifyLockedModeChanged() {
        try {
            m_toolbar.notifyLockedOrReserveModeChanged();
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /**
     * Handled the same way as a locked-mode change: the toolbar refreshes both states from one
     * call.
     */
    public void notifyReserveModeChanged() {
        try {
            m_toolbar.notifyLockedOrReserveModeChanged();
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    public void notifyManualVideoAdjustDialogClosed() {
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewer notifyManualVideoAdjustDialogClosed");
        try {
            m_toolbar.notifyManualVideoAdjustDialogClosed();
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

    }

    /**
     *  Will notify the window that the power controls have been altered
     */
    public void notifyPowerControlChanged() {
        // Power control changes are only logged by this window.
        Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen notifyPowerControlChanged");
        //not supported
    }

    /**
     * Hides and disposes this window and the original viewer window
     */
    public void terminate() {

        // Hides and disposes this frame and the original viewer while leaving the session, panel
        // and toolbar untouched; terminateSession is the path that ends the session.
        this.setVisible(false);
        this.dispose();

        try
        {
            if(m_frameViewer != null)
                m_frameViewer.dispose();
        }
        catch (Exception e)
        {
            Trace.logError("", "exception when closing sesssion Message=" + e.getMessage());
        }

        b_inFullScreen=false;


    }

    /**
     * terminateSession is used by the session viewer window to terminate
     * all toolbar items including the JApplianceGroup menu.
     *
     * Destroys the window.
     *
     */
    public void terminateSession()
    {
        // Teardown order: single cursor off, session ended, panel released, toolbar terminated,
        // frame disposed, and finally the viewer disposed.
        Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen.terminate) m_bTerminated=" + m_bTerminated);
        if(m_bTerminated)
            return;
        // The flag is set before anything else runs, so the single-cursor deactivation thread
        // started just below returns without touching the session.
        m_bTerminated = true;

        activateSingleCursorMode(false);

        // Exceptions from ending the session or releasing the panel are swallowed so the remaining
        // teardown steps still run.
        try {
            m_applianceSession.terminateSession();
        } catch(Exception e1) {}
        if (m_appliancePanel != null)
            try {
                m_appliancePanel.terminatePanelAppliance();
            } catch(Exception e2) {}

        if(m_toolbar != null)
            m_toolbar.terminate();
        m_toolbar = null;

        this.setVisible(false);
        // Disposing the frame runs removeNotify, which releases the mouse wheel hook or the native
        // key listener.
        this.removeAll();
        this.dispose();
        m_appliancePanel = null;

        b_inFullScreen=false;

        try
        {
            if(m_frameViewer != null)
                m_frameViewer.dispose();
        }
        catch (Exception e)
        {
            Trace.logError("", "exception when closing sesssion Message=" + e.getMessage());
        }

    }

    public void repaintAppliance()
    {
        // Repaints the whole frame, including the layered pane's panel and toolbar.
        this.repaint();
    }

    /**
     * Brings the interface back to the user.
     */
    public void bringWindowToTop()
    {
        this.toFront();
        // Requests focus so that the focus listener reports focus control back to the session.
        this.requestFocus();
    }

    /** Is window in full screen mode. Returns TRUE if the interface is currently
     * in full screen mode. */
    public boolean isFullScreen()
    {
        // Logs every query before returning the flag.
        Trace.logInfo(TRACE_CONTEXT, "b_inFullScreen=" + b_inFullScreen);
        return b_inFullScreen;
    }

    /**
     * fullScreenToggle switches between full screen and normal mode
     */
    public void fullScreenToggle()
    {
        /* Close any open detached dialog boxes. */
        if (m_applianceSession != null) {
            // Any detached manual video adjust dialog is closed before the window switch.
            m_applianceSession.closeDlgManualVideoAdjust();
        }

        // On Linux or Solaris, the native key listener is stopped and focus control is turned off
        // before this frame goes away.
        if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
        {

            if( LinuxLibrary.isLibraryLoaded() )
            {
                LinuxLibrary.stopKeyListener(this);
            }
            else
            {
                SolarisLibrary.stopKeyListener(this);
            }
            try
            {
                m_applianceSession.cmdFocusControl(false);
            } catch (IOException e)
            {
                Trace.logError(TRACE_CONTEXT, "JToolbarDSViewer.jButtonFullScreen_actionPerformed",e);
            }
        }

        // The single-cursor state is read before the session reference is cleared below;
        // windowDeactivated forwards it to the original viewer.
        m_bSingleCursorModeCurrentlyActive = m_applianceSession.getApplianceWindow().isSingleCursorActive();

        // On Linux and Solaris, a new JFrameViewer is built around the same panel. On every other
        // OS, the viewer kept since construction restores its normal mode instead.
        if( OS.isLinux() || OS.isSolaris() )
        {
            Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.fullScreenToggle OS is Linux");
            if( SolarisLibrary.isLibraryLoaded() )
                setSolarisKeyboardPassThru(false, this);
            else
                setLinuxKeyboardPassThru(false, this);
            // Marks pass-through as already disabled so that removeNotify, run by dispose below,
            // skips disabling it again. Incoming video data is ignored during the switch.
            b_KeyboardPassThruDeactivate = true;
            m_appliancePanel.ignoreVideoData(true);
            boolean bPanelSizeChanged = false;
            try
            {
                ApplianceSessionInfo session = m_applianceSession.getPersistentData();
                // The pane size is restored only if full screen changed it, and the new viewer is
                // told so. Example: an original 1024x768 at factor 1 against a stored 1920x1080
                // restores 1024x768 and passes true.
                if (session.getPanedWidth() != m_nOrigPanelWidth ||
                        session.getPanedHeight() != m_nOrigPanelHeight ||
                        session.getDecimationFactor() != m_nOrigPanelDecimationFactor)
                {
                    Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.fullScreenToggle going to set OrigPanelWidth=" + m_nOrigPanelWidth
                            + " OrigPanelHeight=" + m_nOrigPanelHeight + " OrigPanelDecimationFactor=" + m_nOrigPanelDecimationFactor);

                    session.setPanedWidth((short)m_nOrigPanelWidth);
                    session.setPanedHeight((short)m_nOrigPanelHeight);
                    session.setDecimationFactor(m_nOrigPanelDecimationFactor);
                    bPanelSizeChanged = true;
                }
                // The scale flags are restored unconditionally, because the constructor always set
                // both to false.
                session.setFullScale(m_bOrigFullScale);
                session.setAutoScale(m_bOrigAutoScale);
                m_applianceSession.setPersistentData(session);
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }

            new JFrameViewer(m_appliancePanel,
                    m_applianceSession, m_gcOrig, m_ptOrigLocation,
                    m_sizeOrigFrame, m_bUseNativeJavaKeyCodes, bPanelSizeChanged, m_bSingleCursorModeCurrentlyActive);
        }
        else
        {
            m_frameViewer.restoreNormalWindowMode();
        }

        // After the handover, the toolbar is dropped and the session and panel references are
        // cleared. Later callbacks on this frame then find null, which several methods check for.
        // dispose then runs removeNotify.
        setVisible(false);
        if(m_toolbar != null)
        {
            m_toolbar.setVisible(false);
            m_layeredPane.remove(m_toolbar);
            m_toolbar.terminate();
            m_toolbar = null;
        }

        m_applianceSession = null;

        m_appliancePanel = null;

        b_inFullScreen=false;
        this.dispose();
    }

    /**
     * Activate the toolbar Menu
     */
    public boolean activateMenu() {
            // Without the Win32 hook and with ALT not held, native Linux or Solaris pass-through
            // is turned off so the menu receives keys locally. It returns false only if an
            // exception was logged, for example when the toolbar is gone.
            boolean retVal = false;
            try {
                    if (!m_bAltKeyPressed)
                    {
                        if( !m_bKeyboardHooked ) {
                            if( LinuxLibrary.isLibraryLoaded() ) {
                                this.setLinuxKeyboardPassThru(false, this);
                            } else if(SolarisLibrary.isLibraryLoaded()) {
                                    this.setSolarisKeyboardPassThru(false, this);
                            }
                        }
                    }

                    m_toolbar.activateMenu();
                    retVal = true;
            } catch (Exception e) {
                    Trace.logError(TRACE_CONTEXT,  e.getMessage(), e);
            }
            return retVal;
    }

    /**
     * resizeWindow is an outside source used to resize the window to a specific size
     * @param iWidth int
     * @param iHeight int
     */
    public void resizeVideoWindow(int iWidth, int iHeight)
    {
        // Keeps the aspect ratio by default.
        resizeVideoWindow(iWidth, iHeight, true);
    }

    public void resizeVideoWindow(int iWidth, int iHeight, boolean bKeepAspectRatio)
    {
        // Does nothing once fullScreenToggle has cleared the session.
        if (m_applianceSession == null)
        {
                return;
        }
        ApplianceSessionInfo session = m_applianceSession.getPersistentData();
        // The session's video width and height are used as pixel-array width and visible height,
        // with decimation 1. initWindow centers the panel itself from the frame size.
        initWindow(m_applianceSession,0, 0, (short)iWidth,(short)iHeight, session.getVideoWidth(),
                session.getVideoHeight(), 1, bKeepAspectRatio);
        // The requested size is written back as the stored pane size.
        try {session.setPanedWidth((short) iWidth);}
        catch(Exception e) {Trace.logError(TRACE_CONTEXT, "persistent data error",e);}
        try {session.setPanedHeight((short) iHeight);}
        catch(Exception e) {Trace.logError(TRACE_CONTEXT, "persistent data error",e);}

        if(m_applianceSession != null)
            m_applianceSession.setPersistentData(session);
        else
            session.terminate();
    }

    /**
     *  Returns this windows corresponding JFrame reference.
     *
     *  @return the JFrame implementor of this object
     */
    public Frame getFrameWindow()
    {
        // The frame itself is the Frame the session sees.
        return (Frame)this;
    }

    /**
     * Auto-scaling is turned off in full screen, so the notification is ignored.
     */
    public void notifyAutoScaleOccured() {
    }

    /**
     * Pushes the caps, num, scroll and kana lock states to the session. With the Win32 library
     * they come from the native library; otherwise AWT is asked on every OS except Linux and
     * Solaris. Linux instead supplies caps and num lock with each key in notifyKeyPressedLinux. It
     * is called from windowActivated.
     */
    void setKeyboardLocks()
    {
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                /* Get from signal processing class of windows native lib */
                m_applianceSession.cmdCapsLockSet(m_libWin32.isCapsLockSet());
            } catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
            }
        }
        else
        {
            // AWT's getLockingKeyState can throw UnsupportedOperationException; it is logged and
            // that lock state is not sent.
            if( !(OS.isLinux() || OS.isSolaris())) {
                try
                {
                    m_applianceSession.cmdCapsLockSet(
                        Toolkit.getDefaultToolkit().getLockingKeyState(
                            KeyEvent.VK_CAPS_LOCK));
                }
                catch (java.lang.UnsupportedOperationException e)
                {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState caps lock error", e);
                }
            }
        }
        if( m_bWin32LibraryLoaded )
        {
            /* Get from signal processing class of windows native lib */
            try
            {
                m_applianceSession.cmdNumLockSet(m_libWin32.isNumLockSet());
            } catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
            }
        }
        else
        {
            if( !(OS.isLinux() || OS.isSolaris())) {
                try
                {
                    m_applianceSession.cmdNumLockSet(
                        Toolkit.getDefaultToolkit().getLockingKeyState(
                            KeyEvent.VK_NUM_LOCK));
                }
                catch (java.lang.UnsupportedOperationException e)
                {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState num-lock error", e);
                }
            }
        }
        if( m_bWin32LibraryLoaded )
        {
            /* Get from signal processing class of windows native lib */
            try
            {
                m_applianceSession.cmdScrollLockSet(m_libWin32.isScrollLockSet());
            } catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
            }
        }
        else
        {
            if( !(OS.isLinux() || OS.isSolaris())) {
                try
                {
                    m_applianceSession.cmdScrollLockSet(
                        Toolkit.getDefaultToolkit().getLockingKeyState(
                                KeyEvent.VK_SCROLL_LOCK));
                }
                catch (java.lang.UnsupportedOperationException e)
                {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState scroll lock error", e);
                }
            }
        }
        if( m_bWin32LibraryLoaded )
        {
            /* Get from signal processing class of windows native lib */
            try
            {
                m_applianceSession.cmdKanaLockSet(m_libWin32.isKanaLockSet());
            } catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
            }
        }
        else
        {
            // Unlike the other three locks, a failure to read the kana lock is swallowed without
            // logging.
            if( !(OS.isLinux() || OS.isSolaris())) {
                try
                {
                    m_applianceSession.cmdKanaLockSet(
                        Toolkit.getDefaultToolkit().getLockingKeyState(
                                KeyEvent.VK_KANA_LOCK));
                }
                catch (java.lang.UnsupportedOperationException e)
                {
                }
            }
        }
    }

    /**
     * notifyMouseWheel Notifies Panel Appliance of a mouse wheel rotation.
     * @param sDeltaX short
     * @param sDeltaY short
     * @param dwKeyFlags long
     * @param dwTimestamp long
     */
    public void notifyMouseWheel(short sDeltaX, short sDeltaY, long dwKeyFlags, long dwTimestamp)
    {
        if (m_appliancePanel != null) // its null when the ApplianceGroup is being closed.
            m_appliancePanel.mouseScrollNotify(sDeltaX, sDeltaY, dwKeyFlags, dwTimestamp);
    }

    /**
     * notifyKeyPressed only used on Linux
     * @param sScancode
     * @param nKeyState bit 0: num lock, bit 1: caps lock
     */
    public void notifyKeyPressedLinux(short sScancode, int nKeyState)
    {
        // Bit 0 of nKeyState carries num lock and bit 1 carries caps lock. Example: 3 sets both, 2
        // sets only caps lock. Both states are sent before the key itself.
        Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.notifyKeyPressedLinux nKeyState=" + nKeyState);
        boolean bNumLockSet = ((nKeyState & 1) != 0);
        boolean bCapsLockSet = ((nKeyState & 2) != 0);
        m_applianceSession.cmdNumLockSet(bNumLockSet);
        m_applianceSession.cmdCapsLockSet(bCapsLockSet);

        notifyKeyPressed(sScancode);
    }

    /**
     * notifyKeyPressed from a native scan code
     * @param sScanCode short
     */
    public void notifyKeyPressed(short sScanCode)
    {
        // Processing order: dropped while the window is inactive; Solaris handled alone; otherwise
        // recorded for Linux pairing, ALT/CTRL tracked, then forwarded.
        Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed");

        if (b_ignorekey) return;  //we get a ESC key from ctrl -esc after losing focus, dont propagate this

        // Solaris presses are sent as the scan code plus one. When that sum is 83 or 57, a release
        // follows at once; notifyKeyReleased mirrors this by pressing before releasing. Example:
        // scan code 56 sends 57 as a press and then a release.
        if( SolarisLibrary.isLibraryLoaded() )
        {
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed Solaris KeyPress");
            m_applianceSession.cmdKeyPressed(sScanCode + 1);
            if( (sScanCode + 1 == 83) || ((sScanCode + 1) == 57)) {
                m_applianceSession.cmdKeyReleased(sScanCode + 1);
            }
            return;
        }

        // A synthesized press from notifyKeyReleased is not recorded, so it cannot remain as an
        // unmatched entry.
        if( LinuxLibrary.isLibraryLoaded() && !m_bProcessingGeneratedKeyPress)
        {
            m_vKeyPressedList.addElement(new Short(sScanCode));
        }

        // ALT and CTRL are tracked only without the Win32 low-level hook; the release-side
        // workarounds depend on these flags.
        if( !m_bKeyboardHooked )
        {
            if((sScanCode == 0x38) || sScanCode == 0x69) //alt
            {
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed ALT key pressed");
                m_bAltKeyPressed = true;
                m_bAltKeyReleaseOnTabOrEscSent = false;
            }
            else if( (sScanCode == 0x1d || sScanCode == 0x65) ) //CTRL
            {
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed CTRL key pressed");
                m_bCtrlKeyPressed = true;
                m_bCtrlKeyReleaseOnEscSent = false;
            }
        }

        m_applianceSession.cmdScanCodeKeyPressed(sScanCode);

        // Because those three keys are released here on Windows, notifyKeyReleased skips
        // forwarding their releases on Windows.
        if ( (sScanCode==0x70 || sScanCode == 0x29 || sScanCode == 0x3a) && m_bWindowsOS) { //kanji, hankaku/zenkaku and caps lock can get stuck
                m_applianceSession.cmdScanKeyReleased(sScanCode);
        }

    }

    public void notifyKeyReleased(short sScanCode)
    {
        Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased");

        // Any release clears the deactivation marker, including the ALT release that starts the
        // delayed check below, so only a deactivation after that release triggers the thread's
        // keys.
        m_bWindowNotActiveCheckAltKey = false;

        if( SolarisLibrary.isLibraryLoaded() )
        {
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased Solaris KeyRelease");
            if( (sScanCode + 1 == 83) || ((sScanCode + 1) == 57)) {
                m_applianceSession.cmdKeyPressed(sScanCode + 1);
            }
            m_applianceSession.cmdKeyReleased(sScanCode + 1);
            return;
        }

        // Linux pairing: a release with a recorded press, or with scan code 28, 57 or 1, removes
        // the recorded entry if there is one. Any other release with no recorded press first has
        // its press synthesized. Example: releasing 30 with no entry sends a press of 30 and then
        // the release.
        if( LinuxLibrary.isLibraryLoaded() )
        {
            Short sh = getKeyPressForScanCode(sScanCode);
            if( (null != sh) || ( sScanCode == 28) || (sScanCode == 57) || ( sScanCode == 1))
            {
                m_vKeyPressedList.removeElement(sh);
            }
            else
            {
                Trace.logInfo(TRACE_CONTEXT, "Generating missing key press");
                m_bProcessingGeneratedKeyPress = true;
                this.notifyKeyPressed(sScanCode);
                m_bProcessingGeneratedKeyPress = false;
            }
        }

        if( !m_bKeyboardHooked )
        {
            // On an ALT release, unless the Tab/Esc sequence was already sent, a thread waits 500
            // ms. It then sends the code the logs call ALT (pressed twice, then released) only if
            // the window was deactivated meanwhile and no native library is loaded.
            if((sScanCode == 0x38) || sScanCode == 0x69 ) //alt
            {
                if( !m_bAltKeyReleaseOnTabOrEscSent )
                {
                    Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(500);
                            } catch (InterruptedException e)
                            {
                            }
                            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased Check if window deactivated recently.");
                            if( m_bWindowNotActiveCheckAltKey &&
                                !SolarisLibrary.isLibraryLoaded() && !LinuxLibrary.isLibraryLoaded() && !m_bWin32LibraryLoaded ) {
                                m_applianceSession.cmdKeyPressed(226, true);
                                m_applianceSession.cmdKeyPressed(226, true);
                                m_applianceSession.cmdKeyReleased(226, true);
                            }
                            m_bWindowNotActiveCheckAltKey = false;
                        }
                    }).start();
                }
                m_bAltKeyPressed = false;
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased ALT key released");
                m_bAltKeyReleaseOnTabOrEscSent = false;
            }
            else if( (sScanCode == 0x1d || sScanCode == 0x65) ) //CTRL
            {
                m_bCtrlKeyPressed = false;
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased CTRL key released");
                m_bCtrlKeyReleaseOnEscSent = false;
            }

            m_applianceSession.getPersistentDataReference();
            // Pass-through counts as active everywhere except on Linux or Solaris when their
            // library is missing. So the Tab/Esc branch below applies only there.
            boolean bKeyboardPassThruActive = true;
            if( OS.isLinux() )
            {
                if( !LinuxLibrary.isLibraryLoaded() )
                {
                    bKeyboardPassThruActive = false;
                }
            }
            else if(OS.isSolaris()) {
                if(!SolarisLibrary.isLibraryLoaded()) {
                    bKeyboardPassThruActive = false;
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased m_bKeyboardPassThruActive=" + bKeyboardPassThruActive);
            /* Special case: without keyboard pass-through, a TAB or ESC release while ALT is down is not sent;
             * ALT is released and pressed/released again instead. */
            if(!bKeyboardPassThruActive && m_bAltKeyPressed && (sScanCode == 15 || sScanCode == 1))
            {
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased TAB or ESC key released with ALT down");
                // The sequence is sent 500 ms later on its own thread. The flag is set immediately
                // so repeated Tab or Esc releases while ALT is held send it only once. The Tab or
                // Esc release itself is never forwarded.
                if( !m_bAltKeyReleaseOnTabOrEscSent )
                {
                    Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased sending ALT key released then pressed/released pair");
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(500);
                            } catch (InterruptedException e)
                            {
                            }
                            m_applianceSession.cmdKeyReleased(226, true);
                            m_applianceSession.cmdKeyPressed(226, true);
                            m_applianceSession.cmdKeyReleased(226, true);
                        }
                    }).start();
                    m_bAltKeyReleaseOnTabOrEscSent = true;
                }
                return;
            }
            // ESC released with CTRL held sends the code the logs call CTRL as released, once per
            // CTRL hold, and does not forward the ESC release. This check runs regardless of
            // pass-through.
            if(m_bCtrlKeyPressed && sScanCode == 1)
            {
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased ESC key released with CTRL down");
                if( !m_bCtrlKeyReleaseOnEscSent )
                {
                    Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased sending CTRL key released");
                    m_applianceSession.cmdKeyReleased(224, true);
                    m_bCtrlKeyReleaseOnEscSent = true;
                }
                return;
            }
        }

        /* On Windows the release of kanji, hankaku/zenkaku and caps lock was already sent with the press */
        if ( (sScanCode!=0x70 && sScanCode != 0x29 && sScanCode != 0x3a) || !OS.isWindows()) {
            m_applianceSession.cmdScanKeyReleased(sScanCode);
        }
    }

    /**
     * notifySingleCursorMouseMoved Notifies Panel Appliance of a mouse moved event
     * when in a Windows environment and Single Cursor mode is on
     * @param sScanCode short
     * @param iDataA int
     * @param iDataB int
     * @param nNewPos short
     */
    public void notifySingleCursorMouseMoved(short sScanCode, int iDataA, int iDataB, short nNewPos)
    {
        // The panel takes the position argument second, so the values are passed in the order scan
        // code, position, data A, data B.
        m_appliancePanel.singleCursorModeMouseNotify(sScanCode, nNewPos, iDataA, iDataB);
    }

    /**
     * notifySingleCursorDeactivated is called when single cursor mode
     * has been turned off
     */
    public void notifySingleCursorDeactivated()
    {
        // Runs on a new thread so the caller returns at once. Unless the session was terminated,
        // it restores the local cursor type, re-aligns the mouse, clears the flag, rebuilds the
        // toolbar with the pinned argument recomputed, and repaints.
        Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.notifySingleCursorDeactivated");
        new Thread (new Runnable()
        {
            public void run()
            {
                if (m_bTerminated)
                    return;
                ApplianceSessionInfo session = m_applianceSession.getPersistentDataReference();
                m_appliancePanel.setLocalCursorType(session.getLocalCursorType());

                try {
                        m_applianceSession.cmdMouseAlign();
                } catch (IOException e2) {
                        Trace.logError(TRACE_CONTEXT, e2.getMessage(), e2);
                }

                m_bSingleCursorModeActive = false;

                initToolbar(m_applianceSession);

                if (m_panelColorFiller != null)
                    m_panelColorFiller.repaint();
                m_appliancePanel.repaint();
            }
        }).start();
    }

    /**
     * notifyMouseXButtonPressed
     * @param sScanCode short
     */
    public void notifyMouseXButtonPressed(short sScanCode, int dataA, int dataB)
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.notifyMouseXButtonPressed");
        // Extra mouse buttons are forwarded with a position of 0.
        m_appliancePanel.mouseXButtonNotify(sScanCode, (short)0, dataA, dataB);
    }

    /**
     * windowDeactivated
     */
    public void listeningWindowDeactivated()
    {
        Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.listeningWindowDeactivated");
        // If ALT was held when the listening window lost activation, the release/press/release
        // sequence is sent at once rather than after a delay. Marking it sent keeps the later ALT
        // release from scheduling it again.
        if( m_bAltKeyPressed )
        {
            m_bAltKeyPressed = false;
            {
                if( !m_bAltKeyReleaseOnTabOrEscSent )
                {
                    Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.listeningWindowDeactivated sending ALT key released then pressed/released pair");
                    m_applianceSession.cmdKeyReleased(226, true);
                    m_applianceSession.cmdKeyPressed(226, true);
                    m_applianceSession.cmdKeyReleased(226, true);
                    m_bAltKeyReleaseOnTabOrEscSent = true;
                }
            }
        }
    }

    public void setLinuxKeyboardPassThru(boolean bPassThru, Component component)
    {
        Trace.logInfo(TRACE_CONTEXT, "LinuxLibrary.setKeyboardPassThru:" + bPassThru);
        // Until addNotify has registered the native listener, and again after removeNotify, the
        // call only logs. Exceptions from the library are logged as well.
        if( b_KeyListenerActivated ) {
            try
            {
                LinuxLibrary.setKeyboardPassThru(bPassThru, component);
            } catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Exception:" + e.getMessage(), e);
            }
        }
    }

    public void setSolarisKeyboardPassThru(boolean bPassThru, Component component)
    {
        Trace.logInfo(TRACE_CONTEXT, "SolarisLibrary.setKeyboardPassThru:" + bPassThru);
        // Same gate and error handling as the Linux variant.
        if(b_KeyListenerActivated) {
            try
            {
                SolarisLibrary.setKeyboardPassThru(bPassThru, component);
            } catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Exception:" + e.getMessage(), e);
            }
        }
    }


    /**
     * Installs the native mouse wheel hook or native key listener
     * once the window is displayable.
     */
    public void addNotify()
    {
        // The native peer must exist before the Win32 window handle can be fetched, so
        // super.addNotify runs first.
        super.addNotify();

        if( m_bWin32LibraryLoaded )
        {
            try
            {
                m_nHWND = m_libWin32.getHWND(this);
                this.setMouseWheelHook(m_nHWND, this);
                m_libWin32.processWindowsMessages(true);
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.addNotify exception on setMouseWheelHook " + e.getMessage(), e);
            }
        } else if(LinuxLibrary.isLibraryLoaded())
        {
        // On Linux the frame is shown before the native listener registers with it. After a 250 ms
        // pause on the calling thread, pass-through is enabled; the activation flag must already
        // be set or that call would be ignored.
        setVisible(true);

        LinuxLibrary.registerNativeKeyListener(this, this);
        b_KeyListenerActivated=true;
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
        }
        setLinuxKeyboardPassThru(true, this);
        }
        else if( SolarisLibrary.isLibraryLoaded())
        {
            // Solaris follows the same register, wait 250 ms, then enable pass-through sequence as
            // Linux.
            setVisible(true);
            SolarisLibrary.registerNativeKeyListener(this, this);
            b_KeyListenerActivated=true;
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            setSolarisKeyboardPassThru(true, this);
        }
    }

    /**
     * Performs all necessary un-doing that addNotify did.
     */
    public void removeNotify()
    {
        // Hooks are released before super.removeNotify, while the native peer still exists. On
        // Linux and Solaris, the activation flag is cleared before unregistering, so any
        // pass-through calls made afterwards only log.
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                this.resetMouseWheelHook(m_nHWND, this);
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.removeNotify exception on removeMouseWheelHook " + e.getMessage(), e);
            }
        } else if( LinuxLibrary.isLibraryLoaded() )
        {
            if( !b_KeyboardPassThruDeactivate )
            {
                this.setLinuxKeyboardPassThru(false, this);
            }

            b_KeyListenerActivated=false;
            LinuxLibrary.unregisterNativeKeyListener(this, this);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
        }
        else if( SolarisLibrary.isLibraryLoaded() ) {
            if( !b_KeyboardPassThruDeactivate )
            {
                this.setSolarisKeyboardPassThru(false, this);
            }
            b_KeyListenerActivated=false;
            SolarisLibrary.unregisterNativeKeyListener(this, this);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }

        }
        super.removeNotify();
    }

    /**
     *  Inquire about a new size for a connected appliance window;
     *  the full screen window accepts the desired size unchanged.
     *
     *  @param dimDesired the desired Dimension
     *  @return the same dimension
     */
    public Dimension inquireNewSize(Dimension dimDesired) {
        // Any requested size is accepted unchanged, and the same Dimension object is returned.
        return dimDesired;
    }

    /**
     *  Sets a new size for this connected appliance window.
     *  The full screen window only logs the requested bounds.
     *
     *  @param rNewBounds the bounds to use
     */
    public void setNewSize(Rectangle rNewBounds) {
        // Only logs the bounds; the frame keeps its full-screen size.
        Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen setNewSize) rNewBounds:" + rNewBounds.getLocation().getX() + " " + rNewBounds.getLocation().getY() + " " +
                rNewBounds.getWidth() + " " + rNewBounds.getHeight());
    }

    private void resetMouseWheelHook(int hWnd, Window wndInitiatingRequest) {
        // Skipped when native Java key codes are in use; setMouseWheelHook below uses the same
        // condition.
        if (!m_bUseNativeJavaKeyCodes) {
            m_libWin32.resetMouseWheelHook(hWnd, wndInitiatingRequest);
        }
    }

    private void setMouseWheelHook(int hWnd, Window wndInitiatingRequest) {
        if (!m_bUseNativeJavaKeyCodes) {
            m_libWin32.setMouseWheelHook(hWnd, wndInitiatingRequest);
        }
    }

    /**
     * Closes the session window, allowing the user control over the
     * decision.
     *
     * @return true if the window was closed
     */
    public boolean closeWindow() {
        // Acts only when this frame is the session's current window; otherwise nothing is closed
        // and true is still returned. In locked mode without reserve mode, any answer other than
        // YES (0), including dismissing the dialog, cancels and returns false.
        Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.closeWindow");
        if(m_applianceSession.getApplianceWindow() == this) { //the window to be closed is active.
            if ( m_applianceSession.isLockedMode()&& !m_applianceSession.isReserveModeActive() ){
                int retVal = JOptionPane.showConfirmDialog(
                                                           this,
                                                           RES.getString("JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                                                           RES.getString("JFrameFullScreen_CLOSE_SESSION_REQUESTED"),
                                                           JOptionPane.YES_NO_OPTION,
                                                           JOptionPane.QUESTION_MESSAGE);
                if (retVal != 0) {
                    return false;
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.closeWindow m_applianceSession.getApplianceWindow == this");
            terminateSession();
        } else {
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.closeWindow m_applianceSession.getApplianceWindow != this");
        }
        return true;
    }

    /**
     * Same locked-mode confirmation as closeWindow, used by windowClosing. It returns true when no
     * question is needed.
     */
    private boolean didUserConfirmOnClose() {
        boolean bRetVal = true;
        if(m_applianceSession.isLockedMode() && !m_applianceSession.isReserveModeActive()) {
            int retVal = JOptionPane.showConfirmDialog(
                                                       this,
                                                       RES.getString("JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                                                       RES.getString("JFrameFullScreen_CLOSE_SESSION_REQUESTED"),
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
            if(retVal != 0) {//yes is 0
                bRetVal = false;
            }
        }
        return bRetVal;
    }

    /**
     * The session window listener used to terminate the user
     * session when the window has been closed. Also performs
     * other necessary actions, such as control toggling.
     */
    private class ApplianceWindowListener
            implements WindowListener
    {
        public ApplianceWindowListener()
        {
            super();
        }

        public void windowOpened(WindowEvent e)
        {

        }

        public void windowIconified(WindowEvent e)
        {
        }

        public void windowDeiconified(WindowEvent e)
        {
        }

        /**
         * Deactivation unhooks the Win32 keyboard, stops native pass-through, starts ignoring key
         * presses, turns single cursor off and slows the panel's video queue.
         */
        public void windowDeactivated(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowDeactivated)");
            m_bWindowNotActiveCheckAltKey = true;
            // uninstall the hook
            if(m_bKeyboardHooked)
            {
                // The hook is reset on a helper thread while this thread polls up to 50 times at
                // 20 ms, about one second. After that the flag is forced false whether or not the
                // reset returned.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        m_libWin32.resetLowLevelKeyboardHook();
                        m_bKeyboardHooked = false;
                    }
                }).start();
                    int nMaxRetries = 50;
                    while (m_bKeyboardHooked && nMaxRetries-- > 0) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e1) {

                        }
                    }
                    if(m_bKeyboardHooked) {
                        Trace.logError(TRACE_CONTEXT, "m_libWin32.resetLowLevelKeyboardHook never returned");
                    }
                    m_bKeyboardHooked = false;
            }
            if( LinuxLibrary.isLibraryLoaded() ) {
                JFrameFullScreen.this.setLinuxKeyboardPassThru(false, JFrameFullScreen.this);
            } else if( SolarisLibrary.isLibraryLoaded() ) {
                JFrameFullScreen.this.setSolarisKeyboardPassThru(false, JFrameFullScreen.this);
            }

            b_ignorekey=true;

            // The original viewer receives the single-cursor state captured by fullScreenToggle
            // (false if no toggle happened), and the stored value is then reset.
            activateSingleCursorMode(false);
            m_frameViewer.activateSingleCursorMode(m_bSingleCursorModeCurrentlyActive);
            m_bSingleCursorModeCurrentlyActive = false;
            if(m_appliancePanel != null)
                m_appliancePanel.setVideoQueueSleepTimeDeactivated();
        }

        public void windowClosing(WindowEvent e)
        {

            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing");
            // The session is terminated only if the session still exists, this frame is its
            // current window, and the user confirms when locked mode requires it.
            if(m_applianceSession != null)
            {
                if(m_applianceSession.getApplianceWindow() == JFrameFullScreen.this) { //the window to be closed is active.
                    Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow == this");

                    if (didUserConfirmOnClose()) {
                        terminateSession();
                    }

                } else {
                    Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow != this");

                }
            }
        }

        public void windowClosed(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen ApplianceWindowListener windowClosed)");

            // The unhook runs on a helper thread without waiting; the flag is cleared immediately.
            if(m_bKeyboardHooked)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        m_libWin32.resetLowLevelKeyboardHook();
                    }
                }).start();
            m_bKeyboardHooked = false;
            }
        }

        public void windowActivated(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowActivated)");
            // Nothing is done after fullScreenToggle or terminateSession have dropped the panel.
            // Otherwise video speeds up, lock states are pushed, pass-through is enabled and key
            // presses are accepted again.
            if(JFrameFullScreen.this.m_appliancePanel != null)
            {
                JFrameFullScreen.this.m_appliancePanel.setVideoQueueSleepTimeActivated();
                setKeyboardLocks();
                if( LinuxLibrary.isLibraryLoaded() ) {
                    JFrameFullScreen.this.setLinuxKeyboardPassThru(true, JFrameFullScreen.this);
                } else if( SolarisLibrary.isLibraryLoaded() ) {
                    JFrameFullScreen.this.setSolarisKeyboardPassThru(true, JFrameFullScreen.this);
                }
                b_ignorekey=false;

                if( Win32Library.isWin32LibLoaded() ) {
                    // install the low level keyboard hook on a separate thread and wait briefly for it
                    new Thread(new Runnable() {
                        public void run() {
                            m_libWin32.setLowLevelKeyboardHook(m_nHWND, false);
                            m_bKeyboardHooked = true;
                        }
                    }).start();
                    int nMaxRetries = 50;
                    while (!m_bKeyboardHooked && nMaxRetries-- > 0) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e1) {

                        }
                    }
                    if(!m_bKeyboardHooked) {
                        Trace.logError(TRACE_CONTEXT, "m_libWin32.setLowLevelKeyboardHook never returned");
                    }
                }

            }
        }
    }

    /**
     * Linear search of the recorded presses. It returns the first element equal to the scan code,
     * or null when there is none; notifyKeyReleased uses null to detect a missing press.
     */
    Short getKeyPressForScanCode(short sScanCode)
    {
        Short sh=null, rsh=null;

        /* Find the recorded key press for this scan code */
        for( int x = 0; x < m_vKeyPressedList.size(); x++)
        {
            sh = (Short)m_vKeyPressedList.elementAt(x);
            if( sh.shortValue() == sScanCode )
            {
                rsh = sh;
                break;
            }
        }

        return rsh;
    }

    public Component getViewComponent()
    {
       // The frame itself is the view component.
       return this;
    }

    /**
     * Pauses native keyboard input: Win32 message processing stops (unless native Java key codes
     * are used), or the Linux or Solaris listener stops. Focus control is then turned off.
     */
    public void suspendNativeKeyListeners()
    {
        if( this.m_bWin32LibraryLoaded )
        {
            try
            {
                /* Stop native Windows message processing. */
                Trace.logInfo(TRACE_CONTEXT, "Macros combo box selected, resetting Win32 mouse wheel hook");
                if (!m_bUseNativeJavaKeyCodes) {
                    m_libWin32.processWindowsMessages(false);
                }
            } catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Exception on removeMouseWheelHook " + e.getMessage(), e);
            }
        }
        else if( LinuxLibrary.isLibraryLoaded() )
        {
            LinuxLibrary.stopKeyListener(this);
        }
        else if( SolarisLibrary.isLibraryLoaded() )
        {
            SolarisLibrary.stopKeyListener(this);
        }
        try
        {
            m_applianceSession.cmdFocusControl(false);
        } catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

    }

    /**
     * Mirror of suspendNativeKeyListeners in reverse order: focus control is restored first, then
     * native input resumes.
     */
    public void resumeNativeKeyListeners()
    {
        try
        {
            m_applianceSession.cmdFocusControl(true);
        } catch(IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        if( this.m_bWin32LibraryLoaded )
        {
            try
            {
                /* Resume native Windows message processing. */
                Trace.logInfo(TRACE_CONTEXT, "Macros combo box closed, setting Win32 mouse wheel hook");
                if (!m_bUseNativeJavaKeyCodes) {
                    m_libWin32.processWindowsMessages(true);
                }
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Exception on setMouseWheelHook " + e.getMessage(), e);
            }
        } else if( LinuxLibrary.isLibraryLoaded() )
        {
            LinuxLibrary.startKeyListener(this);
        } else if( SolarisLibrary.isLibraryLoaded() )
        {
            SolarisLibrary.startKeyListener(this);
        }

    }



}
