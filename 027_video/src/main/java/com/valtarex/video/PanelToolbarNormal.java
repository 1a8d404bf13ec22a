/*
 * Builds and maintains the toolbar of a video viewer window. It holds the File, View, Macros,
 * Tools and Help popup menus and a row of icon buttons for major functions and on-toolbar keyboard
 * macros. It also shows connection and locked/reserve status indicators, and in a standalone
 * window a title plus normal-window and close buttons. createMenus, createTitle and
 * createToolbarButtons each take a starting x position and return the x just past what they
 * placed. Menu and button handlers forward to the appliance panel, the session or a dialog. Later
 * notify methods re-evaluate button state from the session, moving Swing updates onto the event
 * dispatch thread, and terminate releases the menus and references.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Toolbar variant whose layout depends on the session's application code (Stingray, NEC,
 * Glacier-D, Nautilus) and on whether it sits in a standalone window.
 */
public class PanelToolbarNormal extends PanelToolbar
{
    /**
     * Static, so every toolbar instance reads its labels, mnemonics and tooltips from the same
     * bundle.
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Loaded in the constructor and used only by the two standalone-window buttons in
     * createToolbarButtons; terminate sets both to null.
     */
    private Image fullScreenUpImage = null;
    private Image closeImage = null;
    
    private boolean manualAdjustUpdated = false;
    private boolean autoAdjustUpdated = false;
    private boolean lockedReserveUpdated = false;
    private boolean lockedReserveShown = false;
    private boolean statusUpdated = false;
    
    // Set while a virtual media launch is in progress.
    private boolean launchingVirtualMedia = false;
    /**
     * Target of most menu and button actions; several handlers cast it to JAppliance, so those
     * handlers need a JAppliance instance at run time.
     */
    private JPanelAppliance appliance;
    /**
     * Passed to the dialogs opened here; when it is null or empty the Help menu shows only the
     * About item.
     */
    private String helpTopic;
    /**
     * When true, adds the title label, starts the full-screen item checked, and reserves two extra
     * toolbar slots for the normal-window and close buttons.
     */
    private boolean standaloneWindow = false;
    private JCheckBoxMenuItem fullScreenMenuItem;
    /**
     * The five popup menus built by createMenus; terminate tests only fileMenu before terminating
     * all five.
     */
    private JPopupMenuToolbar fileMenu;
    private JPopupMenuToolbar viewMenu;
    private JPopupMenuToolbar macrosMenu;
    private JPopupMenuToolbar toolsMenu;
    private JPopupMenuToolbar helpMenu;
    /**
     * Items of both submenus are addressed by position in setViewSizeMenuItems and
     * setViewColorMenuItems, so the build order in createMenus must not change.
     */
    private JMenu scaleMenu, colorMenu;
    private JMenuItem autoVideoAdjustItem, manualVideoAdjustItem,
        sessionOptionsItem, powerControlItem;
    private JMenuItem singleCursorItem, virtualMediaItem, connectedUsersItem;
    private JCheckBoxMenuItem exclusiveModeItem;
    /**
     * Slot indexes into toolbarButtons recorded while the toolbar is built; -1 means the function
     * was not in the list, and the update methods test for it before touching a slot.
     */
    private int singleCursorButtonIndex = -1;
    private int virtualMediaButtonIndex = -1;
    /**
     * Chosen by application code in the constructor; every icon index used by menus, major
     * functions and macros is resolved through it.
     */
    private Icons icons;
    /**
     * Replaced with a new instance on each createMenus call.
     */
    private MenuMacroActionListener toolbarMacroActionListener;
    private int autoVideoAdjustButtonIndex = -1;
    private int manualVideoAdjustButtonIndex = -1;
    
    /**
     * Selects the icon set by application code and loads the two standalone images, blocking until
     * both have finished loading. If the thread is interrupted while waiting, the interruption is
     * swallowed and construction continues with images that may still be loading.
     */
    public PanelToolbarNormal(int xpos, int ypos, int pixelWidth, 
        Frame frame, int pixelHeight, JPanelAppliance appliance,
        String helpTopic, ApplianceSession session, 
        boolean paintBackground, boolean withImage, int labelHeightInPixels)
    {
        super(xpos, ypos, pixelWidth, frame, pixelHeight, session, 
            paintBackground, withImage, labelHeightInPixels);
        this.appliance = appliance;
        this.helpTopic = helpTopic;

        if (isStingray())
        {
            icons = new IconsStingray();
        }
        else
        {
   		icons = new Icons();
        }

        fullScreenUpImage = getToolkit().createImage(
            PanelToolbar.class.getResource("images/full screen up.gif"));
        closeImage = getToolkit().createImage(
            PanelToolbar.class.getResource("images/close up.gif"));
        // Preload the images.
        MediaTracker tracker = new MediaTracker(new Container());
        // Separate IDs let each image be waited for in turn; waitForID also starts loading any
        // image under that ID that has not begun.
        tracker.addImage(fullScreenUpImage, 0);
        tracker.addImage(closeImage, 1);
        try
        {
            tracker.waitForID(0);
            tracker.waitForID(1);
        }
        catch (InterruptedException ie)
        {
        }
    }

    /**
     * Same as the other constructor but also records the standalone flag. The flag is set only
     * after this(...) returns, so nothing run by the other constructor sees it as true.
     */
    public PanelToolbarNormal(int xpos, int ypos, int pixelWidth, 
        JFrame frame, int pixelHeight, 
        JPanelAppliance appliance, String helpTopic, ApplianceSession session, 
        boolean paintBackground, boolean withImage, boolean standaloneWindow,
        int labelHeightInPixels)
    {
        this(xpos, ypos, pixelWidth, frame, pixelHeight, appliance, 
            helpTopic, session, paintBackground, withImage, labelHeightInPixels);
        this.standaloneWindow = standaloneWindow;
    }
    
    /**
     * The dialog is modal, so setVisible blocks here until the user closes it.
     */
    private void displayMacrosDialog()
    {
        // Allow user to create/edit Macros.
        JDialogMacros d = new JDialogMacros(frame, appliance.getApplianceSession(), 
            helpTopic);
        d.setModal(true);
        d.setVisible(true);
    }

    private void displayMacroGroupsDialog()
    {
        // Display the Group dialog.
        JDialogMacroGroups d;
        // The owner is the session's appliance window cast to Frame; a window of another type
        // would make this line throw ClassCastException.
        d = new JDialogMacroGroups((Frame)session.getApplianceWindow(), this.session, helpTopic);
	d.setModal(true);
	d.setVisible(true);
    }
    
    /**
     * Refreshes the radio selections of the scale and color submenus from current session state
     * each time one of the four popups it is attached to opens, so the checks reflect the state at
     * that moment.
     */
    private class ToolbarPopupMenuListener implements PopupMenuListener
    {
        ToolbarPopupMenuListener() {}
        
        public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
        {
            // Both refreshes run every time, even when the popup opening is File, Tools or Help,
            // which do not show these submenus.
            setViewSizeMenuItems(scaleMenu);
            setViewColorMenuItems(colorMenu);
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) 
        {
        }

        public void popupMenuCanceled(PopupMenuEvent evt) 
        {
        }
    }


    /**
     * Sends the macro held by a JMenuItemMacro source; an event from any other source type ends in
     * the caught ClassCastException and is ignored, and a null macro is ignored too.
     */
    private class MenuMacroActionListener implements ActionListener
    {        
        private MenuMacroActionListener() {}
        
