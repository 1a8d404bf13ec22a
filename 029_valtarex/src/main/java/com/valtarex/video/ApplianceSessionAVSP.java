package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import java.io.IOException;
import java.util.Vector;

public class ApplianceSessionAVSP extends ApplianceSession implements InterfaceLocalDriveChangeListener
{
    /**
     * Keyboard/mouse output queue that records the time of each packet put into it.
     */
    private class DSQueueKMOutput extends DSQueue
    {
        private DSQueueKMOutput(int nSize)
        {
            super(nSize);
        }

        private DSQueueKMOutput(DSData[] aData)
        {
            super(aData);
        }

        @Override
        public void put(Object o)
        {
            super.put(o);
            // The time stamped is when the packet was queued, taken after super.put returns, not
            // when it actually leaves on the wire.
            ApplianceSessionAVSP.this.setLastKMPacketSentTime(System.currentTimeMillis());
        }
    }

    public static final String CNAME = "ApplianceSessionAVSP";

    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    
    private static final String TRACE_CONTEXT = "VideoViewerTrace.ApplianceSessionAVSP";
    
    private static final int KEYSTROKE_ROLLOVER_DELAY = 60;

    private static final int MAX_UNACKNOWLEDGED_MOUSE_PACKETS = 50;
    private static final int MAX_HEARTBEAT_INTERVAL = 5000;
    private static final int MAX_VIDEO_PACKET_ACK_INTERVAL = 1000;
    
    public static final int NO_SESSION_RUNNING = 0;
    public static final int THIS_ID_SESSION_RUNNING = 1;
    public static final int OTHER_ID_SESSION_RUNNING = 2;
    
    private InterfaceViewWindow m_windowAppliance;
    private ThreadVideoProcess m_threadVideoProcess;
    private ThreadDSDataInput m_dsDataInputKM;
    private ThreadDSDataOutput m_dsDataOutputKM;

    private DSQueue m_queueInputKM;
    private DSQueueKMOutput m_queueOutputKM;
    private ThreadDSDataInput m_dsDataInputVideo;
    private ThreadDSDataOutput m_dsDataOutputVideo;
    private DSQueue m_queueInputVideo;
    private DSQueue m_queueOutputVideo;
    private DSQueueAvailable m_queueAvailableKM;
    private DSQueueAvailable m_queueAvailableVideo;
    private DSPacketIO m_dsPacketIOKM;
    private DSPacketIO m_dsPacketIOVideo;

    private PacketAVSP m_dsPacket;
    private PacketAVSP m_dsPacketKeyboard;
    private PacketAVSP m_dsPacketVideoControl;
    // Packets for sending messages to DSC:
    private PacketAVSP m_dsPacketSessionControl;
    private PacketAVSP m_dsPacketVideoConfirm;

    private PacketVideoAVC m_dsPacketVideoAVC;
    private PacketVideoDVC m_dsPacketVideoDVC15;
    private PacketVideoDVC m_dsPacketVideoDVC7;
    private int m_dsPacketVideoType;

    private DvcCommand15 m_dvcCommand15;
    private DvcCommand7 m_dvcCommand7;
    private ThreadDSSendHeartbeat m_sendHeartbeat;

    private DataOutputStreamEndian m_dosApplianceKM;
    private DataInputStreamEndian m_disApplianceKM;
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian m_disApplianceVideo;

    private long m_lLastVideoPacketReceivedTime;
    private long m_lLastKMPacketSentTime;

    private int m_nNumUnacknowledgedMousePacketsSent = 0;
    private Object m_syncNumUnacknowledgedMousePacketsSent = new Object();
    
    private boolean m_bRunIOQueue;
    private Object m_syncRunIOQueue = new Object();
    private boolean m_bRunSession;
    private Object m_syncRunSession = new Object();
    private int m_nVideoPacketThreshold = 48;
    
