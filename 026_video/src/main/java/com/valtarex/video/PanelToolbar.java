/*
 * Draws a toolbar centred at the top of a parent frame that slides up out of view after a period
 * of mouse inactivity and slides back down when the mouse enters it. The constructor loads the bar
 * and pin images and waits for them. The first paint then builds the inner panel, the pin toggle,
 * the subclass menus, the title and the buttons, sizes the bar as one or two rows, and starts a
 * timed hide. Showing and hiding run on background threads that move the panel in steps of
 * m_nHeight/12. The listeners in the nested classes write the shared fields m_lTimeLastMouseEvent,
 * m_bMouseInToolbar and m_bMenuDown, and the hide thread reads them to decide whether to keep
 * waiting. terminate waits for the tracked scroll threads before dropping references.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A toolbar panel that can be used as menu and button bar for an application
 */
public abstract class PanelToolbar extends JPanel
{
    public static final String CNAME = "PanelToolbar";

    /**
     * Resource lookup used for the pin button tooltip text under the key PanelToolbar_Pinned.
     */
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    public static final int MAX_BUTTONS = 10; // max number of toolbar buttons

    // images for the toolbar
    private Image m_imageBarLeft = null;

    /**
     * Right end cap of the single-row bar, drawn by paint near the panel's right edge.
     */
    private Image m_imageBarRight = null;

    /**
     * Left end cap used when the panel is taller than the single-row image, i.e. the two-row
     * layout.
     */
    private Image m_imageBarLeftDoubleHeight = null;

    private Image m_imageBarRightDoubleHeight = null;

    /**
     * The four pin images feed the toggle button: the unpinned pair is the normal and rollover
     * icon, and the pinned pair is the selected and selected-rollover icon.
     */
    private Image m_imagePinned = null;

    private Image m_imagePinnedRollover = null;

    private Image m_imageUnpinned = null;

    private Image m_imageUnpinnedRollover = null;

    /**
     * Set only in firstPaint, so it is zero before the first paint. A hide moves up 11 steps of
     * m_nHeight/12 plus m_nHeight/24; for a height of 48 that is 11*4+2 = 46 px, and a show moves
     * back down by the same 46 px.
     */
    private int m_nHeight; // the height of a single row toolbar, or the large size of a two row toolbar

    // various procdures use this to signal that the toolbar should not be
    // hidden, even if the mouse moves out of it
    protected boolean m_bToolbarLockedInPlace = false;

    // user can lock in place or unlock when toolbar is pinned
    private boolean m_bToolbarInitiallyLockedInPlace = false;

    /**
     * Fixed at construction. The timed hide refuses to start while it is set, and pin clicks are
     * ignored while it is set.
     */
    boolean m_bToolbarPermanentlyLockedInPlace = false;

    // true while the mouse is over the toolbar
    boolean m_bMouseInToolbar =false;

    // tracks mouse activity for hiding the toolbar on a timeout
    long m_lTimeLastMouseEvent = 0;

    /**
     * Seconds of mouse inactivity; the hide thread multiplies it by 1000 and compares it with the
     * milliseconds since m_lTimeLastMouseEvent.
     */
    private int m_nHideTimeout = 2;

    // thread that does a scrolling toolbar show
    private volatile Thread m_threadScrollToolbarShow = null;

    // thread that does a scrolling toolbar hide
    private volatile Thread m_threadScrollToolbarHide = null;

    // true while the toolbar is scrolled out of view
    boolean m_bToolbarHidden = false;

    // indicates if mouse is down
    private boolean m_bMouseDown = false;

    // indicates if menu is down
    private boolean m_bMenuSelected = false;

    /**
     * Makes firstPaint run only on the first call to paint.
     */
    private boolean m_bFirstPaintOccurred = false;

    private Point m_ptMouse = new Point(0, 0);

    // indicates if a menu associated with this toolbar is down
    boolean m_bMenuDown = false;

    /**
     * Session whose persistent data records the pin state whenever the pin is clicked.
     */
    protected ApplianceSession m_applianceSession;

    /**
     * Filled by subclasses; slots may stay null. terminate strips every mouse listener from the
     * non-null entries.
     */
    protected ToolbarButton m_aToolbarButtons[];

    /**
     * Pin toggle, created in firstPaint and therefore null before the first paint.
     */
    protected ToolbarToggleButton m_buttonPinned;

    /**
     * White inner panel that holds the pin, the separators, the menu buttons and the toolbar
     * buttons. Created in firstPaint, so it is null until then.
     */
    protected PanelMenuButtons m_panelInner;

    protected ToolbarButton m_buttonConnectionStatus;

    protected ToolbarButton m_buttonLockedAndReserveStatus;

    /**
     * MenuButton.showMenu adds this to a button's x so that a popup placed relative to the toolbar
     * lines up under a button that sits inside the inner panel.
     */
    protected int m_nInnerPanelLeftOffset = 0; // the width of the left toolbar image

    /**
     * Width that the bar is centred in (x = m_nMaxWidth/2 - width/2); firstPaint also uses it to
     * decide whether the buttons need a second row.
     */
    private int m_nMaxWidth = 0;

    /**
     * When this is a JFrame, the arrow-key menu adapter is attached to its root pane.
     */
    protected Frame m_parent;

    /**
     * Must be nonzero for setMenuDown to pass the menu state on to the native library.
     */
    private int m_nHWND; // required to use lib win32

    private int m_nXCentered = 0;

    private int m_nY = 0;

    /**
     * Held so that terminate can remove the same instance from the root pane.
     */
    private KeyAdapterMenu m_keyAdapterMenu;

    /**
     * Set by firstPaint when the buttons do not fit beside the menus and title.
     */
    private boolean m_bDoubleRow = false;

    /**
     * True only while paint is running.
     */
    private boolean m_bPainting = false;

    /**
     * Null on non-Windows systems or when the native library failed to load; setMenuDown checks
     * for this before each use.
     */
    protected Win32Library m_libWin32;

