/*
 * Forms the base of one video session with an appliance, run as its own thread. The constructor
 * copies the connection details out of the DSPath, builds the persistent macro info, logs a
 * session-start event and refills a default resolution list that all sessions share. Subclasses
 * supply the protocol through the abstract cmd* and listener methods. This class keeps the
 * session-wide flags, rights checks read from SessionStatus bit masks, the video packet counters
 * and the closing-listener list. It also manages the one manual video adjustment dialog, whose
 * slider commands each pair an abstract setting command with a video setup request.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Extends Thread, so whatever run body a subclass gives is what executes once the owner calls
 * start; nothing in this class overrides run.
 */
public abstract class ApplianceSession extends Thread
{
    /**
     * Encoding codes for video; both are nonzero, so a zero value can be told apart from either.
     */
    public final static int VIDEO_ENCODING_AVC = 1;
    public final static int VIDEO_ENCODING_DVC = 2;
    public final static int VIDEO_COLOR_DEPTH_NOT_DEFINED = 0;
    
    /**
     * Reasons video can stop; calibrating is 0 and no signal is 1, so an unset int field reads as
     * calibrating.
     */
    public final static int VIDEO_STOPPAGE_REASON_CALIBRATING = 0;
    public final static int VIDEO_STOPPAGE_REASON_NO_SIGNAL = 1;
    
    //  Application values
    public final static int PROJECT_UNKNOWN = 0;
    /**
     * Application codes stored in m_nApplicationCode; canUserControlPower treats
     * PROJECT_NAUTILUS_OBWI apart from all the others.
     */
    public final static int PROJECT_AVWORKS_NAUTILUS = 1;
    public final static int PROJECT_DSVIEW_31 = 2;
    public final static int PROJECT_NEC = 3;
    public static final int PROJECT_GLACIERD = 4;
    public static final int PROJECT_STINGRAY = 5;
    public static final int PROJECT_NAUTILUS_OBWI = 6;

    //  Connection types
    public static final int CONNECTION_TYPE_INITIAL = 0;
    /**
     * Connection type codes held in m_nConnectionType and pushed to the appliance window by
     * setConnectionType; a new session starts at CONNECTION_TYPE_INITIAL (0).
     */
    public static final int CONNECTION_TYPE_ACTIVE = 1;
    public static final int CONNECTION_TYPE_EXCLUSIVE = 2;
    public static final int CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY = 3;
    public static final int CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY = 4;
    public static final int CONNECTION_TYPE_PASSIVE = 5;
    public static final int CONNECTION_TYPE_STEALTH = 6;

    /**
     * Holds the same text that logEventSession, cmdAbsoluteMouseSync and deleteMacroFromBoard pass
     * as a literal, so all of this class's trace output lands in one context.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    
    //  Interface to the hosting viewer application.
    protected InterfaceViewer3 m_iFaceViewer;
    //  Name used in conjunction with m_iFaceViewer object.
    private String m_szTitle;
    //  The persistent information retained to support macros.
    private ApplianceSessionInfo m_sessionInfo;
    //  The connection details of the appliance that this session is associated with.
    protected DSPath m_dsPath;
    /**
     * Copied out of the DSPath once in the constructor; the getters below return these copies and
     * never go back to the DSPath.
     */
    private String m_szApplianceIP;
    private String m_szApplianceName;
    private int m_nAppliancePort;
    private int m_nApplianceChannel;

    /**
     * The login timeout is kept as a string because the constructor turns the DSPath value into
     * text.
     */
    private String m_szDeviceID;
    private String m_szRipID;
    private String m_szLoginTimeOut;
    /**
     * Read only through isApcp, which reports it as 1 or 0 rather than as a boolean.
     */
    private boolean m_bhasApcp;

    //  The type of appliance this session is connected to.
    private int m_nApplianceType;

    /**
     * Capability switches that all start true; only their setters change them, and turning scaling
     * off also clears the auto and full scale settings in the session info.
     */
    private boolean m_bEnableScalingControls = true;
    private boolean m_bEnableFullScreenSupport = true;
    private boolean m_bEnableVideoAdjustSupport = true;
    protected boolean m_bEnableConnectedUserSupport = true;
    /**
     * Connection flags that start false and are changed only through their setters; they are
     * independent of m_nConnectionType, which setConnectionType keeps on its own.
     */
    private boolean m_bSharingConnection = false;
    private boolean m_bStealthConnection = false;
    private boolean m_bSingleCursorMouseRelative = false;
    private boolean m_bSharedConnectionAtLaunch = false;
    private boolean m_bPPPConnection = false;
    private boolean m_bPassiveConnection = false;

