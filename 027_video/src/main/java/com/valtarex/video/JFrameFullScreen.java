/*
 * Shows a remote session's video full screen on the monitor of the normal JFrameViewer by
 * borrowing that viewer's JPanelAppliance and making this frame the session's appliance window.
 * The constructor picks a centred panel size that fits the screen and writes it to the session's
 * persistent data. It then either refreshes the video or starts it, and initWindow or
 * resizeVideoWindow later places the panel and rebuilds the toolbar inside a JLayeredPane:
 * background at the default layer, panel at layer 1, toolbar at layer 2. Keys arrive through a
 * Win32 low-level hook set on activation and removed on deactivation, a Linux native listener
 * registered in addNotify, or an AWT DSKeyListener when neither library is loaded.
 * notifyKeyPressed and notifyKeyReleased track ALT and CTRL so that compensating releases can be
 * sent when local shortcuts take the keys away. fullScreenToggle hands the panel back to a normal
 * viewer, and terminate ends the session and disposes this frame and the viewer.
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

/**
 * 
 * JFrameFullScreen is a fullscreen video viewer window
 * 
 */
public class JFrameFullScreen extends JFrame implements InterfaceViewWindow,
        InterfaceNativeKeyEventListener, InterfaceWindowManager
{
    /**
     * Resources object
     */
    static final ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * Session whose video this frame shows; set by the constructor and initWindow and set to null
     * by fullScreenToggle, so methods called after the toggle see null here.
     */
    private ApplianceSession applianceSession;

    /**
     * Panel taken over from the normal viewer; fullScreenToggle and terminate set it to null,
     * which is why several methods test it before use.
     */
    private JPanelAppliance panelAppliance;

    /**
     * Plain black panel under the video panel; created only for screens wider than 1024 or taller
     * than 768, otherwise null.
     */
    JPanel backgroundPanel;

    private JLayeredPane layeredPane;

    /**
     * Key listener for the session; it is attached to the frame only when no native library is
     * loaded, but focusLost calls it in every case.
     */
    private DSKeyListener keyListener;

    /**
     * Native Win32 helper; stays null when its construction throws UnsatisfiedLinkError.
     */
    private Win32Library win32Library;

    /**
     * Snapshot of Win32Library.isWin32LibLoaded() taken in the constructor and used by later
     * checks in place of the static call.
     */
    private boolean win32LibLoaded = false;

    /**
     * Native window handle obtained in addNotify when the Win32 library is loaded; stays 0
     * otherwise and is passed to the keyboard hook and the toolbar.
     */
    private int hookWindowHandle = 0;

    /**
     * True between an ALT press and its release, tracked only while the low-level hook is not
     * active.
     */
    private boolean altKeyDown = false;

    /**
     * Set once a compensating ALT release/press/release sequence has been queued, so one ALT hold
     * sends at most one such sequence.
     */
    private boolean altReleaseSent = false;

    private boolean ctrlKeyDown = false;

    /**
     * Set once the CTRL release has been sent for a CTRL+ESC, so repeated ESC releases do not
     * resend it.
     */
    private boolean ctrlReleaseSent = false;

    /**
     * Set by windowDeactivated and cleared at the start of each key release and by the delayed ALT
     * thread; that thread sends its ALT sequence only if the flag is set when its 500 ms wait
     * ends.
     */
    private boolean windowDeactivatedFlag = false;

    /**
     * Panel width, height and decimation factor from persistent data before full screen replaced
     * them; fullScreenToggle writes them back on Linux.
     */
    private int origPanelWidth;

    private int origPanelHeight;

    private int origDecimationFactor;

    /**
     * Normal-window location and size handed to the JFrameViewer that fullScreenToggle creates on
     * Linux.
     */
    private Point location;

    private Dimension size;

    /**
     * Graphics configuration of the normal viewer; its bounds define the rectangle this frame
     * covers.
     */
    private GraphicsConfiguration gc;

    /**
     * Scaling flags from persistent data, cleared there by the constructor and restored by
     * fullScreenToggle on Linux.
     */
    private boolean fullScale = false;

    private boolean autoScale = false;

    /**
     * Whether single cursor mode was on when fullScreenToggle ran; windowDeactivated passes it on
     * to the normal viewer and then clears it.
     */
    private boolean singleCursorWasActive = false;

    /**
     * Scan codes of presses seen while the Linux library is loaded, used to spot releases that
     * have no matching press; duplicates are allowed.
     */
    protected Vector keyPressQueue = new Vector();

    /**
     * True only while notifyKeyReleased sends a synthetic press, so that press is not recorded in
     * keyPressQueue.
     */
    boolean generatingKeyPress = false;

    /**
     * Current toolbar; initToolbar replaces it and fullScreenToggle and terminate set it to null,
     * which the notify methods absorb by catching exceptions.
     */
    private PanelToolbarNormal toolbar;

    boolean singleCursorActive = false;

    /**
     * Volatile because the hook thread writes it while the event thread polls it; it is true for
     * the duration of the native setLowLevelKeyboardHook call.
     */
    private volatile boolean lowLevelHookActive = false;

    /**
     * When true, the Win32 mouse wheel hook and message processing calls are skipped; the value is
     * also passed to the JFrameViewer built on toggle.
     */
    private boolean suppressHooks = false;

    /**
     * The JFrameViewer associated with this fullscreen window
     */
    private JFrameViewer m_viewer;

    /**
     * Set by fullScreenToggle after it has turned off Linux keyboard pass-through, so removeNotify
     * does not turn it off again.
     */
    private boolean keyboardPassThruSuspended = false;

    /**
     * Makes terminate run its cleanup only once and stops the queued single-cursor update after
     * termination.
     */
    private boolean terminated = false;

    /**
     * Default constructor
     */
    public JFrameFullScreen()
    {
        // Without a session only the icon and undecorated style are applied; panelAppliance, the
        // layered pane and the listeners stay unset.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     * 
     * @param applianceSession
     * @param rLocation
     * @param rSize
     */
    public JFrameFullScreen(ApplianceSession applianceSession, Point rLocation, Dimension rSize)
    {
        super();

        // The oneShot flag is read once here and decides every branch of the constructor below.
        boolean oneShot = PanelToolbar.oneShot;

        Trace.logInfo("VideoViewerTrace", "(JFrameFullScreen constructor) ");

        try
        {
            // Loading the native Win32 code can throw UnsatisfiedLinkError; the error is logged
            // together with whether the Linux library loaded, and construction continues without
            // Win32 support.
            win32Library = new Win32Library();
        }
        catch(UnsatisfiedLinkError e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
            Trace.logError("VideoViewerTrace",
                    "Was Linux native library loaded? "
                            + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
        }

        win32LibLoaded = Win32Library.isWin32LibLoaded();

        // Save input parameters
        this.applianceSession = applianceSession;
        // The normal viewer must be fetched before setApplianceWindow(this) below replaces it in
        // the session; the cast requires the current window to be a JFrameViewer.
        m_viewer = (JFrameViewer) this.applianceSession.getApplianceWindow();

        // Retrieve settings from persistent data
        ApplianceSessionInfo asi = this.applianceSession.getPersistentData();
        // The current panel size and decimation are saved here because the code below overwrites
        // them with full-screen values.
        origPanelWidth = asi.getPanedWidth();
        origPanelHeight = asi.getPanedHeight();
        origDecimationFactor = asi.getDecimationFactor();
        // Using the viewer's graphics configuration places the full-screen frame on the monitor
        // where the normal viewer is.
        gc = m_viewer.getGraphicsConfiguration();
        this.location = rLocation;
        this.size = rSize;
        fullScale = asi.isFullScale();
        autoScale = asi.isAutoScale();

        // Obtain the viewer panel from the viewer window
        panelAppliance = this.applianceSession.getApplianceWindow().getPanelAppliance();

        // Set the appliance window to the fullscreen window
        this.applianceSession.setApplianceWindow(this);
        this.applianceSession.registerWindow(this);

        // Set the window title
        if((this.applianceSession.getTitle() == null) || (this.applianceSession.getTitle().length() == 0))
        {
            // A missing or empty session title falls back to the resource title; with oneShot
            // true, the session's own title is set again afterwards.
            setTitle(resources.getString("JFrameFullScreen_Video_Session_Viewer"));
            if(oneShot)
            {
                setTitle(this.applianceSession.getTitle());
            }
        }
        else
        {
            setTitle(this.applianceSession.getTitle());
        }

        // Initialize the GUI components
        try
        {
            // jbInit calls setUndecorated, which AWT accepts only while the frame is not yet
            // displayable, so it must run before the frame is shown.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Set the content pane's layout to null, in order to have absolute
        // control over the placement of subcomponents
        getContentPane().setLayout(null);

        // Instantiate a layered pane which will manage the "z-order" for the
        // banner and the viewing panel
        layeredPane = new JLayeredPane();
        // The content pane has a null layout, so the layered pane is sized and positioned by hand
        // further down.
        getContentPane().add(layeredPane);

        // Add the viewing panel to the above layered pane
        layeredPane.setLayer(panelAppliance, 1);
        // Layer 1 puts the video panel above the background panel at the default layer 0 and below
        // the toolbar, which initToolbar adds at layer 2.
        layeredPane.add(panelAppliance);

        this.keyListener = new DSKeyListener(this.applianceSession);

        // Use the AWT key listener only when no native keyboard library is loaded
        if(!win32LibLoaded && !LinuxLibrary.isLibraryLoaded())
        {
            // With a native library loaded, keys come through notifyKeyPressed and
            // notifyKeyReleased instead, and adding this listener as well would report each key
            // twice.
            this.addKeyListener(this.keyListener);
        }

        // Listen for activation or deactivation of the appliance window
        this.addWindowListener(new WindowListener()
        {
            /*
            * (non-Javadoc)
            * 
            * @see
            * java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent
            * )
            */
            public void windowClosing(WindowEvent event)
            {
                Trace.logInfo("VideoViewerTrace", "JWindowFullScreen.windowClosing");
                // The close is handled only while this frame is still the session's window; after
                // a toggle the session points at the normal viewer and the event is only logged.
                if(JFrameFullScreen.this.applianceSession != null)
                {
                    if(JFrameFullScreen.this.applianceSession.getApplianceWindow() == (Object) JFrameFullScreen.this)
                    {
                        Trace.logInfo("VideoViewerTrace",
                                "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow == this");
                        // When the user declines the locked-mode confirmation, the method returns
                        // and the frame stays open with the session running.
                        if(!didUserConfirmOnClose()) return;
                        terminate();
                        if(!PanelToolbar.oneShot) return;
                    }
                    Trace.logInfo("VideoViewerTrace",
                            "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow != this");
                }
            }

            /*
            * (non-Javadoc)
            * 
            * @see
            * java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent
            * )
            */
            public void windowActivated(WindowEvent event)
            {
                Trace.logInfo("VideoViewerTrace", "(JWindowFullScreen windowActivated)");

                if(panelAppliance != null)
                {
                    // Activation switches the panel's video queue to its activated sleep time, and
                    // deactivation switches it back.
                    panelAppliance.setVideoQueueSleepTimeActivated();

                    // The local lock-key states are sent each time the frame gains activation, so
                    // the remote side matches the keyboard after the user has worked in other
                    // windows.
                    setKeyboardLocks();

                    if(Win32Library.isWin32LibLoaded())
                    {
                        // The native hook call runs on its own thread, and lowLevelHookActive
                        // stays true until that call returns, which happens after
                        // resetLowLevelKeyboardHook on deactivation or close.
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                Trace.logInfo("VideoViewerTrace", "calling m_libWin32.setLowLevelKeyboardHook");
                                // If a hook is already installed, the flag is not raised, so the
                                // wait below times out and logs that the hook never started.
                                if(win32Library.isKeyboardHookActive())
                                {
                                    Trace.logError("VideoViewerTrace",
                                            "m_libWin32.setLowLevelKeyboardHook is already activated");
                                }
                                else
                                {
                                    lowLevelHookActive = true;
                                    win32Library.setLowLevelKeyboardHook(hookWindowHandle,
                                            JFrameFullScreen.this.applianceSession);
                                    lowLevelHookActive = false;
                                    Trace.logInfo("VideoViewerTrace", "m_libWin32.setLowLevelKeyboardHook returned");
                                }
                            }
                        }).start();

                        // Wait for low level keyboard hook to be enabled
                        int count = 50;
                        // Polls up to 50 times at 20 ms, about one second, for the hook thread to
                        // raise the flag; with oneShot false an interrupt is ignored and the loop
                        // keeps polling.
                        while(true != lowLevelHookActive && (count-- > 0))
                        {
                            try
                            {
                                Thread.sleep(20);
                            }
                            catch(InterruptedException e)
                            {
                                if(PanelToolbar.oneShot) break;
                            }
                        }

                        // After a timeout the flag is false, so the key handlers keep doing their
                        // own ALT and CTRL tracking.
                        if(!lowLevelHookActive)
                        {
                            Trace.logError("VideoViewerTrace",
                                    "m_libWin32.setLowLevelKeyboardHook never returned");
                        }
                    }
                }
            }

            /*
            * (non-Javadoc)
            * 
            * @see
            * java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent
            * )
            */
            public void windowClosed(WindowEvent we)
            {
                Trace.logInfo("VideoViewerTrace",
                        "(JWindowFullScreen ApplianceWindowListener windowClosed)");
                // undo keyboard hook if still active
                if(lowLevelHookActive)
                {
                    // The reset runs on another thread, and the flag is cleared at once without
                    // waiting, because the window is already closed.
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Trace.logInfo("VideoViewerTrace",
                                    "calling m_libWin32.resetLowLevelKeyboardHook");
                            win32Library.resetLowLevelKeyboardHook();
                        }
                    }).start();
                    lowLevelHookActive = false;
                }
            }

            /*
            * (non-Javadoc)
            * 
            * @see
            * java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent
            * )
            */
            public void windowDeactivated(WindowEvent event)
            {
                Trace.logInfo("VideoViewerTrace", "(JWindowFullScreen windowDeactivated)");

                // Recorded so that a delayed ALT thread started by notifyKeyReleased can see that
                // focus left the frame during its 500 ms wait.
                windowDeactivatedFlag = true;

                // undo keyboard hook
                if(lowLevelHookActive)
                {
                    // Resetting the hook makes the hook thread's blocked call return and clear the
                    // flag; the loop below waits up to about one second (50 × 20 ms) for that.
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Trace.logInfo("VideoViewerTrace",
                                    "calling m_libWin32.resetLowLevelKeyboardHook");
                            win32Library.resetLowLevelKeyboardHook();
                        }
                    }).start();

                    int count = 50;
                    while(lowLevelHookActive && (count-- > 0))
                    {
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch(InterruptedException e)
                        {
                            if(PanelToolbar.oneShot) break;
                        }
                    }
                    if(lowLevelHookActive)
                    {
                        Trace.logError("VideoViewerTrace",
                                "m_libWin32.resetLowLevelKeyboardHook never returned");
                    }

                    // The flag is forced to false even after a timeout, so the key handlers go
                    // back to their own ALT and CTRL handling.
                    lowLevelHookActive = false;
                }

                // Deactivate single cursor mode if it is active
                activateSingleCursorMode(false);

                // Restore the single cursor mode if it used to be active
                m_viewer.activateSingleCursorMode(singleCursorWasActive);
                // The value set by fullScreenToggle has been handed to the normal viewer, and it
                // is cleared so that a later deactivation passes false.
                singleCursorWasActive = false;

                if(null != panelAppliance)
                {
                    // Deactivation switches the panel's video queue back to its deactivated sleep
                    // time.
                    panelAppliance.setVideoQueueSleepTimeDeactivated();
                }
            }

            /*
            * (non-Javadoc)
            * 
            * @see
            * java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent
            * )
            */
            public void windowDeiconified(WindowEvent arg0)
            {
            }

            /*
            * (non-Javadoc)
            * 
            * @see
            * java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent
            * )
            */
            public void windowIconified(WindowEvent arg0)
            {
            }

            /*
            * (non-Javadoc)
            * 
            * @see
            * java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent
            * )
            */
            public void windowOpened(WindowEvent arg0)
            {
            }
        });

        // Listen for focus changes of the appliance window
        this.addFocusListener(new FocusListener()
        {

            /*
            * (non-Javadoc)
            * 
            * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
            */
            public void focusGained(FocusEvent e)
            {
                if(JFrameFullScreen.this.applianceSession != null)
                {
                    try
                    {
                        // Gaining focus sends focus control on to the session, and losing focus
                        // sends it off; IOExceptions are only logged.
                        JFrameFullScreen.this.applianceSession.cmdFocusControl(true);
                    }
                    catch(IOException ex)
                    {
                        Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
                    }
                }
            }

            /*
            * (non-Javadoc)
            * 
            * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
            */
            public void focusLost(FocusEvent e)
            {
                if(JFrameFullScreen.this.applianceSession != null)
                {
                    try
                    {
                        JFrameFullScreen.this.applianceSession.cmdFocusControl(false);
                    }
                    catch(IOException ex)
                    {
                        Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
                    }
                }

                // Lets the key listener deal with any keys still held when focus left.
                keyListener.listeningWindowDeactivated();
            }
        });

        // Obtain the screen rectangle (x, y, width, height) of the graphics
        // environment we're on.
        Rectangle rScreenRect = gc.getBounds();

        // Set the full screen viewer's size and position
        Dimension rScreenSize = new Dimension(rScreenRect.width,
                rScreenRect.height);
        // The frame covers the monitor's bounds exactly, including their offset; for example, a
        // second monitor at x=1920 gives a frame at 1920,0.
        this.setSize(rScreenSize);
        this.setLocation(rScreenRect.x, rScreenRect.y);

        // Set the full screen viewer's background/foreground colors
        this.setBackground(Color.black);
        this.setForeground(Color.black);

        // Initialize the size, location and background color of the layered pane
        layeredPane.setSize(rScreenSize);
        // Coordinates are relative to the content pane, so the layered pane starts at 0,0 and has
        // the full screen size.
        layeredPane.setLocation(0, 0);
        layeredPane.setBackground(Color.black);
        layeredPane.setVisible(true);

        // Add background panel below the centre panel
        if((rScreenSize.getWidth() > 1024) || (rScreenSize.getHeight() > 768))
        {
            // The background panel is added only when the screen is larger than 1024x768 in either
            // direction, because the largest panel step is 1024x768 and cannot cover such a
            // screen.
            backgroundPanel = new JPanel();
            backgroundPanel.setSize(rScreenSize);
            backgroundPanel.setBackground(Color.black);
            layeredPane.setLayer(backgroundPanel, JLayeredPane.DEFAULT_LAYER.intValue());
            layeredPane.add(backgroundPanel);
            backgroundPanel.setVisible(true);
        }

        // Hide the centre panel while it is being initialized
        panelAppliance.setVisible(false);

        // Show the fullscreen viewer
        this.setVisible(true);
        // The frame is shown while the video panel is still hidden; initWindow makes the panel
        // visible after it has been centred.
        this.toFront();

        // Obtain the width/height of the video
        int nVideoWidth = asi.getVideoWidth();
        int nVideoHeight = asi.getVideoHeight();

        // Choose the largest remote session visible area that fits into this
        // full screen size
        int nNewPanelWidth, nNewPanelHeight;
        // The tests use AND, so a step is taken only when the screen reaches both its dimensions.
        // With PanelToolbar.oneShot false the first match ends the do/while(false) block. For
        // example, 800x600 fails the 1024, 960, 896 and 832 steps and stops at 768x576 because
        // 800 >= 768 and 600 >= 576. Below 704x528 in either dimension the result is 640x480.
        do
        {
            if((rScreenSize.getWidth() >= 1024) && (rScreenSize.getHeight() >= 768))
            {
                nNewPanelWidth = 1024;
                nNewPanelHeight = 768;
                if(!oneShot) break;
            }
            if((rScreenSize.getWidth() >= 960) && (rScreenSize.getHeight() >= 720))
            {
                nNewPanelWidth = 960;
                nNewPanelHeight = 720;
                if(!oneShot) break;
            }
            if((rScreenSize.getWidth() >= 896) && (rScreenSize.getHeight() >= 672))
            {
                nNewPanelWidth = 896;
                nNewPanelHeight = 672;
                if(!oneShot) break;
            }
            if((rScreenSize.getWidth() >= 832) && (rScreenSize.getHeight() >= 624))
            {
                nNewPanelWidth = 832;
                nNewPanelHeight = 624;
                if(!oneShot) break;
            }
            if((rScreenSize.getWidth() >= 768) && (rScreenSize.getHeight() >= 576))
            {
                nNewPanelWidth = 768;
                nNewPanelHeight = 576;
                if(!oneShot) break;
            }
            // With oneShot true no step breaks, and both branches here end at 640x480, so with
            // oneShot true the result is always 640x480 whatever the screen size.
            if((rScreenSize.getWidth() >= 704) && (rScreenSize.getHeight() >= 528))
            {
                nNewPanelWidth = 704;
                nNewPanelHeight = 528;
                if(oneShot)
                {
                    nNewPanelWidth = 640;
                    nNewPanelHeight = 480;
                }
            }
            else
            {
                nNewPanelWidth = 640;
                nNewPanelHeight = 480;
            }
        } while(false);

        // Set the desired new width/height to the persistent data
        try
        {
            // The casts to short are safe for these sizes because the largest step is 1024x768.
            asi.setPanedWidth((short) nNewPanelWidth);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) setPanedWidth error", e);
        }
        try
        {
            asi.setPanedHeight((short) nNewPanelHeight);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) setPanedHeight error", e);
        }
        try
        {
            // Full screen runs at decimation 1 with auto and full scaling off; the original values
            // kept in fields are what fullScreenToggle writes back on Linux.
            asi.setDecimationFactor(1);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) decimationFactor error", e);
        }
        try
        {
            asi.setAutoScale(false);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
        try
        {
            asi.setFullScale(false);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
        // Stores the adjusted settings on the session before the video is refreshed or started.
        this.applianceSession.setPersistentData(asi);

        // If the panel already has the required size, only refresh it
        if((panelAppliance.getBitmapWidth() == nNewPanelWidth)
                && (panelAppliance.getBitmapHeight() == nNewPanelHeight)
                && (panelAppliance.getDecimationFactor() == 1))
        {
            // Resize the appliance window to the new panel size
            resizeVideoWindow(nNewPanelWidth, nNewPanelHeight);

            // Request a refresh of the video
            try
            {
                // Reached only when the panel already has the chosen size at decimation 1: the
                // panel is re-centred and a refresh is requested, and the constructor returns
                // without starting the video; with oneShot true, a failed refresh falls through to
                // cmdStartVideo.
                this.applianceSession.cmdRefreshPane();
                return;
            }
            catch(IOException e)
            {
                Trace.logError("VideoViewerTrace",
                        "(JFrameFullScreen constructor) cmdStartVideo error", e);
                if(!oneShot) return;
            }
        }

        // Note when the panel does not fill the whole screen
        if((rScreenRect.height != nNewPanelHeight) || (rScreenRect.width != nNewPanelWidth))
        {
            // Marks the panel as not covering the screen; for example, a 1280x1024 monitor with a
            // 1024x768 panel leaves a border. The flag is not set back to true here.
            panelAppliance.fillsScreen = false;
        }

        // Start the video
        try
        {
            // Starting the video covers both the case where the panel size changed and the case
            // where the refresh failed with oneShot true; an IOException is only logged.
            this.applianceSession.cmdStartVideo();
        }
        catch(IOException e)
        {
            Trace.logError("VideoViewerTrace",
                    "(JFrameFullScreen constructor) cmdStartVideo error", e);
        }
    }

    /**
     * The icon is loaded from a resource next to this class, and callers catch and print any
     * exception thrown here, so a failed load does not stop construction.
     */
    private void jbInit() throws Exception
    {
        this.setIconImage(new ImageIcon(JFrameFullScreen.class.getResource("images/connectvideo16.gif")).getImage());
        this.setUndecorated(true);
    }

    /**
     * @param applianceSession
     * @param dx
     * @param dy
     * @param nWidth
     * @param nHeight
     * @param nVideoWidth
     * @param nVideoHeight
     * @param decimationFactor
     */
    public void initWindow(ApplianceSession applianceSession, int dx, int dy, short nWidth,
            short nHeight, short nVideoWidth, short nVideoHeight, int decimationFactor)
    {
        // Same as the full overload, with the default toolbar requested.
        initWindow(applianceSession, dx, dy, nWidth, nHeight, nVideoWidth, nVideoHeight,
                decimationFactor, true);
    }

    /**
     * @param applianceSession
     * @param dx
     * @param dy
     * @param nWidth
     * @param nHeight
     * @param nVideoWidth
     * @param nVideoHeight
     * @param decimationFactor
     * @param defaultToolbar
     */
    public void initWindow(ApplianceSession applianceSession, int dx, int dy, short nWidth,
            short nHeight, short nVideoWidth, short nVideoHeight, int decimationFactor,
            boolean defaultToolbar)
    {
        // The session reference is replaced so that later calls use the session that supplied
        // these sizes.
        this.applianceSession = applianceSession;

        Dimension rFrameSize = this.getSize();

        // Centres the panel by halving both sizes; for example, on a 1280x1024 frame a 1024x768
        // panel goes to 640 − 512 = 128 and 512 − 384 = 128. The same coordinates are passed to
        // the panel's init and to setLocation.
        panelAppliance.initPanelAppliance(this.applianceSession,
                (int) ((rFrameSize.getWidth() / 2) - (nWidth / 2)),
                (int) ((rFrameSize.getHeight() / 2) - (nHeight / 2)), nWidth, nHeight,
                nVideoWidth, nVideoHeight, decimationFactor, true, defaultToolbar);
        panelAppliance.setLocation((int) ((rFrameSize.getWidth() / 2) - (nWidth / 2)),
                (int) ((rFrameSize.getHeight() / 2) - (nHeight / 2)));
        // Makes the panel visible again after the constructor hid it.
        panelAppliance.setVisible(true);

        // The toolbar is rebuilt each time the window is initialised so that it matches the
        // current screen and single-cursor state.
        initToolbar(this.applianceSession);

        this.setVisible(true);
        this.toFront();
    }

    /**
     * Not supported for this viewer window
     */
    public void enableScalingControls(boolean enable)
    {
    }

    public boolean isSingleCursorActive()
    {
        return singleCursorActive;
    }

    public void activateSingleCursorMode(boolean activate)
    {
        // Single cursor mode exists only with the Win32 library loaded; otherwise both activation
        // and deactivation do nothing.
        if(Win32Library.isWin32LibLoaded())
        {
            if(activate)
            {
                ApplianceSessionInfo asi = applianceSession.getPersistentDataReference();

                // Show the Single Cursor mode dialog for the first time
                Dimension rFrameSize = this.getSize();
                // The explanatory dialog appears only on screens of at most 1024x768 and only
                // until the user opts out; it is modal, so activation continues after it closes.
                if((rFrameSize.getWidth() <= 1024) && (rFrameSize.getHeight() <= 768)
                        && !asi.isDontShowDlgSingleCursorFullScreen())
                {
                    JDialogSingleCursorFullScreen dialog = new JDialogSingleCursorFullScreen(this,
                            applianceSession);
                    dialog.setModal(true);
                    dialog.setVisible(true);
                }

                // Obtain the rectangle (position and size) for the panel
                Rectangle rPanel = panelAppliance.getBounds();

                // Get the location of the panel's upper left corner
                Point pt = rPanel.getLocation();

                // Convert the location point to screen coordinates
                SwingUtilities.convertPointToScreen(pt, panelAppliance);

                // Get the scan code (unmodified) from the key stroke we will use for
                // terminating single cursor mode
                int keyCode = KeyEvent.VK_C; // default
                try
                {
                    // Falls back to KeyEvent.VK_C when the configured terminate key gives no scan
                    // code; the lookup failure is logged.
                    keyCode = KeyStroke.getScanCodeForStandardSelectionKeyStroke(asi.getSingleCursorTerminateKey());
                }
                catch(ExceptionRequestFailed ex)
                {
                    Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
                }

                // Activate the single mouse cursor mode
                win32Library.setSingleMouseMode(keyCode, this, pt.x, pt.y, (int) rPanel.getWidth()
                        / asi.getDecimationFactor(), (int) rPanel.getHeight()
                        / asi.getDecimationFactor());
                // Initialize the single cursor in the Appliance Panel
                panelAppliance.initSingleCursor();

                // Align mouse cursor
                try
                {
                    // Before this, setSingleMouseMode has confined the pointer to the panel's
                    // screen rectangle, with its size divided by the decimation factor (a 1024x768
                    // panel at factor 2 gives 512x384). The remote pointer is then aligned with
                    // the local one.
                    applianceSession.cmdMouseAlign();
                }
                catch(IOException e)
                {
                    Trace.logError("VideoViewerTrace", e.getMessage(), e);
                }

                // Set the active flag
                singleCursorActive = true;

                // The toolbar is rebuilt only when the lock-toolbar option is set, because
                // initToolbar then builds it with its single-cursor lock turned on.
                if(!asi.isLockToolbarSingleCursorFullScreen()) return;

                // Recreate the toolbar
                initToolbar(applianceSession);

                // With oneShot false, activation ends here; the deactivation block below is
                // reached on activation only when oneShot is true.
                if(!PanelToolbar.oneShot) return;
            }

            // Deactive the single mouse cursor mode if it is active
            if(singleCursorActive)
            {
                // Only an active mode is reset; notifySingleCursorDeactivated then clears
                // singleCursorActive and rebuilds the toolbar later on the event thread.
                win32Library.resetSingleMouseMode();
                notifySingleCursorDeactivated();
            }
        }
    }

    /**
     * @param applianceSession
     */
    public void initToolbar(ApplianceSession applianceSession)
    {
        // Settings come from the session field, while the window and panel lookups use the
        // parameter.
        ApplianceSessionInfo asi = this.applianceSession.getPersistentDataReference();

        if(toolbar != null)
        {
            // The old toolbar is removed before the new one is added so that only one sits on
            // layer 2; it is removed but not terminated here.
            layeredPane.remove(toolbar);
            applianceSession.getApplianceWindow().getPanelAppliance().repaint();
        }

        // Obtain the screen rectangle (x, y, width, height) of the graphics
        // environment we're on.
        Rectangle rScreenRect = gc.getBounds();

        // The toolbar starts at half the screen width at the top edge and spans the screen width.
        // Its boolean built from the screen width and the single-cursor lock is true on screens
        // wider than 1024, or when the session window has single cursor active and the lock option
        // set.
        toolbar = new PanelToolbarNormal(rScreenRect.width / 2, 0,
                rScreenRect.width, this, hookWindowHandle, panelAppliance, "",
                applianceSession, asi.isPinPushed(),
                (rScreenRect.width > 1024) || (this.applianceSession.getApplianceWindow().isSingleCursorActive()
                        && asi.isLockToolbarSingleCursorFullScreen()), true, asi.getToolbarHideDelay());

        // Layer 2 keeps the toolbar above the video panel on layer 1.
        layeredPane.setLayer(toolbar, 2);
        layeredPane.add(toolbar);

        toolbar.initToolbar(applianceSession);
    }

    /**
     * @return Appliance Panel
     */
    public final JPanelAppliance getPanelAppliance()
    {
        // Returns null after fullScreenToggle or terminate has released the panel.
        return panelAppliance;
    }

    /**
     * @return Bitmap width
     */
    public int getBitmapWidth()
    {
        // Delegates to the panel and throws NullPointerException once the panel has been released.
        return panelAppliance.getBitmapWidth();
    }

    /**
     * @return Bitmap height
     */
    public int getBitmapHeight()
    {
        // Delegates to the panel, like the width getter above it.
        return panelAppliance.getBitmapHeight();
    }

    /**
     * @return Pixel array width
     */
    public int getPixelArrayWidth()
    {
        // Delegates to the panel, so it also depends on the panel still being present.
        return panelAppliance.getPixelArrayWidth();
    }

    public void mouseAlign()
    {
        // Send align command
        try
        {
            // A NullPointerException, such as after fullScreenToggle has set the session to null,
            // is caught and logged.
            applianceSession.cmdMouseAlign();
        }
        catch(IOException e)
        {
            Trace.logError("VideoViewerTrace", "cmdMouseAlign IOException", e);
        }
        catch(NullPointerException e)
        {
            Trace.logError("VideoViewerTrace", "mouseAlign m_applianceSession null", e);
        }
    }

    /**
     * @param nConnectionStatus
     */
    public void setConnectionType(int nConnectionStatus)
    {
        try
        {
            // Any exception, including the NullPointerException raised when no toolbar exists, is
            // logged and not passed on.
            toolbar.setConnectionStatus(nConnectionStatus);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    public void notifyLockedModeChanged()
    {
        try
        {
            // Locked mode and reserve mode changes both go to the same toolbar method.
            toolbar.notifyLockedOrReserveModeChanged();
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    public void notifyReserveModeChanged()
    {
        try
        {
            // Same forwarding as for locked mode, and failures are only logged.
            toolbar.notifyLockedOrReserveModeChanged();
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    public void notifyManualVideoAdjustDialogClosed()
    {
        Trace.logInfo("VideoViewerTrace",
                "JFrameViewer notifyManualVideoAdjustDialogClosed");

        try
        {
            // Forwards to the toolbar; a missing toolbar only produces a logged exception.
            toolbar.notifyManualVideoAdjustDialogClosed();
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    public void notifyVmAvailableChanged()
    {
        Trace.logInfo("VideoViewerTrace",
                "JFrameViewer notifyManualVideoAdjustDialogClosed");

        try
        {
            // Forwards to the toolbar, with failures logged.
            toolbar.notifyVmAvailableChanged();
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    public void terminate()
    {
        Trace.logInfo("VideoViewerTrace", "(JWindowFullScreen.terminate)");
        // The terminated check makes repeated calls, for example from windowClosing and
        // closeWindow, do nothing after the first.
        if(terminated) return;
        terminated = true;

        // Single cursor mode is switched off first, while the session and panel references are
        // still set.
        activateSingleCursorMode(false);

        try
        {
            // Exceptions from ending the session are ignored so that the panel, toolbar and
            // windows are still cleaned up.
            applianceSession.terminateSession();
        }
        catch(Exception e)
        {
        }
        try
        {
            // The panel is null when fullScreenToggle ran earlier; the resulting
            // NullPointerException is logged.
            panelAppliance.terminatePanelAppliance();
        }
        catch(NullPointerException e)
        {
            Trace.logError("VideoViewerTrace", "terminate m_appliancePanel null", e);
        }
        if(null != toolbar)
        {
            toolbar.terminate();
        }
        toolbar = null;

        // The frame is hidden, emptied and disposed before the panel reference is released.
        this.setVisible(false);
        this.removeAll();
        this.dispose();

        panelAppliance = null;

        if(null != m_viewer)
        {
            // The normal viewer is disposed as well, so terminating from full screen closes both
            // windows.
            m_viewer.dispose();
        }
    }

    public void repaintAppliance()
    {
        // Repaints the whole frame rather than only the panel.
        this.repaint();
    }

    public void bringWindowToTop()
    {
        // Brings the frame to the front and asks for focus, which starts the focus-control
        // exchange in the focus listener.
        this.toFront();
        this.requestFocus();
    }

    public void fullScreenToggle()
    {
        boolean oneShot = PanelToolbar.oneShot;

        // Remove any manual video adjustment dialog that might be displayed
        if(null != applianceSession)
        {
            // An open manual video adjustment dialog is closed before the switch.
            applianceSession.closeDlgManualVideoAdjust();
        }

        if(LinuxLibrary.isLibraryLoaded())
        {
            // On Linux the native key listener is stopped, and focus control is switched off
            // before the window changes.
            LinuxLibrary.stopKeyListener(this);
            try
            {
                applianceSession.cmdFocusControl(false);
            }
            catch(IOException e)
            {
                Trace.logError("VideoViewerTrace",
                        "JToolbarDSViewer.jButtonFullScreen_actionPerformed", e);
            }
        }

        // Remember if the single cursor was active at the moment of switching
        // back to normal window mode
        singleCursorWasActive = applianceSession.getApplianceWindow().isSingleCursorActive();

        // The single-cursor state is read while the session still points at this frame; on Linux
        // it goes to the new JFrameViewer, and windowDeactivated passes it to the old viewer.
        if(OS.isLinux())
        {
            Trace.logInfo("VideoViewerTrace",
                    "JFrameFullScreen.fullScreenToggle OS is Linux");
            // Keyboard pass-through is turned off here and the flag records it, so removeNotify
            // does not turn it off a second time.
            setLinuxKeyboardPassThru(false, this);
            keyboardPassThruSuspended = true;
            // The panel ignores incoming video while it moves between windows.
            panelAppliance.ignoreVideoData(true);

            boolean sizeOfVideoChanged = false;
            try
            {
                ApplianceSessionInfo asi = applianceSession.getPersistentData();

                // Writes back the pre-full-screen size only if it differs. For example, 800x600 at
                // factor 2 against the full-screen 1024x768 at factor 1 gives a restore, and
                // sizeOfVideoChanged is true for the new viewer.
                if((asi.getPanedWidth() != origPanelWidth)
                        || (asi.getPanedHeight() != origPanelHeight)
                        || (asi.getDecimationFactor() != origDecimationFactor))
                {
                    Trace.logInfo("VideoViewerTrace",
                            "JFrameFullScreen.fullScreenToggle going to set"
                                    + " OrigPanelWidth=" + origPanelWidth + " OrigPanelHeight="
                                    + origPanelHeight + " OrigPanelDecimationFactor="
                                    + origDecimationFactor);
                    asi.setPanedWidth((short) origPanelWidth);
                    asi.setPanedHeight((short) origPanelHeight);
                    asi.setDecimationFactor(origDecimationFactor);
                    sizeOfVideoChanged = true;
                }
                // The scaling flags are restored whether or not the size changed.
                asi.setFullScale(fullScale);
                asi.setAutoScale(autoScale);
                applianceSession.setPersistentData(asi);
            }
            catch(Exception e)
            {
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }

            // Construct a new JFrameViewer to continue a normal window viewing of
            // our video stream and other existing parameters
            new JFrameViewer(panelAppliance, applianceSession, gc, location, size, suppressHooks,
                    sizeOfVideoChanged, singleCursorWasActive);

            // On Linux a new JFrameViewer continues the session; with oneShot true, the old viewer
            // is also told to restore normal mode.
            if(oneShot)
            {
                m_viewer.restoreNormalWindowMode();
            }
        }
        else
        {
            // On other systems the existing viewer returns to normal window mode.
            m_viewer.restoreNormalWindowMode();
        }

        // Hide the full screen window
        this.setVisible(false);

        // Hide and terminate the toolbar
        if(null != toolbar)
        {
            // The toolbar is hidden, removed and terminated. The session and panel references are
            // then released so that later calls on this frame see null, and the frame is disposed.
            toolbar.setVisible(false);
            layeredPane.remove(toolbar);
            toolbar.terminate();
            toolbar = null;
        }

        // Release the session reference
        applianceSession = null;

        // Remove the appliance panel (which still exists for the viewer window)
        panelAppliance = null;

        // Dispose of the full screen window
        this.dispose();
    }

    public void activateMenu()
    {
        try
        {
            if(LinuxLibrary.isLibraryLoaded())
            {
                // Linux keyboard pass-through is turned off before the toolbar menu opens; this
                // method does not turn it back on.
                setLinuxKeyboardPassThru(false, this);
            }
            // A missing toolbar produces a NullPointerException, which is logged.
            toolbar.activateMenu();
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    public void resizeVideoWindow(int nNewPanelWidth, int nNewPanelHeight)
    {
        // Uses the default toolbar.
        resizeVideoWindow(nNewPanelWidth, nNewPanelHeight, true);
    }

    /**
     * @param nNewPanelWidth
     * @param nNewPanelHeight
     * @param defaultToolbar
     */
    public void resizeVideoWindow(int nNewPanelWidth, int nNewPanelHeight, boolean defaultToolbar)
    {
        // Returns when no session is set, such as after fullScreenToggle.
        if(null == applianceSession)
        {
            return;
        }

        // Obtain the current persistent data
        ApplianceSessionInfo asi = applianceSession.getPersistentData();

        // Initialize the window with the new panel's width/height and the video's width/height
        this.initWindow(applianceSession, 0, 0, (short) nNewPanelWidth, (short) nNewPanelHeight,
                asi.getVideoWidth(), asi.getVideoHeight(), 1, defaultToolbar);

        // Set the desired new width/height to the persistent data
        try
        {
            // initWindow has just centred the panel at decimation 1, and the new size is now
            // recorded in persistent data; each failed setter is logged on its own.
            asi.setPanedWidth((short) nNewPanelWidth);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", "persistent data error", e);
        }
        try
        {
            asi.setPanedHeight((short) nNewPanelHeight);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", "persistent data error", e);
        }

        // Copy back the changes made to the persistent data
        if(null != applianceSession)
        {
            applianceSession.setPersistentData(asi);
            // With oneShot false the method returns after storing the data; otherwise it goes on
            // to terminate the settings object.
            if(!PanelToolbar.oneShot) return;
        }

        asi.terminate();
    }

    public Frame getFrameWindow()
    {
        // Returns this frame for callers that need the AWT Frame.
        return this;
    }

    /**
     * Sends the local state of the locking keys to the session
     */
    void setKeyboardLocks()
    {
        // Each lock key tries the Win32 state first and leaves its labelled block on success. On
        // failure with oneShot false it skips the key; otherwise it falls back to the AWT toolkit
        // state, which is used only on systems other than Linux.
        boolean oneShot = PanelToolbar.oneShot;

        // setCapsLock
        capsLock:
        {
            if(win32LibLoaded)
            {
                try
                {
                    // Without the Win32 library, this step is skipped and the toolkit value below
                    // is sent instead.
                    applianceSession.cmdCapsLockSet(win32Library.isCapsLockSet());
                    break capsLock;
                }
                catch(ExceptionRequestFailed e)
                {
                    Trace.logError("VideoViewerTrace", "(JWindowFullScreen setKeyboardLocks)"
                            + e.getMessage(), e);
                    if(!oneShot) break capsLock;
                }
            }

            if(!OS.isLinux())
            {
                try
                {
                    // getLockingKeyState throws UnsupportedOperationException where the platform
                    // cannot report the key; the error is logged and no state is sent.
                    applianceSession.cmdCapsLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                            KeyEvent.VK_CAPS_LOCK));
                }
                catch(UnsupportedOperationException e)
                {
                    Trace.logError("VideoViewerTrace", "getLockingKeyState caps lock error", e);
                }
            }
        }

        // setNumLock
        numLock:
        {
            if(win32LibLoaded)
            {
                try
                {
                    // Num lock follows the same order: the Win32 state first, then the toolkit
                    // state outside Linux.
                    applianceSession.cmdNumLockSet(win32Library.isNumLockSet());
                    break numLock;
                }
                catch(ExceptionRequestFailed e)
                {
                    Trace.logError("VideoViewerTrace", "(JWindowFullScreen setKeyboardLocks)"
                            + e.getMessage(), e);
                    if(!oneShot) break numLock;
                }
            }

            if(!OS.isLinux())
            {
                try
                {
                    applianceSession.cmdNumLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                            KeyEvent.VK_NUM_LOCK));
                }
                catch(UnsupportedOperationException e)
                {
                    Trace.logError("VideoViewerTrace", "getLockingKeyState num-lock error", e);
                }
            }
        }

        // setScrollLock
        scrollLock:
        {
            if(win32LibLoaded)
            {
                try
                {
                    // Scroll lock follows the same order as caps lock and num lock.
                    applianceSession.cmdScrollLockSet(win32Library.isScrollLockSet());
                    break scrollLock;
                }
                catch(ExceptionRequestFailed e)
                {
                    Trace.logError("VideoViewerTrace", "(JWindowFullScreen setKeyboardLocks)"
                            + e.getMessage(), e);
                    if(!oneShot) break scrollLock;
                }
            }

            if(!OS.isLinux())
            {
                try
                {
                    applianceSession.cmdScrollLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                            KeyEvent.VK_SCROLL_LOCK));
                }
                catch(UnsupportedOperationException e)
                {
                    Trace.logError("VideoViewerTrace", "getLockingKeyState scroll lock error",
                            e);
                }
            }
        }

        // setKanaLock
        if(win32LibLoaded)
        {
            try
            {
                applianceSession.cmdKanaLockSet(win32Library.isKanaLockSet());
                // Kana lock is the last key, so success with Win32 ends the method.
                return;
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError("VideoViewerTrace", "(JWindowFullScreen setKeyboardLocks)"
                        + e.getMessage(), e);
                if(!oneShot) return;
            }
        }

        // Kana lock key code
        if(!OS.isLinux())
        {
            try
            {
                // An UnsupportedOperationException here is ignored without logging.
                applianceSession.cmdKanaLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
                        262));
            }
            catch(UnsupportedOperationException e)
            {
            }
        }
    }

    public void notifyMouseWheel(short nType, short sScrolledAmount, long dx, long dy)
    {
        // Wheel events that arrive after the panel is released are dropped.
        if(null != panelAppliance)
        {
            panelAppliance.mouseScrollNotify(nType, sScrolledAmount, dx, dy);
        }
    }

    public void notifyKeyPressedLinux(short sScanCode, int nKeyState)
    {
        Trace.logInfo("VideoViewerTrace",
                "JFrameFullScreen.notifyKeyPressedLinux nKeyState="
                        + nKeyState);

        // Bit 0 of nKeyState carries num lock and bit 1 caps lock; for example, 3 sends both as on
        // and 2 sends only caps lock as on. They are sent before the key itself.
        boolean NumLockIsActive = ((nKeyState & 0x01) != 0);
        boolean CapsLockIsActive = ((nKeyState & 0x02) != 0);

        applianceSession.cmdNumLockSet(NumLockIsActive);
        applianceSession.cmdCapsLockSet(CapsLockIsActive);

        notifyKeyPressed(sScanCode);
    }

    public void notifyKeyPressed(short sScanCode)
    {
        Trace.logInfo("VideoViewerTrace", "JWindowFullScreen.notifyKeyPressed");

        // Remember key presses so that key releases without a matching
        // press can be detected
        if(LinuxLibrary.isLibraryLoaded())
        {
            // Synthetic presses from notifyKeyReleased are not recorded, so the list holds only
            // real presses.
            if(!generatingKeyPress)
                // do not want the synthetic key press events to affect the list
            	keyPressQueue.addElement(new Short(sScanCode));
        }
        // ALT and CTRL are tracked only while the Win32 low-level hook is not running.
        if(!lowLevelHookActive)
        {
            if((sScanCode == 56) || (sScanCode == 105))
            {
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyPressed ALT key pressed");
                altKeyDown = true;
                altReleaseSent = false;

                // With oneShot false, the ALT press is sent here and the method returns; with
                // oneShot true it falls through to the final send. In both cases the press is sent
                // once.
                if(!PanelToolbar.oneShot)
                {
                    applianceSession.cmdScanCodeKeyPressed(sScanCode);
                    return;
                }
            }
            if((sScanCode == 29) || (sScanCode == 101))
            {
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyPressed CTRL key pressed");
                // A CTRL press only resets the CTRL state here; the press itself is sent by the
                // final call.
                ctrlKeyDown = true;
                ctrlReleaseSent = false;
            }
        }
        // Every press that reaches this line goes to the session as a scan code.
        applianceSession.cmdScanCodeKeyPressed(sScanCode);
    }

    public void notifyKeyReleased(short sScanCode)
    {
        boolean oneShot = PanelToolbar.oneShot;

        Trace.logInfo("VideoViewerTrace", "JWindowFullScreen.notifyKeyReleased");

        // Clearing the flag at each release means a delayed ALT thread fires only if the frame is
        // deactivated within its 500 ms wait.
        windowDeactivatedFlag = false;

        if(LinuxLibrary.isLibraryLoaded())
        {
            // A release with no recorded press gets a synthetic press first, except for scan codes
            // 28, 57 and 1. A matching press is removed from the list, and Vector.removeElement
            // drops only the first equal entry.
            Short sKeyCode = getKeyPressForScanCode(sScanCode);
            if(sKeyCode == null)
            {
                // key press missing
                if(sScanCode != 28 && sScanCode != 57 && sScanCode != 1)
                {
                	// Allow the synthetic key press code through
                    Trace.logInfo("VideoViewerTrace",
                            "Generating missing key press");
                    generatingKeyPress = true;
                    notifyKeyPressed(sScanCode);
                    generatingKeyPress = false;
                    if(oneShot) 
                        keyPressQueue.removeElement(sKeyCode);
                }
            }
            else
            	keyPressQueue.removeElement(sKeyCode);
            
        }
        
        // If the low level key board hook is running, just send the key release
        // and return
        if(!lowLevelHookActive)
        {
            if((sScanCode == 56) || (sScanCode == 105))
            {
                // ALT pressed and released alone: unless the window was deactivated
                // meanwhile, send an extra ALT press/release pair after a short delay
                if(!altReleaseSent)
                {
                    Trace.logInfo("VideoViewerTrace",
                            "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch(InterruptedException e)
                            {
                            }
                            Trace.logInfo("VideoViewerTrace",
                                    "JFrameViewer.notifyKeyReleased Check if window deactivated recently.");
                            if(windowDeactivatedFlag)
                            {
                                applianceSession.cmdKeyReleased(226, true);
                                applianceSession.cmdKeyPressed(226, true);
                                applianceSession.cmdKeyReleased(226, true);
                            }
                            windowDeactivatedFlag = false;
                        }
                    }).start();
                }

                // After an ALT release the ALT state is reset whether or not a delayed thread was
                // started.
                altKeyDown = false;
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyReleased ALT key released");
                altReleaseSent = false;
            }
            else if((sScanCode == 29) || (sScanCode == 101))
            {
                ctrlKeyDown = false;
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyReleased CTRL key released");
                ctrlReleaseSent = false;
            }

            // Check for alt-tab
            if(!(applianceSession.getPersistentDataReference().isKeyboardPassthroughNonFullScreen())
                    && altKeyDown && ((sScanCode == 15) || (sScanCode == 1)))
            {
                // With pass-through outside full screen disabled, a TAB or ESC release while ALT
                // is held queues an ALT release/press/release sequence after 500 ms, unless one
                // was already sent.
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyReleased TAB or ESC key released with ALT down");
                if(!altReleaseSent)
                {
                    Trace.logInfo("VideoViewerTrace",
                            "JWindowFullScreen.notifyKeyReleased sending ALT key released then pressed/released pair");
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch(InterruptedException e)
                            {
                            }

                            applianceSession.cmdKeyReleased(226, true);
                            applianceSession.cmdKeyPressed(226, true);
                            applianceSession.cmdKeyReleased(226, true);
                        }
                    }).start();

                    // Marking the sequence as sent stops the ALT release branch and
                    // listeningWindowDeactivated from sending another for the same hold.
                    altReleaseSent = true;
                }
                // The TAB or ESC release itself is not forwarded to the session.
                return;
            }
            // Check for ctrl-esc
            if(ctrlKeyDown && (sScanCode == 1))
            {
                // For ESC released while CTRL is held, a CTRL release is sent once per CTRL hold,
                // and the ESC release itself is not forwarded.
                Trace.logInfo("VideoViewerTrace",
                        "JWindowFullScreen.notifyKeyReleased ESC key released with CTRL down");
                if(!ctrlReleaseSent)
                {
                    Trace.logInfo("VideoViewerTrace",
                            "JWindowFullScreen.notifyKeyReleased sending CTRL key released");
                    applianceSession.cmdKeyReleased(224, true);
                    ctrlReleaseSent = true;
                }

                return;
            }
        }

        // All other releases are forwarded, and while the low-level hook is active every release
        // goes straight here.
        applianceSession.cmdScanKeyReleased(sScanCode);
    }

    public void notifySingleCursorMouseMoved(short sMsg, int nX, int nY, short sMouseKeys)
    {
        // The arguments are passed on with the mouse keys placed before the coordinates.
        panelAppliance.singleCursorModeMouseNotify(sMsg, sMouseKeys, nX, nY);
    }

    public void notifySingleCursorDeactivated()
    {
        Trace.logInfo("VideoViewerTrace",
                "JFrameFullScreen.notifySingleCursorDeactivated");

        // The update runs later on the event dispatch thread and checks terminated, the session
        // and the panel again, because the frame may have been toggled or terminated by then.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if(terminated || (null == applianceSession) || (null == panelAppliance))
                {
                    return;
                }
                ApplianceSessionInfo asi = applianceSession.getPersistentDataReference();
                // The local cursor type is restored from settings once the single cursor is gone.
                panelAppliance.setLocalCursorType(asi.getLocalCursorType());

                // Align mouse cursor
                try
                {
                    applianceSession.cmdMouseAlign();
                }
                catch(IOException e)
                {
                    Trace.logError("VideoViewerTrace", e.getMessage(), e);
                }

                // The flag is cleared before initToolbar so the rebuilt toolbar reads single
                // cursor as inactive.
                singleCursorActive = false;

                // Recreate the toolbar
                initToolbar(applianceSession);

                // Repaints the background when present, so the area around the panel is redrawn
                // after the toolbar change.
                if(null != backgroundPanel)
                {
                    backgroundPanel.repaint();
                }
                panelAppliance.repaint();
            }
        });
    }

    public void notifyMouseXButtonPressed(short buttons, int nX, int nY)
    {
        Trace.logInfo("VideoViewerTrace",
                "JFrameFullScreen.notifyMouseXButtonPressed");
        // Forwards X button presses with 0 as the second button argument.
        panelAppliance.mouseXButtonNotify(buttons, (short) 0, nX, nY);
    }

    public void listeningWindowDeactivated()
    {
        Trace.logInfo("VideoViewerTrace",
                "JWindowFullScreen.listeningWindowDeactivated");

        // If ALT was still held when the listening window lost focus, the ALT
        // release/press/release sequence is sent at once, and only if none was sent for this hold.
        if(altKeyDown)
        {
            // alt key was down
            altKeyDown = false;
            if(!altReleaseSent)
            {
                Trace
                        .logInfo("VideoViewerTrace",
                                "JWindowFullScreen.listeningWindowDeactivated sending ALT key released then pressed/released pair");
                applianceSession.cmdKeyReleased(226, true);
                applianceSession.cmdKeyPressed(226, true);
                applianceSession.cmdKeyReleased(226, true);
                altReleaseSent = true;
            }
        }
    }

    public void setLinuxKeyboardPassThru(boolean suspend, Component component)
    {
        Trace.logInfo("VideoViewerTrace", "LinuxLibrary.setKeyboardPassThru:" + suspend);
        try
        {
            // Exceptions from the native call are logged and not passed on.
            LinuxLibrary.setKeyboardPassThru(suspend, component);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace", "Exception:" + e.getMessage(), e);
        }
    }

    public void addNotify()
    {
        // The native peer exists only after super.addNotify, so the window handle can be obtained
        // only after it.
        super.addNotify();

        if(win32LibLoaded)
        {
            try
            {
                hookWindowHandle = win32Library.getHWND(this);
                setMouseWheelHook(hookWindowHandle, this);
                win32Library.processWindowsMessages(true);
                // Successful Win32 setup returns at once, so the Linux branch runs only without
                // the Win32 library or after a failure with oneShot true.
                return;
            }
            catch(Exception e)
            {
                Trace.logError("VideoViewerTrace",
                        "JWindowFullScreen.addNotify exception on setMouseWheelHook "
                                + e.getMessage(), e);
                if(!PanelToolbar.oneShot) return;
            }
        }
        if(LinuxLibrary.isLibraryLoaded())
        {
            // The frame is made visible and registered with the Linux native listener, and after a
            // 250 ms pause keyboard pass-through is turned on.
            setVisible(true);
            LinuxLibrary.registerNativeKeyListener(this, this);
            try
            {
                Thread.sleep(250);
            }
            catch(InterruptedException e)
            {
            }
            setLinuxKeyboardPassThru(true, this);
        }
    }

    public void removeNotify()
    {
        // Hooks are removed before super.removeNotify while the native peer still exists; a
        // successful Win32 removal skips the Linux branch.
        removeHooks:
        {
            if(win32LibLoaded)
            {
                try
                {
                    resetMouseWheelHook(hookWindowHandle, this);
                    break removeHooks;
                }
                catch(Exception e)
                {
                    Trace.logError("VideoViewerTrace",
                            "JWindowFullScreen.removeNotify exception on removeMouseWheelHook "
                                    + e.getMessage(), e);
                    if(!PanelToolbar.oneShot) break removeHooks;
                }
            }
            if(LinuxLibrary.isLibraryLoaded())
            {
                // Pass-through is turned off only if fullScreenToggle has not already turned it
                // off.
                if(!keyboardPassThruSuspended)
                {
                    setLinuxKeyboardPassThru(false, this);
                }
                LinuxLibrary.unregisterNativeKeyListener(this, this);
            }
        }

        // Releases the native peer after the hooks have been removed.
        super.removeNotify();
    }

    /**
     * @see com.valtarex.lib.gui.InterfaceWindowManager#inquireNewSize(java.awt.Dimension)
     */
    public Dimension inquireNewSize(Dimension rDesiredSize)
    {
        // Accepts any requested size as it is.
        return rDesiredSize;
    }

    /**
     * @see com.valtarex.lib.gui.InterfaceWindowManager#setNewSize(java.awt.Rectangle)
     */
    public void setNewSize(Rectangle rNewBounds)
    {
        // Only logs the bounds; the frame keeps covering the whole screen.
        Trace.logInfo("VideoViewerTrace",
                "(JWindowFullScreen setNewSize) rNewBounds:" + rNewBounds.getLocation().getX()
                        + " " + rNewBounds.getLocation().getY() + " " + rNewBounds.getWidth() + " "
                        + rNewBounds.getHeight());
    }

    /**
     * @param lHWND
     * @param wndViewer
     */
    private void resetMouseWheelHook(int lHWND, Window wndViewer)
    {
        // The Win32 call is skipped while suppressHooks is true.
        if(suppressHooks == false)
        {
            win32Library.resetMouseWheelHook(lHWND, wndViewer);
        }
    }

    /**
     * @param lHWND
     * @param wndViewer
     */
    private void setMouseWheelHook(int lHWND, Window wndViewer)
    {
        // The Win32 call is skipped while suppressHooks is true, as in resetMouseWheelHook.
        if(suppressHooks == false)
        {
            win32Library.setMouseWheelHook(lHWND, wndViewer);
        }
    }

    public boolean closeWindow()
    {
        Trace.logInfo("VideoViewerTrace", "JWindowFullScreen.closeWindow");
        // Returns false only when the locked-mode confirmation is declined; it returns true when
        // this frame is no longer the session's window, and then nothing is terminated.
        if(applianceSession.getApplianceWindow() == (Object) JFrameFullScreen.this)
        {
            if(applianceSession.isLockedMode() && !applianceSession.isReserveModeActive())
            {
                // confirm the close
                if(JOptionPane.showConfirmDialog(this,
                        resources.getString("JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                        resources.getString("JFrameFullScreen_CLOSE_SESSION_REQUESTED"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
                {
                    return false;
                }
            }

            Trace.logInfo("VideoViewerTrace",
                    "JWindowFullScreen.closeWindow m_applianceSession.getApplianceWindow == this");
            terminate();
            if(!PanelToolbar.oneShot) return true;
        }
        Trace.logInfo("VideoViewerTrace",
                "JWindowFullScreen.closeWindow m_applianceSession.getApplianceWindow != this");
        return true;
    }

    private boolean didUserConfirmOnClose()
    {
        // Defaults to confirmed; only a locked session without reserve mode asks, and any answer
        // other than YES, including closing the dialog, gives false.
        boolean userConfirmed = true;

        if(applianceSession.isLockedMode() && !applianceSession.isReserveModeActive())
        {
            // confirm the close
            if(JOptionPane.showConfirmDialog(
                    this,
                    resources.getString("JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                    resources.getString("JFrameFullScreen_CLOSE_SESSION_REQUESTED"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            {
                userConfirmed = false;
            }
        }
        return userConfirmed;
    }

    /**
     * @param sScanCode
     * @return Short
     */
    Short getKeyPressForScanCode(short sScanCode)
    {
        // A linear search that returns the first stored Short equal to the scan code, or null when
        // none is recorded.
        Short shortKey = null;
        for(int i = 0; i < keyPressQueue.size(); i++)
        {
            Short shortKeyTemp = (Short)keyPressQueue.elementAt(i);
            if(shortKeyTemp.shortValue() == sScanCode)
            {
                shortKey = shortKeyTemp;
                break;
            }
        }
        return shortKey;
    }

    public Component getViewComponent()
    {
        // The view component is this frame itself.
        return this;
    }

    public void suspendNativeKeyListeners()
    {
        // The Win32 branch stops Windows message processing and leaves the block; the Linux key
        // listener is stopped only without Win32 or after a Win32 failure with oneShot true. Focus
        // control is switched off in all cases.
        stopListeners:
        {
            if(win32LibLoaded)
            {
                try
                {
                    Trace.logInfo("VideoViewerTrace",
                            "Macros combo box selected, resetting Win32 mouse wheel hook");
                    if(suppressHooks == false)
                    {
                        win32Library.processWindowsMessages(false);
                    }
                    break stopListeners;
                }
                catch(Exception e)
                {
                    Trace.logError("VideoViewerTrace",
                            "Exception on removeMouseWheelHook " + e.getMessage(), e);
                    if(!PanelToolbar.oneShot) break stopListeners;
                }
            }
            if(LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.stopKeyListener(this);
            }
        }

        try
        {
            applianceSession.cmdFocusControl(false);
        }
        catch(IOException e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    public void resumeNativeKeyListeners()
    {
        try
        {
            // Reverses the suspend order: focus control is turned on first, then message
            // processing or the Linux key listener is restarted.
            applianceSession.cmdFocusControl(true);
        }
        catch(IOException e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }

        if(win32LibLoaded)
        {
            try
            {
                Trace.logInfo("VideoViewerTrace",
                        "Macros combo box closed, setting Win32 mouse wheel hook");
                if(suppressHooks == false)
                {
                    // Message processing restarts unless suppressHooks is set; a successful Win32
                    // resume returns before the Linux branch.
                    win32Library.processWindowsMessages(true);
                }
                return;
            }
            catch(Exception e)
            {
                Trace.logError("VideoViewerTrace",
                        "Exception on setMouseWheelHook " + e.getMessage(), e);
                if(!PanelToolbar.oneShot) return;
            }
        }
        if(LinuxLibrary.isLibraryLoaded())
        {
            // Restarts the Linux key listener that suspendNativeKeyListeners stopped.
            LinuxLibrary.startKeyListener(this);
        }
    }

}
