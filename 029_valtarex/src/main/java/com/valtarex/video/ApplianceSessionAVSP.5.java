package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import java.awt.Dimension;
import java.io.IOException;

public class ApplianceSessionAVSP extends ApplianceSession implements InterfaceLocalDriveChangeListener
{
    private InterfaceViewWindow m_windowAppliance;
	private DSQueue m_queueOutputVideo;
	private DSQueueAvailable m_queueAvailableKM;
	private DSQueueAvailable m_queueAvailableVideo;

	private PacketAVSP m_dsPacketVideoConfirm;
    private PacketVideoDVC m_dsPacketVideoDVC15;
    private PacketVideoDVC m_dsPacketVideoDVC7;
    private DvcCommand15 m_dvcCommand15;
    private DvcCommand7 m_dvcCommand7;

    private boolean m_bNumLockAppliance = false;
    private boolean m_bCapsLockAppliance = false;
    private boolean m_bScrollLockAppliance = false;
    private boolean m_bKanaLockAppliance = false;
    /** is the video session started */
    private boolean m_bVideoStarted = false;
    private int m_nVideoEncodingType = 1;
    private boolean m_bProcessingDVCFrame = false;
    /** the first resolution notice is received when the video session is launched */
    private boolean m_bFirstResolutionNoticeReceived = false;
    /** the window is used to show thumbnail video */
    private boolean m_bThumbnail = false;

