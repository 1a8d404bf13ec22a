package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * AVSP appliance session. Worker threads move packets between the network and the queues, process
 * incoming video, and send heartbeats and video confirmations.
 */
public class ApplianceSessionAVSP
    extends ApplianceSession
    implements InterfaceLocalDriveChangeListener
{
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    private InterfaceViewWindow m_windowAppliance;

    private DSQueueKMOutput m_queueOutputKM;
    private DSQueue         m_queueInputVideo;
    private DSQueue         m_queueOutputVideo;
    private DSQueueAvailable m_queueAvailableKM;
    private DSQueueAvailable m_queueAvailableVideo;

    private PacketAVSP m_dsPacket;
    private PacketAVSP m_dsPacketVideoConfirm;
    private PacketVideoAVC m_dsPacketVideoAVC;
    private PacketVideoDVC m_dsPacketVideoDVC15;
    private PacketVideoDVC m_dsPacketVideoDVC7;
    private int m_dsPacketVideoType;

    private String szMsg;

    // false while a disconnect notice is being shown
    private boolean m_bDisconnectMessageCleared = true;

    /**
     * This output queue records when each keyboard or mouse packet was queued, and the heartbeat
     * thread reads that time.
     */
    private class DSQueueKMOutput extends DSQueue
    {
        private DSQueueKMOutput(int iQueueSize)
        {
            super(iQueueSize);
        }
        private DSQueueKMOutput(DSData[] abDSDataQueue)
        {
            super(abDSDataQueue);
        }
        public void put(Object o)
        {
            super.put(o);
            // The time is stamped after every put, heartbeats included, so any queued keyboard or
            // mouse packet defers the next heartbeat.
            setLastKMPacketSentTime(System.currentTimeMillis());
        }
    }

    private class ThreadNotifyUserOfPendingDisconnect
        extends Thread
    {
        int m_nDisconnectReason;
        String m_szServerName;

        private ThreadNotifyUserOfPendingDisconnect(String m_szServerName, int m_nDisconnectReason)
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect constructor)");
        	this.m_szServerName = m_szServerName;
            this.m_nDisconnectReason = m_nDisconnectReason;
            // The thread starts itself as soon as it is constructed, so creating it is enough to
            // show the notice.
            start();
        }

        public void run()
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect run)");
        	String szApplianceName = BrandNaming.getServerName(wasStartedFromCommandLine(), true);
            String szLockMsg = "";
            // The lock notice is appended only in locked mode and only while reserve mode is off.
            if (isLockedMode() && (!isReserveModeActive()))
            {
                 szLockMsg = RES.getString("ApplianceSessionAVSP_VM_SESSION_CLOSED_DUE_TO_LOCK");
            }
            Object[] MessageArguments;
            switch (m_nDisconnectReason)
            {
                case 0:
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 0)");
                    MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Admin")};
                    logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Admin_Terminated"));
                    break;
                case 1:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 1)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Idle_Timeout")};
                	logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Idle_Timeout"));
                    break;
                case 2:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 2)");
                	String szServerEntityName = BrandNaming.getApplianceName(wasStartedFromCommandLine(), true);
                	// The reboot and upgrade reasons embed a branded name in the reason text
                	// itself.
                	String szDisconnectReasonMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Reboot"), new Object[] {szServerEntityName});
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, szDisconnectReasonMsg};
                	logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Appliance_Reboot"));
                    break;
                case 3:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 3)");
                	String szRIPName= BrandNaming.getDsrIqName(wasStartedFromCommandLine(), true);
                	String szRIPDisconnectMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Reason_RIP_Upgrading"), new Object[] {szRIPName});
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, szRIPDisconnectMsg};
                	logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Dsriq_Upgrading"));
                    break;
                case 4:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 4)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Preempted_Other_User")};
                	// This is the only reason logged with event code 3 and a fixed literal instead
                	// of a resource string.
                	logEventSession(3, "Other User");
                	break;
                case 5:
            		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 5)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Last_Non_Stealh_User_Has_Disconnected")};
                	logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Last_Non_Stealth_User_Disconnected"));
                	break;
                case 6:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 6)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Primary_User_Has_Gone_Into_Exclusive_Mode")};
                	logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_User_Has_Gone_Into_Exclusive_Mode"));
                	break;
                default:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case default)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Unknown")};
                	logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Unknown"));
                    break;
            }
        	// Every case supplies three arguments: the appliance name, the server name and the
        	// reason text.
        	szMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), MessageArguments);
        	szMsg +=  szLockMsg;
            // This flag stays false until the notice call below returns.
            m_bDisconnectMessageCleared = false;
			// with the native libraries loaded, show a non-modal, non-focusable dialog instead
			if (LinuxLibrary.isLibraryLoaded() ||
				SolarisLibrary.isLibraryLoaded())
			{
				JDialogMessage dialogMessage = new JDialogMessage(null, szMsg, false, RES.getString("JDialogPreemptionRequestCancelled_MESSAGE"));
				dialogMessage.setModal(false);
				dialogMessage.setFocusable(false);
				dialogMessage.setFocusableWindowState(false);
			}
			else
        	Message.show(null, szMsg);
            m_bDisconnectMessageCleared = true;
        }
    }

    /**
     * Every 100 ms this thread confirms received video packets and sends a heartbeat once keyboard
     * and mouse output has been quiet for over 5000 ms.
     */
    private class ThreadDSSendHeartbeat
        extends Thread
    {
        ThreadDSSendHeartbeat()
        {
            super("ThreadDSSendHeartbeat");
            // Minimum priority, so heartbeats never compete with the I/O and video threads, which
            // run at normal priority 5.
            setPriority(1);
            start();
        }

        public void run()
        {
            while (isRunIOQueueSet())
            {
                long currentTime = System.currentTimeMillis();
                if (currentTime < getLastVideoPacketReceivedTime() || currentTime < getLastKMPacketSentTime())
                {
                	// SYSTEM TIME can sometimes be forced into the future or past
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "SYSTEM TIME BUG HAS OCCURRED CurrentSystemTime:" + currentTime
                        + " LastVideoPacketReceivedTime:" + getLastVideoPacketReceivedTime()
                        + " LastKMPacketSentTime:" + getLastKMPacketSentTime());
                	// Backdating both timestamps by just over each threshold (1001 > 1000, 5001 >
                	// 5000) makes the checks below fire in this same pass, so after a clock jump
                	// any pending video confirmation and a heartbeat are sent at once.
                	setLastVideoPacketReceivedTime(currentTime - 1001);
                	setLastKMPacketSentTime(currentTime - 5001);
                }
                // Confirmation is sent only after more than 1000 ms since the last video
                // timestamp, and only if the received count is nonzero.
                if (currentTime - getLastVideoPacketReceivedTime() > 1000)
                {
                	// see if we've processed some video packets and send out an ack if we have
                    if (getTotalVideoPacketsReceivedSinceLastConfirm() > 0)
                    {
                    	try
                    	{
	                        DSData dsData = m_queueAvailableVideo.getData();
	                        // The count is narrowed to a byte, so only its low 8 bits are sent;
	                        // for example, 300 packets go out as 44.
	                        m_dsPacketVideoConfirm.setCmdVideoConfirm(dsData, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
	                        m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
	                        clearTotalVideoPacketsReceivedSinceLastConfirm();
	                        // Resetting this timestamp means the next confirmation waits at least
	                        // another 1000 ms.
	                        setLastVideoPacketReceivedTime(currentTime);
                    	}
                    	catch (IOException ioException)
                    	{
                    		Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadDSSendHeartbeat run) " + ioException.getMessage(), ioException);
                    	}
                    }
                }
                if (currentTime - getLastKMPacketSentTime() > 5000)
                {
                    // see if haven't sent a packet in a while and send a heartbeat packet
                	try
                	{
                		DSData dsData = m_queueAvailableKM.getData();
                		// A heartbeat is a fixed 16-byte packet carrying command 1024.
                		dsData.setUsedLength(16);
                		PacketAVSP dsPacket = new PacketAVSP();
			            dsPacket.setCommand(dsData, (short) 1024);
			            // m_queueOutputKM is a DSQueueKMOutput, so this put also refreshes the
			            // last KM sent time; the heartbeat repeats only after another 5000 ms in
			            // which nothing else was queued.
			            m_queueOutputKM.put(dsPacket.getData());
                	}
                	catch (IOException ioException)
                	{
                		Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadDSSendHeartbeat run) " + ioException.getMessage(), ioException);
                	}
                }
                try
                {
                    // The loop polls every 100 ms, so both timers fire within about 100 ms of
                    // crossing their thresholds. Interrupts are ignored, and the thread ends only
                    // when the I/O queues stop running.
                    sleep(100);
                }
                catch (InterruptedException e) { }
            }
        }
    }

    /**
     * Writes every packet from the given queue to the packet I/O until the I/O queues stop or a
     * write fails.
     */
    private class ThreadDSDataOutput
        extends Thread
    {
        DSQueue m_queueDataOutput;
        DSPacketIO m_dsDataPacketIO;

        ThreadDSDataOutput(DSQueue queueDataOutput, DSPacketIO dsDataPacketIO)
        {
            super("ThreadDSDataOutput");
            m_queueDataOutput = queueDataOutput;
            m_dsDataPacketIO = dsDataPacketIO;
            setPriority(5);
            start();
        }

        public void run()
        {
            DSData dsData;
            while (isRunIOQueueSet())
            {
                try
                {
                    // The queue is drained completely before waiting again, so a burst of packets
                    // is written back to back.
                    while (m_queueDataOutput.hasData())
                    {
                        dsData = m_queueDataOutput.getData();
                        m_dsDataPacketIO.writeDSData(dsData);
                    }
                    m_queueDataOutput.waitForData();
                }
                catch (Exception e)
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadDSDataOutput run) " + e.getMessage(), e);
                    if (m_windowAppliance != null)
                    {
                        m_windowAppliance.terminate();
                    }
                    // This thread always stops the session, while the input thread does so only
                    // when there is no window.
                    setRunSession(false);
                    displayNetworkErrorTerminationMessage();
                    return;
                }
            }
        }
    }

    /**
     * Reads packets from the packet I/O into the given queue until the I/O queues stop or a read
     * fails.
     */
    private class ThreadDSDataInput
        extends Thread
    {
        DSQueue m_queueDataInput;
        DSPacketIO m_dsDataPacketIO;

        ThreadDSDataInput(DSQueue queueDataInput, DSPacketIO dsDataPacketIO)
        {
            super("ThreadDSDataInput");
            m_queueDataInput = queueDataInput;
            m_dsDataPacketIO = dsDataPacketIO;
            setPriority(5);
            start();
        }

        public void run()
        {
            DSData dsData;
            while (isRunIOQueueSet())
            {
                try
                {
                    dsData = m_dsDataPacketIO.readDSData();
                    // A null read means there is nothing to forward, and the short sleep keeps
                    // this loop from spinning.
                    if (dsData != null)
                    {
                        m_queueDataInput.put(dsData);
                    }
                    else
                    {
                        // no data or handled packets: to avoid tight loop sleep for a little
                        try
                        {
                           sleep(10);
                        }
                        catch (InterruptedException e) { }
                    }
                }
                catch (Exception e)
                {
                    // only log while the I/O queues are still meant to run
                    if(isRunIOQueueSet()) Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadDSDataInput run) " + e.getMessage(), e);
                    if (m_windowAppliance != null)
                    {
                        m_windowAppliance.terminate();
                    }
                    else
                    {
                    	setRunSession(false);
                    }
                    displayNetworkErrorTerminationMessage();
                    return;
                }
            }
        }
    }

    /**
     * Sends each queued video packet to its handler by video packet type while the session runs.
     */
    private class ThreadVideoProcess
        extends Thread
    {
        ThreadVideoProcess()
        {
            super("ThreadVideoProcess");
            setPriority(5);
            start();
        }

        public void run()
        {
            PacketAVSP dsPacket = new PacketAVSP();
            DSData dsData;
            boolean bVideo;

            try
            {
                while (isSessionRunning())
                {
                    bVideo = false;
                    while (m_queueInputVideo.hasData())
                    {
                        dsData = (DSData)m_queueInputVideo.get();
                        dsPacket.setData(dsData);
                        switch (dsPacket.getPacketTypeVideo())
                        {
                            case -126:
                                bVideo = true;
                                // Records which DVC variant arrived last; AVC packets leave this
                                // value unchanged.
                                m_dsPacketVideoType = -126;
                                m_dsPacketVideoDVC7.transferDataObject(dsPacket);
                                m_dsPacketVideoDVC7.checkDVCStartOfFrame();
                                responseVideoDVC7(m_dsPacketVideoDVC7);
                                break;
                            case -127:
                                bVideo = true;
                                m_dsPacketVideoType = -127;
                                m_dsPacketVideoDVC15.transferDataObject(dsPacket);
                                m_dsPacketVideoDVC15.checkDVCStartOfFrame();
                                responseVideoDVC15(m_dsPacketVideoDVC15);
                                break;
                            case -128:
                                bVideo = true;
                                m_dsPacketVideoAVC.transferDataObject(dsPacket);
                                responseVideoAVC(m_dsPacketVideoAVC);
                                break;
                            case -123:
                                responseVideoTemporaryStop(dsPacket);
                                break;
                            default:
                                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                                    "run" +
                                    " Unknown packet type: " + m_dsPacket.getPacketType() +
                                    " packet header len:" + m_dsPacket.getHeaderLength() +
                                    " packet len:" + m_dsPacket.getPacketLength());
                                m_dsPacket.dumpPacketHeader();
                                // The unrecognised packet's buffer goes back to the available
                                // video pool, so it is not lost from circulation.
                                m_queueAvailableVideo.put(dsPacket.getData());
                                break;
                        }
                    }
                    if (bVideo)
                    {
                        // Only the three video packet types refresh this time. The heartbeat
                        // thread sends a confirmation once more than 1000 ms have passed since it,
                        // so a steady video stream keeps pushing the confirmation back.
                        setLastVideoPacketReceivedTime(System.currentTimeMillis());
                    }
                    // Blocks until more input arrives, so isSessionRunning is checked again only
                    // after a wake-up.
                    m_queueInputVideo.waitForData();
                }
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
            }
            finally
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "video queue hit its finally section, calling setRunSession(false)");
                // Runs on every exit, normal or exceptional, so the session is always marked
                // stopped when video processing ends.
                setRunSession(false);
            }
        }
    }

}
