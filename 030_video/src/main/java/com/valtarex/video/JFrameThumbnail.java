/*
 * Shows a window of video thumbnail panels, one for each group of device paths, laid out in a
 * fixed grid inside a scroll pane with a floating toolbar above it. The constructors group and cap
 * the paths, pick a viewer and timing settings, ask for credentials in a modal login dialog when
 * needed, build and place the panels, create a ThreadScan on the frame and log a start-scan event.
 * The alive, closing and scan-paused flags are read through synchronized accessors. The static
 * lock makes modal dialogs from any thumbnail frame run one at a time. Closing the window
 * disconnects each panel, unregisters the frame from SessionManager and the static frame list, and
 * disposes it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JFrameThumbnail extends JFrame
{

   /**
    * Shared string table for dialog titles and messages, looked up by key.
    */
   static final ResourceManager    resources          = ResourceManager.getManager("com.valtarex.video.Res");

   /**
    * Holds the thumbnail panels with a null layout, so setSizeAndLocationOfPanels places each
    * panel with setLocation and sets this panel's size as well.
    */
   JPanel                          thumbnailPanel     = new JPanel();
   /**
    * Rebuilt on every call to setSizeAndLocationOfPanels and null until the first call, so
    * activateMenu must not run before then.
    */
   PanelToolbarThumbnail           toolbar;
   private JLayeredPane            layeredPane;
   /**
    * Cleared in this_windowClosing after the panels are disconnected; read and written only
    * through the synchronized isAlive and setAlive.
    */
   boolean                         alive              = true;
   /**
    * Set first in this_windowClosing, before the session is removed and the panels are
    * disconnected.
    */
   boolean                         closing            = false;
   /**
    * One panel per server group (first constructor) or per path (second constructor), in the order
    * of the grouped input, with at most 16 entries.
    */
   JPanelApplianceThumbnailTitle   thumbnails[];
   /**
    * Created after the first layout pass, so it is still null while the constructor's call to
    * setSizeAndLocationOfPanels runs.
    */
   ThreadScan                      threadScan;
   /**
    * Loaded from sessionInfo and raised to at least 10; setPreferences replaces it with the value
    * from the options dialog.
    */
   int                             viewTimePerServer  = 0;
   /**
    * Loaded from sessionInfo and raised to at least 5.
    */
   int                             timeBetweenServers = 0;
   /**
    * Source of stored settings and the target of registerWindow and logEvent; stays null if the
    * named class cannot be instantiated.
    */
   InterfaceViewer3                viewer;
   /**
    * Set by pauseScan, flipped by the pause menu action and read through isScanPaused, all under
    * the frame's monitor.
    */
   private boolean                 scanPaused         = false;
   /**
    * Placed directly on the layered pane rather than the content pane, so setNewSize and
    * setSizeAndLocationOfPanels set its bounds by hand.
    */
   private JScrollPane             scrollPane;
   private int                     maxThumbnails      = 0;
   /**
    * Chosen from the number of panels: 11 for one to four and 8 for five or more; sizeThumbnails
    * can change it later.
    */
   private int                     thumbnailSize      = 0;
   /**
    * Stays null when the native library fails to link; setSizeAndLocationOfPanels uses it only
    * when win32LibLoaded is true.
    */
   private Win32Library            win32Library;
   private boolean                 win32LibLoaded     = false;
   /**
    * One static monitor shared by all frames, so only one login or options dialog from any
    * thumbnail frame runs its modal section at a time.
    */
   static Boolean                  lock               = new Boolean(false);
   private String                  sessionKey;
   private ApplianceSessionInfo    sessionInfo;
   /**
    * The credentials given to every panel in the first constructor; jMenuItemSetCredentials
    * replaces it after a per-server dialog.
    */
   UsernamePassword                credentials;
   /**
    * Every frame that finishes construction is added here, and this_windowClosing removes it
    * again.
    */
   public static Vector            thumbnailFrames    = new Vector();

   private String                  disabledServerName = null;
   private int                     applicationId      = 0;
   /**
    * The same Properties object is passed to each panel and is cleared when the window closes.
    */
   private Properties              properties;

   /**
    * Convenience constructor with no parent frame, so any login dialog it shows is created with a
    * null owner.
    */
   public JFrameThumbnail(String windowName, String szUserName, String szPassword,
            String szIFaceViewer, Vector vvDSPath, int nApplication,
            Properties l_properties, String szSessionKey)
   {
      this(null, windowName, szUserName, szPassword, szIFaceViewer, vvDSPath,
               nApplication, l_properties, szSessionKey);
   }

   public JFrameThumbnail(Frame parent, String windowName, String userName,
            String userPassword, String viewerIfaceName, Vector vvDSPath,
            int nApplication, Properties l_properties, String szSessionKey)
   {
      // The session is registered before anything can fail or return early. It is removed in
      // this_windowClosing, or before an early return.
      SessionManager.addSession(this);
      // If the native library is missing, the error is logged and win32Library stays null;
      // win32LibLoaded then decides whether the library is used.
      try
      {
         win32Library = new Win32Library();
      } catch (UnsatisfiedLinkError e)
      {
         Trace.logError("VideoViewerTrace", e.getMessage(), e);
      }
      win32LibLoaded = Win32Library.isWin32LibLoaded();

      boolean bUCC = false;
      boolean bLinux = true;
      Vector vvAppliances = null;

      // separatePathsByServerName removes entries from the vector it receives, so it is given a
      // copy and the caller's vvDSPath stays unchanged.
      Vector vvTempPaths = new Vector(vvDSPath.size());
      for (int nPath = 0; nPath < vvDSPath.size(); nPath++)
         vvTempPaths.add(vvDSPath.get(nPath));

      // Each element of vvAppliances is a Vector of DSPath entries that share one server name, and
      // each group becomes one thumbnail panel.
      vvAppliances = this.separatePathsByServerName(vvTempPaths);

      applicationId = nApplication;
      properties = l_properties;

      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail constructor m_nApplication=" + applicationId);
      sessionKey = szSessionKey;

      // The cap counts server groups, not paths; groups after the sixteenth are dropped together
      // with all their paths.
      if (vvAppliances.size() > 16)
      {
         Message.show(this, resources.getString("JFrameThumbnail_Too_Many_Thumbnails"));
         while (vvAppliances.size() > 16)
            vvAppliances.remove(16);
      }

      // jbInit must run before the layout code because it creates scrollPane and fetches
      // layeredPane; if it fails, the error is only printed and construction goes on.
      try
      {
         jbInit();
      } catch (Exception e)
      {
         e.printStackTrace();
      }

      // An empty class name selects PersistentStorage. Otherwise the class is loaded by name and
      // must implement InterfaceViewer3; any failure is logged and leaves viewer null.
      if (viewerIfaceName.length() == 0)
      {
         viewer = new PersistentStorage();
      } else
      {
         try
         {
            viewer = (InterfaceViewer3) Class.forName(viewerIfaceName).newInstance();
         } catch (Exception ex)
         {
            Trace.logError("VideoViewerTrace", "Bad szIFaceViewer", ex);
         }
      }
      // ApplianceSessionInfo wraps the viewer chosen above, and the two thumbnail timings are read
      // through it.
      sessionInfo = new ApplianceSessionInfo(viewer);
      viewTimePerServer = sessionInfo.getThumbnailViewTimePerServer();
      timeBetweenServers = sessionInfo.getThumbnailTimeBetweenServers();
      // Minimums for the stored timings: a stored view time of 3 becomes 10, and a stored gap of 2
      // between servers becomes 5.
      if (viewTimePerServer < 10)
         viewTimePerServer = 10;
      if (timeBetweenServers < 5)
         timeBetweenServers = 5;

      ImageIcon imageIcon = new ImageIcon(JFrameViewer.class.getResource(
               "images/connectvideo16.gif"));
      this.setIconImage(imageIcon.getImage());

      // With no groups the frame shows a message, unregisters the session and disposes itself
      // before any panel exists, so later code can assume thumbnails has at least one entry.
      switch (vvAppliances.size())
      {
         case 0:
            Message.show(this, resources.getString("JFrameThumbnail_No_Thumbnail_Paths"));
            SessionManager.removeSession(this);
            this.dispose();
            return;
         case 1:
         case 2:
         case 3:
         case 4:
            thumbnailSize = 11;
            break;
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
            thumbnailSize = 8;
            break;
         // More than nine groups uses the same size as five to nine.
         default:
            thumbnailSize = 8;
            break;
      }

      // Built from the arguments; the login dialog below receives this same object, and so does
      // every panel.
      credentials = new UsernamePassword(userName, userPassword);

      // The loops stop at the first path, in any group, whose getUCC is true.
      for (int nApp = 0; nApp < vvAppliances.size() && !bUCC; nApp++)
      {
         Vector vDSPath = (Vector) vvAppliances.get(nApp);
         for (int nPath = 0; nPath < vDSPath.size() && !bUCC; nPath++)
         {
            DSPath oDSPath = (DSPath) vDSPath.get(nPath);
            Trace.logInfo("VideoViewerTrace",
                     "JFrameThumbnail constructor path=" + oDSPath.toString()
                              + " path.getUCC=" + oDSPath.getUCC());
            if (oDSPath.getUCC())
            {
               Trace.logInfo("VideoViewerTrace",
                        "JFrameThumbnail constructor path.getUCC true, path="
                                 + oDSPath.toString());
               bUCC = true;
            }
         }
      }

      // The login dialog is skipped only when a user name was given and at least one path has
      // getUCC set.
      if (userName.length() == 0 || !bUCC)
      {
         Trace.logInfo("VideoViewerTrace",
                  "JFrameThumbnail constructor szUser.length="
                           + userName.length() + " bUCC=" + bUCC);
         try
         {
            // The lock is held for the whole modal dialog, so a dialog from another thumbnail
            // frame cannot enter its own locked section at the same time.
            synchronized (lock)
            {
               JDialogLogin dLogin = new JDialogLogin(parent, resources.getString("JFrameThumbnail_Login"),
                        credentials);
               dLogin.setModal(true);
               dLogin.setVisible(true);
               if (dLogin.wasOkPressed())
               {
                  // In this branch bUCC can be true only when the user name was empty, so
                  // credentials are cached only after they were entered here.
                  if (bUCC)
                  {
                     CachedCredentials.setCredentials(credentials);
                  }
               } else
               {
                  // Cancel stops construction: the session added at the start is removed, and no
                  // panels, scan thread or list entry are created.
                  SessionManager.removeSession(this);
                  dispose();
                  return;
               }
            }
         } catch (ExceptionConstructorFailed ex)
         {
            Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
         }
      }

      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail constructor vvDSPaths.size="
                        + vvAppliances.size());
      // One panel per group, in group order, which fixes each panel's grid cell.
      thumbnails = new JPanelApplianceThumbnailTitle[vvAppliances.size()];
      // Each panel is added to thumbnailPanel before init is called on it.
      for (int nPanelApp = 0; nPanelApp < vvAppliances.size(); nPanelApp++)
      {
         thumbnails[nPanelApp] = new JPanelApplianceThumbnailTitle(
                  (Vector) vvAppliances.get(nPanelApp), viewerIfaceName,
                  credentials, bLinux, thumbnailSize, viewTimePerServer, this,
                  applicationId, properties, sessionKey);
         thumbnailPanel.add(thumbnails[nPanelApp]);
         thumbnails[nPanelApp].init();
      }
      // Frame insets are zero until the frame is displayable, so showing it first lets
      // setSizeAndLocationOfPanels read the real insets.
      this.setVisible(true);

      setSizeAndLocationOfPanels(vvAppliances.size());

      // Created after layout, so the refresh flag set at the end of setSizeAndLocationOfPanels
      // takes effect only on later layout passes.
      threadScan = new ThreadScan(this);

      if ((windowName == null) || (windowName.length() == 0))
      {
         this.setTitle(resources.getString("JFrameThumbnail_SCANVIEW_TITLE"));
      } else
         this.setTitle(windowName);
      try
      {
         // Registers the title just set, either the caller's or the default from resources; a
         // failure is logged and construction goes on.
         viewer.registerWindow(this, this.getTitle(), 8);
      } catch (Exception e)
      {
         Trace.logError("VideoViewerTrace", e.getMessage(), e);
      }
      setVisible(true);
      // Only a fully built frame reaches the static list, since the early returns above never add
      // it.
      thumbnailFrames.addElement(this);

      // Logged once per frame, after the panels exist, because the event details are built from
      // their device IDs.
      logEventStartScan();

   } // end of constructor

   /**
    * Builds one panel per DSPath from a viewer the caller supplies, instead of grouping by server
    * and asking for credentials; no login dialog is shown.
    */
   public JFrameThumbnail(Frame parent, String windowName,
            InterfaceViewer3 viewer, Vector vvDSPath, int nApplication,
            Properties l_properties, String szSessionKey)
   {
      this.viewer = viewer;

      SessionManager.addSession(this);
      try
      {
         win32Library = new Win32Library();
      } catch (UnsatisfiedLinkError e)
      {
         Trace.logError("VideoViewerTrace", e.getMessage(), e);
      }
      win32LibLoaded = Win32Library.isWin32LibLoaded();

      applicationId = nApplication;
      Trace
               .logInfo("VideoViewerTrace",
                        "JFrameThumbnail constructor m_nApplication="
                                 + applicationId);
      properties = l_properties;

      sessionKey = szSessionKey;

      // The trim removes entries from the caller's own vector.
      if (vvDSPath.size() > 16)
      {
         Message.show(this, resources.getString("JFrameThumbnail_Too_Many_Thumbnails"));
         while (vvDSPath.size() > 16)
            vvDSPath.remove(16);
      }

      try
      {
         jbInit();
      } catch (Exception e)
      {
         e.printStackTrace();
      }

      // The viewer comes from the caller, so no class is loaded by name, and this constructor does
      // not call registerWindow.
      sessionInfo = new ApplianceSessionInfo(this.viewer);
      viewTimePerServer = sessionInfo.getThumbnailViewTimePerServer();
      timeBetweenServers = sessionInfo.getThumbnailTimeBetweenServers();
      if (viewTimePerServer < 10)
         viewTimePerServer = 10;
      if (timeBetweenServers < 5)
         timeBetweenServers = 5;

      ImageIcon imageIcon = new ImageIcon(JFrameViewer.class.getResource(
               "images/connectvideo16.gif"));
      this.setIconImage(imageIcon.getImage());

      switch (vvDSPath.size())
      {
         // An empty path list disposes the frame before any panel is built.
         case 0:
            Message.show(this, resources.getString("JFrameThumbnail_No_Thumbnail_Paths"));
            this.dispose();
            return;
         case 1:
         case 2:
         case 3:
         case 4:
            thumbnailSize = 11;
            break;
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
            thumbnailSize = 8;
            break;
         default:
            thumbnailSize = 8;
            break;
      }

      // Each DSPath gets its own panel here rather than one panel per server group.
      thumbnails = new JPanelApplianceThumbnailTitle[vvDSPath.size()];
      for (int nPanelApp = 0; nPanelApp < vvDSPath.size(); nPanelApp++)
      {
         thumbnails[nPanelApp] = new JPanelApplianceThumbnailTitle(
                  (DSPath) vvDSPath.get(nPanelApp), this.viewer, true,
                  thumbnailSize, viewTimePerServer, this, applicationId,
                  properties, sessionKey);
         thumbnailPanel.add(thumbnails[nPanelApp]);
         thumbnails[nPanelApp].init();
      }
      this.setVisible(true);

      setSizeAndLocationOfPanels(vvDSPath.size());
      threadScan = new ThreadScan(this);

      if ((windowName == null) || (windowName.length() == 0))
      {
         this.setTitle(resources.getString("JFrameThumbnail_SCANVIEW_TITLE"));
      } else
         this.setTitle(windowName);

      setVisible(true);
      thumbnailFrames.addElement(this);

      logEventStartScan();
   }

   /**
    * 11 or 8 after construction, or whatever value sizeThumbnails last set.
    */
   public int getThumbnailSize()
   {
      return thumbnailSize;
   }

   /**
    * Returns the size of the frame for newSize. Expects newSize to be the size
    * of the frame including the insets and scrollbars.
    */
   public Dimension inquireNewSize(Dimension newSize)
   {
      // Subtracts the frame and scroll pane insets to get the inner area, then adds the same
      // insets back, so for 800x600 the result is 800x600 whatever the insets are; the inner
      // values are only logged.
      Insets frameInsets = getInsets();
      Insets scrollPaneInsets = scrollPane.getInsets();
      // This is an estimation given only the insets, and doesnt account for
      // border, scrollbar changes.
      int nX = (int) newSize.getWidth() - frameInsets.left - frameInsets.right
               - scrollPaneInsets.left - scrollPaneInsets.right;
      int nY = (int) newSize.getHeight() - frameInsets.top
               - frameInsets.bottom - scrollPaneInsets.top
               - scrollPaneInsets.bottom;
      Trace.logInfo("VideoViewerTrace", "inquireNewSize(): nX:" + nX + " nY:"
               + nY);
      Dimension retVal = new Dimension(nX + frameInsets.left
               + frameInsets.right + scrollPaneInsets.left
               + scrollPaneInsets.right, nY + frameInsets.top
               + frameInsets.bottom + scrollPaneInsets.top
               + scrollPaneInsets.bottom);
      Trace.logInfo("VideoViewerTrace", "inquireNewSize() returning X: "
               + retVal.getWidth() + " Y:" + retVal.getHeight());
      return retVal;
   }

   /**
    * Sizes the scroll pane to the new bounds minus the frame insets, then sets the frame bounds.
    * For 800x600 bounds with a top inset of 30 and 4 on the other sides, the scroll pane becomes
    * 792x566; nX and nY are computed only for the log.
    */
   public void setNewSize(Rectangle newBounds)
   {
      Trace.logInfo("VideoViewerTrace", "setNewSize(): rNewBounds:"
               + newBounds.getLocation().getX() + " "
               + newBounds.getLocation().getY() + " " + newBounds.getWidth()
               + " " + newBounds.getHeight());

      // On Linux and Solaris the frame is hidden while it is resized.
      if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
         setVisible(false);

      Insets frameInsets = getInsets();
      Insets scrollPaneInsets = scrollPane.getInsets();
      int nX = (int) newBounds.getWidth() - frameInsets.left
               - frameInsets.right - scrollPaneInsets.left
               - scrollPaneInsets.right;
      int nY = (int) newBounds.getHeight() - frameInsets.top
               - frameInsets.bottom - scrollPaneInsets.top
               - scrollPaneInsets.bottom;
      Trace
               .logInfo("VideoViewerTrace", "setNewSize(): nX:" + nX + " nY:"
                        + nY);

      int iResizeX = (int) (newBounds.getWidth() - frameInsets.left
               - frameInsets.right);
      int iResizeY = (int) (newBounds.getHeight() - frameInsets.top
               - frameInsets.bottom);

      // No layout manager sizes the scroll pane on the layered pane, so it is sized here before
      // the frame bounds change.
      scrollPane.setBounds(0, 0, iResizeX, iResizeY);

      setBounds(newBounds);

      // Show the frame again after resizing on Linux and Solaris.
      if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
         setVisible(true);

      // An iconified frame is restored so the new bounds can be seen, then the frame is validated
      // and brought to the front.
      if (getState() == Frame.ICONIFIED)
         setState(Frame.NORMAL);

      validate();
      toFront();
   }

   /**
    * Returns the static list itself, which all frames share, so callers see frames added and
    * removed as windows open and close.
    */
   public static Vector getJFrameThumbnailList()
   {
      return thumbnailFrames;
   }

   /**
    * Returns the first panel, in array order, that reports isConnecting, or null when none does.
    */
   public JPanelApplianceThumbnailTitle getCurrentConnectingThumbnail()
   {
      for (int nThumb = 0; nThumb < thumbnails.length; nThumb++)
      {
         if (thumbnails[nThumb].isConnecting())
            return thumbnails[nThumb];
      }
      return null;
   }

   /**
    * Returns the frame's own array, so changes made through it affect this frame.
    */
   public JPanelApplianceThumbnailTitle[] getThumbnailList()
   {
      return thumbnails;
   }

   /**
    * Empties vDSPaths from the front and groups entries whose device IDs compare equal. Groups
    * keep the order in which each key first appears, and entries keep their input order; the input
    * vector is empty afterwards.
    */
   public Vector separatePathsByServerID(Vector vDSPaths)
   {
      Vector retVal = new Vector();
      while (vDSPaths.size() > 0)
      {
         DSPath dsPat = (DSPath) vDSPaths.get(0);
         vDSPaths.remove(0);
         boolean bAdded = false;
         for (int nSame = 0; nSame < retVal.size(); nSame++)
         {
            Vector vTemp = (Vector) retVal.get(nSame);
            DSPath dsPat2 = (DSPath) vTemp.get(0);
            // Only the first entry of each group is compared, since every entry in a group has an
            // equal key.
            if (dsPat.getDeviceID().compareTo(dsPat2.getDeviceID()) == 0)
            {
               vTemp.add(dsPat);
               bAdded = true;
               break;
            }
         }
         if (bAdded == false)
         {
            Vector vTemp = new Vector(1);
            vTemp.add(dsPat);
            retVal.add(vTemp);
         }
      }
      return retVal;
   }

   /**
    * Same grouping as separatePathsByServerID, keyed on server name: paths A on s1, B on s2 and C
    * on s1 give [[A, C], [B]], and an empty input gives an empty result.
    */
   public Vector separatePathsByServerName(Vector vDSPaths)
   {
      Vector retVal = new Vector();
      while (vDSPaths.size() > 0)
      {
         DSPath dsPat = (DSPath) vDSPaths.get(0);
         vDSPaths.remove(0);
         boolean bAdded = false;
         for (int nSame = 0; nSame < retVal.size(); nSame++)
         {
            Vector vTemp = (Vector) retVal.get(nSame);
            DSPath dsPat2 = (DSPath) vTemp.get(0);
            if (dsPat.getServerName().compareTo(dsPat2.getServerName()) == 0)
            {
               vTemp.add(dsPat);
               bAdded = true;
               break;
            }
         }
         if (bAdded == false)
         {
            Vector vTemp = new Vector(1);
            vTemp.add(dsPat);
            retVal.add(vTemp);
         }
      }
      return retVal;
   }

   /**
    * Places the panels in a grid chosen by their count and sizes thumbnailPanel to fit. It then
    * sizes the frame to the panel, capped at the screen work area with scroll bars where the panel
    * overflows, and rebuilds the toolbar. Every cell takes the size of thumbnails[0], so at least
    * one panel must exist.
    */
   public void setSizeAndLocationOfPanels(int numberToDisplay)
   {
      Dimension sizeAppliance = thumbnails[0].getSize();
      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.setSizeAndLocationOfPanels "
                        + "appliancePanel Width:" + sizeAppliance.getWidth()
                        + "Height:" + sizeAppliance.getHeight());
      Dimension sizePanelThumbnails = new Dimension(0, 0);
      // Determine Insets for the jPanelThumbnails
      Insets insetsParent = thumbnailPanel.getInsets();
      // Each cell goes to the insets plus col*(width+10)+2 across and row*(height+10)+2 down. With
      // 200x150 panels and 2-pixel insets, the 2X2 cell at row 1, column 1 lands at (214, 164),
      // and the panel is 2*200+2+10+3+4 = 419 wide.
      switch (numberToDisplay)
      {
         case 1:
            thumbnails[0].setLocation(insetsParent.left + 2,
                     insetsParent.top + 2);
            int nWidth = 1 * (int) sizeAppliance.getWidth() + 2 + (1 - 1) * 10
                     + 3 + insetsParent.left + insetsParent.right;
            int nHeight = (1) * (int) sizeAppliance.getHeight() + 2 + (1 - 1)
                     * 10 + 3 + insetsParent.top + insetsParent.bottom;
            sizePanelThumbnails = new Dimension(nWidth, nHeight);
            break;
         case 2:
            // 2X1 Configuration
            thumbnails[0].setLocation(insetsParent.left + 2,
                     insetsParent.top + 2);
            thumbnails[1].setLocation(insetsParent.left
                     + (int) sizeAppliance.getWidth() + 2 + 10,
                     insetsParent.top + 2);
            nWidth = 2 * (int) sizeAppliance.getWidth() + 2 + (2 - 1) * 10 + 3
                     + insetsParent.left + insetsParent.right;
            nHeight = (1) * (int) sizeAppliance.getHeight() + 2 + (1 - 1) * 10
                     + 3 + insetsParent.top + insetsParent.bottom;
            sizePanelThumbnails = new Dimension(nWidth, nHeight);
            break;
         case 3:
         case 4:
            // 2X2 Configuration
            for (int nCol = 0; nCol < 2; nCol++)
               for (int nRow = 0; nRow < 2; nRow++)
               {
                  // For 2X2 configuration, if there is an appliance, set its
                  // location.
                  if ((nRow * 2 + nCol) < numberToDisplay)
                  {
                     // Index nRow*2+nCol fills each row left to right, so with three panels index
                     // 3 is skipped and the bottom-right cell stays empty.
                     thumbnails[nRow * 2 + nCol].setLocation(
                              insetsParent.left + (int) sizeAppliance.getWidth()
                                       * nCol + 2 + nCol * 10,
                              insetsParent.top + (int) sizeAppliance.getHeight()
                                       * nRow + 2 + nRow * 10);
                  }
               }
            // The width of the panel is 2 times the width of the appliance
            // panel plus the gap and 5 pixels for the left and right borders.
            nWidth = 2 * (int) sizeAppliance.getWidth() + 2 + (2 - 1) * 10 + 3
                     + insetsParent.left + insetsParent.right;
            // The height of the panel is 2 times the height of the appliance
            // panel plus the gap and 5 pixels for the top and bottom borders.
            nHeight = (2) * (int) sizeAppliance.getHeight() + 2 + (2 - 1) * 10
                     + 3 + insetsParent.top + insetsParent.bottom;
            sizePanelThumbnails = new Dimension(nWidth, nHeight);
            break;
         case 5:
         case 6:
            // 3X2 Configuration
            for (int nCol = 0; nCol < 3; nCol++)
               for (int nRow = 0; nRow < 2; nRow++)
               {
                  // Row-major index over three columns: with five panels, indices 0 to 2 fill the
                  // top row, 3 and 4 the bottom row, and the last cell stays empty.
                  if ((nRow * 3 + nCol) < numberToDisplay)
                  {
                     thumbnails[nRow * 3 + nCol].setLocation(
                              insetsParent.left + (int) sizeAppliance.getWidth()
                                       * nCol + 2 + nCol * 10,
                              insetsParent.top + (int) sizeAppliance.getHeight()
                                       * nRow + 2 + nRow * 10);
                  }
               }
            nWidth = 3 * (int) sizeAppliance.getWidth() + 2 + (3 - 1) * 10 + 3
                     + insetsParent.left + insetsParent.right;
            nHeight = (2) * (int) sizeAppliance.getHeight() + 2 + (2 - 1) * 10
                     + 3 + insetsParent.top + insetsParent.bottom;
            sizePanelThumbnails = new Dimension(nWidth, nHeight);
            break;
         case 7:
         case 8:
         case 9:
            // 3X3 Configuration
            for (int nCol = 0; nCol < 3; nCol++)
               for (int nRow = 0; nRow < 3; nRow++)
               {
                  if ((nRow * 3 + nCol) < numberToDisplay)
                  {
                     // Nine cells; with seven panels the last two cells of the bottom row stay
                     // empty.
                     thumbnails[nRow * 3 + nCol].setLocation(
                              insetsParent.left + (int) sizeAppliance.getWidth()
                                       * nCol + 2 + nCol * 10,
                              insetsParent.top + (int) sizeAppliance.getHeight()
                                       * nRow + 2 + nRow * 10);
                  }
               }
            nWidth = 3 * (int) sizeAppliance.getWidth() + 2 + (3 - 1) * 10 + 3
                     + insetsParent.left + insetsParent.right;
            nHeight = (3) * (int) sizeAppliance.getHeight() + 2 + (3 - 1) * 10
                     + 3 + insetsParent.top + insetsParent.bottom;
            sizePanelThumbnails = new Dimension(nWidth, nHeight);
            break;
         case 10:
         case 11:
         case 12:
            // 4X3 Configuration
            for (int nCol = 0; nCol < 4; nCol++)
               for (int nRow = 0; nRow < 3; nRow++)
               {
                  if ((nRow * 4 + nCol) < numberToDisplay)
                  {
                     // Four columns over three rows: with ten panels the bottom row holds only
                     // indices 8 and 9.
                     thumbnails[nRow * 4 + nCol].setLocation(
                              insetsParent.left + (int) sizeAppliance.getWidth()
                                       * nCol + 2 + nCol * 10,
                              insetsParent.top + (int) sizeAppliance.getHeight()
                                       * nRow + 2 + nRow * 10);
                  }
               }
            nWidth = 4 * (int) sizeAppliance.getWidth() + 2 + (4 - 1) * 10 + 3
                     + insetsParent.left + insetsParent.right;
            nHeight = (3) * (int) sizeAppliance.getHeight() + 2 + (3 - 1) * 10
                     + 3 + insetsParent.top + insetsParent.bottom;
            sizePanelThumbnails = new Dimension(nWidth, nHeight);
            break;
         case 13:
         case 14:
         case 15:
         case 16:
            // 4X4 Configuration
         default:
            // 4X4 Configuration
            for (int nCol = 0; nCol < 4; nCol++)
               for (int nRow = 0; nRow < 4; nRow++)
               {
                  // Counts above 16 also land here and use the 4X4 grid, though both constructors
                  // cap the count at 16.
                  if ((nRow * 4 + nCol) < numberToDisplay)
                  {
                     thumbnails[nRow * 4 + nCol].setLocation(
                              insetsParent.left + (int) sizeAppliance.getWidth()
                                       * nCol + 2 + nCol * 10,
                              insetsParent.top + (int) sizeAppliance.getHeight()
                                       * nRow + 2 + nRow * 10);
                  }
               }
            nWidth = 4 * (int) sizeAppliance.getWidth() + 2 + (4 - 1) * 10 + 3
                     + insetsParent.left + insetsParent.right;
            nHeight = (4) * (int) sizeAppliance.getHeight() + 2 + (4 - 1) * 10
                     + 3 + insetsParent.top + insetsParent.bottom;
            sizePanelThumbnails = new Dimension(nWidth, nHeight);
            break;
      }

      // Sets the size of the null-layout panel itself; the preferred size set further down is what
      // the scroll pane uses for its scrollable area.
      thumbnailPanel.setSize(sizePanelThumbnails);

      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.setSizeAndLocationOfPanels "
                        + "sizePanelThumbnails Width:"
                        + sizePanelThumbnails.getWidth() + "Height:"
                        + sizePanelThumbnails.getHeight());

      Insets insetsFrame = getInsets();
      // The frame gets 4 pixels beyond the panel plus its own insets: a 419x314 panel with a top
      // inset of 30 and 4 on the other sides gives a 431x352 frame.
      Dimension sizeFrame = new Dimension(4 + (int) sizePanelThumbnails
               .getWidth()
               + insetsFrame.left + insetsFrame.right, 4
               + (int) sizePanelThumbnails.getHeight() + insetsFrame.top
               + insetsFrame.bottom);

      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.setSizeAndLocationOfPanels "
                        + "sizeFrame Width:" + sizeFrame.getWidth() + "Height:"
                        + sizeFrame.getHeight());

      // Set the frame to be maximum of size Screen minus the task bar.
      Rectangle rScreen;
      // The Windows work area leaves out the task bar; if that call fails or the library is not
      // loaded, the full screen size from Toolkit is used instead.
      if (win32LibLoaded)
      {
         try
         {
            rScreen = win32Library.getDesktopWorkArea();
         } catch (ExceptionRequestFailed ex)
         {
            Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            rScreen = new Rectangle(0, 0,
                     (int) toolkit.getScreenSize().getWidth(),
                     (int) toolkit.getScreenSize().getHeight());
         }
      } else
      {
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         rScreen = new Rectangle(0, 0,
                  (int) toolkit.getScreenSize().getWidth(),
                  (int) toolkit.getScreenSize().getHeight());
      }

      Dimension actualSizeFrame = sizeFrame;
      // When both sides overflow, both scroll bars are forced on and the frame takes the whole
      // work area.
      if ((sizeFrame.getWidth() > rScreen.getWidth())
               && (sizeFrame.getHeight() > rScreen.getHeight()))
      {
         Trace
                  .logInfo("VideoViewerTrace",
                           "JFrameThumbnail.setSizeAndLocationOfPanels "
                                    + "sizeFrame > rScreen width and height");
         scrollPane
                  .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
         scrollPane
                  .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
         actualSizeFrame = new Dimension((int) rScreen.getWidth(), (int) rScreen
                  .getHeight());
      } else if (sizeFrame.getWidth() > rScreen.getWidth())
      {
         // When only the width overflows, the horizontal bar is forced on, the vertical bar is
         // turned off, and the frame takes the work area's width and height.
         Trace.logInfo("VideoViewerTrace",
                  "JFrameThumbnail.setSizeAndLocationOfPanels "
                           + "sizeFrame width > rScreen width");
         scrollPane
                  .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
         scrollPane
                  .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
         actualSizeFrame = new Dimension((int) rScreen.getWidth(), (int) rScreen
                  .getHeight());
      } else if (sizeFrame.getHeight() > rScreen.getHeight())
      {
         // When only the height overflows, the frame keeps its computed width, takes the work area
         // height and shows only the vertical bar.
         Trace.logInfo("VideoViewerTrace",
                  "JFrameThumbnail.setSizeAndLocationOfPanels "
                           + "sizeFrame height > rScreen height");
         scrollPane
                  .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
         scrollPane
                  .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
         actualSizeFrame = new Dimension((int) sizeFrame.getWidth(),
                  (int) rScreen.getHeight());
      } else
      {
         // When the frame fits on screen, it shows no scroll bars and keeps sizeFrame.
         Trace.logInfo("VideoViewerTrace",
                  "JFrameThumbnail.setSizeAndLocationOfPanels "
                           + "setting frame to sizeFrame");
         scrollPane
                  .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
         scrollPane
                  .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      }

      this.setSize(actualSizeFrame);

      this.validate();



      // thumbnailPanel has no layout to compute a preferred size, so it is set here to tell the
      // scroll pane how large its view is.
      thumbnailPanel.setPreferredSize(sizePanelThumbnails);
      thumbnailPanel.revalidate();

      // After validate the layered pane has the frame's new inner size, and the scroll pane is
      // stretched to match it.
      scrollPane.setSize(layeredPane.getSize());
      scrollPane.validate();

      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.setSizeAndLocationOfPanels "
                        + "sizePanelThumbnails Width:"
                        + sizePanelThumbnails.getWidth() + "Height:"
                        + sizePanelThumbnails.getHeight());
      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.setSizeAndLocationOfPanels "
                        + "jPanelThumbnails Width:"
                        + thumbnailPanel.getSize().getWidth() + "Height:"
                        + thumbnailPanel.getSize().getHeight());

      // The old toolbar's locked-in-place state carries over to the new one, so rebuilding does
      // not unlock it.
      boolean boolAlwaysOnTop = false;
      if (toolbar != null)
      {
         boolAlwaysOnTop = toolbar.isToolbarLockedInPlace();
         layeredPane.remove(toolbar);
      }
      // The new toolbar spans the new frame width and starts at half of it. It receives the panel
      // array and the hide delay from sessionInfo.
      toolbar = new PanelToolbarThumbnail(actualSizeFrame.width / 2, 0,
               actualSizeFrame.width, this, thumbnails, "", boolAlwaysOnTop,
               false, sessionInfo.getToolbarHideDelay(), applicationId);

      // Layer 4 is above the scroll pane's layer 1, so the toolbar draws over the thumbnails.
      layeredPane.setLayer(toolbar, 4);
      layeredPane.add(toolbar);
      toolbar.initToolbar(null);

      // Tells the scan thread that the layout changed; threadScan is null during the constructor's
      // first call.
      if (threadScan != null)
         threadScan.refresh = true;

   }

   /**
    * Sets up the frame before any panel exists: a fixed-size frame, and a null-layout bevelled
    * thumbnail panel wrapped in a scroll pane on layer 1 of the layered pane.
    */
   private void jbInit() throws Exception
   {
      this.setResizable(false);
      thumbnailPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      thumbnailPanel.setLocation(2, 2);

      thumbnailPanel.setLayout(null);
      thumbnailPanel.setVisible(true);

      // Closing goes to this_windowClosing, which disconnects the panels and disposes the frame;
      // activation repaints every panel.
      this.addWindowListener(new java.awt.event.WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            this_windowClosing(e);
         }
         public void windowActivated(WindowEvent e)
         {
            this_windowActivated(e);
         }
      });

      scrollPane = new JScrollPane(thumbnailPanel,
               JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      layeredPane = this.getLayeredPane();
      layeredPane.setLayer(scrollPane, 1);
      layeredPane.add(scrollPane);
      scrollPane.setVisible(true);

      // Listeners on the glass pane let it block input while it is visible.
      this.getGlassPane().addMouseListener(new MouseAdapter()
      {
      });

      this.getGlassPane().addKeyListener(new KeyAdapter()
      {
      });

   }

   /**
    * Records the name under the frame's monitor.
    */
   public synchronized void disableServerMenuItem(String name)
   {
      this.disabledServerName = name;
   }

   /**
    * Passes the call to the toolbar and always returns true, so the toolbar must already exist.
    */
   public boolean activateMenu()
   {
      toolbar.activateMenu();
      return true;
   }

   /**
    * Does nothing when the size is unchanged. Otherwise it stores the new size and resizes each
    * panel on a new thread, so the caller does not wait for the resizing.
    */
   public void sizeThumbnails(int size)
   {
      if (thumbnailSize == size)
         return;
      thumbnailSize = size;
      new Thread(new Runnable()
      {
         public void run()
         {
            for (int i = 0; i < thumbnails.length; i++)
               thumbnails[i].sizeThumbnail();
         }
      }).start();
   }

   /**
    * Synchronized so that a thread polling the frame sees the value set by this_windowClosing.
    */
   public synchronized boolean isAlive()
   {
      return alive;
   }

   private synchronized void setAlive(boolean a)
   {
      alive = a;
   }

   public synchronized boolean isClosing()
   {
      return closing;
   }

   public synchronized void setClosing(boolean closing)
   {
      this.closing = closing;
   }

   /**
    * Tears down in order: mark closing, unregister from SessionManager, disconnect every panel,
    * mark not alive, hide, remove from the static list and clear the shared properties. Any
    * Throwable is logged, and dispose runs in finally whatever fails.
    */
   void this_windowClosing(WindowEvent e)
   {
      try
      {
         Trace.logInfo("VideoViewerTrace",
                  "JFrameThumbnail.this_windowClosing");
         setClosing(true);

         // Unregister Frame for callbacks
         SessionManager.removeSession(this);

         for (int nConnect = 0; nConnect < thumbnails.length; nConnect++)
            thumbnails[nConnect].disconnectAll();

         setAlive(false);
         this.setVisible(false);
         thumbnailFrames.removeElement(this);

         // Clears the Properties object given to the constructor, which every panel was also
         // given.
         properties.clear();

      } catch (Throwable ex)
      {
         Trace.logError("VideoViewerTrace", "Exception: " + ex.getMessage(), ex);
      } finally
      {
         dispose();
         Trace.logInfo("VideoViewerTrace", "Thumbnail Frame dispose() called.");
      }
   }

   /**
    * Repaints each panel whenever the frame is activated.
    */
   void this_windowActivated(WindowEvent e)
   {
      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.this_windowActivated");
      for (int nConnect = 0; nConnect < thumbnails.length; nConnect++)
         thumbnails[nConnect].repaint();
   }

   /**
    * The scan timings are read under the frame's monitor.
    */
   public synchronized int getViewTimePerServer()
   {
      return viewTimePerServer;
   }

   public synchronized int getTimeBetweenServers()
   {
      return timeBetweenServers;
   }

   /**
    * Shows the options dialog under the shared static lock. On OK it copies the new timings into
    * the fields and stores them through sessionInfo.
    */
   public void setPreferences()
   {
      synchronized (lock)
      {
         JDialogThumbnailOptions dOptions = new JDialogThumbnailOptions(this,
                  "", true, sessionInfo, sessionKey);
         dOptions.setModal(true);
         dOptions.setVisible(true);
         if (dOptions.wasOKPressed())
         {
            viewTimePerServer = dOptions.getViewTimePerServer();
            timeBetweenServers = dOptions.getTimeBetweenServers();
            try
            {
               sessionInfo.setThumbnailViewTimePerServer(viewTimePerServer);
               sessionInfo.setThumbnailTimeBetweenServers(timeBetweenServers);

            } catch (ExceptionRequestFailed ex)
            {
            }
         }
      }
   }

   /**
    * Sets the pause flag under the frame's monitor, the same one used by the toggle and by
    * isScanPaused.
    */
   public synchronized void pauseScan(boolean pause)
   {
      scanPaused = pause;
   }

   /**
    * Toggles the flag under the monitor that pauseScan and isScanPaused use.
    */
   synchronized void jCheckBoxMenuItemPauseScan_actionPerformed(ActionEvent e)
   {
      scanPaused = scanPaused ? false : true;
   }

   public synchronized boolean isScanPaused()
   {
      return scanPaused;
   }

   /**
    * Schedules the glass pane to be shown, with a beep, on the Swing event thread. The
    * synchronized method covers only the scheduling, so the pane may still be hidden when this
    * returns.
    */
   public synchronized void disableJFrameThumbnail()
   {
      final Component cPane = this.getGlassPane();
      javax.swing.SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // Show the glasspane.
            cPane.setVisible(true);
            Toolkit.getDefaultToolkit().beep();
         }
      });
   }

   /**
    * Schedules the glass pane to be hidden, with a beep, on the Swing event thread, undoing
    * disableJFrameThumbnail.
    */
   public synchronized void enableJFrameThumbnail()
   {
      final Component cPane = this.getGlassPane();
      javax.swing.SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // Hide the glasspane.
            cPane.setVisible(false);
            Toolkit.getDefaultToolkit().beep();
         }
      });
   }

   /**
    * Applies one set of credentials to every panel whose credentials were not set individually.
    * bUCC is taken from the first such individually set panel's first path, so when no panel was
    * set individually it stays false and nothing is cached.
    */
   void jMenuItemCredentials_actionPerformed(ActionEvent e)
   {
      boolean bSetThisOne = true;
      boolean bUCC = false;
      for (int nThumb = 0; nThumb < thumbnails.length; nThumb++)
      {
         if (thumbnails[nThumb].haveUserCredentialsBeenSet())
         {
            bSetThisOne = false;
            bUCC = thumbnails[nThumb].getFirstDSPath().getUCC();
            break;
         }
      }

      // The confirmation appears only when some panel already has its own credentials; any answer
      // other than Yes leaves everything unchanged.
      if ((!bSetThisOne)
            && (JOptionPaneFixedSize.showConfirmDialog(
               this,
               "Setting the credentials in this manner will not set the credentials for those thumbnails which have already had their credentials set individually.\n\nDo you want to continue to set the credentials for all the other thumbnails?",
               "Setting Credentials",
               JOptionPaneFixedSize.YES_NO_OPTION,
               JOptionPaneFixedSize.QUESTION_MESSAGE) != JOptionPaneFixedSize.YES_OPTION))
         return;
      try
      {
         // Same static lock as the other modal dialogs.
         synchronized (lock)
         {
            JDialogLogin dLogin = new JDialogLogin(this,
                     resources.getString("JFrameThumbnail_Thumbnail_Credentials_Title"), credentials);
            dLogin.setModal(true);
            dLogin.setVisible(true);
            if (dLogin.wasOkPressed())
            {
               if (bUCC)
               {
                  CachedCredentials.setCredentials(credentials);
               }
               // Panels whose credentials were set one by one keep them; the rest get the shared
               // object, with false as the second argument where the per-server path passes true.
               for (int nThumb = 0; nThumb < thumbnails.length; nThumb++)
               {
                  if (!thumbnails[nThumb].haveUserCredentialsBeenSet())
                     thumbnails[nThumb].setUserCredentials(credentials, false);
               }
            }
         }
      } catch (ExceptionConstructorFailed ex)
      {
         Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
      }
   }

   /**
    * The menu item's action command holds the server name. Every panel whose server name matches
    * gets its own login dialog, filled from a new UsernamePassword built from that panel's current
    * credentials.
    */
   void jMenuItemSetCredentials_actionPerformed(ActionEvent e)
   {
      String serverName = e.getActionCommand();
      for (int nThumb = 0; nThumb < thumbnails.length; nThumb++)
      {
         if (thumbnails[nThumb].getServerName().compareTo(serverName) == 0)
         {
            UsernamePassword curCreds = new UsernamePassword(thumbnails[nThumb]
                     .getUserCredentials());
            try
            {
               Object messageArguments[] = { serverName };
               // The resource pattern takes the server name as argument 0.
               String messagePattern = resources.getString("JFrameThumbnail_Thumbnail_Server_Credentials");
               String formattedMessage = MessageFormat.format(messagePattern,
                        messageArguments);
               synchronized (lock)
               {
                  JDialogLogin dLogin = new JDialogLogin(this, formattedMessage,
                           curCreds);
                  dLogin.setModal(true);
                  dLogin.setVisible(true);
                  if (dLogin.wasOkPressed())
                  {
                     // On OK the edited credentials also replace the frame's shared field, so a
                     // later dialog that sets credentials for all panels starts from them.
                     credentials = curCreds;
                     thumbnails[nThumb].setUserCredentials(curCreds, true);
                  }
               }
            } catch (ExceptionConstructorFailed ex)
            {
               Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
            }
         }
      }
   }

   /**
    * Logs event code 8 with one detail string, the panels' device IDs; returns true only if the
    * viewer accepted the event.
    */
   private boolean logEventStartScan()
   {
      boolean bRet = true;
      String szTdIds = getTdIds();
      String szEventDetails[] = new String[1];
      szEventDetails[0] = szTdIds;
      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.logEventStartScan szTdIds=" + szTdIds);
      bRet = logEvent(8, szEventDetails);
      return bRet;
   }

   private boolean logEventStopScan()
   {
      boolean bRet = true;
      String szTdIds = getTdIds();
      String szEventDetails[] = new String[1];
      szEventDetails[0] = szTdIds;
      Trace.logInfo("VideoViewerTrace",
               "JFrameThumbnail.logEventStopScan szTdIds=" + szTdIds);
      bRet = logEvent(9, szEventDetails);
      return bRet;
   }

   /**
    * Joins the device ID of each panel's first path with commas and no trailing comma, such as
    * "D1,D2,D3"; with no panels it returns an empty string.
    */
   private String getTdIds()
   {
      String szRet = "";
      for (int nTemp = 0; nTemp < thumbnails.length; nTemp++)
      {
         szRet += thumbnails[nTemp].getFirstDSPath().getDeviceID();
         if (nTemp < thumbnails.length - 1)
         {
            szRet += ",";
         }
      }
      return szRet;
   }

   /**
    * Returns false without logging when viewer is null; otherwise returns true only when
    * viewer.logEvent returns 0.
    */
   private boolean logEvent(int nEvent, String[] vEventDetails)
   {
      boolean bRet = false;

      if (viewer != null)
         bRet = viewer.logEvent(nEvent, vEventDetails) == 0;

      return bRet;
   }

}//end of class