    /**
     * Both counters rise together in incrementTotalVideoPacketsReceived, but only the second is
     * reset on a confirm; as ints they wrap to negative past Integer.MAX_VALUE.
     */
    private int m_nVideoPacketsReceivedTotal = 0;
    private int m_nVideoPacketsReceivedSinceLastConfirm = 0;
    /**
     * Closing listeners are kept in registration order and called in that order;
     * removeAllNotifyOnClosing sets this to null, after which no listener method may be used.
     */
    private Vector m_vNotifyOnClosing = new Vector();
    /**
     * Null whenever no manual video adjustment dialog is open; this reference is how the class
     * keeps at most one dialog per session.
     */
    private JDialogManualVideoAdjust m_dlgManualVideoAdjust;
    /**
     * Cleared by cmdAutoVideoAdjust before the request goes out; nothing in this class sets it
     * true, so a subclass must do that when the answer comes in.
     */
    protected boolean m_bAutoVideoAdjustAckReceived = false;
    /** obfuscator flag read by the virtual media libraries; 0 lets them go on */
    static int flag;
    /** key codes of the switch sequence to a blade card target, and whether target switching is off */
    protected String[] m_aszSequenceSwitch = null;
    /**
     * Stores what setSequenceSwitch and setDisableTargetSwitching are given; no method in this
     * class reads either value back.
     */
    protected boolean m_bDisableTargetSwitching = false;
    /** absolute mouse synchronisation: on/off, and status 0 not determined, 1 synced, 2 not synced */
    protected boolean m_bAbsMouseSync = false;
    protected int m_nAbsMouseSyncStatus = 0;
    /**
     * Null when the caller gave no help URL or an empty one; passed on to the manual video
     * adjustment dialog as is.
     */
    private String m_szHelpURL;
	
    // Session status, used for user rights and event logging
    protected SessionStatus m_sessionStatus = null;

    // Whether the user may launch virtual media
    protected boolean m_bUserHasRightsToLaunchVirtualMedia = false;

    /**
     * Starts false and is reported by isVirtualMediaAvailableForTD, which logs each query.
     */
    protected boolean m_bVirtualMediaAvailableForTD = false;

    /**
     * Virtual media encryption is on by default; only setEncryptVirtualMedia turns it off.
     */
    protected boolean m_bEncryptVM = true;              

    /**
     * Reserve, locked and exclusive-mode flags start false and are changed only by their setters,
     * each of which logs the new value.
     */
    protected boolean m_bReserveMode = false;
    protected boolean m_bLockedMode = false;
    protected boolean m_bExclusiveModeAvailable = false;

    //  OEM string
    protected String m_szOEM = "";

    /**
     * Launch properties stay null until setLaunchProperties is called, so callers of
     * getLaunchProperties must allow for null.
     */
    protected String m_szLaunchApp = "";
    protected Properties m_propertiesLaunch = null;

    /**
     * The application associated with this
     * appliance session.
     */
    protected int m_nApplicationCode = PROJECT_UNKNOWN;
    
    /**
     * Starts at CONNECTION_TYPE_INITIAL; setConnectionType is the only method here that changes
     * it.
     */
    protected int m_nConnectionType = CONNECTION_TYPE_INITIAL;

    //  DS server type string
    protected String m_szCurrentServerId = "";

    // Set if power control is available
    protected boolean m_bPowerControl = false;

    //  Current known power state of the target appliance
    protected int m_nPowerState = 0;

    // Client and appliance random numbers
    protected int m_nClientRandomNumber = 0;
    /**
     * Both random numbers start at 0 and nothing in this class assigns them, so the getters return
     * 0 unless a subclass sets the fields.
     */
    protected int m_nApplianceRandomNumber = 0;

    /**
     * Static, so one list is shared by every session, and each new session's constructor replaces
     * it.
     */
    protected static SupportedResolutions m_tsDefVideoResolutions;


