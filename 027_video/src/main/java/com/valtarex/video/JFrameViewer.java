/*
 * A Swing frame that shows an appliance session's video and passes local keyboard and mouse input
 * to that session. A JPanelAppliance sits in a scroll pane on layer 1 of the frame's layered pane,
 * and a PanelToolbarNormal sits above it on layer 2. Each constructor builds the panes with
 * setupPanes. The session constructor then sizes everything through initWindow, which turns the
 * bitmap size, the decimation factor and the insets into a frame size, fits it to the desktop and
 * rebuilds the toolbar. Native key events go through notifyKeyPressed and notifyKeyReleased, which
 * track Alt and Ctrl before forwarding scan codes. fullScreenToggle saves the paned size and
 * scaling flags into fields, and restoreNormalWindowMode writes them back to the session's
 * persistent data.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.InterfaceWindowManager;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The parent video viewer frame class.
 */
public class JFrameViewer extends JFrame implements InterfaceViewWindow, InterfaceWindowManager, InterfaceNativeKeyEventListener
{

	/**
	 * One shared bundle supplies the localized titles, the single-mouse caption, the default
	 * terminate keycap and the close-confirmation dialog text.
	 */
	static final ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");

	/**
	 * This does nothing until addNotify has registered the native key listener and set
	 * m_bKeyListenerActivated. For the same reason, removeNotify turns pass-through off before it
	 * clears that flag. Any failure in the native call is logged and not rethrown.
	 */
	public void setLinuxKeyboardPassThru(boolean bPassThru, Component compFocusOwner)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","setLinuxKeyboardPassThru:"+bPassThru + " KeyListener Activated:"+m_bKeyListenerActivated);
		if (!m_bKeyListenerActivated)
			return;
		try
		{
			LinuxLibrary.setKeyboardPassThru(bPassThru,compFocusOwner);
		} catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer","Exception:" + e.getMessage(),e);
		}
	}

	/**
	 * Hook for subclasses, called at the end of pane setup.
	 */
	protected void initialize()
	{
	}

	/**
	 * Builds the component tree and is called once by each constructor. When panelAppliance is
	 * null a new panel is created here. When it is not null, the caller must already have stored
	 * it in m_panelAppliance, because only the field is wrapped in the scroll pane.
	 */
	private void setupPanes(JPanelAppliance panelAppliance)
	{
		try
		{
			// Any failure while loading the window icon is logged, and pane setup goes on without
			// it.
			setIconImage(new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif")).getImage());
		}catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
		}

		// get JFrame layered pane
		m_layered = getLayeredPane();

		// create panel unless one was specified
		if (null == panelAppliance) {
			// Linux gets the non-buffered panel variant. Other platforms get the plain
			// JPanelAppliance.
			if (OS.isLinux()) {
				m_panelAppliance = new JPanelApplianceNonBuffered(m_session);
				if (PanelToolbar.DEBUG) m_panelAppliance = new JPanelAppliance(m_session);
			} else {
				m_panelAppliance = new JPanelAppliance(m_session);
			}
		}

		// wrap panel in ScrollPane 
		m_scrollPane = new JScrollPane(m_panelAppliance, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// add scroller to viewer at bottom layer
		m_layered.setLayer(m_scrollPane, 1);
		// JLayeredPane has no layout manager by default, so the scroll pane needs explicit bounds.
		// It starts at the frame's current size, and initWindow resizes it later.
		m_layered.add(m_scrollPane);
		m_scrollPane.setBounds(0, 0, getSize().width, getSize().height);
		m_scrollPane.setVisible(true);

		// install listeners	
		this.addWindowListener(new ApplianceWindowListener());
		this.addComponentListener(new ApplianceComponentListener());

		// snapshot frame's size		
		m_sizeFrame = new Dimension(getSize());

		// init gui
		try
		{
			// An error in jbInit is only logged, so the subclass hook below still runs.
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", "jbInit error", e);
		}

		// The subclass hook runs last, once the panes, listeners and the size snapshot exist.
		initialize();
	}

	private void jbInit() throws Exception
	{
		// The frame is not hidden or disposed automatically when the user closes it. Closing is
		// left to code such as closeWindow, which can ask for confirmation first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		m_scrollPane.setBorder(null);

		// The starting position is the top-left corner of the usable screen area, just past any
		// insets the platform reserves, such as a taskbar on the top or left.
		Insets taskBarInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());
		setLocation(taskBarInsets.left, taskBarInsets.top);
	}

	/**
	 * The frame size is the decimated image size plus the frame's own insets plus the scroll
	 * pane's insets, using integer division. For example, a 1024x768 bitmap at decimation 2, with
	 * 8 px insets left and right and 31/8 top and bottom, and no pane insets, gives 528x423. The
	 * decimation factor must be non-zero. The insets are only real once the frame is displayable,
	 * which is why initWindow packs a hidden frame first.
	 */
	private Dimension getFrameSize(int nBitmapWidth, int nBitmapHeight, int nDecimationFactor) {
		Insets winInsets = this.getInsets();
		Insets paneInsets = m_scrollPane.getInsets();
		Dimension sizeFrame =  new Dimension(nBitmapWidth / nDecimationFactor + winInsets.left
			   									+ winInsets.right + paneInsets.left + paneInsets.right,
					nBitmapHeight / nDecimationFactor  + winInsets.top + winInsets.bottom
			   								  + paneInsets.top + paneInsets.bottom);
		return(sizeFrame);
	}

	/**
	 * Same as the full overload, with the previous image always erased.
	 */
	public void initWindow(ApplianceSession session, int nXPos, int nYPos, short nBitmapWidth, short nBitmapHeight,
								short nVideoWidth, short nVideoHeight, int nDecimationFactor)
	{
		initWindow(session, nXPos, nYPos, nBitmapWidth, nBitmapHeight, nVideoWidth, nVideoHeight, nDecimationFactor, true);
	}

	/**
	 * Passing true saves the panel's current local cursor type, shows the wait cursor and switches
	 * the panel to cursor type 7. Passing false restores the saved type, if one was saved, and the
	 * default cursor. The value -1 means nothing is saved, so a second false call does not restore
	 * a stale value.
	 */
	private void showBusyCursor(boolean bCursorBusy)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "showBusyCursor bCursorBusy=" + bCursorBusy);
		if (bCursorBusy) {
			m_savedKeyboardCursorType = m_panelAppliance.getLocalCursorType();
			setCursor(Cursor.WAIT_CURSOR);
			m_panelAppliance.setLocalCursorType(7);
			// Outside DEBUG a busy request ends here. In DEBUG it falls through into the restore
			// steps below.
			if (!PanelToolbar.DEBUG) return;
		}

		if (m_savedKeyboardCursorType > -1) {
			m_panelAppliance.setLocalCursorType(m_savedKeyboardCursorType);
		}
		setCursor(Cursor.DEFAULT_CURSOR);
		m_savedKeyboardCursorType = -1;
	}

	/**
	 * Sizes the frame and the panel for a new bitmap. The frame size is clamped to the desktop.
	 * With auto-scale on and scaling controls enabled, an oversized frame also steps the bitmap
	 * down the fixed resolution ladder. The method then picks the scroll-bar policy, resizes,
	 * re-initializes the panel, shows the frame, rebuilds the toolbar and clears the busy cursor.
	 */
	public void initWindow(ApplianceSession session, int nXPos, int nYPos, short nBitmapWidth, short nBitmapHeight,
								short nVideoWidth, short nVideoHeight, int nDecimationFactor, boolean bEraseImage)
	{
		// A call that arrives while another initWindow is still running is dropped entirely. Its
		// sizes are only logged and are never applied later.
		if (m_bInInitWindow) {
			Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer initWindow) already in initWindow not using these parameters, nBitmapWidth:"+nBitmapWidth + " nBitmapHeight:" + nBitmapHeight + " nDecimationFactor:" + nDecimationFactor);
			return;
		}

		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer initWindow) nBitmapWidth:"+nBitmapWidth + " nBitmapHeight:" + nBitmapHeight + " nDecimationFactor:" + nDecimationFactor + " bEraseImage:"+bEraseImage);
		boolean bAdjustedToFitScreen = false;
		m_bInInitWindow = true;
		boolean bVisible = isVisible();
		if(!bVisible)
		{
			// Packing a hidden frame makes it displayable, so getInsets returns the real
			// decorations that getFrameSize needs.
			pack();
		}
		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer initWindow) isVisible: " + isVisible());
		m_sizeFrame = getFrameSize(nBitmapWidth, nBitmapHeight, nDecimationFactor);

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension dimScreen = tk.getScreenSize();
		Insets screenInsets = tk.getScreenInsets(getGraphicsConfiguration());
		// The desktop is the screen minus reserved insets. For example, a 1280x1024 screen with a
		// 40 px bottom taskbar leaves 1280x984.
		Dimension dimDesktop = new Dimension(dimScreen.width - screenInsets.left - screenInsets.right, 
				dimScreen.height - screenInsets.top - screenInsets.bottom);

		// Width and height are clamped separately. For example, a 1296x800 frame on a 1280x984
		// desktop becomes 1280x800, and the adjusted flag is set.
		if (m_sizeFrame.getWidth() > dimDesktop.getWidth()) {
			m_sizeFrame = new Dimension((int)dimDesktop.getWidth(), (int)m_sizeFrame.getHeight());
			bAdjustedToFitScreen = true;
		}
		if (m_sizeFrame.getHeight() > dimDesktop.getHeight()) {
			m_sizeFrame = new Dimension((int)m_sizeFrame.getWidth(), (int)dimDesktop.getHeight());
			bAdjustedToFitScreen = true;
		}

		// info comes from getPersistentData, not from the reference accessor used elsewhere. It is
		// terminated at the end unless it was handed back through setPersistentData below.
		boolean bUnloadTempInfo = true;
		ApplianceSessionInfo info = m_session.getPersistentData();
		if (bAdjustedToFitScreen && info.isAutoScale() && m_session.areScalingControlsEnabled()) {
			// find a resolution small enough to fit on screen and set resolution to that resolution
			try{m_session.cmdStopVideo();} catch (IOException ie) { }

			Dimension dimNewRes = new Dimension(nBitmapWidth, nBitmapHeight);

			// The loop runs at least once and stops as soon as the frame fits or the width reaches
			// 640. For example, with 1280x1024 and 16x39 of insets on a 1024x728 desktop, it tries
			// 1024x768 (frame 1040x807), then 960x720 (976x759), then 896x672 (912x711), which
			// fits.
			do {
				dimNewRes = getNextSmallerResolution(dimNewRes);
				nBitmapWidth = (short)dimNewRes.getWidth();
				nBitmapHeight = (short)dimNewRes.getHeight();
				m_sizeFrame = getFrameSize(nBitmapWidth, nBitmapHeight, nDecimationFactor);
			} while ((m_sizeFrame.getWidth() > dimDesktop.getWidth() || m_sizeFrame.getHeight() > dimDesktop.getHeight())
					&& (int) dimNewRes.getWidth() > 640);

			Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer initWindow) frame will not fit on desktop, next smallest resolution: "+ dimNewRes.getWidth() + " x " +  dimNewRes.getHeight());
			try
			{
				// The reduced resolution is stored in the session's persistent data, so the
				// toolbar and later reads of the paned size follow it. Because the half-second
				// sleep is inside the same try, an interruption is only logged.
				info.setPanedWidth((short)dimNewRes.getWidth());
				info.setPanedHeight((short)dimNewRes.getHeight());
				bUnloadTempInfo = false;
				m_session.setPersistentData(info);
				bAdjustedToFitScreen = true;
				Thread.sleep(500);
			 } catch (Exception e)
			 {
			 	Trace.logError("VideoViewerTrace.JFrameViewer",e.getMessage(),e);
			 }
		}

		// hide scrollbars when the image is scaled
		if((nDecimationFactor > 1) || (info.isAutoScale())) {
			m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			if (PanelToolbar.DEBUG) {
				m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			}
		} else {
			m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		// This goes through this class's setSize(int,int), which also takes the frame out of any
		// maximized state.
		setSize((int)m_sizeFrame.getWidth(), (int)m_sizeFrame.getHeight());
		validate();

		// The panel receives the bitmap size, which may have been reduced above, together with the
		// caller's video size and decimation factor.
		m_panelAppliance.initPanelAppliance(m_session, nXPos, nYPos, nBitmapWidth, nBitmapHeight,
																 nVideoWidth, nVideoHeight, nDecimationFactor, true, bEraseImage);

		// The preferred size is the full, undecimated bitmap size. The scroll pane uses it to work
		// out its scroll range.
		m_panelAppliance.setPreferredSize(new Dimension(nBitmapWidth, nBitmapHeight));

		m_panelAppliance.revalidate();

		// The layered pane has no layout manager, so the scroll pane is sized to fill it by hand.
		m_scrollPane.setSize(m_layered.getSize());
		m_scrollPane.setVisible(true);
		m_panelAppliance.setVisible(true);
		m_scrollPane.validate();

		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer initWindow) m_sizeFrame width:"+m_sizeFrame.getWidth() + " Height:"+m_sizeFrame.getHeight()  
				+ " appliance panel width:"+m_panelAppliance.getWidth()+ " Height:"+m_panelAppliance.getHeight() 
				+ " scroll pane width:"+m_scrollPane.getWidth()+ " Height:"+m_scrollPane.getHeight()); 

		// Only a frame that was hidden on entry is shown here. A frame that was already visible
		// stays as it is.
		if(!bVisible)
		{
			setVisible(true);
		}
		// The toolbar is rebuilt every time, because its position and width come from the current
		// paned width and decimation factor.
		initToolbar(m_session);
		m_bInitialized = true;
		m_bInInitWindow = false;
		m_bVideoReady = true;
		showBusyCursor(false);

		// if initialization was successful, remove temporary app info
		if (bUnloadTempInfo)
		{
			// On success the session info object is released, unless the auto-scale branch passed
			// it to the session.
			info.terminate();
		}
	}

	/**
	 * The ladder is fixed: 4:3 sizes from 1024x768 down to 640x480, in 64-pixel width steps. The
	 * method returns the largest rung strictly narrower than the current width and ignores the
	 * height. For example, 1000 gives 960x720 and 960 gives 896x672. Any width of 704 or less
	 * gives 640x480, so the bottom rung repeats.
	 */
	public static Dimension getNextSmallerResolution(Dimension dimCurrentRes) {
		Dimension dimNextRes = null;
		if ((int) dimCurrentRes.getWidth() > 1024) {
			dimNextRes = new Dimension(1024, 768);
		} else if ((int) dimCurrentRes.getWidth() > 960) {
			dimNextRes = new Dimension(960, 720);
		} else if ((int) dimCurrentRes.getWidth() > 896) {
			dimNextRes = new Dimension(896, 672);
		} else if ((int) dimCurrentRes.getWidth() > 832) {
			dimNextRes = new Dimension(832, 624);
		} else if ((int) dimCurrentRes.getWidth() > 768) {
			dimNextRes = new Dimension(768, 576);
		} else if ((int) dimCurrentRes.getWidth() > 704) {
			dimNextRes = new Dimension(704, 528);
		} else {
			dimNextRes = new Dimension(640, 480);
		}
		return(dimNextRes);
	}

	/**
	 * Returns the smallest rung strictly wider than the current width. For example, 700 gives
	 * 704x528. A width of 960 or more gives 1024x768, so the top rung repeats.
	 */
	public static Dimension getNextLargerResolution(Dimension dimCurrentRes) {
		Dimension dimNextRes = null;
		if ((int) dimCurrentRes.getWidth() < 640) {
			dimNextRes = new Dimension(640, 480);
		} else if ((int) dimCurrentRes.getWidth() < 704) {
			dimNextRes = new Dimension(704, 528);
		} else if ((int) dimCurrentRes.getWidth() < 768) {
			dimNextRes = new Dimension(768, 576);
		} else if ((int) dimCurrentRes.getWidth() < 832) {
			dimNextRes = new Dimension(832, 624);
		} else if ((int) dimCurrentRes.getWidth() < 896) {
			dimNextRes = new Dimension(896, 672);
		} else if ((int) dimCurrentRes.getWidth() < 960) {
			dimNextRes = new Dimension(960, 720);
		} else {
			dimNextRes = new Dimension(1024, 768);
		}
		return(dimNextRes);
	}

	/**
	 * Widths below 832 step up and widths of 832 or more step down. For example, 800 gives
	 * 832x624, and 832 gives 768x576. So repeated calls starting from 768 alternate between
	 * 768x576 and 832x624.
	 */
	public static Dimension getNextResolution(Dimension dimCurrentRes) {
		if ((int) dimCurrentRes.getWidth() < 832) {
			return(getNextLargerResolution(dimCurrentRes));
		} else {
			return(getNextSmallerResolution(dimCurrentRes));
		}
	}

