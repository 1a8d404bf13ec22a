/*
 * Implements a pull-down toolbar panel that sits centered at the top of a parent window, shrinks
 * to a one-pixel strip when idle and unfurls again when the mouse enters it. The constructor loads
 * the edge and pin images and waits for them. The first paint call builds the pin button,
 * separators, menus, title and subclass buttons, then sizes the panel in a full or compact layout
 * and starts the first hide. Mouse events and activateMenu refresh lastShownTime, which a
 * background hide thread polls so that the panel collapses only after hideTimeout seconds with no
 * activity and no open menu. The lockedInPlace and keepVisible flags stop a timed hide, and
 * terminate waits for running show and hide threads before it drops references.
 */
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class PanelToolbar extends JPanel implements PropertyChangeListener
{
    /**
     * Resource manager for i18n strings.
     */
    static ResourceManager resourceManager;

    /**
     * Encoded string table, decoded once when the class is loaded.
     */
    private static final String[] STRINGS;

    /**
     * Runs once at class load, so STRINGS and resourceManager are ready before any constructor or
     * paint call reads them.
     */
    static
    {
        // Indices 0 through 26 are the only ones the rest of the class reads.
        String[] strings = new String[27];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");
        strings[17] = decode("");
        strings[18] = decode("");
        strings[19] = decode("");
        strings[20] = decode("");
        strings[21] = decode("");
        strings[22] = decode("");
        strings[23] = decode("");
        strings[24] = decode("");
        strings[25] = decode("");
        strings[26] = decode("");
        STRINGS = strings;
        // The manager obtained here is used in firstPaint to fetch the localized text passed to
        // the pin button.
        resourceManager = ResourceManager.getManager(decode(""));
    }

    /**
     * Reverses the XOR encoding of a string from the string table.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // position 7 uses the key for remainder 2. XOR is its own inverse, so applying the same
        // key sequence twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    /**
     * The plain edge images are drawn for the normal height, and the tall variants are drawn when
     * the panel is taller than leftImage.
     */
    private Image leftImage = null;
    private Image rightImage = null;
    private Image tallLeftImage = null;
    private Image tallRightImage = null;
    private Image selectedLeftImage = null;
    private Image selectedRightImage = null;
    private Image pinnedIcon = null;
    private Image pinnedSelectedIcon = null;

    /**
     * Set in firstPaint and zero before it; showToolbar grows the panel up to this height.
     */
    private int toolbarHeight;
    
    /**
     * While true, hideToolbar(false) returns at once and a hide thread that is already waiting
     * skips its shrink.
     */
    protected boolean lockedInPlace = false;
    private boolean selectedByDefault = false;
    private boolean keepVisible = false;
    
    /**
     * Set only by an immediate hide; it ends the wait loop of a timed hide thread and makes that
     * thread skip its own animation.
     */
    private boolean hiding = false;
    /**
     * Millisecond timestamp of the last activity; the hide thread waits until hideTimeout seconds
     * have passed since it.
     */
    private long lastShownTime = 0;
    private int hideTimeout = 2;
    
    /**
     * Each thread field is non-null only while its animation runs; it blocks a second thread of
     * the same kind and is polled by terminate.
     */
    private Thread showThread = null;
    private Thread hideThread = null;
    
    /**
     * Becomes true once the panel has collapsed and false after it has unfurled. mouseEntered,
     * activateMenu and restorePinPush unfurl only when it is true, and hideToolbar(false) returns
     * while it is true.
     */
    private boolean shown = false;
    
    /* Not used by this class. */
    private boolean unusedFlagT = false;
    private boolean unusedFlagU = false;
    
    /**
     * Guards firstPaint so the child components are built only once.
     */
    private boolean painted = false;
    private Point anchorPoint = new Point(0, 0);
    
    /**
     * Flag to indicate whether or not a menu is down.
     */
    private boolean menuDown = false;
    
    protected ApplianceSession session;
    protected ToolbarButton[] toolbarButtons;
    protected ToolbarToggleButton pinButton;
    
    protected PanelMenuButtons menuButtons;
    
    protected ToolbarButton firstButton;
    protected ToolbarButton secondButton;
    protected ToolbarButton thirdButton;
    protected int imageWidth = 0;
    /**
     * Used to center the panel and to choose between the full and compact layouts.
     */
    private int parentWidth = 0;
    
    protected Frame frame;
    
    /**
     * setMenuDown calls the native helper only when this is non-zero on Windows.
     */
    private int windowOffset;
    private int offsetX = 0;
    private int offsetY = 0;
    
    private KeyAdapterMenu menuKeyAdapter;
    
    /**
     * Set by firstPaint when the buttons do not fit beside the menus.
     */
    private boolean compact = false;
    private boolean painting = false;
    
    /**
     * Native helper used on Windows to process window messages
     * while a menu is down.
     */
    protected Win32Library win32Library;
    
    /**
     * Constructs a new empty toolbar.
     */
    public PanelToolbar(int mainWindowOffsetX, int mainWindowOffsetY, int parentWidth, 
            Frame frame, int windowOffset, ApplianceSession session,
            boolean selectedByDefault, boolean keepVisible, int hideTimeout)
    {
        Trace.logInfo(STRINGS[13], STRINGS[12]);
        // With no layout manager every child is positioned by the explicit bounds set in
        // firstPaint.
        setLayout(null);
        this.session = session;
        this.parentWidth = parentWidth;
        this.frame = frame;
        if (frame != null)
        {
            if (frame instanceof JFrame)
            {  
                // Registered on the root pane here and removed again in terminate.
                menuKeyAdapter = new KeyAdapterMenu();
                ((JFrame)frame).getRootPane().addKeyListener(menuKeyAdapter);
            }
        }
        
        this.windowOffset = windowOffset;
        this.offsetX = mainWindowOffsetX;
        this.offsetY = mainWindowOffsetY;
        this.hideTimeout = hideTimeout;
        this.selectedByDefault = selectedByDefault;
        this.keepVisible = keepVisible;
        // Either flag pins the toolbar from the start, matching the pin button's initial selection
        // in firstPaint.
        this.lockedInPlace = (this.selectedByDefault || this.keepVisible) ? true : false;
        
        /* The native library is only available on Windows. */
        if (OS.isWindows())
        {
            try
            {
                // If the native library cannot be linked the error is logged and win32Library
                // stays null.
                win32Library = new Win32Library();
            }
            catch(UnsatisfiedLinkError e)
            {
                Trace.logError(STRINGS[9], e.getMessage(), e);
            }
        }

        /* The toolbar graphics are loaded here. */
        leftImage = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[11]));
        tallLeftImage = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[10]));
        rightImage = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[4]));
        tallRightImage = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[6]));
        selectedLeftImage = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[8]));
        selectedRightImage = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[3]));
        pinnedIcon = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[7]));
        pinnedSelectedIcon = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[5]));

        // Wait for the images to be loaded
        MediaTracker mt = new MediaTracker(new Container());
        mt.addImage(leftImage, 0);
        mt.addImage(tallLeftImage, 1);
        mt.addImage(rightImage, 2);
        mt.addImage(tallRightImage, 3);
        mt.addImage(selectedLeftImage, 4);
        mt.addImage(pinnedIcon, 5);
        mt.addImage(selectedRightImage, 6);
        mt.addImage(pinnedSelectedIcon, 7);
        try
        {
            mt.waitForID(0);
            mt.waitForID(1);
            mt.waitForID(2);
            mt.waitForID(3);
            mt.waitForID(4);
            mt.waitForID(5);
            mt.waitForID(6);
            mt.waitForID(7);
        }
        catch (InterruptedException e)
        {
        }
        imageWidth = leftImage.getWidth(null);
        
        setOpaque(false);
        setDoubleBuffered(true);
        
        // Starts as a 1×1 panel at the horizontal center of the parent; firstPaint gives it its
        // real size.
        setBounds(parentWidth / 2, 0, 1, 1);
        
        int margin = 26;
        
        addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                // Entering refreshes the idle timer and unfurls the panel only if it is collapsed.
                lastShownTime = System.currentTimeMillis();
                if (shown)
                    showToolbar();
            }
            
            public void mouseExited(MouseEvent e)
            {
                // Leaving starts a timed hide, which still waits the full hideTimeout from this
                // timestamp.
                lastShownTime = System.currentTimeMillis();
                hideToolbar();
            }
        });
        
        addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                // Every movement pushes the hide deadline back, so the panel stays open while the
                // pointer moves over it.
                lastShownTime = System.currentTimeMillis();
            }
        });
    }
    
    public void propertyChange(PropertyChangeEvent evt)
    {
    }
    
    /**
     * This method should be called after creating the toolbar.
     * It finishes initializing the necessary object references.
     */
    public void initToolbar(ApplianceSession session)
    {
        this.session = session;

        setVisible(true);
    }
    
    /**
     * Returns true if this toolbar is locked in place.
     */
    public boolean isToolbarLockedInPlace()
    {
        return lockedInPlace;
    }
    
    /**
     * Instructs this toolbar to lock or unlock itself in place.
     * @param lock whether to lock toolbar in place
     */
    public void lockToolbarInPlace(boolean lock)
    {
        lockedInPlace = lock;
    }
    
    /**
     * Sets the toolbar hide timeout.
     * @param seconds the new hide timeout
     */
    public void setToolbarHideTimeout(int seconds)
    {
        hideTimeout = seconds;
    }
    
    /**
     * Returns the toolbar hide timeout.
     * @return the toolbar hide timeout
     */
    public int getToolbarHideTimeout()
    {
        return hideTimeout;
    }
    
    /**
     * Hides the toolbar if some conditions are met.
     */
    protected void hideToolbar()
    {
        hideToolbar(false);
    }
    
    /**
     * This method is used to trigger a "pinning" of the 
     * toolbar.
     */
    protected void restorePinPush()
    {
        // Selects the pin, locks the panel and unfurls it if collapsed; the closing hideToolbar
        // call returns at the lockedInPlace check because the lock was just set.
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
     * Hides the toolbar if some conditions are met.
     * @param hideImmediately whether to hide without waiting for the timeout
     */
    protected void hideToolbar(boolean hideImmediately)
    {
        if (hideImmediately)
        {
            // The immediate path collapses the panel to one pixel in a single step on a new
            // thread, and hiding makes any waiting timed thread quit without animating.
            hiding = true;
            new Thread(new Runnable() {
                public void run()
                {
                    setSize(getWidth(), 1);
                    validate();
                    repaint();
                    shown = true;
                    hiding = false;
                }
            }).start();
        }
        else
        {
            // A timed hide starts only if none is running, the panel is open, and it is neither
            // locked nor kept visible.
            if (hideThread != null)
                return;
            if (shown)
                return;
            if (lockedInPlace)
                return;
            if (keepVisible)
                return;
            
            Runnable hideThreadRunnable = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // wait until the toolbar has been idle for the whole hide timeout
                        while (!hiding && (menuDown
                                || System.currentTimeMillis() - lastShownTime < hideTimeout * 1000L))
                        {
                            Thread.sleep(100);
                        }
                        // The flags are checked again because they may have changed during the
                        // wait.
                        if (!hiding && !lockedInPlace && !keepVisible)
                        {
                            // Shrinks one pixel per step down to height 1, so a 30-pixel panel
                            // takes 29 steps of about a millisecond each.
                            for (int i = getHeight(); i > 1; i--)
                            {
                                setSize(getWidth(), i);
                                validate();
                                repaint();
                                Thread.sleep(1);
                            }
                            shown = true;
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                    // Cleared on every exit path so the next hideToolbar call can start a new
                    // thread.
                    hideThread = null;
                }
            };
            
            hideThread = new Thread(hideThreadRunnable);
            hideThread.start();
        }
    }
    
    private void showToolbar()
    {
        if (showThread != null)
            return;
        
        Runnable showThreadRunnable = new Runnable()
        {
            public void run()
            {
                try
                {
                    /* Unfurl the toolbar to its full height. */
                    for (int j = getHeight(); j <= toolbarHeight; j++)
                    {
                        setSize(getWidth(), j);
                        validate();
                        repaint();
                        Thread.sleep(1);
                    }
                }
                catch (InterruptedException e)
                {
                }
                shown = false;
                // Restarting the idle timer here makes a later timed hide count from the moment
                // the panel finished opening.
                lastShownTime = System.currentTimeMillis();
                showThread = null;
            }
        };
        
        showThread = new Thread(showThreadRunnable);
        showThread.start();
    }
    
    /**
     * Activates the menu.
     */
    public boolean activateMenu()
    {
        // Unfurls the panel if collapsed, then marks a menu as down on a separate thread so the
        // hide thread keeps waiting; the method returns true in every case.
        if (shown)
            showToolbar();
        
        new Thread(new Runnable() {
            public void run()
            {
                menuDown = true;
                lastShownTime = System.currentTimeMillis();
            }
        }).start();
        
        return true;
    }
    
    /**
     * Creates the menus from the top of the toolbar.
     * @return the offset for the next object.
     */
    protected abstract int createMenus(PanelMenuButtons menuButtons, 
            int offsetX, Graphics titleGraphicsObject);
    
    /**
     * Creates the space containing the title.
     * @return the offset for the next object.
     */
    protected int createTitle(PanelMenuButtons menuButtons, int offsetX,
            Graphics titleGraphicsObject)
    {
        return offsetX;
    }
    
    /**
     * Create the toolbar buttons of this panel.
     * @param menuButtons panel that holds the toolbar buttons
     * @param offsetX offset in pixels on the x dimension at which
     *        the first toolbar button will be drawn
     * @return the X offset at which elements to the right can be drawn
     */
    protected abstract int createToolbarButtons(JPanel menuButtons, int offsetX, int offsetY,
                        Graphics titleGraphicsObject);
    
    /**
     * Returns the number of toolbar buttons.
     * @return the number of toolbar buttons
     */
    protected abstract int getNumberToolbarButtons();
    
    @Override
    public void paint(Graphics g)
    {
        painting = true;
        Font font = new Font(STRINGS[0], Font.PLAIN, 12);
        g.setFont(font);

        // Building is deferred to the first paint so that createMenus and createToolbarButtons
        // receive a Graphics object.
        if (!painted){
            painted = true;
            firstPaint(g);
        }

        Rectangle r = getBounds();
        // A height above the plain image's height means the compact layout, so the tall edge
        // images are used; the right edge is placed at the width minus the left image's width plus
        // 2.
        if (r.getHeight() > leftImage.getHeight(null))
        {
            g.drawImage(tallLeftImage, 0, 0, null);
            g.drawImage(tallRightImage, r.width - tallLeftImage.getWidth(null) + 2, 0, null);
        }
        else
        {
            g.drawImage(leftImage, 0, 0, null);
            g.drawImage(rightImage, r.width - leftImage.getWidth(null) + 2, 0, null);
        }
        // Children are painted after the edges so the buttons appear over the background.
        paintChildren(g);
        painting = false;
    }
    
    /**
     * The first paint call creates the menus and buttons
     * and sizes the toolbar.
     */
    private void firstPaint(Graphics g)
    {
        Trace.logInfo(STRINGS[18], STRINGS[20]);
        menuButtons = new PanelMenuButtons();
        add(menuButtons);
        
        //Create pin button
        pinButton = new ToolbarToggleButton(new ImageIcon(pinnedIcon), new ImageIcon(pinnedSelectedIcon),
                new ImageIcon(selectedLeftImage), new ImageIcon(selectedRightImage), 5, 
                    resourceManager.getString(STRINGS[22]));
        // The pin starts selected when either flag was given, consistent with lockedInPlace from
        // the constructor.
        pinButton.setSelected(keepVisible || selectedByDefault);
          
        pinButton.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A click syncs the lock with the toggle; unpinning restarts the idle timer and
                // begins a timed hide.
                lockToolbarInPlace(pinButton.isSelected());
                if (!lockedInPlace)
                {
                    lastShownTime = System.currentTimeMillis();
                    hideToolbar();
                }
            }
        });
        
        pinButton.setFocusable(false);
        menuButtons.add(pinButton);
        pinButton.setVisible(true);
        
        // The pin occupies the first 25 pixels, a separator follows, and the menus start at x 30.
        int offsetX = 25;
        PanelSeparator separator = new PanelSeparator(offsetX, 20);
        menuButtons.add(separator);
        offsetX = offsetX + 5;
        
        menuButtons.setBounds(0, 0, 1, 1);        
        
        Trace.logInfo(STRINGS[24], STRINGS[15]);
        offsetX = createMenus(menuButtons, offsetX, g);
        
        separator = new PanelSeparator(offsetX, 20);
        menuButtons.add(separator);
        // Later elements start after the second separator's width.
        offsetX = offsetX + separator.getBounds().width;
        
        offsetX = createTitle(menuButtons, offsetX, g);
        
        int numberToolbarButtons = getNumberToolbarButtons();
        // The full layout needs 30 plus 24 per button plus 25 plus the right edge width. With 5
        // buttons and a 10-pixel edge that is 185, so offsetX 500 fits in an 800-pixel parent (300
        // free) but not in a 600-pixel one (100 free). With no buttons the full layout is always
        // used.
        if ((numberToolbarButtons > 0) && 
            ((parentWidth - offsetX) < (30 + (numberToolbarButtons * 24) + 25 + rightImage.getWidth(null))))
        {
            // not enough room on the parent: use the compact layout
            compact = true;
            // The compact width covers both tall edges, 24 pixels per button and 20 more, and
            // grows to offsetX plus the right edge when the menus reach further.
            int width = tallLeftImage.getWidth(null) + (numberToolbarButtons * 24) + 20 + tallRightImage.getWidth(null);
            Trace.logInfo(STRINGS[16], STRINGS[14] + width);
            if (offsetX > width)
            {
                width = offsetX + tallRightImage.getWidth(null);
                Trace.logInfo(STRINGS[17], STRINGS[21] + width);
            }
            toolbarHeight = tallLeftImage.getHeight(null);
            setSize(width, toolbarHeight);
            setLocation(parentWidth / 2 - width / 2, 0);
            Trace.logInfo(STRINGS[23], STRINGS[19] + (parentWidth / 2 - width / 2));
            // The button panel spans the space between the two edges, one pixel wider than that
            // gap.
            menuButtons.setBounds(tallLeftImage.getWidth(null), 0, 
                    width - tallRightImage.getWidth(null) - tallLeftImage.getWidth(null) + 1, 
                    tallLeftImage.getHeight(null));
            
            menuButtons.getBounds();
            // Buttons start at x 25 with a vertical offset of half the tall image height.
            offsetX = createToolbarButtons(menuButtons, 25, (tallLeftImage.getHeight(null) / 2), g);
            
            // Restarting the timer before the first hide keeps the new toolbar open for
            // hideTimeout seconds before it collapses.
            lastShownTime = System.currentTimeMillis();
            hideToolbar();
        }
        else
        {
            Trace.logInfo(STRINGS[25], STRINGS[26]);
            compact = false;
            offsetX = offsetX + 10;
            // With menus ending at 200 the buttons start at 210, so 5 buttons and a 10-pixel edge
            // give 210 + 120 + 64 + 10 = 404 pixels.
            int width = offsetX + (numberToolbarButtons * 24) + 64 + rightImage.getWidth(null);
            toolbarHeight = leftImage.getHeight(null);
            setSize(width, toolbarHeight);
            setLocation(parentWidth / 2 - width / 2, 0);
            menuButtons.setBounds(leftImage.getWidth(null), 0, 
                    width - rightImage.getWidth(null) - leftImage.getWidth(null) + 1, leftImage.getHeight(null));
            
            menuButtons.getBounds();
            createToolbarButtons(menuButtons, offsetX, 0, g);
            
            lastShownTime = System.currentTimeMillis();
            hideToolbar();
        }
    }

    public boolean isMenuDown()
    {
        return menuDown;
    }
    
    protected void setMenuDown(boolean menuDown)
    {
        this.menuDown = menuDown;
        // On Windows with a non-zero window offset, the native helper processes window messages
        // only while no menu is down.
        if(OS.isWindows() && windowOffset != 0)
        {
          win32Library.processWindowsMessages(!this.menuDown);
        }
    }
    
    public void terminate()
    {
        // Waits for both animation threads to clear their fields so no thread is still resizing
        // the panel when its references are dropped.
        while (hideThread != null)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
        }
        while (showThread != null)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
        }
        
        if (frame != null)
        {
            if (frame instanceof JFrame)
            {
                ((JFrame)frame).getRootPane().removeKeyListener(menuKeyAdapter);
            }
        }
        frame = null;
        firstButton = null;
        secondButton = null;
        pinButton = null;
        leftImage = null;
        tallLeftImage = null;
        rightImage = null;
        tallRightImage = null;
        selectedLeftImage = null;
        selectedRightImage = null;
        pinnedIcon = null;
        pinnedSelectedIcon = null;
        win32Library = null;

        // Every mouse listener is removed from each button; null slots are skipped.
        for (int x = 0; toolbarButtons != null && x < toolbarButtons.length; x++)
        {
            if (toolbarButtons[x] == null)
                continue; // slot left unset for a function not shown on this appliance
            MouseListener listeners[] = toolbarButtons[x].getMouseListeners();
            for (int y = 0; y < listeners.length; y++)
            {
                toolbarButtons[x].removeMouseListener(listeners[y]);
            }
        }
        for (int x = 0; toolbarButtons != null && x < toolbarButtons.length; x++)
        {
            toolbarButtons[x] = null;
        }
        
        toolbarButtons = null;
        if (menuButtons != null) // not yet built when terminated before the first paint
            menuButtons.terminate();
        menuButtons = null;

        anchorPoint = null;
        session = null;
        pinButton = null;
        firstButton = null;
        secondButton = null;
        frame = null;
        menuKeyAdapter = null;
    }
    
    /**
     * When the parent window is resized, this method can be
     * called and the width argument should indicate the new
     * width of the parent. The toolbar will then move to center 
     * itself in the designated space.
     * @param width the new width of the parent
     */
    public void setLocationOnParentResize(int width)
    {
        Trace.logInfo(STRINGS[2], STRINGS[1] + width);
        Rectangle r = getBounds();
        // Centers horizontally in the new width and keeps the current y; a 400-pixel panel in a
        // 1000-pixel parent goes to x 300.
        setLocation((width - r.width) / 2, r.y);
    }
    
    public void closeAllMenus()
    {
        // menuButtons is null until the first paint, so the call is skipped before then.
        if (menuButtons != null)
        {
            menuButtons.closeAllDropdownMenus();
        }
    }
    
    public static int OFFSET;
}
