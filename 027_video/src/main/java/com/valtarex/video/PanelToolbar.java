package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is the base class for all Toolbar panels in the session viewer. 
 */
public abstract class PanelToolbar extends JPanel
{
    static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));

    private Image leftImage = null;
    private Image rightImage = null;
    private Image leftImageLarge = null;
    private Image rightImageLarge = null;
    private Image pinSelectedIcon = null;
    private Image pinSelectedRolloverIcon = null;
    private Image pinIcon = null;
    private Image pinRolloverIcon = null;
    int toolbarHeight;
    protected boolean lockedInPlace = false;
    private boolean startPinned = false;
    boolean startLocked = false;
    boolean mouseOver = false;
    long lastActivityTime = 0;
    int hideTimeout = 2;
    Thread showThread = null;
    Thread hideThread = null;
    boolean shown = false;
    private boolean pending = false;
    private boolean unused = false;
    private boolean firstPaintDone = false;
    private Point dragPoint = new Point(0, 0);
    boolean menuDown = false;
    
    // who is our 'parent'
    protected ApplianceSession session;
	protected PanelToolbar$ToolbarButton [] toolbarButtons;

	protected PanelToolbar$ToolbarToggleButton pinButton;
    protected PanelToolbar$PanelMenuButtons menuPanel;
    
    protected PanelToolbar$ToolbarButton firstToolButton;
    protected PanelToolbar$ToolbarButton secondToolButton;
 	
    protected int leftImageWidth = 0;
    private int parentWidth = 0;
    
    protected Frame parentFrame;
    private int menuHandle;
    
    private int initialWidth = 0;
    private int initialHeight = 0;
    
    private PanelToolbar$KeyAdapterMenu keyMenuListener;
    
    private boolean compactLayout = false;
    
    private boolean painting = false;
    
	protected Win32Library windowsLibrary;

	// class whose resources hold the toolbar images
	static Class resourceClass;
	
    /**
     * Initialize the Toolbar
     * 
     * @param initialWidth - the initial width
     * @param initialHeight
     * @param parentWidth - the size of the parent's client area
     * @param parentFrame - the parent frame, whose root pane gets the menu key listener
     * @param menuHandle - the menu handle; when zero, Windows messages are not paused while a menu is down
     * @param session - to whom we belong
     * @param startPinned - true to start with the pin pushed
     * @param startLocked - true to start locked in place
     * @param hideTimeout - the hide timeout, in seconds
     */
    public PanelToolbar(int initialWidth, int initialHeight, int parentWidth, Frame parentFrame, int menuHandle, ApplianceSession session, boolean startPinned, boolean startLocked, int hideTimeout )
    {
        super();
        
        setLayout(null);
        this.session = session;
        this.parentWidth = parentWidth;
       	this.parentFrame = parentFrame;
		if (this.parentFrame != null && parentFrame instanceof JFrame) {
			keyMenuListener = new PanelToolbar$KeyAdapterMenu(this);
			((JFrame)this.parentFrame).getRootPane().addKeyListener(keyMenuListener);
		}
		
        // save off critical handles
        this.menuHandle = menuHandle;       
        // save off ALL passed in data
        this.initialWidth = initialWidth;
        this.initialHeight = initialHeight;
        this.hideTimeout = hideTimeout;
        this.startPinned = startPinned;
        this.startLocked = startLocked;
        this.lockedInPlace = (this.startPinned || this.startLocked) ? true : false;
        
        if (OS.isWindows() == true) {
        	try {
        		windowsLibrary = new Win32Library();
        	} catch (UnsatisfiedLinkError ex) {
        		Trace.logError(zkmToString(""), ex.getMessage(), ex);
        	}
        }

        //
        // Load up all the needed images
        //
        leftImage = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));
        leftImageLarge = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));
        rightImage = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));
        rightImageLarge = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));
        pinSelectedIcon = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));
        pinSelectedRolloverIcon = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));
        pinIcon = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));
        pinRolloverIcon = getToolkit().createImage(getResourceClass().getResource(zkmToString("")));

		// we need a MediaTracker to hang out around these icons and
		// make sure they are all loaded.
		MediaTracker tracker = new MediaTracker(new Container());
		tracker.addImage(leftImage, 0);
		tracker.addImage(leftImageLarge, 1);
		tracker.addImage(rightImage, 2);
		tracker.addImage(rightImageLarge, 3);
		tracker.addImage(pinSelectedIcon, 4);
		tracker.addImage(pinIcon, 5);
		tracker.addImage(pinSelectedRolloverIcon, 6);
		tracker.addImage(pinRolloverIcon, 7);	
		try {
			tracker.waitForID(0);
			tracker.waitForID(1);
			tracker.waitForID(2);
			tracker.waitForID(3);
			tracker.waitForID(4);
			tracker.waitForID(5);
			tracker.waitForID(6);
			tracker.waitForID(7);
		} catch (InterruptedException ex) {
		}

		leftImageWidth = leftImage.getWidth(null);
		
		setOpaque(false);
        setDoubleBuffered(true);
        setBounds( (parentWidth / 2), 0 , 1, 1); 

		int yValue = 26;	    
		this.addMouseListener(new PanelToolbarHoverListener(this));

	    addMouseMotionListener(new MouseMotionAdapter() {
	        public void mouseMoved(MouseEvent e) {
	        	lastActivityTime = System.currentTimeMillis();
	        }
	    });
	    

    }

    /**
     * Connect the toolbar to the current ApplianceSession.  During construction, all toolbar
     * items are greyed out until the parent panel can pass in session reference.
     * 
     * @param session - the current ApplianceSession
     */
    public void initToolbar(ApplianceSession session)
    {
        this.session = session;
        this.setVisible(true);
    }
    
    /**
     * Determines if the Toolbar is locked in place or not.  The toolbar locked in place 
     * implies the Pin button is selected.
     * <br>
     * Typically, when the Toolbar is locked in place, it means that it will not 
     * scroll up and down at times when the pointer leaves the toolbar's interactive area.
     * 
     * @return - true if the Toolbar is locked in place, otherwise it is false
     */
    public boolean isToolbarLockedInPlace()
    {
    	return this.lockedInPlace;
    }

    /**
     * Override the current lockedInPlace value.  The toolbar locked in place 
     * implies the Pin button is selected.
    * <br>
     * Typically, when the Toolbar is locked in place, it means that it will not 
     * scroll up and down at times when the pointer leaves the toolbar's interactive area.
     * 
     * @param lockIt - true if you want to lock in place, otherwise false for locked up high
     */
    public void lockToolbarInPlace(boolean lockIt)
    {
    	this.lockedInPlace = lockIt;
    }
    
    /**
     * Set the pin timeout, in seconds, for the Toolbar.  This determines how long the 
     * pointer is outside the toolbar's hover area before it is retracted to the top of 
     * client area.
     * 
     * 
     * @param seconds
     */
    public void setToolbarHideTimeout(int seconds)
    {
    	this.hideTimeout = seconds;
    }
    
    /**
     * Get's the current auto-hide setting, in seconds, for the Toolbar, within which the pointer 
     * can leave the toolbar's hover area before it is unpinned and retracted to the top 
     * of the client area.
     * 
     * @return - the number of seconds setting for auto-hide.
     */
    public int getToolbarHideTimeout()
    {
    	return this.hideTimeout;
    }
    
    /**
     * Hides the toolbar.  This happens if the pointer has not been on the toolbar hover 
     * area for a pre-set amount of time, which is either two seconds or as set by setToolbarHideTimeout().  
     */
    protected void hideToolbar()
    {
    	hideToolbar(false);
    }

    /**
     * Pushes the pin button again and locks the toolbar in place, rolling the
     * toolbar down first if it is rolled up.
     */
    protected void restorePinPush()
    {
    	pinButton.setSelected(true);
    	pinButton.setSelectedIcon(pinButton.getSelectedIcon());
    	lockToolbarInPlace(true);
    	if (shown)
    	{
    		showToolbar();
    		shown = false;
    	}
    	hideToolbar();
    }

    /**
     * Hides the toolbar with or without animation.  An animated hide scrolls
     * the toolbar up to the top of the client area right away.  Otherwise an
     * auto-hide is scheduled, unless one is already running or the toolbar is
     * already rolled up or locked.
     *  
     * @param useAnimation - true if you want the hide to be animated, otherwise the hide will not be animated
     */
    protected void hideToolbar(boolean useAnimation)
    {
    	if (useAnimation == true)
    	{
    		mouseOver = true;
    		new Thread(new HideAnimation(this)).start();
    		return;
    	}

    	// only process this if a hide isn't already running
    	if (hideThread != null)
    		return;
    	
    	// then only if we are not already rolled up
    	if (shown)
    		return;
    	
    	// then only if we are unlocked
    	if (lockedInPlace)
    		return;
    	
    	// then only if we did not start locked
    	if (startLocked)
    		return;
    	    	
    	// must schedule the auto-hide
        hideThread = new Thread(new AutoHideTask(this));
        
   		hideThread.start();    	
    }
    
    /**
     * Shows the toolbar, with animation, unless a show is already running.
     * */
    void showToolbar()
    {
        if (showThread != null)
        	return;
        
        showThread = new Thread(new ShowAnimation(this));
        showThread.start();
    }
    
    /**
     * Activates the menu, rolling the toolbar down first if it is rolled up.
     * 
     * @return - always true
     */
    public boolean activateMenu()
    {
    	if (shown == true)
    		showToolbar();
        new Thread(new MenuActivator(this)).start();

        return true;
    }
    
    /**
     * The derived classes much contain an implementation of this virtual so that
     * menus can be created.
     */
    protected abstract int createMenus(PanelToolbar$PanelMenuButtons panelMenuButtons, int xValue, Graphics g);
    
    protected int createTitle(PanelToolbar$PanelMenuButtons pmb, int xValue, Graphics g)
    {
        return xValue;
    }
    
    /**
     * The derived classes much contain an implementation of this virtual so that
     * toolbar buttons can be created.
     */
    protected abstract int createToolbarButtons(JPanel panelButtons, int xValue, int yValue,  Graphics g);
    
    /**
     * The derived classes much contain an implementation of this virtual so that
     * the number of toolbar buttons can be provided.
     */
    protected abstract int getNumberToolbarButtons();
    /**
     * Overridden paint method.  On the first paint the toolbar contents are created.
     * It draws the left and right images, large ones if the toolbar is higher than
     * the normal images, and then paints the children.
     */
    public void paint(Graphics g)
    {
        painting = true;
        g.setFont(new Font(zkmToString(""), Font.PLAIN, 12));
    	
        if (firstPaintDone == false)
    	{
    		firstPaintDone = true;
	  		firstPaint(g);
	  	}   
	    
	    Rectangle rect = getBounds();
	    	        	        
	    if (rect.getHeight() > leftImage.getHeight(null))    
	    {
	        g.drawImage(leftImageLarge, 0, 0, null);
	    	g.drawImage(rightImageLarge, (rect.width - leftImageLarge.getWidth(null)) + 2, 0, null);

	    }
	    else
	    {
	    	g.drawImage(leftImage, 0, 0, null);
	    	g.drawImage(rightImage, (rect.width - leftImage.getWidth(null)) + 2, 0, null);
	    }

	    paintChildren(g);  
	    painting = false;
    }
        
    private void firstPaint(Graphics g)
    {
    	menuPanel = new PanelToolbar$PanelMenuButtons(this, null);
        add(menuPanel);
        
		pinButton = new PanelToolbar$ToolbarToggleButton(this, 
                new ImageIcon(pinIcon),
				new ImageIcon(pinRolloverIcon),
				new ImageIcon(pinSelectedIcon),
				new ImageIcon(pinSelectedRolloverIcon),
				5,
				resourceManager.getString(zkmToString("")));
       	pinButton.setSelected(this.startLocked ? true : (this.startPinned ? true : false));
		pinButton.addMouseListener(new PinClickListener(this));
		pinButton.setFocusable(false);
        menuPanel.add(pinButton);
        pinButton.setVisible(true);
        
        // display a separator between the pin button and the menus
        int xValue = 25;
        int yValue = 20;
        PanelToolbar$PanelSeparator ps = new PanelToolbar$PanelSeparator(this, xValue, yValue);
        menuPanel.add(ps);
        xValue += 5;
        menuPanel.setBounds(0, 0, 1, 1);
        xValue = createMenus(menuPanel, xValue, g);        
        ps = new PanelToolbar$PanelSeparator(this, xValue, yValue);
        menuPanel.add(ps);
        xValue += ps.getBounds().width;
        // create the title if we want one, could be one
        // if the toolbar hosts a session window title bar.
        xValue = createTitle(menuPanel, xValue, g);
        // now we determine that if our toolbar width is
        // enough to hold the buttons.  If we don't have enough
        // then we go into compact mode and use the large images.
        int buttonCount = getNumberToolbarButtons();
        int desiredTotalWidth = (buttonCount * 24) + 30 + 25 + rightImage.getWidth(null);
                
        if (buttonCount > 0 && (parentWidth - xValue) < desiredTotalWidth)
        {
        	compactLayout = true;
        	// we need enough room for the compact layout
        	desiredTotalWidth = leftImageLarge.getWidth(null) + 
        					   (buttonCount * 24) + 20 + 
        					   rightImageLarge.getWidth(null);
        		        	

        	// compensate as needed for our title
        	Trace.logInfo(zkmToString(""),
        			zkmToString("") +
					desiredTotalWidth); 
        	if (xValue > desiredTotalWidth)
        	{
        		desiredTotalWidth = xValue + rightImageLarge.getWidth(null);
        		Trace.logInfo(zkmToString(""),
        				zkmToString("") +
        				desiredTotalWidth);
        	}
        	
            toolbarHeight = leftImageLarge.getHeight(null);
            this.setSize(desiredTotalWidth, toolbarHeight);
	    	this.setLocation( (parentWidth / 2) - (desiredTotalWidth / 2), 0);
    		Trace.logInfo(zkmToString(""),
    				zkmToString("") +
    				((parentWidth/2) - (desiredTotalWidth/2)) );

            menuPanel.setBounds(leftImageLarge.getWidth(null),0, desiredTotalWidth - 
                    rightImageLarge.getWidth(null) - leftImageLarge.getWidth(null) + 1, 
                    leftImageLarge.getHeight(null));
            menuPanel.getBounds();
            xValue = createToolbarButtons(menuPanel, 25, (leftImageLarge.getHeight(null) / 2), g);
            
 			lastActivityTime = System.currentTimeMillis();
    	    hideToolbar();
	    	
        	return;
        }

        Trace.logInfo(zkmToString(""),
        		zkmToString(""));
        compactLayout = false;
        xValue += 10;
        desiredTotalWidth = xValue + (buttonCount * 24) + 30 + rightImage.getWidth(null);
        
        toolbarHeight = leftImage.getHeight(null);
        this.setSize(desiredTotalWidth, toolbarHeight);
    	this.setLocation( (parentWidth / 2) - (desiredTotalWidth / 2), 0);

        menuPanel.setBounds(leftImage.getWidth(null),0, desiredTotalWidth - 
        										rightImage.getWidth(null) - leftImage.getWidth(null) + 1, 
        										leftImage.getHeight(null));
        menuPanel.getBounds();
        createToolbarButtons(menuPanel, xValue, 0, g);

 		lastActivityTime = System.currentTimeMillis();
    	hideToolbar();
    }

    /**
     * Indicates if a menu item is currently selected.
     * 
     * @return - true if a menu is down, otherwise false
     */
	public boolean isMenuDown()
	{
		return menuDown;
	}
    
	/**
	 * This method tells the viewer that a menu item has become active or 
	 * inactive, so that on Windows the message pump will not be processed
	 * while a menu is active.<br>
	 * <br>
	 * As long as a menu is active, the method will send a message, indicating
	 * that the message pump is to stop.<br>
	 * <br>
	 * If a menu goes inactive, the method will send a message, indicating
	 * that the message pump is to start.
	 * 
	 * @param isDown - the new activation state of a menu
	 */
	protected void setMenuDown(boolean isDown)
	{
        menuDown = isDown;
        
        if (OS.isWindows() == false)
        	return;

        if (menuHandle == 0)
            return;

        // the native library may have failed to load
        if (windowsLibrary == null)
            return;

    	windowsLibrary.processWindowsMessages(!menuDown);
    }
    
    public void terminate()
    {
		while (hideThread != null)
		{
    		try
    		{
    			Thread.sleep(10);
    		}
    		catch (InterruptedException ex)
    		{
    		}
    	}

		while (showThread != null)
		{
    		try
    		{
    			Thread.sleep(10);
    		}
    		catch (InterruptedException ex)
    		{
    		}
    	}

	    if (parentFrame != null && parentFrame instanceof JFrame)
			((JFrame)parentFrame).getRootPane().removeKeyListener(keyMenuListener);
    	
	    parentFrame = null;
	    firstToolButton = null;
	    secondToolButton = null;
	    pinButton = null;
	    leftImage = null;
	    leftImageLarge = null;
	    rightImage = null;
	    rightImageLarge = null;
	    pinSelectedIcon = null;
	    pinSelectedRolloverIcon = null;
	    pinIcon = null;
	    pinRolloverIcon = null;
	    windowsLibrary = null;
	    
    	for (int i = 0; toolbarButtons != null && i < toolbarButtons.length; i++)
    	{
			if (toolbarButtons[i] == null)
				continue; // slot left unset for a function not shown on this appliance
			MouseListener [] ml = toolbarButtons[i].getMouseListeners();
			
			for (int j = 0; j < ml.length;j++)
			{
				toolbarButtons[i].removeMouseListener(ml[j]);
			}
    	}

    	for (int i = 0; toolbarButtons != null && i < toolbarButtons.length; i++)
    	{
    		toolbarButtons[i] = null;
    	}
    	
    	toolbarButtons = null;
    	
    	if (menuPanel != null) // not yet built when terminated before the first paint
    		menuPanel.terminate();
    	menuPanel = null;
    	
    	dragPoint = null;
        session = null;
		pinButton = null;
	    firstToolButton = null;
	    secondToolButton = null;
        parentFrame = null;
        keyMenuListener = null;
    }
    
    /**
     * Handles the necessary re-location of the toolbar, based upon the new width
     * of the parent frame.
     * 
     * @param newWidth - the new width of the parent frame
     */
    public void setLocationOnParentResize(int newWidth)
    {
    	Trace.logInfo(zkmToString(""),
    			zkmToString("") +
    			newWidth);
    	Rectangle rect = this.getBounds();      	    
    	this.setLocation((newWidth - rect.width) / 2, rect.y);
    }
    
    /**
     * Closes all dropdown menus of the toolbar, if the menu panel exists.
     */
    public void closeAllMenus()
    {
		if (menuPanel == null) 
			return;
		
		menuPanel.closeAllDropdownMenus();
    }

    /**
     * Looks up, once, the class whose resources hold the toolbar images.
     */
    private static Class getResourceClass()
    {
    	if (resourceClass == null)
    	{
    		try
    		{
    			resourceClass = Class.forName(zkmToString(""));
    		}
    		catch (ClassNotFoundException ex)
    		{
    			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    		}
    	}
    	return resourceClass;
    }

    private static String zkmToString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 44;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }

}
