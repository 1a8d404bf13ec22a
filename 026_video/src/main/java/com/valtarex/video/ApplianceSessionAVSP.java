/*
 * Runs one remote console session over two socket stream pairs, one for keyboard, mouse and
 * control packets and one for video. The constructor builds fixed buffer pools and queues,
 * attaches a viewer window and starts this thread. run then starts reader and writer threads for
 * each channel, a video decoding thread and a heartbeat thread, and sends each incoming control
 * packet to a response method chosen by its type. Outgoing commands borrow a pooled buffer, fill
 * it and queue it for a writer thread, which returns it to the pool after sending. Shared run
 * flags stop the threads, and processFinally tears the session down once.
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

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The ApplianceSession represents the various objects required to
 * navigate the protocol.
 * Each session select will have a unique instance of this class.
 * <p>
 */

public class ApplianceSessionAVSP extends ApplianceSession
{

    /**
     * Resource lookup for every user-facing message and dialog text shown by this session.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    public static final String CNAME = "ApplianceSessionAVSP";

    private static final String TRACE_CONTEXT = "VideoViewerTrace.ApplianceSessionAVSP";

    /**
     * Milliseconds that cmdKey waits after queuing each keystroke flagged as part of a macro.
     */
    private static final int KEYSTROKE_ROLLOVER_DELAY = 60;

    /**
     * cmdMouse and cmdMouseRelative drop new mouse events once this many sent mouse packets are
     * still waiting for acknowledgement through responseMouseAck.
     */
    private static final int MAX_UNACKNOWLEDGED_MOUSE_PACKETS = 50;

    /**
     * The heartbeat thread queues a keep-alive command on the keyboard and mouse channel once no
     * packet has been queued there for more than this many milliseconds.
     */
    private static final int MAX_HEARTBEAT_INTERVAL = 5000;

    /**
     * The heartbeat thread confirms pending video packets once no video packet has been processed
     * for more than this many milliseconds.
     */
    private static final int MAX_VIDEO_PACKET_ACK_INTERVAL = 1000;

    public static final int NO_SESSION_RUNNING = 0;

    public static final int THIS_ID_SESSION_RUNNING = 1;

    public static final int OTHER_ID_SESSION_RUNNING = 2;

    /**
     * Viewer window holding the render panel; package-visible so the inner threads can terminate
     * it, and nulled by processFinally near the end of teardown.
     */
    InterfaceViewWindow m_windowAppliance;

    /**
     * Decodes queued video packets; created last in run, after the I/O threads exist.
     */
    private ThreadVideoProcess m_threadVideoProcess;

    /**
     * Reads framed packets from the keyboard and mouse stream into m_queueInputKM.
     */
    private ThreadDSDataInput m_dsDataInputKM;

    /**
     * Sends whatever is put on m_queueOutputKM over the keyboard and mouse stream.
     */
    private ThreadDSDataOutput m_dsDataOutputKM;

    /**
     * Received keyboard and mouse channel packets, drained by the run loop.
     */
    private DSQueue m_queueInputKM;

    /**
     * Outgoing keyboard and mouse channel packets; its put also records the send time the
     * heartbeat thread checks.
     */
    private DSQueueKMOutput m_queueOutputKM;

    /**
     * Reads framed packets from the video stream into m_queueInputVideo.
     */
    private ThreadDSDataInput m_dsDataInputVideo;

    /**
     * Sends video confirmations queued on m_queueOutputVideo.
     */
    private ThreadDSDataOutput m_dsDataOutputVideo;

    /**
     * Received video packets, drained by ThreadVideoProcess and by flushInputQueue.
     */
    private DSQueue m_queueInputVideo;

    /**
     * Outgoing video channel packets, in practice video confirmations.
     */
    private DSQueue m_queueOutputVideo;

    /**
     * Pool of reusable buffers for the keyboard and mouse channel; every read, command and reply
     * borrows from it and must hand the buffer back.
     */
    private DSQueueAvailable m_queueAvailableKM;

    /**
     * Pool of reusable buffers for the video channel, shared by the reader thread, the decoders
     * and the confirm senders.
     */
    private DSQueueAvailable m_queueAvailableVideo;

    /**
     * Framed reader and writer for the keyboard and mouse streams, shared by that channel's input
     * and output threads.
     */
    private DSPacketIO m_dsPacketIOKM;

    /**
     * Framed reader and writer for the video streams.
     */
    private DSPacketIO m_dsPacketIOVideo;

    /**
     * Wrapper reused by the run loop for each received control packet while it is dispatched.
     */
    private PacketProtocolAVSP m_dsPacket;

    /**
     * Builder reused by cmdKey for keyboard packets.
     */
    private PacketProtocolAVSP m_dsPacketKeyboard;

    /**
     * Builder reused by the video control commands.
     */
    private PacketProtocolAVSP m_dsPacketVideoControl;

    /**
     * Builder reused by session-level commands such as throttle, color depth and preemption
     * rejection.
     */
    private PacketProtocolAVSP m_dsPacketSessionControl;

    /**
     * Builder reused by the video decoding thread to send video confirmations.
     */
    private PacketProtocolAVSP m_dsPacketVideoConfirm;

    /**
     * Decoder for packets of the -128 video type, rendered as 64 by 16 blocks.
     */
    private PacketVideoAVC m_dsPacketVideoAVC;

    private PacketVideoDVC m_dsPacketVideoDVC15;

    private PacketVideoDVC m_dsPacketVideoDVC7;

    /**
     * Last DVC packet type seen, -127 or -126; getDvcCurrentPixel and setDvcCurrentPixel use it to
     * pick a decoder, and its starting value of 0 selects the DVC15 decoder.
     */
    private int m_dsPacketVideoType;

    private DvcCommand15 m_dvcCommand15;

    private DvcCommand7 m_dvcCommand7;

    /**
     * Keep-alive and late-confirmation thread, started in run.
     */
    private ThreadDSSendHeartbeat m_sendHeartbeat;

    private DataOutputStreamEndian m_dosApplianceKM;

    private DataInputStreamEndian m_disApplianceKM;

    private DataOutputStreamEndian m_dosApplianceVideo;

    private DataInputStreamEndian m_disApplianceVideo;

    /**
     * Time of the last processed batch of video packets; read by the heartbeat thread through
     * synchronized accessors.
     */
    private long m_lLastVideoPacketReceivedTime;

    /**
     * Time of the last put on m_queueOutputKM, stamped by DSQueueKMOutput.
     */
    private long m_lLastKMPacketSentTime;

    /**
     * Mouse packets sent and not yet acknowledged; guarded by the lock below and never below zero.
     */
    private int m_nNumUnacknowledgedMousePacketsSent = 0;

    private Object m_syncNumUnacknowledgedMousePacketsSent = new Object();

    /**
     * Gates the I/O threads, the heartbeat thread and every command method; cleared during
     * teardown.
     */
    private boolean m_bRunIOQueue;

    private Object m_syncRunIOQueue = new Object();

    /**
     * Gates the run loop and the video loop; cleared by terminateSession, I/O failures and the
     * video thread's exit.
     */
    private boolean m_bRunSession;

    private Object m_syncRunSession = new Object();

    /**
     * Number of AVC packets responseVideoAVC receives before it sends a confirmation;
     * setVideoThrottleType changes it.
     */
    private int m_nVideoPacketThreshold = 48;

    /**
     * Lock key states mirrored from the appliance; responseKBMouseStatus refreshes them and the
     * lock setters update them after sending a toggle.
     */
    private boolean m_bNumLockAppliance = false;

    private boolean m_bCapsLockAppliance = false;

    private boolean m_bScrollLockAppliance = false;

    private boolean m_bKanaLockAppliance = false;

    /**
     * Set once the first keyboard status reply arrives; read through the synchronized accessor.
     */
    private boolean m_bInitKBStatusReceived = false;

    /**
     * Allows one network error dialog; cleared after it is shown and whenever the disconnect is
     * expected.
     */
    private boolean m_bDisplayUserNoticeOnNetworkError = true;

    /**
     * When false, responseUserDisconnect shows no reason dialog.
     */
    private boolean m_bDisplaySessionDisconnectNotice = true;

    /**
     * Set once video start or full scale has been requested; lets a repeated, unchanged input
     * resolution report be ignored.
     */
    private boolean m_bVideoStarted = false;

    /**
     * Makes processFinally do its work only on the first call, whether from run's finally or from
     * the inactivity thread.
     */
    private boolean m_bProcessFinallyRun = false;

    private DSKeyTranslator m_dsKeyTranslator = new DSKeyTranslator();

    protected KeyTranslator m_ktKeyTranslator;

    /**
     * Scratch buffer that each AVC packet is decoded into before being drawn as one 64 by 16
     * block.
     */
    private byte[] abyPixelBuffer = new byte[3072];

    private String m_szHelpURL;

    /**
     * 1 after an AVC packet, 2 after a DVC frame start; responseVideoControlDisplayResolution only
     * resizes on later notices when this is 1 or the window is full screen.
     */
    private int m_nVideoEncodingType = 1;

    /**
     * Last color depth sent or reported by the appliance.
     */
    private int m_nColorDepth = 0;

    /**
     * Protocol version from the appliance reply; getProtocolVersion combines major and minor.
     */
    private int m_nProtocolVersionMajor = 0;

    private int m_nProtocolVersionMinor = 0;

    // Members used to support inactivity timeout
    boolean m_bActivityOccurred = false;

    /**
     * Created only by enableInactivityTimeout; null otherwise, which teardown tolerates.
     */
    private ThreadInactivityTimeout m_threadInactivityTimeout = null;

    /**
     * True between a DVC frame start that the panel accepted and the end of that frame; while
     * false, DVC drawing commands are not decoded.
     */
    private boolean m_bProcessingDVCFrame = false;

    /**
     * Set after the first sane display resolution reply; later input resolution reports then
     * restart video instead of running initVideo.
     */
    private boolean m_bFirstResolutionNoticeReceived = false;

    /**
     * Time the last absolute mouse position was sent, used to decide whether a move falls inside
     * the throttle window.
     */
    private long m_lTimeLastSentMouseEvent = 0L;

    /**
     * Latest throttled mouse data: for absolute moves the last scaled position, for relative moves
     * the accumulated delta.
     */
    private long m_lTimeLastReceivedMouseEvent = 0L;

    private int m_nXLastReceivedMouseEvent = 0;

    private int m_nYLastReceivedMouseEvent = 0;

    /**
     * Last absolute position actually sent; the pacing thread sends only if the latest position
     * differs from it.
     */
    private int m_nXLastSentMouseEvent = 0;

    private int m_nYLastSentMouseEvent = 0;

    /**
     * Delayed mouse sender; a new one is started only while this is null, and it clears the field
     * when it finishes.
     */
    private Thread m_threadMousePacing = null;

    /**
     * Mouse throttle window in milliseconds; values of zero or less send every event at once.
     */
    private int m_nMouseThrottleTime = 0;

    /**
     * Listeners told about the connected user list in responseSharedUsers.
     */
    private Vector m_vConnectedUsersListeners = new Vector();

    /**
     * Set once the decoders' pixel arrays are sized; setAVCPixels sizes them on first use
     * otherwise.
     */
    private boolean m_bPixelArrayInitDone = false;

    /**
     * Open preemption warning dialog; while non-null, further preemption requests are rejected
     * automatically.
     */
    private JDialogPreemptWarning m_dlgPreemptWarning = null;

    private JDialogPreemptionRequestCancelled m_dlgPreemptionRequestCancelled = null;

    /**
     * Thumbnail sessions skip session registration, full-scale pane sizing, full-scale video
     * parameters and the preemption and cancel dialogs.
     */
    private boolean m_bThumbnail = false;

    /**
     * False while a disconnect or network error message is on screen; processFinally waits for it
     * to return to true before removing the session.
     */
    private boolean m_bDisconnectMessageCleared = true;

    /**
     * Open share request dialog; set and cleared by the dialog thread in responseUserShareRequest
     * and closed by cancel reasons 2 and 3.
     */
    private JDialogShareResponse m_dlgShareResponse = null;

    /**
     * True while a share request dialog is pending; a second request meanwhile is answered with
     * response 1 without asking the user.
     */
    private boolean m_bShareRequestPending = false;

    /**
     * Text of the last disconnect notice built by ThreadNotifyUserOfPendingDisconnect.
     */
    private String szMsg;

    /**
     * Creates the session, its viewer window and starts the session thread.
     */

    public ApplianceSessionAVSP
    (
        InterfaceViewer3 iFaceViewer,
        SessionStatus sessionStatus,
        DSPath dsPath,
        String szTitle,
        DataInputStreamEndian disApplianceKM,
        DataOutputStreamEndian dosApplianceKM,
        DataInputStreamEndian disApplianceVideo,
        DataOutputStreamEndian dosApplianceVideo,
        String szHelpURL,
        boolean SharingConnectAtLaunch,
        boolean bUsePPPConnection,
        boolean bStealthConnection,
        boolean bPassiveConnection,
        int nConnectionType,
        int nClientRandomNumber,
        int nApplianceRandomNumber
    )
    {

        super(CNAME, iFaceViewer, sessionStatus, dsPath, szTitle, 2, nConnectionType, szHelpURL);

        Trace.logInfo(TRACE_CONTEXT, "constructor szApplianceIP: "+dsPath.getIPAddress());

        // Resets video counters and the ack threshold; connected-user support stays off until
        // responseVideoDVC15 sees its first frame start.
        clearTotalVideoPacketsReceived();
        m_nVideoPacketThreshold = 48;
        m_nNumUnacknowledgedMousePacketsSent = 0;
        m_bEnableConnectedUserSupport = false;

        // Set variables
        m_disApplianceKM = disApplianceKM;

        m_dosApplianceKM = dosApplianceKM;

        m_disApplianceVideo = disApplianceVideo;

        m_dosApplianceVideo = dosApplianceVideo;

        m_szHelpURL = szHelpURL;

        // A connection shared at launch starts with scaling controls disabled;
        // responseVideoControlEnableScaling can turn them on later.
        setConnectionSharedAtLaunch(SharingConnectAtLaunch);

        setScalingControlsEnabled(!SharingConnectAtLaunch);

        setPPPConnection(bUsePPPConnection);

        setStealthConnection(bStealthConnection);

        setPassiveConnection(bPassiveConnection);

        // The random numbers are kept only by this constructor, for use by the base class.
        m_nClientRandomNumber = nClientRandomNumber;

        m_nApplianceRandomNumber = nApplianceRandomNumber;

        // initQueues has to run before the window is built and before initVideoDecodePackets,
        // which uses the decoders it creates.
        try
        {
            // Initialize Queues
            initQueues();

            // Create video session
            if(dsPath.showToolbar())
            {
                // With a toolbar the regular viewer frame is used; without one, persisted settings
                // are switched to full scale and a command-panel frame is used.
                setApplianceWindow(new JFrameViewer
                    (
                        this,
                        m_szHelpURL,
                        false));
            } else
            {
                // Writes full scale, no auto scale and decimation 1 into persistent data before
                // the window that reads it exists.
                setFullScreenMode();
                setApplianceWindow(new JFrameViewerCmdPanel(this, m_szHelpURL, false));
            }

            initVideoDecodePackets();

            // The panel needs the PPP flag before video arrives.
            m_windowAppliance.getPanelAppliance().setPPPConnection(isPPPConnection());

            // Starting the thread is the last step, so run sees the streams, queues and window
            // already in place.
            setPriority(Thread.NORM_PRIORITY);
            start();
        } catch(IOException ioe)
        {
            // When the queues or window cannot be built the session thread is never started; IO
            // and null pointer failures tell the user, other failures are only logged.
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
        } catch(NullPointerException npe)
        {
            Trace.logError(TRACE_CONTEXT, npe.getMessage(), npe);
            Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

    }

    /**
     * Variant that wraps a caller-supplied window and seeds the persisted pane width, height and
     * decimation factor, with its own notice flags and a thumbnail flag; it does not store the
     * random numbers.
     */
    public ApplianceSessionAVSP
    (
        InterfaceViewWindow windowAppliance,
        int nPaneWidth,
        int nPaneHeight,
        int nDecimationFactor,
        InterfaceViewer3 iFaceViewer,
        SessionStatus sessionStatus,
        DSPath dsPath,
        DataInputStreamEndian disApplianceKM,
        DataOutputStreamEndian dosApplianceKM,
        DataInputStreamEndian disApplianceVideo,
        DataOutputStreamEndian dosApplianceVideo,
        boolean bDisplayUserNoticeOnNetworkError,
        boolean bDisplaySessionDisconnectNotice,
        String szHelpURL,
        boolean SharingConnectAtLaunch,
        boolean bUsePPPConnection,
        boolean bStealthConnection,
        boolean bPassiveConnection,
        int nConnectionType,
        boolean bThumbnail)
    {


        super(CNAME, iFaceViewer, sessionStatus, dsPath, "", 2, nConnectionType, szHelpURL);

        Trace.logInfo(TRACE_CONTEXT, "constructor szApplianceIP: "+dsPath.getIPAddress());

        clearTotalVideoPacketsReceived();
        m_nVideoPacketThreshold = 48;
        m_nNumUnacknowledgedMousePacketsSent = 0;
        m_bEnableConnectedUserSupport = false;

        // Set variables
        m_disApplianceKM = disApplianceKM;

        m_dosApplianceKM = dosApplianceKM;

        m_disApplianceVideo = disApplianceVideo;

        m_dosApplianceVideo = dosApplianceVideo;

        m_bDisplayUserNoticeOnNetworkError = bDisplayUserNoticeOnNetworkError;

        m_bDisplaySessionDisconnectNotice = bDisplaySessionDisconnectNotice;

        // thumbnail related parameters
        m_bThumbnail = bThumbnail;

        m_szHelpURL = szHelpURL;

        setConnectionSharedAtLaunch(SharingConnectAtLaunch);

        setScalingControlsEnabled(!SharingConnectAtLaunch);

        setPPPConnection(bUsePPPConnection);

        setStealthConnection(bStealthConnection);

        setPassiveConnection(bPassiveConnection);



        try
        {
            // Widths and heights are stored as short, so values above 32767 would wrap; failures
            // here are logged and construction goes on.
            getPersistentDataReference().setPanedWidth((short)nPaneWidth, true);
            getPersistentDataReference().setPanedHeight((short)nPaneHeight, true);
            getPersistentDataReference().setDecimationFactor(nDecimationFactor, true);
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Failed to set width, height, decimation factor during init", e);
        }

        try
        {
            // Initialize Queues
            initQueues();

            // Create video session
            setApplianceWindow(windowAppliance);
            // The window's panel is bound to this session only if it has none yet, so an existing
            // binding is kept.
            if(m_windowAppliance.getPanelAppliance().getApplianceSession() == null)
            {
                m_windowAppliance.getPanelAppliance().setApplianceSession(this);
            }

            initVideoDecodePackets();
            setPriority(Thread.NORM_PRIORITY);
            start();
        } catch(IOException ioe)
        {
            // Only IOException is handled here; the thread is not started in that case.
            Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
        }
    }


    /***************************************************************************************************************/
    // Inherited abstract method and variable implementation.
    /***************************************************************************************************************/

    public boolean useJavaKeyCodes()
    {
        // Keystrokes are turned into USB codes before sending, as cmdKey expects, so raw Java key
        // codes are not used.
        return false;
    }

    public void videoConfigChanged(JPanelAppliance panelAppliance)
    {
        // All three decoders get the new panel configuration, so whichever encoding arrives next
        // draws with it.
        m_dsPacketVideoAVC.videoConfigChanged(panelAppliance);
        m_dsPacketVideoDVC7.videoConfigChanged(panelAppliance);
        m_dsPacketVideoDVC15.videoConfigChanged(panelAppliance);
    }


    /***************************************************************************************************************/
    // Initialization methods
    /***************************************************************************************************************/
    private void initVideoDecodePackets()
    {
        // Each decoder draws into the window's panel; requires setApplianceWindow to have run.
        m_dsPacketVideoAVC.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC15.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC7.setRenderPanel(m_windowAppliance.getPanelAppliance());
    }

    private void initQueues()
    throws IOException
    {
        // Queue sizes set the pool sizes: keyboard and mouse get 20 + 20 + 10 = 50 buffers, video
        // gets 150 + 10 + 10 = 170, enough to fill both queues of a channel with 10 spare.
        Trace.logInfo(TRACE_CONTEXT, "initQueues");

        m_queueInputKM = new DSQueue(20); // Queue for receiving data from the server
        m_queueOutputKM = new DSQueueKMOutput(20); // Queue for sending data to the server

        m_queueInputVideo = new DSQueue(150); // Queue for receiving data from the server
        m_queueOutputVideo = new DSQueue(10); // Queue for sending data to the server
        // Initialize queues of data storage packets.
        m_queueAvailableKM = new DSQueueAvailable(m_queueInputKM.getSize() + m_queueOutputKM.getSize() + 10);
        // Each pool is filled to its full capacity up front, so buffers are only reused, never
        // allocated, while the session runs.
        for(int i = 0; i < m_queueAvailableKM.getSize(); i++)
        {
            m_queueAvailableKM.put(new DSData(8, 6));
        }

        m_queueAvailableVideo = new DSQueueAvailable(m_queueInputVideo.getSize() + m_queueOutputVideo.getSize() + 10);
        for(int i = 0; i < m_queueAvailableVideo.getSize(); i++)
        {
            m_queueAvailableVideo.put(new DSData(8, 6));
        }

        // Initialize packet objects.
        m_dsPacket = new PacketProtocolAVSP();
        // Separate builders per purpose, so commands from different callers do not share the
        // received-packet wrapper the run loop is using.
        m_dsPacketKeyboard = new PacketProtocolAVSP();
        m_dsPacketVideoControl = new PacketProtocolAVSP();
        m_dsPacketSessionControl = new PacketProtocolAVSP();
        m_dsPacketVideoConfirm = new PacketProtocolAVSP();
        m_dvcCommand15 = new DvcCommand15();
        m_dvcCommand7 = new DvcCommand7();
        m_dsPacketVideoAVC = new PacketVideoAVC(8, 16, 6, 2);

        // On Linux the DVC decoders are PacketVideoDvcNB instances, elsewhere PacketVideoDVC; both
        // take the same constructor arguments.
        if(OS.isLinux())
        {
            m_dsPacketVideoDVC15 = new PacketVideoDvcNB(8, 16, 6, 2);
            m_dsPacketVideoDVC7 = new PacketVideoDvcNB(8, 16, 6, 2);
        } else
        {
            m_dsPacketVideoDVC15 = new PacketVideoDVC(8, 16, 6, 2);
            m_dsPacketVideoDVC7 = new PacketVideoDVC(8, 16, 6, 2);
        }

        // Set object states
        setRunSession(true);
        // Setting the session flag also registers the session with SessionManager unless it is a
        // thumbnail.
        setRunIOQueue(true);
    }

    public void setPersistentData(ApplianceSessionInfo sessionInfo)
    {
        // Copies sessionInfo into the persistent data when given, then pushes the persistent data
        // to the panel if a window and panel exist; with null it only does the panel step.
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionAVSP.setPersistentData");

        if(sessionInfo != null)
        {
            try
            {
                getPersistentDataReference().setAll(sessionInfo);
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.toString(), e);
            }
        }

        if(m_windowAppliance != null)
        {
            JPanelAppliance panelAppliance = m_windowAppliance.getPanelAppliance();
            if(panelAppliance != null)
            {
                panelAppliance.setSessionInfo(getPersistentDataReference());
            }
        }
    }

