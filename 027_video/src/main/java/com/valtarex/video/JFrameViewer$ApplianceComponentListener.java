/*
 * Reacts to a JFrameViewer's move and resize events, reading and updating state that the viewer
 * exposes through static accessors. A move checks whether the window's GraphicsConfiguration
 * differs from the stored device, transfers the image and stores the new one, then records the
 * window location. A resize is ignored right after a desktop-on command or while a dialog shows,
 * and handled specially when maximized; otherwise it sets the viewer's handling-resize flag and
 * goes to the fixed-size or the auto-scale handler, chosen by the session's persistent auto-scale
 * setting. The fixed-size handler clamps the window to the stored pane size and the screen work
 * area. The auto-scale handler maps the inner viewing area onto a standard pane size and
 * decimation factor, stores them, and asks the session to refresh, resize or restart video.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Holds no state of its own: every flag and size it reads or writes lives on the viewer or in the
 * session's persistent data.
 */
class JFrameViewer$ApplianceComponentListener implements ComponentListener {

  /**
   * All reads and writes of viewer state go through this one frame; it is fixed at construction.
   */
  private final JFrameViewer viewer;

  /**
   * The private constructor only stores the frame; package code uses the two-argument form below.
   */
  private JFrameViewer$ApplianceComponentListener(JFrameViewer jframeviewer) {
    viewer = jframeviewer;
  }

  /**
   * The second argument is ignored, and the call only delegates to the private constructor.
   */
  JFrameViewer$ApplianceComponentListener(JFrameViewer jframeviewer, JFrameViewer$1 unused) {
    this(jframeviewer);
  }

  /**
   * Hiding is only logged; no viewer state changes.
   */
  public void componentHidden(ComponentEvent componentevent) {
    Trace.logInfo(decodeString(""), decodeString(""));
  }

  public void componentMoved(ComponentEvent componentevent) {
    Trace.logInfo(decodeString(""), decodeString(""));
    // The configuration is compared by reference with the stored device, so any different object
    // counts as a move to another device.
    GraphicsConfiguration graphicsconfiguration = viewer.getGraphicsConfiguration();
    // A null current configuration or a null stored device skips the transfer, so the first stored
    // device must be set elsewhere before this branch can ever run.
    if (graphicsconfiguration != null
        && JFrameViewer.getDevice(viewer) != null
        && graphicsconfiguration != JFrameViewer.getDevice(viewer)) {
      // The image is transferred before the new device is stored, so the transfer still sees the
      // old device in the viewer.
      JFrameViewer.getVideoComponent(viewer).transferImage();
      JFrameViewer.setDevice(viewer, graphicsconfiguration);
    }
    // The location is recorded on every move, whether or not the device changed.
    JFrameViewer.setLastWindowLocation(viewer, viewer.getLocation());
  }