        public void actionPerformed(ActionEvent e) 
        {
            KeyboardMacro m = null;
            try
            {
                JMenuItemMacro i = (JMenuItemMacro)e.getSource();
                m = i.getMacro();
            }
            catch (ClassCastException cce)
            {
                return;
            }

            KeyboardMacro macro = m;
            if (macro != null)
            {
                appliance.transmitJavaKeyboardMacro(macro);
            }
        }
    }

    /**
     * White-background menu item whose icons come from the shared icon set; a negative index gives
     * no icon, as the Help items use with -1, and only the first character of a non-empty mnemonic
     * string is used.
     */
    private class MenuItemToolbar extends JMenuItem
    {
        private MenuItemToolbar(String text, int iconIndex, int rolloverIconIndex, String mnemonic)
        {
            this(text,
                iconIndex >= 0 ? icons.getIcon(iconIndex) : null,
                rolloverIconIndex >= 0 ? icons.getRolloverIcon(rolloverIconIndex) : null,
                mnemonic);
        }

        private MenuItemToolbar(String text, Icon icon, Icon rolloverIcon, String mnemonic)
        {
            super(text, icon);
            setRolloverIcon(rolloverIcon);
            if ((mnemonic != null) && (mnemonic.length() > 0))
            {
                setMnemonic(mnemonic.charAt(0));
            }
            setBackground(Color.white);
        }
    }

