/*
 * Builds a fixed, non-floating toolbar with three buttons that act on an appliance session: align
 * the local mouse cursor, refresh the screen image, and switch between the windowed viewer and
 * full-screen mode. The constructor builds the buttons, but the handlers use the session and panel
 * set through initToolbar, which must be called before any button is used. The full-screen button
 * picks its direction from the flag given to initToolbar. It builds the other kind of frame around
 * the same panel and session, then disposes the current frame.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.linux.LinuxLibrary;
import com.valtarex.lib.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class JToolbarDSViewer extends JToolBar
{
    public static final String CNAME = "JToolbarDSViewer";//$NON-NLS-1$


    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");//$NON-NLS-1$

    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    private JButton jButtonAlignLocalCursor = new JButton();
    private JButton jButtonRefreshImage = new JButton();
    private JButton jButtonFullScreen = new JButton();
    /**
     * Session given to initToolbar; every handler sends its commands through it.
     */
    private InterfaceApplianceSession m_applianceSession;
    /**
     * Panel that moves into whichever frame the full-screen button creates.
     */
    private JPanelAppliance m_appliancePanel;
    private boolean m_bFullScreenModeActive;
	///< true when the viewer is in full screen mode.

    public JToolbarDSViewer()
    {
	    try
	    {
		    jbInit();
		    // The buttons are made non-focusable so clicking them does not move keyboard focus
		    // onto the toolbar.
		    jButtonAlignLocalCursor.setFocusable(false);
		    jButtonFullScreen.setFocusable(false);
		    jButtonRefreshImage.setFocusable(false);
	    }
	    catch(Exception e)
	    {
		    e.printStackTrace();
	    }
        // The toolbar starts in windowed mode until initToolbar says otherwise.
        m_bFullScreenModeActive = false;
        return;

    }

    private void jbInit() throws Exception
    {
        jButtonAlignLocalCursor.setToolTipText(RES.getString("JToolbarDSViewer_Align_Local_Cursor"));
        jButtonAlignLocalCursor.setIcon(new ImageIcon(JToolbarDSViewer.class.getResource("images/alignmouse16.gif")));
        jButtonAlignLocalCursor.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jButtonAlignLocalCursor_actionPerformed(e);
					}
				});
        this.setEnabled(true);
        this.setAlignmentX(0.0F);
        this.setAlignmentY(0.4814815F);
        this.setFloatable(false);
        jButtonRefreshImage.setToolTipText(RES.getString("JToolbarDSViewer_Refresh_Image"));
        jButtonRefreshImage.setIcon(new ImageIcon(JToolbarDSViewer.class.getResource("images/refreshscreen16.gif")));
        jButtonRefreshImage.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jButtonRefreshImage_actionPerformed(e);
					}
				});
        jButtonFullScreen.setToolTipText(RES.getString("JToolbarDSViewer_Full_Screen_Mode"));
        jButtonFullScreen.setIcon(new ImageIcon(JToolbarDSViewer.class.getResource("images/fullscreen16.gif")));
        jButtonFullScreen.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jButtonFullScreen_actionPerformed(e);
					}
				});
        // The buttons appear in the order they are added.
        this.add(jButtonAlignLocalCursor, null);
	    this.add(jButtonRefreshImage, null);
        this.add(jButtonFullScreen, null);
        return;
    }

    /*=======================================================================*/
    /** 
     * Initializes the toolbar
     * 
     * @param applianceSession the InterfaceApplianceSession used by the
     *                         toolbar buttons
     * @param applianceWindow  the JPanelAppliance shown in the viewer
     */
    public void initToolbar(final InterfaceApplianceSession applianceSession, 
	                       final JPanelAppliance applianceWindow)
      /*=====================================================================*/
    {
        // This two-argument form always treats the viewer as windowed, so the full-screen button
        // will switch into full-screen mode.
        m_applianceSession = applianceSession;
        m_appliancePanel = applianceWindow;
        m_bFullScreenModeActive = false;
        return;
    }

    /*=======================================================================*/
    /** 
     * Initializes the toolbar
     * 
     * @param applianceSession the InterfaceApplianceSession used by the
     *                         toolbar buttons
     * @param applianceWindow  the JPanelAppliance shown in the viewer
     * @param bFullScreenActive  true when fullscreen mode is active
     */
    public void initToolbar(final InterfaceApplianceSession applianceSession, 
	                       final JPanelAppliance applianceWindow,
	                       final boolean bFullScreenActive)
      /*=====================================================================*/
    {
        m_applianceSession = applianceSession;
        m_appliancePanel = applianceWindow;
        // The flag decides which branch jButtonFullScreen_actionPerformed takes. Nothing else in
        // this class updates it, so the caller must pass the state that matches the frame holding
        // the toolbar.
        m_bFullScreenModeActive = bFullScreenActive;
        return;
    }

    /*=======================================================================*/
    /** 
     * handles an action event of the alignLocalCursor button
     * 
     * @param event action that triggered calling this method
     */
    void jButtonAlignLocalCursor_actionPerformed(final ActionEvent event)
      /*=====================================================================*/
    {
        // A NullPointerException is caught along with IOException, so a click before initToolbar
        // has set the session is only logged and does not escape the event handler.
        try
        {
            m_applianceSession.cmdMouseAlign();
        } 
        catch (IOException iCEx)
        {
            Trace.logError(TRACE_CONTEXT,"Align Local Cursor button",iCEx);//$NON-NLS-1$
        }
        catch (java.lang.NullPointerException npEx)
        {
            Trace.logError(TRACE_CONTEXT,"Align Local Cursor button, m_applianceSession null",npEx);//$NON-NLS-1$
        }

        return;
    }

    /*=============================================================*/
    /** 
     * handles an action event of the refreshImage button
     * 
     * @param event action that triggered calling this method
     */
    void jButtonRefreshImage_actionPerformed(final ActionEvent event)
      /*=========================================================*/
    {
        try
        {
            // Same error handling as the align handler.
            m_applianceSession.cmdRefreshPane();
        } 
        catch (IOException iCEx)
        {
            Trace.logError(TRACE_CONTEXT,"Refresh Image button",iCEx);//$NON-NLS-1$
        }
        catch (java.lang.NullPointerException npEx)
        {
            Trace.logError(TRACE_CONTEXT,"Refresh Image button, m_applianceSession null",npEx);//$NON-NLS-1$
        }

        return;
    }


    /*=============================================================*/
    /** 
     * handles an action event of the jButtonFullScreen button
     * 
     * @param event action that triggered calling this method
     */
    void jButtonFullScreen_actionPerformed(final ActionEvent event)
      /*=========================================================*/
	{
        if (m_bFullScreenModeActive)
        {
            // In full-screen mode the session's window is cast to JFrameFullScreen, and the cast
            // throws ClassCastException for any other frame type. The windowed frame is built
            // first from the same panel and session, and only then is the full-screen frame
            // disposed.
            JFrameFullScreen jFrame = (JFrameFullScreen) m_applianceSession.getApplianceWindow();
            new JFrameViewer(m_appliancePanel, m_applianceSession);
			jFrame.dispose();
		}
        else
        {
            JFrameViewer jFrame = (JFrameViewer) m_applianceSession.getApplianceWindow();

            // When the native Linux library is loaded, its key listener on the windowed frame is
            // stopped and the session is sent cmdFocusControl(false); an IOException here is
            // logged and the switch goes on.
            if (LinuxLibrary.isLibraryLoaded())
			{
				LinuxLibrary.stopKeyListener(jFrame);
				try
				{
					m_applianceSession.cmdFocusControl(false);
				}
				catch(IOException iCEx)
				{
					Trace.logError(TRACE_CONTEXT,"JToolbarDSViewer.jButtonFullScreen_actionPerformed",iCEx);//$NON-NLS-1$
				}
			}
            // The session info is read here because the full-screen frame is sized from its paned
            // width, paned height and decimation factor.
            ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
            m_appliancePanel.setVisible(false);
            try
            {
                // Video is stopped and pending input flushed before the new frame is made. If
                // stopping the video throws, the flush is skipped and the error is logged, but the
                // full-screen frame is still created.
                m_applianceSession.cmdStopVideo();
                m_applianceSession.flushInputQueue();
            }
            catch (IOException iCEx)
            {
                Trace.logError(TRACE_CONTEXT, iCEx.getMessage(),iCEx);
            }

            new JFrameFullScreen(
	                                                        m_appliancePanel, 
                                                            m_applianceSession,
	                                                        applianceSessionInfo.getPanedWidth(),
                                                            applianceSessionInfo.getPanedHeight(),
	                                                        applianceSessionInfo.getDecimationFactor());

            // As in the other branch, the old frame is disposed only after the new one exists.
            jFrame.dispose();
		}
        return;
    }
}
