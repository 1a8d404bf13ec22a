/*
 * Runs one remote console session with an appliance over two socket pairs, one for keyboard, mouse
 * and control packets and one for video. Each pair has a DSPacketIO plus reader and writer threads
 * that move packets through queues of pooled DSData buffers, and every buffer taken from an
 * available queue must be put back after use. The session thread in run() dispatches
 * keyboard-channel replies, ThreadVideoProcess decodes AVC and DVC video into the panel and
 * acknowledges it, and ThreadDSSendHeartbeat sends timed heartbeats and late video
 * acknowledgements. The cmd methods fill a pooled buffer and queue it unless the I/O flag is
 * cleared, and processFinally tears everything down once.
 */
package com.valtarex.video;

import com.linuxnet.jpcsc.Card;
import com.linuxnet.jpcsc.PCSC;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;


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

        /**
         * Stamping the send time on every put lets ThreadDSSendHeartbeat skip its heartbeat while
         * any keyboard, mouse or command packet has gone out within the last 5000 ms, so ordinary
         * output also serves as keep-alive traffic.
         */
        @Override
        public void put(Object o)
        {
            super.put(o);
            ApplianceSessionAVSP.this.setLastKMPacketSentTime(System.currentTimeMillis());
        }
    }

    /**
     * Class name handed to the ApplianceSession constructor by both constructors below.
     */
    public static final String CNAME = "ApplianceSessionAVSP";

    /**
     * Looks up every user-visible string in this class by key, including dialog titles and the
     * formatted disconnect notices.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    
    /**
     * Trace category for logging; most methods below pass the same text as a string literal
     * instead of this constant.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace.ApplianceSessionAVSP";
    
    /**
     * Equals the 60 ms pause that cmdKey inserts after each keystroke sent as part of a macro.
     */
    private static final int KEYSTROKE_ROLLOVER_DELAY = 60;

    /**
     * Equals the limit of 50 in-flight mouse packets at which cmdMouse and cmdMouseRelative drop
     * new movement until responseMouseAck lowers the count.
     */
    private static final int MAX_UNACKNOWLEDGED_MOUSE_PACKETS = 50;
    /**
     * Equals the 5000 ms of keyboard-channel silence after which ThreadDSSendHeartbeat queues a
     * heartbeat packet.
     */
    private static final int MAX_HEARTBEAT_INTERVAL = 5000;
    /**
     * Equals the 1000 ms without a received video packet after which ThreadDSSendHeartbeat
     * acknowledges any video packets that are still unconfirmed.
     */
    private static final int MAX_VIDEO_PACKET_ACK_INTERVAL = 1000;
    
    public static final int NO_SESSION_RUNNING = 0;
    public static final int THIS_ID_SESSION_RUNNING = 1;
    public static final int OTHER_ID_SESSION_RUNNING = 2;
    
    /**
     * Window showing the remote desktop; set by setApplianceWindow and cleared near the end of
     * processFinally, so the reader thread checks it for null before terminating it.
     */
    private InterfaceViewWindow m_windowAppliance;
    private ThreadVideoProcess m_threadVideoProcess;
    private ThreadDSDataInput m_dsDataInputKM;
    private ThreadDSDataOutput m_dsDataOutputKM;

    /**
     * Keyboard/mouse channel: ThreadDSDataInput fills m_queueInputKM from the socket and run()
     * drains it, while the cmd methods fill m_queueOutputKM and ThreadDSDataOutput writes it to
     * the socket.
     */
    private DSQueue m_queueInputKM;
    private DSQueueKMOutput m_queueOutputKM;
    /**
     * Video channel: ThreadDSDataInput fills m_queueInputVideo, ThreadVideoProcess drains it, and
     * acknowledgements leave through m_queueOutputVideo.
     */
    private ThreadDSDataInput m_dsDataInputVideo;
    private ThreadDSDataOutput m_dsDataOutputVideo;
    private DSQueue m_queueInputVideo;
    private DSQueue m_queueOutputVideo;
    /**
     * Fixed pools of empty buffers, filled once in initQueues; readers, writers and every cmd
     * method take from them, and each handler must put its buffer back or the pool slowly empties.
     */
    private DSQueueAvailable m_queueAvailableKM;
    private DSQueueAvailable m_queueAvailableVideo;
    /**
     * Socket wrappers built at the start of run(), one per channel; processFinally stops them
     * before the streams are closed.
     */
    private DSPacketIO m_dsPacketIOKM;
    private DSPacketIO m_dsPacketIOVideo;

    /**
     * Reused wrapper for each keyboard-channel packet that run() dispatches; only the session
     * thread touches it.
     */
    private PacketAVSP m_dsPacket;
    /**
     * Reused by cmdKey for every key event, so each call rebinds it to a fresh pooled buffer
     * before filling it.
     */
    private PacketAVSP m_dsPacketKeyboard;
    /**
     * Shared wrapper reused by most video control and power commands; each command rebinds it to a
     * new buffer through setCommand or a similar setter before queueing its data.
     */
    private PacketAVSP m_dsPacketVideoControl;
    // Packets for sending messages to DSC:
    private PacketAVSP m_dsPacketSessionControl;
    /**
     * Wrapper used by the video handlers to build acknowledgements of received video packets.
     */
    private PacketAVSP m_dsPacketVideoConfirm;

    /**
     * One decoder per video packet type; ThreadVideoProcess moves each incoming packet's data into
     * the matching decoder before calling its response method.
     */
    private PacketVideoAVC m_dsPacketVideoAVC;
    private PacketVideoDVC m_dsPacketVideoDVC15;
    private PacketVideoDVC m_dsPacketVideoDVC7;
    /**
     * Type code of the last DVC packet seen, -126 for the DVC7 decoder and -127 for the DVC15 one;
     * getDvcCurrentPixel and setDvcCurrentPixel use it to pick the active decoder.
     */
    private int m_dsPacketVideoType;

    /**
     * Scratch command objects refilled by getNextCommand for each command decoded from a DVC
     * packet.
     */
    private DvcCommand15 m_dvcCommand15;
    private DvcCommand7 m_dvcCommand7;
    private ThreadDSSendHeartbeat m_sendHeartbeat;

    private DataOutputStreamEndian m_dosApplianceKM;
    private DataInputStreamEndian m_disApplianceKM;
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian m_disApplianceVideo;

    /**
     * Timestamps compared by ThreadDSSendHeartbeat; read and written only through the synchronized
     * accessors below because several threads update them.
     */
    private long m_lLastVideoPacketReceivedTime;
    private long m_lLastKMPacketSentTime;

    /**
     * Mouse packets queued but not yet acknowledged; guarded by the lock object below and lowered
     * by responseMouseAck.
     */
    private int m_nNumUnacknowledgedMousePacketsSent = 0;
    private Object m_syncNumUnacknowledgedMousePacketsSent = new Object();
    
    /**
     * True while the I/O threads should keep moving packets; initQueues sets it and processFinally
     * clears it, and the cmd methods that check it return without sending once it is false.
     */
    private boolean m_bRunIOQueue;
    private Object m_syncRunIOQueue = new Object();
    /**
     * Loop condition of run() and ThreadVideoProcess; setting it true also registers the session
     * with SessionManager unless it is a thumbnail.
     */
    private boolean m_bRunSession;
    private Object m_syncRunSession = new Object();
    /**
     * Number of AVC packets received before responseVideoAVC sends an acknowledgement;
     * setVideoThrottleType changes it.
     */
    private int m_nVideoPacketThreshold = 48;
    
    /**
     * Last known lock-key LED states of the remote keyboard, refreshed by responseKBMouseStatus;
     * the lock setters only send a key when the requested state differs from these.
     */
    private boolean m_bNumLockAppliance = false;
    private boolean m_bCapsLockAppliance = false;
    private boolean m_bScrollLockAppliance = false;
    private boolean m_bKanaLockAppliance = false;
    private boolean m_bInitKBStatusReceived = false;		//used to check if it is the first KeyboardStatus packet
    /**
     * Shows the network error notice at most once; cleared when it is shown and whenever the
     * session is ended on purpose, so deliberate closes stay silent.
     */
    private boolean m_bDisplayUserNoticeOnNetworkError = true;
    /**
     * When false, responseUserDisconnect logs the disconnect but shows no notice; the second
     * constructor takes the value from its caller.
     */
    private boolean m_bDisplaySessionDisconnectNotice = true;
    
    private boolean m_bVideoStarted = false;			//flag used to determine whether first video frame received
    private boolean m_bProcessFinallyRun = false;		//flag used to determine if process() method has finished running
    
    /**
     * Translates keyboard scan codes to USB key codes for cmdScanCodeKeyPressed and
     * cmdScanKeyReleased.
     */
    private DSKeyTranslator m_dsKeyTranslator = new DSKeyTranslator();
    /**
     * Translates Java key events from the view component to USB codes; rebuilt each time
     * setApplianceWindow installs a window.
     */
    protected KeyTranslator m_ktKeyTranslator;
    
    /**
     * Decode target for one AVC packet, 3072 bytes, reused for every packet because
     * responseVideoAVC paints it into a 64 by 16 block before the next decode.
     */
    private byte[] abyPixelBuffer = new byte[12 * 256];

    private String m_szHelpURL;
    
    /**
     * Encoding of the most recent video, switched to DVC on each DVC start of frame and back to
     * AVC by each AVC packet.
     */
    private int m_nVideoEncodingType = VIDEO_ENCODING_AVC;
    
    /**
     * Color depth requested or reported; overwritten by responseVideoControlColorDepth with the
     * value the appliance replies.
     */
    private int m_nColorDepth = 0;
    
	private int m_nProtocolVersionMajor = 0;//data of the major version of protocol in JAR file so we know what features to use
	private int m_nProtocolVersionMinor = 0;//data of the minor version of protocol in JAR file so we know what features to use
	
	private boolean m_bActivityOccurred = false;		//flag used by inactivity timer to determine whether to close session
	/**
	 * Created by enableInactivityTimeout; terminateSession interrupts it and drops the reference.
	 */
	private ThreadInactivityTimeout m_threadInactivityTimeout = null;
	/**
	 * True between an accepted DVC start of frame and its end of frame; DVC commands are decoded
	 * only while it is set, and a decode failure clears it so the rest of that frame is skipped.
	 */
	private boolean m_bProcessingDVCFrame = false;
	/**
	 * Distinguishes the first display-resolution notice from later ones, which trigger a resize
	 * and refresh instead of initial setup.
	 */
	private boolean m_bFirstResolutionNoticeReceived = false;

	private long m_lTimeLastSentMouseEvent = 0;		//for mouse sensitivity
	private long m_lTimeLastReceivedMouseEvent = 0;	
	/**
	 * Latest pointer position held back by mouse throttling and the last position actually sent;
	 * the pacing thread compares them to decide whether a delayed send is needed. In relative mode
	 * the received pair instead accumulates deltas.
	 */
	private int m_nXLastReceivedMouseEvent = 0;
	private int m_nYLastReceivedMouseEvent = 0;
	private int m_nXLastSentMouseEvent = 0;
	private int m_nYLastSentMouseEvent = 0;
	/**
	 * At most one pacing thread exists at a time; it clears this field when done, which lets the
	 * next throttled event start another.
	 */
	private Thread m_threadMousePacing = null;
	/**
	 * Minimum milliseconds between movement-only mouse packets; 0 turns throttling off.
	 */
	private int m_nMouseThrottleTime = 0;
    /**
     * Listeners given the connected user count and names by responseSharedUsers.
     */
    private Vector m_vConnectedUsersListeners = new Vector();

    /**
     * Set once initPixelArray has run, so setAVCPixels initializes the decoders lazily on first
     * use.
     */
    private boolean m_bPixelArrayInitDone = false;

    /**
     * Open preemption warning dialog, or null; a further preemption request while it is open is
     * rejected automatically.
     */
    private JDialogPreemptWarning m_dlgPreemptWarning = null;
    private JDialogPreemptionRequestCancelled m_dlgPreemptionRequestCancelled = null;
    
    /**
     * Marks a thumbnail session: it is not registered with SessionManager, its pane size does not
     * follow resolution changes, and a preemption request ends it at once.
     */
    private boolean m_bThumbnail = false;
    
    /**
     * False while a disconnect or network error notice is on screen; processFinally waits for it
     * to become true before removing the session.
     */
    private boolean m_bDisconnectMessageCleared = true;
    
    /**
     * Share request dialog and pending flag; while one request is pending, another is answered
     * with response code 1 without asking the user.
     */
    private JDialogShareResponse m_dlgShareResponse = null;
    private boolean m_bShareRequestPending = false;

    /**
     * Text of the pending-disconnect notice built by ThreadNotifyUserOfPendingDisconnect.
     */
    private String szMsg;

    /**
     * Remote drive table from the last VCard info reply; getVDiskInfoAll clears m_vDiskInfo and
     * polls until responseVDiskInfo sets it again.
     */
    private VDiskInfo m_vDiskInfo = null;
    private DriveInfo[] m_aDriveInfo = null;
    private int m_sNumRemoteDrives = 0;
    private Vector m_vVDiskInfoListener = new Vector();
    private Vector m_vDiskMappingListeners = new Vector();
    private Vector m_vLocalDriveChangeListeners = new Vector();
    private Vector m_vDriveActivityListeners = new Vector();
    /**
     * Arrays indexed by remote drive id holding the open card connection and transfer statistics;
     * responseVDiskInfo reallocates them when more drives are reported than they hold and never
     * shrinks them.
     */
    FileStuff[] m_fileMapped;
    long[] m_alBytesRead;
    long[] m_alBytesWritten;
    int[] m_anDuration;
    /**
     * Client-side drives and smart cards; null for sessions built without local drives, in which
     * case the smart card lookups return early or report nothing mapped.
     */
    private LocalDrives m_localDrives;
    /**
     * Whether the appliance reported smart card support in its option list.
     */
    private boolean m_bSmartCardSupport = false;

    /**
     * Remote drive states; mapLocalSmartCard only picks a remote drive whose status is
     * DRIVE_STATUS_IDLE.
     */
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

    /**
     * Listeners given hint strings such as HintVmChange, HintSCChange and HintResolutionListChange
     * when appliance options change.
     */
    private Vector m_vOptionChangeListeners = new Vector();

    /**
     * A session without local drives to map.
     */
    public ApplianceSessionAVSP(InterfaceViewer3 viewer, SessionStatus status, DSPath path, String szSessionName,
                                DataInputStreamEndian disApplianceKM, DataOutputStreamEndian dosApplianceKM,
                                DataInputStreamEndian disApplianceVideo, DataOutputStreamEndian dosApplianceVideo,
                                String szHelpURL, boolean bConnectionShared, boolean bPPPConnection, boolean bStealthConnection, boolean bPassiveConnection,
                                int nSessionType, int nClientRandom, int nApplianceRandom)
    {
        // Delegates with a null LocalDrives, so no drive-checking thread is started and no drive
        // listener is registered.
        this(viewer, status, path, szSessionName, disApplianceKM, dosApplianceKM, disApplianceVideo, dosApplianceVideo,
             szHelpURL, bConnectionShared, bPPPConnection, bStealthConnection, bPassiveConnection,
             nSessionType, nClientRandom, nApplianceRandom, null);
    }

    public ApplianceSessionAVSP(InterfaceViewer3 viewer, SessionStatus status, DSPath path, String szSessionName,
                                DataInputStreamEndian disApplianceKM, DataOutputStreamEndian dosApplianceKM,
                                DataInputStreamEndian disApplianceVideo, DataOutputStreamEndian dosApplianceVideo,
                                String szHelpURL, boolean bConnectionShared, boolean bPPPConnection, boolean bStealthConnection, boolean bPassiveConnection, 
                                int nSessionType, int nClientRandom, int nApplianceRandom, LocalDrives ld)
    {
        //construct the class
        super(CNAME, viewer, status, path, szSessionName, 2, nSessionType, szHelpURL);
        
		Trace.logInfo(TRACE_CONTEXT, "constructor szApplianceIP: " + path.getIPAddress());

		// Resets the video acknowledgement counters kept by the base class before any packet
		// arrives.
		clearTotalVideoPacketsReceived();
		m_nVideoPacketThreshold = 48;
		m_nNumUnacknowledgedMousePacketsSent = 0;
		
		m_bEnableConnectedUserSupport = false;	//not enabled with AVSP devices
		
		m_disApplianceKM = disApplianceKM;
		m_dosApplianceKM = dosApplianceKM;
		m_disApplianceVideo = disApplianceVideo;
		m_dosApplianceVideo = dosApplianceVideo;
        m_szHelpURL = szHelpURL;
        // A session that joins an already shared connection starts with scaling controls disabled;
        // responseVideoControlEnableScaling may enable them later.
        this.setConnectionSharedAtLaunch(bConnectionShared);
        this.setScalingControlsEnabled(!bConnectionShared);
        this.setPPPConnection(bPPPConnection);
        this.setStealthConnection(bStealthConnection);
        this.setPassiveConnection(bPassiveConnection);
        this.m_nClientRandomNumber = nClientRandom;
        this.m_nApplianceRandomNumber = nApplianceRandom;
        this.m_localDrives = ld;

        try
		{
		    // Must run before the window is built: it creates the video decoders that
		    // initVideoDecodePackets binds, sets both run flags and registers the session with
		    // SessionManager.
		    initQueues();
		    
		    //register listener if any local drives are selected and cached so we can check for removed drives
		    if (m_localDrives != null)
		    {
                // Polls local drives in the background at minimum priority once the session is
                // running; see ThreadCheckLocalDrives.
                ThreadCheckLocalDrives threadCheckDrives = new ThreadCheckLocalDrives();
                threadCheckDrives.setPriority(Thread.MIN_PRIORITY);
                threadCheckDrives.start();
			    // With this session as listener, a removed or changed mapped smart card is
			    // unmapped; registering also fires listenerLocalDriveChanged once, which does
			    // nothing here.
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

		    // Decoders need the window's panel as render target, so this follows
		    // setApplianceWindow in both branches.
		    initVideoDecodePackets();						
		    // For PPP connections initVideo later also forces color depth 3 and a 640 by 480 pane.
		    m_windowAppliance.getPanelAppliance().setPPPConnection(isPPPConnection());
		    
            //Start the new thread for all session operations 
            setPriority(Thread.NORM_PRIORITY);
			// Starts the session thread, which executes run(); everything before this point
			// happens on the caller's thread.
			start();
		}
        catch (IOException e)
		{
			// Any failure leaves the session thread unstarted; I/O and null pointer failures also
			// tell the user, other exceptions are only logged.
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

    /**
     * Builds a session inside a caller-supplied window with a preset pane size and decimation
     * factor, as used for thumbnails; no local drives are attached.
     */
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
            // Stores the requested pane size and decimation factor before any video arrives;
            // failures are logged and the session still starts.
            getPersistentDataReference().setPanedWidth((short) nWidth, true);
            getPersistentDataReference().setPanedHeight((short) nHeight, true);
            getPersistentDataReference().setDecimationFactor(nDecimationFactor, true);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Failed to set width, height, decimation factor during init", e);
        }

	    // Fallback table of resolutions from 1024 by 768 down to 640 by 480, used by
	    // responseVideoControlDisplayResolutionNotAttained until responseAvailOptions replaces it
	    // with the appliance's own list.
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
            // The caller's window becomes the render target; its panel is linked back to this
            // session below if it has no session yet.
            setApplianceWindow(window); //Initializes the window.
            
            if (m_windowAppliance.getPanelAppliance().getApplianceSession() == null)
            {
                // ensure getPanelAppliance().getApplianceSession() won't be null
                m_windowAppliance.getPanelAppliance().setApplianceSession(this);
            }
            initVideoDecodePackets();
            
            //Launch thread for all session operations
            setPriority(Thread.NORM_PRIORITY);
			// Unlike the first constructor, only I/O failures are caught here.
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
    
    @Override
    public void videoConfigChanged(JPanelAppliance panelAppliance)
    {
        // All three decoders are told, since the encoding can switch between AVC and either DVC
        // form at any frame.
        m_dsPacketVideoAVC.videoConfigChanged(panelAppliance);
        m_dsPacketVideoDVC7.videoConfigChanged(panelAppliance);
        m_dsPacketVideoDVC15.videoConfigChanged(panelAppliance);
    }
    
    private void initVideoDecodePackets()
    {
        // Each decoder paints into the same appliance panel.
        m_dsPacketVideoAVC.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC15.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC7.setRenderPanel(m_windowAppliance.getPanelAppliance());
    }
    
    private void initQueues() throws IOException
    {
    	// Queue sizes: 20 keyboard packets in and 20 out, 150 video packets in and 10 out.
    	Trace.logInfo(TRACE_CONTEXT, "initQueues");
        m_queueInputKM = new DSQueue(20);
        m_queueOutputKM = new DSQueueKMOutput(20);
        m_queueInputVideo = new DSQueue(150);
        m_queueOutputVideo = new DSQueue(10);
        // Pool sized to cover both queues full plus 10 spare: 20 + 20 + 10 = 50 buffers for the
        // keyboard channel.
        m_queueAvailableKM = new DSQueueAvailable(
                                 m_queueInputKM.getSize() +
                                 m_queueOutputKM.getSize() +
                                 10);
        for (int i=0; i<m_queueAvailableKM.getSize(); i++)
            m_queueAvailableKM.put(new DSData(8,
                                         6));
        // Video pool: 150 + 10 + 10 = 170 buffers, so the input queue can fill completely while
        // acknowledgements still find buffers.
        m_queueAvailableVideo = new DSQueueAvailable(
                                    m_queueInputVideo.getSize() +
                                    m_queueOutputVideo.getSize() + 10);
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

        // AVC decoder; the DVC decoders below use PacketVideoDvcNB on Linux and PacketVideoDVC on
        // other systems.
        m_dsPacketVideoAVC = new PacketVideoAVC(8,
                                                16,
                                                6,
                                                2);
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
        
        // Both flags go up before any I/O thread starts, so the threads and run() enter their
        // loops immediately; the session flag also registers the session with SessionManager.
        setRunSession(true);
        setRunIOQueue(true);
    }

    @Override
    public void setPersistentData(ApplianceSessionInfo asi )
    {
    	Trace.logInfo( TRACE_CONTEXT, "ApplianceSessionAVSP.setPersistentData" );
		// A null argument skips the copy and only re-links the panel; processFinally calls it with
		// null after the window reference is gone, so then nothing happens.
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
		
		// The window can still be null during construction, when setFullScreenMode calls this
		// before setApplianceWindow.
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
      // Maps the throttle type to how many AVC packets are received per acknowledgement: 1 gives
      // 24, 2 gives 7, 3 gives 4, and 0 or 4 give 48; any other value is treated as type 0.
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
              nType = 0;
              nVideoThrottle = 48;
          }
      }
    	
    	try
			{
				Trace.logInfo(TRACE_CONTEXT, 
					"Setting video ACK value to: " + nType + ", (acknowledge every " + nVideoThrottle + " packets)." );
				// The type code, not the packet count, goes to the appliance; the local threshold
				// changes only after the command is queued.
				cmdThrottleVideo(nType);
				m_nVideoPacketThreshold = nVideoThrottle;
			}
			catch (IOException e)
			{
				Trace.logError(TRACE_CONTEXT, 
					"Error while sendig video throttle command.",
					e );
    		// If sending fails, acknowledgements fall back to every 3 packets.
    		m_nVideoPacketThreshold = 3;
			}
	}

    @Override
    public void setPersistentMacroData(ApplianceSessionInfo asi) {
        Trace.logInfo( TRACE_CONTEXT, "setPersistentMacroData" );
        // Macro data lives in the same persistent session info, so this reuses setPersistentData.
        setPersistentData(asi);
    }

    @Override
    public void setGlobalMacroData(ApplianceSessionInfo asi) {
        Trace.logInfo( TRACE_CONTEXT, "setGlobalMacroData" );
        
        // Only re-links the panel to the session info; nothing is copied from asi.
        JPanelAppliance panelAppliance = m_windowAppliance.getPanelAppliance();
        if (panelAppliance != null) {
            //Give the panelAppliance a reference to this session's data.
            panelAppliance.setSessionInfo(getPersistentDataReference());
        }
	}
  
    @Override
    public final void setApplianceWindow(InterfaceViewWindow window)
    {    	
        // The key translator is tied to the view component, so a new window needs a new
        // translator.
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
    }   // flag for knowing when okay to terminate app

	public void run()
	{     
		try
		{
            // The I/O objects are created on the session thread; their reader and writer threads
            // start inside their constructors.
            m_dsPacketIOKM = new DSPacketIO(m_disApplianceKM, m_dosApplianceKM, m_queueAvailableKM);
            m_dsPacketIOVideo = new DSPacketIO(m_disApplianceVideo, m_dosApplianceVideo, m_queueAvailableVideo);
            m_dsDataInputKM = new ThreadDSDataInput(m_queueInputKM, m_dsPacketIOKM);
            m_dsDataOutputKM = new ThreadDSDataOutput(m_queueOutputKM, m_dsPacketIOKM);
            m_dsDataInputVideo = new ThreadDSDataInput(m_queueInputVideo, m_dsPacketIOVideo);
            m_dsDataOutputVideo = new ThreadDSDataOutput(m_queueOutputVideo, m_dsPacketIOVideo);
			// The first packet queued is a heartbeat, taken from the keyboard pool; putting it
			// into m_queueOutputKM also stamps the last send time.
			DSData dsCmd = m_queueAvailableKM.getData(); // get an initialized session control command packet
            m_dsPacketSessionControl.setCommand(dsCmd, PacketAVSP.CMD_SESSIONCONTROL_HEARTBEAT);
            m_queueOutputKM.put(m_dsPacketSessionControl.getData());
            m_sendHeartbeat = new ThreadDSSendHeartbeat();
			// Starts the video clock so the heartbeat thread's 1000 ms acknowledgement check
			// measures from session start.
			m_lLastVideoPacketReceivedTime = System.currentTimeMillis();
			// Zeroing the send time makes the heartbeat thread send a heartbeat on its first pass
			// unless cmdKBStatusRequest, queued next, restamps it first.
			m_lLastKMPacketSentTime = 0;
            // Asks for the keyboard LED state; the reply sets the lock flags through
            // responseKBMouseStatus.
            cmdKBStatusRequest();
			// Video decoding runs on its own thread from here on, started by the constructor.
			m_threadVideoProcess = new ThreadVideoProcess();
            
			// Processes replies until terminateSession or a failing thread clears the session
			// flag.
			while(isSessionRunning())
			{
				while(m_queueInputKM.hasData())
				{
					// Each response method below returns the buffer to m_queueAvailableKM once it
					// has read what it needs.
					m_dsPacket.setData((DSData)m_queueInputKM.get());
					// Packets not recognized as AVSP are reread as ASCP, which carries virtual
					// card and device status messages.
					if(m_dsPacket.isRecognizablePattern())
					{
						switch(m_dsPacket.getPacketType())
						{
							case PacketAVSP.RESPONSE_KEYBOARD_LEDSTATUS:
								responseKBMouseStatus(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_MOUSE_ACKNOWLEDGE:
								responseMouseAck(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_SESSION_MOUSE_ACC:
								responseMouseAcc(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_VIDEOCONTROL_INPUTRESOLUTION:
							case PacketAVSP.RESPONSE_VIDEOCONTROL_INPUTRESOLUTION_WITH_VIDEO_MODE:
                            {
                                // Both resolution replies share one handler; the flag says whether
                                // the packet also carries a video mode.
                                responseVideoControlInputResolution(m_dsPacket, (m_dsPacket.getPacketType() == PacketAVSP.RESPONSE_VIDEOCONTROL_INPUTRESOLUTION_WITH_VIDEO_MODE));
								break;
                            }
							case PacketAVSP.RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION:
								responseVideoControlDisplayResolution(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_VIDEOCONTROL_VIDEOSETUP:
								responseVideoControl(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_VIDEOCONTROL_ENABLESCALING:
								responseVideoControlEnableScaling(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_VIDEOCONTROL_COLORDEPTH:
								responseVideoControlColorDepth(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION_NOT_ATTAINED:
								responseVideoControlDisplayResolutionNotAttained(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_USERDISCONNECT_PENDING:
								responseUserDisconnect(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_PROTOCOL_VERSION:
								responseProtcolVersion(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_USERDISCONNECT_PENDING_WITH_TIMEOUT:
								responseUserDisconnectWithTimeout(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_USER_CANCEL_DISCONNECT_PENDING:
								responseUserCancelDisconnect(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_USER_SHARE_REQUEST:
								responseUserShareRequest(m_dsPacket, false);
								break;
							case PacketAVSP.RESPONSE_USER_SHARE_REQUEST_WITH_USERNAME:
								responseUserShareRequest(m_dsPacket, true);
								break;
							case PacketAVSP.RESPONSE_SHARED_USER_RESPONSE:
								responseSharedUsers(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_EXCLUSIVE_MODE:
								responseExclusiveMode(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_LOCKED:
								responseLocked(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_RESERVE:
								responseReserve(m_dsPacket);
								break;
							case PacketAVSP.RESPONSE_VM_AVAILABLE:
                                responseVmAvailable(m_dsPacket);
								break;
                            case PacketAVSP.RESPONSE_AVAIL_OPTIONS:
                                responseAvailOptions(m_dsPacket);
                                break;
                            case PacketAVSP.RESPONSE_USER_PRIVILEGE_PARAMETERS:
                                responseUserPrivilegeParameters(m_dsPacket);
                                break;
                            case PacketAVSP.RESPONSE_SINGLE_SERVER_STATUS:
                                responseSingleServerStatus(m_dsPacket);
                                break;
                            default:
								Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","run Unknown packet type: " + m_dsPacket.getPacketType()
								 + " packet header len:" + m_dsPacket.getHeaderLength() + " packet len:" + m_dsPacket.getPacketLength());
								m_dsPacket.dumpPacketHeader();
								// Unknown packets are logged and their buffer is returned so the
								// pool keeps its size.
								m_queueAvailableKM.put(m_dsPacket.getData());
								break;
						}
					}
                    else
                    {
                        // A new PacketASCP takes over the same buffer, so the ASCP handlers are
                        // the ones that return it.
                        PacketASCP pa = new PacketASCP();
                        pa.transferDataObject(m_dsPacket);
                        if (pa.isRecognizablePattern())
                        {
                            switch(pa.getMessageType())
                            {
                                case PacketASCP.PACKET_TYPE_VCARD_INFO:
                                    responseVDiskInfo(pa);
                                    break;
                                case PacketASCP.PACKET_TYPE_VCARD_SET_PROTO:
                                    responseTProtocol(pa);
                                    break;
                                case PacketASCP.PACKET_TYPE_VCARD_XFER_BLOCK:
                                    responseSmartCardXferBlock(pa);
                                    break;
                                case PacketASCP.PACKET_TYPE_VCARD_RESTART:
                                    responseRemmap(pa);
                                    break;
                                case PacketASCP.PACKET_TYPE_DEVICE_STATUS:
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
                            // Neither protocol matched; the buffer is still returned after
                            // logging.
                            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","run Unknown packet type: " + pa.getMessageType()
                                             + " packet header len:" + pa.getHeaderLength() + " packet len:" + pa.getPacketLength());
                            pa.dumpPacketHeader();
                            m_queueAvailableKM.put(pa.getData());
                        }
                    }
				}
				// Blocks until the reader thread queues more data, then the session flag is
				// checked again.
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
            // Runs on every exit of run(), normal or by IOException.
            processFinally();
        }
	}
	
	private void processFinally()
	{
	    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","processFinally");
		// Guards against a second run of the teardown.
		if(!m_bProcessFinallyRun)
		{
			m_bProcessFinallyRun = true;
			closeDlgManualVideoAdjust();
			  try
			  {
				  Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run sending cmdStopVideo");
				  // The stop-video command is queued before the I/O flag is cleared, because
				  // cmdStopVideo sends nothing once that flag is false; the 100 ms pause gives the
				  // writer thread time to send it.
				  cmdStopVideo();
				  try
				  {
					  sleep(100);
				  }
				  catch(InterruptedException e)
				  {
				  }
				  Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run resetting the run queues flag");
				  // Clearing these flags ends the loops of the reader, writer and heartbeat
				  // threads, and readDSData stops logging read errors once its flag is false.
				  setRunIOQueue(false);
				  m_dsPacketIOVideo.setRunPacketIO(false);
                  m_dsPacketIOKM.setRunPacketIO(false);
                  // Each interrupt has its own try because some threads may never have been
                  // created, such as the inactivity timer or the mouse pacing thread; the
                  // interrupts end their sleeps early.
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
					  // Gives the interrupted threads 400 ms to leave their loops before the
					  // streams are closed under them.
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
			  try
			  {
			      Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","run closing m_disApplianceKM.socket");
				  // Sockets are closed before their streams; each close has its own try so one
				  // failure does not skip the rest.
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

				// Listeners are told about the close and the window is terminated before
				// references are dropped.
				allNotifyOnClosing();
				m_windowAppliance.terminate();

                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                }

				// References are dropped only after the threads have been stopped and given time
				// to exit.
				m_windowAppliance = null;
				m_dsDataInputKM = null;
				m_dsDataOutputKM = null;
				m_queueInputKM = null;
				m_queueOutputKM = null;
				m_dsDataInputVideo = null;
				m_dsDataOutputVideo = null;
                // Remaining buffers are drained from the video queues and both pools before the
                // queue references go.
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
                // Persistent session data is terminated; setPersistentData(null) then does nothing
                // because the window reference is already null.
                getPersistentDataReference().terminate();
                setPersistentData(null);
				m_dosApplianceKM = null;
				m_disApplianceKM = null;
				m_dosApplianceVideo = null;
				m_disApplianceVideo = null;

				removeAllNotifyOnClosing();
                                
				// Wait until the network error message has been dismissed
      			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","About to leave processFinally m_bDisconnectMessageCleared=" + m_bDisconnectMessageCleared);
                // Spins in 100 ms steps while a network error or disconnect notice is still open,
                // so the session stays registered until the user dismisses it.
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
                    // Last step: the session is removed from SessionManager, which
                    // setRunSession(true) added it to.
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
		// Guarded by its own lock so threads other than the caller see the change.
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
	private void setRunSession(boolean bRunSession)
	{
		// Each call with true adds the session to SessionManager unless it is a thumbnail;
		// initQueues passes true, so each constructor registers the session once.
		synchronized(m_syncRunSession)
		{
		    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","setRunSession bRunSession: "+bRunSession);
			m_bRunSession = bRunSession;
            if (m_bRunSession && !m_bThumbnail)
                SessionManager.addSession(this);
 		}
	}
   
	public final void terminateSession()
	{
        // Stops the inactivity timer, silences the network error notice and clears the session
        // flag; run() leaves its loop on its next check and processFinally does the teardown.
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
	
	public float getProtocolVersion()
	{
		// The minor version is taken as tenths: major 2 and minor 3 give 2.3.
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
    
    public void setPowerOn()
    {
        // For one application code the power command goes to the appliance over this session;
        // otherwise the viewer interface handles it by device id, and nothing happens without a
        // viewer.
        if (getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            try
            {
                cmdSetSingleServerPower(PacketAVSP.POWER_SERVER_ON);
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
        if (getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            try
            {
                cmdSetSingleServerPower(PacketAVSP.POWER_SERVER_OFF);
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
        if (getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            try
            {
                cmdSetSingleServerPower(PacketAVSP.POWER_SERVER_CYCLE);
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP","setPowerCycle failed", e);
            }
        }
        else
            if (getIFaceViewer() != null) getIFaceViewer().powerCycle(m_dsPath.getDeviceID());
    }

    public int getPowerState()
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","getPowerState m_iFaceViewer=" + getIFaceViewer() + " tdid=" + m_dsPath.getDeviceID());
        // Under the same application code the state comes from m_nPowerState, kept by
        // responseSingleServerStatus; otherwise the viewer answers, or 0 without one.
        if (getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            return m_nPowerState;
        }
        else
            if (getIFaceViewer() != null) return getIFaceViewer().getPowerState(m_dsPath.getDeviceID());
		else
			return 0;
    }

	private void setFullScreenMode()
	{
  		// Called from the first constructor when no toolbar is shown: forces full scale at
  		// decimation 1. The window is not set yet at that point, so setPersistentData only stores
  		// the info.
  		ApplianceSessionInfo appInfo = getPersistentData();
        appInfo.setFullScale(true);
		appInfo.setAutoScale(false);
		appInfo.setDecimationFactor(1);
		setPersistentData(appInfo);
	}
 
    private synchronized void setInitialKBMouseStatusReceived()
    {
        // Synchronized on the session object, as are the timestamp accessors below.
        m_bInitKBStatusReceived = true;
    }

	public final synchronized boolean isInitialKBMouseStatusReceived()
	{
		return m_bInitKBStatusReceived;
	}
	
	private final synchronized long getLastVideoPacketReceivedTime()
	{
		// Written by ThreadVideoProcess and the heartbeat thread, read by the heartbeat thread.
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
		// Called from DSQueueKMOutput.put on whichever thread queues keyboard output, and by the
		// heartbeat thread after a clock jump.
		m_lLastKMPacketSentTime = lTime;
	}

	public void flushInputQueue()
	{
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","flushInputQueue");
		// Returns every queued video buffer to the pool, repeating after 100 ms pauses until one
		// pause passes with nothing new queued.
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

	private synchronized void displayNetworkErrorTerminationMessage()
	{
         Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","displayNetworkErrorTerminationMessage");
		 // Synchronized and self-disabling, so when several I/O threads fail only one notice
		 // appears; the dialog runs on its own thread so the failing I/O thread can return.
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
					m_bDisconnectMessageCleared = false;

                    Message.show(null, sMessage);

                    // processFinally waits for this before the session is removed
       				m_bDisconnectMessageCleared = true;                 
				}
			}).start();
		}
	}
	
	private void incrementUnacknowledgedMousePacketCount()
	{
		synchronized(m_syncNumUnacknowledgedMousePacketsSent)
		{
			// Counted after each mouse packet is queued, by cmdMouse, cmdMouseRelative and their
			// pacing threads.
			m_nNumUnacknowledgedMousePacketsSent++;
		}
	}

	/**
	 * @return the number of mouse packets sent but not yet acknowledged
	 */
	private int getUnacknowledgeMousePacketCount() {
		synchronized (m_syncNumUnacknowledgedMousePacketsSent) {
			return m_nNumUnacknowledgedMousePacketsSent;
		}// end synchronized()
	}// end getUnacknowledgeMousePacketCount()

	/**
	 * @param nDecrementBy number of acknowledged mouse packets; the count never drops below zero
	 */
	private void decrementUnacknowledgedMousePacketCount(int nDecrementBy) {
		synchronized(m_syncNumUnacknowledgedMousePacketsSent) {
			// Example: 3 outstanding and an acknowledgement of 5 gives -2, which is clamped to 0.
			m_nNumUnacknowledgedMousePacketsSent -= nDecrementBy;
			if (m_nNumUnacknowledgedMousePacketsSent<0) {
				m_nNumUnacknowledgedMousePacketsSent=0;
			}// end if()
		}// end synchronized()
	}// end decrementUnacknowledgeMousePacketCount()

	/**
	 * Appliance-specific version of command.
	 */
	private void cmdMouse (
		final boolean bButton1, 
		final boolean bButton2, 
		final boolean bButton3, 
		final boolean bButton4, 
		final boolean bButton5, 
		final boolean bButton6, 
		final boolean bButton7, 
		int nX, 
		int nY, 
		final int nWheel
		) throws IOException
	{
		// Nothing is sent once teardown has started.
		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		/**
		 * Don't add a new mouse packet, if there is already 50 seemingly unacknowledged mouse packets
		 * in process.
		 */
		if (getUnacknowledgeMousePacketCount()>=50) {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","cmdMouse UnacknowledgeMousePacketCount >= 50, ignoring cmdMouse");
			return;
		}// end if()

		// When the pane is scaled, pane coordinates become video coordinates: a 1024 wide video
		// shown 512 wide maps x 100 to 1024 * 100 / 512 = 200, and y uses the heights the same
		// way.
		final int nXVal = getPersistentDataReference().isPaneScaled() ? Integer.valueOf(getPersistentDataReference().getVideoWidth() * nX / getPersistentDataReference().getPanedWidth()).intValue() : nX;
		final int nYVal = getPersistentDataReference().isPaneScaled() ? Integer.valueOf(getPersistentDataReference().getVideoHeight() * nY  / getPersistentDataReference().getPanedHeight()).intValue() : nY;

		//Adjust to hold mouse events.
		if (m_nMouseThrottleTime > 0) {
			long now = System.currentTimeMillis();
			// A move with no button and no wheel that arrives within the throttle time of the last
			// send is held back: only its position is remembered, and at most one pacing thread
			// later sends the latest one.
			if (now - m_lTimeLastSentMouseEvent < m_nMouseThrottleTime && !bButton1 && !bButton2 && !bButton3 && !bButton4 && !bButton5 && !bButton6 && !bButton7 && nWheel == 0 ) {
				m_lTimeLastReceivedMouseEvent = now;
				m_nXLastReceivedMouseEvent = nXVal;
				m_nYLastReceivedMouseEvent = nYVal;

				//create a mouse thread to dump the event later.
				if (m_threadMousePacing == null) {
					// The pacing thread sleeps the throttle time and then sends the held position
					// with all buttons up if it differs from the last sent one; for example with
					// 40 ms throttling, moves to x 10 and x 12 within 40 ms send only x 12, once,
					// after the sleep.
					m_threadMousePacing = new Thread (new Runnable () {
						public void run() {
							try {
								Thread.sleep(m_nMouseThrottleTime);
							} catch (InterruptedException e) {
								//ignore.
							}
							if (m_nXLastReceivedMouseEvent != m_nXLastSentMouseEvent || 
							    m_nYLastReceivedMouseEvent != m_nYLastSentMouseEvent) {
								try {
									DSData ds = m_queueAvailableKM.getData();								

									PacketAVSP packet = new PacketAVSP (ds);

									packet.setCmdMouseData(
										ds,			// DSData
										false,		// Button 1
										false,		// Button 2
										false,		// Button 3
										false,		// Button 4
										false,		// Button 5
										(short)0,	// Wheel
										(short)m_nXLastReceivedMouseEvent,		// X
										(short)m_nYLastReceivedMouseEvent		// Y
									);

									m_queueOutputKM.put(packet.getData());

									incrementUnacknowledgedMousePacketCount();
								} catch (IOException e) {
									//ignore
								}// end catch()
								//Set last time of event sent.
								m_lTimeLastSentMouseEvent = System.currentTimeMillis();
								//Don't process on other pass.
								m_nXLastSentMouseEvent = m_nXLastReceivedMouseEvent;
								m_nYLastSentMouseEvent = m_nYLastReceivedMouseEvent;
							}//end if.
							// Clearing the field lets the next held-back event start a new pacing
							// thread.
							m_threadMousePacing = null;
						}//end run()
					});//end anonymous Runnable.

					//Start mouse pacing.
					m_threadMousePacing.start();
				}//end if m_threadMousePacing.				
				return;
			}
			// An event that passes the throttle restarts the throttle window from now.
			m_lTimeLastSentMouseEvent = now;
			m_nXLastSentMouseEvent = nXVal;
			m_nYLastSentMouseEvent = nYVal;
		}
		
		
		DSData ds = m_queueAvailableKM.getData();								

		PacketAVSP packet = new PacketAVSP (ds);

		// Only buttons 1 to 5 go into the packet; buttons 6 and 7 only decide whether a move may
		// be throttled.
		packet.setCmdMouseData(
			ds,
			bButton1,
			bButton2,
			bButton3,
			bButton4,
			bButton5,
			(short)nWheel,
			(short)nXVal,
			(short)nYVal
		);

		m_queueOutputKM.put(packet.getData());

		incrementUnacknowledgedMousePacketCount();

	}// end cmdMouse()

	/**
	 * Appliance-specific version of command.
	 */
	private void cmdMouseRelative (boolean bButton1, boolean bButton2, boolean bButton3, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, int nWheel) throws IOException
	{

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		/**
		 * Don't add a new mouse packet, if there is already 50 seemingly unacknowledged mouse packets
		 * in process.
		 */
		if (getUnacknowledgeMousePacketCount()>=50) {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","cmdMouseRelative UnacknowledgeMousePacketCount >= 50, ignoring cmdMouse");
			return;
		}// end if()

		//Adjust to hold mouse events.
		if (m_nMouseThrottleTime > 0) {
			long now = System.currentTimeMillis();
			// Held-back relative moves add up: deltas of +3 and +4 inside the throttle time are
			// sent later by the pacing thread as one +7, after which the sum is reset to 0.
			if (now - m_lTimeLastSentMouseEvent < m_nMouseThrottleTime && !bButton1 && !bButton2 && !bButton3 && !bButton4 && !bButton5 && !bButton6 && !bButton7 && nWheel == 0 ) {
				m_lTimeLastReceivedMouseEvent = now;
				m_nXLastReceivedMouseEvent += nX;
				m_nYLastReceivedMouseEvent += nY;

				//create a mouse thread to dump the event later.
				if (m_threadMousePacing == null) {
					m_threadMousePacing = new Thread (new Runnable () {
						public void run() {
							try {
								Thread.sleep(m_nMouseThrottleTime);
							} catch (InterruptedException e) {
								//ignore.
							}
							// A zero total means nothing moved since the last paced send, so no
							// packet goes out.
							if (m_nXLastReceivedMouseEvent != 0 || m_nYLastReceivedMouseEvent != 0) {

								try {
									DSData ds = m_queueAvailableKM.getData();								

									PacketAVSP packet = new PacketAVSP (ds);

									packet.setCmdMouseDataRelative(
										ds,			// DSData
										false,		// Button 1
										false,		// Button 2
										false,		// Button 3
										false,		// Button 4
										false,		// Button 5
										(short)0,	// Wheel
										(short)m_nXLastReceivedMouseEvent,		// X
										(short)m_nYLastReceivedMouseEvent		// Y
									);

									m_queueOutputKM.put(packet.getData());

									incrementUnacknowledgedMousePacketCount();
								} catch (IOException e) {
									//ignore.
								}
								//Set last time of event sent.
								m_lTimeLastSentMouseEvent = System.currentTimeMillis();
								//Don't process on other pass.
								m_nXLastReceivedMouseEvent = 0;
								m_nYLastReceivedMouseEvent = 0;
							}//end if.
							m_threadMousePacing = null;
						}//end run()
					});//end anonymous Runnable.

					//Start mouse pacing.
					m_threadMousePacing.start();
				}//end if m_threadMousePacing.				
				return;
			}//end if
			// Only the time resets here; deltas sent directly are not added to the held sum.
			m_lTimeLastSentMouseEvent = now;
		}//end if > 0	

		DSData ds = m_queueAvailableKM.getData();								

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCmdMouseDataRelative(
			ds,
			bButton1,
			bButton2,
			bButton3,
			bButton4,
			bButton5,
			(short)nWheel,
			(short)nX,
			(short)nY
		);

		m_queueOutputKM.put(packet.getData());

		incrementUnacknowledgedMousePacketCount();

	}// end cmdMouseRelative()

	/**
	 * Override/interface implementation(s)...
	 */
	public void cmdMouseMoved (boolean bButton1, boolean bButton2, boolean bButton3, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, char cWheel) throws IOException
	{
		// Any input marks activity for the inactivity timer; the wheel char is passed on as its
		// numeric value.
		m_bActivityOccurred = true;
		cmdMouse(bButton1, bButton2, bButton3, bButton4, bButton5, bButton6, bButton7, nX, nY, cWheel);

	}// end cmdMouseMoved()

	/**
	 * Implementation(s)...
	 */
	public void cmdMouseMovedRelative (boolean bButton1, boolean bButton2, boolean bButton3, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, char cWheel) throws IOException
	{
		m_bActivityOccurred = true;
		cmdMouseRelative(bButton1, bButton2, bButton3, bButton4, bButton5, bButton6, bButton7, nX, nY, cWheel);

	}// end cmdMouseMovedRelative()

	/**
	 * Keyboard protocol...
	 */
	private void cmdKey (int nUSBKeycode, boolean bPressed, boolean macroKey) {
		
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
				"cmdKey"
					+ " bKeyPressed:"+bPressed
					+ " bMacroKey:"+macroKey
					);
		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		try {
			//the menu activation key is only checked for keys that are not part of a macro
			if (!macroKey) {

				try {
					// A press of the configured menu activation key opens the viewer menu instead
					// of reaching the appliance when activateMenu returns true; if it returns
					// false, or the key lookup fails, the key is still sent.
					KeyStroke sMenuKeyWinStart = getPersistentDataReference().getMenuActivationKey();

					if (sMenuKeyWinStart!=null
							&& sMenuKeyWinStart.getUsbCode()==nUSBKeycode
							&& bPressed) {
						getApplianceWindow().activateSingleCursorMode(false);
						if (getApplianceWindow().activateMenu()) {
							return;
						}// end if()
					}// end if()
				}//end try
				catch(ExceptionRequestFailed e) {
				}//end catch
			}//end if()
	
			// The keyboard wrapper is rebound to a fresh pooled buffer for each key.
			DSData ds = m_queueAvailableKM.getData();
	
			m_dsPacketKeyboard.setKeyboardData(ds);
	
			// setKeyboardCommand returns false for a code it cannot encode; the unused buffer then
			// goes straight back to the pool.
			if (m_dsPacketKeyboard.setKeyboardCommand(bPressed, nUSBKeycode)) {
	
				m_queueOutputKM.put(m_dsPacketKeyboard.getData());
	
				// Macro keys pause 60 ms after queueing, spacing consecutive macro keys apart in
				// time.
				if (macroKey) {
					try {
						sleep(60);
					} catch (InterruptedException e1) {
						//ignore.
					}
				}
			}
			else {
				m_queueAvailableKM.put(ds);
				Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
							"cmdKey unknown keystroke "
								+ "nUsbKeyCode: "+nUSBKeycode
								);
			}// end if()
		}
		catch (IOException e) {
			// I/O errors are logged and swallowed, so callers of the key methods never see them.
			Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "cmdKey IOException: "+e.getMessage(), e);
		}	// end catch()
	}// end cmdKey()

	/**
	 * Implementation(s)...
	 */
	public void cmdScanCodeKeyPressed(int nKeyScanCode) {
		m_bActivityOccurred = true;
		int nUsbCode=m_dsKeyTranslator.translateKeyScanCodeToUSB(nKeyScanCode);
		// -1 means the scan code has no USB equivalent
		if(nUsbCode!=-1) {
			cmdKey(nUsbCode, true, false);
		}// end if()
	}

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyPressed(int nUSBKeycode) {
		// Keys sent through this overload count as typed by the user, so the menu activation key
		// is checked.
		cmdKeyPressed(nUSBKeycode, false);
	}// end cmdKeyPressed(args)

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyPressed(int nUSBKeycode, boolean macroKey) {
		m_bActivityOccurred = true;
		// Code 0 is ignored, so empty keystroke entries send nothing.
		if (nUSBKeycode!=0) {
			cmdKey(nUSBKeycode, true, macroKey);
		}// end if()
	}// end cmdKeyPressed(args)

	/**
	 * Translates a Java key event to a USB key code and sends it as pressed.
	 */
	public void cmdKeyPressed(int nJavaKeycode, char cJavaKeyChar, int nJavaKeyLocation) {
		m_bActivityOccurred = true;
		// The Java key code, char and location together pick the USB code; -1 means no translation
		// and nothing is sent.
		int nUsbKeycode=m_ktKeyTranslator.translateJavaKeyToUSB(nJavaKeycode, cJavaKeyChar, nJavaKeyLocation);
		if(nUsbKeycode!=-1) {
			cmdKey(nUsbKeycode,true, false);
		}// end if()
	}// end cmdKeyPressed

	/**
	 * Implementation(s)...
	 */
	public void cmdScanKeyReleased(int nKeyScanCode) {
		m_bActivityOccurred = true;
		int nUsbCode=m_dsKeyTranslator.translateKeyScanCodeToUSB(nKeyScanCode);
		if(nUsbCode!=-1) {
			cmdKey(nUsbCode, false, false);
		}// end if()
	}

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyReleased(int nUSBKeycode) {
		cmdKeyReleased(nUSBKeycode, false);
	}// end cmdKeyReleased()

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyReleased(int nUSBKeycode, boolean macroKey) {
		m_bActivityOccurred = true;
		if (nUSBKeycode!=0) {
			cmdKey(nUSBKeycode, false, macroKey);
		}// end if()
	}// end cmdKeyReleased()

	/**
	 * Translates a Java key event to a USB key code and sends it as released.
	 */
	public void cmdKeyReleased(int nJavaKeycode, char cJavaKeyChar, int nJavaKeyLocation) {
		m_bActivityOccurred = true;
		int nUsbKeycode=m_ktKeyTranslator.translateJavaKeyToUSB(nJavaKeycode, cJavaKeyChar, nJavaKeyLocation);
		if(nUsbKeycode!=-1) {
			cmdKey(nUsbKeycode,false, false);
		}// end if()
	}// end cmdKeyReleased()

	/**
	 * Implementation(s)...
	 */
	public void cmdSendKeystrokes(KeyStroke[] ks) {
		cmdSendKeystrokes(ks,false);
	}// end cmdSendKeystrokes()

	/**
	 * Implementation(s)...
	 */
	private void cmdSendKeystrokes(KeyStroke[] ks, boolean macroKey) {
		m_bActivityOccurred = true;
		// stroke types: 0 = press, 1 = release, 2 = press and release
		for (int i=0; i<ks.length; i++) {
			// A press-and-release stroke of type 2 sends the press and then the release before the
			// next stroke.
			if (ks[i].getStrokeType()==0
				|| ks[i].getStrokeType()==2) {
				cmdKeyPressed(ks[i].getUsbCode(), macroKey);
			}// end if()
			if (ks[i].getStrokeType()==1 
				|| ks[i].getStrokeType()==2) {
				cmdKeyReleased(ks[i].getUsbCode(), macroKey);
			}// end if()
		}// end for()
	}// end cmdSendKeystrokes()

	/**
	 * AVSP Specific
	 */
	public void cmdSendMacroKeystrokes(KeyboardMacro keyboardMacro) {
		m_bActivityOccurred = true;
		// Macro keystrokes skip the menu activation check and pause 60 ms each.
		cmdSendKeystrokes(keyboardMacro.getKeyStrokes(), true);
	}// end cmdSendMacroKeystrokes()

	/**
	 * Implementation(s)...
	 */
	public void cmdNumLockSet (boolean bNumLock) {
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
					"cmdNumLockSet"
						+" bLock:"+bNumLock
						+" m_bNumLockAppliance:"+m_bNumLockAppliance
						);
		m_bActivityOccurred = true;
		// Toggles only when the requested state differs from the last reported LED state, by a
		// press and release of code 0x53, each sent as a macro key so each waits 60 ms; the stored
		// state is updated at once and corrected by the next LED status reply.
		if(bNumLock!=m_bNumLockAppliance) {
			cmdKeyPressed(0x53, true);
			cmdKeyReleased(0x53, true);
			m_bNumLockAppliance=bNumLock;
		}// end if()
	}// end cmdNumLockSet()

	/**
	 * Implementation(s).
	 */
	public void cmdScrollLockSet (boolean bScrollLock) {
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",	"cmdScrollLockSet"
								+ " bLock:"+bScrollLock
								+ " m_bScrollLockAppliance:"+m_bScrollLockAppliance
								);
		m_bActivityOccurred = true;
		// Same toggle scheme with key code 0x47.
		if(bScrollLock!=m_bScrollLockAppliance) {
			cmdKeyPressed(0x47, true);
			cmdKeyReleased(0x47, true);
			m_bScrollLockAppliance=bScrollLock;
		}// end if()
	}// end cmdScrollLockSet()

	/**
	 * Implementation(s)...
	 */
	public void cmdCapsLockSet (boolean bCapsLock)
	{
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
					"cmdCapsLockSet"
						+" bLock:"+bCapsLock
						+" m_bCapsLockAppliance:"+m_bCapsLockAppliance
						);
		// Same toggle scheme with key code 0x39; here activity is marked after the keys are
		// queued.
		if(bCapsLock!=m_bCapsLockAppliance) {
			cmdKeyPressed(0x39, true);
			cmdKeyReleased(0x39, true);
			m_bCapsLockAppliance=bCapsLock;
		}// end if()
		m_bActivityOccurred = true;
	}// end cmdCapsLockSet()

	/**
	 * Implementation(s)...
	 */
	public void cmdKanaLockSet (boolean bKanaLock) {	
		
		// Same toggle scheme with key code 0x92, but this setter does not mark activity.
		if(bKanaLock!=m_bKanaLockAppliance) {
			cmdKeyPressed(0x92, true);
			cmdKeyReleased(0x92, true);
			m_bKanaLockAppliance=bKanaLock;
		}// end if()
	}// end cmdKanaLockSet()

	/**
	 * Implementation(s)...
	 */
	public void cmdMouseAlign () throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign");

		// Sends the mouse origin command; initVideo and later resolution changes call this after
		// restarting video.
		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign about to set m_bActivityOccurred true");
		m_bActivityOccurred = true;

		DSData ds = m_queueAvailableKM.getData();

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign got DSData from m_queueAvailableKM");

		PacketAVSP packet = new PacketAVSP (ds);

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign created a new PacketAVSP");

		packet.setCommand(
			ds,
			PacketAVSP.CMD_MOUSE_ORIGIN
		);

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign set the command in dsPacketMouse");

		m_queueOutputKM.put(packet.getData());

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign output the command to m_queueOutputKM");

	}// end cmdMouseAlign()

	/**
	 * Implementation(s)...
	 */
	public void cmdMouseReenable (boolean bReenable) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseReenable");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		m_bActivityOccurred = true;

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		// Payload byte 1 re-enables the mouse, 0 disables it.
		packet.setCommand(
			ds, 
			PacketAVSP.CMD_MOUSE_ENABLE,
			(byte)(bReenable ? 1:0)
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdMouseReenable()

	public void cmdPS2Reset() throws IOException{

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdPS2Reset");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		m_bActivityOccurred = true;

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		// Sends the mouse reset command with no payload.
		packet.setCommand(
			ds,
			PacketAVSP.CMD_MOUSE_RESET
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdPS2Reset()

	public void cmdKBStatusRequest() throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBStatusRequest");

		// run() calls this at startup; the answer arrives as RESPONSE_KEYBOARD_LEDSTATUS.
		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCommand(
			ds,
			PacketAVSP.CMD_MOUSE_KEYBOARDLEDSTATUS
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdKBStatusRequest()

	public void cmdKBScanSet(int id) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBScanSet");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		// The scan code set id is sent as a single byte.
		packet.setCommand(
			ds,
			PacketAVSP.CMD_MOUSE_SCANCODESET,
			(byte)id
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdKBScanSet()

	/**
	 * Command to set mouse acceleration
	 */
	public void cmdMouseAcceleration(int nAccel) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBScanSet");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		// Viewer acceleration settings 0, 4, 5 and 6 map to payload bytes 0, 1, 2 and 3;
		// responseMouseAcc maps the appliance's reply back the same way.
		switch(nAccel) {
			case 0:
				packet.setCommand(ds,
					PacketAVSP.CMD_MOUSE_ACCELERATION,
					(byte)0
				);
				break;
			case 4:
				packet.setCommand(ds,
					PacketAVSP.CMD_MOUSE_ACCELERATION,
		(byte)1
				);
				break;
			case 5:
				packet.setCommand(ds,
					PacketAVSP.CMD_MOUSE_ACCELERATION,
					(byte)2
				);
				break;
			case 6:
				packet.setCommand(ds,
					PacketAVSP.CMD_MOUSE_ACCELERATION,
					(byte)3
				);
				break;
		}// end switch()

		m_queueOutputKM.put(packet.getData());

	}// end cmdMouseAcceleration()

	/**
	 * Sends the focus control command; the native key listener is paused while it is sent.
	 */
	public void cmdFocusControl(boolean bSet) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdFocusControl");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		InterfaceNativeKeyEventListener ikel = null;
		try
		{
			// Only when bSet is false and a native key library is loaded is the native key
			// listener of the view component paused while the command is queued; the finally block
			// restarts it even if queueing throws.
			if (!bSet && (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) && m_windowAppliance!=null) {
				Component component = m_windowAppliance.getViewComponent();
				if (component instanceof InterfaceNativeKeyEventListener) {
					ikel = (InterfaceNativeKeyEventListener) component;
					if (LinuxLibrary.isLibraryLoaded()) {
						LinuxLibrary.stopKeyListener(ikel);
					}// end if()
					else {
						SolarisLibrary.stopKeyListener(ikel);
					}
				}// end if()
			}// end if()

			DSData ds = m_queueAvailableKM.getData();

			PacketAVSP packet = new PacketAVSP (ds);

			packet.setCommand(
				ds,
				PacketAVSP.CMD_MOUSE_FOCUSCONTROL, 
				(byte)(bSet ? 1:0)
			);

			m_queueOutputKM.put(packet.getData());
		}// end try()
		finally {			
			if (ikel!=null) {
				if (LinuxLibrary.isLibraryLoaded()) {
					LinuxLibrary.startKeyListener(ikel);
				}// end if()
				else {
					SolarisLibrary.startKeyListener(ikel);
				}// end else
			}// end if()
		}// end finally()
	}

	public void cmdStopVideo()
			throws IOException {

			// nFlag stays 0, so the payload is always 0, which sends the video-enable command
			// switched off.
			int nFlag = 0;
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdStopVideo");
			if (!isRunIOQueueSet()) return;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_VIDEOENABLE, (byte) (nFlag != 0 ? 1 : 0));
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}
	
	public void cmdStartVideo()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdStartVideo PaneScaled Width:" + getPersistentDataReference().getPanedWidth() + " Height:" + getPersistentDataReference().getPanedHeight() + " DecimationFactor:" + getPersistentDataReference().getDecimationFactor());

			if (!isRunIOQueueSet())
				return;

			// Marks video as running, which lets responseVideoControlInputResolution ignore repeat
			// notices with an unchanged resolution and mode.
			m_bVideoStarted = true;

			// the display area is not sent for connection types 5 and 6
			if (m_nConnectionType != CONNECTION_TYPE_PASSIVE && m_nConnectionType != CONNECTION_TYPE_STEALTH) {
				// Sends the current pane size as the display area; passive and stealth sessions
				// only set the flag.
				DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
				m_dsPacketVideoControl.setCmdSetDisplayArea(dsDataPacketCommandKM, getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());
				m_queueOutputKM.put(m_dsPacketVideoControl.getData());
			}
	}

	public void cmdFullScale()
			throws IOException {
			
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdFullScale");

			if (!isRunIOQueueSet())
				return;

			m_bVideoStarted = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_FULLSCALEMODE);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoGetInputResolution Gets the input resolution from the video card
	 */

	public void cmdVideoGetInputResolution()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoGetInputResolution");

			if (!isRunIOQueueSet())
				return;
				

			m_bActivityOccurred = true;
			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_GETINPUTRESOLUTION);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
				
	}

	/**
	 * cmdRefreshPane Refreshes the pane (redraws the pane)
	 */

	public void cmdRefreshPane()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdRefreshPane");
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;
			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			// Asks the appliance to resend the whole screen.
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_FULLSCREENREFRESH);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdAutoAdjustVideo()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdAutoAdjustVideo");
			if (!isRunIOQueueSet())
				return;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_AUTOADJUST);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

			m_bActivityOccurred = true;

	}

	public void cmdThrottleVideo(
		int nThrottleValue)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdThrottleVideo nThrottleValue:" + nThrottleValue);
			if (!isRunIOQueueSet())
				return;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			// The throttle type code, 0 to 4 as used by setVideoThrottleType, is sent as one byte.
			m_dsPacketSessionControl.setCommand(
				dsDataPacketCommandKM,
				PacketAVSP.CMD_SESSIONCONTROL_VIDEOTRANSMITLIMIT,
				(byte) nThrottleValue);
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());
	}

	public void cmdRejectPreemptionRequest()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdRejectPreemptionRequest");

			// No I/O flag check here, unlike most commands.
			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			m_dsPacketSessionControl.setCmdPreemptionRejectionResponse(dsDataPacketCommandKM);
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());
	}

	public void cmdVideoGetColorDepth()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoGetColorDepth");
			if (!isRunIOQueueSet())	return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			m_dsPacketSessionControl.setCommand(
				dsDataPacketCommandKM,
				PacketAVSP.CMD_SESSIONCONTROL_COLORDEPTH,
				(byte) 0x01); // Get the current color depth.
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());

			
	}

	public void cmdVideoSetColorDepth(
		int nColorDepth,
		boolean bSaveMode)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoSetColorDepth nColorDepth = " + nColorDepth);
			if (!isRunIOQueueSet())
				return;
				

			m_bActivityOccurred = true;

			int nDepthMode;
			// Depth 3 selects mode 0 and any other depth mode 1; bSaveMode is sent as 1 or 0.
			if (nColorDepth == 3)
				nDepthMode = 0x00;
			else
				nDepthMode = 0x01;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			m_dsPacketSessionControl
				.setCmdSetColorDepth(dsDataPacketCommandKM,
					(byte) nColorDepth,
					(byte) nDepthMode,
					(byte) (bSaveMode ? 0x01 : 0x00));
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());
			
			// The local depth is set at once, then a get-depth request follows so
			// responseVideoControlColorDepth records what the appliance actually applied.
			this.m_nColorDepth = nColorDepth;

			cmdVideoGetColorDepth();
	}

	public void cmdVideoTestPattern(
		boolean bPatternOn)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoTestPattern bPatternOn:" + bPatternOn);
			if (!isRunIOQueueSet())
				return;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl
				.setCommand(dsDataPacketCommandKM,
				PacketAVSP.CMD_VIDEOCONTROL_TESTPATTERN,
				(byte) (bPatternOn ? 0x01 : 0x00));
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoWidth(
		int nWidth)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoWidth nWidth:" + nWidth);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			// The width is truncated to 16 bits, as are the single values sent by the fine,
			// position, contrast, brightness and threshold commands below.
			m_dsPacketVideoControl
				.setCmdVideoControl(dsDataPacketCommandKM,
						PacketAVSP.CMD_VIDEOCONTROL_WIDTHADJUST,
						(short) nWidth);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoFine(
		int nFine)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoFine nFine:" + nFine);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(
				dsDataPacketCommandKM,
				PacketAVSP.CMD_VIDEOCONTROL_FINEADJUST,
				(short) nFine);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoHorzCapture(
		int nCapture)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoHorzCapture nCapture:" + nCapture);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl
				.setCmdVideoControl(dsDataPacketCommandKM,
						PacketAVSP.CMD_VIDEOCONTROL_HORIZONTALPOSITION,
						(short) nCapture);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoVertCapture(
		int nCapture)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoVertCapture nCapture:" + nCapture);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsDataPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_VERTICALPOSITION, (short) nCapture);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
	}

	public void cmdVideoContrast(
		int nContrast)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoContrast nContrast:" + nContrast);
			if (!isRunIOQueueSet())	return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsDataPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_CONTRAST, (short) nContrast);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoParameters(
		int nVideoMode,
		int nXResolution,
		int nYResolution,
		boolean bFullScaleMode,
		int nNoiseThreshold,
		int nPriorityPixelThreshold,
		int nCaptureWidth,
		int nPixelFineAdjust,
		int nCaptureVertPosition,
		int nCaptureHorzPosition,
		int nBrightness,
		int nContrast,
		int nBitsPerPixel,
		boolean bColorEnable)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
				"cmdVideoParameters nVideoMode="
					+ nVideoMode
					+ " nXResolution="
					+ nXResolution
					+ " nYResolution="
					+ nYResolution
					+ " bFullScaleMode="
					+ bFullScaleMode
					+ " nNoiseThreshold="
					+ nNoiseThreshold
					+ " nPriorityPixelThreshold="
					+ nPriorityPixelThreshold
					+ " nCaptureWidth="
					+ nCaptureWidth
					+ " nPixelFineAdjust="
					+ nPixelFineAdjust
					+ " nCaptureVertPosition="
					+ nCaptureVertPosition
					+ " nCaptureHorzPosition="
					+ nCaptureHorzPosition
					+ " nBrightness="
					+ nBrightness
					+ " nContrast="
					+ nContrast
					+ " nBitsPerPixel="
					+ nBitsPerPixel
					+ " bColorEnable="
					+ bColorEnable);

			if (!isRunIOQueueSet())
				return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// Sends the whole saved video setup in one packet; the mode and all adjustments are
			// truncated to 16 bits and the bits per pixel to 8.
			m_dsPacketVideoControl
				.setCmdVideoParameters(dsPacketCommandKM,
					(short) nVideoMode,
					(short) nXResolution,
					(short) nYResolution,
					bFullScaleMode,
					(short) nNoiseThreshold,
					(short) nPriorityPixelThreshold,
					(short) nCaptureWidth,
					(short) nPixelFineAdjust,
					(short) nCaptureVertPosition,
					(short) nCaptureHorzPosition,
					(short) nBrightness,
					(short) nContrast,
					(byte) nBitsPerPixel,
					bColorEnable);

			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
	}

	/**
	 * cmdVideoBrightness Sets the brightness of the pane
	 * 
	 * @param int nBrightness
	 */
	public void cmdVideoBrightness(
		int nBrightness)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoBrightness nBrightness:" + nBrightness);
			if (!isRunIOQueueSet())	return;

			m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_BRIGHTNESS, (short) nBrightness);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoNoiseThreshold Sets the noise threshold
	 * 
	 * @param int nThreshold
	 */
	public void cmdVideoNoiseThreshold(
		int nThreshold)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoNoiseThreshold nThreshold:" + nThreshold);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_SETNOISETHRESHOLD, (short) nThreshold);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoPriorityThreshold Sets the priority threshold
	 * 
	 * @param int nThreshold
	 */
	public void cmdVideoPriorityThreshold(
		int nThreshold)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoPriorityThreshold nThreshold:" + nThreshold);

			if (!isRunIOQueueSet())
				return;

				m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl
				.setCmdVideoControl(dsPacketCommandKM,
					PacketAVSP.CMD_VIDEOCONTROL_SETPRIORITYTHRESHOLD,
					(short) nThreshold);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoSetup Sends the video setup command.
	 */
	public void cmdVideoSetup()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoSetup");
			if (!isRunIOQueueSet())
				return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// The current setup values arrive as RESPONSE_VIDEOCONTROL_VIDEOSETUP and are stored
			// by responseVideoControl.
			m_dsPacketVideoControl.setCommand(dsPacketCommandKM, PacketAVSP.CMD_VIDEOCONTROL_REQUESTSETUPDATA);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdGetConnectedUsers Asks for the connected users.
	 */
	public void cmdGetConnectedUsers()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdGetConnectedUsers");

			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// A new wrapper is used here instead of the shared control packet.
			PacketAVSP packetAVSP = new PacketAVSP();
			packetAVSP.setCommand(dsPacketCommandKM, PacketAVSP.CMD_GET_SHARED_USERS_REQUEST);

			// The reply is handled by responseSharedUsers.
			m_queueOutputKM.put(packetAVSP.getData());

	}

	/**
	 * cmdExclusiveMode Sets the viewer into exclusive mode when bExclusiveMode is true.
	 */
	public void cmdExclusiveMode(boolean bExclusiveMode)
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdExclusiveMode bExclusiveMode=" + bExclusiveMode);

			if (!isRunIOQueueSet())	return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// Payload 1 asks for exclusive mode and 0 leaves it; the appliance reports the result
			// through RESPONSE_EXCLUSIVE_MODE.
			m_dsPacketVideoControl
				.setCommand(dsPacketCommandKM,
					PacketAVSP.CMD_EXCLUSIVE_MODE,
					bExclusiveMode ? (byte)1 : (byte)0);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdGetSingleServerPower Gets the power state of a single server.
	 */
	public void cmdGetSingleServerPower()
			throws IOException {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ApplianceSessionAVSP cmdGetSingleServerPower entered)");
			if (!isRunIOQueueSet())
				return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// The reply arrives as RESPONSE_SINGLE_SERVER_STATUS.
			m_dsPacketVideoControl.setCommand(dsPacketCommandKM, PacketAVSP.CMD_POWERCONTROL_GET_SINGLE_SERVER);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdSetSingleServerPower Sets the power state of a single server.
	 */
	public void cmdSetSingleServerPower(int state)
			throws IOException {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP cmdGetSelectedServer state = " + state);

			if (!isRunIOQueueSet())	return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// The state is one of the PacketAVSP power constants passed by setPowerOn, setPowerOff
			// and setPowerCycle.
			m_dsPacketVideoControl.setCommand(dsPacketCommandKM, PacketAVSP.CMD_POWERCONTROL_SET_SINGLE_SERVER, (byte)state);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
				
	}


	/**
	 *
	 * cmdGetVCardInfo
	 *
	 * queries a vcard for its info.
	 */
	public void cmdGetVCardInfo(short sDiskId)
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdGetVDiskInfo sDiskId=" + sDiskId);

			// Declared length is 12; getVDiskInfoAll passes id 0, and the reply is handled by
			// responseVDiskInfo.
			PacketASCP packetASCP = new PacketASCP(m_queueAvailableKM.getData());
			packetASCP.setMessageType(PacketASCP.PACKET_TYPE_GET_VCARD_INFO, 12);
			packetASCP.setVCardID(sDiskId);
			m_queueOutputKM.put(packetASCP.getData());

	}

	/**
	 *
	 * cmdMapSmartCard
	 * Sends a request to map the selected smart card.
	 */
	public void cmdMapSmartCard(short sDiskId, byte[] baData)
	    throws IOException {

	    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdMapSmartCard sDiskId=" + sDiskId);

			PacketASCP packetASCP = new PacketASCP(m_queueAvailableKM.getData());
			// Length is 14 plus the card data, so a 20-byte ATR from mapLocalSmartCard gives 34.
			packetASCP.setMessageType(PacketASCP.PACKET_TYPE_VCARD_REQUEST, 14 + baData.length);
			packetASCP.setVCardRequest(sDiskId, baData);
			m_queueOutputKM.put(packetASCP.getData());

	}

	/**
	 *
	 * cmdXferSmartCardBlock Passes an APDU block to the mapped smart card and sends its response to the appliance.
	 */
	public boolean cmdXferSmartCardBlock(short sDiskId, byte[] baAPDU) throws IOException 
	{
		String sAPDUData = toHexString(baAPDU);
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdXferSmartCardBlock sDiskId=" + sDiskId + " baAPDU:" + sAPDUData);
		
		try {
			// The APDU goes to the card connection stored for this remote drive id; a missing
			// entry throws, which returns false below.
			byte[] baResponse = m_fileMapped[sDiskId].xferSmartCardBlock(baAPDU);
			
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdXferSmartCardBlock baResponse:" + toHexString(baResponse) );
			
			PacketASCP packetASCP = new PacketASCP(m_queueAvailableKM.getData());
			// Length is 14 plus the card's reply, and the reply size is added to the drive's read
			// counter.
			packetASCP.setMessageType(PacketASCP.PACKET_TYPE_VCARD_DATA_BLOCK, 14 + baResponse.length);
			packetASCP.setVCardID(sDiskId);
			packetASCP.setVDiskSmartCardDataBlock(baResponse);
			m_queueOutputKM.put(packetASCP.getData());
			
			m_alBytesRead[sDiskId] += (long) baResponse.length;
			
			return (baResponse != null);
		} catch (Exception ex) {
			// Any failure sends no data block; responseSmartCardXferBlock then reports status 2.
			Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdXferSmartCardBlock receved an error: " + ex.getMessage(), ex);
			return false;
		}
		
	}
	
	/**
	 * Formats bytes as space-separated hex: {0x05, 0xA0} gives "0x05 0xa0", and an empty array
	 * gives an empty string.
	 */
	public String toHexString(byte[] bytes) {
      String sHex = "";
      String sHexString = "";
      int byt;
      for (int i = 0; i < bytes.length; i++) {
          // treat the byte as unsigned so values from 0x80 up print as two digits
          byt = bytes[i] & 0xff;
          // Appending '0' here supplies the leading zero of each "0x" prefix.
          sHex += '0';
          if (byt < 16)
              sHexString = sHex + "x0" + Integer.toHexString(byt);
          else
              sHexString = sHex + "x" + Integer.toHexString(byt);
          if (i < bytes.length - 1)
              sHexString = sHexString + " ";
          sHex = sHexString;
      }
      return sHex;
	}

	/**
	 * 
	 * cmdUnmapCard Sends a request to unmap the selected smart card.
	 */
	private void cmdUnmapCard(short sDiskId)
			throws IOException {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdUnmapDrive sDiskId=" + sDiskId);

			PacketASCP packetASCP = new PacketASCP(m_queueAvailableKM.getData());
			// The release uses the VDISK release type with the card id, 12 bytes long.
			packetASCP.setMessageType(PacketASCP.PACKET_TYPE_VDISK_RELEASE, 12);
			packetASCP.setVCardID(sDiskId);
			m_queueOutputKM.put(packetASCP.getData());

		
	}
    
  public boolean isSmartCardSupported()
	{
		// Needs both client-side smart card support and the appliance's advertised option.
		return isSmartCardSupportInSystem() && m_bSmartCardSupport;
	}

	public SupportedResolutions getSupportedResolutions()
	{
		return m_tsDefVideoResolutions;
	}

	private void responseVideoAVC(
		PacketVideoAVC dsdataPacketVideoAVC)
	{
		try
		{
			// Each AVC packet switches the recorded encoding back to AVC.
			m_nVideoEncodingType = VIDEO_ENCODING_AVC;

			// decode the packet
			dsdataPacketVideoAVC.decodePixels(abyPixelBuffer);
	
			try
			{
				// The decoded block is painted as 64 by 16 at the packet's location; paint errors
				// are logged without stopping acknowledgement.
				m_windowAppliance.getPanelAppliance().setPixels(dsdataPacketVideoAVC.getXLocation(),
					dsdataPacketVideoAVC.getYLocation(), 64, 16, abyPixelBuffer);
			}
			catch (Exception ex)
			{
				Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", ex.getMessage(), ex);
			}   
			
			incrementTotalVideoPacketsReceived();
			
			// Acknowledges in batches: with the default threshold of 48, every 48th packet sends
			// one confirm carrying the count 48 on the video output queue and resets the count.
			if(getTotalVideoPacketsReceivedSinceLastConfirm() >= m_nVideoPacketThreshold)
			{
				try
				{
					DSData dsdataPacket = m_queueAvailableVideo.getData();
					m_dsPacketVideoConfirm.setCmdVideoConfirm(dsdataPacket, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
					m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
					
					clearTotalVideoPacketsReceivedSinceLastConfirm();
				}
				catch (IOException ex)
				{
					Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", ex.getMessage(), ex);
				}
			}
	
			// The packet's buffer returns to the video pool only after decoding and painting are
			// done.
			m_queueAvailableVideo.put(dsdataPacketVideoAVC.getData());
		}
		catch (Exception ex) 
		{
			Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "Exception in responseVideo: " + ex.getMessage(), ex);
		}
	}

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

            m_nVideoEncodingType = VIDEO_ENCODING_DVC;
            try
            {
                // Starts a frame on the panel with the packet's resolution and the current
                // decimation; the return value decides whether this frame's commands are decoded.
                m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                // retry a few times while waiting for the appliance window to be ready
                int nLoopCount = 10;
                boolean bError = true;
                // Up to 10 retries 100 ms apart, about one second, before giving up; if all fail,
                // m_bProcessingDVCFrame keeps its old value.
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
            // Each new frame starts decoding from pixel 0 in the decoder chosen by
            // m_dsPacketVideoType.
            setDvcCurrentPixel(0);
        }


        try
        {
            if (m_bProcessingDVCFrame)
            {
                do
                {
                    // Pulls commands until the packet has none left; the packet's end-of-frame
                    // flag goes with each call.
                    dsPacketVideoDVC.getNextCommand(m_dvcCommand7, dsPacketVideoDVC.isEndOfFrame());

                    ////////////////////////////////////////////////////////////////////////////////
                    //Process the current command
                    if (m_dvcCommand7.getCommand() != DvcCommand.DVC_COMMAND_NONE)
                    {
                        try
                        {
                            m_dsPacketVideoDVC7.setDvcVideo(m_dvcCommand7);
                       }
                        catch (ArrayIndexOutOfBoundsException error)
                        {
                            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC7 ArrayIndexOutOfBoundsException", error);
                            // An index error abandons the rest of the frame: the flag drops and
                            // the command is set to none to leave the loop.
                            m_bProcessingDVCFrame = false;
                            //call to terminate current DVC processing loop
                            m_dvcCommand7.setCommand(DvcCommand.DVC_COMMAND_NONE);
                       }
                    }
                }
                while (m_dvcCommand7.getCommand() != DvcCommand.DVC_COMMAND_NONE);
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

        // The buffer goes back to the pool here; the end-of-frame flag was read just before
        // because the reader thread may refill this buffer afterwards.
        m_queueAvailableVideo.put(dsPacketVideoDVC.getData());

        // do the code finishing the end of frame DVC commands
        if (bEndOfVideoFrame)
        {
            try
            {
                // Completes the frame on the panel, retrying the same way as the start of frame;
                // the flag is then cleared whether or not it succeeded.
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
            // Unlike AVC, every DVC packet is acknowledged at once with the count since the last
            // confirm.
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

    private void responseVideoDVC15(PacketVideoDVC dsPacketVideoDVC)
    {
        //If this is the start of a new frame, then use the new frame buffer
        if (dsPacketVideoDVC.isStartOfFrame())
        {
        	// Same flow as responseVideoDVC7 with the DVC15 decoder and command, except that a
        	// DVC15 start of frame enables connected-user support, which the constructors turn
        	// off.
        	m_bEnableConnectedUserSupport = true;
            if (m_bProcessingDVCFrame)
            {
                // we should never enter in here. We only enter if there was a frame with no end of frame, which should never happen
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC15 frame start received without an End of Frame");
            }

            m_nVideoEncodingType = VIDEO_ENCODING_DVC;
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
                    if (m_dvcCommand15.getCommand() != DvcCommand.DVC_COMMAND_NONE)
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
                            m_dvcCommand15.setCommand(DvcCommand.DVC_COMMAND_NONE);
                       }
                    }
                }
                while (m_dvcCommand15.getCommand() != DvcCommand.DVC_COMMAND_NONE);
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

    private void responseVideoTemporaryStop(PacketAVSP dsPacketVideoControl)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoTemporaryStop");
        // The reason is read before the buffer is returned, since the buffer may be reused right
        // after.
        byte btVideoTemporayStopReason = dsPacketVideoControl.getReason();
        
        m_queueAvailableVideo.put(dsPacketVideoControl.getData());

        // The panel is told video stopped temporarily; the packet is still counted and
        // acknowledged like a video packet.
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
            // Marks that the first LED report has arrived, then overwrites the local lock states
            // with the remote keyboard's LEDs.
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

        // The buffer goes back even if reading the LEDs threw.
        m_queueAvailableKM.put(dsPacketVideoControl.getData());
    }

    private void responseVideoControlInputResolution(PacketAVSP dsPacketVideoControl, boolean bVideoModeAvailable)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution");
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution - bVideoModeAvailable = " + bVideoModeAvailable);
        try
        {
            // A repeat notice with the same size and mode after video started needs nothing beyond
            // returning the buffer.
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
            
            // Sizes failing the sanity check against 2400 by 2400 are ignored apart from returning
            // the buffer.
            if (dsPacketVideoControl.isVideoResolutionSane(2400, 2400))
            {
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
                    // The video mode is stored only for the reply type that carries it.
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

                // In full scale the pane takes the video size, so a 1280 by 1024 input gives a
                // 1280 by 1024 pane; thumbnails keep their size.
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
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", " responseVideoControlInputResolution m_sessionInfo m_sVideoHeight:" +
                        getPersistentDataReference().getVideoHeight() +
                        " m_sVideoWidth:" + getPersistentDataReference().getVideoWidth() +
                        "m__sessionInfo m_sPanedHeight:" + getPersistentDataReference().getPanedHeight() +
                        " m_sPanedWidth:" + getPersistentDataReference().getPanedWidth());

                // Writes the updated info back through setPersistentData so the panel sees the new
                // sizes.
                setPersistentData(me);

                m_queueAvailableKM.put(dsPacketVideoControl.getData());
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoControlInputResolution: m_bFirstResolutionNoticeReceived = "
                              + m_bFirstResolutionNoticeReceived);

                //  we just got a resolution change
                if (m_bFirstResolutionNoticeReceived)
                {
                    // A resolution change after the first display notice restarts video at the
                    // current pane size and realigns the mouse.
                    cmdStartVideo();
                    cmdMouseAlign();
                }
                else
                {
                    // Before that notice the full video setup runs now, unless the session joined
                    // a shared connection, which starts video from
                    // responseVideoControlDisplayResolution instead.
                    if (!isConnectionSharedAtLaunch())
                    	initVideo(); 
                }
            }
            else
            {
                m_queueAvailableKM.put(dsPacketVideoControl.getData());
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
            // The maximum display size must pass the check against 3200 by 2400 before it is
            // stored.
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
                            if (getVideoEncodingType() == VIDEO_ENCODING_AVC)
                            {
                            	getApplianceWindow().resizeVideoWindow(xResolution, yResolution);
                                cmdRefreshPane();
                            }
                            else if (getApplianceWindow() instanceof JFrameFullScreen)
                            {
                            	// Other encodings resize and refresh only in a full-screen window.
                            	getApplianceWindow().resizeVideoWindow(xResolution, yResolution);
                                cmdRefreshPane();                            	
                            }
                        }

                        // Set after the first valid notice in either branch, so later
                        // input-resolution changes restart video directly.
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

        // The buffer is returned on every path, including rejected sizes.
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
            // The reply's size replaces the pane size if it can be read; otherwise the current
            // pane size is used.
            sWidth = dsPacketVideoControl.getXResolution();
            sHeight = dsPacketVideoControl.getYResolution();
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }

        m_queueAvailableKM.put(dsPacketVideoControl.getData());

        Dimension dcCurrentResolution = new Dimension(sWidth, sHeight);
        Dimension dcNextResolution = null;

        // At or below 832 by 624 the next larger supported resolution is tried, above it the next
        // smaller one from m_tsDefVideoResolutions.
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
            // The chosen size becomes the pane size and video is restarted with it.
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

    private void initVideo() throws IOException
    {
        // Runs the full first-time video setup in order: color depth, saved or requested video
        // parameters, window size, start, throttle and mouse alignment.
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "initVideo" );

        // default to 15 bit color
        int nColorDepth = 15;


        boolean bBackgroundRefresh = false;

        if ( isPPPConnection() )
        {
            Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                    "initVideo PPP connection, using 3 bit color depth" );
            // PPP sessions always use depth 3; others reuse a saved depth with its background
            // refresh setting, or store the default 15.
            nColorDepth = 3;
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
        // bBackgroundRefresh is sent as the save-mode byte of the color depth command.
        cmdVideoSetColorDepth( nColorDepth, bBackgroundRefresh );

        if ( isPPPConnection() )
        {
            Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                    "is PPP connection setting resolution to 640x480" );
            try
            {
                // PPP sessions are fixed at a 640 by 480 pane before any video starts.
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

                // The integer ratio guards against corrupt saved sizes: 1024/768 and 1920/1080
                // both give 1 and are accepted, while 640/1024 gives 0 and is rejected.
                int nVideoRatio = getPersistentDataReference().getPanedWidth()
                        / getPersistentDataReference().getPanedHeight();
                if ( ( nVideoRatio >= 1 ) && ( nVideoRatio <= 2 ) )
                {
                    // The last argument enables color for any depth except 3.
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
                    // Rejected sizes are reset to 1024 by 768 at decimation 1 and saved before
                    // video starts.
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
            // With nothing saved, the appliance is asked for its color depth and setup values, and
            // video starts at the current pane size.
            cmdVideoGetColorDepth();
            cmdVideoSetup();
            getApplianceWindow().resizeVideoWindow( getPersistentDataReference().getPanedWidth(),
                    getPersistentDataReference().getPanedHeight() );
            cmdStartVideo();
        }


        // Throttling and mouse alignment follow in every branch.
        cmdThrottleVideo( getPersistentDataReference().getThrottleType() );
                
        cmdMouseAlign();
    }

    private void responseVideoControl( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoSetupResp)" );
        ApplianceSessionInfo info = getPersistentData();

        // All values are read before the buffer is returned, since the packet may be reused
        // afterwards.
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

        m_queueAvailableKM.put( packet.getData() );

        info.setBrightness( nBrightness );
        info.setContrast( nContrast );
        info.setCaptureHorzPosition( nHorizontalPosition );
        info.setCaptureVertPosition( nVerticalPosition );
        info.setCaptureWidth( nWidth );
        info.setPixelFineAdjust( nFine );
        info.setNoiseThreshold( nNoiseThreshold );
        info.setPriorityPixelThreshold( nPixelThreshold );
        // Flags the parameters as saved so the next initVideo sends them back instead of asking.
        info.setVideoParametersSaved( true );
        // Set on every setup reply.
        m_bAutoVideoAdjustAckReceived = true;
        try
        {
            getPersistentDataReference().setAll( info );
        }
        catch ( Exception e )
        {
            Trace.logError( "VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e );
        }
        // An open manual adjust dialog is refreshed with the new values.
        if ( isManualVideoAdjustDlgDisplayed() )
        {
            getManualVideoAdjustDlg().UpdateDisplay( nBrightness, nContrast, nHorizontalPosition,
                    nVerticalPosition, nWidth, nFine, nHorizontalResolution, nVerticalResolution,
                    nNoiseThreshold, nPixelThreshold );
        }
    }

    private void responseVideoControlEnableScaling( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "(responseVideoControlEnableScaling)" );

        boolean bScalingEnabled = packet.getEnableScaling();

        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "(responseVideoControlEnableScaling)   bScalingEnabled=" + bScalingEnabled );

        m_queueAvailableKM.put( packet.getData() );

        // The scaling control state is stored and pushed to the window, then the connected user
        // list is requested, whose reply sets the connection type.
        setScalingControlsEnabled( bScalingEnabled );
        m_windowAppliance.enableScalingControls( bScalingEnabled );
        cmdGetConnectedUsers();
    }

    private void responseVideoControlColorDepth( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoControlColorDepth)" );

        // The reply's depth replaces the locally requested one and is saved together with its
        // background refresh flag.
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

        // Re-applies the current scaling control state to the window.
        m_windowAppliance.enableScalingControls( areScalingControlsEnabled() );
    }

    private void responseUserDisconnect( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnect)" );
        byte nReason = packet.getReason();
        Trace
                .logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                        "(responseUserDisconnect) nReason=" + nReason );

        m_queueAvailableKM.put( packet.getData() );

        getApplianceWindow().activateSingleCursorMode( false );

        // An announced disconnect must not also show the network error notice when the sockets
        // close.
        m_bDisplayUserNoticeOnNetworkError = false;

        if ( m_bDisplaySessionDisconnectNotice )
        {
            Trace
                    .logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                            "(responseUserDisconnect calling ThreadNotifyUserOfPendingDisconnect)" );
            // The thread starts itself and formats a notice from the reason code.
            new ThreadNotifyUserOfPendingDisconnect( getApplianceName(), nReason );
            
        }
    }

    private void responseUserDisconnectWithTimeout( PacketAVSP packet ) throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout)" );
        boolean bCanRejectPreemption = packet.canUserRejectPreemption();
        String szPreemptingUserName = packet.getUserRequestingPreemption();
        int nPreemptionTimeout = packet.getPreemptionTimeout();

        
        m_queueAvailableKM.put( packet.getData() );
        
        // Thumbnail sessions end at once on a preemption request without showing anything.
        if ( m_bThumbnail )
        {
            m_bDisplayUserNoticeOnNetworkError = false;
            terminateSession();
            return;
        }
        else
        {

            // If a warning dialog is already up, this request is rejected instead of stacking a
            // second dialog.
            if (m_dlgPreemptWarning != null) {
                cmdRejectPreemptionRequest();
            } else {

                // find the frame that holds the appliance window
                Component EAPwindow = (Component)getApplianceWindow();

                // Walks up the component tree from the appliance window to the enclosing Frame,
                // which owns the dialog.
                while ((EAPwindow != null) && (!(EAPwindow instanceof Frame))) {
                    EAPwindow = EAPwindow.getParent();
                }
                if (m_dlgPreemptionRequestCancelled != null) {
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout m_dlgPreemptionRequestCancelled != null, setting it not visible)");
                    m_dlgPreemptionRequestCancelled.setVisible(false);
                }

                // With a native key library loaded, its key listener on the frame is stopped
                // before the dialog opens.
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
                
                // closingPreemptWarningDlg clears the reference when the dialog closes.
                m_dlgPreemptWarning.setVisible( true );
            }
        }
    }

    @Override
    public void closingPreemptWarningDlg()
    {
        m_dlgPreemptWarning = null;
    }

    private void responseUserCancelDisconnect( PacketAVSP packet ) throws IOException
    {
        byte nCancelReason = packet.getCancelReason();
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) bCancelReason=" + nCancelReason );

        m_queueAvailableKM.put( packet.getData() );
    	
    	// Thumbnails return right after the buffer is released.
    	if ( m_bThumbnail ) return;
    	
        switch ( nCancelReason )
        {

        // Reasons 0 and 1 close the preemption warning and show a cancel notice with different
        // texts; 2 closes the share dialog silently; 3 closes it and tells the user; other reasons
        // do nothing.
        case 0:
        {
            if ( m_dlgPreemptWarning != null )
            {
                Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) closing m_dlgPreemptWarning" );
                m_dlgPreemptWarning.setVisible( false );
            }

            if ( m_dlgPreemptionRequestCancelled == null )
            {
                // The message box runs on its own thread so the session thread keeps dispatching
                // packets.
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
                // Clearing the reference makes the share dialog's own thread answer with the
                // default response 1.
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

    private void responseUserShareRequest( PacketAVSP packet, boolean bUsernameAvailable )
            throws IOException
    {
        Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP", "resopnseUserShareRequest" );
        
        if ( !isRunIOQueueSet() )
        {
            return;
        }

        // Request id, timeout and name are read before the buffer goes back.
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
            m_bShareRequestPending = true;

            getApplianceWindow().activateSingleCursorMode( false );

            // The modal dialog runs on its own thread; its answer is sent from there once it
            // closes.
            new Thread( new Runnable()
            {
                public void run()
                {
                    // Default answer 1 is sent if the dialog reference was cleared by a cancel
                    // before it returned.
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

                    // Answers 2 and 3 accept sharing: this session becomes the primary sharer, and
                    // an auto-scaled view with decimation above 1 is reset to 640 by 480 at
                    // decimation 1 and video restarted.
                    if ( ( nShare == 2 )
                            || ( nShare == 3 ) )
                    {
                        setConnectionShared( true );
                       
                        setConnectionType( CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY );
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

                    // The pending state is cleared only after the answer is queued.
                    respondToShareRequest( bUsernameAvailable, sShareRequestID, nShare );
                    m_dlgShareResponse = null;
                    m_bShareRequestPending = false;
                }
            } ).start();

            
        }
        
    }

    private void respondToShareRequest(	boolean	bUsernameAvailable, 
    									short sShareRequestID, 
    									int nShare	)
    {
    	try
    	{
            DSData dsData = m_queueAvailableKM.getData();
            PacketAVSP packet = new PacketAVSP();
            
            // The id-carrying form echoes the request id back; the other form sends only the
            // answer byte.
            if ( bUsernameAvailable )
            {
            	Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST_WITH_ID nShare=" + nShare );
            	
            	packet.setCommand( dsData, PacketAVSP.CMD_USER_SHARE_REQUEST_WITH_ID, (byte) nShare, (byte) 0, sShareRequestID );
            }
            else
            {
            	Trace.logInfo( "VideoViewerTrace.ApplianceSessionAVSP",
                "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST nShare=" + nShare );
            	
            	packet.setCommand( dsData, PacketAVSP.CMD_USER_SHARE_REQUEST, (byte) nShare );
            }
            
            m_queueOutputKM.put( packet.getData() );
    	}
    	catch ( IOException e )
    	{
			Trace.logError( "VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e );
    	}
    }

    /**
    Services a shared users packet.
    <br>Passes the number of users and their names to the connected users
    listeners and updates the shared state and connection type.
    <br>
    @param avspPacket Object containing the shared users packet
    @exception IOException Thrown if an error returning the packet buffer
    */
    private void responseSharedUsers(PacketAVSP avspPacket) throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(responseSharedUsers)");

        byte    sUserCount = avspPacket.getNumberOfUsers();
        String[] aUserNames = avspPacket.getUsers(m_nApplicationCode);

        m_queueAvailableKM.put(avspPacket.getData());

        // Every registered listener gets the user count and names.
        for (int i = 0 ; i < m_vConnectedUsersListeners.size() ; i++)
        {
            ((InterfaceConnectedUsersListener)
              m_vConnectedUsersListeners.get(i)).connectedUsersResponse(
                sUserCount,
                aUserNames);
        }

        // More than one user means the connection is shared.
        setConnectionShared(sUserCount > 1);

        // Passive, stealth and exclusive sessions keep their connection type; others become
        // primary sharer or plain active by user count when scaling is enabled, or secondary
        // sharer when it is not.
        if (m_nConnectionType != CONNECTION_TYPE_PASSIVE &&
            m_nConnectionType != CONNECTION_TYPE_STEALTH &&
            m_nConnectionType !=
            CONNECTION_TYPE_EXCLUSIVE)
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "responseSharedUsers connection type not passive stealth or exclusive");

            if (areScalingControlsEnabled())
            {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "responseSharedUsers scaling controls enabled, number of users=" +
                    sUserCount);

                setConnectionType(sUserCount > 1 ?
                    CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY :
                    CONNECTION_TYPE_ACTIVE);
            }
            else
            {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "responseSharedUsers scaling controls not enabled, still a secondary shared user");

                setConnectionType(CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY);
            }
        }
    }

    /**
     * Deals with changes in exclusive mode
     * (clicked by another user)
     */
     private void responseExclusiveMode(PacketAVSP avspPacket) throws IOException {
         boolean bExclusiveMode = avspPacket.isExclusiveModeActive();

         Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "(responseExclusiveMode bExclusiveMode=" + bExclusiveMode );

         m_queueAvailableKM.put(avspPacket.getData());

         // Entering exclusive mode also clears the shared state; leaving it sets plain active.
         if ( bExclusiveMode ) {
            setConnectionType(CONNECTION_TYPE_EXCLUSIVE);
            setConnectionShared(false);
         } else {
            setConnectionType(CONNECTION_TYPE_ACTIVE);
         }

    }
     private void responseLocked(PacketAVSP avspPacket) throws IOException {
        // Only bit 0 of the status counts; the window is told after the buffer is returned.
        boolean bStatus = (avspPacket.getLockedStatus() & 1) == 1;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseLocked");
        setLockedMode(bStatus);
        m_queueAvailableKM.put(avspPacket.getData());
        getApplianceWindow().notifyLockedModeChanged();
    }

    private void responseReserve(PacketAVSP avspPacket) throws IOException {
        boolean bStatus = (avspPacket.getReserveStatus() & 1) == 1;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseReserve");
        setReserveMode(bStatus);
        m_queueAvailableKM.put(avspPacket.getData());
        getApplianceWindow().notifyReserveModeChanged();
    }

    private void responseVmAvailable(PacketAVSP avspPacket) throws IOException {
        boolean bStatus = (avspPacket.getVmAvailableStatus() & 1) == 1;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
        "responseVmAvailable " + avspPacket.getVmAvailableStatus() );

        // The option listeners are notified with HintVmChange on a separate thread.
        setVirtualMediaAvailableForTD(bStatus);
        m_queueAvailableKM.put(avspPacket.getData());
        new Thread(new Runnable() {
        public void run() {
            try {
                notifyOptionChangeListeners("HintVmChange");
            } catch (Exception ex) {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "responseVmAvailable thread error: " + ex.getMessage(), ex);
            }}
        } ).start();
    }

    private void responseUserPrivilegeParameters(PacketAVSP avspPacket) throws IOException {
        Properties userPriviledgeProperties = avspPacket.getUserPrivilegeProperties();
        m_queueAvailableKM.put(avspPacket.getData());
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "User Priviledges" + userPriviledgeProperties.toString());
        // Privilege keys are numeric strings: 1 sets the right to launch virtual media, 2 reserve
        // mode, 3 exclusive mode availability and 4 virtual media encryption; each value must be a
        // Boolean.
        Enumeration keys = userPriviledgeProperties.keys();
        while(keys.hasMoreElements()){
            String pt = (String)keys.nextElement();
            if(pt.equalsIgnoreCase(new String("3"))){
                setExclusiveModeAvailable(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            } else if(pt.equalsIgnoreCase(new String("2"))){
                setReserveMode(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            } else if(pt.equalsIgnoreCase(new String("1"))){
                setUserHasRightsToLaunchVirtualMedia(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            } else if(pt.equalsIgnoreCase(new String("4"))){
                setEncryptVirtualMedia(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            }

        }
        userPriviledgeProperties.clear();
    }

    /**
     * Stores the protocol version reported by the device server.
     */
     private void responseProtcolVersion(PacketAVSP avspPacket) throws IOException {
         m_nProtocolVersionMajor = avspPacket.getProtocolMajorVersion();
         m_nProtocolVersionMinor = avspPacket.getProtocolMinorVersion();
         m_queueAvailableKM.put(avspPacket.getData());
     }

    /**
     * Initializes the local pixel array according to the video frame width.
     *
     * No parameters
     */
    public void initPixelArray()
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(initPixelArray) no parameters");

        // Uses the panel's current bitmap width and image type.
        initPixelArray(m_windowAppliance.getPanelAppliance().getCurrentBitmapWidth(),
                       m_windowAppliance.getPanelAppliance().getCurrentImageType());
    }

    /**
     * Initializes the local pixel array according to the passed in video frame width.
     *
     * @param nWidth  Width of local video frame
     * @param imgType Image type of local video frame
     */
    @Override
    public void initPixelArray(int nWidth, int imgType)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(initPixelArray) nWidth=" + nWidth);

        m_dsPacketVideoAVC.initPixelArray(nWidth, imgType);
        m_dsPacketVideoDVC15.initPixelArray(nWidth, imgType);
        m_dsPacketVideoDVC7.initPixelArray(nWidth, imgType);

        m_bPixelArrayInitDone = true;
    }

    /**
     * This method handles the AVC packets by making a call to the video packet
     * class that decodes AVC video packets.
     *
     * @param nX        X Location of rectangle upper left hand corner.
     * @param nY        Y Location of rectangle upper left hand corner.
     * @param nWidth    Width of rectangle.
     * @param nHeight   Height of rectangle.
     * @param abRect    AVC compressed rectangle data in byte array.
     */
    @Override
    public void setAVCPixels(int nX, int nY, int nWidth, int nHeight, byte[] abRect)
    {
        // The first AVC rectangle triggers initialization if nothing has done it yet.
        if (!m_bPixelArrayInitDone)
        {
            initPixelArray();
        }
        m_dsPacketVideoAVC.setPixels(nX, nY, nWidth, nHeight, abRect);
    }

    /**
    return the last known current pixel from the active DVC decoder
    */
    public int getDvcCurrentPixel()
    {
        // Code -126 selects the DVC7 decoder; -127 and the initial 0 select DVC15.
        if(m_dsPacketVideoType == -126){
            return m_dsPacketVideoDVC7.getDvcCurrentPixel();
        }else{
            return m_dsPacketVideoDVC15.getDvcCurrentPixel();
        }
    }

    /**
    set the last known current pixel to the active DVC decoder
    */
    public void setDvcCurrentPixel(int nCurrentPixel)
    {
        if(m_dsPacketVideoType == -126) {
            m_dsPacketVideoDVC7.setDvcCurrentPixel(nCurrentPixel);
        } else {
            m_dsPacketVideoDVC15.setDvcCurrentPixel(nCurrentPixel);
        }
    }

    /**
     * Services the mouse ACK reply
     *
     * @param avspPacket
     * @throws IOException
     */
     private void responseMouseAck(PacketAVSP avspPacket) throws IOException {
        // The count comes from the acknowledgement, so one reply can clear several mouse packets.
        decrementUnacknowledgedMousePacketCount(avspPacket.getAckCount());

        m_queueAvailableKM.put(avspPacket.getData());
     }


    /**
     * Sets the viewer to display the current mouse acceleration
     *
     * @param avspPacket
     * @throws IOException
     */
     private void responseMouseAcc(PacketAVSP avspPacket) throws IOException {
         int nAccSetting = avspPacket.getAccSetting();
         // Payloads 0 to 3 map to viewer settings 0, 4, 5 and 6; an unknown payload leaves 4.
         int nAccValue = 4;
         switch(nAccSetting)
         {
             case 0:
                 nAccValue = 0;
                 break;
             case 1:
                 nAccValue = 4;
                 break;
             case 2:
                 nAccValue = 5;
                 break;
             case 3:
                 nAccValue = 6;
                 break;
         }

         // The window is then cast to JFrameViewerCmdPanel to show the setting.
         m_queueAvailableKM.put(avspPacket.getData());
         ((JFrameViewerCmdPanel)m_windowAppliance).updateMouseAcceleration(nAccValue);
     }

    /**
     * Services the get selected server packet
     *
     * @param avspPacket
     * @throws IOException
     */
    private void responseGetSelectedServer(PacketAVSP avspPacket)
        throws IOException
    {
         // Stores the server id reported by the appliance.
         m_szCurrentServerId = avspPacket.getSelectedServer();
         m_queueAvailableKM.put(avspPacket.getData());

         Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
              "responseGetSelectedServer" + m_szCurrentServerId);
    }

    /**
     * Services the get single server status packet
     *
     * @param avspPacket
     * @throws IOException
     */
    private void responseSingleServerStatus(PacketAVSP avspPacket)
        throws IOException
    {
        Map serverStatus = avspPacket.getSingleServerStatus();
        m_queueAvailableKM.put(avspPacket.getData());
        // Both keys are optional and update only when present; status 0, 1 and 2 become power
        // states 2, 1 and 4, anything else 0, which getPowerState returns.
        if (serverStatus.containsKey("MapPowerAvailable")) {
            m_bPowerControl = ((Boolean) serverStatus
                .get("MapPowerAvailable")).booleanValue();
        }
        if (serverStatus.containsKey("MapPowerStatus")) {
            switch (((Integer) serverStatus
                .get("MapPowerStatus")).intValue()) {
            case 0:
                m_nPowerState = 2;
                break;
            case 1:
                m_nPowerState = 1;
                break;
            case 2:
                m_nPowerState = 4;
                break;
            default:
                m_nPowerState = 0;
                break;
            }
        }
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "responseSingleServerStatus - Power Available : "
                        + (m_bPowerControl ? "true" : "false")
                        + ", Power State: " + m_nPowerState);
        getApplianceWindow().notifyPowerControlChanged();
    }

    /**
     * cause the automanualvideo dialog to be opened
     */
    @Override
    public void displayManualVideoAdjustDlg()
    {
        super.displayManualVideoAdjustDlg();
    }

    /**
     * Services the capabilities list packet
     *
     * @param avspPacket
     * @throws IOException
     */
    private void responseAvailOptions(PacketAVSP avspPacket)
        throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSessionAVSP.responseAvailOptions");

        boolean isSmartCardSupported = avspPacket.isSmartCardSupported();

        // Only a change in smart card support acts: if supported, auto-mapping is allowed, and
        // exactly one local drive exists with none mapped, that drive is mapped on a separate
        // thread; otherwise listeners just get HintSCChange.
        if (isSmartCardSupported != m_bSmartCardSupport)
        {
            m_bSmartCardSupport = isSmartCardSupported;

            if (isSmartCardSupported()
                && canSmartCardAutomap()
                && getLocalDrives() != null
                && getLocalDrives().getNumberLocalDrives() == 1
                && getLocalDrives().getNumberOfMappedDrives() == 0)
            {
                // Mapping waits for a VCard info reply that the session thread dispatches, so it
                // cannot run on the session thread that is calling this.
                new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                mapLocalSmartCard((short)0);
                                notifyOptionChangeListeners("HintSCChange");
                            }
                            catch (Exception ex)
                            {
                                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                                    "responseRemmap thread error: " +
                                    ex.getMessage(), ex);
                            }
                        }
                    }).start();
            }
            else
            {
                notifyOptionChangeListeners("HintSCChange");
            }
        }

        ArrayList list = avspPacket.getSupportedResolutions();
        // An empty list keeps the current resolution table.
        if (!list.isEmpty())
        {
            m_tsDefVideoResolutions.setSupportedResolutions(list);

            notifyOptionChangeListeners("HintResolutionListChange");
        }
    }


    /**
     * Services the device status packet
     *
     * @param ascpPacket
     * @throws IOException
     */
    private void responseDeviceStatus(PacketASCP ascpPacket) throws IOException
    {
        final short    sCardID = ascpPacket.getCardId();
        final int      nDeviceStatus = ascpPacket.getDeviceStatus();

        m_queueAvailableKM.put(ascpPacket.getData());

        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseDeviceStatus sDiskID=" +
            sCardID + " nDeviceStatus=" + nDeviceStatus);

        // Runs on a new thread; for the statuses that imply a failed mapping, the local drive
        // linked to this card id is unmapped and a message text is chosen.
        new Thread(new Runnable() {
            public void run()
            {
                String szMsg = "";

                LocalDrive localDrive =
                    m_localDrives.getRemoteDriveToLocalDriveMapping(sCardID);

                switch (nDeviceStatus)
                {
                    case PacketASCP.DEVICE_STATUS_APDU_TRANSACTION_FAILED:
                        szMsg = RES.getString("ApplianceSessionAVSP_READ_ERROR_ON_SMART_CARD");
                        break;

                    case PacketASCP.DEVICE_STATUS_DRIVE_ALREADY_ATTACHED:
                        if (!(localDrive == null))
                            unmapDrive(localDrive.getDriveNumber());
                        szMsg = RES.getString("ApplianceSessionAVSP_MAPPING_FAILED_DRIVE_ALREADY_ATTACHED");
                      break;

                    case PacketASCP.DEVICE_STATUS_DRIVE_DISABLED:
                        if (!(localDrive == null))
                            unmapDrive(localDrive.getDriveNumber());
                        break;

                    case PacketASCP.DEVICE_ERROR_UNKNOWN_CAUSE:
                        if (!(localDrive == null))
                        {
                            unmapDrive(localDrive.getDriveNumber());
                            Object[] params = { localDrive.getName() };
                            szMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_UNKNOWN_DEVICE_ERROR"), params);
                        }
                        else
                        {
                            szMsg = RES.getString("ApplianceSessionAVSP_UNKNOWN_DEVICE_ERROR_UNKNOWN_DRIVE");
                        }
                        break;

                    case PacketASCP.DEVICE_STATUS_VCARD_REQUEST_FAILED:
                        if (!(localDrive == null))
                            unmapDrive(localDrive.getDriveNumber());
                        szMsg = RES.getString("ApplianceSessionAVSP_MAPPING_FAILED");
                        break;
                }

                if (szMsg.length() > 0)
                {
                }
            }
        }).start();
    }

    /**
     * Services the disk information packet
     *
     * @param ascpPacket
     * @throws IOException
     */
    private void responseVDiskInfo(PacketASCP ascpPacket) throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseVDiskInfo");

        // Setting m_vDiskInfo is what getVDiskInfoAll polls for.
        m_vDiskInfo = new VDiskInfo(ascpPacket.getData());

        if (m_vDiskInfo != null)
        {
            m_aDriveInfo = m_vDiskInfo.getDriveInfo();
            m_sNumRemoteDrives = m_aDriveInfo.length;
        }
        // Per-drive arrays are reallocated only when more drives are reported than they hold.
        if (m_fileMapped == null || m_sNumRemoteDrives > m_fileMapped.length)
        {
            m_fileMapped = new FileStuff[m_sNumRemoteDrives];
        }
        if (m_alBytesRead == null || m_sNumRemoteDrives > m_alBytesRead.length)
        {
            m_alBytesRead = new long[m_sNumRemoteDrives];
        }
        if (m_alBytesWritten == null ||
            m_sNumRemoteDrives > m_alBytesWritten.length)
        {
            m_alBytesWritten = new long[m_sNumRemoteDrives];
        }
        if (m_anDuration == null || m_sNumRemoteDrives > m_anDuration.length)
        {
            m_anDuration = new int[m_sNumRemoteDrives];
        }

        // return the packet buffer to the available queue
        m_queueAvailableKM.putData(ascpPacket.getData());
    }

    /**
     * Services the client transport protocol packet
     *
     * @param ascpPacket
     * @throws IOException
     */
    public void responseTProtocol(PacketASCP ascpPacket)
        throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseTProtocol Protcol: " +
            ascpPacket.getTProtocol());

        int nLocalDriveIndex;
        int nRemoteDriveID;
        LocalDrive localDrive;
        short sTProtocol = ascpPacket.getTProtocol();
        m_queueAvailableKM.putData(ascpPacket.getData());

        try
        {
            // Acts only when a smart card is mapped; a negative index means none.
            nLocalDriveIndex = getMappedSmartCardID();
            if(nLocalDriveIndex < 0)
            {
                return;
            }
            localDrive = m_localDrives.getLocalDriveByIndex(nLocalDriveIndex);
            nRemoteDriveID = localDrive.getMapping();

            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "ApplianceSession.responseTProtocol nLocalDriveIndex=" +
                nLocalDriveIndex + " nRemoteDriveID: " + nRemoteDriveID);

            // Reconnects the card with the protocol the appliance chose and tells mapping
            // listeners.
            if (nRemoteDriveID >= 0)
            {
                m_fileMapped[nRemoteDriveID].reconnectSmartCard(sTProtocol);
                notifyDiskMappingListeners(nRemoteDriveID,
                    localDrive.getDriveNumber(), false);
            }
        }
        catch (Exception ex)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                ex.getMessage(), ex);
            return;
        }
    }

    /**
     * Services the ascp remount packet
     *
     * @param ascpPacket
     * @throws IOException
     */
   public void responseRemmap(PacketASCP ascpPacket)
            throws IOException
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseRemmap Protcol: " +
            ascpPacket.getTProtocol());

            m_queueAvailableKM.putData(ascpPacket.getData());

            // Unmap and remap run on a new thread because mapLocalSmartCard waits for a reply that
            // this session thread must dispatch.
            new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        int nLocalDriveIndex = getMappedSmartCardID();
                        m_localDrives.getLocalDriveByIndex(
                            nLocalDriveIndex);
                        // Remaps only if the unmap succeeded.
                        if(unmapDrive(nLocalDriveIndex))
                        {
                            mapLocalSmartCard((short)nLocalDriveIndex);
                        }
                    }
                    catch (Exception ex)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                            "responseRemmap thread error: " + ex.getMessage(), ex);
                    }
                }
            }).start();
        }

    /**
     * Services the ascp smart card transfer block packet from client
     *
     * @param ascpPacket
     * @throws IOException
     */
    public void responseSmartCardXferBlock(PacketASCP ascpPacket)
        throws IOException
    {
        short sCardID = ascpPacket.getCardId();
        byte[] abAPDU = ascpPacket.getAPDU();
        m_queueAvailableKM.putData(ascpPacket.getData());

        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseSmartCardXferBlock recevied from client");

        // Status 0 reports a relayed block, 2 a failed one.
        if(cmdXferSmartCardBlock(sCardID, abAPDU))
        {
            cmdClientStatus(sCardID, 0);
                }
        else
        {
            cmdClientStatus(sCardID, 2);
        }
    }

    /**
     * Sends the client status packet
     *
     * @param sDiskId disk id
     * @param nStatus client status
     * @throws IOException on errors communicating with DS
     */
    private void cmdClientStatus(short sDiskId, int nStatus)
        throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.cmdClientStatus sDiskId=" + sDiskId +
            " nStatus=" + nStatus);

        PacketASCP pktASCP = new PacketASCP(m_queueAvailableKM.getData());
        // Client status messages are 16 bytes long.
        pktASCP.setMessageType(PacketASCP.PACKET_TYPE_CLIENT_STATUS,
            16);
        pktASCP.setVCardID(sDiskId);
        pktASCP.setClientStatus(nStatus);
        m_queueOutputKM.put(pktASCP.getData());
    }

    /**
     * Unmaps a mapped device
     */
    public boolean unmapDrive(int nLocalDriveNumber)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
        "ApplianceSession.unmapDrive nLocalDriveNumber=" + nLocalDriveNumber);

        int nRemoteDriveID;
        try
        {
            // Looks up the local drive by index; its mapping is the remote drive id, or negative
            // when unmapped.
            LocalDrive localDrive = m_localDrives.getLocalDriveByIndex(nLocalDriveNumber);
            nRemoteDriveID = localDrive.getMapping();

            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "ApplianceSession.unmapDrive nLocalDriveIndex=" +
                nLocalDriveNumber + " nRemoteDriveID" + nRemoteDriveID);

            if (nRemoteDriveID < 0)
                return false;

            // Sends the release, powers down the card connection, clears the drive's counters and
            // the mapping, then tells listeners.
            cmdUnmapCard((short)nRemoteDriveID);
            m_fileMapped[nRemoteDriveID].disconnectSmartCard();
            m_alBytesRead[nRemoteDriveID] = 0;
            m_alBytesWritten[nRemoteDriveID] = 0;
            m_anDuration[nRemoteDriveID] = 0;

            m_localDrives.setLocalDriveToRemoteDriveMapping(localDrive.getDriveNumber(), -1);

            notifyDiskMappingListeners(nRemoteDriveID, localDrive.getDriveNumber(), false);

            return true;
        }
        catch (Exception ex)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                ex.getMessage(), ex);
            return false;
        }
    }

    /**
    register an object that listens for disk mapping changes

    @param listener
    */
    @Override
    public void registerDiskMappingListener(InterfaceDiskMappingListener listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(VirtualMedia ApplianceSession.registerDiskMappingListener)");
        m_vDiskMappingListeners.add(listener);
    }

    /**
    unregister an object that listens for disk mapping changes

    @param listener
    */
    @Override
    public void unregisterDiskMappingListener(InterfaceDiskMappingListener
        listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(ApplianceSessionAVSP.unregisterDiskMappingListener)");
        m_vDiskMappingListeners.remove(listener);
    }

    @Override
    public void registerLocalDriveChangeListener(InterfaceLocalDriveChangeListener
        listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(ApplianceSessionAVSP.registerLocalDriveChangeListener)");
        // New listeners are notified once right away.
        m_vLocalDriveChangeListeners.add(listener);
        listener.listenerLocalDriveChanged();
    }

    @Override
    public void unregisterLocalDriveChangeListener(InterfaceLocalDriveChangeListener
        listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(ApplianceSessionAVSP.unregisterLocalDriveChangeListener)");
        m_vLocalDriveChangeListeners.remove(listener);
    }

    /**
    notify all listeners that a disk mapping has changed

    @param nRemoteDriveId
    @param nLocalDriveNumber
    @param bMappingAll
    */
    private void notifyDiskMappingListeners(int nRemoteDriveId,
        int nLocalDriveNumber, boolean bMappingAll)
    {
        for (int i = 0 ; i < m_vDiskMappingListeners.size() ; i++)
        {
            ((InterfaceDiskMappingListener)
                m_vDiskMappingListeners.get(i)).listenerDiskMapping(
                nRemoteDriveId,
                nLocalDriveNumber,
                bMappingAll);
        }
    }

    public void listenerLocalDriveAdded()
    {
    }


    public void listenerLocalDriveRemoved()
    {
    }
    
    // when any Drive is removed (on the client), 'unmap' the drive if necessary
    @Override
    public void listenerLocalDriveRemoved(int nLocalDriveNumber, boolean bMapped) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.listenerLocalDriveRemoved nLocalDriveNumber=" + nLocalDriveNumber + " isMapped=" + bMapped);
        if(bMapped)
            unmapDrive(nLocalDriveNumber);
    }
    
    // nothing to do for general drive changes
    @Override
    public void listenerLocalDriveChanged() {
    }
    
    // when a smartcard is removed, if it is currently mapped we must unmap it and warn the user
    @Override
    public void listenerLocalDriveChanged(int nCardNumber, boolean bMapped) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.listenerLocalDriveChanged nCardNumber=" + nCardNumber + " isMapped=" + bMapped);
        try {
            // A mapped card that is no longer present is unmapped and the user warned on the event
            // thread.
            if(bMapped && !m_localDrives.isSmartCardPresent((short)nCardNumber)) {
                unmapDrive(nCardNumber);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_SMART_CARD_REMOVED"), RES.getString("ApplianceSessionAVSP_SMART_CARD_REMOVED_TITLE"), JOptionPane.WARNING_MESSAGE);
                    }
                });
            }
        } catch(Exception e) {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.listenerLocalDriveChanged nCardNumber=" + nCardNumber + " isMapped=" + bMapped + " failed",e);
        }
    }
    
    @Override
    public boolean mapLocalSmartCard(short nLocalDriveNumber)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.mapDrive");
        
        // Mapping the card that is already mapped succeeds without doing anything.
        if(getMappedSmartCardID()==nLocalDriveNumber)
            return true;
        
        unmapAnySmartCard(); //must unmap current smart card if we are mapping another
        
        try {
            // get the current status of all drives
            if(!getVDiskInfoAll()) {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.mapDrive getVDiskInfo returned false, telling the user drive could not be mapped");
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_FAILURE_VIRTUAL_DISK_INFO"), RES.getString("ApplianceSessionAVSP_DRIVE_COULD_NOT_BE_MAPPED"), JOptionPane.WARNING_MESSAGE);
                    }
                });
                return false;
            }
            
            // Only type 8 local drives can be mapped here; any other type returns false.
            switch(m_localDrives.getLocalDrive(nLocalDriveNumber).getType()) {
                case 8: // smart card
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive drive is smart card");
                    if(m_localDrives.isSmartCardPresent(nLocalDriveNumber)) {
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive returned from isSmartCardPresent");
                        // Picks the first remote drive that is a smart card slot and idle.
                        int nRemoteDriveID = -1;
                        // find a free smart card drive on the target
                        for(int cntRemoteDrives = 0; cntRemoteDrives < m_aDriveInfo.length; cntRemoteDrives++) {
                            if((m_aDriveInfo[cntRemoteDrives].getDriveType() == 8)
                            &&(m_aDriveInfo[cntRemoteDrives].getDriveStatus() == DRIVE_STATUS_IDLE)) {
                                nRemoteDriveID = cntRemoteDrives;
                                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive nRemoteDriveID=" + nRemoteDriveID);
                                break;
                            }
                        }
                        if(nRemoteDriveID >= 0) {
                            // Counters are reset and the mapping recorded before connecting, and
                            // the mapping is undone if the PC/SC connect fails.
                            m_alBytesRead[nRemoteDriveID] = 0;
                            m_alBytesWritten[nRemoteDriveID] = 0;
                            m_anDuration[nRemoteDriveID] = 0;
                            m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, nRemoteDriveID);

                            m_fileMapped[nRemoteDriveID] = new FileStuff(m_localDrives.getLocalDrive(nLocalDriveNumber).getType());
                            if(!m_fileMapped[nRemoteDriveID].connectSmartCard(m_localDrives.getLocalDrive(nLocalDriveNumber).getName(), false)) {
                                m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, -1);
                                m_fileMapped[nRemoteDriveID] = null;
                                throw new ExceptionRequestFailed("Could not connect smart card");
                            }
                            
                            m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, nRemoteDriveID);
                            // The map request carries the card's ATR; listeners hear of the
                            // mapping only after the request is queued.
                            cmdMapSmartCard((short)nRemoteDriveID, m_localDrives.getSmartCardATR(nLocalDriveNumber));
                            notifyDiskMappingListeners(nRemoteDriveID, nLocalDriveNumber, true);
                            return true;
                        } else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive tell user no drive available on target");
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_NO_DRIVE_AVAILABLE_ON_TARGET"), RES.getString("ApplianceSessionAVSP_DRIVE_COULD_NOT_BE_MAPPED"), JOptionPane.WARNING_MESSAGE);
                                }
                            });
                            return false;
                        }
                    } else {
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive tell user to insert smart card");
                        // With no card inserted, the user is asked to insert one; OK retries the
                        // whole mapping recursively, Cancel gives up.
                        if(JOptionPane.showConfirmDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_INSERT_SMART_CARD"), RES.getString("ApplianceSessionAVSP_MAPPED_DRIVE_NOT_READY"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                            return false;
                        } else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive tell user inserted smart card wants to try again");
                            return mapLocalSmartCard(nLocalDriveNumber);
                        }
                    }
                default:
                    return false;                    
            }
        }
        catch (Exception ex)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", ex.getMessage(), ex);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_FAILURE_ON_CLIENT"), RES.getString("ApplianceSessionAVSP_DRIVE_COULD_NOT_BE_MAPPED"), JOptionPane.WARNING_MESSAGE);
                }
            });
        }
        // Reached only from the catch: clears whatever mapping was set, drops the card slot entry
        // and reports the unmapping to listeners.
        int nRemoteDriveNumber = m_localDrives.getLocalDrive(nLocalDriveNumber).getMapping(); 
        m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, -1);
        if(nRemoteDriveNumber >= 0)
            m_fileMapped[nRemoteDriveNumber] = null;
        notifyDiskMappingListeners(nRemoteDriveNumber, nLocalDriveNumber, false);
        return false;
    }
    
    /**
     * Clears the last drive table, asks for all drives, and polls once a second for up to 10
     * seconds until responseVDiskInfo fills it in.
     */
    private boolean getVDiskInfoAll() throws IOException {
        int nWaitCount;

        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAvsp.getVDiskInfoAll enter");
        m_vDiskInfo = null;
        cmdGetVCardInfo((short)0); // get the disk info for all the drives
        nWaitCount = 10;
        while(nWaitCount-- > 0) {
            if(m_vDiskInfo != null)
                break;
            try { Thread.sleep(1000); } catch(InterruptedException e3) { }
        }
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAvsp.getVDiskInfoAll exit");
        return m_vDiskInfo != null;
    }
    
    @Override
    public void unmapAnySmartCard() {
        if(m_localDrives == null)
            return;
        int nDriveNumber = getMappedSmartCardID();
        if(nDriveNumber >= 0)
            unmapDrive(nDriveNumber);
    }
    
    @Override
    public Map getSmartCardList() {
        if(m_localDrives == null)
            return Collections.EMPTY_MAP;
        // Maps drive number to name for each local smart card drive of type 8; null entries are
        // skipped.
        HashMap map = new HashMap();
        for(int i=0; i<m_localDrives.getNumberLocalDrives(); ++i) {
            LocalDrive drive = m_localDrives.getLocalDriveByIndex(i);
            if(drive == null)
                continue;
            if(drive.getType()==8)
                map.put(new Integer(drive.getDriveNumber()), drive.getName());
        }
        return map;
    }
    
    @Override
    public int getMappedSmartCardID() {
        // Returns the drive number of the first mapped smart card, or -1.
        if(m_localDrives == null || m_localDrives.getNumberOfMappedDrives()==0)
            return -1;
        
        for(int i=0; i<m_localDrives.getNumberLocalDrives(); ++i) {
            LocalDrive drive = m_localDrives.getLocalDriveByIndex(i);
            if(drive == null)
                continue;
            if(drive.getType()==8 && drive.isMapped())
                return drive.getDriveNumber();
        }
        return -1;
    }
    
    @Override
    public LocalDrives getLocalDrives() { return m_localDrives; }
    
    @Override
    public void registerApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener listener) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(VideoViewer ApplianceSession.registerApplianceOptionChangeListener)");
        m_vOptionChangeListeners.add(listener);
    }
    
    @Override
    public void unregisterApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener listener) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(VideoViewer ApplianceSession.unregisterApplianceOptionChangeListener)");
        m_vOptionChangeListeners.remove(listener);
    }
    
    private void notifyOptionChangeListeners(String szUnparsedOptionPairs) {
        for(int i=0; i<m_vOptionChangeListeners.size(); ++i)
            ((InterfaceApplianceOptionChangeListener)m_vOptionChangeListeners.get(i))
                                                  .listenerOptionChange(szUnparsedOptionPairs);
    }
    
    @Override
    public void enableInactivityTimeout(int nMinutes) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "enableInactivityTimeout nMinutes=" + nMinutes);
        // Starts a fresh timer; activity seen before this call does not count.
        m_bActivityOccurred = false;
        m_threadInactivityTimeout = new ThreadInactivityTimeout(nMinutes);
        m_threadInactivityTimeout.start();
    }
    
    @Override
    public void setMouseThrottle(int nMouseThrottle) {
        // Milliseconds between paced movement-only mouse packets, read by cmdMouse and
        // cmdMouseRelative.
        m_nMouseThrottleTime = nMouseThrottle;
    }
    
