package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The ApplianceSessionAERP class is responsible for establishing and running the connection between
 * the client and an appliance using the AERP protocol.
 */
class ApplianceSessionAERP extends ApplianceSession
{
	/**
	 *  This is the class name
	 */
	public static final String CNAME		= "ApplianceSessionAERP";
	/**
	 * ResourceManager to get translated strings
	 */
  	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	/**
	 * Generic trace context string.
	 */
	private static final String TRACE_CONTEXT	= "VideoViewerTrace";
	/**
	 *  handle to the video window linked to the session
	 */
	private InterfaceViewWindow m_windowAppliance = null;
	/**
	 * reference to the data input thread
	 */
	private ThreadDSDataInput m_dsDataInput = null;
	/**
	 * reference to the video data input thread
	 */
	private ThreadDSDataInput m_dsDataInputVideo = null;
	/**
	 * reference to the data output thread
	 */
	private ThreadDSDataOutput m_dsDataOutput = null;
	/**
	 * Queue for data input data
	 */
	private DSQueue m_queueInput = null;
	/**
	 * Queue for video data input data
	 */
	private DSQueue m_queueInputVideo = null;
	/**
	 * Queue for data output data
	 */
	private DSQueue m_queueOutput = null;
	/**
	 * Queue of available buffers
	 */
	private DSQueueAvailable m_queueAvailable = null;
	/**
	 * reference to the packet i/o instance for data inout and data output
	 */
	private DSPacketIO m_dsPacketIO = null;
	/**
	 * reference to the packet i/o instance for video data input
	 */
	private DSPacketIO m_dsPacketIOVideo = null;
	 /**
	 * reference to the keylistener being used to capture client keypresses
	 */
	private DSKeyListener m_dsKeyListener = null;
	/**
	 *  Port number for embedded devices using udp
	 */
	private static final int PORT_NUMBER_EMBEDDED_UDP = 623;
    /**
     *  max size for a udp packet
     */
    private static final int MAX_DATAGRAM_LENGTH = 4096;
    /**
     *  max number of packets to buffer for out of sequence video
     */
    private static final int MAX_OOS_ARRAY_ENTRIES = 500;
    /**
     *  number of video sequence numbers tracked in the packet status buffer
     */
    private static final int MAX_SEQUENCE_NUMBER = 65536;
    /**
     *  status for packets in the packet status buffer
     */
    private byte m_baPacketStatus [] = new byte[MAX_SEQUENCE_NUMBER];
    /**
     *  status for resend request and data avaiable (OOS data stored)
     */
    private static final byte STATUS_RESEND_REQUESTED  = 0x01;
    private static final byte STATUS_DATA_AVAILABLE    = 0x02;
    /**
     *  buffer for out of sequence video
     */
    private PacketAERP m_dsOOSArray [] = new PacketAERP[MAX_OOS_ARRAY_ENTRIES];
    /**
     *  count of number of times resend request was active for this frame
     */
    private int m_nResendReqActive = 0;
    /**
     *  count of total number of frames received out of sequence (or resend requested)
     */
    private int m_nResendFrameCnt = 0;
    /**
     * packet used for control and data commands which are less than 128 bytes
     */
    private PacketAERP m_dsPacket = null;
    /**
     * packet used for DVC video commands
     */
    private PacketVideoDVC m_dsPacketVideoDVC7 = null;
    /**
     * packet class used to build a video confirmation message packet
     */
    private PacketAERP m_dsPacketVideoConfirm = null;
    /**
     * object used to contain the parsed results of a DVC video commands
     */
    private DvcCommand7 m_dvcCommand7 = null;
    /**
     * reference to the thread class which sends heartbeats at regular intervals
     */
    private DSSendHeartbeat m_sendHeartbeat = null;
	/**
	 *  interval for sending a heartbeat to the appliance
	 */
	private static int HEARTBEAT_INTERVAL = 10000;
    /**
     * time the last heartbeat packet was sent
     */
	private long m_lLastHBPacketSendTime;
    /**
     *  time in ms it takes for the appliance to respond to a heartbeat
     */
	private long m_nLastHBPacketDelayTime;
	/**
	 *  data output stream for sending packets to the appliance
	 */
	private DataOutputStreamEndian m_dosAppliance = null;
	/**
	 *  data input stream for receiving packets from the appliance
	 */
	private DataInputStreamEndian m_disAppliance = null;
    /**
     *  udp connection, if using udp for video connection
     */
	private DatagramSocket m_udpConnection = null;
	/**
	 *  Queues should be run flag
	 */
	private boolean m_bRunIOQueue = false;
	/**
	 *  Synchronization object for Queue should be run flag
	 */
	private Object m_syncRunIOQueue = new Object();
	/**
	 *  Session should be run flag
	 */
	private boolean m_bRunSession = false;
	/**
	 *  Synchronization object for Session should be run flag
	 */
	private Object m_syncRunSession = new Object();

	/** Video packet threshold for the current throttle setting. */
    private int m_nVideoPacketThreshold = 48;

    // keyboard states

	/**
	 * Keep track of whether or not client OS is using Num Lock.
	 */
	private boolean m_bNumLockAppliance = false;
	/**
	 * Keep track of whether or not the client OS is using Caps Lock.
	 */
	private boolean m_bCapsLockAppliance = false;
	/**
	 * Flag indicating whether or not the appliance has Scroll Lock enabled.
	 */
	private boolean m_bScrollLockAppliance = false;
	/**
	 * flag set when a KB status packet has been received from the appliance
	 */
	private boolean m_bInitKBStatusReceived = false;
	/**
	 * flag set when a KB status request has been sent to the appliance
	 */
	private boolean m_bInitKBStatusRequestSent = false;
	/**
	 * array used to store pixel data for local cursor generation
	 */
	private byte abyPixelBuffer[] = new byte[32*32*3];
	/**
	 *  the URL string for the document to display when requested
	 */
	private String m_szHelpURL;
	/**
	 *  the IP Address used to connect to the appliance
	 */
	private String m_szIpAddress;
	/**
	 *  the video encoding type
	 */
	private int m_nVideoEncodingType = VIDEO_ENCODING_DVC;
	/**
	 *  a DVC video frame is currently being processed
	 */
	private boolean m_bProcessingDVCFrame = false;
	/**
	 *  processFinally is already run flag
	 */
	private boolean m_bProcessFinallyRun = false;
	/**
	 *  the color depth (not used for AERP)
	 */
	private int m_nColorDepth = 0;
	/**
	 *  major version number of the protocol
	 */
	private int m_nProtocolVersionMajor = 0;
	/**
	 *  minor version number of the protocol
	 */
	private int m_nProtocolVersionMinor = 0;
    /**
     * time last mouse event was sent, used to throttle mouse position packets
     */
	private long m_lTimeLastSentMouseEvent = 0;
    /**
     * time last mouse event was received, used to throttle mouse position packets
     */
	private long m_lTimeLastReceivedMouseEvent = 0;
	/**
	 * x position of last mouse event received from user, used to throttle mouse position packets
	 */
	private int m_nXLastReceivedMouseEvent = 0;
	/**
	 * y position of last mouse event received from user, used to throttle mouse position packets
	 */
	private int m_nYLastReceivedMouseEvent = 0;
	/**
	 * x position of last mouse event sent to appliance, used to throttle mouse position packets
	 */
	private int m_nXLastSentMouseEvent = 0;
	/**
	 * y position of last mouse event sent to appliance, used to throttle mouse position packets
	 */
	private int m_nYLastSentMouseEvent = 0;
    /**
     * thread in charge of checking for last mouse position data
     */
	private Thread m_threadMousePacing = null;
    /**
     * mouse update time period
     */
	private int m_nMouseThrottleTime = 20;
    /**
     * keeps track of left mouse button state
     */
    boolean m_bButtonLeftDown = false;
    /**
     * keeps track of center mouse button state
     */
    boolean m_bButtonMiddleDown = false;
    /**
     * keeps track of right mouse button state
     */
    boolean m_bButtonRightDown = false;
	/**
	 * flag set if any keyboard or mouse activity occurred
	 */
	private boolean m_bActivityOccurred = false;
	/**
	 * thread used to check for inactivity timeouts
	 */
	private ThreadInactivityTimeout m_threadInactivityTimeout = null;
	/**
	 * ensures the user is warned when disconnected due to termination of KME channel (only if that channel is not terminated by user.)
	 */
	private boolean	m_bDisplayUserNoticeOnNetworkError = true;
    /**
     * vector used to store listeners who need to be notified when any user makes a change to the connected users list
     */
    private Vector m_vConnectedUsersListeners        = new Vector();
    /**
     * average number of packets received per frame on udp link
     */
    private int m_nAvgPacketCnt = 0;
    /**
     * number of msec to delay after processing the full frame before sending the confirm
     */
    private int m_nPacketAckDelay = 0;
    /**
     * is this an appliance running AEME2
     */
	private boolean m_bIsV2Appliance = false;
    /**
     * is the link to the appliance PPP
     */
	private boolean m_bPPPConnection = false;
    /**
     * should udp be used for video data - determined by the preference setting and supported by the appliance
     */
	private boolean m_bUseUdpForVideo = false;
    /**
     * should udp be used for control data - determined by the preference setting and supported by the appliance
     */
    private boolean m_bUseUdpForControl = false;
    /**
     * is encryption required for video by the appliance and viewer
     */
	private boolean m_bEncryptVideo = false;
    /**
     * time to wait for a response to a request for AEME2 capabilities
     */
	private static int CAPABILITIES_REQ_TIMEOUT = 2000;
    /**
     * time the last request for AEME2 capabilities was sent
     */
	private long m_lReqCapabilitiesTime;
    /**
     * keeps track of the number of requests for capabilities
     */
	private int m_nCapabilitiesRetryCount = 0;
    /**
     * did we get capabilities back from the appliance
     */
	private boolean m_bCapabilitiesRcvd = false;
    /**
     * does viewer and appliance support encryption of video data
     */
	private boolean m_bEncryptionRC4Support = false;
    /**
     * does viewer and appliance support version 2 control messages(sequence numbers)
     */
	private boolean m_bVersion2MsgSupport = false;
    /**
     * does viewer and appliance support sending of full frame acknowledgement
     */
	private boolean m_bVideoHandshakeSupport = false;
    /**
     * does viewer and appliance support smaller video packets
     */
	private boolean m_bShortVideoPacketSupport = false;
    /**
     * max number of bytes appliance can send to client
     */
	private int m_nMaxReceiveSize = 0;
    /**
     * class used to do RC4 encryption
     */
	private RC4 m_rc4;
    /**
     * the session key for this connection
     */
	private String m_rc4Key = createSessionKey();
    /**
     * characters used to build the session key
     */
	private static final String SESSION_KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
    /**
     * number of characters in the session key
     */
	private static final int SESSION_KEY_LENGTH = 27;
    /**
     * frequency to send ack messages
     */
	private static int MSG_ACK_INTERVAL = 500;
    /**
     * number of resend attempts
     */
	private static int MAX_NUM_RETRIES = 5;
    /**
     * last control message sequence number sent
     */
	private int m_nLastSeqNumSent = -1;
    /**
     * last control message sequence number received
     */
	private int m_nLastRecvSeqNum = 0;
    /**
     * expecting an ack for the last message sent
     */
	private boolean m_bMsgSentAckPending = false;
    /**
     * received sequence number needs to be acked
     */
	private int m_nRecvSeqNumAckPending = -1;
    /**
     * maximum amount of time before a new video frame or confirm must be received
     */
	private static int MAX_NO_VIDEO_INTERVAL = 1000;
    /**
     * maximum amount of time before a new video frame or confirm must be received for slow links like ppp
     */
    private static int MAX_NO_VIDEO_INTERVAL_PPP = 10000;
    /**
     * flag set when start video message sent
     */
	private boolean m_bStartVideoSent = false;
    /**
     * flag set when first refresh pane message has been received
     */
	private boolean m_bFirstRefreshRcvd = false;
    /**
     * used to indicate a start of frame packet has been received
     */
    private boolean m_bIsStartOfFrame = false;
    /**
     * used to indicate an end of frame packet has been received
     */
    private boolean m_bIsEndOfFrame = false;
    /**
     * offset for video data
     */
    private int m_nVideoDataOffset = 16;
    /**
     * current video frame number
     */
    private int m_nCurrentVideoFrame = -1;
    /**
     * last video frame number acknowledged
     */
    private int m_nLastVideoFrameAck = -1;
    /**
     * current video packet expected
     */
    private int m_nCurrentVideoSequence = 0;
    /**
     * used for calculating elapsed time since the last video frame was received
     */
    private long m_lLastVideoFrameRecvTime = 0;
    /**
     * maximum time without video before the frame confirm is resent
     */
    private int m_nMaximumVideoNoResponse = 0;
    /**
     * maximum number of resend video data requests per frame
     */
    private static int MAX_RESEND_REQUESTS = 10;
    /**
     * has video been stopped
     **/
    private boolean m_bVideoPaused = false;


