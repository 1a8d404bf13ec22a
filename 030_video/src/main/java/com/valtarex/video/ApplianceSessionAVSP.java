/*
 * Runs one remote keyboard, video and mouse session with an appliance over two socket stream
 * pairs, each served by its own reader and writer thread. Packets read from the first stream land
 * in videoInputQueue and are dispatched by run() to the response handlers; packets from the second
 * land in inputQueue and are decoded by ThreadVideoProcess into AVC or DVC pixels for the panel.
 * Outgoing commands are built in buffers borrowed from kmAvailableQueue or videoAvailableQueue and
 * queued on kmOutputQueue or confirmOutputQueue, and each buffer goes back to its pool once it has
 * been read or written. The constructors must run initQueues before the window and decoders are
 * wired together, and call start() last. processFinally tears everything down once, when run()
 * ends.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The session is itself a thread whose run() is the dispatch loop for control responses; run()
 * also creates six helper threads that move packets between the streams and the queues, send
 * heartbeats and decode video.
 */
public class ApplianceSessionAVSP extends ApplianceSession
{
    /**
     * Shared by all sessions; supplies the localized strings for the cannot-start and
     * network-error messages.
     */
    static final ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.video.Res");
   
    /**
     * Set through setApplianceWindow, which also rebuilds keyTranslator; processFinally sets it to
     * null, so code that runs after teardown must not use it.
     */
    private InterfaceViewWindow applianceWindow;
    private ThreadVideoProcess videoProcessThread;
    /**
     * Reads packets from the KM stream into videoInputQueue, which run() drains; by the dispatch
     * in run() these are control responses rather than pixel data.
     */
    private ThreadDSDataInput dsDataInputThread;
    /**
     * Reads packets from the video stream into inputQueue, which ThreadVideoProcess drains and
     * decodes.
     */
    private ThreadDSDataInput inputDataInputThread;
    /**
     * Writes kmOutputQueue to the KM stream and records lastKMPacketTime after each packet, which
     * the heartbeat thread checks.
     */
    private ThreadDSDataOutput dsDataOutputThread;
    /**
     * Writes confirmOutputQueue, the video confirms, to the video stream.
     */
    private ThreadDSDataOutput inputDataOutputThread;
    private DSQueue videoInputQueue;
    private DSQueueKMOutput kmOutputQueue;
    private DSQueue inputQueue;
    private DSQueue confirmOutputQueue;
    /**
     * Buffer pool for the KM stream, sized in initQueues to 20 + 20 + 10 = 50 buffers; control
     * responses and sent KM commands return their buffers here.
     */
    private DSQueueAvailable kmAvailableQueue;
    /**
     * Buffer pool for the video stream, sized to 150 + 10 + 10 = 170 buffers; decoded video
     * packets and sent confirms return their buffers here.
     */
    private DSQueueAvailable videoAvailableQueue;
    private DSPacketIO kmPacketIO;
    private DSPacketIO videoPacketIO;
    /**
     * Reused by run() for each dispatched packet; the handler that receives it reads its fields
     * before the loop points it at the next buffer.
     */
    private PacketProtocolAVSP receivedPacket;
    private PacketProtocolAVSP keyboardPacket;
    /**
     * Wrapper reused by the video cmd* methods; each call points it at a freshly borrowed buffer
     * before writing the command.
     */
    private PacketProtocolAVSP videoCommandPacket;
    private PacketProtocolAVSP generalCommandPacket;
    /**
     * Used by ThreadVideoProcess for per-packet confirms and by the heartbeat thread for
     * zero-count confirms.
     */
    private PacketProtocolAVSP videoConfirmPacket;
    private PacketVideoAVC avcVideoPacket;
    private PacketVideoDVC dvc15VideoPacket;
    private PacketVideoDVC dvc7VideoPacket;
    /**
     * Packet type of the last non-AVC video packet; -126 makes getDvcCurrentPixel and
     * setDvcCurrentPixel use the dvc7 decoder, any other value the dvc15 one.
     */
    private int dvcProtocolCode;
    private DvcCommand15 dvc15Command;
    private DvcCommand7 dvc7Command;
    private ThreadDSSendHeartbeat heartbeatThread;
    private DataOutputStreamEndian kmDataOutputStream;
    private DataInputStreamEndian kmDataInputStream;
    private DataOutputStreamEndian videoDataOutputStream;
    private DataInputStreamEndian videoDataInputStream;
    /**
     * Read and written only through synchronized accessors, because the heartbeat thread compares
     * both times with the clock while the video and output threads update them.
     */
    private long lastVideoPacketTime;
    private long lastKMPacketTime;
    /**
     * Mouse packets queued but not yet acknowledged, guarded by mouseCountLock; cmdMouse and
     * cmdMouseRelative stop sending while it is 50 or more.
     */
    private int unacknowledgedMouseCount = 0;
    private Object mouseCountLock = new Object();
    /**
     * Cleared by processFinally before the streams close; the cmd* methods check it first, and the
     * input threads use it to tell an orderly stop from a network failure.
     */
    private boolean runIOQueue;
    private Object ioQueueLock = new Object();
    private boolean runSession;
    private Object sessionLock = new Object();
    /**
     * Number of AVC packets between video confirms; 48 by default and changed by
     * setVideoThrottleType.
     */
    private int videoAckInterval = 48;
    /**
     * Lock states as last reported by responseKBMouseStatus or set by the cmd*LockSet methods; a
     * toggle key is sent only when the requested state differs from the recorded one.
     */
    private boolean numLockOn = false;
    private boolean capsLockOn = false;
    private boolean scrollLockOn = false;
    private boolean kanaLockOn = false;
    private boolean initialKBMouseStatusReceived = false;
    /**
     * True until one network-error message is shown or the session is ended on purpose; lets
     * displayNetworkErrorTerminationMessage act at most once.
     */
    private boolean networkErrorPending = true;
    /**
     * When false, responseUserDisconnect shows no disconnect notice.
     */
    private boolean notifyPendingDisconnect = true;
    /**
     * Set by cmdStartVideo and cmdFullScale; while false, responseVideoControlInputResolution
     * processes a notice even if the resolution did not change.
     */
    private boolean fullScaleRequested = false;
    /**
     * Guard that keeps processFinally from running its teardown twice.
     */
    private boolean processFinallyDone = false;
    private DSKeyTranslator dsKeyTranslator = new DSKeyTranslator();
    protected KeyTranslator keyTranslator;
    /**
     * Scratch buffer for one decoded AVC block, reused for every AVC packet by the video thread.
     */
    private byte pixelBuffer[] = new byte[3072];
    private String applianceName;
    private int videoEncodingType = 1;
    private int colorDepth = 0;
    private int protocolMajorVersion = 0;
    private int protocolMinorVersion = 0;
    /**
     * Set by user input and by several commands, cleared by the inactivity thread at the start of
     * each period.
     */
    private boolean activityOccurred = false;
    private ThreadInactivityTimeout inactivityTimeoutThread = null;
    /**
     * True between a DVC start of frame that the panel accepted and the end of that frame; DVC
     * commands are decoded only while it is true.
     */
    private boolean dvcFrameInProgress = false;
    /**
     * Set by the first display-resolution notice; decides whether an input-resolution notice only
     * restarts video or runs initVideo.
     */
    private boolean firstResolutionReceived = false;
    /**
     * Throttle state: time of the last mouse send, the newest held-back position or summed deltas,
     * and the last absolute position sent.
     */
    private long lastMouseSentTime = 0;
    private long pendingMouseTime = 0;
    private int pendingMouseX = 0;
    private int pendingMouseY = 0;
    private int lastMouseX = 0;
    private int lastMouseY = 0;
    /**
     * Non-null while a delayed mouse send is waiting; the delayed thread sets it back to null when
     * it finishes so a later held-back move can start another.
     */
    private Thread pendingMouseThread = null;
    /**
     * Minimum gap in milliseconds between plain mouse moves; 0 or less turns throttling off.
     */
    private int mouseThrottle = 0;
    /**
     * Receives each shared-users reply from responseSharedUsers; emptied during teardown.
     */
    private Vector connectedUsersListeners = new Vector();
    /**
     * Set by initPixelArray; setAVCPixels initializes the pixel arrays lazily while it is false.
     */
    private boolean pixelArrayInitialized = false;
    private JDialogPreemptWarning preemptWarningDialog = null;
    private JDialogPreemptionRequestCancelled preemptCancelledDialog = null;
    private boolean viewOnly = false;
    /**
     * Cleared while the disconnect notice is showing; processFinally polls it so the session is
     * not removed until the notice is dismissed.
     */
    private boolean disconnectMessageCleared = true;
    private JDialogShareResponse shareResponseDialog = null;
    /**
     * True while a share request dialog is open or answered; a second request arriving meanwhile
     * gets a busy reply.
     */
    private boolean shareRequestPending = false;
    private String pendingUsername;

    
    /**
     * Starts a session with a new window: a path with a toolbar gets a JFrameViewer, otherwise the
     * persistent data is forced to full scale and a JFrameViewerCmdPanel is used. Failures are
     * logged; an IOException or NullPointerException also shows a cannot-start message, and in
     * every failure case the thread is not started.
     */
    public ApplianceSessionAVSP(InterfaceViewer3 iFaceViewer, SessionStatus sessionStatus,
        DSPath path, String szApplianceIP, DataInputStreamEndian applianceKMDataInputStream,
        DataOutputStreamEndian applianceKMDataOutputStream,
        DataInputStreamEndian applianceVideoDataInputStream,
        DataOutputStreamEndian applianceVideoDataOutputStream,
        String szApplianceName, boolean bConnectionSharedAtLaunch,
        boolean bPPPConnection, boolean bStealthConnection, boolean bPassiveConnection,
        int launchPoint, int nConType, int nJVMVersion)
    {
        super("ApplianceSessionAVSP", iFaceViewer, sessionStatus, path, szApplianceIP,
            2, launchPoint, szApplianceName);
            
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP"
                       ,"constructor szApplianceIP: " + path.getIPAddress());
        
        // Resets the base-class video packet counters so confirm counting starts from zero for
        // this session.
        clearTotalVideoPacketsReceived();
        
        videoAckInterval = 48;
        unacknowledgedMouseCount = 0;
        dvcVideoStarted = false;
        
        kmDataInputStream = applianceKMDataInputStream;
        kmDataOutputStream = applianceKMDataOutputStream;
        videoDataInputStream = applianceVideoDataInputStream;
        videoDataOutputStream = applianceVideoDataOutputStream;
        applianceName = szApplianceName;
        setConnectionSharedAtLaunch(bConnectionSharedAtLaunch);
        // A connection shared at launch starts with its scaling controls off;
        // responseVideoControlEnableScaling can turn them on later.
        setScalingControlsEnabled(!bConnectionSharedAtLaunch);
        setPPPConnection(bPPPConnection);
        setStealthConnection(bStealthConnection);
        setPassiveConnection(bPassiveConnection);
        initialConnectionType = nConType;
        jvmVersion = nJVMVersion;
        