/**
 * Enable/disable scaling controls.
 */
	public void enableScalingControls(boolean bEnable)
	{
		// The flag is always stored and the toolbar is always told. Resizability changes only
		// while auto-scale is on. m_toolbar must already exist, which means initWindow has run.
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer enableScalingControls) bEnable=" + bEnable);
		m_bResizable = bEnable;
		if (m_session.getPersistentDataReference().isAutoScale())
		{
			setResizable(m_bResizable);
		}
		m_toolbar.notifyEnableScalingChanged();
	}

	public boolean isSingleCursorActive()
	{
		return(m_bSingleCursorActive);
	}
	
	/**
	 * This has an effect only when the Win32 library is loaded; otherwise both true and false do
	 * nothing. Activation saves the title and adds a caption naming the terminate keystroke. It
	 * passes the panel's screen origin and its size divided by the decimation factor to the native
	 * layer. For example, a 1024x768 panel at decimation 2 gives 512x384. Deactivation acts only
	 * when the mode is active.
	 */
	public void activateSingleCursorMode(boolean bActivate) {
		if (Win32Library.isWin32LibLoaded())
		{
			if (bActivate)
			{
				ApplianceSessionInfo info = m_session.getPersistentDataReference();
	
				// modify window title to indicate how to terminate single cursor mode
				m_strSavedTitle = getTitle();
				// This built-in keystroke is the default, and the key configured in the session
				// replaces it when it can be read. If reading it fails, the default stays in use.
				KeyStroke keyStrokeTerminateSingleCursor = new KeyStroke(2, 67, resources.getString("JFrameViewer_KEYCAP_F10"));
				try{keyStrokeTerminateSingleCursor = info.getSingleCursorTerminateKey();}
				catch(ExceptionRequestFailed e) {Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);}
				Object[] params = {keyStrokeTerminateSingleCursor.toString()};
				String strCaptionAddition = MessageFormat.format(resources.getString("JFrameViewer_Single_Mouse_Caption_Addition"), params);
				setTitle(m_strSavedTitle +  strCaptionAddition);
	
				// The panel's bounds supply both the origin, which is converted to screen
				// coordinates, and the width and height handed to the native layer.
				Rectangle panelScreenLocation = m_panelAppliance.getBounds();
				Point screenPoint = panelScreenLocation.getLocation();
				SwingUtilities.convertPointToScreen(screenPoint,m_panelAppliance);
				m_library.setSingleMouseMode(KeyStroke.getScanCodeForStandardSelectionKeyStroke(keyStrokeTerminateSingleCursor), this, 
						screenPoint.x, screenPoint.y, (int) (panelScreenLocation.getWidth()) / info.getDecimationFactor(),
						(int) (panelScreenLocation.getHeight()) / info.getDecimationFactor());
				m_panelAppliance.initSingleCursor();
				// The session is asked to align the mouse right after the native single mouse mode
				// starts, and any IOException is logged.
				try {m_session.cmdMouseAlign();} catch (IOException e) {Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);}
				m_bSingleCursorActive = true;
				if (!PanelToolbar.DEBUG) return;
			}

			if (m_bSingleCursorActive)
			{
				m_library.resetSingleMouseMode();
				// Resetting the native mode and then calling notifySingleCursorDeactivated
				// restores the saved title and clears m_bSingleCursorActive.
				notifySingleCursorDeactivated();
			}
		}
	}

	/**
	 * Rebuilds the toolbar. The old one is removed from the layered pane, terminated and dropped,
	 * and the panel is repainted to clear where it was. Any error in that teardown is logged, and
	 * a new toolbar is still created.
	 */
	public void initToolbar(ApplianceSession session)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","initToolbar");

		ApplianceSessionInfo info = m_session.getPersistentDataReference();

		if ( null != m_toolbar )  {
			try  {
				Trace.logInfo("VideoViewerTrace.JFrameViewer","initToolbar m_toolbar != null");
				m_layered.remove(m_toolbar);
				Trace.logInfo("VideoViewerTrace.JFrameViewer","initToolbar terminating toolbar");
				m_toolbar.terminate();
				Trace.logInfo("VideoViewerTrace.JFrameViewer","initToolbar setting m_toolbar null so garbage collector finds it");
				m_toolbar = null;
				Trace.logInfo("VideoViewerTrace.JFrameViewer","initToolbar repainting window");
				session.getApplianceWindow().getPanelAppliance().repaint();
			}  catch (Exception e) {
				Trace.logError("VideoViewerTrace.JFrameViewer",e.getMessage(),e);
			}
		}

		Trace.logInfo("VideoViewerTrace.JFrameViewer","initToolbar creating new toolbar width="+info.getPanedWidth()+" decimation factor="+info.getDecimationFactor() + "info.isPinPushed()="+info.isPinPushed());

		// create the toolbar
		m_toolbar = new PanelToolbarNormal(info.getPanedWidth()/info.getDecimationFactor()/2, 0, info.getPanedWidth()/info.getDecimationFactor(), this, m_hWnd, m_panelAppliance, m_strViewerName, 
				session, info.isPinPushed(), false, info.getToolbarHideDelay());

		// Layer 2 keeps the toolbar above the scroll pane, which sits on layer 1.
		m_layered.setLayer(m_toolbar, 2);
		m_layered.add(m_toolbar);
		m_toolbar.initToolbar(session);
	}

	/**
	 * Return panel appliance object.
	 */
	public final JPanelAppliance getPanelAppliance()
	{
		// Callers reach the panel through this accessor. It returns null after terminateSession
		// and after a full-screen toggle on Linux.
		return m_panelAppliance;
	}

	public int getBitmapWidth()
	{
		// Delegates to the panel. It fails if m_panelAppliance has been cleared by termination.
		return m_panelAppliance.getBitmapWidth();
	}

	public int getBitmapHeight()
	{
		return m_panelAppliance.getBitmapHeight();
	}

	public int getPixelArrayWidth()
	{
		return m_panelAppliance.getPixelArrayWidth();
	}


	/**
	 * Perform mouse align.
	 */
	public void mouseAlign()
	{
		// An IOException from the session is logged, so callers never see the failure.
		try {
			m_session.cmdMouseAlign();
		} catch (IOException e) {
			Trace.logError("VideoViewerTrace.JFrameViewer", "mouseAlign error", e);
		}
	}

	/**
	 * Set the connection type.
	 */
	public void setConnectionType(int nConnectionType)
	{
		// Any exception from the toolbar call is logged rather than thrown. That includes a
		// NullPointerException when no toolbar exists yet or it has been cleared.
		try
		{
			m_toolbar.setConnectionStatus(nConnectionType);
		}
		catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
		}
	}

	/**
	 * Notify UI that locked mode has changed.
	 */
	public void notifyLockedModeChanged()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer notifyLockedModeChanged");
		try
		{
			// Locked mode and reserve mode both go to the same toolbar method, which handles the
			// two together.
			m_toolbar.notifyLockedOrReserveModeChanged();
		}
		catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
		}
	}
	
	/**
	 * Notify UI that reserve mode has changed.
	 */
	public void notifyReserveModeChanged()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer notifyReserveModeChanged");
		try
		{
			m_toolbar.notifyLockedOrReserveModeChanged();
		}
		catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
		}
	}

	/**
	 * Notify UI that Manual Video Adjust Dialog has closed.
	 */
	public void notifyManualVideoAdjustDialogClosed()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer notifyManualVideoAdjustDialogClosed");
		try
		{
			// The toolbar is told that the dialog has closed, and any failure is logged.
			m_toolbar.notifyManualVideoAdjustDialogClosed();
		}
		catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
		}
	}
	
	/**
	 * Notify UI that VM availability has changed.
	 */
	public void notifyVmAvailableChanged()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer notifyManualVideoAdjustDialogClosed");
		try
		{
			// Any failure in the toolbar notification is logged.
			m_toolbar.notifyVmAvailableChanged();
		}
		catch (Exception e)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);
		}
	}

	/**
	 * Destroy the window.
	 */
	public void terminate()
	{
		// close window and dispose
		setVisible(false);
		// Unlike terminateSession, this only hides and disposes the frame. The session and the
		// panel stay alive. m_disposed is protected so that subclasses can see this state.
		dispose();
		m_disposed = true;
	}

	/**
	 * Terminate the session and destroy the window.
	 */
	private void terminateSession()
	{
		// Runs only once, because the m_bSessionTerminated guard makes later calls return at once.
		// Single cursor mode is left first, while the panel and the native hook are still in
		// place. Then the session, the panel and the toolbar are ended, and the frame is hidden,
		// emptied and disposed. Errors from the session and from the panel are ignored so that
		// cleanup can go on.
		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer.terminate)");
		if (m_bSessionTerminated) return;
		m_bSessionTerminated = true;
		activateSingleCursorMode(false);
		
		try {
			m_session.terminateSession();
		} catch (Exception e) {}

		if (m_panelAppliance != null)
		{
			try {m_panelAppliance.terminatePanelAppliance();}
			catch (Exception e) { }
		}

		if (m_toolbar != null)
		{
			m_toolbar.terminate();
		}

		if (isVisible()) setVisible(false);
		
		removeAll();
		dispose();
		// The references are cleared after dispose. Later calls that use the panel or the toolbar
		// will therefore fail, and null checks such as the one in notifyMouseWheel skip them.
		m_panelAppliance = null;
		m_scrollPane = null;
		m_sizeFrame = null;
		m_toolbar = null;
		m_PtScreenSavedWindowPosition = null;
	}

	public void repaintAppliance()
	{
		// Repaints the whole frame, including the toolbar layer, not only the video panel.
		repaint();
	}

	/**
	 * Bring the window to the top.
	 */
	public void bringWindowToTop()
	{
		// An iconified frame is restored to normal before toFront raises it. The panel is then
		// told to switch its video queue to the active sleep time.
		if (getState() == JFrame.ICONIFIED)
		{
			setState(JFrame.NORMAL);
		}
		toFront();
		m_panelAppliance.setVideoQueueSleepTimeActivated();
	}

	/**
	 * Switches to a JFrameFullScreen. The method first saves the paned size, decimation factor,
	 * scaling flags and frame size that restoreNormalWindowMode will write back later. On Linux,
	 * native keyboard pass-through and focus control are turned off first. Outside Linux the frame
	 * is only hidden and keeps its components. On Linux it releases them and is disposed.
	 */
	public void fullScreenToggle()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer fullScreenToggle)");
		ApplianceSessionInfo info = m_session.getPersistentDataReference();

		if (m_session != null) 	m_session.closeDlgManualVideoAdjust();

		if (LinuxLibrary.isLibraryLoaded()) {
			setLinuxKeyboardPassThru(false,this);
			try {m_session.cmdFocusControl(false);} catch (IOException e) {Trace.logError("VideoViewerTrace", e.getMessage(), e);}
		}

	m_panelAppliance.setVisible(false);
	m_savedPanedWidth = info.getPanedWidth();
	m_savedPanedHeight = info.getPanedHeight();
	m_savedDecimationFactor = info.getDecimationFactor();
	m_bSavedAutoScale = info.isAutoScale();
	m_bSavedFullScale = info.isFullScale();
	m_sizeFrame = getSize();
	// While single cursor mode is active, the local cursor type is set to 0 only while the
	// full-screen frame is being built. The saved type is put back afterwards, and the mode is
	// then handed to the new frame.
	int nSavedLocalCursorType = info.getLocalCursorType();
	boolean bSingleCursorActive = m_session.getApplianceWindow().isSingleCursorActive();
	if (bSingleCursorActive) {
		info.setLocalCursorType(0);
	}
		// The full-screen frame receives the saved window position and the size taken just above.
		JFrameFullScreen viewerFullScreen =
			new JFrameFullScreen(m_session, m_PtScreenSavedWindowPosition, m_sizeFrame);
		setVisible(false);
		if (bSingleCursorActive) {
			info.setLocalCursorType(nSavedLocalCursorType);
		}
		viewerFullScreen.activateSingleCursorMode(bSingleCursorActive);
		if (OS.isLinux()) {
			if (m_toolbar != null) {
				m_toolbar.terminate();
			}
			m_panelAppliance = null;
			m_scrollPane = null;
			m_sizeFrame = null;
			m_toolbar = null;
			m_PtScreenSavedWindowPosition = null;
			dispose();
		}
	}

	/**
	 * Brings this frame back after full screen. The panel is taken back into this frame's viewport
	 * at the origin, and the session uses this window again. The values saved by fullScreenToggle
	 * are written back to the session data. Each setter failure is logged on its own, so one
	 * failure does not skip the others.
	 */
	public void restoreNormalWindowMode()
	{
		boolean bDebug = PanelToolbar.DEBUG;
		m_panelAppliance.setVisible(false);
		m_session.setApplianceWindow(this);
		m_panelAppliance.setLocation(0,0);
		// Adding the panel to the viewport moves it out of the full-screen frame, because a Swing
		// component has only one parent.
		m_scrollPane.getViewport().add(m_panelAppliance);

		// store the old values so the application behaves as expected in auto scale mode
		ApplianceSessionInfo info = m_session.getPersistentData();
		try { info.setPanedWidth(m_savedPanedWidth); }
		catch (Exception e) { Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameViewer.restoreNormalWindowMode) setPanedWidth error", e); }

		try { info.setPanedHeight(m_savedPanedHeight); }
		catch (Exception e) { Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameViewer.restoreNormalWindowMode) setPanedHeight error", e); }

		try { info.setDecimationFactor(m_savedDecimationFactor); }
		catch (Exception e) { Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameViewer.restoreNormalWindowMode) decimationFactor error", e); }

		try { info.setAutoScale(m_bSavedAutoScale); } 
		catch (Exception e) { Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameViewer.restoreNormalWindowMode) autoscale error", e); }

		try { info.setFullScale(m_bSavedFullScale); } 
		catch (Exception e) { Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameViewer.restoreNormalWindowMode) fullscale error", e); }

		m_session.setPersistentData(info);
		setExtendedState(JFrame.NORMAL);

		// Video is restarted only when the panel's current bitmap size or decimation factor
		// differs from the saved values. For example, saved 1024x768 at decimation 1 against a
		// panel now at 1280x1024 triggers cmdStartVideo. In DEBUG it always restarts.
		if (bDebug || (m_panelAppliance.getBitmapWidth() != m_savedPanedWidth) || (m_panelAppliance.getBitmapHeight() != m_savedPanedHeight) || 
				(m_panelAppliance.getDecimationFactor() != m_savedDecimationFactor)) {
			try {m_session.cmdStartVideo();} catch (IOException e) {Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameFullScreen constructor) cmdStartVideo error", e);}
		}
		m_panelAppliance.setVisible(true);
		setVisible(true);

		// A pushed pin is restored, and otherwise the toolbar is hidden. In DEBUG both steps run.
		if ( m_session.getPersistentDataReference().isPinPushed() )  {

			// restore the pin push
			m_toolbar.restorePinPush();
			if (!bDebug) return;
		}

		// hide toolbar
		m_toolbar.hideToolbar();
	}

	
	public void activateMenu() {
		
		try  {		
			// Any failure while opening the toolbar menu is logged.
			m_toolbar.activateMenu();			
		}		
		catch ( Exception e )  {					
			Trace.logError("VideoViewerTrace.JFrameViewer",e.getMessage(),e);
		}				
	}
	
	

	/**
	 * Changing auto-scale always clears full scale too. The change is applied to a session info
	 * object and then stored back as a whole.
	 */
	void setPersistentDataForAutoScale(boolean bAutoScale) {
		try
		{
			ApplianceSessionInfo info = m_session.getPersistentData();
			info.setAutoScale(bAutoScale);
			info.setFullScale(false);
			m_session.setPersistentData(info);
		} catch (Exception e) {
			Trace.logError("VideoViewerTrace.JFrameViewer",e.getMessage(),e);
		}
	}

	/**
	 * Also stores the paned size. Turning auto-scale off resets decimation to 1, because an
	 * unscaled image is shown at full size. For example, (false, 1024, 768) stores 1024x768 at
	 * decimation 1. The short casts wrap values above 32767.
	 */
	void setPersistentDataForAutoScale(boolean bAutoScale, int nPanedWidth, int nPanedHeight) {
		try
		{
			ApplianceSessionInfo info = m_session.getPersistentData();
			info.setAutoScale(bAutoScale);
			info.setFullScale(false);
			info.setPanedWidth((short)nPanedWidth);
			info.setPanedHeight((short)nPanedHeight);
			if (!bAutoScale)
			{
				info.setDecimationFactor(1);
			}
			m_session.setPersistentData(info);
		} catch (Exception e) {
			Trace.logError("VideoViewerTrace.JFrameViewer",e.getMessage(),e);
		}
	}

	/**
	 * Only one throttle runs at a time, and further calls return at once while m_bThrottling is
	 * set. Incoming video is ignored for 5 seconds. A background thread then clears the busy
	 * cursor, resumes video data, asks the panel for a refresh and clears the flag. Resizing is
	 * disabled and re-enabled back to back on the calling thread, so it is not held off for the 5
	 * seconds.
	 */
	private void throttleScaling(boolean bAutoScale) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer.throttleScaling)");
		if (m_bThrottling) {
			Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer.throttleScaling) exiting because throttle scaling already active");
			return;  // Exit since we are already throttling
		}
		m_bThrottling = true;
		m_panelAppliance.ignoreVideoData(true);
		if (bAutoScale) {
			Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer.throttleScaling) bAutoScale true, disabling resizing");
			setResizable(false);
		}
		// m_bVideoReady stays false until the next initWindow completes.
		m_bVideoReady = false;
		Thread thrWaitFor5Secs = new Thread(new Runnable()
		{
			public void run()
			{
				try {Thread.sleep(5000);} catch (Exception e) {}
				showBusyCursor(false);
				m_panelAppliance.ignoreVideoData(false);
				m_panelAppliance.setThrottleRefreshRequest();

				m_bThrottling = false;
			}
		});
		thrWaitFor5Secs.start();
		if (bAutoScale) {
			Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer.throttleScaling) bAutoScale true, enabling resizing");
			setResizable(m_session.areScalingControlsEnabled());
		}
	}

	public void resizeVideoWindow(int nWidth, int nHeight) {
		// Same as the full overload, with the previous image always erased.
		resizeVideoWindow(nWidth, nHeight, true);
	}
	
	/**
	 * Resize the video window.
	 */
	public void resizeVideoWindow(int nWidth, int nHeight, boolean bEraseImage)
	{
		// Single cursor mode is switched off during the resize, because its native region is set
		// from the panel's bounds. Meanwhile the local cursor type is 0, and both are restored
		// afterwards. The new size goes into the session data, then initWindow runs with that
		// data's video size and decimation factor. If initWindow is already running, the resize is
		// dropped.
		m_bResizing = true;
		ApplianceSessionInfo info = m_session.getPersistentDataReference();
		int nSavedLocalCursorType = info.getLocalCursorType();
		boolean bSingleCursorActiveSave = m_session.getApplianceWindow().isSingleCursorActive();
		if (bSingleCursorActiveSave) {
			info.setLocalCursorType(0);
			activateSingleCursorMode(false);
		}

		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameAppliance resizeVideoWindow) nWidth:" + nWidth + " nHeight:" + nHeight);
		ApplianceSessionInfo tempInfo = m_session.getPersistentData();
		// The short casts wrap widths or heights above 32767. Each setter failure is logged, and
		// the rest of the resize goes on.
		try { tempInfo.setPanedWidth((short)nWidth); }
		catch (Exception e) { Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameAppliance rescaleVideo) setPanedWidth error", e); }
		try { tempInfo.setPanedHeight((short)nHeight); }
		catch (Exception e) { Trace.logError("VideoViewerTrace.JFrameViewer", "(JFrameAppliance rescaleVideo) setPanedHeight error", e); }
		m_session.setPersistentData(tempInfo);

		initWindow(m_session, 0, 0, (short)nWidth, (short) nHeight, tempInfo.getVideoWidth(),
						tempInfo.getVideoHeight(), tempInfo.getDecimationFactor(), bEraseImage);

		m_bResizing = false;
		if (bSingleCursorActiveSave) {
			info.setLocalCursorType(nSavedLocalCursorType);
			activateSingleCursorMode(bSingleCursorActiveSave);
		}
	}
	
	public Frame getFrameWindow()
	{
		// The frame itself, seen as a plain AWT Frame.
		return((Frame)this);
	}
	
	public void setSize(int nWidth, int nHeight) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.setSize with nWidth and nHeightwidth="+nWidth+" height="+nHeight);
		// The frame leaves any maximized state first, so the explicit size takes effect instead of
		// the maximized bounds.
		setExtendedState(JFrame.NORMAL);
		super.setSize(nWidth, nHeight);
	}

	public void setSize(Dimension sizeNew) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.setSize with dimension width="+sizeNew.width+" height="+sizeNew.height);
		super.setSize(sizeNew);
	}

	/**
	 * Close the window.
	 */
	public boolean closeWindow()
	{
		// Only the window the session currently uses asks for confirmation, logs the close event
		// and ends the session. Any other frame reports closed without ending anything. The method
		// returns false only when the user declines.
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.closeWindow");
		boolean bWindowClosed = false;
		if (m_session.getApplianceWindow() == (InterfaceViewWindow) this)
		{
			if (!didUserConfirmOnClose()) return(false);
			m_session.logEventSession(1);
			terminateSession();
			bWindowClosed = true;
			if (!PanelToolbar.DEBUG) return(bWindowClosed);
		}
		bWindowClosed = true;
		return(bWindowClosed);
	}
	
	/**
	 * A prompt appears only in locked mode while reserve mode is not active. Any answer other than
	 * Yes, including dismissing the dialog, cancels the close.
	 */
	private boolean didUserConfirmOnClose()
	{
		boolean bDidUserConfirm = true;

		if (m_session.isLockedMode() && !m_session.isReserveModeActive())
		{
			int nResult = JOptionPane.showConfirmDialog(this,
					resources.getString("JFrameViewer_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"), 
					resources.getString("JFrameViewer_CLOSE_SESSION_REQUESTED"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (nResult != JOptionPane.YES_OPTION)
			{
				bDidUserConfirm = false;
			}
		}
		return(bDidUserConfirm);
	}

	void setKeyboardLocks()
	{
		// Sends the local Caps, Num, Scroll and Kana lock states to the session, and does nothing
		// while construction is still under way. With the Win32 library the states come from the
		// native library. On other non-Linux systems they come from the AWT toolkit. On Linux
		// without that library nothing is sent here, and notifyKeyPressedLinux reports the lock
		// bits instead.
		if (m_bConstructing == false)
		{
			// make sense of lock states
			boolean bCapsLockSet = false;
			boolean bNumLockSet = false;
			boolean bScrollLockSet = false;
			boolean bKanaLockSet = false;

			if (m_bWin32LibLoaded)
			{
				try
				{
					bCapsLockSet = m_library.isCapsLockSet();
					m_session.cmdCapsLockSet(bCapsLockSet);
				}
				catch (ExceptionRequestFailed exc)
				{
					Trace.logError("VideoViewerTrace.JFrameViewer","(JFrameViewer setKeyboardLocks)" + exc.getMessage(),exc);
				}
			}
			else if (!OS.isLinux())
			{
				try
				{
					// getLockingKeyState throws UnsupportedOperationException on platforms that
					// cannot report a key's state. That only skips this one lock, and the others
					// are still checked.
					boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
					Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.setKeyboardLocks caps-lock bLock="+bLock);
					m_session.cmdCapsLockSet(bLock);
				}
				catch (UnsupportedOperationException u)
				{
					Trace.logError("VideoViewerTrace.JFrameViewer","getLockingKeyState caps lock error",u);
				}
			}

			if (m_bWin32LibLoaded)
			{
				try
				{
					bNumLockSet = m_library.isNumLockSet();
					m_session.cmdNumLockSet(bNumLockSet);
				}
				catch (ExceptionRequestFailed exc)
				{
					Trace.logError("VideoViewerTrace.JFrameViewer","(JFrameViewer setKeyboardLocks)" + exc.getMessage(),exc);
				}
			}
			else if (!OS.isLinux())
			{
				try
				{
					boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
					Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.setKeyboardLocks num lock bLock="+bLock);
					m_session.cmdNumLockSet(bLock);
				}
				catch (UnsupportedOperationException u)
				{
					Trace.logError("VideoViewerTrace.JFrameViewer","getLockingKeyState num-lock error",u);
				}
			}

			if (m_bWin32LibLoaded)
			{
				try
				{
					bScrollLockSet = m_library.isScrollLockSet();
					m_session.cmdScrollLockSet(bScrollLockSet);
				}
				catch (ExceptionRequestFailed exc)
				{
					Trace.logError("VideoViewerTrace.JFrameViewer","(JFrameViewer setKeyboardLocks)" + exc.getMessage(),exc);
				}
			}
			else if (!OS.isLinux())
			{
				try
				{
					boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
					Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.setKeyboardLocks scroll lock bLock="+bLock);
					m_session.cmdScrollLockSet(bLock);
				}
				catch (UnsupportedOperationException u)
				{
					Trace.logError("VideoViewerTrace.JFrameViewer","getLockingKeyState scroll lock error",u);
				}
			}

			if (m_bWin32LibLoaded)
			{
				try
				{
					bKanaLockSet = m_library.isKanaLockSet();
					m_session.cmdKanaLockSet(bKanaLockSet);
				}
				catch (ExceptionRequestFailed exc)
				{
					Trace.logError("VideoViewerTrace.JFrameViewer","(JFrameViewer setKeyboardLocks)" + exc.getMessage(),exc);
				}
			}
			else if (!OS.isLinux())
			{
				try
				{
					// Unlike the other three locks, a failure here is logged at info level without
					// the exception.
					boolean bLock = Toolkit.getDefaultToolkit().getLockingKeyState(0x106);
					Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.setKeyboardLocks scroll lock bLock="+bLock);
					m_session.cmdKanaLockSet(bLock);
				}
				catch (UnsupportedOperationException u)
				{
					Trace.logInfo("VideoViewerTrace.JFrameViewer","getLockingKeyState kana lock error");
				}
			}
		}
		else
		{
			Trace.logInfo("VideoViewerTrace.JFrameViewer","setKeyboardLocks: m_bWaitingForInitialKBMouseStatus true");
		}
	}

	public void notifyMouseWheel(short sZDelta, short sX, long sY, long time)
	{
	// Wheel events are dropped once the panel has been cleared by termination or by a Linux
	// full-screen toggle.
	if (m_panelAppliance != null)
	{
		m_panelAppliance.mouseScrollNotify(sZDelta, sX, sY, time);
	}
	}
	
	public void notifyKeyPressedLinux(short sScanCode,int nKeyState)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyPressedLinux nKeyState="+nKeyState);
		// Bit 0 of the key state is Num Lock and bit 1 is Caps Lock. For example, 3 sets both, and
		// 2 sets Caps only. Both states are sent before the scan code itself.
		boolean bNumLockSet = ((nKeyState & 0x1) != 0);
		boolean bCapsLockSet = ((nKeyState & 0x2) != 0);
		m_session.cmdNumLockSet(bNumLockSet);
		m_session.cmdCapsLockSet(bCapsLockSet);
		notifyKeyPressed(sScanCode);
	}

	
	public void notifyKeyPressed(short sScanCode)
	{
		// With the key filter on, scan codes 107 and 108 are dropped on Windows in both the press
		// and the release path.
		if (!m_bKeyFilterDisabled)
		{
			if (sScanCode == 107 ||sScanCode == 108)
			{
				if (OS.isWindows()) {
					return;  // don't send these keys
				}
			}
		}

		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyPressed");
		// On Linux each real press is recorded so that notifyKeyReleased can pair it with a
		// release. Presses that notifyKeyReleased synthesizes are not recorded.
		if(LinuxLibrary.isLibraryLoaded() && !generatingKeyPress)
			pressedKeys.addElement(new Short(sScanCode));
		if (!m_bKeyFilterDisabled)
		{
			// Scan codes 56 and 105 are tracked as Alt, and 29 and 101 as Ctrl. A fresh press also
			// clears the matching release-sent flag, so the next release can send a synthetic key
			// sequence again.
			if (sScanCode == 56 || sScanCode == 105)
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyPressed ALT key pressed");
	
				m_bAltDown = true;
				m_bAltReleaseSent = false;
			}
			if (sScanCode == 29 || sScanCode == 101)
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyPressed CTRL key pressed");
	
				m_bCtrlDown = true;
				m_bCtrlReleaseSent = false;
			}
		}

	m_session.cmdScanCodeKeyPressed(sScanCode);
	}

	/**
	 * Filters releases before forwarding them to the session. An Alt release whose sequence has
	 * not been sent yet sends the 226 release/press/release sequence on a thread, and the Alt
	 * release itself is still forwarded. A Tab or Esc release while Alt is down sends that
	 * sequence at most once and is not forwarded. An Esc release while Ctrl is down sends one Ctrl
	 * release instead.
	 */
	public void notifyKeyReleased(short sScanCode)
	{
		boolean bDebug = PanelToolbar.DEBUG;
		m_bKeyReleasePending = false;
		if (!m_bKeyFilterDisabled)
		{
			if (sScanCode == 107 ||sScanCode == 108)
			{
				if (OS.isWindows()) {
					return;  // don't send these keys
				}
			}
		}

		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased");
		if(LinuxLibrary.isLibraryLoaded()) {
			// On Linux, a release with no recorded press, other than scan codes 28, 57 and 1,
			// first has its press synthesized. The generatingKeyPress flag stops that synthetic
			// press from being recorded.
			Short sKeyPress = getKeyPressForScanCode(sScanCode);
			if(sKeyPress != null || sScanCode == 28 || sScanCode == 57
						|| sScanCode == 1) {
				// Short.equals compares values, so this removes a single matching entry. When the
				// lookup found nothing, removing null leaves the list unchanged.
				pressedKeys.removeElement(sKeyPress);
				}
			else {
				Trace.logInfo("VideoViewerTrace.JFrameViewer","Generating missing key press");
				generatingKeyPress=true;
				notifyKeyPressed(sScanCode);
				generatingKeyPress=false;
				if (bDebug) pressedKeys.removeElement(sKeyPress);
			}
		}
		if (!m_bKeyFilterDisabled)
		{
			if ((sScanCode == 56 || sScanCode == 105))    // alt key
			{
				if (!m_bAltReleaseSent)
				{
					Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
					Thread thrAltPair = new Thread(new Runnable()
					{
						public void run()
						{
							// 226 is the ALT key code used by the session
							m_session.cmdKeyReleased(226, true);
							m_session.cmdKeyPressed(226, true);
							m_session.cmdKeyReleased(226, true);
						}
					});
					thrAltPair.start();
				}

				// Alt is marked up before the Tab/Esc check below, so releasing Alt itself never
				// takes that path.
				m_bAltDown = false;
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased ALT key released");
				m_bAltReleaseSent = false;
			}

			if ((sScanCode == 29 || sScanCode == 101))    // Ctrl key
			{
				m_bCtrlDown = false;
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased CTRL key released");
				m_bCtrlReleaseSent = false;
			}


			// Example: Alt pressed, then Tab released. The sequence is sent, m_bAltReleaseSent is
			// set, and the Tab release is not forwarded. When Alt is then released, no second
			// sequence is sent, and the Alt release is forwarded.
			if (m_bAltDown && (sScanCode == 15 /* tab */ || sScanCode == 1 /* esc */))
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased TAB or ESC key released with ALT down");
				if (!m_bAltReleaseSent)
				{
					Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
					Thread thrAltPair = new Thread(new Runnable()
					{
						public void run()
						{
							m_session.cmdKeyReleased(226, true);
							m_session.cmdKeyPressed(226, true);
							m_session.cmdKeyReleased(226, true);
						}
					});
					thrAltPair.start();
					m_bAltReleaseSent = true;
				}
				return;
			}
			else
			{
				// stop ctrl-esc
				if (m_bCtrlDown && sScanCode == 1)
				{
					Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased ESC key released with CTRL down");
					if (!m_bCtrlReleaseSent)
					{
						Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifyKeyReleased sending CTRL key released");
						Thread thrCtrlRelease = new Thread(new Runnable()
						{
							public void run()
							{
								m_session.cmdScanKeyReleased((short) 29);
							}
						});
						thrCtrlRelease.start();
						m_bCtrlReleaseSent = true;
					}
					return;
				}
			}
		}

		m_session.cmdScanKeyReleased(sScanCode);
	}

	public void notifySingleCursorMouseMoved(short nStatus, int nX, int nY, short sDisplay)
	{
		// The display argument comes before the coordinates in the panel's method, so the order
		// differs from this callback's.
		m_panelAppliance.singleCursorModeMouseNotify(nStatus, sDisplay, (int)nX, (int)nY);
	}

	public void notifySingleCursorDeactivated()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.notifySingleCursorDeactivated");
		// The title saved on activation is restored right away. Raising the frame runs on a
		// separate thread.
		setTitle(m_strSavedTitle);
		m_bSingleCursorActive = false;
		Thread thrRestoreTitle = new Thread(new Runnable()
		{
			public void run()
			{
				if (getState() == JFrame.ICONIFIED)
				{
					setState(JFrame.NORMAL);
				}
				toFront();
			}
		});
		thrRestoreTitle.start();
	}


	public void notifyMouseXButtonPressed(short sDirection, int nX, int nY)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.notifyMouseXButtonPressed");
		// X-button events are forwarded with 0 in place of a second button value.
		m_panelAppliance.mouseXButtonNotify(sDirection, (short)0, nX, nY);
	}
	
	public void notifyMaximizeButtonPressed()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.notifyMaximizeButtonPressed");
		int nConnectionType = m_session.getConnectionType();
		// Connection types 4, 5 and 6 are not allowed to maximize.
		if (nConnectionType == 4 || nConnectionType == 5 ||
				nConnectionType == 6)
		{
			Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer.notifyMaximizeButtonPressed not maximizing because connection type of user does not allow it");
			return;
		}
		// A separate thread restores the frame if iconified, hides it, sets MAXIMIZED_BOTH, shows
		// it again and raises it. Any error there is ignored.
		Thread thrMaximize = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if (getState() == JFrame.ICONIFIED)
					{
						setState(JFrame.NORMAL);
					}
					setVisible(false);
					setExtendedState(JFrame.MAXIMIZED_BOTH);
					setVisible(true);
					toFront();
				}
				catch (Exception err) {}
			}
		});
		thrMaximize.start();
	}

	public void listeningWindowDeactivated()
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.listeningWindowDeactivated");
		// If Alt was still seen as down when the listening window lost focus, Alt is marked up and
		// the 226 release/press/release sequence is sent at once on this thread. This happens only
		// once, because m_bAltReleaseSent is set afterwards.
		if (m_bAltDown)
		{
			m_bAltDown = false;
			if (!m_bAltReleaseSent)
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.listeningWindowDeactivated sending ALT key released then pressed/released pair");
				m_session.cmdKeyReleased(226, true);
				m_session.cmdKeyPressed(226, true);
				m_session.cmdKeyReleased(226, true);
				m_bAltReleaseSent = true;
			}
		}
	}

	/**
	 * Wires native input once the frame has a peer. On Windows it gets the native handle and
	 * installs the wheel hook, and unless hooks are disabled it starts native message processing.
	 * It then returns and skips the Linux branch. On Linux it shows the frame, registers the
	 * native key listener, waits 250 ms and, if configured, turns keyboard pass-through on.
	 */
	public void addNotify() {
	Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer addNotify");
	ApplianceSessionInfo info = m_session.getPersistentDataReference();


	// The native window exists only after super.addNotify, so the handle and the hooks are taken
	// afterwards.
	super.addNotify();

	if (m_bWin32LibLoaded)
	{
		try
		{
			m_hWnd = m_library.getHWND(this);
			// insert mouse wheel hook if necessary
			setMouseWheelHook(m_hWnd, this);				
			if(!m_bHooksDisabled)
				m_library.processWindowsMessages(true);
			return;
		}
		catch (Exception exc)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer","JFrameViewer.addNotify exception on setMouseWheelHook " + exc.getMessage(), exc);
			if (!PanelToolbar.DEBUG) return;
		}
	}
	if(LinuxLibrary.isLibraryLoaded()) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer","JFrameViewer addNotify LinuxLibrary is loaded, calling registerNativeKeyListener");
		setVisible(true);
		NativeValtarexLibrary.registerNativeKeyListener(this,this);
		// The flag has to be set before the pass-through call below, because
		// setLinuxKeyboardPassThru does nothing while it is false.
		m_bKeyListenerActivated=true;
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {		
			}
			if(info.isKeyboardPassthroughNonFullScreen())
				setLinuxKeyboardPassThru(true,this);
		
	}
	}





	/**
	 * Undoes addNotify. Pass-through is turned off while the listener flag is still true, so the
	 * call takes effect. super.removeNotify runs last, so the native window still exists while the
	 * wheel hook and the listener are removed.
	 */
	public void removeNotify()
	{
	if (m_bWin32LibLoaded)
	{
		try
		{
			resetMouseWheelHook(m_hWnd, this);
		}
		catch (Exception exc)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer","JFrameViewer.removeNotify exception on removeMouseWheelHook " + exc.getMessage(), exc);
		}
	}
	else if(LinuxLibrary.isLibraryLoaded()) {

		setLinuxKeyboardPassThru(false,this);
		m_bKeyListenerActivated=false;
		LinuxLibrary.unregisterNativeKeyListener(this,this);
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {		
				}
			}
	super.removeNotify();
	}
	
	