/**
     The FileStuff class holds the connection to a mapped local smart card
*/
    private class FileStuff {
        protected int m_deviceType;
        private Card   m_smartCard = null;
        
        public FileStuff(int nDeviceType) {
            m_deviceType = nDeviceType;
        }
        
        public boolean connectSmartCard(String szName, boolean bExclusive) throws ExceptionRequestFailed {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.connectSmartCard szName=" + szName);
            // The card is opened by name through LocalDrives, with automatic T=0 GET RESPONSE
            // handling turned off.
            m_smartCard = m_localDrives.connectSmartCard(szName);
            if (m_smartCard != null)
                m_smartCard.setT0GetResponse(false);
            return m_smartCard != null;
        }
        
        public void reconnectSmartCard(int nProto) throws ExceptionRequestFailed {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.reconnectSmartCard");
            if(m_smartCard != null) {
                // Protocol 1 reconnects exclusively with T=1, anything else with T=0, leaving the
                // card powered.
                if(nProto == 1)
                    m_smartCard.Reconnect(PCSC.SHARE_EXCLUSIVE, PCSC.PROTOCOL_T1, PCSC.LEAVE_CARD);
                else
                    m_smartCard.Reconnect(PCSC.SHARE_EXCLUSIVE, PCSC.PROTOCOL_T0, PCSC.LEAVE_CARD);
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.reconnectSmartCard, new proto " + m_smartCard.getProto());
            }
        }
        
        public void disconnectSmartCard() {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.disconnectSmartCard");
            // Powers the card down and drops the connection.
            m_smartCard.Disconnect(PCSC.UNPOWER_CARD);
            m_smartCard = null;
        }
        
        // sends a block to the smart card and returns its response
        public byte[] xferSmartCardBlock(byte[] bySendBuffer) {
            return m_smartCard.Transmit(bySendBuffer, 0, bySendBuffer.length);
        }
    }

    // periodically checks the local drives for changes while the session runs
    private class ThreadCheckLocalDrives extends Thread {
        @Override
        public void run() {
            // wait until the server is running
            int portWaitCount = 20; // up to 2 seconds
            while(!isSessionRunning() && (portWaitCount-- > 0)) {
                try{ Thread.sleep(100); } catch(InterruptedException e3) { }
            }
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.ThreadCheckLocalDrives starting");
            while(isSessionRunning()) {
                portWaitCount = 100; // check every 10 seconds
                // Sleeps in 100 ms steps so a stopped session ends the wait within about 100 ms
                // rather than after the full 10 seconds.
                while(isSessionRunning() && (portWaitCount-- > 0)) {
                    try{ Thread.sleep(100); } catch(InterruptedException e3) { }
                }
                if(isSessionRunning()) {
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.ThreadCheckLocalDrives calling findDriveChanges");
                    // Passes the registered listeners to LocalDrives, which calls them back for
                    // detected changes.
                    m_localDrives.findDriveChanges(m_vLocalDriveChangeListeners);
                }
            }
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.ThreadCheckLocalDrives leaving thread while loop");
        }
    }
    
    // reads and writes DS packets on the session streams
    private class DSPacketIO {
        private DataInputStreamEndian m_dis;
        private DataOutputStreamEndian m_dos;
        private DSQueue m_queueAvailable;
        private boolean m_bRunPacketIO;
        private Object m_syncPacketIO = new Object();
        
        private DSPacketIO(DataInputStreamEndian dis, DataOutputStreamEndian dos, DSQueue queueAvailable) throws IOException {
            m_dis = dis;
            m_dos = dos;
            m_queueAvailable = queueAvailable;
            m_bRunPacketIO = true;
        }
        
        protected DSData readDSData()
                                throws IOException, Exception
        {
            int nIndex;
            int nBoundary;
            int nBytesRead;
            int nPacketLength;
            byte[] byPacketData;
            DSData dsdata_indata;
        
            // Takes one pooled buffer per packet; it is returned here only on end of stream.
            dsdata_indata = m_queueAvailable.getData();
            byPacketData = dsdata_indata.getData();
        
            nPacketLength = 0;
            while(isRunPacketIOSet())
            {
                try
                {
                    nIndex = 0;
                    // Reads the 8-byte header in full, looping because a socket read may return
                    // fewer bytes.
                    nBoundary = 8; //header
                    while(nIndex < nBoundary) {
                        if((nBytesRead = m_dis.read(byPacketData, nIndex, nBoundary - nIndex)) >= 0)
                            nIndex += nBytesRead;
                        else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(readDSData) read error:" + nBytesRead);
                            m_queueAvailable.put(dsdata_indata);
                            return null;
                        }
                    }
                    
                    debugPulse.writeParallelPort((byte)4);
        
                    // Body length is the header's packet length minus 8: a 24-byte packet needs 16
                    // more bytes after the header.
                    nPacketLength = dsdata_indata.getPacketLength() - 8; //remaining data - header
                    nIndex = 0;
                    nBoundary = nPacketLength;
                    while(nIndex < nBoundary) {
                        if((nBytesRead = m_dis.read(byPacketData, 8 + nIndex, nBoundary - nIndex)) >= 0)
                            nIndex += nBytesRead;
                        else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(readDSData) read error:" + nBytesRead);
                            m_queueAvailable.put(dsdata_indata);
                            return null;
                        }
                    }
                    
                    dsdata_indata.setUsedLength(8 + nPacketLength);
                    return dsdata_indata;
                } catch (IOException e) {
                    // Read errors are rethrown only while I/O should run; after shutdown the loop
                    // re-checks the flag and returns null.
                    if(isRunPacketIOSet()) {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(DSData readDSData)IOException: "  + e.getMessage()+ " Packet data: " +
                                                                  byPacketData[0] + " " + byPacketData[1] + " " + byPacketData[2] + " " + byPacketData[3] + " " +
                                                                  byPacketData[4] + " " + byPacketData[5] + " " + byPacketData[6] + " " + byPacketData[7] +
                                                                  " Packet length: " + nPacketLength + " Socket Port: " + m_dis.getSocket().getPort(), e);
                        throw e;
                    }
                } catch (IndexOutOfBoundsException e) {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(DSData readDSData)IndexOutOfBoundsException: "  + e.getMessage()+ " Packet data: " +
                                                              byPacketData[0] + " " + byPacketData[1] + " " + byPacketData[2] + " " + byPacketData[3] + " " +
                                                              byPacketData[4] + " " + byPacketData[5] + " " + byPacketData[6] + " " + byPacketData[7] +
                                                              " Packet length: " + nPacketLength + " Socket Port: " + m_dis.getSocket().getPort(), e);
                    // An index error, such as a packet length larger than the buffer, is always
                    // rethrown.
                    throw e;
                } catch (Exception e) {
                    if(isRunPacketIOSet()) {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(DSData readDSData)Exception: "  + e.getMessage()+ " Packet data: " +
                                                                  byPacketData[0] + " " + byPacketData[1] + " " + byPacketData[2] + " " + byPacketData[3] + " " +
                                                                  byPacketData[4] + " " + byPacketData[5] + " " + byPacketData[6] + " " + byPacketData[7] +
                                                                  " Packet length: " + nPacketLength + " Socket Port: " + m_dis.getSocket().getPort(), e);
                        throw e;
                    }
                }
            }
        
            return null;
        }
    
        private void writeDSData(DSData dsdata_indata) throws IOException, SocketException {
            // Writes only the used part of the buffer, flushes, then returns the buffer to the
            // pool.
            m_dos.write(dsdata_indata.getData(), 0, dsdata_indata.getUsedLength());
            m_dos.flush();
            debugPulse.writeParallelPort((byte)2);
            m_queueAvailable.put(dsdata_indata);
        }
    
        protected void setRunPacketIO(boolean b) {
            synchronized(m_syncPacketIO) { m_bRunPacketIO = b; }
        }
    
        private boolean isRunPacketIOSet() { synchronized(m_syncPacketIO) { return m_bRunPacketIO; } }
        
    }
            
    class ThreadInactivityTimeout extends ThreadContinuous {
        int m_nMinutesElapsed = 0;
        int m_nSecondsElapsed = 0;
        int m_nMaxMinutesInactivity = 0;
        
        ThreadInactivityTimeout(int nMaxMinutes) {
            // Ticks every 1000 ms; each tick is handed to the event thread, where the counters and
            // dialog are handled.
            super("Elapsed Time Dialog Counter", 1000); // tick once a second
            m_nMinutesElapsed = 0;
            m_nSecondsElapsed = 0;
            m_nMaxMinutesInactivity = nMaxMinutes;
        }
        
        protected void performTask() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        // Any activity since the last tick resets the count; otherwise every 60
                        // idle ticks add a minute.
                        if(m_bActivityOccurred) { //reset the counters
                            m_nMinutesElapsed = 0;
                            m_nSecondsElapsed = 0;
                            m_bActivityOccurred = false;
                        } else if((++m_nSecondsElapsed) >= 60) {
                            ++m_nMinutesElapsed;
                            m_nSecondsElapsed = 0;
                            // At the limit the window is raised and a modal dialog shown, and
                            // unless its OK button was pressed the window is terminated; counters
                            // restart either way. A limit of 15 fires after 900 idle ticks.
                            if(m_nMinutesElapsed >= m_nMaxMinutesInactivity) {
                                getApplianceWindow().activateSingleCursorMode(false);
                                getApplianceWindow().bringWindowToTop();
                                Frame frame = null;
                                if (ApplianceSessionAVSP.this.getApplianceWindow() instanceof Frame) {
                                    frame = (Frame)ApplianceSessionAVSP.this.getApplianceWindow();
                                }
                                JDialogInactivityTimeout jdialogInactivityTimeout = new JDialogInactivityTimeout(frame, ApplianceSessionAVSP.this.getTitle(), m_nMaxMinutesInactivity);
                                    jdialogInactivityTimeout.setModal(true);
                                    jdialogInactivityTimeout.setVisible(true);
                                if(!jdialogInactivityTimeout.wasOKButtonPressed()) {
                                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadInactivityTimeout) sesson timed out, calling terminateSession");
                                    m_windowAppliance.terminate();
                                }
                                m_nMinutesElapsed = 0;
                                m_nSecondsElapsed = 0;
                                m_bActivityOccurred = false;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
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
            // Starts itself from the constructor.
            start();
        }

        public void run()
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect run)");
        	String szApplianceName = BrandNaming.getServerName(wasStartedFromCommandLine(), true);
            String szLockMsg = "";
            // An extra line about locked mode is appended when locked and not in reserve mode.
            if (isLockedMode() && (!isReserveModeActive()))
            {
                 szLockMsg = RES.getString("ApplianceSessionAVSP_VM_SESSION_CLOSED_DUE_TO_LOCK");
            }
            Object[] MessageArguments;
            // Reason codes 0 to 6 choose the notice text and the logged event; 4 is logged as a
            // preemption, the rest as terminations.
            switch (m_nDisconnectReason)
            {
                case 0:
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 0)");
                    MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Admin")};
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Admin_Terminated"));
                    break;
                case 1:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 1)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Idle_Timeout")};
                	logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Idle_Timeout"));
                    break;
                case 2:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 2)");
                	String szServerEntityName = BrandNaming.getApplianceName(wasStartedFromCommandLine(), true);
                	String szDisconnectReasonMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Reboot"), new Object[] {szServerEntityName});
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, szDisconnectReasonMsg};
                	logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Appliance_Reboot"));
                    break;
                case 3:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 3)");
                	String szRIPName= BrandNaming.getDsrIqName(wasStartedFromCommandLine(), true);
                	String szRIPDisconnectMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Reason_RIP_Upgrading"), new Object[] {szRIPName});
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, szRIPDisconnectMsg};
                	logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Dsriq_Upgrading"));
                    break;
                case 4:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 4)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Preempted_Other_User")};
                	logEventSession(ApplianceSessionInfo.EVENT_SESSON_PREEMPTED, "Other User");
                	break;
                case 5:
            		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 5)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Last_Non_Stealh_User_Has_Disconnected")};
                	logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Last_Non_Stealth_User_Disconnected"));
                	break;
                case 6:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 6)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Primary_User_Has_Gone_Into_Exclusive_Mode")};
                	logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_User_Has_Gone_Into_Exclusive_Mode"));
                	break;
                default:
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case default)");
                	MessageArguments = new Object[]{szApplianceName, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Unknown")};
                	logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Unknown"));
                    break;
            }
        	szMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), MessageArguments);
        	szMsg +=  szLockMsg;
            // While the notice is open, processFinally waits for this flag.
            m_bDisconnectMessageCleared = false;
			// with the native libraries loaded, show a non-modal, non-focusable dialog instead
			if (LinuxLibrary.isLibraryLoaded() ||
				SolarisLibrary.isLibraryLoaded())
			{
				// With a native key library loaded, a non-modal dialog that cannot take focus is
				// built instead of the blocking message box.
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

    private class ThreadDSSendHeartbeat
        extends Thread
    {
        ThreadDSSendHeartbeat()
        {
            super("ThreadDSSendHeartbeat");
            // Starts itself at minimum priority.
            setPriority(Thread.MIN_PRIORITY);
            start();
        }

        public void run()
        {
            // Checks every 100 ms until the I/O flag is cleared.
            while (isRunIOQueueSet())
            {
                long currentTime = System.currentTimeMillis();
                if (currentTime < getLastVideoPacketReceivedTime() || currentTime < getLastKMPacketSentTime())
                {
                	// SYSTEM TIME can sometimes be forced into the future or past
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "SYSTEM TIME BUG HAS OCCURRED CurrentSystemTime:" + currentTime
                        + " LastVideoPacketReceivedTime:" + getLastVideoPacketReceivedTime()
                        + " LastKMPacketSentTime:" + getLastKMPacketSentTime());
                	// If the clock went backwards, both times are set just past their limits, 1001
                	// and 5001 ms ago, so both checks below trigger on this pass.
                	setLastVideoPacketReceivedTime(currentTime - 1001);
                	setLastKMPacketSentTime(currentTime - 5001);
                }
                // Video idle for more than 1000 ms with unacknowledged packets gets a confirm for
                // that count, and the video clock restarts.
                if (currentTime - getLastVideoPacketReceivedTime() > 1000)
                {
                	// see if we've processed some video packets and send out an ack if we have
                    if (getTotalVideoPacketsReceivedSinceLastConfirm() > 0)
                    {
                    	try
                    	{
	                        DSData dsData = m_queueAvailableVideo.getData();
	                        PacketAVSP packetConfirm = new PacketAVSP();
	                        packetConfirm.setCmdVideoConfirm(dsData, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
	                        m_queueOutputVideo.put(packetConfirm.getData());
	                        clearTotalVideoPacketsReceivedSinceLastConfirm();
	                        setLastVideoPacketReceivedTime(currentTime);
                    	}
                    	catch (IOException ioException)
                    	{
                    		Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadDSSendHeartbeat run) " + ioException.getMessage(), ioException);
                    	}
                    }
                }
                // A keyboard channel silent for more than 5000 ms gets a 16-byte heartbeat;
                // putting it restamps the send time, so the next one follows 5000 ms later at the
                // earliest.
                if (currentTime - getLastKMPacketSentTime() > 5000)
                {
                    // see if haven't sent a packet in a while and send a heartbeat packet
                	try
                	{
                		DSData dsData = m_queueAvailableKM.getData();
                		dsData.setUsedLength(16);
                		PacketAVSP dsPacket = new PacketAVSP();
			            dsPacket.setCommand(dsData, PacketAVSP.CMD_SESSIONCONTROL_HEARTBEAT);
			            m_queueOutputKM.put(dsPacket.getData());
                	}
                	catch (IOException ioException)
                	{
                		Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadDSSendHeartbeat run) " + ioException.getMessage(), ioException);
                	}
                }
                try
                {
                    sleep(100);
                }
                catch (InterruptedException e) { }
            }
        }
    }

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
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        public void run()
        {
            DSData dsData;
            while (isRunIOQueueSet())
            {
                try
                {
                    // Drains all queued buffers, then blocks until more arrive.
                    while (m_queueDataOutput.hasData())
                    {
                        dsData = m_queueDataOutput.getData();
                        m_dsDataPacketIO.writeDSData(dsData);
                    }
                    m_queueDataOutput.waitForData();
                }
                catch (Exception e)
                {
                    // A write failure ends the session: the window is terminated, the session flag
                    // cleared and the network error notice shown.
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadDSDataOutput run) " + e.getMessage(), e);
                    if (m_windowAppliance != null)
                    {
                        m_windowAppliance.terminate();
                    }
                    setRunSession(false);
                    displayNetworkErrorTerminationMessage();
                    return;
                }
            }
        }
    }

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
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        public void run()
        {
            DSData dsData;
            while (isRunIOQueueSet())
            {
                try
                {
                    // readDSData blocks on the socket; a null result means end of stream or
                    // shutdown.
                    dsData = m_dsDataPacketIO.readDSData();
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
                    // When the window still exists only it is terminated; otherwise the session
                    // flag is cleared directly. The network error notice is shown either way,
                    // once.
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

    private class ThreadVideoProcess
        extends Thread
    {
        ThreadVideoProcess()
        {
            super("ThreadVideoProcess");
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        public void run()
        {
            // Uses its own wrapper; m_dsPacket belongs to the session thread.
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
                        // Type -126 goes to the DVC7 decoder, -127 to DVC15, -128 to AVC and -123
                        // to the temporary stop handler; unknown packets return their buffer.
                        switch (dsPacket.getPacketTypeVideo())
                        {
                            case -126:
                                bVideo = true;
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
                                    " Unknown packet type: " + dsPacket.getPacketTypeVideo() +
                                    " packet header len:" + dsPacket.getHeaderLength() +
                                    " packet len:" + dsPacket.getPacketLength());
                                dsPacket.dumpPacketHeader();
                                m_queueAvailableVideo.put(dsPacket.getData());
                                break;
                        }
                    }
                    // Only real video packets restart the video clock the heartbeat thread
                    // watches, so a temporary stop does not.
                    if (bVideo)
                    {
                        setLastVideoPacketReceivedTime(System.currentTimeMillis());
                    }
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
                // Any exit of the video thread clears the session flag, which ends the loop in
                // run() and leads to processFinally.
                setRunSession(false);
            }
        }
    }
}
