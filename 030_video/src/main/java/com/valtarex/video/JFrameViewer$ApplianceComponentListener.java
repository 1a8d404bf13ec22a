/*
 * Handles move and resize events for a JFrameViewer by recomputing the size of the video area and
 * keeping the frame within limits. componentResized ignores events while _access$3100 or
 * _access$3200 is true. A full maximize becomes a call to fullScreenToggle. Otherwise the
 * session's auto-scale setting picks componentResizedNonAutoScale or componentResizedAutoScale.
 * The first clamps the frame to the session's paned size and to the usable screen. The second maps
 * the client area onto a fixed ladder of paned sizes and decimation factors and stores the choice
 * in the session. PanelToolbar.controlFlag is read at the start of each path and changes which
 * branches run.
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
 * Holds only the viewer it was built for. The viewer's internal state is read and changed through
 * its _access$ methods, and the viewer's public frame methods handle size and location.
 */
class JFrameViewer$ApplianceComponentListener implements ComponentListener {
   private final JFrameViewer frameViewer;

   private JFrameViewer$ApplianceComponentListener(JFrameViewer viewer) {
      this.frameViewer = viewer;
   }

   /**
    * Only logs; hiding the frame changes no state here.
    */
   public void componentHidden(ComponentEvent event) {
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.componentHidded");
   }

   public void componentMoved(ComponentEvent event) {
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.componentMoved");
      // The image is transferred first when the frame has moved onto a graphics configuration
      // other than the one _access$2200 returns. The new configuration is then handed to
      // _access$2202. A null on either side skips both steps.
      GraphicsConfiguration graphicsConfiguration = this.frameViewer.getGraphicsConfiguration();
      if (graphicsConfiguration != null && JFrameViewer._access$2200(this.frameViewer) != null && graphicsConfiguration != JFrameViewer._access$2200(this.frameViewer)) {
         JFrameViewer._access$000(this.frameViewer).transferImage();
         JFrameViewer._access$2202(this.frameViewer, graphicsConfiguration);
      }

      // The location goes to _access$2302 on every move, whether or not the configuration changed.
      JFrameViewer._access$2302(this.frameViewer, this.frameViewer.getLocation());
   }

   /**
    * Used when the session is not auto-scaling. The area inside the frame and scroll pane insets
    * may not exceed the session's paned size, and the whole frame may not exceed the usable
    * screen. The frame is resized only when one of these limits cut it down.
    */
   public void componentResizedNonAutoScale() {
      // Read once, so the whole call works with a single value of PanelToolbar.controlFlag.
      boolean paneFlag = PanelToolbar.controlFlag;
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) not in auto-scale mode");
      Dimension sizeFrame;
      if (OS.isLinux() || OS.isSolaris()) {
         // On Linux and Solaris the size is polled every 250 ms until two readings match. A call
         // made while another call is still polling returns at once.
         if (JFrameViewer._access$2400(this.frameViewer)) {
            Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) already sizing, returning");
            return;
         }

         // The flag is set before polling and cleared after it, so the guard above covers the
         // whole wait.
         JFrameViewer._access$2402(this.frameViewer, true);

         // wait until the frame size stops changing
         Dimension dim;
         do {
            dim = this.frameViewer.getSize();

            // An interrupt is swallowed, so the loop still runs until the size stops changing.
            try {
               Thread.sleep(250L);
            } catch (InterruptedException e) {
            }

            sizeFrame = this.frameViewer.getSize();
         } while (dim.width != sizeFrame.width || dim.height != sizeFrame.height);