  /**
   * Called only from componentResized after the handling-resize flag is set; the flag is cleared
   * at the end, but not on the early return while a wait is already running.
   */
  public void componentResizedNonAutoScale() {
    Trace.logInfo(
        decodeString(""),
        decodeString(""));
    // On Linux and Solaris the size is read only once it stops changing; on other systems the size
    // from the event is used at once.
    boolean flag = OS.isLinux() || OS.isSolaris();
    Dimension dimension;
    if (flag) {
      // A second resize that arrives while the polling loop is running returns at once, so only
      // one thread polls at a time.
      if (JFrameViewer.isWaitingForResize(viewer)) {
        Trace.logInfo(
            decodeString(""),
            decodeString(""));
        return;
      }
      JFrameViewer.setWaitingForResize(viewer, true);
      // wait until the window size stops changing
      while (true) {
        Dimension dimension0 = viewer.getSize();
        try {
          // Sleeping 250 ms between two reads detects a settled size; an interrupt is swallowed
          // and the loop goes on, and nothing bounds the number of rounds while the size keeps
          // changing.
          Thread.sleep(250L);
        } catch (InterruptedException _ex) {
        }
        Dimension dimension1 = viewer.getSize();
        if (dimension0.width == dimension1.width && dimension0.height == dimension1.height) {
          JFrameViewer.setWaitingForResize(viewer, false);
          dimension = dimension1;
          break;
        }
      }
    } else {
      dimension = viewer.getSize();
    }
    // Frame insets and scroll pane insets are both taken off the outer size to get the inner
    // viewing area i by j.
    Insets insets = viewer.getInsets();
    Insets insets1 = JFrameViewer.getScrollPane(viewer).getInsets();
    // Example: a 1100x850 window with frame insets 4,4,30,4 and scroll pane insets of 1 on each
    // side gives i = 1100-8-2 = 1090 and j = 850-34-2 = 814.
    int i =
        (((int) dimension.getWidth() - insets.left - insets.right - insets1.left) - insets1
            .right);
    int j =
        (((int) dimension.getHeight() - insets.top - insets.bottom - insets1.top) - insets1
            .bottom);
    ApplianceSessionInfo appliancesessioninfo =
        JFrameViewer.getSession(viewer).getPersistentDataReference();
    Trace.logInfo(
        decodeString(""),
        (new StringBuffer())
            .append(decodeString(""))
            .append(i)
            .append(decodeString(""))
            .append(j)
            .append(decodeString(""))
            .append(appliancesessioninfo.getPanedWidth())
            .append(decodeString(""))
            .append(appliancesessioninfo.getPanedHeight())
            .toString());
    // flag2 records whether the window must be resized; k and l start as the current outer size.
    boolean flag2 = false;
    int k = (int) dimension.getWidth();
    int l = (int) dimension.getHeight();
    // An inner area wider than the stored pane width is shrunk so the pane fits exactly; with the
    // numbers above and a 1024-wide pane, k = 1024+8+2 = 1034.
    if (i > appliancesessioninfo.getPanedWidth()) {
      Trace.logInfo(
          decodeString(""),
          (new StringBuffer())
              .append(decodeString(""))
              .append(appliancesessioninfo.getPanedWidth())
              .toString());
      k =
          (((appliancesessioninfo.getPanedWidth() + insets.left + insets.right
              + insets1.left) + insets1.right));
      flag2 = true;
    }
    // The height follows the same rule; for a 768-high pane, l = 768+34+2 = 804.
    if (j > appliancesessioninfo.getPanedHeight()) {
      Trace.logInfo(
          decodeString(""),
          (new StringBuffer())
              .append(decodeString(""))
              .append(appliancesessioninfo.getPanedHeight())
              .toString());
      l =
          (((appliancesessioninfo.getPanedHeight() + insets.top + insets.bottom + insets1.top + insets1.bottom)));
      flag2 = true;
    }
    // The available area is the screen size minus the screen insets of the viewer's current
    // configuration, so the window is never grown past the work area.
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension dimension2 = toolkit.getScreenSize();
    Insets insets2 =
        toolkit.getScreenInsets(viewer.getGraphicsConfiguration());
    Dimension dimension3 =
        new Dimension(
            dimension2.width - insets2.left - insets2.right,
            dimension2.height - insets2.top - insets2.bottom);
    // The screen limit is applied after the pane limit and can shrink either value further.
    if (dimension3.height < l) {
      l = dimension3.height;
      flag2 = true;
    }
    if (dimension3.width < k) {
      k = dimension3.width;
      flag2 = true;
    }
    // Only a needed change calls setSize; otherwise the scroll pane is sized to the content panel
    // and laid out again.
    if (flag2) {
      Trace.logInfo(
          decodeString(""),
          (new StringBuffer())
              .append(decodeString(""))
              .append(k)
              .append(decodeString(""))
              .append(l)
              .toString());
      viewer.setSize(k, l);
      // The toolbar is placed using the new outer width less the scroll pane's right inset.
      JFrameViewer.getToolbar(viewer).setLocationOnParentResize(k - insets1.right);
    } else {
      Dimension dimension4 = JFrameViewer.getContentPanel(viewer).getSize();
      Trace.logInfo(
          decodeString(""),
          (new StringBuffer())
              .append(decodeString(""))
              .append(dimension4.width)
              .append(decodeString(""))
              .append(dimension4.height)
              .toString());
      JFrameViewer.getScrollPane(viewer).setSize(dimension4);
      JFrameViewer.getScrollPane(viewer).validate();
      // Without a resize, the toolbar follows the content panel's width.
      JFrameViewer.getToolbar(viewer).setLocationOnParentResize(
          dimension4.width);
    }
    // 30 and 20 match Swing's as-needed horizontal and vertical scroll bar policies.
    JFrameViewer.getScrollPane(viewer).setHorizontalScrollBarPolicy(30);
    JFrameViewer.getScrollPane(viewer).setVerticalScrollBarPolicy(20);
    JFrameViewer.getVideoComponent(viewer).repaint();
    // Clearing this flag tells the viewer the resize is over.
    JFrameViewer.setHandlingResize(viewer, false);
  }