    /**
     * Maps throttle types to ack thresholds: 1 gives 24, 2 gives 7, 3 gives 4, 0 and 4 give 48;
     * any other type is sent as 0 with threshold 48.
     */
    public void setVideoThrottleType(int nThrottleType)
    {
        int nAckThreshold = 0;

        try
        {
            switch(nThrottleType)
            {
            case 1:
                nAckThreshold = 24;
                break;
            case 2:
                nAckThreshold = 7;
                break;
            case 3:
                nAckThreshold = 4;
                break;
            case 0:
            case 4:
                nAckThreshold = 48;
                break;
            default:
                Trace.logInfo(TRACE_CONTEXT, "Unexpected video throttle (" + nThrottleType + ") replaced with default value.");
                nThrottleType = 0;
                nAckThreshold = 48;
            }

            Trace.logInfo(TRACE_CONTEXT, "Setting video ACK value to: " + nThrottleType + ", (acknowledge every " + nAckThreshold + " packets).");

            // The command is sent before the threshold changes; if the I/O queues are stopped the
            // command is skipped silently but the threshold still updates.
            cmdThrottleVideo(nThrottleType);

            m_nVideoPacketThreshold = nAckThreshold;

        } catch(IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "Error while sendig video throttle command.", e);
            // A failed send leaves a threshold of 3, so AVC video is confirmed every third packet.
            m_nVideoPacketThreshold = 3;
        }
    }

    public void setPersistentMacroData(ApplianceSessionInfo sessionInfo)
    {
        Trace.logInfo(TRACE_CONTEXT, "setPersistentMacroData");
        // Macro data shares the session persistent data, so the general setter applies.
        setPersistentData(sessionInfo);
    }

    public void setGlobalMacroData(ApplianceSessionInfo sessionInfo)
    {
        Trace.logInfo(TRACE_CONTEXT, "setGlobalMacroData");
        // Only pushes the current persistent data to the panel; nothing is copied in.
        JPanelAppliance panelAppliance = m_windowAppliance.getPanelAppliance();
        if(panelAppliance != null)
        {
            panelAppliance.setSessionInfo(getPersistentDataReference());
        }
    }

    /**
     * Sets the window associated with the video display.
     *
     * @param window	The display window.
     */

    public final void setApplianceWindow(InterfaceViewWindow window)
    {
        // The key translator is bound to this window's view component, so each window change
        // rebuilds it before key events are translated.
        m_windowAppliance = window;
        m_ktKeyTranslator = new KeyTranslator(m_windowAppliance.getViewComponent());
    }
    /**
     * The Window associated with the video display.
     *
     * @return	Reference to display window.
     */

    public final InterfaceViewWindow getApplianceWindow()
    {
        return m_windowAppliance;
    }

    /**
     * The client receive loop.
     */

    public void run()
    {
        try
        {
            // Create the threads needed to handle the network activities.
            m_dsPacketIOKM = new DSPacketIO(m_disApplianceKM, m_dosApplianceKM, m_queueAvailableKM);
            // Both channels get a framed reader and writer over their streams and pool; the four
            // thread constructors start their threads immediately.
            m_dsPacketIOVideo = new DSPacketIO(m_disApplianceVideo, m_dosApplianceVideo, m_queueAvailableVideo);
            m_dsDataInputKM = new ThreadDSDataInput(this, m_queueInputKM, m_dsPacketIOKM);
            m_dsDataOutputKM = new ThreadDSDataOutput(this, m_queueOutputKM, m_dsPacketIOKM);
            m_dsDataInputVideo = new ThreadDSDataInput(this, m_queueInputVideo, m_dsPacketIOVideo);
            m_dsDataOutputVideo = new ThreadDSDataOutput(this, m_queueOutputVideo, m_dsPacketIOVideo);

            // Send the initial session control command.
            DSData data = m_queueAvailableKM.getData();
            // Sends the same command value the heartbeat thread uses for keep-alives, as the first
            // packet on the keyboard and mouse channel.
            m_dsPacketSessionControl.setCommand(data, (short)1024);
            m_queueOutputKM.put(m_dsPacketSessionControl.getData());

            // Create a thread for making sure we maintain communication with the server.
            m_sendHeartbeat = new ThreadDSSendHeartbeat(this);

            // The video time starts at now so no confirmation is due yet; the keyboard time of 0
            // makes the heartbeat thread's next check exceed MAX_HEARTBEAT_INTERVAL.
            m_lLastVideoPacketReceivedTime = System.currentTimeMillis();
            m_lLastKMPacketSentTime = 0;

            // Asks for the lock key states; responseKBMouseStatus handles the reply.
            cmdKBStatusRequest();

            // Create a thread for continuously processing video data.
            m_threadVideoProcess = new ThreadVideoProcess(this);

            // Drains all received control packets, then blocks until more arrive; the loop ends
            // once isSessionRunning turns false.
            while(isSessionRunning())
            {
                while(m_queueInputKM.hasData())
                {
                    // The received buffer belongs to the handler chosen below, which normally
                    // hands it back to m_queueAvailableKM after reading its fields.
                    m_dsPacket.setData((DSData)m_queueInputKM.get());

                    switch(m_dsPacket.getPacketType())
                    {
                    // Multiple Primary User Support

                    case -31727:

                        responseExclusiveMode(m_dsPacket);

                        break;

                    case -31728:

                        responseSharedUsers(m_dsPacket);

                        break;

                    case -31744:

                        responseUserShareRequest(m_dsPacket, false);
                        break;

                    case -31743:

                        responseUserShareRequest(m_dsPacket, true);
                        break;

                    case -31996:

                        responseUserCancelDisconnect(m_dsPacket);
                        break;

                    case -31997:

                        responseUserDisconnectWithTimeout(m_dsPacket);
                        break;

                    case -31712:

                        responseUserPrivilegeParameters(m_dsPacket);
                        break;

                    case -31999:

                        responseUserDisconnect(m_dsPacket);
                        break;

                    case -31998:

                        responseProtcolVersion(m_dsPacket);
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

                    case -32256:
                    case -32250:
                        // Both types update the input resolution, but only the -32250 type also
                        // saves the reported video mode.
                        boolean bSaveVideoMode = m_dsPacket.getPacketType() == -32250;

                        responseVideoControlInputResolution(m_dsPacket, bSaveVideoMode);

                        break;

                    case -32255:

                        responseVideoControlDisplayResolution(m_dsPacket);

                        break;

                    case -32254:

                        responseVideoControl(m_dsPacket);

                        break;

                    case -32251:

                        responseVideoControlDisplayResolutionNotAttained(m_dsPacket);

                        break;

                    case -32253:

                        responseVideoControlEnableScaling(m_dsPacket);

                        break;

                    case -32252:

                        responseVideoControlColorDepth(m_dsPacket);

                        break;

                    case -32512:

                        responseKBMouseStatus(m_dsPacket);

                        break;

                    case -32511:

                        responseMouseAck(m_dsPacket);

                        break;

                    case -32510:

                        responseMouseAcc(m_dsPacket);

                        break;

                    default:
                        // Unknown types are logged with their header and the buffer goes back to
                        // the pool so the pool keeps its size.
                        Trace.logError(TRACE_CONTEXT, "run Unknown packet type: "+m_dsPacket.getPacketType()+" packet header len:"+m_dsPacket.getHeaderLength()+" packet len:"+m_dsPacket.getPacketLength());
                        m_dsPacket.dumpPacketHeader();
                        m_queueAvailableKM.put(m_dsPacket.getData());
                        break;
                    }
                }

                m_queueInputKM.waitForData();
            }
        }
        catch(IOException io)
        {
            // An IOException from a handler's command ends the session; the finally clause tears
            // down in either case.
            Trace.logError(TRACE_CONTEXT, "run IOException: " + io.getMessage(), io);
        }
        finally
        {
            Trace.logInfo(TRACE_CONTEXT, "calling processFinally for KM queue");
            processFinally();
        }
    }

    private void processFinally()
    {
        // Tears down in order: stop video while the writer still runs, stop and interrupt the
        // threads, close sockets and streams, release the window, drain the pools, wait for any
        // open disconnect message, then unregister the session.
        Trace.logInfo(TRACE_CONTEXT, "processFinally");

        if(!m_bProcessFinallyRun)
        {
            m_bProcessFinallyRun = true;

            // Closes the manual video adjust dialog before the window goes away.
            closeDlgManualVideoAdjust();

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run sending cmdStopVideo");

                // Make sure the server stops sending video.
                cmdStopVideo();

                // cmdStopVideo returns early once the I/O flag is cleared, so it has to be sent
                // first; this pause gives the writer thread time to send it.
                try
                {
                    sleep(100);
                }
                catch(InterruptedException e)
                {}

                // Stop queue handling
                Trace.logInfo(TRACE_CONTEXT, "run resetting the run queues flag");
                // From here command methods return without sending and the I/O and heartbeat loops
                // end on their next check.
                setRunIOQueue(false);

                // Stops readDSData from looping again after a failed read.
                m_dsPacketIOVideo.setRunPacketIO(false);
                m_dsPacketIOKM.setRunPacketIO(false);

                // Signal to interrupt the other threads.
                try
                {
                    // Each interrupt is guarded on its own, so a thread that was never created,
                    // such as the inactivity or pacing thread, does not keep the others from being
                    // interrupted.
                    m_dsDataInputKM.interrupt();
                }
                catch(Exception e)
                {}

                try
                {
                    m_dsDataOutputKM.interrupt();
                }
                catch(Exception e)
                {}

                try
                {
                    m_dsDataInputVideo.interrupt();
                }
                catch(Exception e)
                {}

                try
                {
                    m_dsDataOutputVideo.interrupt();
                }
                catch(Exception e)
                {}

                try
                {
                    m_threadVideoProcess.interrupt();
                }
                catch(Exception e)
                {}

                try
                {
                    m_sendHeartbeat.interrupt();
                }
                catch(Exception e)
                {}

                try
                {
                    m_threadInactivityTimeout.interrupt();
                }
                catch(Exception e)
                {}

                try
                {
                    m_threadMousePacing.interrupt();
                }
                catch(Exception e)
                {}

                // Sleep to allow the threads to kick out of queue handling.
                try
                {
                    // Lets the interrupted threads leave their queue waits before the streams are
                    // closed.
                    sleep(400);
                }
                catch(InterruptedException e)
                {}

            } catch(IOException io)
            {
                // If cmdStopVideo throws, the flag change and interrupts above are skipped and
                // only this log runs.
                Trace.logError(TRACE_CONTEXT, "run IOException: " + io.getMessage(), io);
            }

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceKM.socket");
                // The socket is closed before the stream so a reader blocked in read is released
                // with an exception, which the reader then ignores because the run flags are
                // cleared.
                m_disApplianceKM.getSocket().close();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceKM", e);
            }
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceKM");
                m_disApplianceKM.close();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceKM", e);
            }

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_dosApplianceKM");
                m_dosApplianceKM.close();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_dosApplianceKM", e);
            }

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceVideo.socket");
                m_disApplianceVideo.getSocket().close();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceVideo.socket", e);
            }
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceVideo");
                m_disApplianceVideo.close();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceVideo", e);
            }

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_dosApplianceVideo");
                m_dosApplianceVideo.close();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_dosApplianceVideo", e);
            }

            // Notify the listeners that the session is closing.

            allNotifyOnClosing();


            // Close the video view panel window.
            m_windowAppliance.terminate();
            // Gives the window time to finish terminating before the reference is dropped.
            try
            {
                sleep(200);
            }
            catch(InterruptedException e)
            {}

            m_windowAppliance = null;

            m_dsDataInputKM = null;
            m_dsDataOutputKM = null;
            m_queueInputKM = null;
            m_queueOutputKM = null;

            m_dsDataInputVideo = null;
            m_dsDataOutputVideo = null;
            // Each getData takes one buffer, so these loops empty the video queues and pools; the
            // keyboard and mouse queues are only dropped.
            while(m_queueInputVideo.hasData())
            {
                try
                {
                    m_queueInputVideo.getData();
                }
                catch(Exception e)
                {}
            }
            m_queueInputVideo = null;

            while(m_queueOutputVideo.hasData())
            {
                try
                {
                    m_queueOutputVideo.getData();
                }
                catch(Exception e)
                {}
            }
            m_queueOutputVideo = null;

            while(m_queueAvailableKM.hasData())
            {
                try
                {
                    m_queueAvailableKM.getData();
                }
                catch(Exception e)
                {}
            }
            m_queueAvailableKM = null;

            while(m_queueAvailableVideo.hasData())
            {
                try
                {
                    m_queueAvailableVideo.getData();
                }
                catch(Exception e)
                {}
            }

            // Listeners are cleared so none is called after teardown.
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

            // Ends the persistent data store before the last references go.
            getPersistentDataReference().terminate();

            setPersistentData(null);

            m_dosApplianceKM = null;
            m_disApplianceKM = null;

            m_dosApplianceVideo = null;
            m_disApplianceVideo = null;

            removeAllNotifyOnClosing();

            Trace.logInfo(TRACE_CONTEXT, "About to leave processFinally m_bDisconnectMessageCleared=" + m_bDisconnectMessageCleared);
            // Waits in 100 ms steps while a disconnect or network error message is still open, so
            // the session stays registered until the user dismisses it.
            while(m_bDisconnectMessageCleared == false)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch(InterruptedException e)
                {}
            }

            // Remove this session from the active session list.
            try
            {
                // Pairs with the registration done in setRunSession.
                SessionManager.removeSession(this);
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
            Trace.logInfo(TRACE_CONTEXT, "Leaving processFinally");
        }
    }

    /**
     * Set whether the I/O queues keep running.
     *
     * @param bRunIOQueue	Running and stop running parameter
     */

    private void setRunIOQueue(boolean bRunIOQueue)
    {
        synchronized(m_syncRunIOQueue)
        {
            // Separate lock from the session flag, so I/O shutdown and session shutdown can change
            // independently.
            m_bRunIOQueue = bRunIOQueue;
        }
    }

    /**
     * Indicates whether or not the I/O queues are running.
     *
     * @return	I/O queue running state (true or false)
     */

    private boolean isRunIOQueueSet()
    {
        boolean bRunIOQueue;
        synchronized(m_syncRunIOQueue)
        {
            bRunIOQueue = m_bRunIOQueue;
        }
        return bRunIOQueue;
    }

    private void setRunSession(boolean bRunSession)
    {
        synchronized(m_syncRunSession)
        {
            // Setting true registers a non-thumbnail session; setting false does not unregister,
            // which processFinally does at its end.
            Trace.logInfo(TRACE_CONTEXT, "setRunSession bRunSession: "+bRunSession);
            m_bRunSession = bRunSession;
            if(bRunSession && m_bThumbnail == false)
            {
                SessionManager.addSession(this);
            }
        }
    }

    public final void terminateSession()
    {
        // Stops the inactivity thread, suppresses the network error dialog because the shutdown is
        // intended, then clears the session flag so run ends and processFinally follows.
        Trace.logInfo(TRACE_CONTEXT, "terminateSession");
        if(m_threadInactivityTimeout != null)
        {
            m_threadInactivityTimeout.interrupt();
            m_threadInactivityTimeout = null;
        }
        m_bDisplayUserNoticeOnNetworkError = false;
        setRunSession(false);
    }

    /**
     * Indicates whether or nor the session is running.
     *
     * @return	Session running state (true or false)
     */

    public final boolean isSessionRunning()
    {
        boolean bRun;
        synchronized(m_syncRunSession)
        {
            bRun = m_bRunSession;
        }
        return bRun;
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
        // Minor is read as tenths: major 3 and minor 2 give 3.2, while minor 12 would give 4.2.
        return m_nProtocolVersionMajor + (float)m_nProtocolVersionMinor / 10;
    }

    public String getProtocolType()
    {
        return "AVSP";
    }

    public void registerConnectedUsersListener(InterfaceConnectedUsersListener listener)
    {
        // Listeners are called on the run thread when a connected user reply arrives.
        m_vConnectedUsersListeners.add(listener);
    }

    public void unregisterConnectedUsersListener(InterfaceConnectedUsersListener listener)
    {
        m_vConnectedUsersListeners.remove(listener);
    }

    public void setPowerOn()
    {
        // Power requests go through the viewer with this path's device ID and do nothing when
        // there is no viewer.
        if(getIFaceViewer() != null)
        {
            getIFaceViewer().powerOn(m_dsPath.getDeviceID());
        }
    }

    public void setPowerOff()
    {
        if(getIFaceViewer() != null)
        {
            getIFaceViewer().powerOff(m_dsPath.getDeviceID());
        }
    }

    public void setPowerCycle()
    {
        if(getIFaceViewer() != null)
        {
            getIFaceViewer().powerCycle(m_dsPath.getDeviceID());
        }
    }

    public int getPowerState()
    {
        // Returns 0 when there is no viewer; otherwise whatever the viewer reports for the device.
        Trace.logInfo(TRACE_CONTEXT, "getPowerState m_iFaceViewer=" + getIFaceViewer() + " tdid=" + m_dsPath.getDeviceID());
        if(getIFaceViewer() != null)
        {
            return getIFaceViewer().getPowerState(m_dsPath.getDeviceID());
        } else
        {
            return 0;
        }
    }

    private void setFullScreenMode()
    {
        // Writes full scale, no auto scale and decimation 1, then stores the result through
        // setPersistentData.
        ApplianceSessionInfo sessionInfo = getPersistentData();
        sessionInfo.setFullScale(true);
        sessionInfo.setAutoScale(false);
        sessionInfo.setDecimationFactor(1);
        setPersistentData(sessionInfo);
    }

    private synchronized void setInitialKBMouseStatusReceived()
    {
        // Synchronized on the session, paired with the synchronized reader below.
        m_bInitKBStatusReceived = true;
    }

    /**
     * Indicates whether or not the initial keyboard and mouse status was received.
     *
     * @return	Status received state (true or false)
     */

    public final synchronized boolean isInitialKBMouseStatusReceived()
    {
        return m_bInitKBStatusReceived;
    }

    private final synchronized long getLastVideoPacketReceivedTime()
    {
        // These time accessors are synchronized because the heartbeat thread reads both times
        // while the video thread and command senders write them.
        return m_lLastVideoPacketReceivedTime;
    }

    private final synchronized void setLastVideoPacketReceivedTime(long lLastVideoPacketReceivedTime)
    {
        m_lLastVideoPacketReceivedTime = lLastVideoPacketReceivedTime;
    }

    private final synchronized long getLastKMPacketSentTime()
    {
        return m_lLastKMPacketSentTime;
    }

    private final synchronized void setLastKMPacketSentTime(long lLastKMPacketSentTime)
    {
        m_lLastKMPacketSentTime = lLastKMPacketSentTime;
    }

    /**
     * Output queue that stamps the send time on every put, so any keyboard, mouse or command
     * traffic postpones the next keep-alive.
     */
    private class DSQueueKMOutput extends DSQueue
    {
        private DSQueueKMOutput(int nSize)
        {
            super(nSize);
        }

        private DSQueueKMOutput(DSData[] saData)
        {
            super(saData);
        }

        public void put(Object object)
        {
            super.put(object);
            setLastKMPacketSentTime(System.currentTimeMillis());
        }
    }

    /**
     * Reads length-framed packets from one stream into pooled buffers and writes filled buffers
     * back out; one instance per channel, shared by its reader and writer threads.
     */
    private class DSPacketIO
    {
        private DataInputStreamEndian m_dis;

        /** Data output stream used for sending information. */
        private DataOutputStreamEndian m_dos;

        private DSQueue m_queueAvailable;

        private boolean m_bRunPacketIO;

        /**
         * Guards the run flag that the teardown thread clears while the reader thread checks it.
         */
        private Object m_syncPacketIO;

        private DSPacketIO(DataInputStreamEndian dis, DataOutputStreamEndian dos, DSQueue queueAvailable)
        throws IOException
        {
            m_syncPacketIO = new Object();
            m_dis = dis;
            m_dos = dos;
            m_queueAvailable = queueAvailable;

            m_bRunPacketIO = true;
        }

        /**
         * Blocking call which waits for data to arrive from the DS server.
         *
         * @return	Return when data is available.
         * @exception IOException	Generated on I/O errors.
         */

        protected DSData readDSData()
        throws IOException, Exception
        {
            // Declare variables.
            DSData data = m_queueAvailable.getData();
            // Blocks for a free buffer, reads the 8-byte header, takes the total length from it
            // and reads the rest behind the header; a header length of 24 means 16 more bytes and
            // a used length of 24.
            byte abyData[] = data.getData();
            int nOffset = 0;
            int nPacketLen = 0;

            // Receive data packet.
            while(isRunPacketIOSet())
            {
                try
                {

                    nOffset = 0;

                    // A single read may return fewer bytes than asked, so reading repeats until
                    // the full header is in.
                    while(nOffset < 8)
                    {
                        int nBytesRead = m_dis.read(abyData, nOffset, 8 - nOffset);
                        // A negative count means the stream ended; the buffer goes back to the
                        // pool and null tells the reader thread to retry.
                        if(nBytesRead < 0)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(readDSData) read error:"+nBytesRead);
                            m_queueAvailable.put(data);
                            return null;
                        }
                        nOffset += nBytesRead;
                    }
                    debugPulse.writeParallelPort((byte)4);
                    nPacketLen = data.getPacketLength();
                    // The header length includes the header itself, so 8 is taken off; a length of
                    // exactly 8 skips the body loop and yields a header-only packet.
                    nPacketLen -= 8;

                    nOffset = 0;

                    while(nOffset < nPacketLen)
                    {
                        int nBytesRead = m_dis.read(abyData, 8 + nOffset, nPacketLen - nOffset);
                        if(nBytesRead < 0)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(readDSData) read error:"+nBytesRead);
                            m_queueAvailable.put(data);
                            return null;
                        }
                        nOffset += nBytesRead;
                    }

                    // Tells later code how many bytes of the buffer belong to this packet.
                    data.setUsedLength(8 + nPacketLen);

                    return data;

                }
                catch(IOException io)
                {
                    // After shutdown clears the run flag, read errors caused by closing the
                    // sockets are not reported and the loop ends, returning null.
                    if(isRunPacketIOSet())
                    {
                        Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException: " + io.getMessage()+
                            " Packet data: " + abyData[0] + " " + abyData[1] + " " + abyData[2]+ " " +
                            abyData[3] + " " + abyData[4] + " " + abyData[5] + " " + abyData[6]+ " " +
                            abyData[7]+  " Packet length: " + nPacketLen + " Socket Port: " + m_dis.getSocket().getPort(), io);
                        throw io;
                    }
                }
                catch(IndexOutOfBoundsException ex)
                {
                    // Index errors, such as a header length larger than the buffer, are rethrown
                    // whether or not the session is running.
                    Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IndexOutOfBoundsException: " + ex.getMessage()+
                        " Packet data: " + abyData[0] + " " + abyData[1] + " " + abyData[2]+ " " +
                        abyData[3] + " " + abyData[4] + " " + abyData[5] + " " + abyData[6]+ " " +
                        abyData[7]+  " Packet length: " + nPacketLen + " Socket Port: " + m_dis.getSocket().getPort(), ex);
                    throw ex;
                }
                catch(Exception ex)
                {
                    if(isRunPacketIOSet())
                    {
                        Trace.logError(TRACE_CONTEXT, "(DSData readDSData)Exception: " + ex.getMessage()+
                            " Packet data: " + abyData[0] + " " + abyData[1] + " " + abyData[2]+ " " +
                            abyData[3] + " " + abyData[4] + " " + abyData[5] + " " + abyData[6]+ " " +
                            abyData[7]+  " Packet length: " + nPacketLen + " Socket Port: " + m_dis.getSocket().getPort(), ex);
                        throw ex;
                    }
                }
            }
            return null;
        }

        /**
         * <p>
         * Used to send data to the DS server.
         * <p>
         *
         * @param data		Data which is to be sent to the DS serve
         * @exception IOException	Generated on I/O error
         */

        private void writeDSData(DSData data)
        throws IOException,SocketException
        {
            // Writes only the used bytes, flushes, then returns the buffer to the pool, so a
            // caller must not touch a buffer after putting it on an output queue.
            m_dos.write(data.getData(), 0, data.getUsedLength());
            m_dos.flush();
            debugPulse.writeParallelPort((byte)2);
            m_queueAvailable.put(data);
        }

        protected void setRunPacketIO(boolean bRunPacketIO)
        {
            // Synchronized so the reader thread sees the change made by the teardown thread.
            synchronized(m_syncPacketIO)
            {
                m_bRunPacketIO = bRunPacketIO;
            }
        }

        private boolean isRunPacketIOSet()
        {
            boolean bRunPacketIO;
            synchronized(m_syncPacketIO)
            {
                bRunPacketIO = m_bRunPacketIO;
            }
            return bRunPacketIO;
        }
    }


    private class ThreadVideoProcess extends Thread
    {
        /**
         * The constructor starts the thread at once.
         */
        ThreadVideoProcess(ApplianceSessionAVSP session)
        {
            super("ThreadVideoProcess");
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        public void run()
        {
            // One wrapper is reused for every queued video packet and its buffer is handed on to
            // the decoder matching the packet's video type.
            PacketProtocolAVSP dsPacketVideoTest = new PacketProtocolAVSP();
            boolean bVideo;

            try
            {
                while(isSessionRunning())
                {
                    // Process data as long as there is data to process.
                    bVideo = false;

                    while(m_queueInputVideo.hasData())
                    {
                        dsPacketVideoTest.setData((DSData)m_queueInputVideo.get());


                        switch(dsPacketVideoTest.getPacketTypeVideo())
                        {
                        case -128:

                            // Video packets mark the batch so the last-video time is refreshed
                            // after the queue is drained.
                            bVideo = true;

                            m_dsPacketVideoAVC.transferDataObject(dsPacketVideoTest);
                            responseVideoAVC(m_dsPacketVideoAVC);

                            break;

                        case -127:

                            bVideo = true;

                            // Recorded before decoding so setDvcCurrentPixel in the handler
                            // targets this decoder.
                            m_dsPacketVideoType = -127;

                            m_dsPacketVideoDVC15.transferDataObject(dsPacketVideoTest);
                            // Checks the frame start flag before the handler reads isStartOfFrame.
                            m_dsPacketVideoDVC15.checkDVCStartOfFrame();

                            responseVideoDVC15(m_dsPacketVideoDVC15);

                            break;

                        case -126:

                            bVideo = true;

                            m_dsPacketVideoType = -126;

                            m_dsPacketVideoDVC7.transferDataObject(dsPacketVideoTest);
                            m_dsPacketVideoDVC7.checkDVCStartOfFrame();

                            responseVideoDVC7(m_dsPacketVideoDVC7);

                            break;

                        case -123:

                            // A temporary stop is handled and confirmed but does not mark the
                            // batch as video.
                            responseVideoTemporaryStop(dsPacketVideoTest);

                            break;

                        default:
                            Trace.logError(TRACE_CONTEXT, "run Unknown packet type: "+dsPacketVideoTest.getPacketType()+" packet header len:"+dsPacketVideoTest.getHeaderLength()+" packet len:"+dsPacketVideoTest.getPacketLength());
                            dsPacketVideoTest.dumpPacketHeader();
                            // Unknown video types are logged and their buffer goes back to the
                            // video pool.
                            m_queueAvailableVideo.put(dsPacketVideoTest.getData());
                            break;
                        }
                    }

                    // The time is taken once per drained batch, so the heartbeat thread only sends
                    // a late confirmation after a full second with no video.
                    if(bVideo == true)
                    {
                        // Update the last video receive time
                        setLastVideoPacketReceivedTime(System.currentTimeMillis());
                    }

                    // Wait for data then continue processing the appliance communications protocol.

                    m_queueInputVideo.waitForData();
                }
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            } finally
            {
                // Any failure or normal exit of the video loop also ends the session, so the run
                // loop stops and processFinally follows.
                Trace.logInfo(TRACE_CONTEXT, "video queue hit its finally section, calling setRunSession(false)");
                setRunSession(false);
            }
        }
    }

    /**
     * Moves framed packets from one channel's reader into its input queue; a null read waits 10 ms
     * and tries again while the I/O flag is set.
     */
    private class ThreadDSDataInput extends Thread
    {
        DSQueue m_queueDataInput;

        DSPacketIO m_dsDataPacketIO;

        ThreadDSDataInput(ApplianceSessionAVSP session, DSQueue queueDataInput, DSPacketIO dsPacketIO)
        {
            super("ThreadDSDataInput");
            m_queueDataInput = queueDataInput;
            m_dsDataPacketIO = dsPacketIO;

            setPriority(Thread.NORM_PRIORITY);

            start();
        }

        public void run()
        {
            DSData dataInput;

            while(isRunIOQueueSet())
            {
                try
                {
                    // Waiting for network data
                    if((dataInput = m_dsDataPacketIO.readDSData()) != null)
                    {
                        // The buffer now belongs to the queue's consumer, which returns it to the
                        // pool.
                        m_queueDataInput.put(dataInput);
                    }
                    else
                    {
                        try
                        {
                            sleep(10);
                        }
                        catch(InterruptedException e)
                        {}
                    }
                }
                catch(Exception e)
                {
                    // Errors are logged only while running, so failures caused by teardown stay
                    // quiet.
                    if(isRunIOQueueSet())
                    {
                        Trace.logError(TRACE_CONTEXT, "(ThreadDSDataInput run) " + e.getMessage(), e);
                    }
                    // A read failure ends the session through the window when one exists, or by
                    // clearing the session flag directly, then shows the network error notice at
                    // most once.
                    if(m_windowAppliance != null)
                    {
                        m_windowAppliance.terminate();
                    }
                    else
                    {
                        setRunSession(false);
                    }
                    displayNetworkErrorTerminationMessage();
                    break;
                }
            }
        }
    }

    /**
     * Class ThreadDSDataOutput
     * <p>
     * This thread transmits data to the DS server. The packets are pulled form
     * an outu queue and sent to the server.
     * <p>
     */

    private class ThreadDSDataOutput extends Thread
    {
        DSQueue m_queueDataOutput;

        DSPacketIO m_dsDataPacketIO;

        ThreadDSDataOutput(ApplianceSessionAVSP session, DSQueue queueDataOutput, DSPacketIO dsPacketIO)
        {
            super("ThreadDSDataOutput");
            m_queueDataOutput = queueDataOutput;
            m_dsDataPacketIO = dsPacketIO;

            setPriority(Thread.NORM_PRIORITY);

            start();
        }

        public void run()
        {
            // Sends everything queued, then blocks until more is put; a write failure terminates
            // the window, stops the session and shows the network error notice.
            int nCount = 0;

            while(isRunIOQueueSet())
            {
                try
                {

                    // Waiting for outgoing data

                    while(m_queueDataOutput.hasData())
                    {
                        m_dsDataPacketIO.writeDSData(m_queueDataOutput.getData());
                    }

                    m_queueDataOutput.waitForData();

                }
                catch(Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, "(ThreadDSDataOutput run) " + e.getMessage(), e);
                    if(m_windowAppliance != null)
                    {
                        m_windowAppliance.terminate();
                    }
                    setRunSession(false);
                    displayNetworkErrorTerminationMessage();
                    break;
                }
            }
        }
    }


    /**
     * Class ThreadDSSendHeartbeat
     * <p>
     * This thread sends heartbeat packets to the DS server and
     * acknowledges video packets that are still unconfirmed.
     * <p>
     */

    private class ThreadDSSendHeartbeat extends Thread
    {
        ThreadDSSendHeartbeat(ApplianceSessionAVSP session)
        {
            super("ThreadDSSendHeartbeat");

            // Lowest priority; it wakes every 100 ms and only sends when a time limit has passed.
            setPriority(Thread.MIN_PRIORITY);

            start();
        }

        public void run()
        {
            while(isRunIOQueueSet())
            {
                long lCurrentTime = System.currentTimeMillis();

                // Check for the system time going backwards.
                if(lCurrentTime < getLastVideoPacketReceivedTime() || lCurrentTime < getLastKMPacketSentTime())
                {
                    // If the clock moved backwards, both times are set just past their limits so
                    // both checks fire on this pass: at now 5000 the video time becomes 3999 and
                    // the keyboard time -1.
                    Trace.logError(TRACE_CONTEXT, "SYSTEM TIME BUG HAS OCCURRED CurrentSystemTime:" + lCurrentTime
                        + " LastVideoPacketReceivedTime:" + getLastVideoPacketReceivedTime()
                        + " LastKMPacketSentTime:" + getLastKMPacketSentTime());

                    // Reset settings so sending works (until potential next glitch)
                    setLastVideoPacketReceivedTime(lCurrentTime - MAX_VIDEO_PACKET_ACK_INTERVAL - 1);
                    setLastKMPacketSentTime(lCurrentTime - MAX_HEARTBEAT_INTERVAL - 1);
                }

                // Check if video should be acked
                if(lCurrentTime - getLastVideoPacketReceivedTime() > MAX_VIDEO_PACKET_ACK_INTERVAL && getTotalVideoPacketsReceivedSinceLastConfirm() > 0)
                {
                    // Confirms video packets that arrived but did not reach the confirm threshold
                    // before the stream went quiet; the count is sent as one byte.
                    try
                    {
                        DSData data = m_queueAvailableVideo.getData();
                        PacketProtocolAVSP dsPacketConfirm = new PacketProtocolAVSP();
                        dsPacketConfirm.setCmdVideoConfirm(data, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
                        m_queueOutputVideo.put(dsPacketConfirm.getData());

                        clearTotalVideoPacketsReceivedSinceLastConfirm();

                        // Must be updated due to the KM heart beat
                        setLastVideoPacketReceivedTime(lCurrentTime);
                    }
                    catch(IOException io)
                    {
                        Trace.logError(TRACE_CONTEXT, "(ThreadDSSendHeartbeat run) " + io.getMessage(), io);
                    }
                }

                // Check if heart beat should be sent
                if(lCurrentTime - getLastKMPacketSentTime() > MAX_HEARTBEAT_INTERVAL)
                {
                    // Sends a keep-alive after five seconds of keyboard and mouse silence; queuing
                    // it restamps the send time, so the next one follows five seconds later.
                    try
                    {
                        DSData data = m_queueAvailableKM.getData();

                        // Send heartbeat

                        data.setUsedLength(16);
                        PacketProtocolAVSP dsPacket = new PacketProtocolAVSP();
                        dsPacket.setCommand(data, (short)1024);
                        m_queueOutputKM.put(dsPacket.getData());
                    }
                    catch(IOException io)
                    {
                        Trace.logError(TRACE_CONTEXT, "(ThreadDSSendHeartbeat run) " + io.getMessage(), io);
                    }
                }

                try
                {
                    sleep(100);
                }
                catch(InterruptedException ie)
                {}
            }
        }
    }

    public void flushInputQueue()
    {
        // Returns pending received video packets to the pool, repeating every 100 ms until one
        // pause passes with nothing new, so it takes at least 200 ms.
        Trace.logInfo(TRACE_CONTEXT, "flushInputQueue");
        try
        {
            sleep(100);
        }
        catch(InterruptedException ie)
        {}

        boolean bEmpty = false;

        while(!bEmpty)
        {
            while(m_queueInputVideo.hasData())
            {
                m_queueAvailableVideo.put(m_queueInputVideo.get());
            }

            try
            {
                sleep(100);
            }
            catch(InterruptedException ie)
            {}

            if(m_queueInputVideo.hasData() == false)
            {
                bEmpty = true;
            }
        }
    }


    private synchronized void displayNetworkErrorTerminationMessage()
    {
        Trace.logInfo(TRACE_CONTEXT, "displayNetworkErrorTerminationMessage");
        // Synchronized and one-shot, so a reader and a writer failing together show a single
        // notice; the dialog runs on its own thread so the failing I/O thread is not blocked.
        if(m_bDisplayUserNoticeOnNetworkError)
        {
            m_bDisplayUserNoticeOnNetworkError = false;

            new Thread(new Runnable()
            {
                public void run()
                {
                    // Display a notice to the user that a network error has occured that will result in termination of the session.
                    Object[] oa = {getTitle()};
                    String szMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Network_Error_Termination_Message"), oa);
                    // Marks the notice as open so processFinally waits until the user closes it.
                    m_bDisconnectMessageCleared = false;
                    Message.show(null, szMsg);
                    m_bDisconnectMessageCleared = true;
                }
            }
            ).start();
        }
    }


    private void incrementUnacknowledgedMousePacketCount()
    {
        // The mouse counter has its own lock so acknowledgements from the run thread and sends
        // from input threads do not lose updates.
        synchronized(m_syncNumUnacknowledgedMousePacketsSent)
        {
            m_nNumUnacknowledgedMousePacketsSent++;
        }
    }

    private int getUnacknowledgeMousePacketCount()
    {
        int count;
        synchronized(m_syncNumUnacknowledgedMousePacketsSent)
        {
            count = m_nNumUnacknowledgedMousePacketsSent;
        }
        return count;
    }

    private void decrementUnacknowledgedMousePacketCount(int nValue)
    {
        synchronized(m_syncNumUnacknowledgedMousePacketsSent)
        {
            // Acknowledgements larger than the count clamp it at zero: a count of 3 and an ack of
            // 5 leave 0.
            m_nNumUnacknowledgedMousePacketsSent -= nValue;

            if(m_nNumUnacknowledgedMousePacketsSent < 0)
            {
                m_nNumUnacknowledgedMousePacketsSent = 0;
            }
        }
    }

    /***************************************************************************************************************/
    // Keyboard and mouse commands
    /***************************************************************************************************************/

    /**
     * Issue command to move the mouse.
     *
     * @param bLeftButton		Indicate if left mouse button is depressed.
     * @param bMiddleButton		Indicate if the middle mouse button is depressed.
     * @param bRightButton		Indicate if the right mouse button is depressed.
     * @param nXPosition		X position for the mouse.
     * @param nYPosition		Y position for the mouse.
     */

    private void cmdMouse(boolean bLeftButton, boolean bMiddleButton, boolean bRightButton, boolean bBack, boolean bForward, boolean bLeftModifier, boolean bRightModifier, int nXPosition, int nYPosition, int nScroll)
    throws IOException
    {
        // Commands are dropped once teardown has begun.
        if(!isRunIOQueueSet())
        {
            return;
        }

        // With 50 or more mouse packets unacknowledged, further moves are dropped until
        // acknowledgements arrive.
        if(getUnacknowledgeMousePacketCount() >= MAX_UNACKNOWLEDGED_MOUSE_PACKETS)
        {
            Trace.logInfo(TRACE_CONTEXT, "cmdMouse UnacknowledgeMousePacketCount >= " + MAX_UNACKNOWLEDGED_MOUSE_PACKETS + ", ignoring cmdMouse");
            return;
        }

        int nScaledXPosition = nXPosition;
        int nScaledYPosition = nYPosition;
        // When the pane is scaled, positions map from pane to video coordinates: video width 1280,
        // pane width 640 and x 100 give 1280 * 100 / 640 = 200.
        if(getPersistentDataReference().isPaneScaled())
        {
            nScaledXPosition = getPersistentDataReference().getVideoWidth() * nXPosition / getPersistentDataReference().getPanedWidth();
            nScaledYPosition = getPersistentDataReference().getVideoHeight() * nYPosition / getPersistentDataReference().getPanedHeight();
        }

        if(m_nMouseThrottleTime > 0)
        {
            long lCurrentTime = System.currentTimeMillis();
            // Only plain moves inside the throttle window are delayed; any button, scroll or
            // modifier flag sends at once, though the modifier flags are not put into the packet.
            if(lCurrentTime - m_lTimeLastSentMouseEvent < m_nMouseThrottleTime && !(bLeftButton || bMiddleButton || bRightButton || bBack || bForward || bLeftModifier || bRightModifier || nScroll != 0))
            {
                // The latest delayed position replaces any earlier one, so only the final position
                // in a burst is sent.
                m_lTimeLastReceivedMouseEvent = lCurrentTime;
                m_nXLastReceivedMouseEvent = nScaledXPosition;
                m_nYLastReceivedMouseEvent = nScaledYPosition;

                if(m_threadMousePacing == null)
                {
                    m_threadMousePacing = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                // Waits one throttle window, then sends the newest recorded
                                // position with no buttons if it differs from the last one sent.
                                Thread.sleep(m_nMouseThrottleTime);
                            }
                            catch(InterruptedException e)
                            {}

                            if(m_nXLastReceivedMouseEvent != m_nXLastSentMouseEvent || m_nYLastReceivedMouseEvent != m_nYLastSentMouseEvent)
                            {
                                try
                                {
                                    DSData dsMouse = m_queueAvailableKM.getData();
                                    PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

                                    // Send the command to the device.
                                    dsPacketMouse.setCmdMouseData(dsMouse, false, false, false, false, false, (short)0, (short)m_nXLastReceivedMouseEvent, (short)m_nYLastReceivedMouseEvent);
                                    m_queueOutputKM.put(dsPacketMouse.getData());
                                    incrementUnacknowledgedMousePacketCount();
                                }
                                catch(IOException io)
                                {}

                                m_lTimeLastSentMouseEvent = System.currentTimeMillis();
                                m_nXLastSentMouseEvent = m_nXLastReceivedMouseEvent;
                                m_nYLastSentMouseEvent = m_nYLastReceivedMouseEvent;
                            }
                            // Clearing the field lets the next delayed move start a new pacing
                            // thread.
                            m_threadMousePacing = null;
                        }
                    }
                    );
                    m_threadMousePacing.start();
                }
                return;
            }
            else
            {
                // An immediate send opens a new throttle window and records the sent position for
                // the pacing thread's comparison.
                m_lTimeLastSentMouseEvent = lCurrentTime;
                m_nXLastSentMouseEvent = nScaledXPosition;
                m_nYLastSentMouseEvent = nScaledYPosition;
            }
        }

        // Borrows a buffer, fills in buttons, scroll and the scaled position, queues it and counts
        // it as unacknowledged.
        DSData dsMouse = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

        // Send the command to the device.
        dsPacketMouse.setCmdMouseData(dsMouse, bLeftButton, bMiddleButton, bRightButton, bBack, bForward, (short)nScroll, (short)nScaledXPosition, (short)nScaledYPosition);
        m_queueOutputKM.put(dsPacketMouse.getData());
        incrementUnacknowledgedMousePacketCount();
    }

    private void cmdMouseRelative(boolean bLeftButton, boolean bMiddleButton, boolean bRightButton, boolean bBack, boolean bForward, boolean bLeftModifier, boolean bRightModifier, int nDeltaX, int nDeltaY, int nScroll)
    throws IOException
    {
        // Relative moves are not scaled; deltas go as given, cast to short.
        if(!isRunIOQueueSet())
        {
            return;
        }

        if(getUnacknowledgeMousePacketCount() >= MAX_UNACKNOWLEDGED_MOUSE_PACKETS)
        {
            Trace.logInfo(TRACE_CONTEXT, "cmdMouseRelative UnacknowledgeMousePacketCount >= " + MAX_UNACKNOWLEDGED_MOUSE_PACKETS + ", ignoring cmdMouse");
            return;
        }

        if(m_nMouseThrottleTime > 0)
        {
            long lCurrentTime = System.currentTimeMillis();
            // Delayed relative moves add up: deltas of +3 and then +4 within one window are sent
            // by the pacing thread as a single +7.
            if(lCurrentTime - m_lTimeLastSentMouseEvent < m_nMouseThrottleTime && !(bLeftButton || bMiddleButton|| bRightButton || bBack || bForward || bLeftModifier || bRightModifier || nScroll != 0))
            {
                m_lTimeLastReceivedMouseEvent = lCurrentTime;
                m_nXLastReceivedMouseEvent += nDeltaX;
                m_nYLastReceivedMouseEvent += nDeltaY;

                if(m_threadMousePacing == null)
                {
                    m_threadMousePacing = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(m_nMouseThrottleTime);
                            }
                            catch(InterruptedException e)
                            {}

                            // A nonzero total is sent as one relative move and the total reset to
                            // zero, so no motion is lost while throttled.
                            if(m_nXLastReceivedMouseEvent != 0 || m_nYLastReceivedMouseEvent != 0)
                            {
                                try
                                {
                                    DSData dsMouse = m_queueAvailableKM.getData();
                                    PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

                                    // Send the command to the device.
                                    dsPacketMouse.setCmdMouseDataRelative(dsMouse, false, false, false, false, false, (short)0, (short)m_nXLastReceivedMouseEvent, (short)m_nYLastReceivedMouseEvent);
                                    m_queueOutputKM.put(dsPacketMouse.getData());
                                    incrementUnacknowledgedMousePacketCount();
                                }
                                catch(IOException io)
                                {}

                                m_lTimeLastSentMouseEvent = System.currentTimeMillis();
                                m_nXLastReceivedMouseEvent = 0;
                                m_nYLastReceivedMouseEvent = 0;
                            }
                            m_threadMousePacing = null;
                        }
                    }
                    );
                    m_threadMousePacing.start();
                }
                return;
            }
        }


        DSData dsMouse = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

        // Send the command to the device.
        dsPacketMouse.setCmdMouseDataRelative(dsMouse, bLeftButton, bMiddleButton, bRightButton, bBack, bForward, (short)nScroll, (short)nDeltaX, (short)nDeltaY);
        m_queueOutputKM.put(dsPacketMouse.getData());
        incrementUnacknowledgedMousePacketCount();
    }


    /**
     * Issue command to move the mouse when the movement is the result of
     * mouse movement.
     *
     * @param bLeftButton		Indicate if left mouse button is depressed.
     * @param bMiddleButton		Indicate if the middle mouse button is depressed.
     * @param bRightButton		Indicate if the right mouse button is depressed.
     * @param nXPosition		X position for the mouse.
     * @param nYPosition		Y position for the mouse.
     * @exception IOException	Throw when data transfer to the server encounters
     *		an error.
     */

    public void cmdMouseMoved(boolean bLeftButton, boolean bMiddleButton, boolean bRightButton, boolean bBack, boolean bForward, boolean bLeftModifier, boolean bRightModifier, int nXPosition, int nYPosition, char nScroll)
    throws IOException
    {
        // Marks activity for the inactivity timer before the move is filtered, so even dropped
        // moves count as activity.
        m_bActivityOccurred = true;
        cmdMouse(bLeftButton, bMiddleButton, bRightButton, bBack, bForward, bLeftModifier, bRightModifier, nXPosition, nYPosition, nScroll);

    }

    public void cmdMouseMovedRelative(boolean bLeftButton, boolean bMiddleButton, boolean bRightButton, boolean bBack, boolean bForward, boolean bLeftModifier, boolean bRightModifier, int nDeltaX, int nDeltaY, char nScroll)
    throws IOException
    {
        m_bActivityOccurred = true;
        cmdMouseRelative(bLeftButton, bMiddleButton, bRightButton, bBack, bForward, bLeftModifier, bRightModifier, nDeltaX, nDeltaY, nScroll);

    }


    /**
     *
     * @param nUsbKeyCode			The key code.
     * @param bKeyPressed			State of the key down (true) up (false)
     * @param bMacroKey			Indicates the key is part of a macro.
     */

    private void cmdKey(int nUsbKeyCode, boolean bKeyPressed, boolean bMacroKey)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdKey bKeyPressed:" + bKeyPressed + " bMacroKey:" + bMacroKey);
        // Keys are ignored once teardown has begun.
        if(!isRunIOQueueSet())
        {
            return;
        }

        // A non-macro press of the configured menu activation key leaves single cursor mode, and
        // if the window opens its menu the key is consumed and not sent.
        if(!bMacroKey)
        {
            try
            {
                KeyStroke menuActivationKey = getPersistentDataReference().getMenuActivationKey();

                if(menuActivationKey != null
                        && menuActivationKey.getUsbCode() == nUsbKeyCode
                        && bKeyPressed == true)
                {
                    getApplianceWindow().activateSingleCursorMode(false);
                    if(getApplianceWindow().activateMenu())
                    {
                        return;
                    }
                }
            }
            catch(ExceptionRequestFailed erf)
            {}
        }

        try
        {
            DSData dsKeyboard = m_queueAvailableKM.getData();

            // The builder wraps the borrowed buffer; setKeyboardCommand returns false for a code
            // it cannot encode, and the buffer then goes back to the pool.
            m_dsPacketKeyboard.setKeyboardData(dsKeyboard);

            if(m_dsPacketKeyboard.setKeyboardCommand(bKeyPressed, nUsbKeyCode))
            {
                // Send the command to the device.
                m_queueOutputKM.put(m_dsPacketKeyboard.getData());

                // Use a 60 millisecond delay between macro keystrokes.
                if(bMacroKey == true)
                {
                    try
                    {
                        // sleep here is the static Thread.sleep, so it pauses whichever thread
                        // called cmdKey, spacing macro keystrokes 60 ms apart.
                        sleep(KEYSTROKE_ROLLOVER_DELAY);
                    }
                    catch(InterruptedException e)
                    {}
                }
            }
            else
            {
                m_queueAvailableKM.put(dsKeyboard);
                Trace.logInfo(TRACE_CONTEXT, "cmdKey unknown keystroke nUsbKeyCode: " + nUsbKeyCode);
            }
        }
        catch(IOException io)
        {
            Trace.logError(TRACE_CONTEXT, "cmdKey IOException: " + io.getMessage(), io);
        }
    }


    /**
     * Translates a key scan code to a USB code and sends it as a key press.
     *
     * @param nScanCode		The key scan code.
     */

    public void cmdScanCodeKeyPressed(int nScanCode)
    {
        m_bActivityOccurred = true;

        DSKeyTranslator translator = m_dsKeyTranslator;
        // A scan code without a USB equivalent translates to -1 and is dropped.
        int nUsbCode = DSKeyTranslator.translateKeyScanCodeToUSB(nScanCode);
        if(nUsbCode != -1)
        {
            cmdKey(nUsbCode, true, false);
        }
    }

    public void cmdKeyPressed(int nUsbKeyCode)
    {
        cmdKeyPressed(nUsbKeyCode, false);
    }

    public void cmdKeyPressed(int nUsbKeyCode, boolean bMacroKey)
    {
        m_bActivityOccurred = true;
        // Code 0 is ignored rather than sent.
        if(nUsbKeyCode != 0)
        {
            cmdKey(nUsbKeyCode, true, bMacroKey);
        }
    }

    public void cmdKeyPressed(int nKeyCode, char cKeyCode, int nModifiers)
    {
        m_bActivityOccurred = true;

        // Java key events are translated by the window-bound KeyTranslator; -1 means no mapping
        // and the key is dropped.
        int nUsbCode = m_ktKeyTranslator.translateJavaKeyToUSB(nKeyCode, cKeyCode, nModifiers);
        if(nUsbCode != -1)
        {
            cmdKey(nUsbCode, true, false);
        }
    }

    public void cmdScanKeyReleased(int nScanCode)
    {
        m_bActivityOccurred = true;

        DSKeyTranslator translator = m_dsKeyTranslator;
        int nUsbCode = DSKeyTranslator.translateKeyScanCodeToUSB(nScanCode);
        if(nUsbCode != -1)
        {
            cmdKey(nUsbCode, false, false);
        }
    }

    public void cmdKeyReleased(int nUsbKeyCode)
    {
        cmdKeyReleased(nUsbKeyCode, false);
    }

    public void cmdKeyReleased(int nUsbKeyCode, boolean bMacroKey)
    {
        m_bActivityOccurred = true;
        if(nUsbKeyCode != 0)
        {
            cmdKey(nUsbKeyCode, false, bMacroKey);
        }
    }

    public void cmdKeyReleased(int nKeyCode, char cKeyCode, int nModifiers)
    {
        m_bActivityOccurred = true;

        int nUsbCode = m_ktKeyTranslator.translateJavaKeyToUSB(nKeyCode, cKeyCode, nModifiers);
        if(nUsbCode != -1)
        {
            cmdKey(nUsbCode, false, false);
        }
    }

    public void cmdSendKeystrokes(KeyStroke[] keyStrokes)
    {
        cmdSendKeystrokes(keyStrokes, false);
    }

    private void cmdSendKeystrokes(KeyStroke[] keyStrokes, boolean macroKey)
    {
        m_bActivityOccurred = true;
        int i;
        // Type 0 sends a press, 1 a release and 2 both in that order, so a type 2 stroke yields a
        // full tap of its key.
        for(i = 0; i < keyStrokes.length; i++)
        {
            // Stroke types: 0 press, 1 release, 2 press and release
            if(keyStrokes[i].getStrokeType() == 0 ||
                keyStrokes[i].getStrokeType() == 2)
            {
                this.cmdKeyPressed(keyStrokes[i].getUsbCode(), macroKey);
            }

            if(keyStrokes[i].getStrokeType() == 1 ||
                keyStrokes[i].getStrokeType() == 2)
            {
                this.cmdKeyReleased(keyStrokes[i].getUsbCode(), macroKey);
            }
        }
    }

    public void cmdSendMacroKeystrokes(KeyboardMacro macro)
    {
        m_bActivityOccurred = true;
        // Macro keys skip the menu activation check and are spaced by the rollover delay.
        this.cmdSendKeystrokes(macro.getKeyStrokes(), true);
    }

    public void cmdNumLockSet(boolean bLock)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdNumLockSet bLock:" + bLock + " m_bNumLockAppliance:" + m_bNumLockAppliance);

        m_bActivityOccurred = true;

        // A toggle is sent only when the wanted state differs from the mirrored one: a press and
        // release of one fixed key code, sent as macro keys, after which the mirror is updated.
        if(bLock != m_bNumLockAppliance)
        {
            cmdKeyPressed(83, true);
            cmdKeyReleased(83, true);

            m_bNumLockAppliance = bLock;
        }
    }

    public void cmdScrollLockSet(boolean bLock)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdScrollLockSet bLock:" + bLock + " m_bScrollLockAppliance:" + m_bScrollLockAppliance);
        m_bActivityOccurred = true;
        if(bLock != m_bScrollLockAppliance)
        {
            cmdKeyPressed(71, true);
            cmdKeyReleased(71, true);

            m_bScrollLockAppliance = bLock;
        }
    }

    public void cmdCapsLockSet(boolean bLock)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdCapsLockSet bLock:" + bLock + " m_bCapsLockAppliance:" + m_bCapsLockAppliance);
        if(bLock != m_bCapsLockAppliance)
        {
            cmdKeyPressed(57, true);
            cmdKeyReleased(57, true);

            m_bCapsLockAppliance = bLock;
        }
        m_bActivityOccurred = true;
    }

    public void cmdKanaLockSet(boolean bLock)
    {
        // Same toggle as the other lock setters, but this one does not mark activity for the
        // inactivity timer.
        if(bLock != m_bKanaLockAppliance)
        {
            cmdKeyPressed(146, true);
            cmdKeyReleased(146, true);

            m_bKanaLockAppliance = bLock;
        }
    }

    public void cmdMouseAlign()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign");
        if(!isRunIOQueueSet())
        {
            return;
        }

        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign about to set m_bActivityOccurred true");
        // Alignment counts as activity; the packet carries no payload and is not added to the
        // unacknowledged mouse count.
        m_bActivityOccurred = true;

        DSData dsMouse = m_queueAvailableKM.getData();
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign got DSData from m_queueAvailableKM");
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign created a new PacketProtocolAVSP");
        // Send the command to the device.
        dsPacketMouse.setCommand(dsMouse, (short)514);
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign set the command in dsPacketMouse");
        m_queueOutputKM.put(dsPacketMouse.getData());
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign output the command to m_queueOutputKM");
    }

    public void cmdMouseReenable(boolean bReenable)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseReenable");
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsMouse = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

        // Send the command to the device.
        dsPacketMouse.setCommand(dsMouse, (short)518, (byte)(bReenable ? 1 : 0));
        m_queueOutputKM.put(dsPacketMouse.getData());
    }

    public void cmdPS2Reset()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdPS2Reset");
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsMouse = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

        // Send the command to the device.
        dsPacketMouse.setCommand(dsMouse, (short)515);
        m_queueOutputKM.put(dsPacketMouse.getData());
    }

    public void cmdKBStatusRequest()
    throws IOException
    {
        // Does not mark activity, so the request run sends at start-up does not reset the
        // inactivity timer.
        Trace.logInfo(TRACE_CONTEXT, "cmdKBStatusRequest");
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsMouse = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

        // Send the command to the device.
        dsPacketMouse.setCommand(dsMouse, (short)516);
        m_queueOutputKM.put(dsPacketMouse.getData());
    }

    public void cmdKBScanSet(int nScancode)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdKBScanSet");
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsMouse = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

        // Send the command to the device.
        dsPacketMouse.setCommand(dsMouse, (short)519, (byte)nScancode);
        m_queueOutputKM.put(dsPacketMouse.getData());
    }

    public void cmdMouseAcceleration(int m_nMouseAcceleration)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdKBScanSet");
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsMouse = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

        // Send the command to the device.
        switch(m_nMouseAcceleration)
        {
        // UI settings map to protocol values 0, 4, 5 and 6 to bytes 0 to 3; responseMouseAcc maps
        // replies back, so setting 5 goes out as 2 and a reply of 2 shows as 5.
        case 0:
            dsPacketMouse.setCommand(dsMouse, (short)522, (byte)0);
            break;
        case 4:
            dsPacketMouse.setCommand(dsMouse, (short)522, (byte)1);
            break;
        case 5:
            dsPacketMouse.setCommand(dsMouse, (short)522, (byte)2);
            break;
        case 6:
            dsPacketMouse.setCommand(dsMouse, (short)522, (byte)3);
            break;
        }
        m_queueOutputKM.put(dsPacketMouse.getData());
    }

    public void cmdFocusControl(boolean bEnable)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdFocusControl");
        if(!isRunIOQueueSet())
        {
            return;
        }

        InterfaceNativeKeyEventListener keyEventListener = null;

        try
        {
            // Disabling focus control with a native key library loaded pauses the native key
            // listener of the view component while the command is queued.
            if(bEnable == false && (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) && m_windowAppliance != null)
            {
                Component viewComponent = m_windowAppliance.getViewComponent();
                if(viewComponent instanceof InterfaceNativeKeyEventListener)
                {
                    keyEventListener = (InterfaceNativeKeyEventListener)viewComponent;

                    if(LinuxLibrary.isLibraryLoaded())
                    {
                        LinuxLibrary.stopKeyListener((InterfaceNativeKeyEventListener)viewComponent);
                    }
                    else
                    {
                        SolarisLibrary.stopKeyListener((InterfaceNativeKeyEventListener)viewComponent);
                    }
                }
            }

            DSData dsMouse = m_queueAvailableKM.getData();
            PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsMouse);

            // Send the command to the device.
            dsPacketMouse.setCommand(dsMouse, (short)520, (byte)(bEnable ? 1 : 0));
            m_queueOutputKM.put(dsPacketMouse.getData());

        }finally
        {
            // The finally clause restarts a paused listener even if taking a buffer or queuing
            // fails.
            if(keyEventListener != null)
            {
                if(LinuxLibrary.isLibraryLoaded())
                {
                    LinuxLibrary.startKeyListener(keyEventListener);
                }
                else
                {
                    SolarisLibrary.startKeyListener(keyEventListener);
                }
            }
        }
    }

    /***************************************************************************************************************/
    // Video commands
    /***************************************************************************************************************/

    private void responseMouseAck(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        // The appliance reports how many mouse packets it has handled, and that many are taken off
        // the unacknowledged count.
        int nAckCount = dsPacket.getAckCount();

        decrementUnacknowledgedMousePacketCount(nAckCount);

        m_queueAvailableKM.put(dsPacket.getData());
    }


    private void responseMouseAcc(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        int nSetting = 0;
        int nAccSetting = dsPacket.getAccSetting();

        // Appliance values 0, 2 and 3 map to UI settings 0, 5 and 6; any other value shows as 4.
        switch(nAccSetting)
        {
        case 0:
            nSetting = 0;
            break;
        case 2:
            nSetting = 5;
            break;
        case 3:
            nSetting = 6;
            break;
        default:
            nSetting = 4;
            break;
        }

        // The buffer is returned before the window update, since the setting has already been
        // read.
        m_queueAvailableKM.put(dsPacket.getData());

        ( (JFrameViewerCmdPanel)m_windowAppliance).updateMouseAcceleration(nSetting);
    }

    /**
     * Issue command to stop video data transmission.
     */

    public void cmdStopVideo()
    throws IOException
    {
        // The temporary flag stays false here, so the stop command carries byte 0.
        boolean fTemporary = false;
        Trace.logInfo(TRACE_CONTEXT, "cmdStopVideo");
        if(!isRunIOQueueSet())
        {
            return;
        }

        // Issue the video stop command.
        DSData dsVideo = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsVideo, (short)782, fTemporary ? (byte)1 : (byte)0);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Tells the server to start video and to begin sending data.
     */

    public void cmdStartVideo()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdStartVideo PaneScaled Width:"+getPersistentDataReference().getPanedWidth()+
            " Height:"+getPersistentDataReference().getPanedHeight()+
            " DecimationFactor:"+getPersistentDataReference().getDecimationFactor());
        if(!isRunIOQueueSet())
        {
            return;
        }
        // Marking video as started lets responseVideoControlInputResolution ignore repeated,
        // unchanged resolution reports.
        m_bVideoStarted = true;

        DSData dsVideo = m_queueAvailableKM.getData();
        // For connection types 5 and 6 no display area command is sent, and the buffer goes back
        // to the pool.
        if(m_nConnectionType != 5 && m_nConnectionType != 6)
        {
            m_dsPacketVideoControl.setCmdSetDisplayArea(dsVideo, getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());
            m_queueOutputKM.put(m_dsPacketVideoControl.getData());
        }
        else
        {
            m_queueAvailableKM.put(dsVideo);
        }
    }

    public void cmdFullScale()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdFullScale");
        if(!isRunIOQueueSet())
        {
            return;
        }
        // Also marks video as started, like cmdStartVideo.
        m_bVideoStarted = true;

        DSData dsVideo = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsVideo, (short)772);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Procedure to obtain the video resolution.
     */

    public void cmdVideoGetInputResolution()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoGetInputResolution");
        if(!isRunIOQueueSet())
        {
            return;
        }

        // Reply arrives as an input resolution packet handled by
        // responseVideoControlInputResolution.
        m_bActivityOccurred = true;

        DSData data = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(data, (short)771);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdRefreshPane()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdRefreshPane");
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData data = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(data, (short)769);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdAutoAdjustVideo()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdAutoAdjustVideo");
        if(!isRunIOQueueSet())
        {
            return;
        }

        // Issue the auto adjust command.
        DSData dsVideo = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsVideo, (short)774);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());

        m_bActivityOccurred = true;
    }

    public void cmdThrottleVideo(int nThrottleValue)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdThrottleVideo nThrottleValue:" + nThrottleValue);
        if(!isRunIOQueueSet())
        {
            return;
        }

        // Send the command to the device
        DSData data = m_queueAvailableKM.getData();
        // The throttle value is sent as one byte; setVideoThrottleType chooses the matching ack
        // threshold.
        m_dsPacketSessionControl.setCommand(data, (short)1026, (byte)nThrottleValue);
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());
    }

    public void cmdRejectPreemptionRequest()
    throws IOException
    {
        // Unlike the other commands this one does not check the I/O flag first; it answers a
        // preemption request that arrives while a warning is already open.
        Trace.logInfo(TRACE_CONTEXT, "cmdRejectPreemptionRequest");
        // Send the command to the device
        DSData data = m_queueAvailableKM.getData();
        m_dsPacketSessionControl.setCmdPreemptionRejectionResponse(data);
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());
    }


    /**
     * Request the current color depth.
     *
     * @exception IOException Thrown for data transmission errors.
     */

    public void cmdVideoGetColorDepth()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoGetColorDepth");
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData data = m_queueAvailableKM.getData();
        // The reply is handled by responseVideoControlColorDepth, which saves the reported depth.
        m_dsPacketSessionControl.setCommand(data, (short)1027, (byte)1);
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());
    }

    /**
     * Updates the color depth and sends the change to the server.
     *
     * @param nColorDepth Color depth value
     * @exception IOException Generated on data transmission errors.
     */

    public void cmdVideoSetColorDepth(int nColorDepth, boolean bBackgroundRefresh)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoSetColorDepth");
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        // Depth 3 is sent with mode 0 and every other depth with mode 1; initVideo likewise turns
        // color off only for depth 3.
        int nMode = 1;
        if(nColorDepth == 3)
        {
            nMode = 0;
        }

        // Send the command to the device.
        DSData data = m_queueAvailableKM.getData();
        m_dsPacketSessionControl.setCmdSetColorDepth(data, (byte)nColorDepth, (byte)nMode, bBackgroundRefresh ? (byte)1 : (byte)0);
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());

        // The depth is recorded locally, then read back so the persisted value comes from the
        // appliance's answer.
        m_nColorDepth = nColorDepth;

        cmdVideoGetColorDepth();
    }

    /**
     * Set the video test pattern
     *
     * @param bPatternOn	The indicates if the test pattern is on (true) or off (false)
     * @exception IOException Generated by data transfer errors to the server.
     */

    public void cmdVideoTestPattern(boolean bPatternOn)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoTestPattern bPatternOn:" + bPatternOn);
        if(!isRunIOQueueSet())
        {
            return;
        }

        // Issue the test pattern on/off command.
        DSData dsVideo = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsVideo, (short)775, bPatternOn ? (byte)1 : (byte)0);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the width.
     *
     * @param nWidth	The width adjust value.
     */

    public void cmdVideoWidth(int nWidth)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoWidth nWidth:" + nWidth);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        // Each capture and image adjustment sends its own command value with the value cast to
        // short.
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)776, (short)nWidth);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the fine adjust.
     *
     * @param nFine   The fine adjust value.
     */

    public void cmdVideoFine(int nFine)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoFine nFine:" + nFine);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)777, (short)nFine);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the horizontal capture.
     *
     * @param nCapture The horizontal capture value.
     */

    public void cmdVideoHorzCapture(int nCapture)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoHorzCapture nCapture:" + nCapture);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)779, (short)nCapture);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the vertical control.
     *
     * @param nCapture The vertical capture value.
     */

    public void cmdVideoVertCapture(int nCapture)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoVertCapture nCapture:" + nCapture);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)778, (short)nCapture);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the contrast.
     *
     * @param nContrast	 The contrast value.
     */

    public void cmdVideoContrast(int nContrast)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoContrast nContrast:" + nContrast);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)781, (short)nContrast);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoParameters(int nVideoMode, int nXResolution, int nYResolution, boolean bFullScaleMode, int nNoiseThreshold, int nPriorityPixelThreshold, int nCaptureWidth, int nPixelFineAdjust, int nCaptureVertPosition, int nCaptureHorzPosition, int nBrightness, int nContrast, int nBitsPerPixel, boolean bColorEnable)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoParameters"
            + " nVideoMode=" + nVideoMode
            + " nXResolution=" + nXResolution
            + " nYResolution=" + nYResolution
            + " bFullScaleMode=" + bFullScaleMode
            + " nNoiseThreshold=" + nNoiseThreshold
            + " nPriorityPixelThreshold=" + nPriorityPixelThreshold
            + " nCaptureWidth=" + nCaptureWidth
            + " nPixelFineAdjust=" + nPixelFineAdjust
            + " nCaptureVertPosition=" + nCaptureVertPosition
            + " nCaptureHorzPosition=" + nCaptureHorzPosition
            + " nBrightness=" + nBrightness
            + " nContrast=" + nContrast
            + " nBitsPerPixel=" + nBitsPerPixel
            + " bColorEnable=" + bColorEnable);

        // Sends all video parameters in one packet instead of the individual adjustments; unlike
        // them it does not mark activity.
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoParameters(dsData, (short)nVideoMode, (short)nXResolution, (short)nYResolution, bFullScaleMode, (short)nNoiseThreshold, (short)nPriorityPixelThreshold, (short)nCaptureWidth, (short)nPixelFineAdjust, (short)nCaptureVertPosition, (short)nCaptureHorzPosition, (short)nBrightness, (short)nContrast, (byte)nBitsPerPixel, bColorEnable);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the brightness.
     *
     * @param nBrightness The brightness value.
     */

    public void cmdVideoBrightness(int nBrightness)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoBrightness nBrightness:" + nBrightness);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)780, (short)nBrightness);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the video noise threshold.
     *
     * @param nThreshold	The noise threshold value.
     */

    public void cmdVideoNoiseThreshold(int nThreshold)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoNoiseThreshold nThreshold:" + nThreshold);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)773, (short)nThreshold);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Video sample control for the priority pixel threshold.
     *
     * @param nThreshold	The priority threshold value.
     */

    public void cmdVideoPriorityThreshold(int nThreshold)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoPriorityThreshold nThreshold:" + nThreshold);
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, (short)783, (short)nThreshold);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }


    /**
     * Request the video setup information from the video module.
     */

    public void cmdVideoSetup()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoSetup");
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        // The reply is handled by responseVideoControl, which saves the reported settings.
        m_dsPacketVideoControl.setCommand(dsData, (short)768);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdGetConnectedUsers()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdGetConnectedUsers");
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        // Uses a fresh builder; the reply is handled by responseSharedUsers.
        PacketProtocolAVSP dsPacket = new PacketProtocolAVSP();
        dsPacket.setCommand(dsData, (short)1041);
        m_queueOutputKM.put(dsPacket.getData());
    }

    public void cmdExclusiveMode(boolean bExclusiveMode)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdExclusiveMode bExclusiveMode=" + bExclusiveMode);
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        // The exclusive flag is sent as one byte; the appliance answers through
        // responseExclusiveMode.
        m_dsPacketVideoControl.setCommand(dsData, (short)1044, bExclusiveMode ? (byte)1 : (byte)0);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }


    /***************************************************************************************************************/
    // Video response methods
    /***************************************************************************************************************/

    /**
     * Response procedure for the video packet.
     */

    private void responseVideoAVC(PacketVideoAVC dsPacketVideoAVC)
    {
        try
        {
            // Decodes one AVC packet into the scratch buffer and draws it as a 64 by 16 block at
            // the packet's location; a drawing failure is logged and the packet still counts.
            m_nVideoEncodingType = 1;

            dsPacketVideoAVC.decodePixels(abyPixelBuffer);
            try
            {
                m_windowAppliance.getPanelAppliance().setPixels(dsPacketVideoAVC.getXLocation(), dsPacketVideoAVC.getYLocation(), 64, 16, abyPixelBuffer);
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
            incrementTotalVideoPacketsReceived();
            // Confirms after every threshold's worth of packets: with the default of 48, the 48th
            // packet sends a confirm carrying 48 and resets the count.
            if(getTotalVideoPacketsReceivedSinceLastConfirm() >= m_nVideoPacketThreshold)
            {
                try
                {
                    DSData data = m_queueAvailableVideo.getData();
                    m_dsPacketVideoConfirm.setCmdVideoConfirm(data, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
                    m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());

                    clearTotalVideoPacketsReceivedSinceLastConfirm();
                } catch(IOException io)
                {
                    Trace.logError(TRACE_CONTEXT, io.getMessage(), io);
                }
            }

            // The packet's buffer goes back to the pool only after decoding and confirming.
            m_queueAvailableVideo.put(dsPacketVideoAVC.getData());
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Exception in responseVideo: " + e.getMessage(), e);
        }
    }

    private void responseVideoDVC7(PacketVideoDVC dsPacketVideoDVC)
    {
        // At a frame start the panel is set up for the packet's resolution and the current
        // decimation factor, and its answer decides whether this frame is drawn.
        if(dsPacketVideoDVC.isStartOfFrame())
        {
            if(m_bProcessingDVCFrame)
            {
                Trace.logInfo(TRACE_CONTEXT, "responseVideoDVC7 frame start received without an End of Frame");
            }

            m_nVideoEncodingType = 2;

            try
            {
                m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);

                // If the panel is not ready, setup is retried up to 10 times at 100 ms, about one
                // second in all.
                boolean bWaiting = true;
                int nRetries = 10;

                while(bWaiting && nRetries-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException ex)
                    {}

                    try
                    {
                        m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
                        bWaiting = false;
                    } catch(Exception e2)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }
            // Every frame start resets the DVC pixel cursor of the decoder recorded in
            // m_dsPacketVideoType.
            setDvcCurrentPixel(0);
        }

        try
        {
            // Drawing commands are taken one by one until a command of 0; the end of frame flag
            // lets the decoder finish the last one.
            if(m_bProcessingDVCFrame)
            {
                do
                {
                    dsPacketVideoDVC.getNextCommand(m_dvcCommand7, dsPacketVideoDVC.isEndOfFrame());
                    if(m_dvcCommand7.getCommand() != 0)
                    {
                        try
                        {
                            m_dsPacketVideoDVC7.setDvcVideo(m_dvcCommand7);
                        }
                        catch(ArrayIndexOutOfBoundsException ae)
                        {
                            // An out-of-range command abandons the rest of the frame and forces
                            // the loop to end.
                            Trace.logError(TRACE_CONTEXT, "responseVideoDVC7 ArrayIndexOutOfBoundsException", ae);
                            m_bProcessingDVCFrame = false;
                            m_dvcCommand7.setCommand(0);
                        }
                    }
                } while(m_dvcCommand7.getCommand() != 0);
            }
        } catch(ExceptionRequestFailed erf)
        {
            Trace.logError(TRACE_CONTEXT, "processCmdVideoDVC7 ExceptionRequestFailed in processing DVC command", erf);
            // A failed request abandons the frame but the packet is still counted and confirmed.
            m_bProcessingDVCFrame = false;
        }
        incrementTotalVideoPacketsReceived();
        // The end of frame flag must be saved before putting the packet back into the available queue.

        boolean bEndOfFrame = dsPacketVideoDVC.isEndOfFrame();

        m_queueAvailableVideo.put(dsPacketVideoDVC.getData());

        // At the end of the frame the panel finishes it, with the same retry as the frame start,
        // and frame drawing is switched off until the next start.
        if(bEndOfFrame)
        {
            try
            {
                m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);

                boolean bWaiting = true;
                int nRetries = 10;

                while(bWaiting && nRetries-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException ex)
                    {}

                    try
                    {
                        m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                        bWaiting = false;
                    } catch(Exception e2)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }

            m_bProcessingDVCFrame = false;
        }

        try
        {
            // DVC packets are confirmed one by one, whatever m_nVideoPacketThreshold is.
            DSData data = m_queueAvailableVideo.getData();
            m_dsPacketVideoConfirm.setData(data);
            m_dsPacketVideoConfirm.setCmdVideoConfirm(data, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());

            clearTotalVideoPacketsReceivedSinceLastConfirm();
        } catch(IOException ioe)
        {
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
        }
    }

    private void responseVideoDVC15(PacketVideoDVC dsPacketVideoDVC)
    {
        if(dsPacketVideoDVC.isStartOfFrame())
        {
            // The first DVC15 frame start enables connected-user support, which the constructors
            // disable.
            m_bEnableConnectedUserSupport = true;

            if(m_bProcessingDVCFrame)
            {
                Trace.logInfo(TRACE_CONTEXT, "responseVideoDVC15 frame start received without an End of Frame");
            }

            m_nVideoEncodingType = 2;

            try
            {
                // Same frame setup and retry as the DVC7 path, using the DVC15 decoder and command
                // object.
                m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);

                boolean bWaiting = true;
                int nRetries = 10;

                while(bWaiting && nRetries-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException ex)
                    {}

                    try
                    {
                        m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(dsPacketVideoDVC.getVideoXResolution(), dsPacketVideoDVC.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
                        bWaiting = false;
                    } catch(Exception e2)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }
            setDvcCurrentPixel(0);
        }

        try
        {
            // Drawing commands are taken until a command of 0, as in the DVC7 path.
            if(m_bProcessingDVCFrame)
            {
                do
                {
                    dsPacketVideoDVC.getNextCommand(m_dvcCommand15, dsPacketVideoDVC.isEndOfFrame());

                    if(m_dvcCommand15.getCommand() != 0)
                    {
                        try
                        {
                            m_dsPacketVideoDVC15.setDvcVideo(m_dvcCommand15);
                        }
                        catch(ArrayIndexOutOfBoundsException ae)
                        {
                            Trace.logError(TRACE_CONTEXT, "responseVideoDVC15 ArrayIndexOutOfBoundsException", ae);
                            m_bProcessingDVCFrame = false;
                            m_dvcCommand15.setCommand(0);
                        }
                    }
                } while(m_dvcCommand15.getCommand() != 0);
            }
        } catch(ExceptionRequestFailed erf)
        {
            Trace.logError(TRACE_CONTEXT, "processCmdVideoDVC15 ExceptionRequestFailed in processing DVC command", erf);
            m_bProcessingDVCFrame = false;
        }
        incrementTotalVideoPacketsReceived();
        // The end of frame flag must be saved before putting the packet back into the available queue.

        boolean bEndOfFrame = dsPacketVideoDVC.isEndOfFrame();

        m_queueAvailableVideo.put(dsPacketVideoDVC.getData());

        // Finishes the frame on the panel with retry and clears the frame drawing flag.
        if(bEndOfFrame)
        {
            try
            {
                m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);

                boolean bWaiting = true;
                int nRetries = 10;

                while(bWaiting && nRetries-- > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException ex)
                    {}

                    try
                    {
                        m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                        bWaiting = false;
                    } catch(Exception e2)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + e2.getMessage(), e2);
                    }
                }
            }

            m_bProcessingDVCFrame = false;
        }

        try
        {
            // Each DVC15 packet is confirmed right away as well.
            DSData data = m_queueAvailableVideo.getData();

            m_dsPacketVideoConfirm.setData(data);
            m_dsPacketVideoConfirm.setCmdVideoConfirm(data, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());

            clearTotalVideoPacketsReceivedSinceLastConfirm();

        } catch(IOException ioe)
        {
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
        }
    }

    private void responseVideoTemporaryStop(PacketProtocolAVSP dsPacketVideoConfirm)
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVideoTemporaryStop");

        // The stop reason is read before the buffer returns to the pool; the panel is then told,
        // and the packet is counted and confirmed at once.
        byte nStopCode = dsPacketVideoConfirm.getReason();

        m_queueAvailableVideo.put(dsPacketVideoConfirm.getData());

        getApplianceWindow().getPanelAppliance().videoTemporarilyStopped(nStopCode);


        incrementTotalVideoPacketsReceived();

        try
        {
            DSData data = m_queueAvailableVideo.getData();

            m_dsPacketVideoConfirm.setData(data);

            m_dsPacketVideoConfirm.setCmdVideoConfirm(data, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());

            clearTotalVideoPacketsReceivedSinceLastConfirm();

        } catch(IOException io)
        {
            Trace.logError(TRACE_CONTEXT, io.getMessage(), io);
        }
    }


    /**
     * The response procedure for the KB Mouse packet.
     *
     * @param dsPacket	The received packet.
     */

    private void responseKBMouseStatus(PacketProtocolAVSP dsPacket)
    {
        try
        {
            // The buffer is returned whether or not reading the LED flags fails.
            Trace.logInfo(TRACE_CONTEXT, "responseKBMouseStatus");
            setInitialKBMouseStatusReceived();
            m_bScrollLockAppliance = dsPacket.isLEDStatusScrollLock();
            m_bNumLockAppliance = dsPacket.isLEDStatusNumLock();
            m_bCapsLockAppliance = dsPacket.isLEDStatusCapsLock();
            m_bKanaLockAppliance = dsPacket.isLEDStatusKanaLock();
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Exception in responseKBMouseStatus " + e.getMessage(), e);
        }

        m_queueAvailableKM.put(dsPacket.getData());
    }

    private void responseVideoControlInputResolution(PacketProtocolAVSP dsPacket, boolean bSaveVideoMode)
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlInputResolution");
        try
        {
            // A report matching the stored width, height and mode once video has started changes
            // nothing and is dropped.
            if(dsPacket.getXResolution() == getPersistentDataReference().getVideoWidth()
                    && dsPacket.getYResolution() == getPersistentDataReference().getVideoHeight()
                    && dsPacket.getVideoMode() == getPersistentDataReference().getVideoMode()
                    && m_bVideoStarted)
            {
                m_queueAvailableKM.put(dsPacket.getData());
                return;
            }

            // Only resolutions within 2400 by 2400 are applied; others are dropped.
            if(dsPacket.isVideoResolutionSane(2400, 2400))
            {
                ApplianceSessionInfo sessionInfo = getPersistentData();
                short sX = 0;
                short sY = 0;
                try
                {
                    sX = dsPacket.getXResolution();
                    sY = dsPacket.getYResolution();
                    sessionInfo.setVideoHeight(sY);
                    sessionInfo.setVideoWidth(sX);

                    // The video mode is saved only for the packet type that carries one.
                    if(bSaveVideoMode)
                    {
                        sessionInfo.setVideoMode(dsPacket.getVideoMode());
                        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlInputResolution video mode:" + dsPacket.getVideoMode());
                    }
                    // Set the video window size.

                    getApplianceWindow().getPanelAppliance().setVideoWidthAndHeight(dsPacket.getXResolution(), dsPacket.getYResolution());
                }
                catch(Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, e.toString(), e);
                }

                // In full scale, except for thumbnails, the pane takes the video size so video is
                // shown one to one.
                if(sessionInfo.isFullScale() && m_bThumbnail == false)
                {
                    try
                    {
                        sessionInfo.setPanedWidth(sX);
                        sessionInfo.setPanedHeight(sY);
                    }
                    catch(Exception e)
                    {
                        Trace.logError(TRACE_CONTEXT, e.toString(), e);
                    }
                }

                Trace.logInfo(TRACE_CONTEXT, " responseVideoControlInputResolution m_sessionInfo m_sVideoHeight:" + getPersistentDataReference().getVideoHeight() + " m_sVideoWidth:" + getPersistentDataReference().getVideoWidth() + "m__sessionInfo m_sPanedHeight:" + getPersistentDataReference().getPanedHeight() + " m_sPanedWidth:" + getPersistentDataReference().getPanedWidth());

                setPersistentData(sessionInfo);

                m_queueAvailableKM.put(dsPacket.getData());

                // After the first display resolution reply, a new input resolution restarts video
                // and realigns the mouse; before it, an unshared session runs the full initVideo
                // sequence.
                if(m_bFirstResolutionNoticeReceived)
                {
                    cmdStartVideo();
                    cmdMouseAlign();
                }
                else if(isConnectionSharedAtLaunch() == false)
                {
                    initVideo();
                }
            }
            else
            {
                m_queueAvailableKM.put(dsPacket.getData());
            }
        }
        catch(IOException io)
        {
            Trace.logError(TRACE_CONTEXT, io.toString(), io);
        }
    }

    private void responseVideoControlDisplayResolution(PacketProtocolAVSP dsPacket)
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution");

        try
        {
            // Only maximum display sizes within 3200 by 2400 are applied.
            if(dsPacket.isMaxDisplayResponseSane(3200, 2400))
            {
                try
                {
                    short sX = dsPacket.getXResolution();
                    short sY = dsPacket.getYResolution();

                    Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution sX=" + sX + " sY=" + sY);

                    // The appliance's maximum output size is stored before any choice below uses
                    // it.
                    getPersistentDataReference().setMaxOutputHeight(sY, true);
                    getPersistentDataReference().setMaxOutputWidth(sX, true);



                    if(m_bFirstResolutionNoticeReceived == false)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution !m_bFirstResolutionNoticeReceived");
                        // A session shared at launch skips initVideo and starts video here, then
                        // asks for the color depth and video setup.
                        if(isConnectionSharedAtLaunch() == true)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution shared connection at launch");
                            cmdStartVideo();
                            cmdVideoGetColorDepth();
                            cmdVideoSetup();
                        } else
                        {
                            Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution no shared connection at launch");
                        }
                    } else if(getVideoEncodingType() == 1)
                    {
                        getApplianceWindow().resizeVideoWindow(sX, sY);

                        cmdRefreshPane();
                    } else if(getApplianceWindow() instanceof JFrameFullScreen)
                    {
                        getApplianceWindow().resizeVideoWindow(sX, sY);

                        cmdRefreshPane();
                    }

                    // Set only after a sane reply, so insane replies leave the first notice still
                    // pending.
                    m_bFirstResolutionNoticeReceived = true;

                }
                catch(Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, e.toString(), e);
                }
            }
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.toString(), e);
        }

        m_queueAvailableKM.put(dsPacket.getData());
    }

    private void responseVideoControlDisplayResolutionNotAttained(PacketProtocolAVSP dsPacket)
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolutionNotAttained");

        // Falls back to the current pane size if the reply cannot be read, then asks the viewer
        // for its next resolution after that size and restarts video at it.
        short sX = getPersistentDataReference().getPanedWidth();
        short sY = getPersistentDataReference().getPanedHeight();

        try
        {
            sX = dsPacket.getXResolution();
            sY = dsPacket.getYResolution();
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        m_queueAvailableKM.put(dsPacket.getData());

        Dimension dim = JFrameViewer.getNextResolution(new Dimension(sX, sY));

        try
        {
            getPersistentDataReference().setPanedWidth((short)dim.width, true);
            getPersistentDataReference().setPanedHeight((short)dim.height, true);

        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        try
        {
            cmdStartVideo();

        } catch(IOException ioe)
        {
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
        }
    }
    /**
     * Sends the initial color depth and video parameters and starts the video.
     */

    private void initVideo()
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "initVideo");
        // Color depth comes from saved settings if any, otherwise 9 for PPP links and 15 for
        // others, and is stored before it is sent.
        byte nColorDepth = 15;
        boolean bBackgroundRefresh = false;

        if(getPersistentDataReference().wasColorDepthSaved())
        {
            Trace.logInfo(TRACE_CONTEXT, "initVideo color depth was saved");
            nColorDepth = getPersistentDataReference().getColorDepth();
            bBackgroundRefresh = getPersistentDataReference().isBackgroundRefresh();
        }
        else
        {
            if(isPPPConnection())
            {
                Trace.logInfo(TRACE_CONTEXT, "initVideo PPP connection, using 9 bit color depth");
                nColorDepth = 9;
                getPersistentDataReference().setColorDepth(nColorDepth);
            } else
            {
                Trace.logInfo(TRACE_CONTEXT, "initVideo using default color depth");
                getPersistentDataReference().setColorDepth(nColorDepth);
            }
        }

        m_nColorDepth = nColorDepth;
        cmdVideoSetColorDepth(nColorDepth, bBackgroundRefresh);

        // Saved parameters are resent; with no saved parameters the appliance is asked for its
        // setup and video starts at the stored pane size.
        if(getPersistentDataReference().wereVideoParametersSaved())
        {
            Trace.logInfo(TRACE_CONTEXT, "initVideo video parameters were saved");

            if(getPersistentDataReference().getVideoMode() != 0)
            {
                Trace.logInfo(TRACE_CONTEXT, "initVideo video mode != 0, calling cmdVideoParameters");
                // The integer width-to-height ratio must be 1 or 2: 1024 by 768 gives 1 and
                // passes, 800 by 1280 gives 0 and a zero height gives 0, which both fail.
                int nAspectRatio = getPersistentDataReference().getPanedHeight() == 0 ? 0 : getPersistentDataReference().getPanedWidth() / getPersistentDataReference().getPanedHeight();
                // Full scale is passed as off for thumbnails, and color is enabled unless the
                // depth is 3.
                if(nAspectRatio >= 1 && nAspectRatio <= 2)
                {
                    cmdVideoParameters(getPersistentDataReference().getVideoMode(),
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
                        getPersistentDataReference().getColorDepth() != 3);
                } else
                {
                    Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionAVSP.initVideo the video"
                        + " with or height parameters are messed up, "
                        + " probably as a result of scan closed and not having access to the database."
                        + " Restoring default width, height and decimation factor of 1024x768, 1");
                    // Bad saved sizes are replaced by 1024 by 768 at decimation 1, saved, and
                    // video restarts at that size.
                    getPersistentDataReference().setPanedWidth((short)1024);
                    getPersistentDataReference().setPanedHeight((short)768);
                    getPersistentDataReference().setDecimationFactor(1);
                    try
                    {
                        getPersistentDataReference().setAll();
                    }
                    catch(ExceptionRequestFailed erf)
                    {}
                    getApplianceWindow().resizeVideoWindow(1024, 768);
                    cmdStartVideo();
                }
            } else
            {
                // Video mode 0 sends each saved adjustment on its own, then resizes the window to
                // the saved pane and starts video.
                Trace.logInfo(TRACE_CONTEXT, "initVideo video mode == 0, sending individual video parameters");
                cmdVideoBrightness(getPersistentDataReference().getBrightness());
                cmdVideoContrast(getPersistentDataReference().getContrast());
                cmdVideoHorzCapture(getPersistentDataReference().getCaptureHorzPosition());
                cmdVideoVertCapture(getPersistentDataReference().getCaptureVertPosition());
                cmdVideoWidth(getPersistentDataReference().getCaptureWidth());
                cmdVideoFine(getPersistentDataReference().getPixelFineAdjust());
                cmdVideoNoiseThreshold(getPersistentDataReference().getNoiseThreshold());
                cmdVideoPriorityThreshold(getPersistentDataReference().getPriorityPixelThreshold());

                getApplianceWindow().resizeVideoWindow(getPersistentDataReference().getPanedWidth(),
                    getPersistentDataReference().getPanedHeight());

                cmdStartVideo();
            }
        } else
        {
            if(isPPPConnection())
            {
                Trace.logInfo(TRACE_CONTEXT, "initVideo video parameters not saved, is PPP connection setting resolution to 640x480");
                try
                {
                    // PPP links start at 640 by 480 when nothing was saved.
                    getPersistentDataReference().setPanedWidth((short)640);
                    getPersistentDataReference().setPanedHeight((short)480);
                } catch(Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }
            }

            cmdVideoGetColorDepth();
            cmdVideoSetup();

            getApplianceWindow().resizeVideoWindow(getPersistentDataReference().getPanedWidth(),
                getPersistentDataReference().getPanedHeight());

            cmdStartVideo();
        }
        // Every path ends by restoring the saved throttle type and aligning the mouse.
        cmdThrottleVideo(getPersistentDataReference().getThrottleType());

        cmdMouseAlign();
    }


    /**
     * Response procedure for the video parameters update. The session
     * information is set with these parameters.
     *
     * @param dsPacket	The received packet.
     */

    private void responseVideoControl(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        // All fields are read before the buffer returns to the pool, then stored and marked as
        // saved so the next initVideo resends them.
        Trace.logInfo(TRACE_CONTEXT, "(responseVideoSetupResp)");

        ApplianceSessionInfo sessionInfo = getPersistentData();
        short sBrightness = dsPacket.getBrightness();
        short sContrast = dsPacket.getContrast();
        short sHorizontalPosition = dsPacket.getHorizontalPosition();
        short sVerticalPosition = dsPacket.getVerticalPosition();
        short sWidth = dsPacket.getWidth();
        short sFine = dsPacket.getFine();
        short sNoiseThreshold = dsPacket.getNoiseThreshold();
        short sPriorityPixelThreshold = dsPacket.getPriorityThreshold();
        short sVideoHorizontalResolution = dsPacket.getHorizontalResolution();
        short sVideoVerticalResolution = dsPacket.getVerticalResolution();

        m_queueAvailableKM.put(dsPacket.getData());

        sessionInfo.setBrightness(sBrightness);
        sessionInfo.setContrast(sContrast);
        sessionInfo.setCaptureHorzPosition(sHorizontalPosition);
        sessionInfo.setCaptureVertPosition(sVerticalPosition);
        sessionInfo.setCaptureWidth(sWidth);
        sessionInfo.setPixelFineAdjust(sFine);
        sessionInfo.setNoiseThreshold(sNoiseThreshold);
        sessionInfo.setPriorityPixelThreshold(sPriorityPixelThreshold);
        sessionInfo.setVideoParametersSaved(true);
        try
        {
            getPersistentDataReference().setAll(sessionInfo);
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        // Update display in case the manual video adjust panel is displayed.
        if(isManualVideoAdjustDlgDisplayed())
        {
            // An open manual adjust dialog is refreshed with the reported values.
            getManualVideoAdjustDlg().UpdateDisplay(sBrightness,
                sContrast,
                sHorizontalPosition,
                sVerticalPosition,
                sWidth,
                sFine,
                sVideoHorizontalResolution,
                sVideoVerticalResolution,
                sNoiseThreshold,
                sPriorityPixelThreshold);
        }
    }

    private void responseVideoControlEnableScaling(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseVideoControlEnableScaling)");

        // The scaling flag is applied to session and window, then the connected users are
        // requested, whose reply uses this flag to choose the connection type.
        boolean bScalingEnabled = dsPacket.getEnableScaling();

        Trace.logInfo(TRACE_CONTEXT, "(responseVideoControlEnableScaling)   bScalingEnabled=" + bScalingEnabled);

        m_queueAvailableKM.put(dsPacket.getData());

        setScalingControlsEnabled(bScalingEnabled);

        m_windowAppliance.enableScalingControls(bScalingEnabled);

        // Issue command to get connected users
        cmdGetConnectedUsers();
    }

    private void responseVideoControlColorDepth(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseVideoControlColorDepth)");

        // The reported depth and refresh flag are saved and marked as saved, so the next initVideo
        // uses them instead of the defaults.
        m_nColorDepth = dsPacket.getColorDepth();
        boolean bBackgroundRefresh = dsPacket.getBackgroundRefresh();

        m_queueAvailableKM.put(dsPacket.getData());

        ApplianceSessionInfo sessionInfo = getPersistentData();
        sessionInfo.setColorDepth((byte)m_nColorDepth);
        sessionInfo.setColorDepthSaved(true);
        sessionInfo.setBackgroundRefresh(bBackgroundRefresh);

        try
        {
            getPersistentDataReference().setAll(sessionInfo);
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    private void responseUserDisconnect(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnect)");

        // The reason is read before the buffer is returned; the window leaves single cursor mode
        // and the network error dialog is suppressed since this disconnect is announced.
        byte nReason = dsPacket.getReason();

        Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnect) nReason=" + nReason);

        m_queueAvailableKM.put(dsPacket.getData());

        // Ensure the window is not in single cursor mode when this disconnect occurs
        getApplianceWindow().activateSingleCursorMode(false);

        m_bDisplayUserNoticeOnNetworkError = false;
        if(m_bDisplaySessionDisconnectNotice)
        {
            Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnect calling ThreadNotifyUserOfPendingDisconnect)");
            // The notice thread shows the reason; this method itself does not stop the session.
            new ThreadNotifyUserOfPendingDisconnect(this, getApplianceName(), nReason);
        }
    }

    private void responseUserDisconnectWithTimeout(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout)");

        // The request fields are read before the buffer returns to the pool.
        boolean bUserCanCancelDisconnect = dsPacket.canUserRejectPreemption();
        String szUserRequestingPreemption = dsPacket.getUserRequestingPreemption();
        int nTimeout = dsPacket.getPreemptionTimeout();

        m_queueAvailableKM.put(dsPacket.getData());

        // A thumbnail ends its session at once instead of showing a warning.
        if(m_bThumbnail == true)
        {
            m_bDisplayUserNoticeOnNetworkError = false;
            terminateSession();
            return;
        }

        // While a warning dialog is open, any further preemption request is rejected
        // automatically.
        if(m_dlgPreemptWarning != null)
        {
            cmdRejectPreemptionRequest();
        }
        else
        {
            // Walks up the component parents to the enclosing Frame, which owns the warning
            // dialog.
            Component component = (Component)getApplianceWindow();
            while(component != null && !(component instanceof Frame))
            {
                component = component.getParent();
            }

            if(m_dlgPreemptionRequestCancelled != null)
            {
                Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout m_dlgPreemptionRequestCancelled != null, setting it not visible)");
                m_dlgPreemptionRequestCancelled.setVisible(false);
            }

            // With a native key library loaded, its key listener on the frame is stopped before
            // the warning is shown.
            if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
            {
                Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout) LinuxLibrary is loaded");

                if(component instanceof InterfaceNativeKeyEventListener)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout) stopping Linux key listener");

                    if(LinuxLibrary.isLibraryLoaded())
                    {
                        LinuxLibrary.stopKeyListener((InterfaceNativeKeyEventListener)component);
                    }
                    else
                    {
                        SolarisLibrary.stopKeyListener((InterfaceNativeKeyEventListener)component);
                    }
                }
            }

            Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout) bringing up preempt warning dialog");
            m_dlgPreemptWarning = new JDialogPreemptWarning((Frame)component, bUserCanCancelDisconnect, szUserRequestingPreemption, nTimeout, this);
            m_dlgPreemptWarning.setVisible(true);
        }
    }

    private void responseUserCancelDisconnect(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        // Reasons 0 and 1 close the preemption warning and announce the cancellation; 2 closes the
        // share dialog silently; 3 closes it and announces that; other reasons are ignored.
        byte bCancelReason = dsPacket.getCancelReason();

        Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) bCancelReason=" + bCancelReason);

        m_queueAvailableKM.put(dsPacket.getData());

        if(m_bThumbnail == true)
        {
            return;
        }

        switch(bCancelReason)
        {
        case 0:
            // Close warning dialogue displayed to user
            if(m_dlgPreemptWarning != null)
            {
                Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) closing m_dlgPreemptWarning");
                m_dlgPreemptWarning.setVisible(false);
            }

            if(m_dlgPreemptionRequestCancelled == null)
            {
                // Message boxes run on their own thread so the run loop keeps handling packets.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) about to show message box for Preemption Request Cancelled");
                        JOptionPane.showMessageDialog((Component)m_windowAppliance, RES.getString("ApplianceSessionAVSP_PREEMPTION_REQUEST_CANCELED"));
                    }
                }
                ).start();
            }
            break;
        case 1:
            // Close warning dialogue displayed to user
            if(m_dlgPreemptWarning != null)
            {
                Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) closing m_dlgPreemptWarning");
                m_dlgPreemptWarning.setVisible(false);
            }

            if(m_dlgPreemptionRequestCancelled == null)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) about to show message box for Preemption Request Cancelled");
                        JOptionPane.showMessageDialog((Component)m_windowAppliance, RES.getString("ApplianceSessionAVSP_PREEMPTION_REQUEST_CANCELED_BY_PRIMARY"));
                    }
                }
                ).start();
            }
            break;

        case 2:
            // Clearing the dialog reference makes the share dialog thread fall back to response 1
            // once the modal dialog returns.
            if(m_dlgShareResponse != null)
            {
                try
                {
                    m_dlgShareResponse.setVisible(false);
                }
                catch(Exception e)
                {}

                m_dlgShareResponse = null;
                m_bShareRequestPending = false;
            }
            break;
        case 3:
            // Close dialogue displayed to user
            if(m_dlgShareResponse != null)
            {
                Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) closing m_dlgShareResponse");

                try
                {
                    m_dlgShareResponse.setVisible(false);
                }
                catch(Exception e)
                {}

                m_dlgShareResponse = null;
                m_bShareRequestPending = false;
            }

            new Thread(new Runnable()
            {
                public void run()
                {
                    Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) about to show message box for Share Request Cancelled");
                    JOptionPane.showMessageDialog((Component)m_windowAppliance, RES.getString("ApplianceSessionAVSP_SHARE_REQUEST_CANCELED"));
                }
            }
            ).start();
            break;
        default:
            break;
        }
    }

    public void closingPreemptWarningDlg()
    {
        // Called by the warning dialog as it closes; until then new preemption requests are
        // rejected.
        m_dlgPreemptWarning = null;
    }

    private void responseUserShareRequest(PacketProtocolAVSP dsPacket, boolean bUsernameAvailable)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest");

        if(!isRunIOQueueSet())
        {
            return;
        }

        // Request fields are read before the buffer returns to the pool.
        final short sShareRequestID = dsPacket.getShareRequestId();
        final byte nShareRequestTimeout = dsPacket.getShareRequestTimeout();
        final String szShareRequestUsername = dsPacket.getShareRequestUsername();

        m_queueAvailableKM.put(dsPacket.getData());

        // Only one share request is shown at a time; a second one is answered with response 1
        // straight away.
        if(m_bShareRequestPending == true)
        {
            // Only allow one share request from one user
            respondToShareRequest(bUsernameAvailable, sShareRequestID, 1);
            return;
        }
        m_bShareRequestPending = true;

        // Ensure the window is not in single cursor mode before showing the share dialog
        getApplianceWindow().activateSingleCursorMode(false);

        // The modal dialog runs on its own thread so the run loop is not blocked while the user
        // decides.
        new Thread(new Runnable()
        {
            public void run()
            {
                getApplianceWindow().bringWindowToTop();

                if(bUsernameAvailable)
                {
                    m_dlgShareResponse = new JDialogShareResponse(
                        (Frame)getApplianceWindow(), ApplianceSessionAVSP.this, sShareRequestID, (int)nShareRequestTimeout, szShareRequestUsername, m_szHelpURL);
                }
                else
                {
                    m_dlgShareResponse = new JDialogShareResponse(
                        (Frame)getApplianceWindow(), ApplianceSessionAVSP.this, m_szHelpURL);
                }
                m_dlgShareResponse.setModal(true);
                m_dlgShareResponse.setVisible(true);

                // If the dialog was cleared by a cancel, the response stays 1.
                int nShare = 1;

                if(m_dlgShareResponse != null)
                {
                    nShare = m_dlgShareResponse.getShareResponse();
                }

                Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest returned from JDialogShareResponse nShare=" + nShare);

                // Responses 2 and 3 make the connection shared with connection type 3; auto-scaled
                // sessions with decimation above 1 drop to 640 by 480 at decimation 1 and restart
                // video.
                if(nShare == 2
                        || nShare == 3)
                {
                    setConnectionShared(true);
                    setConnectionType(3);

                    if(getPersistentDataReference().isAutoScale()
                            && getPersistentDataReference().getDecimationFactor() > 1)
                    {
                        ApplianceSessionInfo sessionInfo = null;
                        try
                        {
                            sessionInfo = getPersistentData();
                            sessionInfo.setDecimationFactor(1);
                            sessionInfo.setPanedWidth((short)640);
                            sessionInfo.setPanedHeight((short)480);
                            getPersistentDataReference().setAll(sessionInfo);
                            Trace.logInfo(TRACE_CONTEXT, "(processCmdShareResponse) calling cmdStartVideo to restore 640x480");
                            cmdStartVideo();
                        }
                        catch(Exception e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        }
                    }
                }

                // The answer is sent in every case, then the pending flag is cleared so new
                // requests can be shown.
                respondToShareRequest(bUsernameAvailable, sShareRequestID, nShare);

                m_dlgShareResponse = null;
                m_bShareRequestPending = false;
            }
        }
        ).start();
    }

    private void respondToShareRequest(boolean bUsernameAvailable, short sShareRequestID, int nShare)
    {
        try
        {
            DSData data = m_queueAvailableKM.getData();
            PacketProtocolAVSP dsPacketShare = new PacketProtocolAVSP();

            // With a username the answer carries the response, a 0 byte and the request ID;
            // without one it carries only the response.
            if(bUsernameAvailable)
            {
                Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST_WITH_ID nShare=" + nShare);
                dsPacketShare.setCommand(data, (short)1043, (byte)nShare, (byte)0, sShareRequestID);
            } else
            {
                Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST nShare=" + nShare);
                dsPacketShare.setCommand(data, (short)1040, (byte)nShare);
            }

            m_queueOutputKM.put(dsPacketShare.getData());
        }
        catch(IOException io)
        {
            Trace.logError(TRACE_CONTEXT, io.getMessage(), io);
        }
    }


    private void responseSharedUsers(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseSharedUsers)");

        // The count and user names are read before the buffer is returned, then given to each
        // listener in order.
        byte nNumberOfUsers = dsPacket.getNumberOfUsers();
        String asUsers[] = dsPacket.getUsers(m_nApplicationCode);

        m_queueAvailableKM.put(dsPacket.getData());

        for(int i = 0; i < m_vConnectedUsersListeners.size(); i++)
        {
            InterfaceConnectedUsersListener listener = (InterfaceConnectedUsersListener)m_vConnectedUsersListeners.get(i);
            listener.connectedUsersResponse(nNumberOfUsers, asUsers);
        }

        // More than one user marks the connection as shared.
        setConnectionShared(nNumberOfUsers > 1);

        // Connection types 5, 6 and 2 keep their type; otherwise, with scaling enabled, 2 users
        // give type 3 and 1 user gives type 1, and without scaling the type is 4.
        if(m_nConnectionType != 5 &&
            m_nConnectionType != 6 &&
            m_nConnectionType != 2)
        {
            Trace.logInfo(TRACE_CONTEXT, "responseSharedUsers connection type not passive stealth or exclusive");
            if(areScalingControlsEnabled())
            {
                Trace.logInfo(TRACE_CONTEXT, "responseSharedUsers scaling controls enabled, " + "number of users=" + nNumberOfUsers);
                setConnectionType(nNumberOfUsers > 1 ? 3
                    : 1);
            } else
            {
                Trace.logInfo(TRACE_CONTEXT, "responseSharedUsers scaling controls not enabled, still a secondary shared user");
                setConnectionType(4);
            }
        }
    }

    private void responseExclusiveMode(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        boolean bExclusiveMode = dsPacket.isExclusiveModeActive();

        Trace.logInfo(TRACE_CONTEXT, "(responseExclusiveMode bExclusiveMode=" + bExclusiveMode);

        m_queueAvailableKM.put(dsPacket.getData());

        // Exclusive mode sets type 2 and unshared; leaving it sets type 1.
        if(bExclusiveMode)
        {
            setConnectionType(2);
            setConnectionShared(false);
        } else
        {
            setConnectionType(1);
        }
    }

    private void responseLocked(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "responseLocked");

        // Only the low bit counts: a status of 3 means locked and 2 means unlocked.
        setLockedMode((dsPacket.getLockedStatus() & 0x01) == 1);

        m_queueAvailableKM.put(dsPacket.getData());

        getApplianceWindow().notifyLockedModeChanged();
    }

    private void responseReserve(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "responseReserve");

        // Reserve mode uses the low bit of its status in the same way.
        setReserveMode((dsPacket.getReserveStatus() & 0x01) == 1);

        m_queueAvailableKM.put(dsPacket.getData());

        getApplianceWindow().notifyReserveModeChanged();
    }

    private void responseVmAvailable(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVmAvailable");
        // Virtual media availability also uses only the low bit.
        setVirtualMediaAvailableForTD((dsPacket.getVmAvailableStatus() & 0x01) == 1);
        m_queueAvailableKM.put(dsPacket.getData());
        getApplianceWindow().notifyVmAvailableChanged();
    }

    private void responseUserPrivilegeParameters(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        Properties upProp = dsPacket.getUserPrivilegeProperties();
        m_queueAvailableKM.put(dsPacket.getData());

        // Keys "3", "2", "1" and "4" set exclusive mode availability, reserve mode, the right to
        // launch virtual media and virtual media encryption; values are cast to Boolean and other
        // keys are ignored.
        for(Enumeration e = upProp.keys(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();

            if(key.equalsIgnoreCase(new String("3")))
            {
                setExclusiveModeAvailable(((Boolean)upProp.get(key)).booleanValue());
            } else if(key.equalsIgnoreCase(new String("2")))
            {
                setReserveMode(((Boolean)upProp.get(key)).booleanValue());
            } else if(key.equalsIgnoreCase(new String("1")))
            {
                setUserHasRightsToLaunchVirtualMedia(((Boolean)upProp.get(key)).booleanValue());
            } else if(key.equalsIgnoreCase(new String("4")))
            {
                setEncryptVirtualMedia(((Boolean)upProp.get(key)).booleanValue());
            }
        }

        // The property set is emptied once applied.
        upProp.clear();
    }

    private void responseProtcolVersion(PacketProtocolAVSP dsPacket)
    throws IOException
    {
        // Read before the buffer returns to the pool.
        m_nProtocolVersionMajor = dsPacket.getProtocolMajorVersion();
        m_nProtocolVersionMinor = dsPacket.getProtocolMinorVersion();

        m_queueAvailableKM.put(dsPacket.getData());
    }

    public void initPixelArray()
    {
        Trace.logInfo(TRACE_CONTEXT, "(initPixelArray) no parameters");
        // Uses the panel's current bitmap width and image type.
        initPixelArray(
            m_windowAppliance.getPanelAppliance().getCurrentBitmapWidth(),
            m_windowAppliance.getPanelAppliance().getCurrentImageType());
    }

    public void initPixelArray(int nWidth, int nType)
    {
        Trace.logInfo(TRACE_CONTEXT, "(initPixelArray) nWidth=" + nWidth);
        // All three decoders are sized alike, so a change of encoding needs no new setup.
        m_dsPacketVideoAVC.initPixelArray(nWidth, nType);
        m_dsPacketVideoDVC15.initPixelArray(nWidth, nType);
        m_dsPacketVideoDVC7.initPixelArray(nWidth, nType);
        m_bPixelArrayInitDone = true;
    }

    public void setAVCPixels(int nX, int nY, int nWidth, int nHeight, byte[] abyImage)
    {

        // The pixel arrays are sized on first use if nothing did it before.
        if(m_bPixelArrayInitDone == false)
        {
            initPixelArray();
        }

        m_dsPacketVideoAVC.setPixels(nX, nY, nWidth, nHeight, abyImage);
    }


    public int getDvcCurrentPixel()
    {
        // Type -126 selects the DVC7 decoder; any other value, including before any DVC packet,
        // selects DVC15.
        if(m_dsPacketVideoType == -126)
        {
            return m_dsPacketVideoDVC7.getDvcCurrentPixel();
        }
        else
        {
            return m_dsPacketVideoDVC15.getDvcCurrentPixel();
        }
    }

    public void setDvcCurrentPixel(int nCurrentPixel)
    {
        if(m_dsPacketVideoType == -126)
        {
            m_dsPacketVideoDVC7.setDvcCurrentPixel(nCurrentPixel);
        }
        else
        {
            m_dsPacketVideoDVC15.setDvcCurrentPixel(nCurrentPixel);
        }
    }

    /**
     * Builds and shows the disconnect reason on its own thread, logging a session event for each
     * reason; the constructor starts the thread.
     */
    private class ThreadNotifyUserOfPendingDisconnect extends Thread
    {
        String m_szServerName;
        int m_nDisconnectReason;
        private ThreadNotifyUserOfPendingDisconnect(ApplianceSessionAVSP session, String szServerName, int nReason)
        {
            Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect constructor)");
            m_szServerName = szServerName;
            m_nDisconnectReason = nReason;
            this.start();
        }

        public void run()
        {
            Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect run)");

            String szMgrName = BrandNaming.getServerName(wasStartedFromCommandLine(), true);
            String szVmClosedNotice = "";

            // In locked mode without reserve, a note about the closed virtual media session is
            // added to the message.
            if(isLockedMode() && !isReserveModeActive())
            {
                szVmClosedNotice = RES.getString("ApplianceSessionAVSP_VM_SESSION_CLOSED_DUE_TO_LOCK");
            }
            String szReason = "";
            Object[] oa = null;

            switch(m_nDisconnectReason)
            {
            case 0:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 0)");
                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Admin");
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Admin_Terminated"));
                break;
            case 1:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 1)");

                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Idle_Timeout");
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Idle_Timeout"));
                break;
            // Reasons 2 and 3 insert a product name into the reason text before it goes into the
            // notice.
            case 2:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 2)");
                Object[] oaTemp = new Object[1];
                oaTemp[0] = BrandNaming.getApplianceName(wasStartedFromCommandLine(), true);
                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Reboot");
                szReason = MessageFormat.format(szReason, oaTemp);
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Appliance_Reboot"));
                break;
            case 3:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 3)");
                Object[] oaTemp2 = new Object[1];
                oaTemp2[0] = BrandNaming.getDsrIqName(wasStartedFromCommandLine(), true);
                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_RIP_Upgrading");
                szReason = MessageFormat.format(szReason, oaTemp2);
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Dsriq_Upgrading"));
                break;
            case 4:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 4)");
                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Preempted_Other_User");
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                // Reason 4 logs a different event type from the others.
                logEventSession(3, "Other User");
                break;
            case 5:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 5)");
                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Last_Non_Stealh_User_Has_Disconnected");
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Last_Non_Stealth_User_Disconnected"));
                break;
            case 6:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 6)");
                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Primary_User_Has_Gone_Into_Exclusive_Mode");
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_User_Has_Gone_Into_Exclusive_Mode"));
                break;
            default:
                Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case default)");
                szReason = RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Unknown");
                oa = new Object[] { szMgrName, m_szServerName, szReason};
                logEventSession(2, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Unknown"));
                break;
            }

            szMsg = "" + MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), oa) + szVmClosedNotice;
            // Marks the message as open so processFinally waits for it.
            m_bDisconnectMessageCleared = false;

            // With a native key library loaded, a non-modal, non-focusable dialog is built, and
            // the flag goes back to true right after, so processFinally does not wait for it.
            if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
            {
                JDialogMessage myJDialogMessage = new JDialogMessage(null, szMsg, false, RES.getString("JDialogPreemptionRequestCancelled_MESSAGE"));
                myJDialogMessage.setModal(false);
                myJDialogMessage.setFocusable(false);
                myJDialogMessage.setFocusableWindowState(false);
            } else
            {
                Message.show(null, szMsg);
            }
            m_bDisconnectMessageCleared = true;
        }
    }

    /**
     * Counts idle time and, once a limit in minutes is reached, warns, announces and finally
     * forces the session down; each tick's work is posted to the Swing event thread.
     */
    class ThreadInactivityTimeout extends ThreadContinuous
    {
        int m_nSecondsElapsed;
        int m_nMinutesElapsed;
        int m_nMaxMinutesInactivity;

        ThreadInactivityTimeout(ApplianceSessionAVSP session, int nMinutes)
        {
            // The task runs with an interval argument of 1000, and every tick either resets the
            // counters on activity or advances them.
            super("Elapsed Time Dialog Counter", 1000);

            m_nMinutesElapsed = 0;
            m_nSecondsElapsed = 0;
            m_nMaxMinutesInactivity = nMinutes;
        }

        /**
         * Counts down the minutes between forced teardown checks after the limit; set to 1 when
         * the limit is reached.
         */
        int interval = 2 * 60;
        protected void performTask()
        {
            SwingUtilities.invokeLater(
                new Runnable()
                {
                public void run()
                {
                    if(m_bActivityOccurred)
                    {
                        m_bActivityOccurred = false;

                        m_nSecondsElapsed = 0;
                        m_nMinutesElapsed = 0;
                    } else if(m_nMaxMinutesInactivity > 0)
                    {
                        // The post-increment compares the old value, so a minute is counted every
                        // 62 ticks, not 60.
                        if(m_nSecondsElapsed++ > 60)
                        {
                            m_nSecondsElapsed = 0;
                            m_nMinutesElapsed++;

                            // View-only connections never time out here.
                            if(getConnectionType() != SessionStatus.CONNECTION_TYPE_VIEW_ONLY)
                            {
                                // With a limit of 10, minute 8 leaves zoom and full screen and
                                // closes the adjust dialog, minute 10 announces the idle timeout,
                                // and minute 11 forces teardown.
                                if(m_nMinutesElapsed == m_nMaxMinutesInactivity - 2)
                                {
                                    // Close any modal windows used by the viewer.
                                    if(getApplianceWindow().getZoom() != SessionStatus.ZOOM_NONE)
                                    {
                                        // Toggle zoom to turn it off
                                        getApplianceWindow().toggleZoom();
                                        try
                                        {
                                            cmdRefreshPane();
                                        }
                                        catch(IOException io)
                                        {
                                            Trace.logError(TRACE_CONTEXT, io.getMessage(), io);
                                        }
                                    }

                                    if(getApplianceWindow().inFullScreenMode())
                                    {
                                        getApplianceWindow().toggleFullScreenMode();
                                    }
                                    // close the paned manual video adjust dialog
                                    closeDlgManualVideoAdjust();
                                } else if(m_nMinutesElapsed == m_nMaxMinutesInactivity)
                                {
                                    // Setting 1 makes the forced teardown run at the first counted
                                    // minute past the limit.
                                    interval = 1;
                                    logEventSession(2, "Closing connection due to inactivity.");

                                    // Notify the viewer to disconnect.
                                    getApplianceWindow().notifyIdleTimeout();

                                    // Close any modal windows used by the viewer.
                                    if(getApplianceWindow().getZoom() != SessionStatus.ZOOM_NONE)
                                    {
                                        // Toggle zoom to turn it off
                                        getApplianceWindow().toggleZoom();
                                        try
                                        {
                                            cmdRefreshPane();
                                        }
                                        catch(IOException io)
                                        {
                                            Trace.logError(TRACE_CONTEXT, io.getMessage(), io);
                                        }
                                    }

                                    if(getApplianceWindow().inFullScreenMode())
                                    {
                                        getApplianceWindow().toggleFullScreenMode();
                                    }
                                } else if(m_nMinutesElapsed > m_nMaxMinutesInactivity && --interval <= 0)
                                {
                                    // Decrementing 1 to 0 selected this branch, so interval
                                    // becomes 1440 before teardown.
                                    interval = (interval == 0) ? 1440 : 5;

                                    // Close any modal windows used by the viewer.
                                    if(getApplianceWindow().getZoom() != SessionStatus.ZOOM_NONE)
                                    {
                                        // Toggle zoom to turn it off
                                        getApplianceWindow().toggleZoom();
                                        try
                                        {
                                            cmdRefreshPane();
                                        }
                                        catch(IOException io)
                                        {
                                            Trace.logError(TRACE_CONTEXT, io.getMessage(), io);
                                        }

                                    }

                                    if(getApplianceWindow().inFullScreenMode())
                                    {
                                        getApplianceWindow().toggleFullScreenMode();
                                    }

                                    //close the window if the thread is still running
                                    setRunIOQueue(false);
                                    // Repeats the thread shutdown of processFinally directly,
                                    // since the run loop may still be blocked.
                                    m_dsPacketIOVideo.setRunPacketIO(false);
                                    m_dsPacketIOKM.setRunPacketIO(false);
                                    m_dsDataInputKM.interrupt();
                                    m_dsDataOutputKM.interrupt();
                                    m_dsDataInputVideo.interrupt();
                                    m_dsDataOutputVideo.interrupt();
                                    m_threadVideoProcess.interrupt();
                                    m_sendHeartbeat.interrupt();

                                    // Sleep to allow the threads to kick out of queue handling.
                                    try
                                    {
                                        // Runs inside the posted Runnable, so this pauses the
                                        // Swing event thread for 400 ms.
                                        sleep(400);
                                    }
                                    catch(InterruptedException e)
                                    {}
                                    // processFinally does its teardown only if it has not run yet.
                                    processFinally();
                                    if(getApplianceWindow() != null)
                                    {
                                        getApplianceWindow().terminate();
                                    }

                                    m_threadVideoProcess.interrupt();
                                    if(m_sendHeartbeat != null)
                                    {
                                        m_sendHeartbeat.interrupt();
                                    }
                                    killThisThread();
                                }
                            }
                        }
                    }
                }
            }
            );
        }
    }

    public void displayManualVideoAdjustDlg()
    {
        super.displayManualVideoAdjustDlg();
    }

    public void enableInactivityTimeout(int nMinutes)
    {
        Trace.logInfo(TRACE_CONTEXT, "enableInactivityTimeout nMinutes=" + nMinutes);
        // Clears stale activity so counting starts fresh; terminateSession interrupts the thread
        // created here.
        m_bActivityOccurred = false;
        m_threadInactivityTimeout = new ThreadInactivityTimeout(this, nMinutes);
        m_threadInactivityTimeout.start();
    }

    public void setMouseThrottle(int nMouseThrottleTime)
    {
        // Milliseconds; zero or less disables mouse throttling.
        m_nMouseThrottleTime = nMouseThrottleTime;
    }
}
