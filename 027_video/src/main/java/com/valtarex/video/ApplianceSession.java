/*
 * Abstract base for one remote appliance session, run as a named Thread. At construction it copies
 * the target's address, port, cascade channel, device ID, RIP ID, login timeout and APCP flag out
 * of a DSPath, builds a settings object and records a session-open event. Subclasses supply the
 * keyboard, mouse, video, power and user commands declared abstract here. The base keeps
 * capability flags, rights taken from SessionStatus, two video packet counters, closing listeners
 * and at most one manual video adjust dialog. Events reach the InterfaceViewer3 through logEvent,
 * and the DSQueue inner classes carry DSData buffers.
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
import java.util.Properties;
import java.util.Vector;

public abstract class ApplianceSession extends Thread {
    protected InterfaceViewer3 viewer;
    private String title;
    /**
     * Settings object created in the constructor; getPersistentDataReference shares it,
     * getPersistentData hands out a new object built from it, and setPersistentData replaces it.
     */
    private ApplianceSessionInfo persistentData;
    protected DSPath dsPath;
    private String applianceIP;
    private String applianceName;
    private int appliancePort;
    private int applianceChannel;
    private String deviceID;
    
    private String ripID;
    
    /**
     * Held as text: the constructor concatenates the DSPath's login timeout onto an empty string,
     * so a timeout of 30 is stored as "30".
     */
    private String loginTimeOut;
    
    /**
     * Kept as a boolean but exposed by isApcp as 1 or 0.
     */
    private boolean apcp;
    
    private int applianceType;
    private boolean scalingControlsEnabled = true;
    private boolean fullScreenSupportEnabled = true;
    private boolean videoAdjustSupportEnabled = true;
    protected boolean connectedUserSupportEnabled = true;
    private boolean connectionShared = false;
	private boolean stealthConnection = false;
	private boolean singleCursorMouseRelative = false;
    private boolean connectionSharedAtLaunch = false;
    private boolean pppConnection = false;
    private boolean passiveConnection = false;
    /**
     * Counts every packet since the last clearTotalVideoPacketsReceived; as a Java int it wraps to
     * negative after Integer.MAX_VALUE increments.
     */
    private int totalVideoPacketsReceived = 0;
    /**
     * Moves with the total but is also zeroed on its own by
     * clearTotalVideoPacketsReceivedSinceLastConfirm.
     */
    private int videoPacketsSinceLastConfirm = 0;
    /**
     * Raw Vector of InterfaceNotifyOnClosing; it accepts duplicates, so a listener registered
     * twice is notified twice.
     */
    private Vector closingListeners = new Vector();
    /**
     * Null whenever no manual video adjust dialog is open; isManualVideoAdjustDlgDisplayed tests
     * exactly this.
     */
    private JDialogManualVideoAdjust manualVideoAdjustDlg;
    private String manualAdjustTitle;
    
    /**
     * May be null; the rights checks and the certificate field of session events take different
     * paths when it is.
     */
    protected SessionStatus sessionStatus = null;
    protected boolean userHasRightsToLaunchVirtualMedia = false;
    protected boolean virtualMediaAvailableForTD = false;
    protected boolean encryptVirtualMedia = true;
    protected boolean reserveMode = false;
    protected boolean lockedMode = false;
    protected boolean exclusiveModeAvailable = false;
    protected String lastMessage = "";
    protected String lastError = "";
    protected Properties launchProperties = null;
    protected int application = 0;
    protected int connectionType = 0;
    protected int clientRandomNumber = 0;
    protected int applianceRandomNumber = 0;
    
	public static boolean launchFlag = false;

	public ApplianceSession (String strName, InterfaceViewer3 viewer, SessionStatus SessionStatus, DSPath dsPath,
	                         String title, int applianceType, int application, String manualAdjustTitle)
    {
		// Passes the name to Thread, so strName becomes this thread's name.
		super(strName);

		this.viewer = viewer;
		this.sessionStatus = SessionStatus;
		this.dsPath = dsPath;
		this.title = title;
		// dsPath is dereferenced immediately, so a null DSPath fails here with
		// NullPointerException before any other field is set.
		this.applianceIP = this.dsPath.getIPAddress();
		this.applianceName = this.dsPath.getServerName();
		this.appliancePort = this.dsPath.getPortNumber();
		this.applianceChannel = this.dsPath.getCascadeChannel();
		// get device ID
		this.deviceID = this.dsPath.getDeviceID();
		//get ripID
		this.ripID = this.dsPath.getRIPId();
		// get login timeout value
		this.loginTimeOut = "" + this.dsPath.getLoginTimeOut();
		this.apcp = this.dsPath.hasApcp();
		this.applianceType = applianceType;
		this.application = application;
		this.manualAdjustTitle = manualAdjustTitle;
		// An empty title is turned into null, so the dialog sees only null or a non-empty title.
		if(manualAdjustTitle == null || manualAdjustTitle.length()==0)
            this.manualAdjustTitle=null;
		this.manualVideoAdjustDlg = null;
		
		// Built after deviceID and application are assigned, because the settings object is keyed
		// on both.
		this.persistentData = new ApplianceSessionInfo(this.viewer, this.deviceID, this.application);
		
        Trace.logInfo(decodeText(""),
                      decodeText("") + this.deviceID + decodeText("") + this.applianceIP + decodeText("") + this.applianceName
                                      + decodeText("") + this.appliancePort + decodeText("")
                                      + this.applianceChannel + decodeText("") + this.applianceType );

		// Runs last because logEventSession reads dsPath and sessionStatus; when viewer is null
		// the event is not sent and the false result is ignored here.
		logEventSession(0);
	}

    public abstract void setPersistentMacroData(ApplianceSessionInfo applianceSessionInfo);

    public abstract void setGlobalMacroData(ApplianceSessionInfo applianceSessionInfo);

    public abstract void setApplianceWindow(InterfaceViewWindow applianceWindow);

    public abstract InterfaceViewWindow getApplianceWindow();

    public abstract boolean isSessionRunning();

    public abstract void flushInputQueue();

    //  effects:    sends a mouse moved command
    public abstract void cmdMouseMoved(boolean bAdjusted, boolean bButton1, boolean bButton2, boolean bButton3,
                                       boolean bButton4, boolean bButton5, boolean bButton6,
                                       int x, int y, char scrollDeltaEvent) throws IOException;

    public abstract void cmdMouseMovedRelative(boolean bAdjusted, boolean bButton1, boolean bButton2, boolean bButton3,
                                               boolean bButton4, boolean bButton5, boolean bButton6,
                                               int x, int y, char scrollDeltaEvent) throws IOException;

    public abstract void cmdKeyPressed(int keycode);

    public abstract void cmdKeyPressed(int keycode, boolean bLeft);

    public abstract void cmdKeyPressed(int keycode, char keychar, int flags);

    public abstract void cmdScanCodeKeyPressed(int scanCode);

    public abstract void cmdKeyReleased(int keycode);

    public abstract void cmdKeyReleased(int keycode, boolean bLeft);

    public abstract void cmdKeyReleased(int keycode, char keychar, int flags);

    public abstract void cmdScanKeyReleased(int scanCode);

    public abstract void cmdSendKeystrokes(KeyStroke[] astrokes);

    public abstract void cmdSendMacroKeystrokes(KeyboardMacro keyboardMacro);

    public abstract void cmdNumLockSet(boolean bNumLock);

    public abstract void cmdScrollLockSet(boolean bScrollLock);

    public abstract void cmdCapsLockSet(boolean bCapsLock);

    // effects: gets a user list
    public abstract void cmdGetConnectedUsers() throws IOException;

    // sets exclusive mode
    public abstract void cmdExclusiveMode(boolean bSet) throws IOException;

    public abstract void cmdKanaLockSet(boolean bKanaLock);

    // effects: does alignment of mouse
    public abstract void cmdMouseAlign() throws IOException;

    // effects: Turn mouse clicks on and off
    public abstract void cmdMouseReenable(boolean blnOn) throws IOException;

    // effects: resets the PS/2 mouse
    public abstract void cmdPS2Reset() throws IOException;

    // effects: gets keyboard status
    public abstract void cmdKBStatusRequest() throws IOException;

    // effects: sends focus control
    public abstract void cmdFocusControl(boolean blnOn) throws IOException;

    public abstract void cmdStopVideo() throws IOException;

    public abstract void cmdStartVideo() throws IOException;

    public abstract void cmdFullScale() throws IOException;

    //  effects:    performs a capture
    public abstract void cmdRefreshPane() throws IOException;

    //  effects:    performs a auto adjust
    public abstract void cmdAutoAdjustVideo() throws IOException;

    // effects:    sets video throttle
    public abstract void cmdThrottleVideo(int sliderValue) throws IOException;

    // effects:    adjusts video test pattern
    public abstract void cmdVideoTestPattern(boolean bTestPattern) throws IOException;

    // effects:    sets the video width
    public abstract void cmdVideoWidth(int width) throws IOException;

    //  effects:    adjust video fine tuning
    public abstract void cmdVideoFine(int fine) throws IOException; 
 
    // effects:    adjust video capture point
    public abstract void cmdVideoHorzCapture(int horzCapture) throws IOException;

    // effects:    set video vertical capture
    public abstract void cmdVideoVertCapture(int vertCapture) throws IOException;

    // effects:    set video contrast
    public abstract void cmdVideoContrast(int contrast) throws IOException;

    // effects:    set video brightness
    public abstract void cmdVideoBrightness(int brightness) throws IOException;

    // effects:    set video noise threshold
    public abstract void cmdVideoNoiseThreshold(int threshold) throws IOException;

    // effects:    set video priority threshold
    public abstract void cmdVideoPriorityThreshold(int threshold) throws IOException;

    // effects:    video setup
    public abstract void cmdVideoSetup() throws IOException;

    // effects:    set video colour depth
    public abstract void cmdVideoSetColorDepth(int colorDepth, boolean autoAdjust) throws IOException;

    /**
     * this method reject the preemption request coming from the user 
     * 
     * @throws IOException
     */
    public abstract void cmdRejectPreemptionRequest() throws IOException;

    /**
     * closing the warning dialog to display the preemption request coming from the user 
     * 
     */
    public abstract void closingPreemptWarningDlg();

    public abstract boolean isInitialKBMouseStatusReceived() ;

    public abstract void terminateSession();

    public abstract int getVideoEncodingType();

    public abstract int getColorDepth();

    public abstract float getProtocolVersion();

    public abstract String getProtocolType();

    public abstract void enableInactivityTimeout(int seconds);

    public abstract void setMouseThrottle(int milliseconds);

    public abstract void registerConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);

    public abstract void unregisterConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);

    public abstract void initPixelArray(int pixelWidth, int pixelHeight);

    public abstract void setAVCPixels(int pixelX, int pixelY, int pixelWidth, int pixelHeight,
                                      byte aPixelValue[]);

    public abstract boolean useJavaKeyCodes();

    public abstract void setPowerOff();

    public abstract void setPowerOn();

    public abstract void setPowerCycle();

    public abstract int getPowerState();

    public abstract void cmdMouseAcceleration(int mouseAcceleration) throws IOException;

    public abstract void videoConfigChanged(JPanelAppliance jPanelAppliance);

    /**
     * Registers a window with the viewer under this session's title; any exception, including one
     * raised because viewer is null, is logged and swallowed.
     */
    public void registerWindow(Window frame)
    {
        try {
            this.viewer.registerWindow(frame, this.title, 4);
        } catch(Exception e) {
            Trace.logError(decodeText(""), e.getMessage(), e);
        }
    }

    public InterfaceViewer3 getIFaceViewer()
    {
        return this.viewer;
    }

    /**
     * Returns false without logging when no viewer is attached; otherwise true only when the
     * viewer returns 0, so any other code, such as -1, reads as a failure.
     */
    private boolean logEvent(int eventID, String params[])
    {
        int returnedValue = -1;
        if (this.viewer == null)
            return false;
        else 
            returnedValue = this.viewer.logEvent(eventID, params);
        //returnedValue == 0 means successfully logged
        if (returnedValue == 0)
            return true;
        else
            return false;
    }

    /**
     * Packs the macro title and details into a two-element parameter array.
     */
    public boolean logEventMacro(int macroEventID, String macroTitle, String macroDetails)
    {
        String params[] = new String[2];
        params[0] = macroTitle;
        params[1] = macroDetails;
        return logEvent(macroEventID, params);
    }

    /**
     * Builds three parameters: the device ID, the session certificate's encoded bytes in Base64,
     * and a fixed text. If sessionStatus is null or encoding throws CertificateEncodingException,
     * the certificate slot stays null and the event is still sent.
     */
    public boolean logEventSession(int sessionID)
    {
        String params[] = new String[3];
        
        // Reads the ID from dsPath again, not from the deviceID field, although the constructor
        // filled that field from the same call.
        params[0] = dsPath.getDeviceID();
        if (this.sessionStatus != null) {
            try {
                params[1] = StringUtilities.encodeAsBase64(this.sessionStatus.getAdsapCert().getEncoded());
            } catch (CertificateEncodingException e) {
                Trace.logError(decodeText(""), e.getMessage(), e);
            }
        }
        params[2] = decodeText("");
        
        return logEvent(sessionID, params);
    }

    /**
     * Same three parameters as the overload above, plus the system description in a fourth slot.
     */
    public boolean logEventSession(int sessionID, String sysDesc)
    {
        String params[] = new String[4];

        params[0] = dsPath.getDeviceID();
        if (this.sessionStatus != null) {
            try {
                params[1] = StringUtilities.encodeAsBase64(this.sessionStatus.getAdsapCert().getEncoded());
            } catch (CertificateEncodingException e) {
                Trace.logError(decodeText(""), e.getMessage(), e);
            }
        }
        params[2] = decodeText("");
        params[3] = sysDesc;
        
        return logEvent(sessionID, params);
    }
    
    /**
     * A null viewer is taken to mean a command-line start; logEvent and registerWindow do nothing
     * useful in that case.
     */
    public boolean wasStartedFromCommandLine()
    {
		return this.viewer==null;
	}

    public final String getTitle()
    {
        return this.title;
    }

    public String getApplianceIP()
    {
        return this.applianceIP;
    }

    public String getApplianceName()
    {
        return this.applianceName;
    }

    public int getAppliancePort()
    {
        return this.appliancePort;
    }

    public int getApplianceChannel()
    {
        return this.applianceChannel;
    }

    public final int getApplianceType()
    {
        return this.applianceType;
    }

    public void setApplianceType(int type)
    {
        this.applianceType = type;
    }

    public boolean areScalingControlsEnabled()
    {
        return this.scalingControlsEnabled;
    }

    /**
     * Disabling also clears auto scale and full scale in the shared settings object; enabling
     * again leaves both off until set elsewhere.
     */
    public void setScalingControlsEnabled(boolean setting)
    {
        this.scalingControlsEnabled = setting;
        if(!setting)
        {

            // with scaling controls disabled, auto scale and full scale are turned off
            this.persistentData.setAutoScale(false);
            this.persistentData.setFullScale(false);
        }
    }

    public boolean isFullScreenSupportEnabled()
    {
        return this.fullScreenSupportEnabled;
    }

    public void setFullScreenSupportEnabled(boolean setting)
    {
        this.fullScreenSupportEnabled = setting;
    }

    public boolean isVideoAdjustSupportEnabled()
    {
        return this.videoAdjustSupportEnabled;
    }

    public void setVideoAdjustSupportEnabled(boolean setting)
    {
        this.videoAdjustSupportEnabled = setting;
    }

    public boolean isConnectedUserSupportEnabled()
    {
        return this.connectedUserSupportEnabled;
    }

    public void setConnectedUserSupportEnabled(boolean setting)
    {
        this.connectedUserSupportEnabled = setting;
    }

    public boolean isConnectionShared()
    {
        return this.connectionShared;
    }

    public void setConnectionShared(boolean sharedSetting)
    {
        this.connectionShared = sharedSetting;
    }

    public int getConnectionType()
    {
        return this.connectionType;
    }

    /**
     * The new type is stored before the window is updated, so it is kept even if the update fails.
     * If no window is attached yet, or the window throws, the error is only logged.
     */
    public void setConnectionType(int newconnectionType)
    {
        Trace.logInfo(decodeText(""), decodeText("") + newconnectionType);
        this.connectionType = newconnectionType;
        try {
            InterfaceViewWindow view = getApplianceWindow();
            view.setConnectionType(this.connectionType);
        }
        catch (Exception e) {
            Trace.logError(decodeText(""), e.getMessage(), e);
        }
    }

    public boolean isStealthConnection()
    {
        return this.stealthConnection;
    }

    public void setStealthConnection(boolean newStealthConnection)
    {
        Trace.logInfo(decodeText(""), decodeText("") + newStealthConnection);
        this.stealthConnection = newStealthConnection;
    }

    public boolean isPassiveConnection()
    {
        return this.passiveConnection;
    }

    public void setPassiveConnection(boolean newPassiveConnection)
    {
        Trace.logInfo(decodeText(""), decodeText("") + newPassiveConnection);
        this.passiveConnection = newPassiveConnection;
    }

    public boolean isConnectionSharedAtLaunch()
    {
        return this.connectionSharedAtLaunch;
    }

    public void setConnectionSharedAtLaunch(boolean connectionAtLaunch)
    {
        Trace.logInfo(decodeText(""), decodeText("") + connectionAtLaunch);
        this.connectionSharedAtLaunch = connectionAtLaunch;
    }

    public boolean isPPPConnection()
    {
        return this.pppConnection;
    }

    public void setPPPConnection(boolean newPPPConnection)
    {
        Trace.logInfo(decodeText(""), decodeText("") + newPPPConnection);
        this.pppConnection = newPPPConnection;
    }

    /**
     * With no session status every user may edit globals; otherwise bit value 1 of the special
     * rights decides. For example, rights 3 allow it and rights 2 do not.
     */
    public boolean canUserEditGlobals()
    {
        if (this.sessionStatus == null)
            return true;
        return (this.sessionStatus.getSpecialRights() & 1) != 0;
    }

    /**
     * Unlike canUserEditGlobals, a missing session status denies power control; otherwise bit
     * value 2 decides, so rights 2 or 3 allow it and rights 1 does not.
     */
    public boolean canUserControlPower()
    {
        if (this.sessionStatus == null)
            return false;
        return (this.sessionStatus.getSpecialRights() & 2) != 0;
    }

    public SessionStatus getSessionStatus()
    {
        return this.sessionStatus;
    }

    public void setUserHasRightsToLaunchVirtualMedia(boolean setting)
    {
        Trace.logInfo(decodeText(""), decodeText("") + setting);
        this.userHasRightsToLaunchVirtualMedia = setting;
    }

    public boolean doesUserHaveRightsToLaunchVirtualMedia()
    {
        return this.userHasRightsToLaunchVirtualMedia;
    }

    public void setVirtualMediaAvailableForTD(boolean available)
    {
        Trace.logInfo(decodeText(""), decodeText("") + available);
        this.virtualMediaAvailableForTD = available;
    }

    public boolean isVirtualMediaAvailableForTD()
    {
        Trace.logInfo(decodeText(""), decodeText("") + this.virtualMediaAvailableForTD);
        return this.virtualMediaAvailableForTD;
    }

    public void setEncryptVirtualMedia(boolean encrypt)
    {
        Trace.logInfo(decodeText(""), decodeText("") + encrypt);
        this.encryptVirtualMedia = encrypt;
    }

    public boolean getEncryptVirtualMedia()
    {
        return this.encryptVirtualMedia;
    }

    public void setExclusiveModeAvailable(boolean available)
    {
        Trace.logInfo(decodeText(""), decodeText("") + available);
        this.exclusiveModeAvailable = available;
    }

    public boolean isExclusiveModeAvailable()
    {
        return this.exclusiveModeAvailable;
    }

    public void setReserveMode(boolean enableSamm)
    {
        Trace.logInfo(decodeText(""), decodeText("") + enableSamm);
        this.reserveMode = enableSamm;
    }

    public boolean isReserveModeActive()
    {
        return this.reserveMode;
    }

    public void setLockedMode(boolean locked)
    {
        Trace.logInfo(decodeText(""), decodeText("") + locked);
        this.lockedMode = locked;
    }

    public boolean isLockedMode()
    {
        return this.lockedMode;
    }

    public int getApplication()
    {
        return this.application;
    }

    public void setApplication(int newApplication)
    {
        Trace.logInfo(decodeText(""), decodeText("") + newApplication);
        this.application = newApplication;
    }

    public void setLaunchProperties(Properties launchProperties)
    {
        this.launchProperties = launchProperties;
    }

    public Properties getLaunchProperties()
    {
        return this.launchProperties;
    }

    public final int getTotalVideoPacketsReceived()
    {
        return this.totalVideoPacketsReceived;
    }

    public final int getTotalVideoPacketsReceivedSinceLastConfirm()
    {
        return this.videoPacketsSinceLastConfirm;
    }

    /**
     * Clears both counters together, so the since-last-confirm count never exceeds the total
     * unless the total wraps.
     */
    public void clearTotalVideoPacketsReceived()
    {
        this.totalVideoPacketsReceived = 0;
        this.videoPacketsSinceLastConfirm = 0;
    }

    /**
     * Resets only the partial count. Example: 10 packets, this call, then 3 more leaves the total
     * at 13 and the since-last-confirm count at 3.
     */
    public void clearTotalVideoPacketsReceivedSinceLastConfirm()
    {
        this.videoPacketsSinceLastConfirm = 0;
    }

    /**
     * Each packet raises both counters by one.
     */
    public void incrementTotalVideoPacketsReceived()
    {
        this.totalVideoPacketsReceived++;
        this.videoPacketsSinceLastConfirm++;
    }

    /**
     * Returns a copy of the current persistent data.
     * @return a copy of the current persistent data.
     */
    public ApplianceSessionInfo getPersistentData()
    {
        // To change what the session uses, edit the object from getPersistentDataReference or pass
        // the edited result to setPersistentData.
        return new ApplianceSessionInfo(this.persistentData);
    }
    
    /**
     * Return device ID
     * @return
     */
    public final String getDeviceID() {
    	return this.deviceID;
    }

    /**
     * Return rip id
     * @return
     */
    public final String getRipID() {
    	return this.ripID;
    } 
    
    /**
     * Return login timeout
     * @return
     */
    public final String getLoginTimeOut() {
    	return this.loginTimeOut;
    }

    /**
     * Return if the appliance is APCP
     * @return
     */
    public final int isApcp() {
        // Converts the flag to an int: 1 for APCP, 0 otherwise.
        if( this.apcp==true ) {
            return 1;
        } else {
            return 0;
        }
    }
    
    /**
   	 * Return random number from appliance
   	 * @return
   	 */
    public final int getApplianceRandomNumber() {
    	return this.applianceRandomNumber;
    } 
    
    /**
   	 * Return random number from the client
   	 * @return
   	 */
    public final int getClientRandomNumber() {
    	return this.clientRandomNumber;
    } 
    
    /**
     * Returns a reference to the current persistent data. 
     * @return a reference to the current persistent data. 
     */
    public ApplianceSessionInfo getPersistentDataReference()
    {
        return this.persistentData;
    }

    /**
     * Replaces the shared settings object; references taken earlier from
     * getPersistentDataReference keep pointing to the old one.
     */
    public void setPersistentData(final ApplianceSessionInfo persistentData)
    {
        this.persistentData = persistentData;
    }

    public void setSingleCursorMouseRelative(boolean singleCursorMouseRelative)
    {
        this.singleCursorMouseRelative = singleCursorMouseRelative;
    }

    public boolean isSingleCursorMouseRelative()
    {
        return singleCursorMouseRelative;
    }

    public final void setNotifyOnClosing(InterfaceNotifyOnClosing ifaceNotifyOnClosing)
    {
        // Appends without a duplicate check; removeNotifyOnClosing takes out only the first
        // matching entry.
        this.closingListeners.add(ifaceNotifyOnClosing);
    }

    public final void removeNotifyOnClosing(InterfaceNotifyOnClosing ifaceNotifyOnClosing)
    {
        this.closingListeners.remove(ifaceNotifyOnClosing);
    }

    /**
     * Calls applianceSessionClosing on each listener by index in registration order; an empty list
     * returns at once.
     */
    public final void allNotifyOnClosing()
    {
        if(this.closingListeners.size() <= 0)
            return;
        for(int i = 0; i < this.closingListeners.size(); i++)
            ((InterfaceNotifyOnClosing)this.closingListeners.get(i)).applianceSessionClosing();
    }

    /**
     * Sets the listener list to null at the end, so no registration, removal or notification may
     * follow this call.
     */
    protected final void removeAllNotifyOnClosing()
    {
        for(int i = 0; i < this.closingListeners.size(); i++)
            this.closingListeners.remove(0);
        this.closingListeners = null;
    }

    /**
     * Keeps a single dialog. The first call builds, initialises and shows it, and later calls only
     * bring it to the front. getApplianceWindow must return a Frame, otherwise the cast throws
     * ClassCastException.
     */
    public void displayManualVideoAdjustDlg()
    {
		if (this.manualVideoAdjustDlg == null) {
			this.manualVideoAdjustDlg = new JDialogManualVideoAdjust((Frame)getApplianceWindow(), this, this.manualAdjustTitle );
			this.manualVideoAdjustDlg.initDialogManualVideoAdjust();
			this.manualVideoAdjustDlg.setVisible( true );
		} else {
			Trace.logInfo( decodeText(""), decodeText("") );
            this.manualVideoAdjustDlg.toFront();
		}
	}

    /**
     * Clears the field before notifying the window, so a display request made during that
     * notification builds a new dialog. The window must already be set, since it is called without
     * a null check.
     */
    public void closingManualVideoAdjustDlg()
    {
    	Trace.logInfo( decodeText(""), decodeText("") );
    	this.manualVideoAdjustDlg = null;
        
    	// Notify window that the manual adjust dialog closed
    	getApplianceWindow().notifyManualVideoAdjustDialogClosed();
	}

    public boolean isManualVideoAdjustDlgDisplayed()
    {
        return (this.manualVideoAdjustDlg != null );
    }

    protected JDialogManualVideoAdjust getManualVideoAdjustDlg()
    {
        return this.manualVideoAdjustDlg;
    }

    /**
     * Does nothing when no dialog is open. Otherwise it hides, disposes and forgets the dialog,
     * and unlike closingManualVideoAdjustDlg it does not notify the window.
     */
    public void closeDlgManualVideoAdjust()
    {
        if( this.manualVideoAdjustDlg == null ) return;
	    this.manualVideoAdjustDlg.setVisible( false );
	    this.manualVideoAdjustDlg.dispose();
	    this.manualVideoAdjustDlg = null;
	}

    private void processFinally()
    {
        this.viewer = null;
        this.title = null;
        this.manualVideoAdjustDlg = null;
    }

    /**
     * Inner, non-static Queue of DSData buffers that casts the untyped get result to DSData;
     * creating one needs an enclosing session.
     */
    protected class DSQueue extends Queue
    {

        protected DSData getData()
            throws IOException
        {
            return (DSData)super.get();
        }

        protected void putData(DSData data)
            throws IOException
        {
            super.put(data);
        }

        protected DSQueue(int size) {
            super(size);
        }
        /**
         * Starts from a caller-supplied array of buffers instead of only a capacity.
         */
        protected DSQueue(DSData aBuffers[]) {
            super(aBuffers);
        }

        public String toString()
        {
            return decodeText("");
        }
    }

    /**
     * Queue of spare buffers: each buffer taken out has its header and command cleared first, so
     * the caller gets a reset buffer whatever it held when it was put back.
     */
    protected class DSQueueAvailable extends DSQueue
    {

        protected DSData getData()
            throws IOException
        {
            // Calls the inherited Queue get directly instead of DSQueue.getData, then casts the
            // result, so the reset below is applied exactly once.
            DSData data = (DSData) super.get();
            data.clearHeaderAndCommand();
            return data;
        }

        /**
         * Widens putData to public; the put itself is DSQueue's.
         */
        public void putData(DSData data)
            throws IOException
        {
            super.putData(data);
        }

        protected DSQueueAvailable(int size) {
            super(size);
        }

        protected DSQueueAvailable(DSData aBuffers[])
        {
            super(aBuffers);
        }

        public String toString()
        {
            return decodeText("");
        }
    }

    /**
     * XORs each character with a key picked by its position modulo 5, cycling 50, 95, 56, 94, 15.
     * Index 7, for example, takes the key for position 2, which is 56. XOR undoes itself, so
     * running the routine twice returns the input, and the output always has the input's length.
     */
    private static String decodeText(final String text)
    {
        int cryptkey = 0;
        char[] temp = text.toCharArray();
        int len = temp.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0:
                cryptkey = 50;
                break;
            case 1:
                cryptkey = 95;
                break;
            case 2:
                cryptkey = 56;
                break;
            case 3:
                cryptkey = 94;
                break;
            case 4:
                cryptkey = 15;
                break;
            }

            temp[i] ^= cryptkey;
        }

        return new String(temp);
    }
}