        try
        {
            // Queues, pools and decoder packets must exist before initVideoDecodePackets wires the
            // decoders to the window.
            initQueues();
            
            if (path.showToolbar())
            {
                setApplianceWindow(new JFrameViewer(this, applianceName, false));
            }
            else
            {
                // Runs before the window is created so that the window sees full scale, auto scale
                // off and decimation factor 1.
                setFullScreenMode();
                setApplianceWindow(new JFrameViewerCmdPanel(this, applianceName, false));
            }

            // Needs both the window set just above and the decoders created by initQueues.
            initVideoDecodePackets();

            applianceWindow.getPanelAppliance().setPPPConnection(isPPPConnection());

            setPriority(NORM_PRIORITY);
            // Starts run() only after every field above is set, since run() builds the IO threads
            // from the streams and queues.
            start();       
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
            Message.show(null, resourceManager.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
        }
        catch (NullPointerException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
            Message.show(null, resourceManager.getString("ApplianceSessionAVSP_appliance_session_cant_start"));            
        }
        catch(Exception e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);        	
        }
    }
    
    /**
     * Binds a new session to an existing window, restoring its paned size and decimation factor
     * and the disconnect flags passed in; a view-only session skips SessionManager registration
     * and full-scale pane sizing.
     */
    public ApplianceSessionAVSP(InterfaceViewWindow applianceWindow, int nPanedWidth, int nPanedHeight,
        int nDecimationFactor, InterfaceViewer3 iFaceViewer, SessionStatus sessionStatus, DSPath path,
        DataInputStreamEndian applianceKMDataInputStream,
        DataOutputStreamEndian applianceKMDataOutputStream,
        DataInputStreamEndian applianceVideoDataInputStream,
        DataOutputStreamEndian applianceVideoDataOutputStream,
        boolean bNetworkErrorPending, boolean bNotifyPendingDisconnect,
        String szApplianceName, boolean bConnectionSharedAtLaunch, boolean bPPPConnection,
        boolean bStealthConnection, boolean bPassiveConnection, int nL, boolean bViewOnly)
    {
        super("ApplianceSessionAVSP", iFaceViewer, sessionStatus, path, "",
            2, nL, szApplianceName);
            
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP"
                       ,"constructor szApplianceIP: " + path.getIPAddress());
        
        clearTotalVideoPacketsReceived();
        
        videoAckInterval = 48;
        unacknowledgedMouseCount = 0;        
        dvcVideoStarted = false;
        
        kmDataInputStream = applianceKMDataInputStream;
        kmDataOutputStream = applianceKMDataOutputStream;
        videoDataInputStream = applianceVideoDataInputStream;
        videoDataOutputStream = applianceVideoDataOutputStream;
        networkErrorPending = bNetworkErrorPending;
        notifyPendingDisconnect = bNotifyPendingDisconnect;
        viewOnly = bViewOnly;
        applianceName = szApplianceName;
        setConnectionSharedAtLaunch(bConnectionSharedAtLaunch);
        setScalingControlsEnabled(!bConnectionSharedAtLaunch);
        setPPPConnection(bPPPConnection);
        setStealthConnection(bStealthConnection);
        setPassiveConnection(bPassiveConnection);
       
        try
        {
            // Failures while restoring these values are only logged, so the session still starts
            // with whatever the persistent record already holds.
            getPersistentDataReference().setPanedWidth((short) nPanedWidth, true);
            getPersistentDataReference().setPanedHeight((short) nPanedHeight, true);
            getPersistentDataReference().setDecimationFactor(nDecimationFactor, true);
        }
        catch(Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                "Failed to set width, height, decimation factor during init", e);
        }
                        
        try
        {
            initQueues();   

            setApplianceWindow(applianceWindow);

            // Attaches this session to the panel only when the panel has none, so a panel that is
            // already bound keeps its session.
            if (this.applianceWindow.getPanelAppliance().getApplianceSession() == null)
            {
                this.applianceWindow.getPanelAppliance().setApplianceSession(this);                
            }

            initVideoDecodePackets();
            
            setPriority(NORM_PRIORITY);
            start();           
        }
        catch (IOException e)
        {
            // Only IOException is caught here; any other exception from startup reaches the
            // caller.
            Message.show(null, resourceManager.getString("ApplianceSessionAVSP_appliance_session_cant_start"));
        }
    }

    /**
     * Returns false: keys reach the appliance as USB codes produced by keyTranslator or
     * DSKeyTranslator.
     */
    public boolean useJavaKeyCodes()
    {
        return false;
    }
        
    /**
     * Forwards the panel's new configuration to all three decoders, since any of them may handle
     * the next video packet.
     */
    public void videoConfigChanged(JPanelAppliance panelAppliance)
    {
        avcVideoPacket.videoConfigChanged(panelAppliance);
        dvc7VideoPacket.videoConfigChanged(panelAppliance);
        dvc15VideoPacket.videoConfigChanged(panelAppliance);
    }
        
    /**
     * Points all three decoders at the window's panel; called after both initQueues and
     * setApplianceWindow.
     */
    private void initVideoDecodePackets()
    {
        avcVideoPacket.setRenderPanel(applianceWindow.getPanelAppliance());
        dvc15VideoPacket.setRenderPanel(applianceWindow.getPanelAppliance());
        dvc7VideoPacket.setRenderPanel(applianceWindow.getPanelAppliance());
    }
    
    /**
     * Creates the four queues, fills both buffer pools, creates the reusable packet wrappers and
     * decoders, and turns on the session and IO flags.
     */
    private void initQueues() throws IOException
    {
        // create the queues        
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initQueues");
        videoInputQueue = new DSQueue(this, 20);
        kmOutputQueue = new DSQueueKMOutput(20);
        inputQueue = new DSQueue(this, 150);
        confirmOutputQueue = new DSQueue(this, 10);                
        // The KM pool holds one buffer for each slot of the two KM-side queues plus 10 spare: 20 +
        // 20 + 10 = 50.
        kmAvailableQueue = new DSQueueAvailable(this, videoInputQueue.getSize() + kmOutputQueue.getSize() + 10);
        
        int i;
        
        // Fills the pool completely up front, so getData() later hands out these preallocated
        // buffers.
        for (i = 0; i < kmAvailableQueue.getSize(); i++)
        {
            kmAvailableQueue.put(new DSData(8, 6));
        }                
        
        // The video pool: 150 input slots + 10 confirm slots + 10 spare = 170 buffers.
        videoAvailableQueue = new DSQueueAvailable(this, inputQueue.getSize() + confirmOutputQueue.getSize() + 10);
        
        for (i = 0; i < videoAvailableQueue.getSize(); i++)
        {
            videoAvailableQueue.put(new DSData(8, 6));
        }        
        // create objects
        receivedPacket = new PacketProtocolAVSP();
        keyboardPacket = new PacketProtocolAVSP();
        videoCommandPacket = new PacketProtocolAVSP();
        generalCommandPacket = new PacketProtocolAVSP();
        videoConfirmPacket = new PacketProtocolAVSP();        
        dvc15Command = new DvcCommand15();
        dvc7Command = new DvcCommand7();
        avcVideoPacket = new PacketVideoAVC(8, 16, 6, 2);
        
        // On Linux both DVC decoders are PacketVideoDvcNB; on other systems both are
        // PacketVideoDVC.
        if(OS.isLinux())
        {
	        dvc15VideoPacket = new PacketVideoDvcNB(8, 16, 6, 2);
	        dvc7VideoPacket = new PacketVideoDvcNB(8, 16, 6, 2);
        }
        else
        {
        dvc15VideoPacket = new PacketVideoDVC(8, 16, 6, 2);
        dvc7VideoPacket = new PacketVideoDVC(8, 16, 6, 2);
        }
        // Also registers the session with SessionManager unless it is view-only, and must happen
        // before run() starts because the cmd* methods and run() check these flags.
        setRunSession(true);

        setRunIOQueue(true);
        
    } // end initQueues

    /**
     * Copies the given info into the shared persistent record, then pushes that record to the
     * panel. A null argument skips the copy and only refreshes the panel; a missing window or
     * panel skips the push.
     */
    public void setPersistentData(ApplianceSessionInfo asi)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSessionAVSP.setPersistentData");
       
        if (asi != null)
        {
            try
            {
                getPersistentDataReference().setAll(asi);
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);
            }
        }

        if (applianceWindow != null)
        {
            JPanelAppliance tempAppliance = applianceWindow.getPanelAppliance();

            if (tempAppliance != null)
            {
                tempAppliance.setSessionInfo(getPersistentDataReference());
            }            
        }
    } // setPersistentData
    
    /**
     * Maps a throttle type to the number of AVC packets per confirm: 0 and 4 give 48, 1 gives 24,
     * 2 gives 7, 3 gives 4. Any other type is logged and sent as 0 with an interval of 48.
     */
    public void setVideoThrottleType(int nThrottleType)
    {
        int nExpectedAckInterval = 48;
        
        switch (nThrottleType)
        {
        case 0: 
        case 4:
        	nExpectedAckInterval = 48;
        	break;
        case 1:
        	nExpectedAckInterval = 24;
            break;            
        case 2: 
        	nExpectedAckInterval = 7; 
            break;            
        case 3: 
        	nExpectedAckInterval = 4;
            break;            
        default:            	
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
        			"Unexpected video throttle (" + nThrottleType + ") replaced with default value.");
            nExpectedAckInterval = 48;
            nThrottleType = 0;
            break;
        }
        
        // The interval changes only after the command is queued; if queuing throws, the interval
        // drops to 3, so confirms go out after every third AVC packet.
        try
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
        			"Setting video ACK value to: " + nThrottleType + ", (acknowledge every " + nExpectedAckInterval + " packets).");
            cmdThrottleVideo(nThrottleType);
            videoAckInterval = nExpectedAckInterval;
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "Error while sendig video throttle command.", e);
            videoAckInterval = 3;
        }
    }
    
    /**
     * Sets the persistent macro data.
     *
     * @param asi ApplianceSessionInfo
     */
    public void setPersistentMacroData(ApplianceSessionInfo asi)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "setPersistentMacroData");
        // Macro data is kept in the same persistent record, so this reuses setPersistentData.
        setPersistentData(asi);
    } // setPersistentMacroData

    /**
     * Sets the global macro data.
     *
     * @param asi ApplianceSessionInfo
     */
    public void setGlobalMacroData(ApplianceSessionInfo asi)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "setGlobalMacroData");

        JPanelAppliance tempAppliance = applianceWindow.getPanelAppliance();
        if (tempAppliance != null)
        {
            tempAppliance.setSessionInfo(getPersistentDataReference());
        }
    } // setGlobalMacroData 
       
    /**
     * Replaces the window and builds a new KeyTranslator for its view component, so Java key
     * translation always targets the current window.
     */
    public final void setApplianceWindow(InterfaceViewWindow applianceWindow)
    {
        this.applianceWindow = applianceWindow;
        keyTranslator = new KeyTranslator(this.applianceWindow.getViewComponent());
    }
    
    public final InterfaceViewWindow getApplianceWindow()
    {
        return applianceWindow;
    }
    
    /**
     * Builds the packet IO objects and the four stream threads, queues command 1024, starts the
     * heartbeat, asks for the keyboard status and starts the video thread, then dispatches control
     * responses until the session stops. However the loop ends, processFinally runs.
     */
    public void run()
    {    		
        try
        {
            // Each stream gets its own DSPacketIO bound to its own pool, so buffers read or sent
            // on a stream return to that stream's pool.
            kmPacketIO = new DSPacketIO(kmDataInputStream, kmDataOutputStream, kmAvailableQueue);
            videoPacketIO = new DSPacketIO(videoDataInputStream, videoDataOutputStream, videoAvailableQueue);
            // The KM reader fills videoInputQueue, which this method drains; the video reader
            // fills inputQueue, which ThreadVideoProcess drains.
            dsDataInputThread = new ThreadDSDataInput(videoInputQueue, kmPacketIO);
            dsDataOutputThread = new ThreadDSDataOutput(kmOutputQueue, kmPacketIO);
            inputDataInputThread = new ThreadDSDataInput(inputQueue, videoPacketIO);
            inputDataOutputThread = new ThreadDSDataOutput(confirmOutputQueue, videoPacketIO);            
                                    
            DSData dsData = kmAvailableQueue.getData();
            // The first packet queued on the KM stream carries command 1024; the KM writer thread
            // is already running and sends it.
            generalCommandPacket.setCommand(dsData, (short) 1024);
            kmOutputQueue.put(generalCommandPacket.getData());
            heartbeatThread = new ThreadDSSendHeartbeat();
            // Stays 0 only until the KM writer sends its first packet and records the time; the
            // video time starts at now, so the heartbeat does not force a confirm in its first
            // period.
            lastKMPacketTime = 0;
            lastVideoPacketTime = System.currentTimeMillis();
            cmdKBStatusRequest();          
            videoProcessThread = new ThreadVideoProcess();
                                                
            // Handles every queued response, then waits for more; the session flag is checked only
            // between batches.
            while (isSessionRunning())
            {
                while (videoInputQueue.hasData())
                {
                    // receivedPacket is pointed at each buffer in turn; the handlers read it and,
                    // in the normal path, give the buffer back to kmAvailableQueue.
                    receivedPacket.setData((DSData) videoInputQueue.get());                                                                               
                
                    // Each known packet type goes to one handler; where two types share a handler,
                    // the boolean argument selects the variant with a video mode or with a request
                    // ID.
                    switch ( receivedPacket.getPacketType() )
                    {
                    case -32254:                        
                        responseVideoControl(receivedPacket);
                        break;
                    case -32256:                   
                        responseVideoControlInputResolution(receivedPacket, false);
                        break;
                    case -32250:
                        responseVideoControlInputResolution(receivedPacket, true);
                        break;
                    case -32255:
                        responseVideoControlDisplayResolution(receivedPacket);
                        break;                        
                    case -32251:
                        responseVideoControlDisplayResolutionNotAttained(receivedPacket);
                        break;                            
                    case -32253:
                        responseVideoControlEnableScaling(receivedPacket);
                        break;                            
                    case -32252:
                        responseVideoControlColorDepth(receivedPacket);
                        break;                                                      
                    case -31999:
                        responseUserDisconnect(receivedPacket);
                        break;
                    case -31997:
                        responseUserDisconnectWithTimeout(receivedPacket);
                        break;
                    case -31996:
                        responseUserCancelDisconnect(receivedPacket);
                        break;
                    case -31744:                    	
                    	responseUserShareRequest(receivedPacket, false);
                    	break;                    
                    case -31743:
                    	responseUserShareRequest(receivedPacket, true);
                    	break;
                    case -32511:
                        responseMouseAck(receivedPacket);
                        break;                         
                    case -32510:
                        responseMouseAcc(receivedPacket);
                        break;
                    case -32512: 
                        responseKBMouseStatus(receivedPacket);                    
                        break;
                    case -31998:
                        responseProtcolVersion(receivedPacket);
                        break;
                    case -31728:
                        responseSharedUsers(receivedPacket);                        
                        break;
                    case -31727:
                        responseExclusiveMode(receivedPacket);
                        break;
                    case -31726:
                        responseLocked(receivedPacket);
                        break;
                    case -31725:
                        responseReserve(receivedPacket);
                        break;
                    case -31724:
                        responseVmAvailable(receivedPacket);
                        break;
                    case -31712:                                                
                        responseUserPrivilegeParameters(receivedPacket);                        
                        break;
                    // Unknown types are logged with their header and the buffer is returned to the
                    // pool so it is not lost.
                    default:
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "run Unknown packet type: " + receivedPacket.getPacketType() +
                            " packet header len:" + receivedPacket.getHeaderLength() + " packet len:" + 
                            receivedPacket.getPacketLength());
                        receivedPacket.dumpPacketHeader();
                        kmAvailableQueue.put(receivedPacket.getData());
                        break;
                    } // end switch
                    
                } // end for each receivedPacket in input queue

                // Blocks this thread until the KM reader queues another packet.
                videoInputQueue.waitForData();

            } // end while
        } // end try
        catch (IOException e)
        {
            // An IOException from a handler or from a startup command ends the loop; the finally
            // block still tears the session down.
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "run IOException: " + e.getMessage(), e);                         
        } // end catch
        finally
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "calling processFinally for KM queue");
            processFinally();
        } // end finally

    } // end run
    
    /**
     * Tears the session down in order: stop video, stop IO, interrupt threads, close sockets and
     * streams, close the window, release queues and references, wait for any disconnect notice,
     * and remove the session from SessionManager.
     */
    private void processFinally()
    {        
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "processFinally");

        // Set at once so a second call skips the whole teardown.
        if (!processFinallyDone)
        {
            processFinallyDone = true;
            
        closeDlgManualVideoAdjust();

        try
        {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "run sending cmdStopVideo");
            // Asks the appliance to stop video while the KM writer can still send, then waits 100
            // ms so the command can leave before IO stops.
            cmdStopVideo();

            try
            {
                sleep(100);
            }
            catch (InterruptedException e)
            {
            }

                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "run resetting the run queues flag");
            // Clearing runIOQueue first makes the cmd* methods return early and tells the reader
            // threads that the IOException about to reach them is expected, so no network-error
            // message is shown.
            setRunIOQueue(false);
            // Stopped packet IO throws on every later read or write, which ends the reader and
            // writer threads.
            videoPacketIO.setRunPacketIO(false);
            kmPacketIO.setRunPacketIO(false);

            try
            {
                // Each interrupt has its own try, so a thread that was never created, such as an
                // inactivity or pending-mouse thread that is still null, does not keep the others
                // from being interrupted.
                dsDataInputThread.interrupt();
            }
            catch (Exception e2)
            {
            }
            try
            {
                dsDataOutputThread.interrupt();
            }
            catch (Exception e2)
            {
            }
            
            try
            {
                inputDataInputThread.interrupt();
            }
            catch (Exception e2)
            {
            }
            try
            {
                inputDataOutputThread.interrupt();
            }
            catch (Exception e2)
            {
            }
            try
            {
                videoProcessThread.interrupt();
            }
            catch (Exception e2)
            {                
            }
            try
            {
                heartbeatThread.interrupt();
            }
            catch (Exception e2)
            {                
            }
            try
            {
                inactivityTimeoutThread.interrupt();
            }
            catch (Exception e)
            {                
            }
            
            try
            {
            	pendingMouseThread.interrupt();
            }
            catch (Exception e)
            {                
            }

            try
            {
                // Gives the interrupted threads 400 ms to leave before their streams are closed.
                sleep(400);
            }
            catch (InterruptedException e2)
            {
            }
        }
        catch (IOException e)
        {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "run IOException: " + e.getMessage(), e);
        }
        
        try
        {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "run closing m_disApplianceKM.socket");
            // Closing the socket first makes a read still blocked on it throw; each close has its
            // own try, so one failure does not skip the rest.
            kmDataInputStream.getSocket().close();
        }
        catch (Exception e)
        {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "Closing m_disApplianceKM", e);
        }
        try
        {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "run closing m_disApplianceKM");
            kmDataInputStream.close();
        }
        catch (Exception e)
        {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "Closing m_disApplianceKM", e);
        }
        try
        {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "run closing m_dosApplianceKM");
            kmDataOutputStream.close();
        }
        catch (Exception e)
        {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "Closing m_dosApplianceKM", e);
        }
        try
        {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "run closing m_disApplianceVideo.socket");
            videoDataInputStream.getSocket().close();
        }
        catch (Exception e)
        {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "Closing m_disApplianceVideo.socket", e);
        }
        try
        {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "run closing m_disApplianceVideo");
            videoDataInputStream.close();
        }
        catch (Exception e)
        {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "Closing m_disApplianceVideo", e);
        }
        try
        {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "run closing m_dosApplianceVideo");
            videoDataOutputStream.close();
        }
        catch (Exception e)
        {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "Closing m_dosApplianceVideo", e);
        }
        
        // Closing listeners are told before the window is terminated, and the 200 ms pause follows
        // before references are dropped.
        allNotifyOnClosing();
        applianceWindow.terminate();

        try
        {
            sleep(200);
        }
        catch (InterruptedException e1)
        {
        }

        // From here on the session drops its references; nothing after this point may use
        // applianceWindow, the threads or the stream queues.
        applianceWindow = null;

        dsDataInputThread = null;
        dsDataOutputThread = null;
        videoInputQueue = null;
        kmOutputQueue = null;
        inputDataInputThread = null;
        inputDataOutputThread = null;
        
        // Drains each queue and pool, discarding the buffers, before dropping the queue itself.
        while (inputQueue.hasData())
        {
            try
            {
                DSData dsData = (DSData) inputQueue.getData();
                dsData = null;
            }
            catch (Exception e)
            {
            }
        }
        inputQueue = null;

        while (confirmOutputQueue.hasData())
        {
            try
            {
                DSData dsData = (DSData) confirmOutputQueue.getData();
                dsData = null;
            }            
            catch (Exception e)
            {
            }
        }
        confirmOutputQueue = null;
        
        // clear the queues
        while (kmAvailableQueue.hasData())
        {
            try
            {
                DSData dsData = (DSData) kmAvailableQueue.getData();
                dsData = null;
            }
            catch (Exception e)
            {
            }
        }
        kmAvailableQueue = null;

        while (videoAvailableQueue.hasData())
        {
            try
            {
                DSData dsData = (DSData) videoAvailableQueue.getData();
                dsData = null;
        }    
            catch (Exception e)
        {
        }            
        }    
        // Listeners get no further shared-users replies after this.
        connectedUsersListeners.removeAllElements();
        videoAvailableQueue = null;

        kmPacketIO = null;
        videoPacketIO = null;
        receivedPacket = null;
        keyboardPacket = null;
        videoCommandPacket = null;
        generalCommandPacket = null;
        videoConfirmPacket = null;
        avcVideoPacket = null;
        dvc15VideoPacket = null;
        dvc7VideoPacket = null;
        dvc15Command = null;
        dvc7Command = null;
        heartbeatThread = null;
        
        // Terminates the persistent record; the following setPersistentData(null) only logs, since
        // the window is already gone.
        getPersistentDataReference().terminate();
        setPersistentData(null);

        kmDataOutputStream = null;
        kmDataInputStream = null;
        videoDataOutputStream = null;
        videoDataInputStream = null;

        removeAllNotifyOnClosing();
                       
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "About to leave processFinally m_bDisconnectMessageCleared=" + disconnectMessageCleared);
        
        // Waits for ThreadNotifyUserOfPendingDisconnect to set disconnectMessageCleared back to
        // true, checking every 100 ms; the flag starts true, so with no pending notice there is no
        // wait.
        while(!disconnectMessageCleared)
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
        	// Removal is the last step, after every resource of the session is released.
        	SessionManager.removeSession(this);
        } 
        catch(Exception e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }        	
        
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "Leaving processFinally");
    } // end if not already done
    } // end processFinally

    /**
     * Guarded by ioQueueLock so that the teardown and the threads that check the flag see one
     * consistent value.
     */
    private void setRunIOQueue(boolean b)
    {
        synchronized (ioQueueLock)
        {
            runIOQueue = b;
        }
    }

    private boolean isRunIOQueueSet()
    {
        boolean b;
        
        synchronized (ioQueueLock)
        {
            b = runIOQueue;
        }
        
        return b;
    }

    /**
     * A true value registers the session with SessionManager on each call unless it is view-only;
     * false only clears the flag, and removal happens in processFinally.
     */
    private void setRunSession(boolean b)
    {
        synchronized (sessionLock)
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
        			"setRunSession bRunSession: " + b);
        	
            runSession = b;
            
            if(b && !viewOnly) SessionManager.addSession(this);            
        }
    }
    
    /**
     * Ends the session on purpose: stops the inactivity timer and clears networkErrorPending so
     * that the IOException the readers will meet shows no network-error message, then clears
     * runSession so run() leaves its loop at its next check.
     */
    public final void terminateSession()
    {              
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "terminateSession");
        
        if (inactivityTimeoutThread != null)
        {
            inactivityTimeoutThread.interrupt();
            inactivityTimeoutThread = null;
        }
        
        networkErrorPending = false;
        setRunSession(false);
    }
    
    public final boolean isSessionRunning()
    {
        boolean b;
        
        synchronized (sessionLock)
        {
            b = runSession;
        }
        
        return b;
    }
    
    public int getVideoEncodingType()
    {
        return videoEncodingType;
    }
    
    public int getColorDepth()
    {
        return colorDepth;
    }
       
    /**
     * Combines the two numbers as major + minor / 10, e.g. major 3 and minor 2 give 3.2.
     */
    public float getProtocolVersion()
    {
        return (float) protocolMajorVersion + ((float) protocolMinorVersion / 10);
    }

    public String getProtocolType()
    {
        return "AVSP";
    }        
    
    /**
     * Listeners are called from responseSharedUsers on the dispatch thread.
     */
    public void registerConnectedUsersListener(InterfaceConnectedUsersListener listener)
    {
        connectedUsersListeners.add(listener);
    }
    
    public void unregisterConnectedUsersListener(InterfaceConnectedUsersListener listener)
    {
        connectedUsersListeners.remove(listener);
    }
    
    /**
     * Power requests go to the viewer interface by device ID and are dropped when no viewer is
     * attached.
     */
    public void setPowerOn()
    {
        if (getIFaceViewer() != null)
        {
            getIFaceViewer().powerOn(dsPath.getDeviceID());	
        }       
    }

    public void setPowerOff()
    {
        if (getIFaceViewer() != null)
        {
            getIFaceViewer().powerOff(dsPath.getDeviceID());
        }
    }

    public void setPowerCycle()
    {
        if (getIFaceViewer() != null)
        {
            getIFaceViewer().powerCycle(dsPath.getDeviceID());
        }        
    }

    /**
     * Returns 0 when no viewer is attached.
     */
    public int getPowerState()
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP"
                       ,"getPowerState m_iFaceViewer=" + getIFaceViewer() + " tdid="
                        + dsPath.getDeviceID());

        if (getIFaceViewer() != null)
        {
            return getIFaceViewer().getPowerState(dsPath.getDeviceID());
        }

        return 0;
    }
        
    /**
     * Forces full scale, turns auto scale off, sets decimation factor 1 and writes the result back
     * through setPersistentData.
     */
    private void setFullScreenMode()
    {
        ApplianceSessionInfo info = getPersistentData();
        info.setFullScale(true);
        info.setAutoScale(false);
        info.setDecimationFactor(1);
        setPersistentData(info);
    }
    
    /**
     * Synchronized with its getter so other threads see the flag once the first status reply has
     * been handled.
     */
    private synchronized void setInitialKBMouseStatusReceived()
    {
        initialKBMouseStatusReceived = true;
    }
    
    public final synchronized boolean isInitialKBMouseStatusReceived()
    {
        return initialKBMouseStatusReceived;
    }

    /**
     * Synchronized because ThreadVideoProcess writes this time and the heartbeat thread reads it.
     */
    private final synchronized long getLastVideoPacketReceivedTime()
    {
        return lastVideoPacketTime;
    }
    
    private final synchronized void setLastVideoPacketReceivedTime(long l)
    {
        lastVideoPacketTime = l;        
    }
    
    /**
     * Written by the KM writer thread after each send and read by the heartbeat thread.
     */
    private final synchronized long getLastKMPacketSentTime()
    {
        return lastKMPacketTime;
    }
    
    private final synchronized void setLastKMPacketSentTime(long l)
    {
        lastKMPacketTime = l;        
    }        
    
    /**
     * Returns every buffer waiting in inputQueue to the video pool without decoding it, repeating
     * until the queue is still empty after a 100 ms pause, so packets that arrive during the flush
     * are dropped too.
     */
    public void flushInputQueue()
    {
        // wait until input queue is empty
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "flushInputQueue");
        
        try
        {
            sleep(100);
        }
        catch (InterruptedException e)
        {
        }
        
        boolean done = false;
        
        while (!done)
        {
            while (inputQueue.hasData())
            {
                videoAvailableQueue.put(inputQueue.get());
            }
            
            try
            {
                sleep(100);
            }
            catch (InterruptedException e)
            {
            }
            
            done = !inputQueue.hasData();
        }
    }
        
    /**
     * Synchronized together with the networkErrorPending check so only the first caller shows the
     * message. The message runs on a new thread, which first ends the session and then shows
     * either a MessageTimeout or a plain error dialog, as chosen by Config.getDisplayTimeout().
     */
    private synchronized void displayNetworkErrorTerminationMessage()
    {        
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "displayNetworkErrorTerminationMessage");

        if (networkErrorPending)
        {
            networkErrorPending = false;

            new Thread(new Runnable()
            {
                public void run()
                {
                    String s = resourceManager.getString("ApplianceSessionAVSP_network_error");
                    String s2 = resourceManager.getString("ApplianceSessionAVSP_connection_closed");
                    String fullMessage = s + ' ' + s2;
                    terminateSession();

					if (Config.getDisplayTimeout())
					{
						//find parent frame
						Component component = applianceWindow.getViewComponent();
						// Walks up from the view component to the enclosing Frame to own the
						// dialog; if no Frame is found the dialog gets null.
						while(component!= null && !(component instanceof Frame))
						{
							component = component.getParent();
						}						
						MessageTimeout dialog = new MessageTimeout((Frame)component,Message.ERROR_MESSAGE,fullMessage);
						dialog.show();
					}
					else
					{
						Message.show(getApplianceWindow().getViewComponent().getParent(),fullMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
					}
                } // end run
            }).start();
        } // end if network error pending
    } // end displayNetworkErrorTerminationMessage
		
	/**
	 * Called after each mouse packet is queued; responseMouseAck lowers the count.
	 */
	private void incrementUnacknowledgedMousePacketCount()
    {	    
        synchronized (mouseCountLock)
        {
            ++unacknowledgedMouseCount;           
        }
    }
    
    private int getUnacknowledgeMousePacketCount()
    {
        int unacknoledgedMousePacketCount;
	    
	    synchronized (mouseCountLock)
        {
            unacknoledgedMousePacketCount = unacknowledgedMouseCount;
        }
        
        return unacknoledgedMousePacketCount;
    }    
	
	/**
	 * Subtracts the appliance's ack count, clamped at 0; e.g. 3 unacknowledged and an ack of 5
	 * leave 0.
	 */
	private void decrementUnacknowledgedMousePacketCount(int count)
    {		    
        synchronized (mouseCountLock)
        {
            unacknowledgedMouseCount -= count;
            
            // keep from going less than 0
            if (unacknowledgedMouseCount < 0)
            {
            	unacknowledgedMouseCount = 0;
            }
        }
    }

	
	/**
	 * Queues an absolute mouse packet, scaling the pane position to video coordinates when the
	 * pane is scaled. Plain moves inside the throttle window are held back and sent later by one
	 * delayed thread; any button, side, extra or wheel event bypasses the throttle and is sent at
	 * once.
	 */
	private void cmdMouse(boolean bLeftPressed, boolean bMiddlePressed, boolean bRightPressed, boolean bRightDoubleClick,
            boolean bSideUp, boolean bSideDown, boolean bExtra, int nX, int nY, int wheelDelta) throws IOException
    {  
    	
		// Nothing is sent once the IO queues are stopped.
		if (!isRunIOQueueSet())
	    {
	        return;
	    } 
		
		// discard this packet while 50 or more mouse packets are unacknowledged
		if (getUnacknowledgeMousePacketCount() >= 50)
        {    		    		
    		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouse UnacknowledgeMousePacketCount >= 50, ignoring cmdMouse");
        	return;
        }
    	
        int x = nX;
        int y = nY;
        
        // Scaled example: video 1024x768 shown in a 512x384 pane turns point (100, 50) into
        // (1024*100/512, 768*50/384) = (200, 100).
        if (getPersistentDataReference().isPaneScaled())
        {
            int nVideoWidth = getPersistentDataReference().getVideoWidth();
            int nVideoHeight = getPersistentDataReference().getVideoHeight();
            int nPanedWidth = getPersistentDataReference().getPanedWidth();
            int nPanedHeight = getPersistentDataReference().getPanedHeight();
            
            x = nVideoWidth * nX / nPanedWidth;            
            y = nVideoHeight * nY / nPanedHeight;
        }                                

        if (mouseThrottle > 0)
        {
            long nCurrentTime = System.currentTimeMillis();
            
            // Throttle example: with mouseThrottle 50 and the last send 20 ms ago, a plain move
            // only updates the pending position, so only the newest position is kept until the
            // delayed thread runs.
            if ((nCurrentTime - lastMouseSentTime) < mouseThrottle && !bLeftPressed && 
            	!bMiddlePressed && !bRightPressed && !bRightDoubleClick && !bSideUp && 
            	!bSideDown && !bExtra && wheelDelta == 0)
            {                
                pendingMouseTime = nCurrentTime;
                pendingMouseX = x;
                pendingMouseY = y;

                // A delayed sender starts only when none is waiting, so a burst of moves inside
                // one window produces a single packet.
                if (pendingMouseThread == null)
                {
                	pendingMouseThread = new Thread(new Runnable()
                    {
						public void run()
						{                                                        
                            try
                            {
                            	// Waits one throttle period; an interrupt from teardown only ends
                            	// the wait early.
                            	Thread.sleep(mouseThrottle);
                            }
                            catch (IllegalArgumentException illegalException)
                            {
                                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", illegalException.getMessage());
                            }
                            catch (InterruptedException interruptedException)
                            {
                            }
                            
                            try
                            {
                                // send the last pending position if it was not sent yet
                                if (pendingMouseX != lastMouseX || pendingMouseY != lastMouseY)
                                {
                                    // The delayed packet carries no buttons and a zero wheel, only
                                    // the newest pending position.
                                    DSData dsData = (DSData) kmAvailableQueue.getData();
                                    PacketProtocolAVSP avspMouse = new PacketProtocolAVSP(dsData);
                                    avspMouse.setCmdMouseData(dsData, false, false, false, false, false,
                                        (short) 0, (short) pendingMouseX, (short) pendingMouseY);
                                    kmOutputQueue.put(avspMouse.getData());
                                    incrementUnacknowledgedMousePacketCount();
                                    lastMouseSentTime = System.currentTimeMillis();
                                    lastMouseX = pendingMouseX;
                                    lastMouseY = pendingMouseY;
                                }
                            }        
                            catch (Exception e)
                            {
                            }
                            
                            // allow more pending packets
                            pendingMouseThread = null;
						}
                    });
                	
                	pendingMouseThread.start();
                }
                                
                return;
            }
            
            // A packet sent now restarts the throttle window and records its position, so a
            // waiting delayed thread skips a position that has already gone out.
            lastMouseSentTime = nCurrentTime;
            lastMouseX = x;
            lastMouseY = y;
        }
                        
        // Built in a KM pool buffer; the KM writer returns the buffer to the pool after writing
        // it.
        DSData dsData = (DSData) kmAvailableQueue.getData();
        PacketProtocolAVSP avspMouse = new PacketProtocolAVSP(dsData);
        avspMouse.setCmdMouseData(dsData, bLeftPressed, bMiddlePressed, bRightPressed, 
        	bRightDoubleClick, bSideUp, (short) wheelDelta, (short) x, (short) y);
        kmOutputQueue.put(avspMouse.getData()); 
        incrementUnacknowledgedMousePacketCount();
    }    
    
    /**
     * Same flow as cmdMouse for movement deltas, without pane scaling. Held-back moves are summed,
     * e.g. deltas (+3, -1) and (+4, +2) inside one window go out as one packet of (+7, +1), after
     * which the sums reset to 0.
     */
    private void cmdMouseRelative(boolean bLeftPressed, boolean bMiddlePressed, boolean bRightPressed, boolean bRightDoubleClick,
            boolean bSideUp, boolean bSideDown, boolean bExtra, int nX, int nY, int wheelDelta) throws IOException
    {  
    	
		if (!isRunIOQueueSet())
	    {
	        return;
	    } 
		
		// discard this packet while 50 or more mouse packets are unacknowledged
		if (getUnacknowledgeMousePacketCount() >= 50)
        {    		    		
    		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseRelative UnacknowledgeMousePacketCount >= 50, ignoring cmdMouse");
        	return;
        }

        if (mouseThrottle > 0)
        {
            long nCurrentTime = System.currentTimeMillis();
            
            if ((nCurrentTime - lastMouseSentTime) < mouseThrottle && !bLeftPressed && 
            	!bMiddlePressed && !bRightPressed && !bRightDoubleClick && !bSideUp && 
            	!bSideDown && !bExtra && wheelDelta == 0)
            {                
                pendingMouseTime = nCurrentTime;
                pendingMouseX += nX;
                pendingMouseY += nY;

                if (pendingMouseThread == null)
                {
                	pendingMouseThread = new Thread(new Runnable()
                    {
						public void run()
						{                                                        
                            try
                            {
                            	Thread.sleep(mouseThrottle);
                            }
                            catch (IllegalArgumentException illegalException)
                            {
                                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", illegalException.getMessage());
                            }
                            catch (InterruptedException interruptedException)
                            {
                            }
                            
                            try
                            {
                                // send the accumulated movement
                                if (pendingMouseX != 0 || pendingMouseY != 0)
                                {
                                    DSData dsData = (DSData) kmAvailableQueue.getData();
                                    PacketProtocolAVSP avspMouse = new PacketProtocolAVSP(dsData);
                                    avspMouse.setCmdMouseDataRelative(dsData, false, false, false, false, false,
                                        (short) 0, (short) pendingMouseX, (short) pendingMouseY);
                                    kmOutputQueue.put(avspMouse.getData());
                                    incrementUnacknowledgedMousePacketCount();
                                    lastMouseSentTime = System.currentTimeMillis();
                                    pendingMouseX = 0;
                                    pendingMouseY = 0;
                                }
                            }        
                            catch (Exception e)
                            {
                            }
                            
                            // allow more pending packets
                            pendingMouseThread = null;
						}
                    });
                	
                	pendingMouseThread.start();
                }
                                
                return;
            }
        }
                        
        DSData dsData = (DSData) kmAvailableQueue.getData();
        PacketProtocolAVSP avspMouse = new PacketProtocolAVSP(dsData);
        avspMouse.setCmdMouseDataRelative(dsData, bLeftPressed, bMiddlePressed, bRightPressed, 
        	bRightDoubleClick, bSideUp, (short) wheelDelta, (short) nX, (short) nY);
        // An immediate send restarts the throttle window, but any sums already collected stay for
        // the waiting delayed thread.
        lastMouseSentTime = System.currentTimeMillis();
        kmOutputQueue.put(avspMouse.getData()); 
        incrementUnacknowledgedMousePacketCount();
    }        
    
    /**
     * Marks activity for the inactivity timer before sending; the wheel char is widened to int for
     * cmdMouse.
     */
    public void cmdMouseMoved(boolean bLeftPressed, boolean bMiddlePressed, boolean bRightPressed, boolean bRightDoubleClick,
            boolean bSideUp, boolean bSideDown, boolean bExtra, int nX, int nY, char wheelDelta) throws IOException
    {
        activityOccurred = true;
        cmdMouse(bLeftPressed, bMiddlePressed, bRightPressed, bRightDoubleClick, bSideUp, bSideDown, bExtra, nX, nY, wheelDelta);
    }
    
    public void cmdMouseMovedRelative(boolean bLeftPressed, boolean bMiddlePressed, boolean bRightPressed, boolean bRightDoubleClick,
            boolean bSideUp, boolean bSideDown, boolean bExtra, int nX, int nY, char wheelDelta) throws IOException
    {
        activityOccurred = true;
        cmdMouseRelative(bLeftPressed, bMiddlePressed, bRightPressed, bRightDoubleClick, bSideUp, bSideDown, bExtra, nX, nY, wheelDelta);
    }
    
    /**
     * Queues one key press or release as a USB code, after giving the menu activation key a chance
     * to open the menu instead.
     */
    private void cmdKey(int nUsbKeyCode, boolean bKeyPressed, boolean bMacroKey)
    {        
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKey" +
            " bKeyPressed:" + bKeyPressed + " bMacroKey:" + bMacroKey);
        
        if (!isRunIOQueueSet())
        {
            return;
        }

        // For typed keys, pressing the menu activation key leaves single cursor mode and, if the
        // menu opens, the key is not sent; macro keys skip this check.
        if (!bMacroKey)
        {
            try
            {
                KeyStroke keyStroke = getPersistentDataReference().getMenuActivationKey();
            
                if (keyStroke != null && keyStroke.getUsbCode() == nUsbKeyCode && bKeyPressed)
                {
                    getApplianceWindow().activateSingleCursorMode(false);

                    if (getApplianceWindow().activateMenu())
                    {
                        return;
                    }
                }
            }
            catch (ExceptionRequestFailed e)
            {
            }
        }

        try
        {
            DSData dsData = (DSData) kmAvailableQueue.getData();
            keyboardPacket.setKeyboardData(dsData);
            
            // setKeyboardCommand returns false for codes it cannot encode; the unused buffer then
            // goes back to the pool.
            if (keyboardPacket.setKeyboardCommand(bKeyPressed, nUsbKeyCode))
            {
                kmOutputQueue.put(keyboardPacket.getData());
            }
            else
            {
                kmAvailableQueue.put(dsData);
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKey unknown keystroke nUsbKeyCode: " + nUsbKeyCode);
                return;
            }

            // Macro keys are spaced by a 60 ms pause after each press or release.
            if (bMacroKey)
            {
                try
                {
                    sleep(60);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "cmdKey IOException: " + e.getMessage(), e);
        }
    }
    
    /**
     * Translates through DSKeyTranslator; -1 means there is no USB code and the key is dropped.
     */
    public void cmdScanCodeKeyPressed(int nScanCode)
    {
        activityOccurred = true;
        int nUsbCode = DSKeyTranslator.translateKeyScanCodeToUSB(nScanCode);
        
        if (nUsbCode != -1)
        {
            cmdKey(nUsbCode, true, false);
        }                
    }
    
    public void cmdKeyPressed(int nUsbCode)
    {
        cmdKeyPressed(nUsbCode, false);
    }
    
    /**
     * Code 0 is treated as no key and nothing is sent.
     */
    public void cmdKeyPressed(int nUsbCode, boolean bMacroKey)
    {
        activityOccurred = true;
        
        if (nUsbCode != 0)
        {
            cmdKey(nUsbCode, true, bMacroKey);
        }            
    }

    /**
     * Translates with the current window's KeyTranslator; -1 means the key cannot be translated
     * and is dropped.
     */
    public void cmdKeyPressed(int nJavaKeyCode, char c, int nEventKeyCode)
    {
        activityOccurred = true;
        int nUsbCode = keyTranslator.translateJavaKeyToUSB(nJavaKeyCode, c, nEventKeyCode);
    
        if (nUsbCode != -1)
        {
            cmdKey(nUsbCode, true, false);
        }                
    }    
    
    public void cmdScanKeyReleased(int nScanCode)
    {
        activityOccurred = true;
        int nUsbCode = DSKeyTranslator.translateKeyScanCodeToUSB(nScanCode);
        
        if (nUsbCode != -1)
        {
            cmdKey(nUsbCode, false, false);
        }                
    }

    public void cmdKeyReleased(int nUsbCode)
    {
        cmdKeyReleased(nUsbCode, false);
    }
    
    public void cmdKeyReleased(int nUsbCode, boolean bMacroKey)
    {
        activityOccurred = true;
        
        if (nUsbCode != 0)
        {
            cmdKey(nUsbCode, false, bMacroKey);            
        }        
    }      
    
    public void cmdKeyReleased(int nJavaKeyCode, char c, int nEventKeyCode)
    {
        activityOccurred = true;
        int nUsbCode = keyTranslator.translateJavaKeyToUSB(nJavaKeyCode, c, nEventKeyCode);
    
        if (nUsbCode != -1)
        {
            cmdKey(nUsbCode, false, false);
        }                
    }
    
    public void cmdSendKeystrokes(KeyStroke[] keyStrokes)
    {
        cmdSendKeystrokes(keyStrokes, false);
    }
    
    /**
     * Stroke type 0 sends a press, 1 a release, and 2 a press followed by a release.
     */
    private void cmdSendKeystrokes(KeyStroke[] keyStrokes, boolean bMacroKey)
    {
        activityOccurred = true;
        
        for (int i = 0; i < keyStrokes.length; i++)
        {
            if (keyStrokes[i].getStrokeType() == 0 ||
                keyStrokes[i].getStrokeType() == 2)
            {
                cmdKeyPressed(keyStrokes[i].getUsbCode(), bMacroKey);
            }
            
            if (keyStrokes[i].getStrokeType() == 1 ||
                keyStrokes[i].getStrokeType() == 2)
            {
                cmdKeyReleased(keyStrokes[i].getUsbCode(), bMacroKey);
            }            
        }        
    }
    
    public void cmdSendMacroKeystrokes(KeyboardMacro keyboardMacro)
    {
        activityOccurred = true;
        cmdSendKeystrokes(keyboardMacro.getKeyStrokes(), true);
    }
    
    /**
     * Toggles the appliance by sending a press and release of USB code 83 as macro keys, only when
     * the requested state differs from numLockOn; the recorded state is then updated without
     * waiting for a status reply.
     */
    public void cmdNumLockSet(boolean l)
    {    
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "cmdNumLockSet bLock:" + l +  " m_bNumLockAppliance:" + numLockOn);
        
        activityOccurred = true;
        
        if (l != numLockOn)
        {        
            cmdKeyPressed(83, true);
            cmdKeyReleased(83, true);
            numLockOn = l;
        }
    }
    
    /**
     * Same toggle rule with USB code 71 and scrollLockOn.
     */
    public void cmdScrollLockSet(boolean l)
    {    
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "cmdScrollLockSet bLock:" + l + " m_bScrollLockAppliance:" + scrollLockOn);
        
        activityOccurred = true;
        
        if (l != scrollLockOn)
        {
            cmdKeyPressed(71, true);
            cmdKeyReleased(71, true);
            scrollLockOn = l;
        }
    }
    
    /**
     * Same toggle rule with USB code 57 and capsLockOn.
     */
    public void cmdCapsLockSet(boolean l)
    {    
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "cmdCapsLockSet bLock:" + l + " m_bCapsLockAppliance:" + capsLockOn);
        
        if (l != capsLockOn)
        {
            cmdKeyPressed(57, true);
            cmdKeyReleased(57, true);
            capsLockOn = l;
        }
        
        activityOccurred = true;
    }

    /**
     * Same toggle rule with USB code 146; unlike the other lock setters it does not mark activity.
     */
    public void cmdKanaLockSet(boolean l)
    {
        if (l != kanaLockOn)
        {
            cmdKeyPressed(146, true);
            cmdKeyReleased(146, true);
            kanaLockOn = l;
        }
    }    

    /**
     * Queues command 514 in a KM pool buffer; the trace messages mark each step.
     */
    public void cmdMouseAlign() throws IOException
    {   
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign about to set m_bActivityOccurred true");
        activityOccurred = true;
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign got DSData from m_queueAvailableKM");
        PacketProtocolAVSP avspMouse = new PacketProtocolAVSP(dsData);
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign created a new PacketProtocolAVSP");
        avspMouse.setCommand(dsData, (short) 514);
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign set the command in dsPacketMouse");
        kmOutputQueue.put(avspMouse.getData());
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign output the command to m_queueOutputKM");
    }

    public void cmdMouseReenable(boolean bReenable) throws IOException
    {   
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseReenable");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        PacketProtocolAVSP avspMouse = new PacketProtocolAVSP(dsData);
        // The flag is carried as one byte, 1 to re-enable and 0 otherwise.
        avspMouse.setCommand(dsData, (short) 518, bReenable ? (byte) 1 : (byte) 0);
        kmOutputQueue.put(avspMouse.getData());                             
    }
    
    public void cmdPS2Reset() throws IOException
    {  
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdPS2Reset");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
        activityOccurred = true;
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        PacketProtocolAVSP avspKeyboard = new PacketProtocolAVSP(dsData);
        avspKeyboard.setCommand(dsData, (short) 515);
        kmOutputQueue.put(avspKeyboard.getData());         
    }
    
    public void cmdKBStatusRequest() throws IOException
    {   
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBStatusRequest");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        PacketProtocolAVSP avspKeyboard = new PacketProtocolAVSP(dsData);
        avspKeyboard.setCommand(dsData, (short) 516);
        kmOutputQueue.put(avspKeyboard.getData());                             
    }
    
    public void cmdKBScanSet(int scanCode) throws IOException
    {   
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBScanSet");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        PacketProtocolAVSP avspKeyboard = new PacketProtocolAVSP(dsData);
        avspKeyboard.setCommand(dsData, (short) 519, (byte) scanCode);
        kmOutputQueue.put(avspKeyboard.getData());                             
    }
    
    /**
     * Levels 0, 4, 5 and 6 are sent with command 522 as bytes 0 to 3; responseMouseAcc maps a
     * reply back the same way.
     */
    public void cmdMouseAcceleration(int nLevel) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBScanSet");
        
        if (!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = (DSData) kmAvailableQueue.getData();
        PacketProtocolAVSP avspMouse = new PacketProtocolAVSP(dsData);
        
        switch (nLevel)
        {
            case 0:
                avspMouse.setCommand(dsData, (short) 522, (byte) 0);
                break;
            case 4:
                avspMouse.setCommand(dsData, (short) 522, (byte) 1);
                break;
            case 5:
                avspMouse.setCommand(dsData, (short) 522, (byte) 2);
                break;
            case 6:
                avspMouse.setCommand(dsData, (short) 522, (byte) 3);
                break;
            default:
                break;
        }
        
        kmOutputQueue.put(avspMouse.getData());
    }
    
    /**
     * When focus is lost and a native key library is loaded, the view's native key listener is
     * stopped while the focus command is queued and restarted afterwards; on failure it is
     * restarted before the error is rethrown.
     */
    public void cmdFocusControl(boolean bFocus) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdFocusControl");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
        	
        InterfaceNativeKeyEventListener nativeKeyListener = null;
        
        try
        {
	        if (!bFocus)
	        {
		        if ((LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) && applianceWindow != null)
		        {
			        Component component = applianceWindow.getViewComponent();
			        
			        if (component instanceof InterfaceNativeKeyEventListener)
			        {
			            nativeKeyListener = (InterfaceNativeKeyEventListener) component;
			
			            if (LinuxLibrary.isLibraryLoaded())
			            {
			                LinuxLibrary.stopKeyListener(nativeKeyListener);
			            }
			            else
			            {
			                SolarisLibrary.stopKeyListener(nativeKeyListener);
			            }
			        }
		        }
	        }
	
	        DSData dsData = (DSData) kmAvailableQueue.getData();
	        PacketProtocolAVSP avspKeyboard = new PacketProtocolAVSP(dsData);
	        avspKeyboard.setCommand(dsData, (short) 520, bFocus ? (byte) 1 : (byte) 0);
	        kmOutputQueue.put(avspKeyboard.getData());
        } 
        catch (Throwable e)
        {
            if (nativeKeyListener != null)
            {
                if (LinuxLibrary.isLibraryLoaded())
                {
                    LinuxLibrary.startKeyListener(nativeKeyListener);
                }
                else
                {
                    SolarisLibrary.startKeyListener(nativeKeyListener);
                }
            }
            
            throw e;
        }

        if (nativeKeyListener != null)
        {
            if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.startKeyListener(nativeKeyListener);
            }
            else
            {
                SolarisLibrary.startKeyListener(nativeKeyListener);
            }
        }                             
    }
        
    /**
     * Called by processFinally before the IO queues stop, so the command can still be sent.
     */
    public void cmdStopVideo() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdStopVideo");
        
        if (!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCommand(dsData, (short) 782, (byte) 0);
        kmOutputQueue.put(videoCommandPacket.getData());
    }
    
    /**
     * Requests the display area at the current paned size. For connection types 5 and 6 nothing is
     * sent and the borrowed buffer is returned, though fullScaleRequested is still set.
     */
    public void cmdStartVideo() throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdStartVideo"
            + " PaneScaled Width:"      + getPersistentDataReference().getPanedWidth()
            + " Height:"    + getPersistentDataReference().getPanedHeight()
            + " DecimationFactor:"   + getPersistentDataReference().getDecimationFactor());
        
        if (!isRunIOQueueSet())
        {
            return;
        }
        	
        fullScaleRequested = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        
        if (connectionType != 5 &&
            connectionType != 6) 
            
        {
	        videoCommandPacket.setCmdSetDisplayArea(dsData, 
	            getPersistentDataReference().getPanedWidth(), 
	            getPersistentDataReference().getPanedHeight());
        }
        else
        {
            kmAvailableQueue.put(dsData);
            return;
        }
        
        kmOutputQueue.put(videoCommandPacket.getData());    
    }    

    public void cmdFullScale() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdFullScale");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    fullScaleRequested = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
	    videoCommandPacket.setCommand(dsData, (short) 772);
	    kmOutputQueue.put(videoCommandPacket.getData());
    }    

    public void cmdVideoGetInputResolution() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoGetInputResolution");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCommand(dsData, (short) 771);
        kmOutputQueue.put(videoCommandPacket.getData());
    }
    
    public void cmdRefreshPane() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdRefreshPane");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCommand(dsData, (short) 769);
        kmOutputQueue.put(videoCommandPacket.getData());
    }
        
    public void cmdAutoAdjustVideo() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdAutoAdjustVideo");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCommand(dsData, (short) 774);
        kmOutputQueue.put(videoCommandPacket.getData());
        activityOccurred = true;
    }
    
    /**
     * The throttle value is sent as one byte with command 1026.
     */
    public void cmdThrottleVideo(int nThrottleValue) throws IOException
    {    	
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdThrottleVideo nThrottleValue:"
            + nThrottleValue);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        generalCommandPacket.setCommand(dsData, (short) 1026, (byte) nThrottleValue);
        kmOutputQueue.put(generalCommandPacket.getData());
    }    
    
    /**
     * Unlike the other commands it has no runIOQueue check.
     */
    public void cmdRejectPreemptionRequest() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdRejectPreemptionRequest");
        
        DSData dsData = (DSData) kmAvailableQueue.getData();
        generalCommandPacket.setCmdPreemptionRejectionResponse(dsData);
        kmOutputQueue.put(generalCommandPacket.getData());
    }

    public void cmdVideoGetColorDepth() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoGetColorDepth");
        
        if (!isRunIOQueueSet())
        {
            return;
        }

        activityOccurred = true;       
        DSData dsData = (DSData) kmAvailableQueue.getData();
        generalCommandPacket.setCommand(dsData, (short) 1027, (byte) 1);
        kmOutputQueue.put(generalCommandPacket.getData());
    }
    
    /**
     * Sends the depth with a clear bit that is 0 only for depth 3, records the depth locally, then
     * asks the appliance for its depth so that responseVideoControlColorDepth stores the value the
     * appliance reports.
     */
    public void cmdVideoSetColorDepth(int nColorDepth, boolean bRefresh) throws IOException
    {	    
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoSetColorDepth");

        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
	    
        // the clear bit is set for every color depth except 3
        byte clearBit = 1;
		if(nColorDepth == 3)
		{
			clearBit = 0;
		}
	    
	    DSData dsData = (DSData) kmAvailableQueue.getData();	    
        generalCommandPacket.setCmdSetColorDepth(dsData, (byte) nColorDepth, clearBit, bRefresh ? (byte) 1 : (byte) 0);
        kmOutputQueue.put(generalCommandPacket.getData());              
        colorDepth = nColorDepth;
        
        // now get the color depth from the server
        cmdVideoGetColorDepth();
    }  
    
    public void cmdVideoTestPattern(boolean bPatternOn) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoTestPattern bPatternOn:"
            + bPatternOn);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCommand(dsData, (short) 775, bPatternOn ? (byte) 1 : (byte) 0);
        kmOutputQueue.put(videoCommandPacket.getData());        
    }
    
    /**
     * The single-value adjusters send one control code with a 16-bit value: width 776, fine 777,
     * vertical capture 778, horizontal capture 779, brightness 780, contrast 781, noise threshold
     * 773 and priority threshold 783.
     */
    public void cmdVideoWidth(int nWidth) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoWidth nWidth:" + nWidth);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
        
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 776, (short) nWidth);
        kmOutputQueue.put(videoCommandPacket.getData());
    }    
    
    public void cmdVideoFine(int nFine) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoFine nFine:" + nFine);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
        activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 777, (short) nFine);
        kmOutputQueue.put(videoCommandPacket.getData());
    }
    
    public void cmdVideoHorzCapture(int nCapture) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoHorzCapture nCapture:"
            + nCapture);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
        activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 779, (short) nCapture);
        kmOutputQueue.put(videoCommandPacket.getData());
    }    
    
    public void cmdVideoVertCapture(int nCapture) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoVertCapture nCapture:"
            + nCapture);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 778, (short) nCapture);
        kmOutputQueue.put(videoCommandPacket.getData());
    }    
    
    public void cmdVideoContrast(int nContrast) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoContrast nContrast:"
            + nContrast);

        if (!isRunIOQueueSet())
        {
            return;
        }

        activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 781, (short) nContrast);
        kmOutputQueue.put(videoCommandPacket.getData());
    }

    /**
     * Sends all capture settings in one packet; each int is cut to a short and the bits per pixel
     * to a byte.
     */
    public void cmdVideoParameters(int nVideoMode, int nXResolution, int nYResolution, boolean bFullScaleMode,
        int nNoiseThreshold, int nPriorityPixelThreshold, int nCaptureWidth, int nPixelFineAdjust,
        int nCaptureVertPosition, int nCaptureHorzPosition, int nBrightness, int nContrast, int nBitsPerPixel,
        boolean bColorEnable) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoParameters nVideoMode="
            + nVideoMode + " nXResolution=" + nXResolution + " nYResolution=" + nYResolution + " bFullScaleMode="
            + bFullScaleMode + " nNoiseThreshold=" + nNoiseThreshold + " nPriorityPixelThreshold="
            + nPriorityPixelThreshold + " nCaptureWidth=" + nCaptureWidth + " nPixelFineAdjust="
            + nPixelFineAdjust + " nCaptureVertPosition=" + nCaptureVertPosition + " nCaptureHorzPosition="
                        + nCaptureHorzPosition + " nBrightness=" + nBrightness + " nContrast=" + nContrast
            + " nBitsPerPixel=" + nBitsPerPixel + " bColorEnable=" + bColorEnable);

        if (!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoParameters(dsData, (short) nVideoMode, (short) nXResolution,
            (short) nYResolution, bFullScaleMode, (short) nNoiseThreshold, (short) nPriorityPixelThreshold,
            (short) nCaptureWidth, (short) nPixelFineAdjust, (short) nCaptureVertPosition, (short) nCaptureHorzPosition,
            (short) nBrightness, (short) nContrast, (byte) nBitsPerPixel, bColorEnable);
        kmOutputQueue.put(videoCommandPacket.getData());
    }    
    
    public void cmdVideoBrightness(int nBrightness) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoBrightness nBrightness:"
            + nBrightness);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 780, (short) nBrightness);
        kmOutputQueue.put(videoCommandPacket.getData());
    }    
        
    public void cmdVideoNoiseThreshold(int nThreshold) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoNoiseThreshold nThreshold:"
            + nThreshold);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 773, (short) nThreshold);
        kmOutputQueue.put(videoCommandPacket.getData());
    }    
    
    public void cmdVideoPriorityThreshold(int nThreshold) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoPriorityThreshold nThreshold:"
            + nThreshold);
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCmdVideoControl(dsData, (short) 783, (short) nThreshold);
        kmOutputQueue.put(videoCommandPacket.getData());
    }    
    
    public void cmdVideoSetup() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoSetup");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCommand(dsData, (short) 768);
        kmOutputQueue.put(videoCommandPacket.getData());
    }
    
    public void cmdGetConnectedUsers() throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdGetConnectedUsers");
        
        if (!isRunIOQueueSet())
        {
            return;
        }
	    
	    activityOccurred = true;
	    DSData dsData = (DSData) kmAvailableQueue.getData();
        // Uses a new wrapper rather than one of the shared ones; command 1041 carries no argument.
        PacketProtocolAVSP dsConnectedUsers = new PacketProtocolAVSP();
        dsConnectedUsers.setCommand(dsData, (short) 1041);
        kmOutputQueue.put(dsConnectedUsers.getData());
    }

    /**
     * The flag is sent as one byte with command 1044, 1 for exclusive and 0 otherwise.
     */
    public void cmdExclusiveMode(boolean bExclusiveMode) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdExclusiveMode bExclusiveMode=" + bExclusiveMode);
        
        if (!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = (DSData) kmAvailableQueue.getData();
        videoCommandPacket.setCommand(dsData, (short) 1044, bExclusiveMode ? (byte) 1 : (byte) 0);
        kmOutputQueue.put(videoCommandPacket.getData());
    }
    
    /**
     * Decodes one AVC packet into pixelBuffer and draws it on the panel as a 64 by 16 block at the
     * packet's position. A confirm goes out only every videoAckInterval packets: with interval 48,
     * the 48th packet since the last confirm sends a confirm carrying 48 and resets the counter.
     * The packet's buffer then returns to the video pool.
     */
    private void responseVideoAVC(PacketVideoAVC avcPacket)
    {        
        try
        {
            videoEncodingType = 1;
                        
            avcPacket.decodePixels(pixelBuffer);
            
            try
            {
                // A drawing failure is logged and the packet is still counted and confirmed, so
                // the appliance keeps sending.
                applianceWindow.getPanelAppliance().setPixels(avcPacket.getXLocation(), 
                    avcPacket.getYLocation(), 64, 16, pixelBuffer);
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
            }
                                                                       
            incrementTotalVideoPacketsReceived();
                            
            if (getTotalVideoPacketsReceivedSinceLastConfirm() >= videoAckInterval)
            {
                DSData dsData;
                
                try
                {
	                dsData = (DSData) videoAvailableQueue.getData();                
    	            videoConfirmPacket.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
        	        confirmOutputQueue.put(videoConfirmPacket.getData());
                    clearTotalVideoPacketsReceivedSinceLastConfirm();
                }
                catch (IOException e)
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                }                
            }
            
            videoAvailableQueue.put(avcPacket.getData());            
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "Exception in responseVideo: " +
                e.getMessage(), e);
        }
    } // end responseVideoAVC
    
    /**
     * Handles a packet for the dvc7 decoder. A start of frame asks the panel to begin a frame at
     * the packet's resolution and the current decimation factor; commands are then pulled from the
     * packet until command 0 and drawn. Every DVC packet is confirmed at once with the count since
     * the last confirm.
     */
    private void responseVideoDVC7(PacketVideoDVC dvcPacket)
    {
    	if (dvcPacket.isStartOfFrame())
        {
            if (dvcFrameInProgress)
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", 
            		"responseVideoDVC7 frame start received without an End of Frame");
            }
            
            videoEncodingType = 2;
                                    
            try
            {
                // If the panel throws, the start is retried up to 10 times, 100 ms apart; when all
                // tries fail, dvcFrameInProgress keeps its earlier value.
                dvcFrameInProgress = applianceWindow.getPanelAppliance().setDvcStartOfFrame(dvcPacket.getVideoXResolution(),
                    dvcPacket.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                
                boolean bStillLooping = true;
                int loops = 10;
                
                while (bStillLooping && loops > 0)
                {
                    --loops;
                    
                    try
                    {
                        Thread.sleep(100);                            
                    }
                    catch (InterruptedException e1)
                    {
                    }
                    
                    try
                    {
                        // check again
                        dvcFrameInProgress = applianceWindow.getPanelAppliance().setDvcStartOfFrame(dvcPacket.getVideoXResolution(),
                            dvcPacket.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
                        bStillLooping = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);
                    }                
                } // end looping
            }
            
            // A new frame starts drawing at pixel 0; dvcProtocolCode was set to -126 before this
            // call, so this reaches the dvc7 decoder.
            setDvcCurrentPixel(0);
        } // end if a start of frame    
        
        try
        {
            if (dvcFrameInProgress)
            {
                // get all the vlc data from this packet
                do
                {
                    dvcPacket.getNextCommand(dvc7Command, dvcPacket.isEndOfFrame());
                    
                    // Command 0 ends the loop; an index error while drawing forces command 0 and
                    // drops the rest of the frame.
                    if (dvc7Command.getCommand() != 0)
                    {     
                        try
                        {
                        dvc7VideoPacket.setDvcVideo(dvc7Command);
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC7 ArrayIndexOutOfBoundsException",e);
                        	dvcFrameInProgress=false;
                        	dvc7Command.setCommand(0);
                        }
                    }
                }
                while (dvc7Command.getCommand() != 0);
            }
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                "processCmdVideoDVC7 ExceptionRequestFailed in processing DVC command", e);
            dvcFrameInProgress = false;
        }
        
        incrementTotalVideoPacketsReceived();
        // The end-of-frame flag is read before the buffer returns to the pool, since another
        // thread such as the heartbeat can take and overwrite the buffer once it is back.
        boolean bEndOfFrame = dvcPacket.isEndOfFrame();       
        videoAvailableQueue.put(dvcPacket.getData());                
        
        if (bEndOfFrame)
        {
            try
            {
                // A failing end of frame is retried up to 10 times, 100 ms apart, like the start
                // of frame.
                applianceWindow.getPanelAppliance().dvcEndOfFrame();
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                
                boolean bStillLooping = true;
                int loops = 10;
                
                while (bStillLooping && loops > 0)
                {
                    --loops;
                    
                    try
                    {
                        Thread.sleep(100);                            
                    }
                    catch (InterruptedException e1)
                    {
                    }
                    
                    try
                    {
                        // check again
                        applianceWindow.getPanelAppliance().dvcEndOfFrame();                            
                        bStillLooping = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);                            
                    }                
                } // end looping                   
            }
            
            // Cleared after an end of frame whether or not the panel accepted it, so the next
            // start of frame begins from a clean state.
            dvcFrameInProgress = false;
        }

        DSData dsData;
                
        try
        {
	        // The confirm borrows a video pool buffer and carries the count since the last
	        // confirm, which includes any AVC packets not yet confirmed.
	        dsData = (DSData) videoAvailableQueue.getData();
    	
        	videoConfirmPacket.setData(dsData);
	        videoConfirmPacket.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());    	        	    
            confirmOutputQueue.put(videoConfirmPacket.getData());
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }        
    }

    /**
     * Same flow as responseVideoDVC7 for the dvc15 decoder; in addition, each start of frame sets
     * dvcVideoStarted.
     */
    private void responseVideoDVC15(PacketVideoDVC dvcPacket)
    {        
        if (dvcPacket.isStartOfFrame())
        {
            dvcVideoStarted = true;
            
            if (dvcFrameInProgress)
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", 
            		"responseVideoDVC15 frame start received without an End of Frame");
            }
            
            videoEncodingType = 2;
                                    
            try
            {
                dvcFrameInProgress = applianceWindow.getPanelAppliance().setDvcStartOfFrame(dvcPacket.getVideoXResolution(),
                    dvcPacket.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                
                boolean bStillLooping = true;
                int loops = 10;
                
                while (bStillLooping && loops > 0)
                {
                    --loops;
                    
                    try
                    {
                        Thread.sleep(100);                            
                    }
                    catch (InterruptedException e1)
                    {
                    }
                    
                    try
                    {
                        // check again
                        dvcFrameInProgress = applianceWindow.getPanelAppliance().setDvcStartOfFrame(dvcPacket.getVideoXResolution(),
                            dvcPacket.getVideoYResolution(), getPersistentDataReference().getDecimationFactor());
                        bStillLooping = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);                            
                    }                
                } // end looping
            }
            
            setDvcCurrentPixel(0);
        } // end if a start of frame    
        
        try
        {
            if (dvcFrameInProgress)
            {
                // get all the vlc data from this packet
                do
                {
                    dvcPacket.getNextCommand(dvc15Command, dvcPacket.isEndOfFrame());
                    
                    if (dvc15Command.getCommand() != 0)
                    {
                        try
                        {
                        dvc15VideoPacket.setDvcVideo(dvc15Command);
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoDVC15 ArrayIndexOutOfBoundsException",e);
                        	dvcFrameInProgress=false;
                        	dvc15Command.setCommand(0);
                        }
                    }
                }
                while (dvc15Command.getCommand() != 0);
            }
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                "processCmdVideoDVC15 ExceptionRequestFailed in processing DVC command", e);
            dvcFrameInProgress = false;
        }
        
        incrementTotalVideoPacketsReceived();
        boolean bEndOfFrame = dvcPacket.isEndOfFrame();       
        videoAvailableQueue.put(dvcPacket.getData());                
        
        if (bEndOfFrame)
        {
            try
            {
                applianceWindow.getPanelAppliance().dvcEndOfFrame();
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
                
                boolean bStillLooping = true;
                int loops = 10;
                
                while (bStillLooping && loops > 0)
                {
                    --loops;
                    
                    try
                    {
                        Thread.sleep(100);                            
                    }
                    catch (InterruptedException e1)
                    {
                    }
                    
                    try
                    {
                        // check again
                        applianceWindow.getPanelAppliance().dvcEndOfFrame();                            
                        bStillLooping = false;
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "looping to wait for appliance window " + e2.getMessage(), e2);                            
                    }                
                } // end looping                   
            }
            
            dvcFrameInProgress = false;
        }

        DSData dsData;
                
        try
        {
	        dsData = (DSData) videoAvailableQueue.getData();
    	
        	videoConfirmPacket.setData(dsData);
	        videoConfirmPacket.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());    	        	    
            confirmOutputQueue.put(videoConfirmPacket.getData());
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }        
    }
    
    /**
     * Reads the reason before the buffer goes back to the pool, tells the panel video has stopped,
     * and confirms at once with the count since the last confirm.
     */
    private void responseVideoTemporaryStop(PacketProtocolAVSP dsVideoTemporaryStop)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVideoTemporaryStop");
        byte bReason = dsVideoTemporaryStop.getReason();
        videoAvailableQueue.put(dsVideoTemporaryStop.getData());        
        getApplianceWindow().getPanelAppliance().videoTemporarilyStopped(bReason);
        
        incrementTotalVideoPacketsReceived();

        DSData dsData;
        
        try
        {
            dsData = (DSData) videoAvailableQueue.getData();
        
            videoConfirmPacket.setData(dsData);
            videoConfirmPacket.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());                        
            confirmOutputQueue.put(videoConfirmPacket.getData());
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        }
        catch (IOException e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);            
        }        
    }

    /**
     * Records the four lock LEDs the appliance reports, which the cmd*LockSet methods compare
     * against, and marks that the first status reply has arrived.
     */
    private void responseKBMouseStatus(PacketProtocolAVSP mouseKeyboardPacket)
    {
        try
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseKBMouseStatus");
                        
            setInitialKBMouseStatusReceived();

            scrollLockOn = mouseKeyboardPacket.isLEDStatusScrollLock();
            numLockOn = mouseKeyboardPacket.isLEDStatusNumLock();
            capsLockOn = mouseKeyboardPacket.isLEDStatusCapsLock();
            kanaLockOn = mouseKeyboardPacket.isLEDStatusKanaLock();
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "Exception in responseKBMouseStatus "
                + e.getMessage(), e);
        }

        kmAvailableQueue.put(mouseKeyboardPacket.getData());
    } // end responseKBMouseStatus


    /**
     * Takes a new input resolution from the appliance, stores it, sizes the pane to it in full
     * scale, and then either restarts video or runs the full initVideo sequence.
     */
    private void responseVideoControlInputResolution(PacketProtocolAVSP videoControlPacket, boolean bIncludeVideoMode)
    {        
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "responseVideoControlInputResolution");

        try
        {
            // Acts when width, height or video mode differ from the stored values, or while no
            // full scale has been requested; otherwise the buffer is only returned to the pool.
            if ((videoControlPacket.getXResolution() != getPersistentDataReference().getVideoWidth())
                    || (videoControlPacket.getYResolution() != getPersistentDataReference().getVideoHeight())
                    || (videoControlPacket.getVideoMode() != getPersistentDataReference().getVideoMode())
                    || !fullScaleRequested)
            {
                // Resolutions that fail the 2400 by 2400 check are ignored and the buffer is
                // returned.
                if (videoControlPacket.isVideoResolutionSane(2400, 2400))
                {
                    ApplianceSessionInfo asi = getPersistentData();
                    short videoXResolution = 0;
                    short videoYResolution = 0;

                    try
                    {
                    	videoXResolution = videoControlPacket.getXResolution();
                        videoYResolution = videoControlPacket.getYResolution();
                    
                        asi.setVideoHeight(videoYResolution);
                        asi.setVideoWidth(videoXResolution);
                        
                        if(bIncludeVideoMode)
                        {
                        	asi.setVideoMode(videoControlPacket.getVideoMode());
                        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                                "responseVideoControlInputResolution video mode:" + videoControlPacket.getVideoMode());
                        }

                        getApplianceWindow().getPanelAppliance().setVideoWidthAndHeight(
                            videoControlPacket.getXResolution(), videoControlPacket.getYResolution());
                    }
                    catch (Exception e2)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e2.toString(), e2);
                    }
                                                            
                    // In full scale the pane takes the video size, e.g. a 1280x1024 input sets
                    // paned width 1280 and height 1024; view-only sessions keep their pane size.
                    if (asi.isFullScale() && !viewOnly)
                    {
                        try
                        {
                            asi.setPanedWidth(videoXResolution);
                            asi.setPanedHeight(videoYResolution);                             
                        }
                        catch (Exception e2)
                        {
                            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e2.toString(), e2);
                        }
                    }

                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                        " responseVideoControlInputResolution m_sessionInfo m_sVideoHeight:"
                            + getPersistentDataReference().getVideoHeight() + " m_sVideoWidth:" + getPersistentDataReference().getVideoWidth()
                            + "m__sessionInfo m_sPanedHeight:" + getPersistentDataReference().getPanedHeight()
                            + " m_sPanedWidth:" + getPersistentDataReference().getPanedWidth());
                    
                    setPersistentData(asi);

                    // The buffer goes back before new commands are queued, since those commands
                    // borrow from the same pool.
                    kmAvailableQueue.put(videoControlPacket.getData());

                    // Once a display resolution has been seen, a change only restarts video and
                    // realigns the mouse; before that, full initialization runs unless the
                    // connection was shared at launch.
                    if (firstResolutionReceived)
                    {
                        cmdStartVideo();
                        cmdMouseAlign();
                    }
                    else
                    {
                        if (!isConnectionSharedAtLaunch())
                        {
                            initVideo();
                        }
                    }    
                }
                else
                {
                    kmAvailableQueue.put(videoControlPacket.getData());
                }
            }
            else
            {
                kmAvailableQueue.put(videoControlPacket.getData());
            }
        }
        catch (IOException e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);                       
        }                
    } // end responseVideoControlInputResolution


    /**
     * Stores the appliance's maximum output size and, on the first notice, starts video for
     * connections shared at launch; later notices resize the window for AVC video or a full-screen
     * window.
     */
    private void responseVideoControlDisplayResolution(PacketProtocolAVSP videoControlPacket)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "responseVideoControlDisplayResolution");
        
        try
        {            
            // Sizes that fail the 3200 by 2400 check leave every setting unchanged.
            if (videoControlPacket.isMaxDisplayResponseSane(3200, 2400))
            {
                try
                {
                	short sX = videoControlPacket.getXResolution();
                    short sY = videoControlPacket.getYResolution();
                    
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                        "responseVideoControlDisplayResolution sX=" + sX + " sY=" + sY);

                    getPersistentDataReference().setMaxOutputHeight(sY, true);
                    getPersistentDataReference().setMaxOutputWidth(sX, true);
                    
                    // A connection shared at launch never runs initVideo, so the first notice
                    // starts video, reads the color depth and requests setup here instead.
                    if (!firstResolutionReceived)
                    {
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                            "responseVideoControlDisplayResolution !m_bFirstResolutionNoticeReceived");

                        if (isConnectionSharedAtLaunch())
                        {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                                "responseVideoControlDisplayResolution shared connection at launch");

                            cmdStartVideo();
                            cmdVideoGetColorDepth();
                            cmdVideoSetup();
                        }
                        else
                        {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                                "responseVideoControlDisplayResolution no shared connection at launch");
                        }
                    }
                    else if (getVideoEncodingType() == 1)
                    {
                        // Later notices resize the window and refresh the pane only for AVC video
                        // or a full-screen window.
                        getApplianceWindow().resizeVideoWindow(sX, sY);                                                        
                        cmdRefreshPane();
                    }
                    else if (getApplianceWindow() instanceof JFrameFullScreen)
                    {
                        getApplianceWindow().resizeVideoWindow(sX, sY);
                        
                        cmdRefreshPane();
                    }
                    
                    // From now on responseVideoControlInputResolution restarts video instead of
                    // running initVideo.
                    firstResolutionReceived = true;
                }
                catch (Exception e2)
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                        e2.toString(), e2);
                }
            }
        }
        catch (Exception e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.toString(), e);
        }

        kmAvailableQueue.put(videoControlPacket.getData());
    } // end responseVideoControlDisplayResolution

    /**
     * Falls back to the next resolution that JFrameViewer.getNextResolution picks after the one
     * the appliance reported, or after the current pane size when the packet cannot be read,
     * stores it as the pane size and requests video again.
     */
    private void responseVideoControlDisplayResolutionNotAttained(PacketProtocolAVSP videoControlPacket)
    {        
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "responseVideoControlDisplayResolutionNotAttained");

        short x = getPersistentDataReference().getPanedWidth();
        short y = getPersistentDataReference().getPanedHeight();
        
        try
        {
            x = videoControlPacket.getXResolution();
            y = videoControlPacket.getYResolution();
        }
        catch (Exception e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);                   
        }

        kmAvailableQueue.put(videoControlPacket.getData());
        Dimension resolution = JFrameViewer.getNextResolution(new Dimension(x, y));

        try
        {
            getPersistentDataReference().setPanedWidth((short) resolution.width, true);
            getPersistentDataReference().setPanedHeight((short) resolution.height, true);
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
    } // end responseVideoControlDisplayResolutionNotAttained

    /**
     * Sends the startup video settings: color depth first, then either the saved capture
     * parameters or a fresh setup request, followed by resize, start, throttle and mouse
     * alignment.
     */
    private void initVideo() throws IOException
    {       
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo");
        
        // Color depth is the saved depth and background refresh if any, 9 on a PPP connection,
        // otherwise 15; the PPP and default depths are stored in the persistent record.
        byte nColorDepth = 15;
        boolean bBackgroundRefresh = false;

        if (getPersistentDataReference().wasColorDepthSaved())
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo color depth was saved");
            nColorDepth = getPersistentDataReference().getColorDepth();
            bBackgroundRefresh = getPersistentDataReference().isBackgroundRefresh();
        }
        else if (isPPPConnection())
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo PPP connection, using 9 bit color depth");
            nColorDepth = 9;
            getPersistentDataReference().setColorDepth(nColorDepth);           
        }
        else 
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo using default color depth");
            getPersistentDataReference().setColorDepth(nColorDepth);
        }                
       
        colorDepth = nColorDepth;
        cmdVideoSetColorDepth(nColorDepth, bBackgroundRefresh);

        if (getPersistentDataReference().wereVideoParametersSaved())
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo video parameters were saved");

            // for the default video mode, send individual video parameter commands
            if (getPersistentDataReference().getVideoMode() != 0)
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo video mode != 0, calling cmdVideoParameters");
                
            	// Integer ratio check: 1024/768 and 1280/1024 give 1 and 2048/768 gives 2; a
            	// result of 0 or above 2 resets the pane to 1024x768 at decimation factor 1 and
            	// starts video without the saved parameters.
            	int nTest = getPersistentDataReference().getPanedWidth() / getPersistentDataReference().getPanedHeight();
                
                /* Something has gone wrong if these values are not within this range.
                 * It may be that the scan window was closed and access to the database was lost. 
                 * Restoring default values.*/
                if(nTest < 1 || nTest > 2)
                {
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.initVideo the video with or height parameters are messed up, "
                			+ " probably as a result of scan closed and not having access to the database. "
                			+ "Restoring default width, height and decimation factor of 1024x768, 1");                	
                	
                	getPersistentDataReference().setPanedWidth((short) 1024);
                	getPersistentDataReference().setPanedHeight((short) 768);
                    getPersistentDataReference().setDecimationFactor(1);
                    
                    try
                    {
                    	getPersistentDataReference().setAll();
                    }
                    catch (ExceptionRequestFailed e1)
                    {
                    }

                    getApplianceWindow().resizeVideoWindow(1024, 768);
                                    
                    cmdStartVideo();
                    cmdThrottleVideo(getPersistentDataReference().getThrottleType());
                    cmdMouseAlign();
                    return;
                }
                
                // The pane size is sent as the resolution, full scale is off for view-only
                // sessions, and the last argument is false only for color depth 3.
                cmdVideoParameters(getPersistentDataReference().getVideoMode(),
                    getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight(),
                    getPersistentDataReference().isFullScale() && !viewOnly , 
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

                cmdThrottleVideo(getPersistentDataReference().getThrottleType());
                
                cmdMouseAlign();
            }
            else
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo video mode == 0, sending individual video parameters");

            	// Video mode 0 gets each saved parameter as its own command before the window is
            	// resized and video started.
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
                cmdThrottleVideo(getPersistentDataReference().getThrottleType());

                cmdMouseAlign();
            }
        }
        else // !wereVideoParametersSaved()
        {
            // Without saved parameters a PPP connection starts at 640x480; other connections keep
            // the stored pane size.
            if (isPPPConnection())
            {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "initVideo video parameters not saved, is PPP connection setting resolution to 640x480");
                
                try
                {
                    getPersistentDataReference().setPanedWidth((short) 640);
                    getPersistentDataReference().setPanedHeight((short) 480);
                }
                catch (Exception e)
                {
                	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);                                
                }
            }

            cmdVideoGetColorDepth();
            cmdVideoSetup();
            
            getApplianceWindow().resizeVideoWindow(getPersistentDataReference().getPanedWidth(), 
                getPersistentDataReference().getPanedHeight());
            cmdStartVideo();
            cmdThrottleVideo(getPersistentDataReference().getThrottleType());
            cmdMouseAlign();
        }
    } // end initVideo
           
    /**
     * Copies the appliance's capture settings into the persistent record and marks them saved, so
     * a later initVideo restores them; an open manual adjust dialog is refreshed with the same
     * values.
     */
    private void responseVideoControl(PacketProtocolAVSP videoControlPacket) throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoSetupResp)");

        ApplianceSessionInfo asi = getPersistentData();

        // Every field is read before the buffer returns to the pool, since the buffer can be
        // reused once it is back.
        short sBrightness = videoControlPacket.getBrightness();
        short sContrast = videoControlPacket.getContrast();
        short sHorizontalPosition = videoControlPacket.getHorizontalPosition();
        short sVerticalPosition = videoControlPacket.getVerticalPosition();
        short sWidth = videoControlPacket.getWidth();
        short sFine = videoControlPacket.getFine();
        short sNoiseThreshold = videoControlPacket.getNoiseThreshold();
        short sPriorityThreshold = videoControlPacket.getPriorityThreshold();
        short horaizontalResolution = videoControlPacket.getHorizontalResolution();
        short verticalResolution = videoControlPacket.getVerticalResolution();
        
        kmAvailableQueue.put(videoControlPacket.getData());
        
        asi.setBrightness(sBrightness);
        asi.setContrast(sContrast);
        asi.setCaptureHorzPosition(sHorizontalPosition);
        asi.setCaptureVertPosition(sVerticalPosition);
        asi.setCaptureWidth(sWidth);
        asi.setPixelFineAdjust(sFine);            
        asi.setNoiseThreshold(sNoiseThreshold);            
        asi.setPriorityPixelThreshold(sPriorityThreshold);            
        asi.setVideoParametersSaved(true);

        try 
        {
            getPersistentDataReference().setAll(asi);
        } 
        catch (Exception e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }

        if (isManualVideoAdjustDlgDisplayed())
        {
        	getManualVideoAdjustDlg().UpdateDisplay(sBrightness, sContrast, sHorizontalPosition, sVerticalPosition, 
                sWidth, sFine, horaizontalResolution, verticalResolution, sNoiseThreshold, sPriorityThreshold);
        }        
    } // end responseVideoControl

    /**
     * Applies the appliance's scaling permission to the session and the window, then asks for the
     * connected users list.
     */
    private void responseVideoControlEnableScaling(PacketProtocolAVSP videoControlPacket) throws IOException
    {        
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoControlEnableScaling)");
         
        boolean bScalingEnabled = videoControlPacket.getEnableScaling();
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoControlEnableScaling)"
            + "   bScalingEnabled=" + bScalingEnabled);

        kmAvailableQueue.put(videoControlPacket.getData());
        setScalingControlsEnabled(bScalingEnabled);
        applianceWindow.enableScalingControls(bScalingEnabled);
        cmdGetConnectedUsers();        
    } // end responseVideoControlEnableScaling


    /**
     * Stores the depth the appliance reports and marks it saved, so initVideo uses it on the next
     * start.
     */
    private void responseVideoControlColorDepth(PacketProtocolAVSP videoControlPacket) throws IOException
    {        
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseVideoControlColorDepth)");
        
        colorDepth = videoControlPacket.getColorDepth();
        boolean bBackgroundRefresh = videoControlPacket.getBackgroundRefresh();

        kmAvailableQueue.put(videoControlPacket.getData());

        ApplianceSessionInfo asi = getPersistentData();
        
        asi.setColorDepth((byte) colorDepth);
        asi.setColorDepthSaved(true);
        asi.setBackgroundRefresh(bBackgroundRefresh);
        
        try
        {
            getPersistentDataReference().setAll(asi);
        }
        catch (Exception e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }
    } // end responseVideoControlColorDepth


    /**
     * Leaves single cursor mode and clears networkErrorPending so the stream failure that follows
     * shows no network-error message; the notice is built only when notifyPendingDisconnect is
     * set.
     */
    private void responseUserDisconnect(PacketProtocolAVSP dsUserDisconnect) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnect)");
        
        byte bReason = dsUserDisconnect.getReason();        
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnect) nReason=" + bReason);
        kmAvailableQueue.put(dsUserDisconnect.getData());
        getApplianceWindow().activateSingleCursorMode(false);
        networkErrorPending = false;
        
        if (notifyPendingDisconnect)
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnect calling ThreadNotifyUserOfPendingDisconnect)");
            new ThreadNotifyUserOfPendingDisconnect(getApplianceName(), bReason);    
        }
    } // end responseUserDisconnect

    /**
     * A view-only session ends at once. If a warning dialog is already open, the new request is
     * rejected; otherwise any cancelled-request dialog is hidden, native key capture is stopped,
     * and a JDialogPreemptWarning is shown with the request's reject right, requester and timeout.
     */
    private void responseUserDisconnectWithTimeout(PacketProtocolAVSP userDisconnectWithTimeoutPacket) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout)");

        boolean bUserCanRejectPreemption = userDisconnectWithTimeoutPacket.canUserRejectPreemption();
        String szWhoIsRequestingPreemption = userDisconnectWithTimeoutPacket.getUserRequestingPreemption();
        int nPreemptionTimeOut = userDisconnectWithTimeoutPacket.getPreemptionTimeout();

        kmAvailableQueue.put(userDisconnectWithTimeoutPacket.getData());
             
        if (viewOnly)
        {
            networkErrorPending = false;
            terminateSession();
            return;
        }
        
        // closingPreemptWarningDlg resets this field when the warning dialog closes.
        if(preemptWarningDialog != null)
        {
            cmdRejectPreemptionRequest();
            return;
        }
        
        // find the parent frame
        Component component = (Component)getApplianceWindow();
        
        while(component != null && !(component instanceof Frame))
        {
        	component =component.getParent();
        }
        
        if(preemptCancelledDialog != null)
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout m_dlgPreemptionRequestCancelled != null, setting it not visible)");
        	preemptCancelledDialog.setVisible(false);
        }
        
        if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout) LinuxLibrary is loaded");
            if (component instanceof InterfaceNativeKeyEventListener)
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout) stopping Linux key listener");
                if (LinuxLibrary.isLibraryLoaded())
                {
                    LinuxLibrary.stopKeyListener((InterfaceNativeKeyEventListener) component);
                }
                else
                {
                    SolarisLibrary.stopKeyListener((InterfaceNativeKeyEventListener) component);
                }
            }
        }
        
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserDisconnectWithTimeout) bringing up preempt warning dialog");
        // The walk above ends at a Frame or at null, which becomes the dialog owner.
        preemptWarningDialog = new JDialogPreemptWarning((Frame)component,
                bUserCanRejectPreemption, szWhoIsRequestingPreemption, nPreemptionTimeOut, this);
        preemptWarningDialog.setVisible(true);                
    } // end responseUserDisconnectWithTimeout

    /**
     * Reasons 0 and 1 close the preemption warning and show a cancelled notice on a new thread,
     * then flush the video input. Reason 2 closes an open share dialog and clears
     * shareRequestPending; reason 3 does the same and also shows a server-busy dialog. Other
     * reasons only return the buffer.
     */
    private void responseUserCancelDisconnect(PacketProtocolAVSP userCancelDisconnectPacket) throws IOException
    {    	
        byte reason = userCancelDisconnectPacket.getCancelReason();
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(responseUserCancelDisconnect) bCancelReason=" + reason);
        kmAvailableQueue.put(userCancelDisconnectPacket.getData());

        if (viewOnly)
        {
            return;
        }
        
        switch (reason)
        {
	        case 0:
	            if(preemptWarningDialog != null)
	        	{
	                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) closing m_dlgPreemptWarning");
	                preemptWarningDialog.setVisible(false);    
	            }
	            
	            if (preemptCancelledDialog == null)
	            {
	                new Thread(new Runnable()
	                {
	                    public void run()
	                    {        
	                        JDialogPreemptionRequestCancelled dialog = new JDialogPreemptionRequestCancelled(applianceWindow, ApplianceSessionAVSP.this);
	                        dialog.show();                    
	                        // Runs after show returns, dropping video that queued while the notice
	                        // was up.
	                        flushInputQueue();
	                    }
	                }).start();
	            }
	            break;
	        case 1:
	            if(preemptWarningDialog != null)
	        	{
	                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) closing m_dlgPreemptWarning");
	                preemptWarningDialog.setVisible(false);
	            }
	            	            
	            if (preemptCancelledDialog == null)
	            {
	                new Thread(new Runnable() {
	                    public void run()
	                    {                
	                        JDialogPreemptionRequestCancelled dialog = new JDialogPreemptionRequestCancelled(applianceWindow, ApplianceSessionAVSP.this);			                
	                        dialog.show();                    
	                        flushInputQueue();
	                    }
	                }).start();
	            }
	            break;
        
	        case 2:
	            if (shareResponseDialog != null)
	            {
	                try
	                {
	                    shareResponseDialog.setVisible(false);
	                }
	                catch (Exception e)
	                {
	                }
	                
	                shareResponseDialog = null;
	                shareRequestPending = false;                    
	            }         
	            break;
	        case 3:
	            if (shareResponseDialog != null)
	            {
	                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseUserCancelDisconnect) closing m_dlgShareResponse");
	               
	                try
	                {
		                shareResponseDialog.setVisible(false);
		            }
		            catch (Exception e)
	                {
	                }
	                
		            shareResponseDialog = null;
	                shareRequestPending = false;                    
	            }
	            
	            new Thread(new Runnable() {
	                public void run()
	                {
	                    JDialogServerBusy dialog = new JDialogServerBusy(getApplianceWindow().getViewComponent(), false);
	                    Utils.centerWindow(dialog);
	                    dialog.show();
	                }
	            }).start();	                
	            break;
        }
    } // end responseUserCancelDisconnect
    
    /**
     * Called when the warning dialog closes, so a later preemption request can open a new one.
     */
    public void closingPreemptWarningDlg()
    {
    	preemptWarningDialog = null;
    }
    
    /**
     * Answers a share request: a second request while one is pending gets action 1 at once;
     * otherwise a dialog on a new thread collects the user's answer and sends it.
     */
    private void responseUserShareRequest(PacketProtocolAVSP shareRequestPacket, final boolean bIncludeRequestID) throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "resopnseUserShareRequest");
        
        if (!isRunIOQueueSet())
        {
            return;
        }

        final short sShareRequestID = shareRequestPacket.getShareRequestId();
        final byte nTimeOut = shareRequestPacket.getShareRequestTimeout();
        final String szUsername = shareRequestPacket.getShareRequestUsername();
        
        kmAvailableQueue.put(shareRequestPacket.getData());
                
        // a request is already in progress, answer that this one is busy
        if (shareRequestPending)
        {
            respondToShareRequest(bIncludeRequestID, sShareRequestID, 1);
            return;
        }
        
        // Set before the dialog thread starts, so a request arriving meanwhile gets the busy
        // reply.
        shareRequestPending = true;
        getApplianceWindow().activateSingleCursorMode(false);
        
        new Thread(new Runnable()
        {
            public void run()
            {
                String szApplianceName = ApplianceSessionAVSP.this.applianceName;
                                
				// find the parent frame
				Component component = ApplianceSessionAVSP.this.applianceWindow.getViewComponent();

				while (component != null && !(component instanceof Frame))
				{
					component = component.getParent();
				}

                shareResponseDialog = new JDialogShareResponse((Component) component, szApplianceName, 
                    szUsername, nTimeOut, ApplianceSessionAVSP.this);
                shareResponseDialog.show();                
                int nResment = shareResponseDialog.getResponse();
        
                // A timed-out dialog reports AVSP.SHARE_RESPONSE_TIMEOUT whatever its stored
                // response is.
                if (shareResponseDialog.isTimeout())
                {
                    nResment = AVSP.SHARE_RESPONSE_TIMEOUT;
                }
        
                shareResponseDialog = null;

                // Leave, share and timeout answers are sent; cancel sends nothing and only frees
                // the pending slot. After a sent answer, shareRequestPending stays set until
                // responseUserCancelDisconnect clears it.
                switch (nResment)
                {
                    case AVSP.SHARE_RESPONSE_LEAVE:
                    case AVSP.SHARE_RESPONSE_SHAREIT:
                        respondToShareRequest(bIncludeRequestID, sShareRequestID, nResment);    
                        break;
                    case AVSP.SHARE_RESPONSE_TIMEOUT:
                        respondToShareRequest(bIncludeRequestID, sShareRequestID, nResment);                            
                        break;
                    case AVSP.SHARE_RESPONSE_CANCEL:
                        shareRequestPending = false;
                        break;
                }
            }
        }).start();
    }
    
    /**
     * With a request ID the reply is command 1043 with the action, a zero byte and the ID; without
     * one it is command 1040 with the action only.
     */
    private void respondToShareRequest(boolean bIncludeRequestID, short sShareRequestID, int nAction)
    {
        try
        {
            DSData dsData = (DSData) kmAvailableQueue.getData();
            PacketProtocolAVSP protocolPacket = new PacketProtocolAVSP();
            
            if (bIncludeRequestID)
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST_WITH_ID nShare=" + nAction);
                protocolPacket.setCommand(dsData, (short) 1043, (byte) nAction, 
                    (byte) 0, (short) sShareRequestID);
            }
            
            else
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST nShare=" + nAction);
                protocolPacket.setCommand(dsData, (short) 1040, (byte) nAction);
            }
            
            kmOutputQueue.put(protocolPacket.getData());
        }
        catch (IOException e)
        {
        	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", e.getMessage(), e);
        }
    }
        
    /**
     * Passes the user count and names to each listener and marks the connection shared when more
     * than one user is on it. For connection types other than 5, 6 and 2, the type becomes 3 when
     * shared and 1 when alone if scaling controls are enabled, otherwise 4.
     */
    private void responseSharedUsers(PacketProtocolAVSP sharedUsersPacket) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseSharedUsers)");
        int i;
        byte nNumUsers = sharedUsersPacket.getNumberOfUsers();
        // Names are decoded with userNameEncoding before the buffer returns to the pool.
        String[] szUserNames = sharedUsersPacket.getUsers(userNameEncoding);
        kmAvailableQueue.put(sharedUsersPacket.getData());

        for (i = 0; i < connectedUsersListeners.size(); i++)
        {
            ((InterfaceConnectedUsersListener) connectedUsersListeners.get(i)).connectedUsersResponse(nNumUsers, szUserNames);
        }
        
        setConnectionShared(nNumUsers > 1);
                    
        if (connectionType != 5 &&
            connectionType != 6 &&
            connectionType != 2)
        {
	    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseSharedUsers connection type not passive stealth or exclusive");
            if (areScalingControlsEnabled())
            {                        
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseSharedUsers scaling controls enabled, number of users=" + nNumUsers);
                setConnectionType(nNumUsers > 1 ? 3 : 1);
            }
            else
            {
            	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseSharedUsers scaling controls not enabled, still a secondary shared user");
                setConnectionType(4);
            }
        }
    }

    /**
     * An active exclusive mode sets connection type 2 and marks the connection unshared; an
     * inactive one sets type 1.
     */
    private void responseExclusiveMode(PacketProtocolAVSP exclusiveModePacket) throws IOException
    {              
    	boolean isExclusiveModeActive  = exclusiveModePacket.isExclusiveModeActive();
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(responseExclusiveMode bExclusiveMode="
            + isExclusiveModeActive);
        kmAvailableQueue.put(exclusiveModePacket.getData());

        if (isExclusiveModeActive)
        {
            setConnectionType(2);
            setConnectionShared(false);
        }
        else
        {
            setConnectionType(1);
        }
    }
    
    private void responseLocked(PacketProtocolAVSP lockedPacket) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseLocked");
        // Only bit 0 of the status decides the mode, e.g. status 3 turns it on and status 2 turns
        // it off.
        setLockedMode((lockedPacket.getLockedStatus() & 1) == 1);
        kmAvailableQueue.put(lockedPacket.getData());
        getApplianceWindow().notifyLockedModeChanged();
    }

    private void responseReserve(PacketProtocolAVSP reservePacket) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseReserve");
        // Only bit 0 of the status decides reserve mode, as for the locked status.
        setReserveMode((reservePacket.getReserveStatus() & 1) == 1);
        kmAvailableQueue.put(reservePacket.getData());
        getApplianceWindow().notifyReserveModeChanged();
    }

    private void responseVmAvailable(PacketProtocolAVSP vmAvailablePacket) throws IOException
    {
    	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseVmAvailable");
        // Only bit 0 of the status decides virtual media availability.
        setVirtualMediaAvailableForTD((vmAvailablePacket.getVmAvailableStatus() & 1) == 1);
        kmAvailableQueue.put(vmAvailablePacket.getData());
        getApplianceWindow().notifyVmAvailableChanged();
    }

    /**
     * Keys "3", "2", "1" and "4" set exclusive mode availability, reserve mode, the right to
     * launch virtual media and virtual media encryption; each value must be a Boolean. Other keys
     * are ignored and the properties are cleared afterwards.
     */
    private void responseUserPrivilegeParameters(PacketProtocolAVSP userPrivilegeParamaterPacket) throws IOException
    {            
        Properties userPrivilegeProperties = userPrivilegeParamaterPacket.getUserPrivilegeProperties();
        kmAvailableQueue.put(userPrivilegeParamaterPacket.getData());
        Enumeration enumeration = userPrivilegeProperties.keys();
        
        while (enumeration.hasMoreElements())
        {
            String temp = (String) enumeration.nextElement();
            
            if (temp.equalsIgnoreCase(new String("3")))
            {
                setExclusiveModeAvailable(((Boolean) userPrivilegeProperties.get(temp)).booleanValue());
            }
            
            if (temp.equalsIgnoreCase(new String("2")))
            {
                setReserveMode(((Boolean) userPrivilegeProperties.get(temp)).booleanValue());
            }
            
            if (temp.equalsIgnoreCase(new String("1")))
            {
                setUserHasRightsToLaunchVirtualMedia(((Boolean) userPrivilegeProperties.get(temp)).booleanValue());
            }

            if (temp.equalsIgnoreCase(new String("4")))
            {
                setEncryptVirtualMedia(((Boolean) userPrivilegeProperties.get(temp)).booleanValue());
            }                        
        }

        userPrivilegeProperties.clear();
    } // end responseUserPrivilegeParameters

    private void responseProtcolVersion(PacketProtocolAVSP protocolVersionPacket) throws IOException
    {        
        // Stored for getProtocolVersion, which combines the two as major + minor / 10.
        protocolMajorVersion = protocolVersionPacket.getProtocolMajorVersion() ;
        protocolMinorVersion = protocolVersionPacket.getProtocolMinorVersion();
        kmAvailableQueue.put(protocolVersionPacket.getData());
    }
    
    /**
     * Uses the panel's current bitmap width and image type; the window must still be set.
     */
    public void initPixelArray()
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(initPixelArray) no parameters");
        initPixelArray(applianceWindow.getPanelAppliance().getCurrentBitmapWidth(), applianceWindow.getPanelAppliance().getCurrentImageType());
    }
    
    /**
     * Sizes the pixel arrays of all three decoders alike and marks them ready for setAVCPixels.
     */
    public void initPixelArray(int nWidth, int nType)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", 
            "(initPixelArray) nWidth=" + nWidth);
        
        avcVideoPacket.initPixelArray(nWidth, nType);
        dvc15VideoPacket.initPixelArray(nWidth, nType);
        dvc7VideoPacket.initPixelArray(nWidth, nType);
        
        pixelArrayInitialized = true;
    }

    /**
     * Initializes the decoders' pixel arrays from the panel on first use.
     */
    public void setAVCPixels(int x, int y, int width, int height, byte[] pixels)
    {
        if (!pixelArrayInitialized)
        {
            initPixelArray();
        }

        avcVideoPacket.setPixels(x, y, width, height, pixels);
    }

    /**
     * Follows the decoder of the last DVC packet: -126 reads the dvc7 decoder, any other code the
     * dvc15 one.
     */
    public int getDvcCurrentPixel()
    {
        if (dvcProtocolCode == -126)
        {
            return dvc7VideoPacket.getDvcCurrentPixel();
        }
        else
        {
            return dvc15VideoPacket.getDvcCurrentPixel();
        }
    }
        
    public void setDvcCurrentPixel(int nPixelNumber)
    {
        if (dvcProtocolCode == -126)
        {
            dvc7VideoPacket.setDvcCurrentPixel(nPixelNumber);
        }
        else
        {
            dvc15VideoPacket.setDvcCurrentPixel(nPixelNumber);
        }
    }
    
    /**
     * The ack count lowers the unacknowledged total, letting cmdMouse send again once it falls
     * below 50.
     */
    private void responseMouseAck(PacketProtocolAVSP dsMouseSettingsResp) throws IOException
    {        
        decrementUnacknowledgedMousePacketCount(dsMouseSettingsResp.getAckCount());
        kmAvailableQueue.put(dsMouseSettingsResp.getData());
    }

    /**
     * Maps reply 0 to level 0, 2 to 5, 3 to 6 and anything else to 4, the reverse of
     * cmdMouseAcceleration, and shows it in the window, which must be a JFrameViewerCmdPanel.
     */
    private void responseMouseAcc(PacketProtocolAVSP dsMouseSettingsResp) throws IOException
    {        
        int nSetting = 4;
        
        switch (dsMouseSettingsResp.getAccSetting())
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
        }
            
        kmAvailableQueue.put(dsMouseSettingsResp.getData());
        ((JFrameViewerCmdPanel) applianceWindow).updateMouseAcceleration(nSetting);
    }
    
    public void displayManualVideoAdjustDlg()
    {
        super.displayManualVideoAdjustDlg();
    }
    
    /**
     * Clears activityOccurred and starts a new ThreadInactivityTimeout for the given number of
     * minutes.
     */
    public void enableInactivityTimeout(int nMinutes)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "enableInactivityTimeout nMinutes=" + nMinutes);
        
        activityOccurred = false;
        inactivityTimeoutThread = new ThreadInactivityTimeout(nMinutes);
        inactivityTimeoutThread.start();
    }
    
    /**
     * Values of 0 or less turn mouse throttling off.
     */
    public void setMouseThrottle(int nMilliseconds)
    {
    	mouseThrottle = nMilliseconds;
    }
        
    /**
     * Shows the disconnect notice. All the work happens in the constructor, so it runs on the
     * creating thread, and disconnectMessageCleared stays false until the dialog's show call
     * returns; processFinally waits on that flag.
     */
    private class ThreadNotifyUserOfPendingDisconnect extends Thread
    {
        private String m_szApplianceName;
        private int m_nDisconnectReason;
        
        private ThreadNotifyUserOfPendingDisconnect(String szApplianceName, int nDisconnectReason)
        {
            m_szApplianceName = szApplianceName;
            m_nDisconnectReason = nDisconnectReason;
            disconnectMessageCleared = false;

            // find the parent frame
            Component component = (Component) getApplianceWindow();
            while (component != null && !(component instanceof Frame))
            {
                component = component.getParent();
            }
            
            // A window that shows power off resets the power state to unknown before the notice.
            if (getApplianceWindow().isPowerStateOff())
            {
                setPowerState(InterfaceSwitch.POWERSTATE_UNKNOWN);
            }
        
            getApplianceWindow().notifyReserveModeChanged();
            getApplianceWindow().activateSingleCursorMode(false);

            // The notice appears only when the target is off or the connection was not shared at
            // launch, and never for PPP or stealth connections.
            if ((isPowerStateOff() || !isConnectionSharedAtLaunch()) && !isPPPConnection() && !isStealthConnection())
            {
            	ImageIcon imageIcon = JFrameFrame.getImageIcon(JFrameFrame.DISCONNECTED_ICON);
                JDialogDisconnectWithMessage dialog = new JDialogDisconnectWithMessage(component, 
                    m_szApplianceName, m_nDisconnectReason, imageIcon, m_szApplianceName);
                
                if (Config.getDisplayTimeout())
                {
                    JFrameFrame.showWithTimeout(dialog, m_szApplianceName, imageIcon);
                }
                else
                {
                    dialog.show();
                }                
            }

            disconnectMessageCleared = true;
        }
    } // end ThreadNotifyUserOfPendingDisconnect
        
    /**
     * Started at minimum priority by its own constructor. Every HEARTBEAT_PERIOD it sends
     * CMD_HEARTBEAT if the KM stream has been idle longer than that, and a zero-count video
     * confirm if no video has arrived for as long. An interrupt or an unexpected exception ends
     * it; an IOException is logged and the loop goes on.
     */
    private class ThreadDSSendHeartbeat extends Thread
    {
        ThreadDSSendHeartbeat()
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ThreadDSSendHeartbeat constructor");
            setPriority(Thread.MIN_PRIORITY);
            start();
        }
        
        public void run()
        {                                    
            // send heartbeat if no packets have been sent within HEARTBEAT_PERIOD
            while (true)
            {
                try
                {                    
                    Thread.sleep(HEARTBEAT_PERIOD);
                    
                    long nCurrentTime = System.currentTimeMillis();
                    
                    // Math.abs treats a clock jump in either direction as a gap.
                    if (Math.abs(nCurrentTime - getLastKMPacketSentTime()) > HEARTBEAT_PERIOD)
                    {
                        DSData dsData = (DSData) kmAvailableQueue.getData();
                        PacketProtocolAVSP avspHeartbeat = new PacketProtocolAVSP(dsData);
                        avspHeartbeat.setCommand(dsData, AVSP.CMD_HEARTBEAT);
                        kmOutputQueue.put(avspHeartbeat.getData());
                    }
                    
                    if (Math.abs(nCurrentTime - getLastVideoPacketReceivedTime()) > HEARTBEAT_PERIOD)
                    {
                        DSData dsData = (DSData) videoAvailableQueue.getData();
                        videoConfirmPacket.setCmdVideoConfirm(dsData, (byte) 0);
                        confirmOutputQueue.put(videoConfirmPacket.getData());
                    }                    
                }
                catch (InterruptedException e)
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                        "ThreadDSSendHeartbeat InterruptedException during session"
                        + e.getMessage(), e);
					break;
                }
                catch (IOException e)
                {
                	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                        "ThreadDSSendHeartbeat IOException during session" +
                        e.getMessage(), e);                                            
                }
                catch (Exception e)
                {
                	Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                        "ThreadDSSendHeartbeat Exception during session" + e.getMessage(), e);                        
					break;
                }                
            } // end while true
        } // end run
    } // end ThreadDSSendHeartbeat

    /**
     * Clears activityOccurred, sleeps nMinutes, and repeats while activity was seen and the
     * session runs; a full period without activity ends the session. With 10 minutes and input at
     * minute 4, the first check passes and the session ends after the next quiet 10 minutes. An
     * interrupt exits without ending the session.
     */
    private class ThreadInactivityTimeout extends Thread
    {
        private int nMinutes;
        
        public ThreadInactivityTimeout(int nNumberMinutes)
        {
            setPriority(Thread.NORM_PRIORITY - 1);
            nMinutes = nNumberMinutes;
        }
        
        public void run()
        {
            do
            {            
                activityOccurred = false;
                
                try
                {
                    sleep(nMinutes * MINUTE_IN_MSECS);
                }
                catch (InterruptedException e)
                {
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                        "inactivity timer exiting because of InterruptedException: " + e.getMessage());
                    return;
                }
            }
            while (activityOccurred && isSessionRunning());
         
            // Also reached when the session stopped during a period with activity; then nothing
            // more is done.
            if (!activityOccurred)
            {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "inactivity timer no activity occurred attempting termination");
                terminateSession();
            }
        }        
    } // end ThreadInactivityTimeout
            
    /**
     * Binds one stream pair to its buffer pool: reads fill a borrowed buffer, and writes give the
     * buffer back.
     */
    private class DSPacketIO
    {
        private DataInputStreamEndian dataInputStream;
        private DataOutputStreamEndian dataOutputStream;
        private DSQueueAvailable availableQueue;
        private PacketProtocol inputPacket;
        private PacketProtocol outputPacket;
        private boolean bDone = false;
        
        private DSPacketIO(DataInputStreamEndian disAppliance, DataOutputStreamEndian dosAppliance, 
            DSQueueAvailable queueAvailable) throws IOException
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "DSPacketIO constructor");
            dataInputStream = disAppliance;
            dataOutputStream = dosAppliance;
            availableQueue = queueAvailable;            
            
            inputPacket = new PacketProtocol();
            outputPacket = new PacketProtocol();
        }
        
        // reads the next packet into a buffer taken from the available queue
        public DSData getData() throws IOException
        {
            // Once stopped, every call throws, which ends the reader thread.
            if (bDone)
            {
                throw new IOException("DSPacketIO stopped");
            }

            DSData dsData = (DSData) availableQueue.getData();
            inputPacket.setData(dsData);
            inputPacket.readPacket(dataInputStream);
            return dsData;
        }

        // writes the packet and returns its buffer to the available queue
        public synchronized void sendPacket(DSData dsData) throws IOException
        {
            if (bDone)
            {
                throw new IOException("DSPacketIO stopped");
            }

            outputPacket.setData(dsData);
            outputPacket.writePacket(dataOutputStream);
            availableQueue.put(dsData);
        }
        
        public void setRunPacketIO(boolean runFlag)
        {
         // Setting false stops later reads and writes; setting true lets them run again.
         bDone = !runFlag;
        }
    } // end DSPacketIO
    
    /**
     * Started by its constructor. Waits for data, sends everything queued and records the send
     * time when it serves kmOutputQueue; it stops on an IOException or when the session is no
     * longer running.
     */
    public class ThreadDSDataOutput extends Thread
    {
        private Object outputQueue;
        private DSPacketIO iO;
        
        public ThreadDSDataOutput(Object queue, DSPacketIO iO)
        {
            outputQueue = queue;
            this.iO = iO;
            setPriority(Thread.MIN_PRIORITY + 1);
            start();        
        }
        
        public void run()
        {            
            while (true)
            {
                try
                {
                    ((DSQueue) outputQueue).waitForData();

                    while (((DSQueue) outputQueue).hasData())
                    {
                        iO.sendPacket((DSData) ((DSQueue) outputQueue).get());

                        // Identity comparison picks out the KM writer; the confirm writer leaves
                        // the heartbeat time alone.
                        if (outputQueue == kmOutputQueue)
                        {
                            setLastKMPacketSentTime(System.currentTimeMillis());
                        }
                    }
                }
                catch (IOException e)
                {
                	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                        "ThreadDSDataOutput IOException terminating session" +
                        e.getMessage());
                    break;
                }      
                
                if (!isSessionRunning())
                {
                    break;
                }
                                                
                Thread.yield();                                                
            } // end while true
            
           Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "ThreadDSDataOutput is exiting");

        } // end run
    } // end ThreadDSDataOutput
    
    /**
     * Started by its constructor; reads packets into its queue until a read throws.
     */
    public class ThreadDSDataInput extends Thread
    {
        private Object inputQueue;
        private DSPacketIO iO;
        
        public ThreadDSDataInput(Object queue, DSPacketIO iO)
        {
            setPriority(Thread.MIN_PRIORITY + 1);
            inputQueue = queue;
            this.iO = iO;
            start();        
        } // end ThreadDsDataInput ctor
        
        public void run()
        {            
            while (true)
            {
                try
                {
                    ((DSQueue)inputQueue).put(iO.getData());                    
                    Thread.yield();
                }
                catch (IOException e)
                {
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                        "ThreadDSDataInput IOException terminating: " + e.getMessage());

                    // Only an unexpected failure, with runIOQueue still set, shows the
                    // network-error message; during teardown the flag is already clear.
                    if (isRunIOQueueSet())
                    {
                        displayNetworkErrorTerminationMessage();
                    }
                    break;
                }                
            } // end while
            
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "ThreadDSDataInput is exiting");

        } // end run
    } // end ThreadDSDataInput
    
    // output queue for keyboard and mouse packets
    private class DSQueueKMOutput extends DSQueue
    {
        /**
         * A DSQueue owned by this session, used for kmOutputQueue.
         */
        private DSQueueKMOutput(int size)
        {
            super(ApplianceSessionAVSP.this, size);
        }
    } // end DSQueueKMOutput
   
    /**
     * Runs at NORM_PRIORITY + 2. Drains inputQueue, stamps the receive time for the heartbeat, and
     * sends AVC packets to responseVideoAVC, type -126 to the dvc7 handler and any other type to
     * the dvc15 handler. Any exception ends the thread.
     */
    private class ThreadVideoProcess extends Thread
    {
        ThreadVideoProcess()
        {
        	Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ThreadVideoProcess constructor");
            setPriority(Thread.NORM_PRIORITY + 2);
            start();        
        }
        
        public void run()
        {
            while (isSessionRunning())
            {
                try
                {
                    while (inputQueue.hasData())
                    {
                        DSData dsData = (DSData) inputQueue.get();                                    
                        PacketProtocol packet = new PacketProtocol(dsData);
                        int nPacketType = packet.getHeader(PacketProtocol.PACKET_TYPE_OFFSET);

                        // Any packet on the video stream counts as received video for the
                        // heartbeat check.
                        setLastVideoPacketReceivedTime(System.currentTimeMillis());

                    	if (nPacketType == PacketVideoAVC.PACKET_TYPE_VIDEO_AVC)
                        {
                            avcVideoPacket.setData(dsData);
                            responseVideoAVC(avcVideoPacket);
                        }
                    	else
                        {
                            // Recorded before decoding so getDvcCurrentPixel and
                            // setDvcCurrentPixel reach the decoder this packet uses.
                            dvcProtocolCode = nPacketType;

                            if (nPacketType == -126)
                            {
                                dvc7VideoPacket.setData(dsData);
                                responseVideoDVC7(dvc7VideoPacket);
                            }
                            else
                            {
                                dvc15VideoPacket.setData(dsData);
                                responseVideoDVC15(dvc15VideoPacket);
                            }
                        }
                    }

                    inputQueue.waitForData();
                }
                catch (Exception e)
                {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                        "ThreadVideoProcess terminating: " + e.getMessage(), e);
                    break;
                }                 
            } // end while 
        } // end run
    }
  
} // end ApplianceSessionAVSP