    private boolean m_bNumLockAppliance = false;
    private boolean m_bCapsLockAppliance = false;
    private boolean m_bScrollLockAppliance = false;
    private boolean m_bKanaLockAppliance = false;
    /**
     * Stays false until the first KeyboardStatus packet has been handled.
     */
    private boolean m_bInitKBStatusReceived = false;		//used to check if it is the first KeyboardStatus packet
    private boolean m_bDisplayUserNoticeOnNetworkError = true;
    private boolean m_bDisplaySessionDisconnectNotice = true;
    
    /**
     * Stays false until the first video frame has been received.
     */
    private boolean m_bVideoStarted = false;			//flag used to determine whether first video frame received
    private boolean m_bProcessFinallyRun = false;		//flag used to determine if process() method has finished running
    
    private DSKeyTranslator m_dsKeyTranslator = new DSKeyTranslator();
    protected KeyTranslator m_ktKeyTranslator;
    
    /**
     * 12 * 256 = 3072 bytes.
     */
    private byte[] abyPixelBuffer = new byte[12 * 256];

    private String m_szHelpURL;
    
    private int m_nVideoEncodingType = 1;
    
    private int m_nColorDepth = 0;
    
	private int m_nProtocolVersionMajor = 0;//data of the major version of protocol in JAR file so we know what features to use
	private int m_nProtocolVersionMinor = 0;//data of the minor version of protocol in JAR file so we know what features to use
	
	private boolean m_bActivityOccurred = false;		//flag used by inactivity timer to determine whether to close session
	private ThreadInactivityTimeout m_threadInactivityTimeout = null;
	private boolean m_bProcessingDVCFrame = false;
	private boolean m_bFirstResolutionNoticeReceived = false;

	private long m_lTimeLastSentMouseEvent = 0;		//for mouse sensitivity
	private long m_lTimeLastReceivedMouseEvent = 0;	
	private int m_nXLastReceivedMouseEvent = 0;
	private int m_nYLastReceivedMouseEvent = 0;
	private int m_nXLastSentMouseEvent = 0;
	private int m_nYLastSentMouseEvent = 0;
	private Thread m_threadMousePacing = null;
	private int m_nMouseThrottleTime = 0;
    private Vector m_vConnectedUsersListeners = new Vector();

    private boolean m_bPixelArrayInitDone = false;

    private JDialogPreemptWarning m_dlgPreemptWarning = null;
    private JDialogPreemptionRequestCancelled m_dlgPreemptionRequestCancelled = null;
    
    private boolean m_bThumbnail = false;
    
    private boolean m_bDisconnectMessageCleared = true;
    
    private JDialogShareResponse m_dlgShareResponse = null;
    private boolean m_bShareRequestPending = false;

    private String szMsg;

    private VDiskInfo m_vDiskInfo = null;
    private DriveInfo[] m_aDriveInfo = null;
    private int m_sNumRemoteDrives = 0;
    private Vector m_vVDiskInfoListener = new Vector();
    private Vector m_vDiskMappingListeners = new Vector();
    private Vector m_vLocalDriveChangeListeners = new Vector();
    private Vector m_vDriveActivityListeners = new Vector();
    FileStuff[] m_fileMapped;
    long[] m_alBytesRead;
    long[] m_alBytesWritten;
    int[] m_anDuration;
    private LocalDrives m_localDrives;
    private boolean m_bSmartCardSupport = false;

    public static final int DRIVE_STATUS_IDLE = 0;
    public static final int DRIVE_STATUS_ATTACHED = 1;
    public static final int DRIVE_STATUS_DISABLED = 2;
    public static final int DRIVE_STATUS_BROKEN = 3;

