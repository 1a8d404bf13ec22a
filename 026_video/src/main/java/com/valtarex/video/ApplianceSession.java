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

public abstract class ApplianceSession extends Thread
{
    /**
     * The DSQueue class is extended from Queue in order to provide getData()
     * and putData(). The Object returned by Queue.get() is replaced by 
     * DSData.
     */
    protected class DSQueue extends Queue
    {            
        protected DSQueue(int initialCapacity)
        {
            super(initialCapacity);
        } 

        protected DSQueue(DSData[] initialValues)
        {
            super(initialValues);
        }

        protected DSData getData() throws IOException
        {
            return (DSData) get();
        }

        protected void putData(DSData sesData) throws IOException
        {
            put(sesData);
        }

        public String toString()
        {
            return decodeString("");
        }

        private static String decodeString( String p1 )
        {
            char[] string = p1.toCharArray();
            final int len = string.length;
            char[] decodedString = new char[ len ];

            for( int x = 0; x < len; ++x )
            {
                char xorChar = 0;

                switch( x % 5 )
                {
                    case 0:
                        xorChar = 'G';
                        break;

                    case 1:
                        xorChar = '\'';
                        break;

                    case 2:
                        xorChar = 'C';
                        break;

                    case 3:
                        xorChar = '\u0018';
                        break;

                    case 4:
                        xorChar = '4';
                        break;
                }

                decodedString[ x ] = (char)(string[ x ] ^ xorChar);
            }

            return new String( decodedString );
        }
    }

    /**
     * This queue initalizes the DSData before returning it.  This is used
     * for the available queue.
     */
    protected class DSQueueAvailable extends DSQueue
    {
        protected DSQueueAvailable(int initialCapacity)
        {
            super(initialCapacity);
        } 

        protected DSQueueAvailable(DSData[] initialValues)
        {
            super(initialValues);
        }

        protected DSData getData() throws IOException
        {
            DSData sesData = (DSData) get();
            sesData.clearHeaderAndCommand();
            return sesData;
        }

        public void putData(DSData sesData) throws IOException
        {
            super.putData(sesData);
        }

        public String toString()
        {
            return decodeString("");
        }

        private static String decodeString( String p1 )
        {
            char[] string = p1.toCharArray();
            final int len = string.length;
            char[] decodedString = new char[ len ];

            for( int x = 0; x < len; ++x )
            {
                char xorChar = 0;

                switch( x % 5 )
                {
                    case 0:
                        xorChar = 'M';
                        break;

                    case 1:
                        xorChar = 'm';
                        break;

                    case 2:
                        xorChar = 'q';
                        break;

                    case 3:
                        xorChar = 'S';
                        break;

                    case 4:
                        xorChar = '\u0010';
                        break;
                }

                decodedString[ x ] = (char)(string[ x ] ^ xorChar);
            }

            return new String( decodedString );
        }
    }

    protected InterfaceViewer3 viewer;
    private String title;                                        // -- Appliance Title
    private ApplianceSessionInfo persistentData;                 // -- Appliance persistant Data (in memory)
    protected DSPath path;
    private String applianceIP;
    private String applianceName;
    private int appliancePort;
    private int applianceChannel;           // -- Appliance Channel
    private String deviceID;                // -- Appliance GUID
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
    private int totalVideoPacketsReceived = 0;                         
    private int totalVideoPacketsReceivedSinceLastConfirm = 0;         
    private Vector closingListeners = new Vector();
    private JDialogManualVideoAdjust manualVideoAdjustDlg;
    private String manualAdjustTitle;
    protected SessionStatus sessionStatus = null;
    protected boolean userHasVirtualMediaRights = false;
    protected boolean virtualMediaAvailableForTD = false;
    protected boolean encryptVirtualMedia = true;
    protected boolean reserveModeActive = false;
    protected boolean lockedMode = false;
    protected boolean exclusiveModeAvailable = false;
    protected String extraInfo = "";
    protected String extraText = "";
    protected Properties launchProperties = null;
    protected int application = 0;
    protected int connectionType = 0;
    protected int clientRandomNumber = 0;
    protected int applianceRandomNumber = 0;
    public static int sessionCount = 0;

        /**
     * Constructor for the ApplianceSession object
     *
     * @param threadName Name of the thread
     * @param viewer interface to Viewer3
     * @param sessionStatus the session status (may be null)
     * @param path the DSPath
     * @param title Appliance title
     * @param applianceType Type of appliance
     * @param application Application used to launch the appliance session
     * @param manualAdjustTitle the session's title that will be displayed
     *         in the "Manual Video Adjust" dialog.  A zero-length value
     *         is treated as null.
     */
    public ApplianceSession(String threadName, InterfaceViewer3 viewer, SessionStatus sessionStatus, DSPath path, 
        String title, int applianceType, int application, String manualAdjustTitle)
    {
        super(threadName);
        this.viewer = viewer;
        this.sessionStatus = sessionStatus;
        this.path = path;
        this.title = title;
        applianceIP = path.getIPAddress();
        applianceName = path.getServerName();
        appliancePort = path.getPortNumber();
        applianceChannel = path.getCascadeChannel();
        deviceID = path.getDeviceID();
        this.applianceType = applianceType;
        this.application = application;
        this.manualAdjustTitle = manualAdjustTitle;
        if (this.manualAdjustTitle != null && this.manualAdjustTitle.length() == 0)
            this.manualAdjustTitle = null;
        manualVideoAdjustDlg = null;

        //## Persistent Appliance data ##
        persistentData = new ApplianceSessionInfo(this.viewer, deviceID, application);

        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(deviceID).append(
                decodeString("")).append(applianceIP).append(decodeString("")).append(
                    applianceName).append(decodeString("")).append(appliancePort).append(
                        decodeString("")).append(applianceChannel).append(
                            decodeString("")).append(this
                                .applianceType).toString());