  /**
   * Called from componentResized with the handling-resize flag set; each early return below clears
   * it first.
   */
  public void componentResizedAutoScale() {
    Trace.logInfo(
        decodeString(""),
        decodeString(""));
    ApplianceSessionInfo appliancesessioninfo = JFrameViewer.getSession(viewer).getPersistentData();
    // A resize caused while the viewer validates its own window size is ignored.
    if (JFrameViewer.isValidatingWindowSize(viewer)) {
      Trace.logInfo(
          decodeString(""),
          decodeString(""));
      JFrameViewer.setHandlingResize(viewer, false);
      return;
    }
    Dimension dimension3;
    // The same settle-and-poll wait as the fixed-size handler, guarded by the same waiting flag.
    if (OS.isLinux() || OS.isSolaris()) {
      if (JFrameViewer.isWaitingForResize(viewer)) {
        Trace.logInfo(
            decodeString(""),
            decodeString(""));
        JFrameViewer.setHandlingResize(viewer, false);
        return;
      }
      JFrameViewer.setWaitingForResize(viewer, true);
      // wait until the window size stops changing
      while (true) {
        Dimension dimension1 = viewer.getSize();
        Trace.logInfo(
            decodeString(""),
            (new StringBuffer())
                .append(decodeString(""))
                .append(dimension1.width)
                .append(decodeString(""))
                .append(dimension1.height)
                .toString());
        try {
          Thread.sleep(250L);
        } catch (InterruptedException _ex) {
        }
        Dimension dimension2 = viewer.getSize();
        if (dimension1.width == dimension2.width && dimension1.height == dimension2.height) {
          JFrameViewer.setWaitingForResize(viewer, false);
          // When the viewer asks for the stored pane size to be restored, that size replaces the
          // polled one once, and the request flag is cleared.
          if (JFrameViewer.isRestorePanedSize(viewer)) {
            Trace.logInfo(
                decodeString(""),
                (new StringBuffer())
                    .append(decodeString(""))
                    .append(appliancesessioninfo.getPanedWidth())
                    .append(decodeString(""))
                    .append(appliancesessioninfo.getPanedHeight())
                    .toString());
            dimension2 =
                new Dimension(
                    appliancesessioninfo.getPanedWidth(),
                    appliancesessioninfo.getPanedHeight());
            JFrameViewer.setRestorePanedSize(viewer, false);
          }
          dimension3 = dimension2;
          Trace.logInfo(
              decodeString(""),
              (new StringBuffer())
                  .append(decodeString(""))
                  .append(dimension3.width)
                  .append(decodeString(""))
                  .append(dimension3.height)
                  .toString());
          break;
        }
      }
    } else {
      dimension3 = viewer.getSize();
    }
    Insets insets = viewer.getInsets();
    Insets insets1 = JFrameViewer.getScrollPane(viewer).getInsets();
    Trace.logInfo(
        decodeString(""),
        (new StringBuffer())
            .append(decodeString(""))
            .append(insets.left)
            .append(decodeString(""))
            .append(insets.right)
            .append(decodeString(""))
            .append(insets.top)
            .append(decodeString(""))
            .append(insets.bottom)
            .toString());
    Trace.logInfo(
        decodeString(""),
        (new StringBuffer())
            .append(decodeString(""))
            .append(insets1.left)
            .append(decodeString(""))
            .append(insets1.right)
            .append(decodeString(""))
            .append(insets1.top)
            .append(decodeString(""))
            .append(insets1.bottom)
            .toString());
    // The inner area i by j is computed as in the fixed-size handler: the outer size less frame
    // and scroll pane insets.
    int i =
        (((int) dimension3.getWidth() - insets.left - insets.right - insets1.left) - insets1.right);
    int j =
        (((int) dimension3.getHeight() - insets.top - insets.bottom - insets1.top) - insets1.bottom);
    // flag1 stays true until the new pane data is handed to the session; while it is true,
    // terminate is called on the data object before leaving.
    boolean flag1 = true;
    Trace.logInfo(
        decodeString(""),
        (new StringBuffer())
            .append(decodeString(""))
            .append(i)
            .append(decodeString(""))
            .append(j)
            .append(decodeString(""))
            .append(appliancesessioninfo.getPanedWidth())
            .append(decodeString(""))
            .append(appliancesessioninfo.getPanedHeight())
            .toString());
    // Inner areas up to 1024x768 go through pane selection; a larger area skips to the end, where
    // the window is set to 1024x768 plus insets.
    if (i <= 1024 && j <= 768) {
      // If the inner area already equals the stored pane at decimation factor 1, no new pane is
      // chosen: the window is set to pane plus insets when it differs and video is started again.
      if (i == appliancesessioninfo.getPanedWidth()
          && j == appliancesessioninfo.getPanedHeight()
          && appliancesessioninfo.getDecimationFactor() == 1) {
        Trace.logInfo(
            decodeString(""),
            decodeString(""));
        int k = appliancesessioninfo.getPanedWidth() + insets.left + insets.right
            + insets1.left + insets1.right;
        int l = appliancesessioninfo.getPanedHeight() + insets.top + insets.bottom
            + insets1.top + insets1.bottom;
        if (dimension3.width != k || dimension3.height != l) {
          Trace.logInfo(
              decodeString(""),
              (new StringBuffer())
                  .append(decodeString(""))
                  .append(k)
                  .append(decodeString(""))
                  .append(l)
                  .toString());
          viewer.setSize(k, l);
          // The extra validate runs only when the Linux or Solaris native library is loaded.
          if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
            viewer.validate();
          }
        }
        // A failure to start video is logged and does not stop the cleanup that follows.
        try {
          JFrameViewer.getSession(viewer).cmdStartVideo();
        } catch (Exception exception) {
          Trace.logError(
              decodeString(""),
              exception
                  .getMessage(),
              exception);
        }
        if (flag1)
          appliancesessioninfo.terminate();
        JFrameViewer.setHandlingResize(viewer, false);
        return;
      }
      // From here on a new pane size k by l and decimation factor i1 are chosen.
      JFrameViewer.setScaleRequested(viewer, true);
      // flag2 is true when the outer window is wider or taller than the viewer's maximum frame
      // size.
      boolean flag2 = dimension3.getWidth() > JFrameViewer.getMaximumFrameSize(viewer)
          .getWidth()
          || dimension3
              .getHeight() > JFrameViewer.getMaximumFrameSize(viewer)
          .getHeight();
      Trace.logInfo(
          decodeString(""),
          (new StringBuffer())
              .append(decodeString(""))
              .append(flag2)
              .toString());
      boolean flag4 = false;
      int k = 0;
      int l = 0;
      // i1 defaults to 1, and most branches below keep it.
      int i1 = 1;
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension dimension4 = toolkit.getScreenSize();
      Insets insets2 =
          toolkit.getScreenInsets(viewer.getGraphicsConfiguration());
      // The work area again is screen size less screen insets, and the oversized ladder uses it to
      // reject panes the screen cannot show.
      Dimension dimension5 =
          new Dimension(
              dimension4.width - insets2.left - insets2.right,
              dimension4.height - insets2.top - insets2.bottom);
      Trace.logInfo(
          decodeString(""),
          (new StringBuffer())
              .append(decodeString(""))
              .append(dimension5.getWidth())
              .append("")
              .append(dimension5.getHeight())
              .append(decodeString(""))
              .append(flag2)
              .append(decodeString(""))
              .append(flag4)
              .toString());
      if (flag2) {
        // the window is larger than the maximum frame size: pick a smaller pane
        boolean fitsScreen;
        // Each rung needs the inner area to exceed the next smaller size in either dimension, and
        // the work area to be larger than a given size. Example: i=1000, j=700 with a 1000x740
        // work area fails the first two rungs (width not over 1024) and takes the third, since
        // 1000>960 and 740>720, giving 896x672.
        if ((i > 960 || j > 720)
            && dimension5.getWidth() > 1024.0 && dimension5.getHeight() > 768.0) {
          k = 1024;
          l = 768;
          fitsScreen = true;
        } else if ((i > 896 || j > 672)
            && dimension5.getWidth() > 1024.0 && dimension5.getHeight() > 768.0) {
          k = 960;
          l = 720;
          fitsScreen = dimension5.getWidth() >= 1024.0;
        } else if ((i > 832 || j > 624)
            && dimension5.getWidth() > 960.0 && dimension5.getHeight() > 720.0) {
          k = 896;
          l = 672;
        } else if ((i > 768 || j > 576)
            && dimension5.getWidth() > 896.0 && dimension5.getHeight() > 672.0) {
          k = 832;
          l = 624;
        } else if ((i > 704 || j > 528)
            && dimension5.getWidth() > 832.0 && dimension5.getHeight() > 624.0) {
          k = 768;
          l = 576;
        } else if ((i > 640 || j > 480)
            && dimension5.getWidth() > 768.0 && dimension5.getHeight() > 576.0) {
          k = 704;
          l = 528;
          fitsScreen = dimension5.getWidth() >= 800.0;
        } else if ((i > 512 || j > 384)
            && dimension5.getWidth() > 704.0 && dimension5.getHeight() > 528.0) {
          k = 640;
          l = 480;
        } else if (JFrameViewer.getSession(viewer).isConnectionShared()) {
          k = 640;
          l = 480;
          i1 = 1;
        } else if (i > 416 || j > 312) {
          k = 1024;
          l = 768;
          i1 = 2;
          fitsScreen = dimension5.getWidth() >= 640.0;
        } else if (i > 320 || j > 240) {
          k = 832;
          l = 624;
          i1 = 2;
        } else if (i > 213 || j > 160) {
          k = 640;
          l = 480;
          i1 = 2;
        } else if (i > 160 || j > 120) {
          k = 640;
          l = 480;
          i1 = 3;
        } else if (i > 128 || j > 96) {
          k = 640;
          l = 480;
          i1 = 4;
        } else {
          Trace.logInfo(
              decodeString(""),
              decodeString(""));
          k = 640;
          l = 480;
          i1 = 5;
        }
      } else {
        // flag3 marks that a decimated pane was picked, so the undecimated ladder below is
        // skipped.
        boolean flag3 = false;
        // Only unshared connections get decimation. Example: i=300, j=250 is not below 213 or 160
        // but is below 320, so the pane is 640x480 at factor 3.
        if (!JFrameViewer.getSession(viewer).isConnectionShared()) {
          // small windows are served by a decimated pane
          flag3 = true;
          if (i < 160 || j < 120) {
            k = 640;
            l = 480;
            i1 = 5;
          } else if (i < 213 || j < 160) {
            k = 640;
            l = 480;
            i1 = 4;
          } else if (i < 320 || j < 240) {
            k = 640;
            l = 480;
            i1 = 3;
          } else if (i < 416 || j < 312) {
            k = 640;
            l = 480;
            i1 = 2;
          } else if (i < 512 || j < 384) {
            k = 832;
            l = 624;
            i1 = 2;
          } else if (i < 640 || j < 480) {
            k = 1024;
            l = 768;
            i1 = 2;
          } else {
            // An inner area of at least 640x480 falls through to the undecimated ladder.
            flag3 = false;
          }
        }
        if (!flag3) {
          // Picks the largest listed size whose width and height are both inside the inner area,
          // with 640x480 as the floor. Example: i=750, j=600 is not below 704 or 528 but is below
          // 768, giving 704x528.
          if (i < 704 || j < 528) {
            k = 640;
            l = 480;
          } else if (i < 768 || j < 576) {
            k = 704;
            l = 528;
          } else if (i < 832 || j < 624) {
            k = 768;
            l = 576;
          } else if (i < 896 || j < 672) {
            k = 832;
            l = 624;
          } else if (i < 960 || j < 720) {
            k = 896;
            l = 672;
          } else if (i < 1024 || j < 768) {
            k = 960;
            l = 720;
          } else {
            Trace.logInfo(
                decodeString(""),
                decodeString(""));
            k = 1024;
            l = 768;
          }
        }
      }
      Trace.logInfo(
          decodeString(""),
          (new StringBuffer())
              .append(decodeString(""))
              .append(k)
              .append(decodeString(""))
              .append(l)
              .toString());
      // The old factor and pane size are read before the new values are written, so the comparison
      // below can tell what changed.
      try {
        int l1 = appliancesessioninfo.getDecimationFactor();
        int i2 = appliancesessioninfo.getPanedWidth();
        int j2 = appliancesessioninfo.getPanedHeight();
        // The short casts are safe for every size chosen above, since the largest is 1024.
        appliancesessioninfo.setPanedWidth((short) k);
        appliancesessioninfo.setPanedHeight((short) l);
        appliancesessioninfo.setDecimationFactor(i1);
        // The data is marked as handed over before setPersistentData runs, so terminate is skipped
        // even when that call throws.
        flag1 = false;
        JFrameViewer.getSession(viewer).setPersistentData(appliancesessioninfo);
        // Only a factor change with the same pane size refreshes the pane; an unchanged pane just
        // resizes the video window; a new pane size restarts video, and on that path the
        // handling-resize flag is not cleared here.
        if (l1 != i1 && i2 == k && j2 == l) {
          Trace
              .logInfo(
                  decodeString(""),
                  decodeString(""));
          JFrameViewer.getSession(viewer).cmdRefreshPane();
          JFrameViewer.setHandlingResize(viewer, false);
        } else if (i2 == k && j2 == l) {
          viewer.resizeVideoWindow(k, l);
          JFrameViewer.setHandlingResize(viewer, false);
        } else {
          Trace.logInfo(
              decodeString(""),
              decodeString(""));
          JFrameViewer.getSession(viewer).cmdStartVideo();
        }
      } catch (Exception exception) {
        Trace.logError(
            decodeString(""),
            exception
                .getMessage(),
            exception);
      }
      // terminate runs only when the pane data was never handed to the session.
      if (flag1)
        appliancesessioninfo.terminate();
      return;
    }
    // Example: frame insets 4,4,30,4 and scroll pane insets of 1 give 1024+10 = 1034 by 768+36 =
    // 804.
    int k = 1024 + insets.left + insets.right + insets1.left + insets1.right;
    int l = 768 + insets.top + insets.bottom + insets1.top + insets1.bottom;
    Trace.logInfo(
        decodeString(""),
        (new StringBuffer())
            .append(decodeString(""))
            .append(k)
            .append(decodeString(""))
            .append(l)
            .toString());
    viewer.setSize(k, l);
    if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
      viewer.validate();
    }
    if (flag1)
      appliancesessioninfo.terminate();
    JFrameViewer.setHandlingResize(viewer, false);
  }

  /**
   * Entry point for every resize event; the two handlers above expect the checks and the flag set
   * made here.
   */
  public void componentResized(ComponentEvent componentevent) {
    Trace.logInfo(
        decodeString(""),
        (new StringBuffer())
            .append(decodeString(""))
            .append(viewer.getExtendedState())
            .toString());
    // A resize that comes right after a desktop-on command, or while a dialog is showing, is
    // dropped without setting the handling-resize flag.
    boolean flag = JFrameViewer.isJustReceivedDesktopOnCommand(viewer);
    if (flag)
      return;
    flag = JFrameViewer.isDialogShowing(viewer);
    if (flag) {
      return;
    }
    // Bit pattern 6 is Frame.MAXIMIZED_BOTH, so only a window maximized in both directions takes
    // this branch.
    flag = (viewer.getExtendedState() & 6) == 6;
    if (flag) {
      int i = JFrameViewer.getSession(viewer)
          .getConnectionType();
      // For connection types other than 4, 5 and 6, maximizing switches to full screen; for those
      // three the frame is set back to the normal state (0) instead.
      if (i != 4 && i != 5 && i != 6) {
        viewer.fullScreenToggle();
        return;
      }
      Trace.logInfo(
          decodeString(""),
          decodeString(""));
      viewer.setExtendedState(0);
      return;
    }
    ApplianceSessionInfo appliancesessioninfo =
        JFrameViewer.getSession(viewer).getPersistentDataReference();
    // The flag is set before dispatch so the viewer can tell a resize is being handled until a
    // handler clears it.
    JFrameViewer.setHandlingResize(viewer, true);
    if (!appliancesessioninfo.isAutoScale()) {
      componentResizedNonAutoScale();
      return;
    }
    componentResizedAutoScale();
  }

  /**
   * Showing needs no handling.
   */
  public void componentShown(ComponentEvent componentevent) {}

  // strings are stored XOR-encoded with a repeating five-value key
  private static String decodeString(String s) {
    // Works on a copy of the characters, so the input string is left unchanged; because XOR undoes
    // itself, the same routine both encodes and decodes.
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char c = chars[i];
      int key;
      // The position modulo 5 picks the key value, so the key repeats every five characters.
      switch (i % 5) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 60;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars);
  }
}