         JFrameViewer._access$2402(this.frameViewer, false);
         // With paneFlag set, the size is read once more after the flag is cleared.
         if (paneFlag) {
            sizeFrame = this.frameViewer.getSize();
         }
      } else {
         sizeFrame = this.frameViewer.getSize();
      }

      Insets insetsFrame = this.frameViewer.getInsets();
      Insets insetsScrollPane = JFrameViewer._access$2500(this.frameViewer).getInsets();
      // The client area is the frame size minus the frame and scroll pane insets on each side. For
      // example, a 900x700 frame with frame insets 8/8/30/8 (left/right/top/bottom) and scroll
      // pane insets of 1 each gives nX 882 and nY 660.
      int nX = (int)sizeFrame.getWidth() - insetsFrame.left - insetsFrame.right - insetsScrollPane.left - insetsScrollPane.right;
      int nY = (int)sizeFrame.getHeight() - insetsFrame.top - insetsFrame.bottom - insetsScrollPane.top - insetsScrollPane.bottom;
      ApplianceSessionInfo sessionInfo = JFrameViewer._access$200(this.frameViewer).getPersistentDataReference();
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) nX:" + nX + " nY:" + nY + " sessionInfo.getPanedWidth:" + sessionInfo.getPanedWidth() + " sessionInfo.getPanedHeight:" + sessionInfo.getPanedHeight());
      int nNewX = (int)sizeFrame.getWidth();
      int nNewY = (int)sizeFrame.getHeight();
      boolean bModifiedSize = false;
      // A client area wider than the paned width makes the frame width equal to the paned width
      // plus all horizontal insets. With paned width 800 and the insets above, nX 882 gives nNewX
      // 818.
      if (nX > sessionInfo.getPanedWidth()) {
         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) nX > sessionInfo.getPanedWidth() " + sessionInfo.getPanedWidth());
         nNewX = sessionInfo.getPanedWidth() + insetsFrame.left + insetsFrame.right + insetsScrollPane.left + insetsScrollPane.right;
         bModifiedSize = true;
      }

      // Same for height: with paned height 600, nY 660 gives nNewY 600 + 38 + 2 = 640.
      if (nY > sessionInfo.getPanedHeight()) {
         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) nY > sessionInfo.getPanedHeight() " + sessionInfo.getPanedHeight());
         nNewY = sessionInfo.getPanedHeight() + insetsFrame.top + insetsFrame.bottom + insetsScrollPane.top + insetsScrollPane.bottom;
         bModifiedSize = true;
      }

      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension size = toolkit.getScreenSize();
      Insets insets = toolkit.getScreenInsets(this.frameViewer.getGraphicsConfiguration());
      // The usable screen is the screen size less its insets, such as a taskbar. A 1920x1080
      // screen with a 40-pixel bottom inset gives 1920x1040.
      Dimension sizeScreen = new Dimension(size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
      // The screen clamp is applied after the paned-size clamp, so it wins when both apply.
      if (sizeScreen.height < nNewY) {
         nNewY = sizeScreen.height;
         bModifiedSize = true;
      }

      if (sizeScreen.width < nNewX) {
         nNewX = sizeScreen.width;
         bModifiedSize = true;
      }

      // Only a changed size is written back to the frame. The object from _access$2600 is then
      // positioned from the new width less the scroll pane's right inset.
      if (bModifiedSize) {
         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) calling setSize, nNewX:" + nNewX + " nNewY:" + nNewY);
         this.frameViewer.setSize(nNewX, nNewY);
         JFrameViewer._access$2600(this.frameViewer).setLocationOnParentResize(nNewX - insetsScrollPane.right);
      }

      // This step runs when the frame was left alone or paneFlag is set. The scroll pane is sized
      // to the current size of the component from _access$2700 and re-validated, and the
      // _access$2600 object is positioned from that width.
      if (!bModifiedSize || paneFlag) {
         Dimension sizeLayeredPane = JFrameViewer._access$2700(this.frameViewer).getSize();
         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) sizeLayeredPane width=" + sizeLayeredPane.width + "sizeLayeredPane height=" + sizeLayeredPane.height);
         JFrameViewer._access$2500(this.frameViewer).setSize(sizeLayeredPane);
         JFrameViewer._access$2500(this.frameViewer).validate();
         JFrameViewer._access$2600(this.frameViewer).setLocationOnParentResize(sizeLayeredPane.width);
      }

      // 30 and 20 are the Swing as-needed policies for the horizontal and vertical scroll bars.
      JFrameViewer._access$2500(this.frameViewer).setHorizontalScrollBarPolicy(30);
      JFrameViewer._access$2500(this.frameViewer).setVerticalScrollBarPolicy(20);
      JFrameViewer._access$000(this.frameViewer).repaint();
      // Passes false to _access$100, matching the true that componentResized passes before calling
      // this method.
      JFrameViewer._access$100(this.frameViewer, false);
   }

   /**
    * Used when the session auto-scales. A client area up to 1024x768 is mapped onto one of a fixed
    * set of paned sizes and decimation factors, chosen by whether the frame grew. The choice is
    * written to the session before video is refreshed or restarted. A larger client area instead
    * resizes the frame to 1024x768 plus insets.
    */
   public void componentResizedAutoScale() {
      boolean paneFlag = PanelToolbar.controlFlag;
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) in auto scale mode");
      // This session object is either handed back through setPersistentData or, if
      // bUpdateSessionInfo is still true on the way out, terminated. The throttle check below
      // returns before either step.
      ApplianceSessionInfo sessionInfo = JFrameViewer._access$200(this.frameViewer).getPersistentData();
      Dimension sizeFrame;
      // While _access$1000 returns true the resize is ignored, apart from passing false to
      // _access$100.
      if (JFrameViewer._access$1000(this.frameViewer)) {
         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) in auto scale mode, doing nothing because thottle scaling is active");
         JFrameViewer._access$100(this.frameViewer, false);
         return;
      }

      if (OS.isLinux() || OS.isSolaris()) {
         if (JFrameViewer._access$2400(this.frameViewer)) {
            Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) already sizing, returning");
            JFrameViewer._access$100(this.frameViewer, false);
            return;
         }

         JFrameViewer._access$2402(this.frameViewer, true);

         // wait until the frame size stops changing
         Dimension dim;
         do {
            dim = this.frameViewer.getSize();
            Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) OS.isLinux, size.width=" + dim.width + " size.height=" + dim.height);

            try {
               Thread.sleep(250L);
            } catch (InterruptedException e) {
            }

            sizeFrame = this.frameViewer.getSize();
         } while (dim.width != sizeFrame.width || dim.height != sizeFrame.height);

         JFrameViewer._access$2402(this.frameViewer, false);
         // When _access$2800 is true, the session's paned size replaces the measured frame size
         // for this one call, and the flag is cleared through _access$2802. The paned size carries
         // no insets, so nX and nY below come out smaller than it by the inset totals.
         if (JFrameViewer._access$2800(this.frameViewer)) {
            Trace.logInfo("VideoViewerTrace.JFrameViewer", "sessionInfo.getPanedWidth()=" + sessionInfo.getPanedWidth() + " sessionInfo.getPanedHeight()=" + sessionInfo.getPanedHeight());
            sizeFrame = new Dimension(sessionInfo.getPanedWidth(), sessionInfo.getPanedHeight());
            JFrameViewer._access$2802(this.frameViewer, false);
         }

         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) OS.isLinux, waited for frame size to settle down size.width=" + sizeFrame.width + " size.height=" + sizeFrame.height);
         // With paneFlag set, the measured frame size is read again, replacing any paned-size
         // substitution just made.
         if (paneFlag) {
            sizeFrame = this.frameViewer.getSize();
         }
      } else {
         sizeFrame = this.frameViewer.getSize();
      }

      Insets insetsFrame = this.frameViewer.getInsets();
      Insets insetsScrollPane = JFrameViewer._access$2500(this.frameViewer).getInsets();
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) insets.left=" + insetsFrame.left + " insets.right=" + insetsFrame.right + " insets.top=" + insetsFrame.top + " insets.bottom=" + insetsFrame.bottom);
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedNonAutoScale) insetsScrollPane.left=" + insetsScrollPane.left + " insetsScrollPane.right=" + insetsScrollPane.right + " insetsScrollPane.top=" + insetsScrollPane.top + " insetsScrollPane.bottom=" + insetsScrollPane.bottom);
      // Same client-area arithmetic as in componentResizedNonAutoScale.
      int nX = (int)sizeFrame.getWidth() - insetsFrame.left - insetsFrame.right - insetsScrollPane.left - insetsScrollPane.right;
      int nY = (int)sizeFrame.getHeight() - insetsFrame.top - insetsFrame.bottom - insetsScrollPane.top - insetsScrollPane.bottom;
      boolean bUpdateSessionInfo = true;
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) nX:" + nX + " nY:" + nY + " sessionInfo.getPanedWidth:" + sessionInfo.getPanedWidth() + " sessionInfo.getPanedHeight:" + sessionInfo.getPanedHeight());
      boolean bWaitBeforeStartingVideo;
      boolean bDone;
      int nNewX;
      int nNewY;
      // Only a client area within 1024x768 is scaled. Anything larger falls to the end of the
      // method.
      if (nX <= 1024 && nY <= 768) {
         // A client area that already equals the paned size at decimation 1 needs no rescaling.
         // The frame is snapped to paned size plus insets only when it differs, video is
         // restarted, and the unused session object is terminated.
         if (nX == sessionInfo.getPanedWidth() && nY == sessionInfo.getPanedHeight() && sessionInfo.getDecimationFactor() == 1) {
            Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) no panel resize necessary");
            nNewX = sessionInfo.getPanedWidth() + insetsFrame.left + insetsFrame.right + insetsScrollPane.left + insetsScrollPane.right;
            nNewY = sessionInfo.getPanedHeight() + insetsFrame.top + insetsFrame.bottom + insetsScrollPane.top + insetsScrollPane.bottom;
            if (sizeFrame.width != nNewX || sizeFrame.height != nNewY) {
               Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) size of panel didn't change, but window size doesn't match calculated new size, calling setSize, nNewX:" + nNewX + " nNewY:" + nNewY);
               this.frameViewer.setSize(nNewX, nNewY);
               // validate follows setSize only when LinuxLibrary or SolarisLibrary reports its
               // library loaded.
               if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
                  this.frameViewer.validate();
               }
            }

            try {
               // A failing cmdStartVideo is logged, and the cleanup below still runs.
               JFrameViewer._access$200(this.frameViewer).cmdStartVideo();
            } catch (Exception e) {
               Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
            }

            if (bUpdateSessionInfo) {
               sessionInfo.terminate();
            }

            JFrameViewer._access$100(this.frameViewer, false);
            return;
         }

         JFrameViewer._access$2900(this.frameViewer, true);
         boolean bMakingLarger = false;
         bWaitBeforeStartingVideo = false;
         boolean bCheckStartVideoAfterWait = false;
         // The frame counts as growing when either measured dimension exceeds the matching
         // dimension of the object from _access$3000. That result selects the growing or the
         // shrinking ladder below.
         if (sizeFrame.getWidth() > JFrameViewer._access$3000(this.frameViewer).getWidth() || sizeFrame.getHeight() > JFrameViewer._access$3000(this.frameViewer).getHeight()) {
            bMakingLarger = true;
         }

         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) bMakingLarger=" + bMakingLarger);
         nNewX = 0;
         nNewY = 0;
         int nNewDecimationFactor = 1;
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         Dimension size = toolkit.getScreenSize();
         Insets insets = toolkit.getScreenInsets(this.frameViewer.getGraphicsConfiguration());
         Dimension sizeScreen = new Dimension(size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) m_sizeScreen:" + sizeScreen.getWidth() + "x" + sizeScreen.getHeight() + " bMakingLarger:" + bMakingLarger + " bWidthChanging:" + bWaitBeforeStartingVideo);
         // Within sizeChosen, each matching tier leaves the block at once unless paneFlag is set.
         // With paneFlag set no tier breaks, so each later matching tier overwrites the earlier
         // choice, and the growing branch also falls into the shrinking tiers.
         sizeChosen: {
            if (bMakingLarger) {
               // Growing tiers are tested from the largest down, and each needs the usable screen
               // to be strictly larger than some size above its own. For example, nX 980, nY 700
               // on a 1920x1040 screen picks 1024x768 at decimation 1. On a 1024x768 screen with
               // no insets, the same area fails the first two screen checks and gets 896x672.
               if ((nX > 960 || nY > 720) && sizeScreen.getWidth() > 1024.0D && sizeScreen.getHeight() > 768.0D) {
                  nNewX = 1024;
                  nNewY = 768;
                  bCheckStartVideoAfterWait = true;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if ((nX > 896 || nY > 672) && sizeScreen.getWidth() > 1024.0D && sizeScreen.getHeight() > 768.0D) {
                  nNewX = 960;
                  nNewY = 720;
                  bCheckStartVideoAfterWait = sizeScreen.getWidth() >= 1024.0D;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if ((nX > 832 || nY > 624) && sizeScreen.getWidth() > 960.0D && sizeScreen.getHeight() > 720.0D) {
                  nNewX = 896;
                  nNewY = 672;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if ((nX > 768 || nY > 576) && sizeScreen.getWidth() > 896.0D && sizeScreen.getHeight() > 672.0D) {
                  nNewX = 832;
                  nNewY = 624;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if ((nX > 704 || nY > 528) && sizeScreen.getWidth() > 832.0D && sizeScreen.getHeight() > 624.0D) {
                  nNewX = 768;
                  nNewY = 576;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if ((nX > 640 || nY > 480) && sizeScreen.getWidth() > 768.0D && sizeScreen.getHeight() > 576.0D) {
                  nNewX = 704;
                  nNewY = 528;
                  bCheckStartVideoAfterWait = sizeScreen.getWidth() >= 800.0D;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if ((nX > 512 || nY > 384) && sizeScreen.getWidth() > 704.0D && sizeScreen.getHeight() > 528.0D) {
                  nNewX = 640;
                  nNewY = 480;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               // Decimated tiers apply only to an unshared connection; a shared one goes straight
               // to 640x480 at decimation 1. For an unshared one, the block ends with decimation 5
               // when no tier matched, so the 640x480 default below is reached only with paneFlag
               // set.
               if (!JFrameViewer._access$200(this.frameViewer).isConnectionShared()) {
                  // Here the client area is below 512x384 and is tested against falling
                  // thresholds. The paned size stays at 640x480 or above while the factor rises
                  // from 2 to 5. For example, nX 300, nY 200 fails the 416 and 320 tests and
                  // matches 213x160, giving 640x480 at factor 2.
                  if (nX > 416 || nY > 312) {
                     nNewX = 1024;
                     nNewY = 768;
                     nNewDecimationFactor = 2;
                     bCheckStartVideoAfterWait = sizeScreen.getWidth() >= 640.0D;
                     if (!paneFlag) {
                        break sizeChosen;
                     }
                  }

                  if (nX > 320 || nY > 240) {
                     nNewX = 832;
                     nNewY = 624;
                     nNewDecimationFactor = 2;
                     if (!paneFlag) {
                        break sizeChosen;
                     }
                  }

                  if (nX > 213 || nY > 160) {
                     nNewX = 640;
                     nNewY = 480;
                     nNewDecimationFactor = 2;
                     if (!paneFlag) {
                        break sizeChosen;
                     }
                  }

                  if (nX > 160 || nY > 120) {
                     nNewX = 640;
                     nNewY = 480;
                     nNewDecimationFactor = 3;
                     if (!paneFlag) {
                        break sizeChosen;
                     }
                  }

                  if (nX > 128 || nY > 96) {
                     nNewX = 640;
                     nNewY = 480;
                     nNewDecimationFactor = 4;
                     if (!paneFlag) {
                        break sizeChosen;
                     }
                  }

                  Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) bMakingLarger true, bWidthChanging true, 640x480 which should never occur");
                  nNewX = 640;
                  nNewY = 480;
                  nNewDecimationFactor = 5;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               nNewX = 640;
               nNewY = 480;
               nNewDecimationFactor = 1;
               if (!paneFlag) {
                  break sizeChosen;
               }
            }

            // Shrinking ladder. bDone records whether an unshared-connection decimation tier
            // matched, which skips the undecimated tiers after scaledDown.
            bDone = false;
            scaledDown: {
               if (!JFrameViewer._access$200(this.frameViewer).isConnectionShared()) {
                  // The smallest thresholds are tested first here, so the first match is the
                  // tightest. For example, nX 300, nY 225 fails the 160 and 213 tests and matches
                  // nX < 320, giving 640x480 at factor 3.
                  if (nX < 160 || nY < 120) {
                     nNewX = 640;
                     nNewY = 480;
                     nNewDecimationFactor = 5;
                     bDone = true;
                     if (!paneFlag) {
                        break scaledDown;
                     }
                  }

                  if (nX < 213 || nY < 160) {
                     nNewX = 640;
                     nNewY = 480;
                     nNewDecimationFactor = 4;
                     bDone = true;
                     if (!paneFlag) {
                        break scaledDown;
                     }
                  }

                  if (nX < 320 || nY < 240) {
                     nNewX = 640;
                     nNewY = 480;
                     nNewDecimationFactor = 3;
                     bDone = true;
                     if (!paneFlag) {
                        break scaledDown;
                     }
                  }

                  if (nX < 416 || nY < 312) {
                     nNewX = 640;
                     nNewY = 480;
                     nNewDecimationFactor = 2;
                     bDone = true;
                     if (!paneFlag) {
                        break scaledDown;
                     }
                  }

                  if (nX < 512 || nY < 384) {
                     nNewX = 832;
                     nNewY = 624;
                     nNewDecimationFactor = 2;
                     bDone = true;
                     if (!paneFlag) {
                        break scaledDown;
                     }
                  }

                  // This last decimated tier has no paneFlag test because the scaledDown block
                  // ends right after it either way.
                  if (nX < 640 || nY < 480) {
                     nNewX = 1024;
                     nNewY = 768;
                     nNewDecimationFactor = 2;
                     bDone = true;
                  }
               }
            }

            // These tiers leave the decimation factor as it was, which is 1 unless a growing tier
            // changed it with paneFlag set. For example, nX 700, nY 520 on an unshared connection
            // matches no decimated tier and lands on 640x480 here.
            if (!bDone) {
               if (nX < 704 || nY < 528) {
                  nNewX = 640;
                  nNewY = 480;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if (nX < 768 || nY < 576) {
                  nNewX = 704;
                  nNewY = 528;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if (nX < 832 || nY < 624) {
                  nNewX = 768;
                  nNewY = 576;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if (nX < 896 || nY < 672) {
                  nNewX = 832;
                  nNewY = 624;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if (nX < 960 || nY < 720) {
                  nNewX = 896;
                  nNewY = 672;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               if (nX < 1024 || nY < 768) {
                  nNewX = 960;
                  nNewY = 720;
                  if (!paneFlag) {
                     break sizeChosen;
                  }
               }

               // Without paneFlag this is reached only for a client area of exactly 1024x768, the
               // only size under the earlier 1024x768 limit that passes every test above.
               Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) bMakingLarger false, bWidthChanging true, 1024x768 which should never occur");
               nNewX = 1024;
               nNewY = 768;
               bWaitBeforeStartingVideo = true;
            }
         }

         Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) nNewX=" + nNewX + " nNewY=" + nNewY);

         videoStarted: {
            try {
               int oldDecimationFactor = sessionInfo.getDecimationFactor();
               short sOldNewX = sessionInfo.getPanedWidth();
               short sOldNewY = sessionInfo.getPanedHeight();
               // The short casts lose nothing, since every size chosen above is at most 1024.
               sessionInfo.setPanedWidth((short)nNewX);
               sessionInfo.setPanedHeight((short)nNewY);
               sessionInfo.setDecimationFactor(nNewDecimationFactor);
               // Cleared before setPersistentData, so the session object is not terminated below
               // once handed to the viewer, even if a later call throws.
               bUpdateSessionInfo = false;
               JFrameViewer._access$200(this.frameViewer).setPersistentData(sessionInfo);
               // A changed decimation factor at an unchanged paned size needs only cmdRefreshPane,
               // for example 640x480 going from factor 2 to factor 3.
               if (oldDecimationFactor != nNewDecimationFactor && sOldNewX == nNewX && sOldNewY == nNewY) {
                  Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) calling cmdRefreshPane");
                  JFrameViewer._access$200(this.frameViewer).cmdRefreshPane();
                  JFrameViewer._access$100(this.frameViewer, false);
                  if (!paneFlag) {
                     break videoStarted;
                  }
               }

               // With an unchanged paned size, the video window is resized in place and video
               // restarts only when paneFlag is set. A new paned size always restarts video.
               if (sOldNewX == nNewX && sOldNewY == nNewY) {
                  this.frameViewer.resizeVideoWindow(nNewX, nNewY);
                  JFrameViewer._access$100(this.frameViewer, false);
                  if (paneFlag) {
                     Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) calling cmdStartVideo");
                     JFrameViewer._access$200(this.frameViewer).cmdStartVideo();
                  }
               } else {
                  Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) calling cmdStartVideo");
                  JFrameViewer._access$200(this.frameViewer).cmdStartVideo();
               }
            } catch (Exception e) {
               // A failure in any session call is logged; bUpdateSessionInfo then decides whether
               // the session object is terminated.
               Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
            }
         }

         if (bUpdateSessionInfo) {
            sessionInfo.terminate();
         }

         return;
      }

      // A client area beyond 1024x768 sets the frame back to 1024x768 plus all insets: 1042x808
      // with the inset example above. This path neither rescales nor restarts video.
      nNewX = 1024 + insetsFrame.left + insetsFrame.right + insetsScrollPane.left + insetsScrollPane.right;
      nNewY = 768 + insetsFrame.top + insetsFrame.bottom + insetsScrollPane.top + insetsScrollPane.bottom;
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer componentResizedAutoScale) size of panel is larger than permissible size, calling setSize, nNewX:" + nNewX + " nNewY:" + nNewY);
      this.frameViewer.setSize(nNewX, nNewY);
      if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
         this.frameViewer.validate();
      }

      if (bUpdateSessionInfo) {
         sessionInfo.terminate();
      }

      JFrameViewer._access$100(this.frameViewer, false);
   }

   public void componentResized(ComponentEvent event) {
      Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.componentResized getExtendedState=" + this.frameViewer.getExtendedState());
      // Nothing happens while _access$3100 or _access$3200 returns true.
      if (!JFrameViewer._access$3100(this.frameViewer) && !JFrameViewer._access$3200(this.frameViewer)) {
         // A full maximize sets both the MAXIMIZED_HORIZ and MAXIMIZED_VERT bits, which (state &
         // 6) == 6 tests. It becomes a full-screen toggle, except for connection types 4, 5 and 6,
         // where the frame is returned to NORMAL (0).
         if ((this.frameViewer.getExtendedState() & 6) == 6) {
            int connectionType = JFrameViewer._access$200(this.frameViewer).getConnectionType();
            if (connectionType != 4 && connectionType != 5 && connectionType != 6) {
               this.frameViewer.fullScreenToggle();
            } else {
               Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.componentResized getExtendedState == MAXIMIZED_BOTH not maximizing because connection type of user does not allow it");
               this.frameViewer.setExtendedState(0);
            }

         } else {
            ApplianceSessionInfo sessionInfo = JFrameViewer._access$200(this.frameViewer).getPersistentDataReference();
            // true is passed to _access$100 before either resize path runs.
            // componentResizedNonAutoScale passes false at its end, and componentResizedAutoScale
            // does so on several of its exits.
            JFrameViewer._access$100(this.frameViewer, true);
            // Without auto-scale only the non-auto-scale path runs, unless
            // PanelToolbar.controlFlag is set; then the auto-scale path runs after it as well.
            if (!sessionInfo.isAutoScale()) {
               this.componentResizedNonAutoScale();
               if (!PanelToolbar.controlFlag) {
                  return;
               }
            }

            this.componentResizedAutoScale();
         }
      }
   }

   public void componentShown(ComponentEvent event) {
   }

   /**
    * The second argument is not used. This package-visible constructor lets classes in the package
    * create the listener while the one-argument constructor stays private.
    */
   JFrameViewer$ApplianceComponentListener(JFrameViewer viewer, JFrameViewer$1 marker) {
      this(viewer);
   }
}