    /**
     * Handles one DVC packet in the 7 command form. At start of frame it prepares the panel, then
     * feeds each command to m_dsPacketVideoDVC7. At end of frame it finishes the frame. It always
     * returns the packet buffer and sends a video confirm.
     */
    private void responseVideoDVC7(PacketVideoDVC dsPacketVideoDVC)
    {
        //If this is the start of a new frame, then use the new frame buffer
        if (dsPacketVideoDVC.isStartOfFrame())
        {
            if (m_bProcessingDVCFrame)
            {
                // we should never enter in here. We only enter if there was a frame with no end of frame, which should never happen
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC7 frame start received without an End of Frame");
            }

            // Set on every start of frame. The field starts at 1 until the first DVC frame
            // arrives.
            m_nVideoEncodingType = 2;
            try
            {
                m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                // retry a few times while waiting for the appliance window to be ready
                int nLoopCount = 10;
                boolean bError = true;
                // Up to 10 more attempts, each after a 100 ms sleep, so about one second plus call
                // time. An interrupt is swallowed and the loop goes on. If every attempt throws,
                // m_bProcessingDVCFrame keeps the value it had before this packet.
                while (bError && nLoopCount-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e1)
                    {
                    }

                    try
                    {
                        m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
                        bError = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }
            // Runs even when every setDvcStartOfFrame attempt failed.
            setDvcCurrentPixel(0);
        }


        try
        {
            // When no frame is in progress, the commands in this packet are skipped. The packet is
            // still counted, returned to the queue and confirmed.
            if (m_bProcessingDVCFrame)
            {
                do
                {
                    // The second argument tells getNextCommand whether this packet ends the frame.
                    dsPacketVideoDVC.getNextCommand(m_dvcCommand7, dsPacketVideoDVC.isEndOfFrame());

                    ////////////////////////////////////////////////////////////////////////////////
                    //Process the current command
                    if (m_dvcCommand7.getCommand() != 0)
                    {
                        try
                        {
                            m_dsPacketVideoDVC7.setDvcVideo(m_dvcCommand7);
                       }
                        catch (ArrayIndexOutOfBoundsException error)
                        {
                            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC7 ArrayIndexOutOfBoundsException", error);
                            // Dropping the flag also makes later packets of this frame skip their
                            // commands until the next start of frame.
                            m_bProcessingDVCFrame = false;
                            //call to terminate current DVC processing loop
                            m_dvcCommand7.setCommand(0);
                       }
                    }
                }
                while (m_dvcCommand7.getCommand() != 0);
            }
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "processCmdVideoDVC7 ExceptionRequestFailed in processing DVC command", e);
            m_bProcessingDVCFrame = false;
        }

        //  Confirm receipt of video packet
        incrementTotalVideoPacketsReceived();
        //Save this flag in a local variable so that it reflects the current state for this packet
        boolean bEndOfVideoFrame = dsPacketVideoDVC.isEndOfFrame();

        m_queueAvailableVideo.put(dsPacketVideoDVC.getData());

        // do the code finishing the end of frame DVC commands
        if (bEndOfVideoFrame)
        {
            try
            {
                m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                // retry a few times while waiting for the appliance window to be ready
                int nLoopCount = 10;
                boolean bError = true;
                // Same retry rule as the start of frame: 10 attempts at 100 ms, with interrupts
                // ignored.
                while (bError && nLoopCount-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e1)
                    {
                    }

                    try
                    {
                        m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                        bError = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }
            // Cleared even when every dvcEndOfFrame attempt threw, so the next start of frame does
            // not log a missing end of frame.
            m_bProcessingDVCFrame = false;
        }

        try
        {
            // The confirm is built in a buffer taken from the same available queue the received
            // packet was just put back into.
            DSData dsDataVideoData = m_queueAvailableVideo.getData();
            m_dsPacketVideoConfirm.setData(dsDataVideoData);
            // The count is cast to byte: 300 packets since the last confirm go out as 44, and 200
            // go out as -56.
            m_dsPacketVideoConfirm.setCmdVideoConfirm(dsDataVideoData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
            // Cleared only after the confirm is queued. If an IOException is thrown first, the
            // count keeps growing and the next confirm reports the total.
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }
    }

    /**
     * Same sequence as responseVideoDVC7, but it uses the 15 command objects and also sets
     * m_bEnableConnectedUserSupport at each start of frame.
     */
    private void responseVideoDVC15(PacketVideoDVC dsPacketVideoDVC)
    {
        //If this is the start of a new frame, then use the new frame buffer
        if (dsPacketVideoDVC.isStartOfFrame())
        {
        	// Set on every start of frame, whether or not setDvcStartOfFrame succeeds.
        	m_bEnableConnectedUserSupport = true;
            if (m_bProcessingDVCFrame)
            {
                // we should never enter in here. We only enter if there was a frame with no end of frame, which should never happen
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC15 frame start received without an End of Frame");
            }

            m_nVideoEncodingType = 2;
            try
            {
                m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                // retry a few times while waiting for the appliance window to be ready
                int nLoopCount = 10;
                boolean bError = true;
                while (bError && nLoopCount-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e1)
                    {
                    }

                    try
                    {
                        m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
                        bError = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }
            setDvcCurrentPixel(0);
        }


        try
        {
            if (m_bProcessingDVCFrame)
            {
                do
                {
                    dsPacketVideoDVC.getNextCommand(m_dvcCommand15, dsPacketVideoDVC.isEndOfFrame());

                    ////////////////////////////////////////////////////////////////////////////////
                    //Process the current command
                    if (m_dvcCommand15.getCommand() != 0)
                    {
                        try
                        {
                            m_dsPacketVideoDVC15.setDvcVideo(m_dvcCommand15);
                       }
                        catch (ArrayIndexOutOfBoundsException error)
                        {
                            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC15 ArrayIndexOutOfBoundsException", error);
                            m_bProcessingDVCFrame = false;
                            //call to terminate current DVC processing loop
                            m_dvcCommand15.setCommand(0);
                       }
                    }
                }
                while (m_dvcCommand15.getCommand() != 0);
            }
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "processCmdVideoDVC15 ExceptionRequestFailed in processing DVC command", e);
            m_bProcessingDVCFrame = false;
        }

        //  Confirm receipt of video packet
        incrementTotalVideoPacketsReceived();
        //Save this flag in a local variable so that it reflects the current state for this packet
        boolean bEndOfVideoFrame = dsPacketVideoDVC.isEndOfFrame();

        m_queueAvailableVideo.put(dsPacketVideoDVC.getData());

        // do the code finishing the end of frame DVC commands
        if (bEndOfVideoFrame)
        {
            try
            {
                m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                // retry a few times while waiting for the appliance window to be ready
                int nLoopCount = 10;
                boolean bError = true;
                while (bError && nLoopCount-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e1)
                    {
                    }

                    try
                    {
                        m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                        bError = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }
            m_bProcessingDVCFrame = false;
        }

        try
        {
            DSData dsDataVideoData = m_queueAvailableVideo.getData();
            m_dsPacketVideoConfirm.setData(dsDataVideoData);
            m_dsPacketVideoConfirm.setCmdVideoConfirm(dsDataVideoData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }
    }

    /**
     * Passes the stop reason to the panel, then counts and confirms the packet like a video
     * packet, so the confirm count stays in step.
     */
    private void responseVideoTemporaryStop(PacketAVSP dsPacketVideoControl)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoTemporaryStop");
        // Taken before line 319 returns the packet's data to the queue.
        byte btVideoTemporayStopReason = dsPacketVideoControl.getReason();
        
        m_queueAvailableVideo.put(dsPacketVideoControl.getData());

        getApplianceWindow().getPanelAppliance().videoTemporarilyStopped(btVideoTemporayStopReason);

        //  Confirm receipt of video packet
        incrementTotalVideoPacketsReceived();

        try
        {
            DSData dsDataVideoData = m_queueAvailableVideo.getData();
            m_dsPacketVideoConfirm.setData(dsDataVideoData);
            m_dsPacketVideoConfirm.setCmdVideoConfirm(dsDataVideoData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }
    }

    private void responseKBMouseStatus(PacketAVSP dsPacketVideoControl)
    {
        try
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseKBMouseStatus");
            // Marked as received before the LED fields are read, so it stays set even if a read
            // throws part way.
            setInitialKBMouseStatusReceived();
            m_bScrollLockAppliance = dsPacketVideoControl.isLEDStatusScrollLock();
            m_bNumLockAppliance = dsPacketVideoControl.isLEDStatusNumLock();
            m_bCapsLockAppliance = dsPacketVideoControl.isLEDStatusCapsLock();
            m_bKanaLockAppliance = dsPacketVideoControl.isLEDStatusKanaLock();
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "Exception in responseKBMouseStatus " + e.getMessage(), e);
        }

        // Outside the try, so the buffer goes back to m_queueAvailableKM even when reading the LED
        // status throws.
        m_queueAvailableKM.put(dsPacketVideoControl.getData());
    }

    /**
     * bVideoModeAvailable decides whether the packet's video mode is stored. The mode is still
     * compared at line 365 either way.
     */
    private void responseVideoControlInputResolution(PacketAVSP dsPacketVideoControl, boolean bVideoModeAvailable)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution");
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution - bVideoModeAvailable = " + bVideoModeAvailable);
        try
        {
            // A notice with the same width, height and mode is ignored once video has started. Its
            // buffer is still returned.
            if ((dsPacketVideoControl.getXResolution() == getPersistentDataReference().getVideoWidth())
				&& (dsPacketVideoControl.getYResolution() == getPersistentDataReference().getVideoHeight())
				&& (dsPacketVideoControl.getVideoMode() == getPersistentDataReference().getVideoMode())
				&& (m_bVideoStarted)
			   )
            {
                m_queueAvailableKM.put(dsPacketVideoControl.getData());
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution - no change in resolution.");
                return;
            }
            
            // Only resolutions within 2400 x 2400 are applied.
            if (dsPacketVideoControl.isVideoResolutionSane(2400, 2400))
            {
                // Changes go into me and are stored at line 422.
                ApplianceSessionInfo me = getPersistentData();

                //  Get Video height and width and set active PaneD height and width
                short xResolution = 0;
                short yResolution = 0;

                try
                {
                    xResolution = dsPacketVideoControl.getXResolution();
                    yResolution = dsPacketVideoControl.getYResolution();

                    me.setVideoHeight(yResolution);
                    me.setVideoWidth(xResolution);
                    if (bVideoModeAvailable)
                    {
                        me.setVideoMode(dsPacketVideoControl.getVideoMode());
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution video mode:" + dsPacketVideoControl.getVideoMode());
                    }                    
                    
                    getApplianceWindow().getPanelAppliance().setVideoWidthAndHeight(dsPacketVideoControl.getXResolution(), dsPacketVideoControl.getYResolution());
                }
                catch (Exception e)
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);
                }

                // The paned size follows the input size only in full-scale mode and never for the
                // thumbnail window.
                if (me.isFullScale() && !m_bThumbnail)
                {
                    try
                    {
                        me.setPanedWidth(xResolution);
                        me.setPanedHeight(yResolution);
                    }
                    catch (Exception e)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);
                    }
                }
                // Logs from getPersistentDataReference before line 422 stores me.
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", " responseVideoControlInputResolution m_sessionInfo m_sVideoHeight:" +
                        getPersistentDataReference().getVideoHeight() +
                        " m_sVideoWidth:" + getPersistentDataReference().getVideoWidth() +
                        "m__sessionInfo m_sPanedHeight:" + getPersistentDataReference().getPanedHeight() +
                        " m_sPanedWidth:" + getPersistentDataReference().getPanedWidth());

                setPersistentData(me);

                m_queueAvailableKM.put(dsPacketVideoControl.getData());
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution: m_bFirstResolutionNoticeReceived = "
                              + m_bFirstResolutionNoticeReceived);

                //  we just got a resolution change
                if (m_bFirstResolutionNoticeReceived)
                {
                    cmdStartVideo();
                    cmdMouseAlign();
                }
                else
                {
                    if (!isConnectionSharedAtLaunch())
                    	initVideo(); 
                }
            }
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);
        }
    }

    /**
     * Description: process the AVSP Video control response from the server
     *
     * @param dsPacketVideoControl the response packet
     */
    private void responseVideoControlDisplayResolution(PacketAVSP dsPacketVideoControl)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlDisplayResolution");
        //  make sure we have sane values for maximum Display height and width before
        //  setting PersistentData variable.
        try
        {
            // Maximum output is accepted only within 3200 x 2400. Otherwise nothing is stored and
            // the first-notice flag is left unchanged.
            if (dsPacketVideoControl.isMaxDisplayResponseSane(3200, 2400))
            {
                short xResolution = 0;
                short yResolution = 0;
                try
                {
                    xResolution = dsPacketVideoControl.getXResolution();
                    yResolution = dsPacketVideoControl.getYResolution();

                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlDisplayResolution sX=" + xResolution + " sY=" + yResolution);

                    getPersistentDataReference().setMaxOutputHeight(yResolution, true);
                    getPersistentDataReference().setMaxOutputWidth(xResolution, true);

                    {
                        // First notice: a shared launch sends start video, then the color depth
                        // query, then video setup, in that order.
                        if (!m_bFirstResolutionNoticeReceived)
                        {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlDisplayResolution !m_bFirstResolutionNoticeReceived");
                            //  When the display resolution notice is received for the first time
                            //  then if this is a shared connection client we need to send SetupVideo
                            //  and then StartVideo with the initial resolution so the server will
                            //  start sending us the screen contents.
                            if (isConnectionSharedAtLaunch())
                            {
                                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlDisplayResolution shared connection at launch");
                                cmdStartVideo();
                                cmdVideoGetColorDepth();
                                cmdVideoSetup();
                            }
                            else
                            {
                                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlDisplayResolution no shared connection at launch");
                            }
                        }
                        else
                        {
                            //if video contents changed and encoding is not DVC, 
                            //we should initiate a pane refresh instead. DVC data will change without any hint by the server.
                            if (getVideoEncodingType() == 1)
                            {
                            	getApplianceWindow().resizeVideoWindow(xResolution, yResolution);
                                cmdRefreshPane();
                            }
                            else if (getApplianceWindow() instanceof JFrameFullScreen)
                            {
                            	getApplianceWindow().resizeVideoWindow(xResolution, yResolution);
                                cmdRefreshPane();                            	
                            }
                        }

                        // Set after the branch, so only the first sane notice takes the first-time
                        // path. It is skipped if anything above throws.
                        m_bFirstResolutionNoticeReceived = true;
                    }
                }
                catch (Exception e)
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);
                }
            }
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);
        }

        // The buffer is returned whether or not the values were sane or applied.
        m_queueAvailableKM.put(dsPacketVideoControl.getData());
    }

    private void responseVideoControlDisplayResolutionNotAttained(PacketAVSP dsPacketVideoControl)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlDisplayResolutionNotAttained");
        //  The current Display resolution was not attained, so pick the next
        //  resolution (larger for small resolutions, smaller otherwise),
        //  update the Paned height/width and send out StartVideo.
        short sWidth = getPersistentDataReference().getPanedWidth();
        short sHeight = getPersistentDataReference().getPanedHeight();

        try
        {
            sWidth = dsPacketVideoControl.getXResolution();
            sHeight = dsPacketVideoControl.getYResolution();
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }

        // Returned before the next resolution is picked, once the values are already copied out.
        m_queueAvailableKM.put(dsPacketVideoControl.getData());

        Dimension dcCurrentResolution = new Dimension(sWidth, sHeight);
        Dimension dcNextResolution = null;

        // Small modes step up and others step down. For example, 800x600 picks the next larger
        // resolution, 1024x768 the next smaller, and 832x700 the next smaller, because its height
        // is over 624.
        if ((sWidth <= 832) && (sHeight <= 624))
        {
            dcNextResolution = m_tsDefVideoResolutions.getNextLargerResolution(dcCurrentResolution, dcCurrentResolution);
        }
        else
        {
            dcNextResolution = m_tsDefVideoResolutions.getNextSmallerResolution(dcCurrentResolution, dcCurrentResolution);
        }

        try
        {
            // Stored as short, then start video is sent so the new paned size is requested.
            getPersistentDataReference().setPanedWidth((short) dcNextResolution.width, true);
            getPersistentDataReference().setPanedHeight((short) dcNextResolution.height, true);
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }

        try
        {
            cmdStartVideo();
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }
    }
}