    /**
     * Builds five popup menus and a MenuButton for each at increasing x, returning the x after the
     * last. Each button advances x by its width plus 5, and Help by its width plus 10. For buttons
     * 30, 35, 50, 40 and 32 wide starting at 10, x goes 45, 85, 140, 185 and ends at 227.
     */
    protected int createMenus(PanelMenuButtons panel, int startX, Graphics g)
    {
        MenuItemToolbar item;

        int xpos = startX;
        // The macros popup does not use this listener directly; it fills itself through
        // setMacrosMenuItems when it opens.
        toolbarMacroActionListener = new MenuMacroActionListener();

        ActionListener pauseActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                appliance.getApplianceSession().runSequencesAndPause();
            }
        };

        // Create the "File " panel menubutton. 
        fileMenu = new JPopupMenuToolbar(panel);
        fileMenu.addPopupMenuListener(new ToolbarPopupMenuListener());
        item = new MenuItemToolbar(resources.getString("PanelToolbarNormal_CaptureToClipboard"), 4, 4,
            resources.getString("PanelToolbarNormal_CaptureToClipboard_Mnemonic"));
        item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.doCaptureToClipboard();
                }
            });
        fileMenu.add(item);
        // On LINUX disable the Capture to Clipboard menu.
        item.setEnabled(!OS.isLinux());
        item = new MenuItemToolbar(resources.getString("PanelToolbarNormal_CaptureToFile"), 3, 3,
            resources.getString("PanelToolbarNormal_CaptureToFile_Mnemonic"));
        item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.doCaptureToFile();
                }
            });
        fileMenu.add(item);
        fileMenu.addSeparator();
        // Exit uses a clear image for both icons instead of an icon-set index.
        item = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Exit"), 
            (new ImageIcon(JFrameViewer.class.getResource("images/clear.gif"))), 
            (new ImageIcon(JFrameViewer.class.getResource("images/clear.gif"))),
            resources.getString("PanelToolbarNormal_Exit_Mnemonic"));
        item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.doFileExit();
                }
            });
        fileMenu.add(item);
        // Create the file menu button.
        xpos += new MenuButton(panel, resources.getString("PanelToolbarNormal_File"), xpos, fileMenu).getBounds().width + 5;

        // Create the view menu button.
        viewMenu = new JPopupMenuToolbar(panel);
        viewMenu.addPopupMenuListener(new ToolbarPopupMenuListener());
        item = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Refresh"), 1, 1,
            resources.getString("PanelToolbarNormal_Refresh_Mnemonic"));
        item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.getTabbedAppliancePanel().getActiveVideoPanel().doRefreshScreen();
                }
            });
        viewMenu.add(item);

        // Leading spaces indent the check-box label; Linux gets three spaces instead of seven.
        String fullScreenItem = "       "+resources.getString("PanelToolbarNormal_Full_Screen"); 
        if(OS.isLinux())
		fullScreenItem = "   "+resources.getString("PanelToolbarNormal_Full_Screen");

        fullScreenMenuItem = new JCheckBoxMenuItem(fullScreenItem);
        // The handler reads the check state after Swing has toggled it, so checking the item
        // switches to full screen and unchecking it returns to a normal window.
        fullScreenMenuItem.setSelected(standaloneWindow);
        String mnemonic;
        mnemonic = resources.getString("PanelToolbarNormal_Full_Screen_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            fullScreenMenuItem.setMnemonic(mnemonic.charAt(0));
        }
        fullScreenMenuItem.setBackground(Color.white);
    	fullScreenMenuItem.addActionListener(new ActionListener()
            {
            	public void actionPerformed(ActionEvent e)
            	{
              	if (fullScreenMenuItem.isSelected())
              	{
	                appliance.setFullScreenMode();
              	}
              	else
              	{
              		appliance.setNormalWindowMode();
              	}
            	}
            });
        viewMenu.add(fullScreenMenuItem);
        viewMenu.addSeparator();
        // Items must stay in this order: auto, full, 1024x768, 960x720, 896x672, 832x624, 768x576,
        // 704x528, 640x480, because setViewSizeMenuItems selects items 0 to 8 by position.
        scaleMenu = new JMenu(resources.getString("PanelToolbarNormal_Manual_Scale"));
        scaleMenu.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")));
        mnemonic = resources.getString("PanelToolbarNormal_Manual_Scale_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            scaleMenu.setMnemonic(mnemonic.charAt(0));
        }
        scaleMenu.setBackground(Color.white);
        scaleMenu.addMenuListener(new MenuListener()
            {
                public void menuDeselected(MenuEvent e) {}
                public void menuSelected(MenuEvent e)
                {
                }
                public void menuCanceled(MenuEvent e) {}
					 
            });
        // The radio items are not put in a ButtonGroup, so choosing one does not clear the others;
        // setViewSizeMenuItems clears all nine before selecting one.
        JRadioButtonMenuItem it = null;
        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_Auto_Scale"));
        mnemonic = resources.getString("PanelToolbarNormal_Auto_Scale_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.manualScaling(0,0,true, true);
                }
            });
        scaleMenu.add(it);

        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_Full_Scale"));
        mnemonic = resources.getString("PanelToolbarNormal_Full_Scale_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(1024,768,true, true);
                }
            });
        scaleMenu.add(it);

        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_1024x768"));
        mnemonic = resources.getString("PanelToolbarNormal_1024x768_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(1024,768,true, true);
                }
            });
        scaleMenu.add(it);
        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_960x720"));
        mnemonic = resources.getString("PanelToolbarNormal_960x720_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(960,720,true, true);
                }
            });
        scaleMenu.add(it);
        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_896x672"));
        mnemonic = resources.getString("PanelToolbarNormal_896x672_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(896,672,true, true);
                }
            });
        scaleMenu.add(it);
        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_832x624"));
        mnemonic = resources.getString("PanelToolbarNormal_832x624_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(832, 624, true, true);
                }
            });
        scaleMenu.add(it);
        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_768x576"));
        mnemonic = resources.getString("PanelToolbarNormal_768x576_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(768,576,true, true);
                }
            });
        scaleMenu.add(it);
        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_704x528"));
        mnemonic = resources.getString("PanelToolbarNormal_704x528_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(704,528,true, true);
                }
            });
        scaleMenu.add(it);
        it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_640x480"));
        mnemonic = resources.getString("PanelToolbarNormal_640x480_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.checkFullScreenAndSetSelectedButton(640,480,true, true);
                }
            });
        scaleMenu.add(it);
        viewMenu.add(scaleMenu);		
        colorMenu = new JMenu(resources.getString("PanelToolbarNormal_Color"));
        colorMenu.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")));
        mnemonic = resources.getString("PanelToolbarNormal_Color_Mnemonic");
        if ((mnemonic != null) && (mnemonic.length() > 0))
        {
            colorMenu.setMnemonic(mnemonic.charAt(0));
        }
        colorMenu.setBackground(Color.white);
        // If scaling is not enabled by user then disable the changing of resolution.
        scaleMenu.setEnabled(session.areScalingControlsEnabled());
        colorMenu.addMenuListener(new MenuListener()
            {
                public void menuDeselected(MenuEvent e) {}
                public void menuSelected(MenuEvent e) 
                {
             
                }
                public void menuCanceled(MenuEvent e) {}
            });
        // Non-NEC sessions get four color items in the order 15-bit, 12-bit, 9-bit, gray scale
        // (depths 15, 12, 9, 3). NEC sessions get two: a Color item that selects depth 9 and a
        // gray scale item that selects depth 3. setViewColorMenuItems relies on these positions.
        if (!isNEC())
        {
            it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_Color15Bit"));
            mnemonic = resources.getString("PanelToolbarNormal_Color15Bit_Mnemonic");
            if ((mnemonic != null) && (mnemonic.length() > 0))
                it.setMnemonic(mnemonic.charAt(0));
            it.setBackground(Color.white);
            it.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        appliance.getApplianceSession().selectColorDepth(15);
                    }
                });
            colorMenu.add(it);
        }
        if (!isNEC())
        {
            it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_Color12Bit"));
            mnemonic = resources.getString("PanelToolbarNormal_Color12Bit_Mnemonic");
            if ((mnemonic != null) && (mnemonic.length() > 0))
                it.setMnemonic(mnemonic.charAt(0));
            it.setBackground(Color.white);
            it.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        appliance.getApplianceSession().selectColorDepth(12);
                    }
                });
            colorMenu.add(it);
        }
        // Either branch builds the item that selects depth 9; only its label and mnemonic differ
        // by application.
        if (!isNEC())
        {
            it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_Color9Bit"));
            mnemonic = resources.getString("PanelToolbarNormal_Color9Bit_Mnemonic");
            if ((mnemonic != null) && (mnemonic.length() > 0))
                it.setMnemonic(mnemonic.charAt(0));
        }
        else
        {
            it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_Color"));
            mnemonic = resources.getString("PanelToolbarNormal_Color_Mnemonic");
            if ((mnemonic != null) && (mnemonic.length() > 0))
                it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.getApplianceSession().selectColorDepth(9);
                }
            });
        colorMenu.add(it);
        // Either branch builds the item that selects depth 3, again differing only in label and
        // mnemonic.
        if (!isNEC())
        {
            it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_ColorGrayScale"));
            mnemonic = resources.getString("PanelToolbarNormal_ColorGrayScale_Mnemonic");
            if ((mnemonic != null) && (mnemonic.length() > 0))
                it.setMnemonic(mnemonic.charAt(0));
        }
        else
        {
            it = new JRadioButtonMenuItem(resources.getString("PanelToolbarNormal_Gray_Scale"));
            mnemonic = resources.getString("PanelToolbarNormal_Gray_Scale_Mnemonic");
            if ((mnemonic != null) && (mnemonic.length() > 0))
                it.setMnemonic(mnemonic.charAt(0));
        }
        it.setBackground(Color.white);
        it.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.getApplianceSession().selectColorDepth(3);
                }
            });
        colorMenu.add(it);
        viewMenu.add(colorMenu);
        viewMenu.addSeparator();
        // Its handler casts appliance to JAppliance.
        connectedUsersItem = new MenuItemToolbar(resources.getString("PanelToolbarNormal_ConnectedUsers"), 5, 5,
                resources.getString("PanelToolbarNormal_ConnectedUsers_Mnemonic"));
        connectedUsersItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ((JAppliance)appliance).doConnectedUsers();
                }
            });
        viewMenu.add(connectedUsersItem);
        
        // Create the view panel menubutton.
        xpos += new MenuButton(panel, resources.getString("PanelToolbarNormal_View"), xpos, viewMenu).getBounds().width + 5;

        // Create the macros panel menu button.
        macrosMenu = new JPopupMenuToolbar(panel);
        macrosMenu.addPopupMenuListener(new PopupMenuListener()
            {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                    // The macros popup rebuilds its items each time it opens, and it has no
                    // ToolbarPopupMenuListener of its own.
                    setMacrosMenuItems();
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) 
                {
                }
                
                public void popupMenuCanceled(PopupMenuEvent e) 
                {
                }
            });
        xpos += new MenuButton(panel, resources.getString("PanelToolbarNormal_Macros"), xpos, macrosMenu).getBounds().width + 5;

        // Create the tools menu button.
        toolsMenu = new JPopupMenuToolbar(panel);
        toolsMenu.addPopupMenuListener(new ToolbarPopupMenuListener());
        autoVideoAdjustItem = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Automatic_Video_Adjust"), 8, 8,
            resources.getString("PanelToolbarNormal_Automatic_Video_Adjust_Mnemonic"));
        autoVideoAdjustItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.doAutomaticVideoAdjust();
                }
            });
        toolsMenu.add(autoVideoAdjustItem);
        manualVideoAdjustItem = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Manual_Video_Adjust_"), 9, 9,
            resources.getString("PanelToolbarNormal_Manual_Video_Adjust_Mnemonic"));
        manualVideoAdjustItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ((JAppliance) appliance).doManualVideoAdjust();
                }
            });
        toolsMenu.add(manualVideoAdjustItem);
        toolsMenu.addSeparator();
        sessionOptionsItem = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Session_Options_"), 10, 10,
            resources.getString("PanelToolbarNormal_Session_Options_Mnemonic"));
        sessionOptionsItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doSessionOptions();
                }
            });
        toolsMenu.add(sessionOptionsItem);
        // The item is always created and stored in the field. It is only given a handler and added
        // to the menu for applications other than NEC, Nautilus and Stingray.
        powerControlItem = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Power_Control"), 11, 11,
            resources.getString("PanelToolbarNormal_Power_Control_Mnemonic"));
        // Enable/disable power control.
        if (!isNEC() && !isNautilus() && !isStingray())
        {
            toolsMenu.addSeparator();
            powerControlItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ((JAppliance)appliance).doPowerControl();
                    }
                });
            toolsMenu.add(powerControlItem);
        }
        toolsMenu.addSeparator();
        singleCursorItem = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Single_Cursor_Mode"), 2, 2,
            resources.getString("PanelToolbarNormal_Single_Cursor_Mode_Mnemonic"));
        singleCursorItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.doSingleCursorMode();
                }
            });
        toolsMenu.add(singleCursorItem);

        // No virtual media for NEC and Stingray, or when the brand turns it off.
        boolean bIncludeVirtualMediaInMenu = !isNEC() && !isStingray();
	     // The brand setting VirtualMediaSupport, defaulting to "true", removes the item only when
	     // it equals "false" ignoring case; any other value keeps it.
	     if (bIncludeVirtualMediaInMenu)
 	         bIncludeVirtualMediaInMenu = !BrandNaming.getString("VirtualMediaSupport", "true").equalsIgnoreCase("false");

        // As with power control, the item exists in every case but is wired and added only when
        // included.
        virtualMediaItem = new MenuItemToolbar(resources.getString("PanelToolbarNormal_Virtual_Media"), 64, 64,
            resources.getString("PanelToolbarNormal_Virtual_Media_Mnemonic"));
        if (bIncludeVirtualMediaInMenu)
        {
            toolsMenu.addSeparator();
            virtualMediaItem.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        launchVirtualMedia();
                    }
                });
            toolsMenu.add(virtualMediaItem);         
        }          
        
        // Eight leading spaces indent the label; only Nautilus sessions add the item to the menu.
        exclusiveModeItem = new JCheckBoxMenuItem("        "+resources.getString("PanelToolbarNormal_Exclusive_Mode"));		
	    if (isNautilus())
	    {
		    toolsMenu.addSeparator();
		    mnemonic = resources.getString("PanelToolbarNormal_Exclusive_Mode_Mnemonic");
		    if ((mnemonic != null) && (mnemonic.length() > 0))
		    {					
			    exclusiveModeItem.setMnemonic(mnemonic.charAt(0));
		    }
		    		
		    exclusiveModeItem.setBackground(Color.white);
		
	        // Checked when the connection type is 2, the type setConnectionStatusButton labels
	        // exclusive.
	        exclusiveModeItem.setSelected(session.getConnectionType() == 2);
	
	        exclusiveModeItem.addActionListener(new ActionListener()
	            {
	                public void actionPerformed(ActionEvent e)
	                {
	                    ((JAppliance)appliance).doExclusiveMode();
	                }
	            });
	        toolsMenu.add(exclusiveModeItem);
	    }
        // Create the tools panel menu button.
        xpos += new MenuButton(panel, resources.getString("PanelToolbarNormal_Tools"), xpos, toolsMenu).getBounds().width + 5;

        // Create the help panel menu button.
        helpMenu = new JPopupMenuToolbar(panel);
        helpMenu.addPopupMenuListener(new ToolbarPopupMenuListener());
        item = new MenuItemToolbar(resources.getString("PanelToolbarNormal_About_DS_Video_Viewer"), -1, -1,
            resources.getString("PanelToolbarNormal_About_DS_Video_Viewer_Mnemonic"));
        item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    appliance.doHelpAbout();
                }
            });
        helpMenu.add(item);
        // Contents and Index appears only when a non-empty help topic was given.
        if ((helpTopic != null) && (helpTopic.length() > 0))
        {
            item = new MenuItemToolbar(
                resources.getString("PanelToolbarNormal_Contents_and_Index"), -1, -1,
                resources.getString("PanelToolbarNormal_Contents_and_Index_Mnemonic"));
            item.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        appliance.doHelpHelpTopics();
                    }
                });
            helpMenu.add(item); 
        }
        xpos += new MenuButton(panel, resources.getString("PanelToolbarNormal_Help"), xpos, helpMenu).getSize().width + 10;
        
        return xpos;
    }

    /**
     * Builds launcher arguments from the session's launch properties and starts a virtual media
     * session on a new thread. It returns at once when a session for this device ID is already
     * running, when a launch is already in progress, or when the session has no launch properties.
     */
    private void launchVirtualMedia()
    {
        if(SessionManager.isThisVMDeviceIDSessionRunning(session.getDeviceID(), true)) return;

        // Guard against launching virtual media twice.
        if( launchingVirtualMedia == true ) return;
        // The flag is set before the worker thread starts and is cleared when the launch ends. A
        // second click while a launch is in progress therefore returns at the check above.
        launchingVirtualMedia = true;
        
        Properties properties = session.getLaunchProperties();
        // The flag is cleared before returning; without that, every later launch attempt would
        // stop at the in-progress guard.
        if(properties == null) { launchingVirtualMedia = false; return; }
        
        // One slot per property plus three for the two random numbers and the encryption flag;
        // with 5 properties the array has 8 entries, all filled.
        final String[] args = new String[properties.size()+3];
        int i = 0;
        
        String key; String value;
        
        // Each property becomes key=value, except that viewerType is forced to virtualMedia and
        // tdid and tdnames take this session's device ID and appliance name; keys match ignoring
        // case. The order follows the Properties enumeration, not insertion order.
        Enumeration e = properties.keys(); 
        while(e.hasMoreElements())
        {
            key = (String) e.nextElement();
            if( key.equalsIgnoreCase("viewerType"))
                value = key+"=virtualMedia";
            else if( key.equalsIgnoreCase("tdid"))
                value = key+"="+session.getDeviceID();
            else if (key.equalsIgnoreCase("tdnames"))
                value = key+"="+session.getApplianceName();
            else
                value= key+"="+(String)properties.get(key);
            args[i++] = value;
        }
        
        args[i++] = "client_random="+session.getClientRandomNumber();
        args[i++] = "appliance_random="+session.getApplianceRandomNumber();
        // The flag is written as the literal text true or false.
        args[i++] = "encrypt_vm_non_cert="+(session.getEncryptVirtualMedia()?"true":"false");
        // Launch on a worker thread.
        new Thread(new Runnable()
            {
            public void run()
              {
                  VMSession vmsession;
                  // createVMSession runs on this worker thread, so the calling handler returns
                  // without waiting for it.
                  vmsession = session.getApplianceWindow().createVMSession(args, false, false);
                  // A missing username or password ends the launch here and frees the flag for
                  // another attempt.
                  if (vmsession.isUsernamePasswordNotFound())
                  {
                      launchingVirtualMedia = false;
                  }
                  else 
                  {
                      // Don't unlock until the session is listening or has stopped.
                      while( vmsession.activeAndListening() == false)
                      {
                          // Polls every 50 ms. If the session stops running before it is active
                          // and listening, the flag is cleared and the thread ends; interruptions
                          // during the sleep are ignored and polling continues.
                          if (!vmsession.getRunning())
                          {
                              launchingVirtualMedia = false;
                              return;
                          }
                          else try { Thread.sleep(50); } catch(InterruptedException ie) {}  
                      }
                      
                      // Reached only once the session is active and listening.
                      launchingVirtualMedia = false;
                  }
              } 
            }).start();
    }
    
    
    /**
     * Counts toolbar slots: major functions, macros marked for the toolbar, 2 more in a standalone
     * window, and 1 for the connection status button on applications other than NEC and Glacier-D.
     * For 10 functions, 3 toolbar macros, a standalone window and a Stingray session the result is
     * 10+3+2+1 = 16. createToolbarButtons reads the same lists, but its array leaves out the
     * status button.
     */
    protected int getNumberToolbarButtons()
    {
        int x = 0;
        // number of macros to add to toolbar.
        ApplianceSessionInfo info = session.getPersistentDataReference();
        // Same arguments as in createToolbarButtons, so both methods count the same macros.
        KeyboardMacro[] m = info.getMacros(true, true);
        int iNumMacroButtons = 0;
        for(int i = 0; i < m.length; i++)
        {
            if(m[i].isMacroOnToolbar())
            {
                iNumMacroButtons++;
            }
        }
        
        x = info.getMajorFunctions(true).length+iNumMacroButtons+(standaloneWindow ? 2 : 0);
        // NEC and Glacier-D have no connection status button.
        if(!isNEC() && !isGlacierD()) x++;
        
        return x;
    }
    
    /**
     * Only a standalone window gets a title; otherwise startX is returned unchanged. The label
     * sits 5 pixels after startX and is sized from g's font metrics, then come 5 more pixels, a
     * separator and a 10-pixel gap. For startX 100, text 200 wide and a separator 4 wide, the
     * result is 100+5+200+5+4+10 = 324.
     */
    protected int createTitle(PanelMenuButtons panel, int startX, Graphics g)
    {
        int xpos = startX;

        int separatorWidth = 5;
        String title;
        Rectangle2D r2;

        if (standaloneWindow)
        {
            title = session.getTitle();
            
            // Alert the user if we are in single cursor mode.
            if(session.getApplianceWindow().isSingleCursorActive())
            {
                // Default terminate key used when the stored one cannot be read; a failed read is
                // logged and this default is kept.
                KeyStroke scTerminateKey = new KeyStroke(2, 67, resources.getString("PanelToolbarNormal_KEYCAP_F10"));
                ApplianceSessionInfo info;
                info = session.getPersistentDataReference();
                try { scTerminateKey = info.getSingleCursorTerminateKey(); } catch (ExceptionRequestFailed erf) { Trace.logError("VideoViewerTrace", erf.getMessage(), erf); }
                Object[] args = new Object [] { scTerminateKey.toString() };
                // The key's text fills the first placeholder of the caption-addition pattern.
                String addition = MessageFormat.format(resources.getString("PanelToolbarNormal_Single_Mouse_Caption_Addition"), args);
                title += addition;
            }

            r2 = g.getFontMetrics().getStringBounds(title, g);
            JLabel labelTitle = new JLabel(title);
            labelTitle.setBounds(xpos + separatorWidth, 5, (int) r2.getWidth(), (int) r2.getHeight());
            labelTitle.setVisible(true);
            panel.add(labelTitle);
            xpos += separatorWidth;
            xpos += (int) r2.getWidth();
            xpos += separatorWidth;
			// The separator goes at the x after the trailing 5-pixel gap, with height 20.
			PanelSeparator panelSeparator = new PanelSeparator(xpos, 20);
			panel.add(panelSeparator);
			return xpos + panelSeparator.getBounds().width + 10;
        }
        return xpos;
    }

    /**
     * Lays out buttons left to right from startX at ypos and stores them in toolbarButtons. Slots
     * 0 to mf.length-1 hold major functions in list order, the next slots hold toolbar macros, and
     * a standalone window puts the normal-window and close buttons in the last two slots. Function
     * buttons advance x by 24, macros by 22; the status pair and standalone buttons follow after
     * separators, and a final 24 is added.
     */
    protected int createToolbarButtons(JPanel panel, int startX, int ypos, Graphics g)
    {
        int xpos = startX;
        
        Vector v = new Vector();
        
        // Handle adding macros
        ApplianceSessionInfo info = session.getPersistentDataReference();
        KeyboardMacro[] m = info.getMacros(true, true);
        int iNumMacroButtons = 0;
        for(int i = 0; i < m.length; i++)
        {
            if(m[i].isMacroOnToolbar())
            {
                iNumMacroButtons++;
            }
        }
        
        MajorFunction[] mf = info.getMajorFunctions(true);
        // Sized without the status indicators, which are kept in auxButtonC and auxButtonD
        // instead.
        toolbarButtons = new ToolbarButton[mf.length +
                                           iNumMacroButtons +
                                           (standaloneWindow ? 2 : 0)];        
        
        for(int i = 0; i < mf.length; i++)
        {
            // Function codes map to buttons: 0 align mouse, 1 refresh, 2 single cursor, 3 file
            // capture, 4 clipboard capture, 5 connected users, 6 macros, 7 macro groups, 8
            // automatic video adjust, 9 manual video adjust, 10 session options, 11 power control,
            // 64 virtual media. Any other code leaves its slot null.
            switch(mf[i].getFunctionCode())
            {
            case 0:
       	        toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Align_Mouse"));
                
                toolbarButtons[i].addActionListener(new ActionListener()
        		{
        			public void actionPerformed(ActionEvent e)
        			{
                        appliance.run_cmdVideoAlignMouse();
        			}
        		});
                // Disabled for passive and stealth connections, as are most control buttons built
                // here.
                toolbarButtons[i].setEnabled(!session.isPassiveConnection() && !session.isStealthConnection());
                break;
            case 8:
                // The index lets setAutoVideoAdjustButton re-evaluate this button later with the
                // same rule as below.
                autoVideoAdjustButtonIndex = i;
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Automatic_Video_Adjust"));                    
                toolbarButtons[i].addActionListener(new ActionListener()
    		{
    			public void actionPerformed(ActionEvent e)
    			{
                        appliance.doAutomaticVideoAdjust();
    			}
    		});
                toolbarButtons[i].setEnabled(!session.isPassiveConnection() && !session.isStealthConnection() && session.areScalingControlsEnabled());
                break;
            case 4: 
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_CaptureToClipboard"));                    
                toolbarButtons[i].addActionListener(new ActionListener()
    		{
    			public void actionPerformed(ActionEvent e)
    			{
                        appliance.doCaptureToClipboard();
    			}
    		});
                break;
            case 3:            
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_CaptureToFile_"));                    
                toolbarButtons[i].addActionListener(new ActionListener()
    		{
    			public void actionPerformed(ActionEvent e)
    			{
                        appliance.doCaptureToFile();
    			}
    		});
                break;
            case 11: 
                // Stingray gets no Power button
                if (!isStingray())
                {
                    // On Stingray the slot stays null and is skipped when adding to the panel, but
                    // x still advances by 24.
                    toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Power_Control_"));                    
                    toolbarButtons[i].addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                ((JAppliance)appliance).doPowerControl();
                            }
                        });
                    toolbarButtons[i].setEnabled(!session.isPassiveConnection() && !session.isStealthConnection() && session.canUserControlPower());
                }
                break;

            // No Virtual Media for the NEC application.
            case 64:
                // The index is recorded even when the button is not built, which is why
                // setVirtualMediaToolbarButtonEnabled also checks the slot for null.
                virtualMediaButtonIndex = i;
                boolean bIncludeVirtualMediaInToolbar = !isNEC() && !isStingray();
                if (bIncludeVirtualMediaInToolbar)
                	bIncludeVirtualMediaInToolbar = !BrandNaming.getString("VirtualMediaSupport", "true").equalsIgnoreCase("false");
		if (bIncludeVirtualMediaInToolbar)
                {
                    toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Virtual_Media"));
	     		    // Enabled only when the device offers virtual media, the user has launch
	     		    // rights, the connection type makes the user primary (types 1 to 3) and the
	     		    // connection is not PPP; setVirtualMediaToolbarButtonEnabled applies the same
	     		    // rule later.
	     		    toolbarButtons[i].setEnabled(
	     		    		session.isVirtualMediaAvailableForTD() &&
        	                session.doesUserHaveRightsToLaunchVirtualMedia() && 
        	                isUserThePrimaryUser() &&
                            !session.isPPPConnection() &&
                            !isStingray());
                    toolbarButtons[i].addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                launchVirtualMedia();
                            }
                        });
                }
                break;
                
            case 10: 
			    // Add the session icons.
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Session_Options"));					                    
                toolbarButtons[i].addActionListener(new ActionListener()
        		{
        			public void actionPerformed(ActionEvent e)
        			{
                        doSessionOptions();
        			}
        		});
                // Session options stay enabled for passive connections; only stealth disables
                // them.
                toolbarButtons[i].setEnabled(!session.isStealthConnection());
                break;
            case 2:
                singleCursorButtonIndex = i;
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Single_Cursor_Mode"));                    
                toolbarButtons[i].addActionListener(new ActionListener()
        		{
        			public void actionPerformed(ActionEvent e)
        			{
                        appliance.doSingleCursorMode();
        			}
        		});
                // Single cursor mode also needs Windows and no open manual video adjust dialog;
                // notifyManualVideoAdjustDialogClosed re-enables the button without the dialog
                // test.
                toolbarButtons[i].setEnabled(!session.isPassiveConnection() &&
                                             !session.isStealthConnection() &&
                                             OS.isWindows() && 
                                             !session.isManualVideoAdjustDlgDisplayed());
                break;
            case 7:
                // Stingray skips macro groups here and connected users in case 5 the same way,
                // leaving a null slot.
                if(isStingray())
                {
                    break;
                }
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Macro_Groups"));
                
                toolbarButtons[i].addActionListener(new ActionListener()
        		{
        			public void actionPerformed(ActionEvent e)
        			{
                        displayMacroGroupsDialog();
        			}
        		});
                break;
            case 6:
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Macros"));
                
                toolbarButtons[i].addActionListener(new ActionListener()
        		{
        			public void actionPerformed(ActionEvent e)
        			{
                        displayMacrosDialog();
        			}
        		});
                break;
            case 5: 
                if(isStingray())
                {
                    break;
                }
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_ConnectedUsers_"));
                toolbarButtons[i].addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            ((JAppliance)appliance).doConnectedUsers();
                        }
                    });
                break;
            case 1: 
		toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()),
                    icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos,
                    resources.getString("PanelToolbarNormal_Refresh_Screen"));
                toolbarButtons[i].addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            appliance.getTabbedAppliancePanel().getActiveVideoPanel().doRefreshScreen();
                        }
                    });
                break;
            case 9:
                manualVideoAdjustButtonIndex = i;
                toolbarButtons[i] = new ToolbarButton(icons.getIcon(mf[i].getIconIndex()), icons.getRolloverIcon(mf[i].getIconIndex()), xpos, ypos, resources.getString("PanelToolbarNormal_Manual_Video_Adjust"));                    
                toolbarButtons[i].addActionListener(new ActionListener()
    		{
    			public void actionPerformed(ActionEvent e)
    			{
                        ((JAppliance) appliance).doManualVideoAdjust();
    			}
    		});
                // Same rule as the automatic adjust button, and the same rule
                // setManualVideoAdjustButton reapplies later.
                toolbarButtons[i].setEnabled(!session.isPassiveConnection() &&
                                             !session.isStealthConnection() &&
                                             session.areScalingControlsEnabled());
                break;
            default:
                break;
            }

            // Null slots from skipped or unknown codes are not added, but the 24-pixel step below
            // still applies, leaving a gap in the row.
            if (toolbarButtons[i] != null) panel.add(toolbarButtons[i]);
            xpos += 24;
        }
        
        // Separator between function buttons and macro buttons, drawn even when no macro is on the
        // toolbar.
        panel.add(new PanelSeparator(xpos, 20));
        xpos += 10;
        
        // Add the macros.
        for(int i = 0, j = 0; i < m.length; i++)
        {
            // j counts only toolbar macros, so macro buttons fill the slots from mf.length onward
            // without gaps, in the order getMacros returned them.
            if(m[i].isMacroOnToolbar())
            {
                // Final copy so each listener sends its own button's macro rather than a later
                // loop value.
                final KeyboardMacro macro = m[i];
                
            	// Macro buttons use the macro's own icon index and show its name as the tooltip
            	// text.
            	toolbarButtons[mf.length+j] = new ToolbarButton(icons.getIcon(macro.getIconIndex()), icons.getRolloverIcon(macro.getIconIndex()), xpos, ypos, macro.getName());
                toolbarButtons[mf.length+j].addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            appliance.transmitJavaKeyboardMacro(macro);
                        }
                    });
                toolbarButtons[mf.length+j].setEnabled(!session.isPassiveConnection() && !session.isStealthConnection());                
                panel.add(toolbarButtons[mf.length+j]);
                xpos += 22;
                j++;
            }
        }
        
        // NEC and Glacier-D models have no connection status buttons.
        if(!isNEC() && !isGlacierD())
        {
            panel.add(new PanelSeparator(xpos, 20));
            xpos += 3;
            
            // Once auxButtonC is assigned, a waiting setConnectionStatus thread sees it on its
            // next check and applies its update too.
            auxButtonC = new ToolbarButton(new ImageIcon(Icons.class.getResource("images/connection_active.gif")), null, xpos, ypos, "");
            panel.add(auxButtonC);
            // Applied at once because auxButtonC now exists; the change itself is queued on the
            // event dispatch thread.
            setConnectionStatus(session.getConnectionType());
            xpos += 20;
    
            // Placed 2 pixels higher than the other buttons; setLockedAndReserveButton then sets
            // its icon and hides it when neither locked nor reserve mode is active.
            auxButtonD = new ToolbarButton(new ImageIcon(Icons.class.getResource("images/NoLockedNoReserve.gif")), null, xpos, ypos - 2, "");
            panel.add(auxButtonD);
            setLockedAndReserveButton();
            xpos += 12;
        }
			
        // A standalone window needs the normal window and close buttons.
        if (standaloneWindow)
        {
            // Add in the standalone buttons.
            panel.add(new PanelSeparator(xpos, 20));
            xpos += 10;
            
            // Slot mf.length+iNumMacroButtons is the first of the two extra slots the array
            // reserves for a standalone window.
            toolbarButtons[mf.length+iNumMacroButtons] = new ToolbarButton(new ImageIcon(fullScreenUpImage), null, xpos, ypos, resources.getString("PanelToolbarNormal_Normal_Window_Mode"));
            toolbarButtons[mf.length+iNumMacroButtons].addActionListener(new ActionListener()
            {
    	        public void actionPerformed(ActionEvent e)
    	        {
                    appliance.setNormalWindowMode();
	            }
            });
            panel.add(toolbarButtons[mf.length+iNumMacroButtons]);
            xpos += 24;
	        // The close button takes the final slot, so in a standalone window every slot of the
	        // array is reserved.
	        toolbarButtons[mf.length+iNumMacroButtons+1] = new ToolbarButton(new ImageIcon(closeImage), null, xpos, ypos, resources.getString("PanelToolbarNormal_Close"));
	        toolbarButtons[mf.length+iNumMacroButtons+1].addActionListener(new ActionListener()
            {
	            public void actionPerformed(ActionEvent e)
	            {
		            doCloseWindow();
		        }
	        });
            panel.add(toolbarButtons[mf.length+iNumMacroButtons+1]);
	        xpos += 24;
        }
        // For startX 0, 4 functions, 2 macros, the status pair and a standalone window: 96, +10
        // gives 106, +44 gives 150, +35 gives 185, +58 gives 243, and +24 returns 267.
        xpos += 24;
		
        return xpos;
    }

    /**
     * Clears all nine scale items, then selects exactly one: auto scale if set, else full scale,
     * else the largest listed width not above the current bitmap width, falling back to 640x480. A
     * bitmap width of 900 passes 1024 and 960 and selects item 4, the 896x672 entry; a width of
     * 600 selects item 8.
     */
    private void setViewSizeMenuItems(JMenu scaleMenu)
    {
      scaleMenu.getItem(0).setSelected(false);
      scaleMenu.getItem(1).setSelected(false);
      scaleMenu.getItem(2).setSelected(false);
      scaleMenu.getItem(3).setSelected(false);
      scaleMenu.getItem(4).setSelected(false);
      scaleMenu.getItem(5).setSelected(false);
      scaleMenu.getItem(6).setSelected(false);
      scaleMenu.getItem(7).setSelected(false);
      scaleMenu.getItem(8).setSelected(false);
        int iBitmap = appliance.getBitmapWidth();
        
        ApplianceSessionInfo info;
        info = session.getPersistentDataReference();
        // Auto scale wins over full scale when both flags are set, because it is checked first.
        if(info.isAutoScale())
      {
         scaleMenu.getItem(0).setSelected(true);
         return;
      }
      if(info.isFullScale())
      {
         scaleMenu.getItem(1).setSelected(true);
         return;
      }
      if(iBitmap >= 1024)
      {
         scaleMenu.getItem(2).setSelected(true);
         return;
      }
      if(iBitmap >= 960)
      {
         scaleMenu.getItem(3).setSelected(true);
         return;
      }
      if(iBitmap >= 896)
      {
         scaleMenu.getItem(4).setSelected(true);
         return;
      }
      if(iBitmap >= 832)
      {
         scaleMenu.getItem(5).setSelected(true);
         return;
      }
      if(iBitmap >= 768)
      {
         scaleMenu.getItem(6).setSelected(true);
         return;
      }
      if(iBitmap >= 704)
      {
         scaleMenu.getItem(7).setSelected(true);
         return;
      }
      else scaleMenu.getItem(8).setSelected(true);
   }

    /**
     * Selects the color item that matches the session's color depth by menu position. Non-NEC: 15,
     * 12, 9 and 3 map to items 0 to 3, and each case clears the other three. NEC: 9 selects item 0
     * and 3 selects item 1, while 15 and 12 clear both. Any other depth changes nothing, leaving
     * the previous selection.
     */
    private void setViewColorMenuItems(JMenu colorMenu)
    {
        if (!isNEC())
        {
            switch (session.getColorDepth())
            {
            case 15:
            { colorMenu.getItem(0).setSelected(true); colorMenu.getItem(1).setSelected(false); colorMenu.getItem(2).setSelected(false); colorMenu.getItem(3).setSelected(false); break; }
            case 12:
            { colorMenu.getItem(0).setSelected(false); colorMenu.getItem(1).setSelected(true); colorMenu.getItem(2).setSelected(false); colorMenu.getItem(3).setSelected(false); break; }
            case 9:
            { colorMenu.getItem(0).setSelected(false); colorMenu.getItem(1).setSelected(false); colorMenu.getItem(2).setSelected(true); colorMenu.getItem(3).setSelected(false); break; }
            case 3:
            { colorMenu.getItem(0).setSelected(false); colorMenu.getItem(1).setSelected(false); colorMenu.getItem(2).setSelected(false); colorMenu.getItem(3).setSelected(true); break; }
            }
        }
        else
        // The NEC menu has only the color and gray scale items.
        {
            switch (session.getColorDepth())
            {
            case 15:
            { colorMenu.getItem(0).setSelected(false); colorMenu.getItem(1).setSelected(false); break; }
            case 12:
            { colorMenu.getItem(0).setSelected(false); colorMenu.getItem(1).setSelected(false); break; }
            case 9:
            { colorMenu.getItem(0).setSelected(true); colorMenu.getItem(1).setSelected(false); break; }
            case 3:
            { colorMenu.getItem(0).setSelected(false); colorMenu.getItem(1).setSelected(true); break; }
            }
        }
    }
    
    /**
     * May be called before the toolbar buttons exist. The waiting thread checks every 8 seconds,
     * so an early update can appear up to 8 seconds after the button is created; it keeps waiting
     * while auxButtonC stays null, and an interrupt ends it without an update.
     */
    public void setConnectionStatus(final int connType)
	{
       // If the button already exists, set it right now.
       // Otherwise, start a thread that waits for the button to exist.
      if (auxButtonC != null)
      {
          setConnectionStatusButton(connType);
          return;
      }
      new Thread (new Runnable()
          {
              public void run()
              {
                  try
                  {
                      while (auxButtonC == null)
                      {
                          Thread.sleep(8000);
                      }
                      
                      setConnectionStatusButton(connType);
                  }
                  catch( InterruptedException ie )
                  {
                  }
              }
          }
          ).start();
        }
    
    /**
     * Applies the same enable rule used when the virtual media button was built; it does nothing
     * when function 64 was absent or its button was skipped. notifyVmAvailableChanged calls it on
     * the event dispatch thread.
     */
    private void setVirtualMediaToolbarButtonEnabled()
    {
		if (virtualMediaButtonIndex >= 0 && toolbarButtons[virtualMediaButtonIndex] != null)
		{
			toolbarButtons[virtualMediaButtonIndex].setEnabled(
					session.isVirtualMediaAvailableForTD() &&
                    session.doesUserHaveRightsToLaunchVirtualMedia() &&
                    isUserThePrimaryUser() &&
                    !session.isPPPConnection() &&
                    !isStingray());
		}
    }
    
    /**
     * Restores the single cursor button with its build-time rule minus the dialog test, since the
     * dialog has just closed. The update runs on the calling thread.
     */
    public void notifyManualVideoAdjustDialogClosed()
    {
        Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyManualVideoAdjustDialogClosed");
        if (singleCursorButtonIndex >= 0)
        {
            // No null check is needed: case 2 always builds its button in the same step that
            // records this index.
            toolbarButtons[singleCursorButtonIndex].setEnabled(!session.isPassiveConnection() &&
                                                               !session.isStealthConnection() &&
                                                               OS.isWindows());
        }
    }
    
    /**
     * Runs the update directly when already on the event dispatch thread, otherwise queues it
     * there.
     */
    public void notifyVmAvailableChanged()
    {
		if (SwingUtilities.isEventDispatchThread())
		{
			setVirtualMediaToolbarButtonEnabled();
			return;
		}
		
		SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					PanelToolbarNormal.this.setVirtualMediaToolbarButtonEnabled();
				}
			});
    }
    
    
    /**
     * Updates the connection status button on the event dispatch thread.
     * @param iType
     */
    private void setConnectionStatusButton (final int iType)
    {
        SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{                        
                // Types 0 and 3 show the active icon, 1 and 2 the safe icon, and the tooltip names
                // the type; any other value leaves the button unchanged.
                switch (iType)
                {
                    case 0:
                    {
                        auxButtonC.setIcon(new ImageIcon(Icons.class.getResource("images/connection_active.gif")));
                        auxButtonC.setToolTipText(resources.getString("PanelToolbarNormal_SHARED"));
                        break;
                    }
                    case 1:
                    {
                        auxButtonC.setIcon(new ImageIcon(Icons.class.getResource("images/connection_safe.gif")));
                        auxButtonC.setToolTipText(resources.getString("PanelToolbarNormal_PRIVATE"));
                        break;
                    }
                    case 2:
                    {
                        auxButtonC.setIcon(new ImageIcon(Icons.class.getResource("images/connection_safe.gif")));
                        auxButtonC.setToolTipText(resources.getString("PanelToolbarNormal_EXCLUSIVE"));
                        break;
                    }
                    case 3:
                    {
                        auxButtonC.setIcon(new ImageIcon(Icons.class.getResource("images/connection_active.gif")));
                        auxButtonC.setToolTipText(resources.getString("PanelToolbarNormal_VIEW_ONLY"));
                        break;
                    }
                }
            }                            
        });
    }
    
    /**
     * Returns true if and only if this user is the primary user of the connection.
     */
    private boolean isUserThePrimaryUser()
    {
        int iType = session.getConnectionType();
        // Type 0 and any value outside 1 to 3 count as not primary.
        if ((iType == 1) ||
            (iType == 2) ||
            (iType == 3))
            return true;
        else
            return false;
    }
    
    /**
     * Re-evaluates the manual adjust button with its build-time rule, directly on the event
     * dispatch thread or queued there from any other thread; nothing happens when function 9 was
     * not on the toolbar.
     */
    private void setManualVideoAdjustButton()
    {
		if (manualVideoAdjustButtonIndex >= 0)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
                toolbarButtons[manualVideoAdjustButtonIndex].setEnabled(!session.isPassiveConnection() && 
                                                             !session.isStealthConnection() && 
                                                             session.areScalingControlsEnabled());
				return;
			}
			
			SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
					                toolbarButtons[manualVideoAdjustButtonIndex].setEnabled(!session.isPassiveConnection() && 
					                                                             !session.isStealthConnection() && 
					                                                             session.areScalingControlsEnabled());
	              
					}
				});
		}
	}

	/**
	 * Same pattern as setManualVideoAdjustButton, applied to the automatic adjust button from
	 * function 8.
	 */
	private void setAutoVideoAdjustButton()
	{

		if (autoVideoAdjustButtonIndex >= 0)
		{
			if (SwingUtilities.isEventDispatchThread() )
			{
                toolbarButtons[autoVideoAdjustButtonIndex].setEnabled(!session.isPassiveConnection() && 
                                                                      !session.isStealthConnection() && 
                                                                      session.areScalingControlsEnabled());
				return;
			}
			
			SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
					  toolbarButtons[autoVideoAdjustButtonIndex].setEnabled(!session.isPassiveConnection() && 
					                                                        !session.isStealthConnection() && 
					                                                        session.areScalingControlsEnabled());
	              
					}
				});
		}	    
	}
    
    /**
     * Scaling affects both adjust buttons; this method does not touch the scale submenu, whose
     * enabled state was set when the menus were built.
     */
    public void notifyEnableScalingChanged()
    {
      Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyEnableScalingChanged");
      setManualVideoAdjustButton();
      setAutoVideoAdjustButton();
    }
    
   /**
    * Like setConnectionStatus, this may run before auxButtonD exists.
    */
   public void notifyLockedOrReserveModeChanged()
	 {
      Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyLockedOrReserveModeChanged");
      if (auxButtonD != null)
      {
          setLockedAndReserveButton();
          return;
      }
      // NEC and Glacier-D never build the button.
      if (isNEC() || isGlacierD()) return;
      
      // Polls every 500 ms until the button exists, ignoring interrupts, then applies the update.
      new Thread(new Runnable()
		      {
			      public void run()
			      {
	                  // Wait until the button has been created.
		              while (auxButtonD == null)
	                  {	                      
		          	      try
	       	              {
		          		      Thread.sleep(500);
	       	              
			              }
	       	              catch(InterruptedException ie)
	       	              {
	       	              }
	                  }
		              
		              setLockedAndReserveButton();
			      }
		      }
	      ).start();
	 }
    
	 /**
	  * Updates the locked/reserve button; runs on the event dispatch thread.
	  */
    private void setLockedAndReservedButtonOnDispatchThread()
    {
       // Picks one of four icons from the locked and reserve flags; only the case with neither
       // flag hides the button and clears its tooltip.
       boolean bLocked = session.isLockedMode();
       boolean bReserve = session.isReserveModeActive();
       
       Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal setLockedAndReserveButton "+
                        "bLocked="+bLocked+" bReserve="+bReserve);

       if (bLocked && bReserve)
       {
           auxButtonD.setIcon(new ImageIcon(Icons.class.getResource("images/LockedReserve.gif")));
           auxButtonD.setToolTipText(resources.getString("PanelToolbarNormal_LOCKED_RESERVE"));
           auxButtonD.setVisible(true);    
           return;
       }
       if (bLocked && !bReserve)
       {
           auxButtonD.setIcon(new ImageIcon(Icons.class.getResource("images/LockedNoReserve.gif")));
           auxButtonD.setToolTipText(resources.getString("PanelToolbarNormal_LOCKED_NO_RESERVE"));
           auxButtonD.setVisible(true);    
           return;
       }
       if (!bLocked && bReserve)
       {
               auxButtonD.setIcon(new ImageIcon(Icons.class.getResource("images/NoLockedReserve.gif")));
               auxButtonD.setToolTipText(resources.getString("PanelToolbarNormal_NO_LOCKED_RESERVE"));
               auxButtonD.setVisible(true);    
               return;
       }
       
        auxButtonD.setIcon(new ImageIcon(Icons.class.getResource("images/NoLockedNoReserve.gif")));
        auxButtonD.setToolTipText("");
        auxButtonD.setVisible(false);
    }

    /**
     * Synchronized on this toolbar; the update itself always runs on the event dispatch thread,
     * either directly or through invokeLater.
     */
    private synchronized void setLockedAndReserveButton()
    {
       if (SwingUtilities.isEventDispatchThread())
        {
           setLockedAndReservedButtonOnDispatchThread();
           return;
        }
       SwingUtilities.invokeLater(new Runnable()
	   {
		   public void run()
		   {
               PanelToolbarNormal.this.setLockedAndReservedButtonOnDispatchThread();
           }
	   });
    }

    /**
     * The five popup menus exist only once createMenus has run at the first paint, and are
     * terminated only then.
     */
    public void terminate()
    {
        // Drops references to the images, the appliance, the menus and the stored items, then lets
        // the superclass finish its own cleanup.
        fullScreenUpImage = null;
        closeImage = null;
        appliance = null;
        if (fileMenu != null) // menus are built at the first paint
        {
            fileMenu.terminate();
            viewMenu.terminate();
            macrosMenu.terminate();
            toolsMenu.terminate();
            helpMenu.terminate();
        }
        fullScreenMenuItem = null;
        scaleMenu = null;
        colorMenu = null;
        autoVideoAdjustItem = null;
        manualVideoAdjustItem = null;
        sessionOptionsItem = null;
        powerControlItem = null;
        singleCursorItem = null;
        virtualMediaItem = null;
        exclusiveModeItem = null;
        super.terminate();
    }

    private boolean isStingray()
    {
        // Application code 5; the checks below compare getApplication with 3, 4 and 1 the same
        // way.
        return (session.getApplication() == 5);
    }

    private boolean isNEC()
    {
        return (session.getApplication() == 3);
    }
    
    private boolean isGlacierD()    
    {
    
        return (session.getApplication() == 4);    
    }
    private boolean isNautilus()
    {
        return (session.getApplication() == 1);
    }

    /**
     * Shows the session options dialog modally. If the dialog reports a change, the data taken
     * before it opened is compared with the session's current data. A changed local cursor type
     * goes to the appliance, a changed background refresh setting resends the current color depth
     * with the new flag, and the data is saved on a new thread whose errors are only logged.
     */
    private void doSessionOptions()
    {
        // Launch Session Options dialog, and inform appliance object if important 
        // information has changed.
        ApplianceSessionInfo persistentData = session.getPersistentData();
        JDialogSessionOptions sessionOptionDialog = new JDialogSessionOptions(frame, session, helpTopic);
        sessionOptionDialog.setModal(true);
        sessionOptionDialog.setVisible(true);
        if (sessionOptionDialog.isSessionInfoChanged())
        {
            ApplianceSessionInfo persistentDataReference = session.getPersistentDataReference();
            if (persistentData.getLocalCursorType() != persistentDataReference.getLocalCursorType())
                appliance.setLocalCursorType(persistentDataReference.getLocalCursorType());
            if (persistentData.isBackgroundRefresh() != persistentDataReference.isBackgroundRefresh()) 
            {
                try
                {
                    // An IOException here is logged, and the save below still runs.
                    session.cmdVideoSetColorDepth(persistentDataReference.getColorDepth(),
                        persistentDataReference.isBackgroundRefresh());
                }
                catch (IOException ioe)
                {
                    Trace.logError("VideoViewerTrace", "Video Set Color Depth error "+ioe.getMessage(), ioe);
                }
            }
            // Save the changed session data on a worker thread.
            new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Runs after this method has returned; nothing waits for the save to
                            // finish.
                            session.updatePersistentData();
                        }
                        catch (IOException ioe)
                        {
                            Trace.logError("VideoViewerTrace", "updatePersistentData error "+ioe.getMessage(), ioe);
                        }
                    }
                }).start();
        }
    }
}
