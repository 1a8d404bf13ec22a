package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public abstract class ApplianceSession extends Thread
{
	public static final int VIDEO_ENCODING_AVC = 1;	
	public static final int VIDEO_ENCODING_DVC = 2;	

	public static final int VIDEO_COLOR_DEPTH_NOT_DEFINED = 0;

	public static final int VIDEO_STOPPAGE_REASON_CALIBRATING = 0;
	public static final int VIDEO_STOPPAGE_REASON_NO_SIGNAL = 1;

	public static final int PROJECT_UNKNOWN = 0;
	public static final int PROJECT_AVWORKS_NAUTILUS = 1;
	public static final int PROJECT_DSVIEW_31 = 2;
	public static final int PROJECT_NEC = 3;
	public static final int PROJECT_GLACIERD = 4;
	public static final int PROJECT_STINGRAY = 5;
	public static final int PROJECT_SANMARCO = 6;

	public static final int CONNECTION_TYPE_INITIAL = 0;
	public static final int CONNECTION_TYPE_ACTIVE = 1;
	public static final int CONNECTION_TYPE_EXCLUSIVE = 2;
	public static final int CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY = 3;
	public static final int CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY = 4;
	public static final int CONNECTION_TYPE_PASSIVE = 5;
	public static final int CONNECTION_TYPE_STEALTH = 6;
	
	protected InterfaceViewer3 m_iFaceViewer;
	private String applianceIP;
	private String applianceName;
	protected DSPath m_dsPath;
	private String title;
	private int appliancePort;
	private int applianceChannel;
	private int applianceType;
	private boolean scalingControlsEnabled = true;
	private boolean fullScreenSupportEnabled = true;
	private boolean videoAdjustSupportEnabled = true;
	protected boolean m_bEnableConnectedUserSupport = true;
	private boolean connectionShared = false;
	private boolean stealthConnection = false;
	private boolean singleCursorMouseRelative = false;
	private boolean connectionSharedAtLaunch = false;
	private boolean pppConnection = false;
	private boolean passiveConnection = false;
	private String launchParameters;
	protected SessionStatus m_sessionStatus = null;
	protected boolean m_bUserHasRightsToLaunchVirtualMedia = false;
	protected boolean m_bVirtualMediaAvailableForTD = false;
	protected boolean m_bEncryptVM = true;
	protected boolean m_bReserveMode = false;
	protected boolean m_bLockedMode = false;
	protected boolean m_bExclusiveModeAvailable = false;
	protected String m_szOEM = "";
	protected String m_szLaunchApp = "";
	protected Properties m_propertiesLaunch = null;
	protected int m_nApplicationCode = 0;
	protected int m_nConnectionType = CONNECTION_TYPE_INITIAL;
	protected boolean m_bApplianceSupportsAbsMouseSync = true;
	protected boolean m_bAbsMouseSyncState = false;
	protected int m_nAbsMouseSyncStatus = 0;
	protected int m_nClientRandomNumber = 0;
	protected int m_nApplianceRandomNumber = 0;
	private String deviceId;
	private String ripId;
	private boolean apcp;
	private String loginTimeOut;
	public static final int ABS_MOUSE_SYNC_NS = 0;
	public static final int ABS_MOUSE_SYNC_AL = 1;
	public static final int ABS_MOUSE_SYNC_NA = 2;
	private ApplianceSessionInfo persistentData;
	private int totalVideoPacketsReceived = 0;
	private int videoPacketsSinceLastConfirm = 0;

	private Vector closingListeners = new Vector();
	
	private JDialogManualVideoAdjust manualVideoAdjustDialog;
	protected static SupportedResolutions m_tsDefVideoResolutions;
			
	// whether mouse and keyboard data may be sent
	protected boolean canSendMouseKBData = true;
	
	public ApplianceSession(String applianceSessionName, InterfaceViewer3 iFaceViewer, SessionStatus sessionStatus, DSPath dsPath, String title, int newApplianceType, int newApplicationCode, String launchParams )
	{
		super(applianceSessionName);
		m_iFaceViewer = iFaceViewer;
		m_sessionStatus = sessionStatus;
		m_dsPath = dsPath;
		this.title = title;
		this.applianceIP = m_dsPath.getIPAddress();
        this.applianceName = m_dsPath.getServerName();
        this.appliancePort = m_dsPath.getPortNumber();
        this.applianceChannel = m_dsPath.getCascadeChannel();
        this.deviceId = m_dsPath.getDeviceID();
        this.ripId = m_dsPath.getRIPId();
        this.apcp = m_dsPath.hasApcp();
        this.loginTimeOut = m_dsPath.getLoginTimeOut() + "";
		this.applianceType = newApplianceType;
		m_nApplicationCode = newApplicationCode;
		launchParameters = launchParams;
		if( launchParameters != null && launchParameters.length() == 0 )
		{
			launchParameters = null;
		}
		manualVideoAdjustDialog = null;
        this.persistentData = new ApplianceSessionInfo(m_iFaceViewer, deviceId, m_nApplicationCode);
		Trace.logInfo(encodedStrings[30], encodedStrings[28] + deviceId +
				encodedStrings[31] + applianceIP + encodedStrings[29] + applianceName +
				encodedStrings[33] + appliancePort + encodedStrings[34] + applianceChannel +
				encodedStrings[32] + applianceType);
		logEventSession(0);
		m_tsDefVideoResolutions = new SupportedResolutions();
		m_tsDefVideoResolutions.add(new Dimension(1024,768));
		m_tsDefVideoResolutions.add(new Dimension(960,720));
		m_tsDefVideoResolutions.add(new Dimension(896,672));
		m_tsDefVideoResolutions.add(new Dimension(832,624));
		m_tsDefVideoResolutions.add(new Dimension(768,576));
		m_tsDefVideoResolutions.add(new Dimension(704,528));
		m_tsDefVideoResolutions.add(new Dimension(640,480));
	}
	
/*---------------------------------------------------------------------------------
Abstract Interface
---------------------------------------------------------------------------------*/
	// initialization functions
	public abstract void setPersistentMacroData(ApplianceSessionInfo sessionInterface);
	public abstract void setGlobalMacroData(ApplianceSessionInfo sessionInterface);
	public abstract void setApplianceWindow(ApplianceWindow appWnd);
	public abstract ApplianceWindow getApplianceWindow();
	public abstract boolean isSessionRunning();

	// session commands - mouse commands
	public abstract void cmdMouseMoved(boolean leftButtonDown,
					         boolean centerButtonDown,
					         boolean rightButtonDown,
					         boolean controlDown,
					         boolean shiftDown,
					         boolean altDown,
					         boolean metaDown,
					         int viewerMouseXPos,
					         int viewerMouseYPos,
					         char eventKeyChar) throws IOException;
	
	public abstract void cmdMouseMovedRelative(boolean leftButtonDown,
	         boolean centerButtonDown,
	         boolean rightButtonDown,
	         boolean controlDown,
	         boolean shiftDown,
	         boolean altDown,
	         boolean metaDown,
	         int viewerMouseXMovement,
	         int viewerMouseYMovement,
	         char eventKeyChar) throws IOException;
	
	public abstract void setDisableTargetSwitching( boolean bSetDisable );
					         
	// session commands - keyboard commands
	public abstract void flushInputQueue();
	public abstract void cmdKeyPressed(int linuxKeyValue);
	public abstract void cmdKeyPressed(int scanCode, boolean extraKey);
	public abstract void cmdKeyPressed(int linuxKeyValue, int javaKeyValue);
	public abstract void cmdKeyPressed(int linuxKeyValue, char keyChar, int modifiers);
	public abstract void cmdScanCodeKeyPressed(int code);
	public abstract void cmdKeyReleased(int linuxKeyValue);
	public abstract void cmdKeyReleased(int scanCode, boolean extraKey);
	public abstract void cmdKeyReleased(int linuxKeyValue, int javaKeyValue);
	public abstract void cmdKeyReleased(int linuxKeyValue, char keyChar, int modifiers);
	public abstract void cmdScanKeyReleased(int code);
	public abstract void cmdSendKeystrokes(KeyStroke characterKeyArray[]);
	public abstract void cmdSendMacroKeystrokes(KeyboardMacro kbmMacro);
	public abstract void cmdNumLockSet(boolean orderToSet);
	public abstract void cmdScrollLockSet(boolean orderToSet);
	public abstract void cmdCapsLockSet(boolean orderToSet);
	public abstract void cmdGetConnectedUsers() throws IOException;
	public abstract void cmdExclusiveMode(boolean set) throws IOException;
	public abstract void cmdKanaLockSet(boolean orderToSet);
	public abstract void cmdMouseAlign() throws IOException;
	public abstract void cmdMouseReenable(boolean set) throws IOException;
	public abstract void cmdPS2Reset() throws IOException;
	public abstract void cmdKBStatusRequest() throws IOException;

	// video commands
	public abstract void cmdFocusControl(boolean setFocus) throws IOException;
	public abstract void cmdStopVideo() throws IOException;
	public abstract void cmdStartVideo() throws IOException;
	public abstract void cmdFullScale() throws IOException;
	public abstract void cmdRefreshPane() throws IOException;
	public abstract void cmdAutoAdjustVideo() throws IOException;
	public abstract void cmdThrottleVideo(int throttle) throws IOException;
	public abstract void cmdVideoTestPattern(boolean setEnabled) throws IOException;
	public abstract void cmdVideoWidth(int width) throws IOException;
	public abstract void cmdVideoFine(int fine) throws IOException;
	public abstract void cmdVideoHorzCapture(int horzCapture) throws IOException;
	public abstract void cmdVideoVertCapture(int vertCapture) throws IOException;
	public abstract void cmdVideoContrast(int contrast) throws IOException;
	public abstract void cmdVideoBrightness(int brightness) throws IOException;
	public abstract void cmdVideoNoiseThreshold(int threshold) throws IOException;
	public abstract void cmdVideoPriorityThreshold(int threshold) throws IOException;
	public abstract void cmdVideoSetup() throws IOException;
	public abstract void cmdVideoSetColorDepth(int colorDepth, boolean adjustSelectedResolution) throws IOException;

	// other commands
	public abstract void cmdRejectPreemptionRequest() throws IOException;
	public abstract void closingPreemptWarningDlg();
	
	public abstract boolean isInitialKBMouseStatusReceived();

	// session termination
	public abstract void terminateSession();
	
	// helper functions
	public abstract int getVideoEncodingType();
	public abstract int getColorDepth();
	public abstract float getProtocolVersion();
	public abstract String getProtocolType();

	// initialization
	public abstract void enableInactivityTimeout(int msTimeOut);
	public abstract void setMouseThrottle(int msThrottle);
	public abstract void registerConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);
	public abstract void unregisterConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);
	public abstract void initPixelArray(int newXRes, int newYRes);
	public abstract void setAVCPixels(int xPos, int yPos, int xEdge, int yEdge,byte basePixelArray[]);

	public abstract boolean useJavaKeyCodes();
	
	// power controls
	public abstract void setPowerOff();
	public abstract void setPowerOn();
	public abstract void setPowerCycle();

	public abstract int getPowerState();
	public abstract void cmdMouseAcceleration(int speed) throws IOException;

	public abstract void videoConfigChanged( AppliancePanel a_appPanel );
	public abstract void setSequenceSwitch( String sequenceArray[] );

	public abstract void cmdAbsoluteMouseSync( boolean bSyncOnMouseJiggle, boolean bForceUpdatePosition ) throws IOException;

	public abstract void cmdGetVCardInfo( short mySlotNumber ) throws IOException;
	public abstract void cmdMapSmartCard( short mySlotNumber, byte myCardName[] ) throws IOException;
	public abstract boolean cmdXferSmartCardBlock( short mySlotNumber, byte myBlock[] ) throws IOException;

	public abstract Map getSmartCardList();
	public abstract int getMappedSmartCardID();
	public abstract boolean mapLocalSmartCard( short mySelectedCardNumber );
	public abstract void unmapAnySmartCard();
	public abstract LocalDrives getLocalDrives();
	
	// disk mapping
	public abstract void registerDiskMappingListener( InterfaceDiskMappingListener listener );
	public abstract void unregisterDiskMappingListener( InterfaceDiskMappingListener listener );
	public abstract void registerLocalDriveChangeListener( InterfaceLocalDriveChangeListener listener );
	public abstract void unregisterLocalDriveChangeListener( InterfaceLocalDriveChangeListener listener );

	//smart card
	public abstract boolean isSmartCardSupported();
	
	public abstract SupportedResolutions getSupportedResolutions();
	
	//set a interface that will listen for appliance options being enabled/disabled
	public abstract void registerApplianceOptionChangeListener(					         
	         InterfaceApplianceOptionChangeListener applianceOptionChangeListener );
	public abstract void unregisterApplianceOptionChangeListener(					         
	         InterfaceApplianceOptionChangeListener applianceOptionChangeListener ); 
	
	public abstract List getResolutionList();
	
	public void registerWindow( Window applianceWindow)
	{
		try
		{
			m_iFaceViewer.registerWindow(applianceWindow, title, 4);
		}
		catch (Exception e)
		{
			Trace.logError(encodedStrings[25], e.getMessage(), e);
		}
	}

	public InterfaceViewer3 getIFaceViewer()
	{
		return m_iFaceViewer;
	}
	
	
	/*
	 *  sendLogEvent - sends the passed parameter data to the logger
	 */
	private boolean sendLogEvent( int nEventID, String[] szValues )
	{
		boolean done = false;
		
		if( m_iFaceViewer != null )
		{
			int errorFromLog = m_iFaceViewer.logEvent(nEventID, szValues);
			if( errorFromLog == 0 )
			{
				done = true;
			}
		}
		return( done );
	}

	public boolean logEventMacro( int nEventID, String macroName, String keystrokesForMacro )
	{
		String [] values = new String[2];
		values[0] = macroName;
		values[1] = keystrokesForMacro;
		return( sendLogEvent( nEventID, values ) );
	}

	public boolean logEventSession( int nEventID )
	{
		String [] values = new String[3];
		values[0] = m_dsPath.getDeviceID();
		if (m_sessionStatus!=null)
		{
			try
			{
				values[1] = StringUtilities.encodeAsBase64(m_sessionStatus.getAdsapCert().getEncoded());
			}
			catch (CertificateEncodingException e)
			{
				Trace.logError(encodedStrings[42], e.getMessage(), e);
			}
		}
		values[2] = encodedStrings[41];
		return( sendLogEvent( nEventID, values ) );
	}

	public boolean logEventSession( int nEventID, String extraInfo )
	{
		String [] values = new String[4];
		values[0] = m_dsPath.getDeviceID();
		if (m_sessionStatus!=null)
		{
			try
			{
				values[1] = StringUtilities.encodeAsBase64(m_sessionStatus.getAdsapCert().getEncoded());
			}
			catch (CertificateEncodingException e)
			{
				Trace.logError(encodedStrings[24], e.getMessage(), e);
			}
		}
		values[2] = encodedStrings[23];
		values[3] = extraInfo;
				
		return( sendLogEvent( nEventID, values ) );
	}

	public boolean wasStartedFromCommandLine()
	{
		return (this.m_iFaceViewer == null);
	}
	
	public final String getTitle()
	{
		return title;
	}

	/**
	 * Sets the title of this session.
	 *  
	 * @param title the new title
	 */
	public final void setTitle( String title )
	{
		this.title = title;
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

	/**
	 * Gets the type - PROJECT_AVWORKS_NAUTILUS, etc.
	 * 
	 * @return an integer identifying the type
	 */
	public final int getApplianceType()
	{
		return this.applianceType;
	}

	public void setApplianceType(int type)
	{
		this.applianceType = type;
	}
	/**
	 * areScalingControlsEnabled.
	 * @return true if interactive scaling and client-side scaling are enable
	 */
	public boolean areScalingControlsEnabled()
	{
		return this.scalingControlsEnabled;
	}

	/**
	 * setScalingControlsEnabled
	 * @param scalingControlsEnabled pass true to enable scaling
	 */
	public void setScalingControlsEnabled(boolean scalingControlsEnabled)
	{
		this.scalingControlsEnabled = scalingControlsEnabled;
		if( scalingControlsEnabled == false ) 
		{
			persistentData.setInteractiveScalingEnabled( false );
			persistentData.setClientScalingEnabled( false );	
		}
	}
	/**
	 * isFullScreenSupportEnabled.
	 * @return true if full screen mode is enabled for the window
	 */
	public boolean isFullScreenSupportEnabled()
	{
		return this.fullScreenSupportEnabled;
	}

	/**
	 * setFullScreenSupportEnabled.
	 * @param fullScreenSupportEnabled pass true to enable full screen support
	 */
	public void setFullScreenSupportEnabled(boolean fullScreenSupportEnabled)
	{
		this.fullScreenSupportEnabled = fullScreenSupportEnabled;
	}

	/**
	 * isVideoAdjustSupportEnabled.
	 * @return true if video adjust support is enabled
	 */
	public boolean isVideoAdjustSupportEnabled()
	{
		return this.videoAdjustSupportEnabled;
	}

	/**
	 * setVideoAdjustSupportEnabled.
	 * @param videoAdjustSupportEnabled pass true to enable
	 */
	public void setVideoAdjustSupportEnabled(boolean videoAdjustSupportEnabled)
	{
		this.videoAdjustSupportEnabled = videoAdjustSupportEnabled;
	}

	/**
	 * isConnectedUserSupportEnabled.
	 * @return true if connected user support is enabled
	 */
	public boolean isConnectedUserSupportEnabled()
	{
		return m_bEnableConnectedUserSupport;
	}

	/**
	 * setConnectedUserSupportEnabled.
	 * @param bEnableConnectedUserSupport pass true if connected user support can be enabled
	 */
	public void setConnectedUserSupportEnabled(boolean bEnableConnectedUserSupport)
	{
		this.m_bEnableConnectedUserSupport = bEnableConnectedUserSupport;
	}

	/**
	 * isConnectionShared
	 * @return true if the connection to the appliance is a shared connection
	 */
	public boolean isConnectionShared()
	{
		return this.connectionShared;
	}

	/**
	 * setConnectionShared
	 * @param connectionShared pass true if the connection is a shared connection
	 */
	public void setConnectionShared(boolean connectionShared)
	{
		this.connectionShared = connectionShared;
	}
	
	/**
	 * getConnectionType.
	 * @return the connection type of this session
	 */
	public int getConnectionType()
	{
		return m_nConnectionType;
	}

	/**
	 * setConnectionType.
	 * @param newConnectionType is the connection type that this session is
	 */
	public void setConnectionType( int newConnectionType )
	{
		Trace.logInfo( encodedStrings[6], encodedStrings[4] + newConnectionType);
		this.m_nConnectionType = newConnectionType;
		try
		{
			this.getApplianceWindow().setConnectionType(m_nConnectionType );
		}
		catch (Exception e)
		{
			Trace.logError(encodedStrings[5], e.getMessage(), e);
		}		
	}

	public boolean isStealthConnection()
	{
		return this.stealthConnection;
	}

	public void setStealthConnection(boolean stealthConnection)
	{
		Trace.logInfo(encodedStrings[0], encodedStrings[1] + stealthConnection);
		this.stealthConnection = stealthConnection;
	}
	
	public boolean isPassiveConnection()
	{
		return this.passiveConnection;
	}

	public void setPassiveConnection(boolean passiveConnection)
	{
		Trace.logInfo(encodedStrings[39], encodedStrings[40] + passiveConnection );
		this.passiveConnection = passiveConnection;
	}

	public boolean isConnectionSharedAtLaunch()
	{
		return this.connectionSharedAtLaunch;
	}

	public void setConnectionSharedAtLaunch(boolean connectionSharedAtLaunch)
	{
		Trace.logInfo(encodedStrings[7], encodedStrings[8] + connectionSharedAtLaunch);
		this.connectionSharedAtLaunch = connectionSharedAtLaunch;
	}

	public boolean isPPPConnection()
	{
		return this.pppConnection;
	}

	public void setPPPConnection(boolean pppConnection)
	{
		Trace.logInfo(encodedStrings[18], encodedStrings[17] + pppConnection);
		this.pppConnection = pppConnection;
	}
	
	public boolean canUserEditGlobals()
	{
		if(	m_sessionStatus == null )
            return true;
		return( ( m_sessionStatus.getSpecialRights() & 1 ) != 0 );
	}
	
	public boolean canUserControlPower()
	{
		if(	m_sessionStatus == null )
            return false;
		return( ( m_sessionStatus.getSpecialRights() & 2 ) != 0 );
	}
	
	public boolean canViewUsers()
	{
		if(	m_sessionStatus == null )
            return false;
		return( ( m_sessionStatus.getSpecialRights() & 4 ) != 0 );
	}

	public SessionStatus getSessionStatus()
	{
		return m_sessionStatus;
	}

	public boolean isSmartCardSupportInSystem()
	{
		if(	m_sessionStatus == null )
            return true;
		return( ( m_sessionStatus.getSpecialRights() & 0x20 ) != 0 );
	}
	public boolean canSmartCardAutomap()
	{
		if(	m_sessionStatus == null )
            return false;
		return( ( m_sessionStatus.getSpecialRights() & 0x40 ) != 0 );
	}
	
	public void setUserHasRightsToLaunchVirtualMedia(boolean bUserHasRightsToLaunchVirtualMedia)
	{
		Trace.logInfo(encodedStrings[20], encodedStrings[19] + bUserHasRightsToLaunchVirtualMedia);
		m_bUserHasRightsToLaunchVirtualMedia = bUserHasRightsToLaunchVirtualMedia;
	}

	public boolean doesUserHaveRightsToLaunchVirtualMedia()
	{
		return m_bUserHasRightsToLaunchVirtualMedia;
	}

	public void setVirtualMediaAvailableForTD(boolean bVirtualMediaAvailableForTD)
	{
		Trace.logInfo(encodedStrings[37], encodedStrings[38] + bVirtualMediaAvailableForTD);
		m_bVirtualMediaAvailableForTD = bVirtualMediaAvailableForTD;
	}
	
	public boolean isVirtualMediaAvailableForTD()
	{
		Trace.logInfo(encodedStrings[2], encodedStrings[3] + m_bVirtualMediaAvailableForTD);
		return m_bVirtualMediaAvailableForTD;
	}

	public void setEncryptVirtualMedia(boolean bEncryptVM)
	{
		Trace.logInfo(encodedStrings[26], encodedStrings[27] + bEncryptVM);
		m_bEncryptVM = bEncryptVM;
	}
	
	public boolean getEncryptVirtualMedia()
	{
		return m_bEncryptVM;
	}

	public void setExclusiveModeAvailable(boolean bExclusiveModeAvailable)
	{
		Trace.logInfo(encodedStrings[16], encodedStrings[15] + bExclusiveModeAvailable);
		m_bExclusiveModeAvailable = bExclusiveModeAvailable;
	}

	public boolean isExclusiveModeAvailable()
	{
		return m_bExclusiveModeAvailable;
	}

	public void setReserveMode(boolean bReserveMode)
	{
		Trace.logInfo(encodedStrings[21], encodedStrings[22] + bReserveMode );
		m_bReserveMode = bReserveMode;
	}
	
	public boolean isReserveModeActive()
	{
		return m_bReserveMode;
	}

	public void setLockedMode(boolean bLockedMode)
	{
		Trace.logInfo(encodedStrings[13], encodedStrings[14] + bLockedMode);
		m_bLockedMode = bLockedMode;
	}
	
	public boolean isLockedMode()
	{
		return m_bLockedMode;
	}

	public int getApplication()
	{
		return m_nApplicationCode;
	}

	public void setApplication(int m_nApplication)
	{
		Trace.logInfo(encodedStrings[9], encodedStrings[10] + m_nApplication);
		this.m_nApplicationCode = m_nApplication;
	}
	public void setLaunchProperties( Properties propertiesLaunch )
	{
		m_propertiesLaunch = propertiesLaunch;
	}
	public Properties getLaunchProperties()
	{
		return m_propertiesLaunch;
	}

	/**
	 * Gets the total number of video packets received.
	 * 
	 * @return the number of video packets received
	 */
	public final int getTotalVideoPacketsReceived()
	{
		return this.totalVideoPacketsReceived;
	}

	public final int getTotalVideoPacketsReceivedSinceLastConfirm()
	{
		return this.videoPacketsSinceLastConfirm;
	}
	
	public void clearTotalVideoPacketsReceived()
	{
		this.totalVideoPacketsReceived = 0;
		this.videoPacketsSinceLastConfirm = 0;
	}
	
	public void clearTotalVideoPacketsReceivedSinceLastConfirm()
	{
		this.videoPacketsSinceLastConfirm = 0;
	}
	
	public void incrementTotalVideoPacketsReceived()
	{
		this.totalVideoPacketsReceived++;
		this.videoPacketsSinceLastConfirm++;
	}
	
	public ApplianceSessionInfo getPersistentData()
	{
		return new ApplianceSessionInfo( this.persistentData );
	}
	public final String getDeviceID()
	{
		return this.deviceId;
	}
	public final String getRipID()
	{
		return this.ripId;
	}
	public final String getLoginTimeOut()
	{
		return this.loginTimeOut;
	}
	public final int isApcp()
	{
		return this.apcp ? 1 : 0;
	}	
	
	public final int getApplianceRandomNumber()
	{
		return this.m_nApplianceRandomNumber;
	}
	
	public final int getClientRandomNumber()
	{
		return this.m_nClientRandomNumber;
	}
	
	public ApplianceSessionInfo getPersistentDataReference()
	{
		return this.persistentData;
	}
	
	public void setPersistentData( ApplianceSessionInfo data )
	{
		this.persistentData = data;
	}
	
	public void setSingleCursorMouseRelative( boolean setTo )
	{
		this.singleCursorMouseRelative = setTo;
	}
	
	public boolean isSingleCursorMouseRelative()
	{
		return this.singleCursorMouseRelative;
	}
	
	public boolean doesApplianceSupportAbsMouseSync()
	{
		return m_bApplianceSupportsAbsMouseSync;
	}
	
	public boolean getAbsMouseSyncState()
	{
		return m_bAbsMouseSyncState;
	}
	
	public void setAbsMouseSyncState( boolean bEnabled )
	{
		this.m_bApplianceSupportsAbsMouseSync = true;
		this.m_bAbsMouseSyncState = bEnabled;
	}
	
	public int getAbsMouseSyncStatus()
	{
		return m_nAbsMouseSyncStatus;
	}
	
	public void setAbsMouseSyncStatus( int nStatus )
	{
		this.m_nAbsMouseSyncStatus = nStatus;
	}
	
	public final void setNotifyOnClosing( InterfaceNotifyOnClosing listenRef )
	{
		this.closingListeners.add( listenRef );
	}
	
	public final void removeNotifyOnClosing( InterfaceNotifyOnClosing listenRef )
	{
		this.closingListeners.remove( listenRef );
	}
	
	public final void allNotifyOnClosing()
	{
		int nUseFlag = flag;
		
		if( this.closingListeners.size() > 0 )
		{
			for( int x = 0; x < this.closingListeners.size(); x++ )
			{
				((InterfaceNotifyOnClosing)this.closingListeners.get(x)).applianceSessionClosing();
                
                if (nUseFlag != 0)
                	break;
			}
		}
	}
	
	/**
	 * Removes all the elements in the notify list so the reference
	 * to the appliance session can be released to get garbage collected.
	 */
	protected final void removeAllNotifyOnClosing()
	{
		int nUseFlag = flag;
		
		for( int x = 0; x < this.closingListeners.size(); x++ )
		{
			this.closingListeners.remove( 0 );
			
            if (nUseFlag != 0)
            	break;
		}
		this.closingListeners = null;
	}
	
	public void displayManualVideoAdjustDlg( )
	{
		// create and show the dialog, or bring an already open one to the front
		if( manualVideoAdjustDialog == null )
		{
			manualVideoAdjustDialog = new JDialogManualVideoAdjust(((Frame)getApplianceWindow()), this, launchParameters);
			manualVideoAdjustDialog.initDialog();
			manualVideoAdjustDialog.setVisible( true );
			if( flag == 0 )
			{
				return;
			}
		} // if not open yet open dialog
		Trace.logInfo( encodedStrings[36], encodedStrings[35] );
		manualVideoAdjustDialog.toFront();
	} // displayManualVideoAdjustDlg()
	
	public void closingManualVideoAdjustDlg( )
	{
		Trace.logInfo( encodedStrings[12], encodedStrings[11] );
		manualVideoAdjustDialog = null;
		getApplianceWindow().notifyManualVideoAdjustDialogClosed();
	} // closingManualVideoAdjustDlg()
	
	public boolean isManualVideoAdjustDlgDisplayed()
	{
		boolean rc = false;
		
		if( manualVideoAdjustDialog != null )
		{
			rc = true;
		} // if dialog open return true
		return( rc );
	} // isManualVideoAdjustDlgDisplayed()
	
	protected JDialogManualVideoAdjust getManualVideoAdjustDlg()
	{
		return( manualVideoAdjustDialog );
	}
    
	public void closeDlgManualVideoAdjust()
	{
		if( manualVideoAdjustDialog != null )
		{
			manualVideoAdjustDialog.setVisible(false);
			manualVideoAdjustDialog.dispose();
			manualVideoAdjustDialog = null;
		}
	} // closeDlgManualVideoAdjust
	
	// sets whether mouse and keyboard data may be sent
	public void setSendMouseKBData(boolean bEnabled)
	{
		canSendMouseKBData = bEnabled;
	}
	public boolean getSendMouseKBData()
	{
		return canSendMouseKBData;
	}
	public static int flag = 0;
	private static final String[] encodedStrings = new String[] 
    {
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
	xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars(""))
	};
	
	private static char[] toXoredChars(String s) 
	{
	    char[] chars = s.toCharArray();
	    if (chars.length < 2) 
	    {
	    	chars[0] ^= 14;
	    }	    
	    return chars;
	}
	
	private static String xorToString(char[] ec) 
	{
	    char[] chars = ec;
	    xorDecode(chars.length, chars);
	    return new String(chars).intern();
	}
	
	// decodes the string table in place with a repeating five character key
	private static int xorDecode(final int length, final char[] chars) 
	{
		for (int i = 0; i < length; ++i) {
			chars[i] ^= "\u002d\u0061\u0034\u0055\u000e".charAt(i % 5);
		}
		return length;
	}
}