/**
 * Subtracts the frame and scroll-pane insets and then adds them back, so the requested size comes
 * back unchanged. For example, 1040x807 with 16x39 of insets logs 1024x768 and returns 1040x807.
 */
public Dimension inquireNewSize(Dimension dimReq) {
	Insets winInsets = this.getInsets();
	Insets paneInsets = m_scrollPane.getInsets();

	int nXReq = (int) dimReq.getWidth();
	int nYReq = (int) dimReq.getHeight();
	int nX = nXReq - winInsets.left - winInsets.right - paneInsets.left - paneInsets.right;
	int nY = nYReq - winInsets.top - winInsets.bottom - paneInsets.top - paneInsets.bottom;
	Dimension dimAdjusted = null;
		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer inquireNewSize) nX:"+nX + " nY:" + nY);

		dimAdjusted = new	
		Dimension(nX + winInsets.left + winInsets.right
							+ paneInsets.left + paneInsets.right, nY + winInsets.top + winInsets.bottom
										+ paneInsets.top + paneInsets.bottom);

	Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer inquireNewSize) returning X: " + dimAdjusted.getWidth() + " Y:" + dimAdjusted.getHeight());
	return(dimAdjusted);
}

public void setNewSize(Rectangle rNewBounds) {
	Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer setNewSize) rNewBounds:"+rNewBounds.getLocation().getX()
																											+ " " + rNewBounds.getLocation().getY()
																											+ " " + rNewBounds.getWidth()
																											+ " " + rNewBounds.getHeight());

	
	// On Linux the frame is hidden while its bounds change and shown again afterwards.
	if (OS.isLinux()) {
		setVisible(false);
	}
	Insets winInsets = this.getInsets();
	Insets paneInsets = m_scrollPane.getInsets();
	// The interior size is worked out here only for the log line. The bounds applied below are
	// exactly the ones requested.
	int nX = (int) rNewBounds.getWidth() - winInsets.left - winInsets.right - paneInsets.left - paneInsets.right;
	int nY = (int) rNewBounds.getHeight() - winInsets.top - winInsets.bottom - paneInsets.top - paneInsets.bottom;

		int nDecimationFactor = 1;
		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer setNewSize) nX:"+nX + " nY:" + nY);

	setBounds(rNewBounds);

	if (OS.isLinux()) {
		setVisible(true);
	}
	
	// An iconified frame is restored before it is raised, so the new bounds can be seen.
	if (getState() == ICONIFIED) {
		setState(NORMAL);
	}
	toFront();
}