    public static final int DEVICE_STATUS_OK = 0;
    public static final int DEVICE_STATUS_COMMAND_NOT_SUPPORTED = 1;
    public static final int DEVICE_STATUS_READ_FAILED = 2;
    public static final int DEVICE_STATUS_WRITE_FAILED = 3;
    public static final int DEVICE_STATUS_USB_NOT_CONNECTED = 4;
    public static final int DEVICE_STATUS_DRIVE_ALREADY_ATTACHED = 5;
    public static final int DEVICE_STATUS_DRIVE_DISABLED = 6;
    public static final int DEVICE_STATUS_UNKNOWN_CONFIGURATION_OPTION = 7;
    public static final int DEVICE_STATUS_VDISK_REQUEST_FAILED = 8;
    public static final int DEVICE_ERROR_UNKNOWN_CAUSE = -1;

    private Vector m_vOptionChangeListeners = new Vector();

    public ApplianceSessionAVSP(InterfaceViewer3 viewer, SessionStatus status, DSPath path, String szSessionName,
                                DataInputStreamEndian disApplianceKM, DataOutputStreamEndian dosApplianceKM,
                                DataInputStreamEndian disApplianceVideo, DataOutputStreamEndian dosApplianceVideo,
                                String szHelpURL, boolean bConnectionShared, boolean bPPPConnection, boolean bStealthConnection, boolean bPassiveConnection, 
                                int nSessionType, int nClientRandom, int nApplianceRandom, LocalDrives ld)
    {
        //construct the class
        super(CNAME, viewer, status, path, szSessionName, 2, nSessionType, szHelpURL);
        
		Trace.logInfo(TRACE_CONTEXT, "constructor szApplianceIP: " + path.getIPAddress());

		clearTotalVideoPacketsReceived();
		// 48 matches the acknowledgement rate of throttle types 0 and 4.
		m_nVideoPacketThreshold = 48;
		m_nNumUnacknowledgedMousePacketsSent = 0;
		
		// Set before anything that could start threads or build the window.
		m_bEnableConnectedUserSupport = false;	//not enabled with AVSP devices
		
		m_disApplianceKM = disApplianceKM;
		m_dosApplianceKM = dosApplianceKM;
		m_disApplianceVideo = disApplianceVideo;
		m_dosApplianceVideo = dosApplianceVideo;
        m_szHelpURL = szHelpURL;
        this.setConnectionSharedAtLaunch(bConnectionShared);
        // Scaling controls are disabled whenever the connection was shared at launch.
        this.setScalingControlsEnabled(!bConnectionShared);
        this.setPPPConnection(bPPPConnection);
        this.setStealthConnection(bStealthConnection);
        this.setPassiveConnection(bPassiveConnection);
        this.m_nClientRandomNumber = nClientRandom;
        this.m_nApplianceRandomNumber = nApplianceRandom;
        this.m_localDrives = ld;

        try
		{
		    // Order matters here: initQueues creates the decoder packets, setApplianceWindow
		    // supplies the panel, and initVideoDecodePackets needs both.
		    initQueues();
		    
		    //register listener if any local drives are selected and cached so we can check for removed drives
		    if (m_localDrives != null)
		    {
                ThreadCheckLocalDrives threadCheckDrives = new ThreadCheckLocalDrives();
                // Minimum priority keeps drive polling below the session thread, which runs at
                // normal priority.
                threadCheckDrives.setPriority(Thread.MIN_PRIORITY);
                threadCheckDrives.start();
			    registerLocalDriveChangeListener(this);
		    }
		    
	        //Check to see if we're supposed to display the toolbar or not
		    if (path.showToolbar())
			{
                //create the window where all components of client appear (toolbar, appliance's desktop, etc).
			    setApplianceWindow(new JFrameViewer(this, this.m_szHelpURL, false));
			}
			else
			{
			    //viewer should take full screen
			    setFullScreenMode();
			    //specifies view window is panelviewercommandpanel
			    setApplianceWindow(new JFrameViewerCmdPanel(this, this.m_szHelpURL, false));
			}

		    // Must follow setApplianceWindow, because it reads the panel from m_windowAppliance.
		    initVideoDecodePackets();						
		    m_windowAppliance.getPanelAppliance().setPPPConnection(isPPPConnection());
		    
            //Start the new thread for all session operations 
            setPriority(Thread.NORM_PRIORITY);
			// The session thread starts last, so it finds queues, window and decoders in place. If
			// any earlier step throws, it is never started.
			start();
		}
        catch (IOException e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
		}
        catch (NullPointerException e){
        	Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        	Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
        }
        catch (Exception e)
		{
        	Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
    }

    public ApplianceSessionAVSP(InterfaceViewWindow window, int nWidth, int nHeight, int nDecimationFactor, InterfaceViewer3 viewer, SessionStatus status,
                                DSPath path, DataInputStreamEndian disApplianceKM, DataOutputStreamEndian dosApplianceKM,
                                DataInputStreamEndian disApplianceVideo, DataOutputStreamEndian dosApplianceVideo,
                                boolean bDisplayUserNoticeOnNetworkError, boolean bDisplaySessionDisconnectNotice,
                                String szHelpURL, boolean bConnectionShared, boolean bPPPConnection, boolean bStealthConnection, boolean bPassiveConnection, int nSessionType, boolean bThumbnail)
    {
        //construct the class
        super(CNAME, viewer, status, path, "", 2, nSessionType, szHelpURL);
        
        Trace.logInfo(TRACE_CONTEXT, "constructor szApplianceIP: " + path.getIPAddress());

		clearTotalVideoPacketsReceived();
		m_nVideoPacketThreshold = 48;
		m_nNumUnacknowledgedMousePacketsSent = 0;
		
		m_bEnableConnectedUserSupport = false;	//not enabled with AVSP devices
		
		
		m_disApplianceKM = disApplianceKM;
		m_dosApplianceKM = dosApplianceKM;
		m_disApplianceVideo = disApplianceVideo;
		m_dosApplianceVideo = dosApplianceVideo;
        m_bDisplayUserNoticeOnNetworkError = bDisplayUserNoticeOnNetworkError;
        m_bDisplaySessionDisconnectNotice = bDisplaySessionDisconnectNotice;
        this.m_bThumbnail = bThumbnail;
        this.m_szHelpURL = szHelpURL;
        this.setConnectionSharedAtLaunch(bConnectionShared);
        this.setScalingControlsEnabled(!bConnectionShared);
        this.setPPPConnection(bPPPConnection);
        this.setStealthConnection(bStealthConnection);
        this.setPassiveConnection(bPassiveConnection);

        try
        {
            // Width and height are narrowed to short, so values above 32767 wrap. A failure here
            // is logged and construction goes on.
            getPersistentDataReference().setPanedWidth((short) nWidth, true);
            getPersistentDataReference().setPanedHeight((short) nHeight, true);
            getPersistentDataReference().setDecimationFactor(nDecimationFactor, true);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Failed to set width, height, decimation factor during init", e);
        }

	    // The default list is filled only if none was set already, largest resolution first, down
	    // to 640x480.
	    if (m_tsDefVideoResolutions == null)
	    {
            m_tsDefVideoResolutions = new SupportedResolutions();
            m_tsDefVideoResolutions.add(1024, 768);
            m_tsDefVideoResolutions.add(960, 720);
            m_tsDefVideoResolutions.add(896, 672);
            m_tsDefVideoResolutions.add(768, 576);
            m_tsDefVideoResolutions.add(704, 528);
            m_tsDefVideoResolutions.add(640, 480);	    	
	        
	    }

		try
		{
		    initQueues();
            setApplianceWindow(window); //Initializes the window.
            
            // A window passed in from outside may not yet know its session, and the panel needs
            // one.
            if (m_windowAppliance.getPanelAppliance().getApplianceSession() == null)
            {
                // ensure getPanelAppliance().getApplianceSession() won't be null
                m_windowAppliance.getPanelAppliance().setApplianceSession(this);
            }
            initVideoDecodePackets();
            
            //Launch thread for all session operations
            setPriority(Thread.NORM_PRIORITY);
			start();
		}
		catch (IOException e)
		{
		    Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
		}
    }
    
    /*
     * This method is necessary if device uses keycodes other than
     * Java keycodes. A device that uses Java keycodes will have
     * conversion done in DSKeyTranslator.
     * 
     * Note that you should only return true from this function if
     * DSKeyTranslator does not do the key translation for that device.
     */
    @Override
    public boolean useJavaKeyCodes() {
        return false;
    }
    
    /**
     * All three decoders are told, since any of them may be handling frames. Calling this before
     * initQueues would dereference null packets.
     */
    @Override
    public void videoConfigChanged(JPanelAppliance panelAppliance)
    {
        m_dsPacketVideoAVC.videoConfigChanged(panelAppliance);
        m_dsPacketVideoDVC7.videoConfigChanged(panelAppliance);
        m_dsPacketVideoDVC15.videoConfigChanged(panelAppliance);
    }
    
    /**
     * Requires both the window and the decoder packets to exist; both constructors call it only
     * after initQueues and setApplianceWindow.
     */
    private void initVideoDecodePackets()
    {
        m_dsPacketVideoAVC.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC15.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC7.setRenderPanel(m_windowAppliance.getPanelAppliance());
    }
    
    private void initQueues() throws IOException
    {
    	Trace.logInfo(TRACE_CONTEXT, "initQueues");
        m_queueInputKM = new DSQueue(20);
        m_queueOutputKM = new DSQueueKMOutput(20);
        m_queueInputVideo = new DSQueue(150);
        m_queueOutputVideo = new DSQueue(10);
        m_queueAvailableKM = new DSQueueAvailable(
                                 m_queueInputKM.getSize() +
                                 m_queueOutputKM.getSize() +
                                 10);
        // Each pool holds one buffer for every slot in its input and output queues plus 10 spare,
        // so both queues can fill without running out. For keyboard/mouse that is 20 + 20 + 10 =
        // 50 buffers.
        for (int i=0; i<m_queueAvailableKM.getSize(); i++)
            m_queueAvailableKM.put(new DSData(8,
                                         6));
        m_queueAvailableVideo = new DSQueueAvailable(
                                    m_queueInputVideo.getSize() +
                                    m_queueOutputVideo.getSize() + 10);
        // Video pool: 150 + 10 + 10 = 170 buffers.
        for (int i=0; i<m_queueAvailableVideo.getSize(); i++)
            m_queueAvailableVideo.put(new DSData(8,
                                    6));
        m_dsPacket = new PacketAVSP();
        m_dsPacketKeyboard = new PacketAVSP();
        m_dsPacketVideoControl = new PacketAVSP();
        m_dsPacketSessionControl = new PacketAVSP();
        m_dsPacketVideoConfirm = new PacketAVSP();

        m_dvcCommand15 = new DvcCommand15();
        m_dvcCommand7 = new DvcCommand7();

        m_dsPacketVideoAVC = new PacketVideoAVC(8,
                                                16,
                                                6,
                                                2);
        // On Linux both DVC decoders are PacketVideoDvcNB instances held in PacketVideoDVC fields;
        // elsewhere plain PacketVideoDVC is used. All decoders get the same four constructor
        // arguments.
        if (OS.isLinux())
        {
            m_dsPacketVideoDVC15 = new PacketVideoDvcNB(8,
                                                  16,
                                                  6,
                                                  2);
            m_dsPacketVideoDVC7 = new PacketVideoDvcNB(8,
                                                  16,
                                                  6,
                                                  2);
        }
        else
        {
            m_dsPacketVideoDVC15 = new PacketVideoDVC(8,
                16,
                6,
                2);
            m_dsPacketVideoDVC7 = new PacketVideoDVC(8,
                16,
                6,
                2);
        }
        
        // The run flags are set here, before start() in either constructor, so the session thread
        // never starts with them still false.
        setRunSession(true);
        setRunIOQueue(true);
    }

    @Override
    public void setPersistentData(ApplianceSessionInfo asi )
    {
    	Trace.logInfo( TRACE_CONTEXT, "ApplianceSessionAVSP.setPersistentData" );
		// A null asi skips the copy, but the current persistent data is still pushed to the panel.
		// A failed copy is logged, and the panel is updated anyway.
		if(asi != null )
		{
			try
			{
			    //Give the persistent data this session's data.
			    getPersistentDataReference().setAll(asi);
			}
			catch (Exception e)
			{
			    Trace.logError( TRACE_CONTEXT, e.toString(), e );
			}
		}
		
		if(m_windowAppliance != null)
		{
			JPanelAppliance panelAppliance = m_windowAppliance.getPanelAppliance();
			if(panelAppliance != null)
				panelAppliance.setSessionInfo( getPersistentDataReference() );
		}
	}

  public void setVideoThrottleType(int nType)
	{
      int nVideoThrottle;
      // Maps the throttle type to how many video packets pass between acknowledgements: 1 gives
      // 24, 2 gives 7, 3 gives 4, and 0 or 4 give 48.
      switch (nType)
      {
          case 1:
              {
                  nVideoThrottle = 24;
                  break;
              }
          case 2:
              {
                  nVideoThrottle = 7;
                  break;
              }
          case 3:
              {
                  nVideoThrottle = 4;
                  break;
              }
          case 0:
          case 4:      	
              {
                  nVideoThrottle = 48;
                  break;
              }
          default:
          {
              Trace.logInfo(TRACE_CONTEXT, "Unexpected video throttle (" + nType + ") replaced with default value.");
              // An unknown type is replaced with 0 before sending, so only a recognised value ever
              // reaches the appliance; 0 and 4 both mean acknowledge every 48 packets.
              nType = 0;
              nVideoThrottle = 48;
          }
      }
    	
    	try
			{
				Trace.logInfo(TRACE_CONTEXT, 
					"Setting video ACK value to: " + nType + ", (acknowledge every " + nVideoThrottle + " packets)." );
				// The threshold is updated only after the command has gone out, so the local
				// acknowledgement rate and the one sent to the appliance change together.
				cmdThrottleVideo(nType);
				m_nVideoPacketThreshold = nVideoThrottle;
			}
			catch (IOException e)
			{
				Trace.logError(TRACE_CONTEXT, 
					"Error while sendig video throttle command.",
					e );
    		// After a failed send, the threshold drops to 3 rather than keeping its old value or
    		// the requested one. Video is then acknowledged far more often than any throttle
    		// setting asks for.
    		m_nVideoPacketThreshold = 3;
			}
	}

    @Override
    public void setPersistentMacroData(ApplianceSessionInfo asi) {
        Trace.logInfo( TRACE_CONTEXT, "setPersistentMacroData" );
        setPersistentData(asi);
    }

    @Override
    public void setGlobalMacroData(ApplianceSessionInfo asi) {
        Trace.logInfo( TRACE_CONTEXT, "setGlobalMacroData" );
        
        // Unlike setPersistentData, this does not check m_windowAppliance for null, so the window
        // must already be set.
        JPanelAppliance panelAppliance = m_windowAppliance.getPanelAppliance();
        if (panelAppliance != null) {
            //Give the panelAppliance a reference to this session's data.
            panelAppliance.setSessionInfo(getPersistentDataReference());
        }
	}
  
    /**
     * Final because both constructors call it. A subclass override would otherwise run before this
     * object is fully built. Each call replaces the key translator with one bound to the new
     * window's view component, so window must not be null.
     */
    @Override
    public final void setApplianceWindow(InterfaceViewWindow window)
    {    	
        m_windowAppliance = window;
        
        //Create a key translator for the view component.
        m_ktKeyTranslator = new KeyTranslator(m_windowAppliance.getViewComponent());
    }
    
    /*
     * @return The view window that displayes the appliance's framebuffer and
     * controls.
     * 
     */
    @Override
    public final InterfaceViewWindow getApplianceWindow()
    {
    	return m_windowAppliance;
    }
    
  }
