/*
 * Shows the video of one appliance session in a Swing frame: a scroll pane on layer 1 of the
 * layered pane holds the appliance panel, and a toolbar sits above it on layer 2. The constructors
 * build the panes and register the frame with the session. initWindow then sizes the frame from
 * the bitmap size and decimation factor and clips it to the desktop. Resize events are routed
 * either to clamping (no auto scale) or to picking a new supported resolution (auto scale). Native
 * hook callbacks forward scan codes and mouse data to the session. Many boolean fields are written
 * by short-lived worker threads and polled elsewhere, so the order in which they are set matters.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.InterfaceWindowManager;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

/*
 * This class implements the Video window, where the video data is 
 * displayed on the screen.  
 * 
 * Usually there will be a Scroll Pane with a PanelAppliance in it.
 */
public class JFrameViewer
    extends JFrame
    implements InterfaceViewWindow, InterfaceWindowManager,
               InterfaceNativeKeyEventListener
{
    // Trace context
    private static final String TRACE_CONTEXT =
        "VideoViewerTrace." + JFrameViewer.class.getSimpleName();

    // Name for debugging purposes
    public static final String CNAME = JFrameViewer.class.getSimpleName();

    // --------------
    // Resource manager
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    // --------------
    // Window and Pane widgets
    private ApplianceSession  m_applianceSession;
    private SessionStatus     m_sessionStatus;
    private JPanelAppliance   m_appliancePanel;
    private JScrollPane       m_applianceScrollPane;
    private JLayeredPane      m_layeredPane;
    /**
     * Frame size computed by initWindow, or clipped by it, from the bitmap size.
     * componentResizedAutoScale compares the live frame size against it to decide whether the user
     * is growing or shrinking the window.
     */
    private Dimension         m_sizeFrame;
    private PanelToolbarNormal m_toolbar;
    /**
     * Stays true until the first constructor finishes its setup, and setKeyboardLocks sends
     * nothing while it is true. ThreadWaitForInitialKBMouseStatus sets it again from the session's
     * status and clears it once the initial keyboard/mouse status has arrived.
     */
    private boolean           m_bWaitingForInitialKBMouseStatus = true;

    // --------------
    // Native library
    private Win32Library      m_libWin32;
    /**
     * Copied from the Win32 library once, in a constructor. It selects the Win32 branch in lock
     * syncing, addNotify, removeNotify and the menu listener.
     */
    private boolean           m_bWin32LibraryLoaded = false;
    /**
     * Native window handle, obtained in addNotify once the peer exists. It is 0 before that, and
     * it is passed to the toolbar and to the low-level keyboard hook.
     */
    private int               m_nHWND = 0;
    private boolean           m_bInitRun = false;
    /**
     * Tracks a held ALT key from native callbacks, only while the low-level keyboard hook is not
     * installed. The matching Sent flag makes the compensating key sequence go out at most once
     * per hold.
     */
    private boolean           m_bAltKeyPressed = false;
    private boolean           m_bAltKeyReleaseOnTabOrEscSent = false;
    /**
     * CTRL counterpart of the ALT tracking. The Sent flag limits the compensating CTRL release
     * after ESC to one per hold.
     */
    private boolean           m_bCtrlKeyPressed = false;
    private boolean           m_bCtrlKeyReleaseOnEscSent = false;
    /**
     * Set when the window is deactivated and cleared by any key release. The delayed worker
     * started on an ALT release reads it after its wait to decide whether to send the reset
     * sequence.
     */
    private boolean           m_bWindowNotActiveCheckAltKey = false;
    /**
     * Set only by the constructor used when returning from full screen. On Linux and Solaris,
     * componentResizedAutoScale consumes it once and uses the stored paned size instead of the
     * measured frame size.
     */
    private boolean           m_bFromFullScreenMode = false;
    /**
     * Linux only: boxed scan codes whose press was forwarded and whose release has not yet been
     * seen. notifyKeyReleased uses it to detect a release that arrives without a press.
     */
    protected Vector          m_vKeyPressedList = new Vector();
    /**
     * True while notifyKeyReleased synthesizes a missing press, so that the generated press is not
     * added to m_vKeyPressedList.
     */
    boolean                   m_bProcessingGeneratedKeyPress = false;
    
    // --------------
    // Non-Default Initialized vars
    private String            m_szHelpURL;
    
    // enable scaling controls based on connection type of user
    private boolean           m_bEnableScalingControls = true;
    
    /**
     * Re-entrancy guard for initWindow. componentResized also checks it, because the setSize calls
     * inside initWindow fire resize events that must not start another scaling pass.
     */
    private boolean           m_bInInitWindow = false;
    /**
     * Set around resizeVideoWindow for the same reason: its initWindow call resizes the frame, and
     * componentResized must ignore those events.
     */
    private boolean           m_bResizingVideoWindow = false;
    /**
     * Title captured before the single-cursor caption is appended. notifySingleCursorDeactivated
     * puts it back.
     */
    private String            m_szTitleOrig;

    /**
     * While true, componentResizedAutoScale drops resize events. throttleScaling sets it, and its
     * worker thread clears it after initWindow runs or after a timeout.
     */
    private boolean           m_bThrottleScalingActive = false;
    /**
     * Cleared by throttleScaling and set at the end of initWindow, so the throttle worker can stop
     * waiting as soon as the window has been rebuilt.
     */
    private boolean           m_bInitWindowCalledSinceScaling = false;
    private boolean           m_bWaitCursorActive = false;
    /**
     * Set once activateSingleCursorMode(true) has configured the native mode. It is cleared on a
     * worker thread by notifySingleCursorDeactivated, only after the mouse align command returns.
     */
    private boolean           m_bSingleCursorModeActive = false;
    /**
     * Makes terminateSession run its teardown once. It also stops a pending single-cursor
     * deactivation thread from touching the torn-down frame.
     */
    private boolean           m_bTerminated = false;
    /**
     * True while the Win32 low-level keyboard hook is installed. A worker thread in
     * windowActivated sets it and the listener polls it. While it is true, ALT/CTRL tracking and
     * the dropping of scan codes 107 and 108 are skipped.
     */
    private boolean           m_bKeyboardHooked = false;
    /**
     * Set by terminate(). windowClosed then runs terminateSession when the frame's close event
     * arrives.
     */
    protected boolean         m_bCloseSession = false;
    private boolean           m_bFullScreen = false;
    /**
     * When true, the Win32 mouse wheel hook and Windows message processing are not installed, so
     * keys come through Java's own key codes.
     */
    private boolean           m_bUseNativeJavaKeyCodes = false;
    /**
     * Graphics configuration from the last check. componentMoved compares it by identity to detect
     * that the frame moved to another screen.
     */
    private GraphicsConfiguration m_gc;
    
    // values saved when switching to full screen, restored when returning to the normal window
    private short             m_sOrigBitmapWidth;
    private short             m_sOrigBitmapHeight;
    private int               m_nOrigDecimationFactor;
    private boolean           m_bOrigAutoScale;
    private boolean           m_bOrigFullScale;
    /**
     * Updated on every move and handed to JFrameFullScreen as the position to return to.
     */
    private Point             m_ptLocation = new Point(0,0);
    /**
     * Linux/Solaris guard that lets only one resize handler poll for the frame size to settle.
     * Overlapping calls return at once.
     */
    private boolean           m_bAlreadySizing = false;
    /**
     * Records that iconifying stopped the video, so that deiconifying restarts it only in that
     * case.
     */
    private boolean           m_bVideoStopped = false;
    /**
     * Local cursor type from the session settings. showBusyCursor(false) restores it after the
     * busy cursor.
     */
    private int               nCurrentCursorType = -1;
    
    /**
     * True while the Linux/Solaris native key listener is registered. The pass-through setters do
     * nothing while it is false.
     */
    private boolean           b_KeyListenerActivated = false;
    
    /**
     * Set on window deactivation and cleared on activation. While it is set, notifyKeyPressed
     * drops presses, except on the Solaris path, which returns before this check.
     */
    private boolean           b_ignorekey = false;
    
    private boolean		  	m_bWindowsOS = false;

    private boolean             b_CapsLockBreakPending = false;
    /**
     * Constructor of JFrameViewer
     * 
     * @param session
     * @param szHelpURL
     * @param bUseNativeJavaKeyCodes
     */
    public JFrameViewer(ApplianceSession session,
                        String szHelpURL, boolean bUseNativeJavaKeyCodes)
    {
        // Builds a new viewer for a live session. It loads the native library, creates the panes
        // and a fresh panel, sizes the window from the persisted settings, syncs the lock keys and
        // starts the background wait for the initial keyboard/mouse status.
        super();
        Trace.logInfo(TRACE_CONTEXT,"(JFrameViewer constructor)");

        Locale locale = Locale.getDefault();
        Trace.logInfo(TRACE_CONTEXT,"(JFrameViewer constructor) locale country="+locale.getCountry()+" variant="+locale.getVariant()+" language="+locale.getLanguage());

        this.m_bUseNativeJavaKeyCodes = bUseNativeJavaKeyCodes;
        
        // On Windows the library is created and initialized, and the loaded flag is read from it
        // afterwards, so a failed native load is only logged. On Linux and Solaris the load state
        // is only traced here.
        if(OS.isWindows())
        {
            m_bWindowsOS = true;
            // library initialization
            try
            {
                m_libWin32 = new Win32Library();
                m_libWin32.initLib();
            }
            catch(java.lang.UnsatisfiedLinkError text)
            {
                Trace.logError(TRACE_CONTEXT,text.getMessage(), text);
            }
            m_bWin32LibraryLoaded = m_libWin32.isWin32LibLoaded();
        }
        else if(OS.isLinux())
        {
            Trace.logInfo( TRACE_CONTEXT, "Was Linux native library loaded? " + (LinuxLibrary.isLibraryLoaded()?"YES":"NO") );
        }
        else if (OS.isSolaris())
        {
            Trace.logInfo( TRACE_CONTEXT, "Was Solaris native library loaded? " + (SolarisLibrary.isLibraryLoaded()?"YES":"NO") );
        }

        m_applianceSession = session;
        m_szHelpURL = szHelpURL;

        // settings
        m_applianceSession.registerWindow(this);

        Trace.logInfo( TRACE_CONTEXT,"(JFrameViewer constructor) after registerWindow");

        // caption
        if (m_applianceSession.getTitle() != null && m_applianceSession.getTitle().length() != 0)
        {
            setTitle(m_applianceSession.getTitle());
        }
        else
        {
            setTitle(RES.getString("JFrameViewer_Video_Session_Viewer"));
        }

        // widgets initializing
        setupPanes(null);
        
        
        // The Java KeyListener is installed only when none of the three native libraries loaded.
        // Otherwise keys reach the session through the native callbacks notifyKeyPressed and
        // notifyKeyReleased.
        if(!m_bWin32LibraryLoaded && !LinuxLibrary.isLibraryLoaded() && !SolarisLibrary.isLibraryLoaded())
        {
            DSKeyListener dsKeyListener = new DSKeyListener(m_applianceSession);
    
            Trace.logInfo( TRACE_CONTEXT,"(JFrameViewer constructor) adding key listener:"+dsKeyListener);
    
            m_appliancePanel.addKeyListener( dsKeyListener );
            
            // need to make sure the the m_appliancePanel gets keyboard tab focus by clicking
            // on it because that's the only way (I can tell) we can distinguish when the user
            // selects another window vs. clicking back within the session window
            // so if you tab between the session window and a remote session window
            // on a 2nd pc, keyboard focus might stay on the first remote window
            // if this is removed
            m_appliancePanel.addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent event)
                {
                    m_appliancePanel.requestFocusInWindow();
                }
            });
        }

        // settings
        ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentDataReference();

        // Read before initWindow, because initWindow ends with showBusyCursor(false), which
        // restores the panel's cursor from this field.
        nCurrentCursorType =  sessionInfo.getLocalCursorType();
        
        // The window starts at origin 0,0 of the video, using the persisted paned size, video size
        // and decimation factor.
        initWindow(m_applianceSession, 0, 0,
                   sessionInfo.getPanedWidth(),
                   sessionInfo.getPanedHeight(),
                   sessionInfo.getVideoWidth(),
                   sessionInfo.getVideoHeight(),
                   sessionInfo.getDecimationFactor());

        // Applies when the session is in neither auto scale nor full scale and the panel bitmap is
        // no bigger than 640x480. A 640x480 bitmap qualifies; 800x600 does not. The worker shows
        // the busy cursor, waits 1.5 s and then sets the scaling to 640x480 off the event thread.
        if ((!sessionInfo.isAutoScale() & !sessionInfo.isFullScale()) &&
            (m_appliancePanel.getBitmapWidth() <= 640 && m_appliancePanel.getBitmapHeight() <= 480 ))
        {
            // Outside of auto scale and full scale, reset the frame to the minimum
            // resolution after a short delay.
            new Thread( new Runnable()
                        {
                            public void run()
                            {
                                showBusyCursor(true);

                                m_applianceSession.getPersistentData();

                                try { Thread.sleep( 1500 ); } catch( InterruptedException ex ) { }

                                Trace.logInfo( TRACE_CONTEXT, "Resetting the Frame to the Minimum size that it can be outside of Auto and Full" );

                                new GuiUtils().setScaling( m_applianceSession, false, 640, 480 );
                                
                                showBusyCursor(false);
                            }
                        }).start();
        }
        // Cleared before setKeyboardLocks so that the call below actually sends the local lock
        // states. The background thread started afterwards may set it true again until the
        // appliance reports its status.
        m_bWaitingForInitialKBMouseStatus = false;

        setKeyboardLocks();
        
        new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        
        // Saved so that componentMoved can detect a change of screen.
        m_gc = getGraphicsConfiguration();

        // The thread starts itself in its constructor, so no reference is kept.
        new ThreadWaitForInitialKBMouseStatus();
    }
    
    /**
     * Rebuilds a normal window around an existing panel when leaving full screen. It records
     * m_bFromFullScreenMode, places the frame on the given screen at the old location and size,
     * and then restarts video, switches to full scale or refreshes the pane, depending on the
     * settings.
     */
    public JFrameViewer(JPanelAppliance appliancePanel, ApplianceSession session, 
                        GraphicsConfiguration gc, Point location, Dimension size, 
                        boolean bUseNativeJavaKeyCodes, boolean bResolutionChanged,
                        boolean bResetSingleCursor)
    {
        // Passing the graphics configuration creates the frame on the same screen the full-screen
        // window used.
        super(gc);
        
        Trace.logInfo(TRACE_CONTEXT,"(JFrameViewer constructor) original location x="+location.x+" y="+location.y+
                                    " original size width="+size.width+" height="+size.height+" bResolutionChanged="+bResolutionChanged);
        
        this.m_bFromFullScreenMode = true;
        this.m_gc = gc;               
        
        this.m_bUseNativeJavaKeyCodes = bUseNativeJavaKeyCodes;

        // library initialization
        try
        {
            // Only constructs the Win32 library, without initLib; the loaded flag is still read
            // from it right after.
            m_libWin32 = new Win32Library();
        }
        catch(java.lang.UnsatisfiedLinkError text)
        {
            Trace.logError(TRACE_CONTEXT,text.getMessage(), text);
        }
        m_bWin32LibraryLoaded = m_libWin32.isWin32LibLoaded();
        m_appliancePanel = appliancePanel; 
        m_applianceSession = session;
        
        // Video data is ignored while the panel is moved into this frame and registered. It is
        // accepted again once setApplianceWindow and registerWindow have run.
        m_appliancePanel.ignoreVideoData(true);
        
        // caption
        if (m_applianceSession.getTitle() != null && m_applianceSession.getTitle().length() != 0)
        {
            setTitle(m_applianceSession.getTitle());
        }
        else
        {
            setTitle(RES.getString("JFrameViewer_Video_Session_Viewer"));
        }
        
        // widgets initializing
        setupPanes(m_appliancePanel);

        // settings
        ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentDataReference();

        nCurrentCursorType =  sessionInfo.getLocalCursorType();

        // Shown first, then placed and sized. The setSize(Dimension) override does not reset the
        // extended state.
        setVisible(true);
        setLocation(location);
        setSize(size);
        
        // Makes this frame the session's current window. closeWindow relies on that identity to
        // decide whether closing ends the session.
        m_applianceSession.setApplianceWindow(this);
        m_applianceSession.registerWindow(this);

        m_appliancePanel.ignoreVideoData(false);
        
        // Three cases, using non-short-circuit & on plain booleans (same result here). Resolution
        // changed with neither full nor auto scale starts the video. Full scale re-sends the
        // full-scale command. Anything else, auto scale included, just asks for a pane refresh.
        if(bResolutionChanged && 
           (!sessionInfo.isFullScale() & !sessionInfo.isAutoScale()))
        {
            try
            {
                 m_applianceSession.cmdStartVideo();
            }
            catch(java.io.IOException e)
            {
                 Trace.logError("VideoViewerTrace",e.getMessage(),e);
            }
        }
        else if(sessionInfo.isFullScale())
        {
            try
            {
                 m_applianceSession.cmdFullScale();
            }
            catch(java.io.IOException e)
            {
                 Trace.logError("VideoViewerTrace",e.getMessage(),e);
            }
        }
        else
        {
            try
            {
                m_applianceSession.cmdRefreshPane();
            }
            catch(java.io.IOException e)
            {
                 Trace.logError("VideoViewerTrace",e.getMessage(),e);
            }
        }
                
         // toolbar
         if(!sessionInfo.isAutoScale())
         {
             initToolbar(m_applianceSession);
         }
        
        m_appliancePanel.repaint();

         // Single-cursor mode is re-applied according to the caller's flag. On Windows with the
         // library loaded, false deactivates it only if this frame had it active.
         activateSingleCursorMode(bResetSingleCursor);
    }
    
    /**
     * Empty hook called at the end of setupPanes, after the listeners and jbInit. Subclasses can
     * override it to add their own widgets.
     */
    protected void initialize()
    {
        
    }
    
    /**
     * Forwards to the Linux library only while the native key listener is registered. Otherwise
     * the request is dropped, and any exception is logged rather than propagated.
     */
    public void setLinuxKeyboardPassThru(boolean bPassThru, Component component)
    {
        Trace.logInfo(TRACE_CONTEXT,"setLinuxKeyboardPassThru:"+bPassThru+" KeyListener Activated:"+
                                    b_KeyListenerActivated);
        try
        {
            if(b_KeyListenerActivated)
                LinuxLibrary.setKeyboardPassThru(bPassThru, component);
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Exception:"+e.getMessage(), e);
        }
    }

    /**
     * Solaris twin of setLinuxKeyboardPassThru, with the same gating on b_KeyListenerActivated.
     */
    public void setSolarisKeyboardPassThru(boolean bPassThru, Component component)
    {
        Trace.logInfo(TRACE_CONTEXT,"setSolarisKeyboardPassThru:"+bPassThru+" KeyListener Activated:"+
                                    b_KeyListenerActivated);
        try
        {
            if(b_KeyListenerActivated)
                SolarisLibrary.setKeyboardPassThru(bPassThru, component);
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Exception:"+e.getMessage(), e);
        }
    }

    /*
     * setupPanes
     */
    private void setupPanes(JPanelAppliance appliancePanel)
    {
        // A missing or unreadable icon resource is logged and the frame keeps the default icon.
        try
        {
            Image image = new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif")).getImage();

            setIconImage(image);
        }
        catch( Exception e )
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
        }

        
        // layered pane
        m_layeredPane = this.getLayeredPane();

        // appliancePanel
        if(appliancePanel==null)
        {
            // With a non-null argument the caller has already stored the panel in
            // m_appliancePanel; only a null argument creates one.
            if(OS.isLinux())
                m_appliancePanel = new JPanelApplianceNonBuffered(m_applianceSession);
            else
                m_appliancePanel = new JPanelAppliance(m_applianceSession);
        }
        
        // scroll pane
        m_applianceScrollPane = new JScrollPane(m_appliancePanel,
                                                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Layer 1 keeps the video beneath the toolbar, which initToolbar adds on layer 2.
        m_layeredPane.setLayer(m_applianceScrollPane, 1);
        m_layeredPane.add(m_applianceScrollPane);
        // Bounds come from the frame's current size, which may still be zero here. initWindow
        // later resizes the scroll pane to the layered pane.
        m_applianceScrollPane.setBounds(0, 0, this.getSize().width, this.getSize().height);
        m_applianceScrollPane.setVisible(true);

        // window listener
        addWindowListener(new ApplianceWindowListener());
        // component listener
        addComponentListener(new ApplianceComponentListener());

        m_sizeFrame = new Dimension(this.getSize());

        // initializing
        try
        {
            // jbInit failures are logged so the remaining setup and initialize() still run.
            jbInit();
        }
        catch( Exception e )
        {
            Trace.logError(TRACE_CONTEXT,"jbInit error",e);
        }
        initialize();
    }
    
    /*
     * jbInit
     */
    private void jbInit() throws Exception
    {
        // close operation
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // scroll pane
        m_applianceScrollPane.setBorder(null);

        // Closing is set to do nothing, so the window listener's windowClosing decides whether the
        // session ends. The frame starts at the top-left corner of the usable screen area, past
        // any taskbar insets.
        Insets i = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());    		
        this.setLocation(i.left, i.top);

    }

    /*
     * getFrameSize
     */
    private Dimension getFrameSize(int nBitmapWidth,
                                   int nBitmapHeight,
                                   int nDecimationFactor)
    {
        // Width is bitmap width / decimation plus the left and right insets of both the frame and
        // the scroll pane; height works the same way. For 1024x768 at factor 2, with frame insets
        // of 4,4,30,4 and a scroll pane without insets, the result is 520x418. Integer division
        // truncates, and the factor must be at least 1.
        Insets insets = getInsets();

        Insets insetsScroll = m_applianceScrollPane.getInsets();

        return new Dimension(nBitmapWidth/nDecimationFactor+insets.left+insets.right+insetsScroll.left+insetsScroll.right,
                             nBitmapHeight/nDecimationFactor+insets.top+insets.bottom+insetsScroll.top+insetsScroll.bottom);
    }

    /*
     * initWindow
     */
    public void initWindow(ApplianceSession session,
                           int nX,
                           int nY,
                           short sBitmapWidth,
                           short sBitmapHeight,
                           short sVideoWidth,
                           short sVideoHeight,
                           int nDecimationFactor)
    {
        // Same as the full initWindow with bDrawScreen set to true.
        initWindow(session, nX, nY, sBitmapWidth, sBitmapHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true);
    }
    
    // shows or hides the busy cursor on the frame and the appliance panel
    private void showBusyCursor(boolean bCursorBusy)
    {
        // While busy, the frame gets the AWT wait cursor and the panel's local cursor is set to
        // type 7. Clearing it puts back nCurrentCursorType and the default frame cursor.
        Trace.logInfo( TRACE_CONTEXT, "showBusyCursor bCursorBusy=" + bCursorBusy );

        if( bCursorBusy )
        {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            m_appliancePanel.setLocalCursorType(7);
        }
        else
        {
            m_appliancePanel.setLocalCursorType(nCurrentCursorType);
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /*
     * initWindow
     */
    public void initWindow(ApplianceSession session,
                           int nX,
                           int nY,
                           short sBitmapWidth,
                           short sBitmapHeight,
                           short sVideoWidth,
                           short sVideoHeight,
                           int nDecimationFactor,
                           boolean bDrawScreen)
    {
        // A nested call, such as one from a resize event during setup, is dropped together with
        // its parameters; the outer call's values win.
        if( m_bInInitWindow )
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer initWindow) already in initWindow not using these parameters, nBitmapWidth:"+sBitmapWidth+" nBitmapHeight:"+sBitmapHeight+" nDecimationFactor:"+nDecimationFactor);
            return;
        }
        
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer initWindow) nBitmapWidth:"+sBitmapWidth+" nBitmapHeight:"+sBitmapHeight+" nDecimationFactor:"+nDecimationFactor+" bEraseImage:"+bDrawScreen);
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer initWindow) nVideoWidth:"+sVideoWidth+" nVideoHeight:"+sVideoHeight);

        int           nDelta = 0;
        m_bInInitWindow = true;
    
        // A hidden frame is packed first so it becomes displayable, which makes getInsets below
        // return the real decoration sizes.
        boolean visibilityOrig = isVisible();
    
        if (!visibilityOrig)
        {
            pack();
        }
    
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer initWindow) isVisible: " + isVisible() );
    
        // saving frame size
        m_sizeFrame = getFrameSize(sBitmapWidth, sBitmapHeight, nDecimationFactor);
    
        // getting desktop rectangle
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension sizeScreen = toolkit.getScreenSize();
    
        Insets dtInsets = toolkit.getScreenInsets(getGraphicsConfiguration());
    
        // Usable desktop area: screen size minus the taskbar or other screen insets.
        Dimension  dimScreen =
            new Dimension(sizeScreen.width - dtInsets.left - dtInsets.right,
                          sizeScreen.height - dtInsets.top - dtInsets.bottom);
    
        boolean bSettingsAccepted = true;
    
        // Each dimension that is too large is clipped to the desktop separately. bSettingsAccepted
        // records that the requested size did not fit.
        if (m_sizeFrame.getWidth() > dimScreen.getWidth())
        {
            m_sizeFrame = new Dimension((int)dimScreen.getWidth(), (int)m_sizeFrame.getHeight());
    
            bSettingsAccepted = false;
        }

        if (m_sizeFrame.getHeight() > dimScreen.getHeight())
        {
            m_sizeFrame = new Dimension((int)m_sizeFrame.getWidth(), (int)dimScreen.getHeight());
    
            bSettingsAccepted = false;
        }

        boolean bReleaseSessionInfo = true;
    
        ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
    
        // frame does not fit on the desktop in auto scale: step down to a smaller resolution
        if (!bSettingsAccepted && sessionInfo.isAutoScale() &&
            m_applianceSession.areScalingControlsEnabled())
        {
            try{m_applianceSession.cmdStopVideo();}
            catch(java.io.IOException e){}

            Dimension dimCurrent = new Dimension(sBitmapWidth, sBitmapHeight);

            Dimension dimPrev = new Dimension(sVideoWidth, sVideoHeight);
    
            do
            {
                dimCurrent = getNextSmallerResolution(dimCurrent, dimPrev);
    
                sBitmapWidth = (short)dimCurrent.getWidth();
                sBitmapHeight = (short)dimCurrent.getHeight();
    
                // recalculating frame size
                m_sizeFrame = getFrameSize(sBitmapWidth, sBitmapHeight, nDecimationFactor);
            }
            while (m_sizeFrame.getWidth() > dimScreen.getWidth() ||
                   m_sizeFrame.getHeight() > dimScreen.getHeight());
    
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer initWindow) frame will not fit on desktop, next smallest resolution: " + dimCurrent.getWidth()+" x "+dimCurrent.getHeight() );
    
            try
            {
                // The smaller resolution is persisted. After setPersistentData the info object is
                // not terminated at the end, hence bReleaseSessionInfo becomes false before the
                // call.
                sessionInfo.setPanedWidth((short) dimCurrent.getWidth());
                sessionInfo.setPanedHeight((short) dimCurrent.getHeight());
    
                bReleaseSessionInfo = false;
    
                m_applianceSession.setPersistentData(sessionInfo);
                
                nDelta = 1;
                Thread.currentThread().sleep(500);
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
            }
        }
    
        // When the image is decimated or auto-scaled it is drawn to fit, so scroll bars are
        // suppressed. At factor 1 without auto scale they appear as needed.
        if (nDecimationFactor > 1 || sessionInfo.isAutoScale())
        {
            m_applianceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            m_applianceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }
        else
        {
            // setting scroll pane settings
            m_applianceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            m_applianceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        }
    
        // The int overload of setSize also resets the extended state to NORMAL.
        setSize((int)m_sizeFrame.getWidth(), (int)m_sizeFrame.getHeight());
    
        this.validate();
        
        // The panel is initialized with the possibly reduced bitmap size, and its preferred size
        // is set to the full bitmap. A frame clipped to the desktop therefore scrolls over the
        // whole image.
        m_appliancePanel.initPanelAppliance(m_applianceSession, nX, nY, sBitmapWidth, sBitmapHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true, bDrawScreen);
        m_appliancePanel.setPreferredSize(new Dimension(sBitmapWidth, sBitmapHeight));
        m_appliancePanel.revalidate();
        // The scroll pane follows the layered pane, which the validate call above sized to the new
        // frame.
        m_applianceScrollPane.setSize(m_layeredPane.getSize());
        m_applianceScrollPane.setVisible(true);
        m_appliancePanel.setVisible(true);
        m_applianceScrollPane.validate();
    
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer initWindow) m_sizeFrame width:"+m_sizeFrame.getWidth()+" Height:"+m_sizeFrame.getHeight()+" appliance panel width:"+m_appliancePanel.getWidth()+" Height:"+m_appliancePanel.getHeight()+" scroll pane width:"+m_applianceScrollPane.getWidth()+" Height:"+m_applianceScrollPane.getHeight());
    
        if (!visibilityOrig)
        {
            setVisible(true);
        }
    
        // toolbar
        initToolbar(m_applianceSession);
    
        m_bInitRun = true;    
    
        // The guard is dropped before the throttle flag is raised, so resize events after this
        // point are handled again. The flag lets a waiting throttleScaling worker finish early.
        m_bInInitWindow = false;

        m_bInitWindowCalledSinceScaling = true;
        
        // reposition toolbar
        if (!OS.isWindows() && m_applianceScrollPane.isEnabled())
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer initWindow) (int) m_sizeFrame.getWidth()="+(int) m_sizeFrame.getWidth()+" m_applianceScrollPane.getVerticalScrollBar().getWidth()="+m_applianceScrollPane.getVerticalScrollBar().getWidth());
            m_toolbar.setLocationOnParentResize((int)(m_sizeFrame.getWidth() - m_applianceScrollPane.getVerticalScrollBar().getWidth()));
        }
        
        showBusyCursor(false);
        
        // Settings are released only if they were not handed to setPersistentData above.
        if( bReleaseSessionInfo )
        {
            sessionInfo.terminate();
        }
    }
    
    /**
     * Delegates to the session's supported resolution table. initWindow passes the video size as
     * the upper bound.
     */
    public Dimension getNextSmallerResolution(Dimension dimCurrent, Dimension dimMax)
    {
        return m_applianceSession.getSupportedResolutions().getNextSmallerResolution(dimCurrent, dimMax);
    }

    /**
     * Resizing is tied to the flag only in auto scale. The toolbar can still be missing if this
     * runs before initWindow builds it, so the loop waits up to 20 tries of 100 ms, about 2 s,
     * before giving up with a logged error.
     */
    public void enableScalingControls(boolean bEnable)
    {
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer enableScalingControls) bEnable="+bEnable);

        if(m_applianceSession.getPersistentDataReference().isAutoScale())
            this.setResizable(bEnable);

        int nTries = 20;
        
        while(m_toolbar==null && nTries-->0)
        {
            Trace.logInfo( TRACE_CONTEXT, "enableScalingControls, waiting for m_toolbar to be constructed.");
            
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e) {}
        }
        
        if(m_toolbar!=null)
        {
            // enable or disable scaling controls
            m_toolbar.notifyEnableScalingChanged();
        }
        else
        {
            Trace.logError( TRACE_CONTEXT, "enableScalingControls, m_toolbar is NULL");
        }
    }
    
    public boolean isSingleCursorActive()
    {
        return m_bSingleCursorModeActive;
    }

    /**
     * Only on Windows with the native library loaded. Activation appends the terminate key to the
     * title, confines the native single mouse to the panel's screen rectangle scaled by the
     * decimation factor, and aligns the mouse. Deactivation runs only if the mode is active, and
     * finishes on the thread started by notifySingleCursorDeactivated.
     */
    public void activateSingleCursorMode(boolean bActivate)
    {
        if(Win32Library.isWin32LibLoaded())
        {    
            if(bActivate)
            {
                ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
    
                m_szTitleOrig = this.getTitle();
                
                // Default terminate key from resources, used only if the session's configured key
                // cannot be read.
                KeyStroke stroke = new KeyStroke(KeyEvent.KEY_LOCATION_LEFT, KeyEvent.VK_C, RES.getString("JFrameViewer_KEYCAP_F10"));
    
                try
                {
                    stroke = info.getSingleCursorTerminateKey();
                }
                catch( ExceptionRequestFailed ex )
                {
                    Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );
                }

                Object[] args = {stroke.toString()};
    
                String caption = MessageFormat.format( RES.getString("JFrameViewer_Single_Mouse_Caption_Addition"), args);
                
                this.setTitle(m_szTitleOrig+caption);
    
                // The panel's bounds give the origin, converted to screen coordinates. Width and
                // height are divided by the decimation factor, so a 1024x768 panel at factor 2 is
                // reported as 512x384.
                Rectangle rect = m_appliancePanel.getBounds();
    
                Point point = rect.getLocation();
    
                SwingUtilities.convertPointToScreen(point, m_appliancePanel);
    
                m_libWin32.setSingleMouseMode(KeyStroke.getScanCodeForStandardSelectionKeyStroke(stroke),
                                              this,
                                              point.x,
                                              point.y,
                                              (int)rect.getWidth()/info.getDecimationFactor(),
                                              (int)rect.getHeight()/info.getDecimationFactor());
    
                m_appliancePanel.initSingleCursor();
    
                // mouse align
                try{m_applianceSession.cmdMouseAlign();}
                catch(java.io.IOException e){Trace.logError(TRACE_CONTEXT,e.getMessage(),e);}
    
                m_bSingleCursorModeActive = true;
            }
            else if(m_bSingleCursorModeActive)
            {
                m_libWin32.resetSingleMouseMode();
    
                notifySingleCursorDeactivated();
            }
        }
    }
    
    /**
     * Replaces any existing toolbar: it is removed from the layered pane, terminated, and the
     * panel is repainted over its old area. The new toolbar gets half the displayed width, 0, and
     * the displayed width as its first three values; for paned width 1024 at factor 2 that is 256,
     * 0 and 512.
     */
    public void initToolbar(ApplianceSession session)
    {
    	Trace.logInfo( TRACE_CONTEXT, "initToolbar" );

    	ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();

        // toolbar
        if( m_toolbar != null )
        {
            try
            {
        		Trace.logInfo( TRACE_CONTEXT, "initToolbar m_toolbar != null" );
                m_layeredPane.remove(m_toolbar);
        		Trace.logInfo( TRACE_CONTEXT, "initToolbar terminating toolbar" );
                m_toolbar.terminate();
        		Trace.logInfo( TRACE_CONTEXT, "initToolbar setting m_toolbar null so garbage collector finds it" );
                m_toolbar = null;
        		Trace.logInfo( TRACE_CONTEXT, "initToolbar repainting window" );
                session.getApplianceWindow().getPanelAppliance().repaint();
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
            }
        }

    	Trace.logInfo( TRACE_CONTEXT, "initToolbar creating new toolbar width="+info.getPanedWidth()+
                                      " decimation factor="+info.getDecimationFactor()+
                                      "info.isPinPushed()="+info.isPinPushed() );

    	m_toolbar = new PanelToolbarNormal((info.getPanedWidth()/info.getDecimationFactor()/2), 0,
                		               (info.getPanedWidth()/info.getDecimationFactor()),
                		               this,
               		                  m_nHWND,
               		                  m_appliancePanel,
                		               m_szHelpURL,
                		               session,
                		               info.isPinPushed(),
                                     false,
                                     info.getToolbarHideDelay());
    
        // Layer 2 puts the toolbar above the scroll pane on layer 1.
        m_layeredPane.setLayer(m_toolbar, 2);
        m_layeredPane.add(m_toolbar);
        m_toolbar.initToolbar(session);
    }
    
    /*
     * getPanelAppliance
     */
    public final JPanelAppliance getPanelAppliance()
    {
        return m_appliancePanel;
    }

    /*
     * getBitmapWidth
     */
    public int getBitmapWidth()
    {
        return m_appliancePanel.getBitmapWidth();
    }

    /*
     * getBitmapHeight
     */
    public int getBitmapHeight()
    {
        return m_appliancePanel.getBitmapHeight();
    }

    /*
     * getPixelArrayWidth
     */
    public int getPixelArrayWidth()
    {
        return m_appliancePanel.getPixelArrayWidth();
    }

    /*
     * mouseAlign
     */
    public void mouseAlign()
    {
        try
        {
            m_applianceSession.cmdMouseAlign();
        }
        catch( IOException e )
        {
            Trace.logError( TRACE_CONTEXT, "mouseAlign error", e);
        }
    }

    /*
     * setConnectionType
     */
    public void setConnectionType(int nConnectionType)
    {
        // Any exception from the toolbar, including one because it has not been built yet, is
        // logged and swallowed.
        try
        {
            m_toolbar.setConnectionStatus(nConnectionType);
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
        }
    }

    /*
     * notifyLockedModeChanged
     */
    public void notifyLockedModeChanged()
    {
        Trace.logInfo(TRACE_CONTEXT,"JFrameViewer notifyLockedModeChanged");

        try
        {
            // this is a call to notify the toolbar to update the lock of its toolbar icon
            m_toolbar.notifyLockedOrReserveModeChanged();
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
        }
    }

    public void notifyReserveModeChanged()
    {
        Trace.logInfo(TRACE_CONTEXT,"JFrameViewer notifyReserveModeChanged");

        try
        {
            m_toolbar.notifyLockedOrReserveModeChanged();
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
        }
    }


    /*
     * notifyManualVideoAdjustDialogClosed
     */
    public void notifyManualVideoAdjustDialogClosed()
    {
        Trace.logInfo(TRACE_CONTEXT,"JFrameViewer notifyManualVideoAdjustDialogClosed");

        try {m_toolbar.notifyManualVideoAdjustDialogClosed();}
        catch(Exception e){Trace.logError(TRACE_CONTEXT,e.getMessage(),e);}
    }

    /*
     * notifyAutoScaleOccured
     */
    public void notifyAutoScaleOccured()
    {
        Trace.logInfo(TRACE_CONTEXT,"JFrameViewer notifyAutoScaleOccured");

        // Only acts when a scroll bar is showing. The frame is then set to the panel size plus 3
        // pixels each way; the computed scroll bar deltas are not used in that size.
        if (m_applianceScrollPane.getHorizontalScrollBar().isVisible() ||
            m_applianceScrollPane.getVerticalScrollBar().isVisible())
        {
            Dimension dim = getSize();

            int nDeltaX = 1;
            int nDeltaY = 1;

            if (m_applianceScrollPane.getVerticalScrollBar().isVisible())
                nDeltaX = m_applianceScrollPane.getVerticalScrollBar().getSize().width-1;

            if (m_applianceScrollPane.getHorizontalScrollBar().isVisible())
                nDeltaY = m_applianceScrollPane.getHorizontalScrollBar().getSize().height-1;

            setSize(m_appliancePanel.getWidth()+3, m_appliancePanel.getHeight()+3);
        }
    }

    /*
     * notifyPowerControlChanged
     */
    public void notifyPowerControlChanged()
    {
        Trace.logInfo(TRACE_CONTEXT,"JFrameViewer notifyPowerControlChanged");
    }

    /*
     * terminate
     */
    public void terminate()
    {
        // hide window
        this.setVisible(false);
        // The close event from dispose reaches ApplianceWindowListener.windowClosed, which runs
        // terminateSession because this flag is set.
        this.dispose();
        m_bCloseSession = true;
    }

    /*
     * terminateSession
     */
    private void terminateSession()
    {
        // Tears down once, in this order: single cursor off, session connection closed, panel and
        // toolbar terminated, frame hidden and disposed, references nulled. Failures of the
        // session and panel steps are swallowed so the later steps still run.
        Trace.logInfo(TRACE_CONTEXT,"(JFrameViewer.terminate)");
    
        if (m_bTerminated)
            return;

        m_bTerminated = true;

        // disable single cursor
        activateSingleCursorMode(false);

        // close connection
        try
        {
            m_applianceSession.terminateSession();
        }
        catch(Exception ex)
        {
        }

        // panel
        if(m_appliancePanel!=null)
        {
            try
            {
                m_appliancePanel.terminatePanelAppliance();
            }
            catch(Exception ex)
            {
            }
        }

        // toolbar
        if(m_toolbar!=null)
        {
            // not just remove from the scrollpane, we need to terminate
            // any references that the toolbar holds
            m_toolbar.terminate();
        }

        // hidding window
        if(isVisible()){setVisible(false);}

        // freeing memory
        removeAll();
        dispose();

        // Later callbacks such as notifyMouseWheel, the throttle worker and windowDeactivated
        // check the panel for null after this.
        m_appliancePanel = null;
        m_applianceScrollPane = null;
        m_sizeFrame = null;
        m_toolbar = null;
        m_ptLocation = null;
    }

    /*
     * repaintAppliance
     */
    public void repaintAppliance()
    {
        this.repaint();
    }

    /*
     * bringWindowToTop
     */
    public void bringWindowToTop()
    {
        // restore from icon
        if (getState() == ICONIFIED)
        {
            // An iconified frame is restored before being raised. The panel then switches its
            // video queue to the active sleep time.
            setState(Frame.NORMAL);
        }

        // bring to front
        this.toFront();

        m_appliancePanel.setVideoQueueSleepTimeActivated();
    }

    /*
     * isFullScreen
     */
    public boolean isFullScreen()
    {
        Trace.logInfo( TRACE_CONTEXT, "b_inFullScreen="+m_bFullScreen);
        return m_bFullScreen;
    }

    /*
     * fullScreenToggle
     */
    public void fullScreenToggle()
    {
        // Hands the video over to a new JFrameFullScreen. On Linux/Solaris native pass-through and
        // focus control are turned off first. The current paned size, decimation and scale modes
        // are saved for restoreNormalWindowMode, and this frame is hidden.
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer fullScreenToggle)");

        ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();

        if(m_applianceSession!=null)
        {
            // closing manual dialog
            m_applianceSession.closeDlgManualVideoAdjust();
        }

        if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
        {
            // restoring keyboard
        	if(LinuxLibrary.isLibraryLoaded())
        		setLinuxKeyboardPassThru(false, this);
        	else
        		setSolarisKeyboardPassThru(false, this);

            // restoring ds keyboard
            try
            {
                // stop keyboard pass through
                m_applianceSession.cmdFocusControl(false);
            }
            catch(java.io.IOException e)
            {
                Trace.logError("VideoViewerTrace",e.getMessage(),e);
            }
        }

        
        // Hidden so no frames are drawn here while the panel moves to the full-screen window.
        m_appliancePanel.setVisible(false);

        m_sOrigBitmapWidth = info.getPanedWidth();
        m_sOrigBitmapHeight = info.getPanedHeight();
        m_nOrigDecimationFactor = info.getDecimationFactor();
        m_bOrigAutoScale = info.isAutoScale();
        m_bOrigFullScale = info.isFullScale();
        m_sizeFrame = getSize();
        
        int localCurType = info.getLocalCursorType();
        boolean single_cursor = m_applianceSession.getApplianceWindow().isSingleCursorActive();
        
        // With single cursor active, the stored cursor type is 0 while the full-screen window is
        // constructed, then the old type is written back. The new window receives the
        // single-cursor state explicitly.
        if(single_cursor)
        {
            info.setLocalCursorType(0);
        }
        
        JFrameFullScreen videoFullScreenWindow = new JFrameFullScreen(m_applianceSession, m_ptLocation, m_sizeFrame);
        
        setVisible(false);
        
        if(single_cursor)
        {
            info.setLocalCursorType(localCurType);
        }
        
        videoFullScreenWindow.activateSingleCursorMode(single_cursor);
        
        // On Linux this frame is disposed and its references dropped. Elsewhere the hidden frame
        // keeps its panes for restoreNormalWindowMode.
        if(OS.isLinux())
        {
            if(m_toolbar!=null)
            {
                // not just remove from the scrollpane, we need to terminate
                // any references that the toolbar holds
                m_toolbar.terminate();
            }
            
            m_appliancePanel = null;
            m_applianceScrollPane = null;
            m_sizeFrame = null;
            m_toolbar = null;
            m_ptLocation = null;
            
            this.dispose();
        }
    }

    /*
     * restoreNormalWindowMode
     */
    public void restoreNormalWindowMode()
    {
        // Takes the panel back from full screen. It reattaches the panel to the viewport, restores
        // the saved paned size, decimation and scale flags, and restarts video only when the
        // panel's bitmap no longer matches the saved values.
        m_appliancePanel.setVisible(false);
        m_applianceSession.setApplianceWindow(this);
        m_appliancePanel.setLocation(0, 0);
        m_applianceScrollPane.getViewport().add(m_appliancePanel);

        ApplianceSessionInfo info = m_applianceSession.getPersistentData();

        // Each setter has its own try so one rejected value does not stop the others from being
        // restored.
        try{info.setPanedWidth(m_sOrigBitmapWidth);}
        catch(Exception e){Trace.logError(TRACE_CONTEXT,"(JFrameViewer.restoreNormalWindowMode) setPanedWidth error",e);}
        try{info.setPanedHeight(m_sOrigBitmapHeight);}
        catch(Exception e){Trace.logError(TRACE_CONTEXT,"(JFrameViewer.restoreNormalWindowMode) setPanedHeight error",e);}
        try{info.setDecimationFactor(m_nOrigDecimationFactor);}
        catch(Exception e){Trace.logError(TRACE_CONTEXT,"(JFrameViewer.restoreNormalWindowMode) decimationFactor error",e);}
        try{info.setAutoScale(m_bOrigAutoScale);}
        catch(Exception e){Trace.logError(TRACE_CONTEXT,"(JFrameViewer.restoreNormalWindowMode) autoscale error",e);}
        try{info.setFullScale(m_bOrigFullScale);}
        catch(Exception e){Trace.logError(TRACE_CONTEXT,"(JFrameViewer.restoreNormalWindowMode) fullscale error",e);}
        
        m_applianceSession.setPersistentData(info);

        setExtendedState(Frame.NORMAL);

        if(m_appliancePanel.getBitmapWidth()!=m_sOrigBitmapWidth ||
            m_appliancePanel.getBitmapHeight()!=m_sOrigBitmapHeight ||
            m_appliancePanel.getDecimationFactor()!=m_nOrigDecimationFactor)
        {
            try{m_applianceSession.cmdStartVideo();}
            catch(java.io.IOException e){Trace.logError(TRACE_CONTEXT,"(JFrameFullScreen constructor) cmdStartVideo error",e);}
        }

        m_appliancePanel.setVisible(true);
        setVisible(true);
        
        // The toolbar returns to its pinned state if the pin is pushed, otherwise it is hidden.
        if(m_applianceSession.getPersistentDataReference().isPinPushed())
            m_toolbar.restorePinPush();
        else
            m_toolbar.hideToolbar();
    }


    /*
     * activateMenu
     */
    public boolean activateMenu()
    {
        boolean ret_value = false;
        try
        {
            // Native pass-through is turned off before the menu opens, unless ALT is held or the
            // Win32 hook is active. The result is true only when the toolbar's activateMenu did
            // not throw.
            if(!m_bAltKeyPressed && !m_bKeyboardHooked)
            {
                if (LinuxLibrary.isLibraryLoaded())
                {
                    setLinuxKeyboardPassThru(false, this);
                }
                else if (SolarisLibrary.isLibraryLoaded())
                {
                    setSolarisKeyboardPassThru(false, this);
                }
            }            
            m_toolbar.activateMenu();
            
            ret_value = true;
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
        }
        
        return ret_value;
    }
    
    /*
     * setPersistentDataForAutoScale
     */
    void setPersistentDataForAutoScale(boolean bAutoScale)
    {
        // Fetch, change and store in one step. Full scale is cleared in every case, so setting
        // auto scale off leaves neither scale mode on.
        try
        {
            ApplianceSessionInfo info = m_applianceSession.getPersistentData();
            info.setAutoScale(bAutoScale);
            info.setFullScale(false);
            m_applianceSession.setPersistentData(info);
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
        }
    }

    /*
     * setPersistentDataForAutoScale
     */
    void setPersistentDataForAutoScale(boolean bAutoScale, int nWidth, int nHeight)
    {
        // Also stores the size as shorts, so values above 32767 wrap: 40000 becomes -25536.
        try
        {
            ApplianceSessionInfo info = m_applianceSession.getPersistentData();
            info.setAutoScale(bAutoScale);
            info.setFullScale(false);
            info.setPanedWidth((short) nWidth);
            info.setPanedHeight((short) nHeight);
            if(!bAutoScale)
            {
                // decimation factor is reset to 1 when not in auto scale
                info.setDecimationFactor(1);
            }
            m_applianceSession.setPersistentData(info);

        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
        }
    }

    /*
     * throttleScaling
     */
    private void throttleScaling(boolean bDisableScalingControls)
    {
        // Only one throttle runs at a time. Video data is ignored, and the init flag is cleared so
        // the worker can see the next initWindow. The bDisableScalingControls argument only
        // affects tracing.
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer.throttleScaling)");

        if( m_bThrottleScalingActive )
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer.throttleScaling) exiting because throttle scaling already active");
            return;
        }
        
        m_bThrottleScalingActive = true;

        m_appliancePanel.ignoreVideoData(true);
        
        if(bDisableScalingControls)
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer.throttleScaling) bAutoScale true, disabling resizing");
        }

        m_bInitWindowCalledSinceScaling = false;
        
        // wait until initWindow runs or the timeout passes, then accept video again
        new Thread(new Runnable(){
            public void run()
            {
                // The worker waits up to 20 x 100 ms (2 s), or 30 x 100 ms (3 s) on Linux/Solaris,
                // and ends early once initWindow sets the flag. It then lifts the throttle,
                // accepts video, refreshes the pane and clears the busy cursor.
                int nTimeout = 20;
                if(OS.isLinux() || OS.isSolaris())
                {
                    nTimeout = 30;
                }
                
                while(!m_bInitWindowCalledSinceScaling && nTimeout-->0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException e)
                    {
                        
                    }
                }
                
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer.throttleScaling) out of loop");

                m_bThrottleScalingActive = false;
                
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer.throttleScaling) m_bThrottleScalingActive = false");

                // A local copy is checked because terminateSession can null the field while this
                // thread waits.
                JPanelAppliance panel = m_appliancePanel;
                if(panel != null)
                    panel.ignoreVideoData(false);

                try
                {
                    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer throttleScaling) calling cmdRefreshPane");
                    m_applianceSession.cmdRefreshPane();
                } 
                catch(IOException ex)
                {
                    Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                }
                showBusyCursor(false);
            }
        }).start();
        
        if(bDisableScalingControls)
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer.throttleScaling) bAutoScale true, enabling resizing");
        }
    }

    /*
     * resizeVideoWindow
     */
    public void resizeVideoWindow(int nWidth, int nHeight)
    {
        // Same as the three-argument version with bDrawScreen set to true.
        resizeVideoWindow(nWidth, nHeight, true);
    }
    
    /*
     * resizeVideoWindow
     */
    public void resizeVideoWindow(int nWidth, int nHeight, boolean bDrawScreen)
    {
        // Persists the new paned size and rebuilds the window through initWindow, with the flag
        // set so the resulting resize events are ignored. An active single-cursor mode is switched
        // off with cursor type 0 for the duration and re-enabled afterwards with the original
        // type.
        m_bResizingVideoWindow = true;

        ApplianceSessionInfo appSettings = m_applianceSession.getPersistentDataReference();

        int localCurType = appSettings.getLocalCursorType();
        boolean single_cursor = m_applianceSession.getApplianceWindow().isSingleCursorActive();
        
        if(single_cursor)
        {
            appSettings.setLocalCursorType(0);
            activateSingleCursorMode(false);
        }

        Trace.logInfo( TRACE_CONTEXT, "(JFrameAppliance resizeVideoWindow) nWidth:"+nWidth+" nHeight:"+nHeight);

        ApplianceSessionInfo info = m_applianceSession.getPersistentData();

        try
        {
            info.setPanedWidth((short) nWidth);
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,"(JFrameAppliance rescaleVideo) setPanedWidth error",e);
        }
        try
        {
            info.setPanedHeight((short) nHeight);
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT,"(JFrameAppliance rescaleVideo) setPanedHeight error",e);
        }
        
        m_applianceSession.setPersistentData(info);

        // The video size and decimation factor come from the settings just stored. Only the paned
        // size changes.
        initWindow(m_applianceSession,
                   0,
                   0,
                   (short) nWidth,
                   (short) nHeight,
                   info.getVideoWidth(),
                   info.getVideoHeight(),
                   info.getDecimationFactor(),
                   bDrawScreen);

        m_bResizingVideoWindow = false;

        if(single_cursor)
        {
            appSettings.setLocalCursorType(localCurType);
            activateSingleCursorMode(true);
        }
    }
    
    public Frame getFrameWindow()
    {
        return this;
    }

    /*
     * setSize
     */
    @Override
    public void setSize(int nX, int nY)
    {
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.setSize with nWidth and nHeightwidth="+nX+" height="+nY );
        // Resetting to NORMAL keeps a size set from code from leaving the frame maximized, which
        // componentResized would otherwise read as a full-screen request.
        this.setExtendedState(Frame.NORMAL);
        super.setSize(nX, nY);
    }
    
    /*
     * setSize
     */
    @Override
    public void setSize(Dimension d)
    {
        // Unlike the int overload, the extended state is left as is.
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.setSize with dimension width="+d.width + " height=" + d.height);
        super.setSize(d);
    }
    
    public boolean closeWindow()
    {
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.closeWindow" );
        boolean ret_value = false;

        // Only the session's current window asks for confirmation and ends the session. For a
        // frame that is no longer the session's window, closing succeeds without terminating
        // anything.
        if(m_applianceSession.getApplianceWindow()==this)
        {
            if(didUserConfirmOnClose())
            {
                // logging event
                m_applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);

                // terminating session
                terminateSession();

                ret_value = true;
            }
        }
        else
        {
            ret_value = true;
        }
        
        return ret_value;
    }

    /**
     * Confirmation is needed only in locked mode without reserve mode. Otherwise, or when the user
     * answers yes, the result is true.
     */
    private boolean didUserConfirmOnClose()
    {
        boolean bRet = true;
        if(m_applianceSession.isLockedMode() &&
            !m_applianceSession.isReserveModeActive())
        {
            if(JOptionPane.showConfirmDialog(
                    this,
                    RES.getString("JFrameViewer_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                    RES.getString("JFrameViewer_CLOSE_SESSION_REQUESTED"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            {
                bRet = false;
            }
        }

        return bRet;
    }

    /*
     * setKeyboardLocks
     */
    void setKeyboardLocks()
    {
        // For caps, num, scroll and kana lock in turn, the local state is sent to the appliance.
        // Win32 reads it through the native library; other systems except Linux and Solaris ask
        // the AWT toolkit, which may throw UnsupportedOperationException. On Linux and Solaris
        // nothing is sent here; lock state arrives with key presses instead.
        if(!m_bWaitingForInitialKBMouseStatus)
        {
            // CAPS-LOCK
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdCapsLockSet(m_libWin32.isCapsLockSet());
                }
                catch( ExceptionRequestFailed ex )
                {
                    Trace.logError( TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)"+ex.getMessage(),ex );
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);

                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.setKeyboardLocks caps-lock bLock="+bLock);

                    m_applianceSession.cmdCapsLockSet(bLock);
                }
                catch (UnsupportedOperationException e)
                {
                    Trace.logError( TRACE_CONTEXT, "getLockingKeyState caps lock error", e);
                }
            }

            // NUM-LOCK
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdNumLockSet(m_libWin32.isNumLockSet());
                }
                catch( ExceptionRequestFailed ex )
                {
                    Trace.logError( TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)"+ex.getMessage(),ex );
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);

                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.setKeyboardLocks num lock bLock="+bLock);

                    m_applianceSession.cmdNumLockSet(bLock);
                }
                catch (UnsupportedOperationException e)
                {
                    Trace.logError( TRACE_CONTEXT, "getLockingKeyState num-lock error", e);
                }
            }

            // SCROLL-LOCK
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdScrollLockSet(m_libWin32.isScrollLockSet());
                }
                catch( ExceptionRequestFailed ex )
                {
                    Trace.logError( TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)"+ex.getMessage(),ex );
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);

                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.setKeyboardLocks scroll lock bLock="+bLock);

                    m_applianceSession.cmdScrollLockSet(bLock);
                }
                catch (UnsupportedOperationException e)
                {
                    Trace.logError( TRACE_CONTEXT, "getLockingKeyState scroll lock error", e);
                }
            }


            // KANA-LOCK
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdKanaLockSet(m_libWin32.isKanaLockSet());
                }
                catch( ExceptionRequestFailed ex )
                {
                    Trace.logError( TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)"+ex.getMessage(),ex );
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK);

                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.setKeyboardLocks scroll lock bLock="+bLock);

                    m_applianceSession.cmdKanaLockSet(bLock);
                }
                catch (UnsupportedOperationException e)
                {
                    Trace.logInfo( TRACE_CONTEXT, "getLockingKeyState kana lock error");
                }
            }
        }
        else
        {
            Trace.logInfo( TRACE_CONTEXT, "setKeyboardLocks: m_bWaitingForInitialKBMouseStatus true");
        }
    }


    /************************************************************************************************
                                     native hook callback notifications
     ************************************************************************************************/
    /*
     * notifyMouseWheel
     */
    public void notifyMouseWheel(short delta, short state, long pointx, long pointy)
    {
        // Wheel events that arrive after terminateSession nulled the panel are dropped.
        if(m_appliancePanel!=null)
            m_appliancePanel.mouseScrollNotify(delta, state, pointx, pointy);
    }

    /*
     * notifyKeyPressedLinux
     */
    public void notifyKeyPressedLinux(short keycode, int keystate)
    {
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyPressedLinux nKeyState="+keystate);

        // Bit 0 of the state is num lock and bit 1 caps lock. A state of 3 turns both on, and 2
        // sets caps lock only. Both are sent before the key itself.
        boolean bNumLock = (keystate & 0x00000001) != 0;
        boolean bCapsLock = (keystate & 0x00000002) != 0;
        
        m_applianceSession.cmdNumLockSet(bNumLock);
        m_applianceSession.cmdCapsLockSet(bCapsLock);
        
        notifyKeyPressed(keycode);
    }

    /*
     * notifyKeyPressed
     */
    public void notifyKeyPressed(short sScanCode)
    {
        // On Solaris the key is forwarded as scan code + 1; keys 83 and 57
        // are released right away.
        if( SolarisLibrary.isLibraryLoaded() )
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed Solaris KeyPress");
            
            // The Solaris branch bypasses the ignore, hook and tracking logic below.
            m_applianceSession.cmdKeyPressed(sScanCode+1);
            
            if( (sScanCode+1) == 83 || (sScanCode+1) == 57 )
                m_applianceSession.cmdKeyReleased(sScanCode+1);
            
            return;
        }
        
        // keys are ignored while the window is deactivated
        if(b_ignorekey)
        {
            return;
        }

        // on Windows, scan codes 107 and 108 are dropped when the keyboard is not hooked
        if(!m_bKeyboardHooked &&
           (sScanCode==107 || sScanCode==108) && 
            OS.isWindows())
        {
            return;
        }

        // Beyond the Solaris branch, presses are dropped while the window is deactivated and, on
        // Windows without the hook, for codes 107 and 108. The remaining presses are tracked for
        // Linux release matching and for ALT/CTRL state, then sent as scan codes.
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed");
        

        // generated key presses are not tracked
        if(LinuxLibrary.isLibraryLoaded() && !m_bProcessingGeneratedKeyPress)
        {
            // The boxed value is stored. getKeyPressForScanCode later returns this same object, so
            // removeElement drops exactly this entry.
            m_vKeyPressedList.addElement(new Short(sScanCode));
        }
            
        
        // ALT and CTRL state is tracked only without the Win32 hook; with the hook, combinations
        // reach the appliance directly.
        if(!m_bKeyboardHooked)
        {
            // ALT scan codes
            if(sScanCode==56||sScanCode==105)
            {
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed ALT key pressed");
                m_bAltKeyPressed = true;
                m_bAltKeyReleaseOnTabOrEscSent = false;
            }
            // CTRL scan codes
            else if(sScanCode==29||sScanCode==101)
            {
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed CTRL key pressed");
                m_bCtrlKeyPressed = true;
                m_bCtrlKeyReleaseOnEscSent = false;
            }
        }
        
        m_applianceSession.cmdScanCodeKeyPressed(sScanCode);
        
        // on Windows these keys are released immediately after the press
        if((sScanCode==112 || sScanCode==41 || sScanCode==58) && m_bWindowsOS)
        {
            m_applianceSession.cmdScanKeyReleased(sScanCode);
        }
    }

    /*
     * notifyKeyReleased
     */
    public void notifyKeyReleased(short sScanCode)
    {
        // On Solaris the key is forwarded as scan code + 1; keys 83 and 57
        // get their press sent right before the release.
        if( SolarisLibrary.isLibraryLoaded() )
        {
            // Releases go through the Solaris shortcut, Linux missing-press repair, ALT/CTRL
            // compensation and finally the scan code release. ALT+TAB/ESC and CTRL+ESC releases
            // return early without sending their own scan code release.
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased Solaris KeyRelease");
            
            if( (sScanCode+1) == 83 || (sScanCode+1) == 57 )
                m_applianceSession.cmdKeyPressed(sScanCode+1);
            
            m_applianceSession.cmdKeyReleased(sScanCode+1);
            
            return;
        }
        
        // Any release clears the deactivation marker, so the ALT worker below acts only if the
        // window is deactivated during its 500 ms wait.
        m_bWindowNotActiveCheckAltKey = false;
        
        if(!m_bKeyboardHooked &&
            (sScanCode==107 || sScanCode==108) &&
            OS.isWindows())
        {
            return;
        }

        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased");

        // put in to make sure we didn't miss a key press
        if(LinuxLibrary.isLibraryLoaded())
        {
            // see if we received a key press for the key that was just released
            Short s = getKeyPressForScanCode(sScanCode);

            // if we didn't receive a key press up until this point, then let's generate the key press now
            // and send it up
            if( s==null && sScanCode!=28 && sScanCode!=57 && sScanCode!=1)
            {
                Trace.logInfo( TRACE_CONTEXT, "Generating missing key press");
                m_bProcessingGeneratedKeyPress = true;

                notifyKeyPressed(sScanCode);

                m_bProcessingGeneratedKeyPress = false;
            }
            else
            {
                m_vKeyPressedList.removeElement(s);
            }
        }
        
        if(!m_bKeyboardHooked)
        {
            if(sScanCode==56 || sScanCode==105)
            {
                // The worker sleeps 500 ms and, only if the window was deactivated in that time,
                // sends two presses and one release of code 226 to the appliance.
                if(!m_bAltKeyReleaseOnTabOrEscSent)
                {
                    // if the window was deactivated in the meantime, send a down-up key sequence
                    // so the remote device gets its key state reset.
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");

                    new Thread(new Runnable(){public void run(){
                        try{Thread.sleep(500);}
                        catch(java.lang.InterruptedException e) {}

                        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased Check if window deactivated recently.");
                        if( m_bWindowNotActiveCheckAltKey )
                        {
                            m_applianceSession.cmdKeyPressed(226, true);
                            m_applianceSession.cmdKeyPressed(226, true);
                            m_applianceSession.cmdKeyReleased(226, true);
                        }
                        m_bWindowNotActiveCheckAltKey = false;
                    }}).start();
                }

                m_bAltKeyPressed = false;
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased ALT key released");
                m_bAltKeyReleaseOnTabOrEscSent = false;
            }
            else if(sScanCode==29 || sScanCode==101)
            {
                m_bCtrlKeyPressed = false;
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased CTRL key released");
                m_bCtrlKeyReleaseOnEscSent = false;
            }
            
            // when keyboard passthrough is false, make sure ALT-ESC and ALT-TAB don't navigate away from the session
            // window
            if(!m_applianceSession.getPersistentDataReference().isKeyboardPassthroughNonFullScreen() && 
                m_bAltKeyPressed && (sScanCode==15||sScanCode==1))
            {
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased TAB or ESC key released with ALT down");
                if(!m_bAltKeyReleaseOnTabOrEscSent)
                {
                    // send a down-up key sequence so the remote device gets its key state reset.
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");

                    new Thread(new Runnable(){public void run(){
                        try{Thread.sleep(500);}
                        catch(java.lang.InterruptedException e) {}

                        m_applianceSession.cmdKeyPressed(226, true);
                        m_applianceSession.cmdKeyPressed(226, true);
                        m_applianceSession.cmdKeyReleased(226, true);
                    }}).start();
                    
                    m_bAltKeyReleaseOnTabOrEscSent = true;
                }
                return;
            }
            else if(m_bCtrlKeyPressed && sScanCode==1)
            {
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased ESC key released with CTRL down");
                if(!m_bCtrlKeyReleaseOnEscSent)
                {
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending CTRL key released");

                    new Thread(new Runnable(){public void run(){
                        m_applianceSession.cmdKeyReleased(224, true);
                    }}).start();
                    
                    m_bCtrlKeyReleaseOnEscSent = true;
                }
                return;
            }
        }
        

        // on Windows these keys were already released on the key press
        if((sScanCode==112 || sScanCode==41 || sScanCode==58) && m_bWindowsOS)
        {
        }
        else
        {
            m_applianceSession.cmdScanKeyReleased(sScanCode);
        }
    }

    /*
     * notifySingleCursorMouseMoved
     */
    public void notifySingleCursorMouseMoved(short wheel, int x, int y, short button)
    {
        // The argument order changes: the panel receives wheel and button before the coordinates.
        m_appliancePanel.singleCursorModeMouseNotify(wheel, button, x, y);
    }
    
    /*
     * notifySingleCursorDeactivated
     */
    public void notifySingleCursorDeactivated()
    {
        // Restores the panel cursor from the settings and the original title, then aligns the
        // mouse, all on a worker thread. The active flag is cleared last, so isSingleCursorActive
        // stays true until the align command returns. A terminated viewer skips all of this.
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifySingleCursorDeactivated");

        new Thread(new Runnable(){
            public void run()
            {
                if (m_bTerminated)
                    return;
                ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
        
                m_appliancePanel.setLocalCursorType(info.getLocalCursorType());
                setTitle(m_szTitleOrig);
                // mouse align
                try{m_applianceSession.cmdMouseAlign();}
                catch(java.io.IOException e){Trace.logError(TRACE_CONTEXT,e.getMessage(),e);}
                
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifySingleCursorDeactivated returned from cmdMouseAlign");

                m_bSingleCursorModeActive = false;
            }
        }).start();
    }
    
    public void notifyMouseXButtonPressed(short sButton, int nX, int nY)
    {

        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyMouseXButtonPressed");

        // mouse notification
        m_appliancePanel.mouseXButtonNotify(sButton,(short)0, nX, nY);
        
    }

    /*
     * notifyMaximizeButtonPressed
     */
    public void notifyMaximizeButtonPressed()
    {
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyMaximizeButtonPressed");
        
        // Full screen is entered on a worker thread, so this callback returns at once. Restricted
        // connection types only get a trace line.
        final int nConnectionType = m_applianceSession.getConnectionType();

        // connection types 4, 5 and 6 are not allowed to go to full screen
        if(!(nConnectionType==ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY ||
             nConnectionType==ApplianceSession.CONNECTION_TYPE_PASSIVE ||
             nConnectionType==ApplianceSession.CONNECTION_TYPE_STEALTH))
        {
            new Thread(new Runnable(){public void run(){

            fullScreenToggle();
            
            }}).start();
        }
        else
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.notifyMaximizeButtonPressed" +
                           " not maximizing because connection type of user does not allow it");
        }
    }

    /*
     * listeningWindowDeactivated
     */
    public void listeningWindowDeactivated()
    {
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.listeningWindowDeactivated");
        // When ALT is still held at deactivation, its flag is cleared and a release, press,
        // release of code 226 is sent right away, at most once per hold.
        if(m_bAltKeyPressed)
        {
            m_bAltKeyPressed = false;
            if(!m_bAltKeyReleaseOnTabOrEscSent)
            {
    
                // when window is deactivated we always have keys which were once pressed but no key release is sent.
                // In order to handle these keys, we send a down-up key sequence immediately after, this is done everytime in order
                // for the remote device have its key state reset.
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.listeningWindowDeactivated sending ALT key released then pressed/released pair");
                m_applianceSession.cmdKeyReleased(226, true);
                m_applianceSession.cmdKeyPressed(226, true);
                m_applianceSession.cmdKeyReleased(226, true);
    
                m_bAltKeyReleaseOnTabOrEscSent = true;
            }
        }
    }

    /*
     * addNotify
     */
    @Override
    public void addNotify()
    {
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer addNotify");

        // Settings are read before super.addNotify. The native window handle exists only after
        // super.addNotify creates the peer, so the Win32 handle and wheel hook come after it.
        ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();

        super.addNotify();

        if (m_bWin32LibraryLoaded)
        {
            try
            {
                m_nHWND = m_libWin32.getHWND(this);
                setMouseWheelHook(m_nHWND, this);

                if (!m_bUseNativeJavaKeyCodes)
                {
                    m_libWin32.processWindowsMessages(true);
                }
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT,"JFrameViewer.addNotify exception on setMouseWheelHook "+e.getMessage(),e);
            }
        }
        else if (LinuxLibrary.isLibraryLoaded())
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer addNotify LinuxLibrary is loaded, calling registerNativeKeyListener");
            // On Linux the frame is shown before the native key listener is registered. After a
            // 250 ms pause pass-through is enabled if the setting asks for it.
            setVisible(true);
            NativeValtarexLibrary.registerNativeKeyListener(this, this);
            b_KeyListenerActivated = true;

            try
            {
                Thread.sleep(250);
            }
            catch(java.lang.InterruptedException ex){}

            if (info.isKeyboardPassthroughNonFullScreen())
            {
                setLinuxKeyboardPassThru(true, this);
            }
        }
        else if (SolarisLibrary.isLibraryLoaded())
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer addNotify SolarisLibrary is loaded, calling registerNativeKeyListener");
            // Solaris twin of the Linux branch above.
            setVisible(true);
            NativeValtarexLibrary.registerNativeKeyListener(this, this);
            b_KeyListenerActivated = true;

            try
            {
                Thread.sleep(250);
            }
            catch(java.lang.InterruptedException ex){}

            if (info.isKeyboardPassthroughNonFullScreen())
            {
                setSolarisKeyboardPassThru(true, this);
            }
        }
    }

    /*
     * removeNotify
     */
    @Override
    public void removeNotify()
    {
        // Hooks and listeners are removed before super.removeNotify, while the native window
        // handle is still valid. On Linux/Solaris pass-through is turned off before unregistering,
        // followed by a 250 ms pause.
        if (m_bWin32LibraryLoaded)
        {
            try
            {
                resetMouseWheelHook(m_nHWND, this);
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT,"JFrameViewer.removeNotify exception on removeMouseWheelHook "+e.getMessage(),e);
            }
        }
        else if (LinuxLibrary.isLibraryLoaded())
        {
            setLinuxKeyboardPassThru(false, this);
            b_KeyListenerActivated = false;
            LinuxLibrary.unregisterNativeKeyListener(this, this);

            try
            {
                Thread.sleep(250);
            }
            catch(java.lang.InterruptedException ex){}
        }
        else if (SolarisLibrary.isLibraryLoaded())
        {
            setSolarisKeyboardPassThru(false, this);
            b_KeyListenerActivated = false;
            SolarisLibrary.unregisterNativeKeyListener(this, this);

            try
            {
                Thread.sleep(250);
            }
            catch(java.lang.InterruptedException ex){}
        }

        super.removeNotify();
    }

    /*
     * inquireNewSize
     */
    public Dimension inquireNewSize(Dimension dimNew)
    {
        // The insets are subtracted and then added back, so the returned size equals dimNew:
        // 800x600 in gives 800x600 out. The content size in between is only traced.
        Insets insetsFrame = getInsets();
        Insets insetsPane = m_applianceScrollPane.getInsets();

        int nX = (int)dimNew.getWidth() - insetsFrame.left - insetsFrame.right - insetsPane.left - insetsPane.right;
        int nY = (int)dimNew.getHeight() - insetsFrame.top - insetsFrame.bottom - insetsPane.top - insetsPane.bottom;

        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer inquireNewSize) nX:"+nX+" nY:"+nY);

        Dimension dimRet = new Dimension(nX + insetsFrame.left + insetsFrame.right + insetsPane.left + insetsPane.right,
                                         nY + insetsFrame.top + insetsFrame.bottom + insetsPane.top + insetsPane.bottom);

        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer inquireNewSize) returning X: "+dimRet.getWidth()+" Y:"+dimRet.getHeight());

        return dimRet;
    }

    /*
     * setNewSize
     */
    public void setNewSize(Rectangle rNewBounds)
    {
        // Applies the bounds directly. Linux/Solaris hide the frame around setBounds, after which
        // the frame is deiconified and raised. The content size computed here is only traced.
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer setNewSize) rNewBounds:"+rNewBounds.getLocation().getX()+" "+
                       rNewBounds.getLocation().getY()+" "+rNewBounds.getWidth()+" "+rNewBounds.getHeight());

        if (OS.isLinux() || OS.isSolaris())
        {
            setVisible(false);
        }

        Insets insetsFrame = getInsets();
        Insets insetsPane = m_applianceScrollPane.getInsets();

        int nX = (int)rNewBounds.getWidth() - insetsFrame.left - insetsFrame.right - insetsPane.left - insetsPane.right;
        int nY = (int)rNewBounds.getHeight() - insetsFrame.top - insetsFrame.bottom - insetsPane.top - insetsPane.bottom;

        int nDelta = 1;

        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer setNewSize) nX:"+nX+" nY:"+nY);

        setBounds(rNewBounds);

        if (OS.isLinux() || OS.isSolaris())
        {
            setVisible(true);
        }

        // restore from icon
        if (getState() == ICONIFIED)
        {
            setState(Frame.NORMAL);
        }

        this.toFront();
    }

    /**
     * Both hook helpers do nothing when native Java key codes are in use, matching the condition
     * in addNotify.
     */
    private void resetMouseWheelHook(int nHWND, JFrameViewer viewer)
    {
        if (!m_bUseNativeJavaKeyCodes)
        {
            m_libWin32.resetMouseWheelHook(nHWND, viewer);
        }
    }

    private void setMouseWheelHook(int nHWND, JFrameViewer viewer)
    {
        if (!m_bUseNativeJavaKeyCodes)
        {
            m_libWin32.setMouseWheelHook(nHWND, viewer);
        }
    }


    /*
     * Internal class ApplianceWindowListener
     *
     * Handles closing, activation and iconification of the viewer window.
     */
    private class ApplianceWindowListener implements WindowListener
    {
        /**
         * Uses the same confirmation as closeWindow, but without checking that this is the
         * session's current window. If the user declines, the frame stays open because the close
         * operation does nothing by default.
         */
        public void windowClosing(WindowEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer windowClosing)");
    
            if(didUserConfirmOnClose())
            {
                // logging event
                m_applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
    
                // terminating session
                terminateSession();
            }
        }

        public void windowOpened(WindowEvent e)
        {
        }
        public void windowClosed(WindowEvent e)
        {
            // The Win32 hook is reset on a worker thread while the flag is cleared at once.
            // terminateSession runs only after terminate() set m_bCloseSession, and its own guard
            // stops a second teardown.
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer ApplianceWindowListener windowClosed)");
            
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

            try {if (m_bCloseSession) terminateSession();}
            catch(Exception ex){Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);}
        }
        public void windowIconified(WindowEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowIconified");
            // On Linux/Solaris the native key listener is unregistered while iconified. Video is
            // stopped only when scaling controls are enabled and no other user shares the
            // connection, so shared viewers keep receiving frames.
            if(OS.isLinux() || OS.isSolaris())
            {
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowIconified UnregisterNativeKeyListener");
                NativeValtarexLibrary.unregisterNativeKeyListener(JFrameViewer.this, JFrameViewer.this);
                b_KeyListenerActivated = false;
                
                try
                {
                    Thread.sleep(250);
                }
                catch(java.lang.InterruptedException ex){}
            }
            
            if( m_applianceSession.areScalingControlsEnabled() && !m_applianceSession.isConnectionShared() )
            {
                try
                {
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowIconified, no shared users, stopping video");
                    m_applianceSession.cmdStopVideo();
                    m_bVideoStopped = true;
                }
                catch(java.io.IOException ex)
                {
                    Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
                }
            }
        }
        public void windowDeiconified(WindowEvent e)
        {
            // Reverses windowIconified: the listener is re-registered on Linux/Solaris, and the
            // video is restarted only if iconifying stopped it.
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowDeiconified");
            if(OS.isLinux() || OS.isSolaris())
            {
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowIconified RegisterNativeKeyListener");
                NativeValtarexLibrary.registerNativeKeyListener(JFrameViewer.this, JFrameViewer.this);
                b_KeyListenerActivated = true;
                
                try
                {
                    Thread.sleep(250);
                }
                catch(java.lang.InterruptedException ex){}
            }
          
          if(m_bVideoStopped)
          {
                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowDeiconified, video was stopped, starting video");
              
                try
                {
                    m_applianceSession.cmdStartVideo();
                    m_bVideoStopped = false;
                }
                catch(java.io.IOException ex)
                {
                    Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
                }
          }
        }

        public void windowActivated(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance windowActivated)");
            try
            {
                // Reactivation speeds the video queue up and toggles focus control off then on. It
                // re-syncs the lock keys, clears any open menu path and accepts keys again.
                m_appliancePanel.setVideoQueueSleepTimeActivated();
    
                // toggle focus control off and on
                try
                {
                    m_applianceSession.cmdFocusControl(false);
                    m_applianceSession.cmdFocusControl(true);
                }
                catch(java.io.IOException ex)
                {
                    Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
                }
    
                setKeyboardLocks();
    
                // clear menu selection
                MenuSelectionManager.defaultManager().clearSelectedPath();
    
                b_ignorekey = false;
                
                // With pass-through on, Windows installs the low-level hook on a worker thread.
                // This thread polls up to 100 x 20 ms (about 2 s) for the flag, and a timeout is
                // only logged. Linux and Solaris switch on native pass-through instead.
                if(m_applianceSession.getPersistentDataReference().isKeyboardPassthroughNonFullScreen())
                {
                    if (Win32Library.isWin32LibLoaded())
                    {
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowActivated about to setLowLevelKeyboardHook");
                                m_bKeyboardHooked = m_libWin32.setLowLevelKeyboardHook(m_nHWND,false);
                                Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowActivated returned from setLowLevelKeyboardHook");
                            }
                        }).start();
                        
                        // wait up to about 2 seconds for the hook to be set
                        int cnt = 100;
                        while(!m_bKeyboardHooked && cnt-->0)
                        {
                            try
                            {
                                Thread.sleep(20);
                            }
                            catch(java.lang.InterruptedException ex)
                            {
                            }
                        }
    
                        if( !m_bKeyboardHooked )
                        {
                            Trace.logError( TRACE_CONTEXT, "m_libWin32.setLowLevelKeyboardHook never returned");
                        }
                        
                    }
                    else if(LinuxLibrary.isLibraryLoaded())
                    {
                        setLinuxKeyboardPassThru(true, JFrameViewer.this);
                    }
                    else if(SolarisLibrary.isLibraryLoaded())
                    {
                        setSolarisKeyboardPassThru(true, JFrameViewer.this);
                    }
                }
                else
                {
                    // need to make sure keyboard passthru is off when keyboard pass thru setting
                    // if off
                    if (LinuxLibrary.isLibraryLoaded())
                    {
                        setLinuxKeyboardPassThru(false, JFrameViewer.this);
                    }
                    else if(SolarisLibrary.isLibraryLoaded())
                    {
                        setSolarisKeyboardPassThru(false, JFrameViewer.this);
                    }
    
                    // With pass-through off, native pass-through is forced off. Only when the
                    // system property com.valtarex.video.locale equals "ja", ignoring case, is the
                    // Win32 hook installed, with its second argument true.
                    String propValue = System.getProperty("com.valtarex.video.locale");
                    
                    if(propValue!=null && propValue.equalsIgnoreCase("ja"))
                    {
                        if(Win32Library.isWin32LibLoaded())
                        {
                            new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowActivated about to setLowLevelKeyboardHook, ALT-ZEN");
                                    m_bKeyboardHooked = m_libWin32.setLowLevelKeyboardHook(m_nHWND,true);
                                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowActivated about to setLowLevelKeyboardHook, ALT-ZEN");
                                }
                            }).start();
    
                            // wait up to about 2 seconds for the hook to be set
                            int cnt = 100;
                            while(!m_bKeyboardHooked && cnt-->0)
                            {
                                try
                                {
                                    Thread.sleep(20);
                                }
                                catch(java.lang.InterruptedException ex)
                                {
                                }
                            }
    
                            if( !m_bKeyboardHooked )
                            {
                                Trace.logError( TRACE_CONTEXT, "m_libWin32.setLowLevelKeyboardHook never returned");
                            }
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
            }
        }

        public void windowDeactivated(WindowEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameAppliance windowDeactivated)");
            
            // Deactivation marks the ALT check, removes the Win32 hook (waiting up to about 2 s
            // for the worker), turns single cursor and native pass-through off and ignores keys.
            // It then slows the video queue and drops focus control. The hooked flag is forced
            // false even if the reset did not report back.
            ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
    
            m_bWindowNotActiveCheckAltKey = true;
            
            if(m_bKeyboardHooked)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowDeactivated about to resetLowLevelKeyboardHook");
                        m_libWin32.resetLowLevelKeyboardHook();
                        Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.windowDeactivated returned from resetLowLevelKeyboardHook");
                        m_bKeyboardHooked = false;
                    }
                }).start();
                
                int cnt = 100;
                while(m_bKeyboardHooked && cnt-->0)
                {
                    try
                    {
                        Thread.sleep(20);
                    }
                    catch(java.lang.InterruptedException ex)
                    {
                    }
                }

                if( m_bKeyboardHooked )
                {
                    Trace.logError( TRACE_CONTEXT, "m_libWin32.resetLowLevelKeyboardHook never returned");
                }

                m_bKeyboardHooked = false;
            }

            // single cursor mode is turned off when the window is deactivated
            activateSingleCursorMode(false);

            if (info.isKeyboardPassthroughNonFullScreen())
            {
                if (LinuxLibrary.isLibraryLoaded())
                {
                    setLinuxKeyboardPassThru(false, JFrameViewer.this);
                }
                else if (SolarisLibrary.isLibraryLoaded())
                {
                    setSolarisKeyboardPassThru(false, JFrameViewer.this);
                }
            }
            
            b_ignorekey = true;

            if (m_appliancePanel != null)
                m_appliancePanel.setVideoQueueSleepTimeDeactivated();

            try {m_applianceSession.cmdFocusControl(false);}
            catch(Exception ex){Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);}
        }
    }

    /**
     * Routes frame moves and resizes. Moves track the screen and location; resizes pick clamping
     * or resolution selection depending on the auto-scale setting.
     */
    private class ApplianceComponentListener implements ComponentListener
    {
        public void componentHidden(ComponentEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.componentHidded");
        }

        public void componentMoved(ComponentEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.componentMoved");
            
            // Configurations are compared by identity. Only a change of screen makes the panel
            // transfer its image to the new device.
            GraphicsConfiguration new_gc = getGraphicsConfiguration();
            
            if(new_gc!=null && m_gc!=null && new_gc != m_gc)
            {
               m_appliancePanel.transferImage();
               m_gc = new_gc;
            }
            
            m_ptLocation = getLocation();
        }
        
        public void componentResizedNonAutoScale()
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) not in auto-scale mode");

            int nNewX;
            int nNewY;
            Dimension size;
            
            // WORKAROUND for Linux: wait until the frame size settles down
            if (OS.isLinux() || OS.isSolaris())
            {
                if(m_bAlreadySizing)
                {
                    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) already sizing, returning");
                    return;
                }
                
                m_bAlreadySizing = true;
                
                Dimension size1 = null;
                Dimension size2 = null;
                
                do
                {
                    size1 = getSize();
            
                    try {Thread.currentThread().sleep(250);} catch(InterruptedException ex){}
            
                    size2 = getSize();
                }
                while (size1.width != size2.width || size1.height != size2.height);
                
                m_bAlreadySizing = false;

                size = size2;
            }
            else
            {
                size = getSize();
            }
            
            Dimension dim = size;

            Insets insetsFrame = getInsets();
            Insets insetsPane = m_applianceScrollPane.getInsets();

            // Content size is the frame size minus the frame and scroll pane insets on each side.
            nNewX = (int)dim.getWidth() - insetsFrame.left - insetsFrame.right - insetsPane.left - insetsPane.right;
            nNewY = (int)dim.getHeight() - insetsFrame.top - insetsFrame.bottom - insetsPane.top - insetsPane.bottom;

            ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentDataReference();
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) nX:"+nNewX+" nY:"+nNewY+" sessionInfo.getPanedWidth:"+sessionInfo.getPanedWidth()+" sessionInfo.getPanedHeight:"+ sessionInfo.getPanedHeight());

            // we're in no scaling
            boolean bResizeVideoWindow = false;

            int nSizeNewX = (int)dim.getWidth();
            int nSizeNewY = (int)dim.getHeight();

            // the window is bigger than the image size
            if (nNewX > sessionInfo.getPanedWidth())
            {
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) nX > sessionInfo.getPanedWidth() "+sessionInfo.getPanedWidth());
                nSizeNewX = sessionInfo.getPanedWidth() + insetsFrame.left + insetsFrame.right + insetsPane.left + insetsPane.right;
                bResizeVideoWindow = true;
            }

            if (nNewY > sessionInfo.getPanedHeight())
            {
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) nY > sessionInfo.getPanedHeight() "+sessionInfo.getPanedHeight());
                nSizeNewY = sessionInfo.getPanedHeight() + insetsFrame.top + insetsFrame.bottom + insetsPane.top +insetsPane.bottom;
                bResizeVideoWindow = true;
            }

            // getting desktop rectangle
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension sizeScreen = toolkit.getScreenSize();
            Insets dtInsets = toolkit.getScreenInsets(getGraphicsConfiguration());
            Dimension dimScreen =
                new Dimension(sizeScreen.width - dtInsets.left - dtInsets.right,
                              sizeScreen.height - dtInsets.top - dtInsets.bottom);
            // The frame is also clipped to the usable desktop, which can undo the growth allowed
            // above.
            if (dimScreen.getHeight() < nSizeNewY)
            {
                nSizeNewY = (int)dimScreen.getHeight();
                bResizeVideoWindow = true;
            }

            if (dimScreen.getWidth() < nSizeNewX)
            {
                nSizeNewX = (int)dimScreen.getWidth();
                bResizeVideoWindow = true;
            }

            // setSize fires another resize event. On that pass the size already fits and the else
            // branch realigns the scroll pane and toolbar.
            if (bResizeVideoWindow)
            {
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) calling setSize, nNewX:"+nSizeNewX+" nNewY:"+nSizeNewY);
                setSize(nSizeNewX, nSizeNewY);
                m_toolbar.setLocationOnParentResize(nSizeNewX - insetsPane.right);
            }
            else
            {
                Dimension sizeLayeredPane =  m_layeredPane.getSize();
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) sizeLayeredPane width="+sizeLayeredPane.width+"sizeLayeredPane height="+sizeLayeredPane.height);
                m_applianceScrollPane.setSize(sizeLayeredPane);
                m_applianceScrollPane.validate();
                m_toolbar.setLocationOnParentResize(sizeLayeredPane.width);
            }

            // setting scroll pane settings
            m_applianceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            m_applianceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            // substitute current full panel bitmap
            m_appliancePanel.repaint();
            
            showBusyCursor(false);
        }
        
        public void componentResizedAutoScale()
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) in auto scale mode");

            // This settings object must be terminated on every return path unless it was handed to
            // setPersistentData.
            ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
            
            // A resize that arrives while a previous scaling change is in flight is dropped.
            if(m_bThrottleScalingActive)
            {
                sessionInfo.terminate();
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) in auto scale mode, doing nothing because thottle scaling is active");
                
                showBusyCursor(false);
                
                return;
            }

            Dimension size;
            
            // WORKAROUND for Linux: wait until the frame size settles down
            if (OS.isLinux() || OS.isSolaris())
            {
                if(m_bAlreadySizing)
                {
                    sessionInfo.terminate();
                    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) already sizing, returning");
                    
                    showBusyCursor(false);
                    
                    return;
                }
                
                m_bAlreadySizing = true;
                
                Dimension size1 = null;
                Dimension size2 = null;
                
                do
                {
                    size1 = getSize();
                    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) OS.isLinux, size.width="+size1.width+" size.height="+size1.height);
            
                    try {Thread.currentThread().sleep(250);} catch(InterruptedException ex){}
            
                    size2 = getSize();
                }
                while (size1.width != size2.width || size1.height != size2.height);
                
                m_bAlreadySizing = false;
                
                // The first settled size after returning from full screen is replaced by the
                // stored paned size, and this happens only once.
                if(m_bFromFullScreenMode)
                {
                    Trace.logInfo( TRACE_CONTEXT, "sessionInfo.getPanedWidth()="+ sessionInfo.getPanedWidth()+ " sessionInfo.getPanedHeight()="+ sessionInfo.getPanedHeight());
                    size2 = new Dimension(sessionInfo.getPanedWidth(), sessionInfo.getPanedHeight());
                    m_bFromFullScreenMode = false;
                }

                size = size2;

                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) OS.isLinux, waited for frame size to settle down size.width="+size.width+" size.height="+size.height);
            }
            else
            {
                size = getSize();
            }

            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) comp size: "+ size.width + "x" + size.height);

            Insets insetsFrame = getInsets();
            Insets insetsPane = m_applianceScrollPane.getInsets();

            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) insets.left="+insetsFrame.left+" insets.right="+insetsFrame.right+" insets.top="+insetsFrame.top+" insets.bottom="+insetsFrame.bottom);

            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedNonAutoScale) insetsScrollPane.left="+insetsPane.left+" insetsScrollPane.right="+insetsPane.right+" insetsScrollPane.top="+insetsPane.top+" insetsScrollPane.bottom="+insetsPane.bottom);

            int nNewX = (int)size.getWidth() - insetsFrame.left - insetsFrame.right - insetsPane.left - insetsPane.right;
            int nNewY = (int)size.getHeight() - insetsFrame.top - insetsFrame.bottom - insetsPane.top - insetsPane.bottom;

            boolean releaseSessionInfo = true;

            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) nX:"+nNewX+" nY:"+nNewY+" sessionInfo.getPanedWidth:"+sessionInfo.getPanedWidth()+" sessionInfo.getPanedHeight:"+ sessionInfo.getPanedHeight());

            SupportedResolutions resolutions = m_applianceSession.getSupportedResolutions();
            Dimension largest_resolution = resolutions.getMaxSupportedResolution();
            
            // the window is bigger than the image size
            if (nNewX > largest_resolution.width ||
                nNewY > largest_resolution.height)
            {
                int nSizeTempX = largest_resolution.width + insetsFrame.left + insetsFrame.right + insetsPane.left + insetsPane.right;
                int nSizeTempY = largest_resolution.height + insetsFrame.top + insetsFrame.bottom + insetsPane.top +insetsPane.bottom;

                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) size of panel is larger than permissible size, calling setSize, nNewX:"+nSizeTempX+" nNewY:"+nSizeTempY);

                // we only need to setSize and there would be no more scrollbars
                JFrameViewer.this.setSize(nSizeTempX, nSizeTempY);
                
                if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
                {
                    JFrameViewer.this.validate();
                }

                if( releaseSessionInfo )
                {
                    sessionInfo.terminate();
                }        
                
                showBusyCursor(false);

                return;
            }
            else if (nNewX == sessionInfo.getPanedWidth() && nNewY == sessionInfo.getPanedHeight() && sessionInfo.getDecimationFactor() == 1)
            {
                Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) no panel resize necessary");
                
                int nFrameTempX = sessionInfo.getPanedWidth() + insetsFrame.left + insetsFrame.right + insetsPane.left + insetsPane.right;
                int nFrameTempY = sessionInfo.getPanedHeight() + insetsFrame.top + insetsFrame.bottom + insetsPane.top +insetsPane.bottom;
                
                if (size.width != nFrameTempX ||
                    size.height != nFrameTempY)
                {
                    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) size of panel didn't change, but window size doesn't match calculated new size, calling setSize, nNewX:"+nFrameTempX+" nNewY:"+nFrameTempY);
                    setSize(nFrameTempX, nFrameTempY);
                    if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
                    {
                        JFrameViewer.this.validate();
                    }
                }
                
                try { m_applianceSession.cmdStartVideo(); } catch(Exception e) {Trace.logError(TRACE_CONTEXT,e.getMessage(),e);}
                
                if(releaseSessionInfo)
                    sessionInfo.terminate();
                
                showBusyCursor(false);
                
                return;
            }
            
            // disable controls
            throttleScaling(true);
            

            boolean bMakingLarger = false;
            boolean bWidthChanging = false;
            int nNewWidth = 0;
            int nNewHeight = 0;

            // Growing means either dimension exceeds the frame size from the last initWindow, even
            // if the other shrank.
            if (size.getWidth() > m_sizeFrame.getWidth() ||
                size.getHeight() > m_sizeFrame.getHeight())
            {
                // making current window size the max size
                bMakingLarger = true;
            }

            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) bMakingLarger="+bMakingLarger);

            boolean bDecimationError = true;
    

            // getting desktop rectangle
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension sizeScreen = toolkit.getScreenSize();
            
            Insets dtInsets = toolkit.getScreenInsets(getGraphicsConfiguration());
            
            Dimension dimScreen =
                new Dimension(sizeScreen.width - dtInsets.left - dtInsets.right,
                              sizeScreen.height - dtInsets.top - dtInsets.bottom);


            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) m_sizeScreen:"+dimScreen.getWidth()+"x"+dimScreen.getHeight()+" bMakingLarger:"+bMakingLarger+" bWidthChanging:"+bWidthChanging);
            
            Dimension dimCur = new Dimension(nNewX, nNewY);
            
            // The upper bound is the desktop area minus the frame insets; the scroll pane insets
            // are not subtracted here.
            Dimension dimMax = new Dimension(dimScreen.width - insetsFrame.left - insetsFrame.right, dimScreen.height - insetsFrame.top - insetsFrame.bottom);

            // A second copy of the settings is read only for the video size and released at once.
            ApplianceSessionInfo current_settings = m_applianceSession.getPersistentData();

            Dimension video_dim = new Dimension(current_settings.getVideoWidth(), current_settings.getVideoHeight());
            current_settings.terminate();
            
            int new_df = 1;
            
            // Growing takes the next larger supported resolution within the desktop and video
            // bounds, and shrinking the next smaller one. When none qualifies, the smallest
            // resolution supported for the screen is used, and a decimation factor of 1 is kept.
            if (bMakingLarger)
            {
                SupportedResolutions.SupportedResolution new_res =
                           m_applianceSession.getSupportedResolutions().getNextLargestWithBounds(dimCur, dimMax, video_dim);

                if(new_res!=null)
                {
                    nNewWidth = new_res.m_dim.width;
                    nNewHeight = new_res.m_dim.height;
                    new_df = new_res.m_df;
                }
                else
                {
                    if(m_applianceSession.isConnectionShared())
                    {
                        // fall back to the smallest supported resolution
                        Dimension resol = m_applianceSession.getSupportedResolutions().getMinSupportedResolution(dimScreen);

                        nNewWidth = resol.width;
                        nNewHeight = resol.height;
                    }
                    else
                    {
                        Dimension resol = m_applianceSession.getSupportedResolutions().getMinSupportedResolution(dimScreen);

                        nNewWidth = resol.width;
                        nNewHeight = resol.height;
                    }
                }
                
            }
            else
            {
                SupportedResolutions.SupportedResolution new_res =
                           m_applianceSession.getSupportedResolutions().getNextSmallestWithBounds(dimCur, m_applianceSession.isConnectionShared(), video_dim);

                if(new_res!=null)
                {
                    nNewWidth = new_res.m_dim.width;
                    nNewHeight = new_res.m_dim.height;
                    new_df = new_res.m_df;
                }
                else
                {
                    if(m_applianceSession.isConnectionShared())
                    {
                        // fall back to the smallest supported resolution
                        Dimension resol = m_applianceSession.getSupportedResolutions().getMinSupportedResolution(dimScreen);

                        nNewWidth = resol.width;
                        nNewHeight = resol.height;
                    }
                    else
                    {
                        Dimension resol = m_applianceSession.getSupportedResolutions().getMinSupportedResolution(dimScreen);

                        nNewWidth = resol.width;
                        nNewHeight = resol.height;
                    }
                }
                
            }

            
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) nNewX="+nNewWidth+" nNewY="+nNewHeight);

            // updating local parameters
            try
            {
                // The old values decide the follow-up. A changed factor at the same size only
                // refreshes the pane. The same size with the same factor rebuilds the window
                // through resizeVideoWindow. A new size restarts the video.
                int nOldDf = sessionInfo.getDecimationFactor();
                short sOldPaneWidth = sessionInfo.getPanedWidth();
                short sOldPaneHeight = sessionInfo.getPanedHeight();

                sessionInfo.setPanedWidth((short) nNewWidth);
                sessionInfo.setPanedHeight((short) nNewHeight);
                sessionInfo.setDecimationFactor(new_df);
                
                // Cleared before setPersistentData, so the terminate below is skipped even if the
                // call throws.
                releaseSessionInfo = false;

                m_applianceSession.setPersistentData(sessionInfo);

                if (nOldDf != new_df &&
                    sOldPaneWidth == nNewWidth &&
                    sOldPaneHeight == nNewHeight)
                {
                    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) calling cmdRefreshPane");
                    m_applianceSession.cmdRefreshPane();
                    showBusyCursor(false);
                }
                else if((sOldPaneWidth == nNewWidth &&
                         sOldPaneHeight == nNewHeight))
                {
                    resizeVideoWindow(nNewWidth,nNewHeight);
                    showBusyCursor(false);
                }
                else
                {
                    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer componentResizedAutoScale) calling cmdStartVideo");
                    m_applianceSession.cmdStartVideo();
                }
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
            }
        
            if( releaseSessionInfo )
            {
                sessionInfo.terminate();
            }
        }

        public void componentResized(ComponentEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,"JFrameViewer.componentResized getExtendedState="+getExtendedState());

            // during initWindow main window gets resized over and over again.  Make sure that call
            // isn't made
            if(m_bInInitWindow || m_bResizingVideoWindow)
            {
                return;
            }

            // Maximizing is turned into full screen. Restricted connection types are put back to
            // NORMAL instead, which fires another resize event.
            if ((getExtendedState() & MAXIMIZED_BOTH)==MAXIMIZED_BOTH)
            {
                final int nConnectionType = m_applianceSession.getConnectionType();

                // connection types 4, 5 and 6 are not allowed to go to full screen
                if(nConnectionType==ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY ||
                   nConnectionType==ApplianceSession.CONNECTION_TYPE_PASSIVE ||
                   nConnectionType==ApplianceSession.CONNECTION_TYPE_STEALTH)
                {
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.componentResized getExtendedState == MAXIMIZED_BOTH" +
                                                        " not maximizing because connection type of user does not allow it");

                    setExtendedState(NORMAL);
                    return;
                }
                else
                {
                    fullScreenToggle();
                    return;
                }
            }
            
            ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentDataReference();

            // The busy cursor shown here is cleared by the handler paths when they finish their
            // work.
            showBusyCursor(true);
            
            if(!sessionInfo.isAutoScale())
            {
                componentResizedNonAutoScale();
            }
            else
            {
                componentResizedAutoScale();
            }
        }

        public void componentShown(ComponentEvent e)
        {
        }
    }
    
    /**
     * Accepts directories so the chooser can navigate, and files named with .jpg or .jpeg. The
     * match is case-sensitive, so PHOTO.JPG is rejected, and hidden files are rejected first.
     */
    public class FileFilterJPEG extends FileFilter
    {
        @Override
        public boolean accept(File file)
        {
            if(file.isHidden()) return false;

            if(file.isDirectory()) return true;

            String sFileName = file.getName();

            if(sFileName.endsWith(".jpg") || sFileName.endsWith(".jpeg")) return true;

            return false;
        }

        @Override
        public String getDescription()
        {
            return RES.getString("JFrameViewer_CaptureFileDescription");
        }
    }
    
    // ViewComponent implementation
    public Component getViewComponent()
    {
        return this;
    }
    
    /*
     * getKeyPressForScanCode
     */
    Short getKeyPressForScanCode(short sScanCode)
    {
        Short ret_value = null;
        
        // Linear search that returns the stored boxed object, not a new one, so that
        // Vector.removeElement in notifyKeyReleased removes that entry. It returns null when the
        // code was never recorded.
        for(int i = 0; i<m_vKeyPressedList.size(); i++)
        {
            Short s = (Short)m_vKeyPressedList.elementAt(i);

            if(s.shortValue()==sScanCode)
            {
                ret_value = s;
                break;
            }
        }
        
        return ret_value;
    }
    
    public void modalDialogActivated()
    {
        Trace.logInfo("VideoViewerTrace","JFrameViewer:modalDialogActivated");
        // The native key listener is stopped around the focus control change and restarted right
        // after, so the dialog opens with focus control off on the appliance.
        if(m_applianceSession!=null)
        {
            if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.stopKeyListener(this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.stopKeyListener(this);
            }
            
            try
            {
                // stop keyboard pass through
                m_applianceSession.cmdFocusControl(false);
            }
            catch(java.io.IOException e)
            {
                Trace.logError(TRACE_CONTEXT,e.getMessage(),e);
            }
            
            if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.startKeyListener(this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.startKeyListener(this);
            }
        }
    }

    /**
     * Wraps one image for the clipboard. Only the standard image flavor is offered, and a request
     * for any other flavor returns null.
     */
    public class TransferableVideo implements Transferable
    {
        private Image m_image;

        public TransferableVideo(Image image)
        {
            m_image = image;
        }

        public Object getTransferData(DataFlavor flavor)
        {
            if(flavor.equals(DataFlavor.imageFlavor))
            {
                return m_image;
            }

            return null;
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            DataFlavor[] flavor = new DataFlavor[1];
            flavor[0] = java.awt.datatransfer.DataFlavor.imageFlavor;
            return flavor;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            if(flavor.equals(DataFlavor.imageFlavor))
            {
                return true;
            }

            return false;
        }
    }

    /**
     * Takes clipboard ownership with no action when ownership is lost.
     */
    public class ClipboardOwnerVideo implements ClipboardOwner
    {
        public void lostOwnership(Clipboard clip, Transferable trans)
            {}
    }
    
    /**
     * Starts itself on construction. After 2 s it polls every 100 ms while the session runs, until
     * the appliance reports its initial keyboard/mouse status. Once the session is still running
     * at the end, the local lock keys are sent.
     */
    private class ThreadWaitForInitialKBMouseStatus extends Thread
    {
        private ThreadWaitForInitialKBMouseStatus()
        {
            this.start();
        }
        
        @Override
        public void run()
        {
            int nTimeout = 20;
            
            try
            {
                Thread.sleep(2000);
            }
            catch(InterruptedException ex){}
            
            m_bWaitingForInitialKBMouseStatus = !m_applianceSession.isInitialKBMouseStatusReceived();
            
            while(m_bWaitingForInitialKBMouseStatus&&m_applianceSession.isSessionRunning())
            {
                if(m_bWaitingForInitialKBMouseStatus)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException ex){}
                }

                // re-request the keyboard status every 20 iterations
                if(nTimeout--<=0)
                {
                    try
                    {
                        m_applianceSession.cmdKBStatusRequest();
                    }
                    catch(java.io.IOException ex)
                    {
                        Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
                    }
                    
                    nTimeout = 20;
                }
                
                m_bWaitingForInitialKBMouseStatus = !m_applianceSession.isInitialKBMouseStatusReceived();
            }
            
            if(m_applianceSession.isSessionRunning())
                setKeyboardLocks();
        }
    }

    /**
     * While a menu is open, keys stay local: selection stops Windows message processing or the
     * native key listener and drops focus control. Cancel and deselect reverse both.
     */
    private class MenuListenerReceiveKeys implements MenuListener
    {
        public void menuCanceled(MenuEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer menuCanceled)");

            try
            {
                m_applianceSession.cmdFocusControl(true);
            }
            catch(java.io.IOException ex)
            {
                Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
            }

            // Restarts Windows message processing unless native Java key codes are used; on
            // Linux/Solaris the native key listener is restarted instead.
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.menuCanceled, setting Win32 mouse wheel hook");
                    if (!m_bUseNativeJavaKeyCodes)
                    {
                        m_libWin32.processWindowsMessages(true);
                    }
                }
                catch(Exception ex)
                {
                    Trace.logError(TRACE_CONTEXT,"JFrameViewer.menuCanceled exception on setMouseWheelHook "+ex.getMessage(),ex);
                }
            }
            else if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.startKeyListener(JFrameViewer.this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.startKeyListener(JFrameViewer.this);
            }
        }

        public void menuDeselected(MenuEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer menuDeselected)");

            try
            {
                m_applianceSession.cmdFocusControl(true);
            }
            catch(java.io.IOException ex)
            {
                Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
            }

            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.menuDeselected, setting Win32 mouse wheel hook");
                    if (!m_bUseNativeJavaKeyCodes)
                    {
                        m_libWin32.processWindowsMessages(true);
                    }
                }
                catch(Exception ex)
                {
                    Trace.logError(TRACE_CONTEXT,"JFrameViewer.menuDeselected exception on setMouseWheelHook "+ex.getMessage(),ex);
                }
            }
            else if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.startKeyListener(JFrameViewer.this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.startKeyListener(JFrameViewer.this);
            }
        }

        public void menuSelected(MenuEvent e)
        {
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewer menuSelected)");

            // Stops message processing or the native listener before dropping focus control, so no
            // key reaches the appliance while the menu has focus.
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    Trace.logInfo( TRACE_CONTEXT, "JFrameViewer.menuSelected, resetting Win32 mouse wheel hook");
                    if (!m_bUseNativeJavaKeyCodes)
                    {
                        m_libWin32.processWindowsMessages(false);
                    }
                }
                catch(Exception ex)
                {
                    Trace.logError(TRACE_CONTEXT,"JFrameViewer.menuSelected exception on removeMouseWheelHook "+ex.getMessage(),ex);
                }
            }
            else if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.stopKeyListener(JFrameViewer.this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.stopKeyListener(JFrameViewer.this);
            }

            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch(java.io.IOException ex)
            {
                Trace.logError(TRACE_CONTEXT,ex.getMessage(),ex);
            }
        }
    }
    
}
