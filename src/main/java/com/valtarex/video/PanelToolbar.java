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

/*
 * handles the top display panel   
 */
public abstract class PanelToolbar extends JPanel
{
    public static final String CNAME = "PanelToolbar"; //$NON-NLS-1$
    static boolean oneShot;
    static boolean skipGuards;
    static boolean testMode;
    static int flowFlag;
    static boolean controlFlag;
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /** maximum number of toolbar buttons */
    public static final int MAX_BUTTONS = 10;

    
    private Image m_imageBarLeft = null;
    private Image m_imageBarRight = null;
    private Image m_imageBarLeftDoubleHeight = null;
    private Image m_imageBarRightDoubleHeight = null;
    private Image m_imagePinned = null;
    private Image m_imagePinnedRollover = null;
    private Image m_imageUnpinned = null;
    private Image m_imageUnpinnedRollover = null;
    private int m_nHeight = 0;
    /** if true, toolbar is not scrolled off screen. */    
    protected boolean m_bToolbarLockedInPlace = false;

    /** pinned state the toolbar starts with */    
    private boolean m_bToolbarInitiallyLockedInPlace = false;
    
    /** if true the toolbar stays pinned and can not be unpinned */
    private boolean m_bToolbarPermanentlyLockedInPlace = false;
    
    /** true if mouse is in the toolbar area */    
    private boolean m_bMouseInToolbar = false;
    
    /** time in milliseconds of the last user action in the toolbar or hiding panel. */    
    private long m_lTimeLastMouseEvent = 0; 
    
    /** default number of secs of no mouse movement until tool bar hidden. */
    private int m_nHideTimeout = 2;
    
    private volatile Thread m_threadScrollToolbarShow = null;
    private volatile Thread m_threadScrollToolbarHide = null;

    
    /** true if toolbar is off the screen and should be scrolled down to be visible. */    
    private volatile boolean m_bToolbarHidden = false;

    /** mouse down state */
    private boolean m_bMouseDown = false;

    private boolean m_bMenuSelected = false;
    
    /** if true then we have painted at least once and have gotten sizes etc.  */    
    private boolean m_bFirstPaintOccurred = false;
    
    private Point m_ptMouse = new Point(0, 0);
    
    /** true when some dropdown menu is down */    
    private boolean m_bMenuDown = false;
    
    /** if running on a window then this will be a valid window handle */
    private int m_nHWND = 0;
    /** offsets for centered text */
    private int m_nXCentered = 0;
    private int m_nY = 0;

    protected ApplianceSession m_applianceSession;
    protected ToolbarButton[] m_aToolbarButtons;
    protected ToolbarToggleButton m_buttonPinned;
    protected PanelMenuButtons m_panelInner;
    protected ToolbarButton m_buttonConnectionStatus;
    protected ToolbarButton m_buttonLockedAndReserveStatus;
    protected ToolbarButton m_buttonSmartCardMapped;
    protected int m_nInnerPanelLeftOffset = 0;
    private int m_nMaxWidth = 0;
    private KeyAdapterMenu m_keyAdapterMenu;
    /** true if the toolbar has two rows */    
    private boolean m_bDoubleRow = false;
    
    /** true while painting */    
    private boolean m_bPainting = false; 
    
    /** parent frame, may be null */
    protected Frame m_parent;

    protected Win32Library m_libWin32;
    
