package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

public class ApplianceSessionAVSP extends ApplianceSession implements InterfaceLocalDriveChangeListener
{
    static final ResourceManager RES = ResourceManager.getManager(
                                         "com.valtarex.video.Res");
    
	private InterfaceViewWindow m_windowAppliance = null;
	private ThreadVideoProcess m_threadVideoProcess = null;
	private ThreadDSDataInput m_dsDataInputKM  = null;
	private ThreadDSDataOutput m_dsDataOutputKM = null;
	private DSQueue m_queueInputKM = null;
	private DSQueueKMOutput m_queueOutputKM = null;
	private ThreadDSDataInput m_dsDataInputVideo = null;
	private ThreadDSDataOutput m_dsDataOutputVideo = null;
	private DSQueue m_queueInputVideo = null;
	private DSQueue m_queueOutputVideo = null;
	private DSQueueAvailable m_queueAvailableKM = null;
	private DSQueueAvailable m_queueAvailableVideo = null;
	private DSPacketIO m_dsPacketIOKM = null;
	private DSPacketIO m_dsPacketIOVideo = null;
	private PacketAVSP m_dsPacket = null;
	private PacketAVSP m_dsPacketKeyboard = null;
	private PacketAVSP m_dsPacketVideoControl = null;
	private PacketAVSP m_dsPacketSessionControl = null;
	private PacketAVSP m_dsPacketVideoConfirm = null;
	private PacketVideoAVC m_dsPacketVideoAVC = null;
	private PacketVideoDVC m_dsPacketVideoDVC15 = null;
	private PacketVideoDVC m_dsPacketVideoDVC7 = null;
	private DvcCommand15 m_dvcCommand15 = null;
	private DvcCommand7 m_dvcCommand7 = null;
	private ThreadDSSendHeartbeat m_sendHeartbeat = null;
	private DataOutputStreamEndian m_dosApplianceKM = null;
	private DataInputStreamEndian m_disApplianceKM = null;
	private DataOutputStreamEndian m_dosApplianceVideo = null;
	private DataInputStreamEndian m_disApplianceVideo = null;
	private long m_lLastVideoPacketReceivedTime;
	private long m_lLastKMPacketSentTime;
	private int m_nNumUnacknowledgedMousePacketsSent = 0;
	private Object m_syncNumUnacknowledgedMousePacketsSent = new Object();
	private boolean m_bRunIOQueue;
	private Object m_syncRunIOQueue = new Object();
	private boolean m_bRunSession;
	private Object m_syncRunSession = new Object();
	private boolean m_bInitKBStatusReceived = false;
	private boolean m_bDisplayUserNoticeOnNetworkError = true;
	private boolean m_bProcessFinallyRun = false;
	private int m_nVideoEncodingType = 1;
	private int m_nColorDepth = 0;
	private int m_nProtocolVersionMajor = 0;
    private int m_nProtocolVersionMinor = 0;
    private ThreadInactivityTimeout m_threadInactivityTimeout = null;
    private Thread m_threadMousePacing = null;
    private Vector m_vConnectedUsersListeners = new Vector();
    private boolean m_bThumbnail = false;

    private boolean m_bDisconnectMessageCleared = true;   // flag for knowing when okay to terminate app

