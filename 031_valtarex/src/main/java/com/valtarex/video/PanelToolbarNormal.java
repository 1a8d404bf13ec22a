/*
 * Builds and keeps up to date the toolbar of a video viewer session: a row of drop-down menus
 * (File, View, Macros, Tools, Help), an optional title shown only in full screen, and a row of
 * icon buttons for major functions, toolbar macros, status indicators and, in full screen, restore
 * and close buttons. createMenus, createTitle and createToolbarButtons each take a starting x
 * position and return the next free x, so their results can be chained left to right. Menu and
 * button actions forward to appliancePanel, to y, or to the JFrameViewer cast of G. Several
 * actions open modal dialogs on worker threads, leaving full screen and disabling the video window
 * first and restoring both afterwards. Button slots recorded in z during creation let the notify
 * methods re-evaluate enabled state later, with the updates posted to the Swing event thread. Menu
 * contents and checkmarks (scale, color depth, macro list) are recomputed each time a menu opens.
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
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

public class PanelToolbarNormal extends PanelToolbar {

  /**
   * Shared by every instance; all menu labels, mnemonics, tooltips and the title caption are
   * looked up here by key.
   */
  static ResourceManager resources = ResourceManager
          .getManager("com.valtarex.video.Res");

  /**
   * Loaded in the constructor and used only by the restore-window button that createToolbarButtons
   * adds in full screen.
   */
  private Image fullScreenUpImage = null;

  /**
   * Loaded in the constructor and used only by the close button that createToolbarButtons adds in
   * full screen.
   */
  private Image closeUpImage = null;

  private boolean bSendMouseOnEnter = false;

  private boolean bSendMouseOnExit = false;

  private boolean bSendMouseMove = false;

  private boolean bSendVideoOnReceive = false;
  
  private boolean bSendVideoMode = false;
  
  /**
   * Computed once in the constructor; when false, the Macros menu shows neither the edit-macros
   * entry nor the manage-groups entry.
   */
  private boolean enableMacroEditor = true;
  
  private boolean vmLaunching = false;

  /**
   * Target of most menu and button actions (capture, refresh, scale, video adjust, cursor type);
   * terminate sets it to null.
   */
  private JPanelAppliance appliancePanel;

  /**
   * Passed on to every dialog opened here; when it is null or empty, the Help menu gets no
   * Contents and Index entry.
   */
  private String helpFile;

  /**
   * Stays false unless the full-screen constructor sets it. It decides whether the title, restore
   * and close buttons are built, and whether dialog launchers leave and later re-enter full
   * screen.
   */
  private boolean fullScreen = false;

  private JCheckBoxMenuItem fullScreenItem;

  private JPopupMenuToolbar fileMenu;

  private JPopupMenuToolbar viewMenu;

  private JPopupMenuToolbar macrosMenu;

  private JPopupMenuToolbar toolsMenu;

  private JPopupMenuToolbar helpMenu;

  private JMenu manualScaleMenu;

  private JMenu colorMenu;

  private JMenuItem autoVideoAdjustItem;

  private JMenuItem manualVideoAdjustItem;

  private JMenuItem sessionOptionsItem;

  private JMenuItem powerControlItem;

  private JMenuItem singleCursorItem;

  private JMenuItem virtualMediaItem;
  
  private JMenuItem connectedUsersItem;

  private JCheckBoxMenuItem exclusiveModeItem;

  /**
   * Slot in z that holds the single cursor button, or -1 when the major functions have no code 2;
   * notifyManualVideoAdjustDialogClosed uses it to re-enable the button.
   */
  private int singleCursorButtonIndex = -1;

  /**
   * Slot in z for function code 64, or -1. It is recorded even when the virtual media button
   * itself is not created.
   */
  private int virtualMediaButtonIndex = -1;

  /**
   * Icon set used for every function and macro button and for the connection indicator; the
   * constructor picks the subclass.
   */
  private Icons icons;

  /**
   * One instance is shared by all group and macro items of the Macros menu. It is created in
   * createMenus, so it stays null until the menus are built.
   */
  private MenuMacroActionListener macroActionListener;

  /**
   * Slot in z for the automatic video adjust button (function code 8), or -1;
   * notifyEnableScalingChanged uses it.
   */
  private int autoVideoAdjustButtonIndex = -1;

  /**
   * Slot in z for the manual video adjust button (function code 9), or -1;
   * notifyEnableScalingChanged uses it.
   */
  private int manualVideoAdjustButtonIndex = -1;

  /**
   * All geometry and session arguments go to the superclass first; this constructor then chooses
   * the icon set, preloads the two full-screen images and decides whether the macro editor is
   * offered.
   */
  public PanelToolbarNormal(int nWidth, int nPosition, int nFrameHeight,
          Frame frame, int nApplianceType,
          JPanelAppliance appliancePanel, String helpFile,
          ApplianceSession session, boolean bApplianceCertificateAccepted,
          boolean bPPPConnection, int nToolbarHeight)
  {
    super(nWidth, nPosition, nFrameHeight, frame, nApplianceType, session,
            bApplianceCertificateAccepted, bPPPConnection, nToolbarHeight);
    this.appliancePanel = appliancePanel;
    this.helpFile = helpFile;

    // isStingray() tests y.getApplication() == 5, so it relies on y being usable once super() has
    // returned.
    if (isStingray())
    {
      icons = new IconsStingray();
    }
    else
    {
      icons = new Icons();
    }

    // Both images come from the resources next to PanelToolbar, not next to this class.
    fullScreenUpImage = (getToolkit().createImage(PanelToolbar.class.getResource(
            "images/full screen up.gif")));
    closeUpImage = (getToolkit().createImage(
            PanelToolbar.class.getResource("images/close up.gif")));

    // The MediaTracker blocks until the toolkit has finished loading both images, so the
    // full-screen buttons have complete images when they are created. The Container exists only to
    // satisfy the tracker's constructor.
    MediaTracker tracker = new MediaTracker(new Container());
    tracker.addImage(fullScreenUpImage, 0);
    tracker.addImage(closeUpImage, 1);
    // If the wait is interrupted, the exception is swallowed and construction goes on, possibly
    // with images still loading.
    try
    {
      tracker.waitForID(0);
      tracker.waitForID(1);
    }
    catch (InterruptedException t)
    {
    }
    // The editor is offered only when the VideoViewerMacroEditor branding flag is true (the
    // default), the connection is not PPP and isStingray() is false.
    enableMacroEditor = BrandNaming.getBoolean("VideoViewerMacroEditor", true) && !y.isPPPConnection() && !isStingray();
  }

  /**
   * Delegates to the main constructor and only then stores bFullScreen. While that constructor
   * runs, fullScreen is still false; the menus and buttons read it later, when they are built.
   */
  public PanelToolbarNormal(int nWidth, int nPosition, int nFrameHeight,
          JFrame frame, int nApplianceType, JPanelAppliance appliancePanel,
          String helpFile, ApplianceSession y,
          boolean bApplianceCertificateAccepted, boolean bPPPConnection,
          boolean bFullScreen, int nToolbarHeight)
  {
    this(nWidth, nPosition, nFrameHeight, frame, nApplianceType,
            appliancePanel, helpFile, y, bApplianceCertificateAccepted,
            bPPPConnection, nToolbarHeight);
    fullScreen = bFullScreen;
  }

  /**
   * The dialog is modal, so setVisible blocks the calling thread until the user closes it. The
   * session passed in is taken from appliancePanel, not from y.
   */
  private void displayMacrosDialog()
  {
    JDialogMacros dlg = new JDialogMacros(G, appliancePanel
            .getApplianceSession(), helpFile);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  /**
   * The owner is the appliance window of y, cast to Frame. Like the macros dialog, this call
   * blocks until the dialog closes.
   */
  private void displayMacroGroupsDialog()
  {
    Frame owner = (Frame) y.getApplianceWindow();
    JDialogMacroGroups dlg = new JDialogMacroGroups(owner, y, helpFile);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  /**
   * Builds the five menus and their MenuButtons from nXLocation rightward and returns the x just
   * past the last one. Each button's width plus 5 pixels of gap moves x on, and the Help button
   * gets 10. For example, starting at 0 with buttons 40, 45, 55, 45 and 40 wide gives x = 45, 95,
   * 155, 205 and a return of 255.
   */
  protected int createMenus(PanelMenuButtons pnlMenuButtons, int nXLocation,
          Graphics g)
  {
    int x;
    int nWidth;
    // Created here rather than in the constructor, so the Macros menu listener and its items
    // always share this one instance.
    macroActionListener = new MenuMacroActionListener();
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
      }
    };

    // Each toolbar popup gets a ToolbarPopupMenuListener, so opening any menu also resynchronizes
    // the color-depth checkmarks.
    fileMenu = new JPopupMenuToolbar(pnlMenuButtons);
    fileMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

    x = nXLocation;

    // The two numbers passed to MenuItemToolbar are the same as the function code of the matching
    // toolbar button in createToolbarButtons (4 for capture to clipboard). Passing -1 would give a
    // blank white icon instead.
    MenuItemToolbar miTemp = new MenuItemToolbar(
            resources.getString("PanelToolbarNormal_CaptureToClipboard"), 4, 4,
            resources
                    .getString("PanelToolbarNormal_CaptureToClipboard_Mnemonic"));
    miTemp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        appliancePanel.captureToClipboard();
      }
    });
    fileMenu.add(miTemp);
    // Capture to clipboard is greyed out on Linux and Solaris; capture to file stays available on
    // every platform.
    miTemp.setEnabled(!OS.isLinux() && !OS.isSolaris());
    
    
    miTemp = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_CaptureToFile"), 3, 3, resources
            .getString("PanelToolbarNormal_CaptureToFile_Mnemonic"));
    miTemp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        appliancePanel.captureToFile();
      }
    });
    fileMenu.add(miTemp);

    fileMenu.addSeparator();

    // This constructor form uses clear.gif for both the normal and the pressed icon, so Exit shows
    // an empty icon column.
    miTemp = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Exit"), new ImageIcon(JFrameViewer.class
            .getResource("images/clear.gif")), new ImageIcon(JFrameViewer.class
            .getResource("images/clear.gif")), resources
            .getString("PanelToolbarNormal_Exit_Mnemonic"));
    miTemp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ((JFrameViewer) G).terminate(true);
      }
    });
    fileMenu.add(miTemp);

    // The MenuButton gets the popup and the current x; its resulting width decides where the next
    // menu button goes.
    MenuButton fileButton = new MenuButton(pnlMenuButtons, resources
            .getString("PanelToolbarNormal_File"), x, fileMenu);

    // getBounds() is read right after construction, so MenuButton must size itself in its
    // constructor for this spacing to work.
    nWidth = fileButton.getBounds().width;
    nWidth += 5;
    x += nWidth;

    // create the view menu
    viewMenu = new JPopupMenuToolbar(pnlMenuButtons);
    // Same listener type as the File menu, so the color submenu checkmarks are refreshed each time
    // View opens.
    viewMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

    miTemp = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Refresh"), 1, 1, resources
            .getString("PanelToolbarNormal_Refresh_Mnemonic"));
    miTemp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        appliancePanel.refreshScreen();
      }
    });
    viewMenu.add(miTemp);

    // The checkbox label is padded with leading spaces: seven by default, three on Linux and
    // Solaris.
    String strTemp = "       " + resources
            .getString("PanelToolbarNormal_Full_Screen");
    if (OS.isLinux() || OS.isSolaris())
    {
      strTemp = "   " + resources
              .getString("PanelToolbarNormal_Full_Screen");
    }
    fullScreenItem = new JCheckBoxMenuItem(strTemp);
    // The initial check reflects fullScreen at the time the menus are built; nothing in this class
    // updates it afterwards.
    fullScreenItem.setSelected(fullScreen);

    // A mnemonic is applied only when the resource string is non-null and non-empty, and only its
    // first character is used. The same guard is repeated for every mnemonic below.
    if (resources.getString("PanelToolbarNormal_Full_Screen_Mnemonic") != null
            && resources
                    .getString("PanelToolbarNormal_Full_Screen_Mnemonic")
                    .length() > 0)
    {
      fullScreenItem.setMnemonic(resources.getString(
              "PanelToolbarNormal_Full_Screen_Mnemonic").charAt(0));
    }
    fullScreenItem.setBackground(Color.white);
    // Choosing the item always asks for full screen, whatever the checkbox state. Any Throwable,
    // including a failed cast of G, is logged instead of reaching the menu.
    fullScreenItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          ((JFrameViewer) G).setFullScreen(true);
        }
        catch (Throwable t)
        {
          Trace.logError("VideoViewerTrace", t.getMessage(), t);
        }
      }
    });
    viewMenu.add(fullScreenItem);

    // add a separator
    viewMenu.addSeparator();

    // add in the scale sub menu
    manualScaleMenu = new JMenu(resources
            .getString("PanelToolbarNormal_Manual_Scale"));
    // clear.gif gives the submenu the same empty icon column as the MenuItemToolbar entries.
    manualScaleMenu.setIcon(new ImageIcon(JFrameViewer.class.getResource(
            "images/clear.gif")));
    if (resources.getString("PanelToolbarNormal_Manual_Scale_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_Manual_Scale_Mnemonic")
                    .length() > 0)
    {
      manualScaleMenu.setMnemonic(resources.getString(
              "PanelToolbarNormal_Manual_Scale_Mnemonic").charAt(0));
    }
    manualScaleMenu.setBackground(Color.white);
    // The radio checkmarks are recomputed from the session state each time the submenu is
    // selected. They are not kept in a ButtonGroup, so setViewSizeMenuItems alone keeps exactly
    // one selected.
    manualScaleMenu.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        setViewSizeMenuItems(manualScaleMenu);
      }

      public void menuDeselected(MenuEvent e)
      {
        // nothing to do
      }

      public void menuCanceled(MenuEvent e)
      {
        // nothing to do
      }
    });

    // The order in which the nine scale items are added (auto, full, 1024 down to 640) is the
    // index order that setViewSizeMenuItems relies on; reordering them here breaks the checkmarks.
    final JRadioButtonMenuItem mifAutoScale = new JRadioButtonMenuItem(
            resources.getString("PanelToolbarNormal_Auto_Scale"));
    if (resources.getString("PanelToolbarNormal_Auto_Scale_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_Auto_Scale_Mnemonic")
                    .length() > 0)
    {
      mifAutoScale.setMnemonic(resources.getString(
              "PanelToolbarNormal_Auto_Scale_Mnemonic").charAt(0));
    }
    mifAutoScale.setBackground(Color.white);
    // Each scale choice only forwards to appliancePanel; the selection shown is recalculated on
    // the next menu open, not kept from this click.
    mifAutoScale.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setAutoScale(true);
      }
    });
    manualScaleMenu.add(mifAutoScale);

    final JRadioButtonMenuItem mifFullScale = new JRadioButtonMenuItem(
            resources.getString("PanelToolbarNormal_Full_Scale"));
    if (resources.getString("PanelToolbarNormal_Full_Scale_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_Full_Scale_Mnemonic")
                    .length() > 0)
    {
      mifFullScale.setMnemonic(resources.getString(
              "PanelToolbarNormal_Full_Scale_Mnemonic").charAt(0));
    }
    mifFullScale.setBackground(Color.white);
    mifFullScale.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setFullScale(true);
      }
    });
    manualScaleMenu.add(mifFullScale);

    // The fixed sizes call setBitmapScale with a width and height in 4:3 proportion, for example
    // 1024 by 768.
    final JRadioButtonMenuItem mifAutoScale1024 = new JRadioButtonMenuItem(
            resources.getString("PanelToolbarNormal_1024x768"));
    if (resources.getString("PanelToolbarNormal_1024x768_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_1024x768_Mnemonic")
                    .length() > 0)
    {
      mifAutoScale1024.setMnemonic(resources.getString(
              "PanelToolbarNormal_1024x768_Mnemonic").charAt(0));
    }
    mifAutoScale1024.setBackground(Color.white);
    mifAutoScale1024.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setBitmapScale(1024, 768);
      }
    });
    manualScaleMenu.add(mifAutoScale1024);

    final JRadioButtonMenuItem mif960X720 = new JRadioButtonMenuItem(resources
            .getString("PanelToolbarNormal_960x720"));
    if (resources.getString("PanelToolbarNormal_960x720_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_960x720_Mnemonic")
                    .length() > 0)
    {
      mif960X720.setMnemonic(resources.getString(
              "PanelToolbarNormal_960x720_Mnemonic").charAt(0));
    }
    mif960X720.setBackground(Color.white);
    mif960X720.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setBitmapScale(960, 720);
      }
    });
    manualScaleMenu.add(mif960X720);

    final JRadioButtonMenuItem mif896x672 = new JRadioButtonMenuItem(resources
            .getString("PanelToolbarNormal_896x672"));
    if (resources.getString("PanelToolbarNormal_896x672_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_896x672_Mnemonic")
                    .length() > 0)
    {
      mif896x672.setMnemonic(resources.getString(
              "PanelToolbarNormal_896x672_Mnemonic").charAt(0));
    }
    mif896x672.setBackground(Color.white);
    mif896x672.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setBitmapScale(896, 672);
      }
    });
    manualScaleMenu.add(mif896x672);

    final JRadioButtonMenuItem mif832x624 = new JRadioButtonMenuItem(resources
            .getString("PanelToolbarNormal_832x624"));
    if (resources.getString("PanelToolbarNormal_832x624_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_832x624_Mnemonic")
                    .length() > 0)
    {
      mif832x624.setMnemonic(resources.getString(
              "PanelToolbarNormal_832x624_Mnemonic").charAt(0));
    }
    mif832x624.setBackground(Color.white);
    mif832x624.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setBitmapScale(832, 624);
      }
    });
    manualScaleMenu.add(mif832x624);

    final JRadioButtonMenuItem mif768x576 = new JRadioButtonMenuItem(resources
            .getString("PanelToolbarNormal_768x576"));
    if (resources.getString("PanelToolbarNormal_768x576_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_768x576_Mnemonic")
                    .length() > 0)
    {
      mif768x576.setMnemonic(resources.getString(
              "PanelToolbarNormal_768x576_Mnemonic").charAt(0));
    }
    mif768x576.setBackground(Color.white);
    mif768x576.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setBitmapScale(768, 576);
      }
    });
    manualScaleMenu.add(mif768x576);

    final JRadioButtonMenuItem mif704x528 = new JRadioButtonMenuItem(resources
            .getString("PanelToolbarNormal_704x528"));
    if (resources.getString("PanelToolbarNormal_704x528_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_704x528_Mnemonic")
                    .length() > 0)
    {
      mif704x528.setMnemonic(resources.getString(
              "PanelToolbarNormal_704x528_Mnemonic").charAt(0));
    }
    mif704x528.setBackground(Color.white);
    mif704x528.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setBitmapScale(704, 528);
      }
    });
    manualScaleMenu.add(mif704x528);

    final JRadioButtonMenuItem mif640x480 = new JRadioButtonMenuItem(resources
            .getString("PanelToolbarNormal_640x480"));
    if (resources.getString("PanelToolbarNormal_640x480_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_640x480_Mnemonic")
                    .length() > 0)
    {
      mif640x480.setMnemonic(resources.getString(
              "PanelToolbarNormal_640x480_Mnemonic").charAt(0));
    }
    mif640x480.setBackground(Color.white);
    mif640x480.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        appliancePanel.setBitmapScale(640, 480);
      }
    });
    manualScaleMenu.add(mif640x480);

    // The scale submenu is added after the Full Screen item and a separator, so it is the fourth
    // entry of the View menu.
    viewMenu.add(manualScaleMenu);

    // create the color menu
    colorMenu = new JMenu(resources.getString("PanelToolbarNormal_Color"));
    // Same empty icon column as the scale submenu.
    colorMenu.setIcon(new ImageIcon(JFrameViewer.class.getResource(
            "images/clear.gif")));
    if (resources.getString("PanelToolbarNormal_Color_Mnemonic") != null
            && resources.getString("PanelToolbarNormal_Color_Mnemonic")
                    .length() > 0)
    {
      colorMenu.setMnemonic(resources.getString(
              "PanelToolbarNormal_Color_Mnemonic").charAt(0));
    }
    colorMenu.setBackground(Color.white);
    // Enabled state is fixed from y.areScalingControlsEnabled() at build time;
    // notifyEnableScalingChanged updates only the two toolbar buttons, not this submenu.
    colorMenu.setEnabled(y.areScalingControlsEnabled());
    // setViewColorMenuItems is also run by every ToolbarPopupMenuListener, so the checkmarks are
    // resynchronized both when a toolbar menu opens and when this submenu is selected.
    colorMenu.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        // disable the color depth items if background refresh is set
        setViewColorMenuItems(colorMenu);
      }

      public void menuDeselected(MenuEvent e)
      {
      }

      public void menuCanceled(MenuEvent e)
      {
      }
    });

    // When isNEC() is false the color menu gets four items in index order 0 to 3
    // (15-bit/background refresh, 12, 9, gray scale). When it is true only two are added (9 as
    // index 0, gray as index 1). setViewColorMenuItems depends on exactly this layout.
    if (!isNEC())
    {
      final JRadioButtonMenuItem miBackgroundRefresh = new JRadioButtonMenuItem(
              resources.getString("PanelToolbarNormal_Color15Bit"));
      if (resources.getString("PanelToolbarNormal_Color15Bit_Mnemonic") != null
              && resources.getString("PanelToolbarNormal_Color15Bit_Mnemonic")
                      .length() > 0)
      {
        miBackgroundRefresh.setMnemonic(resources.getString(
                "PanelToolbarNormal_Color15Bit_Mnemonic").charAt(0));
      }
      miBackgroundRefresh.setBackground(Color.white);
      // Selecting this item switches background refresh to the item's new selected state. Nothing
      // happens when that state already matches the stored setting, for example when the item is
      // re-clicked while it is already checked.
      miBackgroundRefresh.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          boolean bSelected = ((JRadioButtonMenuItem) ae.getSource())
                  .isSelected();
          // The synchronized block makes reading the persistent data, sending the color depth and
          // saving one unit with respect to other holders of G_SavePersistentDataSync.
          try
          {
            // sync changing the auto refresh setting and changing the color
            // depth
            synchronized (G_SavePersistentDataSync)
            {
              ApplianceSessionInfo info = y
                      .getPersistentDataReference();
              // The comparison uses the live reference from getPersistentDataReference, so a
              // change already stored is never sent twice.
              if (bSelected != info
                      .isBackgroundRefresh())
              {
                Trace
                        .logInfo(
                                "VideoViewerTrace",
                                "PanelToolbar Background refresh changing to "
                                        + Boolean
                                                .toString(bSelected));
                // The color depth currently stored is re-sent together with the new refresh flag,
                // so the depth itself is unchanged.
                y.cmdVideoSetColorDepth(info.getColorDepth(),
                        bSelected);

                // Saved with false here, whereas doSessionOptions saves with true.
                y.savePersistentData(false);

                // enable or disable the color mode menu items
                colorMenu.getItem(0).setEnabled(
                        true);
                // With refresh on, the three fixed-depth items are disabled; with it off, all four
                // are enabled. Item 0 always stays enabled so refresh can be turned back off.
                colorMenu.getItem(1).setEnabled(
                        !bSelected);
                colorMenu.getItem(2).setEnabled(
                        !bSelected);
                colorMenu.getItem(3).setEnabled(
                        !bSelected);
              }
            }
          }
          catch (IOException except)
          {
            // A failure to send or save is only logged; the menu state is not rolled back.
            Trace.logError("VideoViewerTrace",
                    "Background Refresh error " + except.getMessage(),
                    except);
          }
        }
      });
      colorMenu.add(miBackgroundRefresh);
    }

    // The 12-bit item exists only when isNEC() is false, which keeps it at index 1 of the color
    // menu.
    if (!isNEC())
    {
      final JRadioButtonMenuItem miColorDepth12 = new JRadioButtonMenuItem(
              resources.getString("PanelToolbarNormal_Color12Bit"));
      if (resources.getString("PanelToolbarNormal_Color12Bit_Mnemonic") != null
              && resources.getString("PanelToolbarNormal_Color12Bit_Mnemonic")
                      .length() > 0)
      {
        miColorDepth12.setMnemonic(resources.getString(
                "PanelToolbarNormal_Color12Bit_Mnemonic").charAt(0));
      }
      miColorDepth12.setBackground(Color.white);
      // The command is sent only when the depth actually changes, and it keeps the current
      // background-refresh flag. The menu is then resynchronized so the clicked item, not a stale
      // one, shows as selected.
      miColorDepth12.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          try
          {
            if (y.getColorDepth() != 12)
            {
              y.cmdVideoSetColorDepth(12,
                      y.getPersistentDataReference()
                              .isBackgroundRefresh());
              setViewColorMenuItems(colorMenu);
            }
          }
          catch (IOException except)
          {
            Trace.logError("VideoViewerTrace", except.getMessage(), except);
          }
        }
      });
      colorMenu.add(miColorDepth12);
    }

    // Declared final outside the branch so the listener below can use it, whichever label is
    // chosen.
    final JRadioButtonMenuItem miColorDepth9;
    // Only the label and mnemonic differ by isNEC(); the action always requests depth 9.
    if (!isNEC())
    {
      miColorDepth9 = new JRadioButtonMenuItem(resources
              .getString("PanelToolbarNormal_Color9Bit"));
      if (resources.getString("PanelToolbarNormal_Color9Bit_Mnemonic") != null
              && resources.getString("PanelToolbarNormal_Color9Bit_Mnemonic")
                      .length() > 0)
      {
        miColorDepth9.setMnemonic(resources.getString(
                "PanelToolbarNormal_Color9Bit_Mnemonic").charAt(0));
      }
    }
    else
    {
      miColorDepth9 = new JRadioButtonMenuItem(resources
              .getString("PanelToolbarNormal_Color"));
      if (resources.getString("PanelToolbarNormal_Color_Mnemonic") != null
              && resources.getString("PanelToolbarNormal_Color_Mnemonic")
                      .length() > 0)
      {
        miColorDepth9.setMnemonic(resources.getString(
                "PanelToolbarNormal_Color_Mnemonic").charAt(0));
      }
    }
    miColorDepth9.setBackground(Color.white);
    // Depth 9 is sent only when it differs from y.getColorDepth(); background refresh keeps its
    // stored value.
    miColorDepth9.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        try
        {
          if (y.getColorDepth() != 9)
          {
            y.cmdVideoSetColorDepth(9, y
                    .getPersistentDataReference().isBackgroundRefresh());
            setViewColorMenuItems(colorMenu);
          }
        }
        catch (IOException except)
        {
          Trace.logError("VideoViewerTrace", except.getMessage(), except);
        }
      }
    });
    colorMenu.add(miColorDepth9);

    // Final for the same reason as miColorDepth9; the label is chosen by isNEC() and the action
    // always requests depth 3.
    final JRadioButtonMenuItem miColorDepth3;
    if (!isNEC())
    {
      miColorDepth3 = new JRadioButtonMenuItem(resources
              .getString("PanelToolbarNormal_ColorGrayScale"));
      if (resources.getString("PanelToolbarNormal_ColorGrayScale_Mnemonic") != null
              && resources.getString(
                      "PanelToolbarNormal_ColorGrayScale_Mnemonic").length() > 0)
      {
        miColorDepth3.setMnemonic(resources.getString(
                "PanelToolbarNormal_ColorGrayScale_Mnemonic").charAt(0));
      }
    }
    else
    {
      miColorDepth3 = new JRadioButtonMenuItem(resources
              .getString("PanelToolbarNormal_Gray_Scale"));
      if (resources.getString("PanelToolbarNormal_Gray_Scale_Mnemonic") != null
              && resources.getString("PanelToolbarNormal_Gray_Scale_Mnemonic")
                      .length() > 0)
      {
        miColorDepth3.setMnemonic(resources.getString(
                "PanelToolbarNormal_Gray_Scale_Mnemonic").charAt(0));
      }
    }
    miColorDepth3.setBackground(Color.white);
    // Depth 3 is sent only when it is not already active, then the checkmarks are recomputed.
    miColorDepth3.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        try
        {
          if (y.getColorDepth() != 3)
          {
            y.cmdVideoSetColorDepth(3, y
                    .getPersistentDataReference().isBackgroundRefresh());
            setViewColorMenuItems(colorMenu);
          }
        }
        catch (IOException except)
        {
          Trace.logError("VideoViewerTrace", except.getMessage(), except);
        }
      }
    });
    colorMenu.add(miColorDepth3);

    // The color submenu follows the scale submenu in the View menu.
    viewMenu.add(colorMenu);

    // Separator
    viewMenu.addSeparator();

    // The numbers 5, 5 match function code 5, the connected users toolbar button.
    connectedUsersItem = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_ConnectedUsers"), 5, 5, resources
            .getString("PanelToolbarNormal_ConnectedUsers_Mnemonic"));
    connectedUsersItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The work runs on a new thread, so the menu action returns at once while the modal dialog
        // below blocks only this worker.
        new Thread(new Runnable()
        {
          public void run()
          {
            DialogConnectedUserList dlg = null;
            try
            {
              try
              {
                // LOCK_CLEANUP is held while full screen is left, the video window is disabled and
                // the dialog is constructed, and it is released before the dialog is shown. This
                // keeps the lock from being held for as long as the dialog stays open.
                y.getTerminalServerControl().acquireControlLock(
                        TerminalServer.LOCK_CLEANUP);
                // Full screen is left only when this toolbar was built for full screen; the outer
                // finally re-enters it on the same condition.
                if (fullScreen)
                {
                  ((JFrameViewer) G).setFullScreen(false);
                }

                // The video window is disabled for every connection type except CONNECT_PASSIVE,
                // and re-enabled under the same test in the outer finally.
                if (y.getConnectionType() != ApplianceSession.CONNECT_PASSIVE)
                {
                  ((JFrameViewer) G).setVideoWindowEnabled(false);
                }
                dlg = new DialogConnectedUserList(
                        (Frame) ((JFrameViewer) G).getApplianceWindow(),
                        helpFile, appliancePanel);
                y.getTerminalServerControl().releaseControlLock(
                        TerminalServer.LOCK_CLEANUP);

                // showDialog(true) on a modal dialog blocks this thread until it is closed; the
                // inner finally then calls terminate on the dialog.
                if (dlg != null)
                {
                  dlg.setModal(true);
                  dlg.showDialog(true);
                }
              }
              catch (Throwable e)
              {
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
              }
              finally
              {
                // Runs whether the dialog closed normally or an exception was logged, as long as
                // the dialog was constructed.
                if (dlg != null)
                {
                  dlg.terminate();
                }
              }
            }
            finally
            {
              // The outer finally restores full screen and the video window even when an exception
              // escaped the inner block.
              if (fullScreen)
              {
                ((JFrameViewer) G).setFullScreen(true);
              }
              if (y.getConnectionType() != ApplianceSession.CONNECT_PASSIVE)
              {
                ((JFrameViewer) G).setVideoWindowEnabled(true);
              }
            }
          }
        }).start();
      }
    });
    viewMenu.add(connectedUsersItem);

    // The View button is placed at the x left after the File button plus its gap.
    MenuButton viewButton = new MenuButton(pnlMenuButtons, resources
            .getString("PanelToolbarNormal_View"), x, viewMenu);

    nWidth = viewButton.getBounds().width;
    nWidth += 5;
    x += nWidth;

    // create the macros menu
    macrosMenu = new JPopupMenuToolbar(pnlMenuButtons);
    // The Macros menu has no fixed items: this listener clears and rebuilds it every time it is
    // about to show, so it always reflects the current groups, macros and editor flag.
    macrosMenu.addPopupMenuListener(new ToolbarPopupMenuListener()
    {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    // The superclass call keeps the color menu resync and key list cleanup that
                    // every toolbar popup performs.
                    super.popupMenuWillBecomeVisible(e);
                    // removeAll drops the items from the previous opening before the new list is
                    // built.
                    macrosMenu.removeAll();
                    ApplianceSessionInfo info = y.getPersistentDataReference();
                    int currentMacroGroupID = info.getCurrentMacroGroupID();
                    // Whether to show macro group list or not
                    boolean showGroupList = info.getBrandingMacroGroupEnbaled() && (y.getConnectionType() != ApplianceSession.CONNECT_PASSIVE);
                    // The group list is used only when the branding flag for macro groups is on,
                    // the connection is not CONNECT_PASSIVE and at least one group exists;
                    // otherwise the plain macro list below is shown.
                    GroupInfo[] groups = info.getGroups();
                    
                    if(showGroupList && (groups.length > 0))
                    {
                            ArrayList<JCheckBoxMenuItem> menuItems = new ArrayList<JCheckBoxMenuItem>();
                            for(int iGroup=0; iGroup<groups.length; iGroup++)
                            {
                                    // Each group becomes a checkbox, checked only when its ID
                                    // equals the current macro group ID, so at most one is ticked
                                    // when the IDs are distinct. All of them share
                                    // macroActionListener.
                                    JCheckBoxMenuItem miMenu = new JCheckBoxMenuItem(groups[iGroup]);
                                    if(groups[iGroup].getID() == currentMacroGroupID)
                                    {
                                            miMenu.setState(true);
                                    }
                                    miMenu.addActionListener(macroActionListener);
                                    menuItems.add(miMenu);
                            }
                            
                            // Add the menu item for managing the macro groups 
                            // only if the group list is enabled
                            if(showGroupList && (groups.length > 1) && enableMacroEditor)
                            {
                                    // The separator and the manage-groups item are added before
                                    // the collected group checkboxes, so they appear at the top of
                                    // the menu. This happens only with more than one group and the
                                    // editor enabled.
                                    macrosMenu.addSeparator();
            
                                    JMenuItem miDisplayGroupsDlg = new JMenuItem();
                                    String strTxt = resources.getString("PanelToolbarNormal_Macro_Groups");
                                    miDisplayGroupsDlg.setText(strTxt);
                
                                    if(resources.getString("PanelToolbarNormal_Macro_Groups_Mnemonic") != null &&
                                            resources.getString("PanelToolbarNormal_Macro_Groups_Mnemonic").length() > 0)
                                    {
                                        miDisplayGroupsDlg.setMnemonic(resources.getString("PanelToolbarNormal_Macro_Groups_Mnemonic").charAt(0));
                                    }
                                    miDisplayGroupsDlg.setBackground(Color.white);
                
                                    miDisplayGroupsDlg.addActionListener(new ActionListener(){
                                            public void actionPerformed(ActionEvent e){
                                                    displayMacroGroupsDialog();
                                            }
                                    });
                                    macrosMenu.add(miDisplayGroupsDlg);                                             
                            }
                            

                            // The group checkboxes are added only now, after the optional
                            // manage-groups entry.
                            for(int i=0; i<menuItems.size(); i++)
                            {
                                    macrosMenu.add(menuItems.get(i));
                            }
                            
                            // The temporary list is emptied and dropped; the menu itself now holds
                            // the items.
                            menuItems.clear();
                            menuItems = null;
                            // With the editor enabled, a separator and an Edit Macros item close
                            // the group layout.
                            if(enableMacroEditor)
                            {
                                //add the menu item to launch the dialog  
                                macrosMenu.addSeparator(); 
                                JMenuItem miDisplayMacrosDlg = new JMenuItem();
                                String strTxt = resources.getString("PanelToolbarNormal_Edit_Macros");
                                miDisplayMacrosDlg.setText(strTxt);
        
                                if(resources.getString("PanelToolbarNormal_Edit_Macros_Mnemonic") != null &&
                                        resources.getString("PanelToolbarNormal_Edit_Macros_Mnemonic").length() > 0)
                                {
                                    miDisplayMacrosDlg.setMnemonic(resources.getString("PanelToolbarNormal_Edit_Macros_Mnemonic").charAt(0));
                                }
                                miDisplayMacrosDlg.setBackground(Color.white);
        
                                miDisplayMacrosDlg.addActionListener(new ActionListener(){
                                        public void actionPerformed(ActionEvent e){
                                                displayMacrosDialog();
                                        }
                                });
                                macrosMenu.add(miDisplayMacrosDlg);
                            }
                    }
                    else 
                    {
                    	// Without a group list, the Edit Macros item, when enabled, goes first,
                    	// above the macros.
                    	if(enableMacroEditor)
                    	{                     	
                    		JMenuItem miDisplayMacrosDlg = new JMenuItem();
                    		String strTxt = resources.getString("PanelToolbarNormal_Edit_Macros");
                    		miDisplayMacrosDlg.setText(strTxt);

                    		if(resources.getString("PanelToolbarNormal_Edit_Macros_Mnemonic") != null &&
                    				resources.getString("PanelToolbarNormal_Edit_Macros_Mnemonic").length() > 0)
                    		{
                    			miDisplayMacrosDlg.setMnemonic(resources.getString("PanelToolbarNormal_Edit_Macros_Mnemonic").charAt(0));
                    		}
                    		miDisplayMacrosDlg.setBackground(Color.white);

                    		miDisplayMacrosDlg.addActionListener(new ActionListener(){
                    			public void actionPerformed(ActionEvent e){
                    				displayMacrosDialog();
                    			}
                    		});
                    		macrosMenu.add(miDisplayMacrosDlg);
                    	}
                    	// list the macros
                    	macroActionListener.editMacros(false);
                    	// The listener's edit flag is reset so the next macro click runs the macro
                    	// instead of opening the editor.
                    	int count = 0;
                    	// getMacros(true, true) is the same call that the toolbar button code uses
                    	// to count toolbar macros.
                    	KeyboardMacro macros[] = info.getMacros(true, true);
                    	for (int index = 0; index < macros.length; index++)
                    	{
                    		JMenuItem item = new JMenuItem(macros[index]);
                    		item.addActionListener(macroActionListener);
                                
                    		// The loop stops at the first item whose text is empty, so any macros
                    		// after it are not listed. For example, with texts "A", "", "B", only
                    		// "A" is added and count is 1.
                    		if (item.getText().length() == 0)
                    		{
                    			break;
                    		}
                                
                    		macrosMenu.add(item);
                    		count++;
                    	}
                    	// When no macro was added, a single disabled placeholder item keeps the
                    	// menu from opening empty.
                    	if (count == 0)
                    	{
                    		JMenuItem item = new JMenuItem(resources.getString("PanelToolbarNormalNoMac"));
                    		item.setEnabled(false);
                    		macrosMenu.add(item);
                    	}
                    }
            }
    });

    // Positioned after the View button; the width of the button decides where Tools starts.
    MenuButton macrosButton = new MenuButton(pnlMenuButtons, resources
            .getString("PanelToolbarNormal_Macros"), x, macrosMenu);

    nWidth = macrosButton.getBounds().width;
    nWidth += 5;
    x += nWidth;

    // create the tools menu
    toolsMenu = new JPopupMenuToolbar(pnlMenuButtons);
    toolsMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

    // The numbers 8, 8 match function code 8, the automatic video adjust toolbar button.
    autoVideoAdjustItem = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Automatic_Video_Adjust"), 8, 8,
            resources
                    .getString("PanelToolbarNormal_Automatic_Video_Adjust_Mnemonic"));
    autoVideoAdjustItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        appliancePanel.setAutoAdjustVideo(true);
      }
    });
    toolsMenu.add(autoVideoAdjustItem);

    // The numbers 9, 9 match function code 9, the manual video adjust toolbar button; it opens the
    // same adjust flow as that button.
    manualVideoAdjustItem = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Manual_Video_Adjust_"), 9, 9,
            resources
                    .getString("PanelToolbarNormal_Manual_Video_Adjust_Mnemonic"));
    manualVideoAdjustItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        appliancePanel.doManualVideoAdjust();
      }
    });
    toolsMenu.add(manualVideoAdjustItem);

    // add a separator
    toolsMenu.addSeparator();

    // The numbers 10, 10 match function code 10; the action shares doSessionOptions with the
    // toolbar button.
    sessionOptionsItem = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Session_Options_"), 10, 10,
            resources
                    .getString("PanelToolbarNormal_Session_Options_Mnemonic"));
    sessionOptionsItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doSessionOptions();
      }
    });
    toolsMenu.add(sessionOptionsItem);

    // The item is always created, so powerControlItem is never null, but it is wired and added
    // only when the application check below passes.
    powerControlItem = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Power_Control"), 11, 11,
            resources
                    .getString("PanelToolbarNormal_Power_Control_Mnemonic"));
    // Power control is offered only when isNEC(), isNautilus() and isStingray() are all false; the
    // separator is added inside the branch so no orphan separator appears otherwise.
    if (!isNEC() && !isNautilus() && !isStingray())
    {
      toolsMenu.addSeparator();
      powerControlItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Runs on a new thread so the modal power dialog does not block the menu action.
          new Thread(new Runnable()
          {
            public void run()
            {
              // The video window is disabled only for connections that are not passive, checked
              // again in the finally before re-enabling.
              if (!y.isPassiveConnection())
              {
                ((JFrameViewer) G).setVideoWindowEnabled(false);
              }
              try
              {
                if (fullScreen)
                {
                  ((JFrameViewer) G).setFullScreen(false);
                }

                JDialogPowerControl dialog = new JDialogPowerControl(
                        G, y, helpFile);

                dialog.setModal(true);
                dialog.setVisible(true);
              }
              finally
              {
                // After the dialog, full screen is re-entered only on Linux or Solaris, although
                // it is left on every platform above.
                if ((OS.isLinux() || OS.isSolaris())
                        && fullScreen)
                {
                  ((JFrameViewer) G).setFullScreen(true);
                }
                if (!y.isPassiveConnection())
                {
                  ((JFrameViewer) G).setVideoWindowEnabled(true);
                }
              }
            }
          }).start();
        }
      });
      toolsMenu.add(powerControlItem);
    }

    // add a separator
    toolsMenu.addSeparator();

    // The numbers 2, 2 match function code 2, the single cursor toolbar button; the menu item has
    // no platform check of its own.
    singleCursorItem = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Single_Cursor_Mode"), 2, 2,
            resources
                    .getString("PanelToolbarNormal_Single_Cursor_Mode_Mnemonic"));
    singleCursorItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ((JFrameViewer) G).singleCursorMode();
      }
    });
    toolsMenu.add(singleCursorItem);

    // add the virtual media option, if it is available
    // determine if virtual media is available
    boolean virtualMediaAvailable = !isNEC() && !isStingray();
    // Availability needs isNEC() and isStingray() both false and a VirtualMediaSupport branding
    // value other than "false", compared without case. A missing value defaults to "true", and for
    // example "FALSE" turns the item off.
    if (virtualMediaAvailable)
    {
      virtualMediaAvailable = !BrandNaming.getString(
              "VirtualMediaSupport", "true").equalsIgnoreCase("false");
    }

    // Created in every case so the field is never null, but wired and added only when virtual
    // media is available.
    virtualMediaItem = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_Virtual_Media"), 64, 64,
            resources
                    .getString("PanelToolbarNormal_Virtual_Media_Mnemonic"));
    if (virtualMediaAvailable)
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

    // The label is padded with eight leading spaces.
    exclusiveModeItem = new JCheckBoxMenuItem(
            "        "
                    + resources
                            .getString("PanelToolbarNormal_Exclusive_Mode"));
    // The exclusive-mode checkbox is added only when isNautilus() is true; otherwise the object
    // exists but is never shown.
    if (isNautilus())
    {
      toolsMenu.addSeparator();
      if (resources.getString("PanelToolbarNormal_Exclusive_Mode_Mnemonic") != null
              && resources
                      .getString("PanelToolbarNormal_Exclusive_Mode_Mnemonic")
                      .length() > 0)
      {
        exclusiveModeItem.setMnemonic(resources.getString(
                "PanelToolbarNormal_Exclusive_Mode_Mnemonic").charAt(0));
      }
      exclusiveModeItem.setBackground(Color.white);
      // Initially checked when the connection type is 2.
      exclusiveModeItem.setSelected(y.getConnectionType() == 2);
      exclusiveModeItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((JFrameViewer) G).exclusiveMode();
        }
      });
      toolsMenu.add(exclusiveModeItem);
    }

    // The Tools button follows Macros; its width moves x on to the Help button.
    MenuButton toolsButton = new MenuButton(pnlMenuButtons, resources
            .getString("PanelToolbarNormal_Tools"), x, toolsMenu);

    nWidth = toolsButton.getBounds().width;
    nWidth += 5;
    x += nWidth;

    // create the help menu
    helpMenu = new JPopupMenuToolbar(pnlMenuButtons);
    helpMenu.addPopupMenuListener(new ToolbarPopupMenuListener());

    // Passing -1, -1 gives the About item a plain white 16 by 16 icon instead of an icon from
    // MenuIcons.gif.
    miTemp = new MenuItemToolbar(resources
            .getString("PanelToolbarNormal_About_DS_Video_Viewer"), -1, -1,
            resources
                    .getString("PanelToolbarNormal_About_DS_Video_Viewer_Mnemonic"));
    miTemp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DialogAbout dlgAbout = new DialogAbout(G,
                resources
                        .getString("PanelToolbarNormal_About_DS_Video_Viewer"));
        dlgAbout.setModal(true);
        dlgAbout.showDialog();
      }
    });
    helpMenu.add(miTemp);

    // The help contents entry appears only when a non-empty help file was supplied.
    if (helpFile != null && helpFile.length() > 0)
    {
      miTemp = new MenuItemToolbar(resources
              .getString("PanelToolbarNormal_Contents_and_Index"), -1, -1,
              resources
                      .getString("PanelToolbarNormal_Contents_and_Index_Mnemonic"));
      miTemp.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((JFrameViewer) G).launchHelpFile();
        }
      });
      helpMenu.add(miTemp);
    }

    MenuButton helpButton = new MenuButton(pnlMenuButtons, resources
            .getString("PanelToolbarNormal_Help"), x, helpMenu);

    // The Help button's width comes from getSize() rather than getBounds(), and it adds 10 pixels
    // of trailing gap instead of 5.
    nWidth = helpButton.getSize().width;
    nWidth += 10;
    x += nWidth;

    return (x);
  }

  /**
   * Starts the virtual media viewer for this session's device, unless one is already running for
   * it or a launch is in progress. The argument list is built from the session's launch
   * properties, with some keys overridden by live session values.
   */
  private void launchVirtualMedia()
  {
    // On Linux or Solaris in full screen, full screen is left on a separate thread; the launch
    // below goes on without waiting for it.
    if ((OS.isLinux() || OS.isSolaris()) && fullScreen)
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          ((JFrameViewer) G).setFullScreen(false);
        }
      }).start();
    }
    // vmLaunching keeps a second click from starting another launch while one is under way. It is
    // set here on the calling thread and cleared by the launch thread below, or at once when the
    // session has no launch properties.
    if(!SessionManager.isThisVMDeviceIDSessionRunning(y.getDeviceID(), true) && !vmLaunching)
    {
        vmLaunching = true;

        // Without launch properties nothing is started, and the flag is cleared straight away in
        // the else branch.
        Properties props = y.getLaunchProperties();
        if (props != null)
        {
            // Three extra slots are reserved for the client random, appliance random and
            // encryption flag appended after the loop. For example, 6 properties give an array of
            // 9.
            String[] arguments = new String[props.size() + 3];

            String szArg;
            int i = 0;
            String szTemp;
            // Each property key becomes one "key=value" argument. The order follows the Properties
            // enumeration, so it is not fixed.
            Enumeration keys = props.keys();
            while (keys.hasMoreElements())
            {
              szArg = (String) keys.nextElement();
              // Key names are matched without case and keep their original spelling in the output,
              // for example "ViewerType=virtualMedia".
              if (szArg.equalsIgnoreCase("viewerType"))
              {
                szArg += "=virtualMedia";
              }
              else if (szArg.equalsIgnoreCase("tdid"))
              {
                szArg += "=" + y.getDeviceID();
              }
              else if (szArg.equalsIgnoreCase("tdnames")
                      || szArg.equalsIgnoreCase("title"))
              {
                szArg += "=" + y.getApplianceName();
              }
              else if (szArg.equalsIgnoreCase("path"))
              {
                String address = "a:" + y.getApplianceIP();
                if (y.getRipID().length() > 0)
                {
                  address += ",r:" + y.getRipID();
                }
                else
                {
                  address += ",p:" + y.getAppliancePort();
                }
                address += ",d:" + y.getDeviceID();
                address += ",s:\"" + y.getApplianceName() + "\"";
                address += ",e:" + y.isApcp();
                
                szArg += "=" + address;
              }
              else
              {
                // Any other key keeps its value from the launch properties.
                szTemp = (String) props.get(szArg);
                szArg += "=" + szTemp;
              }
              Trace.logInfo("VideoViewerTrace",
                      "launchVirtualMedia szArg=" + szArg);
              arguments[i++] = szArg;
            }

            // The three fixed arguments fill exactly the three slots reserved above; the
            // encryption flag is written as the literal "true" or "false".
            szArg = "client_random=" + y.getClientRandomNumber();
            arguments[i++] = szArg;
            szArg = "appliance_random=" + y.getApplianceRandomNumber();
            arguments[i++] = szArg;
            szArg = "encrypt_vm_non_cert=" + (y.getEncryptVirtualMedia() ? "true" : "false");
            arguments[i++] = szArg;

            // Copied into a final local so the launch thread can use it.
            final String[] args = arguments;

            // The launch runs on its own thread. Any Throwable is logged, and vmLaunching is
            // cleared after launchVirtualMedia returns or fails, so a later click can try again.
            new Thread(new Runnable()
            {
              public void run()
              {
                try
                {
                  OSAccessManager.getOSAccess().launchVirtualMedia(args);
                } 
                catch (Throwable ioe)
                {
                  Trace.logError("VideoViewerTrace",ioe.getMessage(), ioe);
                }
                vmLaunching = false;
              }
            }).start();
        }  //end if props != null
        else
        {
            vmLaunching = false;
        }
    } //end if the VM session is not running
  }// end launchVirtualMedia

  /**
   * Counts the buttons the toolbar will hold: all major functions, plus the macros marked for the
   * toolbar, plus 2 in full screen, plus 1 when both isNEC() and isGlacierD() are false. For
   * example, 8 functions, 3 toolbar macros and full screen give 8 + 3 + 2 + 1 = 14.
   */
  protected int getNumberToolbarButtons()
  {
    ApplianceSessionInfo data = y.getPersistentDataReference();
    // The macro list is fetched with the same arguments as in createToolbarButtons, so both
    // methods count toolbar macros the same way.
    KeyboardMacro macros[] = data.getMacros(true, true);
    int nMacros = 0;
    for (int i = 0; i < macros.length; i++)
    {
      if (macros[i].isMacroOnToolbar())
      {
        nMacros++;
      }
    }
    int nNumberButtons = data.getMajorFunctions(true).length
            + nMacros
            + (fullScreen ? 2 : 0);
    if (!isNEC() && !isGlacierD())
    {
      nNumberButtons++;
    }
    return nNumberButtons;
  }

  /**
   * Adds a caption label and a separator only in full screen, and returns the x after them;
   * otherwise nXLocation comes back unchanged. For example, starting at 200 with a caption 120
   * pixels wide, the label sits at 205, the separator at 330, and the result is 340 plus the
   * separator's width.
   */
  protected int createTitle(PanelMenuButtons pnlMenuButtons, int nXLocation,
          Graphics g)
  {
    if (fullScreen)
    {
      String strTitleText = y.getTitle();

      // While single cursor mode is active, the caption gets a suffix naming the key stroke that
      // ends it.
      if (y.getApplianceWindow().isSingleCursorActive())
      {
        // A default stroke is built first, so the caption still has a key if the stored terminate
        // key cannot be read.
        KeyStroke stroke = new KeyStroke(2,
                KeyEvent.VK_C, resources
                        .getString("PanelToolbarNormal_KEYCAP_F10"));
        ApplianceSessionInfo info = y.getPersistentDataReference();
        // When getSingleCursorTerminateKey throws ExceptionRequestFailed, the error is logged and
        // the default stroke stays in use.
        try
        {
          stroke = info.getSingleCursorTerminateKey();
        }
        catch (ExceptionRequestFailed e)
        {
          Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }

        Object[] parms = new Object[1];
        parms[0] = stroke.toString();

        // The caption addition is a MessageFormat pattern whose first argument is the key stroke
        // text.
        String strTextAddition = MessageFormat
                .format(
                        resources
                                .getString("PanelToolbarNormal_Single_Mouse_Caption_Addition"),
                        parms);
        strTitleText += strTextAddition;
      }

      // The label is sized to the string bounds measured with the Graphics passed in, so its width
      // depends on the font in that context.
      Rectangle2D bounds = g.getFontMetrics().getStringBounds(strTitleText, g);
      JLabel title = new JLabel(strTitleText);
      title.setBounds(nXLocation + 5, 5, (int) bounds.getWidth(), (int) bounds
              .getHeight());
      title.setVisible(true);
      pnlMenuButtons.add(title);
      // Five pixels before the label and five after it, then the separator.
      nXLocation += 5 + (int) bounds.getWidth();
      nXLocation += 5;

      PanelSeparator separatorTitle = new PanelSeparator(nXLocation, 20);

      pnlMenuButtons.add(separatorTitle);

      // Ten pixels of gap follow the separator.
      nXLocation += 10 + separatorTitle.getBounds().width;
    }
    return (nXLocation);
  }

  /**
   * Builds one button per major function, then one per toolbar macro, then the status indicators
   * and, in full screen, restore and close buttons, and returns the x after a trailing gap. Fixed
   * buttons are 24 pixels apart and macro buttons 22. A function that yields no button takes no
   * horizontal space.
   */
  protected int createToolbarButtons(JPanel panel, int nXLocation,
          int nYLocation, Graphics g)
  {
    int nSpacingBetweenFixedButtons = 24;
    int nSpacingBetweenMacroButtons = nSpacingBetweenFixedButtons - 2;

    Vector<JPopupMenuToolbar> dropDownMenus = new Vector<JPopupMenuToolbar>();
    ApplianceSessionInfo data = y.getPersistentDataReference();
    KeyboardMacro macros[] = data.getMacros(true, true);
    int nMacros = 0;
    for (int i = 0; i < macros.length; i++)
    {
      if (macros[i].isMacroOnToolbar())
      {
        nMacros++;
      }
    }
    MajorFunction functions[] = data.getMajorFunctions(true);
    // Size of z: functions plus toolbar macros plus 2 in full screen. Macro and full-screen
    // buttons use slots from functions.length onward, so slots of functions that produce no button
    // stay null.
    int nButtons = functions.length + nMacros
            + (fullScreen ? 2 : 0);
    // z is replaced on every call, so slot indices recorded below always refer to the newest
    // array.
    z = new ToolbarButton[nButtons];

    // Each function code chooses its button; codes not listed in the switch leave z[i] null.
    for (int i = 0; i < functions.length; i++)
    {
      switch (functions[i].getFunctionCode())
      {
        case 6: // macros dialog
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Macros"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              displayMacrosDialog();
            }
          });
          break;
        case 7: // macro groups dialog
          // When isStingray() is true, codes 7, 5 and 11 break out early and leave their slot
          // null.
          if (isStingray())
          {
            break;
          }
          z[i] = new ToolbarButton(icons.getIcon(functions[i]
                  .getIconIndex()), icons.getRolloverIcon(functions[i]
                  .getIconIndex()), nXLocation, nYLocation, resources
                  .getString("PanelToolbarNormal_Macro_Groups"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              displayMacroGroupsDialog();
            }
          });
          break;
        case 1: // refresh screen
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Refresh_Screen"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              appliancePanel.refreshScreen();
            }
          });
          break;
        case 0: // align local mouse
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Align_Mouse"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              appliancePanel.alignMouse();
            }
          });
          // Align mouse is disabled for passive and stealth connections; several buttons below
          // repeat this pair of checks.
          z[i]
                  .setEnabled(!y.isPassiveConnection()
                          && !y.isStealthConnection());
          break;
        case 10: // session options
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Session_Options"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              doSessionOptions();
            }
          });
          z[i].setEnabled(!y.isStealthConnection());
          break;
        case 2: // single cursor mode
          // The slot is recorded before the button is built, so the notify method can find it
          // later.
          singleCursorButtonIndex = i;
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Single_Cursor_Mode"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              ((JFrameViewer) G).singleCursorMode();
            }
          });
          // Single cursor is enabled only on Windows, for connections that are neither passive nor
          // stealth, and while the manual video adjust dialog is not shown.
          // notifyManualVideoAdjustDialogClosed re-applies the test without the dialog check.
          z[i].setEnabled(!y.isPassiveConnection()
                  && !y.isStealthConnection() && OS.isWindows()
                  && !y.isManualVideoAdjustDlgDisplayed());
          break;
        case 5: // connected users
          if (isStingray())
          {
            break;
          }
          z[i] = new ToolbarButton(icons.getIcon(functions[i]
                  .getIconIndex()), icons.getRolloverIcon(functions[i]
                  .getIconIndex()), nXLocation, nYLocation, resources
                  .getString("PanelToolbarNormal_ConnectedUsers_"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // Same worker-thread pattern as the Connected Users menu item, except that
              // exceptions in the inner block are swallowed without logging.
              new Thread(new Runnable()
              {
                public void run()
                {
                  DialogConnectedUserList dlg = null;
                  try
                  {
                    try
                    {
                      y
                              .getTerminalServerControl()
                              .acquireControlLock(
                                      TerminalServer.LOCK_CLEANUP);
                      if (fullScreen)
                      {
                        ((JFrameViewer) G)
                                .setFullScreen(false);
                      }

                      if (y.getConnectionType() != ApplianceSession.CONNECT_PASSIVE)
                      {
                        ((JFrameViewer) G)
                                .setVideoWindowEnabled(false);
                      }
                      dlg = new DialogConnectedUserList(
                              (Frame) ((JFrameViewer) G)
                                      .getApplianceWindow(), helpFile,
                              appliancePanel);
                      y.getTerminalServerControl().releaseControlLock(
                              TerminalServer.LOCK_CLEANUP);

                      if (dlg != null)
                      {
                        dlg.setModal(true);
                        dlg.showDialog(true);
                      }
                    }
                    catch (Throwable e1)
                    {
                    }
                    finally
                    {
                      if (dlg != null)
                      {
                        dlg.terminate();
                      }
                    }
                  }
                  finally
                  {
                    if (fullScreen)
                    {
                      ((JFrameViewer) G).setFullScreen(true);
                    }
                    if (y.getConnectionType() != ApplianceSession.CONNECT_PASSIVE)
                    {
                      ((JFrameViewer) G).setVideoWindowEnabled(true);
                    }
                  }
                }
              }).start();
            }
          });

          break;
        case 64: // virtual media
          // The slot is recorded even when virtual media turns out to be unavailable and z[i]
          // stays null.
          virtualMediaButtonIndex = i;
          boolean virtualMediaAvailable = !isNEC() && !isStingray();
          if (virtualMediaAvailable)
          {
            virtualMediaAvailable = !BrandNaming.getString(
                    "VirtualMediaSupport", "true").equalsIgnoreCase(
                    "false");
          }
          if (virtualMediaAvailable)
          {
            z[i] = new ToolbarButton(
                    icons.getIcon(functions[i].getIconIndex()), icons
                            .getRolloverIcon(functions[i].getIconIndex()),
                    nXLocation, nYLocation, resources
                            .getString("PanelToolbarNormal_Virtual_Media"));
            // Enabled only when the device offers virtual media, the user has launch rights, the
            // connection type is 1, 2 or 3, the connection is not PPP and isStingray() is false.
            // setVirtualMediaToolbarButtonEnabled repeats this test.
            z[i].setEnabled(y.isVirtualMediaAvailableForTD() && y.doesUserHaveRightsToLaunchVirtualMedia()
                    && isUserThePrimaryUser() && !y.isPPPConnection()
                    && !isStingray());
            z[i].addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                launchVirtualMedia();
                }
            });
          }
          break;
        case 11: // power control
          if (isStingray())
          {
            break;
          }
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Power_Control_"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              new Thread(new Runnable()
              {
                public void run()
                {
                  if (!y.isPassiveConnection())
                  {
                    ((JFrameViewer) G).setVideoWindowEnabled(false);
                  }
                  try
                  {
                    if (fullScreen)
                    {
                      ((JFrameViewer) G).setFullScreen(false);
                    }
                    JDialogPowerControl dialog = new JDialogPowerControl(
                            G, y, helpFile);

                    dialog.setModal(true);
                    dialog.setVisible(true);
                  }
                  finally
                  {
                    if ((OS.isLinux() || OS.isSolaris())
                            && fullScreen)
                    {
                      ((JFrameViewer) G).setFullScreen(true);
                    }
                    if (!y.isPassiveConnection())
                    {
                      ((JFrameViewer) G).setVideoWindowEnabled(true);
                    }
                  }
                }
              }).start();
            }
          });
          // Power control also needs y.canUserControlPower(), in addition to a connection that is
          // neither passive nor stealth.
          z[i].setEnabled(!y.isPassiveConnection()
                  && !y.isStealthConnection() && y.canUserControlPower());
          break;
        case 9: // manual video adjust
          manualVideoAdjustButtonIndex = i;
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Manual_Video_Adjust"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              appliancePanel.doManualVideoAdjust();
            }
          });
          // Manual and automatic adjust share one enable test, which includes
          // y.areScalingControlsEnabled(); setManualVideoAdjustButton and setAutoVideoAdjustButton
          // re-apply it.
          z[i].setEnabled(!y.isPassiveConnection()
                  && !y.isStealthConnection() && y.areScalingControlsEnabled());
          break;
        case 8: // automatic video adjust
          autoVideoAdjustButtonIndex = i;
          z[i] = new ToolbarButton(
                  icons.getIcon(functions[i].getIconIndex()), icons
                          .getRolloverIcon(functions[i].getIconIndex()),
                  nXLocation, nYLocation, resources
                          .getString("PanelToolbarNormal_Automatic_Video_Adjust"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              appliancePanel.setAutoAdjustVideo(true);
            }
          });
          z[i].setEnabled(!y.isPassiveConnection()
                  && !y.isStealthConnection() && y.areScalingControlsEnabled());
          break;
        case 4: // capture to clipboard
          z[i] = new ToolbarButton(icons.getIcon(functions[i].getIconIndex()), icons
                  .getRolloverIcon(functions[i].getIconIndex()), nXLocation, nYLocation,
                  resources
                          .getString("PanelToolbarNormal_CaptureToClipboard"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              appliancePanel.captureToClipboard();
            }
          });
          break;
        case 3: // capture to file
          z[i] = new ToolbarButton(icons.getIcon(functions[i].getIconIndex()), icons
                  .getRolloverIcon(functions[i].getIconIndex()), nXLocation, nYLocation,
                  resources.getString("PanelToolbarNormal_CaptureToFile_"));
          z[i].addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              appliancePanel.captureToFile();
            }
          });
          break;
      }
      // Only buttons actually created are made non-focusable, added and given the 24-pixel step; a
      // null slot does not move x.
      if (z[i] != null)
      {
        // Non-focusable buttons keep keyboard focus from moving to the toolbar when they are
        // clicked.
        z[i].setFocusable(false);
        panel.add(z[i]);
        nXLocation += nSpacingBetweenFixedButtons;
      }
    }

    // A separator always divides function buttons from macro buttons, followed by 10 pixels of
    // gap.
    panel.add(new PanelSeparator(nXLocation, 20));
    nXLocation += 10;
    int index = 0;
    for (int i = 0; i < macros.length; i++)
    {
      if (macros[i].isMacroOnToolbar())
      {
        KeyboardMacro item = macros[i];

        // index counts only toolbar macros, so they fill consecutive slots right after the
        // function slots, whatever their positions in the full macro array.
        z[functions.length + index] = new ToolbarButton(icons
                .getIcon(item.getIconIndex()), icons.getRolloverIcon(item
                .getIconIndex()), nXLocation, nYLocation, item
                .getName());
        // A final copy is captured per iteration so each button runs its own macro.
        final KeyboardMacro macro = item;
        z[functions.length + index].addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            ((JFrameViewer) G).processMacro(macro);
          }
        });
        z[functions.length + index].setEnabled(!y.isPassiveConnection()
                && !y.isStealthConnection());
        z[functions.length + index].setFocusable(false);
        panel.add(z[functions.length + index]);
        nXLocation += (nSpacingBetweenMacroButtons);
        index++;
      }
    }

    // The connection and locked/reserve indicators are built only when isNEC() and isGlacierD()
    // are both false. They are stored in C and D, not in z.
    if (!isNEC() && !isGlacierD())
    {
      panel.add(new PanelSeparator(nXLocation, 20));
      nXLocation += 3;

      // add in connection icon
      C = new ToolbarButton(new ImageIcon(Icons.class.getResource(
              "images/connection_active.gif")), null, nXLocation, nYLocation, "");
      panel.add(C);
      // Applied right after C is created, so the indicator shows the current connection type at
      // once.
      setConnectionStatus(y.getConnectionType());
      nXLocation += 20;

      // D sits 2 pixels higher than the other buttons and advances x by only 12.
      D = new ToolbarButton(new ImageIcon(Icons.class.getResource(
              "images/NoLockedNoReserve.gif")), null, nXLocation,
              nYLocation - 2, "");
      panel.add(D);
      setLockedAndReserveButton();
      nXLocation += 12;
    }

    // In full screen the last two slots of z get the restore-window and close buttons, in that
    // order, after a separator.
    if (fullScreen)
    {
      panel.add(new PanelSeparator(nXLocation, 20));
      nXLocation += 10;
      z[functions.length + index] = new ToolbarButton(new ImageIcon(
              fullScreenUpImage), null, nXLocation, nYLocation,
              resources.getString("PanelToolbarNormal_Normal_Window_Mode"));
      z[functions.length + index].addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((JFrameViewer) G).setFullScreen(false);
        }
      });
      panel.add(z[functions.length + index]);
      nXLocation += nSpacingBetweenFixedButtons;

      z[functions.length + index + 1] = new ToolbarButton(new ImageIcon(
              closeUpImage), null, nXLocation, nYLocation, resources
              .getString("PanelToolbarNormal_Close"));
      z[functions.length + index + 1].addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((JFrameViewer) G).terminate(true);
        }
      });
      panel.add(z[functions.length + index + 1]);
      nXLocation += nSpacingBetweenFixedButtons;
    }

    // A final 24-pixel gap is added after the last button in every case.
    nXLocation += nSpacingBetweenFixedButtons;

    return (nXLocation);
  }

  /**
   * Clears all nine scale checkmarks and then ticks exactly one. Auto scale wins over full scale,
   * and otherwise the first threshold not above the bitmap width is chosen. For example, width 900
   * fails 1024 and 960 and meets 896, so item 4 is ticked; any width below 704 ticks the 640 item.
   * The indices assume the item order built in createMenus.
   */
  private void setViewSizeMenuItems(JMenu menu)
  {
    // clear all the checkmarks
    menu.getItem(0).setSelected(false);// AUTO_SCALE
    menu.getItem(1).setSelected(false);// FULL_SCALE
    menu.getItem(2).setSelected(false);// 1024
    menu.getItem(3).setSelected(false);// 960
    menu.getItem(4).setSelected(false);// 896
    menu.getItem(5).setSelected(false);// 832
    menu.getItem(6).setSelected(false);// 768
    menu.getItem(7).setSelected(false);// 704
    menu.getItem(8).setSelected(false);// 640

    // The width is read from the panel rather than from the stored setting, so the tick follows
    // the bitmap actually shown.
    int bitmapWidth = appliancePanel.getBitmapWidth();
    ApplianceSessionInfo data = y.getPersistentDataReference();
    if (data.isAutoScale())
    {
      menu.getItem(0).setSelected(true); // AUTO_SCALE
      return;
    }
    else if (data.isFullScale())
    {
      menu.getItem(1).setSelected(true); // FULL_SCALE
      return;
    }
    else if (bitmapWidth >= 1024)
    {
      menu.getItem(2).setSelected(true); // 1024
      return;
    }
    else if (bitmapWidth >= 960)
    {
      menu.getItem(3).setSelected(true); // 960
      return;
    }
    else if (bitmapWidth >= 896)
    {
      menu.getItem(4).setSelected(true); // 896
      return;
    }
    else if (bitmapWidth >= 832)
    {
      menu.getItem(5).setSelected(true); // 832
      return;
    }
    else if (bitmapWidth >= 768)
    {
      menu.getItem(6).setSelected(true); // 768
      return;
    }
    else if (bitmapWidth >= 704)
    {
      menu.getItem(7).setSelected(true); // 704
      return;
    }
    else
    {
      menu.getItem(8).setSelected(true); // 640
      return;
    }
  }

  /**
   * Syncs the color menu with the session. When isNEC() is false the four items are handled by
   * background refresh and depth; when it is true only the two items for depth 9 and 3 exist. A
   * depth outside the handled cases leaves the checkmarks as they are.
   */
  private void setViewColorMenuItems(JMenu menu)
  {
    if (!isNEC())
    {
      // With background refresh on, item 0 alone is ticked and the three fixed depths are unticked
      // and disabled, whatever the current depth.
      if (y.getPersistentDataReference().isBackgroundRefresh())
      {
        menu.getItem(0).setSelected(true);
        menu.getItem(1).setSelected(false);
        menu.getItem(1).setEnabled(false);
        menu.getItem(2).setSelected(false);
        menu.getItem(2).setEnabled(false);
        menu.getItem(3).setSelected(false);
        menu.getItem(3).setEnabled(false);
        return;
      }
      else
      {
        // background refresh not set
        menu.getItem(0).setEnabled(true);
        menu.getItem(1).setEnabled(true);
        menu.getItem(2).setEnabled(true);
        menu.getItem(3).setEnabled(true);
      }

      // Depth 15, 12, 9 or 3 ticks item 0, 1, 2 or 3 respectively.
      switch (y.getColorDepth())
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
      }
    }
    else
    {
      // In this layout item 0 is depth 9 and item 1 is gray scale (depth 3); depth 15 or 12 leaves
      // both unticked.
      switch (y.getColorDepth())
      {
        case 15:
          menu.getItem(0).setSelected(false);
          menu.getItem(1).setSelected(false);
          break;
        case 12:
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
      }
    }
  }

  /**
   * Callable before createToolbarButtons has made C. In that case a background thread checks every
   * 500 ms until C exists and then applies the type; if C is never created, that thread keeps
   * waiting.
   */
  public void setConnectionStatus(final int nType)
  {
    if (C != null)
    {
      setConnectionStatusButton(nType);
    }
    else
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          // An interrupt only ends the current sleep; the loop continues until C is set.
          while (C == null)
          {
            try
            {
              Thread.sleep(500);
            }
            catch (InterruptedException e)
            {

            }
          }
          setConnectionStatusButton(nType);
        }
      }).start();
    }
  }

  /**
   * Re-applies the virtual media enable rule to the recorded slot; it must run on the event
   * thread, which notifyVmAvailableChanged arranges.
   */
  private void setVirtualMediaToolbarButtonEnabled()
  {
    if (virtualMediaButtonIndex >= 0)
    {
      z[virtualMediaButtonIndex].setEnabled(y
              .isVirtualMediaAvailableForTD()
              && y.doesUserHaveRightsToLaunchVirtualMedia()
              && isUserThePrimaryUser()
              && !y.isPPPConnection()
              && !isStingray());
    }
  }

  /**
   * Always posts the icon change to the Swing event thread, so callers on the polling thread or
   * elsewhere do not touch C directly.
   */
  private void setConnectionStatusButton(final int nType)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        int nIconNumber = -1;
        // CONNECT_SHARE and CONNECT_EXCLUSIVE share one icon. Any type not listed leaves
        // nIconNumber at -1, and the icon is then left unchanged.
        switch (nType)
        {
          case ApplianceSession.CONNECT_ACTIVE:
            nIconNumber = IconImage.I_CONNECTION_ACTIVE;
            break;
          case ApplianceSession.CONNECT_SHARE:
          case ApplianceSession.CONNECT_EXCLUSIVE:
            nIconNumber = IconImage.I_CONNECTION_PRIVATE;
            break;
          case ApplianceSession.CONNECT_PASSIVE:
            nIconNumber = IconImage.I_CONNECTION_PASSIVE;
            break;
        }
        if (nIconNumber >= 0)
        {
          C.setIcon(icons.getIcon(nIconNumber));
        }
      }
    });
  }

  /**
   * True only for connection types 1, 2 and 3; any other value, including 0 or a negative one,
   * gives false.
   */
  private boolean isUserThePrimaryUser()
  {
    int type = y.getConnectionType();
    if ((type == 1)
            || (type == 2)
            || (type == 3))
    {
      return (true);
    }
    else
    {
      return (false);
    }
  }

  /**
   * Restores the single cursor button after the manual adjust dialog closes, using the creation
   * rule minus the dialog check. Nothing happens when no code 2 function exists.
   */
  public void notifyManualVideoAdjustDialogClosed()
  {
    Trace
            .logInfo("VideoViewerTrace",
                    "PanelToolbarNormal notifyManualVideoAdjustDialogClosed");

    if (singleCursorButtonIndex >= 0)
    {
      z[singleCursorButtonIndex].setEnabled(!y.isPassiveConnection()
              && !y.isStealthConnection() && OS.isWindows());
    }
  }

  /**
   * Runs the virtual media enable update directly on the event thread, or posts it there when
   * called from another thread.
   */
  public void notifyVmAvailableChanged()
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      setVirtualMediaToolbarButtonEnabled();
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          setVirtualMediaToolbarButtonEnabled();
        }
      });
    }
  }

  /**
   * Re-evaluates both video adjust buttons after the scaling-enabled state changes; each does its
   * own event-thread handoff.
   */
  public void notifyEnableScalingChanged()
  {
    Trace.logInfo("VideoViewerTrace",
            "PanelToolbarNormal notifyEnableScalingChanged");

    setManualVideoAdjustButton();
    setAutoVideoAdjustButton();
  }

  /**
   * Like setConnectionStatus, this tolerates a missing D by polling every 500 ms on a background
   * thread until D has been created.
   */
  public void notifyLockedOrReserveModeChanged()
  {
    Trace
            .logInfo("VideoViewerTrace",
                    "PanelToolbarNormal notifyLockedOrReserveModeChanged");

    if (D != null)
    {
      setLockedAndReserveButton();
    }
    else
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          while (D == null)
          {
            try
            {
              Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
            }
          }
          setLockedAndReserveButton();
        }
      }).start();
    }
  }

  /**
   * Does nothing when no manual adjust button was built. Otherwise the enable rule is applied on
   * the event thread, directly or through invokeLater.
   */
  private void setManualVideoAdjustButton()
  {
    if (manualVideoAdjustButtonIndex >= 0)
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        z[manualVideoAdjustButtonIndex].setEnabled(!y
                .isPassiveConnection()
                && !y.isStealthConnection()
                && y.areScalingControlsEnabled());
      }
      else
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            z[manualVideoAdjustButtonIndex].setEnabled(!y
                    .isPassiveConnection()
                    && !y.isStealthConnection()
                    && y.areScalingControlsEnabled());

          }
        });
      }
    }
  }

  /**
   * Same pattern as setManualVideoAdjustButton, for the automatic adjust slot.
   */
  private void setAutoVideoAdjustButton()
  {
    if (autoVideoAdjustButtonIndex >= 0)
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        z[autoVideoAdjustButtonIndex].setEnabled(!y
                .isPassiveConnection()
                && !y.isStealthConnection()
                && y.areScalingControlsEnabled());
      }
      else
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            z[autoVideoAdjustButtonIndex].setEnabled(!y
                    .isPassiveConnection()
                    && !y.isStealthConnection()
                    && y.areScalingControlsEnabled());
          }
        });
      }
    }
  }

  /**
   * Picks one of four icons and tooltips from the locked and reserve flags read from y. Only the
   * state with both flags false hides D and clears its tooltip.
   */
  private void setLockedAndReservedButtonOnDispatchThread()
  {
    boolean bLocked = y.isLockedMode();
    boolean bReserve = y.isReserveModeActive();

    Trace.logInfo("VideoViewerTrace",
            "PanelToolbarNormal setLockedAndReserveButton bLocked="
                    + bLocked + " bReserve=" + bReserve);

    if (bLocked && bReserve)
    {
      D.setIcon(new ImageIcon(Icons.class.getResource(
              "images/LockedReserve.gif")));
      D.setToolTipText(resources
              .getString("PanelToolbarNormal_LOCKED_RESERVE"));
      D.setVisible(true);
    }
    else if (bLocked && !bReserve)
    {
      D.setIcon(new ImageIcon(Icons.class.getResource(
              "images/LockedNoReserve.gif")));
      D.setToolTipText(resources
              .getString("PanelToolbarNormal_LOCKED_NO_RESERVE"));
      D.setVisible(true);
    }
    else if (!bLocked && bReserve)
    {
      D.setIcon(new ImageIcon(Icons.class.getResource(
              "images/NoLockedReserve.gif")));
      D.setToolTipText(resources
              .getString("PanelToolbarNormal_NO_LOCKED_RESERVE"));
      D.setVisible(true);
    }
    else
    {
      D.setIcon(new ImageIcon(Icons.class.getResource(
              "images/NoLockedNoReserve.gif")));
      D.setToolTipText("");
      D.setVisible(false);
    }
  }

  /**
   * The synchronized modifier serializes only the choice of thread; the icon change itself always
   * runs on the event thread.
   */
  private synchronized void setLockedAndReserveButton()
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      setLockedAndReservedButtonOnDispatchThread();
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          setLockedAndReservedButtonOnDispatchThread();
        }
      });
    }
  }

  /**
   * Drops references to images, the panel and menu items, and terminates the five popup menus when
   * they were built, before handing over to the superclass.
   */
  public void terminate()
  {
    fullScreenUpImage = null;
    closeUpImage = null;
    appliancePanel = null;
    if (fileMenu != null) // menus are built at the first paint
    {
      fileMenu.terminate();
      viewMenu.terminate();
      macrosMenu.terminate();
      toolsMenu.terminate();
      helpMenu.terminate();
    }

    // These fields are cleared even when the menus were never built; clearing a null field has no
    // effect.
    fullScreenItem = null;
    manualScaleMenu = null;
    colorMenu = null;
    autoVideoAdjustItem = null;
    manualVideoAdjustItem = null;
    sessionOptionsItem = null;
    powerControlItem = null;
    singleCursorItem = null;
    virtualMediaItem = null;
    
    exclusiveModeItem = null;

    // Superclass cleanup runs last, after this class has released its own references.
    super.terminate();
  }

  /**
   * The four application checks compare y.getApplication() with 5, 3, 4 and 1; all feature gating
   * in this class goes through them.
   */
  private boolean isStingray()
  {
    return (y.getApplication() == 5);
  }

  private boolean isNEC()
  {
    return (y.getApplication() == 3);
  }

  private boolean isGlacierD()
  {
    return (y.getApplication() == 4);
  }

  private boolean isNautilus()
  {
    return (y.getApplication() == 1);
  }

  /**
   * Opens the modal session options dialog and, when it reports changes, applies the changed
   * cursor type and background-refresh flag and saves on a worker thread.
   */
  private void doSessionOptions()
  {
    // Read through getPersistentData before the dialog opens and compared afterwards with the
    // values from getPersistentDataReference, to find what the dialog changed.
    ApplianceSessionInfo infoOriginal = y.getPersistentData();
    // On Linux or Solaris in full screen, full screen is left on a separate thread; the dialog is
    // then opened without waiting for it.
    if ((OS.isLinux() || OS.isSolaris()) && fullScreen)
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          ((JFrameViewer) G).setFullScreen(false);
        }
      }).start();
    }
    // Modal, so the change checks below run only after the user closes the dialog.
    JDialogSessionOptions dlg = new JDialogSessionOptions(G, y, helpFile);
    dlg.setModal(true);
    dlg.setVisible(true);

    // save the persistent data if it was changed
    if (dlg.isSessionInfoChanged())
    {
      ApplianceSessionInfo info = y.getPersistentDataReference();
      // The local cursor type is pushed to the panel only when it differs from the value read
      // before the dialog.
      if (infoOriginal.getLocalCursorType() != info.getLocalCursorType())
      {
        appliancePanel.setLocalCursorType(info.getLocalCursorType());
      }

      // When background refresh was toggled in the dialog, the stored color depth is re-sent with
      // the new flag; a failure is logged and the save still happens.
      if (infoOriginal.isBackgroundRefresh() != info.isBackgroundRefresh())
      {
        try
        {
          y.cmdVideoSetColorDepth(info.getColorDepth(),
                  info.isBackgroundRefresh());
        }
        catch (IOException except)
        {
          Trace.logError("VideoViewerTrace", "Video Set Color Depth error "
                  + except.getMessage(), except);
        }
      }

      // Saving runs on its own thread with true, so the dialog's caller is not held up by the
      // save.
      new Thread(new Runnable()
      {
        public void run()
        {
          y.savePersistentData(true);
        }
      }).start();
    }
  }

  /**
   * Handles clicks from the rebuilt Macros menu items. A one-shot editMacros flag, when set, makes
   * the next click open the macro editor instead of its usual action.
   */
  private class MenuMacroActionListener implements ActionListener
  {

    /**
     * The three constants only label the branch chosen from the event source in actionPerformed.
     */
    private final int MACRO_GROUP = 0;

    private final int MACRO = 1;

    private final int EDIT_MACRO = 2;

    /**
     * Set by an EDIT_MACRO click and cleared both when it is consumed and each time the Macros
     * menu lists macros.
     */
    private boolean editMacros = false;

    /**
     * When the flag is set, it is cleared first and the modal macro editor opens, whatever the
     * source. Otherwise the source's type decides: a KeyboardMacro runs, a GroupInfo becomes the
     * current macro group, and anything else only arms the flag.
     */
    public void actionPerformed(ActionEvent event)
    {
      int nType = -1;
      GroupInfo groupInfo = null;
      KeyboardMacro keyboardMacro = null;

      if (editMacros)
      {
        editMacros(false);

        JDialogMacros dlg = new JDialogMacros((Frame) G,
                appliancePanel.getApplianceSession(), helpFile);
        dlg.setModal(true);
        dlg.setVisible(true);
      }
      else
      {
        // Classification is by instanceof on event.getSource(); any source that is neither type
        // falls through to EDIT_MACRO.
        Object obj = event.getSource();
        if (obj instanceof KeyboardMacro)
        {
          nType = MACRO;
        }
        else if (obj instanceof GroupInfo)
        {
          nType = MACRO_GROUP;
        }
        else
        {
          nType = EDIT_MACRO;
        }

        switch (nType)
        {
          case MACRO_GROUP:
            groupInfo = (GroupInfo) obj;
            ((JFrameViewer) G)
                    .setCurrentMacroGroup(groupInfo.getID());
            break;
          case MACRO:
            keyboardMacro = (KeyboardMacro) obj;
            ((JFrameViewer) G).processMacro(keyboardMacro);
            break;
          case EDIT_MACRO:
            editMacros(true);
            break;
          default:
            break;
        } // switch
      }
    } // actionPerformed

    /**
     * Lets the menu builder reset the flag before listing macros, so a stale edit request does not
     * carry over.
     */
    public void editMacros(boolean enable)
    {
      editMacros = enable;
    }
  } // MenuMacroActionListener

  /**
   * Menu item that shows a 16 by 16 icon column, either from a given ImageIcon or drawn from
   * MenuIcons.gif, and arms itself on mouse hover.
   */
  private class MenuItemToolbar extends JMenuItem
  {
    /**
     * The given icon is the normal icon and the second one is shown while pressed; the text sits
     * to the right of the icon.
     */
    public MenuItemToolbar(String text, ImageIcon icon,
            ImageIcon rolloverIcon, String mnemonic)
    {
      super(text, icon);

      if (mnemonic != null && mnemonic.length() > 0)
      {
        setMnemonic(mnemonic.charAt(0));
      }

      setHorizontalTextPosition(JButton.RIGHT);
      setIcon(icon);
      setPressedIcon(rolloverIcon);
    }

    /**
     * When offsetX is -1, a white 16 by 16 image fills the icon column and nothing else is drawn.
     * Otherwise clear.gif reserves the column and an offscreen image cut from MenuIcons.gif at the
     * given offsets is laid over it at (3, 3).
     */
    public MenuItemToolbar(String text, int offsetX, int offsetY,
            String mnemonic)
    {
      super(text);
      ImageIcon iconImage = null;
      // The test uses only offsetX; offsetY is read only when building the IconImage below.
      if (offsetX != -1)
      {
        iconImage = new ImageIcon(getClass().getResource(
                "images/clear.gif"));
      }
      else
      {
        // create a white image
        BufferedImage bufImage = new BufferedImage(16, 16,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = bufImage.getGraphics();
        Color colorOld = g.getColor();
        g.setColor(Color.white);
        g.fillRect(0, 0, 16, 16);
        g.setColor(colorOld);

        iconImage = new ImageIcon(bufImage);
      }
      setIcon(iconImage);

      if (offsetX != -1)
      {
        // The bitmap is added as a child component of the menu item, so it is drawn over the
        // transparent icon space.
        JPanelOffscreenImage bitmap = new JPanelOffscreenImage(
                new IconImage("images/MenuIcons.gif", offsetX, offsetY,
                        16, 16, 1, Color.lightGray), true);

        add(bitmap);
        bitmap.setLocation(3, 3);
      }

      // set the menu's mnemonic to the first character of the mnemonic
      // string
      if (mnemonic != null && mnemonic.length() > 0)
      {
        setMnemonic(mnemonic.charAt(0));
      }
    }

    /**
     * Arms the item when the mouse enters and disarms it on exit only when no modifiers or buttons
     * are down, so a drag that leaves the item keeps it armed. The event is then passed on as
     * normal.
     */
    public void processMouseEvent(MouseEvent e)
    {
      if (isEnabled() && (e.getID() == MouseEvent.MOUSE_ENTERED))
      {
        setArmed(true);
      }
      else if (isEnabled()
              && (e.getID() == MouseEvent.MOUSE_EXITED
                      && e.getModifiersEx() == 0 && e
                              .getModifiers() == 0))
      {
        setArmed(false);
      }
      super.processMouseEvent(e);
    }
  }

  /**
   * Shared by every toolbar popup: on each opening it resynchronizes the color submenu and clears
   * the global key event list. Subclasses such as the Macros listener call it through super.
   */
  class ToolbarPopupMenuListener implements PopupMenuListener
  {
    /**
     * colorMenu is passed as it stands, so this relies on createMenus having built the color menu
     * before any popup can be shown.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent event)
    {
      setViewColorMenuItems(colorMenu);
      cleanGlobalKeyEventList();
      
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
    {
    }

    public void popupMenuCanceled(PopupMenuEvent event)
    {
    }
  }
}