    private class KeyAdapterMenu extends KeyAdapter
    {
    	public void keyPressed(KeyEvent keyEvent)
    	{    		
    		// if there is a menu down, then attempt menu navigation with left/right arrows
    		if (m_bMenuDown)
    		{
    			// if left arrow key, see if left menu should be activated
        		if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT)
        		{
        			keyEvent.consume();
        			Vector vector = m_panelInner.getMenuButtons();
        			// Starts at index 1 because the leftmost menu has no left neighbour. With the
        			// first menu open, the key is consumed and nothing moves. There is no
        			// wrap-around.
        			for (int i=1; i < vector.size(); i++)
        			{
        				MenuButton menuButton = (MenuButton) vector.get(i);
        				if (menuButton.isYourMenuVisible())
        				{
        					menuButton.closeMenu();
        					MenuButton menuButtonLeft = (MenuButton) vector.get(i-1);
        					menuButtonLeft.showMenu();
                            menuButtonLeft.repaint();
        					return;
        				}
        			}
        			return;
        		}
        		
                // if right arrow key, see if right menu should be activated
        		if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT)
        		{
        			keyEvent.consume();
        			Vector vector = m_panelInner.getMenuButtons();
        			// Stops one before the end because the last menu has no right neighbour. There
        			// is no wrap-around.
        			for (int i=0; i < vector.size()-1; i++)
        			{
        				MenuButton menuButton = (MenuButton) vector.get(i);
        				if (menuButton.isYourMenuVisible())
        				{
        					menuButton.closeMenu();
        					MenuButton menuButtonRight = (MenuButton) vector.get(i+1);
        					menuButtonRight.showMenu();
                            menuButtonRight.repaint();
        					return;
        				}
        			}
        			return;
        		}                
    		}
    	}
    }
    
    /** tool bar with hide timer
     * 
     * @param nXCentered x position to adjust centered text
     * @param nY y position to adjust text
     * @param nMaxWidth the maximum x value that the x location of this control can go
     * @param frame the containing window frame, may be null
     * @param nHWND 0 unless a valid Windows HWND
     * @param applianceSession connection information
     * @param bToolbarInitiallyLockedInPlace if true toolbar starts locked into visible state
     * @param bToolbarPermanentlyLockedInPlace if true toolbar is always locked into visible state
     * @param nHideTimeout secs to wait before hiding panel
     */
    public PanelToolbar(int nXCentered, int nY, int nMaxWidth, Frame frame, int nHWND, ApplianceSession applianceSession, boolean bToolbarInitiallyLockedInPlace, boolean bToolbarPermanentlyLockedInPlace, int nHideTimeout)
    {
        super();
        
        Trace.logInfo("VideoViewerTrace", "PanelToolbar Constructor"); //$NON-NLS-1$
        
        setLayout(null);
        
        m_applianceSession = applianceSession;
        m_nMaxWidth = nMaxWidth;
        m_parent = frame;

        if (m_parent != null && m_parent instanceof JFrame)
        {
            // key listener on the main window for menu navigation
        	m_keyAdapterMenu = new KeyAdapterMenu(); 
            ((JFrame) m_parent).getRootPane().addKeyListener(m_keyAdapterMenu);
        }
        
        m_nHWND = nHWND;            
        m_nXCentered = nXCentered; 
        m_nY = nY;
        m_nHideTimeout = nHideTimeout;
        m_bToolbarInitiallyLockedInPlace = bToolbarInitiallyLockedInPlace;
        m_bToolbarPermanentlyLockedInPlace = bToolbarPermanentlyLockedInPlace;
        // The toolbar starts pinned if either flag is set. The permanent flag also makes pin
        // clicks and hide requests ignored later.
        m_bToolbarLockedInPlace = (m_bToolbarInitiallyLockedInPlace || m_bToolbarPermanentlyLockedInPlace);
        
        if (OS.isWindows())
        {
        	try
	        {
            	m_libWin32 = new Win32Library();
        	}
            catch (final UnsatisfiedLinkError e)
            {
		        // If the native library doesn't load, the error is logged and m_libWin32 stays
		        // null.
		        Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }	        
        }
        
        // get our tiled resources
        m_imageBarLeft = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_left.gif"));//$NON-NLS-1$
        m_imageBarLeftDoubleHeight = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_left_double_height.gif"));//$NON-NLS-1$
        m_imageBarRight = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_right.gif"));//$NON-NLS-1$
        m_imageBarRightDoubleHeight = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_right_double_height.gif"));//$NON-NLS-1$
        m_imagePinned = getToolkit().createImage(PanelToolbar.class.getResource("images/pinned.gif"));//$NON-NLS-1$
        m_imagePinnedRollover = getToolkit().createImage(PanelToolbar.class.getResource("images/pinnedRollover.gif"));//$NON-NLS-1$
        m_imageUnpinned = getToolkit().createImage(PanelToolbar.class.getResource("images/unpinned.gif"));//$NON-NLS-1$
        m_imageUnpinnedRollover = getToolkit().createImage(PanelToolbar.class.getResource("images/unpinnedRollover.gif"));//$NON-NLS-1$
        
        // make sure images are in memory
        MediaTracker mediaTracker = new MediaTracker(new Container());
        mediaTracker.addImage(m_imageBarLeft, 0);
        mediaTracker.addImage(m_imageBarLeftDoubleHeight, 1);
        mediaTracker.addImage(m_imageBarRight, 2);
        mediaTracker.addImage(m_imageBarRightDoubleHeight, 3);
        mediaTracker.addImage(m_imagePinned, 4);
        mediaTracker.addImage(m_imageUnpinned, 5);
        mediaTracker.addImage(m_imagePinnedRollover, 6);
        mediaTracker.addImage(m_imageUnpinnedRollover, 7);
        try 
        {
            // Waits for every image so that their getWidth and getHeight return real sizes. Image
            // sizes read before loading is complete can be -1, and the layout and painting use
            // these sizes. An interrupt ends the wait early.
            mediaTracker.waitForID(0);
            mediaTracker.waitForID(1);
            mediaTracker.waitForID(2);
            mediaTracker.waitForID(3);
            mediaTracker.waitForID(4);
            mediaTracker.waitForID(5);
            mediaTracker.waitForID(6);
            mediaTracker.waitForID(7);
        } 
        catch (InterruptedException e) { }
        
        // Menu buttons live in the inner panel, which is placed after the left end image. Popup
        // menus are shown relative to the toolbar itself, so this width is added to their x.
        m_nInnerPanelLeftOffset = m_imageBarLeft.getWidth(null);
        
        setOpaque(false);
        setDoubleBuffered(true);
        // A 1x1 size at the centre is enough to get the first paint(), which sets the real size
        // and position.
        setBounds(m_nMaxWidth/2, 0, 1, 1); // we will resize in first paint()
        // listen for mouse movement so we don't accidentally cause the toolbar to hide while someone is looking at it
        
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent mouseEvent) 
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis(); 
            }
            public void mouseEntered(MouseEvent mouseEvent) 
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();
                m_bMouseInToolbar = true;
                // if hidden, then show it
                if (m_bToolbarHidden)
                {
                    showToolbar();
                }
            }
            public void mouseExited(MouseEvent mouseEvent) 
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                m_bMouseInToolbar = false;   
                hideToolbar();
            }
            public void mousePressed(MouseEvent mouseEvent) 
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis(); 
            }
        });
        addMouseMotionListener(new MouseMotionListener() 
        {
            public void mouseDragged(MouseEvent mouseEvent) {}
            public void mouseMoved(MouseEvent mouseEvent) 
            {
                m_lTimeLastMouseEvent = System.currentTimeMillis();                
            }
        });
    }
    
    /** call with session information after object created to finish object creation
     * 
     * @param applianceSession
     */
    public void initToolbar(ApplianceSession applianceSession)
    {
        m_applianceSession = applianceSession;
        setVisible(true);
    }

    /** true if toolbar is locked in place */
    public boolean isToolbarLockedInPlace()
    {
        return m_bToolbarLockedInPlace;
    }
    
    /** lock toolbar in place if true, or false for auto hide */
    public void lockToolbarInPlace(boolean b)
    {
        m_bToolbarLockedInPlace = b;
    }
    
    /** set when to hide toolbar, only valid if user has not locked toolbar in place 
     * 
     * @param nHideTimeout seconds of no mouse activity
     */
    public void setToolbarHideTimeout(int nHideTimeout)
    {
        m_nHideTimeout = nHideTimeout;
    }
    
    /** value of possible time to hide toolbar in secs, valid only if user has not locked toolbar in place*/
    public int getToolbarHideTimeout()
    {
        return m_nHideTimeout;
    }
    
    protected void hideToolbar()
    {
    	hideToolbar(false);
    }
    

    /** restore the pushed pin state and lock the toolbar in place
     */
    protected void restorePinPush()
    {
        // Re-selects the pin and locks the toolbar. A hidden toolbar is scrolled back in. The
        // final hideToolbar() starts no countdown while locked.
        m_buttonPinned.setSelected(true);
        m_buttonPinned.setSelectedIcon(m_buttonPinned.getSelectedIcon());
        lockToolbarInPlace(true);
        if (m_bToolbarHidden)
        {
            showToolbar();
            m_bToolbarHidden = false;
        }
        hideToolbar();
    }

    /** hide ourself; if bImmediate we scroll out now, otherwise a thread is started which
     * waits for no mouse activity for a certain amount of time before we scroll out
     */
    protected void hideToolbar(boolean bImmediate)
    {        
        if (bImmediate)
        {
            // Setting this flag makes a pending delayed-hide thread return at its next check
            // instead of scrolling too; one already scrolling is awaited, and this thread then
            // scrolls only if the toolbar is not yet hidden. This scroll uses 20 ms steps and
            // does not set m_threadScrollToolbarHide.
            m_bMouseInToolbar = true;
            final Thread threadTimedHide = m_threadScrollToolbarHide;
            new Thread(new Runnable()
                    {
               public void run()
               {
                   if (threadTimedHide != null)
                   {
                       try { threadTimedHide.join(); }
                       catch (InterruptedException e) { }
                       if (m_bToolbarHidden)
                           return;
                   }
                   Point ptLocation = getLocation();
                   for (int i=0; i< 10+1; i++)
                   {
                       ptLocation.y -= m_nHeight/(10+2);
                       setLocation(ptLocation);
                       try { Thread.sleep(20); }
                       catch (InterruptedException e) { }   
                   }
                   // finish off the part of toolbar below bottom
                   ptLocation.y -= m_nHeight/((10+2)*2);
                   setLocation(ptLocation);
                   m_bToolbarHidden = true;
               }            
            }).start();
        }
        else
        {
            // At most one delayed-hide thread exists at a time. A hidden, locked or permanently
            // locked toolbar starts none, so calling this while pinned does nothing.
            if (m_threadScrollToolbarHide == null && !m_bToolbarHidden && !m_bToolbarLockedInPlace && !m_bToolbarPermanentlyLockedInPlace)
            {
                // start a thread which decides if it should hide us or not
                m_threadScrollToolbarHide = new Thread(new Runnable()
                        {
                    // Waits in one-second sleeps until m_nHideTimeout seconds have passed since
                    // the last recorded activity. Any mouse event that refreshes
                    // m_lTimeLastMouseEvent stretches the wait. If the timeout is 0 or less, or
                    // has already run out, the loop body never runs and the scroll starts at once
                    // without the lock, menu and mouse checks.
                    public void run()
                    {
                        // we wait for a period of time from the last activity before considering hiding
                        while (System.currentTimeMillis() - m_lTimeLastMouseEvent < m_nHideTimeout*1000)
                        {
                            try { Thread.sleep(1000); }
                            catch (InterruptedException e) { }   
                            // if we detected a mouse entered while we were sleeping, get out of hide thread
                            if (m_bToolbarLockedInPlace || m_bMenuDown || m_bMouseInToolbar)
                            {
                                // Both exits clear this field. Clearing it lets a later
                                // hideToolbar() start a new thread, and it is what terminate()
                                // waits on.
                                m_threadScrollToolbarHide = null;
                                return;
                            }
                        }
                        
                        // we have waited for the correct time since the last activity,
                        // now scroll the toolbar out of view
                        Point ptLocation = getLocation();
                        // Hides in eleven steps of m_nHeight/12, about 40 ms apart, then one more
                        // step of m_nHeight/24. Integer division truncates: for a 24-pixel bar
                        // each step is 2, eleven steps move 22 and the last moves 1, so 23 in all.
                        // Until the first paint m_nHeight is 0 and nothing moves.
                        for (int i=0; i < 10+1; i++)
                        {
                            ptLocation.y -= m_nHeight/(10+2);
                            setLocation(ptLocation);
                            try { Thread.sleep(40); }
                            catch (InterruptedException e) { }   
                        }
                        // finish off the part of toolbar below bottom
                        ptLocation.y -= m_nHeight/((10+2)*2);
                        setLocation(ptLocation);
                        m_bToolbarHidden = true;
                        m_threadScrollToolbarHide = null;
                    }            
                });
                m_threadScrollToolbarHide.start();
            }
        }
    }
    
    
    private void showToolbar()
    {
        // Only one show scroll runs at a time. Repeated mouse-entered events while it runs are
        // ignored.
        if (m_threadScrollToolbarShow != null)
        {
            return;
        }
        m_threadScrollToolbarShow = new Thread(new Runnable()
                {
            public void run()
            {
                Point ptLocation = getLocation();
                // Adds the same step sizes the hide loops subtract, so a hide followed by a show
                // puts the toolbar back at its starting y. For a 24-pixel bar that is 22 plus 1
                // each way.
                for (int i=0; i< 10+1; i++)
                {
                    ptLocation.y += m_nHeight/(10+2);
                    setLocation(ptLocation);
                    try { Thread.sleep(40); }
                    catch (InterruptedException e) { }   
                }
                // finish off the part of toolbar below bottom
                ptLocation.y += m_nHeight/((10+2)*2);
                setLocation(ptLocation);
                m_bToolbarHidden = false;
                m_threadScrollToolbarShow = null;
                // Restarts the activity clock once fully shown, so the hide timeout is counted
                // from the end of the scroll.
                m_lTimeLastMouseEvent = System.currentTimeMillis(); 
            }            
        });
        m_threadScrollToolbarShow.start();
    }    
    

    /** activate the first menu
     * 
     * @return true if activated, false if not
     */    
    public boolean activateMenu()
    {
        if (m_bToolbarHidden)
        {
            showToolbar();
        }
        // start a thread to wait for the panel to be shown
        new Thread(new Runnable()
                {
            public void run()
            {
                // Polls every 20 ms until the show scroll clears m_bToolbarHidden, then opens the
                // first menu on the event dispatch thread. This method always returns true.
                while (m_bToolbarHidden)
                {
                    try { Thread.sleep(20); }
                    catch (InterruptedException e) { }   
                }
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // show the first menu
                        MenuButton menuButton = m_panelInner.getMenuButton(0);
                        menuButton.showMenu();
                        menuButton.repaint();
                    }
                });
            }
        }).start();
        return true;
    }    
    
    /** override to add menus
     * @param panelMenuButtons panel which holds the buttons
     * @param nCurrentX current x offset in the panel, pass in the space for the pushpin
     * @param graphics for metric info for text
     * @return next x position after the stuff you added.
     */
    protected abstract int createMenus(PanelMenuButtons panelMenuButtons, int nCurrentX, Graphics graphics);
    
    /** call to create title and status buttons
     * @param panelMenuButtons panel which holds the buttons
     * @param nCurrentX current x offset in the panel, pass in the space for the pushpin
     * @param graphics for metric info for text
     * @return next x position after the stuff you added.
     */
    protected int createTitle(PanelMenuButtons panelMenuButtons, int nCurrentX, Graphics graphics)
    {
        return nCurrentX;
    }
    
    /** create buttons in the given panel using the given x coordiante
     * 
     * @param panel in which we should contain the buttons
     * @param nCurrentX current x offset in the panel, pass in the space for the pushpin
     * @param nCurentY the height at which the buttons should be placed
     * @param graphics for metric info for text
     * @return next x position after the stuff you added.
     */
    protected abstract int createToolbarButtons(JPanel panel, int nCurrentX, int nCurentY, Graphics graphics);
        
    /** return the number of buttons that will be created by createToolbarButtons, called before createToolbarButtons is called
     */    
    protected abstract int getNumberToolbarButtons();

    public void paint(Graphics graphics)
    {
        m_bPainting = true;
        
        graphics.setFont(new Font("Arial", Font.PLAIN, 12));
    	// Contents are built on the first paint because createMenus and createTitle measure text
    	// with a live Graphics. The 12-point font is set first so those measurements use it.
    	if (!m_bFirstPaintOccurred)
        {    		
            m_bFirstPaintOccurred = true;
            firstPaint(graphics);                	
        }

    	Rectangle bounds = getBounds();
        // Chooses the double-height end images when the bar is taller than the single-height
        // image.
        if (bounds.getHeight() > m_imageBarLeft.getHeight(null))
        {
            // double height paint
            graphics.drawImage(m_imageBarLeftDoubleHeight, 0, 0, null);
            // Both right end images are placed using the width of the matching left end image.
            graphics.drawImage(m_imageBarRightDoubleHeight, bounds.width-m_imageBarLeftDoubleHeight.getWidth(null)+2, 0, null);            
        }
        else
        {
            // single height paint
            graphics.drawImage(m_imageBarLeft, 0, 0, null);
            graphics.drawImage(m_imageBarRight, bounds.width-m_imageBarLeft.getWidth(null)+2, 0, null);
        }
        paintChildren(graphics);
        m_bPainting = false;
    }

   /** create the toolbar contents on the first paint
    */
   private void firstPaint(Graphics graphics)
   {
       Trace.logInfo("VideoViewerTrace", "PanelToolbar firstPaint");
       
       m_panelInner = new PanelMenuButtons(null);
       add(m_panelInner);

       m_buttonPinned = new ToolbarToggleButton(new ImageIcon(m_imageUnpinned), new ImageIcon(m_imageUnpinnedRollover), new ImageIcon(m_imagePinned), new ImageIcon(m_imagePinnedRollover), 5 , RES.getString("PanelToolbar_Pinned"));//$NON-NLS-1$
       m_buttonPinned.setSelected(m_bToolbarPermanentlyLockedInPlace || m_bToolbarInitiallyLockedInPlace);
       m_buttonPinned.addMouseListener(new MouseAdapter()
       {
           public void mouseEntered(MouseEvent mouseEvent) 
           {
               m_lTimeLastMouseEvent = System.currentTimeMillis(); 
           }
           public void mouseExited(MouseEvent mouseEvent) 
           {
               m_lTimeLastMouseEvent = System.currentTimeMillis(); 
           }
           public void mousePressed(MouseEvent mouseEvent) 
           {
               m_lTimeLastMouseEvent = System.currentTimeMillis(); 
           }
           public void mouseReleased(MouseEvent mouseEvent) 
           {
               m_lTimeLastMouseEvent = System.currentTimeMillis(); 
           }
           public void mouseClicked(MouseEvent mouseEvent) 
           {      
               // When the toolbar is permanently locked, clicks don't change the lock state or the
               // stored pin state. Otherwise the lock follows the button's selected state, and a
               // hide countdown starts if it was just unpinned.
               if (!m_bToolbarPermanentlyLockedInPlace)
               {
            	   m_bToolbarLockedInPlace = m_buttonPinned.isSelected();

            	   hideToolbar();

            	   // Save persistent state
            	   final ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentDataReference();
            	   // The stored pin state is only updated when the session has persistent data.
            	   if (null != sessionInfo)
            	   {
            		   sessionInfo.setPinPushed(m_bToolbarLockedInPlace);
            	   }
               }
           }
       });
       m_buttonPinned.setFocusable(false);
       m_panelInner.add(m_buttonPinned);
       m_buttonPinned.setVisible(true);
       
       // The pin button sits at x 5, a separator follows at 25, and menus start 5 pixels later at
       // 30.
       int nWidth = 25;
       PanelSeparator separatorPinned = new PanelSeparator(nWidth, 20);
       m_panelInner.add(separatorPinned);

       // add the menu buttons
       nWidth += 5;
       m_panelInner.setBounds(0, 0, 1, 1); // general size, will be resized after text extent is known
       Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint calling createMenus"); //$NON-NLS-1$
       nWidth = createMenus(m_panelInner, nWidth, graphics);

       PanelSeparator separator = new PanelSeparator(nWidth, 20);
       m_panelInner.add(separator);
       nWidth += separator.getBounds().width;
       nWidth = createTitle(m_panelInner, nWidth, graphics);    
       
       // if we have toolbar buttons then we need more work
       int nButtonCount = getNumberToolbarButtons();
       // Two rows are used when buttons and menus together don't fit in m_nMaxWidth. Example: 6
       // buttons, nWidth 300 and a right image 10 wide need 144+30+300+25+10 = 509, so a maximum
       // width of 500 gives two rows.
       if (nButtonCount > 0 && ((m_nMaxWidth < nButtonCount*24+30+ nWidth +25+m_imageBarRight.getWidth(null))))
       {
           // two row toolbar
           m_bDoubleRow = true;
           
           // just make sure we are wide enough so people can push buttons
           int nWidthBigBar = nWidth;
           // The double-row width only has to hold the buttons, at 24 pixels each plus 20 and both
           // end images. Example: ends of 10 and 6 buttons give 10+144+20+10 = 184. If the menus
           // are wider, the next branch widens the bar to them.
           nWidthBigBar = (m_imageBarLeftDoubleHeight.getWidth(null)+(nButtonCount*24)+20+m_imageBarRightDoubleHeight.getWidth(null));
           Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint double row toolbar required nWidth=" + nWidthBigBar); //$NON-NLS-1$
           if (nWidth > nWidthBigBar)
           {
               nWidthBigBar = nWidth+m_imageBarRightDoubleHeight.getWidth(null);
               Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint double row toolbar required nCurrentX > nWidth, new nWidth=" + nWidthBigBar); //$NON-NLS-1$
           }
           
           // double height paint
           m_nHeight = m_imageBarLeftDoubleHeight.getHeight(null);
           setSize(nWidthBigBar, m_nHeight);
           // Centres the bar within m_nMaxWidth. Example: 800 wide and a 480 bar gives x = 160.
           setLocation(m_nMaxWidth/2-(nWidthBigBar/2), 0);
           Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint double row toolbar required location x=" + (m_nMaxWidth/2-(nWidthBigBar/2))); //$NON-NLS-1$
           // The inner panel sits just right of the left end image and spans up to the right end
           // image, plus one pixel of overlap.
           m_panelInner.setBounds(m_imageBarLeftDoubleHeight.getWidth(null), 0, nWidthBigBar-m_imageBarRightDoubleHeight.getWidth(null)-m_imageBarLeftDoubleHeight.getWidth(null)+1, m_imageBarLeftDoubleHeight.getHeight(null));
           Rectangle r = m_panelInner.getBounds();
           // Buttons start at x 25 in the lower half of the double-height bar, below the menu row.
           nWidth = createToolbarButtons(m_panelInner, 25, (m_imageBarLeftDoubleHeight.getHeight(null)/2), graphics);
       }
       else
       {
           // single row
           Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint single row toolbar"); //$NON-NLS-1$
           m_bDoubleRow = false;
           nWidth += 10;
           
           // just make sure we are wide enough so people can push buttons
           int nWidthBigBar = nWidth;
           // Example: nWidth 310 after the +10, 4 buttons and a right image 10 wide give
           // 310+96+64+10 = 480.
           nWidthBigBar = nWidth+((nButtonCount)*24)+64+m_imageBarRight.getWidth(null);
           // single height paint
           m_nHeight = m_imageBarLeft.getHeight(null);
           setSize(nWidthBigBar, m_nHeight);
           setLocation(m_nMaxWidth/2-(nWidthBigBar/2), 0);
           m_panelInner.setBounds(m_imageBarLeft.getWidth(null), 0, nWidthBigBar-m_imageBarRight.getWidth(null)-m_imageBarLeft.getWidth(null)+1, m_imageBarLeft.getHeight(null));
           Rectangle r = m_panelInner.getBounds();
           nWidth = createToolbarButtons(m_panelInner, nWidth, 0, graphics);
       }
       
       // Starts the auto-hide countdown from the moment the contents exist. A locked toolbar stays
       // shown because hideToolbar() starts nothing then.
       m_lTimeLastMouseEvent = System.currentTimeMillis();
       hideToolbar();
   }    
   
   /** true if someone down in a menu */
   public boolean isMenuDown()
   {
       return m_bMenuDown;
   }
   
   /** call to indicate that menu has changed
    * 
    * @param bMenuDown
    */
   protected void setMenuDown(boolean bMenuDown)
   {
       m_bMenuDown = bMenuDown;
       // Only on Windows with a window handle and the native library loaded. Message processing
       // is turned off while a menu is down and back on when it closes.
       if (OS.isWindows() && m_nHWND != 0 && m_libWin32 != null)
       {
           m_libWin32.processWindowsMessages(!m_bMenuDown);
       }
   }

    /** throw away / disable for garbage collection, stop hide thread
     * 
     */
    public void terminate()
    {
        // make sure we are not in the middle of a hide
        while (m_threadScrollToolbarHide != null)
        {
            try { Thread.sleep(10); }
            catch (InterruptedException e) { }   
        }
        while (m_threadScrollToolbarShow != null)
        {
            try { Thread.sleep(10); }
            catch (InterruptedException e) { }   
        }
      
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
        
        // Strips every mouse listener from each toolbar button, including ones a subclass added.
        for (int i=0; m_aToolbarButtons != null && i < m_aToolbarButtons.length; i++)
        {
            if (m_aToolbarButtons[i] == null)
                continue; // slot left unset for a function not shown on this appliance
            MouseListener[] aML = m_aToolbarButtons[i].getMouseListeners();
            for (int j=0; j < aML.length; j++)
            {
                m_aToolbarButtons[i].removeMouseListener(aML[j]);
            }
        }
        for (int i=0; m_aToolbarButtons != null && i < m_aToolbarButtons.length; i++)
        {
            m_aToolbarButtons[i] = null;
        }
        m_aToolbarButtons = null;
         
        if (m_panelInner != null) // not yet built when terminated before the first paint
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

    /** reposition using center
     */    
    public void setLocationOnParentResize(int nParentWidth)
    {
        Trace.logInfo("VideoViewerTrace", "setLocationOnParentResize nParentWidth=" + nParentWidth);
        Rectangle r = getBounds();
        // Re-centres horizontally and keeps y, so a hidden toolbar stays hidden.
        setLocation((nParentWidth-r.width)/2, r.y);
    }
    
    /** call to make sure all dropdown menus are hidden */    
    public void closeAllMenus()
    {
        if (m_panelInner != null)
        {
            m_panelInner.closeAllDropdownMenus();
        }
    }
    
    /** small seperator line */    
    protected class PanelSeparator extends JPanel
    {        
        protected PanelSeparator(int x, int nHeight)
        {
            super();
            setBounds(x, 0, 2, nHeight);
            setVisible(true);
        }
        public void paintComponent(final Graphics gr)
        {            
            Rectangle r = getBounds();
            gr.setColor(Color.lightGray);
            gr.drawLine(0, 0, 0, r.height);
        }
    } // class PanelSeparator

    /** popup menu which supports menu key navigation and hides the toolbar when closed */
    protected class JPopupMenuToolbar extends JPopupMenu
    {
        PanelMenuButtons m_panelMenuButtons;
        KeyAdapterMenu m_keyAdapterMenuPopup;

        public JPopupMenuToolbar(PanelMenuButtons panelMenuButtons)
        {
            m_panelMenuButtons = panelMenuButtons;
            m_keyAdapterMenuPopup = new KeyAdapterMenu();
            addKeyListener(m_keyAdapterMenuPopup);
        }

        public void setVisible(boolean bVisible)
        {
            super.setVisible(bVisible);
            if (!bVisible)
            {
                hideToolbar();
            }
        }

        /** get rid of listeners in preparation for garbage collection */
        public void terminate()
        {
            PopupMenuListener[] aListeners = getPopupMenuListeners();
            for (int i = 0; i < aListeners.length; i++)
            {
                removePopupMenuListener(aListeners[i]);
            }
            removeKeyListener(m_keyAdapterMenuPopup);
            m_keyAdapterMenuPopup = null;
        }
    } // class JPopupMenuToolbar
    
    /** panel holding the menu buttons
     */
   protected class PanelMenuButtons extends JPanel implements InterfaceNotifyMenuButtons
   {
       private Vector m_vMenuButtons = new Vector();
        
        public PanelMenuButtons(LayoutManager layoutManager)
        {
            super(layoutManager);
            setOpaque(true);
            setVisible(true);
            setDoubleBuffered(true);
            // With a motion listener registered here, mouse moves over this panel are delivered to
            // it rather than to the toolbar. Those moves therefore don't refresh the activity
            // time.
            addMouseMotionListener(new MouseMotionListener()
             {
                 public void mouseDragged(MouseEvent mouseEvent) {}
                 public void mouseMoved(MouseEvent mouseEvent) {}
             });
            addMouseListener(new MouseAdapter()
             {
                 public void mouseClicked(MouseEvent mouseEvent) 
                 {
                     m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                 }
                 public void mouseEntered(MouseEvent mouseEvent) 
                 {
                     m_lTimeLastMouseEvent = System.currentTimeMillis();
                     if (m_bToolbarHidden)
                     {
                         showToolbar();
                     }                     
                 }
                 public void mouseExited(MouseEvent mouseEvent) 
                 {
                     m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                     hideToolbar();                     
                 }
                 public void mousePressed(MouseEvent mouseEvent) 
                 {
                     m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                 }
             });
        }

        /** add a menu button to our group
         * @param menuButton to add
         */
        public void addMenuButton(MenuButton menuButton)
        {
            add(menuButton);
            m_vMenuButtons.add(menuButton);
        }
        
        /** implementation of mouse motion notify from interface
         */
        public void notifyMouseInMenuButton(MenuButton menuButton)
        {
            // see if any are down, only react if so
            boolean bVisible = false;
            for (int i = 0; i < m_vMenuButtons.size(); i++)
            {
                MenuButton menuButtonForVector = (MenuButton) m_vMenuButtons.get(i);
                if (menuButtonForVector != menuButton)
                {
                    if (menuButtonForVector.isYourMenuVisible())
	                {
	                	bVisible = true;
	                	break;
	                }
                }
            }
            if (!bVisible)
            {
                // no menu open
                return;
            }
            
            /** if someone other than us down with the drop down open, then close theirs and open ours */
            for (int i = 0; i < m_vMenuButtons.size(); i++)
            {
            	MenuButton menuButtonForVector = (MenuButton) m_vMenuButtons.get(i);
                if (menuButtonForVector != menuButton)
                {
                	menuButtonForVector.closeMenu();
                }
            }
            menuButton.showMenu();
        }
        
        public void paintComponent(final Graphics gr)
        {
            Rectangle r = getBounds();
            
            gr.setColor(Color.white);
            gr.fillRect(0, 0, r.width, r.height);
            
            gr.setColor(Color.darkGray);
            gr.drawLine(0, r.height-1, r.width-1, r.height-1);
        }
       
        /** menu button at the given index, null if out of range */
        private MenuButton getMenuButton(int nIndex)
        {
            // Returns null for any index at or past the number of buttons.
            if (nIndex < m_vMenuButtons.size())
            {
                return (MenuButton) m_vMenuButtons.get(nIndex);
            }
            else
            {
                return null;
            }
        }
        
        /** return the vector of menu buttons */
        private Vector getMenuButtons()
        {
            return m_vMenuButtons;
        }
        
        /** get rid of references in preparation for garbage collection */
        private void terminate()
        {            
            // Only empties the list. The labels stay added to the panel.
            while (m_vMenuButtons.size() > 0)
            {
                m_vMenuButtons.remove(0);
            }
        }

        
        /** tell all of the dropdown menus to close */        
        public void closeAllDropdownMenus()
        {            	
            Trace.logInfo("VideoViewerTrace", "PanelMenuButtons closeAllDropdownMenus");  //$NON-NLS-1$
            for (int i = 0; i < m_vMenuButtons.size(); i++)
            {
                MenuButton menuButton = (MenuButton) m_vMenuButtons.get(i);                
                menuButton.closeMenu();
            }
        }

   } // class PanelMenuButtons
   
  private interface InterfaceNotifyMenuButtons
  {
      void notifyMouseInMenuButton(MenuButton menuButton);
  }

   /** label acting as a button which drops down a menu
    */
   protected class MenuButton extends JLabel
   {       
       JPopupMenu m_menuDropdown;
       boolean m_bMouseInButton = false;
       PanelMenuButtons m_panelHost;

       protected MenuButton(PanelMenuButtons panelHost, String str, int x, JPopupMenu popupMenuDropdown)
       {
           super(str);
           m_menuDropdown = popupMenuDropdown;
           m_panelHost = panelHost;
           // Registers with the host before reading its Graphics. The host must be displayable, or
           // getGraphics() returns null.
           m_panelHost.addMenuButton(this);
           setBackground(Color.white);
           Graphics gr = panelHost.getGraphics();
           FontMetrics fmetrics = gr.getFontMetrics(); // default font
           gr.dispose();
           char[] achText = str.toCharArray();
           int i = fmetrics.getHeight();
           // Sizes the label from the host's default font. Example: font height 15 gives y = 2 and
           // height 16, so the label ends at 18, above the 20-pixel separators. Its width is the
           // text width plus 7.
           setBounds(x-2, 20-i-3, fmetrics.charsWidth(achText, 0, achText.length)+5+2, i+1);
           setDoubleBuffered(true);
           setOpaque(true);
           setVisible(true);     
           addMouseListener(new MouseAdapter()
           {
               public void mouseEntered(MouseEvent mouseEvent)
               {                   
                   m_bMouseInButton = true;
                   m_bMouseInToolbar = true;
                   m_panelHost.notifyMouseInMenuButton(MenuButton.this);
                   repaint();
                   m_lTimeLastMouseEvent = System.currentTimeMillis(); 
               }
               
               public void mouseExited(MouseEvent mouseEvent)
               {                   
                   m_bMouseInButton = false;
                   // Leaving a menu button clears the in-toolbar flag but starts no hide. The host
                   // panel's exit handler does that.
                   m_bMouseInToolbar = false;
                   repaint();
                   m_lTimeLastMouseEvent = System.currentTimeMillis(); 
               }
               public void mousePressed(MouseEvent mouseEvent)
               {
                   if (!m_menuDropdown.isVisible())
                   {
                       showMenu();
                   }
               }
           });
           m_menuDropdown.addPopupMenuListener(
               new PopupMenuListener()
                {
                    // Every way the popup closes clears m_bMenuDown, which lets a waiting hide
                    // thread go on.
                    public void popupMenuCanceled(PopupMenuEvent e)
                    {
                        repaint();
                        m_bMenuDown = false;
                    }        
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                    {
                        repaint();
                        m_bMenuDown = false;
                    }
                    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                    {
                        m_bMenuDown = true;
                    }                    
                });
       }

        /** true if current menu is visible */        
       private boolean isYourMenuVisible()
       {
           return m_menuDropdown.isVisible();
       }
       
       /** close the menu */        
       private void closeMenu()
       {            	
           m_menuDropdown.setVisible(false);
           repaint();
           m_bMenuDown = false;
           m_lTimeLastMouseEvent = System.currentTimeMillis(); 
       }
       /** popup our menu */        
       private void showMenu()
       {
           // Drops the menu just below the button, in toolbar coordinates, by adding the inner
           // panel's left offset.
           m_menuDropdown.show(PanelToolbar.this, getLocation().x+m_nInnerPanelLeftOffset, getLocation().y+getHeight());
           m_bMenuDown = true;
           m_lTimeLastMouseEvent = System.currentTimeMillis(); 
       }
       
       public void paint(final Graphics gr)
       {
           Rectangle r = getBounds();
           gr.setColor(Color.white);
           gr.fillRect(0, 0, r.width, r.height);           
           
           // set a tiny sans serif font
           Font font = new Font("SansSerif", Font.PLAIN, 11);           
           gr.setFont(font);

           // draw the string
           gr.setColor(Color.black);
           String str = getText();
           FontMetrics fmetrics = gr.getFontMetrics();
           // Text baseline is the label height minus the descent, so descenders stay inside the
           // label.
           gr.drawString(getText(), 4, r.height-fmetrics.getDescent());
           
           // A raised edge shows hover without an open menu. A sunken edge shows the button whose
           // menu is open.
           if (m_bMouseInButton && !m_menuDropdown.isVisible())
           {
               gr.setColor(Color.lightGray);
               gr.drawLine(0, 0, r.width, 0);
               gr.drawLine(0, 0, 0, r.height);
               gr.setColor(Color.darkGray);
               gr.drawLine(r.width-1, 0, r.width-1, r.height);
               gr.drawLine(0, r.height-1, r.width, r.height-1);
           }
           else if (m_menuDropdown.isVisible())
           {
               gr.setColor(Color.darkGray);
               gr.drawLine(0, 0, r.width, 0);
               gr.drawLine(0, 0, 0, r.height);
               gr.setColor(Color.lightGray);
               gr.drawLine(r.width-1, 0, r.width-1, r.height);
           }
       }        
   }

   
   /** button that can move to indicate a in or up position */
   protected class ToolbarToggleButton extends JToggleButton
   {
       boolean m_bMouseInButton = false;
       
       protected ToolbarToggleButton(ImageIcon imageIconUnselected, ImageIcon imageIconRolloverUnselected, ImageIcon imageIconSelected, ImageIcon imageIconRolloverSelected, int x, String strToolTip)
       {
           super(imageIconUnselected);
           // The button is one pixel left and one pixel down from the requested x, with a
           // one-pixel margin around the icon.
           setBounds(x-1, 1, imageIconUnselected.getIconWidth()+2, imageIconUnselected.getIconHeight()+2);
           setOpaque(true);
           setVisible(true);
           setBorderPainted(false);
           setBackground(Color.white);
           setFocusPainted(false);
           setToolTipText(strToolTip);
           if (imageIconRolloverUnselected != null)
           {
               setRolloverEnabled(true);
               setRolloverIcon(imageIconRolloverUnselected);
           }
           if (imageIconSelected != null)
           {
               setSelectedIcon(imageIconSelected);
           }
           if (imageIconRolloverSelected != null)
           {
               setRolloverSelectedIcon(imageIconRolloverSelected);
           }
           addMouseListener(new MouseAdapter()
           {
               public void mouseEntered(MouseEvent mouseEvent)
               {
                   m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                   m_bMouseInToolbar = true;
                   // if hidden, then show it
                   if (m_bToolbarHidden)
                   {
                       showToolbar();
                   }
               }  
               public void mouseExited(MouseEvent mouseEvent)
               {                   
                   m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                   m_bMouseInToolbar = false;
                   hideToolbar();
               }                 
            });
       }
  }
   
   /** button that has a rollover effect */
   protected class ToolbarButton extends JButton
   {
       boolean m_bMouseInButton = false;
	   

       protected ToolbarButton(Icon image, Icon rolloverImage, int x, int y, String toolTip)
       {
           super(image);
           // The button is one pixel left and one pixel down from (x, y). Its width gets 2 extra
           // pixels and its height 1.
           setBounds(x-1, y+1, image.getIconWidth()+2, image.getIconHeight()+1);
           setOpaque(true);
           setVisible(true);  
           setBorderPainted(false);
           setBackground(Color.white);
           setFocusPainted(false);
           setToolTipText(toolTip);
           if (rolloverImage != null)
           {
               setRolloverEnabled(true);
               setRolloverIcon(rolloverImage);
           }   
           addMouseListener(new MouseAdapter()
           {
               public void mouseEntered(MouseEvent mouseEvent)
               {
                   m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                   m_bMouseInToolbar = true;
                   // if hidden, then show it
                   if (m_bToolbarHidden)
                   {
                       showToolbar();
                   }
               }  
               public void mouseExited(MouseEvent mouseEvent)
               {                   
                   m_lTimeLastMouseEvent = System.currentTimeMillis(); 
                   m_bMouseInToolbar = false;
                   hideToolbar();
               }                 
            });
       }
       
   }
}