    /**
     * Constructor.
     * 
     * @param nHideTimeout the number of seconds of mouse inactivity before hiding the toolbar
     */
    public PanelToolbar(int nXCentered, int nY, int nMaxWidth, Frame parent,
            int nHWND, ApplianceSession applianceSession,
            boolean bToolbarInitiallyLockedInPlace,
            boolean bToolbarPermanentlyLockedInPlace, int nHideTimeout)
    {
        super();
        // With no layout manager, every child is positioned by its own explicit setBounds call.
        setLayout(null);
        m_applianceSession = applianceSession;
        m_nMaxWidth = nMaxWidth;
        m_parent = parent;
        // Arrow-key switching between menus on the frame is only wired up when the parent is a
        // JFrame.
        if (m_parent != null && m_parent instanceof JFrame)
        {
            m_keyAdapterMenu = new KeyAdapterMenu(this);
            ((JFrame) m_parent).getRootPane().addKeyListener(m_keyAdapterMenu);

        }
        m_nHWND = nHWND;
        m_nXCentered = nXCentered;
        m_nY = nY;
        m_nHideTimeout = nHideTimeout;
        m_bToolbarInitiallyLockedInPlace = bToolbarInitiallyLockedInPlace;
        m_bToolbarPermanentlyLockedInPlace = bToolbarPermanentlyLockedInPlace;
        // The effective lock starts true if either flag is set, so the first timed hide in
        // firstPaint will not start.
        m_bToolbarLockedInPlace = m_bToolbarInitiallyLockedInPlace
                || m_bToolbarPermanentlyLockedInPlace;
        // Loading the native library can fail with UnsatisfiedLinkError; that is logged and
        // m_libWin32 stays null.
        if (OS.isWindows())
        {
          try
          {
              m_libWin32 = new Win32Library();
          }
          catch(UnsatisfiedLinkError e)
          {
              Trace.logError(
                      "VideoViewerTrace",
                      e.getMessage(), e);
          }
        }
        // createImage returns at once and loads in the background; the MediaTracker below waits so
        // that widths and heights are known before they are used.
        m_imageBarLeft = getToolkit().createImage(
                PanelToolbar.class.getResource("images/bar_left.gif"));
        m_imageBarLeftDoubleHeight = getToolkit().createImage(
                PanelToolbar.class
                        .getResource("images/bar_left_double_height.gif"));
        m_imageBarRight = getToolkit().createImage(
                PanelToolbar.class.getResource("images/bar_right.gif"));
        m_imageBarRightDoubleHeight = getToolkit().createImage(
                PanelToolbar.class
                        .getResource("images/bar_right_double_height.gif"));
        m_imagePinned = getToolkit().createImage(
                PanelToolbar.class.getResource("images/pinned.gif"));
        m_imagePinnedRollover = getToolkit().createImage(
                PanelToolbar.class.getResource("images/pinnedRollover.gif"));
        m_imageUnpinned = getToolkit().createImage(
                PanelToolbar.class.getResource("images/unpinned.gif"));
        m_imageUnpinnedRollover = getToolkit().createImage(
                PanelToolbar.class.getResource("images/unpinnedRollover.gif"));
        // Each image gets its own tracker ID so the waits below can cover them one by one.
        MediaTracker tracker = new MediaTracker(new Container());
        tracker.addImage(m_imageBarLeft, 0);
        tracker.addImage(m_imageBarLeftDoubleHeight, 1);
        tracker.addImage(m_imageBarRight, 2);
        tracker.addImage(m_imageBarRightDoubleHeight, 3);
        tracker.addImage(m_imagePinned, 4);
        tracker.addImage(m_imageUnpinned, 5);
        tracker.addImage(m_imagePinnedRollover, 6);
        tracker.addImage(m_imageUnpinnedRollover, 7);
        // An interrupt abandons the remaining waits silently; image sizes read afterwards may then
        // not be known yet.
        try
        {
            tracker.waitForID(0);
            tracker.waitForID(1);
            tracker.waitForID(2);
            tracker.waitForID(3);
            tracker.waitForID(4);
            tracker.waitForID(5);
            tracker.waitForID(6);
            tracker.waitForID(7);
        }
        catch (InterruptedException e)
        {
        }

        // Width of the left cap, which is where the inner panel starts inside the toolbar.
        m_nInnerPanelLeftOffset = m_imageBarLeft.getWidth(null);
        setOpaque(false);
        setDoubleBuffered(true);
        // Placeholder 1x1 bounds at the horizontal middle; firstPaint sets the real size and
        // position.
        setBounds(m_nMaxWidth / 2, 0, 1, 1);
        int nAppTypeSquareLeftMargin = 26;
        // Every event refreshes the inactivity clock. Entering re-shows a hidden bar, and leaving
        // starts a timed hide, which still waits out the full timeout.
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
            }

            public void mouseEntered(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
                m_bMouseInToolbar = true;
                if (m_bToolbarHidden)
                    showToolbar();
            }

            public void mouseExited(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
                m_bMouseInToolbar = false;
                hideToolbar();
            }