private void resetMouseWheelHook(int hWnd, JFrameViewer window)
{
	// Both hook wrappers do nothing when the hooks were disabled at construction.
	if(!m_bHooksDisabled)
		m_library.resetMouseWheelHook(hWnd, window);
}

private void setMouseWheelHook(int hWnd, JFrameViewer window) {
	if(!m_bHooksDisabled)
		m_library.setMouseWheelHook(hWnd, window);
}

/**
 * Linear search of the recorded presses. It returns the first stored Short equal to the scan code,
 * or null if there is none.
 */
Short getKeyPressForScanCode(short sToFind) {
	Short sFound = null;
	for(int i=0;i<pressedKeys.size();i++)
	{
		Short sOther = (Short)pressedKeys.elementAt(i);
		if(sOther.shortValue()==sToFind)
		{
			sFound = sOther;
			break;
		}
	}
	return sFound;
}

public void modalDialogActivated() {
	Trace.logInfo("VideoViewerTrace","JFrameViewer:modalDialogActivated");
	// On Linux the native key listener is stopped before focus control is turned off and started
	// again afterwards. Nothing happens without a session.
	if(m_session != null) {
		if (LinuxLibrary.isLibraryLoaded()) {
			LinuxLibrary.stopKeyListener(this);
		}
		try {m_session.cmdFocusControl(false);} catch (IOException e) {Trace.logError("VideoViewerTrace.JFrameViewer", e.getMessage(), e);}
		if (LinuxLibrary.isLibraryLoaded()) {
			LinuxLibrary.startKeyListener(this);
		}
		
	}
}