        logEventSession(0);
    }  // ApplianceSession

    /**
     * Releases the references held by the session
     */
    private void processFinally()
    {
        viewer = null;
        title = null;
        manualVideoAdjustDlg = null;
    }  // processFinally

    /**
     * Allos the frame to use the ApplianceSessionInfo.
     *
     * @param appliance Appliance Session Information Object
     */
    public abstract void setPersistentMacroData(ApplianceSessionInfo appliance);

    /**
     * Allows the frame to use the ApplianceSessionInfo.
     *
     * @param appliance Appliance Session Information Object
     */
    public abstract void setGlobalMacroData(ApplianceSessionInfo appliance);

    /**
     * Sets the applianceWindow attribute of the ApplianceSession object.
     *
     * @param applianceWnd The new applianceWindow value
     */
    public abstract void setApplianceWindow(InterfaceViewWindow applianceWnd);

    /**
     * Gets the applianceWindow attribute of the ApplianceSession object
     *
     * @return The applianceWindow value
     */
    public abstract InterfaceViewWindow getApplianceWindow();

    /**
     * Gets the sessionRunning attribute of the ApplianceSession object
     *
     * @return The sessionRunning value
     */
    public abstract boolean isSessionRunning();

    /**
     * Flush input data already received by the session
     */
    public abstract void flushInputQueue();

    /**
     * Sends command Mouse Moved to the appliance
     *
     * @param leftBtn Left mouse button
     * @param middleBtn Middle mouse button
     * @param rightBtn Right mouse button
     * @param back Back mouse button
     * @param forward Forward mouse button
     * @param extra1 Extra mouse button 1
     * @param extra2 Extra mouse button 2
     * @param xCoord Mouse x coordinate
     * @param yCoord Mouse y coordinate
     * @param wheelCount Mouse wheel movement
     * @exception IOException thrown from the stream
     */
    public abstract void cmdMouseMoved(boolean leftBtn, boolean middleBtn, boolean rightBtn, 
        boolean back, boolean forward, boolean extra1, boolean extra2, 
        int xCoord, int yCoord, char wheelCount) throws IOException; 

    /**
     * Sends command Mouse Moved Relative to the appliance
     *
     * @param leftBtn Left mouse button
     * @param middleBtn Middle mouse button
     * @param rightBtn Right mouse button
     * @param back Back mouse button
     * @param forward Forward mouse button
     * @param extra1 Extra mouse button 1
     * @param extra2 Extra mouse button 2
     * @param xCoord Mouse x coordinate
     * @param yCoord Mouse y coordinate
     * @param wheelCount Mouse wheel movement
     * @exception IOException thrown from the stream
     */
    public abstract void cmdMouseMovedRelative(boolean leftBtn, boolean middleBtn, boolean rightBtn, 
        boolean back, boolean forward, boolean extra1, boolean extra2,
        int xCoord, int yCoord, char wheelCount) throws IOException; 

    /**
     * Sends command key press to the appliance.
     * 
     * @param jvm keycode obtained from the KeyEvent
     */
    public abstract void cmdKeyPressed(int jvm);

    /**
     * Presses a keystroke.  This method takes a Java virtual machine
     * keystroke code.  The parameter extended is true if the key is an extended key.
     * 
     * @param jvm keystroke code
     * @param extended true if the key is an extended key
     */
    public abstract void cmdKeyPressed(int jvm, boolean extended);

    /**
     * Sends command key press to the appliance.
     * 
     * @param character text character code
     * @param keyCode key code for non-text character
     * @param controlKeys state of the control keys when the event is received
     */
    public abstract void cmdKeyPressed(int character, char keyCode, int controlKeys);

    /**
     * Sends command Scan Code Key Pressed to the appliance
     *
     * @param scanCode Scan code to send
     */
    public abstract void cmdScanCodeKeyPressed(int scanCode);

    /**
     * Sends command key release to the appliance.
     * 
     * @param jvm keycode obtained from the KeyEvent
     */
    public abstract void cmdKeyReleased(int jvm);

    /**
     * Releases a keystroke.  This method takes a Java virtual machine
     * keystroke code.  The parameter extended is true if the key is an extended key.
     * 
     * @param jvm keystroke code
     * @param extended true if the key is an extended key
     */
    public abstract void cmdKeyReleased(int jvm, boolean extended);

    /**
     * Sends command key release to the appliance.
     * 
     * @param character text character code
     * @param keyCode key code for non-text character
     * @param controlKeys state of the control keys when the event is received
     */
    public abstract void cmdKeyReleased(int character, char keyCode, int controlKeys);

    /**
     * Sends command Scan Key Released to the appliance
     *
     * @param scanCode Scan code to releaes
     */
    public abstract void cmdScanKeyReleased(int scanCode);

    /**
     * Sends a KeyStroke Array to the appliance
     *
     * @param keyStrokes Array of keystrokes
     */
    public abstract void cmdSendKeystrokes(KeyStroke[] keyStrokes);

    /**
     * Sends a Keyboard Macro Keystroke Array to the appliance
     *
     * @param macro Keyboard Macro
     */
    public abstract void cmdSendMacroKeystrokes(KeyboardMacro macro);

    /**
     * Sets the state of the NumLock Led
     *
     * @param onOff true = on
     */
    public abstract void cmdNumLockSet(boolean onOff);

    /**
     * Sets the state of the ScrollLock Led
     *
     * @param onOff true = on
     */
    public abstract void cmdScrollLockSet(boolean onOff);

    /**
     * Sets the state of the CapsLock Led
     *
     * @param onOff true = on
     */
    public abstract void cmdCapsLockSet(boolean onOff);

    /**
     * Get Connected Users command
     *
     * @exception IOException thrown from the Stream
     */
    public abstract void cmdGetConnectedUsers() throws IOException;

    /**
     * Set Exclusive Mode On or Off
     *
     * @param exclusive true (enabled) or false (disabled)
     */
    public abstract void cmdExclusiveMode(boolean exclusive) throws IOException;

    /**
     * Sets the state of the KanaLock Led
     *
     * @param onOff true = on
     */
    public abstract void cmdKanaLockSet(boolean onOff);

    /**
     * Mouse Align command
     *
     */
    public abstract void cmdMouseAlign() throws IOException;

    /**
     * Mouse Reenable command
     *
     * @param mouseAutoResyncEnabled resync enabled
     */
    public abstract void cmdMouseReenable(boolean mouseAutoResyncEnabled) throws IOException;

    /**
     * PS/2 Keyboard and Mouse Reset command
     *
     */
    public abstract void cmdPS2Reset() throws IOException;

    /**
     * Keyboard LED Status Request command
     *
     */
    public abstract void cmdKBStatusRequest() throws IOException;

    /**
     * Focus Control command
     *
     * @param click whether the mouse should be clicked on the target device
     */
    public abstract void cmdFocusControl(boolean click) throws IOException;

    /**
     * Stops sending video.
     */
    public abstract void cmdStopVideo() throws IOException;

    /**
     * Starts sending video.
     */
    public abstract void cmdStartVideo() throws IOException;

    /**
     * Sends the Full Sale command
     */
    public abstract void cmdFullScale() throws IOException;

    /**
     * Sends the Refresh Pane command
     */
    public abstract void cmdRefreshPane() throws IOException;

    /**
     * Sends the Auto Adjust Video command
     */
    public abstract void cmdAutoAdjustVideo() throws IOException;

    /**
     * Sets video throttle.
     * 
     * @param throttle value to set
     */
    public abstract void cmdThrottleVideo(int throttle) throws IOException;

    /**
     * Turns the video test pattern on/off.
     * 
     * @param testPattern if <code>true</code>, the video test pattern is
     *        turned on; if <code>false</code>, it is turned off
     */
    public abstract void cmdVideoTestPattern(boolean testPattern) throws IOException;

    /**
     * Sets the video width.
     * 
     * @param check8 The value to set
     */
    public abstract void cmdVideoWidth(int check8) throws IOException;

    /**
     * Sets the fine video adjustment
     *
     * @param fineAdjust Fine Adjust
     * @exception IOException thrown from the stream
     */
    public abstract void cmdVideoFine(int fineAdjust) throws IOException;
              
    /**
     * Sets the horizontal size of the capture window
     * 
     * @param size The sise to set
     */
    public abstract void cmdVideoHorzCapture(int size) throws IOException;

    /**
     * Sets the vertical size of the capture window.
     * 
     * @param size The size to set
     */
    public abstract void cmdVideoVertCapture(int size) throws IOException;

    /**
     * Sets the video contrast value.
     * 
     * @param contrast The contrast amount to set
     */
    public abstract void cmdVideoContrast(int contrast) throws IOException;

    /**
     * Sets the video brightness value.
     * 
     * @param brightness The brightness amount to set
     */
    public abstract void cmdVideoBrightness(int brightness) throws IOException;

    /**
     * Sets the video noise threshold.
     * 
     * @param noiseThreshold The noise threshold to set
     */
    public abstract void cmdVideoNoiseThreshold(int noiseThreshold) throws IOException;

    /**
     * Sets the video priority threshold.
     * 
     * @param priority The priority threshold to set
     */
    public abstract void cmdVideoPriorityThreshold(int priority) throws IOException;

    /**
     * Video setup command
     */ 
    public abstract void cmdVideoSetup() throws IOException;

    /**
     * Allows you to set the color depth of the video produced
     * by the remote system.
     * 
     * @param colorDepth The desired color depth
     * @param updateDisplay if <code>true</code>, the display
     *   will be updated
     */
    public abstract void cmdVideoSetColorDepth(int colorDepth, boolean updateDisplay) throws IOException;

    /**
     * Rejects (i.e. cancels) a previously issued preemption request
     * 
     * @exception IOException thrown from the stream
     */
    public abstract void cmdRejectPreemptionRequest() throws IOException;

    /**
     * Method closingPreemptWarningDlg notifies the session that
     * the Preempt Warning Dialog has been closed.
     */
    public abstract void closingPreemptWarningDlg();

    /**
     * Indicates whether
     * the initial keyboard/mouse status indication has been received
     *
     * @return true if initial KB/Mouse status received, false if not
     */
    public abstract boolean isInitialKBMouseStatusReceived();

    /**
     * Closes the connection to the appliance and ends the session
     */
    public abstract void terminateSession();

    /**
     * Returns the video encoding type
     *
     * @return the video encoding type
     */
    public abstract int getVideoEncodingType();

    /**
     * Gets the colorDepth attribute of the ApplianceSession object
     *
     * @return The colorDepth value
     */
    public abstract int getColorDepth();

    /**
     * Gets the protocolVersion attribute of the ApplianceSession object
     *
     * @return The protocolVersion value
     */
    public abstract float getProtocolVersion();

    /**
     * Gets the protocolType attribute of the ApplianceSession object
     *
     * @return The protocolType value
     */
    public abstract String getProtocolType();

    /**
     * Enable the inactivity timeout
     * 
     * @param inactivityTimeout the amount of time the session can be
     *    inactive before timing out
     */
    public abstract void enableInactivityTimeout(int inactivityTimeout);

    /**
     * Sets the mouseThrottle for the current transport
     * 
     * @param mouseThrottle the value of Mouse Throttle to set
     */
    public abstract void setMouseThrottle(int mouseThrottle);

    /**
     * Registers a listener for connected users status messages
     * 
     * @param connectedUsersListener the listener to register 
     */
    public abstract void 
        registerConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);

    /**
     * Unregisters a listener for connected users status messages
     * 
     * @param connectedUsersListener the listener to unregister 
     */
    public abstract void 
        unregisterConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);

    /**
     * Initializes the pixel array
     * 
     * @param width the width of the pixels to initialize
     * @param height the height of the pixels to initialize
     */
    public abstract void initPixelArray(int width, int height);
    
    /**
     * Sets the pixel array
     * 
     * @param startXDest the starting X destination coordinate of the image to draw on
     * @param startYDest the starting Y destination coordinate of the image to draw on
     * @param startXSource the starting X source coordinate of the image
     * @param startYSource the starting Y source coordinate of the image
     * @param pixels the pixels to set
     */
    public abstract void setAVCPixels(int startXDest, int startYDest, 
    		int startXSource, int startYSource, byte[] pixels);
    
    /**
     * Indicates whether Java virtual-key codes are used
     * 
     * @return true if Java virtual-key codes are used
     */
    public abstract boolean useJavaKeyCodes();
    
    /**
     * Set power off
     */
    public abstract void setPowerOff();

    /**
     * Set power on
     */
    public abstract void setPowerOn();

    /**
     * Set power off cycle
     */
    public abstract void setPowerCycle();

    /**
     * Return the current power state
     * 
     * @return the power state
     */
    public abstract int getPowerState();
    
    /**
     * Sets the mouseAcceleration value for the current 
     * transport/mouse mode
     * 
     * @param mouseAcceleration the value to set for mouseAcceleration
     * @exception IOException thrown from the Stream
     */
    public abstract void cmdMouseAcceleration(int mouseAcceleration) throws IOException;

    /**
     * Called when the video size or video scaling is changed
     *
     * @param applianceWindow The panel that holds the form options
     *        values
     */
    public abstract void videoConfigChanged(JPanelAppliance applianceWindow);

    /**
     * @param window The window to register
     */
    public void registerWindow(Window window)
    {
        try
        {
            viewer.registerWindow(window, title, 4);
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), 
               e.getMessage(), e);
        }
    }

    /**
     * Gets the interfaceViewer attribute of the ApplianceSession object
     *
     * @return The interfaceViewer value
     */
    public InterfaceViewer3 getIFaceViewer()
    {
        return viewer;
    }

    /**
     * @param recordIndex The record index for the event
     * @param recordData The contents of the event
     * @return True if the event was successfully logged
     */
    private boolean logEvent(int recordIndex, String[] recordData)
    {
        boolean logged = true;
        
        if (viewer == null)
            return false;
         
        logged = (viewer.logEvent(recordIndex, recordData) == 0);
        return logged;
    }

    /**
     * @param recordIndex The record index for the event
     * @param macroName Macro name
     * @param contents Macro contents
     * @return True if the event was successfully logged
     */
    public boolean logEventMacro(int recordIndex, String macroName, String contents)
    {
        String[] recordData = new String[2];
        recordData[0] = macroName;
        recordData[1] = contents;
        return logEvent(recordIndex, recordData);
    }

    /**
     * @param recordIndex The record index for the event
     * @return True if the event was successfully logged
     */
    public boolean logEventSession(int recordIndex)
    {
        String[] recordData = new String[3];
        recordData[0] = path.getDeviceID();
        if (sessionStatus != null)
        {
            try
            {
                recordData[1] = StringUtilities.encodeAsBase64(sessionStatus.getAdsapCert().getEncoded());
            }
            catch (CertificateEncodingException e)
            {
                Trace.logError(decodeString(""), 
                    e.getMessage(), e);
            }
        }
        recordData[2] = decodeString("");
        return logEvent(recordIndex, recordData);
    }

    /**
     * @param recordIndex The record index for the event
     * @param detail detail for logging
     * @return True if the event was successfully logged
     */
    public boolean logEventSession(int recordIndex, String detail)
    {
        String[] recordData = new String[4];
        recordData[0] = path.getDeviceID();
        if (sessionStatus != null)
        {
            try
            {
                recordData[1] = StringUtilities.encodeAsBase64(sessionStatus.getAdsapCert().getEncoded());
            }
            catch (CertificateEncodingException e)
            {
                Trace.logError(decodeString(""), 
                    e.getMessage(), e);
            }
        }
        recordData[2] = decodeString("");
        recordData[3] = detail;
        return logEvent(recordIndex, recordData);
    }

    /**
     * @return Returns true if appliance was started from the command line.
     */
    public boolean wasStartedFromCommandLine()
    {
        return viewer == null;
    }

    /**
     * Gets the title attribute of the ApplianceSession object
     *
     * @return The title value
     */
    public final String getTitle()
    {
        return title;
    }  // getTitle

    /**
     * Returns the IP address of the appliance
     *
     * @return The Appliances IP value
     */
    public String getApplianceIP()
    {
        return applianceIP;
    }

    /**
     *  Returns the name of the appliance
     *
     * @return The Appliances Name value
     */
    public String getApplianceName()
    {
        return applianceName;
    }

    /**
     * Returns the port number of the appliance
     *
     * @return The Appliances Port value
     */
    public int getAppliancePort() 
    {
        return appliancePort;
    }

    /**
     * Gets the applianceCascadeChannel attribute when dealing with a cascade switch
     *
     * @return The applianceChannel value
     */
    public int getApplianceChannel() 
    {
        return applianceChannel;
    }  // getApplianceChannel

    /**
     * Gets the applianceType attribute of the ApplianceSession object
     *
     * @return The applianceType value
     */
    public final int getApplianceType()
    {
        return applianceType;
    }  // getApplianceType

    /**
     * Sets the applianceType attribute of the ApplianceSession object
     *
     * @param applianceType the new Type value
     */
    public void setApplianceType(int applianceType) 
    {
        this.applianceType = applianceType;
    }  // setApplianceType

    /**
     * Are scaling controls enabled?
     * 
     * @return true if the scaling (Auto Scale, Full Scale) controls
     *         are enabled
     */
    public boolean areScalingControlsEnabled()
    {
        return scalingControlsEnabled;
    }

    /**
     * Sets whether the scaling controls is enabled.
     * 
     * @param enabled <code>true</code> if scaling controls should be enabled
     */
    public void setScalingControlsEnabled(boolean enabled)
    {
        scalingControlsEnabled = enabled;
        if (!enabled) {
            persistentData.setAutoScale(false);
            persistentData.setFullScale(false);
        }
    }

    /**
     * Is full screen support enabled?
     * 
     * @return true if full screen support is enabled
     */
    public boolean isFullScreenSupportEnabled()
    {
        return fullScreenSupportEnabled;
    }

    /**
     * Sets whether full screen support is enabled.
     * 
     * @param enabled <code>true</code> if full screen support should be enabled
     */
    public void setFullScreenSupportEnabled(boolean enabled)
    {
        fullScreenSupportEnabled = enabled;
    }

    /**
     * Is video adjust support enabled?
     * 
     * @return true if video adjust support is enabled
     */
    public boolean isVideoAdjustSupportEnabled()
    {
        return videoAdjustSupportEnabled;
    }

    /**
     * Sets whether video adjust support is enabled.
     * 
     * @param enabled <code>true</code> if video adjust support should be enabled
     */
    public void setVideoAdjustSupportEnabled(boolean enabled)
    {
        videoAdjustSupportEnabled = enabled;
    }

    /**
     * Is the connected user support enabled?
     * 
     * @return true if the connected user support is enabled
     */
    public boolean isConnectedUserSupportEnabled()
    {
        return connectedUserSupportEnabled;
    }

    /**
     * Sets whether the connected user support is enabled.
     * 
     * @param enabled <code>true</code> if connected user support should be enabled
     */
    public void setConnectedUserSupportEnabled(boolean enabled)
    {
        connectedUserSupportEnabled = enabled;
    }

    /**
     * Is the connection shared?
     * 
     * @return true if the connection is shared
     */
    public boolean isConnectionShared()
    {
        return connectionShared;
    }

    /**
     * Sets whether the connection is shared
     * 
     * @param connectionShared <code>true</code> if the connection is shared
     */
    public void setConnectionShared(boolean connectionShared)
    {
        this.connectionShared = connectionShared;
    }

    /**
     * Returns the connection type
     *
     * @return the connection type
     */
    public int getConnectionType()
    {
        return connectionType;
    }

    /**
     * Sets the connection type
     *
     * @param connectionType the new connection type
     */
    public void setConnectionType(int connectionType)
    {
        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(connectionType).toString());
        
        this.connectionType = connectionType;
        try
        {
            getApplianceWindow().setConnectionType(this.connectionType);
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), 
               e.getMessage(), e);
        }
    }

    /**
     * Is the connection stealth?
     * 
     * @return true if the connection is stealth
     */
    public boolean isStealthConnection()
    {
        return stealthConnection;
    }

    /**
     * Sets whether the connection is stealth
     * 
     * @param stealth <code>true</code> if the connection is stealth
     */
    public void setStealthConnection(boolean stealth)
    {
        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(stealth).toString());
        this.stealthConnection = stealth;
    }

    /**
     * Is the connection passive?
     * 
     * @return true if the connection is passive
     */
    public boolean isPassiveConnection()
    {
        return passiveConnection;
    }

    /**
     * Sets whether the connection is passive
     * 
     * @param passive <code>true</code> if the connection is passive
     */
    public void setPassiveConnection(boolean passive)
    {
        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(passive).toString());
        this.passiveConnection = passive;
    }

    /**
     * Was the connection shared at launch?
     * 
     * @return true if the connection was shared at launch
     */
    public boolean isConnectionSharedAtLaunch()
    {
        return connectionSharedAtLaunch;
    }

    /**
     * Sets whether the connection was shared at launch
     * 
     * @param connectionShared indicates if the connection was shared at launch
     */
    public void setConnectionSharedAtLaunch(boolean connectionShared)
    {
        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(connectionShared).toString());
        this.connectionSharedAtLaunch = connectionShared;
    }

    /**
     * Is the connection a PPP connection?
     * 
     * @return true if the connection is a PPP connection
     */
    public boolean isPPPConnection()
    {
        return pppConnection;
    }

    /**
     * Sets whether the connection is a PPP connection.
     * 
     * @param pppConnection <code>true</code> the connection is a PPP connection
     */
    public void setPPPConnection(boolean pppConnection)
    {
        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(pppConnection).toString());
        this.pppConnection = pppConnection;
    }

    /**
     * Can the user edit globals?
     *
     * @return true if the user can edit globals
     */
    public boolean canUserEditGlobals()
    {
        // always return true when there is no session status
        return (sessionStatus == null) ? 
            true : ((sessionStatus.getSpecialRights() & 1) != 0);
    }

    /**
     * Can the user control power?
     *
     * @return true if the user can control power
     */
    public boolean canUserControlPower()
    {
        // never return true when there is no session status
        return (sessionStatus == null) ? 
            false : ((sessionStatus.getSpecialRights() & 2) != 0);
    }

    /**
     * Returns the session status
     *
     * @return the SessionStatus
     */
    public SessionStatus getSessionStatus()
    {
        return sessionStatus;
    }

    /**
     * Set if the user has rights to open the Virtual Media session
     * 
     * @param userHasVirtualMediaRights indicates whether the user has rights to
     *                                  launch virtual media
     */
    public void setUserHasRightsToLaunchVirtualMedia(boolean userHasVirtualMediaRights)
    {
        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(userHasVirtualMediaRights).toString());
            
        this.userHasVirtualMediaRights = userHasVirtualMediaRights;
    }

    /**
     * Returns whether the user has rights to open the Virtual Media session
     * 
     * @return true if the user has rights to launch virtual media,
     *       false otherwise
     *
     */
    public boolean doesUserHaveRightsToLaunchVirtualMedia()
    {
        return this.userHasVirtualMediaRights;
    }

    /**
     * Set if virtual media is available for this TD
     * 
     * @param virtualMediaAvailableForTD indicates whether virtual media is
     *                                   available for this TD
     */
    public void setVirtualMediaAvailableForTD(boolean virtualMediaAvailableForTD)
    {
        Trace.logInfo(decodeString(""),
            new StringBuffer().append(decodeString("")).append(virtualMediaAvailableForTD).toString());
        this.virtualMediaAvailableForTD = virtualMediaAvailableForTD;
    }

    /**
     * Indicates whether vritual media is available for this TD
     * 
     * @return true if virtual media is available for this TD,
     *         false if it is not
     */
    public boolean isVirtualMediaAvailableForTD()
    {
        Trace.logInfo(decodeString(""),
            new StringBuffer().append(decodeString(""))
                .append(virtualMediaAvailableForTD).toString());
        return this.virtualMediaAvailableForTD;
    }

    /**
     * Sets whether virtual media connections should be encrypted.
     * 
     * @param encrypt indicates whether virtual media connections should be
     *        encrypted
     */
    public void setEncryptVirtualMedia(boolean encrypt)
    {
        Trace.logInfo(decodeString(""),
            new StringBuffer().append(decodeString("")).append(encrypt).toString());
        this.encryptVirtualMedia = encrypt;
    }

    /**
     * Returns whether virtual media connections should be encrypted.
     * 
     * @return true, if virtual media connections should be encrypted,
     *         false if they should not
     */
    public boolean getEncryptVirtualMedia()
    {
        return this.encryptVirtualMedia;
    }

    /**
     * Sets whether exclusive mode is available
     * 
     * @param exclusiveModeAvailable indicates whether exclusive mode
     *                               is available
     */
    public void setExclusiveModeAvailable(boolean exclusiveModeAvailable)
    {
        Trace.logInfo(decodeString(""),
            new StringBuffer().append(decodeString(""))
                .append(exclusiveModeAvailable).toString());
        this.exclusiveModeAvailable = exclusiveModeAvailable;
    }

    /**
     * Indicates whether exclusive mode is available
     * 
     * @return true if exclusive mode is available,
     *         false if it is not
     */
    public boolean isExclusiveModeAvailable()
    {
        return this.exclusiveModeAvailable;
    }

    /**
     * Sets the reserve mode flag
     * 
     * @param reserveModeActive the state of the reserve mode flag
     */
    public void setReserveMode(boolean reserveModeActive)
    {
        Trace.logInfo(decodeString(""),
            new StringBuffer().append(decodeString("")).append(reserveModeActive).toString());
        this.reserveModeActive = reserveModeActive;
    }

    /**
     * Indicates whether reserve mode is active
     * 
     * @return true if reserve mode is active,
     *         false if it is not
     */
    public boolean isReserveModeActive()
    {
        return this.reserveModeActive;
    }

    /**
     * Sets the locked mode flag
     * 
     * @param lockedMode the state of the locked mode flag
     */
    public void setLockedMode(boolean lockedMode)
    {
        Trace.logInfo(decodeString(""),
            new StringBuffer().append(decodeString("")).append(lockedMode).toString());
        this.lockedMode = lockedMode;
    }

    /**
     * Indicates whether locked mode is active
     * 
     * @return true if locked mode is active,
     *         false if it is not
     */
    public boolean isLockedMode()
    {
        return this.lockedMode;
    }

    /**
     * Returns the application
     *
     * @return the application
     */
    public int getApplication()
    {
        return application;
    }

    /**
     * Sets the application
     *
     * @param application application
     */
    public void setApplication(int application)
    {
        Trace.logInfo(decodeString(""), 
            new StringBuffer().append(decodeString("")).append(application).toString());
        this.application = application;
    }

    /**
     * Sets the launch properties
     *
     * @param launchProperties properties
     */
    public void setLaunchProperties(Properties launchProperties)
    {
        this.launchProperties = launchProperties;
    }

    /**
     * Returns the launch properties
     *
     * @return properties
     */
    public Properties getLaunchProperties()
    {
        return launchProperties;
    }

    /**
     * Returns the total number of video packets received
     *
     * @return Total count of video packets received
     */
    public final int getTotalVideoPacketsReceived()
    {
        return totalVideoPacketsReceived;
    }

    /**
     * Returns the total number of video packets received since LC
     *
     * @return Total count of video packets received since LC
     */
    public final int getTotalVideoPacketsReceivedSinceLastConfirm()
    {
        return totalVideoPacketsReceivedSinceLastConfirm;
    }

    /**
     * Clears the total number of video packets received
     */
    public void clearTotalVideoPacketsReceived()
    {
        totalVideoPacketsReceived = 0;
        totalVideoPacketsReceivedSinceLastConfirm = 0;
    }

    /**
     * Clears the total number of video packets received since last LC
     */
    public void clearTotalVideoPacketsReceivedSinceLastConfirm()
    {
        totalVideoPacketsReceivedSinceLastConfirm = 0;
    }

    /**
     * Increments the total number of video packets received
     */
    public void incrementTotalVideoPacketsReceived()
    {
        totalVideoPacketsReceived += 1;
        totalVideoPacketsReceivedSinceLastConfirm += 1;
    }

    /**
     * Returns a copy of the persistent data.
     *
     * @return The persistentData value
     */
    public ApplianceSessionInfo getPersistentData()
    {
        return new ApplianceSessionInfo(persistentData);
    }  // getPersistentData

    /**
     * Returns the server assigned GUID
     * 
     * @return Server assigned Globally Unique ID
     */
    public final String getDeviceID()
    {
        return deviceID;
    }  // getDeviceID

    /**
     * Returns the random number generated by the appliance
     * 
     * @return Appliance Random Number
     */
    public final int getApplianceRandomNumber()
    {
        return applianceRandomNumber;
    }  // getApplianceRandomNumber

    /**
     * Returns the random number generated by the client
     * 
     * @return Client Random Number
     */
    public final int getClientRandomNumber()
    {
        return clientRandomNumber;
    }  // getClientRandomNumber

    /**
     * Returns the reference to the persistent data.
     *
     * @return The persistentData value
     */
    public ApplianceSessionInfo getPersistentDataReference()
    {
        return persistentData;
    }  // getPersistentDataReference

    /**
     * Sets the persistentData value
     *
     * @param applianceInfo The new persistentData value
     */
    public void setPersistentData(ApplianceSessionInfo applianceInfo)
    {
        persistentData = applianceInfo;
    }  // setPersistentData

    /**
     * Sets the singleCursorMouseRelative value
     * @param state The new value of the singleCursorMouseRelative value
     */
    public void setSingleCursorMouseRelative(boolean state)
    {
        singleCursorMouseRelative = state;
    }  // setSingleCursorMouseRelative

    /**
     * Returns the state of the singleCursorMouseRelative value
     * @return state The current state of the singleCursorMouseRelative value
     */
    public boolean isSingleCursorMouseRelative() 
    {
        return singleCursorMouseRelative;
    }  // isSingleCursorMouseRelative

    /**
     * Registers a class to be notified of a session closing event
     * @param notifyWhenClosing The listener to register
     */
    public final void setNotifyOnClosing(InterfaceNotifyOnClosing notifyWhenClosing)
    {
        closingListeners.add(notifyWhenClosing);
    }
  
    /**
     * Unregisters a class to be notified of a session closing event
     * @param notifyWhenClosing The listener to unregister
     */
    public final void removeNotifyOnClosing(InterfaceNotifyOnClosing notifyWhenClosing)
    {
        closingListeners.remove(notifyWhenClosing);
    }

    /**
     * Method allNotifyOnClosing sends a SessionClosing message to
     * each InterfaceNotifyOnClosing currently registered.
     */
    public final void allNotifyOnClosing()
    {
        if (closingListeners.size() > 0)
        {
            for (int index = 0; index < closingListeners.size(); index += 1)
            {
                InterfaceNotifyOnClosing notifier = 
                    (InterfaceNotifyOnClosing) closingListeners.get(index);
                notifier.applianceSessionClosing();
            }
        }
    }

    /**
     * Method removeAllNotifyOnClosing removes all objects registered to
     * be notified of a session closing event.
     */
    protected final void removeAllNotifyOnClosing()
    {
        if (closingListeners.size() > 0)
        {
            for (int index = 0; index < closingListeners.size(); index += 1)
            {
                closingListeners.remove(0);
            }
        }
        closingListeners = null;
    }
    
    /**
     * Shows the Manual Video Adjust dialog, or brings it to the front
     * if it is already displayed.
     */
    public void displayManualVideoAdjustDlg()
    {
        if (manualVideoAdjustDlg == null)
        {
            manualVideoAdjustDlg = new JDialogManualVideoAdjust(
                (Frame)getApplianceWindow(), this, manualAdjustTitle);
            manualVideoAdjustDlg.initDialogManualVideoAdjust();
            manualVideoAdjustDlg.setVisible(true);
        }
        else
        {
            Trace.logInfo(decodeString(""), 
                decodeString(""));
            manualVideoAdjustDlg.toFront();
        }
    }

    /**
     * Called when the Manual Video Adjust dialog is closing.
     */
    public void closingManualVideoAdjustDlg()
    {
        Trace.logInfo(decodeString(""), 
            decodeString(""));
        manualVideoAdjustDlg = null;
        getApplianceWindow().notifyManualVideoAdjustDialogClosed();
    }

    /**
     * Indicates whether the Manual Video Adjust dialog is displayed.
     *
     */
    public boolean isManualVideoAdjustDlgDisplayed()
    {
        return manualVideoAdjustDlg != null;
    }

    /**
     * Returns the Manual Video Adjust dialog, or null if none is displayed.
     *
     */
    protected JDialogManualVideoAdjust getManualVideoAdjustDlg()
    {
        return manualVideoAdjustDlg;
    }

    /**
     * Hides and disposes the Manual Video Adjust dialog, if any.
     *
     */
    public void closeDlgManualVideoAdjust()
    {
        if (manualVideoAdjustDlg == null)
            return;
        manualVideoAdjustDlg.setVisible(false);
        manualVideoAdjustDlg.dispose();
        manualVideoAdjustDlg = null;
    }
    
    
    private static String decodeString( String p1 )
    {
        char[] string = p1.toCharArray();
        final int len = string.length;
        char[] decodedString = new char[ len ];

        for( int x = 0; x < len; ++x )
        {
            char xorChar = 0;
            
            switch( x % 5 )
            {
                case 0:
                    xorChar = '-';
                    break;
                    
                case 1:
                    xorChar = '\u000B';
                    break;
                    
                case 2:
                    xorChar = 'y';
                    break;
                    
                case 3:
                    xorChar = 'z';
                    break;
                    
                case 4:
                    xorChar = '/';
                    break;
            }
            
            decodedString[ x ] = (char)(string[ x ] ^ xorChar);
        }
            
        return new String( decodedString );
    }
    
    
}    // ApplianceSession