            public void mousePressed(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
            }
        });
        // Refreshing the timestamp on each move keeps a pending timed hide counting down while the
        // pointer moves over bare toolbar areas.
        addMouseMotionListener(new MouseMotionListener()
        {
            public void mouseDragged(MouseEvent event)
            {
            }

            public void mouseMoved(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
            }
        });
    }

    /**
     * Initializes the toolbar
     * 
     * @param applianceSession
     */
    public void initToolbar(ApplianceSession applianceSession)
    {
        // Replaces the session given to the constructor. Making the panel visible leads to the
        // first paint, which builds the contents.
        m_applianceSession = applianceSession;
        setVisible(true);
    }

    /**
     * Get lock in place flag
     */
    public boolean isToolbarLockedInPlace()
    {
        return (m_bToolbarLockedInPlace);
    }

    /**
     * Sets lock in place flag to bLockInPlace
     */
    public void lockToolbarInPlace(boolean bLockInPlace)
    {
        // Clearing the lock does not start a hide by itself; the next hideToolbar call does.
        m_bToolbarLockedInPlace = bLockInPlace;
    }

    /**
     * Sets the toolbar hide timeout
     */
    public void setToolbarHideTimeout(int nHideTimeout)
    {
        // A running hide thread reads this field on every loop check, so a change applies to a
        // countdown already in progress.
        m_nHideTimeout = nHideTimeout;
    }

    /**
     * Gets the toolbar hide timeout
     * 
     * @return the current hide timeout value
     */
    public int getToolbarHideTimeout()
    {
        return (m_nHideTimeout);
    }

    protected void hideToolbar()
    {
        hideToolbar(false);
    }

    protected void restorePinPush()
    {
        // Selects the pin and locks the toolbar, matching the state a pin click would leave.
        m_buttonPinned.setSelected(true);
        m_buttonPinned
                .setSelectedIcon(m_buttonPinned.getSelectedIcon());
        lockToolbarInPlace(true);

        // If hidden, a show slide starts. The flag is cleared at once rather than when the slide
        // ends, so activateMenu does not wait for the slide.
        if (m_bToolbarHidden)
        {
            showToolbar();
            m_bToolbarHidden = false;
        }
        // Because the lock was set just above, this call does not start a timed hide.
        hideToolbar();
    }

    /**
     * Hides the toolbar
     */
    protected void hideToolbar(boolean bInvokeHide)
    {
        if (bInvokeHide)
        {
            // The forced hide ignores the lock flags. Setting the mouse flag makes a timed hide
            // that is still counting down quit at its next check; one already scrolling is
            // awaited, and this thread then scrolls only if the toolbar is not yet hidden.
            m_bMouseInToolbar = true;
            // Captures whichever timed hide is current before the new thread starts, so the new
            // thread can wait for that one.
            final Thread threadTimedHide = m_threadScrollToolbarHide;
            new Thread(new Runnable()
            {
                public void run()
                {
                    if (threadTimedHide != null)
                    {
                        try
                        {
                            threadTimedHide.join();
                        }
                        catch (InterruptedException e)
                        {
                        }
                        if (m_bToolbarHidden)
                            return;
                    }
                    Point location = getLocation();
                    // Eleven steps of height/12 at 20 ms each, so this forced slide takes about
                    // 220 ms, twice as fast as the timed hide.
                    for (int i = 0; i < 11; ++i)
                    {
                        location.y -= m_nHeight / 12;
                        setLocation(location);
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                    // The final half step makes the total travel the same as the timed hide and
                    // the show slide.
                    location.y -= m_nHeight / 24;
                    setLocation(location);
                    m_bToolbarHidden = true;
                }
            }).start();
        }
        else
        {  
            // Only one timed hide runs at a time, and none starts while the bar is hidden or
            // locked, so repeated exit events do not stack threads.
            if (m_threadScrollToolbarHide == null
                    && m_bToolbarHidden == false
                    && m_bToolbarLockedInPlace == false
                    && m_bToolbarPermanentlyLockedInPlace == false)
            {
                m_threadScrollToolbarHide = new Thread(new Runnable()
                {
                    public void run()
                    {
                        boolean bScroll = true;
                        // check for mouse inactivity threshold to be
                        // reached and the toolbar not being pinned
                        while (System.currentTimeMillis() - m_lTimeLastMouseEvent < m_nHideTimeout * 1000)
                        {
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException e)
                            {
                            }
                            // Abandons the hide if the bar got locked, a menu opened or the mouse
                            // came back. The field is cleared so that a later call can start a
                            // fresh countdown.
                            if (m_bToolbarLockedInPlace == true
                                    || m_bMenuDown == true
                                    || m_bMouseInToolbar)
                            {
                                m_threadScrollToolbarHide = null;
                                bScroll = false;
                                break;
                            }
                        }
                        if (bScroll)
                        {
                            Point location = getLocation();
                            // Eleven steps at 40 ms each, so the timed slide takes about 440 ms.
                            for (int i = 0; i < 11; ++i)
                            {
                                location.y -= m_nHeight / 12;
                                setLocation(location);
                                try
                                {
                                    Thread.sleep(40);
                                }
                                catch (InterruptedException e)
                                {
                                }
                            }
                            location.y -= m_nHeight / 24;
                            setLocation(location);
                            // The hidden flag is set before the thread reference is cleared, so a
                            // caller that waits on the reference, such as terminate, sees the
                            // final state.
                            m_bToolbarHidden = true;
                            m_threadScrollToolbarHide = null;
                        }
                    }
                });
                m_threadScrollToolbarHide.start();
            }
        }
    }

    /**
     * Shows the toolbar
     */
    final void showToolbar()
    {
        // Ignores the call while a show slide is already running, so overlapping enter events do
        // not double the downward movement.
        if (m_threadScrollToolbarShow == null)
        {
            m_threadScrollToolbarShow = new Thread(new Runnable()
            {
                public void run()
                {
                    // Mirrors the hide movement step for step (11 x height/12 + height/24),
                    // returning the bar to the y it had before hiding.
                    Point location = getLocation();
                    for (int i = 0; i < 11; ++i)
                    {
                        location.y += m_nHeight / 12;
                        setLocation(location);
                        try
                        {
                            Thread.sleep(40);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                    location.y += m_nHeight / 24;
                    setLocation(location);
                    m_bToolbarHidden = false;
                    m_threadScrollToolbarShow = null;
                    // Restarting the clock here makes a following timed hide count its timeout
                    // from the end of the slide.
                    m_lTimeLastMouseEvent = System.currentTimeMillis();
                }
            });

            m_threadScrollToolbarShow.start();
        }
    }

    /**
     * Open the menu. The toolbar is shown in case it is hidden.
     */
    public boolean activateMenu()
    {
        // Polls every 20 ms until the show slide clears the hidden flag; a visible bar skips the
        // wait. The menu is then opened on the event thread.
        if (m_bToolbarHidden)
            showToolbar();
        new Thread(new Runnable()
        {
            public void run()
            {
                while (m_bToolbarHidden)
                {
                    try
                    {
                        Thread.sleep(20);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Opens the first menu button in the inner panel's ordered list.
                        MenuButton btn =
                                m_panelInner.getMenuButton(0);
                        btn.showMenu();
                        btn.repaint();
                    }
                });
            }
        }).start();
        // The result is true in every case, whether or not a menu could be opened.
        return (true);
    }

    /**
     * Subclasses add MenuButtons to the inner panel starting at nLeftStart and return the next
     * free x.
     */
    protected abstract int createMenus(PanelMenuButtons buttons, int nLeftStart, Graphics g);
    
    protected int createTitle(PanelMenuButtons buttons, int nLeftStart, Graphics g)
    {
    	// Returns the start x unchanged, so the layout continues from the last separator.
    	return nLeftStart; // by default we don't add a menu - you should override to add contents in the sublcass (labels, menus, etc ...)
    }
    
    /**
     * Each button is budgeted 24 px when firstPaint computes the width.
     */
    protected abstract int getNumberToolbarButtons();
    
    /**
     * Subclasses place their buttons from nLeftStart with the given top offset. Only the two-row
     * path uses the returned x.
     */
    protected abstract int createToolbarButtons(JPanel panelInner, int nLeftStart, int nTopOffest, Graphics g);

    public void paint(Graphics g)
    
    {	
    	m_bPainting = true;
        // The font is set before firstPaint so that measurements made while building children see
        // Arial 12.
        g.setFont(new Font("Arial", Font.PLAIN, 12));
        if (!m_bFirstPaintOccurred)
        {
            m_bFirstPaintOccurred = true;
            firstPaint(g);
        }
        Rectangle rect = getBounds();
        if (rect.getHeight() > m_imageBarLeft.getHeight(null)) // a rough approximation for whether the double height image must be displayed, i.e. the height is greater than the single height toolbar.
        {
            g.drawImage(m_imageBarLeftDoubleHeight, 0, 0, null);
            // The right cap's x is the panel width minus the left cap width plus 2, so the right
            // image is positioned using the left image's width.
            g.drawImage(m_imageBarRightDoubleHeight, (int) rect.width
                    - m_imageBarLeftDoubleHeight.getWidth(null) + 2, 0, null);
        }
        else
        {
            g.drawImage(m_imageBarLeft, 0, 0, null);
            g.drawImage(m_imageBarRight, (int) rect.width
                    - m_imageBarLeft.getWidth(null) + 2, 0, null);
        }
        // Only the children are painted after the caps, so the non-opaque panel shows the caps and
        // the inner panel over whatever is behind it.
        paintChildren(g);
        m_bPainting = false;
    }

    /**
     * First time painting called in order to initialize variables based on
     * knowledge of the Graphics context.
     */
    private void firstPaint(Graphics g)
    {
        // A null layout manager means the pin, separators and buttons keep the bounds they set for
        // themselves.
        m_panelInner = new PanelMenuButtons(this, null);
        add(m_panelInner);
        // The pin sits at x 5. Unpinned icons show when it is deselected and pinned icons show
        // when it is selected.
        m_buttonPinned = new ToolbarToggleButton(
                this,
                new ImageIcon(m_imageUnpinned),
                new ImageIcon(m_imageUnpinnedRollover),
                new ImageIcon(m_imagePinned),
                new ImageIcon(m_imagePinnedRollover),
                5,
                RES
                .getString("PanelToolbar_Pinned"));
        
        /* the button has to reflect whether it is pinned or not,
         * since the permanently pinned toolbar cannot be unpinned
         */
        m_buttonPinned.setSelected(m_bToolbarPermanentlyLockedInPlace || m_bToolbarInitiallyLockedInPlace);
        
        // Besides refreshing the inactivity clock, clicking toggles the lock.
        m_buttonPinned.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
            }

            public void mouseExited(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
            }

            public void mousePressed(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
            }

            public void mouseReleased(MouseEvent event)
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
            }

            public void mouseClicked(MouseEvent event)
            {
                // A permanently locked toolbar ignores pin clicks, so the lock cannot be lifted.
                if (m_bToolbarPermanentlyLockedInPlace == false)
                {
                    // The lock follows the toggle's selected state after the click. Unpinning then
                    // starts a timed hide; pinning makes the hide call return without starting
                    // one.
                    m_bToolbarLockedInPlace = m_buttonPinned.isSelected();
                    hideToolbar();

                    // Stores the new pin state in the session's persistent data when that data
                    // exists.
                    ApplianceSessionInfo persistentData = m_applianceSession.getPersistentDataReference();
                    if (persistentData != null)
                    {
                        persistentData.setPinPushed(m_bToolbarLockedInPlace);
                    }
                }
            }
        });
        // Not focusable, so clicking the pin does not take keyboard focus from the root pane where
        // the arrow-key adapter listens.
        m_buttonPinned.setFocusable(false);       
        m_panelInner.add(m_buttonPinned);
        m_buttonPinned.setVisible(true);
        int nCurrentX = 30 - 5; // the starting location for the toolbar is the left offset of the pin ...
        // First separator at x 25, 20 px tall; the first menu then starts at x 30.
        PanelSeparator separator = new PanelSeparator(this, nCurrentX, 20); // this has to be before the top margin and tracks 20 high
        m_panelInner.add(separator);
        nCurrentX += 5; // initial left margin ...
        
        // convert title to a menu and create menus if any
        m_panelInner.setBounds(0, 0, 1, 1);
        nCurrentX = createMenus(m_panelInner, nCurrentX, g);
        
        // create single row or double .... if double recreate in a new row
        separator = new PanelSeparator(this, nCurrentX, 20); // this has to be before the top margin and tracks 20 high
        m_panelInner.add(separator);

        // Moves past the 2 px separator before the title is added.
        nCurrentX += separator.getBounds().width;
        nCurrentX = createTitle(m_panelInner, nCurrentX, g);
        
        // account for the width of the image
        int nWidth;
        int nButtons = getNumberToolbarButtons();
        // Uses two rows when the space right of the title cannot hold the buttons. Example with a
        // 20 px right cap and 10 buttons: the row needs 240+30+25+20 = 315 px. With a max width of
        // 800 and the title ending at 400, 400 ≥ 315 gives one row; with the title ending at 600,
        // 200 < 315 gives two rows.
        if (nButtons > 0 &&  (m_nMaxWidth - nCurrentX) < (nButtons * 24) + 30 + 25 + m_imageBarRight.getWidth(null))
        {
        	// use the numberOfButtons
            m_bDoubleRow = true;
            // In the two-row case the width is sized from the buttons alone: both caps, 24 px per
            // button and 20 px of margin.
            nWidth = m_imageBarLeftDoubleHeight.getWidth(null) + (nButtons * 24) + 20
                    + m_imageBarRightDoubleHeight.getWidth(null);
            
            Trace.logInfo("VideoViewerTrace",  "PanelToolbar.firstPaint double row toolbar required nWidth=" + nWidth);
        
            // if the current width exceeds the showToolbar buttons makes it bigger
            if (nCurrentX > nWidth)
            {
            	nWidth = nCurrentX + m_imageBarRightDoubleHeight.getWidth(null); // pad right side 
            	Trace.logInfo("VideoViewerTrace",  "PanelToolbar.firstPaint double row toolbar required nCurrentX > nWidth, new nWidth=" + nWidth);
            }
            m_nHeight = m_imageBarLeftDoubleHeight.getHeight(null);
            setSize(nWidth, m_nHeight);
            // Centres the bar horizontally at the top of the parent.
            setLocation(m_nMaxWidth  / 2 - nWidth / 2, 0 );
            
            Trace.logInfo("VideoViewerTrace",  "PanelToolbar.firstPaint double row toolbar required location x=" + (m_nMaxWidth  / 2 - nWidth / 2));
            
            // The inner panel spans from the end of the left cap to the start of the right cap,
            // overlapping by 1 px, at the full double height.
            m_panelInner.setBounds(m_imageBarLeftDoubleHeight.getWidth(null),
                    0, nWidth
                            - m_imageBarRightDoubleHeight.getWidth(null)
                            - m_imageBarLeftDoubleHeight.getWidth(null) + 1,
                    m_imageBarLeftDoubleHeight.getHeight(null));
            Rectangle rectInner = m_panelInner.getBounds();
            // On the second row the buttons start at x 25 and at half the double height.
            nCurrentX = 25; // initial left margin ...
            nCurrentX = createToolbarButtons(m_panelInner, nCurrentX, m_imageBarLeftDoubleHeight.getHeight(null) / 2,  g); // top margin here is just for the second row
        }
        else
        {
        	 Trace.logInfo("VideoViewerTrace",  "PanelToolbar.firstPaint single row toolbar");
        	 m_bDoubleRow = false;
        	 nCurrentX += 10; //create toolbar buttons has no left margin so we add one here...
             // Single-row width example: if the title ends at 300 (310 after the margin) with 10
             // buttons and a 20 px right cap, the width is 310+240+30+20 = 600.
             nWidth = nCurrentX + (nButtons * 24) + 30 + m_imageBarRight.getWidth(null);
             m_nHeight = m_imageBarLeft.getHeight(null);
             setSize(nWidth, m_nHeight);
             setLocation(m_nMaxWidth  / 2 - nWidth / 2, 0 );
             m_panelInner.setBounds(m_imageBarLeft.getWidth(null),
                     0, nWidth
                             - m_imageBarRight.getWidth(null)
                             - m_imageBarLeft.getWidth(null) + 1,
                     m_imageBarLeft.getHeight(null));
             Rectangle rectInner = m_panelInner.getBounds();
             createToolbarButtons(m_panelInner, nCurrentX, 0,  g); // top margin here is zero
        }
        // Restarting the clock just before the timed hide keeps a freshly built toolbar on screen
        // for the full timeout.
        m_lTimeLastMouseEvent = System.currentTimeMillis();

        // hide toolbar
        hideToolbar();
    }

    /**
     * Gets the value of the member variable m_bMenuDown
     * 
     * @return true if a menu is down, otherwise false
     */
    public boolean isMenuDown()
    {
        return (m_bMenuDown);
    }

    /**
     * Keeps track of whether a menu is down. Sets the internal member
     * m_bMenuDown to the specified value
     * 
     * @param bMenuDown true = some popup associated with the toolbar is down
     */
    protected void setMenuDown(boolean bMenuDown)
    {
        // On Windows with the library loaded and a window handle set, false is passed to the
        // native library while a menu is down and true once it closes.
        m_bMenuDown = bMenuDown;
        if (OS.isWindows() && m_libWin32 != null && m_nHWND != 0)
            m_libWin32.processWindowsMessages(!m_bMenuDown);
    }

    public void terminate()
    {
        // Waits for the tracked scroll threads to finish. A timed hide can take up to about the
        // timeout plus 1 s of countdown plus 440 ms of sliding; forced hide threads are not
        // tracked, so they are not waited for.
        while (m_threadScrollToolbarHide != null)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
        }
        while (m_threadScrollToolbarShow != null)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
        }
        // Removes the same adapter instance that the constructor added to the root pane.
        if (m_parent != null && m_parent instanceof JFrame)
        {
            ((JFrame) m_parent).getRootPane().removeKeyListener(m_keyAdapterMenu);
        }
        m_parent = null;
        m_buttonConnectionStatus = null;
        m_buttonLockedAndReserveStatus = null;
        m_buttonPinned = null;
        m_imageBarLeft = null;
        m_imageBarLeftDoubleHeight = null;
        m_imageBarRight = null;
        m_imageBarRightDoubleHeight = null;
        m_imagePinned = null;
        m_imagePinnedRollover = null;
        m_imageUnpinned = null;
        m_imageUnpinnedRollover = null;
        m_libWin32 = null;
        // m_aToolbarButtons and m_panelInner are built at the first paint, so a toolbar
        // terminated before then has neither.
        for (int i = 0; m_aToolbarButtons != null && i < m_aToolbarButtons.length; i++)
        {
            if (m_aToolbarButtons[i] == null)
                continue; // slot left unset for a function not shown on this appliance
            // Removes every mouse listener on each button, including the ones the button classes
            // add for themselves.
            MouseListener[] ml = m_aToolbarButtons[i].getMouseListeners();
            for (int j = 0; j < ml.length; j++)
            {
                m_aToolbarButtons[i].removeMouseListener(ml[j]);
            }
        }
        for (int i = 0; m_aToolbarButtons != null && i < m_aToolbarButtons.length; i++)
        {
            m_aToolbarButtons[i] = null;
        }
        m_aToolbarButtons = null;
        // Empties the inner panel's ordered menu-button list; the buttons stay as child
        // components.
        if (m_panelInner != null)
            m_panelInner.terminate();
        m_panelInner = null;
        m_ptMouse = null;
        m_applianceSession = null;
        m_buttonPinned = null;
        m_buttonConnectionStatus = null;
        m_buttonLockedAndReserveStatus = null;
        m_parent = null;
        m_keyAdapterMenu = null;
    }

    /**
     * Recenters the toolbar horizontally for the given parent width
     * @param nParentWidth
     */
    public void setLocationOnParentResize(int nParentWidth)
    {
        Trace.logInfo("VideoViewerTrace",  "setLocationOnParentResize nParentWidth=" + nParentWidth);
        Rectangle rect = getBounds();
        // Recentres horizontally and keeps the current y, so a hidden toolbar stays hidden.
        // Example: a parent width of 1000 and a bar width of 600 give x 200.
        setLocation((nParentWidth - rect.width ) / 2, rect.y);
    }

    /**
     * Closes all dropdown menus of the toolbar
     */
    public void closeAllMenus()
    {
        // Null before the first paint, when no menus exist yet.
        if (m_panelInner != null)
        {
            m_panelInner.closeAllDropdownMenus();
        }
    }
    /**
     * Moves the open dropdown to the neighbouring menu title when the left or right arrow is
     * pressed. It is used both on the frame's root pane and on each toolbar popup.
     */
    private static class KeyAdapterMenu extends KeyAdapter
    {
    	private final PanelToolbar toolbar;
    	
        private KeyAdapterMenu(PanelToolbar toolbar)
        {
            this.toolbar = toolbar;
        }
        
        public void keyPressed(KeyEvent e)
        {
            // Keys are ignored unless a toolbar menu is open.
            if (toolbar.m_bMenuDown)
            {
                if (e.getKeyCode() == KeyEvent.VK_LEFT)
                {
                    // The key is consumed before the search, so a left arrow on the first menu is
                    // swallowed and nothing changes.
                    e.consume();
                    Vector vMenuButtons = toolbar.m_panelInner.getMenuButtons();
                    // The loop starts at 1 because the first menu has no left neighbour.
                    for (int i = 1; i < vMenuButtons.size(); ++i)
                    {
                        MenuButton buttonTemp = (MenuButton) vMenuButtons.get(i);
                        if (buttonTemp.isYourMenuVisible())
                        {
                            buttonTemp.closeMenu();
                            buttonTemp = (MenuButton) vMenuButtons.get(i-1);
                            buttonTemp.showMenu();
                            buttonTemp.repaint();
                            return;
                        }
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
                {
                    e.consume();
                    Vector vMenuButtons = toolbar.m_panelInner.getMenuButtons();
                    // The loop stops one short of the end because the last menu has no right
                    // neighbour.
                    for (int i = 0; i < vMenuButtons.size()-1; ++i)
                    {
                        MenuButton buttonTemp = (MenuButton) vMenuButtons.get(i);
                        if (buttonTemp.isYourMenuVisible())
                        {
                            buttonTemp.closeMenu();
                            buttonTemp = (MenuButton) vMenuButtons.get(i+1);
                            buttonTemp.showMenu();
                            buttonTemp.repaint();
                            return;
                        }                         
                    }
                }
            }
        }
    }
    /**
     * Thin vertical divider, 2 px wide and nTopMargin tall, placed at nLeftX inside the inner
     * panel.
     */
    protected static class PanelSeparator extends JPanel
    {
    	private final PanelToolbar toolbar;
    	
        protected PanelSeparator(PanelToolbar toolbar, int nLeftX, int nTopMargin)
        {
            this.toolbar = toolbar;
            setBounds(nLeftX, 0, 2, nTopMargin);
            setVisible(true);
        }

        public void paintComponent(Graphics g)
        {
            Rectangle rect = getBounds();
            g.setColor(Color.lightGray);
            // A single light-grey line down the left edge, over the full height.
            g.drawLine(0, 0, 0, rect.height); 
        }
    }
   
    /**
     * Text label that acts as a menu title and opens its dropdown on press or, while another menu
     * is open, on hover.
     */
    protected static class MenuButton extends JLabel
    {
        JPopupMenu m_menuDropdown;

        boolean m_bMouseInButton;

        PanelMenuButtons m_panelHost;
        
        final PanelToolbar toolbar;
        
        protected MenuButton(PanelToolbar toolbar, PanelMenuButtons panelHost, String sLabel, int nLeftX, JPopupMenu menuDropdown)
        {
            super(sLabel);
            this.toolbar = toolbar;
            m_bMouseInButton = false;
            m_menuDropdown = menuDropdown;
            m_panelHost = panelHost;
            // Registering with the host adds the label as a child and appends it to the ordered
            // list that arrow keys and activateMenu use.
            m_panelHost.addMenuButton(this);
            setBackground(Color.white);
            // Font metrics come from the host's graphics, which is disposed right after use.
            Graphics graphics = m_panelHost.getGraphics();
            FontMetrics fontMetrics = graphics.getFontMetrics();
            graphics.dispose();
            char[] nodeName = sLabel.toCharArray();
            int nHeight = fontMetrics.getHeight();
            // The label bottom sits 3 px above y 20. For a font height of 15, y = 20-15-3 = 2 and
            // the height is 16; the width is the text width plus 7, and x is shifted 2 px left.
            setBounds(nLeftX - 2, 20 - nHeight - 3, 2 + 1 + 4 + fontMetrics.charsWidth(nodeName, 0, nodeName.length), nHeight + 1);
            setDoubleBuffered(true);
            setOpaque(true);
            setVisible(true);
            addMouseListener(new MouseAdapter()
            {
                public void mouseEntered(MouseEvent event)
                {
                    // Marks the pointer as inside the toolbar so a pending timed hide aborts. The
                    // host is told so that it can move an already open menu to this title.
                    m_bMouseInButton = true;
                    toolbar.m_bMouseInToolbar = true;
                    m_panelHost.notifyMouseInMenuButton(MenuButton.this);
                    repaint();
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                }

                public void mouseExited(MouseEvent event)
                {
                    m_bMouseInButton = false;
                    toolbar.m_bMouseInToolbar = false;
                    repaint();
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                }

                public void mousePressed(MouseEvent event)
                {
                    // Pressing while the dropdown is already open leaves it as it is.
                    if (!m_menuDropdown.isVisible())
                    {
                        showMenu();
                    }
                }
            });
            // Keeps the toolbar's menu-down flag in step with the popup however it closes, for
            // example when it is cancelled by clicking elsewhere.
            m_menuDropdown.addPopupMenuListener(new PopupMenuListener()
            {
                public void popupMenuCanceled(PopupMenuEvent event)
                {
                    repaint();
                    toolbar.m_bMenuDown = false;
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
                {
                    repaint();
                    toolbar.m_bMenuDown = false;
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent event)
                {
                    toolbar.m_bMenuDown = true;
                }
            });
        }
        
        private boolean isYourMenuVisible()
        {
            return m_menuDropdown.isVisible();
        }
        
        /**
         * Hides the dropdown, clears the menu-down flag and restarts the inactivity clock so the
         * toolbar does not vanish the moment the menu closes.
         */
        private void closeMenu()
        {
            m_menuDropdown.setVisible(false);
            repaint();
            toolbar.m_bMenuDown = false;
            toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
        }

        final void showMenu()
        {
            // The popup is placed relative to the toolbar, so the button's x inside the inner
            // panel is offset by the left cap width; y is just below the button.
            m_menuDropdown.show(toolbar,
                    getLocation().x + toolbar.m_nInnerPanelLeftOffset, getLocation().y
                            + getHeight());
            toolbar.m_bMenuDown = true;
            toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
        }

        /**
         * Paints the menu title
         */
        public void paint(Graphics g)
        {
            // Paints its own white background and text with the baseline at the height minus the
            // font descent, instead of the label's default rendering.
            Rectangle rect = getBounds();
            g.setColor(Color.white);
            g.fillRect(0, 0, rect.width, rect.height);
            g.setFont(new Font("SansSerif", Font.PLAIN, 11));
            g.setColor(Color.black);
            String string = getText();
            FontMetrics fontMetrics = g.getFontMetrics();
            int nYcoord = rect.height
                    - fontMetrics.getDescent();
            g.drawString(getText(), 4, nYcoord);
            // A raised border is drawn while hovering with the menu closed, and a sunken top-left
            // edge while the menu is open.
            if (m_bMouseInButton == true && m_menuDropdown.isVisible() == false)
            {
                g.setColor(Color.lightGray);
                g.drawLine(0, 0, rect.width, 0); // top
                g.drawLine(0, 0, 0, rect.height); // left
                g.setColor(Color.darkGray);
                g.drawLine(rect.width - 1, 0, rect.width - 1, rect.height); // right
                g.drawLine(0, rect.height - 1, rect.width, rect.height - 1); // bottom
            }
            else if(m_menuDropdown.isVisible())
            {
                g.setColor(Color.darkGray);
                g.drawLine(0, 0, rect.width, 0); // top
                g.drawLine(0, 0, 0, rect.height); // left
                g.setColor(Color.lightGray);
                g.drawLine(rect.width - 1, 0, rect.width - 1, rect.height); // right
            }
        }

    }

    /**
     * Implements a toolbar button
     */
    protected static class ToolbarButton extends JButton
    {
        boolean m_bMouseInButton;
        
        final PanelToolbar toolbar;
        
        /**
         * Borderless icon button placed 1 px left and 1 px down from the given point, with bounds
         * 2 px wider and 1 px taller than the icon.
         */
        protected ToolbarButton(PanelToolbar toolbar, Icon imageUp, Icon imageRollover, int nLeftX, int nTopY, String toolTip)
        {
            super(imageUp);
            this.toolbar = toolbar;
            m_bMouseInButton = false;
            setBounds(nLeftX - 1, nTopY + 1, imageUp.getIconWidth() + 2,
                    imageUp.getIconHeight() + 2 - 1);
            setOpaque(true);
            setVisible(true);
            setBorderPainted(false);
            setBackground(Color.white);
            setFocusPainted(false);
            setToolTipText(toolTip);
            if (imageRollover != null)
            {
                // The rollover icon is optional; without one, rollover stays at its default.
                setRolloverEnabled(true);
                setRolloverIcon(imageRollover);
            }
            addMouseListener(new MouseAdapter()
            {
                // Entering shows a hidden toolbar and marks the mouse as inside; leaving starts a
                // timed hide, matching the toolbar's own listener.
                public void mouseEntered(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                    toolbar.m_bMouseInToolbar = true;
                    if (toolbar.m_bToolbarHidden)
                        toolbar.showToolbar();
                }

                public void mouseExited(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                    toolbar.m_bMouseInToolbar = false;
                    toolbar.hideToolbar();
                }
            });
        }
    }

    /**
     * Toggle button for the toolbar
     */
    protected static class ToolbarToggleButton extends JToggleButton
    {
        boolean m_bMouseInButton;
        
        final PanelToolbar toolbar;

        protected ToolbarToggleButton(PanelToolbar toolbar,
                ImageIcon imageUnselected, ImageIcon imageUnselectedRollover,
                ImageIcon imageSelected, ImageIcon imageSelectedRollover,
                int nLeftX, String toolTip)
        {
            super(imageUnselected);
            this.toolbar = toolbar;
            m_bMouseInButton = false;
            // The bounds are 1 px left of nLeftX at y 1, and 2 px larger than the unselected icon
            // in both directions.
            setBounds(nLeftX - 1, 1, imageUnselected.getIconWidth() + 2,
                    imageUnselected.getIconHeight() + 2);
            setOpaque(true);
            setVisible(true);
            setBorderPainted(false);

            setBackground(Color.white);
            setFocusPainted(false);
            if (imageUnselectedRollover != null)
            {
                setRolloverEnabled(true);
                setRolloverIcon(imageUnselectedRollover);
            }
            // Each of the selected, rollover and selected-rollover icons is applied only when it
            // is supplied.
            if (imageSelected != null)
            {
                setSelectedIcon((Icon) imageSelected);
            }

            if (imageSelectedRollover != null)
            {
                setRolloverSelectedIcon(imageSelectedRollover);
            }

            addMouseListener(new MouseAdapter()
            {
                public void mouseEntered(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                    toolbar.m_bMouseInToolbar = true;
                    if (toolbar.m_bToolbarHidden)
                        toolbar.showToolbar();
                }

                public void mouseExited(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                    toolbar.m_bMouseInToolbar = false;
                    toolbar.hideToolbar();
                }
            });
        }
    }

    /**
     * Popup for a toolbar menu that starts a timed hide whenever it is hidden and has its own
     * arrow-key adapter, so the keys work while the popup holds focus.
     */
    protected static class JPopupMenuToolbar extends JPopupMenu
    {
    	PanelMenuButtons m_panelMenuButtons;
        KeyAdapterMenu m_keyAdapterMenuPopup;
        
        final PanelToolbar toolbar;
        
        public JPopupMenuToolbar(PanelToolbar toolbar, PanelMenuButtons panelMenuButtons)
        {
            this.toolbar = toolbar;
            m_panelMenuButtons = panelMenuButtons;
            m_keyAdapterMenuPopup = new KeyAdapterMenu(this.toolbar);
            addKeyListener(m_keyAdapterMenuPopup);
        }
        
        public void setVisible(boolean bVisible)
        {
            // Visibility changes first, so the popup listeners have already cleared the menu-down
            // flag when hideToolbar checks it.
            super.setVisible(bVisible);
            if (bVisible == false)
            {
                toolbar.hideToolbar();
            }
        }
            
        public void terminate()
        {
            // Removing every popup listener also drops the MenuButton listener that keeps
            // m_bMenuDown in step.
            PopupMenuListener[] pl = getPopupMenuListeners();
            for (int i = 0; i < pl.length; i++)
            {
                removePopupMenuListener(pl[i]);
            }
            removeKeyListener(m_keyAdapterMenuPopup);
            m_keyAdapterMenuPopup = null;
        }
    }

    private interface InterfaceNotifyMenuButtons {abstract void notifyMouseInMenuButton(MenuButton button);}
    
    /**
     * Inner white panel that keeps its menu buttons in the order they were added; that order
     * drives arrow-key moves and the choice of index 0 in activateMenu.
     */
    protected static class PanelMenuButtons extends JPanel implements InterfaceNotifyMenuButtons
    {
        private Vector m_vMenuButtons;
        
        final PanelToolbar toolbar;

        public PanelMenuButtons(PanelToolbar toolbar, LayoutManager layout)
        {
            super(layout);
            this.toolbar = toolbar;
            m_vMenuButtons = new Vector();
            setOpaque(true);
            setVisible(true);
            setDoubleBuffered(true);
            addMouseMotionListener(new MouseMotionListener()
            {
                // this blocks out other buttons giving mouse events but 
                // the mouse over icons and text are not impacted
                public void mouseDragged(MouseEvent event)
                {
                }

                public void mouseMoved(MouseEvent event)
                {
                    // do nothing 
                }
            });
            // Entering shows a hidden bar and leaving starts a timed hide. Unlike the button
            // listeners, it does not touch m_bMouseInToolbar.
            addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                }

                public void mouseEntered(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                    if (toolbar.m_bToolbarHidden)
                        toolbar.showToolbar();
                }

                public void mouseExited(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                    toolbar.hideToolbar();
                }

                public void mousePressed(MouseEvent event)
                {
                    toolbar.m_lTimeLastMouseEvent = System.currentTimeMillis();
                }
            });
        }
        
        public void addMenuButton(MenuButton m_buttonMenu)
        {
            this.add(m_buttonMenu);
            m_vMenuButtons.add(m_buttonMenu);
        }

        /**
         * Switches menus only while another menu is already open, so hovering over titles with
         * nothing open does nothing. closeMenu is called on every other button, open or not.
         */
        public void notifyMouseInMenuButton(MenuButton menuButtonNew)
        { 
            // iff any one menu is visible if mouse has moved over another button
            // we close all others and open the new one
            boolean bOpenMenusExist = false;
            for(int i=0; i<m_vMenuButtons.size(); ++i)
            {
                MenuButton button = (MenuButton)m_vMenuButtons.get(i);
                if (button != menuButtonNew && button.isYourMenuVisible())
                {
                    bOpenMenusExist = true;
                    break;
                }
            }
            if (bOpenMenusExist)
            {
                for(int i=0; i<m_vMenuButtons.size(); ++i)
                {
                    MenuButton button = (MenuButton)m_vMenuButtons.get(i);
                    if (button != menuButtonNew)
                    {
                        button.closeMenu();
                    }
                }
                // Opening the hovered menu sets the menu-down flag again after the closeMenu calls
                // above cleared it.
                menuButtonNew.showMenu();
            }
        }
        
        /**
         * Paints the panel container
         */
        public void paintComponent(Graphics g)
        {
            // White fill with a dark grey line along the bottom edge.
            Rectangle rect = getBounds();
            g.setColor(Color.white);
            g.fillRect(0, 0, rect.width, rect.height);
            g.setColor(Color.darkGray);
            g.drawLine(0, rect.height - 1, rect.width - 1, rect.height - 1);
        }
        
        private MenuButton getMenuButton(int nOffSet)
        {
            // An index past the end gives null; a negative index makes the Vector throw.
            if (nOffSet < m_vMenuButtons.size())
            {
                return (MenuButton) m_vMenuButtons.get(nOffSet);
            }
            return (null);
        }
        
        private Vector getMenuButtons()
        {
            return m_vMenuButtons;
        }
        
        private void terminate()
        {
            // Empties the list only; the buttons stay in the panel as children.
            while(m_vMenuButtons.size() > 0)
            {
                m_vMenuButtons.remove(0);
            }
        }

        
        public void closeAllDropdownMenus()
        {
            Trace.logInfo("VideoViewerTrace",  "PanelMenuButtons closeAllDropdownMenus");
            // Each closeMenu call also clears the menu-down flag and restarts the inactivity
            // clock.
            for (int i = 0; i < m_vMenuButtons.size(); ++i)
            {
                MenuButton buttonTemp = (MenuButton) m_vMenuButtons.get(i);
                buttonTemp.closeMenu();   
            }
        }   
       
    } // end panelmenubuttons
}
