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

/**
 * <p> Class: JFrameFullScreen			</p> 
 * <p> Description: Encapsulates full screen window functionality.		</p>
 */
public class JFrameFullScreen extends JFrame implements InterfaceViewWindow,
		InterfaceNativeKeyEventListener, InterfaceWindowManager {

    static final ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");

    private ApplianceSession session;

    /**
     * Panel that displays the appliance video.
     */
    private JPanelAppliance panelAppliance;

    /**
     * Reference to panel that covers any area not painted on by the video layer
     * of panelAppliance.
     */
    JPanel backPanel;

    /**
     * The parent layered pane for panelAppliance and backPanel.
     */
    private JLayeredPane layeredPane;

    private DSKeyListener keyListener;

    private Win32Library win32Library;

    private boolean win32Loaded = false;

    /**
     * Handle to the JFrame window.
     */
    private int hookWindowHandle = 0;

    /**
     * Indicates the state of the alt key
     */
    private boolean altDown = false;

    private boolean altReleaseSent = false;

    /**
     * Indicates the state of the ctrl key
     */
    private boolean ctrlDown = false;

    private boolean ctrlReleaseSent = false;

    /**
     * Set when the window is deactivated; reset when the next key release
     * event is received.
     */
    private boolean windowDeactivated = false;

    /**
     * Holds the original panel size and decimation factor from before entering
     * full screen mode. Restored in fullScreenToggle.
     */
    private int origPanelWidth;

    private int origPanelHeight;

    private int origDecimationFactor;

    /**
     * Location and size of the viewer window, used when restoring it.
     */
    private Point windowLocation;

    private Dimension windowSize;

    private GraphicsConfiguration graphicsConfiguration;

    private boolean fullScale = false;

    private boolean autoScale = false;

    private boolean singleCursorWasActive = false;

    protected Vector keyPressQueue = new Vector();

    boolean generatingKeyPress = false;

    /**
     * Reference to toolbar component.
     */
    private PanelToolbarNormal panelToolbar;

    boolean singleCursorActive = false;

    private boolean keyboardHookActive = false;

    /**
     * Indicates if the Win32 mouse wheel hook will be disabled.
     */
    private boolean mouseWheelHookDisabled = false;

    /**
     * Provides reference back to our viewerWindow, to return the user back to
     * when they leave this window.
     */
    private JFrameViewer viewerWindow;

    /**
     * Used to indicate a return back to the normal windowed environment from
     * fullScreen so that the key listeners wont process key events while we are
     * on the way out.
     */
    private boolean passThruRestoring = false;

    private boolean passThruEnabled = false;

    private boolean sessionTerminated = false;

    private boolean keyEventsIgnored = false;

    /**
     * Creates a new full screen window.
     */
    public JFrameFullScreen() {
        try {
            jbInit();
        } catch (Exception t_Exception) {
            t_Exception.printStackTrace();
        }
    }

    /**
     * Creates a new full screen window.
     * 
     * @param applianceSession
     *            the appliance session
     * @param locationOfViewerWindow
     *            the location
     * @param sizeOfViewerWindow
     *            the size
     */
    public JFrameFullScreen(ApplianceSession applianceSession,
            Point locationOfViewerWindow, Dimension sizeOfViewerWindow) {
        super();

        Trace.logInfo("VideoViewerTrace",
                "(JFrameFullScreen constructor) ");

        // If the native library fails to link, win32Library stays null. Every later use of
        // win32Library is guarded by win32Loaded or by the static isWin32LibLoaded check.
        try {
            // create the libWin32 library
            this.win32Library = new Win32Library();
        } catch (UnsatisfiedLinkError error) {
            Trace.logError("VideoViewerTrace", error.getMessage(),
                    error);
            if (OS.isLinux()) {
                Trace.logInfo("VideoViewerTrace",
                        "Was Linux native library loaded? "
                                + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
            } else if (OS.isSolaris()) {
                Trace.logInfo("VideoViewerTrace",
                        "Was Solaris native library loaded? "
                                + (SolarisLibrary.isLibraryLoaded() ? "YES"
                                        : "NO"));
            }
        }

        // Indicates we loaded our DLL successfully
        win32Loaded = Win32Library.isWin32LibLoaded();

        session = applianceSession;

        /**
         * Retrieve the appliance viewer window object from the applianceSession
         * so that we can later restore it when switching out of full screen
         * mode.
         */
        viewerWindow = (JFrameViewer) session.getApplianceWindow();

        // The original pane size and decimation factor are saved here because the steps below
        // overwrite them in the persistent data. fullScreenToggle writes them back when leaving
        // full screen.
        ApplianceSessionInfo sessionInfo = session.getPersistentData();
        origPanelWidth = sessionInfo.getPanedWidth();
        origPanelHeight = sessionInfo.getPanedHeight();
        origDecimationFactor = sessionInfo.getDecimationFactor();

        graphicsConfiguration = viewerWindow.getGraphicsConfiguration();

        windowLocation = locationOfViewerWindow;
        windowSize = sizeOfViewerWindow;
        fullScale = sessionInfo.isFullScale();
        autoScale = sessionInfo.isAutoScale();

        // The panel and viewerWindow must be read from the old window before
        // setApplianceWindow(this) below. After that call, getApplianceWindow returns this frame
        // instead.
        panelAppliance = session.getApplianceWindow().getPanelAppliance();

        // Register ourselves as the current session window
        session.setApplianceWindow(this);

        session.registerWindow(this);

        if ((session.getTitle() == null) || (session.getTitle().length() == 0)) {
            this.setTitle(resources.getString(
                    "JFrameFullScreen_Video_Session_Viewer"));
        } else {
            this.setTitle(session.getTitle());
        }

        try {
            jbInit();
        } catch (Exception t_Exception) {
            t_Exception.printStackTrace();
        }

        /**
         * Create the new JLayeredPane and add panelAppliance to it. The back
         * panel is added below it and the toolbar above it.
         */
        getContentPane().setLayout(null);

        layeredPane = new JLayeredPane();

        this.getContentPane().add(layeredPane);
        // add the main appliance panel to the layered pane -- this panel will
        // hold the actual keyboard video data
        layeredPane.setLayer(panelAppliance, 1);
        layeredPane.add(panelAppliance);

        keyListener = new DSKeyListener(session);

        // add the normal java keyboard listener if no native library is loaded
        // (otherwise key events are delivered by one of the native libraries).
        if (!win32Loaded && !LinuxLibrary.isLibraryLoaded()
                && !SolarisLibrary.isLibraryLoaded()) {
            addKeyListener(keyListener);
        }

        addWindowListener(new ApplianceWindowListener(this));

        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent paramFocusEvent) {
                if (win32Loaded) {
                    // Make sure the hook is on
                    Trace.logInfo("VideoViewerTrace",
                            "JWindowFullScreen.focusGained");
                    // This calls the library directly, so it runs even when mouseWheelHookDisabled
                    // is set.
                    win32Library.setMouseWheelHook(hookWindowHandle, JFrameFullScreen.this);
                }
            }

            public void focusLost(FocusEvent paramFocusEvent) {
                // The hook is intentionally left on when focus is lost.
            }
        });

        // get this window geometry
        Rectangle bounds = graphicsConfiguration.getBounds();
        Dimension resolution = new Dimension((int) bounds.width,
                (int) bounds.height);

        // set this window size & location to match full screen
        this.setSize(resolution);
        // The frame covers the screen that held the viewer window, because the bounds come from
        // that window's graphics configuration.
        this.setLocation(bounds.x, bounds.y);
        setBackground(Color.black);
        setForeground(Color.black);

        // set layered pane size to match full screen
        layeredPane.setSize(resolution);
        layeredPane.setLocation(0, 0);
        layeredPane.setBackground(Color.black);
        layeredPane.setVisible(true);

        // These comparisons are strict, so a screen of exactly 1024x768 gets no back panel. The
        // back panel covers the whole screen on DEFAULT_LAYER (0), below the video panel on layer
        // 1 and the toolbar on layer 2.
        if ((resolution.getWidth() > 1024.0)
                || (resolution.getHeight() > 768.0)) {
            // if more resolution than panelAppliance's largest resolution, add
            // it to the layered pane at the bottom layer
            backPanel = new JPanel();
            backPanel.setSize(resolution);
            backPanel.setBackground(Color.black);
            layeredPane.setLayer(backPanel, JLayeredPane.DEFAULT_LAYER);
            layeredPane.add(backPanel);
            backPanel.setVisible(true);
        }

        // hide panelAppliance
        panelAppliance.setVisible(false);
        // The frame is shown while panelAppliance is still hidden. initWindow makes the panel
        // visible after it is sized and centred.
        this.setVisible(true);
        toFront();

        sessionInfo.getVideoWidth();
        sessionInfo.getVideoHeight();

        // Choose the largest possible window size which
        // is <= the screen resolution
        int panelWidth = 0;
        int panelHeight = 0;
        // Each test is an AND, so a tier is chosen only when both dimensions reach it. For
        // example, a 1280x720 screen gets 960x720, and an 800x600 screen gets 768x576. Below
        // 704x528 the result is always 640x480.
        if ((resolution.getWidth() >= 1024) && (resolution.getHeight() >= 768)) {
            panelWidth = 1024;
            panelHeight = 768;
        } else {
            if ((resolution.getWidth() >= 960) && (resolution.getHeight() >= 720)) {
                panelWidth = 960;
                panelHeight = 720;
            } else {
                if ((resolution.getWidth() >= 896) && (resolution.getHeight() >= 672)) {
                    panelWidth = 896;
                    panelHeight = 672;
                } else {
                    if ((resolution.getWidth() >= 832)
                            && (resolution.getHeight() >= 624)) {
                        panelWidth = 832;
                        panelHeight = 624;
                    } else {
                        if ((resolution.getWidth() >= 768)
                                && (resolution.getHeight() >= 576)) {
                            panelWidth = 768;
                            panelHeight = 576;
                        } else {
                            if ((resolution.getWidth() >= 704)
                                    && (resolution.getHeight() >= 528)) {
                                panelWidth = 704;
                                panelHeight = 528;
                            } else {
                                panelWidth = 640;
                                panelHeight = 480;
                            }
                        }
                    }
                }
            }
        }

        // Record our chosen size data for later
        try {
            // Each setter has its own try block, so a failure in one does not skip the others. The
            // persistent data is stored afterwards in every case.
            sessionInfo.setPanedWidth((short) panelWidth);
        } catch (Exception t_Exception) {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) setPanedWidth error",
                    t_Exception);
        }
        try {
            sessionInfo.setPanedHeight((short) panelHeight);
        } catch (Exception t_Exception) {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) setPanedHeight error",
                    t_Exception);
        }

        // entering full screen mode at 1 decimation factor.
        try {
            sessionInfo.setDecimationFactor(1);
        } catch (Exception t_Exception) {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) decimationFactor error",
                    t_Exception);
        }

        // entering full screen mode with no scaling
        try {
            sessionInfo.setAutoScale(false);
        } catch (Exception e) {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
        try {
            sessionInfo.setFullScale(false);
        } catch (Exception e) {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
        session.setPersistentData(sessionInfo);

        // When the panel already holds a bitmap of the chosen size at factor 1, only a resize and
        // a refresh are done. The constructor returns from both the success and the IOException
        // paths, so panelMatchesScreen and cmdStartVideo below are skipped.
        if ((panelAppliance.getBitmapWidth() == panelWidth)
                && (panelAppliance.getBitmapHeight() == panelHeight)
                && (panelAppliance.getDecimationFactor() == 1)) {
            // Resize the window as necessary
            resizeVideoWindow(panelWidth, panelHeight);

            try {
                // refresh the video in case the new panel is the same size
                session.cmdRefreshPane();

                return;
            } catch (IOException e1) {
                Trace.logError("VideoViewerTrace",
                        "(JFrameFullScreen constructor) cmdStartVideo error",
                        e1);

                return;
            }
        }

        // Clear the flag when the screen resolution differs from the
        // pane resolution
        if ((resolution.height == panelHeight)
                && (resolution.width == panelWidth)) {
        } else {
            // This flag is only ever cleared here, never set. For example, a 1280x1024 screen with
            // a 1024x768 pane clears it.
            panelAppliance.panelMatchesScreen = false;
        }

        try {
            session.cmdStartVideo();
        } catch (IOException e1) {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) cmdStartVideo error", e1);
        }
    } // main window constructor

    /**
     * Component initialization.
     * 
     * @throws Exception
     *             the exception
     */
    private void jbInit() throws Exception {
        // setUndecorated is allowed only before the frame becomes displayable, or AWT throws
        // IllegalComponentStateException. Both constructors call this method before the frame is
        // shown.
        setIconImage((new ImageIcon(JFrameFullScreen.class.getResource(
                "images/connectvideo16.gif"))).getImage());
        // remove the window decoration
        this.setUndecorated(true);
    }

    /**
     * Initialize new full screen window.
     * 
     * @param appliance
     *            The appliance session.
     * @param applianceX
     *            The x location (not used; the panel is centered).
     * @param applianceY
     *            The y location (not used; the panel is centered).
     * @param panelWidth
     *            The virtual pane width.
     * @param panelHeight
     *            The virtual pane height.
     * @param videoWidth
     *            The video width.
     * @param videoHeight
     *            The video height.
     * @param decimationFactor
     *            The decimation factor.
     */
    public void initWindow(ApplianceSession appliance, int applianceX,
            int applianceY, short panelWidth, short panelHeight,
            short videoWidth, short videoHeight, int decimationFactor) {
        initWindow(appliance, applianceX, applianceY, panelWidth, panelHeight,
                videoWidth, videoHeight, decimationFactor, true);
    }

    /**
     * Initialize new full screen window.
     * 
     * @param appliance
     *            The appliance session.
     * @param applianceX
     *            The x location (not used; the panel is centered).
     * @param applianceY
     *            The y location (not used; the panel is centered).
     * @param panelWidth
     *            The virtual pane width.
     * @param panelHeight
     *            The virtual pane height.
     * @param videoWidth
     *            The video width.
     * @param videoHeight
     *            The video height.
     * @param decimationFactor
     *            The decimation factor.
     * @param usingFullWindowMode
     *            Indicates if full window video mode will be use (independant
     *            of panel size).
     */
    public void initWindow(ApplianceSession appliance, int applianceX,
            int applianceY, short panelWidth, short panelHeight,
            short videoWidth, short videoHeight, int decimationFactor,
            boolean usingFullWindowMode) {

        // Set the new session as the associated session for this window
        session = appliance;

        // The panel is centred. For example, a 1280x1024 frame with a 1024x768 panel gives x = 640
        // - 512 = 128 and y = 512 - 384 = 128. The applianceX and applianceY arguments are
        // ignored.
        Dimension size = this.getSize();

        // place the panelAppliance center screen
        panelAppliance.initPanelAppliance(session, (int) (size.getWidth() / 2.0
                - (panelWidth / 2)), (int) (size.getHeight() / 2.0
                - (panelHeight / 2)), panelWidth, panelHeight, videoWidth,
                videoHeight, decimationFactor, true, usingFullWindowMode);

        // These are the same offsets that initPanelAppliance receives.
        panelAppliance.setLocation((int) (size.getWidth() / 2.0 - (panelWidth / 2)),
                (int) (size.getHeight() / 2.0 - (panelHeight / 2)));

        panelAppliance.setVisible(true);

        // Create the toolbar with the current window geometry
        initToolbar(session);

        this.setVisible(true);
        this.toFront();
    } // initialize

    /**
     * Sets whether full and auto scale controls should be enabled.
     * 
     * @param enable
     *            The enable value.
     */
    public void enableScalingControls(boolean enable) {
    }

    /**
     * Returns the active status of SingleCursor mode
     * 
     * @return true if SCM is active, false otherwise
     */
    public boolean isSingleCursorActive() {
        return this.singleCursorActive;
    }

    /**
     * Activates (deactivates) single mouse mode.
     * 
     * @param activate
     *            True indicates activate.
     */
    public void activateSingleCursorMode(boolean activate) {

        // Single cursor mode exists only with the Win32 library. On other platforms this method
        // does nothing in either direction.
        if (Win32Library.isWin32LibLoaded()) {
            if (activate) {
                ApplianceSessionInfo video = session.getPersistentDataReference();

                // get current resolution
                Dimension windowSize = getSize();

                // The information dialog appears only when the screen is at most 1024x768 and the
                // user has not turned it off. It is modal, so arming waits until it closes.
                if ((windowSize.getWidth() <= 1024.0)
                        && (windowSize.getHeight() <= 768.0)) {
                    if (!video.isDontShowDlgSingleCursorFullScreen()) {
                        JDialogSingleCursorFullScreen singleCursorFullScreen = new JDialogSingleCursorFullScreen(
                                JFrameFullScreen.this, session);
                        singleCursorFullScreen.setModal(true);
                        singleCursorFullScreen.setVisible(true);
                    }
                }

                // The confinement size passed below is the panel bounds divided by the decimation
                // factor. For example, a 1024-pixel-wide panel at factor 2 gives 512.
                Rectangle bounds = panelAppliance.getBounds();

                Point onScreenPoint = bounds.getLocation();
                SwingUtilities.convertPointToScreen(onScreenPoint,
                        panelAppliance);

                // get the scan code for the key to use as the
                // terminate single cursor mode key.
                int ter_key_scan_code = 67;
                // Scan code 67 is kept when the configured terminate key cannot be mapped.
                try {
                    ter_key_scan_code = KeyStroke.getScanCodeForStandardSelectionKeyStroke(video.getSingleCursorTerminateKey());
                } catch (ExceptionRequestFailed ex) {
                    Trace.logError("VideoViewerTrace", ex.getMessage(),
                            ex);
                }

                // activate single cursor mode
                win32Library.setSingleMouseMode(ter_key_scan_code, this,
                        onScreenPoint.x, onScreenPoint.y,
                        (int) (bounds.getWidth())
                                / video.getDecimationFactor(),
                        (int) (bounds.getHeight())
                                / video.getDecimationFactor());

                panelAppliance.initSingleCursor();
                try {
                    session.cmdMouseAlign();
                } catch (IOException e) {
                    Trace.logError("VideoViewerTrace", e.getMessage(),
                            e);
                }
                // The flag is set only after the native mode is armed and the mouse is aligned.
                // initToolbar below reads it through the session's appliance window.
                singleCursorActive = true;

                // see if the user wants to lock the toolbar in place
                if (video.isLockToolbarSingleCursorFullScreen()) {
                    initToolbar(session);
                }
            } else if (this.singleCursorActive) {
                // Deactivation is sent only if single cursor mode was activated here. Calls while
                // inactive do nothing.
                win32Library.resetSingleMouseMode();
                this.singleCursorActive = false;
                notifySingleCursorDeactivated();
            }
        }
    }// activateSingleCursorMode

    /**
     * Creates the toolbar and adds it to the layered pane at the top level.
     * Sets up the toolbar script.
     * 
     * @param session
     *            The appliance session.
     */
    public void initToolbar(ApplianceSession session) {

        // Persistent data is read from this.session, while the repaint and the toolbar script use
        // the session parameter.
        ApplianceSessionInfo sessionInfo = this.session.getPersistentDataReference();

        // Any earlier toolbar is removed first, so the layered pane holds at most one.
        if (panelToolbar != null) {
            layeredPane.remove(panelToolbar);
            // refresh the appliance image window
            session.getApplianceWindow().getPanelAppliance().repaint();
        }

        Rectangle bounds = graphicsConfiguration.getBounds();

        // The toolbar is anchored at half the screen width, for example x = 640 on a 1280-wide
        // screen. It is shown when the screen is wider than 1024, or when single cursor mode is
        // active and the lock-toolbar option is set.
        panelToolbar = new PanelToolbarNormal(((int) bounds.width / 2),
                0, // y location of window full screen
                (int) bounds.width, this,
                // Provide the toolbar with a handle to the full screen window
                hookWindowHandle, panelAppliance, "", session,
                sessionInfo.isPinPushed(),

                // show the toolbar if in single cursor mode and
                // we have saved that flag
                ((bounds.width > 1024) || (this.session.getApplianceWindow().isSingleCursorActive() && sessionInfo.isLockToolbarSingleCursorFullScreen())),
                true, // set to true as we are in full screen mode
                sessionInfo.getToolbarHideDelay());

        // set it as the top level overlay
        layeredPane.setLayer(panelToolbar, 2);

        // put it in the JLayeredPane
        layeredPane.add(panelToolbar);

        // set up the toolBar script
        panelToolbar.initToolbar(session);
    }// initToolbar

    public final JPanelAppliance getPanelAppliance() {
        return panelAppliance;
    }

    public int getBitmapWidth() {
        return panelAppliance.getBitmapWidth();
    } // getBitmapWidth

    public int getBitmapHeight() {
        return panelAppliance.getBitmapHeight();
    } // getBitmapHeight

    public int getPixelArrayWidth() {
        return panelAppliance.getPixelArrayWidth();
    } //getPixelArrayWidth

    /**
     * Sends a MOUSE align event to the appliance.
     */
    public void mouseAlign() {

        try {
            session.cmdMouseAlign();
        } catch (IOException error) {
            Trace.logError("VideoViewerTrace", "cmdMouseAlign IOException", error);
        } catch (NullPointerException error) {
            Trace.logError("VideoViewerTrace",
                    "mouseAlign m_applianceSession null", error);
        }
    } // mouse align

    /**
     * Notifies the toolbar of a change in the connection status.
     * 
     * @param connectionType
     *            the type of connection
     */
    public void setConnectionType(int connectionType) {
        try {
            panelToolbar.setConnectionStatus(connectionType);
        } catch (Exception t_Exception) {
            Trace.logError("VideoViewerTrace", t_Exception.getMessage(),
                    t_Exception);
        }
    }

    public void notifyLockedModeChanged() {
        try {
            panelToolbar.notifyLockedOrReserveModeChanged();
        } catch (Exception exception) {
            Trace.logError("VideoViewerTrace", exception.getMessage(),
                    exception);
        }
    }

    public void notifyReserveModeChanged() {
        try {
            panelToolbar.notifyLockedOrReserveModeChanged();
        } catch (Exception exception) {
            Trace.logError("VideoViewerTrace", exception.getMessage(),
                    exception);
        }
    }

    public void notifyManualVideoAdjustDialogClosed() {
        Trace.logInfo("VideoViewerTrace",
                "JFrameViewer notifyManualVideoAdjustDialogClosed");

        try {
            panelToolbar.notifyManualVideoAdjustDialogClosed();
        } catch (Exception exception) {
            Trace.logError("VideoViewerTrace", exception.getMessage(),
                    exception);
        }
    }

    public void notifyVmAvailableChanged() {
        Trace.logInfo("VideoViewerTrace",
                "JFrameViewer notifyManualVideoAdjustDialogClosed");

        try {
            panelToolbar.notifyVmAvailableChanged();
        } catch (Exception exception) {
            Trace.logError("VideoViewerTrace", exception.getMessage(),
                    exception);
        }
    }

    /**
     * Releases resources in anticipation of disposal by garbage collector.
     */
    public void terminate() {
        // hide and dispose this window
        setVisible(false);
        // This disposes this window and the viewer window but does not terminate the session.
        // terminateSession does that.
        dispose();

        try {
            if (viewerWindow != null) {
                viewerWindow.dispose();
            }
        } catch (Exception ex) {
            Trace.logError("",
                    "exception when closing sesssion Message="
                            + ex.getMessage());
        }
    }// terminate

    /**
     * Terminates this session.
     */
    public void terminateSession() {

        Trace.logInfo("VideoViewerTrace",
                "(JWindowFullScreen.terminate) m_bTerminated="
                        + sessionTerminated);

        // closeWindow and windowClosing both lead here. The flag makes every call after the first
        // return at once.
        if (sessionTerminated) {
            return;
        }

        sessionTerminated = true;

        // disarms the native mouse hook if the hook is activated
        activateSingleCursorMode(false);

        // Terminate the session thread and initiate actual shutdown
        try {
            // Exceptions are ignored so that the panel, the toolbar and both windows are still
            // torn down.
            session.terminateSession();
        } catch (Exception t_Exception) {
            // ignored
        }

        // kill our panel
        if (panelAppliance != null) {
            try {
                panelAppliance.terminatePanelAppliance();
            } catch (Exception t_Exception) {
                // ignored
            }
        }

        // Release our toolbar
        if (panelToolbar != null) {
            panelToolbar.terminate();
        }
        panelToolbar = null;

        // hide and dispose this window
        setVisible(false);
        removeAll();
        dispose();
        // panelAppliance is set to null after disposal. Callers such as notifyMouseWheel check for
        // null, but notifySingleCursorMouseMoved does not.
        panelAppliance = null;

        try {
            if (viewerWindow != null) {
                viewerWindow.dispose();
            }
        } catch (Exception ex) {
            Trace.logError("",
                    "exception when closing sesssion Message="
                            + ex.getMessage());
        }
    }// terminateSession

    /**
     * Repaints the appliance.
     */
    public void repaintAppliance() {
        repaint();
    }// repaintAppliance

    /**
     * Brings this window to the top of other non-modal windows.
     */
    public void bringWindowToTop() {
        // Bring us to the top
        this.toFront();

        requestFocus();
    }

    /**
     * Called from the toggle button to cycle the full screen mode.
     */
    public void fullScreenToggle() {
        if (session != null) {
            session.closeDlgManualVideoAdjust();
        }

        // The native key listener is stopped and focus control is released before the window goes
        // away. This happens only when a Linux or Solaris library is loaded.
        if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
            if (LinuxLibrary.isLibraryLoaded()) {
                LinuxLibrary.stopKeyListener(this);
            } else {
                SolarisLibrary.stopKeyListener(this);
            }
            try {
                session.cmdFocusControl(false);
            } catch (IOException ioe) {
                Trace.logError("VideoViewerTrace",
                        "JToolbarDSViewer.jButtonFullScreen_actionPerformed",
                        ioe);
            }
        }

        // Store the single cursor active flag so it can be
        // restored after resume
        singleCursorWasActive = session.getApplianceWindow().isSingleCursorActive();

        // Special processing to support Linux full screen mode
        if (OS.isLinux() || OS.isSolaris()) {
            Trace.logInfo("VideoViewerTrace",
                    "JFrameFullScreen.fullScreenToggle OS is Linux");
            // Pass-through is turned off here, and passThruRestoring then stops removeNotify from
            // turning it off a second time while the window is disposed.
            if (SolarisLibrary.isLibraryLoaded()) {
                setSolarisKeyboardPassThru(false, this);
            } else {
                setLinuxKeyboardPassThru(false, this);
            }

            // stop the flow of video data
            passThruRestoring = true;
            // Video data is ignored from this point so the panel receives no updates while it is
            // handed to the new viewer window.
            panelAppliance.ignoreVideoData(true);

            boolean sizeChanged = false;

            // reset to the original size for restoration to window mode
            try {

                // The original size and decimation factor are written back only if full screen
                // changed them. sizeChanged tells the new JFrameViewer whether it must resize.
                ApplianceSessionInfo sessionInfo = session.getPersistentData();

                // if current size doesn't match original, need to reset and set
                // the new size of viewer
                if ((sessionInfo.getPanedWidth() != origPanelWidth)
                        || (sessionInfo.getPanedHeight() != origPanelHeight)
                        || (sessionInfo.getDecimationFactor() != origDecimationFactor)) {
                    Trace.logInfo("VideoViewerTrace",
                            "JFrameFullScreen.fullScreenToggle going to set OrigPanelWidth="
                                    + origPanelWidth + " OrigPanelHeight="
                                    + origPanelHeight
                                    + " OrigPanelDecimationFactor="
                                    + origDecimationFactor);
                    sessionInfo.setPanedWidth((short) origPanelWidth);
                    sessionInfo.setPanedHeight((short) origPanelHeight);
                    sessionInfo.setDecimationFactor(origDecimationFactor);
                    sizeChanged = true;
                }
                // The scale flags are restored every time, because the constructor always cleared
                // them.
                sessionInfo.setFullScale(this.fullScale);
                sessionInfo.setAutoScale(autoScale);
                
                session.setPersistentData(sessionInfo);

            } catch (Exception e) {
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }

            // set up the new window based on the old one
            new JFrameViewer(panelAppliance, session, graphicsConfiguration,
                    windowLocation, windowSize, mouseWheelHookDisabled,
                    sizeChanged, singleCursorWasActive);
        } else {
            // On platforms other than Linux and Solaris, the existing viewer window is restored
            // instead of building a new one.
            viewerWindow.restoreNormalWindowMode();
        }

        // dispose full screen window
        this.setVisible(false);
        // The toolbar is terminated, and session and panelAppliance are set to null. After this
        // point resizeVideoWindow returns early, notifyMouseWheel does nothing, and mouseAlign
        // logs the null failure.
        if (this.panelToolbar != null) {
            this.panelToolbar.setVisible(false);
            this.layeredPane.remove(this.panelToolbar);
            this.panelToolbar.terminate();
            this.panelToolbar = null;
        }
        this.session = null;
        this.panelAppliance = null;
        this.dispose();
    }

    /**
     * The menu opens only when Alt is not held and no low-level keyboard hook is active. This
     * returns false otherwise, or when the toolbar call throws, for example when panelToolbar is
     * null.
     */
    public boolean activateMenu() {
        boolean retValue = false;
        try {
            if (!altDown && !this.keyboardHookActive) {
                // Turn off keyboard pass through before showing the menu
                if (LinuxLibrary.isLibraryLoaded()) {
                    setLinuxKeyboardPassThru(false, this);
                } else if (SolarisLibrary.isLibraryLoaded()) {
                    setSolarisKeyboardPassThru(false, this);
                }

                // notify the toolbar
                panelToolbar.activateMenu();
                retValue = true;

            }
        } catch (Exception t_Exception) {
            Trace.logError("VideoViewerTrace", t_Exception.getMessage(),
                    t_Exception);
        }
        return retValue;
    } // activateMenu

    public void resizeVideoWindow(int panelWidth, int panelHeight) {
        resizeVideoWindow(panelWidth, panelHeight, true);
    }

    /**
     * The decimation factor is always reset to 1 here. This method returns without effect once
     * fullScreenToggle has cleared session.
     */
    public void resizeVideoWindow(int panelWidth, int panelHeight,
            boolean usingFullWindowMode) {
        if (session == null) {
            return;
        }

        ApplianceSessionInfo sessionInfo = session.getPersistentData();

        // Re-initialize the main panel
        initWindow(session, 0, 0, (short) panelWidth, (short) panelHeight,
                (short) sessionInfo.getVideoWidth(),
                (short) sessionInfo.getVideoHeight(), 1, usingFullWindowMode);

        // Record our chosen size data
        try {
            sessionInfo.setPanedWidth((short) panelWidth);
        } catch (Exception t_Exception) {
            Trace.logError("VideoViewerTrace", "persistent data error",
                    t_Exception);
        }
        try {
            sessionInfo.setPanedHeight((short) panelHeight);
        } catch (Exception t_Exception) {
            Trace.logError("VideoViewerTrace", "persistent data error",
                    t_Exception);
        }

        // Save the modified persistent data
        if (session != null) {
            session.setPersistentData(sessionInfo);
        } else {
            sessionInfo.terminate();
        }
    }// resizeVideoWindow

    public Frame getFrameWindow() {
        return this;
    }

    /**
     * read the keyboard locks and send them to the appliance to insure that its
     * locks are in sync with our locks
     */
    void setKeyboardLocks() {
        // Lock states come from the Win32 library when it is loaded. Otherwise they come from the
        // AWT toolkit, except on Linux and Solaris, where nothing is sent here. Linux lock states
        // arrive with each key in notifyKeyPressedLinux instead.
        if (win32Loaded) {
            try {
                session.cmdCapsLockSet(win32Library.isCapsLockSet());
            } catch (ExceptionRequestFailed ero) {
                Trace.logError("VideoViewerTrace",
                        "(JWindowFullScreen setKeyboardLocks)"
                                + ero.getMessage(), ero);
            }
        } else if (!OS.isLinux() && !OS.isSolaris()) {
            try {
                session.cmdCapsLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                        KeyEvent.VK_CAPS_LOCK));
            } catch (UnsupportedOperationException uoe) {
                Trace.logError("VideoViewerTrace",
                        "getLockingKeyState caps lock error", uoe);
            }
        }
        if (win32Loaded) {
            try {
                session.cmdNumLockSet(win32Library.isNumLockSet());
            } catch (ExceptionRequestFailed ero) {
                Trace.logError("VideoViewerTrace",
                        "(JWindowFullScreen setKeyboardLocks)"
                                + ero.getMessage(), ero);
            }
        } else if (!OS.isLinux() && !OS.isSolaris()) {
            try {
                session.cmdNumLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                        KeyEvent.VK_NUM_LOCK));
            } catch (UnsupportedOperationException uoe) {
                Trace.logError("VideoViewerTrace",
                        "getLockingKeyState num-lock error", uoe);
            }
        }
        if (win32Loaded) {
            try {
                session.cmdScrollLockSet(win32Library.isScrollLockSet());
            } catch (ExceptionRequestFailed ero) {
                Trace.logError("VideoViewerTrace",
                        "(JWindowFullScreen setKeyboardLocks)"
                                + ero.getMessage(), ero);
            }
        } else if (!OS.isLinux() && !OS.isSolaris()) {
            try {
                session.cmdScrollLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                        KeyEvent.VK_SCROLL_LOCK));
            } catch (UnsupportedOperationException uoe) {
                Trace.logError("VideoViewerTrace",
                        "getLockingKeyState scroll lock error", uoe);
            }
        }
        if (win32Loaded) {
            try {
                session.cmdKanaLockSet(win32Library.isKanaLockSet());
            } catch (ExceptionRequestFailed ero) {
                Trace.logError("VideoViewerTrace",
                        "(JWindowFullScreen setKeyboardLocks)"
                                + ero.getMessage(), ero);
            }
        } else if (!OS.isLinux() && !OS.isSolaris()) {
            // An unsupported Kana lock query is ignored without logging.
            try {
                session.cmdKanaLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                        KeyEvent.VK_KANA_LOCK));
            } catch (UnsupportedOperationException uoe) {
            }
        }
    }// setKeyboardLocks

    /**
     * Receives message generated by JFrame listener. Forwards on to JPanel to
     * process mouse wheel and adjust scroll position of video display.
     * 
     * @param zDelta
     *            delta WHEEL_DELTA points (120 or -120) scroll up or down
     * @param scanCode
     *            the scan code associated with the event type
     * @param wParam
     *            the w parameter of the original message
     * @param lParam
     *            the l parameter of the original message
     */
    public void notifyMouseWheel(short zDelta, short scanCode, long wParam,
            long lParam) {
        // Forward up to JPanel to process the wheel events
        if (panelAppliance != null) {
            panelAppliance.mouseScrollNotify(zDelta, scanCode, wParam, lParam);
        }
    } // notifyMouseWheel

    public void notifyKeyPressedLinux(short sScanCode, int nKeyState) {
        Trace.logInfo("VideoViewerTrace",
                "JFrameFullScreen.notifyKeyPressedLinux nKeyState="
                        + nKeyState);
        // Bit 0 of nKeyState carries Num Lock and bit 1 carries Caps Lock. For example, 3 sets
        // both and 2 sets only Caps Lock. The lock states are sent before the key press.
        boolean numLockSet = (nKeyState & 1) != 0;
        boolean capsLockSet = (nKeyState & 2) != 0;
        session.cmdNumLockSet(numLockSet);
        session.cmdCapsLockSet(capsLockSet);
        this.notifyKeyPressed(sScanCode);
    }

    /**
     * Receives a key pressed event from the native listener and forwards it
     * to the appliance.
     * 
     * @param sScanCode
     *            the scan code of the pressed key
     */
    public void notifyKeyPressed(short sScanCode) {
        Trace.logInfo("VideoViewerTrace",
                "JWindowFullScreen.notifyKeyPressed");

        // keyEventsIgnored is set in windowDeactivated and cleared in windowActivated. Key
        // releases are not gated by it.
        if (keyEventsIgnored) {
            return;
        }

        // On Solaris the scan code is increased by 1 and sent through cmdKeyPressed. Ctrl/Alt
        // tracking and the Linux press queue are skipped. When the adjusted code is 83 or 57, a
        // release is sent immediately after the press.
        if (SolarisLibrary.isLibraryLoaded()) {
            Trace.logInfo("VideoViewerTrace",
                    "JWindowFullScreen.notifyKeyPressed Solaris KeyPress");
            session.cmdKeyPressed(sScanCode + 1);
            if (sScanCode + 1 == 83 || sScanCode + 1 == 57) {
                session.cmdKeyReleased(sScanCode + 1);
            }
            return;
        }

        if (LinuxLibrary.isLibraryLoaded()) {
            // Every real press is recorded so that a release arriving without a recorded press can
            // be detected in notifyKeyReleased.
            if (!generatingKeyPress) {
                // save all key pressed so that we can synthesize them if we
                // never see a key released
                keyPressQueue.addElement(new Short(sScanCode));
            }
        }

        // track the ctrl and alt state when the keyboard hook is not active
        if (keyboardHookActive == false) {
            // Ctrl and Alt state is tracked only while no low-level keyboard hook is active.
            // notifyKeyReleased reads this state only under the same condition.
            if (sScanCode == 56 || sScanCode == 105) {
                // this is the alt key
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyPressed ALT key pressed");
                altDown = true;
                altReleaseSent = false;
            }
            if (sScanCode == 29 || sScanCode == 101) {
                // this is the ctrl key
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyPressed CTRL key pressed");
                ctrlDown = true;
                ctrlReleaseSent = false;
            }
        }
        session.cmdScanCodeKeyPressed(sScanCode);
    } // notifyKeyPressed

    /**
     * @param sScanCode -
     *            the scan code of the released key
     */
    public void notifyKeyReleased(short sScanCode) {
        Trace.logInfo("VideoViewerTrace",
                "JWindowFullScreen.notifyKeyReleased");
        // we obviously are no longer deactivated if the user is
        // releasing keys so reset this flag
        windowDeactivated = false;

        // This mirrors the Solaris press path. For adjusted codes 83 and 57 a press is sent before
        // the release, so each event on those keys produces a full press/release pair.
        if (SolarisLibrary.isLibraryLoaded()) {
            Trace.logInfo("VideoViewerTrace",
                    "JWindowFullScreen.notifyKeyReleased Solaris KeyRelease");
            if (sScanCode + 1 == 83 || sScanCode + 1 == 57) {
                session.cmdKeyPressed(sScanCode + 1);
            }
            session.cmdKeyReleased(sScanCode + 1);
            return;
        }
        if (LinuxLibrary.isLibraryLoaded()) {
            // removeElement drops only the first matching entry. A key pressed several times
            // before one release, such as with auto-repeat, therefore leaves one extra entry per
            // extra press.
            Short pressedBitMap = this.getKeyPressForScanCode(sScanCode);
            if (pressedBitMap == null && sScanCode != 28 && sScanCode != 57
                    && sScanCode != 1) {
                // Synthesize a missing key press, except for Enter, Space
                // and Escape.
                Trace.logInfo("VideoViewerTrace",
                        "Generating missing key press");
                // generatingKeyPress stays true during the recursive call so that the synthetic
                // press is not added to keyPressQueue. The queue then does not keep an entry that
                // no release would remove.
                generatingKeyPress = true;
                notifyKeyPressed(sScanCode);
                generatingKeyPress = false;
            } else {
                keyPressQueue.removeElement(pressedBitMap);
            }
        }

        // track the ctrl and alt state when the keyboard hook is not active
            if (!keyboardHookActive) {
                if (sScanCode == 56 || sScanCode == 105) {
                    // this is the alt key
                    if (altReleaseSent == false) {
                        Trace.logInfo("VideoViewerTrace",
                                "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
                        // The release/press/release sequence for code 226 is sent on its own
                        // thread. Its order relative to the cmdScanKeyReleased call at the end of
                        // this method is therefore not fixed by this code.
                        new Thread(new Runnable() {
                            public void run() {
                                session.cmdKeyReleased(226, true);
                                session.cmdKeyPressed(226, true);
                                session.cmdKeyReleased(226, true);
                            }
                        }).start();
                    }
                    altDown = false;
                    Trace.logInfo("VideoViewerTrace",
                            "JWindowFullScreen.notifyKeyReleased ALT key released");
                    // altReleaseSent is reset so that the next Alt hold can send the sequence
                    // again.
                    altReleaseSent = false;
                }

                if (sScanCode == 29 || sScanCode == 101) {
                    // this is the ctrl key
                    ctrlDown = false;
                    Trace.logInfo("VideoViewerTrace",
                            "JWindowFullScreen.notifyKeyReleased CTRL key released");
                    ctrlReleaseSent = false;
                }
                session.getPersistentDataReference();

                // Pass-through counts as inactive only on Linux or Solaris when that platform's
                // native library is not loaded. On every other platform it stays true.
                boolean keyboardPassThruActive = true;
                if (OS.isLinux()) {
                    if (!LinuxLibrary.isLibraryLoaded()) {
                        keyboardPassThruActive = false;
                    }
                }
                if (OS.isSolaris()) {
                    if (!SolarisLibrary.isLibraryLoaded()) {
                        keyboardPassThruActive = false;
                    }
                }
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyReleased m_bKeyboardPassThruActive="
                                + keyboardPassThruActive);
                if (!keyboardPassThruActive) {
                    if (this.altDown) {
                        // With Alt held and no pass-through, a Tab (15) or Escape (1) release is
                        // not forwarded. The code 226 sequence is sent at most once per Alt hold.
                        if ((sScanCode == 15) || (sScanCode == 1)) {
                            Trace.logInfo("VideoViewerTrace",
                                    "JWindowFullScreen.notifyKeyReleased TAB or ESC key released with ALT down");
                            if (!this.altReleaseSent) {
                                Trace.logInfo("VideoViewerTrace",
                                        "JWindowFullScreen.notifyKeyReleased sending ALT key released then pressed/released pair");
                                new Thread(new Runnable() {
                                    public void run() {
                                        session.cmdKeyReleased(226, true);
                                        session.cmdKeyPressed(226, true);
                                        session.cmdKeyReleased(226, true);
                                    }
                                }).start();

                                this.altReleaseSent = true;
                            }
                            return;
                        }
                    }
                }
                // This check runs whether or not pass-through is active. An Escape release while
                // Ctrl is held sends a single release of code 224 and is itself not forwarded.
                if (this.ctrlDown) {
                    if (sScanCode == 1) {
                        Trace.logInfo("VideoViewerTrace",
                                "JWindowFullScreen.notifyKeyReleased ESC key released with CTRL down");
                        if (!this.ctrlReleaseSent) {
                            Trace.logInfo("VideoViewerTrace",
                                    "JWindowFullScreen.notifyKeyReleased sending CTRL key released");
                            session.cmdKeyReleased(224, true);
                            this.ctrlReleaseSent = true;
                        }
                        return;
                    }
                }
            }// if (!keyboardHookActive )
            // All releases not returned above reach the appliance here, including the Alt and Ctrl
            // releases themselves.
            session.cmdScanKeyReleased(sScanCode);
        
    }// notifyKeyReleased

    /**
     * Forwards a single cursor mode mouse move to the video panel.
     * 
     * @param zDelta
     *            passed through
     * @param x
     *            cursor x coord relative to parent frame
     * @param y
     *            cursor y coord relative to parent frame
     * @param scanCode -
     *            the scan code associated with the event type
     */
    public void notifySingleCursorMouseMoved(short zDelta, int x, int y,
            short scanCode) {
        this.panelAppliance.singleCursorModeMouseNotify(zDelta, scanCode, x, y);
    }

    public void notifySingleCursorDeactivated() {
        Trace.logInfo("VideoViewerTrace",
                "JFrameFullScreen.notifySingleCursorDeactivated");
        // cmdMouseReturn runs on its own thread so the caller is not blocked.
        new Thread(new Runnable() {
            public void run() {
                session.cmdMouseReturn();
            }
        }).start();
    }

    public void notifyMouseXButtonPressed(short zDelta, int x, int y) {
        Trace.logInfo("VideoViewerTrace",
                "JFrameFullScreen.notifyMouseXButtonPressed");
        panelAppliance.mouseXButtonNotify(zDelta, (short) 0, x, y);
    }

    /**
     * Called when the listening window is deactivated; releases a held ALT
     * key on the appliance.
     */
    public void listeningWindowDeactivated() {
        Trace.logInfo("VideoViewerTrace",
                "JWindowFullScreen.listeningWindowDeactivated");
        if (altDown == true) {
            altDown = false;
            if (altReleaseSent == false) {
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.listeningWindowDeactivated sending ALT key released then pressed/released pair");
                // Unlike notifyKeyReleased, this sends the code 226 sequence synchronously on the
                // calling thread.
                session.cmdKeyReleased(226, true);
                session.cmdKeyPressed(226, true);
                session.cmdKeyReleased(226, true);
                altReleaseSent = true;
            }
        }
    }// listeningWindowDeactivated

    /**
     * Sends a command to the LinuxLibrary to set the grab focus and key
     * listening feature.
     * 
     * @param grabFocusAndListen
     *            Indicates if the keyboard hook binding should be grabbed or
     *            not.
     * @param focusOwnerGainingControl
     *            The component gaining control.
     */
    public void setLinuxKeyboardPassThru(boolean grabFocusAndListen,
            Component focusOwnerGainingControl) {
        Trace.logInfo("VideoViewerTrace",
                "LinuxLibrary.setKeyboardPassThru:" + grabFocusAndListen);
        // This does nothing unless passThruEnabled is set. That flag is true only between
        // addNotify and removeNotify with a native library loaded. Exceptions from the library are
        // logged, not thrown.
        if (this.passThruEnabled) {
            try {
                LinuxLibrary.setKeyboardPassThru(grabFocusAndListen,
                        focusOwnerGainingControl);
            } catch (Exception e) {
                Trace.logError("VideoViewerTrace",
                        "Exception:" + e.getMessage(), e);
            }
        }
    }

    /**
     * Sends a command to the SolarisLibrary to set the grab keyboard feature.
     * 
     * @param grabFocusAndListen
     *            Indicates if the keyboard hook binding should be grabbed or
     *            not.
     * @param focusOwnerGainingControl
     *            The component gaining control.
     */
    public void setSolarisKeyboardPassThru(boolean grabFocusAndListen,
            Component focusOwnerGainingControl) {
        Trace.logInfo("VideoViewerTrace",
                "SolarisLibrary.setKeyboardPassThru:" + grabFocusAndListen);

        if (this.passThruEnabled) {
            try {
                SolarisLibrary.setKeyboardPassThru(grabFocusAndListen,
                        focusOwnerGainingControl);
            } catch (Exception e) {
                Trace.logError("VideoViewerTrace",
                        "Exception:" + e.getMessage(), e);
            }
        }
    }

    public void addNotify() {
        // super.addNotify runs first so the native peer exists before getHWND and the native
        // listener registration use it.
        super.addNotify();
        if (win32Loaded) {
            try {
                // reference the window handle
                hookWindowHandle = win32Library.getHWND(this);
                // Make sure the hook is on
                setMouseWheelHook(hookWindowHandle, this);

                // Begin full-screen message processing
                win32Library.processWindowsMessages(true);

            } catch (Exception t_Exception) {
                Trace.logError("VideoViewerTrace",
                        "JWindowFullScreen.addNotify exception on setMouseWheelHook "
                                + t_Exception.getMessage(), t_Exception);
            }
        } else if (LinuxLibrary.isLibraryLoaded()) {
            // The window is made visible before the native key listener registers. passThruEnabled
            // must be true before setLinuxKeyboardPassThru, which otherwise does nothing. The 250
            // ms pause comes before the keyboard grab is requested.
            this.setVisible(true);
            LinuxLibrary.registerNativeKeyListener(this, this);
            this.passThruEnabled = true;
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }

            setLinuxKeyboardPassThru(true, this);
        } else if (SolarisLibrary.isLibraryLoaded()) {
            this.setVisible(true);
            SolarisLibrary.registerNativeKeyListener(this, this);
            this.passThruEnabled = true;
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            setSolarisKeyboardPassThru(true, this);
        }
    } // addNotify()

    /**
     * Removes the native hooks and listeners.
     */
    public void removeNotify() {
        if (win32Loaded) {
            try {
                resetMouseWheelHook(hookWindowHandle, this);
            } catch (Exception exception) {
                Trace.logError("VideoViewerTrace",
                        "JWindowFullScreen.removeNotify exception on removeMouseWheelHook "
                                + exception.getMessage(), exception);
            }
        } else if (LinuxLibrary.isLibraryLoaded()) {
            if (passThruRestoring == false) {
                setLinuxKeyboardPassThru(false, this);
            }
            // passThruEnabled is cleared before unregistering, so later pass-through calls become
            // no-ops.
            this.passThruEnabled = false;
            LinuxLibrary.unregisterNativeKeyListener(this, this);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
        } else if (SolarisLibrary.isLibraryLoaded()) {
            if (passThruRestoring == false) {
                setSolarisKeyboardPassThru(false, this);
            }
            this.passThruEnabled = false;
            SolarisLibrary.unregisterNativeKeyListener(this, this);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
        }
        // super.removeNotify runs last, so the native window still exists while the hooks and
        // listeners are removed.
        super.removeNotify();
    } // removeNotify()

    /**
     * Any requested size is accepted unchanged.
     */
    public Dimension inquireNewSize(Dimension desiredSize) {
        return desiredSize;
    } // inquireNewSize

    /**
     * Logs the new bounds requested by the native hook; the window keeps its
     * size and location.
     * 
     * @param rNewBounds
     *            The new bounding rectangle for this bounding box
     */
    public void setNewSize(Rectangle rNewBounds) {

        // The requested bounds are only logged, and the frame keeps its size and location.
        Trace.logInfo("VideoViewerTrace",
                "(JWindowFullScreen setNewSize) rNewBounds:"
                        + rNewBounds.getLocation().getX() + " "
                        + rNewBounds.getLocation().getY() + " "
                        + rNewBounds.getWidth() + " "
                        + rNewBounds.getHeight());
    } // setNewSize

    /**
     * Removes mouse wheel hook. We protect the call to the
     * <code>win32Library</code> instance from being run while the window has the
     * <code>mouseWheelHookDisabled</code> flag set.
     * @param hWnd
     *            The handle to this window.
     * @param window
     *            The container that is the receiver for native messages.
     */
    private void resetMouseWheelHook(int hWnd, Window window) {
        // Both hook wrappers do nothing while mouseWheelHookDisabled is set.
        if (!mouseWheelHookDisabled) {
            win32Library.resetMouseWheelHook(hWnd, window);
        }
    } // resetMouseWheelHook
    
    /**
     * Adds mouse wheel hook. We protect the call to the <code>win32Library</code>
     * instance from being run while the window has the
     * <code>mouseWheelHookDisabled</code> flag set.
     * 
     * @param hWnd
     *            The handle to this window.
     * @param window
     *            The container that is the receiver for native messages.
     */
    private void setMouseWheelHook(int hWnd, Window window) {
        if (!mouseWheelHookDisabled) {
            win32Library.setMouseWheelHook(hWnd, window);
        }
    }

    /**
     * A listener method that process close requests from the GUI.
     */
    public boolean closeWindow() {
        Trace.logInfo("VideoViewerTrace", "JWindowFullScreen.closeWindow");

        // Only the window currently registered with the session can end it. Any other caller gets
        // true without the session being terminated.
        if (session.getApplianceWindow() == this) {
            if ((session.isLockedMode()) && (!session.isReserveModeActive())) {
                // showConfirmDialog returns 0 for YES. Any other answer, including closing the
                // dialog, keeps the session and returns false.
                if (JOptionPane.showConfirmDialog(this,
                        resources.getString(
                        "JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                        resources.getString(
                        "JFrameFullScreen_CLOSE_SESSION_REQUESTED"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) != 0) { // not yes
                    return false;
                }
            }

            Trace.logInfo("VideoViewerTrace",
                    "JWindowFullScreen.closeWindow m_applianceSession.getApplianceWindow == this");
            terminateSession();
            return true;
        }
        Trace.logInfo("VideoViewerTrace",
                "JWindowFullScreen.closeWindow m_applianceSession.getApplianceWindow != this");
        return true;
    }

    /**
     * recheck with the user if we are in lock mode and should close
     */
    private boolean didUserConfirmOnClose() {
        // Confirmation is asked only in locked mode without an active reserve mode. Otherwise this
        // returns true.
        boolean retValue = true;
        if ((session.isLockedMode()) && (!session.isReserveModeActive())) {
            if (JOptionPane.showConfirmDialog(this,
                    resources.getString(
                    "JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                    resources.getString(
                    "JFrameFullScreen_CLOSE_SESSION_REQUESTED"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) != 0) { // if user does not
                                                          // click yes
                retValue = false;
            }
        }
        return retValue;
    }

    /**
     * This returns the first queued entry with a matching value, so removeElement drops that same
     * entry. It returns null when the scan code is not queued.
     */
    Short getKeyPressForScanCode(short sScanCode) {
        Short targetKeyState = null;
        for (int count = 0; count < keyPressQueue.size(); count++) {
            Short currKeyState = (Short) keyPressQueue.elementAt(count);
            if (currKeyState.shortValue() == sScanCode) {
                targetKeyState = currKeyState;
                break;
            }
        }
        return targetKeyState;
    }

    public Component getViewComponent() {
        return this;
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.video.InterfaceNativeKeyEventListener#suspendNativeKeyListeners()
     */
    public void suspendNativeKeyListeners() {
        // Suspending stops native delivery first and then releases focus control. Resuming below
        // does the same steps in reverse order.
        if (win32Loaded) {
            try {
                Trace.logInfo("VideoViewerTrace",
                        "Macros combo box selected, resetting Win32 mouse wheel hook");
                if (!mouseWheelHookDisabled) {
                    win32Library.processWindowsMessages(false);
                }
            } catch (Exception e) {
                Trace.logError("VideoViewerTrace",
                        "Exception on removeMouseWheelHook "
                                + e.getMessage(), e);
            }
        } else if (LinuxLibrary.isLibraryLoaded()) {
            LinuxLibrary.stopKeyListener(this);
        } else if (SolarisLibrary.isLibraryLoaded()) {
            SolarisLibrary.stopKeyListener(this);
        }
        // release focus control while the native listeners are suspended
        try {
            session.cmdFocusControl(false);
        } catch (IOException e) {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.video.InterfaceNativeKeyEventListener#resumeNativeKeyListeners()
     */
    public void resumeNativeKeyListeners() {
        // regain focus control before resuming the native listeners
        try {
            session.cmdFocusControl(true);
        } catch (IOException e) {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
        if (win32Loaded) {
            try {
                Trace.logInfo("VideoViewerTrace",
                        "Macros combo box closed, setting Win32 mouse wheel hook");
                if (!mouseWheelHookDisabled) {
                    win32Library.processWindowsMessages(true);
                }
            } catch (Exception e) {
                Trace.logError("VideoViewerTrace",
                        "Exception on setMouseWheelHook "
                                + e.getMessage(), e);
            }
        } else if (LinuxLibrary.isLibraryLoaded()) {
            LinuxLibrary.startKeyListener(this);
        } else if (SolarisLibrary.isLibraryLoaded()) {
            SolarisLibrary.startKeyListener(this);
        }
    }

    private static class ApplianceWindowListener implements WindowListener {

        private final JFrameFullScreen frame;

        private ApplianceWindowListener(JFrameFullScreen frame) {
            this.frame = frame;
        }

        public void windowClosed(WindowEvent paramWindowEvent) {
            Trace.logInfo("VideoViewerTrace",
                    "(JWindowFullScreen ApplianceWindowListener windowClosed)");
            // The hook reset runs on its own thread, and the flag is cleared at once without
            // waiting for it.
            if (frame.keyboardHookActive) {
                new Thread(new Runnable() {
                    public void run() {
                        frame.win32Library.resetLowLevelKeyboardHook(frame);
                    }
                }).start();
                frame.keyboardHookActive = false;
            }
        }

        public void windowClosing(WindowEvent paramWindowEvent) {
            Trace.logInfo("VideoViewerTrace",
                    "JWindowFullScreen.windowClosing");

            // After fullScreenToggle, session is null and closing does nothing here. The session
            // ends only for its current window and only after the user confirms.
            if (frame.session != null) {
                if (frame.session.getApplianceWindow() == frame) {
                    Trace.logInfo("VideoViewerTrace",
                            "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow == this");
                    // Don't close the window until the user confirms the
                    // close request
                    if (!frame.didUserConfirmOnClose()) {
                        return;
                    }
                    frame.terminateSession();
                    return;
                }
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow != this");
            }
        }

        public void windowOpened(WindowEvent paramWindowEvent) {
        }

        public void windowIconified(WindowEvent paramWindowEvent) {
        }

        public void windowDeiconified(WindowEvent paramWindowEvent) {
        }

        public void windowActivated(WindowEvent paramWindowEvent) {
            Trace.logInfo("VideoViewerTrace",
                    "(JWindowFullScreen windowActivated)");
            // Turn video refresh back on
            if (frame.panelAppliance != null) {
                // The video refresh rate is raised again and keyboard locks are re-synced only
                // while a panel exists.
                frame.panelAppliance.setVideoQueueSleepTimeActivated();

                // synch up our keyboard locks with those of the appliance
                frame.setKeyboardLocks();

                if (LinuxLibrary.isLibraryLoaded()) {
                    frame.setLinuxKeyboardPassThru(true, frame);
                } else if (SolarisLibrary.isLibraryLoaded()) {
                    frame.setSolarisKeyboardPassThru(true, frame);
                }
                frame.keyEventsIgnored = false;
                if (Win32Library.isWin32LibLoaded()) {

                    // The low-level keyboard hook is installed on a separate thread, and
                    // keyboardHookActive is set only after that call returns. This thread then
                    // polls the flag up to 50 times at 20 ms intervals, which is about one second
                    // in total. If the call has not returned by then, an error is logged and
                    // activation continues anyway.
                    new Thread(new Runnable() {
                        public void run() {
                            frame.win32Library.setLowLevelKeyboardHook(frame);
                            frame.keyboardHookActive = true;
                        }
                    }).start();

                    int detectTimer = 50; // wait for up to one second
                    while (!frame.keyboardHookActive) {
                        if (detectTimer-- <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (!frame.keyboardHookActive) {
                        Trace.logError("VideoViewerTrace",
                                "m_libWin32.setLowLevelKeyboardHook never returned");
                    }
                }
            }
        }

        public void windowDeactivated(WindowEvent paramWindowEvent) {
            Trace.logInfo("VideoViewerTrace",
                    "(JWindowFullScreen windowDeactivated)");
            // mark the window as deactivated until the next key release
            frame.windowDeactivated = true;

            // The hook is removed on a separate thread while this thread waits up to 50 x 20 ms
            // (one second) for the flag to clear. After the wait, the flag is forced to false
            // whether or not the reset call returned.
            if (frame.keyboardHookActive) {
                new Thread(new Runnable() {
                    public void run() {
                        frame.win32Library.resetLowLevelKeyboardHook(frame);
                        frame.keyboardHookActive = false;
                    }
                }).start();

                int detectTimer = 50; // wait for up to one second
                while (frame.keyboardHookActive) {
                    if (detectTimer-- <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }
                if (frame.keyboardHookActive) {
                    Trace.logError("VideoViewerTrace",
                            "m_libWin32.resetLowLevelKeyboardHook never returned");
                }
                frame.keyboardHookActive = false;
            }

            if (LinuxLibrary.isLibraryLoaded()) {
                frame.setLinuxKeyboardPassThru(false, frame);
            } else if (SolarisLibrary.isLibraryLoaded()) {
                frame.setSolarisKeyboardPassThru(false, frame);
            }
            // Disable key event processing while the window is inactive.
            frame.keyEventsIgnored = true;
            // Single cursor mode is turned off on this window before it is turned on in the viewer
            // window. The viewer window receives the state saved in fullScreenToggle.
            frame.activateSingleCursorMode(false);

            // shut down the single cursor mode on the window that we are leaving
            // and set it up on the other
            frame.viewerWindow.activateSingleCursorMode(frame.singleCursorWasActive);
            // The saved state is cleared after the handoff, so a later deactivation passes false
            // to the viewer window.
            frame.singleCursorWasActive = false;

            // lower the video refresh rate while the window is inactive
            if (frame.panelAppliance != null) {
                frame.panelAppliance.setVideoQueueSleepTimeDeactivated();
            }
        }
    }
}
