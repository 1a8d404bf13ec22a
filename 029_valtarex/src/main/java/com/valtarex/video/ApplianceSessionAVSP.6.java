package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Session handler for the AVSP appliance protocol: sets up video from saved settings, stores video
 * settings the appliance reports, and runs the preemption and share-request dialogs. Every
 * response handler returns its packet buffer to m_queueAvailableKM.
 */
public class ApplianceSessionAVSP extends ApplianceSession implements
    InterfaceLocalDriveChangeListener
{
    final static ResourceManager            RES = ResourceManager.getManager( "com.valtarex.video.Res" );

    private InterfaceViewWindow             m_windowAppliance;

    /**
     * Outgoing command buffers; respondToShareRequest fills a buffer taken from m_queueAvailableKM
     * and queues it here.
     */
    private DSQueueKMOutput                 m_queueOutputKM;

    /**
     * Pool of free packet buffers. Handlers put a received packet's buffer back here, and outgoing
     * commands take one from it.
     */
    private DSQueueAvailable                m_queueAvailableKM;

    /**
     * Only ever cleared in this class, by an appliance disconnect or a thumbnail preemption;
     * nothing here sets it back to true.
     */
    private boolean                         m_bDisplayUserNoticeOnNetworkError = true;

    private boolean                         m_bDisplaySessionDisconnectNotice = true;

    private String                          m_szHelpURL;

    /**
     * Last color depth sent in initVideo or reported by the appliance.
     */
    private int                             m_nColorDepth = 0;

    private JDialogPreemptWarning           m_dlgPreemptWarning = null;

    private JDialogPreemptionRequestCancelled m_dlgPreemptionRequestCancelled = null;

    /**
     * Thumbnail sessions never show preemption or cancel dialogs and do not run full scale.
     */
    private boolean                         m_bThumbnail = false;
    
    private JDialogShareResponse			m_dlgShareResponse = null; 
    
    /**
     * True from the moment a share request is accepted for display until it is answered or
     * cancelled. While it is true, further requests are declined automatically.
     */
    private boolean							m_bShareRequestPending = false;

    /**
     * Color depth is decided and sent before any video parameters. PPP always forces depth 3 and a
     * 640x480 paned size, overriding saved values. Otherwise the saved depth is used, or 15 is
     * stored when none was saved. Throttle and mouse alignment are sent last on every path.
     */
    private void initVideo() throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "initVideo" );

        // default to 15 bit color
        int nColorDepth = 15;


        boolean bBackgroundRefresh = false;

        if ( isPPPConnection() )
        {
            Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                    "initVideo PPP connection, using 3 bit color depth" );
            nColorDepth = 3;
            // Stored so the parameter command below sees depth 3 and its last argument turns
            // false.
            getPersistentDataReference().setColorDepth( (byte) nColorDepth );
        }
        else
        {
            if ( getPersistentDataReference().wasColorDepthSaved() )
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "initVideo color depth was saved" );
                nColorDepth = getPersistentDataReference().getColorDepth();
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "initVideo color depth nColorDepth = " + nColorDepth );
                // Background refresh is only taken from saved data; the PPP and default paths send
                // false.
                bBackgroundRefresh = getPersistentDataReference().isBackgroundRefresh();
            }
            else
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "initVideo using default color depth" );
                getPersistentDataReference().setColorDepth( (byte) nColorDepth );
            }
        }

        m_nColorDepth = nColorDepth;
        cmdVideoSetColorDepth( nColorDepth, bBackgroundRefresh );

        if ( isPPPConnection() )
        {
            Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                    "is PPP connection setting resolution to 640x480" );
            try
            {
                getPersistentDataReference().setPanedWidth( (short) 640 );
                getPersistentDataReference().setPanedHeight( (short) 480 );
            }
            catch ( Exception e )
            {
                Trace.logError( "VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e );
            }
        }

        if ( getPersistentDataReference().wereVideoParametersSaved() )
        {
            Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                    "initVideo video parameters were saved" );

            if ( getPersistentDataReference().getVideoMode() != 0 )
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "initVideo video mode != 0, calling cmdVideoParameters" );

                // Integer division, so only the whole-number ratio is checked. 1024/768 = 1 and
                // 1280/640 = 2 pass, but 640/1024 = 0 and 2048/600 = 3 fall back to the defaults
                // below.
                int nVideoRatio = getPersistentDataReference().getPanedWidth()
                        / getPersistentDataReference().getPanedHeight();
                if ( ( nVideoRatio >= 1 ) && ( nVideoRatio <= 2 ) )
                {
                    // Full scale is never requested for a thumbnail. The last argument is false
                    // only at color depth 3.
                    cmdVideoParameters( getPersistentDataReference().getVideoMode(),
                            getPersistentDataReference().getPanedWidth(),
                            getPersistentDataReference().getPanedHeight(),
                            getPersistentDataReference().isFullScale() && !m_bThumbnail,
                            getPersistentDataReference().getNoiseThreshold(), 
                            getPersistentDataReference().getPriorityPixelThreshold(),
                            getPersistentDataReference().getCaptureWidth(), 
                            getPersistentDataReference().getPixelFineAdjust(),
                            getPersistentDataReference().getCaptureVertPosition(),
                            getPersistentDataReference().getCaptureHorzPosition(),
                            getPersistentDataReference().getBrightness(),
                            getPersistentDataReference().getContrast(),
                            getPersistentDataReference().getColorDepth(),
                            !(getPersistentDataReference().getColorDepth() == 3));
                }
                else
                {
                    // the video width or height parameters are messed up,
                    // restore default width, height and
                    // decimation factor of 1024x768, 1.
                    Trace
                            .logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                                    "ApplianceSessionAVSP.initVideo the video with or height parameters are "
                                            + "messed up,  probably as a result of scan closed and not having "
                                            + "access to the database. Restoring default width, "
                                            + "height and decimation factor of 1024x768, 1" );
                    // The defaults are written back so the next session starts from them. A failed
                    // setAll is ignored and video still starts at 1024x768.
                    getPersistentDataReference().setPanedWidth( (short) 1024 );
                    getPersistentDataReference().setPanedHeight( (short) 768 );
                    getPersistentDataReference().setDecimationFactor( 1 );
                    try
                    {
                        getPersistentDataReference().setAll();
                    }
                    catch ( ExceptionRequestFailed e )
                    {
                    }

                    getApplianceWindow().resizeVideoWindow( 1024, 768 );
                    cmdStartVideo();
                }
            }
            else
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "initVideo video mode == 0, sending individual video parameters" );
                // send individual video parameters
                cmdVideoBrightness( getPersistentDataReference().getBrightness() );
                cmdVideoContrast( getPersistentDataReference().getContrast() );
                cmdVideoHorzCapture( getPersistentDataReference().getCaptureHorzPosition() );
                cmdVideoVertCapture( getPersistentDataReference().getCaptureVertPosition() );
                cmdVideoWidth( getPersistentDataReference().getCaptureWidth() );
                cmdVideoFine( getPersistentDataReference().getPixelFineAdjust() );
                cmdVideoNoiseThreshold( getPersistentDataReference().getNoiseThreshold() );
                cmdVideoPriorityThreshold( getPersistentDataReference().getPriorityPixelThreshold() );

                getApplianceWindow().resizeVideoWindow(
                        getPersistentDataReference().getPanedWidth(),
                        getPersistentDataReference().getPanedHeight() );
                cmdStartVideo();
            }
        }
        else
        {
            // Nothing saved yet: ask the appliance for its depth and setup. Its replies reach
            // responseVideoControlColorDepth and responseVideoControl, which save them for the
            // next session.
            cmdVideoGetColorDepth();
            cmdVideoSetup();
            getApplianceWindow().resizeVideoWindow( getPersistentDataReference().getPanedWidth(),
                    getPersistentDataReference().getPanedHeight() );
            cmdStartVideo();
        }


        cmdThrottleVideo( getPersistentDataReference().getThrottleType() );
                
        cmdMouseAlign();
    }

    /**
     * Saves the capture settings the appliance reports and marks them saved, so the next initVideo
     * takes the saved-parameter path. Resolution is only passed to the adjust dialog, never
     * stored.
     */
    private void responseVideoControl( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoSetupResp)" );
        ApplianceSessionInfo info = getPersistentData();

        short nBrightness = packet.getBrightness();
        short nContrast = packet.getContrast();
        short nHorizontalPosition = packet.getHorizontalPosition();
        short nVerticalPosition = packet.getVerticalPosition();
        short nWidth = packet.getWidth();
        short nFine = packet.getFine();
        short nNoiseThreshold = packet.getNoiseThreshold();
        short nPixelThreshold = packet.getPriorityThreshold();
        short nHorizontalResolution = packet.getHorizontalResolution();
        short nVerticalResolution = packet.getVerticalResolution();

        // Every field is copied into locals above, before the buffer goes back to the pool where
        // it can be reused.
        m_queueAvailableKM.put( packet.getData() );

        info.setBrightness( nBrightness );
        info.setContrast( nContrast );
        info.setCaptureHorzPosition( nHorizontalPosition );
        info.setCaptureVertPosition( nVerticalPosition );
        info.setCaptureWidth( nWidth );
        info.setPixelFineAdjust( nFine );
        info.setNoiseThreshold( nNoiseThreshold );
        info.setPriorityPixelThreshold( nPixelThreshold );
        info.setVideoParametersSaved( true );
        try
        {
            // A storage failure is only logged; the adjust dialog is still refreshed with the new
            // values.
            getPersistentDataReference().setAll( info );
        }
        catch ( Exception e )
        {
            Trace.logError( "VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e );
        }
        if ( isManualVideoAdjustDlgDisplayed() )
        {
            getManualVideoAdjustDlg().UpdateDisplay( nBrightness, nContrast, nHorizontalPosition,
                    nVerticalPosition, nWidth, nFine, nHorizontalResolution, nVerticalResolution,
                    nNoiseThreshold, nPixelThreshold );
        }
    }

    /**
     * Records the scaling permission in the session and the window, then asks for the
     * connected-user list.
     */
    private void responseVideoControlEnableScaling( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "(responseVideoControlEnableScaling)" );

        boolean bScalingEnabled = packet.getEnableScaling();

        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "(responseVideoControlEnableScaling)   bScalingEnabled=" + bScalingEnabled );

        m_queueAvailableKM.put( packet.getData() );

        setScalingControlsEnabled( bScalingEnabled );
        m_windowAppliance.enableScalingControls( bScalingEnabled );
        cmdGetConnectedUsers();
    }

    private void responseVideoControlColorDepth( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoControlColorDepth)" );

        // Read before the buffer is returned to the pool below.
        m_nColorDepth = packet.getColorDepth();

        boolean bBackgroundRefresh = packet.getBackgroundRefresh();
        
        Trace
                .logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "responseVideoControlColorDepth m_nColorDepth = "
                                + m_nColorDepth + "  bBackgroundRefresh = "
                                + bBackgroundRefresh );

        m_queueAvailableKM.put( packet.getData() );

        ApplianceSessionInfo info = getPersistentData();
        info.setColorDepth( (byte) m_nColorDepth );
        // Marks the depth saved, so the next initVideo reuses it and its background refresh flag
        // instead of the default.
        info.setColorDepthSaved( true );
        info.setBackgroundRefresh( bBackgroundRefresh );

        try
        {
            getPersistentDataReference().setAll( info );
        }
        catch ( Exception e )
        {
            Trace.logError( "VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e );
        }

        // Reapplies the stored scaling state, which responseVideoControlEnableScaling last set.
        m_windowAppliance.enableScalingControls( areScalingControlsEnabled() );
    }

    /**
     * The appliance ended this session. Single cursor mode is dropped, and the user is notified
     * only while m_bDisplaySessionDisconnectNotice is set.
     */
    private void responseUserDisconnect( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnect)" );
        byte nReason = packet.getReason();
        Trace
                .logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "(responseUserDisconnect) nReason=" + nReason );

        m_queueAvailableKM.put( packet.getData() );

        getApplianceWindow().activateSingleCursorMode( false );

        m_bDisplayUserNoticeOnNetworkError = false;

        if ( m_bDisplaySessionDisconnectNotice )
        {
            Trace
                    .logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                            "(responseUserDisconnect calling ThreadNotifyUserOfPendingDisconnect)" );
            new ThreadNotifyUserOfPendingDisconnect( getApplianceName(), nReason );
            
        }
    }

    /**
     * Another user asked to take over the session. A thumbnail session ends at once. If a warning
     * dialog is already open, the new request is rejected. Otherwise a warning dialog opens with
     * the timeout and whether rejecting is allowed.
     */
    private void responseUserDisconnectWithTimeout( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout)" );
        boolean bCanRejectPreemption = packet.canUserRejectPreemption();
        String szPreemptingUserName = packet.getUserRequestingPreemption();
        int nPreemptionTimeout = packet.getPreemptionTimeout();

        
        m_queueAvailableKM.put( packet.getData() );
        
        if ( m_bThumbnail )
        {
            m_bDisplayUserNoticeOnNetworkError = false;
            terminateSession();
            return;
        }
        else
        {

            // Non-null until the dialog calls closingPreemptWarningDlg, so only one warning is
            // shown at a time.
            if (m_dlgPreemptWarning != null) {
                cmdRejectPreemptionRequest();
            } else {

                // find the frame that holds the appliance window
                Component EAPwindow = (Component)getApplianceWindow();

                // Walks up the parents to the enclosing Frame. If none is found this stays null
                // and the dialog gets no owner.
                while ((EAPwindow != null) && (!(EAPwindow instanceof Frame))) {
                    EAPwindow = EAPwindow.getParent();
                }
                if (m_dlgPreemptionRequestCancelled != null) {
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout m_dlgPreemptionRequestCancelled != null, setting it not visible)");
                    m_dlgPreemptionRequestCancelled.setVisible(false);
                }

                // Native key capture is stopped before the warning opens. Linux takes precedence
                // when both libraries are loaded.
                if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout) LinuxLibrary is loaded");
                    if (EAPwindow instanceof InterfaceNativeKeyEventListener) {
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout) stopping Linux key listener");
                        if (LinuxLibrary.isLibraryLoaded()) {
                            LinuxLibrary.stopKeyListener((InterfaceNativeKeyEventListener)EAPwindow);
                        } else {
                            SolarisLibrary.stopKeyListener((InterfaceNativeKeyEventListener)EAPwindow);
                        }
                    }    
                }

                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout) bringing up preempt warning dialog");
                m_dlgPreemptWarning = new JDialogPreemptWarning( (Frame)EAPwindow, 
                        bCanRejectPreemption, 
                        szPreemptingUserName,
                        nPreemptionTimeout,
                        this );
                
                m_dlgPreemptWarning.setVisible( true );
            }
        }
    }

    /**
     * Called when the warning closes; clearing it lets the next preemption request open a new
     * dialog instead of being rejected.
     */
    @Override
    public void closingPreemptWarningDlg()
    {
        m_dlgPreemptWarning = null;
    }

    /**
     * Cancel reasons: 0 and 1 close the preemption warning with different messages, 2 closes the
     * share dialog quietly, 3 closes it and tells the user. Other values are ignored. Thumbnail
     * sessions return the buffer and do nothing else.
     */
    private void responseUserCancelDisconnect( PacketAVSP packet ) throws IOException
    {
        byte nCancelReason = packet.getCancelReason();
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) bCancelReason=" + nCancelReason );

        m_queueAvailableKM.put( packet.getData() );
    	
    	if ( m_bThumbnail ) return;
    	
        switch ( nCancelReason )
        {

        case 0:
        {
            if ( m_dlgPreemptWarning != null )
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) closing m_dlgPreemptWarning" );
                m_dlgPreemptWarning.setVisible( false );
            }

            if ( m_dlgPreemptionRequestCancelled == null )
            {
                // The message box is modal and blocks until dismissed, so it runs on its own
                // thread to keep packet handling going.
                new Thread( new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                                "(responseUserCancelDisconnect) about to show message box for Preemption Request Cancelled" );
                        JOptionPane.showMessageDialog( (Component) m_windowAppliance, RES.getString( "ApplianceSessionAVSP_PREEMPTION_REQUEST_CANCELED" ) );
                    }
                } ).start();
                
            }
        }
            break;

        case 1:
        {
            if ( m_dlgPreemptWarning != null )
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) closing m_dlgPreemptWarning" );
                m_dlgPreemptWarning.setVisible( false );
            }

            if ( m_dlgPreemptionRequestCancelled == null )
            {
                new Thread( new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                                "(responseUserCancelDisconnect) about to show message box for Preemption Request Cancelled" );
                        JOptionPane.showMessageDialog(
                                (Component) m_windowAppliance,
                                RES.getString( "ApplianceSessionAVSP_PREEMPTION_REQUEST_CANCELED_BY_PRIMARY" ) );
                    }
                } ).start();
                
            }
        }
            break;

        case 2:
        {
            if ( m_dlgShareResponse != null )
            {
                try
                {
                    m_dlgShareResponse.setVisible( false );
                }
                catch ( Exception e )
                {
                }
                // The share thread sees the null field after its dialog returns, so it keeps its
                // default answer 1 and sends that.
                m_dlgShareResponse = null;
                m_bShareRequestPending = false;
            }
        }
        break;

        case 3:
        {
            // if the requester cancels the share request and if we are
			// currently looking at the dialog, then close the dialog.
            if ( m_dlgShareResponse != null )
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) closing m_dlgShareResponse" );
                try
                {
                    m_dlgShareResponse.setVisible( false );
                }
                catch ( Exception e )
                {
                }
                m_dlgShareResponse = null;
                m_bShareRequestPending = false;
            }

            new Thread( new Runnable()
            {
                public void run()
                {
                    Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                            "(responseUserCancelDisconnect) about to show message box for Share Request Cancelled" );
                    JOptionPane.showMessageDialog( (Component) m_windowAppliance,
                            RES.getString( "ApplianceSessionAVSP_SHARE_REQUEST_CANCELED" ) );
                }
            } ).start();
            
        }
        break;
        default:
        {

        }
        }

    }

    /**
     * Asks the user whether to share the session. When the IO queue is not running, the request is
     * dropped before its buffer is read or returned.
     */
    private void responseUserShareRequest( PacketAVSP packet, boolean bUsernameAvailable )
            throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "resopnseUserShareRequest" );
        
        if ( !isRunIOQueueSet() )
        {
            return;
        }

        final short sShareRequestID = packet.getShareRequestId();
        final byte nShareRequestTimeout = packet.getShareRequestTimeout();
        final String szShareRequestUsername = packet.getShareRequestUsername();
        
        m_queueAvailableKM.put( packet.getData() );

        if ( m_bShareRequestPending )
        {
            // a second share request while one is pending is
            // automatically answered with NO.
            respondToShareRequest( bUsernameAvailable, sShareRequestID, 1 );
        }
        else
        {
            // Set before the thread starts, so a request arriving while the dialog is opening is
            // already declined automatically.
            m_bShareRequestPending = true;

            getApplianceWindow().activateSingleCursorMode( false );

            // The dialog is modal, so the wait for the user's answer happens off the
            // packet-handling thread.
            new Thread( new Runnable()
            {
                public void run()
                {
                    // The answer sent if the dialog was closed by a cancel and cleared before it
                    // returned.
                    int nShare = 1;
                    getApplianceWindow().bringWindowToTop();

                    // if we have access to the username, display it otherwise
                    // just say 'another user'
                    if ( bUsernameAvailable )
                    {
                        m_dlgShareResponse = new JDialogShareResponse( (Frame)getApplianceWindow(),
                                                                       ApplianceSessionAVSP.this, 
                                                                       sShareRequestID, nShareRequestTimeout,
                                                                       szShareRequestUsername, m_szHelpURL );
                    }
                    else
                    {
                     m_dlgShareResponse = new JDialogShareResponse( (Frame)getApplianceWindow(),
                                                                    ApplianceSessionAVSP.this,
                                                                    m_szHelpURL );
                    }

                    m_dlgShareResponse.setModal( true );
                    m_dlgShareResponse.setVisible( true );
                  
                    if ( m_dlgShareResponse != null )
                    {
                        nShare = m_dlgShareResponse.getShareResponse();
                    }
                    Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                            "resopnseUserShareRequest returned from JDialogShareResponse nShare=" + nShare );

                    // Answers 2 and 3 both mark the connection shared.
                    if ( ( nShare == 2 )
                            || ( nShare == 3 ) )
                    {
                        setConnectionShared( true );
                       
                        setConnectionType( 3 );
                        // If setAll fails, the error is logged and video is not restarted at
                        // 640x480.
                        if ( ( getPersistentDataReference().isAutoScale() == true )
                                && ( getPersistentDataReference().getDecimationFactor() > 1 ) )
                        {
                            // we are sharing, so go back to full scale if we
                            // were in scaling mode.
                            ApplianceSessionInfo infoThis = null;
                            try
                            {
                                infoThis = getPersistentData();
                                infoThis.setDecimationFactor( 1 );
                                infoThis.setPanedWidth( (short) 640 );
                                infoThis.setPanedHeight( (short) 480 );
                                getPersistentDataReference().setAll( infoThis );
                                Trace
                                        .logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                                                "(processCmdShareResponse) calling cmdStartVideo to restore 640x480" );
                                cmdStartVideo();
                            }
                            catch ( Exception e )
                            {
                                Trace.logError( "VideoViewerTrace.ApplianceSessionAVSP", e
                                        .getMessage(), e );
                            }

                        }
                    }

                    // An answer is always sent, even a decline or the default after a cancel. The
                    // fields are then reset so the next request opens a dialog.
                    respondToShareRequest( bUsernameAvailable, sShareRequestID, nShare );
                    m_dlgShareResponse = null;
                    m_bShareRequestPending = false;
                }
            } ).start();

            
        }
        
    }

    /**
     * Builds the share answer in a pooled buffer and queues it for output. Command 1043 carries
     * the request ID and is used when the request came with a username; 1040 omits both. nShare is
     * sent as one byte. On IOException the error is logged and nothing is sent.
     */
    private void respondToShareRequest(	boolean	bUsernameAvailable, 
    									short sShareRequestID, 
    									int nShare	)
    {
    	try
    	{
            DSData dsData = m_queueAvailableKM.getData();
            PacketAVSP packet = new PacketAVSP();
            
            if ( bUsernameAvailable )
            {
            	Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST_WITH_ID nShare=" + nShare );
            	
            	packet.setCommand( dsData, (short) 1043, (byte) nShare, (byte) 0, sShareRequestID );
            }
            else
            {
            	Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST nShare=" + nShare );
            	
            	packet.setCommand( dsData, (short) 1040, (byte) nShare );
            }
            
            m_queueOutputKM.put( packet.getData() );
    	}
    	catch ( IOException e )
    	{
			Trace.logError( "VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e );
    	}
    }

}