    /**
     * dsPath must not be null, since its getters are called straight away; iFaceViewer and
     * sessionStatus may be null, and the logging and rights methods check for that.
     */
    public ApplianceSession(String name, InterfaceViewer3 iFaceViewer, SessionStatus sessionStatus, DSPath dsPath, String szTitle, int nApplianceType, int nApplicationCode,
                            String szHelpURL)
    {
        // Passes the name to Thread, where it becomes the thread's name.
        super(name);
        m_iFaceViewer = iFaceViewer;
		
		// May be null; canUserEditGlobals and isSmartCardSupportInSystem then allow, while
		// canSmartCardAutomap and canUserControlPower (outside OBWI) deny.
		m_sessionStatus = sessionStatus;


        //initialize the appliance path and details
        m_dsPath = dsPath;
        m_szTitle = szTitle;
        m_szApplianceIP = m_dsPath.getIPAddress();
        m_szApplianceName = m_dsPath.getServerName();
        m_nAppliancePort = m_dsPath.getPortNumber();
        m_nApplianceChannel = m_dsPath.getCascadeChannel();

        m_szDeviceID = m_dsPath.getDeviceID();
        m_szRipID = m_dsPath.getRIPId();
        // Concatenating with an empty string gives the textual form of whatever getLoginTimeOut
        // returns, which is why the field is a String.
        m_szLoginTimeOut = ""+m_dsPath.getLoginTimeOut();
        m_bhasApcp = m_dsPath.hasApcp();
        
        m_nApplianceType = nApplianceType;
        m_nApplicationCode = nApplicationCode;

        // Help URL; an empty one is treated as none
        m_szHelpURL = szHelpURL;
        // An empty URL is normalised to null so the dialog has only one "no help" case to handle;
        // null itself passes through unchanged.
        if (m_szHelpURL != null && m_szHelpURL.length() == 0)
        {
           m_szHelpURL = null;
        }

        // Starts with no dialog, so the first displayManualVideoAdjustDlg call creates one.
        m_dlgManualVideoAdjust = null;

        // Built only after the device ID and application code are set, since both are handed to
        // the session info.
        m_sessionInfo = new ApplianceSessionInfo(m_iFaceViewer, m_szDeviceID, m_nApplicationCode);

        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSession constructor) DeviceID=" + m_szDeviceID + " IP=" + m_szApplianceIP
                + " Name=" + m_szApplianceName + " Port=" + m_nAppliancePort + " Channel=" + m_nApplianceChannel + " Type="
                + m_nApplianceType);

        // Send log event for session begin
        logEventSession(ApplianceSessionInfo.EVENT_SESSON_STARTED);
        
        // Because the list is static, a session built later throws away the list any earlier
        // session was using and puts a fresh one in its place.
        m_tsDefVideoResolutions = new SupportedResolutions();
        // Seven 4:3 sizes from largest to smallest, each 64 pixels narrower and 48 pixels shorter
        // than the last: 1024x768 steps down through 960x720 and so on to 640x480.
        m_tsDefVideoResolutions.add(1024, 768);
        m_tsDefVideoResolutions.add(960, 720);
        m_tsDefVideoResolutions.add(896, 672);
        m_tsDefVideoResolutions.add(832, 624);
        m_tsDefVideoResolutions.add(768, 576);
        m_tsDefVideoResolutions.add(704, 528);
        m_tsDefVideoResolutions.add(640, 480);
    }

    public abstract void setPersistentMacroData(ApplianceSessionInfo data);

    public abstract void setGlobalMacroData(ApplianceSessionInfo data);

    public abstract void setApplianceWindow (InterfaceViewWindow myWindow);

    public abstract InterfaceViewWindow getApplianceWindow();

    public abstract boolean isSessionRunning();

    public abstract void flushInputQueue();

    public abstract void cmdMouseMoved(boolean bLeftClick, boolean bLeftDoubleClick, boolean bMiddleClick, boolean bMiddleDoubleClick,
                                       boolean bRightClick, boolean bRightDoubleClick, boolean bDeviceInUse, int nXPos, int nYPos, char chWheelMove)
            throws IOException;

    public abstract void cmdMouseMovedRelative(boolean bLeftClick, boolean bLeftDoubleClick, boolean bMiddleClick, boolean bMiddleDoubleClick,
                                               boolean bRightClick, boolean bRightDoubleClick, boolean bDeviceInUse, int nXPos, int nYPos, char chWheelMove)
            throws IOException;

    public abstract void cmdKeyPressed(int keyCode);

    public abstract void cmdKeyPressed(int key, boolean bExtendedKey);

    public abstract void cmdKeyPressed(int keyChar, char key, int modifiers);

    public abstract void cmdScanCodeKeyPressed(int nScancode);

    public abstract void cmdKeyReleased(int key);

    public abstract void cmdKeyReleased(int key, boolean bExtendedKey);

    public abstract void cmdKeyReleased(int keyChar, char key, int modifiers);

    public abstract void cmdScanKeyReleased(int nScancode);

    public abstract void cmdSendKeystrokes(KeyStroke[] pKeyStrokes);

    public abstract void cmdSendMacroKeystrokes(KeyboardMacro pKBM);

    public abstract void cmdNumLockSet(boolean bFlag);

    public abstract void cmdScrollLockSet(boolean bFlag);

    public abstract void cmdCapsLockSet(boolean bFlag);

    public abstract void cmdGetConnectedUsers() throws IOException;

    public abstract void cmdExclusiveMode(boolean bEnable) throws IOException;

    public abstract void cmdKanaLockSet(boolean bFlag);

    public abstract void cmdMouseAlign() throws IOException;

    public abstract void cmdMouseReenable(boolean bFlag) throws IOException;

    public abstract void cmdPS2Reset() throws IOException;

    public abstract void cmdKBStatusRequest() throws IOException;

    public abstract void cmdFocusControl(boolean bFlag) throws IOException;

    public abstract void cmdStopVideo() throws IOException;

    public abstract void cmdStartVideo() throws IOException;

    public abstract void cmdFullScale() throws IOException;

    public abstract void cmdRefreshPane() throws IOException;

    public abstract void cmdAutoAdjustVideo() throws IOException;

    public abstract void cmdThrottleVideo(int Speed) throws IOException;

    public abstract void cmdVideoTestPattern(boolean bFlag) throws IOException;

    public abstract void cmdVideoWidth(int size) throws IOException;

    public abstract void cmdVideoFine(int nFine) throws IOException;

    public abstract void cmdVideoHorzCapture(int nVal) throws IOException;

    public abstract void cmdVideoVertCapture(int nVal) throws IOException;

    public abstract void cmdVideoContrast(int nVal) throws IOException;

    public abstract void cmdVideoBrightness(int nVal) throws IOException;

    public abstract void cmdVideoNoiseThreshold(int nVal) throws IOException;

    public abstract void cmdVideoPriorityThreshold(int nVal) throws IOException;

    public abstract void cmdVideoSetup() throws IOException;

    public abstract void cmdVideoSetColorDepth(int colorDepth, boolean bFullScreenUpdate) throws IOException;

    public abstract void cmdRejectPreemptionRequest() throws IOException;

    public abstract void cmdGetSingleServerPower() throws IOException;

    public abstract void cmdSetSingleServerPower(int nPower) throws IOException;

    public abstract void closingPreemptWarningDlg();

    public abstract boolean isInitialKBMouseStatusReceived();

    public abstract void terminateSession();

    public abstract int getVideoEncodingType();

    public abstract int getColorDepth();

    public abstract float getProtocolVersion();

    public abstract String getProtocolType();
    
    public abstract void enableInactivityTimeout(int nInactiveTimeoutInSeconds);
    
    public abstract void setMouseThrottle(int nMouseThrottleDelay);
    
    public abstract void registerConnectedUsersListener(InterfaceConnectedUsersListener usersListener);
    
    public abstract void unregisterConnectedUsersListener(InterfaceConnectedUsersListener usersListener);

    public abstract void initPixelArray(int pixelWidth, int pixelHeight);
    
    public abstract void setAVCPixels(int x, int y, int width, int height, byte[] pixels);
    
    public abstract boolean useJavaKeyCodes();
    
    public abstract void setPowerOff();
    
    public abstract void setPowerOn();
    
    public abstract void setPowerCycle();
    
    public abstract int getPowerState();
    
    public abstract void cmdMouseAcceleration(int nValue) throws IOException;
    
    public abstract void videoConfigChanged(JPanelAppliance _applianceWindow);
    
    public abstract void cmdGetVCardInfo(short nSlot) throws IOException;
    
    public abstract void cmdMapSmartCard(short nFlags, byte[] pCardData) throws IOException;
    
    public abstract boolean cmdXferSmartCardBlock(short nSelector, byte[] pTransfer) throws IOException;
    
    public abstract Map getSmartCardList();
    
    public abstract int getMappedSmartCardID();

    public abstract boolean mapLocalSmartCard(short nDriveMask);
    
    public abstract void unmapAnySmartCard();

    /**
     * Returns a list of the local drives maintained by this appliance window.
     *
     * @return the list of local drives
     */
    public abstract LocalDrives getLocalDrives();
    
    /**
     * Add listener for diskete mounting events for this appliance session. 
     * @param listener the listener
     */
    public abstract void registerDiskMappingListener(InterfaceDiskMappingListener listener);

    /**
     * Remove listener for diskete mounting events for this appliance session. 
     * @param listener the listener
     */
    public abstract void unregisterDiskMappingListener(InterfaceDiskMappingListener listener);
    
    /**
     * Add listener for local drive change events.
     * @param listener the listener
     */
    public abstract void registerLocalDriveChangeListener(InterfaceLocalDriveChangeListener listener);
    
    /**
     * Remove listener for local drive change events.
     * @param listener the listener
     */
    public abstract void unregisterLocalDriveChangeListener(InterfaceLocalDriveChangeListener listener);

    public abstract boolean isSmartCardSupported();

    public abstract SupportedResolutions getSupportedResolutions();

    public abstract void registerApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener listener);

    public abstract void unregisterApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener listener);

    /**
     * Registers an AWT window under this session's title with the hosting viewer; any exception,
     * including the null pointer raised when there is no viewer, is logged and not thrown on.
     */
    public void registerWindow(Window window)
    {
        try
        {
            // 4 identifies a video session window
            m_iFaceViewer.registerWindow(window, m_szTitle, 4);
        }
        catch(Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }
    }

    /**
     * Returns null for a session started without a viewer and after processFinally has run.
     */
    public InterfaceViewer3 getIFaceViewer()
    {
        return m_iFaceViewer;
    }

    /**
     * Every public logEvent* method funnels through here; with no hosting viewer nothing is logged
     * and false comes back.
     */
    private boolean logEvent(int id, String[] property){
        if(m_iFaceViewer != null){
            // The viewer returns 0 for success, so any other code, negative or positive, becomes
            // false.
            return m_iFaceViewer.logEvent(id, property) == 0 ? true :false;
        }
        return false;
    }

    /**
     * The event carries two strings, the macro name first and the macro data second; either may be
     * null and is passed as is.
     */
    public boolean logEventMacro(int eventId, String macroName, String macroData){    
        String property[] = new String[2];
        property[0] = macroName;
        property[1] = macroData;

        return logEvent(eventId, property);
    }

    /**
     * The event carries the device ID, the Base64 form of the session certificate and the fixed
     * session kind "video", in that order.
     */
    public boolean logEventSession(int eventId){
        String property[] = new String[3];
        property[0] = m_dsPath.getDeviceID();
        // With no session status the certificate slot stays null and the event is still sent.
        if (m_sessionStatus != null)
        {
            try
            {
                property[1] = StringUtilities.encodeAsBase64(m_sessionStatus.getAdsapCert().getEncoded());
            }
            catch (CertificateEncodingException e)
            {
                // On an encoding failure the certificate slot stays null and logging goes on with
                // the other fields.
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }
        }
        property[2] = "video";
        return logEvent(eventId, property);
    }

    /**
     * Same layout as the one-argument form, with the OEM string added as a fourth field.
     */
    public boolean logEventSession(int eventId, String oem){
        String property[] = new String[4];
        property[0] = m_dsPath.getDeviceID();
        if (m_sessionStatus != null)
        {
            try
            {
                property[1] = StringUtilities.encodeAsBase64(m_sessionStatus.getAdsapCert().getEncoded());
            }
            catch (CertificateEncodingException e)
            {
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }
        }
        property[2] = "video";
        property[3] = oem;

        return logEvent(eventId, property);
    }

    /**
     * A missing hosting viewer is taken to mean the session was launched on its own.
     */
    public boolean wasStartedFromCommandLine()
    {
        return m_iFaceViewer == null;
    }

    public final String getTitle()
    {
        return m_szTitle;
    }


    public String getApplianceIP()
    {
        return m_szApplianceIP;
    }


    public String getApplianceName()
    {
        return m_szApplianceName;
    }

    /**
     * Get the port number associated with this appliance session
     * @return the port number
     */
    public int getAppliancePort()
    {
        return m_nAppliancePort;
    }

    /**
     * Get the appliance channel associate with this appliance session.
     * @return the channel number
     */
    public int getApplianceChannel()
    {
        return m_nApplianceChannel;
    }

    /**
     * Gets the appliance type.
     * The appliance type is set initially by the constructor
     * and may be changed by method {@link #setApplianceType(int)}.
     * @return the appliance type
     * @see #setApplianceType(int)
     */
    public final int getApplianceType()
    {
        return m_nApplianceType;
    }

    /**
     * Set the appliance type for this appliance session.
     * @param nApplianceType the appliance type
     */
    public void setApplianceType(int nApplianceType)
    {
        m_nApplianceType = nApplianceType;
    }

    public boolean areScalingControlsEnabled()
    {
        return m_bEnableScalingControls;
    }

    /**
     * Turning scaling off also clears auto and full scale in the live session info; turning it
     * back on restores neither, so they must be set again if wanted.
     */
    public void setScalingControlsEnabled(boolean bEnableScalingControls)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setScalingControlsEnabled bEnableScalingControls = " + bEnableScalingControls);
        m_bEnableScalingControls = bEnableScalingControls;
        if(!bEnableScalingControls)
        {
            m_sessionInfo.setAutoScale(false);
            m_sessionInfo.setFullScale(false);
        }
    }

    public boolean isFullScreenSupportEnabled()
    {
        return m_bEnableFullScreenSupport;
    }

    public void setFullScreenSupportEnabled(boolean bEnableFullScreenSupport)
    {
        m_bEnableFullScreenSupport = bEnableFullScreenSupport;
    }

    public boolean isVideoAdjustSupportEnabled()
    {
        return m_bEnableVideoAdjustSupport;
    }

    public void setVideoAdjustSupportEnabled(boolean bEnableVideoAdjustSupport)
    {
        m_bEnableVideoAdjustSupport = bEnableVideoAdjustSupport;
    }

    public boolean isConnectedUserSupportEnabled()
    {
        return m_bEnableConnectedUserSupport;
    }

    public void setConnectedUserSupportEnabled(boolean bEnableConnectedUserSupport)
    {
        m_bEnableConnectedUserSupport = bEnableConnectedUserSupport;
    }

    public boolean isConnectionShared()
    {
        return m_bSharingConnection;
    }

    public void setConnectionShared(boolean bSharingConnection)
    {
        m_bSharingConnection = bSharingConnection;
    }
    
    public int getConnectionType()
    {
        return m_nConnectionType;
    }

    /**
     * The field is updated before the window is told, so it holds the new type even if the window
     * call fails.
     */
    public void setConnectionType(int nConnectionType)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setConnectionType nConnectionType=" + nConnectionType);
        m_nConnectionType = nConnectionType;
        
        try
        {
           // Catches Exception, so a missing window (null from getApplianceWindow) is only logged
           // and does not stop the caller.
           getApplianceWindow().setConnectionType(m_nConnectionType);
        }
        catch( Exception ex )
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);   
        }
    }

    public boolean isStealthConnection()
    {
        return m_bStealthConnection;
    }

    public void setStealthConnection(boolean bStealthConnection)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setStealthConnection bStealthConnection=" + bStealthConnection);
        // Only records the flag; m_nConnectionType is not changed to match, so callers must keep
        // the two in step themselves.
        m_bStealthConnection = bStealthConnection;
    }

    public boolean isPassiveConnection()
    {
        return m_bPassiveConnection;
    }

    public void setPassiveConnection(boolean bPassiveConnection)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setPassiveConnection bPassiveConnection=" + bPassiveConnection);
        m_bPassiveConnection = bPassiveConnection;
    }

    public boolean isConnectionSharedAtLaunch()
    {
        return m_bSharedConnectionAtLaunch;
    }

    public void setConnectionSharedAtLaunch(boolean bShared)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setConnectionSharedAtLaunch bSharedConnectionAtLaunch=" + bShared);
        m_bSharedConnectionAtLaunch = bShared;
    }

    public boolean isPPPConnection()
    {
        return m_bPPPConnection;
    }

    public void setPPPConnection(boolean bPPPConnection)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setPPPConnection bPPPConnection=" + bPPPConnection);
        m_bPPPConnection = bPPPConnection;
    }

    /**
     * Checks bit 0x01 of the special rights; with no session status, editing globals is allowed.
     */
    public boolean canUserEditGlobals()
    {
        if (m_sessionStatus == null)
        {
            return true;
        }
        return (m_sessionStatus.getSpecialRights() & 1) != 0;
    }

    /**
     * The OBWI check comes first, so for that application power control follows m_bPowerControl
     * even when there is no session status.
     */
    public boolean canUserControlPower()
    {
        if (getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            return m_bPowerControl;
        }
        else if (m_sessionStatus == null)
        {
            return false;
        }
        else
        {
            // Bit 0x02 grants power control; for example rights 0x61 have 0x40, 0x20 and 0x01 set
            // but not 0x02, so power control is refused.
            return (m_sessionStatus.getSpecialRights() & 2) != 0;
        }
    }
	
    public SessionStatus getSessionStatus()
    {
        return m_sessionStatus;
    }        

    /**
     * Bit 0x20 marks smart card support; with no session status, support is assumed.
     */
    public boolean isSmartCardSupportInSystem()
    {
        if (m_sessionStatus == null)
        {
            return true;
        }
        return (m_sessionStatus.getSpecialRights() & 0x20) != 0;
    }

    /**
     * Bit 0x40 allows automapping; unlike the support check, a missing session status denies it.
     */
    public boolean canSmartCardAutomap()
    {
    	if (m_sessionStatus == null)
    	{
    		return false;
    	}
    	return (m_sessionStatus.getSpecialRights() & 0x40) != 0;
    }
    
    public void setUserHasRightsToLaunchVirtualMedia(boolean bUserHasRightsToLaunchVirtualMedia)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setUserHasRightsToLaunchVirtualMedia bUserHasRightsToLaunchVirtualMedia=" + bUserHasRightsToLaunchVirtualMedia);
        m_bUserHasRightsToLaunchVirtualMedia = bUserHasRightsToLaunchVirtualMedia;
    }
    
    public boolean doesUserHaveRightsToLaunchVirtualMedia()
    {
        return m_bUserHasRightsToLaunchVirtualMedia; 
    }    

    //  Whether virtual media hardware is available for the target device
    public void setVirtualMediaAvailableForTD(boolean bVirtualMediaAvailableForTD)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setVirtualMediaAvailableForTD bVirtualMediaAvailableForTD=" + bVirtualMediaAvailableForTD);
        m_bVirtualMediaAvailableForTD = bVirtualMediaAvailableForTD;
    }

    /**
     * Logs on every call, so polling this method adds a trace line each time.
     */
    public boolean isVirtualMediaAvailableForTD()
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.isVirtualMediaAvailableForTD m_bVirtualMediaAvailableForTD=" + m_bVirtualMediaAvailableForTD);
        return m_bVirtualMediaAvailableForTD; 
    }

    public void setEncryptVirtualMedia(boolean bEncryptVM)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setEncryptVirtualMedia bEncryptVM=" + bEncryptVM);
        m_bEncryptVM = bEncryptVM;
    }

    public boolean getEncryptVirtualMedia()
    {
        return m_bEncryptVM; 
    }

    public void setExclusiveModeAvailable(boolean bExclusiveModeAvailable)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setExclusiveModeAvailable bExclusiveModeAvailable=" + bExclusiveModeAvailable);
        m_bExclusiveModeAvailable = bExclusiveModeAvailable;
    }

    public boolean isExclusiveModeAvailable()
    {
        return m_bExclusiveModeAvailable;
    }

    public void setReserveMode(boolean bReserveMode)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setReserveMode bReserveMode=" + bReserveMode);
        m_bReserveMode = bReserveMode;
    }

    public boolean isReserveModeActive()
    {
        return m_bReserveMode;
    }

    public void setLockedMode(boolean bLocked)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setLockedMode bLocked=" + bLocked);
        m_bLockedMode = bLocked;
    }

    public boolean isLockedMode()
    {
        return m_bLockedMode;
    }

    public int getApplication()
    {
        return m_nApplicationCode;
    }

    public void setApplication(int nApplicationCode)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setApplication nApplicationCode=" + nApplicationCode);
        m_nApplicationCode = nApplicationCode;
        
    }

    public void setLaunchProperties(Properties launchProperties)
    {
        m_propertiesLaunch = launchProperties;
    }
    
    public Properties getLaunchProperties()
    {
        return m_propertiesLaunch;    
    }
    
    /**
     * Count of every video packet since the last full clear.
     */
    public final int getTotalVideoPacketsReceived()
    {
        return m_nVideoPacketsReceivedTotal;
    }

    /**
     * Count since the last confirm; for example after 10 packets and a confirm clear, 4 more make
     * this 4 while the total reads 14.
     */
    public final int getTotalVideoPacketsReceivedSinceLastConfirm()
    {
        return m_nVideoPacketsReceivedSinceLastConfirm;
    }

    /**
     * Resets both counters, unlike clearTotalVideoPacketsReceivedSinceLastConfirm, which leaves
     * the total alone.
     */
    public void clearTotalVideoPacketsReceived()
    {
        m_nVideoPacketsReceivedTotal = 0;
        m_nVideoPacketsReceivedSinceLastConfirm = 0;
    }

    public void clearTotalVideoPacketsReceivedSinceLastConfirm()
    {
        m_nVideoPacketsReceivedSinceLastConfirm = 0;
    }

    /**
     * Both counters go up together, so the since-confirm count can never be more than the total
     * unless the total alone overflows.
     */
    public void incrementTotalVideoPacketsReceived()
    {
        ++m_nVideoPacketsReceivedTotal;
        ++m_nVideoPacketsReceivedSinceLastConfirm;
    }

    /**
     * Returns a new ApplianceSessionInfo built from the current one, unlike
     * getPersistentDataReference, which hands out the live object.
     */
    public ApplianceSessionInfo getPersistentData()
    {
        return new ApplianceSessionInfo(m_sessionInfo);
    }

    public final String getDeviceID()
    {
        return m_szDeviceID;
    }
    
    public final String getRipID()
    {
        return m_szRipID;
    }
    
    public final String getLoginTimeOut()
    {
        return m_szLoginTimeOut;
    }
    
    /**
     * Reports the APCP flag as 1 or 0.
     */
    public final int isApcp()
    {
        if (m_bhasApcp == true) {
            return 1;
        } else {
            return 0;
        }
    }

    public final int getApplianceRandomNumber()
    {
        return m_nApplianceRandomNumber;
    }

    public final int getClientRandomNumber()
    {
        return m_nClientRandomNumber;
    }

    /**
     * Changes made through this reference, such as the macro removal in deleteMacroFromBoard, act
     * on the session's own info.
     */
    public ApplianceSessionInfo getPersistentDataReference()
    {
        return m_sessionInfo;
    }

    /**
     * Replaces the live info object; later scaling changes and macro deletions act on the object
     * passed in here.
     */
    public void setPersistentData(ApplianceSessionInfo sessionInfo)
    {
        m_sessionInfo = sessionInfo;
    }

    public void setSingleCursorMouseRelative(boolean bSingleCursorMouseRelative)
    {
        m_bSingleCursorMouseRelative = bSingleCursorMouseRelative;
    }

    public boolean isSingleCursorMouseRelative()
    {
        return m_bSingleCursorMouseRelative;
    }
    
    //  Register a listener to be notified when this session is closing
    public final void setNotifyOnClosing(InterfaceNotifyOnClosing iNotifyOnClosing)
    {
        // Vector.add does not check for duplicates, so a listener registered twice is notified
        // twice; removeNotifyOnClosing takes out only the first copy.
        m_vNotifyOnClosing.add(iNotifyOnClosing);
    }

    //  Unregister a listener to be notified when this session is closing
    public final void removeNotifyOnClosing(InterfaceNotifyOnClosing iNotifyOnClosing)
    {
        m_vNotifyOnClosing.remove(iNotifyOnClosing);
    }

    //  Notify all registered listeners that this session is closing
    public final void allNotifyOnClosing()
    {
        if(m_vNotifyOnClosing.size() > 0)
        {

            for(int nNotifyOnList=0; nNotifyOnList<m_vNotifyOnClosing.size(); nNotifyOnList++)
            {
                ((InterfaceNotifyOnClosing) m_vNotifyOnClosing.get(nNotifyOnList)).applianceSessionClosing();
            }
        }
    }


    //  Clean up the Vector storing InterfaceNotifyOnClosing objects and release it
    protected final void removeAllNotifyOnClosing()
    {
        for(int nNotifyOnList=0; nNotifyOnList < m_vNotifyOnClosing.size(); nNotifyOnList++)
        {
            m_vNotifyOnClosing.remove(0);
        }

        m_vNotifyOnClosing = null;
    }

    //  Display the "Manual Video Adjustments" dialog. If one is already displayed, bring it to the foreground.
    public void displayManualVideoAdjustDlg()
    {
        //  If dialog does not exist, create a new one
        if(m_dlgManualVideoAdjust == null)
        {
            // The appliance window must be a Frame, since it is cast to one to own the dialog; the
            // help URL given may be null.
            m_dlgManualVideoAdjust = new JDialogManualVideoAdjust((Frame)getApplianceWindow(), this, m_szHelpURL);

            // The dialog is set up before it is shown, so it never appears unfilled.
            m_dlgManualVideoAdjust.initDialogManualVideoAdjust();
            m_dlgManualVideoAdjust.setVisible(true);
        }
        //  Else bring the dialog displayed now to the foreground
        else
        {
            Trace.logInfo(TRACE_CONTEXT, "(ApplianceSession displayVideoAdjustmentsDlg) m_dlgManualVideoAdjust != null, bringing dialog to foreground");
            // Reuses the open dialog instead of making a second one; a null reference is the only
            // sign that none is open.
            m_dlgManualVideoAdjust.toFront();
        }

    }

    //  Called when the Manual Video Adjustments dialog is being closed
    public void closingManualVideoAdjustDlg()
    {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSession closingManualVideoAdjustDlg)");

        // The reference is cleared before the window is told, so a window that calls
        // isManualVideoAdjustDlgDisplayed while handling the notice already sees false.
        m_dlgManualVideoAdjust = null;

        // Inform appliance window dialog has closed
        getApplianceWindow().notifyManualVideoAdjustDialogClosed();
    }

    //  Whether the Manual Video Adjustments dialog is displayed
    public boolean isManualVideoAdjustDlgDisplayed()
    {
        // True exactly when the dialog reference is set.
        if( m_dlgManualVideoAdjust != null )
        {
            return true;
        }

        return false;
    }

    //  Access the JDialogManualVideoAdjust, if already created
    protected JDialogManualVideoAdjust getManualVideoAdjustDlg()
    {
        return m_dlgManualVideoAdjust;
    }


    /**
     * The slider commands of JDialogManualVideoAdjust: each sends the value, then asks for the video
     * setup so the dialog is shown what the appliance took.
     */
    public void cmdChangeRGBFrequency(int nValue) throws IOException
    {
        // If the setting command throws, the setup request is skipped and the exception goes to
        // the caller.
        cmdVideoWidth(nValue);
        cmdVideoSetup();
    }

    public void cmdChangeRGBPhase(int nValue) throws IOException
    {
        // Phase maps to the fine-adjust command.
        cmdVideoFine(nValue);
        cmdVideoSetup();
    }

    public void cmdChangeHorzPosition(int nValue) throws IOException
    {
        // Horizontal position maps to the horizontal capture command.
        cmdVideoHorzCapture(nValue);
        cmdVideoSetup();
    }

    public void cmdChangeVertPosition(int nValue) throws IOException
    {
        // Vertical position maps to the vertical capture command.
        cmdVideoVertCapture(nValue);
        cmdVideoSetup();
    }

    public void cmdChangeContrast(int nValue) throws IOException
    {
        cmdVideoContrast(nValue);
        cmdVideoSetup();
    }

    public void cmdChangeBrightness(int nValue) throws IOException
    {
        cmdVideoBrightness(nValue);
        cmdVideoSetup();
    }

    public void cmdChangeNoiseThreshold(int nValue) throws IOException
    {
        cmdVideoNoiseThreshold(nValue);
        cmdVideoSetup();
    }

    public void cmdChangePriorityThreshold(int nValue) throws IOException
    {
        cmdVideoPriorityThreshold(nValue);
        cmdVideoSetup();
    }

    /**
     * Only asks the subclass to refresh the pane; no setup request follows, unlike the slider
     * commands.
     */
    public void refreshAfterCommand() throws IOException
    {
        cmdRefreshPane();
    }

    /**
     * Asks for an automatic video adjustment; autoVideoAdjustAckReceived turns true when the
     * appliance answers with its video setup.
     */
    public void cmdAutoVideoAdjust() throws IOException
    {
        // The flag is cleared before sending, so an answer to an earlier request cannot be taken
        // for the answer to this one.
        m_bAutoVideoAdjustAckReceived = false;
        cmdAutoAdjustVideo();
    }

    public boolean autoVideoAdjustAckReceived()
    {
        return m_bAutoVideoAdjustAckReceived;
    }

    /**
     * Video packets received since the given total was read.
     */
    public long getDeltaVideoPackets(long nTotalVideoPackets)
    {
        // The int total is widened to long before subtracting; for example a current total of 150
        // and a saved total of 100 give 50.
        return getTotalVideoPacketsReceived() - nTotalVideoPackets;
    }

    /**
     * The key codes videoViewer sends to switch to the blade card target.
     */
    public void setSequenceSwitch(String[] aszKeyCodes)
    {
        // The array is stored as given, so later changes the caller makes to it show through this
        // field.
        m_aszSequenceSwitch = aszKeyCodes;
    }

    public void setDisableTargetSwitching(boolean bDisable)
    {
        m_bDisableTargetSwitching = bDisable;
    }

    /**
     * The AVSP and AERP protocols of this version have no absolute mouse synchronisation command.
     */
    public boolean doesApplianceSupportAbsMouseSync()
    {
        // Not final, so a subclass whose protocol has the command can return true.
        return false;
    }

    public boolean getAbsMouseSyncState()
    {
        return m_bAbsMouseSync;
    }

    public int getAbsMouseSyncStatus()
    {
        return m_nAbsMouseSyncStatus;
    }

    /**
     * Records the user's choice; with no protocol command for it nothing is sent.
     */
    public void cmdAbsoluteMouseSync(boolean bUserRequest, boolean bEnable) throws IOException
    {
        Trace.logInfo("VideoViewerTrace", "cmdAbsoluteMouseSync bUserRequest=" + bUserRequest + " bEnable=" + bEnable);
        // Only the enable flag is stored; bUserRequest is used just in the trace line, and
        // m_nAbsMouseSyncStatus is left unchanged.
        m_bAbsMouseSync = bEnable;
    }

    /**
     * Deletes the macro from the preferences the management server keeps (application 2); the
     * user's or the global table, wherever it is stored.
     */
    public void deleteMacroFromBoard(KeyboardMacro macro, boolean bLocalView)
    {
        // macro must not be null, since its ID is read for the trace; bLocalView is only logged.
        Trace.logInfo("VideoViewerTrace", "deleteMacroFromBoard " + macro.getID() + " local view=" + bLocalView);
        // Removes the macro from the live session info, not from a copy.
        getPersistentDataReference().removeMacro(macro);
    }

    public void closeDlgManualVideoAdjust()
    {
        // Hides, disposes and forgets the dialog without calling the window's closed notice,
        // unlike closingManualVideoAdjustDlg.
        if(m_dlgManualVideoAdjust != null)
        {
            m_dlgManualVideoAdjust.setVisible(false);
            m_dlgManualVideoAdjust.dispose();
            m_dlgManualVideoAdjust = null;
        }
    }

    /**
     * Drops the references to the viewer, title and dialog; afterwards getTitle returns null and
     * logEvent returns false.
     */
    private void processFinally()
    {
        m_iFaceViewer = null;
        m_szTitle = null;
        m_dlgManualVideoAdjust = null;
    }

    /**
     * A queue of reusable DSData buffers; each one comes back blank.
     */
    protected class DSQueueAvailable extends DSQueue
    {
        protected DSQueueAvailable(int maxSize)
        {
            super(maxSize);
        }

        protected DSQueueAvailable(DSData[] data)
        {
            super(data);
        }

        protected DSData getData() throws IOException
        {
            DSData data = (DSData)super.get();
            // Clears header and command before the buffer is handed out, so a reused buffer never
            // carries the last message's header.
            data.clearHeaderAndCommand();
            return data;
        }

        public void putData(DSData data) throws IOException
        {
            // Makes DSQueue's protected putData public so code outside the class hierarchy can
            // return buffers.
            super.putData(data);
        }

        public String toString()
        {
            return("DSQueueAvailable");
        }
    }


    /**
     * Wraps Queue so callers put and get DSData without casting; the cast in getData holds only if
     * nothing but DSData is ever put in.
     */
    protected class DSQueue extends Queue
    {
        protected DSQueue(int maxSize)
        {
            super(maxSize);
        }

        protected DSQueue(DSData[] data)
        {
            super(data);
        }

        /**
         * Whatever Queue.get does on an empty queue or an I/O failure reaches the caller
         * unchanged.
         */
        protected DSData getData() throws IOException
        {
            return (DSData)super.get();
        }

        protected void putData(DSData data) throws IOException
        {
            super.put(data);
        }

        public String toString()
        {
            return("DSQueue");
        }
    }
}