	/**
	 *  create an appliance session using the provided ApplianceSessionInfo and IP Address to create a
	 * connection. An window is created here for the video viewer to use.
	 *
	 * @param   applianceIV      the InterfaceViewer3 instance of the viewer
	 * @param   iStatus          the SessionStatus instance for managing the connections
	 * @param   iDSPath          the DSPath instance with the target connection information
	 * @param   szParentTitle    the title to display for appliance specific window
	 * @param   szAppName        the name of the appliance this session is connected to
	 * @param   nApplianceType   specifies the type of interface to use to connect to the appliance
	 * @param   disStream        the data input stream to communicate with the appliance
	 * @param   dosStream        the data output stream to communicate with the appliance
	 * @param   udpSocket        the udp Datagram socket
	 * @param   szHelpURL        path to the document to use for the HELP menu item
	 * @param   bPPPConnection   is the connection using a PPP link
	 * @param   bUseUdpControl   use UDP for control channel
	 * @param   bUseUdpVideo     use UDP for video channel
	 * @param   bEncryptVideo    encrypt video data
	 *
	 * @see     InterfaceViewer3
	 * @see     SessionStatus
	 * @see     DSPath
	 * @see     DataInputStreamEndian
	 * @see     DataOutputStreamEndian
     * @see     DatagramSocket
 	 *
	 * @nowarn
	 */
	public ApplianceSessionAERP(InterfaceViewer3 applianceIV, SessionStatus iStatus, DSPath iDSPath, String szParentTitle, String szAppName, int nApplianceType, DataInputStreamEndian disStream, DataOutputStreamEndian dosStream, DatagramSocket udpSocket, String szHelpURL, boolean bPPPConnection, boolean bUseUdpControl, boolean bUseUdpVideo,boolean bEncryptVideo, int nSessionOption)
	{
	    // call base class
        super(CNAME, applianceIV, iStatus, iDSPath, szParentTitle, nApplianceType, nSessionOption, szHelpURL);

		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" constructor with own window) strApplianceIP: "+ iDSPath.getIPAddress());
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" constructor Parameters: Title="+szParentTitle+" Appliance Name="+ szAppName +" Type="+ nApplianceType + " isPPP="+ bPPPConnection + " helpURL=" + szHelpURL + " UDP for Control=" + bUseUdpControl + " UDP for Video=" + bUseUdpVideo + " Video Encrypted=" + bEncryptVideo);

        // clear the client reference count
        clearTotalVideoPacketsReceived();

		m_nVideoPacketThreshold = 48;

        // save the connection information here so it can be used during run
		m_dsPath            = iDSPath;
		m_disAppliance      = disStream;
		m_dosAppliance      = dosStream;
        m_udpConnection     = udpSocket;
		m_szIpAddress       = m_dsPath.getIPAddress();
		m_szHelpURL         = szHelpURL;

	    if (m_szHelpURL != null && m_szHelpURL.length() == 0)
        	m_szHelpURL = null;

        setConnectionSharedAtLaunch(false);
        setScalingControlsEnabled(false);
        setStealthConnection(false);
        setSingleCursorMouseRelative(false);
        setFullScreenSupportEnabled(false);
        setVideoAdjustSupportEnabled(false);
        setConnectedUserSupportEnabled(false);
		setPPPConnection(bPPPConnection);

        m_bPPPConnection = bPPPConnection;
        m_bUseUdpForVideo = bUseUdpVideo;
        m_bUseUdpForControl = bUseUdpControl;
        m_bEncryptVideo = bEncryptVideo;

		if (bPPPConnection)
			m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL_PPP;
		else
			m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL;

		if (nApplianceType == 3)
		{
			m_bIsV2Appliance = false;
			m_bCapabilitiesRcvd  = true;
		}
		else
			m_bIsV2Appliance = true;

		// create a GUI window for the appliance session to use
		try
		{
			// initialize the session queues
			initQueues();
            // create the video viewer GUI
			m_windowAppliance = new JFrameViewer(this, m_szHelpURL, true);
            // initialize the video packet instances with the pane for rendering
			initVideoDecodePackets();
            // use the toolbar with the window in its current state
			m_windowAppliance.initToolbar(this);
			m_windowAppliance.getPanelAppliance().setPPPConnection(isPPPConnection());

            // add the keystroke listener, unless the viewer window already put one on the panel
            // (it does when no native keyboard library is loaded): two would send every key twice
			m_dsKeyListener = new DSKeyListener(this);
			if (m_windowAppliance.getPanelAppliance().getKeyListeners().length == 0)
				m_windowAppliance.getPanelAppliance().addKeyListener(m_dsKeyListener);
    	    Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" constructor) adding key listener:"+m_dsKeyListener);

            // request the keyboard focus when the pane is clicked
			m_windowAppliance.getPanelAppliance().addMouseListener(
            					   new MouseAdapter()
									   {
										   public void mouseClicked(MouseEvent e)
										   {
											   m_windowAppliance.getPanelAppliance().requestFocusInWindow();
										   }
									   }
							   );

			start();
		}
		catch (IOException e)
		{
			Message.show(null, RES.getString("ApplianceSessionAERP_appliance_session_cant_start"));
		}
        catch (NullPointerException npe)
        {
            Message.show(null, RES.getString("ApplianceSessionAERP_appliance_session_cant_start"));
        }
        catch (Exception e)
        {
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
	}

	/**
	 *  create an appliance AERP session using the provided window
	 *
	 * @param   iUpperLeftWindow the InterfaceViewWindow to display the video into
	 * @param   nPanedWidth      the width of the pane used to scale the video
	 * @param   nPanedHeight     the height of the pane used to scale the video
	 * @param   nDecimationFactor the percentage of the desired video size (100,50,25)
	 * @param   applianceIV      the InterfaceViewer3 instance of the viewer
	 * @param   iStatus          the SessionStatus instance for managing the connections
	 * @param   iDSPath          the DSPath instance with the target connection information
	 * @param   nApplianceType   specifies the type of interface to use to connect to the appliance
	 * @param   disStream        the data input stream to communicate with the appliance
	 * @param   dosStream        the data output stream to communicate with the appliance
	 * @param   udpSocket        the udp Datagram socket
     * @param   szHelpURL        path to the document to use for the HELP menu item
	 * @param bPPPConnection		PPP Connection flag
	 * @param bUseUdpControl		Flag that indicates if UDP is used for control commands
	 * @param bUseUdpVideo		Flag that indicates if UDP is used for video data
	 * @param bEncryptVideo		Flag that indicates if video data is to be encrypted
	 *
	 * @see     InterfaceViewer3
	 * @see     SessionStatus
	 * @see     DSPath
	 * @see     DataInputStreamEndian
	 * @see     DataOutputStreamEndian
     * @see     DatagramSocket
 	 *
	 * @nowarn
	 */
	public ApplianceSessionAERP(InterfaceViewWindow iUpperLeftWindow, int nPanedWidth, int nPanedHeight, int nDecimationFactor, InterfaceViewer3 applianceIV, SessionStatus iStatus, DSPath iDSPath, int nApplianceType, DataInputStreamEndian disStream, DataOutputStreamEndian dosStream, DatagramSocket udpSocket, String szHelpURL, boolean bPPPConnection, boolean bUseUdpControl, boolean bUseUdpVideo, boolean bEncryptVideo, int nSessionOption)
	{
	    // call base class
        super(CNAME, applianceIV, iStatus, iDSPath, "", nApplianceType, nSessionOption, szHelpURL);
		m_szIpAddress = iDSPath.getIPAddress();
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" constructor) : " + m_szIpAddress);
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" constructor Parameters:  Appliance Name=" + iDSPath.getServerName() + " Type=" + nApplianceType + " IPAddress=" + iDSPath.getIPAddress() + " isPPP=" + bPPPConnection + " UDP for Control=" + bUseUdpControl + " UDP for Video=" + bUseUdpVideo + " Video Encrypted=" + bEncryptVideo);

        // clear the client reference count
        clearTotalVideoPacketsReceived();

		m_nVideoPacketThreshold = 48;

        // save the connection information here so it can be used during run
		m_dsPath            = iDSPath;
		m_disAppliance        = disStream;
		m_dosAppliance        = dosStream;
        m_udpConnection 	  = udpSocket;

		if (nApplianceType == 3)
		{
			m_bIsV2Appliance = false;
			m_bCapabilitiesRcvd  = true;
		}
		else
			m_bIsV2Appliance = true;

  		m_bPPPConnection = bPPPConnection;
  		m_bUseUdpForVideo = bUseUdpVideo;
  		m_bUseUdpForControl = bUseUdpControl;
  		m_bEncryptVideo = bEncryptVideo;

		if (bPPPConnection)
			m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL_PPP;
		else
			m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL;

        // disable some of the menu options
        setSingleCursorMouseRelative(false);
        setFullScreenSupportEnabled(false);
        setVideoAdjustSupportEnabled(false);
        setConnectedUserSupportEnabled(false);

		// set the app draw window already being used elsewhere
		setApplianceWindow(iUpperLeftWindow);
		m_windowAppliance.getPanelAppliance().setPPPConnection(bPPPConnection);

        if (m_windowAppliance.getPanelAppliance().getApplianceSession() == null)
		    m_windowAppliance.getPanelAppliance().setApplianceSession(this);

        // save the window sizing discovered so far
		getPersistentDataReference().setPanedWidth((short)nPanedWidth, true);
		getPersistentDataReference().setPanedHeight((short)nPanedHeight, true);
		getPersistentDataReference().setDecimationFactor(nDecimationFactor, true);

        // log this in trace
 		Trace.logInfo(TRACE_CONTEXT,"( "+CNAME+" constructor) m_sessionInfo m_fPaneScaled:"+getPersistentDataReference().isPaneScaled()+" m_sPanedWidth:"+getPersistentDataReference().getPanedWidth()+" m_sPanedHeight:"+getPersistentDataReference().getPanedHeight());

        // now start the session running
		try
		{
			initQueues();
			initVideoDecodePackets();
			start();
		}
		catch (IOException e)
		{
			Message.show(null, RES.getString("ApplianceSessionAERP_appliance_session_cant_start"));
		}
	}

	/**
 	 * Sets the persistent data values.
 	 *
 	 * @param   iSessionInfo  IN: the ApplianceSessionInfo instance with the desired settings
 	 * @see     ApplianceSessionInfo
	 *
	 * nowarn
	 */

	public void setPersistentData(ApplianceSessionInfo iSessionInfo)
	{
        // do we have new settings to use or is this just called to refresh the current ones
		if (iSessionInfo != null)
		{
            // super class handles updating persistent data object
			super.setPersistentData(iSessionInfo);

            // update the descriptor information
            try
            {
			    getPersistentDataReference().setAll();
            }
            catch (ExceptionRequestFailed erf)
            {
			    Trace.logError(TRACE_CONTEXT, erf.getMessage(), erf);
            }
		}

		switch(getPersistentDataReference().getThrottleType())
		{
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
		}

		// pass it to the video pane
		if (m_windowAppliance != null)
		{
			// update the video pane and make it adjust it's scaling to fit
			JPanelAppliance jpaneAppliance = m_windowAppliance.getPanelAppliance();
			if (jpaneAppliance != null)
			{
				jpaneAppliance.setSessionInfo(getPersistentDataReference());
			}
		}
	}

	/**
	 * Sets the persistent data values using the ApplianceSessionInfo object.
	 *
	 * @param   iSessionInfo  IN: the ApplianceSessionInfo instance with the desired settings
 	 * @see     ApplianceSessionInfo
	 *
	 * nowarn
	 */

	public void setPersistentMacroData(ApplianceSessionInfo iSessionInfo)
	{
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" setPersistentMacroData)");
        setPersistentData(iSessionInfo);
	}

	/**
	 * Sets the global macro data values.
 	 *
 	 * @param   iSessionInfo  IN: the ApplianceSessionInfo object to use to set the global macro data fields
 	 * @see     ApplianceSessionInfo
	 *
	 * nowarn
	 */

	public void setGlobalMacroData(ApplianceSessionInfo iSessionInfo)
	{
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" setGlobalMacroData)");

		// pass it to the video pane
		JPanelAppliance jpaneAppliance = m_windowAppliance.getPanelAppliance();
		if (jpaneAppliance != null)
		{
			jpaneAppliance.setSessionInfo(getPersistentDataReference());
		}

		Trace.logInfo(TRACE_CONTEXT,"(ApplianceSessionAVSP setGlobalMacroData)");

	}

	/**
	 * set the InterfaceViwerWindow the viewer should use
	 *
	 * @param    iApplianceWindow  IN the InterfaceViwerWindow to use
	 * @see     InterfaceViewerWindow
	 *
	 * nowarn
	 */
	public void setApplianceWindow(InterfaceViewWindow iApplianceWindow)
	{
        m_windowAppliance = iApplianceWindow;

	}

	/**
	 * return the InterfaceViwerWindow the viewer is using
	 *
	 * @return     the InterfaceViwerWindow in use
	 * @see     InterfaceViewerWindow
	 *
	 * nowarn
	 */
	public InterfaceViewWindow getApplianceWindow()
	{
        return m_windowAppliance;

	}

	/**
	 *  Main thread for this viewer
	 *
	 * nowarn
	 */
	public void run()
	{
        try
        {
            // Queues should now run
            setRunSession(true);
            setRunIOQueue(true);

            // If both control and video are on a single TCP socket:
            if (!m_bUseUdpForVideo && !m_bUseUdpForControl)
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" run) Single TCP Connection");
                m_dsPacketIO = new DSPacketIO(m_disAppliance, m_dosAppliance, m_queueAvailable);
            }
            // If both control and video are on a single UDP packet:
            else if (m_bUseUdpForControl)
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" run) Single UDP Connection");
                m_dsPacketIO = new DSPacketIO(m_udpConnection, m_queueAvailable, m_szIpAddress);
            }
            // Otherwise, control is on TCP, and video is on UDP:
            else
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" run) TCP Control Connection, UDP Video Connection");
                m_dsPacketIO = new DSPacketIO(m_disAppliance, m_dosAppliance, m_queueAvailable);
                m_dsPacketIOVideo = new DSPacketIO(m_udpConnection, m_queueAvailable, m_szIpAddress);
            }
            m_dsDataInput = new ThreadDSDataInput(m_queueInput, m_dsPacketIO);//control TCP or control/video UDP
            m_dsDataOutput = new ThreadDSDataOutput(m_queueOutput, m_dsPacketIO);

            if (!m_bUseUdpForControl && m_bUseUdpForVideo)//control TCP, video UDP
            {
                m_dsDataInputVideo = new ThreadDSDataInput(m_queueInputVideo, m_dsPacketIOVideo);
                new ThreadVideoProcess(m_queueInputVideo,m_queueAvailable,m_bIsV2Appliance);
            }

            // ping appliance to data exchange
            if (!m_bIsV2Appliance)
                cmdKBStatusRequest();
            else
                if (!cmdExchangeCapabilities())
                    cmdKBStatusRequest();

            m_sendHeartbeat = new DSSendHeartbeat();
            // get reference time
            m_lLastHBPacketSendTime = System.currentTimeMillis();

            // looping to perform the i/o required of the active queues
            while(isSessionRunning())
            {
                // If we haven't received a capabilities response yet,
                // then attempt to send the request again.
                if (!m_bCapabilitiesRcvd && ((System.currentTimeMillis() - m_lReqCapabilitiesTime) > CAPABILITIES_REQ_TIMEOUT))
                {
                    // after three requests assume the appliance does not support capabilities
                    if (m_nCapabilitiesRetryCount == 3)
                    {
                        m_bIsV2Appliance = false;
                        m_bCapabilitiesRcvd = true;
                        Trace.logInfo(TRACE_CONTEXT, "("+CNAME+" run)" + "No capabilities response from V2 appliance - assume V1 ");
                        cmdKBStatusRequest();
                    }
                    else
                        cmdExchangeCapabilities();
                }

                // now process the pending input data
                while(m_queueInput.hasData())
                {
                    m_dsPacket.setData((DSData)m_queueInput.get());
                    try
                    {
                        byte byData = m_dsPacket.getPacketType();

                        if (m_bIsV2Appliance && !checkSequenceNumber(m_dsPacket, byData))
                        {
                            // discard the packet and return its buffer
                            Trace.logInfo(TRACE_CONTEXT, "("+CNAME+" run)" + "packet not valid: Type= " + byData + " packet header len:"+m_dsPacket.getHeaderLength()+" packet len:" + m_dsPacket.getPacketLength()+ " space available in m_queueAvailable=" + m_queueAvailable.getAvailableSpace());
                            m_queueAvailable.putData(m_dsPacket.getData());
                            m_dsPacket.clearDataObject();
                            continue;
                        }
                        switch(byData)
                        {
                            case PacketAERP.VIDEO_DATA_1024X768:
                                setVideoResolution(m_dsPacket, (short)1024, (short)768);
                                processCmdVideoDVC7(m_dsPacket);
                                // there are some queued packets that can now be processed
                                if (getResendReqActive() > 0)
                                    processStoredData();
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            case PacketAERP.VIDEO_DATA_800X600:
                                setVideoResolution(m_dsPacket, (short)800, (short)600);
                                processCmdVideoDVC7(m_dsPacket);
                                // there are some queued packets that can now be processed
                                if (getResendReqActive() > 0)
                                    processStoredData();
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            case PacketAERP.VIDEO_DATA_640X480:
                                setVideoResolution(m_dsPacket, (short)640, (short)480);
                                processCmdVideoDVC7(m_dsPacket);
                                // there are some queued packets that can now be processed
                                if (getResendReqActive() > 0)
                                    processStoredData();
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            case PacketAERP.VIDEO_DATA_LOST_SYNC:
                                processVideoLostSync(m_dsPacket);
                                break;
                            case PacketAERP.RESP_KEYBOARD_STATUS:
                                processCmdKBStatus(m_dsPacket);
                                break;
                            case PacketAERP.CMD_HEARTBEAT:
                                processHBResponse(m_dsPacket);
                                break;
                            case PacketAERP.RESP_SERVER_VERSION:
                                processVersionResp(m_dsPacket);
                                break;
                            case PacketAERP.EXCHANGE_CAPABILITIES:
                                processCapabilitiesResponse(m_dsPacket);
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            case PacketAERP.MESSAGE_ACKNOWLEDGE:
                                checkMsgAcknowledge(m_dsPacket);
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            default:
                                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" run)Unknown packet type: "+m_dsPacket.getPacketType()+" packet header len:"+m_dsPacket.getHeaderLength()+" packet len:" + m_dsPacket.getPacketLength()+ " space available in m_queueAvailable=" + m_queueAvailable.getAvailableSpace());
                                // output the first 16 bytes of the bad packet
                                String szPacketBytes = "First 16 bytes of packet=";
                                for (int i = 0; i < 16; i++)
                                {
                                    if (i%4 == 0)
                                        szPacketBytes += "  ";
                                    szPacketBytes += Integer.toHexString(m_dsPacket.getData(i) & 0xFF) + " ";
                                }
                                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" run) " + szPacketBytes);
                                m_queueAvailable.putData(m_dsPacket.getData());
                                m_dsPacket.clearDataObject();
                                break;
                        }
                    }
                    catch(NullPointerException e)
                    {
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        m_queueAvailable.putData(m_dsPacket.getData());
                    }
                }
                // roll back down to bottom of loop to wait for more work
                m_queueInput.waitForData();
            }
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT,"("+CNAME+" run)IOException: " + e.getMessage(), e);
        }
        finally
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" calling processFinally for KM queue");
            processFinally();
        }
	}

	/**
	 *  initialize (but do not reset) the array containing the video state
     *
	 * @param    nWidth            IN: the separate width of the frame video data
	 * @param    nHeight           IN: the separate height of the frame video data
	 *
	 * @nowarn
	 */
	public void initPixelArray(int nWidth, int nHeight)
	{
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" initPixelArray) nWidth="+nWidth);
        m_dsPacketVideoDVC7.initPixelArray(nWidth,nHeight);
	}

	/**
	 *  return the current DVC pixel position used for the start of the next command packet
     *
	 * @return    nPixel            the current pixel index position in the incoming data packet
	 *
	 * @nowarn
	 */
	public int getDvcCurrentPixel()
	{
        return m_dsPacketVideoDVC7.getDvcCurrentPixel();
	}

	/**
	 *  set the current DVC pixel position for use in the next command packet
     *
	 * @param   nPixel            the current pixel index position in the incoming data packet
	 *
	 * @nowarn
	 */
	public void setDvcCurrentPixel(int nPixel)
	{
        m_dsPacketVideoDVC7.setDvcCurrentPixel(nPixel);
	}

	/**
	 * Gets the video encoding type used by the appliance session.
	 *
	 * nowarn
	 */
	public int getVideoEncodingType()
	{
		return m_nVideoEncodingType;
	}

	/**
     * Return the color depth of the viewer connection
     *
	 * @return the color depth
	 *
	 * nowarn
	 */
	public int getColorDepth()
	{
        // not applicable for AERP
        return m_nColorDepth;
	}

	/**
	 * Get the protocol version used by the appliance.
	 *
	 * @return      protocol version.
	 *
	 * nowarn
	 */
	public float getProtocolVersion()
	{
		return m_nProtocolVersionMajor+((float)m_nProtocolVersionMinor/10.0f);
	}

	/**
	 * Get the type of session.
	 *
	 * @return      protocol type used to establish the connection.
	 *
	 * nowarn
	 */
	public String getProtocolType()
	{
		return "AERP";
	}

	/**
	 * register a listener that will be notified when using single cursor control and a user
     * makes any change to the connected users list
     *
     * @param iListener the instance to add to the list of listeners to be notified
     *
	 * @nowarn
	 */
	public void registerConnectedUsersListener(InterfaceConnectedUsersListener iListener)
	{
        m_vConnectedUsersListeners.add(iListener);
	    Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" registerConnectedUsersListener) IN Size="+m_vConnectedUsersListeners.size());
	}

	/**
	 * unregister a listener to stop it from being notified when using single cursor control and a
     * user makes any change to the connected users list
     *
     * @param iListener the instance to Remove from the list of listeners to be notified
     *
	 * @nowarn
	 */
	public void unregisterConnectedUsersListener(InterfaceConnectedUsersListener iListener)
	{
        m_vConnectedUsersListeners.remove(iListener);
	}

	/**
	 * flush either input queue, used to recover from an error such as BufferOverflowexception
     *
	 * @nowarn
	 */
	public void flushInputQueue()
	{
    	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" flushInputQueue m_bProcessingDVCFrame=)"+m_bProcessingDVCFrame+" input queue=" + m_queueInput.getUsedElements() + " input Video queue=" + m_queueInputVideo.getUsedElements());

        int nTries = 10;

        while (m_bProcessingDVCFrame && nTries-- > 0)
            try { sleep (50); } catch (InterruptedException e) {}

        // give the other thread a chance to empty it's queue
        try { sleep (200); } catch (InterruptedException e) {}

        boolean bQueueEmpty=false;

        // remove the bad packets currently stored in the queue
        while (bQueueEmpty == false)
        {
            if (m_bUseUdpForVideo)
            {
                while(m_queueInputVideo.hasData()) try{m_queueAvailable.putData((DSData)m_queueInputVideo.get());} catch (IOException e) {}
            }
            else
            {
                while(m_queueInput.hasData()) try{m_queueAvailable.putData((DSData)m_queueInput.get());} catch (IOException e) {}
            }

            // give the other thread a chance to empty it's queue
            try { sleep (200); } catch (InterruptedException e) {}

            if (m_bUseUdpForVideo)
                bQueueEmpty = !(m_queueInputVideo.hasData());
            else
                bQueueEmpty = !(m_queueInput.hasData());
        }
	}


    /**
	 * Request the remote Keyboard and Mouse LED status information from the appliance for the initial
     * setting of the connection. Used to update local LED indicators.
     *
	 * @throws  IOException the IOException encountered if a problem arises when sending this command
	 * nowarn
	 */
	public void cmdKBStatusRequest() throws IOException
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKBStatusRequest) Exiting isRunIOQueueSet FALSE");
            return;
        }

        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKBStatusRequest) Initial Status Rcvd="+isInitialKBMouseStatusReceived());

        // need to request the lock information from the appliance
        if (!m_bInitKBStatusRequestSent)
        {
            m_bInitKBStatusRequestSent = true;
            cmdMessage((byte)9);
        }
 	}

	/**
	 * Send a mouse moved message to the appliance.
	 * @nowarn
	 */
	public void cmdMouseMoved(boolean bButtonLeftDown, boolean bButtonMiddleDown, boolean bButtonRightDown, boolean bExtraButton1Down, boolean bExtraButton2Down, boolean bExtraButton3Down, boolean bExtraButton4Down, int nX, int nY, char wheel) throws IOException
	{
		m_bActivityOccurred = true;
		cmdMouse(bButtonLeftDown, bButtonMiddleDown, bButtonRightDown, bExtraButton1Down, bExtraButton2Down, bExtraButton3Down, bExtraButton4Down, nX, nY, (int)wheel);
	}

	/**
	 * Sends the Mouse Align command to the appliance.
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdMouseAlign() throws IOException
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdMouseAlign) Exiting isRunIOQueueSet FALSE");
            return;
        }

       	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdMouseAlign)");

        // get a queue element to store the result of the output command
        DSData dsDataTemp = m_queueAvailable.getData();
        PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsSendPacket.setCmdMouseData(dsDataTemp, (short)0, (short)0, (short)0);
        m_queueOutput.putData(dsSendPacket.getData());
        cmdRefreshPane();
    }

	/**
	 * Sends the mouse focus command with the last sent mouse position to the appliance.
	 *
	 * @param    iFocusOn  IN: whether the viewer has the focus
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdFocusControl(boolean iFocusOn) throws IOException
	{
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdFocusControl) - bFocusOn=" + iFocusOn);

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdFocusControl) Exiting isRunIOQueueSet FALSE");
            return;
        }

        // get a queue element to store the result of the output command
        DSData dsDataTemp = m_queueAvailable.getData();
        PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsSendPacket.setCmdMouseFocus(dsDataTemp, iFocusOn, m_nXLastSentMouseEvent, m_nYLastSentMouseEvent);
        m_queueOutput.putData(dsSendPacket.getData());
	}

	/**
	 * Sends the PS2 reset command to the appliance.
	 *
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdPS2Reset() throws IOException
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdPS2Reset) Exiting isRunIOQueueSet FALSE");
            return;
        }

		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdPS2Reset)");

       	// get a queue element to store the result of the output command
        DSData dsDataTemp = m_queueAvailable.getData();
        PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsSendPacket.setCommand(dsDataTemp, (short)14, 6);
		// send the output cmd packet
        m_queueOutput.putData(dsSendPacket.getData());
    }

	/**
	 * Method to send a keyboard press information to the appliance server.
	 *
	 * @param    nKeyCode          IN: the key code for the key being pressed
	 *
	 * @nowarn
	 */
	public void cmdKeyPressed(int nKeyCode)
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKeyPressed) Exiting isRunIOQueueSet FALSE");
            return;
        }

		m_bActivityOccurred = true;

		try
		{
           // get a queue element to store the result of the output command
            DSData dsDataTemp = m_queueAvailable.getData();
            PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
            int nKeyLocation;
            nKeyLocation = getKeyLocation(nKeyCode);
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKeyPressed) nKeyLocation=" + nKeyLocation);
            dsSendPacket.setKeyboardPressedCommand(dsDataTemp, nKeyCode, nKeyLocation);
            m_queueOutput.putData(dsSendPacket.getData());

			try { sleep(20); } catch (InterruptedException e) {}
	    }
		catch(IOException e)
		{
			Trace.logError(TRACE_CONTEXT,"(JPanelAppliance keyPressed) IOException: " + e.getMessage(), e);
			return;
        }
	}

	/**
	 * Method to send a keyboard press information to the appliance server.
	 *
	 * @param    nKeyCode          IN: the key code for the key being pressed
	 * @param    bExtended         IN: the flag indicating this is an extended key
	 *
	 * @nowarn
	 */
	public void cmdKeyPressed(int nKeyCode, boolean bExtended)
	{
	}

	/**
	 * Method to send a keyboard press information to the appliance.
	 *
	 * @param    nKeyCode          IN: the key code for the key being pressed
	 * @param    nKeyChar          IN: the key char for the key being pressed (some value retured for non-UNICODE keys)
	 * @param    nKeyLocationType  IN: the key location type for the key being pressed
	 *
	 * @nowarn
	 */
	public void cmdKeyPressed(int nKeyCode, char nKeyChar, int nKeyLocationType)
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKeyPressed) Exiting isRunIOQueueSet FALSE");
            return;
        }

		m_bActivityOccurred = true;

        int nKeyLocation = KeyEvent.KEY_LOCATION_STANDARD;
        switch (nKeyLocationType)
        {
            case KeyEvent.KEY_LOCATION_LEFT:
                nKeyLocation = KeyEvent.KEY_LOCATION_LEFT;
                break;
            case KeyEvent.KEY_LOCATION_RIGHT:
                nKeyLocation = KeyEvent.KEY_LOCATION_RIGHT;
                break;
            case KeyEvent.KEY_LOCATION_NUMPAD:
            case 108:
                nKeyLocation = KeyEvent.KEY_LOCATION_NUMPAD;
                break;
            default:
                nKeyLocation = KeyEvent.KEY_LOCATION_STANDARD;
        }

		try
		{
            // get a queue element to store the result of the output command
            DSData dsDataTemp = m_queueAvailable.getData();
            PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
            dsSendPacket.setKeyboardPressedCommand(dsDataTemp, nKeyCode, nKeyLocation);
            m_queueOutput.putData(dsSendPacket.getData());

			try { sleep(20); } catch (InterruptedException e) {}
	    }
		catch(IOException e)
		{
			Trace.logError(TRACE_CONTEXT,"(JPanelAppliance keyPressed) IOException: " + e.getMessage(), e);
			return;
        }
	}

	/**
	 * Method to send a keyboard release information to the appliance server.
	 *
	 * @param    nKeyCode          IN: the key code for the key being released
	 *
	 * @nowarn
	 */
	public void cmdKeyReleased(int nKeyCode)
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKeyReleased) Exiting isRunIOQueueSet FALSE");
            return;
        }

		m_bActivityOccurred = true;
        try
        {
               // get a queue element to store the result of the output command
            DSData dsDataTemp = m_queueAvailable.getData();
            PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
            int nKeyLocation;
            nKeyLocation = getKeyLocation(nKeyCode);
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKeyReleased) nKeyLocation=" + nKeyLocation);
            dsSendPacket.setKeyboardReleasedCommand(dsDataTemp, nKeyCode,nKeyLocation);
            m_queueOutput.putData(dsSendPacket.getData());

			try { sleep(20); } catch (InterruptedException e) {}
	    }
		catch(IOException e)
            {
                  Trace.logError(TRACE_CONTEXT,"(JPanelAppliance cmdKeyReleased) IOException: " + e.getMessage(), e);
                  return;
            }
      }

	/**
	 * Method to send a keyboard release information to the appliance server.
	 *
	 * @param    nKeyCode          IN: the key code for the key being released
	 * @param    bExtended         IN: the flag indicating this is an extended key
	 *
	 * @nowarn
	 */
	public void cmdKeyReleased(int nKeyCode, boolean bExtended)
	{
	}

	/**
	 * Method to send a keyboard release information to the appliance server.
	 *
	 * @param    nKeyCode          IN: the key code for the key being released
	 * @param    nKeyChar          IN: the key char for the key being released (some value retured for non-UNICODE keys)
	 * @param    nKeyLocationType  IN: the key location type for the key being released
	 *
	 * @nowarn
	 */
	public void cmdKeyReleased(int nKeyCode, char nKeyChar, int nKeyLocationType)
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKeyReleased) Exiting isRunIOQueueSet FALSE");
            return;
        }

		m_bActivityOccurred = true;

        int nKeyLocation = KeyEvent.KEY_LOCATION_STANDARD;
        switch (nKeyLocationType)
        {
            case KeyEvent.KEY_LOCATION_LEFT:
                nKeyLocation = KeyEvent.KEY_LOCATION_LEFT;
                break;
            case KeyEvent.KEY_LOCATION_RIGHT:
                nKeyLocation = KeyEvent.KEY_LOCATION_RIGHT;
                break;
            case KeyEvent.KEY_LOCATION_NUMPAD:
            case 108:
                nKeyLocation = KeyEvent.KEY_LOCATION_NUMPAD;
                break;
            default:
                nKeyLocation = KeyEvent.KEY_LOCATION_STANDARD;
        }

		try
		{
            // get a queue element to store the result of the output command
            DSData dsDataTemp = m_queueAvailable.getData();
            PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
            dsSendPacket.setKeyboardReleasedCommand(dsDataTemp, nKeyCode, nKeyLocation);
            m_queueOutput.putData(dsSendPacket.getData());

			try { sleep(20); } catch (InterruptedException e) {}
	    }
		catch(IOException e)
		{
			Trace.logError(TRACE_CONTEXT,"(JPanelAppliance keyPressed) IOException: " + e.getMessage(), e);
			return;
        }
	}

    /**
     * Method to send a keyboard data information to the appliance server.
     * This method is used to send macro keyboard data.
     *
     * @param    keyStrokes        IN: an array of keystrokes to send
     *
     * @nowarn
     */
    public void
    cmdSendKeystrokes(KeyStroke[] keyStrokes)
    {
		m_bActivityOccurred = true;

        // stroke types: 0 = make, 1 = break, 2 = make and break
        for (int nIndex = 0; nIndex < keyStrokes.length; nIndex++)
        {
            // Do key press, if necessary
            if ((keyStrokes[nIndex].getStrokeType() == 0) ||
                (keyStrokes[nIndex].getStrokeType() == 2))
                    cmdKeyPressed(translateKeyUSBToJavaKeyCode(keyStrokes[nIndex].getUsbCode()));

            // Do key release, if necessary
            if ((keyStrokes[nIndex].getStrokeType() == 1) ||
                (keyStrokes[nIndex].getStrokeType() == 2))
                    cmdKeyReleased(translateKeyUSBToJavaKeyCode(keyStrokes[nIndex].getUsbCode()));
        }
    }

    /**
     * Method to send a keyboard data information to the appliance server.
     * This method is used to send macro keyboard data.
     *
     * @param    macro             IN: a KeyboardMacro containing an array of keystrokes to send
     *
     * @nowarn
     */
	public void cmdSendMacroKeystrokes(KeyboardMacro macro)
	{
		cmdSendKeystrokes(macro.getKeyStrokes());
	}

	/**
	 * Set the Num Lock state.
	 *
	 * @param   bNumLockOn     IN: flag indicating the whether or not the client OS has Num Lock set.
	 *
	 * @nowarn
	 */
	public void cmdNumLockSet(boolean bNumLockOn)
	{
		if (bNumLockOn != m_bNumLockAppliance)
		{
			Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdNumLockSet) appliance state: "+m_bNumLockAppliance+" does not match keyboard state:"+bNumLockOn+" Sending VK_NUM_LOCK");
			cmdKeyPressed(KeyEvent.VK_NUM_LOCK);
			cmdKeyReleased(KeyEvent.VK_NUM_LOCK);
			m_bNumLockAppliance = bNumLockOn;
		}
	}

	/**
	 * Sets the Scroll Lock state.
	 *
	 * @param   bScrollLockOn  IN: flag indicating the whether or not the client OS has Scroll Lock set.
	 *
	 * @nowarn
	 */
	public void cmdScrollLockSet(boolean bScrollLockOn)
	{
		if (bScrollLockOn != m_bScrollLockAppliance)
		{
			Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdScrollLockSet) appliance state: "+m_bScrollLockAppliance+" does not match keyboard state:"+bScrollLockOn+" Sending VK_SCROLL_LOCK");
			cmdKeyPressed(KeyEvent.VK_SCROLL_LOCK);
			cmdKeyReleased(KeyEvent.VK_SCROLL_LOCK);
			m_bScrollLockAppliance = bScrollLockOn;
		}
	}

	/**
	 * Sets the Caps Lock state.
	 *
	 * @param   bCapLockOn     IN: flag indicating the whether or not the client OS has Caps Lock set.
	 *
	 * @nowarn
	 */
	public void cmdCapsLockSet(boolean bCapLockOn)
	{
		if (bCapLockOn != m_bCapsLockAppliance)
		{
			Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdCapsLockSet) appliance state: "+m_bCapsLockAppliance+" does not match keyboard state:"+bCapLockOn+" Sending VK_CAPS_LOCK");
			cmdKeyPressed(KeyEvent.VK_CAPS_LOCK);
			cmdKeyReleased(KeyEvent.VK_CAPS_LOCK);
			m_bCapsLockAppliance = bCapLockOn;
		}
	}

	/**
	 * Sends the start (or resume) video command to the appliance.
	 *
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdStartVideo() throws IOException
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdStartVideo) Exiting isRunIOQueueSet FALSE");
            return;
        }

		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdStartVideo)");

		if (m_bVideoPaused)
			cmdMessage((byte)8);
		else if (m_bPPPConnection)
			cmdMessage((byte)1);
		else
			cmdMessage((byte)0);
	}

	/**
	 * Sends the Stop Video command to the appliance.
	 *
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdStopVideo() throws IOException
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdStopVideo) Exiting isRunIOQueueSet FALSE");
            return;
        }

		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdStopVideo)");

		cmdMessage((byte)7);
		m_bVideoPaused = true;
	}

	/**
	 * Sends a refresh screen command to request all current video data be resent.
	 *
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdRefreshPane() throws IOException
	{
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdRefreshPane)");

		// if no start video packet has been sent yet, then start the video
		if (!m_bStartVideoSent)
		{
			cmdStartVideoData();
			return;
		}
		// the first refresh request is discarded
		if (!m_bFirstRefreshRcvd)
		{
			m_bFirstRefreshRcvd = true;
			return;
		}

		// stop the current flow of incoming data
		cmdStopVideo();

        // ask the appliance to restart the video data flow
        cmdSendVideoNAK();

        // reset the video parameters to force a reset of all parameters
        m_nCurrentVideoFrame = -1;
        m_nLastVideoFrameAck = -1;
        m_nCurrentVideoSequence = 0;
        m_bProcessingDVCFrame = false;
        for (int nLoop = 0 ; nLoop < MAX_SEQUENCE_NUMBER; nLoop++)
            m_baPacketStatus[nLoop] = (byte)0;
        setResendReqActive(false);

		// now start the video flow again
		cmdStartVideo();
	}

	/**
	 * Sends the Video Throttle command to the appliance.
	 *
	 * @param iThrottleType IN: the type of throttling to use.
	 *
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdThrottleVideo(int iThrottleType) throws IOException
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdThrottleVideo) Exiting isRunIOQueueSet FALSE");
            return;
        }

        int nThrottleValue = 5000000;
		switch (iThrottleType)
		{
		    case 0:
		    case 4:
                nThrottleValue = 5000000;
                break;
		    case 1:
				nThrottleValue = 1544000;
                break;
		    case 2:
				nThrottleValue = 512000;
                break;
			case 3:
				nThrottleValue = 256000;
                break;
			case 5:
				nThrottleValue = 5000;
				break;
			default:
				Trace.logInfo(TRACE_CONTEXT, "Unexpected video throttle (" + iThrottleType + ") replaced with default value.");
				nThrottleValue = 5000000;
				break;
		}

		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdThrottleVideo) nThrottleValue:"+iThrottleType+" bps= "+nThrottleValue);

		// get a queue element to store the result of the output command
        DSData dsDataTemp = m_queueAvailable.getData();
        PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsSendPacket.setCommand(dsDataTemp, (short)10, nThrottleValue);
		// send the output cmd packet
        m_queueOutput.putData(dsSendPacket.getData());
    }

	/**
	 * Specify the length of inactivity before terminating the session (presents a dialog warning of impending
     * termination, and then terminates session).
     *
	 * @param nMinutes minutes of inactivity allowed
	 * nowarn
	 */
	public void enableInactivityTimeout(int nMinutes)
	{
		Trace.logInfo(TRACE_CONTEXT, CNAME + ".enableInactivityTimeout nMinutes=" + nMinutes);
		m_bActivityOccurred = false;
		m_threadInactivityTimeout = new ThreadInactivityTimeout(nMinutes);
		m_threadInactivityTimeout.start();
	}

	/**
	 * Specify the time period for which mouse coordinate packets may not be sent more often.  Mouse
	 * coordinate packets will continue to be throttled until an independent action occurs (such as a
	 * mouse button press) or until this method is called with the value 0, indicating
	 * no mouse throttling.
     *
	 * @param nMilliseconds Milliseconds after which another mouse packet may be sent, if any packet more
     * recent is already pending.
	 *
	 * nowarn
	 */
	public void setMouseThrottle(int nMilliseconds)
	{
		m_nMouseThrottleTime = nMilliseconds;
	}

    /**
	 * Method to terminate a connected session.
	 *
	 * @nowarn
	 */
	public void terminateSession()
	{
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" terminateSession)");
		if (m_threadInactivityTimeout != null)
		{
			m_threadInactivityTimeout.stopThread();
			m_threadInactivityTimeout = null;
		}
		m_bDisplayUserNoticeOnNetworkError = false;
		setRunSession(false);
	}

	/**
	 * Method to close the connection streams after normal termination procedure is complete.
	 *
	 * @nowarn
	 */
	public void close()
	{
		try
		{
			m_dosAppliance.close();
			m_disAppliance.close();
			m_dosAppliance = null;
			m_disAppliance = null;
            if (m_bUseUdpForVideo)
            {
                m_udpConnection.close();
            }
            m_udpConnection = null;
		}
		catch(IOException e)
		{
			// ignore close errors
			}
	}
    /**
     * Return the Rc4 instance.
     *
     *
     * @return RC4 instance being used to decrypt the video packets
     *
     * @see     RC4
     *
     * nowarn
     */
    public RC4 getRc4()
    {
    	return m_rc4;
	}


    // Message Support -----------------------------------------------------------

    /**
     * Method to determine if the session is still running or has been terminated.
     * Connection disconnects can be caused by peers.
     *
     * @return   the value indicating whether the session is running, or terminated
     *
     * nowarn
     */
    public final boolean isSessionRunning()
    {
        boolean bRunSession = false;

        synchronized(m_syncRunSession)
        {
            bRunSession = m_bRunSession;
        }

        return bRunSession;
    }


    /**
     * Indicates whether the initial keyboard/mouse LED status has been received yet.
     *
     * @return  whether the initial status has been received.
     *
     * nowarn
     */
    public synchronized boolean isInitialKBMouseStatusReceived()
    {
        return m_bInitKBStatusReceived;
    }

	/**
	 * Sends a command to the appliance requesting the current video color depth.
	 *
	 * nowarn
	 */
	public void cmdVideoGetColorDepth()
	{
        // not applicable for AERP
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoGetColorDepth IGNORED)");
	}

	/**
	 * Sends the color depth value to the appliance.
	 *
	 * @param nColorDepth IN: the type of color depth to use.
	 *
	 * @nowarn
	 */
	public void cmdVideoSetColorDepth(int nColorDepth, boolean bAutoAdjust)
	{
        // not applicable for AERP
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoSetColorDepth IGNORED)");
	}
	/**
	 * Sends the video priority threshold value to the appliance.
	 *
	 * @param nThreshold IN: the priority level to use.
	 *
     * @nowarn
	 */
	public void cmdVideoPriorityThreshold(int nThreshold)
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoPriorityThreshold IGNORED)");
	}
	/**
	 * Sends the video noise threshold value to the appliance.
	 *
	 * @param nThreshold IN: the noise threshold.
	 *
     * @nowarn
	 */
	public void cmdVideoNoiseThreshold(int nThreshold)
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoNoiseThreshold) IGNORED nThreshold:"+nThreshold);
	}
	/**
	 * Sends the brightness value to the appliance.
	 *
	 * @param nBrightness IN: the brightness value.
	 *
     * @nowarn
	 */
	public void cmdVideoBrightness(int nBrightness)
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoBrightness) IGNORED nBrightness:"+nBrightness);
	}
	/**
	 * Sends the contrast value to the appliance.
	 *
	 * @param nContrast IN: the contrast value.
	 *
     * @nowarn
	 */
	public void cmdVideoContrast(int nContrast)
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoContrast) IGNORED nContrast:"+nContrast);
	}
	/**
	 * Sends the vertical capture value to the appliance.
	 *
	 * @param nCapture IN: the vertical capture value.
	 *
     * @nowarn
	 */
	public void cmdVideoVertCapture(int nCapture)
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoVertCapture) IGNORED nCapture:"+nCapture);
	}
	/**
	 * Sends the horizontal capture value to the appliance.
	 *
	 * @param nCapture IN: the horizontal capture value.
	 *
     * @nowarn
	 */
	public void cmdVideoHorzCapture(int nCapture)
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoHorzCapture) IGNORED nCapture:"+nCapture);
	}
	/**
	 * Sends the fine value to the appliance.
	 *
	 * @param nFine IN: the fine value.
	 *
     * @nowarn
	 */
	public void cmdVideoFine(int nFine)
	{
        // not applicable for this protocol
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoFine) IGNORED nFine:"+nFine);
	}
	/**
	 * Sends the width value to the appliance.
	 *
	 * @param nWidth IN: the width value.
	 *
     * @nowarn
	 */
	public void cmdVideoWidth(int nWidth)
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoWidth) IGNORED nWidth:"+nWidth);
	}
	/**
	 * Method to reject any pending preemption warning messages.
	 *
	 * @throws   IOException if there are any problems sending the command.
	 * @nowarn
	 */
	public void cmdRejectPreemptionRequest() throws IOException
	{
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdRejectPreemptionRequest IGNORED)");
    }
    /**
     * Sends a request for the current server power status to the appliance.
     *
     * @throws   IOException if there are any problems sending the command.
     * @nowarn
     */
    public void cmdGetSingleServerPower() throws IOException
    {
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdGetSingleServerPower IGNORED)");
    }

    /**
     * Sets the server power to the desired value
     *
     * @param nPowerState IN: the desired power state.
     *
     * @throws   IOException if there are any problems sending the command.
     * @nowarn
     */
    public void cmdSetSingleServerPower(int nPowerState) throws IOException
    {
        // not applicable for this protocol
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdSetSingleServerPower IGNORED)");
    }

	/**
	 * Method to perform tasks that should be executed when the preempt warning
     * dialog box is closed.
	 *
     * @nowarn
	 */
	public void closingPreemptWarningDlg()
	{
         // not applicable for AERP
	   Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" closingPreemptWarningDlg IGNORED)");
   }

    /**
     * Method to set/reset the video test pattern.
     *
     * @param bPatternOn IN flag indicating this should be pattern should be set or reset.
     *
     * @nowarn
     */
    public void cmdVideoTestPattern(boolean bPatternOn)
    {
        // not applicable for this protocol
       Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoTestPattern) IGNORED bPatternOn:"+bPatternOn);

    }
    /**
     * Method to set/reset the key Kana Lock state.
     *
     * @param bLock IN flag indicating this should be Kana Lock should be set or reset.
     *
     * @nowarn
     */
    public void cmdKanaLockSet(boolean bLock)
    {
        // not applicable for this protocol
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdKanaLockSet) IGNORED bLock:"+bLock);
    }
    /**
     * Received an RGBI pixel update from the appliance. This update includes a coordinate
     * indicating where this pixel block should be drawn on screen, as well as its width and height.
     *
     * @param nX the x-coordinate of the upper left pixel in the pixel data..
     * @param nY the y-coordinate of the upper left pixel in the pixel data..
     * @param nWidth the width value to use for drawing the pixel data.
     * @param nHeight the height value to use for drawing the pixel data.
     * @param byPixelData the pixel data that was received.
     *
     * @nowarn
     */
    public void setAVCPixels(int nX, int nY, int nWidth, int nHeight, byte[] byPixelData)
    {
	// not applicable for AERP
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setAVCPixels) IGNORED ");
    }
    /**
     * Send the video setup information to the appliance including the video encoding type.
     *
     * @throws   IOException if there are any problems sending the command.
     * @nowarn
     */
    public void cmdVideoSetup() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoSetup ) IGNORED");
    }
    /**
     * Request the current list of connected users.
     *
     * @throws   IOException if there are any problems sending the command.
     * @nowarn
     */
    public void cmdGetConnectedUsers() throws IOException
    {
        // not applicable for this protocol
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdGetConnectedUsers) IGNORED");
    }

    /**
     * Request the exclusive mode setting command be sent to the appliance.
     *
     * @param bExclusive indicate whether support for exclusive user access to the appliance should be used.
     *
     * @throws   IOException if there are any problems sending the command.
     * @nowarn
     */
    public void cmdExclusiveMode(boolean bExclusive) throws IOException
    {
        // not applicable for this protocol
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdExclusiveMode) IGNORED");
     }

    /**
     * Send a relative mouse moved message to the appliance.
     * @nowarn
     */
    public void cmdMouseMovedRelative(boolean bButtonLeftDown, boolean bButtonMiddleDown, boolean bButtonRightDown, boolean bExtraButton1Down, boolean bExtraButton2Down, boolean bExtraButton3Down, boolean bExtraButton4Down, int nX, int nY, char wheel) throws IOException
    {
        // not applicable for AERP
        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdMouseMovedRelative) IGNORED");
    }
    /**
     * Method to enable mouse re-enabling action.
     *
     * @param iEnable IN flag indicating re-enabling should be enabled or not.
     *
     * @nowarn
     */
    public void cmdMouseReenable(boolean iEnable)
    {
        // not applicable for this protocol
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdMouseReenable) IGNORED");
    }

    /**
     * Method to send a scan keystroke information to the appliance.
     *
     * @param    nScanCode          IN: the scan code for the key being pressed
     * nowarn
     */
    public void cmdScanCodeKeyPressed(int nScanCode)
    {
        // ignored for AERP
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdScanCodeKeyPressed)  IGNORED");
    }


    /**
     * Method to send a scan key release information to the appliance.
     *
     * @param    nScanCode          IN: the scan code for the key being released
     * @nowarn
     */
    public void cmdScanKeyReleased(int nScanCode)
    {
        // ignored for AERP
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdScanKeyReleased)  IGNORED");
    }

  /**
     * Method to initiate full scale mouse alignment in the appliance.
     *
     * nowarn
     */
    public void cmdFullScale()
    {
        // not applicable for this protocol
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdFullScale) IGNORED");
    }

    /**
     * Method to initiate an auto-adjust of video brightness values.
     *
     * nowarn
     */
    public void cmdAutoAdjustVideo()
    {
        // not applicable for this protocol
      Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdAutoAdjustVideo) IGNORED");
    }


    /**
     * Register a listener for local drive changes.
     *
     * nowarn
     */
    public void registerLocalDriveChangeListener(InterfaceLocalDriveChangeListener iListener)
    {
        // not applicable for AERP
    }

    /**
     *
     * nowarn
     */
    public void unregisterLocalDriveChangeListener(InterfaceLocalDriveChangeListener iListener)
    {
        // not applicable for AERP
    }


    /**
     *
     * nowarn
     */
    public void registerDiskMappingListener(InterfaceDiskMappingListener iListener)
    {
        // not applicable for AERP
    }


    /**
     *
     * nowarn
     */
    public void unregisterDiskMappingListener(InterfaceDiskMappingListener iListener)
    {
        // not applicable for AERP
    }

    /**
     * Register an interface to listen for appliance option changes.
     *
     * @param iListener the listener that will be notified when appliance options change.
     *
     * nowarn
     */
    public void registerApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener iListener)
    {
        // not applicable for AERP
    }


    /**
     * Unregister an interface listening for appliance option changes.
     *
     * @param iListener the listener that was notified when appliance options change.
     *
     * nowarn
     */
    public void unregisterApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener iListener)
    {
        // not applicable for AERP
    }


    /**
     * Method to send info request about a card reader to the virtual media server side instance.
     *
     * @param sCardId IN: the identifier of the card reader queried for information
     *
     * @throws   IOException if there are any problems sending the command.
     *
     * nowarn
     */
    public void cmdGetVCardInfo(short sCardId) throws IOException
    {
        // not applicable for AERP
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdGetVCardInfo) IGNORED");
    }

    /**
     * Method to map the target session to a virtual device
     *
     * @param sCardId IN: the identifier of the card reader that will be mapped to the session with this command
     * @param baCardData the card information in a data array
     *
     * @throws   IOException if there are any problems sending the command.
     *
     * nowarn
     */
    public void cmdMapSmartCard(short sCardId, byte[] baCardData) throws IOException
    {
        // not applicable for AERP
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME +" cmdMapSmartCard) IGNORED");
    }


    /**
     * Method to send one block of card data
     *
     * @param sCardId IN: the identifier of the card reader
     * @param baBlock the card data block
     *
     * @throws   IOException if there are any problems sending the command.
     *
     * nowarn
     */
    public boolean cmdXferSmartCardBlock(short sCardId, byte[] baBlock) throws IOException
    {
        // not applicable for AERP
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdXferSmartCardBlock) IGNORED");
        return false;
    }


    /**
     * Method to map a local smart card to the specified device.
     *
     * @param sCardId IN: the identifier of the card reader
     *
     * nowarn
     */
    public boolean mapLocalSmartCard(short sCardId)
    {
        // not applicable for AERP
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME +" mapLocalSmartCard) IGNORED");
        return false;
    }

    /**
     * Unmap any currently mapped smartcard, if any.
     *
     * nowarn
     */
    public void unmapAnySmartCard()
    {
        // not applicable for this protocol
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME +" unmapAnySmartCard) IGNORED");
    }


    /**
     * Retrieve list of currently available smart cards on the local client system.
     *
     */
    public Map getSmartCardList()
    {
        // not applicable for this protocol
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " getSmartCardList) IGNORED");
        return Collections.EMPTY_MAP;
    }


    /**
     * Used when multiple smart cards are mapped to select the mapped one.
     *
     * nowarn
     */
    public int getMappedSmartCardID()
    {
        // not applicable for AERP
        return -1;
    }


    /**
     * Return the list of local drives
     *
     * nowarn
     */
    public LocalDrives getLocalDrives()
    {
        // not applicable for AERP
        return null;
    }


    /**
     * Can the user edit globals of serial ports or video
     *
     * nowarn
     */
    public boolean canUserEditGlobals()
    {
        // not applicable for AERP
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " canUserEditGlobals) IGNORED");
        return false;
    }


    /**
     * Method to set the power to off.
     *
     * nowarn
     */
    public void setPowerOff()
    {
        // not applicable for this protocol
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setPowerOff) IGNORED");
    }


    /**
     * Method to set the power to on.
     *
     * nowarn
     */
    public void setPowerOn()
    {
        // not applicable for this protocol
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setPowerOn) IGNORED");
    }


    /**
     * Method to set the power power to cycled.
     *
     * nowarn
     */
    public void setPowerCycle()
    {
        // not applicable for this protocol
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setPowerCycle) IGNORED");
    }


    /**
     * Method to get the current server power state
     *
     * nowarn
     */
    public int getPowerState()
    {
        // not applicable for this protocol
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " getPowerState) IGNORED");
        return 0;
    }


    /**
     * Set the mouse accleration to a particular value
     *
     * @param nAcceleration IN the acceleration value
     *
     * @throws   IOException if there are any problems sending the command.
     * nowarn
     */
    public void cmdMouseAcceleration(int nAcceleration) throws IOException
    {
        // not applicable for AERP
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdMouseAcceleration) IGNORED");
    }

    /**
     *
     * Can the user control power
     *
     * nowarn
     */
    public boolean canUserControlPower()
    {
        // not applicable for AERP
    	Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " canUserControlPower) Invalid for AERP");
    	return false;
    }

    /**
     * Used to determine if this session uses Java key codes for key press and release
     *
     * nowarn
     */
    public boolean useJavaKeyCodes()
    {
        return true;
    }

	/**
	 * Update video encoding state based on the configuration changes (if any ) made in
	 * JPanelAppliance
	 *
	 * @param jpanelApp IN: The JPanelAppliance instance after video config has changed.
	 *
	 * @see     com.valtarex.video.JPanelAppliance
	 *
	 * nowarn
	 */
	public void videoConfigChanged( JPanelAppliance jpanelApp )
	{
        // pass it to the video pack instances too
		m_dsPacketVideoDVC7.videoConfigChanged(jpanelApp);
	}

	/**
	 *  createSessionKey - builds a random session key for this connection
	 */
	private static String createSessionKey()
	{
		SecureRandom random = new SecureRandom();
		char[] acKey = new char[SESSION_KEY_LENGTH];
		for (int nLoop = 0; nLoop < acKey.length; nLoop++)
			acKey[nLoop] = SESSION_KEY_CHARS.charAt(random.nextInt(SESSION_KEY_CHARS.length()));
		return new String(acKey);
	}

	/**
	 *  initQueues - creates the message queues and the packet instances
	 */
	private void initQueues() throws IOException
	{
        // create the h/w to s/w communications queue
 		m_queueInput= new DSQueue(200);
 		m_queueInputVideo= new DSQueue(200);
 		m_queueOutput= new DSQueue(20);

       // create and init the available buffers
		m_queueAvailable = new DSQueueAvailable(m_queueInput.getSize()+m_queueOutput.getSize()+10);
        for (int nLoop = 0; nLoop< m_queueAvailable.getSize(); nLoop++)
        {
            m_queueAvailable.putData(new DSData(8, 0));
        }

  		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" initQueues) QueueAvailable size="+m_queueAvailable.getUsedElements()+" Input Queue size="+m_queueInput.getAvailableSpace()+" Output Queue size="+m_queueOutput.getAvailableSpace()+ " ThrottleType: " + getPersistentDataReference().getThrottleType());

        // init video data flags
       if (m_bUseUdpForVideo)
       {
            for (int nLoop = 0 ; nLoop < MAX_SEQUENCE_NUMBER; nLoop++)
                m_baPacketStatus[nLoop] = (byte)0;
            setResendReqActive(false);
            // create buffers for out of sequence video data
            for (int nLoop = 0 ; nLoop < MAX_OOS_ARRAY_ENTRIES; nLoop++)
            {
                m_dsOOSArray[nLoop] = new PacketAERP(new DSData(8, 0), m_bIsV2Appliance);
            }
        }

        // create packet instances to hold incoming commands
        m_dsPacket = new PacketAERP(m_bIsV2Appliance);
        // quiet version of the video processing class for Linux
        if (OS.isLinux())
        	m_dsPacketVideoDVC7 = new PacketVideoDvcNB(8,8,0,4);
        else
        	m_dsPacketVideoDVC7 = new PacketVideoDVC(8,8,0,4);

        m_dsPacketVideoConfirm = new PacketAERP(m_bIsV2Appliance);
        // create structure to hold packet command parameters
        m_dvcCommand7 = new DvcCommand7();
 	}

    /**
     * Sends the start video command when first starting the session.
     *
     * @throws IOException
     * nowarn
     */
    private void cmdStartVideoData() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdStartVideoData) Exiting isRunIOQueueSet FALSE");
            return;
        }
        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdStartVideoData)");

    	m_bStartVideoSent = true;

       if (m_bPPPConnection)
		   cmdMessage((byte)1);
	   else
		   cmdMessage((byte)0);
     }

	/**
	 *  cmdMouse
	 */
	private  void cmdMouse (boolean bButtonLeftDown, boolean bButtonMiddleDown, boolean bButtonRightDown, boolean bExtraButton1Down, boolean bExtraButton2Down, boolean bExtraButton3Down, boolean bExtraButton4Down, int nX, int nY,int nWheelDelta) throws IOException
	{
        DSData dsDataTemp;
        PacketAERP dsSendPacket;

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdMouse) Exiting isRunIOQueueSet FALSE");
            return;
        }

        int nScaledX = nX;
        int nScaledY = nY;

        // if button changes send it immediately since we don't know when the next button change may occur
        if ((bButtonLeftDown != m_bButtonLeftDown) ||
            (bButtonMiddleDown != m_bButtonMiddleDown) ||
            (bButtonRightDown != m_bButtonRightDown))
        {
		    // get a queue element to store the result of the output command
            dsDataTemp = m_queueAvailable.getData();
            dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
            dsSendPacket.setCmdMouseData(dsDataTemp, bButtonLeftDown, bButtonMiddleDown, bButtonRightDown, m_bButtonLeftDown, m_bButtonMiddleDown, m_bButtonRightDown);
            m_queueOutput.putData(dsSendPacket.getData());
            // save this as the last state sent
            m_bButtonLeftDown = bButtonLeftDown;
            m_bButtonMiddleDown = bButtonMiddleDown;
            m_bButtonRightDown = bButtonRightDown;
        }

        // convert pane coordinates to video coordinates when the pane is scaled
        if (getPersistentDataReference().isPaneScaled())
        {
            nScaledX = getPersistentDataReference().getVideoWidth()*nX/getPersistentDataReference().getPanedWidth();
            nScaledY = getPersistentDataReference().getVideoHeight()*nY/getPersistentDataReference().getPanedHeight();
        }

        if (m_nMouseThrottleTime > 0)
        {
            // check if mouse packet updates are limited to send no more than one every m_nMouseThrottleTime millisecond
            long lCurrentTime = System.currentTimeMillis();
            if (((lCurrentTime - m_lTimeLastSentMouseEvent) < m_nMouseThrottleTime) && !(bButtonLeftDown || bButtonMiddleDown || bButtonRightDown || bExtraButton1Down || bExtraButton2Down || bExtraButton3Down || bExtraButton4Down) && (nWheelDelta == 0))
            {
                // save the current mouse position in case it is the last
                m_lTimeLastReceivedMouseEvent = lCurrentTime;
                m_nXLastReceivedMouseEvent = nScaledX;
                m_nYLastReceivedMouseEvent = nScaledY;
                // send the last received position once the throttle period has passed
                if (m_threadMousePacing == null)
                {
                    m_threadMousePacing = new Thread(new  Runnable()
                                                      {
                                                          public void run()
                                                          {
                                                              try { sleep (m_nMouseThrottleTime); } catch (InterruptedException e) {}

                                                              // check if any other mouse event came in and if so, send out the last queued position
                                                              if ((m_nXLastReceivedMouseEvent != m_nXLastSentMouseEvent) || (m_nYLastReceivedMouseEvent != m_nYLastSentMouseEvent))
                                                              {
                                                                  DSData dsDataTemp;
                                                                  PacketAERP dsSendPacket;
                                                                  // get a queue element to store the result of the output command
                                                                  try
                                                                  {
                                                                      dsDataTemp = m_queueAvailable.getData();
                                                                      dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
                                                                      dsSendPacket.setCmdMouseData(dsDataTemp, (short)0, (short)m_nXLastReceivedMouseEvent, (short)m_nYLastReceivedMouseEvent);
                                                                      m_queueOutput.putData(dsSendPacket.getData());
                                                                  }
                                                                  catch(IOException e)
                                                                  {
                                                                      // Ignore.
                                                                  }
                                                                  // save this as the last state sent
                                                                  m_lTimeLastSentMouseEvent = System.currentTimeMillis();
                                                                  m_nXLastSentMouseEvent = m_nXLastReceivedMouseEvent;
                                                                  m_nYLastSentMouseEvent = m_nYLastReceivedMouseEvent;
                                                              }
                                                              m_threadMousePacing = null;

                                                          }

                                                      } );
                    m_threadMousePacing.start();
                }
                return;
            }
            m_lTimeLastSentMouseEvent = lCurrentTime;
            m_nXLastSentMouseEvent = nScaledX;
            m_nYLastSentMouseEvent = nScaledY;
        }

		// get a queue element to store the result of the output command
        dsDataTemp = m_queueAvailable.getData();
        dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
		dsSendPacket.setCmdMouseData(dsDataTemp, (short)nWheelDelta, (short)nScaledX, (short)nScaledY);
		// send the output cmd packet
        m_queueOutput.putData(dsSendPacket.getData());
	}

	/**
	 * Utility method to determine the original location of the key that was pressed.
	 * This doesn't translate the key code, it simply finds its original location so
	 * that key presses can be combined correctly.
	 *
	 * @param   nKeyCode         IN: the key code to translate
	 * @return  final int indicating the location of the key pressed, KeyEvent.KEY_LOCATION_*
	 *
	 */
	private int getKeyLocation(int nKeyCode)
	{
		int nKeyLocation;
		switch(nKeyCode)
		{
			case KeyEvent.VK_SHIFT:
			case KeyEvent.VK_CONTROL:
			case KeyEvent.VK_ALT:
				// these keys are reported as the left side of the keyboard
				nKeyLocation = KeyEvent.KEY_LOCATION_LEFT;
				break;

			case KeyEvent.VK_NUM_LOCK:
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
			case KeyEvent.VK_DECIMAL:
			case KeyEvent.VK_DIVIDE:
			case KeyEvent.VK_MULTIPLY:
			case KeyEvent.VK_ADD:
			case KeyEvent.VK_SUBTRACT:
				nKeyLocation = KeyEvent.KEY_LOCATION_NUMPAD;
				break;

			default:
				nKeyLocation = KeyEvent.KEY_LOCATION_STANDARD;
			}
		return nKeyLocation;
	}

	/**
	 *  cmdMessageAcknowledge - acknowledge the pending received sequence number to the appliance
	 */
	private void cmdMessageAcknowledge() throws IOException
	{
        DSData dsDataTemp;
        PacketAERP dsSendPacket;

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdMessageAcknowledge) Exiting isRunIOQueueSet FALSE");
            return;
        }

        // get a queue element to store the result of the output command
        dsDataTemp = m_queueAvailable.getData();
        dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);

        dsSendPacket.setSeqNumRecv(getRecvSeqNumAckPending());
        dsSendPacket.setCommand(dsDataTemp, (short)37);
		// send the output cmd packet
        m_queueOutput.putData(dsSendPacket.getData());
	}

	/**
	 *  cmdInitEncryption - Send the message to the appliance telling it the rc4 key being used
     *                      for further encryption/decryption of commands between the viewer
     *                      and itself.
	 */
	private void cmdInitEncryption() throws IOException
	{
        DSData dsDataTemp;
        PacketAERP dsSendPacket;

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdInitEncryption) Exiting isRunIOQueueSet FALSE");
            return;
        }

        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdInitEncryption)");
		// get a queue element to store the result of the output command
        dsDataTemp = m_queueAvailable.getData();
        dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsSendPacket.setInitEncryptKey(dsDataTemp,m_rc4Key.getBytes());
		// send the output cmd packet
        m_queueOutput.putData(dsSendPacket.getData());
	}

	/**
	 *  cmdSendHeartbeat
	 *  Send the heartbeat ping message to the appliance with the current time value for checking
     *  for the response delay
	 */
	private void cmdSendHeartbeat() throws IOException
	{
        DSData dsDataTemp;
        PacketAERP dsSendPacket;

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdSendHeartbeat) Exiting isRunIOQueueSet FALSE");
            return;
        }
		// get a queue element to store the result of the output command
        dsDataTemp = m_queueAvailable.getData();
        dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsSendPacket.setCommand(dsDataTemp, (short)12, (int)System.currentTimeMillis());

		// send the output cmd packet
        m_queueOutput.putData(dsSendPacket.getData());
    	m_lLastHBPacketSendTime = System.currentTimeMillis();
	}

	/**
	 *  cmdVideoFrameComplete - confirm the last completed video frame to the appliance
	 */
	private void cmdVideoFrameComplete() throws IOException
	{
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoFrameComplete) Exiting isRunIOQueueSet FALSE");
            return;
        }

        if (m_nLastVideoFrameAck == -1)
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdVideoFrameComplete) Frame # not set");
            return;
        }
        // get a queue element to store the result of the output command
        DSData dsDataTemp = m_queueAvailable.getData();
        PacketAERP dsConfirmPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsConfirmPacket.setCommand(dsDataTemp, (short)35, m_nLastVideoFrameAck);
        // optional delay before sending the confirm
        if (m_nPacketAckDelay > 0)
        {
            try { sleep (m_nPacketAckDelay); } catch (InterruptedException e) {}
        }
        // send the output cmd packet
        m_queueOutput.putData(dsConfirmPacket.getData());
    }

    /**
     * Send a video negative 'acknoweldgement' to the appliance asking it to restart the video
     * data flow.
     *
     * @throws IOException
     * @nowarn
     */
    private void cmdSendVideoNAK() throws IOException
    {
    	Trace.logInfo(TRACE_CONTEXT,"(" + CNAME + " cmdSendVideoNAK)");
        cmdMessage((byte)5);
        // we need to reset the current packet decoding state to start again
        this.m_bProcessingDVCFrame = false;
        m_dvcCommand7.setCommand(DvcCommand.DVC_COMMAND_NONE);
    }
    /**
     * Send a message command
     *
     * @param byMessageType the type of message data packet
     * @throws IOException
	 * @nowarn
     */
    private void cmdMessage(byte byMessageType) throws IOException
    {
        DSData dsDataTemp;
        PacketAERP dsSendPacket;

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdMessage) Exiting isRunIOQueueSet FALSE");
            return;
        }

        // get a queue element to store the result of the output command
        dsDataTemp = m_queueAvailable.getData();
        dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
        dsSendPacket.setCommand(dsDataTemp, byMessageType);
        m_queueOutput.putData(dsSendPacket.getData());
    }
    /**
     * Send a message for the capabilities command
     *
     * @return true if the request was queued
	 * @nowarn
     */
    private boolean cmdExchangeCapabilities()
    {
        DSData dsDataTemp;
        PacketAERP dsSendPacket;

    	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdExchangeCapabilities)");

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" cmdExchangeCapabilities) Exiting isRunIOQueueSet FALSE");
            return false;
        }

        // keep track of the last time we sent a capabilities request
        // so that we can resend if necessary
        m_lReqCapabilitiesTime = System.currentTimeMillis();
        m_nCapabilitiesRetryCount++;

        try
        {
            // get a queue element to store the result of the output command
            dsDataTemp = m_queueAvailable.getData();
            dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
            dsSendPacket.setExchangeCapabilities(dsDataTemp, m_bUseUdpForVideo, m_bEncryptVideo);
            m_queueOutput.putData(dsSendPacket.getData());
            return true;
        }
        catch(IOException e)
        {
        	Trace.logError(TRACE_CONTEXT, "("+CNAME+" cmdExchangeCapabilities) IOEXCEPTION");
            return false;
        }


    }
    /**
     * Send a message telling the appliance the session is closing
     * @throws IOException
	 * @nowarn
     */
    private void sendApplianceClose() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" sendApplianceClose) Exiting isRunIOQueueSet FALSE");
            return;
        }

        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" sendApplianceClose)");
		cmdMessage((byte)38);
     }

    /**
     * add the sequence number to the packet for validation at the appliance
	 * @nowarn
     */
    private void addSequenceNumber(PacketAERP iPacket)
    {
        byte byCommandId = iPacket.getPacketType();

        // only udp control messages use sequence numbers
        if (!m_bUseUdpForControl)
            return;

        if((byCommandId == PacketAERP.EXCHANGE_CAPABILITIES) || m_bVersion2MsgSupport)
        {
            if (byCommandId != PacketAERP.MESSAGE_ACKNOWLEDGE)
            {
                // set the outgoing sequence number of this message
                iPacket.setSeqNumSent(getNextSeqNumber());
                if (getRecvSeqNumAckPending() != -1)
                {
                    iPacket.setSeqNumRecv(getRecvSeqNumAckPending());
                }
            }
        }
    }
    /**
     * request that the data for the missing sequence numbers be resent by the appliance
     *
     * @param nAvailableSequence Next available sequence number received from appliance
     * @return true if the request has been handled, false if we have exceeded the maximum requests
     *
	 * @nowarn
     */
    private boolean requestResendVideoData(int nAvailableSequence)
    {
        int nOffsetNum = 0;
        int nRequestNum = 0;
        int nIndex = 0;

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" requestResendVideoData) Exiting isRunIOQueueSet FALSE");
            return false;
        }
        if (getResendReqActive() > MAX_RESEND_REQUESTS)
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" requestResendVideoData) Exiting maximum resend messages sent for this frame");
            return false;
        }
        try
        {
            // get a queue element to store the result of the output command
            DSData dsDataTemp = m_queueAvailable.getData();
            PacketAERP dsSendPacket = new PacketAERP(dsDataTemp, m_bIsV2Appliance);
            String szSeqList = " ";
            for (nIndex = 0; nIndex < (nAvailableSequence - m_nCurrentVideoSequence); nIndex++)
            {
                nOffsetNum = m_nCurrentVideoSequence + nIndex;
                // only request packets that are neither stored nor already requested
                if (m_baPacketStatus[nOffsetNum] == 0)
                {
                    dsSendPacket.setResendVideoSeqNum(dsDataTemp,nOffsetNum,nRequestNum++);
                    szSeqList += (" " + nOffsetNum);
                    // set status to requested resend to avoid duplicate requests
                    m_baPacketStatus[nOffsetNum] |= STATUS_RESEND_REQUESTED;
                }
            }

            if (nRequestNum > 0)
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" requestResendVideoData) NextAvailSeqNum="+nAvailableSequence+ " requesting resend for " + nRequestNum + " sequence numbers:" + szSeqList);
                // pad an odd number of entries with the last offset
                if ((nRequestNum % 2) != 0)
                    dsSendPacket.setResendVideoSeqNum(dsDataTemp,nOffsetNum,nRequestNum);
                dsSendPacket.setResendVideoData(dsDataTemp,m_nCurrentVideoFrame,nRequestNum);
                // send the output cmd packet
                m_queueOutput.putData(dsSendPacket.getData());
                // flag active
                setResendReqActive(true);
            }
            else
            {
                // return to queue since we have nothing else to do with it
                m_queueAvailable.putData(dsSendPacket.getData());
            }
            return true;
        }
        catch(IOException e)
        {
        	Trace.logError(TRACE_CONTEXT, "("+CNAME+" cmdExchangeCapabilities) IOEXCEPTION");
            return false;
        }
    }

    /**
     * Validate the message using sequence numbers
     *
     * @param iPacket Current AERP packet
     * @param byData type of control message
     * @return true if the sequence is valid, otherwise false
	 * @nowarn
     */
    private boolean checkSequenceNumber(PacketAERP iPacket, int byData) {
        int nExpectedSeqNum;
        boolean bValid = true;

        // only udp control messages use sequence numbers
        if (!m_bUseUdpForControl)
            return true;

        if ((byData != 33) && !m_bVersion2MsgSupport)
            return true;

        // make sure the sequence numbers that have been sent are coming one after another
        int nReceivedSeqNum = iPacket.getSeqNumSent();
        // note the modulo operator is used so that when spanning the boundary of 0, the
        // sequence will process correctly
        if (getRecvSeqNumAckPending() == -1)
            nExpectedSeqNum = 1;
        else
            nExpectedSeqNum = (getRecvSeqNumAckPending()+1)%8;


        if (nReceivedSeqNum != -1)
        {
            if (nReceivedSeqNum != nExpectedSeqNum)
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" checkSequenceNumber)"+" SEQ#="+nReceivedSeqNum+" sent by appliance is not one more than last SEQ# received= "+(nExpectedSeqNum-1));
                bValid = false;
            }
            if (bValid)
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" checkSequenceNumber)"+" Appliance requests ACK SEQ#=" + nReceivedSeqNum);
                try
                {
                    setRecvSeqNumAckPending(nReceivedSeqNum);
                    cmdMessageAcknowledge();
                }
                catch (Exception e)
                {
                    Trace.logError(TRACE_CONTEXT,"("+CNAME+" checkSequenceNumber)"+" Exception on ACK send", e);
                }
            }
        }
        return bValid;
    }
    /**
     * A message was sent and it needs to be acknowledged properly for delivery
     *
     * @param iPacket Current AERP packet
	 * @nowarn
     */
    private void checkMsgAcknowledge(PacketAERP iPacket)
    {
        // validate this msg comes after the msg sent
        if (!m_bUseUdpForControl)
            return;

        if (getMsgSentAckPending())
        {
            if ((iPacket.getPacketType() != PacketAERP.EXCHANGE_CAPABILITIES) && !m_bVersion2MsgSupport)
                return;

            int nReceivedAck = iPacket.getSeqNumRecv();
            int nLastRcvd = getLastSeqNumRcvd();

            if (nReceivedAck == nLastRcvd)
            {
                // extra ack sent, nothing to do
            }
            else
            {
                // note the modulo operator is used so that when spanning the boundary of 0, the
                // sequence will process correctly
                if (nReceivedAck == (getLastSeqNumRcvd()+1)%8)
                {
                    setMsgSentAckPending(false);
                    setLastSeqNumRcvd(nReceivedAck);
                }
            }
        }
    }

	/**
	 * Process an incoming DVC video data packet.
	 *
	 * @param   iPacket          IN: bufferred packet data input
	 *
	 * @nowarn
	 */
	private void processCmdVideoDVC7(PacketAERP iPacket) throws IOException
	{
        incrementTotalVideoPacketsReceived();

        try
        {
            if(!isValidVideoPacket(iPacket))
                return;


            // only process data while a frame is in progress
            if (m_bProcessingDVCFrame)
            {
                // we need to decrypt the packets
                if (m_bEncryptionRC4Support)
                {
                    DSData dsData = iPacket.getData();
                    byte[] baData = dsData.getData();
                    getRc4().rc4(baData, m_nVideoDataOffset, iPacket.getPacketLength());
                    dsData.setData(baData);
                    iPacket.setData(dsData);
                }
                m_dsPacketVideoDVC7.setData(iPacket.getData());
                m_dsPacketVideoDVC7.setPacketVideoType(1);
                m_dsPacketVideoDVC7.setVideoDataOffset(m_nVideoDataOffset);
                if (m_bIsStartOfFrame)
                    m_dsPacketVideoDVC7.setDVCStartOfFrameParameters();
                else
                    m_dsPacketVideoDVC7.setCommandOffset(m_nVideoDataOffset);
                // may get and process more than one dvc commands in the data stream
                do
                {
                    m_dsPacketVideoDVC7.getNextCommand(m_dvcCommand7,m_bIsEndOfFrame);
                    // ignore empty commands
                    if (m_dvcCommand7.getCommand() != DvcCommand.DVC_COMMAND_NONE)
                    {
                        try
                        {
                            // fill the current view array with the video data
                            m_dsPacketVideoDVC7.setDvcVideo(m_dvcCommand7);
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Trace.logError(TRACE_CONTEXT,"("+CNAME+" processCmdVideoDVC7) ArrayIndexOutOfBoundsException", e);
                            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processCmdVideoDVC7) ArrayIndexOutOfBoundsException Current Frame#=" + m_nCurrentVideoFrame + " Sequence#=" + m_nCurrentVideoSequence);
                            // we need to recover from what ever data is being sent
                            cmdRefreshPane();
                        }
                    }
                }
                while(m_bProcessingDVCFrame && isSessionRunning() && (m_dvcCommand7.getCommand() != DvcCommand.DVC_COMMAND_NONE));

                if (m_bIsEndOfFrame)
                {
                    m_nResendFrameCnt = 0;
                    // flag update has finished of the current portion of the image
                    m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                    // looking for the start of the next frame
                    m_bProcessingDVCFrame = false;
                    if (m_bVideoHandshakeSupport)
                    {
                        // save the last ACK'd frame
                        m_nLastVideoFrameAck = m_nCurrentVideoFrame;
                        cmdVideoFrameComplete();
                        clearTotalVideoPacketsReceivedSinceLastConfirm();
                    }
                    m_nCurrentVideoFrame++;
                    // reset the value
                    m_nCurrentVideoSequence = 0;
                }
            }
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,"("+CNAME+" processCmdVideoDVC7) Exception in processing DVC command", e);
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processCmdVideoDVC7) Exception Current Video Frame="+ m_nCurrentVideoFrame + " Sequence=" + m_nCurrentVideoSequence);
            // we need to recover from what ever data is being sent
            cmdRefreshPane();
        }
	}

    /**
     *  isValidVideoPacket - determine if this is a packet we should be processing
     *  since we can receive old packets from the past frames and out of sequence
     *  packets NOTE: this function also sets the offset of the video data
     *
     * @param   iPacket       the PacketAERP instance to validate
     * @return  boolean
     *
     *
     * @nowarn
     */
    private boolean isValidVideoPacket(PacketAERP iPacket) throws IOException
    {
        boolean bShortPacket = false;
        boolean bEncrypted = false;

        m_bIsStartOfFrame = iPacket.isStartOfFrame();
        m_bIsEndOfFrame = iPacket.isEndOfFrame();
        if(m_bEncryptionRC4Support)
            bEncrypted = iPacket.isFlagSet(PacketAERP.MASK_VIDEO_ENCRYPTED);
        if (m_bShortVideoPacketSupport)
            bShortPacket = iPacket.isFlagSet(PacketAERP.MASK_SHORT_VIDEO_PACKET);
        int nFrameNumber = iPacket.getFrameNumber();
        int nSequenceNumber = 0;

         // discard packets of a frame that has already been acknowledged
        if (m_bVideoHandshakeSupport && (nFrameNumber == m_nLastVideoFrameAck))
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" isValidVideoPacket) Already ACK Frame # "+nFrameNumber);
            return (false);
        }

       // make sure the frame we are processing is ok
        if (nFrameNumber != m_nCurrentVideoFrame && m_nCurrentVideoFrame != -1)
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" isValidVideoPacket) Unexpected Frame # "+nFrameNumber+" expected "+m_nCurrentVideoFrame);
            // lets try to get things started again
            cmdRefreshPane();
            return (false);
        }
        if (m_bIsV2Appliance)
        {
            // lets make sure the sequence is correct
            nSequenceNumber =  iPacket.getSequenceNumber();

            // the first packet we should receive must be start of frame
            if (m_nCurrentVideoFrame == -1)
            {
                if (nSequenceNumber != 0)
                    return false;
            }

            // packets older than the expected sequence are discarded
            if (nSequenceNumber < m_nCurrentVideoSequence)
            {
                // if the frame appears to be resent twice, refresh the pane
                if (nSequenceNumber == 1)
                    m_nResendFrameCnt++;
                if (m_nResendFrameCnt == 2)
                {
                    // refresh pane to reset the video any variables
                    cmdRefreshPane();
                }
                return (false);
            }
            if (nSequenceNumber != m_nCurrentVideoSequence)
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" isValidVideoPacket) Sequence # wrong for Frame # "+nFrameNumber+ " got "+nSequenceNumber+" expected "+m_nCurrentVideoSequence+ " Flags: SOF="+m_bIsStartOfFrame+" EOF="+m_bIsEndOfFrame);
                // if the udp connection, ask the appliance to resend the missing packet
                if (m_bUseUdpForVideo)
                {
                    // if we haven't received a start of frame yet, then we need to reject it and start again
                    if (m_nCurrentVideoSequence == 0)
                        return(false);
                    // store the received packet and request the other sequences be sent
                    processOOSData(iPacket, nSequenceNumber);
                }
                else
                {
                    // lets try to get things started again
                    cmdRefreshPane();
                }
                return (false);
            }

            // advance the expected sequence number
            m_nCurrentVideoSequence++;
        }

        // this is the first packet of a frame to process
        if (m_bIsStartOfFrame)
        {
            // if we haven't fully processed the previous frame, this is an error
            if (m_bProcessingDVCFrame)
            {
               Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" isValidVideoPacket) frame start before EOF received");
                // we need to recover from what ever data is being sent
                cmdRefreshPane();
                return (false);
            }
            if (m_nCurrentVideoFrame == -1)
                m_nCurrentVideoFrame = nFrameNumber;
            m_bProcessingDVCFrame = true;
            // start the frame in the render panel
            m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(iPacket.getXResolution(),iPacket.getYResolution(),getPersistentDataReference().getDecimationFactor());
            setDvcCurrentPixel(0);
            // reset the flags for the data packets
            for (int nLoop = 0 ; nLoop < MAX_SEQUENCE_NUMBER; nLoop++)
                m_baPacketStatus[nLoop] = (byte)0;
            setResendReqActive(false);
        }
        else
        {
            if (m_nCurrentVideoFrame == -1)
            {
                Trace.logInfo(TRACE_CONTEXT, "("+CNAME+" isValidVideoPacket) "+"Data with no Start of Frame - frame #="+ nFrameNumber+" Sequence #="+nSequenceNumber);
                return(false);
            }
        }

        // the video data starts at offset 16, plus 8 bytes unless this is a short packet,
        // plus 4 bytes for the encryption sequence counter if encryption is used
        {
            m_nVideoDataOffset = 16;
            int nPixelStartOffset = 0;
            int nPixelCount = 0;

            if (!bShortPacket)
                m_nVideoDataOffset += 8;
            else
            {
                nPixelStartOffset = iPacket.getPixelStartOffset();
                nPixelCount = iPacket.getPixelCount();
            }

            if (bEncrypted)
            {
                // add the encryption seq ctr
                m_nVideoDataOffset += 4;
                int nSeqCtr = iPacket.getEncryptionSeqCtr();
                // also check to see if we have the correct offset
                if (nSeqCtr != getRc4().getByteCount())
                {
                    Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processCmdVideoDVC7) wrong encryption seq ctr value="+nSeqCtr+" should be "+getRc4().getByteCount());
                    // we need to recover from what ever data is being sent
                    cmdRefreshPane();
                    return (false);
                }
            }
        }

        return (true);
    }

    /**
     *  processOOSData - store out of sequence packets and ask for the missing ones to be resent
     *
     * @param   iPacket       the PacketAERP instance to store
     * @param nSeqNum the sequence number to store the packet
     *
     * @nowarn
     */
    private void processOOSData(PacketAERP iPacket, int nSeqNum) throws IOException
    {
        // if the packet received it too far out of order, we are going to ask for a refresh
        if ((nSeqNum-m_nCurrentVideoSequence) > MAX_OOS_ARRAY_ENTRIES)
        {
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processOOSData) too many missing seq # got "+nSeqNum+" current expected "+m_nCurrentVideoSequence);
            cmdRefreshPane();
            return;
        }
        int nIndex = nSeqNum % MAX_OOS_ARRAY_ENTRIES;
        // make a copy of the packet until we need to process it later
        DSData dsStored = m_dsOOSArray[nIndex].getData();
        copyDSData(iPacket.getData(), dsStored);
        m_dsOOSArray[nIndex].setData(dsStored);
        // flag that we have the data but it is out of sequence
        m_baPacketStatus[nSeqNum] |= STATUS_DATA_AVAILABLE;
        if (!requestResendVideoData(nSeqNum))
            cmdRefreshPane();
    }

    /**
     *  copyDSData - copy the used bytes of one buffer into another
     */
    private static void copyDSData(DSData dsFrom, DSData dsTo)
    {
        System.arraycopy(dsFrom.getData(), 0, dsTo.getData(), 0, dsFrom.getUsedLength());
        dsTo.setUsedLength(dsFrom.getUsedLength());
    }

    /**
     *  processStoredData - Process the stored DVC7 messages and remove from storage
     *
     *
     * @nowarn
     */
    private void processStoredData()
    {

        int nLoop = 0;
        int nProcessCnt = 0;
        boolean bDataAvailable = false;

        // test quickly
        if (getResendReqActive() == 0)
            return;

        // start at the currently expected sequence number
        nLoop = m_nCurrentVideoSequence;

        if ((m_baPacketStatus[nLoop] & STATUS_DATA_AVAILABLE) != 0)
           bDataAvailable = true;

        try
        {
            // now lets process any sequential data
            while(bDataAvailable)
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processStoredData) processing stored seq#="+nLoop);
                nProcessCnt = 1;
                processCmdVideoDVC7(m_dsOOSArray[nLoop%MAX_OOS_ARRAY_ENTRIES]);
                m_baPacketStatus[nLoop] = (byte) 0;
                // update to see if we have more to process
                nLoop++;
                if ((m_baPacketStatus[nLoop] & STATUS_DATA_AVAILABLE) != 0)
                    bDataAvailable = true;
                else
                    bDataAvailable = false;
            }
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT,"("+CNAME+" processStoredData)"+"IOException: " + e.getMessage(), e);
        }
        if (nProcessCnt > 0)
        {
            boolean bDataToProcess = false;
            // lets see if we have any more data to process
            for (nLoop = 0; nLoop < MAX_SEQUENCE_NUMBER; nLoop++)
            {
                if (m_baPacketStatus[nLoop] != 0)
                    bDataToProcess = true;
            }
            if (!bDataToProcess)
                setResendReqActive(false);
        }
    }

	/**
	 *  processCmdKBStatus
	 *
	 * @param   iPacket the packet data received
	 *
	 * @nowarn
	 */
	private void processCmdKBStatus(PacketAERP iPacket) throws IOException
	{
		try
		{
            // determine the status of the Keyb lock keys on the appliance
            m_bScrollLockAppliance = iPacket.isLEDStatusScrollLock();
            m_bNumLockAppliance = iPacket.isLEDStatusNumLock();
            m_bCapsLockAppliance = iPacket.isLEDStatusCapsLock();

    		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processCmdKBStatus) Appliance ScrollLock="+m_bScrollLockAppliance+" NumLock="+m_bNumLockAppliance+ " CapsLock="+m_bCapsLockAppliance);

			if (!(this.isInitialKBMouseStatusReceived()))
            {
                // the first status response starts the video data
                cmdStartVideoData();
            }

			this.setInitialKBMouseStatusReceived();

			// return the buffer to the available queue
			m_queueAvailable.putData(iPacket.getData());
		}
	    catch(Exception e)
	    {
        	Trace.logError(TRACE_CONTEXT,"Exception in "+CNAME+".responseKBMouseStatus " + e.getMessage(), e);
		}
	}

	/**
	 *  processVersionResp- store the appliance version returned
	 *
	 * @param   iPacket the packet data received
	 *
	 * @nowarn
	 */
	private void processVersionResp(PacketAERP iPacket) throws IOException
	{
    	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processVersionResp)");

        // the major is at offset 8, and the minor is at offset 12
		m_nProtocolVersionMajor = iPacket.getDataAsInt(8);
		m_nProtocolVersionMinor = iPacket.getDataAsInt(12);

		// return the buffer to the available queue
		m_queueAvailable.putData(iPacket.getData());
	}

	/**
	 *  processCapabilitiesResponse- store the appliance capabilties returned
	 *
	 * @param   iPacket the packet data received
	 *
	 * @nowarn
	 */
	private void processCapabilitiesResponse(PacketAERP iPacket)
	{
        // ensure we only run once
        if (m_bCapabilitiesRcvd)
            return;

        m_bCapabilitiesRcvd = true;

        // is the video frame handshake supported
		m_bVideoHandshakeSupport = iPacket.isCapabilitySet(PacketAERP.VIDEO_HANDSHAKE);
    	// is the smaller video packet supported
		m_bShortVideoPacketSupport = iPacket.isCapabilitySet(PacketAERP.SHORT_VIDEO_PACKETS);
        // is the appliance/viewer using encryption for the video data
		m_bEncryptionRC4Support = iPacket.isCapabilitySet(PacketAERP.VIDEO_ENCRYPTION_RC4);
        // is the appliance/viewer using the message handshake
		m_bVersion2MsgSupport = iPacket.isCapabilitySet(PacketAERP.VERSION_2_MESSAGES);
		m_nMaxReceiveSize = iPacket.getMaxReceiveSizeCapability();
    	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processCapabilitiesResponse) VideoHandshake="+m_bVideoHandshakeSupport+ " ShortVideo="+m_bShortVideoPacketSupport+" RC4 Encryption="+m_bEncryptionRC4Support+" Version2Msg="+m_bVersion2MsgSupport+" MaxReceiveSize="+m_nMaxReceiveSize);

        // the message handshake is only used with udp control
        if (m_bVersion2MsgSupport && !m_bUseUdpForControl)
            m_bVersion2MsgSupport = false;

        // now tell appliance we are using encryption for video packets if being used
        if (m_bEncryptionRC4Support)
        {
            // initialize the RC4 encryptor/descrypter
            m_rc4 = new RC4(m_rc4Key.getBytes());
            try
            {
                cmdInitEncryption();
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT,"("+CNAME+" processCapabilitiesResponse) Exception on Encryption init", e);
            }
        }

        // lets continue to exchange data with the appliance
        try
        {
            cmdKBStatusRequest();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,"("+CNAME+" processCapabilitiesResponse) Exception on Video Startup", e);
        }
	}

	/**
	 *  processHBResponse
	 *
	 * @param   iPacket the packet data received
	 *
	 * @nowarn
	 */
	private void processHBResponse(PacketAERP iPacket) throws IOException
	{
		int nTime = iPacket.getDataAsInt(8);
		// save the delay experienced in returning the current packet
		m_nLastHBPacketDelayTime = ((int)System.currentTimeMillis())-nTime;
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processHBResponse) delay time="+m_nLastHBPacketDelayTime);

		// do nothing else with this packet except return the data to the queue
		m_queueAvailable.putData(iPacket.getData());
	}

	/**
	 *  processVideoLostSync
	 *
	 * @param   iPacket the packet data received
	 *
	 * @nowarn
	 */
	private void processVideoLostSync(PacketAERP iPacket)
	{
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processVideoLostSync)");

		// do nothing else with this packet except return the data to the queue
		m_queueAvailable.put(iPacket.getData());

        getApplianceWindow().getPanelAppliance().videoTemporarilyStopped(VIDEO_STOPPAGE_REASON_NO_SIGNAL);

        // we need to reset the current packet decoding state to start again
        m_nCurrentVideoFrame = -1;
        m_nLastVideoFrameAck = -1;
        m_nCurrentVideoSequence = 0;
        this.m_bProcessingDVCFrame = false;
	}

    /**
     * Record the video resolution information in an AERP DVC video packet.
     *
	 * @param iPacket The packet we wish to record.
     *
     * @nowarn
     */
    private void setVideoResolution(PacketAERP iPacket, short nXRes, short nYRes)
    {
        int nChangeRes = 0;
		short nOldX = iPacket.getXResolution();
		short nOldY = iPacket.getYResolution();
		if (nOldX == -1 || nOldX != nXRes)
		{
	        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" setVideoResolution) X Res Changed from " + nOldX + " to " + nXRes);
			nChangeRes = 1;
		}
		if (nOldY == -1 || nOldY != nYRes)
		{
	        Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" setVideoResolution) Y Res Changed from " + nOldY + " to " + nYRes);
			nChangeRes = 1;
		}
       // store the resolution in every packet
        iPacket.setXResolution(nXRes);
        iPacket.setYResolution(nYRes);
    }

	/**
	 * Method to check if the appliance supports a smart card.
	 * @return boolean indicating whether the a smart card is supported (true) or not (false)
     *
     * @nowarn
	 */
	public boolean isSmartCardSupported()
	{
        // not applicable for this protocol
		return false;
	}

	/**
	 * Method to check if the appliance supports a particular video resoluion..
	 *
  	 * @return SupportedResolutions object with the resolution information to use by the viewer
  	 * @see     SupportedResolutions
	 *
	 * @nowarn
	 */
	public SupportedResolutions getSupportedResolutions()
	{
		return m_tsDefVideoResolutions;
	}

	/**
	 * Resizes the video window and starts the video with the throttle setting.
     *
	 */
	private void initVideo() throws IOException
	{
		// resize the video window to match
		getApplianceWindow().resizeVideoWindow(getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());
		cmdStartVideo();
        if (!m_bPPPConnection)
			cmdThrottleVideo(getPersistentDataReference().getThrottleType());
        else
        	// PPP links use the modem throttle setting
			cmdThrottleVideo(5);
		cmdMouseAlign();

	}

	/**
   	 * Processes a user disconnect packet - releases the cursor so a message dialog can be shown properly.
     *
     * @param p_iPacket     the packet that was received (only packet type is needed, not any data imbedded).
     * @throws IOException if there is a problem sending message to popup dialog.
   	 *
     * @nowarn
     */
    private void processCmdUserDisconnect(Packet p_iPacket) throws IOException
    {
		Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processCmdUserDisconnect)");

        m_queueAvailable.putData(p_iPacket.getData());
        getApplianceWindow().activateSingleCursorMode(false);
		m_bDisplayUserNoticeOnNetworkError = false;
        Message.show(null, RES.getString("ApplianceSessionAERP_Session_Disconnected_By_Administrator"));
		m_windowAppliance.terminate();
    }
	/**
	 *  translateKeyUSBToJavaKeyCode - translate a USB key code to the key code sent to the appliance
     *
	 * @nowarn
	 */
    private int translateKeyUSBToJavaKeyCode(int nKeyUsb)
    {
        int nKeyJava = 0;

        switch(nKeyUsb)
        {
            case 4:
                nKeyJava = KeyEvent.VK_A;
                break;
            case 5:
                nKeyJava = KeyEvent.VK_B;
                break;
            case 6:
                nKeyJava = KeyEvent.VK_C;
                break;
            case 7:
                nKeyJava = KeyEvent.VK_D;
                break;
            case 8:
                nKeyJava = KeyEvent.VK_E;
                break;
            case 9:
                nKeyJava = KeyEvent.VK_F;
                break;
            case 10:
                nKeyJava = KeyEvent.VK_G;
                break;
            case 11:
                nKeyJava = KeyEvent.VK_H;
                break;
            case 12:
                nKeyJava = KeyEvent.VK_I;
                break;
            case 13:
                nKeyJava = KeyEvent.VK_J;
                break;
            case 14:
                nKeyJava = KeyEvent.VK_K;
                break;
            case 15:
                nKeyJava = KeyEvent.VK_L;
                break;
            case 16:
                nKeyJava = KeyEvent.VK_M;
                break;
            case 17:
                nKeyJava = KeyEvent.VK_N;
                break;
            case 18:
                nKeyJava = KeyEvent.VK_O;
                break;
            case 19:
                nKeyJava = KeyEvent.VK_P;
                break;
            case 20:
                nKeyJava = KeyEvent.VK_Q;
                break;
            case 21:
                nKeyJava = KeyEvent.VK_R;
                break;
            case 22:
                nKeyJava = KeyEvent.VK_S;
                break;
            case 23:
                nKeyJava = KeyEvent.VK_T;
                break;
            case 24:
                nKeyJava = KeyEvent.VK_U;
                break;
            case 25:
                nKeyJava = KeyEvent.VK_V;
                break;
            case 26:
                nKeyJava = KeyEvent.VK_W;
                break;
            case 27:
                nKeyJava = KeyEvent.VK_X;
                break;
            case 28:
                nKeyJava = KeyEvent.VK_Y;
                break;
            case 29:
                nKeyJava = KeyEvent.VK_Z;
                break;
            case 30:
                nKeyJava = KeyEvent.VK_1;
                break;
            case 31:
                nKeyJava = KeyEvent.VK_2;
                break;
            case 32:
                nKeyJava = KeyEvent.VK_3;
                break;
            case 33:
                nKeyJava = KeyEvent.VK_4;
                break;
            case 34:
                nKeyJava = KeyEvent.VK_5;
                break;
            case 35:
                nKeyJava = KeyEvent.VK_6;
                break;
            case 36:
                nKeyJava = KeyEvent.VK_7;
                break;
            case 37:
                nKeyJava = KeyEvent.VK_8;
                break;
            case 38:
                nKeyJava = KeyEvent.VK_9;
                break;
            case 39:
                nKeyJava = KeyEvent.VK_0;
                break;
            case 40:
                nKeyJava = KeyEvent.VK_ENTER;
                break;
            case 41:
                nKeyJava = KeyEvent.VK_ESCAPE;
                break;
            case 42:
                nKeyJava = KeyEvent.VK_BACK_SPACE;
                break;
            case 43:
                nKeyJava = KeyEvent.VK_TAB;
                break;
            case 44:
                nKeyJava = KeyEvent.VK_SPACE;
                break;
            case 45:
                nKeyJava = KeyEvent.VK_MINUS;
                break;
            case 46:
                nKeyJava = KeyEvent.VK_EQUALS;
                break;
            case 47:
                nKeyJava = KeyEvent.VK_OPEN_BRACKET;
                break;
            case 48:
                nKeyJava = KeyEvent.VK_CLOSE_BRACKET;
                break;
            case 49:
                nKeyJava = KeyEvent.VK_BACK_SLASH;
                break;
            case 51:
                nKeyJava = KeyEvent.VK_SEMICOLON;
                break;
            case 54:
                nKeyJava = KeyEvent.VK_COMMA;
                break;
            case 55:
                nKeyJava = KeyEvent.VK_PERIOD;
                break;
            case 56:
                nKeyJava = KeyEvent.VK_SLASH;
                break;
            case 57:
                nKeyJava = KeyEvent.VK_CAPS_LOCK;
                break;
            case 58:
                nKeyJava = KeyEvent.VK_F1;
                break;
            case 59:
                nKeyJava = KeyEvent.VK_F2;
                break;
            case 60:
                nKeyJava = KeyEvent.VK_F3;
                break;
            case 61:
                nKeyJava = KeyEvent.VK_F4;
                break;
            case 62:
                nKeyJava = KeyEvent.VK_F5;
                break;
            case 63:
                nKeyJava = KeyEvent.VK_F6;
                break;
            case 64:
                nKeyJava = KeyEvent.VK_F7;
                break;
            case 65:
                nKeyJava = KeyEvent.VK_F8;
                break;
            case 66:
                nKeyJava = KeyEvent.VK_F9;
                break;
            case 67:
                nKeyJava = KeyEvent.VK_F10;
                break;
            case 68:
                nKeyJava = KeyEvent.VK_F11;
                break;
            case 69:
                nKeyJava = KeyEvent.VK_F12;
                break;
            case 70:
                nKeyJava = KeyEvent.VK_PRINTSCREEN;
                break;
            case 71:
                nKeyJava = KeyEvent.VK_SCROLL_LOCK;
                break;
            case 72:
                nKeyJava = KeyEvent.VK_PAUSE;
                break;
            case 73:
                nKeyJava = KeyEvent.VK_INSERT;
                break;
            case 74:
                nKeyJava = KeyEvent.VK_HOME;
                break;
            case 75:
                nKeyJava = KeyEvent.VK_PAGE_UP;
                break;
            case 76:
                nKeyJava = KeyEvent.VK_DELETE;
                break;
            case 77:
                nKeyJava = KeyEvent.VK_END;
                break;
            case 78:
                nKeyJava = KeyEvent.VK_PAGE_DOWN;
                break;
            case 79:
                nKeyJava = KeyEvent.VK_RIGHT;
                break;
            case 80:
                nKeyJava = KeyEvent.VK_LEFT;
                break;
            case 81:
                nKeyJava = KeyEvent.VK_DOWN;
                break;
            case 82:
                nKeyJava = KeyEvent.VK_UP;
                break;
            case 83:
                nKeyJava = KeyEvent.VK_NUM_LOCK;
                break;
            case 84:
                nKeyJava = KeyEvent.VK_DIVIDE;
                break;
            case 85:
                nKeyJava = KeyEvent.VK_MULTIPLY;
                break;
            case 86:
                nKeyJava = KeyEvent.VK_SUBTRACT;
                break;
            case 87:
                nKeyJava = KeyEvent.VK_ADD;
                break;
            case 89:
                nKeyJava = KeyEvent.VK_NUMPAD1;
                break;
            case 90:
                nKeyJava = KeyEvent.VK_NUMPAD2;
                break;
            case 91:
                nKeyJava = KeyEvent.VK_NUMPAD3;
                break;
            case 92:
                nKeyJava = KeyEvent.VK_NUMPAD4;
                break;
            case 93:
                nKeyJava = KeyEvent.VK_NUMPAD5;
                break;
            case 94:
                nKeyJava = KeyEvent.VK_NUMPAD6;
                break;
            case 95:
                nKeyJava = KeyEvent.VK_NUMPAD7;
                break;
            case 96:
                nKeyJava = KeyEvent.VK_NUMPAD8;
                break;
            case 97:
                nKeyJava = KeyEvent.VK_NUMPAD9;
                break;
            case 98:
                nKeyJava = KeyEvent.VK_NUMPAD0;
                break;
            case 99:
                nKeyJava = KeyEvent.VK_DECIMAL;
                break;
            case 101:
                nKeyJava = 417797;
                break;
            case 102:
                nKeyJava = 414865;
                break;
            case 116:
                nKeyJava = 414854;
                break;
            case 117:
                nKeyJava = 414868;
                break;
            case 118:
                nKeyJava = KeyEvent.VK_PROPS;
                break;
            case 119:
                nKeyJava = 414852;
                break;
            case 120:
                nKeyJava = KeyEvent.VK_STOP;
                break;
            case 123:
                nKeyJava = KeyEvent.VK_CUT;
                break;
            case 124:
                nKeyJava = KeyEvent.VK_COPY;
                break;
            case 125:
                nKeyJava = KeyEvent.VK_PASTE;
                break;
            case 126:
                nKeyJava = KeyEvent.VK_FIND;
                break;
            case 128:
                nKeyJava = 414866;
                break;
            case 129:
                nKeyJava = 414867;
                break;
            case 135:
                nKeyJava = 417794;
                break;
            case 137:
                nKeyJava = 417795;
                break;
            case 138:
                nKeyJava = 417792;
                break;
            case 139:
                nKeyJava = 417793;
                break;
            case 224: // Left Control and Right Control
            case 228:
                nKeyJava = KeyEvent.VK_CONTROL;
                break;
            case 225: // Left Shift and Right Shift
            case 229:
                nKeyJava = KeyEvent.VK_SHIFT;
                break;
            case 226: // Left Alt and Right Alt
            case 230:
                nKeyJava = KeyEvent.VK_ALT;
                break;
            case 227:
                nKeyJava = 417796;
                break;
            case 65481:
                nKeyJava = KeyEvent.VK_F10;
                break;
            case 65483:
                nKeyJava = KeyEvent.VK_F11;
                break;
            case 414864:
                nKeyJava = KeyEvent.VK_DELETE;
                break;
            default:
                break;
        }
        return nKeyJava;
    }

    private void processFinally()
	{
    	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" processFinally)");

		boolean bRunCleanup;
		synchronized (this)
		{
			bRunCleanup = !m_bProcessFinallyRun;
			m_bProcessFinallyRun = true;
		}
		if (bRunCleanup)
		{

            closeDlgManualVideoAdjust();

			try
			{
				while(m_queueOutput.hasData()) try{DSData dsDataTemp = m_queueOutput.getData();dsDataTemp=null;} catch (IOException e) {}

                // send a stop video message so the appliance doesn't continue to send video data (if possible)
				Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" run) sending cmdStopVideo");
                cmdStopVideo();

				// give the stop video message a chance to be sent
				try { sleep (100); } catch (InterruptedException e) {}

				Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" run) resetting the run queues flag");
                // stop the h/w to s/w queues from running
                setRunIOQueue (false);
                if (m_bUseUdpForVideo && m_dsPacketIOVideo != null)
                    m_dsPacketIOVideo.setRunPacketIO(false);
                m_dsPacketIO.setRunPacketIO(false);
                // give the threads time to terminate
				try { sleep (200); } catch (InterruptedException e) {}
			}
			catch(IOException e)
			{
			    Trace.logError(TRACE_CONTEXT,"("+CNAME+" run)IOException: " + e.getMessage(), e);
            }
            try
            {
	            if (m_bIsV2Appliance)
					sendApplianceClose();  // telling the appliance to close the session gracefully
            }
            catch(Exception e){}

            // clean up connection related streams and then update GUI
            close();
			allNotifyOnClosing();
			m_windowAppliance.terminate();
            // give time for the input thread to finish blocking on it's readDSData and close
			try { sleep (200); } catch (InterruptedException e) {}
            // cleanup all internal variables
			while(m_queueInputVideo.hasData()) try{DSData dsDataTemp = m_queueInputVideo.getData();dsDataTemp=null;} catch (IOException e) {}
    		m_queueInputVideo=null;
			while(m_queueInput.hasData()) try{DSData dsDataTemp = m_queueInput.getData();dsDataTemp=null;} catch (IOException e) {}
			m_queueInput=null;
	        while(m_queueAvailable.hasData()) try{DSData dsDataTemp = m_queueAvailable.getData();dsDataTemp=null;} catch (IOException e) {}
	        m_queueAvailable=null;
	       setPersistentData(null);
	 		m_windowAppliance=null;
			m_dsDataInput=null;
			m_dsDataOutput=null;
  			m_dsDataInputVideo=null;
            m_vConnectedUsersListeners.removeAllElements();
            abyPixelBuffer = null;
            m_dsPacketIO = null;
            m_dsPacketIOVideo = null;
            m_dsPacket = null;
            m_dsPacketVideoDVC7 = null;
            m_dsPacketVideoConfirm = null;
            m_sendHeartbeat = null;
            for (int nLoop = 0 ; nLoop < MAX_OOS_ARRAY_ENTRIES; nLoop++)
                m_dsOOSArray[nLoop] = null;
            removeAllNotifyOnClosing();
	        setPersistentData(null);
       }
	}


    /**
     * Utility method to display a notification to User indicating that the network connection has been unexpectedly terminated.
     *
     * nowarn
     */
    private synchronized void displayNetworkErrorTerminationMessage()
    {
		Trace.logInfo(TRACE_CONTEXT, "("+CNAME+" displayNetworkErrorTerminationMessage)" );
		if( m_bDisplayUserNoticeOnNetworkError )
		{
			m_bDisplayUserNoticeOnNetworkError = false;

			// the message dialog is shown from a separate thread
			new Thread(
					   new Runnable() {
							public void run() {
								Object[] args = { getTitle() };
								Message.show(null,
											 MessageFormat.format(RES.getString("ApplianceSessionAERP_Network_Error_Termination_Message"), args)) ;
							}
						} ).start();
		}
    }


	/**
	 *  setRunIOQueue - sync safe
	 *
	 * @nowarn
	 */
	private void setRunIOQueue(boolean bRunIOQueue)
	{
		synchronized(m_syncRunIOQueue)
		{
			m_bRunIOQueue = bRunIOQueue;
		}
	}

	/**
	 *  isRunIOQueueSet - sync safe
	 *
	 * @nowarn
	 */
	private boolean isRunIOQueueSet()
	{
		boolean bRunIOQueue = false;

		synchronized(m_syncRunIOQueue)
		{
			bRunIOQueue = m_bRunIOQueue;
		}

		return bRunIOQueue;
	}

	/**
	 * Get the next control sequence number to be sent to the appliance.
	 *
	 * @return  sequence number to add to the control message
	 *
	 * @nowarn
	 */
	private synchronized int getNextSeqNumber()
	{
		if (m_nLastSeqNumSent == -1)
            m_nLastSeqNumSent = 1;  // this accounts for a message without a sequence number
		else
            if (m_nLastSeqNumSent == 7)
                m_nLastSeqNumSent = 0;
            else
                m_nLastSeqNumSent++;
		return m_nLastSeqNumSent;
	}

	/**
	 * Get the last control sequence number sent to the appliance.
	 *
	 * @return  sequence number to added to the last control message sent
	 *
	 * @nowarn
	 */
	private synchronized int getLastSeqNumSent()
	{
		return m_nLastSeqNumSent;
	}

    /**
     * Get the flag if a message has been sent to the appliance that requires an ack.
     *
     *
     * @return  ack is pending for the sequence number sent
     *
     * @nowarn
     */
    private synchronized boolean getMsgSentAckPending()
    {
        return m_bMsgSentAckPending;
    }
    /**
     * Set the flag if a message has been sent to the appliance that requires an ack.
     *
     * @param iMsgAckPending the sent sequence number is waiting for an ack
     *
     * @nowarn
     */
    private synchronized void setMsgSentAckPending(boolean iMsgAckPending)
    {
        m_bMsgSentAckPending = iMsgAckPending;
    }

	/**
	 * Get the last sequence number acknowledged by the appliance.
	 *
	 * @return  the last acknowledged sequence number
	 *
	 * @nowarn
	 */
	private synchronized int getLastSeqNumRcvd()
	{
		return m_nLastRecvSeqNum;
	}
	/**
	 * Set the last sequence number acknowledged by the appliance.
	 *
	 * @param iLastSeqNumRcvd  the last acknowledged sequence number
	 *
	 * @nowarn
	 */
	private synchronized void setLastSeqNumRcvd(int iLastSeqNumRcvd)
	{
        m_nLastRecvSeqNum = iLastSeqNumRcvd;
    }
	/**
	 * Get the received sequence number that needs to be acknowledged.
	 *
	 * @return  sequence number added to the last control message received
	 *
	 * @nowarn
	 */
	private synchronized int getRecvSeqNumAckPending()
	{
		return m_nRecvSeqNumAckPending;
	}
	/**
	 * Set the received sequence number that needs to be acknowledged.
	 *
	 * @param iRecvSeqNumAckPending  the last sequence number received from the appliance
	 *
	 * @nowarn
	 */
	private synchronized void setRecvSeqNumAckPending(int iRecvSeqNumAckPending)
	{
        m_nRecvSeqNumAckPending = iRecvSeqNumAckPending;
    }
	/**
	 * Count a resend request, or reset the count.
	 *
	 * @param bActive
	 *
	 * @nowarn
	 */
	private synchronized void setResendReqActive(boolean bActive)
	{
        if (bActive)
            m_nResendReqActive++;
        else
            m_nResendReqActive = 0;
    }
	/**
	 *
	 * @return  the number of resend requests for this frame
	 *
	 * @nowarn
	 */
	private synchronized int getResendReqActive()
	{
		return m_nResendReqActive;
   }
	/**
	 * setRunSession - sync safe
	 *
     * @nowarn
	 */
	private synchronized void setRunSession(boolean bRunSession)
	{
		synchronized(m_syncRunSession)
		{
            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+".setRunSession) bRunSession: " + bRunSession);
			m_bRunSession = bRunSession;

			// add/remove session to/from session manager.
			if( bRunSession )
				SessionManager.addSession(this);
			else
				SessionManager.removeSession(this);
		}

	}

	/**
	 * Record that the initial keyboard/mouse status packet has been received from the remote agent.
	 *
     * @nowarn
	 */
	private synchronized void setInitialKBMouseStatusReceived()
	{
		m_bInitKBStatusReceived = true;
	}

	/**
	 *   initVideoDecodePackets
	 */
	private   void initVideoDecodePackets()
	{
		m_dsPacketVideoDVC7.setRenderPanel(m_windowAppliance.getPanelAppliance());
	 }

	// Private classes ------------------------------------------------------------
    /**
     * Send a heartbeat message between client and appliance
     *
     */
	private class DSSendHeartbeat extends Thread
	{
        int nRetries = 0;
        int nLastAckResent = 0;

		DSSendHeartbeat()
        {
			 super();
			 start();
        }

		public void run()
		{
            while (isRunIOQueueSet())
            {
                try
                {
                    long lTimeElapsed = System.currentTimeMillis() - m_lLastHBPacketSendTime;
                    // make sure we have finished processing the first frame
                    if (m_nLastVideoFrameAck != -1 && m_bVideoHandshakeSupport)
                    {
                        long lVideoFrameElapsed = System.currentTimeMillis() - m_lLastVideoFrameRecvTime;

                        if (lVideoFrameElapsed > m_nMaximumVideoNoResponse)
                        {
                            Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" DSSendHeartbeat run) sending video confirm in heartbeat thread Elapsed Time since Video Frame or Confirm resent=" + lVideoFrameElapsed+" Last ACK frame #="+m_nLastVideoFrameAck+" # Retries="+nRetries);
                            cmdVideoFrameComplete();
                            m_lLastVideoFrameRecvTime = System.currentTimeMillis();
                            // track how many times the same confirmation was resent and send a NAK at the threshold
                            if (nLastAckResent == m_nLastVideoFrameAck)
                            {
                                nRetries++;
                                if (nRetries == MAX_NUM_RETRIES)
                                {
                                    cmdSendVideoNAK();
                                    clearTotalVideoPacketsReceivedSinceLastConfirm();
                                }
                            }
                            else
                            {
                                nRetries = 1;
                                nLastAckResent = m_nLastVideoFrameAck;
                            }
                        }
                    }
                    if (lTimeElapsed > HEARTBEAT_INTERVAL)
                    {
    			    	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" DSSendHeartbeat run) sending heartbeat packet Elapsed Time:" + lTimeElapsed);
                        cmdSendHeartbeat();
                    }
	 			    try { sleep (500); } catch (InterruptedException e) {}
                }
                catch(IOException e)
                {
                  Trace.logError(TRACE_CONTEXT, "(DSSendHeartbeat run IOEXCEPTION) " + e.getMessage(),e);
                    return;
                }
            }
        	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" (DSSendHeartbeat run) Exiting isRunIOQueueSet FALSE");
        }
    }

	/**
	 *   Process the video commands sent from the appliance.
	 */
	private class ThreadVideoProcess extends Thread
	{
		private DSQueueAvailable m_queueAvailable;
		private DSQueue m_queueInputVideo;
        private boolean m_bIsV2Appliance = false;

		//--------------------------------------------------------------------------

		/**
		 * Constructor
         *
		 * @param   queueInputVideo  IN: the queue for incoming video data
		 * @param   queueAvailable   IN: the queue for available buffers
		 * @param   bIsV2Appliance   IN: the appliance uses the version 2 protocol
         *
		 * @nowarn
		 */
		ThreadVideoProcess(DSQueue queueInputVideo, DSQueueAvailable queueAvailable, boolean bIsV2Appliance)
		{
			super("ThreadVideoProcess");
			m_queueAvailable = queueAvailable;
			m_queueInputVideo = queueInputVideo;
            m_bIsV2Appliance = bIsV2Appliance;
			start();
		}

		//--------------------------------------------------------------------------
	    /**
         *  looping to process the incoming video packets
	     *
         * @nowarn
         */
		public void run()
		{
			byte byData;
            PacketAERP dsInputPacket;
            int nNextAvailSeqNum = 0;

            dsInputPacket = new PacketAERP(m_bIsV2Appliance);

            try
            {
                // looping to perform the i/o required of the active queues
                while(isSessionRunning())
                {
                    nNextAvailSeqNum = 0;
                    while(m_queueInputVideo.hasData())
                    {
                        dsInputPacket.setData((DSData)m_queueInputVideo.get());
                        try
                        {
                            byData = dsInputPacket.getPacketType();

                            if (m_bIsV2Appliance && !checkSequenceNumber(dsInputPacket, byData))
                                continue;

                            switch(byData)
                            {
                                case PacketAERP.VIDEO_DATA_1024X768:
                                    setVideoResolution(dsInputPacket, (short)1024, (short)768);
                                    processCmdVideoDVC7(dsInputPacket);
                                    // there are some queued packets that can now be processed
                                    if (getResendReqActive() > 0)
                                        processStoredData();
                                    m_queueAvailable.putData(dsInputPacket.getData());
                                    break;
                                case PacketAERP.VIDEO_DATA_800X600:
                                    setVideoResolution(dsInputPacket, (short)800, (short)600);
                                    processCmdVideoDVC7(dsInputPacket);
                                    // there are some queued packets that can now be processed
                                    if (getResendReqActive() > 0)
                                        processStoredData();
                                    m_queueAvailable.putData(dsInputPacket.getData());
                                    break;
                                case PacketAERP.VIDEO_DATA_640X480:
                                    setVideoResolution(dsInputPacket, (short)640, (short)480);
                                    processCmdVideoDVC7(dsInputPacket);
                                    // there are some queued packets that can now be processed
                                    if (getResendReqActive() > 0)
                                        processStoredData();
                                    m_queueAvailable.putData(dsInputPacket.getData());
                                    break;
                                case PacketAERP.VIDEO_DATA_LOST_SYNC:
                                    processVideoLostSync(dsInputPacket);
                                    break;
                                default:
                                    Trace.logError(TRACE_CONTEXT,"("+CNAME+" ThreadVideoProcess run)Unknown packet type: "+dsInputPacket.getPacketType()+" packet header len:"+dsInputPacket.getHeaderLength()+" packet len:"+dsInputPacket.getPacketLength());
                                    // output the first 16 bytes of the bad packet
                                    String szPacketBytes = "First 16 bytes of packet=";
                                    for (int ii = 0; ii < 16; ii++)
                                    {
                                        if (ii%4 == 0)
                                            szPacketBytes += "  ";
                                        szPacketBytes += Integer.toHexString(dsInputPacket.getData(ii) & 0xFF) + " ";
                                    }
                                    Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" ThreadVideoProcess) " + szPacketBytes);
                                    m_queueAvailable.put(dsInputPacket.getData());
                                    break;
                            }
                        }
                        catch(NullPointerException e)
                        {
    				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        }
                        catch(IOException e)
                        {

    					Trace.logError(TRACE_CONTEXT,"(ThreadVideoProcess run)IOException: " + e.getMessage(), e);
                        }
                    }

                    // roll back down to bottom of loop to wait for more work
                    m_queueInputVideo.waitForData();
                }
            }
            finally
            {
                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" calling processFinally for video queue");
                processFinally();
            }
        }
    }


	/**
	 * Contains and handles the DS output stream.
	 */
	private class ThreadDSDataOutput extends Thread
	{
		DSQueue m_queueDataOutput;
		DSPacketIO m_dsDataPacketIO;
		PacketAERP m_dsLastSentPacket;    // last packet sent, kept for resending
        PacketAERP m_dsCombinedPacket;
        DSData m_dsLastSentCopy = new DSData(8, 0);

        byte baData[] = new byte[m_nMaxReceiveSize];
        int m_nLastPacketSentTime = 0;

		//--------------------------------------------------------------------------

		/**
		 * Constructor
		 *
		 * @param   queueDataOutput  IN: the queue for outgoing data
		 * @param   dsDataPacketIO   IN: the packet i/o instance
		 * @see     DSQueue
		 *
		 * @nowarn
		 */
		ThreadDSDataOutput(DSQueue queueDataOutput, DSPacketIO dsDataPacketIO)
		{
			super("ThreadDSDataOutput");
			m_queueDataOutput = queueDataOutput;
			m_dsDataPacketIO = dsDataPacketIO;
			m_dsLastSentPacket = new PacketAERP(new DSData(8, 0),m_bIsV2Appliance);
			m_dsCombinedPacket = new PacketAERP(m_bIsV2Appliance);
            start();
		}

		//--------------------------------------------------------------------------

	    /**
         *  looping to send the queued output packets
	     *
         * @nowarn
         */
	    public void run()
        {
            DSData dsDataTemp;
            byte[] baTemp;
            int nLength = 0, nOffset = 0, nTotalLen = 0, nLastSeq = 0;
  			int nResendCount = 0;

			while(isRunIOQueueSet())
			{
				try
				{
					while(m_queueDataOutput.hasData())
					{
					    // wait for the acknowledge of the last control message
					    while (getMsgSentAckPending())
                        {
                            int nElapsedTime = ((int)System.currentTimeMillis())-m_nLastPacketSentTime;
                            if (nResendCount == MAX_NUM_RETRIES)
                            {
                                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" ThreadDSDataOutput run) MAX Retries - skipping Seq #="+getLastSeqNumRcvd());
                                // skip the unacknowledged packet and continue with the next one
                                setLastSeqNumRcvd(getLastSeqNumRcvd() + 1);
                                setMsgSentAckPending(false);
                            }
                            else if (nElapsedTime > MSG_ACK_INTERVAL)
                            {
    							// need to resend the control message if this has been pending too long
								Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" ThreadDSDataOutput run) resending packet Last Sequence Number ACK="+getLastSeqNumRcvd()+" SendInterval="+nElapsedTime+" PacketType="+m_dsLastSentPacket.getPacketType());
							    dsDataTemp = m_dsLastSentPacket.getData();
								DSData dsNewPacket =  m_queueAvailable.getData();
								copyDSData(dsDataTemp, dsNewPacket);
								m_dsPacketIO.writeDSData(dsNewPacket);
								m_nLastPacketSentTime = (int)System.currentTimeMillis();
								nResendCount++;
								try { sleep (50); } catch (Exception e) {}
							}
							if (nLastSeq == getLastSeqNumRcvd())
                            {
                                break;
                            }
                        }

                        dsDataTemp = m_queueDataOutput.getData();

						if (m_bUseUdpForControl) //UDP control plane
						{
                            // combine any waiting data blocks into one packet
                             if (m_queueDataOutput.hasData())
                             {
                                 // get another data block from the free queue
                                DSData dsTemp =  m_queueAvailable.getData();
                                // first copy the data from the first data block into the temp
                                baTemp = dsTemp.getData();
                                nOffset = 8;
                                baData = dsDataTemp.getData();
                                nLength = dsDataTemp.getUsedLength();
                                System.arraycopy(baData,0,baTemp,nOffset,nLength);
                                nTotalLen = nOffset + nLength;
                                // now return first data block
                                m_queueAvailable.putData(dsDataTemp);
                                // now continue to copy the data blocks until the buffer is full or the queue is empty
                                while (m_queueDataOutput.hasData() && nTotalLen < (m_nMaxReceiveSize-120))
                                {
                                    DSData dsData = m_queueDataOutput.getData();
                                    baData = dsData.getData();
                                    nLength = dsData.getUsedLength();
                                    System.arraycopy(baData,0,baTemp,nTotalLen,nLength);
                                    nTotalLen = nTotalLen + nLength;
                                    m_queueAvailable.putData(dsData);
                                }
                                dsTemp.setData(baTemp);
                                m_dsCombinedPacket.setCombinedCommand(dsTemp, nTotalLen);
                                // retrieve the new combined data packet
                                dsDataTemp = m_dsCombinedPacket.getData();
							}  // end if queue has data

                            // keep track of the most recent packet sent
							m_dsLastSentPacket.setData(dsDataTemp);

							if (m_bIsV2Appliance)
								addSequenceNumber(m_dsLastSentPacket);
                            // if a message was sent that requires an Ack, flag it
							if ((getLastSeqNumSent() != -1) && m_dsLastSentPacket.isSeqNumSentSet())
							{
								setMsgSentAckPending(true);
								nLastSeq = getLastSeqNumSent();
								nResendCount = 0;
							}
							copyDSData(m_dsLastSentPacket.getData(), m_dsLastSentCopy);
        					m_dsPacketIO.writeDSData(m_dsLastSentPacket.getData());
							m_dsLastSentPacket.setData(m_dsLastSentCopy);
						}

				        else   //tcp control plane
				        {
							m_dsPacketIO.writeDSData(dsDataTemp);
				        }

                        m_nLastPacketSentTime = (int)System.currentTimeMillis();
                    }

                    // roll back down to bottom of loop to wait for more work
                    m_queueDataOutput.waitForData();
                }
	            catch(IOException e)
	            {
			        Trace.logError(TRACE_CONTEXT, "(ThreadDSDataOutput run) " + e.getMessage(),e);
					if( m_windowAppliance != null )
						m_windowAppliance.terminate();
					else
						setRunSession(false);

					displayNetworkErrorTerminationMessage();
					break;
	            }
			}
        	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" (ThreadDSDataOutput run) Exiting isRunIOQueueSet FALSE");
        }
	}

	/**
	 *  Contains and handles the input stream data from the appliance
	 */
	private class ThreadDSDataInput extends Thread
	{
		DSQueue m_queueDataInput;
        DSPacketIO m_dsDataPacketIO;

		//--------------------------------------------------------------------------

		/**
		 * Constructor
		 *
		 * @param   queueDataInput  IN: the input queue to fill
		 * @param   dsDataPacketIO  IN: the packet i/o instance to read from
		 * @see     DSQueue
		 *
		 * @nowarn
		 */
		ThreadDSDataInput(DSQueue queueDataInput, DSPacketIO dsDataPacketIO)
		{
			super("ThreadDSDataInput");
			m_queueDataInput = queueDataInput;
			m_dsDataPacketIO = dsDataPacketIO;
			start();
		}

		//--------------------------------------------------------------------------

		/**
	     * read data from the DS appliance data stream. Puts available blocks of
         * data into the data queue.
         *
	     * @nowarn
	     */
	    public void run()
	    {
            DSData buffer;
		    PacketAERP dsInputPacket = new PacketAERP(m_bIsV2Appliance);


			while(isRunIOQueueSet())
			{
	            try
	            {
					buffer = m_dsDataPacketIO.readDSData();

					if (buffer != null)
					{
                   		if (m_bUseUdpForVideo)
                   		{
                		    dsInputPacket.setData(buffer);
                		   	// if the input packet is a video packet, update our timer
                   		    if (dsInputPacket.isVideoPacket())
                   		    {
                			   	m_lLastVideoFrameRecvTime = System.currentTimeMillis();
                   		    }
                		}
                		if (m_bUseUdpForControl)
                		{
                		    dsInputPacket.setData(buffer);
                		    checkMsgAcknowledge(dsInputPacket);
                		}

						// add the data from the appliance into the data queue
						m_queueDataInput.put(buffer);
					}
					else
					{
					 	try { sleep (10); } catch (InterruptedException e) {}
					}
	            }
	            catch(Exception e)
	            {
			        Trace.logError(TRACE_CONTEXT,"(ThreadDSDataInput run) " + e.getMessage(), e);
					if( m_windowAppliance != null )
						m_windowAppliance.terminate();
					else
						setRunSession(false);

					displayNetworkErrorTerminationMessage();
	 				break;
                }
            }
        	Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" (ThreadDSDataInput run) Exiting isRunIOQueueSet FALSE");
        }
	}
	/**
	 * Class used to read and write DS packets over tcp or udp.
	 */
	private class DSPacketIO
	{
        /**
	 	* the data input stream
	 	*/
        private DataInputStreamEndian m_dis;
		/**
	 	* the data output stream
	 	*/
        private DataOutputStreamEndian m_dos;
    	/**
	 	*  the udp connection, if using udp
	 	*/
        private DatagramSocket m_dsUdp;
        /**
		 * the queue of available data packets
		 */
        private DSQueue m_queueAvailable;
		/**
		 *  i/o should be run flag
		 */
		private boolean m_bRunPacketIO;
		/**
		 *  Synchronization object for i/o should be run flag
		 */
		private Object m_syncPacketIO = new Object();
		/**
		 *  indicates the connection being used should be udp
		 */
		private boolean m_bUdpConnection;
        /**
		 *  IP address of the appliance for udp packets
		 */
		private String m_szIpAddress;
        /**
		 *  datagram used to receive udp data
		 */
		private DatagramPacket m_receiveUdpPacket;

        //--------------------------------------------------------------------------

		/**
		 * Constructor
		 * @param   dis               IN: the input stream to extract data from
		 * @param   dos               IN: the output stream to insert data into
		 * @param   queueAvailable    IN: the available data queue
		 * @see     DataInputStreamEndian
		 *
		 * @nowarn
		 */
		private DSPacketIO(DataInputStreamEndian dis, DataOutputStreamEndian dos, DSQueue queueAvailable) throws IOException
		{
			m_dis       = dis;
			m_dos       = dos;
			m_queueAvailable = queueAvailable;
	    	m_bRunPacketIO = true;
			m_bUdpConnection = false;
        }

		//--------------------------------------------------------------------------

		/**
		 * Constructor
		 * @param   dsUdp             IN: the udp socket
		 * @param   queueAvailable    IN: the available data queue
		 * @param   szIpAddress       IN: the appliance IP address
		 * @see     DatagramSocket
		 *
		 * @nowarn
		 */
		private DSPacketIO(DatagramSocket dsUdp, DSQueue queueAvailable, String szIpAddress) throws IOException
		{
			Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" DSPacketIO constructor for UDP) IP="+szIpAddress);
			m_dsUdp = dsUdp;
			m_queueAvailable = queueAvailable;
	    	m_bRunPacketIO = true;
			m_bUdpConnection = true;
            m_szIpAddress = szIpAddress;
        }

        //--------------------------------------------------------------------------

		/**
		 * Reads incoming data packets.
		 *
		 * @return a DSData buffer of bytes from the incoming data packet.
		 *
  	 	 * @throws  IOException if there are any problems reading the data stream.
	 	 * @see     DSData
		 *
		 * @nowarn
		 */
		private DSData readDSData() throws IOException, Exception
		{
            int nBytesRead;
            DSData dsData = m_queueAvailable.getData();
            byte[] baData = dsData.getData();
            int nLength = 0;
            nBytesRead = 0;

			while(isRunPacketIOSet())
			{
                try
                {
                    if (!m_bUdpConnection)  // normal tcp packets
                    {
                        nBytesRead = 0;
                         // read the first 8 bytes to determine the length
                        while (nBytesRead < 8)
                        {
                            int nRead = m_dis.read(baData,nBytesRead,(8-nBytesRead));
                            if (nRead < 0)
                            {
                                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" readDSData) read error:"+nRead);
                                m_queueAvailable.put(dsData);
                                return null;
                            }
                            nBytesRead += nRead;
                        }
                        // get the total packet length from the header
                        nLength = dsData.getPacketLength() - 8;
                        // read the rest of the packet
                        nBytesRead = 0;
                        while (nBytesRead < nLength)
                        {
                            int nSize = m_dis.read(baData,8+nBytesRead,(nLength-nBytesRead));
                            if (nSize < 0)
                            {
                                Trace.logInfo(TRACE_CONTEXT,"("+CNAME+" readDSData) read error:"+nSize);
                                m_queueAvailable.put(dsData);
                                return null;
                            }
                            nBytesRead += nSize;
                        }
 		        		String szPacketBytes = "First 16 bytes of TCP packet=";
				        for (int ii = 0; ii < 16; ii++)
				        {
   				            if (ii%4 == 0)
       				            szPacketBytes += "  ";
   	    		            szPacketBytes += Integer.toHexString(baData[ii] & 0xFF) + " ";
				        }
    	       		    String szPacketDump = szPacketBytes + " Length=" + nLength;

                        dsData.setUsedLength(8+nLength);
                        return dsData;
                    }
                    else   // UDP
                    {
                        m_receiveUdpPacket = new DatagramPacket(baData, dsData.getSize());
                        m_dsUdp.receive(m_receiveUdpPacket);
                        nLength = m_receiveUdpPacket.getLength();
                        dsData.setUsedLength(nLength);

						String szPacketBytes = "First 16 bytes of UDP packet=";
				        for (int ii = 0; ii < 16; ii++)
				        {
   				            if (ii%4 == 0)
       				            szPacketBytes += "  ";
   	    		                        szPacketBytes += Integer.toHexString(baData[ii] & 0xFF) + " ";
				        }
    	       		    String szPacketDump = szPacketBytes + " Length=" + nLength;

                        return dsData;
                    }
                }
                catch (IOException e)
				{
					if (isRunPacketIOSet())
				    {
      				    Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException: " + e.getMessage());
      				    if (!m_bUdpConnection)
      				    {
      				    	Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: " + baData[0]+" "+baData[1]+" "+baData[2]+" "+baData[3]+" "+baData[4]+" "+baData[5]+" "+baData[6]+" "+baData[7]+ " Packet length: "+nLength + " Socket Port: " +  m_dis.getSocket().getPort(), e);
      				    }
        			 	m_queueAvailable.put(dsData);
        				throw e;
                	}
				}
                catch (IndexOutOfBoundsException e)
				{
  				    Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IndexOutOfBoundsException: " + e.getMessage());
			     	if (!m_bUdpConnection)
      				{
      				    	Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: " + baData[0]+" "+baData[1]+" "+baData[2]+" "+baData[3]+" "+baData[4]+" "+baData[5]+" "+baData[6]+" "+baData[7]+ " Packet length: "+nLength + " Socket Port: " +  m_dis.getSocket().getPort(), e);
      				}
                    m_queueAvailable.put(dsData);
        			throw e;
				}
                catch (Exception e)
				{
					if (isRunPacketIOSet())
				    {
      				    Trace.logError(TRACE_CONTEXT, "(DSData readDSData)Exception: " + e.getMessage());
      				    if (!m_bUdpConnection)
      				    {
      				    	Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: " + baData[0]+" "+baData[1]+" "+baData[2]+" "+baData[3]+" "+baData[4]+" "+baData[5]+" "+baData[6]+" "+baData[7]+ " Packet length: "+nLength + " Socket Port: " +  m_dis.getSocket().getPort(), e);
      				    }
        			 	m_queueAvailable.put(dsData);
                		throw e;
                	}
                }
			}
			return null;
  		}


		/**
		 * Writes the argument DSData buffer to the outgoing data packet
		 *
		 * @param    buffer
		 *
  	 	 * @throws  IOException if there are any problems writing the data packet.
	 	 * @see     DSData
		 *
		 * @nowarn
		 */
		private void writeDSData(DSData buffer) throws IOException
		{
            byte[] baData = buffer.getData();
            int nLength = buffer.getUsedLength();

        	String szPacketDump = "First 20 bytes of packet=";
	        for (int ii = 0; ii < 20; ii++)
	        {
                if (ii%4 == 0)
	                szPacketDump += "  ";
	            szPacketDump += Integer.toHexString(baData[ii] & 0xFF) + " ";
	        }

	        szPacketDump += " Length=" + nLength;

	        if (!m_bUdpConnection)
				{
				m_dos.write(baData,0,nLength);
				m_dos.flush();
				}
			else
				{
				DatagramPacket packet = new DatagramPacket(baData, nLength, InetAddress.getByName(m_szIpAddress), PORT_NUMBER_EMBEDDED_UDP);
				m_dsUdp.send(packet);
				}
			m_queueAvailable.putData(buffer);
		}


		/**
		 * Method to set the data send receive should run flag.
		 *
		 */
		protected void setRunPacketIO(boolean bRunPacketIO)
		{
			synchronized(m_syncPacketIO)
			{
				m_bRunPacketIO = bRunPacketIO;
			}
		}

		/**
		 * Method to determine if the data send receive should be run.
		 *
		 */
		private boolean isRunPacketIOSet()
		{
			boolean bRunPacketIO = false;

			synchronized(m_syncPacketIO)
			{
				bRunPacketIO = m_bRunPacketIO;
			}

			return bRunPacketIO;
		}
    }

	/**
	 * Thread to implement timeout for an inactive session.
	 */
	class ThreadInactivityTimeout  extends ThreadContinuous
	{
		int m_nMinutesElapsed = 0;
		int m_nSecondsElapsed = 0;
		int m_nMaxMinutesInactivity = 0;

		//--------------------------------------------------------------------------

		ThreadInactivityTimeout(int nMaxMinutesInactivity)
		{
			super("Elapsed Time Dialog Counter", 1000L);
			m_nMinutesElapsed = 0;
			m_nSecondsElapsed = 0;
			m_nMaxMinutesInactivity = nMaxMinutesInactivity;
		}

		//--------------------------------------------------------------------------

		/**
		 * Process the thread task.
         *
		 */
		protected void performTask()
		{
			SwingUtilities.invokeLater(
									   new Runnable()
										   {
											   public void run()
											   {
												   try
												   {
													   if( m_bActivityOccurred )
													   {
													        // reset timer
													  	   m_nMinutesElapsed = 0;
													  	   m_nSecondsElapsed = 0;
														   m_bActivityOccurred = false;
													   }
													   else
													   if (++m_nSecondsElapsed >= 60)
													   {
														  m_nMinutesElapsed++;
														  m_nSecondsElapsed = 0;
														  if( m_nMinutesElapsed >= m_nMaxMinutesInactivity )
														  {
															  // release the mouse lock if it is set
															  getApplianceWindow().activateSingleCursorMode(false);
															  getApplianceWindow().bringWindowToTop();
														   	  Frame frame = null;
														   	  if (getApplianceWindow() instanceof Frame)
														   	  	 frame = (Frame)getApplianceWindow();
															  JDialogInactivityTimeout dlgTimeout = new JDialogInactivityTimeout(frame, getTitle(), m_nMaxMinutesInactivity);
															  dlgTimeout.setModal(true);
															  dlgTimeout.setVisible(true);
															  if (!dlgTimeout.wasOKButtonPressed())
															  {
															      // terminate / end this session.
																  Trace.logInfo(TRACE_CONTEXT, "("+CNAME+" ThreadInactivityTimeout) sesson timed out, calling terminateSession");
														       	  m_windowAppliance.terminate();
														      }
															  m_nMinutesElapsed = 0;
															  m_nSecondsElapsed = 0;
 															  m_bActivityOccurred = false;
														  }
												      }
												   }
												   catch( Exception e )  {}
											   }
										   } );
		}
	}

}