	/**
	 * Sets up packet I/O and the worker threads for the KM and video channels, then reads the KM
	 * input queue until the session stops. Whatever way the loop ends, the finally block runs
	 * processFinally.
	 */
	public void run()
	{     
		try
		{
            m_dsPacketIOKM = new DSPacketIO(m_disApplianceKM, m_dosApplianceKM, m_queueAvailableKM);
            m_dsPacketIOVideo = new DSPacketIO(m_disApplianceVideo, m_dosApplianceVideo, m_queueAvailableVideo);
            m_dsDataInputKM = new ThreadDSDataInput(m_queueInputKM, m_dsPacketIOKM);
            m_dsDataOutputKM = new ThreadDSDataOutput(m_queueOutputKM, m_dsPacketIOKM);
            m_dsDataInputVideo = new ThreadDSDataInput(m_queueInputVideo, m_dsPacketIOVideo);
            m_dsDataOutputVideo = new ThreadDSDataOutput(m_queueOutputVideo, m_dsPacketIOVideo);
			// The session control command is queued first, before the heartbeat, the keyboard
			// status request and the video thread start.
			DSData dsCmd = m_queueAvailableKM.getData(); // get an initialized session control command packet
            m_dsPacketSessionControl.setCommand(dsCmd, (short) 1024);
            m_queueOutputKM.put(m_dsPacketSessionControl.getData());
            m_sendHeartbeat = new ThreadDSSendHeartbeat();
			// The video receive time starts at now, so any gap is measured from session start, not
			// from zero. The KM send time starts at 0, meaning nothing has been sent yet.
			m_lLastVideoPacketReceivedTime = System.currentTimeMillis();
			m_lLastKMPacketSentTime = 0;
            cmdKBStatusRequest();
			m_threadVideoProcess = new ThreadVideoProcess();
            
			while(isSessionRunning())
			{
				// Every queued packet is handled before the thread waits again. The loop then
				// checks isSessionRunning again after each wakeup.
				while(m_queueInputKM.hasData())
				{
					m_dsPacket.setData((DSData)m_queueInputKM.get());
					if(m_dsPacket.isRecognizablePattern())
					{
						switch(m_dsPacket.getPacketType())
						{
							case -32512:
								responseKBMouseStatus(m_dsPacket);
								break;
							case -32511:
								responseMouseAck(m_dsPacket);
								break;
							case -32510:
								responseMouseAcc(m_dsPacket);
								break;
							case -32256:
							// Both types go to the same handler; only -32250 also asks for a
							// status.
							case -32250:
                            {
                                boolean bRequestStatus = (m_dsPacket.getPacketType() == -32250);
                                responseVideoControlInputResolution(m_dsPacket, bRequestStatus);
								break;
                            }
							case -32255:
								responseVideoControlDisplayResolution(m_dsPacket);
								break;
							case -32254:
								responseVideoControl(m_dsPacket);
								break;
							case -32253:
								responseVideoControlEnableScaling(m_dsPacket);
								break;
							case -32252:
								responseVideoControlColorDepth(m_dsPacket);
								break;
							case -32251:
								responseVideoControlDisplayResolutionNotAttained(m_dsPacket);
								break;
							case -31999:
								responseUserDisconnect(m_dsPacket);
								break;
							case -31998:
								responseProtcolVersion(m_dsPacket);
								break;
							case -31997:
								responseUserDisconnectWithTimeout(m_dsPacket);
								break;
							case -31996:
								responseUserCancelDisconnect(m_dsPacket);
								break;
							case -31744:
								responseUserShareRequest(m_dsPacket, false);
								break;
							case -31743:
								responseUserShareRequest(m_dsPacket, true);
								break;
							case -31728:
								responseSharedUsers(m_dsPacket);
								break;
							case -31727:
								responseExclusiveMode(m_dsPacket);
								break;
							case -31726:
								responseLocked(m_dsPacket);
								break;
							case -31725:
								responseReserve(m_dsPacket);
								break;
							case -31724:
                                responseVmAvailable(m_dsPacket);
								break;
                            case -31723:
                                responseAvailOptions(m_dsPacket);
                                break;
                            case -31712:
                                responseUserPrivilegeParameters(m_dsPacket);
                                break;
                            case -31693:
                                responseSingleServerStatus(m_dsPacket);
                                break;
                            // An unknown packet's buffer is put back into the available KM pool so
                            // it can be reused.
                            default:
								Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","run Unknown packet type: " + m_dsPacket.getPacketType()
								 + " packet header len:" + m_dsPacket.getHeaderLength() + " packet len:" + m_dsPacket.getPacketLength());
								m_dsPacket.dumpPacketHeader();
								m_queueAvailableKM.put(m_dsPacket.getData());
								break;
						}
					}
                    else
                    {
                        // A packet that does not match the AVSP pattern is tried again as ASCP,
                        // using the same data object.
                        PacketASCP pa = new PacketASCP();
                        pa.transferDataObject(m_dsPacket);
                        if (pa.isRecognizablePattern())
                        {
                            switch(pa.getMessageType())
                            {
                                case 34048:
                                    responseVDiskInfo(pa);
                                    break;
                                case 34064:
                                    responseTProtocol(pa);
                                    break;
                                case 34080:
                                    responseSmartCardXferBlock(pa);
                                    break;
                                case 34096:
                                    responseRemmap(pa);
                                    break;
                                case 34112:
                                    responseDeviceStatus(pa);
                                    break;
                                default:
                                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","run Unknown packet type: " + pa.getMessageType()
                                                     + " packet header len:" + pa.getHeaderLength() + " packet len:" + pa.getPacketLength());
                                    pa.dumpPacketHeader();
                                    m_queueAvailableKM.put(pa.getData());
                                    break;
                            }
                        }
                        else
                        {
                            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","run Unknown packet type: " + pa.getMessageType()
                                             + " packet header len:" + pa.getHeaderLength() + " packet len:" + pa.getPacketLength());
                            pa.dumpPacketHeader();
                            m_queueAvailableKM.put(pa.getData());
                        }
                    }
				}
				m_queueInputKM.waitForData();
			}
		}
		catch(IOException ex)
		{
			Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","run IOException: " + ex.getMessage(), ex);
		}
		finally
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","calling processFinally for KM queue");
            processFinally();
        }
	}
	
	/**
	 * Runs the shutdown at most once: the flag makes any later call a no-op. The order matters:
	 * stop video, halt the I/O queues and worker threads, close the sockets and streams, notify
	 * and close the window, drain and release the pools, wait for any network error dialog, and
	 * only then leave the SessionManager.
	 */
	private void processFinally()
	{
	    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","processFinally");
		if(!m_bProcessFinallyRun)
		{
			m_bProcessFinallyRun = true;
			closeDlgManualVideoAdjust();
			  try
			  {
				  Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run sending cmdStopVideo");
				  // The 100 ms pause gives the stop command time to go out before the queues and
				  // packet I/O are halted. An IOException here skips ahead to the socket closing.
				  cmdStopVideo();
				  try
				  {
					  sleep(100);
				  }
				  catch(InterruptedException e)
				  {
				  }
				  Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run resetting the run queues flag");
				  setRunIOQueue(false);
				  m_dsPacketIOVideo.setRunPacketIO(false);
                  m_dsPacketIOKM.setRunPacketIO(false);
                  // Each interrupt has its own catch, so a thread that is null or never started
                  // does not keep the others from being stopped. For example, terminateSession
                  // sets the inactivity thread to null before this runs.
                  try
                  {
                      m_dsDataInputKM.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
                  try
                  {
                      m_dsDataOutputKM.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
                  try
                  {
                      m_dsDataInputVideo.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
                  try
                  {
                      m_dsDataOutputVideo.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
				  try
                  {
                      m_threadVideoProcess.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
                  try
                  {
                      m_sendHeartbeat.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
                  try
                  {
                      m_threadInactivityTimeout.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
				  try
                  {
				      m_threadMousePacing.interrupt();
                  }
                  catch(Exception e)
                  {
                  }
				  try
				  {
					  // Gives the interrupted threads time to exit before their sockets are closed
					  // under them.
					  sleep(400);
				  }
				  catch(InterruptedException e)
				  {
				  }
			  }
			  catch(IOException ex)
			  {
			      Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","run IOException: " + ex.getMessage(), ex);
			  }
			  // Each socket and stream is closed in its own try, so one failure still lets the
			  // rest close. The socket is closed before the stream wrapped around it.
			  try
			  {
			      Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run closing m_disApplianceKM.socket");
				  m_disApplianceKM.getSocket().close();
			  }
			  catch (Exception ex)
			  {
			      Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","Closing m_disApplianceKM", ex);
			  }
			  try
			  {
			      Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run closing m_disApplianceKM");
				  m_disApplianceKM.close();
			  }
			  catch (Exception ex)
			  {
			      Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","Closing m_disApplianceKM", ex);
			  }
			  try
			  {
			      Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run closing m_dosApplianceKM");
				  m_dosApplianceKM.close();
			  }
			  catch (Exception ex)
			  {
			      Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","Closing m_dosApplianceKM", ex);
			  }
			  try
			  {
			      Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run closing m_disApplianceVideo.socket");
                  m_disApplianceVideo.getSocket().close();
			  }
			  catch (Exception ex)
			  {
			      Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","Closing m_disApplianceVideo.socket", ex);
			  }
			  try
			  {
			      Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run closing m_disApplianceVideo");
                  m_disApplianceVideo.close();
			  }
			  catch (Exception ex)
			  {
			      Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","Closing m_disApplianceVideo", ex);
			  }
			  try
			  {
			      Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run closing m_dosApplianceVideo");
                  m_dosApplianceVideo.close();
			  }
			  catch (Exception ex)
			  {
			      Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","Closing m_dosApplianceVideo", ex);
			  }

				allNotifyOnClosing();
				m_windowAppliance.terminate();

                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                }

				m_windowAppliance = null;
				m_dsDataInputKM = null;
				m_dsDataOutputKM = null;
				m_queueInputKM = null;
				m_queueOutputKM = null;
				m_dsDataInputVideo = null;
				m_dsDataOutputVideo = null;
                // The video and available pools are emptied before their references are dropped.
                // Any exception from a single get is ignored, and draining goes on.
                while (m_queueInputVideo.hasData()) 
                {
                    try
                    {
                        Object o = m_queueInputVideo.getData();
                        o = null;
                    }
                    catch (Exception ex)
                    {
                    }
                }
				m_queueInputVideo = null;
                while (m_queueOutputVideo.hasData()) 
                {
                    try
                    {
                        Object o = m_queueOutputVideo.getData();
                        o = null;
                    }
                    catch (Exception ex)
                    {
                    }
                }
				m_queueOutputVideo = null;
                while (m_queueAvailableKM.hasData()) 
                {
                    try
                    {
                        Object o = m_queueAvailableKM.getData();
                        o = null;
                    }
                    catch (Exception ex)
                    {
                    }
                }
				m_queueAvailableKM = null;
                while (m_queueAvailableVideo.hasData()) 
                {
                    try
                    {
                        Object o = m_queueAvailableVideo.getData();
                        o = null;
                    }
                    catch (Exception ex)
                    {
                    }
                }
				m_vConnectedUsersListeners.removeAllElements();
				m_queueAvailableVideo = null;
				m_dsPacketIOKM = null;
				m_dsPacketIOVideo = null;
				m_dsPacket = null;
				m_dsPacketKeyboard = null;
				m_dsPacketVideoControl = null;
				m_dsPacketSessionControl = null;
				m_dsPacketVideoConfirm = null;
				m_dsPacketVideoAVC = null;
				m_dsPacketVideoDVC15 = null;
				m_dsPacketVideoDVC7 = null;
                m_dvcCommand15 = null;
                m_dvcCommand7 = null;
				m_sendHeartbeat = null;
                getPersistentDataReference().terminate();
                setPersistentData(null);
				m_dosApplianceKM = null;
				m_disApplianceKM = null;
				m_dosApplianceVideo = null;
				m_disApplianceVideo = null;

				removeAllNotifyOnClosing();
                                
				// Wait until the network error message has been dismissed
      			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","About to leave processFinally m_bDisconnectMessageCleared=" + m_bDisconnectMessageCleared);
                // The flag starts true, so this only blocks while a network error message is
                // actually on screen.
                while (m_bDisconnectMessageCleared == false)
				{
                    try
					{
						Thread.sleep(100);
					}
                    catch (InterruptedException e)
					{
					}				
				}
                
                try
                {
                    // This undoes the addSession call in setRunSession. It runs last so the
                    // session stays registered until everything above has been released.
                    SessionManager.removeSession(this);
                }    
                catch (Exception ex) 
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",ex.getMessage(),ex); 
                }
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","Leaving processFinally");
            }
	}
	
	private void setRunIOQueue(boolean bRun)
	{
		synchronized(m_syncRunIOQueue)
		{
			m_bRunIOQueue = bRun;
		}
	}
	
	private boolean isRunIOQueueSet()
	{
		synchronized(m_syncRunIOQueue)
		{
			return m_bRunIOQueue;
		}
	}
	/**
	 * Only a start registers with SessionManager, and thumbnail sessions are never registered.
	 * Setting false just stops the run loop; removal happens in processFinally.
	 */
	private void setRunSession(boolean bRunSession)
	{
		synchronized(m_syncRunSession)
		{
		    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","setRunSession bRunSession: "+bRunSession);
			m_bRunSession = bRunSession;
            if (m_bRunSession && !m_bThumbnail)
                SessionManager.addSession(this);
 		}
	}
   
	/**
	 * Turns off the network error notice first, so a deliberate close does not show that message.
	 * The inactivity thread is interrupted and set to null here.
	 */
	public final void terminateSession()
	{
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","terminateSession");
        if(m_threadInactivityTimeout != null)
        {
            m_threadInactivityTimeout.interrupt();
            m_threadInactivityTimeout = null;
        }
		m_bDisplayUserNoticeOnNetworkError = false;
		setRunSession(false);
	}
	
	public final boolean isSessionRunning()
	{
		synchronized(m_syncRunSession)
		{
			return m_bRunSession;
		}
	}
   
	public int getVideoEncodingType()
	{
		return m_nVideoEncodingType;
	}
	
	public int getColorDepth()
	{
		return m_nColorDepth;
	}
	
	/**
	 * The minor number counts tenths: major 3, minor 2 gives 3.2. A minor of 10 or more spills
	 * into the whole part, so major 1, minor 12 gives 2.2.
	 */
	public float getProtocolVersion()
	{
		return m_nProtocolVersionMajor + (((float)m_nProtocolVersionMinor) / 10.0f);
	}

    public String getProtocolType()
	{
		return "AVSP";
	}

	public void registerConnectedUsersListener(InterfaceConnectedUsersListener listener)
	{
		m_vConnectedUsersListeners.add(listener);
	}

	public void unregisterConnectedUsersListener(InterfaceConnectedUsersListener listener)
	{
		m_vConnectedUsersListeners.remove(listener);
	}
    
    /**
     * For application 6 the power command goes straight over this session. Otherwise it goes
     * through the viewer interface by device ID, and nothing happens if there is no viewer.
     */
    public void setPowerOn()
    {
        if (getApplication() == 6)
        {
            try
            {
                cmdSetSingleServerPower(1);
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","setPowerOn failed", e);
            }
        }
        else
            if (getIFaceViewer() != null) getIFaceViewer().powerOn(m_dsPath.getDeviceID());
    }

    public void setPowerOff()
    {
        if (getApplication() == 6)
        {
            try
            {
                cmdSetSingleServerPower(2);
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","setPowerOff failed", e);
            }
        }
        else
            if (getIFaceViewer() != null) getIFaceViewer().powerOff(m_dsPath.getDeviceID());
    }

    public void setPowerCycle()
    {
        if (getApplication() == 6)
        {
            try
            {
                cmdSetSingleServerPower(3);
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","setPowerCycle failed", e);
            }
        }
        else
            if (getIFaceViewer() != null) getIFaceViewer().powerCycle(m_dsPath.getDeviceID());
    }

    /**
     * Application 6 reports the state kept by this session. Without a viewer the result is 0.
     */
    public int getPowerState()
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","getPowerState m_iFaceViewer=" + getIFaceViewer() + " tdid=" + m_dsPath.getDeviceID());
        if (getApplication() == 6)
        {
            return m_nPowerState;
        }
        else
            if (getIFaceViewer() != null) return getIFaceViewer().getPowerState(m_dsPath.getDeviceID());
		else
			return 0;
    }

	/**
	 * Full scale, auto scale off and decimation 1 are set together. The changed copy is written
	 * back with setPersistentData.
	 */
	private void setFullScreenMode()
	{
  		ApplianceSessionInfo appInfo = getPersistentData();
        appInfo.setFullScale(true);
		appInfo.setAutoScale(false);
		appInfo.setDecimationFactor(1);
		setPersistentData(appInfo);
	}
 
    private synchronized void setInitialKBMouseStatusReceived()
    {
        m_bInitKBStatusReceived = true;
    }

	public final synchronized boolean isInitialKBMouseStatusReceived()
	{
		return m_bInitKBStatusReceived;
	}
	
	private final synchronized long getLastVideoPacketReceivedTime()
	{
		return m_lLastVideoPacketReceivedTime;
	}

	private final synchronized void setLastVideoPacketReceivedTime(long lTime)
	{
		m_lLastVideoPacketReceivedTime = lTime;
	}

	private final synchronized long getLastKMPacketSentTime()
	{
		return m_lLastKMPacketSentTime;
	}

	private final synchronized void setLastKMPacketSentTime(long lTime)
	{
		m_lLastKMPacketSentTime = lTime;
	}

	/**
	 * Returns every queued video input buffer to the available pool. It only stops once the queue
	 * is still empty after a 100 ms pause, so packets that arrive during the flush are also
	 * recycled.
	 */
	public void flushInputQueue()
	{
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","flushInputQueue");
		boolean bDone = false;
		try
		{
			sleep(100);
		}
		catch(InterruptedException e)
		{
		}
		while(!bDone)
		{
			while(m_queueInputVideo.hasData())
			{
				DSData data = null;
				data = (DSData)m_queueInputVideo.get();
				m_queueAvailableVideo.put(data);
			}
			try
			{
				sleep(100);
			}
			catch(InterruptedException e)
			{
			}
			if(!m_queueInputVideo.hasData())
				bDone = true;
		}
	}

	/**
	 * Shows the message at most once per session, and never after terminateSession. The dialog
	 * runs on its own thread, so the caller is not blocked while it is open.
	 */
	private synchronized void displayNetworkErrorTerminationMessage()
	{
         Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","displayNetworkErrorTerminationMessage");
		 if(m_bDisplayUserNoticeOnNetworkError)
		{
			m_bDisplayUserNoticeOnNetworkError = false;
			new Thread(new Runnable()
			{
				public void run()
				{
					Object[] msgArguments = {getTitle()};
					MessageFormat mf = new MessageFormat(RES.getString("ApplianceSessionAVSP_Network_Error_Termination_Message"));
					String sMessage = mf.format(msgArguments);
					// Cleared before the dialog opens; processFinally waits on this flag before it
					// finishes.
					m_bDisconnectMessageCleared = false;

                    Message.show(null, sMessage);

                    // processFinally waits for this before the session is removed
       				m_bDisconnectMessageCleared = true;                 
				}
			}).start();
		}
	}
	
	/**
	 * The count is shared between threads, so it is only changed under its own lock.
	 */
	private void incrementUnacknowledgedMousePacketCount()
	{
		synchronized(m_syncNumUnacknowledgedMousePacketsSent)
		{
			m_nNumUnacknowledgedMousePacketsSent++;
		}
	}
}