public Component getViewComponent()
{
	// The frame itself serves as the view component.
	return this;
}

	

	/**
	 * The video panel. terminateSession and a Linux full-screen toggle set it to null.
	 */
	private JPanelAppliance m_panelAppliance;
	private ApplianceSession m_session;
	private JScrollPane m_scrollPane;
	private JLayeredPane m_layered;
	private Dimension m_sizeFrame;
	private PanelToolbarNormal m_toolbar;
	/**
	 * Stays true until the session constructor has run initWindow. setKeyboardLocks checks it and
	 * does nothing while it is true.
	 */
	private boolean m_bConstructing = true;
	private Win32Library m_library;
	/**
	 * Set from the Win32 library after construction. It decides between the native and the AWT
	 * paths for hooks and lock states.
	 */
	private boolean m_bWin32LibLoaded = false;
	/**
	 * The native window handle. It stays 0 until addNotify fetches it on Windows, and initToolbar
	 * passes it to the toolbar.
	 */
	private int m_hWnd=0;
	private boolean m_bInitialized = false;
	
	/**
	 * Whether Alt is down, and whether the synthetic Alt sequence has already been sent for this
	 * press.
	 */
	private boolean m_bAltDown = false;
	private boolean m_bAltReleaseSent = false;

	/**
	 * The same pair of flags for Ctrl.
	 */
	private boolean m_bCtrlDown = false;
	private boolean m_bCtrlReleaseSent = false;
	private boolean m_bKeyReleasePending = false;
	/**
	 * Linux only. Holds the scan codes, as Short objects, that have been pressed and not yet
	 * released.
	 */
	protected Vector pressedKeys = new Vector();
	/**
	 * Set only while notifyKeyReleased synthesizes a missing press, so that press is not recorded.
	 */
	boolean generatingKeyPress = false;
	
	private String m_strViewerName;

	private boolean m_bResizable = true;  
		/**
		 * Guards initWindow against nested calls; see the check at its start.
		 */
		private boolean m_bInInitWindow = false;  

		private boolean m_bResizing = false;

	private String m_strSavedTitle;

	/**
	 * Set while a throttleScaling run is in its 5-second wait.
	 */
	private boolean m_bThrottling = false;
	private boolean m_bVideoReady = false;
	private boolean m_bSavedSessionFlag = false;
	private boolean m_bSingleCursorActive = false;


	private boolean m_bSessionTerminated = false;
	private boolean m_bKeyFilterDisabled = false;

	protected boolean m_disposed = false;

	private boolean m_savedFlag = false; //never used

	private boolean m_bHooksDisabled = false;
	private GraphicsConfiguration m_GraphicsConfig;

	/**
	 * Values saved by fullScreenToggle and written back to the session data by
	 * restoreNormalWindowMode.
	 */
	private short m_savedPanedWidth;
	private short m_savedPanedHeight;
	private int m_savedDecimationFactor;
	private boolean m_bSavedAutoScale;
	private boolean m_bSavedFullScale;

	/**
	 * Starts at the origin and is passed to the full-screen frame.
	 */
	private Point m_PtScreenSavedWindowPosition = new Point(0,0);

	private boolean m_bWindowMoved = false;
	private boolean m_bWindowActivated = false;
	
	/**
	 * The panel cursor type saved by showBusyCursor. The value -1 means none is saved.
	 */
	private int m_savedKeyboardCursorType = -1;
	/**
	 * True between native listener registration in addNotify and unregistration in removeNotify.
	 */
	private boolean m_bKeyListenerActivated = false;
	
	  /**
	   * Constructor provided for application initialization.
	   * @param session Session object to be viewed.
	   * @param strViewerName String name of viewer.
	   * @param bHooksDisabled True disables hooks.
	   */

	public JFrameViewer(ApplianceSession session, String strViewerName, boolean bHooksDisabled) {
		// Order matters here. The Win32 library is loaded on Windows, the frame registers with the
		// session and the panes are built. An AWT key listener is added only when neither native
		// library is loaded. initWindow then sizes the window from the persistent data, and only
		// after that is m_bConstructing cleared, so setKeyboardLocks can send the lock states.
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer constructor)");

		Locale locale = Locale.getDefault();
		Trace.logInfo("VideoViewerTrace.JFrameViewer", new StringBuffer("(JFrameViewer constructor) locale country=").append(locale.getCountry()).

				append(" variant=").append(locale.getVariant()).

				append(" language=").append(locale.getLanguage()).

				toString());

		m_bHooksDisabled = bHooksDisabled;
		// load 32 bit windows library
		if ( OS.isWindows() ) {
			try  {
					m_library = new Win32Library();
					// If the native library cannot be linked, the error is logged. The loaded flag
					// then comes from the library object's own check.
					m_library.initLib();
			}
			catch (UnsatisfiedLinkError e){
					Trace.logError("VideoViewerTrace.JFrameViewer",e.getMessage(),e);
			}

			m_bWin32LibLoaded = m_library.isWin32LibLoaded();
		}
		
		m_session = session;
		m_strViewerName = strViewerName;
		m_session.registerWindow(this);
		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer constructor) after registerWindow");
		// A missing or empty session title falls back to the localized default viewer title.
		if (m_session.getTitle() == null || m_session.getTitle().length() == 0 )
		{
			setTitle(resources.getString("JFrameViewer_Video_Session_Viewer"));
			if (PanelToolbar.DEBUG) {
				setTitle(m_session.getTitle());  
			}
		} else {
			setTitle(m_session.getTitle());
		}

		setupPanes(null);
		
		// without a native keyboard library the DSKeyListener handles the keyboard
		if ((!m_bWin32LibLoaded) && (!LinuxLibrary.isLibraryLoaded()) )
		{
			DSKeyListener dsKeyListener = new DSKeyListener(m_session);
			Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer constructor) adding key listener:" + dsKeyListener);
			m_panelAppliance.addKeyListener(dsKeyListener);

			m_panelAppliance.addMouseListener(new MouseListener()
			{
				public void mouseClicked(MouseEvent e)
				{
				}

				public void mousePressed(MouseEvent e)
				{
				}

				public void mouseReleased(MouseEvent e)
				{
				}

				public void mouseExited(MouseEvent e)
				{
				}

				public void mouseEntered(MouseEvent e)
				{
				}
			});
		}
		
		ApplianceSessionInfo info = m_session.getPersistentDataReference();
		initWindow(m_session, 0, 0, info.getPanedWidth(),
			   info.getPanedHeight(),
			   info.getVideoWidth(),
			   info.getVideoHeight(),
			   info.getDecimationFactor());

		m_bConstructing = false;
		
		// invoke KB and Mouse lock processing
		setKeyboardLocks();

		// created but not started
		new Thread() {
			public void run() {
			}
		};

		m_GraphicsConfig = this.getGraphicsConfiguration();
		new ThreadWaitForInitialKBMouseStatus();
	}

	/**
	 * Builds a frame around an existing panel on a given screen, at a given location and size,
	 * without running initWindow. Video data is ignored until the frame has been shown and
	 * registered. The method then restarts video if the resolution changed and full scale is off,
	 * restores full scale if that is set, and otherwise refreshes the pane. Finally it rebuilds
	 * the toolbar and restores single mouse mode.
	 */
	public JFrameViewer(JPanelAppliance panelAppliance, ApplianceSession session, GraphicsConfiguration graphConfig, Point PNewLoc, Dimension DimScreen, boolean bHooksDisabled, boolean bResolutionChanged, boolean bEnableSingleMouseMode)
	{
		// The frame is created on the given graphics configuration, so it opens on that screen.
		super(graphConfig);

		boolean bDebug = PanelToolbar.DEBUG;

		Trace.logInfo("VideoViewerTrace.JFrameViewer","(JFrameViewer constructor) original location x="+PNewLoc.x + " y=" + PNewLoc.y + " original size width="+DimScreen.width + " height="+ DimScreen.height + " bResolutionChanged=" + bResolutionChanged);

		m_GraphicsConfig = graphConfig;
		m_bHooksDisabled = bHooksDisabled;
			// load 32 bit windows library
			try  {
				m_library = new Win32Library();
			}
			catch (UnsatisfiedLinkError e){
				Trace.logError("VideoViewerTrace.JFrameViewer",e.getMessage(),e);
			}
			m_bWin32LibLoaded = m_library.isWin32LibLoaded();
	
		m_panelAppliance = panelAppliance;
		m_session = session;
		m_panelAppliance.ignoreVideoData(true);

		if (m_session.getTitle() == null || m_session.getTitle().length() == 0 )
		{
			setTitle(resources.getString("JFrameViewer_Video_Session_Viewer"));
			if (bDebug) {
				setTitle(m_session.getTitle());  
			}
		} else {
			setTitle(m_session.getTitle());
		}
		
		setupPanes(m_panelAppliance);

	   ApplianceSessionInfo info = m_session.getPersistentDataReference();
	   setVisible(true);
	   setLocation(PNewLoc);
	   setSize(DimScreen);
	   m_session.setApplianceWindow(this);
	   m_session.registerWindow(this);
	   m_panelAppliance.ignoreVideoData(false);
	   // For example, a changed resolution with full scale on skips the restart and sends
	   // cmdFullScale. An unchanged resolution without full scale only refreshes the pane.
	   if (bResolutionChanged && (!info.isFullScale()))
	   {
		 try {m_session.cmdStartVideo();}
		 catch (IOException e) {Trace.logError("VideoViewerTrace", e.getMessage(), e);}
	  }
	  else
	  {
		 if(info.isFullScale())
		 {
			 try {m_session.cmdFullScale();}
			 catch (IOException e) {Trace.logError("VideoViewerTrace", e.getMessage(), e);}
		 }
		 else
		 {
			 try{m_session.cmdRefreshPane();}
			 catch (IOException e) {Trace.logError("VideoViewerTrace", e.getMessage(), e);}
		 }
	  }

	  initToolbar(m_session);
	  m_panelAppliance.repaint();
	  // restore single mouse mode if necessary
	  activateSingleCursorMode(bEnableSingleMouseMode);
	}
	
}
