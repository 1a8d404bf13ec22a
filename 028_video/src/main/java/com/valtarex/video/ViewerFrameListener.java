/*
 * Keeps the viewer frame, its scroll pane, the split-pane divider and the remote video size in
 * step when the frame is moved or resized. componentResized is the entry point. It skips events
 * while full screen is being toggled or resizing is disabled, and turns a maximize into a
 * full-screen toggle or a return to normal. Otherwise it sets the viewer's resizing flag and hands
 * off to the non-auto-scale path, which clamps the frame to the video and screen, or to the
 * auto-scale path. The auto-scale path picks a supported resolution and frame rate, stores them in
 * the session's persistent data and then refreshes, resizes or restarts the video. State is shared
 * through JFrameViewer's static accessors, and on Linux, Solaris and (in the non-auto-scale path)
 * Mac the size is polled every 250 ms until the user stops dragging.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ScrollPaneConstants;

class ViewerFrameListener implements ComponentListener {

   /**
    * The frame being watched; every flag, the session, the panes and the last location are read
    * and written through JFrameViewer's static accessors on this one instance.
    */
   final JFrameViewer viewer;
   /**
    * Log tags and messages, built once when the class loads; each Trace call takes a tag and a
    * message from here by index, so the 88 entries (indices 0 to 87, with 87 the highest used)
    * must stay in place when calls are added or moved.
    */
   private static final String[] encodedStrings = {
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))
          , decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")) };
   
   /**
    * Only stores the viewer; the listener has no state of its own beyond it.
    */
   private ViewerFrameListener(JFrameViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Hiding the frame needs no layout work, so the event is only logged.
    */
   public void componentHidden(ComponentEvent e) {
      Trace.logInfo(encodedStrings[65], encodedStrings[66]);
   }

   /**
    * Moving the frame can land it on a different screen, whose graphics configuration differs; the
    * video panel then gets transferImage so its image is rebuilt for the new device.
    */
   public void componentMoved(ComponentEvent e) {
      Trace.logInfo(encodedStrings[67], encodedStrings[68]);

      GraphicsConfiguration gc = viewer.getGraphicsConfiguration();

      if (gc != null) {
         // Configurations are compared by identity, and the check needs a previously recorded
         // configuration; the new one is stored only when the transfer happens.
         if ((null != JFrameViewer.getLastGraphicsConfiguration(viewer)) && (gc != JFrameViewer.getLastGraphicsConfiguration(viewer))) {
            JFrameViewer.getVideoPanel(viewer).transferImage();
            JFrameViewer.setLastGraphicsConfiguration(viewer, gc);
         }
      }
      // The location is recorded on every move, even when no graphics configuration is available
      // yet.
      JFrameViewer
            .setLastLocation(viewer, viewer.getLocation());
   }

   /**
    * Fixed-scale path: the client area may never exceed the video size or the usable screen, and
    * otherwise the scroll pane and divider follow the panel size.
    */
   public void componentResizedNonAutoScale() {
      Trace.logInfo(encodedStrings[69], encodedStrings[80]);

      Dimension dim = null;

      // On these platforms one drag produces many resize events, so the method waits for the size
      // to settle; other platforms take the size as it is.
      if (OS.isLinux() || OS.isSolaris() || OS.isMacIntosh()) {
         // - don't start another wait while a previous resize is still settling

         if (JFrameViewer.isWaitingForResize(viewer)) {
            // A second event arriving while the first is still polling returns here, so only one
            // poll loop runs at a time.
            Trace.logInfo(encodedStrings[73], encodedStrings[85]);
            return;
         }

         // - it is probable that the user is dragging the resize handle - give them a
         // chance to finish before resizing

         JFrameViewer.setWaitingForResize(viewer, true);
         // Takes two samples 250 ms apart and stops when width and height both match; a drag from
         // 800x600 to 900x600 keeps the loop going until two samples agree. The loop blocks the
         // calling thread for at least 250 ms.
         while (true) {
            Dimension dim1 = viewer.getSize();
            try {
               Thread.sleep(250);
            }
            catch (InterruptedException ex) {
               // ignored
            }
            dim = viewer.getSize();
            if ((dim1.width == dim.width) && (dim1.height == dim.height)) {
               break;
            }
         }
         // Cleared only after the loop ends, which keeps the guard above effective for the whole
         // wait.
         JFrameViewer.setWaitingForResize(viewer, false);
      }
      else {
         dim = viewer.getSize();
      }

      // - if the frame is too big, set to maxSize

      Insets insets = viewer.getInsets();
      Insets scrollPaneInsets = JFrameViewer.getScrollPane(viewer).getInsets();

      // Client width left for video once the frame and scroll pane insets are removed; e.g. a
      // 1100-wide frame with 8+8 frame insets and 1+1 scroll insets gives 1100-16-2 = 1082.
      int maxX = (int) dim.getWidth() - insets.left - insets.right
            - scrollPaneInsets.left - scrollPaneInsets.right;
      int maxY = (int) dim.getHeight() - insets.top - insets.bottom
            - scrollPaneInsets.top - scrollPaneInsets.bottom;

      // Read through the reference accessor, unlike the auto-scale path; nothing here calls
      // terminate on it.
      ApplianceSessionInfo persistentData = JFrameViewer.getSession(viewer).getPersistentDataReference();

      Trace.logInfo(encodedStrings[83], encodedStrings[82] + maxX
            + encodedStrings[81] + maxY + encodedStrings[75]
            + persistentData.getVideoWidth() + encodedStrings[86]
            + persistentData.getVideoHeight());

      int actualX = (int) dim.getWidth();
      int actualY = (int) dim.getHeight();

      boolean shouldResize = false;

      // If the client area is wider than the video, the frame is cut back to exactly fit it: with
      // video width 1024 and the insets above, actualX = 8+8+1024+1+1 = 1042.
      if (maxX > persistentData.getVideoWidth()) {
         Trace.logInfo(encodedStrings[72], encodedStrings[71] + persistentData.getVideoWidth());
         actualX = insets.left + insets.right + persistentData.getVideoWidth()
               + scrollPaneInsets.left + scrollPaneInsets.right;
         shouldResize = true;
      }

      // Same rule for height, using the top and bottom insets.
      if (maxY > persistentData.getVideoHeight()) {
         Trace.logInfo(encodedStrings[74], encodedStrings[70] + persistentData.getVideoHeight());
         actualY = insets.top + insets.bottom + persistentData.getVideoHeight()
               + scrollPaneInsets.top + scrollPaneInsets.bottom;
         shouldResize = true;
      }

      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      Insets screenInsets = toolkit.getScreenInsets(viewer.getGraphicsConfiguration());
      // Screen size minus the insets the platform reserves (task bars and the like); it is the
      // upper bound for the frame in both directions.
      Dimension guaranteedMaxSize = new Dimension(screenSize.width - screenInsets.left
            - screenInsets.right, screenSize.height - screenInsets.top
            - screenInsets.bottom);

      // The screen limit is checked after the video limit, so when both apply the smaller screen
      // value wins.
      if (guaranteedMaxSize.height < actualY) {
         actualY = guaranteedMaxSize.height;
         shouldResize = true;
      }

      if (guaranteedMaxSize.width < actualX) {
         actualX = guaranteedMaxSize.width;
         shouldResize = true;
      }

      // setSize is issued only when one of the four limits changed a dimension, so a frame that
      // already fits is left alone.
      if (shouldResize) {
         Trace.logInfo(encodedStrings[76], encodedStrings[84] + actualX + encodedStrings[87]
               + actualY);
         // The divider is then placed at the new frame width minus the scroll pane's right inset.
         viewer.setSize(actualX, actualY);

         // - move the divider along with the new viewer width

         JFrameViewer.getSplitPane(viewer).setLocationOnParentResize(actualX
                   - scrollPaneInsets.right);
      }
      else {
         // - set the scrollPane size from the viewer panel size

         dim = validateScrollPaneSize();

         // - set the position of the divider slider

         JFrameViewer.getSplitPane(
            viewer).setLocationOnParentResize(dim.width);
      }

      // - enable scroll bars as needed

      setScrollBars();

      // - repaint the video panel

      JFrameViewer.getVideoPanel(viewer).repaint();

      // - set the resizing flag to false

      JFrameViewer
            .setResizing(viewer, false);
   }

   /**
    * Auto-scale path. dim is the frame size; the client area is compared with the largest
    * supported resolution, with the current video size, and then with the next larger or smaller
    * supported resolution. The persistent data object obtained here is terminated on each exit
    * unless it was passed to setPersistentData; shouldTerminatePersistentData tracks that.
    */
   public void AutoScaleResize(Dimension dim) {
      ApplianceSessionInfo persistentData = JFrameViewer.getSession(viewer).getPersistentData();
      
      boolean shouldTerminatePersistentData = true;
      
      Insets insets = viewer.getInsets();
      Insets scrollPaneInsets = JFrameViewer.getScrollPane(viewer).getInsets();

      Trace.logInfo(encodedStrings[27], encodedStrings[61] + insets.left
            + encodedStrings[56] + insets.right + encodedStrings[49] + insets.top
            + encodedStrings[43] + insets.bottom);
      Trace.logInfo(encodedStrings[59], encodedStrings[28] + scrollPaneInsets.left
                  + encodedStrings[42] + scrollPaneInsets.right + encodedStrings[50]
                  + scrollPaneInsets.top + encodedStrings[60]
                  + scrollPaneInsets.bottom);

      // Client area left for video, worked out the same way as maxX and maxY in the fixed-scale
      // path.
      int dragMaxX = (int) dim.getWidth() - insets.left - insets.right
            - scrollPaneInsets.left - scrollPaneInsets.right;
      int dragMaxY = (int) dim.getHeight() - insets.top - insets.bottom
            - scrollPaneInsets.top - scrollPaneInsets.bottom;
      Trace.logInfo(encodedStrings[32], encodedStrings[57] + dragMaxX
            + encodedStrings[45] + dragMaxY + encodedStrings[40]
            + persistentData.getVideoWidth() + encodedStrings[37]
            + persistentData.getVideoHeight());

      ApplianceSessionInfo info2 = JFrameViewer.getSession(viewer).getPersistentData();
      // Current remote screen size, used to look up which resolutions the session can offer.
      Dimension dim2 = new Dimension(info2.getScreenWidth(), info2.getScreenHeight());
      SupportedResolutions supportedResolutions = JFrameViewer.getSession(viewer).getSupportedResolutions();
      Dimension maxSessionSize = supportedResolutions.getMaxSupportedResolution(dim2);
      // Growing past the largest supported resolution snaps the frame to that resolution plus
      // insets and stops there without restarting video; e.g. max 1920 wide with 8+8 and 1+1
      // insets gives 1938.
      if ((dragMaxX > maxSessionSize.width) || (dragMaxY > maxSessionSize.height)) {
         // limit the viewer to the largest supported resolution
         int actualX = insets.left + insets.right + maxSessionSize.width + scrollPaneInsets.left
               + scrollPaneInsets.right;
         int actualY = insets.top + insets.bottom + maxSessionSize.height + scrollPaneInsets.top
               + scrollPaneInsets.bottom;
         Trace.logInfo(encodedStrings[52], encodedStrings[31] + actualX
               + encodedStrings[46] + actualY);
         viewer.setSize(actualX, actualY);
         // validate right after resizing on these platforms
         if (LinuxLibrary.isLibraryLoaded() || viewer.isSolarisLibraryLoaded()
               || viewer.isMacOSXLibraryLoaded()) {
            viewer.validate();
         }
         if (shouldTerminatePersistentData) {
            persistentData.terminate();
         }
         JFrameViewer.setResizing(viewer, false);
         return;
      }

      // The client area already equals the video size at frame rate 1, so no new resolution is
      // chosen; the frame is only corrected if its outer size differs from video plus insets.
      if ((dragMaxX == persistentData.getVideoWidth()) && (dragMaxY == persistentData.getVideoHeight())
            && (persistentData.getFrameRate() == 1)) {
         // the client area already matches the session size
         Trace.logInfo(encodedStrings[54], encodedStrings[34]);
         int actualX2 = persistentData.getVideoWidth() + insets.left + insets.right
               + scrollPaneInsets.left + scrollPaneInsets.right;
         int actualY2 = persistentData.getVideoHeight() + insets.top + insets.bottom
               + scrollPaneInsets.top + scrollPaneInsets.bottom;
         if ((dim.width != actualX2) || (dim.height != actualY2)) {
            Trace.logInfo(encodedStrings[29], encodedStrings[47] + actualX2
                  + encodedStrings[64] + actualY2);
            viewer.setSize(actualX2, actualY2);
            // validate right after resizing on these platforms
            if (LinuxLibrary.isLibraryLoaded() || viewer.isSolarisLibraryLoaded()
                  || viewer.isMacOSXLibraryLoaded()) {
               viewer.validate();
            }
         }
         try {
            // Video is started again and the stopped flag cleared; a failure is only logged, and
            // the resizing flag is still cleared below.
            JFrameViewer.getSession(viewer).cmdStartVideo();

            JFrameViewer.setVideoStopped(viewer, false);
         } catch (Exception ex) {
            Trace.logError(encodedStrings[33], ex.getMessage(), ex);
         }
         if (shouldTerminatePersistentData) {
            persistentData.terminate();
         }
         // we are no longer resizing!
         JFrameViewer.setResizing(viewer, false);
         return;
      }

      // Called only once the two early exits above are ruled out, i.e. when a new resolution is
      // about to be chosen.
      JFrameViewer.prepareForResize(viewer);

      boolean shouldShrink = false;
      // try to choose a higher res than the viewport when
      // appropriate
      if (dim.getWidth() > JFrameViewer.getPreviousSize(viewer).getWidth()
            || dim.getHeight() > JFrameViewer.getPreviousSize(viewer).getHeight()) {
         shouldShrink = true;
      }
      Trace.logInfo(encodedStrings[58], encodedStrings[63] + shouldShrink);
      boolean fittingVideoFound = false;
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      Insets screenInsets = toolkit.getScreenInsets(viewer
            .getGraphicsConfiguration());
      // Usable screen area, reserved screen insets removed.
      Dimension availableScreenSize = new Dimension(screenSize.width
            - screenInsets.left - screenInsets.right, screenSize.height
            - screenInsets.top - screenInsets.bottom);
      Trace.logInfo(encodedStrings[38], encodedStrings[44] + availableScreenSize
               .getWidth()
            + "" + availableScreenSize.getHeight() + encodedStrings[62]
            + shouldShrink + encodedStrings[55] + fittingVideoFound);
      Dimension viewerSize = new Dimension(dragMaxX, dragMaxY);
      // Frame insets are removed from the usable screen, but scroll pane insets are not, giving
      // the bound for a larger resolution.
      Dimension availableSize = new Dimension(availableScreenSize.width
            - insets.left - insets.right, availableScreenSize.height
            - insets.top - insets.bottom);
      int desiredWidth;
      int desiredHeight;
      int desiredFrameRate;
      if (shouldShrink) {
         // the viewer grew - pick the next larger resolution that fits
         SupportedResolutions.SupportedResolution bestRes = supportedResolutions.getNextLargestWithBounds(viewerSize,
               availableSize, dim2);
         // With no larger resolution inside the bounds, the fallback is the smallest supported
         // resolution for the available screen at frame rate 1, whether or not the connection is
         // shared.
         if (null != bestRes) {
            desiredWidth = bestRes.m_dim.width;
            desiredHeight = bestRes.m_dim.height;
            desiredFrameRate = bestRes.m_df;
         }
         else if (JFrameViewer.getSession(viewer).isConnectionShared()) {
            viewerSize = supportedResolutions.getMinSupportedResolution(availableScreenSize);
            desiredWidth = viewerSize.width;
            desiredHeight = viewerSize.height;
            desiredFrameRate = 1;
         }
         else {
            // set as small as possible
            viewerSize = supportedResolutions.getMinSupportedResolution(availableScreenSize);
            desiredWidth = viewerSize.width;
            desiredHeight = viewerSize.height;
            desiredFrameRate = 1;
         }
      }
      else {
         // pick the next smaller resolution
         SupportedResolutions.SupportedResolution bestResolution = supportedResolutions
               .getNextSmallestWithBounds(viewerSize, JFrameViewer.getSession(
                     viewer).isConnectionShared(), dim2);
         // A null result falls back to the smallest supported resolution at frame rate 1, the same
         // in both branches.
         if (null != bestResolution) {
            desiredWidth = bestResolution.m_dim.width;
            desiredHeight = bestResolution.m_dim.height;
            desiredFrameRate = bestResolution.m_df;
         }
         else if (JFrameViewer.getSession(viewer).isConnectionShared()) {
               Dimension minResolution = supportedResolutions.getMinSupportedResolution(availableScreenSize);
               desiredWidth = minResolution.width;
               desiredHeight = minResolution.height;
               desiredFrameRate = 1;
         }
         else {
               // set as small as possible
               Dimension minResolution = supportedResolutions.getMinSupportedResolution(availableScreenSize);
               desiredWidth = minResolution.width;
               desiredHeight = minResolution.height;
               desiredFrameRate = 1;
         }
      }
      Trace.logInfo(encodedStrings[39], encodedStrings[53] + desiredWidth + encodedStrings[48] + desiredHeight);

      try {
         // The old values are kept so the outcome can be judged after the new ones are written.
         int currentFrameRate = persistentData.getFrameRate();
         short currentWidth = persistentData.getVideoWidth();
         short currentHeight = persistentData.getVideoHeight();

         // Narrowed to short, so only sizes up to 32767 are stored unchanged.
         persistentData.setVideoWidth((short) desiredWidth);
         persistentData.setVideoHeight((short) desiredHeight);
         persistentData.setFrameRate(desiredFrameRate);

         // From here on the session holds the object, so it must not be terminated at the end.
         shouldTerminatePersistentData = false;
         JFrameViewer.getSession(viewer).setPersistentData(persistentData);

         // Same size but a new frame rate only needs a pane refresh; same size and same rate only
         // resize the local window; any size change restarts video, and that branch leaves the
         // resizing flag set.
         if (currentFrameRate != desiredFrameRate
               && currentWidth == desiredWidth
               && currentHeight == desiredHeight) {
            // only the frame rate changed
            Trace.logInfo(encodedStrings[35], encodedStrings[30]);
            JFrameViewer.getSession(viewer).cmdRefreshPane();
            JFrameViewer.setResizing(viewer, false);

         } else if (currentWidth == desiredWidth && currentHeight == desiredHeight) {
            viewer.resizeVideoWindow(desiredWidth, desiredHeight);
            // - clear the resizing flag
            JFrameViewer.setResizing(viewer, false);

         } else {
            Trace.logInfo(encodedStrings[41], encodedStrings[36]);
            JFrameViewer.getSession(viewer).cmdStartVideo();
            JFrameViewer.setVideoStopped(viewer, false);
         }

      } catch (Exception ex) {
         // Any failure while storing the settings or issuing a command is logged; the resizing
         // flag is not cleared on this path.
         Trace.logError(encodedStrings[51], ex.getMessage(), ex);
      }

      if (shouldTerminatePersistentData) {
         persistentData.terminate();
      }
   }

      
	/**
	 * Auto-scale entry. It drops the event when resize events are being ignored, waits for the
	 * size to settle, and substitutes the stored video size while a session size is being
	 * restored. It then calls AutoScaleResize with the resulting size.
	 */
	public void componentResizedAutoScale()
	{
		Trace.logInfo(encodedStrings[15], encodedStrings[20]);
		Dimension dim = null;
		ApplianceSessionInfo presistentData = JFrameViewer.getSession(viewer).getPersistentData();
		// When resizes are being ignored, the resizing flag set by componentResized is cleared
		// before the early return.
		if(JFrameViewer.isIgnoringResize(viewer))
		{
			Trace.logInfo(encodedStrings[6], encodedStrings[1]);
			JFrameViewer.setResizing(viewer, false);
			return;
		}
		else
		{
			if (OS.isLinux() || OS.isSolaris())
			{
				// Like the fixed-scale path, a second event during the wait returns, but this one
				// also clears the resizing flag.
				if (JFrameViewer.isWaitingForResize(viewer))
				{
					Trace.logInfo(encodedStrings[17], encodedStrings[5]);
					JFrameViewer.setResizing(viewer, false);
					return;
				}
				// wait until the size stops changing while the user drags
				JFrameViewer.setWaitingForResize(viewer, true);
				// Polls every 250 ms until two samples match; an interrupt is logged and the loop
				// carries on.
				while (true)
				{
					Dimension curDim = viewer.getSize();
					Trace.logInfo(encodedStrings[14], encodedStrings[12] + curDim.width + encodedStrings[10] + curDim.height);
					try
					{
						Thread.sleep(250);
					}
					catch (InterruptedException ex)
					{
						Trace.logInfo(encodedStrings[13], encodedStrings[11] + ex.getMessage());
					}
					dim = viewer.getSize();
					if ((curDim.width == dim.width) && (curDim.height == dim.height))
						break;
				}
				JFrameViewer.setWaitingForResize(viewer, false);
				Trace.logInfo(encodedStrings[18], encodedStrings[3] + dim.width + encodedStrings[9] + dim.height);
			}
			else if (OS.isMacIntosh() && !JFrameViewer.isRestoringSessionSize(viewer))
			{
				// On Mac the settling wait runs on a separate thread with
				// ViewerResizeSettleRunnable, guarded by the resize-thread flag so only one is
				// started; this call returns without running AutoScaleResize.
				if (JFrameViewer.isResizeThreadRunning(viewer))
				{
					Trace.logInfo(encodedStrings[19], encodedStrings[2]);
					JFrameViewer.setResizing(viewer, false);
					return;
				}
				else
				{
					JFrameViewer.setResizeThreadRunning(viewer, true);
					Thread test = new Thread(new ViewerResizeSettleRunnable(this));
					test.start();
					return;
				}
			}
			else
			{
				// Platforms other than Linux, Solaris and Mac, and Mac while a session size is
				// being restored, use the current size directly.
				dim = viewer.getSize();
			}
			Trace.logInfo(encodedStrings[8], encodedStrings[22] + dim.width + dim.height);
			// While a session size is being restored on Linux, Solaris or Mac, the stored video
			// width and height replace the frame size and the restore flag is cleared, so only one
			// event is affected.
			if (JFrameViewer.isRestoringSessionSize(viewer))
			{
				if (OS.isLinux() || OS.isSolaris() || OS.isMacIntosh())
				{
					Trace.logInfo(encodedStrings[7], encodedStrings[4] + presistentData.getVideoWidth() + encodedStrings[0] + presistentData.getVideoHeight());
					dim = new Dimension(presistentData.getVideoWidth(), presistentData.getVideoHeight());
					JFrameViewer.setRestoringSessionSize(viewer, false);
				}
			}
			Trace.logInfo(encodedStrings[16], encodedStrings[21]);
			AutoScaleResize(dim);
		}
	}

	// ******************** ComponentListener Impl ********************
	public void componentResized(ComponentEvent e)
	{
		Trace.logInfo(encodedStrings[25], encodedStrings[26] + viewer.getExtendedState());
		// Resizes caused by a full-screen toggle, or made while resizing is disabled, are ignored
		// before any flag is touched.
		if ((JFrameViewer.isTogglingFullScreen(viewer)) || (JFrameViewer.isResizeDisabled(viewer)))
			return;
		// Both the horizontal and the vertical maximized bits must be set; a frame maximized in
		// only one direction falls through to a normal resize.
		if ((viewer.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
		{
			int connectionType = JFrameViewer.getSession(viewer).getConnectionType();
			// these connection types are not switched to full screen
			if (connectionType == 4
					|| connectionType == 5
					|| connectionType == 6)
			{
				// Connection types 4, 5 and 6 are put back to the normal state; every other type
				// turns the maximize into a full-screen toggle.
				Trace.logInfo(encodedStrings[24], encodedStrings[23]);
				viewer.setExtendedState(Frame.NORMAL);
				return;
			}
			else
			{
				viewer.fullScreenToggle();
				return;
			}
		}
		// Only the auto-scale setting is read here, so the reference accessor is used and nothing
		// is terminated.
		ApplianceSessionInfo persistentData = JFrameViewer.getSession(viewer).getPersistentDataReference();
		
		// Set only after the maximize checks, so a maximize never raises the resizing flag.
		JFrameViewer.setResizing(viewer, true);

		if (persistentData.isAutoScale() == false)
		{
			componentResizedNonAutoScale();
			return;
		}
		componentResizedAutoScale();
	}

   public void componentShown(ComponentEvent e) {
      //Nothing to do
   }
   
   /**
    * Makes the scroll pane the same size as the viewer panel, validates its layout, and returns
    * that size so the caller can place the divider at its width.
    */
   private Dimension validateScrollPaneSize() {
      Dimension sz = JFrameViewer.getViewerPanel(viewer).getSize(); 
      Trace.logInfo(encodedStrings[78], encodedStrings[79] + sz.width + encodedStrings[77] + sz.height);

      JFrameViewer.getScrollPane(viewer).setSize(sz);
      JFrameViewer.getScrollPane(viewer).validate();

      return sz;
   }
   
   
   /**
    * Both scroll bars show only when the content is larger than the scroll pane.
    */
   private void setScrollBars() {

      JFrameViewer.getScrollPane(viewer).setHorizontalScrollBarPolicy(
         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      JFrameViewer.getScrollPane(viewer).setVerticalScrollBarPolicy(
         ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      
   }
   
	/**
	 * For a string shorter than two characters, XORs its first character with a fixed key; longer
	 * strings come back unchanged as a character array.
	 */
	static private char[] xorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 118;
		}
		return chars;
	} 
	
	/**
	 * XORs each character in place with a key chosen by its position modulo 5; e.g. index 7 gives
	 * 7 % 5 = 2 and uses 9, and indices 0 and 3 share the same key. The result is interned, so
	 * equal results share one String instance.
	 */
	static private String decodeChars(char[] chars) {
		int i = 0;
		for(int l = chars.length, n = l; i < n; i++) {
			int s = i % 5;
			switch(s) {
				case 1: chars[i] ^= 40; break;
				case 2: chars[i] ^= 9; break;
				case 3: chars[i] ^= 86; break;
				case 0: chars[i] ^= 86; break;
				default: chars[i] ^= 118;
			}
		}
		return new String(chars).intern();
	}
	

   
}
