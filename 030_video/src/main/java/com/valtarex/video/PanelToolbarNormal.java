/*
 * Builds and maintains the video viewer's toolbar: the File, View, Macros, Tools and Help popup
 * menus, an optional title, a row of icon buttons for major functions and toolbar macros, and
 * status icons for connection type and locked/reserve mode. createMenus, createTitle and
 * createToolbarButtons each take a starting x and return the x just past their own widgets, so a
 * caller can chain them to lay the bar out from left to right. Positions of some buttons in the
 * inherited toolbarButtons array are kept in index fields, which lets the notify methods re-enable
 * a single button later; those updates are done on the Swing event thread. terminate releases the
 * menus and item references before the superclass tears down its own state.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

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

public class PanelToolbarNormal extends PanelToolbar
{
    /**
     * Shared by every instance and by the anonymous listeners below; the menu labels, mnemonics
     * and tooltips in this class are all looked up from it by key.
     */
    static ResourceManager resourceManager = ResourceManager
            .getManager("com.valtarex.video.Res");
    /**
     * Loaded in the constructor and used only for the full-screen and close buttons that
     * createToolbarButtons adds in window mode; terminate drops both image references.
     */
    private Image fullScreenUpImage = null;
    private Image closeImage = null;
    private boolean menuBarVisible = false;
    private boolean statusBarVisible = false;
    private boolean toolbarEnabled = false;
    private boolean scrollingEnabled = false;
    private boolean closeRequested = false;
    /**
     * Starts true, but the constructor recomputes it from the brand setting and the PPP check and
     * then forces it off for application code 5.
     */
    private boolean macroEditorEnabled = true;
    /**
     * Set when a virtual media launch starts and cleared by the launch thread once
     * VirtualMedia.main has returned, so repeated clicks while a launch is under way start nothing
     * new.
     */
    private boolean virtualMediaLaunching = false;

    /**
     * Used for the bitmap width that picks the scale menu selection and for applying a changed
     * local cursor type; terminate sets it to null.
     */
    private JPanelAppliance appliance;
    /**
     * Passed to the macro and session option dialogs; when null or empty the Help menu gets only
     * the About item.
     */
    private String helpFile;
    /**
     * Only the JFrame constructor sets this. When true the toolbar shows a title, a full-screen
     * and a close button, the full-screen menu item starts checked, and on Linux or Solaris the
     * virtual media and session options commands first send cmdFullScreen.
     */
    private boolean windowMode = false;

    // menus
    private JCheckBoxMenuItem fullScreenItem;
    /**
     * The five popup menus are created together in createMenus; terminate treats a non-null
     * fileMenu as proof that all five exist.
     */
    private JPopupMenuToolbar fileMenu;
    private JPopupMenuToolbar viewMenu;
    private JPopupMenuToolbar macrosMenu;
    private JPopupMenuToolbar toolsMenu;
    private JPopupMenuToolbar helpMenu;
    /**
     * Kept as fields so the menu listeners can hand them to setViewSizeMenuItems and
     * setViewColorMenuItems each time the submenu opens.
     */
    private JMenu scaleMenu;
    private JMenu colorMenu;
    private JMenuItem autoAdjustItem;
    private JMenuItem manualAdjustItem;
    private JMenuItem sessionOptionsItem;
    private JMenuItem powerControlItem;
    private JMenuItem singleCursorItem;
    private JMenuItem virtualMediaItem;
    private JMenuItem connectedUsersItem;
    private JCheckBoxMenuItem exclusiveModeItem;
    /**
     * Positions in toolbarButtons of the single cursor and virtual media buttons, or -1 while no
     * such button has been built; the methods that update these buttons check for -1 before
     * indexing the array.
     */
    private int singleCursorButtonIndex = -1;
    private int virtualMediaButtonIndex = -1;
    /**
     * Chosen in the constructor from the application code; every function and macro button takes
     * its normal and rollover image from it by icon index.
     */
    private Icons icons;
    /**
     * Replaced with a new instance each time createMenus runs.
     */
    private MenuMacroActionListener macroActionListener;

    /**
     * Same -1 convention as the indices above, for the automatic and manual video adjust buttons
     * that the scaling notification re-enables.
     */
    private int autoAdjustButtonIndex = -1;
    private int manualAdjustButtonIndex = -1;

    // ----------------------------------------------------------------------
    public PanelToolbarNormal(
            int topOffset,
            int rightOffset,
            int panelWidth,
            Frame parent,
            int panelHeight,
            JPanelAppliance app,
            String help,
            ApplianceSession session,
            boolean displayMenuBar,
            boolean displayStatusBar,
            int newFactor)
    {
        // session, parentFrame, toolbarButtons, connectionButton and lockedReserveButton are not
        // declared in this class, so they are inherited fields; session is already usable once
        // this call returns.
        super(topOffset, rightOffset, panelWidth, parent, panelHeight, session,
                displayMenuBar, displayStatusBar, newFactor);
        this.appliance = app;
        this.helpFile = help;
        // Application code 5, the value isStingray checks, selects the IconsStingray set; any
        // other code uses the default Icons.
        if (this.isStingray())
        {
            this.icons = new IconsStingray();
        } else {
            this.icons = new Icons();
        }
        // Both images come from the PanelToolbar class's resource folder; createImage returns at
        // once and the loading is completed by the MediaTracker wait below.
        this.fullScreenUpImage = getToolkit().createImage(
                PanelToolbar.class.getResource("images/full screen up.gif"));
        this.closeImage = getToolkit().createImage(
                PanelToolbar.class.getResource("images/close up.gif"));

        // A MediaTracker needs a component to report to; an empty Container is enough because
        // nothing is ever drawn with it.
        MediaTracker mt = new MediaTracker(new Container());
        mt.addImage(this.fullScreenUpImage, 0);
        mt.addImage(this.closeImage, 1);

        // waitForID blocks until each image has finished loading or has failed, so the ImageIcons
        // built later see complete images. An interrupt is swallowed and construction carries on
        // with whatever has loaded by then.
        try
        {
            mt.waitForID(0);
            mt.waitForID(1);
        } catch (InterruptedException e)
        {
        }

        // Macro editing stays on unless the brand setting VideoViewerMacroEditor is false or the
        // session runs over PPP; application code 5 then turns it off whatever those gave.
        this.macroEditorEnabled = BrandNaming.getBoolean("VideoViewerMacroEditor",
                true) && !this.session.isPPPConnection();
        if (this.isStingray())
        {
            this.macroEditorEnabled = false;
        }
    }

    // ----------------------------------------------------------------------
    public PanelToolbarNormal(
            int topOffset,
            int rightOffset,
            int panelWidth,
            JFrame parent,
            int panelHeight,
            JPanelAppliance app,
            String help,
            ApplianceSession session,
            boolean displayMenuBar,
            boolean displayStatusBar,
            boolean mode,
            int newFactor)
    {
        // The delegated constructor's own body never reads windowMode, but createMenus,
        // createTitle and createToolbarButtons do, so the flag must be set before those run for
        // the window-mode title, buttons and checked full-screen item to appear.
        this(topOffset, rightOffset, panelWidth, parent, panelHeight, app, help,
                session, displayMenuBar, displayStatusBar, newFactor);
        this.windowMode = mode;
    }

    // ----------------------------------------------------------------------
    private void displayMacrosDialog()
    {
        // Parented on the inherited parentFrame; because the dialog is modal, setVisible does not
        // return until the user closes it.
        JDialogMacros jd = new JDialogMacros(parentFrame, this.appliance
                .getApplianceSession(), this.helpFile);
        jd.setModal(true);
        jd.setVisible(true);
    }

    // ----------------------------------------------------------------------
    private void displayMacroGroupsDialog()
    {
        // Unlike the macros dialog, this one is parented on the session's appliance window cast to
        // Frame, and it receives the session itself rather than the appliance's session.
        JDialogMacroGroups jd = new JDialogMacroGroups((Frame) this.session
                .getApplianceWindow(), this.session, this.helpFile);
        jd.setModal(true);
        jd.setVisible(true);
    }

    // ----------------------------------------------------------------------
    protected int createMenus(PanelMenuButtons menubuttons, int x, Graphics g)
    {
        // Builds the five popups in menu-bar order and a MenuButton for each on menubuttons,
        // placing each button at nextMenuX and advancing by its width plus 5; the Help button adds
        // 10 instead. With x = 0 and button widths 30, 40, 50, 40 and 35 the buttons sit at 0, 35,
        // 80, 135 and 180, and 225 is returned. The Graphics argument is not used.
        MenuButton b;
        MenuItemToolbar mi;
        this.macroActionListener = new MenuMacroActionListener();

        // list length adapter, created but not attached to any menu
        new ComponentAdapter()
        {
        };

        int nextMenuX = x;

        // ------- File
        fileMenu = new JPopupMenuToolbar(menubuttons);
        // ToolbarPopupMenuListener has empty handlers, so File, View, Tools and Help do nothing
        // when shown or hidden; only the Macros popup reacts to being opened.
        fileMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

        // capture screen to clipboard
        mi = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_CaptureToClipboard"), 4, 4,
                resourceManager
                        .getString("PanelToolbarNormal_CaptureToClipboard_Mnemonic"));

        // The two numbers passed to MenuItemToolbar are 4, the same value the toolbar switch uses
        // as the capture-to-clipboard function code; the other numbered items follow the same
        // pairing (3, 1, 5, 8, 9, 10, 11, 2, 64) and the Help items pass -1.
        mi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdCaptureToClipboard(true);
            }
        });
        fileMenu.add(mi);

        // The item is still added on Linux and Solaris but is shown disabled there.
        mi.setEnabled(!(OS.isLinux() || OS.isSolaris()));

        // capture to file
        mi = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_CaptureToFile"), 3, 3,
                resourceManager
                        .getString("PanelToolbarNormal_CaptureToFile_Mnemonic"));

        mi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {

                session.cmdCaptureToFile();
            }
        });
        fileMenu.add(mi);

        // separator
        fileMenu.addSeparator();

        // exit
        mi = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Exit"), new ImageIcon(
                JFrameViewer.class.getResource("images/clear.gif")), new ImageIcon(JFrameViewer.class
                .getResource("images/clear.gif")), resourceManager
                .getString("PanelToolbarNormal_Exit_Mnemonic"));

        // Exit passes the same clear.gif image twice where the other File items pass icon numbers.
        mi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdExit();
            }
        });

        fileMenu.add(mi);

        b = new MenuButton(menubuttons, resourceManager
                .getString("PanelToolbarNormal_File"), nextMenuX, fileMenu);
        // Width comes from the button's bounds right after construction, so a label's rendered
        // width decides where the next menu button starts.
        nextMenuX += b.getBounds().width + 5;

        // ------ View
        viewMenu = new JPopupMenuToolbar(menubuttons);
        viewMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

        // refresh
        mi = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Refresh"), 1, 1, resourceManager
                .getString("PanelToolbarNormal_Refresh_Mnemonic"));

        mi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdRefreshScreen();
            }
        });

        viewMenu.add(mi);

        // full screen
        String pad = "       ";
        // The padding pushes the check box text to the right; Linux and Solaris get three spaces
        // instead of seven.
        if (OS.isLinux() || OS.isSolaris())
        {
            pad = "   ";
        }
        fullScreenItem = new JCheckBoxMenuItem(pad
                + resourceManager.getString("PanelToolbarNormal_Full_Screen"));
        // Starts checked exactly when the toolbar is in window mode.
        fullScreenItem.setSelected(this.windowMode);
        String szMnemonic = resourceManager
                .getString("PanelToolbarNormal_Full_Screen_Mnemonic");
        // Only the first character of the resource string becomes the mnemonic; a null or empty
        // string leaves the item without one. The same guard is repeated for every Swing menu item
        // below.
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            fullScreenItem.setMnemonic(szMnemonic.charAt(0));
        }
        fullScreenItem.setBackground(Color.white);

        fullScreenItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                // Swing has already toggled the check box when the listener runs, so getState is
                // false only if it was checked before the click; cmdFullScreen is sent then, and a
                // click that checks the box sends nothing.
                if (!fullScreenItem.getState())
                {
                    session.cmdFullScreen();
                }
            }
        });

        viewMenu.add(fullScreenItem);

        // separator
        viewMenu.addSeparator();

        // manual scale submenu
        scaleMenu = new JMenu(resourceManager
                .getString("PanelToolbarNormal_Manual_Scale"));
        // The transparent-looking clear.gif gives the submenu an icon slot, which keeps its text
        // in line with the icon-bearing items around it.
        scaleMenu.setIcon(new ImageIcon(JFrameViewer.class
                .getResource("images/clear.gif")));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_Manual_Scale_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            scaleMenu.setMnemonic(szMnemonic.charAt(0));
        }
        scaleMenu.setBackground(Color.white);

        // The radio items share no ButtonGroup; instead setViewSizeMenuItems clears them and
        // selects one from session data every time the submenu opens.
        scaleMenu.addMenuListener(new MenuListener()
        {
            public void menuCanceled(MenuEvent e)
            {
            }

            public void menuDeselected(MenuEvent e)
            {
            }

            public void menuSelected(MenuEvent e)
            {
                setViewSizeMenuItems(scaleMenu);
            }
        });

        // auto scale
        JRadioButtonMenuItem rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_Auto_Scale"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_Auto_Scale_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdScaleToFitScreen();
            }
        });

        // Order matters: setViewSizeMenuItems addresses the nine radio items by position 0 to 8,
        // auto scale first, full scale second, then the seven fixed sizes from largest to
        // smallest.
        scaleMenu.add(rmi);

        // full scale
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_Full_Scale"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_Full_Scale_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdFullSize();
            }
        });

        scaleMenu.add(rmi);

        // Video Mode 1024x768
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_1024x768"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_1024x768_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                // The fixed sizes send 96, 90, 84, 78, 72, 66 and 60, dropping by 6 per entry;
                // each equals one eighth of the height in the comment above its item, for example
                // 768 / 8 = 96 and 480 / 8 = 60.
                session.cmdAdjustSize(96);
            }
        });

        scaleMenu.add(rmi);

        // Video Mode 960x720
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_960x720"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_960x720_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdAdjustSize(90);
            }
        });

        scaleMenu.add(rmi);

        // Video Mode 896x672
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_896x672"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_896x672_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdAdjustSize(84);
            }
        });

        scaleMenu.add(rmi);

        // Video Mode 832x624
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_832x624"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_832x624_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdAdjustSize(78);
            }
        });

        scaleMenu.add(rmi);

        // Video Mode 768x576
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_768x576"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_768x576_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdAdjustSize(72);
            }
        });

        scaleMenu.add(rmi);

        // Video Mode 704x528
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_704x528"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_704x528_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdAdjustSize(66);
            }
        });

        scaleMenu.add(rmi);

        // Video Mode 640x480
        rmi = new JRadioButtonMenuItem(resourceManager
                .getString("PanelToolbarNormal_640x480"));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_640x480_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            rmi.setMnemonic(szMnemonic.charAt(0));
        }
        rmi.setBackground(Color.white);

        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                session.cmdAdjustSize(60);
            }
        });

        scaleMenu.add(rmi);

        // The scale submenu sits in View after the full-screen item and a separator.
        viewMenu.add(scaleMenu);

        // color scale submenu
        colorMenu = new JMenu(resourceManager
                .getString("PanelToolbarNormal_Color"));
        colorMenu.setIcon(new ImageIcon(JFrameViewer.class
                .getResource("images/clear.gif")));
        szMnemonic = resourceManager
                .getString("PanelToolbarNormal_Color_Mnemonic");
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            colorMenu.setMnemonic(szMnemonic.charAt(0));
        }

        colorMenu.setBackground(Color.white);
        // The enabled state is decided once while the menu is built; notifyEnableScalingChanged
        // later updates only the two adjust toolbar buttons, not this submenu.
        colorMenu.setEnabled(session.areScalingControlsEnabled());

        colorMenu.addMenuListener(new MenuListener()
        {
            public void menuCanceled(MenuEvent e)
            {
            }

            public void menuDeselected(MenuEvent e)
            {
            }

            public void menuSelected(MenuEvent e)
            {
                setViewColorMenuItems(colorMenu);
            }
        });

        // 15 bit color
        if (!this.isNEC())
        {
            // For application codes other than 3, the value isNEC checks, the submenu gets four
            // items in this order: 15-bit, 12-bit, 9-bit and grayscale, matching the positions
            // setViewColorMenuItems uses.
            rmi = new JRadioButtonMenuItem(resourceManager
                    .getString("PanelToolbarNormal_Color15Bit"));
            szMnemonic = resourceManager
                    .getString("PanelToolbarNormal_Color15Bit_Mnemonic");
            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                rmi.setMnemonic(szMnemonic.charAt(0));
            }
            rmi.setBackground(Color.white);

            rmi.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent ae)
                {
                    // This calls the inherited toolbar cmdVideoSetColorDepth with a single depth
                    // argument, not the session method that doSessionOptions calls with a
                    // background refresh flag.
                    cmdVideoSetColorDepth(KeyboardMacroCommand.BITMAP_COLOR_DEPTH_15BIT);
                }
            });

            colorMenu.add(rmi);
        }

        // 12 bit color
        if (!this.isNEC())
        {
            rmi = new JRadioButtonMenuItem(resourceManager
                    .getString("PanelToolbarNormal_Color12Bit"));
            szMnemonic = resourceManager
                    .getString("PanelToolbarNormal_Color12Bit_Mnemonic");
            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                rmi.setMnemonic(szMnemonic.charAt(0));
            }
            rmi.setBackground(Color.white);

            rmi.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent ae)
                {
                    cmdVideoSetColorDepth(KeyboardMacroCommand.BITMAP_COLOR_DEPTH_12BIT);
                }
            });

            colorMenu.add(rmi);
        }

        // 9 bit color
        if (!this.isNEC())
        {
            rmi = new JRadioButtonMenuItem(resourceManager
                    .getString("PanelToolbarNormal_Color9Bit"));
            szMnemonic = resourceManager
                    .getString("PanelToolbarNormal_Color9Bit_Mnemonic");
            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                rmi.setMnemonic(szMnemonic.charAt(0));
            }
        } else
        {
            // With application code 3 only two items exist: this one, labelled with the Color
            // resource and sending the 3-bit depth, and the gray scale item that sends
            // BITMAP_COLOR_DEPTH_1BIT_NEC.
            rmi = new JRadioButtonMenuItem(resourceManager
                    .getString("PanelToolbarNormal_Color"));
            szMnemonic = resourceManager
                    .getString("PanelToolbarNormal_Color_Mnemonic");
            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                rmi.setMnemonic(szMnemonic.charAt(0));
            }
        }
        rmi.setBackground(Color.white);

        // The listener asks isNEC again when clicked instead of keeping the build-time branch;
        // both agree as long as the session's application code stays the same.
        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                if (!isNEC())
                {
                    cmdVideoSetColorDepth(KeyboardMacroCommand.BITMAP_COLOR_DEPTH_9BIT);
                } else
                {
                    cmdVideoSetColorDepth(KeyboardMacroCommand.BITMAP_COLOR_DEPTH_3BIT);
                }
            }
        });

        colorMenu.add(rmi);

        // color gray scale
        if (!this.isNEC())
        {
            rmi = new JRadioButtonMenuItem(
                    resourceManager
                            .getString("PanelToolbarNormal_ColorGrayScale"));
            szMnemonic = resourceManager
                    .getString("PanelToolbarNormal_ColorGrayScale_Mnemonic");
            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                rmi.setMnemonic(szMnemonic.charAt(0));
            }
        } else
        {
            rmi = new JRadioButtonMenuItem(resourceManager
                    .getString("PanelToolbarNormal_Gray_Scale"));
            szMnemonic = resourceManager
                    .getString("PanelToolbarNormal_Gray_Scale_Mnemonic");
            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                rmi.setMnemonic(szMnemonic.charAt(0));
            }
        }

        rmi.setBackground(Color.white);
        // For code 3 the gray scale item sends the 1-bit NEC depth; for other codes the grayscale
        // item sends the 3-bit depth, the value setViewColorMenuItems maps to item 3.
        rmi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                if (!isNEC())
                {
                    cmdVideoSetColorDepth(KeyboardMacroCommand.BITMAP_COLOR_DEPTH_3BIT);
                } else
                {
                    cmdVideoSetColorDepth(KeyboardMacroCommand.BITMAP_COLOR_DEPTH_1BIT_NEC);
                }
            }
        });

        colorMenu.add(rmi);

        // Color follows the scale submenu in View, with connected users after a separator.
        viewMenu.add(colorMenu);

        // separator
        viewMenu.addSeparator();

        // Connected Users
        this.connectedUsersItem = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_ConnectedUsers"), 5, 5,
                resourceManager
                        .getString("PanelToolbarNormal_ConnectedUsers_Mnemonic"));

        // Menu and toolbar both route connected users through the inherited cmdConnectedUsers.
        this.connectedUsersItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmdConnectedUsers();
            }
        });
        this.viewMenu.add(this.connectedUsersItem);
        b = new MenuButton(menubuttons, resourceManager
                .getString("PanelToolbarNormal_View"), nextMenuX, viewMenu);
        // From here nextMenuX also has the View button's width plus 5 added.
        nextMenuX += b.getBounds().width + 5;

        // ------ Macros
        macrosMenu = new JPopupMenuToolbar(menubuttons);
        // No items are added to the Macros popup in createMenus; each time it is about to show it
        // calls session.cmdSelectMacroGroup.
        macrosMenu.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                session.cmdSelectMacroGroup();
            }
        });

        b = new MenuButton(menubuttons, resourceManager
                .getString("PanelToolbarNormal_Macros"), nextMenuX, macrosMenu);
        nextMenuX += b.getBounds().width + 5;

        // ------ Tools menu
        toolsMenu = new JPopupMenuToolbar(menubuttons);
        toolsMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

        // automatic video adjust
        this.autoAdjustItem = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Automatic_Video_Adjust"), 8, 8,
                resourceManager
                        .getString("PanelToolbarNormal_Automatic_Video_Adjust_Mnemonic"));
        autoAdjustItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The Tools menu calls the session's adjust commands directly; the toolbar's
                // manual adjust button calls the inherited cmdManualVideoAdjust instead.
                session.cmdAutomaticVideoAdjust();
            }
        });

        toolsMenu.add(autoAdjustItem);

        // manual video adjust
        this.manualAdjustItem = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Manual_Video_Adjust_"), 9, 9,
                resourceManager
                        .getString("PanelToolbarNormal_Manual_Video_Adjust_Mnemonic"));
        manualAdjustItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                session.cmdManualVideoAdjust();
            }
        });

        toolsMenu.add(manualAdjustItem);

        // separator
        toolsMenu.addSeparator();

        // session options
        this.sessionOptionsItem = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Session_Options_"), 10, 10,
                resourceManager
                        .getString("PanelToolbarNormal_Session_Options_Mnemonic"));
        sessionOptionsItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Session options from the menu and from the toolbar both go through
                // doSessionOptions, so both get the same follow-up handling of changed settings.
                doSessionOptions();
            }
        });

        toolsMenu.add(sessionOptionsItem);

        // power control
        this.powerControlItem = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Power_Control"), 11, 11,
                resourceManager.getString("PanelToolbarNormal_Power_Control_Mnemonic"));

        // The power control item is always created and kept in its field, but it is added to
        // Tools, together with its separator and listener, only for application codes other than
        // 3, 1 and 5.
        if (!this.isNEC() && !this.isNautilus() && !this.isStingray())
        {
            // separator
            toolsMenu.addSeparator();

            powerControlItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent ae)
                {
                    session.cmdPowerControl();
                }
            });

            toolsMenu.add(powerControlItem);
        }

        // separator
        toolsMenu.addSeparator();

        // single cursor mode
        this.singleCursorItem = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Single_Cursor_Mode"), 2, 2,
                resourceManager
                        .getString("PanelToolbarNormal_Single_Cursor_Mode_Mnemonic"));
        singleCursorItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Single cursor from the menu uses the inherited cmdSingleMouseCursor, the same
                // call as the toolbar button.
                cmdSingleMouseCursor();
            }
        });

        toolsMenu.add(singleCursorItem);

        // virtual media
        boolean virtualMediaSupported = !this.isNEC()
                && !this.isStingray();
        // Virtual media needs an application code other than 3 or 5 and a VirtualMediaSupport
        // brand value that is not "false" in any letter case; a missing value counts as "true".
        // The toolbar's case 64 repeats this test.
        if (virtualMediaSupported)
        {
            virtualMediaSupported = !BrandNaming.getString(
                    "VirtualMediaSupport", "true").equalsIgnoreCase("false");
        }

        // Created even when unsupported, so the field is set after createMenus either way; only
        // the supported branch gives it a separator, a listener and a place in the menu.
        this.virtualMediaItem = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_Virtual_Media"), 64, 64,
                resourceManager
                        .getString("PanelToolbarNormal_Virtual_Media_Mnemonic"));

        if (virtualMediaSupported)
        {
            // separator
            toolsMenu.addSeparator();

            virtualMediaItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent ae)
                {
                    launchVirtualMedia();
                }
            });

            toolsMenu.add(this.virtualMediaItem);
        }

        // exclusive mode
        pad = "        ";
        this.exclusiveModeItem = new JCheckBoxMenuItem(pad
                + resourceManager
                        .getString("PanelToolbarNormal_Exclusive_Mode"));
        // Only application code 1, the value isNautilus checks, shows the exclusive mode check
        // box; it starts checked when the session's connection type is 2, and each click calls the
        // inherited cmdShareDesktop.
        if (isNautilus())
        {
            // separator
            toolsMenu.addSeparator();

            szMnemonic = resourceManager
                    .getString("PanelToolbarNormal_Exclusive_Mode_Mnemonic");
            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                exclusiveModeItem.setMnemonic(szMnemonic.charAt(0));
            }
            this.exclusiveModeItem.setBackground(Color.white);

            this.exclusiveModeItem.setSelected(this.session.getConnectionType() == 2);

            this.exclusiveModeItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent ae)
                {
                    cmdShareDesktop();
                }
            });

            toolsMenu.add(this.exclusiveModeItem);
        }

        b = new MenuButton(menubuttons, resourceManager
                .getString("PanelToolbarNormal_Tools"), nextMenuX, toolsMenu);
        nextMenuX += b.getBounds().width + 5;

        // ------ Help menu
        helpMenu = new JPopupMenuToolbar(menubuttons);
        helpMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

        mi = new MenuItemToolbar(resourceManager
                .getString("PanelToolbarNormal_About_DS_Video_Viewer"), -1, -1,
                resourceManager
                        .getString("PanelToolbarNormal_About_DS_Video_Viewer_Mnemonic"));
        // About and Contents use the inherited cmdAboutDSVideoViewer and cmdHelp.
        mi.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                cmdAboutDSVideoViewer();
            }
        });

        helpMenu.add(mi);

        // The contents item is added only for a non-empty help file name, so Help may hold just
        // the About item.
        if (helpFile != null && helpFile.length() > 0)
        {
            mi = new MenuItemToolbar(resourceManager
                    .getString("PanelToolbarNormal_Contents_and_Index"), -1, -1,
                    resourceManager
                            .getString("PanelToolbarNormal_Contents_and_Index_Mnemonic"));
            mi.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent ae)
                {
                    cmdHelp();
                }
            });

            helpMenu.add(mi);
        }

        b = new MenuButton(menubuttons, resourceManager
                .getString("PanelToolbarNormal_Help"), nextMenuX, helpMenu);
        java.awt.Dimension d = b.getSize();

        // The returned x is the Help button's right edge plus a 10-pixel gap, not the 5 used
        // between menu buttons.
        return nextMenuX + d.width + 10;
    }

    // -------------------------------------------------------------------------
    private void launchVirtualMedia()
    {
        // On Linux or Solaris in window mode, cmdFullScreen is first sent from a new thread, so
        // this method does not wait for it and the launch below proceeds alongside it;
        // doSessionOptions does the same before opening its dialog.
        if ((OS.isLinux() || OS.isSolaris()) && this.windowMode)
        {
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    session.cmdFullScreen();
                }
            });
            t.start();
        }

        // Nothing is launched if a virtual media session for this device ID is already running, if
        // a launch from this toolbar is still in progress, or if the session has no launch
        // properties; in the last case the flag stays false and a later click can try again.
        if (!SessionManager.isThisVMDeviceIDSessionRunning(this.session.getDeviceID(), true))
        {
            if (!this.virtualMediaLaunching)
            {
                Properties properties = this.session.getLaunchProperties();
                if (properties != null)
                {
                    this.virtualMediaLaunching = true;
                    String arg;
                    // One slot per launch property plus three for the client random number,
                    // appliance random number and encryption flag appended after the loop.
                    String[] cmdLineArgs = new String[properties.size() + 3];
                    int i = 0;
                    Enumeration names = properties.keys();
                    // Every property key is passed as key=value. Four keys, compared ignoring
                    // case, take their value from this session instead of the stored one:
                    // viewerType becomes virtualMedia, tdid the device ID, tdnames and title the
                    // appliance name, and path the composite built below.
                    while (names.hasMoreElements())
                    {
                        arg = (String) names.nextElement();
                        if (arg.equalsIgnoreCase("viewerType"))
                        {
                            arg = arg + "=virtualMedia";
                        } else if (arg.equalsIgnoreCase("tdid"))
                        {
                            arg = arg + "=" + this.session.getDeviceID();
                        } else if (arg.equalsIgnoreCase("tdnames")
                                || arg.equalsIgnoreCase("title"))
                        {
                            arg = arg + "=" + this.session.getApplianceName();
                        } else if (arg.equalsIgnoreCase("path"))
                        {
                            // The path value is a comma-separated list of letter:value pairs: a:
                            // the appliance IP, then r: the rip ID when that is non-empty or else
                            // p: the appliance port, d: the device ID, s: the quoted appliance
                            // name and e: the isApcp flag. With an empty rip ID it reads
                            // path=a:<ip>,p:<port>,d:<id>,s:"<name>",e:false.
                            String argPath = "a:" + this.session.getApplianceIP();
                            if (this.session.getRipID().length() > 0)
                            {
                                argPath += ",r:" + this.session.getRipID();
                            } else
                            {
                                argPath += ",p:" + this.session.getAppliancePort();
                            }
                            argPath += ",d:" + this.session.getDeviceID();
                            argPath += ",s:" + "\"" + this.session.getApplianceName()
                                    + "\"";
                            argPath += ",e:" + this.session.isApcp();

                            arg = arg + "=" + argPath;
                        } else
                        {
                            // Keys not rewritten above keep their stored value; the lookup uses
                            // the key exactly as enumerated, so letter case does not matter here.
                            arg = arg + "=" + (String) properties.get(arg);
                        }
                        // Each property argument is written to the VideoViewerTrace log as it is
                        // built; the three entries appended after the loop are not logged.
                        Trace.logInfo("VideoViewerTrace",
                                "launchVirtualMedia szArg=" + arg);
                        cmdLineArgs[i++] = arg;
                    }
                    arg = "client_random="
                            + this.session.getClientRandomNumber();
                    cmdLineArgs[i++] = arg;
                    arg = "appliance_random="
                            + this.session.getApplianceRandomNumber();
                    cmdLineArgs[i++] = arg;
                    arg = "encrypt_vm_non_cert="
                            + (this.session.getEncryptVirtualMedia() ? "true" : "false");
                    cmdLineArgs[i++] = arg;

                    // The Runnable stores the argument array in its own field through init, which
                    // returns the same object, so the worker thread gets the array built above.
                    // The appliance IP is handed to VirtualMedia before main runs.
                    Thread t = new Thread(new Runnable()
                    {
                        private String[] args;

                        public void run()
                        {
                            VirtualMedia.setAppliance(session.getApplianceIP());
                            if (args != null)
                            {
                                VirtualMedia.main(args);
                            }
                            // The session is notified before the flag is cleared, so a click
                            // arriving between the two is still ignored by the in-progress check.
                            session.notifyVirtualMediaLaunched();
                            virtualMediaLaunching = false;
                        }

                        private Runnable init(String[] args)
                        {
                            this.args = args;
                            return this;
                        }
                    }.init(cmdLineArgs));

                    t.start();
                }
            }
        }
    }

    // ----------------------------------------------------------------------
    protected int getNumberToolbarButtons()
    {
        // Counts the buttons createToolbarButtons lays out: toolbar macros, one per major
        // function, two more in window mode, and one more when the application code is neither 3
        // nor 4, the condition under which the status icons are added. For example 3 toolbar
        // macros, 10 functions, window mode and code 0 give 3 + 10 + 2 + 1 = 16.
        ApplianceSessionInfo si = this.session.getPersistentDataReference();
        // getMacros(true, true) is the same call createToolbarButtons makes, so both count the
        // same toolbar macros.
        KeyboardMacro macros[] = si.getMacros(true, true);
        int bCount = 0;
        for (int i = 0; i < macros.length; i++)
        {
            if (macros[i].isMacroOnToolbar())
            {
                bCount++;
            }
        }
        MajorFunction functions[] = si.getMajorFunctions(true);
        bCount += functions.length;

        if (this.windowMode)
        {
            bCount += 2;
        }
        if (!this.isNEC() && !this.isGlacierD())
        {
            bCount++;
        }

        return bCount;
    }

    // ----------------------------------------------------------------------
    protected int createTitle(PanelMenuButtons menubuttons, int x, Graphics g)
    {
        int nextButtonX = x;
        // Only window mode shows a title; otherwise x is returned unchanged.
        if (this.windowMode)
        {
            String szTitle = this.session.getTitle();
            // While single cursor mode is active the title gets a caption naming the key that ends
            // it, formatted into the resource pattern with MessageFormat.
            if (this.session.getApplianceWindow().isSingleCursorActive())
            {
                // Default keystroke kept when the stored terminate key cannot be read; that
                // failure is logged and the caption is still added using this default.
                KeyStroke ks = new KeyStroke(2,
                        67,
                        resourceManager.getString("PanelToolbarNormal_KEYCAP_F10"));
                ApplianceSessionInfo si = this.session.getPersistentDataReference();
                try
                {
                    ks = si.getSingleCursorTerminateKey();
                } catch (ExceptionRequestFailed e)
                {
                    Trace.logError("VideoViewerTrace", e.getMessage(), e);
                }
                Object[] args =
                    { ks.toString() };
                String szCaption = MessageFormat.format(resourceManager
                        .getString("PanelToolbarNormal_Single_Mouse_Caption_Addition"),
                        args);
                szTitle += szCaption;
            }
            FontMetrics fm = g.getFontMetrics();

            // Label width and height come from the title's string bounds in the current Graphics
            // font, so the label is as wide as its text. With x = 225 and a 120-pixel title the
            // label starts at 230 and the separator at 355, after which the separator's width plus
            // 10 is added.
            Rectangle2D r2D = fm.getStringBounds(szTitle, g);

            JLabel titleLabel = new JLabel(szTitle);
            nextButtonX += 5;
            // The label sits at a fixed y of 5, independent of the y the toolbar buttons use.
            titleLabel.setBounds(nextButtonX, 5, (int) r2D.getWidth(), (int) r2D
                    .getHeight());
            titleLabel.setVisible(true);
            menubuttons.add(titleLabel);

            nextButtonX += (int) r2D.getWidth() + 5;

            PanelSeparator separator = new PanelSeparator(nextButtonX,
                    20);
            menubuttons.add(separator);

            nextButtonX += separator.getBounds().width + 10;
        }

        return nextButtonX;
    }

    // ----------------------------------------------------------------------
    protected int createToolbarButtons(JPanel jpanel, int x, int y, Graphics g)
    {
        // Function buttons come first at 24-pixel steps, then a separator, toolbar macro buttons
        // at 22-pixel steps, the status icons for codes other than 3 and 4, the full-screen and
        // close buttons in window mode, and 24 pixels of blank space. With x = 0, 10 functions, 3
        // toolbar macros, code 0 and window mode: functions end at 240, macros run from 250 to
        // 316, the icons sit at 319 and 339, full screen at 361, close at 385, and 433 is
        // returned.
        int nextButtonX = x;
        int nextButtonIndex = 0;
        int nextToolbarButtonIndex = 0;
        Vector vecToolbarButtons = new Vector();

        // create the buttons
        ApplianceSessionInfo si = this.session.getPersistentDataReference();
        KeyboardMacro macros[] = si.getMacros(true, true);
        int nNumberMacroToolbarButtons = 0;
        for (int i = 0; i < macros.length; i++)
        {
            if (macros[i].isMacroOnToolbar())
            {
                nNumberMacroToolbarButtons++;
            }
        }
        MajorFunction functions[] = si.getMajorFunctions(true);
        // Array layout: slots 0 to functions.length - 1 belong to the functions in their order,
        // the next nNumberMacroToolbarButtons slots to toolbar macros, and in window mode the last
        // two to full screen and close. The connection and locked/reserve buttons live in their
        // own fields and are not in this array.
        this.toolbarButtons = new ToolbarButton[nNumberMacroToolbarButtons
                + functions.length + ((this.windowMode) ? 2 : 0)];

        // nextButtonIndex and x advance once per function even when the switch builds nothing, for
        // an unlisted code, for code 5 in cases 5, 7 and 11, or for unsupported virtual media, so
        // those slots stay null and leave a 24-pixel space.
        for (int i = 0; i < functions.length; i++)
        {
            // Listed function codes are 0 to 11 and 64; each builds a ToolbarButton with the
            // function's icon and rollover icon at the current x and y, a tooltip from the
            // resources, and a click listener.
            switch (functions[i].getFunctionCode())
            {
            case 0: // align mouse
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_Align_Mouse"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                session.getApplianceWindow().cmdCursorAlign();
                            }
                        });

                // Disabled for passive and stealth connections; this state is set once here and
                // none of the notify methods revisit it.
                this.toolbarButtons[nextButtonIndex].setEnabled(!this.session.isPassiveConnection()
                        && !this.session.isStealthConnection());
                break;

            case 8: // automatic video adjust
                // Index saved so setAutoVideoAdjustButton can re-evaluate this button when scaling
                // controls are switched on or off.
                this.autoAdjustButtonIndex = nextButtonIndex;
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y, resourceManager
                                .getString("PanelToolbarNormal_Automatic_Video_Adjust"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                session.cmdAutomaticVideoAdjust();
                            }
                        });

                this.toolbarButtons[nextButtonIndex].setEnabled(!this.session.isPassiveConnection()
                        && !this.session.isStealthConnection()
                        && session.areScalingControlsEnabled());
                break;

            case 4: // capture to clipboard
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_CaptureToClipboard"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                // The toolbar passes true to the inherited cmdCaptureToClipboard,
                                // as the File menu item does with the session's command.
                                cmdCaptureToClipboard(true);
                            }
                        });
                break;

            case 3: // capture to file
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y, resourceManager
                                .getString("PanelToolbarNormal_CaptureToFile_"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                cmdCaptureToFile();
                            }
                        });
                break;

            case 5: // connected users
                // With application code 5, connected users, macro groups and power control get no
                // button, leaving their slots null.
                if (this.isStingray())
                {
                    break;
                }
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_ConnectedUsers_"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                cmdConnectedUsers();
                            }
                        });
                break;

            case 6: // macros
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_Macros"));
                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                // Opens the modal macros dialog from the click, so the handler
                                // does not return until the dialog closes.
                                displayMacrosDialog();
                            }
                        });
                break;

            case 7: // macro groups
                if (isStingray())
                {
                    break;
                }
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_Macro_Groups"));
                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                displayMacroGroupsDialog();
                            }
                        });
                break;

            case 9: // manual video adjust
                // Index saved for setManualVideoAdjustButton, which reapplies this same enable
                // rule later.
                this.manualAdjustButtonIndex = nextButtonIndex;
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y, resourceManager
                                .getString("PanelToolbarNormal_Manual_Video_Adjust"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                cmdManualVideoAdjust();
                            }
                        });

                this.toolbarButtons[nextButtonIndex].setEnabled(!this.session.isPassiveConnection()
                        && !this.session.isStealthConnection()
                        && session.areScalingControlsEnabled());
                break;

            case 1: // refresh screen
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_Refresh_Screen"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                cmdRefreshScreen();
                            }
                        });
                break;

            case 10: // session options
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_Session_Options"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                doSessionOptions();
                            }
                        });
                // Session options stays enabled for passive connections; only stealth disables it.
                this.toolbarButtons[nextButtonIndex]
                        .setEnabled(!this.session.isStealthConnection());
                break;

            case 2: // single cursor
                // Index kept for notifyManualVideoAdjustDialogClosed, which re-enables this button
                // after the adjust dialog closes.
                this.singleCursorButtonIndex = nextButtonIndex;
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_Single_Cursor_Mode"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                cmdSingleMouseCursor();
                            }
                        });
                // Single cursor needs a connection that is neither passive nor stealth, a Windows
                // client, and no manual video adjust dialog open at the time the button is built.
                this.toolbarButtons[nextButtonIndex].setEnabled(!this.session
                        .isPassiveConnection()
                        && !this.session.isStealthConnection() && OS.isWindows() && !this.session.isManualVideoAdjustDlgDisplayed());
                break;

            case 64: // virtual media
                // Same support test as the Tools menu item; when it fails the index stays -1 and
                // notifyVmAvailableChanged leaves the array alone.
                boolean virtualMediaSupported = !this.isNEC()
                        && !this.isStingray();
                if (virtualMediaSupported)
                {
                    virtualMediaSupported = !BrandNaming.getString(
                            "VirtualMediaSupport", "true").equalsIgnoreCase("false");
                }
                if (virtualMediaSupported)
                {
                    this.virtualMediaButtonIndex = nextButtonIndex;
                    this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                            .getIcon(functions[i].getIconIndex()), icons
                            .getRolloverIcon(functions[i].getIconIndex()),
                            nextButtonX, y,
                            resourceManager.getString("PanelToolbarNormal_Virtual_Media"));

                    // Enabled only when the device has virtual media available, the user has
                    // launch rights, the connection type is 1, 2 or 3, the link is not PPP and the
                    // code is not 5; setVirtualMediaToolbarButtonEnabled applies this rule again
                    // when availability changes.
                    this.toolbarButtons[nextButtonIndex]
                            .setEnabled(this.session.isVirtualMediaAvailableForTD()
                                    && this.session.doesUserHaveRightsToLaunchVirtualMedia()
                                    && isUserThePrimaryUser()
                                    && !this.session.isPPPConnection()
                                    && !this.isStingray());
                    this.toolbarButtons[nextButtonIndex]
                            .addActionListener(new java.awt.event.ActionListener()
                            {
                                public void actionPerformed(
                                        java.awt.event.ActionEvent ae)
                                {
                                    launchVirtualMedia();
                                }
                            });
                }
                break;

            case 11: // power control
                if (this.isStingray())
                {
                    break;
                }
                this.toolbarButtons[nextButtonIndex] = new ToolbarButton(icons
                        .getIcon(functions[i].getIconIndex()), icons
                        .getRolloverIcon(functions[i].getIconIndex()),
                        nextButtonX, y,
                        resourceManager.getString("PanelToolbarNormal_Power_Control_"));

                this.toolbarButtons[nextButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                cmdPowerControl();
                            }
                        });
                // Power control additionally requires the session to report that the user may
                // control power.
                this.toolbarButtons[nextButtonIndex].setEnabled(!this.session
                        .isPassiveConnection()
                        && !this.session.isStealthConnection()
                        && this.session.canUserControlPower());
                break;

            }
            // Every function button that was built gets focusable off, so toolbar clicks leave
            // keyboard focus with the video view.
            if (this.toolbarButtons[nextButtonIndex] != null)
            {
                this.toolbarButtons[nextButtonIndex].setFocusable(false);
                jpanel.add(this.toolbarButtons[nextButtonIndex]);
            }

            // move X
            nextButtonX += 24;
            nextButtonIndex++;
        }

        // add separator
        jpanel.add(new PanelSeparator(nextButtonX, 20));

        // add 10 for separator width
        nextButtonX += 10;

        // create a toolbar button for each macro that has a display status of
        // toolbar
        for (int i = 0; i < macros.length; i++)
        {
            if (macros[i].isMacroOnToolbar())
            {
                KeyboardMacro macro = macros[i];
                // Macro buttons start right after the function slots, at functions.length plus the
                // count of toolbar macros already placed, so they follow the order getMacros
                // returns.
                this.toolbarButtons[functions.length + nextToolbarButtonIndex] = new ToolbarButton(
                        icons.getIcon(macro.getIconIndex()), icons
                                .getRolloverIcon(macro.getIconIndex()),
                        nextButtonX, y, macro.getName());

                this.toolbarButtons[functions.length + nextToolbarButtonIndex]
                        .addActionListener(new java.awt.event.ActionListener()
                        {
                            // Each listener keeps its own KeyboardMacro in a field set through
                            // init, so every button runs the macro it was built for rather than
                            // whichever one the loop reached last.
                            private KeyboardMacro key;
                            
                            public void actionPerformed(
                                    java.awt.event.ActionEvent ae)
                            {
                                session.runMacro(this.key);
                            }
                            
                            private java.awt.event.ActionListener init(KeyboardMacro k)
                            {
                                this.key = k;
                                return this;
                            }
                        }.init(macro));

                // Macro buttons follow the same passive and stealth rule as align mouse and are
                // not updated afterwards.
                this.toolbarButtons[functions.length + nextToolbarButtonIndex].setEnabled(!this.session
                        .isPassiveConnection()
                        && !this.session.isStealthConnection());

                this.toolbarButtons[functions.length + nextToolbarButtonIndex].setFocusable(false);
                jpanel.add(this.toolbarButtons[functions.length + nextToolbarButtonIndex]);

                // move X
                nextButtonX += 22;

                nextToolbarButtonIndex++;
            }
        }

        // Shown for application codes other than 3 and 4, the same condition
        // getNumberToolbarButtons and setConnectionStatus test.
        if (!this.isNEC() && !this.isGlacierD())
        {
            // add separator
            jpanel.add(new PanelSeparator(nextButtonX, 20));

            nextButtonX += 3;

            // create the connection icon button. Leave the text blank. Don't
            // add to array
            this.connectionButton = new ToolbarButton(new ImageIcon(Icons.class.getResource("images/connection_active.gif")), null, nextButtonX, y, "");

            // The connection button starts with the active icon and no tooltip text; the
            // setConnectionStatus call that follows replaces icon and tooltip on the event thread
            // according to the session's connection type.
            jpanel.add(this.connectionButton);

            setConnectionStatus(session.getConnectionType());

            nextButtonX += 20;

            // create the locked and reserve button. Leave the text blank. Don't
            // add to array
            this.lockedReserveButton = new ToolbarButton(new ImageIcon(Icons.class
                    .getResource("images/NoLockedNoReserve.gif")), null,
                    nextButtonX, y - 2, "");

            // Placed 2 pixels above the other buttons; setLockedAndReserveButton then picks one of
            // four icons, or hides the button when neither mode is on.
            jpanel.add(this.lockedReserveButton);

            setLockedAndReserveButton();

            nextButtonX += 12;
        }
        // The window-mode pair needs the two slots reserved when the array was sized, so
        // windowMode must not change between sizing and this point.
        if (this.windowMode)
        {
            // add separator
            jpanel.add(new PanelSeparator(nextButtonX, 20));

            // add 10 for separator width
            nextButtonX += 10;

            // add the full screen button
            this.toolbarButtons[functions.length + nextToolbarButtonIndex] = new ToolbarButton(
                    new ImageIcon(this.fullScreenUpImage), null, nextButtonX, y,
                    resourceManager.getString("PanelToolbarNormal_Normal_Window_Mode"));
            // nextToolbarButtonIndex now equals the number of toolbar macros, so full screen and
            // close take the last two array slots.
            this.toolbarButtons[functions.length + nextToolbarButtonIndex]
                    .addActionListener(new java.awt.event.ActionListener()
                    {
                        public void actionPerformed(
                                java.awt.event.ActionEvent ae)
                        {
                            // Both window-mode buttons call inherited commands, cmdFullScreen here
                            // and cmdExit on the close button.
                            cmdFullScreen();
                        }
                    });

            jpanel.add(this.toolbarButtons[functions.length + nextToolbarButtonIndex]);

            // move X
            nextButtonX += 24;

            // add the close button
            this.toolbarButtons[functions.length + nextToolbarButtonIndex + 1] = new ToolbarButton(
                    new ImageIcon(this.closeImage), null, nextButtonX, y,
                    resourceManager.getString("PanelToolbarNormal_Close"));

            this.toolbarButtons[functions.length + nextToolbarButtonIndex + 1]
                    .addActionListener(new java.awt.event.ActionListener()
                    {
                        public void actionPerformed(
                                java.awt.event.ActionEvent ae)
                        {
                            cmdExit();
                        }
                    });

            jpanel.add(this.toolbarButtons[functions.length + nextToolbarButtonIndex + 1]);

            // move X
            nextButtonX += 24;
        }

        // move X (blank space)
        nextButtonX += 24;

        // The returned x includes the trailing 24-pixel blank space added just above.
        return nextButtonX;
    }

    // ----------------------------------------------------------------------
    private void setViewSizeMenuItems(JMenu menu)
    {
        // All nine radio items are cleared first, since no ButtonGroup deselects them, and then
        // exactly one is selected. The indices assume the order in which createMenus added the
        // items.
        menu.getItem(0).setSelected(false);
        menu.getItem(1).setSelected(false);
        menu.getItem(2).setSelected(false);
        menu.getItem(3).setSelected(false);
        menu.getItem(4).setSelected(false);
        menu.getItem(5).setSelected(false);
        menu.getItem(6).setSelected(false);
        menu.getItem(7).setSelected(false);
        menu.getItem(8).setSelected(false);

        int nBitmapWidth = this.appliance.getBitmapWidth();

        ApplianceSessionInfo si = this.session.getPersistentDataReference();
        // Auto scale wins over full scale, and otherwise the bitmap width picks the largest size
        // it reaches: width 800 is at least 768 but below 832, so item 6 (768x576) is selected;
        // any width below 704 selects item 8 (640x480).
        if (si.isAutoScale())
        {
            menu.getItem(0).setSelected(true);
        } else if (si.isFullScale())
        {
            menu.getItem(1).setSelected(true);
        } else if (nBitmapWidth >= 1024)
        {
            menu.getItem(2).setSelected(true);
        } else if (nBitmapWidth >= 960)
        {
            menu.getItem(3).setSelected(true);
        } else if (nBitmapWidth >= 896)
        {
            menu.getItem(4).setSelected(true);
        } else if (nBitmapWidth >= 832)
        {
            menu.getItem(5).setSelected(true);
        } else if (nBitmapWidth >= 768)
        {
            menu.getItem(6).setSelected(true);
        } else if (nBitmapWidth >= 704)
        {
            menu.getItem(7).setSelected(true);
        } else
        {
            menu.getItem(8).setSelected(true);
        }
    }

    // ----------------------------------------------------------------------
    private void setViewColorMenuItems(JMenu menu)
    {
        // Layout for codes other than 3: items 0 to 3 are 15, 12 and 9 bit and grayscale. With
        // background refresh on, item 0 is selected and items 1 to 3 are unselected and disabled,
        // leaving only the first choice.
        if (!this.isNEC())
        {
            if (this.session.getPersistentDataReference().isBackgroundRefresh())
            {
                menu.getItem(0).setSelected(true);
                menu.getItem(1).setSelected(false);
                menu.getItem(1).setEnabled(false);
                menu.getItem(2).setSelected(false);
                menu.getItem(2).setEnabled(false);
                menu.getItem(3).setSelected(false);
                menu.getItem(3).setEnabled(false);
            } else
            {
                // Otherwise all four are re-enabled and the session's color depth selects one: 15,
                // 12, 9 and 3 select items 0 to 3, so depth 12 selects item 1. Any other depth
                // leaves the previous selection in place.
                menu.getItem(0).setEnabled(true);
                menu.getItem(1).setEnabled(true);
                menu.getItem(2).setEnabled(true);
                menu.getItem(3).setEnabled(true);
                switch (this.session.getColorDepth())
                {
                case 15:
                    menu.getItem(0).setSelected(true);
                    menu.getItem(1).setSelected(false);
                    menu.getItem(2).setSelected(false);
                    menu.getItem(3).setSelected(false);
                    break;

                case 12:
                    menu.getItem(0).setSelected(false);
                    menu.getItem(1).setSelected(true);
                    menu.getItem(2).setSelected(false);
                    menu.getItem(3).setSelected(false);
                    break;

                case 9:
                    menu.getItem(0).setSelected(false);
                    menu.getItem(1).setSelected(false);
                    menu.getItem(2).setSelected(true);
                    menu.getItem(3).setSelected(false);
                    break;

                case 3:
                    menu.getItem(0).setSelected(false);
                    menu.getItem(1).setSelected(false);
                    menu.getItem(2).setSelected(false);
                    menu.getItem(3).setSelected(true);
                    break;

                default:
                    break;
                }
            }
        } else
        {
            // Code 3 layout has two items. Depth 9 selects item 0 and depth 3 selects item 1;
            // depths 12 and 15 leave both unselected, and any other depth changes nothing.
            switch (this.session.getColorDepth())
            {
            case 12: // treated the same as 15
            case 15:
                menu.getItem(0).setSelected(false);
                menu.getItem(1).setSelected(false);
                break;
            case 9:
                menu.getItem(0).setSelected(true);
                menu.getItem(1).setSelected(false);
                break;

            case 3:
                menu.getItem(0).setSelected(false);
                menu.getItem(1).setSelected(true);
                break;

            default:
                break;
            }
        }
    }

    // -------------------------------------------------------------------------
    public void setConnectionStatus(final int type)
    {
        // If the connection button already exists it is updated at once. If it has not been built
        // but will be, because the code is neither 3 nor 4, a background thread checks once a
        // second until createToolbarButtons has set it and then applies the type. For codes 3 and
        // 4 nothing happens.
        if (this.connectionButton != null)
        {
            setConnectionStatusButton(type);
        } else if (!this.isNEC() && !this.isGlacierD())
        {
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    while (connectionButton == null)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        } catch (InterruptedException e)
                        {
                        }
                    }
                    // The type applied is the one passed in when the wait began, even if the
                    // connection type has changed while waiting.
                    setConnectionStatusButton(type);
                }
            });

            t.start();
        }
    }

    // ----------------------------------------------------------------------
    private void setVirtualMediaToolbarButtonEnabled()
    {
        // Does nothing when no virtual media button was built; callers reach it through
        // notifyVmAvailableChanged, which runs it on the event thread.
        if (this.virtualMediaButtonIndex >= 0)
        {
            this.toolbarButtons[this.virtualMediaButtonIndex].setEnabled(
                    this.session.isVirtualMediaAvailableForTD()
                            && this.session
                                    .doesUserHaveRightsToLaunchVirtualMedia()
                            && isUserThePrimaryUser() && !this.session.isPPPConnection()
                            && !this.isStingray());
        }
    }

    // ----------------------------------------------------------------------
    private void setConnectionStatusButton(final int type)
    {
        // The change is always posted to the event thread, even from that thread, and the button
        // is null-checked again when the posted task runs.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (PanelToolbarNormal.this.connectionButton == null)
                    return;

                // Types 1, 2 and 3 show the active icon and tooltip; the shared read-only and
                // read-write types both show the secondary icon and tooltip; any other type leaves
                // the button unchanged.
                if ((type == 1)
                        || (type == 2)
                        || (type == 3))
                {
                    PanelToolbarNormal.this.connectionButton.setIcon(
                        new ImageIcon(Icons.class.getResource("images/connection_active.gif")));
                    PanelToolbarNormal.this.connectionButton.setToolTipText(resourceManager.getString("PanelToolbarNormal_Active"));
                } else if (type == ApplianceSession.SHARED_READ_ONLY_CONNECTION)
                {
                    PanelToolbarNormal.this.connectionButton.setIcon(
                        new ImageIcon(Icons.class.getResource("images/connection_secondary.gif")));
                    PanelToolbarNormal.this.connectionButton.setToolTipText(resourceManager.getString("PanelToolbarNormal_Secondary"));
                } else if (type == ApplianceSession.SHARED_READ_WRITE_CONNECTION)
                {
                    PanelToolbarNormal.this.connectionButton.setIcon(
                        new ImageIcon(Icons.class.getResource("images/connection_secondary.gif")));
                    PanelToolbarNormal.this.connectionButton.setToolTipText(resourceManager.getString("PanelToolbarNormal_Secondary"));
                }

            }
        });
    }

    // -------------------------------------------------------------------------
    private boolean isUserThePrimaryUser()
    {
        // Primary here means connection type 1, 2 or 3, the same set that shows the active
        // connection icon; it gates the virtual media button.
        int type = this.session.getConnectionType();

        if ((type == 1)
                || (type == 2)
                || (type == 3))
        {
            return true;
        } else
        {
            return false;
        }
    }

    // ----------------------------------------------------------------------
    public void notifyManualVideoAdjustDialogClosed()
    {
        Trace.logInfo("VideoViewerTrace",
                "PanelToolbarNormal notifyManualVideoAdjustDialogClosed");
        // Reapplies the single cursor button's build-time rule without the dialog-open check,
        // because the dialog has just closed; the button is changed on the calling thread.
        if (this.singleCursorButtonIndex >= 0)
        {
            this.toolbarButtons[this.singleCursorButtonIndex].setEnabled(!this.session.isPassiveConnection()
                    && !this.session.isStealthConnection() && OS.isWindows());
        }
    }

    // ----------------------------------------------------------------------
    public void notifyVmAvailableChanged()
    {
        // Runs the update inline when already on the event thread and posts it otherwise, so the
        // button is only changed there.
        if (SwingUtilities.isEventDispatchThread())
        {
            setVirtualMediaToolbarButtonEnabled();
            return;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setVirtualMediaToolbarButtonEnabled();
            }
        });
    }

    // ----------------------------------------------------------------------
    public void notifyEnableScalingChanged()
    {
        Trace.logInfo("VideoViewerTrace",
                "PanelToolbarNormal notifyEnableScalingChanged");
        // Both adjust buttons re-check passive, stealth and scaling-enabled state; each helper
        // does nothing if its button was never built.
        setManualVideoAdjustButton();
        setAutoVideoAdjustButton();
    }

    // ----------------------------------------------------------------------
    public void notifyLockedOrReserveModeChanged()
    {
        Trace.logInfo("VideoViewerTrace",
                "PanelToolbarNormal notifyLockedOrReserveModeChanged");
        // With no button built yet, a short-lived thread calls setLockedAndReserveButton, which
        // posts to the event thread; the posted task returns at once if the button is still null
        // when it runs.
        if (this.lockedReserveButton != null)
        {
            setLockedAndReserveButton();
        } else
        {
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    setLockedAndReserveButton();
                }
            });

            t.start();
        }
    }

	private void setManualVideoAdjustButton()
    {
        // Same enable rule as at build time, applied inline on the event thread or posted
        // otherwise; the posted Runnable reads the index and session fields when it runs.
        if (this.manualAdjustButtonIndex >= 0)
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                this.toolbarButtons[this.manualAdjustButtonIndex].setEnabled(!this.session
                        .isPassiveConnection()
                        && !this.session.isStealthConnection()
                        && session.areScalingControlsEnabled());
                return;
            }
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    toolbarButtons[manualAdjustButtonIndex].setEnabled(!session
                            .isPassiveConnection()
                            && !session.isStealthConnection()
                            && session.areScalingControlsEnabled());
                }
            });
        }
    }

	private void setAutoVideoAdjustButton()
    {
        // Mirror of setManualVideoAdjustButton for the automatic adjust button, using
        // autoAdjustButtonIndex and the same three conditions.
        if (this.autoAdjustButtonIndex >= 0)
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                this.toolbarButtons[this.autoAdjustButtonIndex].setEnabled(!this.session
                        .isPassiveConnection()
                        && !this.session.isStealthConnection()
                        && session.areScalingControlsEnabled());
                return;
            }
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    toolbarButtons[autoAdjustButtonIndex].setEnabled(!session
                            .isPassiveConnection()
                            && !session.isStealthConnection()
                            && session.areScalingControlsEnabled());
                }
            });
        }
    }

	private void setLockedAndReservedButtonOnDispatchThread()
	{
	    // Runs on the event thread through setLockedAndReserveButton, and returns quietly while
	    // the button has not been built.
	    if (lockedReserveButton == null)
	        return;
	    boolean bLocked   = this.session.isLockedMode();
	    boolean bReserve  = this.session.isReserveModeActive();
	    Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal setLockedAndReserveButton bLocked=" + bLocked + " bReserve=" + bReserve);
	    // The two session flags give four states, each with its own icon and tooltip: both on,
	    // locked only, reserve only, or neither. The button is visible in the first three and
	    // hidden, with an empty tooltip, when neither mode is active.
	    if ((bLocked == true) && (bReserve == true))
	    {
	        lockedReserveButton.setIcon(
	            new ImageIcon(Icons.class.getResource("images/LockedReserve.gif")));
	        lockedReserveButton.setToolTipText(resourceManager.getString("PanelToolbarNormal_LOCKED_RESERVE"));
	        lockedReserveButton.setVisible(true);
	    }
	    else if ((bLocked == true) && (bReserve == false))
	    {
	        lockedReserveButton.setIcon(
	            new ImageIcon(Icons.class.getResource("images/LockedNoReserve.gif")));
	        lockedReserveButton.setToolTipText(resourceManager.getString("PanelToolbarNormal_LOCKED_NO_RESERVE"));
	        lockedReserveButton.setVisible(true);
	    }
	    else if ((bLocked == false) && (bReserve == true))
	    {
	        lockedReserveButton.setIcon(
	            new ImageIcon(Icons.class.getResource("images/NoLockedReserve.gif")));
	        lockedReserveButton.setToolTipText(resourceManager.getString("PanelToolbarNormal_NO_LOCKED_RESERVE"));
	        lockedReserveButton.setVisible(true);
	    }
	    else
	    {
	        lockedReserveButton.setIcon(
	            new ImageIcon(Icons.class.getResource("images/NoLockedNoReserve.gif")));
	        lockedReserveButton.setToolTipText("");
	        lockedReserveButton.setVisible(false);
	    }
	}

	/**
	 * Synchronized on this toolbar, but the lock covers only the thread check and the posting; the
	 * icon update itself runs later on the event thread.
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
                setLockedAndReservedButtonOnDispatchThread();
            }
        });
    }

	// ---------------------------------------------------------------
    public void terminate()
    {
        // get rid of image data
        this.fullScreenUpImage = null;
        this.closeImage = null;

        // The popup menus below exist only once createMenus has run at the first paint. The
        // subclass state is released before super.terminate.
        this.appliance = null;

        // menus
        if (this.fileMenu != null) // menus are built at the first paint
        {
            // Each popup's own terminate runs here; the menu fields themselves keep their
            // references after this.
            this.fileMenu.terminate();
            this.viewMenu.terminate();
            this.macrosMenu.terminate();
            this.toolsMenu.terminate();
            this.helpMenu.terminate();
        }

        this.fullScreenItem = null;
        this.scaleMenu = null;
        this.colorMenu = null;
        this.autoAdjustItem = null;
        this.manualAdjustItem = null;
        this.sessionOptionsItem = null;
        this.powerControlItem = null;
        this.singleCursorItem = null;
        this.virtualMediaItem = null;

        this.exclusiveModeItem = null;

        // The base class releases its state only after this subclass has cleared its own
        // references.
        super.terminate();
    }

    // ----------------------------------------------------------------------
    private boolean isStingray()
    {
        // Each of the four checks below compares the session's application code with one fixed
        // value: 5 here, 3 for isNEC, 4 for isGlacierD and 1 for isNautilus.
        return (this.session.getApplication() == 5);
    }

    // ----------------------------------------------------------------------
    private boolean isNEC()
    {
        return (this.session.getApplication() == 3);
    }

    // ----------------------------------------------------------------------
    private boolean isGlacierD()
    {
        return (this.session.getApplication() == 4);
    }

    // ----------------------------------------------------------------------
    private boolean isNautilus()
    {
        return (this.session.getApplication() == 1);
    }

    // ----------------------------------------------------------------------
    private void doSessionOptions()
    {

        // Read before the dialog opens so the cursor type and background refresh values can be
        // compared with the session's data once the modal dialog returns.
        ApplianceSessionInfo saveOptions = this.session.getPersistentData();
        // Same Linux and Solaris window-mode step as launchVirtualMedia: cmdFullScreen is sent
        // from a separate thread and the dialog opens without waiting for it.
        if ((OS.isLinux() || OS.isSolaris()) && this.windowMode)
        {
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    session.cmdFullScreen();
                }
            });
            t.start();
        }

        // Modal, so the code after setVisible runs only once the user has closed the dialog.
        JDialogSessionOptions jd = new JDialogSessionOptions(parentFrame, session,
                this.helpFile);
        jd.setModal(true);
        jd.setVisible(true);
        // Only a dialog that reports changed session info leads to any of the follow-up work
        // below.
        if (jd.isSessionInfoChanged())
        {
            ApplianceSessionInfo si = this.session.getPersistentDataReference();
            if (saveOptions.getLocalCursorType() != si.getLocalCursorType())
            {
                // A changed local cursor type is pushed to the appliance panel.
                this.appliance.setLocalCursorType(si.getLocalCursorType());
            }
            // A changed background refresh setting is applied by resending the current color depth
            // together with the new flag; an IOException is logged and the refresh below still
            // goes ahead.
            if (saveOptions.isBackgroundRefresh() != si.isBackgroundRefresh())
            {
                try
                {
                    this.session.cmdVideoSetColorDepth(si.getColorDepth(),
                            si.isBackgroundRefresh());
                } catch (IOException e)
                {
                    Trace.logError("VideoViewerTrace",
                            "Video Set Color Depth error " + e.getMessage(), e);
                }
            }

            // The refresh runs on its own thread, so this method returns without waiting for it;
            // it happens after any change to the dialog's settings, not only color or cursor
            // changes.
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    session.cmdRefreshScreen();
                }
            });

            t.start();
        }
    }

    // ----------------------------------------------------------------------
    private class MenuMacroActionListener implements java.awt.event.ActionListener
    {
        /**
         * Treats the event's ID as an index into the session's full macro list and runs that
         * macro; an ID equal to or above the macro count does nothing. With 4 macros, ID 2 runs
         * the third one and ID 4 is ignored.
         */
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            ApplianceSessionInfo si = PanelToolbarNormal.this.session.getPersistentDataReference();
            KeyboardMacro macros[] = si.getMacros();

            if (e.getID() < macros.length)
            {
                PanelToolbarNormal.this.session.runMacro(macros[e.getID()]);
            }
        }
    }

    // ----------------------------------------------------------------------
    class ToolbarPopupMenuListener implements PopupMenuListener
    {
        /**
         * All three handlers are empty; attaching this gives the File, View, Tools and Help popups
         * a listener that reacts to nothing.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {
        }
    }
}
