/*
 * Runs one keyboard, mouse and video session with an appliance over a single TCP connection, a
 * single UDP socket, or TCP control plus UDP video. The constructor builds the buffer queues and
 * the viewer window, then start() enters run(). run() picks the transport, starts the reader,
 * writer, heartbeat and optional video threads, and dispatches incoming packets by type. Every
 * packet lives in a DSData buffer borrowed from m_queueAvailable and handed back after it is
 * written or processed. Startup runs in a chain: capabilities exchange (V2 only), then the
 * keyboard status request, then start-video once the first keyboard status arrives. Teardown runs
 * once, through processFinally.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.SwingUtilities;

class ApplianceSessionAERP extends ApplianceSession {

	/**
	 * Name passed to the superclass constructor by both constructors.
	 */
	public static final String CNAME = "ApplianceSessionAERP";
	
	/**
	 * The MREF resource reference object.
	 */
	static final ResourceManager	RES			= ResourceManager.getManager("com.valtarex.video.Res");

  /**
   * Trace context used by every log call in this class and its nested thread classes.
   */
  private static final String TRACE_CONTEXT = "VideoViewerTrace";

  /**
   * Application window object.
   *
   */
  InterfaceViewWindow			m_windowAppliance;

  /**
   * A thread to handle input data from the Appliance
   * and route the data to the process input
   */
  private ThreadDSDataInput m_dsDataInput;

  /**
   * Reader thread for the UDP video socket. It exists only when control stays on TCP and video
   * uses UDP, and it fills m_queueInputVideo instead of m_queueInput.
   */
  private ThreadDSDataInput m_dsDataInputVideo; 

  // A thread to handle data output to the Appliance
  private ThreadDSDataOutput m_dsDataOutput;

  // Objects to manage the input and output from the Appliance
  private DSQueue m_queueInput;
  
  /**
   * Incoming video packets read from the UDP video socket. ThreadVideoProcess drains this queue,
   * not run(). It holds at most 200 entries.
   */
  private DSQueue m_queueInputVideo;
  
  /**
   * Packets waiting to be written. Command methods put filled buffers here, and ThreadDSDataOutput
   * writes them in order, which returns each buffer to m_queueAvailable.
   */
  private DSQueue m_queueOutput;

  /**
   * Pool of free DSData buffers shared by every producer and consumer. Each buffer taken from it
   * must come back once: through writeDSData on the output side, or through the packet handler on
   * the input side. Otherwise the pool shrinks until getData can no longer supply buffers.
   */
  private DSQueueAvailable m_queueAvailable;
  
  /**
   * Packet I/O for control traffic, or for all traffic when a single connection is used. The video
   * object below is created only in the TCP-control, UDP-video arrangement.
   */
  private DSPacketIO m_dsPacketIO;
  private DSPacketIO m_dsPacketIOVideo;

  private DSKeyListener m_dsKeyListener;
  
  /**
   * Destination UDP port for every datagram that DSPacketIO writes. The address is the appliance
   * IP captured in the constructor.
   */
  private static final int PORT_NUMBER_EMBEDDED_UDP = 623; 
  private static final int MAX_DATAGRAM_LENGTH = 4096;
  /**
   * Slots in the out-of-sequence store. A sequence number maps to its slot by modulo, so 503 lands
   * in slot 3. A gap wider than this forces a refresh instead of storing the packet.
   */
  private static final int MAX_OOS_ARRAY_ENTRIES = 500;
  /**
   * Size of m_baPacketStatus. Every video sequence number is used directly as an index into that
   * table.
   */
  private static final int MAX_SEQUENCE_NUMBER = 65536;
  
 	/**
	 * Data buffer to store state of out-of-sequence packets.
	 */
  private byte[] m_baPacketStatus = new byte[MAX_SEQUENCE_NUMBER];

	/**
	 * Data buffer to store out-of-sequence packets.
	 */
  private PacketProtocolAERP[] m_dsOOSArray = new PacketProtocolAERP[MAX_OOS_ARRAY_ENTRIES];
  
  /**
   * Bit flags kept per sequence number in m_baPacketStatus: resend already requested, and packet
   * stored in m_dsOOSArray. Any nonzero entry means that sequence number is still being tracked.
   */
  private static final byte STATUS_RESEND_REQUESTED = 0x01;
  private static final byte STATUS_DATA_AVAILABLE = 0x02;
  
 	/**
	 * Number of resend requests sent for the current frame.
	 */
  private int	m_nResendReqActive=0;    
	/**
	 * Count of resent frames restarting at sequence 1, used to decide
	 * whether to request a refresh pane.
	 */
  private int m_nResendFrameCnt=0;

  // Packets for manipulation of data
  private PacketProtocolAERP  m_dsPacket;
  /**
   * Decoder that turns video commands into pixels on the render panel. initQueues chooses a
   * different class for it on Linux.
   */
  private PacketVideoDVC      m_dsPacketVideoDVC7;
  private PacketProtocolAERP  m_dsPacketVideoConfirm;
  /**
   * Reused holder for the command being decoded. A command value of 0 ends the decode loop in
   * processCmdVideoDVC7.
   */
  private DvcCommand7        m_dvcCommand7;
  /**
   * Heartbeat thread; it starts itself when constructed in run().
   */
  private DSSendHeartbeat    m_sendHeartbeat;

  // Heartbeat interval (milliseconds) and timing
	private static int HEARTBEAT_INTERVAL = 10000;
  /**
   * Time the last heartbeat was queued, which DSSendHeartbeat compares against HEARTBEAT_INTERVAL.
   * The next field holds the round-trip delay computed from the latest heartbeat response.
   */
  private long m_lLastHBPacketSendTime;
  private long m_nLastHBPacketDelayTime;


  /**
   * Streams for communication with the Appliance
   */
  private DataOutputStreamEndian m_dosAppliance;
  private DataInputStreamEndian m_disAppliance;
  private DatagramSocket m_udpConnection;
  
  /**
   * Gate for all packet I/O. Every cmd method returns early while it is false, and the reader,
   * writer and heartbeat loops exit once it turns false. It is guarded by its own lock object, so
   * it can be read from any thread.
   */
  private boolean   m_bRunIOQueue;
  private Object    m_syncRunIOQueue= new Object();
    
  /**
   * Keeps run() and ThreadVideoProcess looping. It is cleared by terminateSession, or by an I/O
   * thread after a failure when no window exists.
   */
  private boolean	  m_bRunSession;
  private Object    m_syncRunSession = new Object();

  /**
   * Derived from the persisted throttle type in setPersistentData: 48, 24, 7 or 4.
   */
  private int  m_nVideoPacketThreshold = 48;  // size variable for the throttle

  /**
   * Last known lock-key state on the appliance. It is loaded from keyboard status packets and
   * updated whenever a toggle is sent, so the cmd...LockSet methods send a key only on a mismatch.
   */
  private boolean m_bNumLockAppliance = false;
  private boolean m_bCapsLockAppliance = false;
  private boolean m_bScrollLockAppliance = false;
  /**
   * The first flag is set when the first keyboard status arrives. The second makes
   * cmdKBStatusRequest send its request at most once per session.
   */
  private boolean m_bInitKBStatusReceived = false;
  private boolean m_bInitKBStatusRequestSent = false;

  private byte[]  abyPixelBuffer = new byte[ 1024 * 3 ];

  private String    m_szHelpURL;   // Remote viewer connection manager help URL
  private String    m_szIpAddress; // IP Address of appliance we are connected to

  private int m_nVideoEncodingType = 2;    // Video encoding type; default is 2
  /**
   * True between an accepted start-of-frame packet and its end-of-frame. Data packets are decoded
   * only while it is set, and the flag also ends the decode loop early when cleared.
   */
  private boolean m_bProcessingDVCFrame = false;   // Whether we are in a DVC frame or waiting for the start
  /**
   * Set once processFinally has begun, so a second caller returns at once.
   */
  private boolean m_bProcessFinallyRun = false;
  
  private int m_nColorDepth = 0;  // Color Depth

	// Protocol version numbers
  private int m_nProtocolVersionMajor = 0;
  private int m_nProtocolVersionMinor = 0;

  // Time in milliseconds of last mouse packet sent to appliance
	private long m_lTimeLastSentMouseEvent = 0;
  
	// Time in milliseconds of last mouse packet received from user
	private long m_lTimeLastReceivedMouseEvent = 0;
	/**
	 * Newest position received while throttled, and the last position actually sent. The pacing
	 * thread compares the two to decide whether a delayed move is still needed. A null pacing
	 * thread means no delayed send is pending.
	 */
	private int m_nXLastReceivedMouseEvent;
	private int m_nYLastReceivedMouseEvent;
	private int m_nXLastSentMouseEvent;
	private int m_nYLastSentMouseEvent;
	private Thread m_threadMousePacing = null;
  
	// Minimum amount of time which must pass between mouse packets
	private int m_nMouseThrottleTime = 20; // milliseconds
  
	// Flags indicating status of mouse buttons (true -> pressed)
	boolean m_bButtonLeftDown = false;
	boolean m_bButtonMiddleDown = false;
	boolean m_bButtonRightDown = false;
  
	// True if user activity has occurred (for use by inactivity timeout feature)
	boolean m_bActivityOccurred = false;
  
	// Reference to thread used to implement inactivty timeout feature
	private ThreadInactivityTimeout m_threadInactivityTimeout = null;

	// Flag to prevent display of multiple error messages when connection breaks
	private boolean m_bDisplayUserNoticeOnNetworkError = true;

  private Vector m_vConnectedUsersListeners = new Vector();
  
	// Average number of packets received for each sent
	private int	m_nAvgPacketCnt = 0;

	// Minimum amount of time between receipt of a frame and
	// sending of an acknowledgement packet (milliseconds)
	private int m_nPacketAckDelay = 0;
  
	/**
	 * False for appliance type 3, or after the capabilities exchange times out. Non-V2 appliances
	 * get no capabilities exchange, no sequence checks and no close command at teardown.
	 */
	private boolean m_bIsV2Appliance = false;
  
	private boolean m_bPPPConnection = false;
  
	/**
	 * Transport choice made by the caller. Both flags false means one TCP connection. UDP control
	 * means everything goes over UDP. UDP video alone means TCP control plus UDP video.
	 */
	private boolean m_bUseUdpForVideo = false;
  private boolean m_bUseUdpForControl = false;
  private boolean m_bEncryptVideo = false;

  // Capabilities exchange variables
  private static int CAPABILITIES_REQ_TIMEOUT = 2000;
  /**
   * State of the capabilities exchange: time and count of the last request, whether a response was
   * accepted, and the feature bits it carried. m_nMaxReceiveSize limits how much the writer packs
   * into one combined UDP packet.
   */
  private long m_lReqCapabilitiesTime;
  private int m_nCapabilitiesRetryCount=0;
  private boolean m_bCapabilitiesRcvd = false;
  private boolean m_bEncryptionRC4Support = false;
  private boolean m_bVersion2MsgSupport = false;
  private boolean m_bVideoHandshakeSupport = false;
  private boolean m_bShortVideoPacketSupport = false;
  private int m_nMaxReceiveSize = 0;
  
  // Encryption
  private RC4 m_rc4;
  /**
   * Key length in characters. The key is made once per session object and sent to the appliance
   * only when RC4 support is reported.
   */
  private static final int RC4_KEY_LENGTH = 19;
  // Encryption key, generated for each session
  private String m_rc4Key = createRc4Key(RC4_KEY_LENGTH);
  
  // Variables storing information about packets for control data
  private static int MSG_ACK_INTERVAL = 500;
  /**
   * An unacknowledged control packet is resent every MSG_ACK_INTERVAL (500 ms), up to
   * MAX_NUM_RETRIES (5) times. DSSendHeartbeat uses the same retry limit before sending a video
   * NAK.
   */
  private static int MAX_NUM_RETRIES = 5;
  /**
   * Control sequence numbers cycle 1 to 7 and then 0. A value of -1 means nothing sent yet
   * (m_nLastSeqNumSent) or nothing received yet that needs an acknowledgement
   * (m_nRecvSeqNumAckPending).
   */
  private int m_nLastSeqNumSent=-1;
  private int m_nLastRecvSeqNum=0;
  private boolean m_bMsgSentAckPending = false;
  private int m_nRecvSeqNumAckPending = -1;

  /**
   * Longest stretch without video before DSSendHeartbeat resends the last frame acknowledgement:
   * 1000 ms normally, 10000 ms on PPP.
   */
  private static int MAX_NO_VIDEO_INTERVAL = 1000;
  private static int MAX_NO_VIDEO_INTERVAL_PPP = 10000;
  
  /**
   * State for cmdRefreshPane. The first call sends start-video data, the next call only sets
   * m_bFirstRefreshRcvd, and every later call performs a full stop, NAK and restart.
   */
  private boolean m_bStartVideoSent = false;
  private boolean m_bFirstRefreshRcvd = false;
  
  // Variables storing information about video packets
  private boolean m_bIsStartOfFrame = false;
  private boolean m_bIsEndOfFrame = false;
  /**
   * Byte offset of the video commands inside a packet. isValidVideoPacket recomputes it for each
   * packet as 24, or 16 for short packets, plus 4 when the packet is encrypted.
   */
  private int m_nVideoDataOffset = 16;
  /**
   * A frame value of -1 means no frame is being tracked. m_nCurrentVideoSequence is the next
   * sequence number expected within the current frame. The receive time feeds the heartbeat
   * watchdog.
   */
  private int m_nCurrentVideoFrame = -1;
  private int m_nLastVideoFrameAck = -1;
  private int m_nCurrentVideoSequence = 0;
  private long m_lLastVideoFrameRecvTime = 0;

  private int m_nMaximumVideoNoResponse = 0;
	/**
	 * Resend requests allowed per frame. requestResendVideoData refuses once m_nResendReqActive
	 * exceeds this value.
	 */
	private static int MAX_RESEND_REQUESTS = 10;

  /**
   * Set by cmdStopVideo. From then on cmdStartVideo sends command 8 instead of a fresh start.
   */
  private boolean m_bVideoPaused = false;

  /**
   * Builds a session with its own JFrameViewer window. The order matters. initQueues creates the
   * decoder that initVideoDecodePackets binds to the window's panel, and start() comes last
   * because run() uses both the queues and the window. Type 3 appliances skip the capabilities
   * exchange. I/O and null-reference failures during setup show a message and leave the session
   * unstarted; any other exception is only logged.
   */
  public ApplianceSessionAERP( InterfaceViewer3 viewer, SessionStatus sessionStatus, DSPath dsPath, String title, String strApplianceName, int nApplianceType
      , DataInputStreamEndian disAppliance , DataOutputStreamEndian dosAppliance , DatagramSocket udpConnection, String helpURL
      , boolean bPPPConnection, boolean bUseUdpForControl, boolean bUseUdpForVideo, boolean bEncryptVideo, int nApplianceFlags )
  {
    super( CNAME, viewer, sessionStatus, dsPath, title, nApplianceType, nApplianceFlags, helpURL );

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP constructor with own window) strApplianceIP: "+dsPath.getIPAddress());

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP constructor Parameters: Title="+title + " Appliance Name=" + strApplianceName
      + " Type=" + nApplianceType + " isPPP=" + bPPPConnection + " helpURL=" + helpURL + " UDP for Control="+ bUseUdpForControl
      + " UDP for Video="+bUseUdpForVideo + " Video Encrypted=" + bEncryptVideo);
    // Reset the packet counts
    clearTotalVideoPacketsReceived();
    m_nVideoPacketThreshold = 48;

    // Set the communication stream objects
    m_dsPath = dsPath;
    m_disAppliance = disAppliance;
    m_dosAppliance = dosAppliance;
    m_udpConnection = udpConnection;
    m_szIpAddress = dsPath.getIPAddress();
    m_szHelpURL = helpURL;
    // An empty help URL is stored as null, so later code has a single "no help" case to test.
    if ( m_szHelpURL != null && m_szHelpURL.length() == 0 )
    {
      m_szHelpURL = null;
    }

    // session feature flags and PPP status
    setConnectionSharedAtLaunch(false);
    setScalingControlsEnabled(false);
    setStealthConnection(false);
    setSingleCursorMouseRelative(false);
    setFullScreenSupportEnabled(false); 
    setVideoAdjustSupportEnabled(false);
    setConnectedUserSupportEnabled(false);
    setPPPConnection(bPPPConnection);

    m_bPPPConnection = bPPPConnection;
    m_bUseUdpForVideo = bUseUdpForVideo;
    m_bUseUdpForControl = bUseUdpForControl;
    m_bEncryptVideo = bEncryptVideo;

    // PPP links wait ten times longer before the heartbeat thread treats missing video as lost.
    if (m_bPPPConnection)
    {
      m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL_PPP;
    }
    else
    {
      m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL;
    }
    
    // Type 3 is handled as a non-V2 appliance. m_bCapabilitiesRcvd is preset, so run() never sends
    // or retries a capabilities request for it.
    if (nApplianceType == 3)
    {
    	m_bIsV2Appliance = false;
    	m_bCapabilitiesRcvd = true;
    }
    else
    {
    	m_bIsV2Appliance = true;
    }

    try
    {
      // Initialize the queues used for data communication
      initQueues();

      // create Window

      m_windowAppliance = new JFrameViewer( this, m_szHelpURL, true );

      initVideoDecodePackets();

      m_windowAppliance.initToolbar(this);

      JPanelAppliance appliance = m_windowAppliance.getPanelAppliance();

      appliance.setPPPConnection(isPPPConnection());

      // register the key listener for this appliance window
      m_dsKeyListener = new DSKeyListener( this );
      appliance.addKeyListener( m_dsKeyListener );
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP constructor) adding key listener:"+m_dsKeyListener);

      // Marks each mouse press on the panel as consumed. Mouse input reaches the appliance through
      // the cmdMouse methods instead.
      appliance.addMouseListener(
          new MouseAdapter()
          {
            public void mousePressed(MouseEvent mouseEvent)
            {
              mouseEvent.consume();
            }
          }
      );

      // Launches run(). The queues, decoder and window it uses all exist by this point.
      start();
    }
    catch ( IOException ie )
    {
      Message.show( null, RES.getString( "ApplianceSessionAERP_appliance_session_cant_start" ) );
    }
    catch (NullPointerException ne)
    {
      Message.show( null, RES.getString( "ApplianceSessionAERP_appliance_session_cant_start" ) );
    }
    catch (Exception e)
    {
      Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
    }
  }

  // Constructor using an existing viewer window
  public ApplianceSessionAERP( InterfaceViewWindow mainWindow, int panelWidth, int panelHeight, int videoSampling, InterfaceViewer3 viewer, SessionStatus sessionStatus,
      DSPath dsPath, int nApplianceType, DataInputStreamEndian disAppliance , DataOutputStreamEndian dosAppliance,
      DatagramSocket udpConnection, String helpURL, boolean bPPPConnection, boolean bUseUdpForControl, boolean bUseUdpForVideo, boolean bEncryptVideo,
      int nApplianceFlags )
  {
    // Attaches this session to a window the caller already owns, then writes the given pane size
    // and decimation factor into the persistent data before the queues are built and the loop
    // starts.
    super( CNAME, viewer, sessionStatus, dsPath, "", nApplianceType, nApplianceFlags, helpURL );
    
    m_szIpAddress = dsPath.getIPAddress();
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP constructor) : " + m_szIpAddress);
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP constructor Parameters: "
    		+ " Appliance Name=" + dsPath.getServerName() + " Type=" + nApplianceType
    		+ " IPAddress=" + dsPath.getIPAddress() + " isPPP="+bPPPConnection
    		+ " UDP for Control="+ bUseUdpForControl + " UDP for Video="+bUseUdpForVideo + " Video Encrypted=" + bEncryptVideo);
    // Reset the packet counts
    clearTotalVideoPacketsReceived();
    m_nVideoPacketThreshold = 48;

    // Set the communication stream objects
    m_dsPath = dsPath;
    m_disAppliance = disAppliance;
    m_dosAppliance = dosAppliance;
    m_udpConnection = udpConnection;
    if (nApplianceType == 3)
    {
    	m_bIsV2Appliance = false;
    	m_bCapabilitiesRcvd = true;
    }
    else
    {
    	m_bIsV2Appliance = true;
    }


    m_bPPPConnection = bPPPConnection;
    m_bUseUdpForVideo = bUseUdpForVideo;
    m_bUseUdpForControl = bUseUdpForControl;
    m_bEncryptVideo = bEncryptVideo;

    if (m_bPPPConnection)
    {
      m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL_PPP;
    }
    else
    {
      m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL;
    }

    setSingleCursorMouseRelative(false);
    setFullScreenSupportEnabled(false);
    setVideoAdjustSupportEnabled(false);
    setConnectedUserSupportEnabled(false);

    // set the main window to the one passed in
    setApplianceWindow(mainWindow);
    JPanelAppliance appliance = m_windowAppliance.getPanelAppliance();

    // Set PPP
    appliance.setPPPConnection(bPPPConnection);

    // The panel is pointed at this session only when it has no session yet, so an existing owner
    // keeps the panel.
    if(appliance.getApplianceSession()==null)
    {
      appliance.setApplianceSession(this);
    }

    // Initialize values
    getPersistentDataReference().setPanedWidth((short)panelWidth, true );
    getPersistentDataReference().setPanedHeight((short)panelHeight, true );

    getPersistentDataReference().setDecimationFactor(videoSampling, true);

    Trace.logInfo(TRACE_CONTEXT, "( ApplianceSessionAERP constructor) m_sessionInfo m_fPaneScaled:"+getPersistentDataReference().isPaneScaled() + 
      " m_sPanedWidth:" + getPersistentDataReference().getPanedWidth()+ 
      " m_sPanedHeight:" + getPersistentDataReference().getPanedHeight() );

    try
    {
      // Initialize the queues used for data communication
      initQueues();

      // start the thread
      start();
    }
    catch ( IOException ie )
    {
      Message.show( null, RES.getString( "ApplianceSessionAERP_appliance_session_cant_start" ) );
    }
  }

  /**
   * Sets the persistent data and derives the video packet threshold
   * from its throttle type.
   */
  public void setPersistentData(ApplianceSessionInfo pDSIP)
  {
    // A null argument skips storing but still derives the threshold again from the current
    // persistent data.
    if (pDSIP!=null)
    {
      super.setPersistentData(pDSIP);
      try
      {
        getPersistentDataReference().setAll();
      }
      catch (ExceptionRequestFailed ignore)
      {
        Trace.logError(TRACE_CONTEXT, ignore.getMessage(), ignore);
      }
    }
    // convert the throttle types to a value ---
    switch( getPersistentDataReference().getThrottleType() )
    {
      // Throttle types 0 and 4 share the largest threshold. An unknown type leaves the previous
      // threshold in place.
      case 0:
      case 4:
        m_nVideoPacketThreshold = 48;
        break;
      case 1:
        m_nVideoPacketThreshold = 24;
        break;
      case 2:
        m_nVideoPacketThreshold = 7;
        break;
      case 3:
        m_nVideoPacketThreshold = 4;
        break;
      default:
        break;
    }
    // Pushes the updated info into the panel only when both the window and its panel exist.
    if (m_windowAppliance!=null)
    {
      JPanelAppliance appliance = m_windowAppliance.getPanelAppliance();
      if(appliance!=null)
      {
        // set the session data in the appliance panel
        appliance.setSessionInfo(getPersistentDataReference());
      }
    }
  }

  public void setPersistentMacroData(ApplianceSessionInfo info)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setPersistentMacroData)");
    setPersistentData(info);
  }

  public void setGlobalMacroData(ApplianceSessionInfo info)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setGlobalMacroData)");
    // Refreshes the panel with the current persistent data. The argument itself is not stored
    // here.
    JPanelAppliance appliance = m_windowAppliance.getPanelAppliance();
    if(appliance!=null)
    {
    // set the session data in the appliance panel
      appliance.setSessionInfo(getPersistentDataReference());
    }
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP setGlobalMacroData)");
  }


  /**
   * This method sets the reference to the main application window.
   *
   */
  public void setApplianceWindow( InterfaceViewWindow mainWindow )
  {
    m_windowAppliance = mainWindow;
  }

  /**
   * This method returns a reference to the main application window.
   *
   */
  public InterfaceViewWindow getApplianceWindow()
  {
    return m_windowAppliance;
  }

  /**
   * Main session loop. It picks the transport objects and starts the reader and writer; for TCP
   * control with UDP video it also starts a second reader and ThreadVideoProcess. It then begins
   * the startup handshake, starts the heartbeat, and dispatches each queued input packet by type
   * until the session stops. Video cases return the buffer after decoding; for types 6, 9, 12 and
   * 13 the handler returns it. The finally block runs processFinally, including after an
   * IOException.
   */
  public void run()
  {
    try
    {
      setRunSession(true);
      setRunIOQueue(true);

      // Normal operation sends control and video data over a TCP connection
			if (!m_bUseUdpForVideo  && !m_bUseUdpForControl)
      {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run) Single TCP Connection");
      	// create an input/output packet handler on the socket
      	m_dsPacketIO = new DSPacketIO( m_disAppliance, m_dosAppliance, m_queueAvailable );
      }
      // Optional operation sends control and video data over a single UDP connection
			else if (m_bUseUdpForControl)
      {
        // UDP control takes priority even when video is also flagged UDP, so setting both flags
        // still means a single UDP socket.
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run) Single UDP Connection");
        m_dsPacketIO = new DSPacketIO( m_udpConnection, m_queueAvailable, m_szIpAddress );
      }
      else
      // Optional operation sends control data over TCP connection and video data over UDP
      {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run) TCP Control Connection, UDP Video Connection");
    	  m_dsPacketIO = new DSPacketIO( m_disAppliance, m_dosAppliance, m_queueAvailable );
        m_dsPacketIOVideo = new DSPacketIO( m_udpConnection, m_queueAvailable, m_szIpAddress );
      }
      // Both thread constructors call start(), so reading and writing begin immediately, before
      // any handshake packet is queued.
      m_dsDataInput = new ThreadDSDataInput( this, m_queueInput, m_dsPacketIO );
      m_dsDataOutput = new ThreadDSDataOutput( this, m_queueOutput, m_dsPacketIO );
			if ((!m_bUseUdpForControl) && (m_bUseUdpForVideo))
      {
        // UDP video bypasses run(). This reader fills m_queueInputVideo and ThreadVideoProcess
        // decodes from it. The video thread is not kept in a field; it stops through
        // isSessionRunning.
        m_dsDataInputVideo = new ThreadDSDataInput(this, m_queueInputVideo, m_dsPacketIOVideo);
        new ThreadVideoProcess( this, m_queueInputVideo, m_queueAvailable, m_bIsV2Appliance );
      }

      // request KB MOUSE Status - first step of initialization
			if (!m_bIsV2Appliance)
      {
	      // A non-V2 appliance goes straight to the keyboard status request. A V2 appliance first
	      // asks for capabilities, and processCapabilitiesResponse then sends the keyboard
	      // request. If the capabilities request cannot be queued, the code falls back to the
	      // keyboard request at once.
	      cmdKBStatusRequest();
      }
			else if (!cmdExchangeCapabilities())
			{
	      cmdKBStatusRequest();
			}

			// The heartbeat thread compares against m_lLastHBPacketSendTime, which is set right
			// after the thread starts, so the first heartbeat goes out roughly HEARTBEAT_INTERVAL
			// later.
			m_sendHeartbeat = new DSSendHeartbeat(this);
      m_lLastHBPacketSendTime = System.currentTimeMillis();

      while( isSessionRunning() )
      {
			  // Checked each time the loop wakes. Each cmdExchangeCapabilities call raises the
			  // retry count. After the first request and two retries (count 3), the next wait of
			  // more than 2000 ms gives up: the appliance is treated as non-V2 and the keyboard
			  // status request is sent.
			  if ((!m_bCapabilitiesRcvd) && (System.currentTimeMillis() - m_lReqCapabilitiesTime > CAPABILITIES_REQ_TIMEOUT))
        {
          if (m_nCapabilitiesRetryCount == 3)
          {
            m_bIsV2Appliance = false;
            m_bCapabilitiesRcvd = true;
				  	Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run)No capabilities response from V2 appliance - assume V1 ");
				    // Initialize video
            cmdKBStatusRequest();
          }
          else
          {
            cmdExchangeCapabilities();
          }
        }

        // Check for data packets form the device - data packets are queued
        // if there are packets to be processed (could be 0, 1, or many packets)
        while( m_queueInput.hasData() )
        {
          // m_dsPacket is a single reused wrapper that now views the borrowed buffer. That buffer
          // must go back to m_queueAvailable on every path below.
          m_dsPacket.setData( (DSData)m_queueInput.get() );

					try
          {
            byte packetType = m_dsPacket.getPacketType();

            // If V2 Appliance, check sequence number and as appropriate, respond with ACK
            if ((m_bIsV2Appliance) && (!checkSequenceNumber(m_dsPacket, packetType)))
            {
              // A packet that fails the sequence check is neither acknowledged nor processed; its
              // buffer goes straight back to the pool.
              Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run)packet not valid:"
                      + " Type= " + packetType
                      + " packet header len:" + m_dsPacket.getHeaderLength()
                      + " packet len:" + m_dsPacket.getPacketLength()
                      + " space available in m_queueAvailable="+ m_queueAvailable.getAvailableSpace());
              m_queueAvailable.putData( m_dsPacket.getData() );
              m_dsPacket.clearDataObject();
              continue;
            }
            switch (packetType)
            {
              // Types 2, 3 and 4 are video at 1024x768, 800x600 and 640x480. The header resolution
              // is overwritten with those values before decoding. While a resend is outstanding,
              // stored out-of-sequence packets are replayed right after the live packet.
              case 2:
                setVideoResolution(m_dsPacket, (short)1024, (short)768);
                processCmdVideoDVC7(m_dsPacket);
             if (getResendReqActive() > 0)
                {
                  processStoredData();
                }
                m_queueAvailable.putData(m_dsPacket.getData());
                break;

              case 3:
                setVideoResolution(m_dsPacket, (short)800, (short)600);
                processCmdVideoDVC7(m_dsPacket);
                if (getResendReqActive() > 0)
                {
                  processStoredData();
                }
                m_queueAvailable.putData(m_dsPacket.getData());
                break;

              case 4:
                setVideoResolution(m_dsPacket, (short)640, (short)480);
                processCmdVideoDVC7(m_dsPacket);
                if (getResendReqActive() > 0)
                {
                  processStoredData();
                }
                m_queueAvailable.putData(m_dsPacket.getData());
                break;

              // Lost sync: the handler returns the buffer itself and resets frame tracking.
              case 6:
                processVideoLostSync(m_dsPacket);
                break;

              // For types 9, 12 and 13 the handler returns the buffer to the pool.
              case 9:
                processCmdKBStatus(m_dsPacket);
                break;

 			        case 12:
                processHBResponse(m_dsPacket);
                break;

			        case 13:
                processVersionResp(m_dsPacket);
                break;

 			        case 33:
                processCapabilitiesResponse(m_dsPacket);
                break;

              case 37:
                // Acknowledgement from the appliance. The reader thread may already have matched
                // it, in which case this call finds nothing pending.
                checkMsgAcknowledge(m_dsPacket);
                m_queueAvailable.putData( m_dsPacket.getData() );
                break;

              default:
                // An unknown type is logged with a hex dump of its first 16 bytes, grouped in
                // fours, and its buffer is discarded to the pool.
                Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run)Unknown packet type: "+packetType
                              + " packet header len:" + m_dsPacket.getHeaderLength()
                              + " packet len:" + m_dsPacket.getPacketLength()
                              + " space available in m_queueAvailable="+ m_queueAvailable.getAvailableSpace());
                String s = "First 16 bytes of packet=";
                for (int i=0; i < 16; i++)
                {
                  if ((i % 4) == 0)
                  {
                    s = s+"  ";
                  }
                  int j = (int )m_dsPacket.getData(i) & 0xFF;
                  s = s + Integer.toHexString(j) + " ";
                }
                Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run) " + s);
                m_queueAvailable.putData(m_dsPacket.getData());
                m_dsPacket.clearDataObject();
                break;
            }
          }
          catch (NullPointerException e)
          {
            // A null reference inside a handler is logged, and the loop goes on with the next
            // queued packet.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e );
            // Make sure an empty packet isn't inadvertently "leaked"
            m_queueAvailable.putData(m_dsPacket.getData());
          }
        }
        // Wait for data packets from the device - data packets are queued
        // if there are packets to be processed (could be 0, 1, or many packets)
        m_queueInput.waitForData();
      }  // END While( m_bRunSession )
    }
    catch ( IOException ie )
    {
      Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP run)IOException: " + ie.getMessage(), ie);
    }
    finally
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP calling processFinally for KM queue");
      // Runs whether the loop ended normally or by IOException. claimProcessFinally limits it to
      // one run, even though ThreadVideoProcess also calls it.
      processFinally();
    }
  }

  /**
   * Forwards to the video decoder, which exists only after initQueues has run.
   */
  public void initPixelArray( int nWindowWidth, int nWindowHeight )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP initPixelArray) nWidth=" + nWindowWidth);
    m_dsPacketVideoDVC7.initPixelArray( nWindowWidth, nWindowHeight );
  }

  public int getDvcCurrentPixel()
  {
    return m_dsPacketVideoDVC7.getDvcCurrentPixel();
  }

  public void setDvcCurrentPixel( int nDvcCurrentPixel )
  {
    m_dsPacketVideoDVC7.setDvcCurrentPixel(nDvcCurrentPixel);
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
   * Treats the minor number as one decimal digit: major 2 with minor 1 gives 2.1, while minor 12
   * would give 3.2.
   */
  public float getProtocolVersion()
  {
    return ((float)m_nProtocolVersionMajor) + (((float)m_nProtocolVersionMinor )/10);
  }

  public String getProtocolType()
  {
    return "AERP";
  }

  public void registerConnectedUsersListener(InterfaceConnectedUsersListener listener)
  {
    // Listeners are kept in a Vector, so adding and removing are synchronized on it.
    m_vConnectedUsersListeners.add(listener);
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP registerConnectedUsersListener) IN Size="+m_vConnectedUsersListeners.size());
  }

  public void unregisterConnectedUsersListener(InterfaceConnectedUsersListener listener)
  {
    m_vConnectedUsersListeners.remove(listener);
  }
  /**
   * flush any queued KM/Video data
   */
  public void flushInputQueue()
  {
    // Waits up to 10 x 50 ms for an in-progress frame to finish, then 200 ms more. It then moves
    // queued input buffers back into the pool, repeating until a 200 ms pause passes with the
    // queue still empty. The caller's thread is blocked for the whole time.
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP flushInputQueue m_bProcessingDVCFrame=)"+m_bProcessingDVCFrame
       + " input queue="+ m_queueInput.getUsedElements()
       + " input Video queue="+m_queueInputVideo.getUsedElements());
    // wait for video display to reach the end of the remaining frame
    int nTimeout = 10;
    while ((m_bProcessingDVCFrame) && (nTimeout-- > 0))
    {
      try
      {
        sleep(50);
      }
      catch ( InterruptedException ignore )
      {
      }
    }
    // Wait to let remaining video packets come through before we flush queues
    try
    {
      sleep(200); // let remaining packets come thru.
    }
    catch ( InterruptedException ignore )
    {
    }
    boolean bLooping = true;

    while (bLooping)
    {
      // move everything input from the queue to the AVAIL queue
			if (!m_bUseUdpForVideo)
      {
        // Only the queue that carries video is flushed: m_queueInput on TCP, m_queueInputVideo
        // when video arrives over UDP.
        while ( m_queueInput.hasData() )
	      {
          try
          {
	          m_queueAvailable.putData( (DSData)m_queueInput.get() );
          }
          catch ( IOException ignore )
          {}
        }
      }
      else
      {
        while ( m_queueInputVideo.hasData() )
	      {
          try
          {
	          m_queueAvailable.putData( (DSData)m_queueInputVideo.get() );
          }
          catch ( IOException ignore )
          {}
        }
      }

      // this is a 'dirty' way to 'flush'
      try
      {
        sleep( 200 );
      }
      catch ( InterruptedException ignore )
      {
      }

      // still running?
			if (!m_bUseUdpForVideo)
      {
	      // Equivalent to m_queueInput.hasData(): flushing continues while packets keep arriving
	      // during the pause.
	      bLooping = (m_queueInput.hasData()==false)==false;
      }
      else
      {
	      bLooping = (m_queueInputVideo.hasData()==false)==false;
      }

    }
  }


  /**
   * Instructs the appliance to start sending KB/MOUSE status
   */
  public void cmdKBStatusRequest() throws IOException
  {
    // Like every cmd method, this does nothing once packet I/O has been stopped.
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdKBStatusRequest) Exiting isRunIOQueueSet FALSE");
      return;
    }
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdKBStatusRequest) Initial Status Rcvd="+ isInitialKBMouseStatusReceived());

    // The request is sent once per session, so a later call, such as the fallback after a
    // capabilities timeout, does nothing.
    if (!m_bInitKBStatusRequestSent)
    {
      m_bInitKBStatusRequestSent = true;
      cmdMessage((byte) 9);
    }
  }

  /**
   * change the mouse position
   */
  public void cmdMouseMoved( boolean bButtonLeft , boolean bButtonMiddle , boolean bButtonRight, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, char cWheel ) throws IOException
  {
    m_bActivityOccurred = true;
    cmdMouse( bButtonLeft, bButtonMiddle, bButtonRight, bButton4, bButton5, bButton6, bButton7, nX, nY, cWheel );
  }

  /*
   *  Align Mouse command - tells firmware to "gravitate" the mouse
   *  to the actual mouse position.
   */
  public void cmdMouseAlign() throws IOException
  {
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMouseAlign) Exiting isRunIOQueueSet FALSE");
      return;
    }

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMouseAlign)");

    // Sends a mouse packet with wheel 0 at position 0,0, followed by a refresh request so the
    // appliance sends a new picture.
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
    dsPacketCommand.setCmdMouseData( dsData, (short)0, (short)0, (short)0);
    m_queueOutput.putData( dsPacketCommand.getData() );

    // Send refresh pane command to get a new video frame
    cmdRefreshPane();
  }

  public void cmdFocusControl( boolean bFocusOn ) throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdFocusControl) - bFocusOn=" + bFocusOn);
    if ( !isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdFocusControl) Exiting isRunIOQueueSet FALSE");
      return;
    }
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
    // The focus packet carries the last position actually sent, not the newest position received
    // while throttled.
    dsPacketCommand.setCmdMouseFocus( dsData, bFocusOn, m_nXLastSentMouseEvent, m_nYLastSentMouseEvent );
    m_queueOutput.putData( dsPacketCommand.getData() );
  }

  public void cmdPS2Reset() throws IOException
  {
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdPS2Reset) Exiting isRunIOQueueSet FALSE");
      return;
    }

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdPS2Reset)");

    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
    dsPacketCommand.setCommand(dsData, (short)14, 0x06 );
    m_queueOutput.putData( dsPacketCommand.getData() );
  }

  /**
   * Queues a key-down for a Java key code, with the location from getKeyLocation, then sleeps 20
   * ms to pace key packets, which blocks the caller for that time. An IOException while queuing is
   * logged rather than thrown.
   */
  public void cmdKeyPressed( int nKey )
  {
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdKeyPressed) Exiting isRunIOQueueSet FALSE");
      return;
    }
    m_bActivityOccurred = true;

    try
    {
      DSData dsData = m_queueAvailable.getData();
      PacketProtocolAERP PacketKBD = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
      
      int nLocationCode = getKeyLocation(nKey);
      
      Trace.logInfo(TRACE_CONTEXT,"(ApplianceSessionAERP cmdKeyPressed) nKeyLocation="+nLocationCode);
      
	    PacketKBD.setKeyboardPressedCommand(dsData, nKey, nLocationCode); 
      // put data on the output queue
      m_queueOutput.putData( PacketKBD.getData() );
      // pace the key packets
      try
      {
        sleep( 20 );
      }
      catch ( InterruptedException ignore )
      {
      }
    }
    catch ( IOException ie )
    {
      Trace.logError(TRACE_CONTEXT, "(JPanelAppliance keyPressed) IOException: " + ie.getMessage(), ie);
    }
  }

  public void cmdKeyPressed( int nKeyCode, boolean bIsValidChar )
	{}

  /**
   * Variant that takes an internal key code for the location: 2 and 3 map to locations 2 and 3, 4
   * and 108 map to 4, and anything else maps to 1. Pacing and error handling match
   * cmdKeyPressed(int).
   */
  public void cmdKeyPressed(int nKeyCode, char cKeyChar, int nInternalKeyCode)
	{
		if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdKeyPressed) Exiting isRunIOQueueSet FALSE");
      return;
    }
    m_bActivityOccurred = true;
    
    int nKeyLocation=1;
	    switch (nInternalKeyCode)
	     {
	      case 2: nKeyLocation = 2; break;
	      case 3: nKeyLocation = 3; break;
	      case 4:
	      case 108:
	              nKeyLocation = 4; break;
	      default:
	        nKeyLocation = 1; break;
	      }

    try
    {
      DSData dsData = m_queueAvailable.getData();
	    PacketProtocolAERP PacketKBD = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
	    PacketKBD.setKeyboardPressedCommand(dsData, nKeyCode, nKeyLocation); 
      
      m_queueOutput.putData( PacketKBD.getData() );
      // pace the key packets
      try
      {
        sleep( 20 );
      }
      catch ( InterruptedException ignore )
      {
      }
    }
    catch ( IOException ie )
    {
      Trace.logError(TRACE_CONTEXT, "(JPanelAppliance keyPressed) IOException: " + ie.getMessage(), ie);
    }
	}

  /**
   * Key-up counterpart of cmdKeyPressed(int), with the same location rule and the same 20 ms
   * pacing.
   */
  public void cmdKeyReleased( int nKey )
  {
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdKeyReleased) Exiting isRunIOQueueSet FALSE");
      return;
    }
    m_bActivityOccurred = true;

    try
    {
      DSData dsData = m_queueAvailable.getData();
      PacketProtocolAERP PacketKBD = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
      
      int nLocationCode = getKeyLocation(nKey);
      
	    Trace.logInfo(TRACE_CONTEXT,"(ApplianceSessionAERP cmdKeyReleased) nKeyLocation="+nLocationCode);
	    PacketKBD.setKeyboardReleasedCommand(dsData, nKey, nLocationCode); 
      m_queueOutput.putData( PacketKBD.getData() );
      
      // pace the key packets
      try
      {
        sleep( 20 );
      }
      catch ( InterruptedException ignore )
      {
      }
    }
    catch ( IOException ie )
    {
      Trace.logError(TRACE_CONTEXT, "(JPanelAppliance cmdKeyReleased) IOException: " + ie.getMessage(), ie);
    }
  }

  public void cmdKeyReleased( int nKeyCode, boolean bIsValidChar )
	{}

  /**
   * Key-up counterpart of the three-argument cmdKeyPressed, with the same
   * internal-code-to-location mapping.
   */
  public void cmdKeyReleased(int nKeyCode, char cKeyChar, int nInternalKeyCode)
	{
		if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdKeyReleased) Exiting isRunIOQueueSet FALSE");
      return;
    }
    m_bActivityOccurred = true;

    int nKeyLocation=1;
	    switch (nInternalKeyCode)
	     {
	      case 2: nKeyLocation = 2; break;
	      case 3: nKeyLocation = 3; break;
	      case 4:
	      case 108:
	              nKeyLocation = 4; break;
	      default:
	        nKeyLocation = 1; break;
	      }
    
    try
    {
      DSData dsData = m_queueAvailable.getData();
      PacketProtocolAERP PacketKBD = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
		  PacketKBD.setKeyboardReleasedCommand(dsData, nKeyCode, nKeyLocation); 

      m_queueOutput.putData( PacketKBD.getData() );
      // pace the key packets
      try
      {
        sleep( 20 );
      }
      catch ( InterruptedException ignore )
      {
      }
    }
    catch ( IOException ie )
    {
      Trace.logError(TRACE_CONTEXT, "(JPanelAppliance keyPressed) IOException: " + ie.getMessage(), ie);
    }
	}

	/**
	 * Replays a keystroke list in order, translating each USB code to a Java key code. Type 2
	 * sends a press and then a release; types other than 0, 1 or 2 send nothing. Unmapped USB
	 * codes go out as key code 0. Each press or release adds 20 ms, so ten type-2 strokes take at
	 * least 400 ms.
	 */
	public void cmdSendKeystrokes(KeyStroke[] pKeystrokes)
	{
    m_bActivityOccurred = true;

    // stroke types: 0 = down, 1 = up, 2 = press and release
    for(int nIndex=0;nIndex<pKeystrokes.length;nIndex++)
    {
			if ((pKeystrokes[nIndex].getStrokeType()==0) || (pKeystrokes[nIndex].getStrokeType()==2))
      {
        cmdKeyPressed(translateKeyUSBToJavaKeyCode(pKeystrokes[nIndex].getUsbCode()));
      }

		  if ((pKeystrokes[nIndex].getStrokeType()==1) || (pKeystrokes[nIndex].getStrokeType()==2))
      {
        cmdKeyReleased(translateKeyUSBToJavaKeyCode(pKeystrokes[nIndex].getUsbCode()));
      }
    }
	}

  public void cmdSendMacroKeystrokes(KeyboardMacro dsKeyboardMacro)
	{
    cmdSendKeystrokes(dsKeyboardMacro.getKeyStrokes());
	}

  /**
   * Sends one Num Lock press and release only when the requested state differs from the last known
   * appliance state, then records the new state without waiting for confirmation. For example, if
   * the appliance is off and on is requested, one toggle goes out, and a second request for on
   * sends nothing.
   */
  public void cmdNumLockSet( boolean bIsOn )
  {
    if ( bIsOn != m_bNumLockAppliance )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdNumLockSet) appliance state: " + m_bNumLockAppliance
	  + " does not match keyboard state:" + bIsOn + " Sending VK_NUM_LOCK");
      cmdKeyPressed(KeyEvent.VK_NUM_LOCK);
      cmdKeyReleased(KeyEvent.VK_NUM_LOCK);
      m_bNumLockAppliance=bIsOn;
    }
  }

  /**
   * Same toggle-on-mismatch rule as cmdNumLockSet, applied to Scroll Lock.
   */
  public void cmdScrollLockSet( boolean bIsOn )
  {
    if (bIsOn != m_bScrollLockAppliance)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdScrollLockSet) appliance state: " + m_bScrollLockAppliance
	  + " does not match keyboard state:" + bIsOn + " Sending VK_SCROLL_LOCK");
      cmdKeyPressed(KeyEvent.VK_SCROLL_LOCK);
      cmdKeyReleased(KeyEvent.VK_SCROLL_LOCK);
      m_bScrollLockAppliance=bIsOn;
    }
  }

  /**
   * Same toggle-on-mismatch rule as cmdNumLockSet, applied to Caps Lock.
   */
  public void cmdCapsLockSet( boolean bIsOn )
  {
    if (bIsOn != m_bCapsLockAppliance)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdCapsLockSet) appliance state: " + m_bCapsLockAppliance
	  + " does not match keyboard state:" + bIsOn + " Sending VK_CAPS_LOCK");
      cmdKeyPressed(KeyEvent.VK_CAPS_LOCK);
      cmdKeyReleased(KeyEvent.VK_CAPS_LOCK);
      m_bCapsLockAppliance=bIsOn;
    }
  }

  /**
   * After cmdStopVideo has paused video, this sends command 8. Otherwise it sends a start command:
   * 1 on PPP, 0 elsewhere. m_bVideoPaused is not cleared here, so every later call also sends 8.
   */
  public void cmdStartVideo() throws IOException
  {
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdStartVideo) Exiting isRunIOQueueSet FALSE");
      return;
    }
    
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdStartVideo)");
    
    if (m_bVideoPaused)
    {
    	cmdMessage( (byte) 8 );
    }
    else
    {
    	if (m_bPPPConnection)
    	{
    		cmdMessage( (byte) 1 );
    	}
    	else
    	{
    		cmdMessage( (byte) 0 );
    	}
    }
  }
  
  /**
   * Sends command 7 and marks video paused, which switches later cmdStartVideo calls to command 8.
   */
  public void cmdStopVideo() throws IOException
  {
    if (!isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdStopVideo) Exiting isRunIOQueueSet FALSE");
      return;
    }

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdStopVideo)");
    cmdMessage((byte) 7);
    m_bVideoPaused = true;
  }

  /**
   * Refreshes in three stages. If start-video was never sent, it sends it. The first call after
   * that only records the call. From then on it stops video, sends a NAK, clears frame and
   * sequence tracking and all 65536 status entries, resets the resend counter, and starts video
   * again; after the stop, that start is command 8.
   */
  public void cmdRefreshPane() throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdRefreshPane)");
			
    if (!m_bStartVideoSent)
    {
      cmdStartVideoData();
    }
    else if (!m_bFirstRefreshRcvd)
    {
      m_bFirstRefreshRcvd = true;
    }
    else
    {
      cmdStopVideo();
      cmdSendVideoNAK(); // ask appliance for a keyframe
      m_nCurrentVideoFrame = -1;
      m_nLastVideoFrameAck = -1;
      m_nCurrentVideoSequence = 0;
      m_bProcessingDVCFrame = false;
			for (int i=0; i < MAX_SEQUENCE_NUMBER; i++)
      {
				m_baPacketStatus[i] = 0;
      }
      setResendReqActive(false);
      cmdStartVideo();
    }
  }
    
  /**
   * Maps a throttle type to bits per second and queues it as command 10, with the rate narrowed to
   * int. Types 0 and 4 give 5,000,000; 1 gives 1,544,000; 2 gives 512,000; 3 gives 256,000; 5
   * gives 5,000. Any other value is logged and falls back to 5,000,000.
   */
  public void cmdThrottleVideo( int nThrottleValue ) throws IOException
  {
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdThrottleVideo) Exiting isRunIOQueueSet FALSE");
      return;
    }
    
    long lBPS = 5000000;
    
    switch( nThrottleValue )
    {
      // 5.000Mbps
      case 0:
      case 4:
        lBPS = 5000000;
        break;

      // 1.544Mbps
      case 1:
        lBPS = 1544000;
        break;

      // 512,000bps
      case 2:
        lBPS = 512000;
        break;

      // 256,000bps
      case 3:
        lBPS = 256000;
        break;

      case 5:
	      lBPS = 5000;
        break;
      default:
        Trace.logInfo(TRACE_CONTEXT,"Unexpected video throttle ("+nThrottleValue+") replaced with default value.");
        lBPS = 5000000;
        break;
    }

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdThrottleVideo)"
            + " nThrottleValue:" + nThrottleValue
            +" bps= "+lBPS);

    // build Command packet
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP PacketCmdThrottle = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
		PacketCmdThrottle.setCommand(dsData, (short)10, (int) lBPS);
    m_queueOutput.putData( PacketCmdThrottle.getData() );
  }

  /**
   * Clears the activity flag so counting starts from now, then starts a timer thread that watches
   * this session.
   */
  public void enableInactivityTimeout(int nTimeoutMinutes)
  {
		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionAERP.enableInactivityTimeout nMinutes=" + nTimeoutMinutes);
    m_bActivityOccurred = false;
    m_threadInactivityTimeout =
	  new ThreadInactivityTimeout(this, nTimeoutMinutes);
    m_threadInactivityTimeout.start();
  }
  
	public void setMouseThrottle(int nTimeMilliseconds)
	{
    m_nMouseThrottleTime = nTimeMilliseconds;
	}

	/**
	 * Invoked when user terminates MREF session.
	 */
  public void terminateSession()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP terminateSession)");
    // Stops the inactivity timer, silences the network-error notice that the coming disconnect
    // would raise, and clears the run flag, so run() leaves its loop when it next wakes and then
    // runs processFinally.
    if (m_threadInactivityTimeout != null)
    {
      m_threadInactivityTimeout.stopThread();
      m_threadInactivityTimeout = null;
    }
		m_bDisplayUserNoticeOnNetworkError = false;
    setRunSession(false);
  }

  /**
   * Close the streams.
   */
  public void close()
  {
    try
    {
      // The UDP socket is closed only when a UDP mode was chosen, but its reference is cleared
      // either way. An IOException from either stream close skips every step after it.
      m_dosAppliance.close();
      m_disAppliance.close();
    	m_dosAppliance = null;
    	m_disAppliance = null;
			if (m_bUseUdpForVideo || m_bUseUdpForControl)
      {
	      m_udpConnection.close();
      }
      m_udpConnection = null;
    }
    catch ( IOException ignore )
    {
      // ignore any errors on close
    }
  }

  public RC4 getRc4()
  {
    return m_rc4;
  }
  
  /**
   * Read under the same lock that setRunSession uses, so the loops see a stop promptly.
   */
  public final boolean isSessionRunning()
  {
    synchronized( m_syncRunSession )
    {
      return m_bRunSession;
    }
  }

  public synchronized boolean isInitialKBMouseStatusReceived()
  {
    return m_bInitKBStatusReceived;
  }

  /**
   * Only logs the request; nothing is sent to the appliance. The same holds for the other methods
   * down to cmdMouseAcceleration that log the word IGNORED.
   */
  public void cmdVideoGetColorDepth()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoGetColorDepth IGNORED)");
  }

  public void cmdVideoSetColorDepth( int nColorDepth, boolean bDirect )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoSetColorDepth IGNORED)");
  }

  public void cmdVideoPriorityThreshold( int nPriorityThreshold )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoPriorityThreshold IGNORED)");
  }

  public void cmdVideoNoiseThreshold( int nNoiseThreshold )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoNoiseThreshold) IGNORED nThreshold:" + nNoiseThreshold);
  }

  public void cmdVideoBrightness( int nBrightness )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoBrightness) IGNORED nBrightness:" + nBrightness);
  }
    
  public void cmdVideoContrast( int nContrast )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoContrast) IGNORED nContrast:" + nContrast);
  }
    
  public void cmdVideoVertCapture( int nVertCapture )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoVertCapture) IGNORED nCapture:" + nVertCapture);
  }
    
  public void cmdVideoHorzCapture( int nHorzCapture )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoHorzCapture) IGNORED nCapture:" + nHorzCapture);
  }

  public void cmdVideoFine( int nFine )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoFine) IGNORED nFine:" + nFine);
  }

  public void cmdVideoWidth( int nWidth )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoWidth) IGNORED nWidth:" + nWidth);
  }
  
  public void cmdRejectPreemptionRequest() throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdRejectPreemptionRequest IGNORED)");
  }
  
  public void closingPreemptWarningDlg()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP closingPreemptWarningDlg IGNORED)");
  }
  
  public void cmdVideoTestPattern( boolean on )
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoTestPattern) IGNORED bPatternOn:" + on);
  }

  public void cmdKanaLockSet(boolean bIsOn)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdKanaLockSet) IGNORED bLock:" + bIsOn);
  }

  public void setAVCPixels(int left, int upper, int width, int height, final byte[] rgbPixels)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setAVCPixels) IGNORED ");
  }

  public void cmdVideoSetup() throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoSetup ) IGNORED");
  }
  
  public void cmdGetConnectedUsers() throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdGetConnectedUsers) IGNORED");
  }

  public void cmdExclusiveMode(boolean b) throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdExclusiveMode) IGNORED");
  }

  public void cmdMouseMovedRelative(boolean bButtonLeft , boolean bButtonMiddle , boolean bButtonRight, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, char cWheel ) throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMouseMovedRelative) IGNORED");
  }

  public void cmdMouseReenable(boolean bSingleCursorPos)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMouseReenable) IGNORED");
  }

  public void cmdScanCodeKeyPressed(int scanCode)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdScanCodeKeyPressed)  IGNORED");
  }

  public void cmdScanKeyReleased(int scanCode)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdScanKeyReleased)  IGNORED");
  }

  public void cmdFullScale()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdFullScale) IGNORED");
  }

  public void cmdAutoAdjustVideo()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdAutoAdjustVideo) IGNORED");
  }

  public boolean canUserEditGlobals()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP canUserEditGlobals) IGNORED");
    return false;
  }
    
  public void setPowerOff()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setPowerOff) IGNORED");
  }

  public void setPowerOn()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setPowerOn) IGNORED");
  }

  public void setPowerCycle()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setPowerCycle) IGNORED");
  }

  public int getPowerState()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP getPowerState) IGNORED");
    return 0;
  }
    
  public void cmdMouseAcceleration(int nTransitionalState) throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMouseAcceleration) IGNORED");
  }

  public boolean canUserControlPower()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP canUserControlPower) Invalid for AERP");
    return false;
  }
  
  /**
   * True: key commands here carry Java key codes rather than scan codes.
   */
  public boolean useJavaKeyCodes()
  {
    return true;
  }
  
  public void videoConfigChanged(JPanelAppliance panelAppliance)
  {
    // Forwards the changed panel configuration to the video decoder.
    m_dsPacketVideoDVC7.videoConfigChanged(panelAppliance);
  }
  /*******************************************************
   *
   *    Internal Methods
   *
   *******************************************************/

  /**
   * Allocates the queue's buffers and readies the queues for use.
   */
  private void initQueues() throws IOException
  {
    int i;

    m_queueInput = new DSQueue(200);
    m_queueInputVideo = new DSQueue(200);
    m_queueOutput = new DSQueue( 20 );
    // Pool size is the input capacity (200) plus the output capacity (20) plus 10, which gives 230
    // buffers. The video input queue is not counted, so video packets draw from the same 230
    // buffers.
    m_queueAvailable = new DSQueueAvailable( m_queueInput.getSize() + m_queueOutput.getSize() + 10 );

    for ( i = 0; i < m_queueAvailable.getSize(); i++ )
    {
      // Every buffer starts out in the pool and stays owned by it until borrowed.
      m_queueAvailable.putData( new DSData( 8, 0 ) );
    }
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP initQueues)"
            + " QueueAvailable size=" + m_queueAvailable.getUsedElements()
            + " Input Queue size=" + m_queueInput.getAvailableSpace()
            + " Output Queue size=" + m_queueOutput.getAvailableSpace()
            + " ThrottleType: "  + getPersistentDataReference().getThrottleType()
            );

		// The status table and the out-of-sequence store matter only when video arrives over UDP.
		// With TCP video the m_dsOOSArray slots stay null.
		if (m_bUseUdpForVideo)
    {
  		for (i=0; i < MAX_SEQUENCE_NUMBER; i++)
      {
	  		m_baPacketStatus[i] = 0;
      }
      setResendReqActive(false);
			for (i=0; i < MAX_OOS_ARRAY_ENTRIES; i++)
      {
				DSData dsData = new DSData(8, 0);
        m_dsOOSArray[i] = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
      }
    }

    // Shared wrapper used only by run(). ThreadVideoProcess and the I/O threads use wrappers of
    // their own.
    m_dsPacket = new PacketProtocolAERP(m_bIsV2Appliance);
    // The decoder class depends on the operating system; both are built with the same arguments.
    if (OS.isLinux())
    {
      m_dsPacketVideoDVC7 = new PacketVideoDvcNB(8, 8, 0, 4);
    }
    else
    {
      m_dsPacketVideoDVC7 = new PacketVideoDVC(8, 8, 0, 4);
    }
    m_dsPacketVideoConfirm = new PacketProtocolAERP(m_bIsV2Appliance);
    m_dvcCommand7 = new DvcCommand7();
  }

  /**
   * Binds the decoder to the window's panel. It needs both initQueues and the window to exist
   * first.
   */
  private void initVideoDecodePackets()
  {
    m_dsPacketVideoDVC7.setRenderPanel(m_windowAppliance.getPanelAppliance());
  }

  // Builds a random key of printable ASCII characters
  private static String createRc4Key(int nLength)
  {
    // Adding 0..93 to 0x21 keeps every character between 0x21 and 0x7E, printable ASCII without
    // the space. getBytes() therefore yields one byte per character in ASCII-compatible charsets,
    // 19 bytes here.
    SecureRandom random = new SecureRandom();
    StringBuffer sb = new StringBuffer(nLength);
    for (int i = 0; i < nLength; i++)
    {
      sb.append((char)(0x21 + random.nextInt(94)));
    }
    return sb.toString();
  }
  
  /**
   * Sends start-video (1 on PPP, 0 elsewhere) and records that it was sent, which moves
   * cmdRefreshPane to its next stage.
   */
  private void cmdStartVideoData() throws IOException
  {
    if (!isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdStartVideoData) Exiting isRunIOQueueSet FALSE");
      return;
    }
    
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdStartVideoData)");
    m_bStartVideoSent = true;
    
    if (m_bPPPConnection)
    {
    	cmdMessage( (byte) 1 );
    }
    else
    {
    	cmdMessage( (byte) 0 );
    }
  }
  
  /**
   * Sends a button packet whenever left, middle or right differs from the last state sent, then a
   * position packet. With pacing on, a plain move that comes sooner than m_nMouseThrottleTime
   * after the last send is parked instead. One helper thread then sends the newest parked position
   * once that time has passed. A move with any button held or a nonzero wheel always goes out at
   * once.
   */
  private void cmdMouse( boolean bButtonLeft, boolean bButtonMiddle , boolean bButtonRight, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, int cWheel ) throws IOException
  {
   if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMouse) Exiting isRunIOQueueSet FALSE");
      return;
    }
	     
    int nXAdjusted = nX;
    int nYAdjusted = nY;  
    
    if (bButtonLeft != m_bButtonLeftDown || bButtonMiddle != m_bButtonMiddleDown || bButtonRight != m_bButtonRightDown)
    {
      DSData dsData = m_queueAvailable.getData();
      PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
      dsPacketCommand.setCmdMouseData( dsData, bButtonLeft, bButtonMiddle, bButtonRight , m_bButtonLeftDown, m_bButtonMiddleDown, m_bButtonRightDown );
      m_queueOutput.putData( dsPacketCommand.getData() );
      
      // save the button status  
      m_bButtonLeftDown   = bButtonLeft   ;
      m_bButtonMiddleDown = bButtonMiddle ;
      m_bButtonRightDown  = bButtonRight  ;      

    }


    if (getPersistentDataReference().isPaneScaled())
    {
      // Scaled mouse packets sent in response to mouse event
      nXAdjusted = getPersistentDataReference().getVideoWidth() * nX / getPersistentDataReference().getPanedWidth();
      nYAdjusted = getPersistentDataReference().getVideoHeight() * nY / getPersistentDataReference().getPanedHeight();
    }

    if (m_nMouseThrottleTime > 0)
    {

      // Get time of event and adjust cursor position as necessary
      long lTimeOfEvent =  System.currentTimeMillis();

      // If less than the throttle time has passed, set timer to send event later as necessary
      if ((lTimeOfEvent - m_lTimeLastSentMouseEvent >= m_nMouseThrottleTime) ||
          bButtonLeft || bButtonMiddle || bButtonRight || bButton4 || bButton5 || bButton6 || bButton7 ||  cWheel != 0)
      {
        m_lTimeLastSentMouseEvent = lTimeOfEvent;
        m_nXLastSentMouseEvent = nXAdjusted;
        m_nYLastSentMouseEvent = nYAdjusted;
      }
      else
      {
        m_lTimeLastReceivedMouseEvent = lTimeOfEvent;
        m_nXLastReceivedMouseEvent = nXAdjusted;
        m_nYLastReceivedMouseEvent = nYAdjusted;
        // Only one pacing thread runs at a time. Moves parked while it sleeps just overwrite the
        // stored position, so only the newest one is sent.
        if (m_threadMousePacing == null)
        {
          m_threadMousePacing = new Thread(
            new Runnable()
            {
              public void run()
              {
                try
                {
                  Thread.sleep(m_nMouseThrottleTime);
                }
                catch (InterruptedException ignore)
                {
                }
                // If a direct send has already caught up with the parked position, nothing is
                // sent.
                if ((m_nXLastReceivedMouseEvent != m_nXLastSentMouseEvent)
                    || (m_nYLastReceivedMouseEvent != m_nYLastSentMouseEvent))
                {
                  try
                  {
                    DSData dsData = m_queueAvailable.getData();
                    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
                    // Wheel 0 with the parked coordinates, which were already scaled when parked.
                    dsPacketCommand.setCmdMouseData( dsData, (short)0, (short)m_nXLastReceivedMouseEvent, (short)m_nYLastReceivedMouseEvent);
                    m_queueOutput.putData( dsPacketCommand.getData() );
                  }
                  catch ( IOException ignore )
                  {
                  }
                  m_lTimeLastSentMouseEvent = System.currentTimeMillis();
                  m_nXLastSentMouseEvent = m_nXLastReceivedMouseEvent;
                  m_nYLastSentMouseEvent = m_nYLastReceivedMouseEvent;
                }
                m_threadMousePacing = null;
              }
            }
          );
          m_threadMousePacing.start();
        }
        // return without sending to pace mouse movement.
        return;
      }
    }

    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
    dsPacketCommand.setCmdMouseData( dsData, (short)cWheel, (short)nXAdjusted, (short)nYAdjusted );
    m_queueOutput.putData( dsPacketCommand.getData() );

  }
  
  // Key location: 1 = standard, 2 = left, 4 = numeric keypad
  private int getKeyLocation(int nKeyCode)
  {
  	int nRTN = 1;

    // Shift, Control and Alt always report the left location, since only the key code is available
    // here. Num Lock counts as a keypad key.
    switch( nKeyCode )
    {
      case KeyEvent.VK_SHIFT:
      case KeyEvent.VK_CONTROL:
      case KeyEvent.VK_ALT:
      	nRTN = 2;
        break;

      case KeyEvent.VK_NUMPAD0:
      case KeyEvent.VK_NUMPAD1:
      case KeyEvent.VK_NUMPAD2:
      case KeyEvent.VK_NUMPAD3:
      case KeyEvent.VK_NUMPAD4:
      case KeyEvent.VK_NUMPAD5:
      case KeyEvent.VK_NUMPAD6:
      case KeyEvent.VK_NUMPAD7:
      case KeyEvent.VK_NUMPAD8:
      case KeyEvent.VK_NUMPAD9:
      case KeyEvent.VK_MULTIPLY:
      case KeyEvent.VK_ADD:
      case KeyEvent.VK_SUBTRACT:
      case KeyEvent.VK_DECIMAL:
      case KeyEvent.VK_DIVIDE:
      case KeyEvent.VK_NUM_LOCK:
        nRTN = 4;
        break;

      default:
        nRTN = 1;
        break;
    }
    
    return nRTN;
  }

  private void cmdMessageAcknowledge() throws IOException
  {
    if ( !isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMessageAcknowledge) Exiting isRunIOQueueSet FALSE");
      return;
    }

    // The acknowledgement (type 37) carries the received sequence number that is waiting to be
    // acknowledged. addSequenceNumber leaves type 37 without a sent sequence number of its own.
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
    dsPacketCommand.setSeqNumRecv( getRecvSeqNumAckPending() );
    dsPacketCommand.setCommand(dsData,(short) 37);
    m_queueOutput.putData( dsPacketCommand.getData() );
  }

  private void cmdInitEncryption() throws IOException
  {
    if (!isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdInitEncryption) Exiting isRunIOQueueSet FALSE");
      return;
    }

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdInitEncryption)");
    // Sends the session key. The local RC4 object was built from the same bytes, and the
    // encryption counter check in isValidVideoPacket keeps both sides in step.
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
    dsPacketCommand.setInitEncryptKey(dsData, m_rc4Key.getBytes());
    m_queueOutput.putData( dsPacketCommand.getData() );
  }

  // heartbeat packet carries the current time for delay measurement
  private void cmdSendHeartbeat() throws IOException
  {
    if ( !isRunIOQueueSet() )
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdSendHeartbeat) Exiting isRunIOQueueSet FALSE");
      return;
    }
    
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
		// Only the low 32 bits of the clock fit in the packet. processHBResponse subtracts in the
		// same 32-bit space, so the delay stays correct when the value wraps.
		dsPacketCommand.setCommand(dsData, (short)12,(int) System.currentTimeMillis() );
    m_queueOutput.putData( dsPacketCommand.getData() );
    m_lLastHBPacketSendTime = System.currentTimeMillis();
  }

  // video receipt acknowledge packet carries the last acknowledged frame number
  private void cmdVideoFrameComplete() throws IOException
  {
    if ( !isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoFrameComplete) Exiting isRunIOQueueSet FALSE");
      return;
    }
    
    // A value of -1 means no frame has been completed yet, so there is nothing to acknowledge.
    if (m_nLastVideoFrameAck == -1)
    {
       Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdVideoFrameComplete) Frame # not set");
       return;
    }
    
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketVideoConfirm = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
		// Type 35, carrying the number of the frame being acknowledged.
		dsPacketVideoConfirm.setCommand(dsData, (short)35,  m_nLastVideoFrameAck);
    
    if ( m_nPacketAckDelay > 0 )
    {
      try
      {
        sleep( m_nPacketAckDelay );
      }
      catch ( InterruptedException ignore )
      {
      }
    }
    
    m_queueOutput.putData( dsPacketVideoConfirm.getData() );
  }

  private void cmdSendVideoNAK() throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdSendVideoNAK)");
    // Command 5. Frame decoding is then dropped until the next start of frame is accepted.
    cmdMessage((byte) 5);
    
    // Reset frame processing to wait for new frame
    m_bProcessingDVCFrame = false;
    // A command of 0 is also the value that ends the decode loop.
    m_dvcCommand7.setCommand( 0 );
  }

  // Simple command does not require payload, other than the command itself
  private void cmdMessage( byte byMessageCommand ) throws IOException
  {
    if ( !isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdMessage) Exiting isRunIOQueueSet FALSE");
      return;
    }
    
    DSData dsData = m_queueAvailable.getData();
    PacketProtocolAERP dsPacketCommand = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
		dsPacketCommand.setCommand(dsData, (short)byMessageCommand);
    m_queueOutput.putData( dsPacketCommand.getData() );
  }

  private boolean cmdExchangeCapabilities()
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdExchangeCapabilities)");
    if ( !isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP cmdExchangeCapabilities) Exiting isRunIOQueueSet FALSE");
      return false;
    }
		// The timestamp and retry count are updated before queuing, so run() measures its 2000 ms
		// timeout from here and counts this attempt even if queuing then fails. The method returns
		// false when I/O is stopped or the buffer could not be queued.
		m_lReqCapabilitiesTime = System.currentTimeMillis();
		m_nCapabilitiesRetryCount++;
    try
    {
      DSData dsData = m_queueAvailable.getData();
      PacketProtocolAERP PacketCmdCapabilities = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
			// Builds the request in the borrowed buffer from the UDP video and encryption settings
			// before it is queued.
			PacketCmdCapabilities.getServerCapabilities(dsData, m_bUseUdpForVideo, m_bEncryptVideo);
      m_queueOutput.putData( PacketCmdCapabilities.getData() );
    }
    catch (IOException ie)
    {
      Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP cmdExchangeCapabilities) IOEXCEPTION");
      return false;
    }
    return true;
  }

  private void sendApplianceClose() throws IOException
  {
    if (!isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP sendApplianceClose) Exiting isRunIOQueueSet FALSE");
      return;
    }
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP sendApplianceClose)");
    // Command 38, the close message that processFinally sends for V2 appliances.
    cmdMessage((byte) 38);
  }

	/**
	 * Stamps an outgoing packet with the next sent sequence number and, if one is waiting, the
	 * received number to acknowledge. It applies only with UDP control, and only to capabilities
	 * packets (33) until V2 messaging is negotiated. Acknowledgement packets (37) are left
	 * unstamped.
	 */
	private void addSequenceNumber(PacketProtocolAERP dsPacket)
  {
    byte packetType = dsPacket.getPacketType();

    if ((!m_bUseUdpForControl) || (!((packetType == 33)
                                   || m_bVersion2MsgSupport)))
    {
      return;
    }
    if (packetType == 37)
    {
      return; // don't include sequence number in ACK packets
    }
    dsPacket.setSeqNumSent(getNextSeqNumber());
    if (getRecvSeqNumAckPending() != -1)
    {
      dsPacket.setSeqNumRecv(getRecvSeqNumAckPending());
    }

  }

  /**
   * Requests every sequence number from m_nCurrentVideoSequence up to one below
   * nNextAvailableSequence whose status is still 0, marking each as requested. An odd count is
   * padded by repeating the last number examined in the next slot. Example: expecting 5, packet 8
   * arrives, nothing flagged, so 5, 6 and 7 are requested and 7 again fills slot 3. If nothing new
   * is missing, the buffer returns to the pool. Returns false once the per-frame request limit is
   * passed.
   */
  private boolean requestResendVideoData(int nNextAvailableSequence)
  {
    int nResendSeqNumToRequest = 0;
		int i=0;
		int nMissingSequenceNum = 0;

    if (!isRunIOQueueSet())
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP requestResendVideoData) Exiting isRunIOQueueSet FALSE");
      return false;
    }
		if (getResendReqActive() > MAX_RESEND_REQUESTS)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP requestResendVideoData) Exiting maximum resend messages sent for this frame");
      return false;
    }
    try
    {
      DSData dsData = m_queueAvailable.getData();
      PacketProtocolAERP PacketResendVideoData = new PacketProtocolAERP(dsData, m_bIsV2Appliance);
      String s = " ";
      for (i=0; i < (nNextAvailableSequence - m_nCurrentVideoSequence); i++)
      {
        nMissingSequenceNum = m_nCurrentVideoSequence+i;
				if (m_baPacketStatus[nMissingSequenceNum] != 0)
        {
					continue; // already requested or already stored
        }
				PacketResendVideoData.setResendVideoSeqNum(dsData, nMissingSequenceNum,nResendSeqNumToRequest++);
        s = s + " " + nMissingSequenceNum;
				m_baPacketStatus[nMissingSequenceNum] = (byte)(m_baPacketStatus[nMissingSequenceNum] | STATUS_RESEND_REQUESTED);
      }
      if (nResendSeqNumToRequest > 0)
      {
				Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP requestResendVideoData)"
          + " NextAvailSeqNum=" + nNextAvailableSequence
          + " requesting resend for " + nResendSeqNumToRequest + " sequence numbers:" + s);
        if ((nResendSeqNumToRequest % 2) != 0)
        {
					PacketResendVideoData.setResendVideoSeqNum(dsData, nMissingSequenceNum, nResendSeqNumToRequest);
        }
        PacketResendVideoData.setResendVideoData(dsData,m_nCurrentVideoFrame, nResendSeqNumToRequest);
        m_queueOutput.putData( PacketResendVideoData.getData() );
        setResendReqActive(true);
      }
      else
      {
        m_queueAvailable.putData(PacketResendVideoData.getData());
      }
    }
    catch (IOException ie)
    {
      Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP cmdExchangeCapabilities) IOEXCEPTION");
      return false;
    }
    return true;
  }

  // check the sequence number - check for resends, otherwise check for sequence and send ACK
  private boolean checkSequenceNumber(PacketProtocolAERP dsPacket, int packetType)
  {
    int nSequenceNumber = 0;
    int nExpectedSequence = 1;
    boolean bIsValidPacket = true;
    
    // Without UDP control, or for any packet other than capabilities before V2 messaging is
    // negotiated, every packet is accepted and no acknowledgement is sent.
    if ((!m_bUseUdpForControl) || (!((packetType == 33)
                                 || m_bVersion2MsgSupport)))
    {
      return true;
    }
    nSequenceNumber = dsPacket.getSeqNumSent();
    if (getRecvSeqNumAckPending() == -1)
    {
      nExpectedSequence = 1;
    }
    else
    {
      // Sequence numbers run modulo 8, so after 7 the next expected number is 0. Before anything
      // has been received, the expected number is 1.
      nExpectedSequence = (getRecvSeqNumAckPending()+1) % 8;
    }
    if (nSequenceNumber == -1)
    {
      // A value of -1 from the packet means it carries no sequence number, so it is accepted
      // without an acknowledgement.
      return true; // appliance did not send a sequence number
    }
    if (nSequenceNumber != nExpectedSequence)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP checkSequenceNumber) SEQ#=" + nSequenceNumber
          + " sent by appliance is not one more than last SEQ# received= " + (nExpectedSequence-1));
       bIsValidPacket = false;
    }

    if (bIsValidPacket)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP checkSequenceNumber) Appliance requests ACK SEQ#=" + nSequenceNumber);
      try
      {
        // The accepted number is stored before the acknowledgement is built, because
        // cmdMessageAcknowledge and addSequenceNumber both read it.
        setRecvSeqNumAckPending(nSequenceNumber);
        cmdMessageAcknowledge();
      }
      catch (Exception e)
      {
        Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP checkSequenceNumber) Exception on ACK send", e);
      }
    }
    return bIsValidPacket;
  }

  private void checkMsgAcknowledge(PacketProtocolAERP dsPacket)
  {
    int nSeqReceived = 0;
    int nLastSeqNumRcvd = 0;
    int nExpectedSeqNum = 0;

		if (!m_bUseUdpForControl)
    {
    	return;
    }

    // If not waiting for packet to be ACKed, return
    if (!getMsgSentAckPending())
    {
    	return;
    }

    byte packetType = dsPacket.getPacketType();

    // Accepts only the number that follows the last acknowledged one, modulo 8; after 7 it expects
    // 0. A repeat of the last number, or any other value, leaves the packet pending, so the writer
    // keeps retrying it.
    if ((packetType == 33)
        || m_bVersion2MsgSupport)
    {
      nSeqReceived = dsPacket.getSeqNumRecv();
      nLastSeqNumRcvd = getLastSeqNumRcvd();
      nExpectedSeqNum = (getLastSeqNumRcvd()+1) % 8;
      if ((nSeqReceived == nLastSeqNumRcvd) || (nSeqReceived != nExpectedSeqNum))
      {
        return; // Not what we were looking for
      }
  		setMsgSentAckPending(false);
      setLastSeqNumRcvd(nSeqReceived);
    }
  }

  /**
   * Counts the packet and validates it. If a frame is in progress, it decrypts the packet in place
   * and feeds its commands to the decoder until a 0 command, the end of the frame, or a session
   * stop. Decode errors request a refresh. At end of frame it notifies the panel, acknowledges the
   * frame when the handshake is supported, and moves to the next frame number with sequence 0.
   */
  private void processCmdVideoDVC7( PacketProtocolAERP dsPacket) throws IOException
  {
    incrementTotalVideoPacketsReceived();    // increments count each time video packet is received

    try
    {
      if (!isValidVideoPacket(dsPacket))
      {
        return;
      }  // Video packet not something we are interested in

      if (m_bProcessingDVCFrame)
      {
	      // decrypt video packets
        if (m_bEncryptionRC4Support && dsPacket.isFlagSet(1024))
        {
          // get packet length
          DSData dsData = dsPacket.getData();

          byte[] packetBuffer = dsData.getData();

          int decodeBytes = dsPacket.getPacketLength();
          // RC4 is a stream cipher, so packets must be decrypted in arrival order with no gaps.
          // Decryption starts at the video data offset, and isValidVideoPacket has already checked
          // the encryption counter.
          getRc4().rc4(packetBuffer, m_nVideoDataOffset, decodeBytes);
          dsData.setData(packetBuffer);
		  		dsPacket.setData(dsData);
			  }

        m_dsPacketVideoDVC7.setData(dsPacket.getData());
        m_dsPacketVideoDVC7.setPacketVideoType( 1 );
        m_dsPacketVideoDVC7.setVideoDataOffset(m_nVideoDataOffset);

				// A start-of-frame packet sets the decoder up from its header parameters. Any
				// other packet starts reading commands at the data offset.
				if (m_bIsStartOfFrame)
        {
        	m_dsPacketVideoDVC7.setDVCStartOfFrameParameters();
        }
				else
        {
          m_dsPacketVideoDVC7.setCommandOffset(m_nVideoDataOffset);
        }

        // loop through the command(s) that are in the packet
        do
        {
          // get the DVC command seven type object
          m_dsPacketVideoDVC7.getNextCommand( m_dvcCommand7, m_bIsEndOfFrame );

          if ( m_dvcCommand7.getCommand() != 0 )
          {
            try
            {
              m_dsPacketVideoDVC7.setDvcVideo( m_dvcCommand7 );
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
              Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP processCmdVideoDVC7) ArrayIndexOutOfBoundsException", e);
              Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processCmdVideoDVC7) ArrayIndexOutOfBoundsException"
		      +" Current Frame#="+m_nCurrentVideoFrame +" Sequence#="+m_nCurrentVideoSequence);
              cmdRefreshPane();
            }
          }
        }
        while ( (m_bProcessingDVCFrame)&& (isSessionRunning()) && (m_dvcCommand7.getCommand() != 0 )) ;

        if (m_bIsEndOfFrame)
        {
					m_nResendFrameCnt = 0;  // clear the resend frame count  
          m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
          m_bProcessingDVCFrame = false;

          if (m_bVideoHandshakeSupport)
          {
            // The acknowledged frame number must be set before cmdVideoFrameComplete runs, because
            // that method refuses -1.
            m_nLastVideoFrameAck = m_nCurrentVideoFrame;
            cmdVideoFrameComplete();
            clearTotalVideoPacketsReceivedSinceLastConfirm();
          }
          m_nCurrentVideoFrame++;
          m_nCurrentVideoSequence = 0;
        }
      }
    }
    catch (Exception e)
    {
      Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP processCmdVideoDVC7)"
              + " Exception in processing DVC command", e);
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processCmdVideoDVC7)"
         + " Exception Current Video Frame=" + m_nCurrentVideoFrame
         +" Sequence=" + m_nCurrentVideoSequence);
      cmdRefreshPane();
    }
  }   // End ProcessCmdVideoDVC7

  /**
   * Decides whether a video packet may be decoded, updating frame, sequence and offset state along
   * the way. It drops packets of a frame already acknowledged. It asks for a refresh on a wrong
   * frame number, a start of frame inside a frame, or an encryption counter mismatch. On V2
   * appliances it enforces sequence order, storing ahead-of-order UDP packets for later replay. An
   * accepted start of frame resets the pixel index, the status table and the resend counter.
   */
  private boolean isValidVideoPacket(PacketProtocolAERP dsPacket) throws IOException
  {
    boolean bShortVideoPacket = false;
    boolean bEncrypted = false;
    int nFrameNumber = 0;
    int nSequenceNumber = 0;

		// Check "Start of Frame" and "End of Frame" flags
    m_bIsStartOfFrame = dsPacket.isStartOfFrame();
    m_bIsEndOfFrame = dsPacket.isEndOfFrame();

    // Check encryption setting
    if (m_bEncryptionRC4Support)
    {
      bEncrypted = dsPacket.isFlagSet(1024);
    }
    // Check for support of short video packet
    if (m_bShortVideoPacketSupport)
    {
      bShortVideoPacket = dsPacket.isFlagSet(2048);
    }
		
    // Get current frame number
    nFrameNumber = dsPacket.getFrameNumber();
    // Ignore packets of a frame that has already been acknowledged
    if ((m_bVideoHandshakeSupport) && (nFrameNumber == m_nLastVideoFrameAck))
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP isValidVideoPacket) Already ACK Frame # " + nFrameNumber);
      return false;
    }

    // -1 means no frame is tracked yet, so any frame number passes until a start of frame sets
    // one.
    if ((nFrameNumber != m_nCurrentVideoFrame) && (m_nCurrentVideoFrame != -1))
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP isValidVideoPacket) Unexpected Frame # "
        + nFrameNumber + " expected " + m_nCurrentVideoFrame);
      cmdRefreshPane();
      return false;
    }

    if (m_bIsV2Appliance)
    {
      nSequenceNumber = dsPacket.getSequenceNumber();
      // While no frame is tracked, only sequence 0 can begin one.
      if ((m_nCurrentVideoFrame == -1) && (nSequenceNumber != 0))
      {
				return false;  // ignore sequences till start of frame found
      }
      // A number lower than expected means a duplicate or a resend. Each restart at sequence 1 is
      // counted, and a refresh is requested only when the count reaches exactly 2; end of frame
      // resets the count.
      if (nSequenceNumber < m_nCurrentVideoSequence)
      {
				if (nSequenceNumber == 1)
        {
					m_nResendFrameCnt++;    // keep track of number of reset commands refreshing video
        }
				if (m_nResendFrameCnt == 2)
        {
					// repeated restarts at sequence 1 without progress - ask for a refresh
					cmdRefreshPane();
        }
				return false;
      }
      if (nSequenceNumber != m_nCurrentVideoSequence)
      {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP isValidVideoPacket) Sequence # wrong for Frame # "
          + nFrameNumber + " got " + nSequenceNumber + " expected " + m_nCurrentVideoSequence
          +" Flags: SOF="+m_bIsStartOfFrame +" EOF="+ m_bIsEndOfFrame);
        // Over TCP a gap cannot be filled, so a refresh is requested. Over UDP the packet is
        // stored, unless the frame has not started yet.
        if (!m_bUseUdpForVideo)
        {
          cmdRefreshPane(); // request refresh pane
          return false;
        }
        else
        {
          if (m_nCurrentVideoSequence == 0)
          {
						return false; // we are waiting for start of frame
          }
          else
          {
            processOOSData(dsPacket, nSequenceNumber);
            return false;
          }
        }
      }
      // The packet arrived in order, so the next packet must carry the following number.
      m_nCurrentVideoSequence++;
    }

    if (m_bIsStartOfFrame)
    {
      if (m_bProcessingDVCFrame)
      {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP isValidVideoPacket) frame start before EOF received");
        cmdRefreshPane(); // request refresh pane
        return false;
      }
      if (m_nCurrentVideoFrame == -1)
      {
        m_nCurrentVideoFrame = nFrameNumber;
      }
      // The flag is set provisionally, then replaced by the result of setDvcStartOfFrame, which
      // decides whether the following data is decoded.
      m_bProcessingDVCFrame = true;
      // indicate that a start of frame message has been received
      // it returns true if it is finished processing the start commands.

      m_bProcessingDVCFrame = 
	  		m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacket.getXResolution(),
                            dsPacket.getYResolution(), 
                            getPersistentDataReference().getDecimationFactor() );
      // setting the index to the pixel to zero for updating
      setDvcCurrentPixel(0);
      // Clearing all 65536 entries drops any out-of-sequence bookkeeping left from the previous
      // frame.
      for (int i=0; i < MAX_SEQUENCE_NUMBER; i++)
      {
				m_baPacketStatus[i] = 0;
      }
      setResendReqActive(false);
    }
    else
    {
      if (m_nCurrentVideoFrame == -1)
      {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP isValidVideoPacket)"
					+ " Data with no Start of Frame - frame #="
          + nFrameNumber + " Sequence #=" + nSequenceNumber);
        return false;
      }
    }

    // Offset trace: 16 here, 24 for a normal packet, and 28 if that packet is also encrypted. A
    // short packet stays at 16, or 20 when encrypted.
    m_nVideoDataOffset = 8 + (int)8;

    // Check for short packet - not currently supported in viewer
    if (!bShortVideoPacket)
    {
      m_nVideoDataOffset = m_nVideoDataOffset + 8;
    }
    else
    {
      dsPacket.getPixelStartOffset();
      dsPacket.getPixelCount();
    }
    // If encryption enabled, check encryption sequence byte count
    int nEncryptionSequence = 0;
    if (bEncrypted)
    {
      m_nVideoDataOffset = m_nVideoDataOffset + 4;
		  nEncryptionSequence = dsPacket.getEncryptionSeqCtr();
      // The counter must equal the number of RC4 bytes already used. A mismatch means a packet was
      // lost or reordered and the keystream can no longer line up.
      if( nEncryptionSequence != getRc4().getByteCount() )
      {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processCmdVideoDVC7)"
         + " wrong encryption seq ctr value=" + nEncryptionSequence
         + " should be " + getRc4().getByteCount());
        cmdRefreshPane(); // request refresh pane
        return false;
      }
    }
    // Processing has passed checks, so we have a valid video packet for processing
    return true;
  }

  /**
   * Stores an ahead-of-order packet by copying its bytes into the slot numbered sequence modulo
   * 500; sequence 503 goes into slot 3. It flags that entry as available and requests resends for
   * the gap before it. A gap over 500, or a refused resend request, asks for a refresh instead.
   * The original buffer is still returned by the caller.
   */
  private void processOOSData( PacketProtocolAERP dsPacket, int nSequenceNumber ) throws IOException
  {
    int nArrayIndex=0;
    
    if ((nSequenceNumber - m_nCurrentVideoSequence) > MAX_OOS_ARRAY_ENTRIES)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processOOSData) too many missing seq # got "
	  	+ nSequenceNumber + " current expected " + m_nCurrentVideoSequence);
      cmdRefreshPane(); // request refresh pane
      return;
    }
    nArrayIndex = (nSequenceNumber % MAX_OOS_ARRAY_ENTRIES);
	  DSData dsStored = m_dsOOSArray[nArrayIndex].getData();
	  System.arraycopy(dsPacket.getData().getData(), 0, dsStored.getData(), 0, dsPacket.getData().getUsedLength());
	  dsStored.setUsedLength(dsPacket.getData().getUsedLength());
	  m_dsOOSArray[nArrayIndex].setData(dsStored);
		m_baPacketStatus[nSequenceNumber] = (byte)(m_baPacketStatus[nSequenceNumber] | STATUS_DATA_AVAILABLE);
    if (!requestResendVideoData(nSequenceNumber))
    {
      cmdRefreshPane(); // request refresh pane
    }
  }

  private void processStoredData()
  {
    boolean bNextItemAvailable = false;
    boolean bItemsFound = false;
		boolean bOutstandingRequest = false;
    int i = 0;

    if (getResendReqActive() == 0)
    {
      return;
    }
  	// Replays stored packets, starting at the expected sequence, for as long as each one is
  	// flagged available. processCmdVideoDVC7 validates each again and advances
  	// m_nCurrentVideoSequence, so stored packets 5, 6 and 7 are used in one pass, which stops at
  	// the first gap.
  	i = m_nCurrentVideoSequence;

		bNextItemAvailable = ((m_baPacketStatus[i] & STATUS_DATA_AVAILABLE) !=0);
    try
    {
      while (bNextItemAvailable )
      {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processStoredData)"
          + " processing stored seq#=" + i);
        bItemsFound = true;
        processCmdVideoDVC7(m_dsOOSArray[i % MAX_OOS_ARRAY_ENTRIES]);
				m_baPacketStatus[i] = 0;
        i++;
  			bNextItemAvailable = ((m_baPacketStatus[i] & STATUS_DATA_AVAILABLE) !=0);
      }
    }
    catch (IOException ie)
    {
      Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP processStoredData)"
              + "IOException: " + ie.getMessage(), ie);
    }
    if (bItemsFound)
    {
      // After any replay, the resend counter is reset only if no entry anywhere in the table is
      // still flagged.
      for (i =0; i < MAX_SEQUENCE_NUMBER; i++)
      {
        if (m_baPacketStatus[i] != 0)
        {
          bOutstandingRequest = true;
        }
      }
      if (!bOutstandingRequest)
      {
        setResendReqActive(false);
      }
    }
  }

  /**
   * Records the appliance's Scroll, Num and Caps Lock LEDs. If no status has been received before,
   * it also starts video; the flag is set afterwards, so only the first packet triggers the start.
   */
  private void processCmdKBStatus( PacketProtocolAERP dsPacket) throws IOException
  {
    try
    {
	    m_bScrollLockAppliance = dsPacket.isLEDStatusScrollLock(); 
	    m_bNumLockAppliance = dsPacket.isLEDStatusNumLock();
	    m_bCapsLockAppliance = dsPacket.isLEDStatusCapsLock();

	    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processCmdKBStatus) Appliance"
          + " ScrollLock=" + m_bScrollLockAppliance
          + " NumLock=" + m_bNumLockAppliance
          + " CapsLock=" + m_bCapsLockAppliance);
	    // if this is the first KB status received, start video
	    if (!isInitialKBMouseStatusReceived())
      {
        cmdStartVideoData();
      }
	    setInitialKBMouseStatusReceived();

      // done with this packet
      m_queueAvailable.putData(dsPacket.getData());
    }
    catch(Exception e)
    {
      Trace.logError(TRACE_CONTEXT, "Exception in ApplianceSessionAERP.responseKBMouseStatus "
	  + e.getMessage(), e);
    }	    
  }
 
  /**
   * Reads the major version at byte offset 8 and the minor at offset 12, then returns the buffer.
   */
  private void processVersionResp(PacketProtocolAERP dsPacket) throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processVersionResp)");
    m_nProtocolVersionMajor = dsPacket.getDataAsInt( 8 );
    m_nProtocolVersionMinor = dsPacket.getDataAsInt( 12 );
		m_queueAvailable.putData( dsPacket.getData() );
  }
 
  /**
   * Accepts only the first response. It stores the four feature bits and the maximum receive size,
   * and drops V2 messaging unless control runs over UDP. With RC4 support it builds the local
   * cipher from the session key and sends that key to the appliance. Startup then continues with
   * the keyboard status request.
   */
  private void processCapabilitiesResponse(PacketProtocolAERP dsPacket)
  {
    if (m_bCapabilitiesRcvd)
    {
      return;
    }
    m_bCapabilitiesRcvd = true;
		m_bVideoHandshakeSupport = dsPacket.isCapabilitySet(4);
   	m_bShortVideoPacketSupport =  dsPacket.isCapabilitySet(8);
		
	  m_bEncryptionRC4Support = dsPacket.isCapabilitySet(1);
	  m_bVersion2MsgSupport = dsPacket.isCapabilitySet(2);
    m_nMaxReceiveSize = dsPacket.getMaxReceiveSizeCapability();
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processCapabilitiesResponse) VideoHandshake="
            + m_bVideoHandshakeSupport
            + " ShortVideo=" + m_bShortVideoPacketSupport
            + " RC4 Encryption=" + m_bEncryptionRC4Support
            + " Version2Msg=" + m_bVersion2MsgSupport
            + " MaxReceiveSize=" + m_nMaxReceiveSize);
    if ((m_bVersion2MsgSupport) && (!m_bUseUdpForControl))
    {
      m_bVersion2MsgSupport = false;
    }
    if (m_bEncryptionRC4Support)
    {
      m_rc4 = new RC4(m_rc4Key.getBytes());
      try
      {
        cmdInitEncryption();
      }
      catch (Exception e)
      {
        Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP processCapabilitiesResponse) Exception on Encryption init", e);
      }
    }
    try
    {
      cmdKBStatusRequest();
    }
    catch (Exception e)
    {
      Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP processCapabilitiesResponse) Exception on Video Startup", e);
    }
  }
  
  /**
   * The appliance echoes the 32-bit send time at offset 8. Subtracting it from the 32-bit clock
   * gives the round trip: a send at a clock value ending 1000, answered at one ending 1250, gives
   * 250 ms.
   */
  private void processHBResponse( PacketProtocolAERP dsPacket ) throws IOException
  {
    int sendTime = 0;
    sendTime = dsPacket.getDataAsInt( 8 ); 
		m_nLastHBPacketDelayTime = (int)System.currentTimeMillis()-sendTime; 

    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processHBResponse) delay time="+m_nLastHBPacketDelayTime);
    m_queueAvailable.putData( dsPacket.getData() );
  }
    
  /**
   * Returns the buffer, tells the panel that video has stopped, and clears frame and sequence
   * tracking so the next frame starts fresh at sequence 0.
   */
  private void processVideoLostSync( PacketProtocolAERP dsPacket)
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processVideoLostSync)");
    m_queueAvailable.put(dsPacket.getData());
    getApplianceWindow().getPanelAppliance().videoTemporarilyStopped(1);
    m_nCurrentVideoFrame = -1;
    m_nLastVideoFrameAck = -1;
    m_nCurrentVideoSequence = 0;
    m_bProcessingDVCFrame = false;
  }

  /**
   * Overwrites the packet's X and Y resolution with the values its packet type implies, logging
   * when the header held something else.
   */
  private void setVideoResolution(PacketProtocolAERP dsPacket, short sExpectedX, short sExpectedY)
  {
    boolean m_xChanged = false;
    boolean m_yChanged = false;
    short sX = 0;
    short sY = 0;

    sX = dsPacket.getXResolution();
    sY = dsPacket.getYResolution();

    if (sX == -1 || sX != sExpectedX)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setVideoResolution) X Res Changed from "+sX+" to "+sExpectedX);
      m_xChanged = true;
    }

    if (sY == -1 || sY != sExpectedY)
    {
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP setVideoResolution) Y Res Changed from "+sY+" to "+sExpectedY);
      m_yChanged = true;
    }
    dsPacket.setXResolution(sExpectedX);
    dsPacket.setYResolution(sExpectedY);
  }

  /**
   * Resizes the window to the pane, starts video, and sets the throttle; on PPP it uses type 5,
   * which is 5,000 bps. It then aligns the mouse, which also requests a refresh.
   */
  private void initVideo() throws IOException
  {
    getApplianceWindow().resizeVideoWindow( getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());

    cmdStartVideo();
		if (!m_bPPPConnection)
    {
			cmdThrottleVideo(getPersistentDataReference().getThrottleType());
    }
		else
    {
			cmdThrottleVideo(5);
    }
		cmdMouseAlign();
  }

  /**
   * The error notice is silenced before the message appears, so the connection teardown that
   * follows does not show a second one.
   */
  private void processCmdUserDisconnect(Packet packet) throws IOException
  {
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processCmdUserDisconnect)");
    // put the data in the queue
    m_queueAvailable.putData( packet.getData() );
    // close down single cursor mode
    getApplianceWindow().activateSingleCursorMode( false );
    // stop error messages
    m_bDisplayUserNoticeOnNetworkError = false;
    // display the message
    Message.show( null, RES.getString( "ApplianceSessionAERP_Session_Disconnected_By_Administrator" ) );
    // terminate
    m_windowAppliance.terminate();
  }

  // Maps a USB HID usage code to a Java key code; unmapped codes give 0
	private int translateKeyUSBToJavaKeyCode(int nUSBCode)
	{
    // Covers USB usage codes for letters, digits, punctuation, function, navigation and keypad
    // keys. Numeric results that have no constant name are passed on as written. Any code not
    // listed gives 0.
    int nRTN = 0;

    switch (nUSBCode)
    {
			case 4: nRTN = KeyEvent.VK_A; break;
			case 5: nRTN = KeyEvent.VK_B; break;
			case 6: nRTN = KeyEvent.VK_C; break;
			case 7: nRTN = KeyEvent.VK_D; break;
			case 8: nRTN = KeyEvent.VK_E; break;
			case 9: nRTN = KeyEvent.VK_F; break;
			case 10: nRTN = KeyEvent.VK_G; break;
			case 11: nRTN = KeyEvent.VK_H; break;
			case 12:	nRTN = KeyEvent.VK_I; break;
			case 13: nRTN = KeyEvent.VK_J; break;
			case 14: nRTN = KeyEvent.VK_K; break;
			case 15: nRTN = KeyEvent.VK_L; break;
			case 16: nRTN = KeyEvent.VK_M; break;
			case 17: nRTN = KeyEvent.VK_N; break;
			case 18: nRTN = KeyEvent.VK_O; break;
			case 19: nRTN = KeyEvent.VK_P; break;
			case 20: nRTN = KeyEvent.VK_Q; break;
			case 21: nRTN = KeyEvent.VK_R; break;
			case 22: nRTN = KeyEvent.VK_S; break;
			case 23: nRTN = KeyEvent.VK_T; break;
			case 24: nRTN = KeyEvent.VK_U; break;
			case 25: nRTN = KeyEvent.VK_V; break;
			case 26: nRTN = KeyEvent.VK_W; break;
			case 27: nRTN = KeyEvent.VK_X; break;
			case 28: nRTN = KeyEvent.VK_Y; break;
			case 29:	nRTN = KeyEvent.VK_Z; break;
			case 30:	nRTN = KeyEvent.VK_1; break;
			case 31:	nRTN = KeyEvent.VK_2; break;
			case 32:	nRTN = KeyEvent.VK_3; break;
			case 33: nRTN = KeyEvent.VK_4; break;
			case 34: nRTN = KeyEvent.VK_5; break;
			case 35: nRTN = KeyEvent.VK_6; break;
			case 36: nRTN = KeyEvent.VK_7; break;
			case 37: nRTN = KeyEvent.VK_8; break;
			case 38: nRTN = KeyEvent.VK_9; break;
			case 39: nRTN = KeyEvent.VK_0; break;
			case 40: nRTN = KeyEvent.VK_ENTER; break;
			case 41: nRTN = KeyEvent.VK_ESCAPE; break;
			case 42:	nRTN = KeyEvent.VK_BACK_SPACE; break;
			case 43: nRTN = KeyEvent.VK_TAB; break;
			case 44: nRTN = KeyEvent.VK_SPACE; break;
			case 45: nRTN = KeyEvent.VK_MINUS; break;
			case 46: nRTN = KeyEvent.VK_EQUALS; break;
			case 47: nRTN = KeyEvent.VK_OPEN_BRACKET; break;
			case 48: nRTN = KeyEvent.VK_CLOSE_BRACKET; break;
			case 49: nRTN = KeyEvent.VK_BACK_SLASH; break;
			case 51: nRTN = KeyEvent.VK_SEMICOLON; break;
			case 54: nRTN = KeyEvent.VK_COMMA; break;
			case 55: nRTN = KeyEvent.VK_PERIOD; break;
			case 56:	nRTN = KeyEvent.VK_SLASH; break;
			case 57:	nRTN = KeyEvent.VK_CAPS_LOCK; break;
			case 58: nRTN = KeyEvent.VK_F1; break;
			case 59: nRTN = KeyEvent.VK_F2; break;
			case 60: nRTN = KeyEvent.VK_F3; break;
			case 61: nRTN = KeyEvent.VK_F4; break;
			case 62: nRTN = KeyEvent.VK_F5; break;
			case 63:	nRTN = KeyEvent.VK_F6; break;
			case 64: nRTN = KeyEvent.VK_F7; break;
			case 65: nRTN = KeyEvent.VK_F8; break;
			case 66: nRTN = KeyEvent.VK_F9; break;
			case 67: nRTN = KeyEvent.VK_F10; break;
			case 68:	nRTN = KeyEvent.VK_F11; break;
			case 69:	nRTN = KeyEvent.VK_F12; break;
			case 70: nRTN = KeyEvent.VK_PRINTSCREEN; break;
			case 71: nRTN = KeyEvent.VK_SCROLL_LOCK; break;
			case 72: nRTN = KeyEvent.VK_PAUSE; break;
			case 73: nRTN = KeyEvent.VK_INSERT; break;
			case 74: nRTN = KeyEvent.VK_HOME; break;
			case 75: nRTN = KeyEvent.VK_PAGE_UP; break;
			case 76: nRTN = KeyEvent.VK_DELETE; break;
			case 77: nRTN = KeyEvent.VK_END; break;
			case 78: nRTN = KeyEvent.VK_PAGE_DOWN; break;
      case 79: nRTN = KeyEvent.VK_RIGHT; break;
			case 80: nRTN = KeyEvent.VK_LEFT; break;
			case 81:	nRTN = KeyEvent.VK_DOWN; break;
			case 82: nRTN = KeyEvent.VK_UP; break;
			case 83: nRTN = KeyEvent.VK_NUM_LOCK; break;
			case 84: nRTN = KeyEvent.VK_DIVIDE; break;
			case 85: nRTN = KeyEvent.VK_MULTIPLY; break;
			case 86: nRTN = KeyEvent.VK_SUBTRACT; break;
			case 87: nRTN = KeyEvent.VK_ADD; break;
			case 89:	nRTN = KeyEvent.VK_NUMPAD1; break;
			case 90:	nRTN = KeyEvent.VK_NUMPAD2; break;
			case 91:	nRTN = KeyEvent.VK_NUMPAD3; break;
			case 92:	nRTN = KeyEvent.VK_NUMPAD4; break;
			case 93:	nRTN = KeyEvent.VK_NUMPAD5; break;
			case 94:	nRTN = KeyEvent.VK_NUMPAD6; break;
			case 95:	nRTN = KeyEvent.VK_NUMPAD7; break;
			case 96:	nRTN = KeyEvent.VK_NUMPAD8; break;
			case 97:	nRTN = KeyEvent.VK_NUMPAD9; break;
			case 98:	nRTN = KeyEvent.VK_NUMPAD0; break;
			case 99:	nRTN = KeyEvent.VK_DECIMAL; break;
			case 101: nRTN = 417797; break;
			case 102: nRTN = 414865; break;
 			case 116: nRTN = 414854; break;
 			case 117: nRTN = 414868; break;
 			case 118: nRTN = 65482; break;
 			case 119: nRTN = 414852; break;
 			case 120: nRTN = 65480; break;
 			case 123: nRTN = 65489; break;
 			case 124: nRTN = 65485; break;
 			case 125: nRTN = 65487; break;
 			case 126: nRTN = 65488; break;
 			case 128: nRTN = 414866; break;
 			case 129: nRTN = 414867; break;
 			case 135: nRTN = 417794; break;
 			case 137: nRTN = 417795; break;
 			case 138: nRTN = 417792; break;
 			case 139: nRTN = 417793; break;
      // Left and right Control both map to VK_CONTROL, so getKeyLocation later reports them as
      // left; Shift and Alt behave the same way.
      case 224:
      case 228: nRTN = KeyEvent.VK_CONTROL; break;
      case 225:
      case 229: nRTN = KeyEvent.VK_SHIFT; break;
      case 226:
      case 230: nRTN = KeyEvent.VK_ALT; break;
      case 227: nRTN = 417796; break;
      case 65481: nRTN = KeyEvent.VK_F10; break;
      case 65483: nRTN = KeyEvent.VK_F11; break;
      case 414864: nRTN = KeyEvent.VK_DELETE; break;

      default:
        break;
    }
    return nRTN;
  }

  /**
   * Sets the current state of thread by performing any conditional
   * logic and clean up necessary to halt the operation of this thread.
   */
  private void processFinally()
  {
    // Try to clean up even in the event of a severed connection
		Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP processFinally)");
		// Reached from both run() and ThreadVideoProcess. The synchronized claim lets only the
		// first caller tear the session down.
		if (claimProcessFinally()) // Prevent processFinally from being run twice
		{
			m_bProcessFinallyRun = true;

			// close the dialog
			closeDlgManualVideoAdjust();

			try
			{
				// discard any queued output packets
				while ( m_queueOutput.hasData() )
				{
					try
					{
						// Queued output is dropped, so the stop-video command goes out next. The
						// dropped buffers are not returned to the pool, which is drained further
						// below anyway.
						m_queueOutput.getData();
					}
					catch ( IOException ignore )
					{}
				}

				Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run) sending cmdStopVideo");
				// stop video
				cmdStopVideo();
				// encourage a smoother termination : sleep for the first packet to make it
				try
				{
					sleep( 100 );
				}
				catch ( InterruptedException ignore )
				{}
				// change the flag for the packet, to terminate both threads
				Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP run) resetting the run queues flag");

				// Clearing the I/O flag ends the reader, writer and heartbeat loops and turns
				// every cmd method into a no-op from here on.
				setRunIOQueue(false);

				if (m_bUseUdpForVideo && !m_bUseUdpForControl)
	      {
					m_dsPacketIOVideo.setRunPacketIO(false);
	      }
				// Stops the read loop of each packet I/O object, so a reader that wakes from a
				// failure returns null instead of rethrowing.
				m_dsPacketIO.setRunPacketIO(false);

				// pause of the 'optimal' duration
				try
				{
					sleep( 200 );
				}
				catch ( InterruptedException ignore )
				{
				}
			}
			catch ( IOException ie )
			{
				Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP run)IOException: " + ie.getMessage(), ie);
			}

			try
			{
				if (m_bIsV2Appliance)
        {
	        sendApplianceClose();
        }
			}
			catch (Exception ignore)
			{
			}

			// The streams are closed before listeners are notified, the window is terminated and
			// the queues are drained.
			close();
			allNotifyOnClosing();
			// close the window and all it's objects
			m_windowAppliance.terminate();
			try
			{
				sleep( 200 );
			}
			catch ( InterruptedException ignore )
			{}

			// discard remaining video input packets
			while ( m_queueInputVideo.hasData() )
			{
				try
				{
					m_queueInputVideo.getData();
				}
				catch ( IOException ignore )
				{}
			}

			// memory leak prevention
			m_queueInputVideo = null;

			// discard remaining input packets
			while ( m_queueInput.hasData() )
			{
				try
				{
					m_queueInput.getData();
				}
				catch ( IOException ignore )
				{}
			}

			// memory leak prevention
			m_queueInput = null;

			// discard the available buffers
			while ( m_queueAvailable.hasData() )
			{
				try
				{
					m_queueAvailable.getData();
				}
				catch ( IOException ignore )
				{}
			}

			// memory leak prevention
			m_queueAvailable = null;

      // set the persistent data as null
			setPersistentData(null);
			// memory leak prevention
			m_windowAppliance = null;
			m_dsDataInput = null;
			m_dsDataOutput = null;
			m_dsDataInputVideo = null;
      m_vConnectedUsersListeners.removeAllElements();
			abyPixelBuffer = null;
			m_dsPacketIO = null;
			m_dsPacketIOVideo = null;
			m_dsPacket = null;
			m_dsPacketVideoDVC7 = null;
			m_dsPacketVideoConfirm = null;
      m_sendHeartbeat = null;
      for (int i=0; i < MAX_OOS_ARRAY_ENTRIES; i++)
			{
		 		m_dsOOSArray[i] = null;
			}

			removeAllNotifyOnClosing();
			setPersistentData(null);
			
		}
  }

  /**
   * A private inner class used to manage packet input and output operations
   * on the socket streams or the datagram socket.
   */
  private class DSPacketIO
  {
    /** The Data Input Stream.
     */
    private DataInputStreamEndian m_dis;

    /** The Data Output Stream.
     */
    private DataOutputStreamEndian m_dos;
    
    /** The UDP datagram socket.
     */
    private DatagramSocket m_dsUdp;
    
  
    /** Holds the packets that are available.
     */
    private DSQueue m_queueAvailable;


    private boolean m_bRunPacketIO;
    private Object m_syncPacketIO = new Object();
    /**
     * Selects the read and write path: stream framing for TCP, one datagram per packet for UDP.
     */
    private boolean m_bUdpConnection;  // true if this packet I/O uses UDP
    private String m_szIpAddress;
    private DatagramPacket m_receiveUdpPacket;

    /** Construct a packet I/O object utilizing the specified socket objects.
     */
    private DSPacketIO( DataInputStreamEndian dis, DataOutputStreamEndian dos, DSQueue queueAvailable ) throws IOException
    {
      m_dis = dis;
      m_dos = dos;
      m_queueAvailable = queueAvailable;

      m_bRunPacketIO = true;
      m_bUdpConnection = false;
    }
        
    private DSPacketIO( DatagramSocket dsUdp, DSQueue queueAvailable, String strIpAddress ) throws IOException
    {

      // Stores the address as a string, which writeDSData resolves again for every datagram it
      // sends.
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP DSPacketIO constructor for UDP) IP="+strIpAddress);
      m_dsUdp = dsUdp;
      m_queueAvailable = queueAvailable;

      m_bRunPacketIO = true;
      m_bUdpConnection = true;
      m_szIpAddress = strIpAddress;
    }


    /** Read a packet from the device.
     */
    private DSData readDSData() throws IOException, Exception
    {
      DSData dsData;
      int i, nRead;
      byte[] abyBuffer;
      int nPacketLength = 0;

      // Borrows a pool buffer. It is returned here on end of stream or on an error while running;
      // otherwise it goes to the caller, who must return it.
      dsData = m_queueAvailable.getData();
      abyBuffer = dsData.getData();
      // read from the input stream until we get everything - we can't just use DIS
      // because read could read only a few bytes and return
      while ( isRunPacketIOSet())
      {
        try
        {
	  	  		// Read packet from server through TCP connection
          if (m_bUdpConnection == false)
          {
            // Read an 8 byte AERP header
            i=0;
            // TCP framing: a read may return fewer bytes than asked, so the 8-byte header is
            // collected first, then the header's total length minus 8 body bytes. A header length
            // of 40 means 32 more bytes at offset 8. A negative read means end of stream: the
            // buffer is returned and the result is null.
            while( i < 8 )
            {
              nRead = m_dis.read( abyBuffer, i, 8 - i );
              if( nRead < 0 )
              {
                Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP readDSData) read error:" + nRead);
                m_queueAvailable.put( dsData );
                return null;
              }
              else
              {
                i += nRead;
              }
            }
            // Length of the data following the header
		  			nPacketLength = dsData.getPacketLength() - 8;

            // Read until we read the packet length
            i=0;
						while( i < nPacketLength )
            {
              nRead = m_dis.read( abyBuffer, 8 + i, nPacketLength - i );
              if( nRead < 0 )
              {
                Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP readDSData) read error:" + nRead);
                m_queueAvailable.put( dsData );
                return null;
              }
              else
              {
                i += nRead;
              }
            } // END while we need more bytes

            // Build a dump of the first 16 bytes received (not logged)
            String s = "First 16 bytes of TCP packet=";
            for (i=0; i < 16; i++)
            {
              if ((i % 4) == 0)
              {
                s = s+"  ";
              }
              int j = (int )abyBuffer[i] & 0xFF;
              s = s + Integer.toHexString(j) + " ";
            }
						s = s + " Length=" + nPacketLength;
            // Set used length
            dsData.setUsedLength(8 + nPacketLength);

          }
          else
          {
		  	  // Read packet from server through UDP connection
            m_receiveUdpPacket = new DatagramPacket(abyBuffer, dsData.getSize());
            // Each datagram is one packet. The buffer size bounds it, and the datagram length
            // becomes the used length.
            m_dsUdp.receive( m_receiveUdpPacket );
            nPacketLength = m_receiveUdpPacket.getLength();
		  			dsData.setUsedLength(nPacketLength);
            // Build a dump of the first 16 bytes received (not logged)
            String s = "First 16 bytes of UDP packet=";
            for (i=0; i < 16; i++)
            {
              if ((i % 4) == 0)
              {
                s = s+"  ";
              }
              int j = (int )abyBuffer[i] & 0xFF;
              s = s + Integer.toHexString(j) + " ";
            }
						s = s + " Length=" + nPacketLength;
          }
          return dsData;
        }
        catch ( IOException ie )
        {
          // Errors after I/O has been stopped are expected during teardown. They are swallowed,
          // and the loop condition then ends with null.
          if ( isRunPacketIOSet())
          {
            Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException: " + ie.getMessage());
            if (m_bUdpConnection == false)
            {
	      					Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: "
              	+ abyBuffer[0] + " " + abyBuffer[1] + " " + abyBuffer[2] + " " + abyBuffer[3] + " "
                + abyBuffer[4] + " " + abyBuffer[5] + " " + abyBuffer[6] + " " + abyBuffer[7]
                + " Packet length: " + nPacketLength
	      					+ " Socket Port: " + m_dis.getSocket().getPort(), ie);
            }
            m_queueAvailable.put( dsData );
            throw ie;
          }
        }
        catch (IndexOutOfBoundsException e)
        {
          // An index error, such as a header length larger than the buffer, is logged with the
          // header bytes and rethrown, whatever the run state.
          Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IndexOutOfBoundsException: " + e.getMessage());
          if (m_bUdpConnection == false)
          {
	    					Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: "
		  				+ abyBuffer[0] + " " + abyBuffer[1] + " " + abyBuffer[2] + " " + abyBuffer[3] + " "
              + abyBuffer[4] + " " + abyBuffer[5] + " " + abyBuffer[6] + " " + abyBuffer[7]
              + " Packet length: " + nPacketLength
	      				+ " Socket Port: " + m_dis.getSocket().getPort(), e);
          }
          m_queueAvailable.put( dsData );
          throw e;
        }
        catch (Exception e)
        {
          if (isRunPacketIOSet())
          {
            Trace.logError(TRACE_CONTEXT, "(DSData readDSData)Exception: " + e.getMessage());
            if (m_bUdpConnection == false)
            {
	      					Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: "
              	+ abyBuffer[0] + " " + abyBuffer[1] + " " + abyBuffer[2] + " " + abyBuffer[3] + " "
                + abyBuffer[4] + " " + abyBuffer[5] + " " + abyBuffer[6] + " " + abyBuffer[7]
                + " Packet length: " + nPacketLength
	      					+ " Socket Port: " + m_dis.getSocket().getPort(), e);
            }
            m_queueAvailable.put( dsData );
            throw e;
          }
        }
      } // END while ( isRunPacketIOSet() )

      // packet I/O has been stopped
      return null;
    }

    /** Write a packet to the device.
     */
    private void writeDSData( DSData dsData ) throws IOException
    {
      // Writes the used length of the buffer, then returns the buffer to the pool, so the caller
      // must not touch it afterwards.
      byte abyBuffer[] = dsData.getData();
	   	int nPacketLength = dsData.getUsedLength();
      // Build a dump of the first 20 bytes of the packet (not logged)
      String s = "First 20 bytes of packet=";
      for (int i=0; i < 20; i++)
      {
        if ((i % 4) == 0)
        {
          s = s+"  ";
        }
        int j = (int )abyBuffer[i] & 0xFF;
        s = s + Integer.toHexString(j) + " ";
      }
      s = s + " Length=" + nPacketLength;

			if (m_bUdpConnection == false)
      { 
        // Each TCP write is flushed at once, so small commands are not held back.
        m_dos.write( abyBuffer, 0, nPacketLength );
        m_dos.flush();
      }
      else
      {
        // Each datagram goes to the appliance address on the fixed port.
        DatagramPacket pkt = new DatagramPacket( abyBuffer, nPacketLength, InetAddress.getByName(m_szIpAddress), PORT_NUMBER_EMBEDDED_UDP);
        m_dsUdp.send(pkt);
      }
      m_queueAvailable.putData(dsData);
    }

    /**
     * Changes the "keep running" status (if set to false use will stop).
     */
    protected void setRunPacketIO(boolean bRun)
    {
      synchronized(m_syncPacketIO)
      {
        m_bRunPacketIO = bRun;
      }
    }

    private boolean isRunPacketIOSet()
    {
      synchronized(m_syncPacketIO)
      {
        return m_bRunPacketIO;
      }
    }
  }

  /**
   * Timer thread counting seconds of user inactivity; terminates the
   * session once the configured number of minutes has passed.
   */
  static class ThreadInactivityTimeout extends ThreadContinuous
  {
    int m_nMinutesElapsed;
    /** Seconds elapsed */
    int m_nSecondsElapsed;
    /** Terminate after this many minutes of inactivity. */
    int m_nMaxMinutesInactivity;
    final ApplianceSessionAERP appliance;

    /** Constructor.
     * @param aerp session to watch
     * @param nTimeoutMinutes minutes of inactivity before termination
     */
    ThreadInactivityTimeout(ApplianceSessionAERP aerp, int nTimeoutMinutes)
    {
      // Counters start at zero. The limit is the only value taken from the caller.
      super("Elapsed Time Dialog Counter", 1000L);
      appliance = aerp;
      m_nMinutesElapsed = 0;
      m_nSecondsElapsed = 0;
      m_nMaxMinutesInactivity = 0;
      m_nMinutesElapsed = 0;
      m_nSecondsElapsed = 0;
      m_nMaxMinutesInactivity = nTimeoutMinutes;
    }

    /**
     * Each call counts as one second. The work is posted to the Swing event thread, so the
     * counters, the activity flag and the dialogs change only there. Activity resets the count.
     * After m_nMaxMinutesInactivity full minutes, for example 900 idle calls for 15 minutes, video
     * stops, the timer stops, a message is shown and the window is terminated. Limits of 0 and 1
     * both end after 60 idle calls.
     */
    protected void performTask()
    {
      SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            if (appliance.m_bActivityOccurred)
            {
              m_nMinutesElapsed = 0;
              m_nSecondsElapsed = 0;
              appliance.m_bActivityOccurred = false;
            }
            if (++m_nSecondsElapsed >= 60)
            {
              ++m_nMinutesElapsed;
              m_nSecondsElapsed = 0;
              if (m_nMinutesElapsed >= m_nMaxMinutesInactivity)
              {
                try
                {
                  appliance.cmdStopVideo();  // stop video.
                }
                catch (IOException ignore)
                {
                }

                stopThread();
                appliance.closeDlgManualVideoAdjust();

                Object []objsParams = new Object [1];
                objsParams[0] = appliance.getTitle();
                Message.show
                                    (
                                      null,
                                      MessageFormat.format(RES.getString("ApplianceSessionAERP_Inactivity_Timeout_Termination_Message"), objsParams)
                                    );
                appliance.m_windowAppliance.terminate();
              }
            }
          }
        }
      );
    }
  }

	/**
	 * Called when network error occurs.
	 */
	private synchronized void displayNetworkErrorTerminationMessage()
	{
    Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP displayNetworkErrorTerminationMessage)");

		// Synchronized, so a reader and writer failing together produce one notice. The message is
		// shown from a new thread, so the failing I/O thread can carry on with its shutdown.
		if (m_bDisplayUserNoticeOnNetworkError)
		{
		m_bDisplayUserNoticeOnNetworkError = false;

			(
        new Thread
        (
          new Runnable()
          {
            public void run()
            {
              Object []objsParams = new Object [1];
              objsParams[0] = getTitle();
              Message.show
              (
                null,
                MessageFormat.format(RES.getString("ApplianceSessionAERP_Network_Error_Termination_Message"), objsParams)
              );
            }
          }
        )
			).start();
    }
  }

	/**
	 * Both accessors lock m_syncRunIOQueue, so a change made on one thread is seen by the I/O
	 * threads.
	 */
	private void setRunIOQueue(boolean bStatus) 
  {
		synchronized( m_syncRunIOQueue )
		{
			m_bRunIOQueue = bStatus;
		}
	}

	private boolean isRunIOQueueSet() 
  {
  	synchronized( m_syncRunIOQueue )
		{
			return m_bRunIOQueue;
		}
	}

  /**
   * Yields 1, 2, ..., 7, 0, 1 and so on; the first number after -1 is always 1.
   */
  private synchronized int getNextSeqNumber()
  {
    if (m_nLastSeqNumSent == -1)
    {
			m_nLastSeqNumSent = 1; // Make sure first number is a 1!
    }
    else if (m_nLastSeqNumSent == 7)
    {
    	m_nLastSeqNumSent = 0;
    }
    else
    {
    	m_nLastSeqNumSent++;
    }
    return m_nLastSeqNumSent;
  }

  private synchronized int getLastSeqNumSent()
  {
  	return m_nLastSeqNumSent;
  }

  private synchronized boolean getMsgSentAckPending()
  {
  	return m_bMsgSentAckPending;
  }

  private synchronized void setMsgSentAckPending(boolean bFlag)
  {
  	m_bMsgSentAckPending = bFlag;
  }

  private synchronized int getLastSeqNumRcvd()
  {
  	return m_nLastRecvSeqNum;
  }

  private synchronized void setLastSeqNumRcvd(int nSeqNum)
  {
  	m_nLastRecvSeqNum = nSeqNum;
  }

  private synchronized int getRecvSeqNumAckPending()
  {
  	return m_nRecvSeqNumAckPending;
  }

  private synchronized void setRecvSeqNumAckPending(int nSeqNum)
  {
  	m_nRecvSeqNumAckPending = nSeqNum;
  }

  /**
   * Passing true counts one more resend request for the current frame; passing false resets the
   * count to 0.
   */
  private synchronized void setResendReqActive(boolean bFlag)
  {
  	if (bFlag)
    {
			m_nResendReqActive++;
    }
		else
    {
			m_nResendReqActive = 0;
    }
  }

  private synchronized int getResendReqActive()
  {
  	return m_nResendReqActive;
  }
  
  /**
   * Also adds the session to SessionManager when it starts and removes it when it stops.
   */
  private synchronized void setRunSession(boolean bRunSession) 
  {
		synchronized(m_syncRunSession)
		{
			Trace.logInfo(TRACE_CONTEXT,"(ApplianceSessionAERP.setRunSession) bRunSession: " + bRunSession);
			m_bRunSession = bRunSession;
			if(bRunSession) {
				SessionManager.addSession(this);
			} else {
				SessionManager.removeSession(this);
			}
		}
	}

  private synchronized void setInitialKBMouseStatusReceived() 
  {
    m_bInitKBStatusReceived = true;
  }

  /**
   * Test-and-set under this object's lock; it returns true to exactly one caller.
   */
  private synchronized boolean claimProcessFinally()
  {
    if (m_bProcessFinallyRun)
    {
      return false;
    }
    m_bProcessFinallyRun = true;
    return true;
  }

    
  /**
   * thread : input from the appliance.
   */
  private static class ThreadDSDataInput extends Thread
  {
    ApplianceSession.DSQueue  m_queueDataInput;
    ApplianceSessionAERP.DSPacketIO m_dsDataPacketIO;
    private final ApplianceSessionAERP appliance;

    /** Constructor.
     * @param queueInput queue of input packets
     * @param dsPacketIO packet I/O object that provides data read operation
     */
    ThreadDSDataInput( ApplianceSessionAERP aerp, ApplianceSession.DSQueue queueInput, ApplianceSessionAERP.DSPacketIO dsPacketIO )
    {
      // The constructor starts the thread, so the packet I/O object must be fully set up before
      // construction.
      super( "ThreadDSDataInput" );
      appliance = aerp;

      m_queueDataInput = queueInput;
      m_dsDataPacketIO = dsPacketIO;
      start();
    }

    /**
     * run the thread.
     */
    public void run()
    {
      DSData dsData=null;
			// A private wrapper, so peeking at the packet type here never disturbs the shared
			// wrapper in run().
			PacketProtocolAERP packetTemp = new PacketProtocolAERP(appliance.m_bIsV2Appliance);
      while (appliance.isRunIOQueueSet())
      {
        try 
        {
          // read data
          if ((dsData = m_dsDataPacketIO.readDSData()) != null)
          {
				    // If using UDP for video, update counter for watchdog timer
						if (appliance.m_bUseUdpForVideo)
						{
              packetTemp.setData(dsData);
				      // Any video packet refreshes the watchdog time that DSSendHeartbeat compares
				      // with m_nMaximumVideoNoResponse.
				      if (packetTemp.isVideoPacket())
				      {
				        appliance.m_lLastVideoFrameRecvTime = System.currentTimeMillis();
				      }
						}

            if (appliance.m_bUseUdpForControl)
            {
              // If message ACK packet, process immediately
              packetTemp.setData(dsData);
              // Acknowledgements are matched here, on the reader thread, so a writer waiting in
              // its retry loop sees them without waiting for run() to reach the packet.
              appliance.checkMsgAcknowledge(packetTemp);
            }
            // save it
            m_queueDataInput.put( dsData );
          }
          else
          {
            // A null read means I/O was stopped or the stream ended. The thread pauses 10 ms and
            // lets the loop condition decide.
            try {
		  sleep(10);
            }
            catch ( InterruptedException ignore ) {}
          }
        } 
        catch (Exception e)
        {
          // Any read failure ends the session: the window is terminated if there is one, otherwise
          // the run flag is cleared, and the one-time network error notice is shown.
          Trace.logError(TRACE_CONTEXT, "(ThreadDSDataInput run) " + e.getMessage(), e);
          if( appliance.m_windowAppliance != null )
          {
						appliance.m_windowAppliance.terminate();
          }
          else
          {
						appliance.setRunSession(false);
          }
					appliance.displayNetworkErrorTerminationMessage();
          break;
        }
      }
      // terminate the thread
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP (ThreadDSDataInput run) Exiting isRunIOQueueSet FALSE");
    }

  } // end of thread class
  
  /**
   * Thread : sending to the appliance.
   */
  private static class ThreadDSDataOutput extends Thread
  {
    ApplianceSession.DSQueue  m_queueDataOutput;
    ApplianceSessionAERP.DSPacketIO m_dsDataPacketIO;
    PacketProtocolAERP m_dsLastSentPacket;
    DSData m_dsLastSentData;
    PacketProtocolAERP m_dsCombinedPacket;
    byte[] baData;
    int m_nLastPacketSentTime;
    private final ApplianceSessionAERP appliance;

    /** Constructor.
     * @param queueOutput queue of output packets
     * @param dsPacketIO packet I/O object that provides data write operation
     */
    ThreadDSDataOutput( ApplianceSessionAERP aerp, ApplianceSession.DSQueue queueOutput, ApplianceSessionAERP.DSPacketIO dsPacketIO )
    {
      super( "ThreadDSDataOutput" );
      appliance = aerp;
            
      baData = new byte[appliance.m_nMaxReceiveSize];
      m_nLastPacketSentTime = 0;
      m_queueDataOutput = queueOutput;
      m_dsDataPacketIO = dsPacketIO;
      // A private copy of the last sent packet. The written buffer goes back to the pool and may
      // be reused before a resend is needed.
      m_dsLastSentData = new DSData(8, 0);
      m_dsLastSentPacket = new PacketProtocolAERP(m_dsLastSentData, aerp.m_bIsV2Appliance);
      m_dsCombinedPacket = new PacketProtocolAERP(aerp.m_bIsV2Appliance);
      start();
    }

    /**
     * run the thread.
     */
    public void run()
    {
      DSData dsPacket = null;
      int nNumRetryAttempts = 0;
      int nRetryCount = 0;
      int nAckSeq = 0;

      while ( appliance.isRunIOQueueSet() )
      {
        try
        {
          while( m_queueDataOutput.hasData() )
          {
						// Before sending more, waits while the previous sequenced packet is
						// unacknowledged. The saved copy is resent whenever more than 500 ms have
						// passed since the last send. After five resends the wait gives up by
						// advancing the last received number and clearing the pending flag.
						while (appliance.getMsgSentAckPending())
            {
				    	nRetryCount = (int)System.currentTimeMillis()-m_nLastPacketSentTime;
				    	if (nNumRetryAttempts == MAX_NUM_RETRIES)
				    	{
	            Trace.logInfo(TRACE_CONTEXT,"(ApplianceSessionAERP ThreadDSDataOutput run)"
	                + " MAX Retries - skipping Seq #=" + appliance.getLastSeqNumRcvd());
						appliance.setLastSeqNumRcvd(appliance.getLastSeqNumRcvd() + 1); // skip to next packet
	            appliance.setMsgSentAckPending(false);
				    	}
				    	else if (nRetryCount > MSG_ACK_INTERVAL)
				    	{
	          	Trace.logInfo(TRACE_CONTEXT,"(ApplianceSessionAERP ThreadDSDataOutput run)"
	              + " resending packet Last Sequence Number ACK=" + appliance.getLastSeqNumRcvd()
							  + " SendInterval=" + nRetryCount
							  + " PacketType=" + m_dsLastSentPacket.getPacketType());
				    	DSData dsData = m_dsLastSentPacket.getData();
	            DSData dsData2 = appliance.m_queueAvailable.getData();
							System.arraycopy(dsData.getData(), 0, dsData2.getData(), 0, dsData.getUsedLength());
							dsData2.setUsedLength(dsData.getUsedLength());
	          	appliance.m_dsPacketIO.writeDSData(dsData2);
	            m_nLastPacketSentTime = (int)System.currentTimeMillis();
	          	nNumRetryAttempts++;
	          	try
	          	{
	              sleep(50);
	            }
							catch (Exception ignore)
	            {
	            }
				    	}
              // Stop waiting once the pending sequence number has been acknowledged
						  if (nAckSeq == appliance.getLastSeqNumRcvd())
					  	{
					  		// nAckSeq holds the number sent last. Once checkMsgAcknowledge stores
					  		// the same value, the wait is over.
					  		break;
				  		}
            }
            dsPacket = m_queueDataOutput.getData();
            // Determine if messages need to be combined
            if (appliance.m_bUseUdpForControl)
            {
              // With UDP control and more packets queued, packets are packed back to back from
              // offset 8 into one buffer while the offset stays below m_nMaxReceiveSize minus 120.
              // With 1500, packing stops once 1380 bytes are used. Each packed source buffer goes
              // back to the pool, and setCombinedCommand then receives the buffer and the total
              // offset.
              if (m_queueDataOutput.hasData())
              {
                DSData dsOutput = appliance.m_queueAvailable.getData();
                byte[] baOutput = dsOutput.getData();
							byte baTempData[] = dsPacket.getData();
                int nOffset = 8;
							int nLength = dsPacket.getUsedLength();
                System.arraycopy(baTempData, 0, baOutput, nOffset, nLength);
                nOffset += nLength;
                appliance.m_queueAvailable.putData(dsPacket);
                while((m_queueDataOutput.hasData() && (nOffset < (appliance.m_nMaxReceiveSize-120))))
                {
                  dsPacket = m_queueDataOutput.getData();
                  baTempData = dsPacket.getData();
  						    nLength = dsPacket.getUsedLength();
                  System.arraycopy(baTempData, 0, baOutput, nOffset, nLength);
                  nOffset += nLength;
                  appliance.m_queueAvailable.putData(dsPacket);
                }
                dsOutput.setData(baOutput);

                m_dsCombinedPacket.setCombinedCommand(dsOutput, nOffset);
                dsPacket = m_dsCombinedPacket.getData();
              }
              m_dsLastSentPacket.setData(dsPacket);
              if (appliance.m_bIsV2Appliance)
              {
              	appliance.addSequenceNumber(m_dsLastSentPacket);
              }
              // Only a packet that actually received a sent sequence number starts the
              // acknowledgement wait, and its retry count is reset.
              if ((appliance.getLastSeqNumSent() != -1) && (m_dsLastSentPacket.isSeqNumSentSet()))
            	{
                appliance.setMsgSentAckPending(true);
                nAckSeq = appliance.getLastSeqNumSent();
							  nNumRetryAttempts = 0;
            	}
						  // The copy is taken before writing, because writeDSData hands dsSent
						  // back to the pool.
						  DSData dsSent = m_dsLastSentPacket.getData();
						  System.arraycopy(dsSent.getData(), 0, m_dsLastSentData.getData(), 0, dsSent.getUsedLength());
						  m_dsLastSentData.setUsedLength(dsSent.getUsedLength());
						  m_dsLastSentPacket.setData(m_dsLastSentData);
						  appliance.m_dsPacketIO.writeDSData(dsSent);
            }
            else
            {
              appliance.m_dsPacketIO.writeDSData(dsPacket);
            }
						m_nLastPacketSentTime = (int)System.currentTimeMillis();
          }
        	m_queueDataOutput.waitForData();
        }
        catch (IOException e)
        {
          Trace.logError(TRACE_CONTEXT, "(ThreadDSDataOutput run) " + e.getMessage(), e);
          // A write failure ends the session the same way a read failure does, and only one notice
          // is shown.
          if( appliance.m_windowAppliance != null )
          {
						appliance.m_windowAppliance.terminate();
          }
          else
          {
						appliance.setRunSession(false);
          }
					appliance.displayNetworkErrorTerminationMessage();
          break;
        }
      }
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP (ThreadDSDataOutput run) Exiting isRunIOQueueSet FALSE");
    }

  } // end of inner thread class


  /**
   * Thread : Provides processing for video packets from the appliance.
   */
  private static class ThreadVideoProcess extends Thread
  {
    private ApplianceSession.DSQueueAvailable m_queueAvailable;
    private ApplianceSession.DSQueue m_queueInputVideo;
    private boolean m_bIsV2Appliance=false;
    private final ApplianceSessionAERP appliance;

    /** Constructor.
     * @param queueInputVideo queue of input video packets
     * @param queueAvailable queue of available packet buffers
     */
    ThreadVideoProcess( ApplianceSessionAERP aerp, ApplianceSession.DSQueue queueInputVideo, ApplianceSession.DSQueueAvailable queueAvailable, boolean bIsV2Appliance )
    {
      super( "ThreadVideoProcess" );
      appliance = aerp;
            
	    m_queueAvailable = queueAvailable;
      m_queueInputVideo = queueInputVideo;
      m_bIsV2Appliance = bIsV2Appliance;
      start();
    }
    /**
     * run the thread.
     */
    public void run()
    {
      // Uses its own wrapper and the same dispatch as run() for video types 2, 3 and 4 and lost
      // sync 6. On V2 appliances the sequence check comes first.
      PacketProtocolAERP packetTemp = new PacketProtocolAERP(m_bIsV2Appliance);

      try
      {
        while (appliance.isSessionRunning() )
        {
				  while (m_queueInputVideo.hasData())
          {
          	// process response packet
            packetTemp.setData((DSData)m_queueInputVideo.get());

            try
            {

					  	byte packetType = packetTemp.getPacketType();

							// If V2 Appliance, check sequence number and as appropriate, respond with ACK
              if ((m_bIsV2Appliance) && (!appliance.checkSequenceNumber(packetTemp, packetType)))
              {
          			continue;
              }

            	switch (packetType)
              {
                case 2:
                  appliance.setVideoResolution(packetTemp, (short)1024, (short)768);
                  appliance.processCmdVideoDVC7(packetTemp);
								  if (appliance.getResendReqActive() > 0)
                  {
                    appliance.processStoredData();
                  }
                  m_queueAvailable.putData(packetTemp.getData());
                  break;

                case 3:
                  appliance.setVideoResolution(packetTemp, (short)800, (short)600);
                  appliance.processCmdVideoDVC7(packetTemp);
								  if (appliance.getResendReqActive() > 0)
                  {
                    appliance.processStoredData();
                  }
                  m_queueAvailable.putData(packetTemp.getData());
                  break;

                case 4:
                  appliance.setVideoResolution(packetTemp, (short)640, (short)480);
                  appliance.processCmdVideoDVC7(packetTemp);
								  if (appliance.getResendReqActive() > 0)
                  {
                    appliance.processStoredData();
                  }
                  m_queueAvailable.putData(packetTemp.getData());
                  break;

                case 6:
                  appliance.processVideoLostSync(packetTemp);
                  break;

                default:
                  // Other types are logged with a 16-byte hex dump, and their buffer is returned.
                  Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAERP ThreadVideoProcess run)Unknown packet type: "+packetTemp.getPacketType()
                                + " packet header len:" + packetTemp.getHeaderLength()
                                + " packet len:" + packetTemp.getPacketLength());
                  String s = "First 16 bytes of packet=";
                  for (int i=0; i < 16; i++)
                  {
                    if ((i % 4) == 0)
                    {
                      s = s+"  ";
                    }
                    int j = (int )packetTemp.getData(i) & 0xFF;
                    s = s + Integer.toHexString(j) + " ";
                  }
                  Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP ThreadVideoProcess) " + s);
                  m_queueAvailable.put(packetTemp.getData());
                  break;
              }
            }
            catch (NullPointerException e)
            {
              Trace.logError(TRACE_CONTEXT, e.getMessage(), e );
            }
            catch (IOException ie)
            {
              Trace.logError(TRACE_CONTEXT, "(ThreadVideoProcess run)IOException: "
                + ie.getMessage(), ie);
            }
          }        // End while there is data
	        m_queueInputVideo.waitForData();
        }   // end while running the video process
      }
      finally
      {
				Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP calling processFinally for video queue");

        // Teardown starts once this thread or run() finishes; whichever arrives second returns at
        // once.
        appliance.processFinally();
      }
    } // Thread run method
    
  } // end of thread class
  
  /**
   * Thread : Sends Heartbeat packets at regular intervals to appliance
   */
  private static class DSSendHeartbeat extends Thread
  {
    private final ApplianceSessionAERP appliance;
		int nRetries=0;
  	int nLastAckResent=0;
    /** Constructor.
     */
    DSSendHeartbeat( ApplianceSessionAERP aerp )
    {
      appliance = aerp;
            
      // Starts itself. run() creates it after the startup requests have been queued.
      start();
    }

    /**
     * run the thread.
     */
    public void run()
    {
      while (appliance.isRunIOQueueSet())
      {
        try
        {
          // Checked every 500 ms. A heartbeat goes out when more than 10000 ms have passed since
          // the last one.
          long time = System.currentTimeMillis()-appliance.m_lLastHBPacketSendTime;
          // check to see whether we have recvd the previous frame yet
					if ((appliance.m_nLastVideoFrameAck != -1) && (appliance.m_bVideoHandshakeSupport))
          {
  		  		// Once a frame has been acknowledged with handshake support, video silence longer
  		  		// than the limit resends that acknowledgement and restarts the wait. Repeated
  		  		// resends for the same frame are counted from 1, and on the fifth a video NAK is
  		  		// sent, which also makes decoding wait for a new frame.
  		  		long wait = System.currentTimeMillis()-appliance.m_lLastVideoFrameRecvTime;
				  	if (wait > appliance.m_nMaximumVideoNoResponse)
          	{
              Trace.logInfo(TRACE_CONTEXT,"(ApplianceSessionAERP DSSendHeartbeat run)"
							  + " sending video confirm in heartbeat thread"
							  + " Elapsed Time since Video Frame or Confirm resent=" + wait
							  + " Last ACK frame #=" + appliance.m_nLastVideoFrameAck
							  + " # Retries=" + nRetries);
          		appliance.cmdVideoFrameComplete();
						appliance.m_lLastVideoFrameRecvTime = System.currentTimeMillis();
						// Resend the confirmation; after MAX_NUM_RETRIES for the same frame
						// send a video NAK
						if (nLastAckResent == appliance.m_nLastVideoFrameAck)
            {
							nRetries++;
				    	if (nRetries == MAX_NUM_RETRIES)
				    	{
            		appliance.cmdSendVideoNAK();
								appliance.clearTotalVideoPacketsReceivedSinceLastConfirm();
            	}
            }
            else
            {
							nRetries = 1;
							nLastAckResent = appliance.m_nLastVideoFrameAck;
            }
					  }
          }
          if (time > HEARTBEAT_INTERVAL)
          {
            Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP DSSendHeartbeat run)"
              + " sending heartbeat packet Elapsed Time:" + time);
            appliance.cmdSendHeartbeat();
          }
          try
          {
            sleep(500);
          }
					catch (InterruptedException ignore)
          {
          }
        }
        catch (IOException e2)
        {
          Trace.logError(TRACE_CONTEXT, "(DSSendHeartbeat run IOEXCEPTION) " + e2.getMessage(), e2);
          // An I/O error stops only the heartbeats; the other threads carry on.
          return;
        }
      }
      Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAERP (DSSendHeartbeat run) Exiting isRunIOQueueSet FALSE");
    }
  }
}
