package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds a connection target parsed from a comma-separated "key:value" launch path, e.g.
 * "a:host1,r:R1,c:2,s:\"Rack 1\"". Only "a" is mandatory, unknown keys are ignored, and RIP ID and
 * port are mutually exclusive.
 */
public class DSPath {

    // Localized resources.
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    // Maximum length of a RIP ID.
    private static final int RIP_ID_EXPECTED_LENGTH = 13;

    // Value of the "f" parameter that enables video encryption.
    private static final String ENCRYPT_VIDEO = "video";

    // Value of the "m" parameter that enables a PPP connection.
    private static final String PPP_CONNECTION = "ppp";

    ////////////////
    // IP address.
    private String             m_szIPAddress              = "";

    ////////////////
    // Port number.
    private int                m_nPortNumber              = 0;

    ////////////////
    // RIP ID. 
    private String             m_szRIPId                  = "";
    
    ////////////////
    // Cascade Channel number.
    private int                m_nChannel                 = 0;
    
    ////////////////
    // Device ID.
    private String             m_szDeviceID               = "";
    
    ////////////////
    // Server Name.
    private String             m_szServerName             = "";
    
    ////////////////
    // TRUE for Use Command Line Credentials; if false, username/password will be prompted for
    private boolean            m_bUseCommandLineCredentials = true;

    ////////////////
    // Set to true if the user is supposed to choose whether to enable the APCP protocol.
    private boolean            m_bAPCP                    = false;
    
    // Connection type
    private String    m_szConnection         = AVSP_SSL;

    public static final String AVSP_SSL       = "avsp-ssl";
    public static final String AVSP_CLEAR       = "avsp-clear";

    public static final String AERP_TCP       = "tcp";
    public static final String AERP_UDP       = "udp";
    public static final String AERP_TCP_UDP       = "tcpudp";

    /**
     * The default type is AVSP, which requires a RIP ID or a port. Any other type may omit both.
     */
    private String    m_szDeviceType         = "avsp";
    /**
     * This default stays when "l" is absent or does not parse as an integer.
     */
    private int       m_nLoginTimeOut        = 30;
    public static final String TYPE_AVSP       = "avsp";
    public static final String TYPE_PHASE6     =   "phase6";
    public static final String TYPE_EXODUS     =   "exodus";
    public static final String TYPE_JALAPENO   =   "jalapeno";
    public static final String TYPE_EMBEDDED_V1   =   "embeddedV1";
    public static final String TYPE_EMBEDDED_V2   =   "embeddedV2";
    
    private boolean   m_bEnablePPP           = false;
    private boolean   m_bVideoEncryptEnable  = false;
    
    //Used as flag for not showing toolbar in fullscreen mode
    public  static final String TOOLBAR_DISABLE = "disable";
    private boolean   m_bShowToolbar         = true;
    /** blade card of the target behind the appliance, as the launcher was given it ("" for none) */
    private String    m_szBladeCard          = "";
    
    
    // The Trace context used to define the category of output events when events are written to the trace log.
    static final String TRACE_CONTEXT = "VideoViewerTrace";
    
    public  static final String CNAME = "DSPath";
    
    ////////////////
    // Initializes the path directly from an address, device ID, server name and APCP flag.
    public DSPath(String szIPAddress, String szDeviceID, String szServerName, boolean bAPCP) {
        // Nothing is validated here. Port, RIP ID and channel keep their defaults, so
        // getDisplayName falls back to the server name or the default caption.
        m_szIPAddress = szIPAddress;
        m_szDeviceID = szDeviceID;
        m_szServerName = szServerName;
        m_bAPCP = bAPCP;
    }

    /**
     * As the four-argument form, for a target on a blade card.
     */
    public DSPath(String szIPAddress, String szDeviceID, String szServerName, boolean bAPCP, String szBladeCard) {
        this(szIPAddress, szDeviceID, szServerName, bAPCP);
        m_szBladeCard = szBladeCard;
    }

    /**
     * As the two-argument form, for a target on a blade card.
     */
    public DSPath(String szPath, String szIFaceViewer, String szBladeCard) throws ExceptionRequestFailed {
        this(szPath, szIFaceViewer);
        m_szBladeCard = szBladeCard;
    }

    ////////////////
    // Parses the path passed in at application launch time and validates its parameters.
    public DSPath(String szPath, String szIFaceViewer) throws ExceptionRequestFailed {
        Trace.logInfo(TRACE_CONTEXT,"DSpath constructor szPath="+ szPath + " szIFaceViewer="+szIFaceViewer);
        
        // Each failed check below shows a message box and then throws ExceptionRequestFailed, so
        // the object is never built half-valid.
        Map props = parsePath(szPath);

        // Set mandatory properties / values
        String szTmp = null;
        
        // Only absence fails. "a:" parses to an empty string and is accepted.
        szTmp = (String) props.get("a");
        if (szTmp == null) {
            UserNotification.InvalidParameterMessageBox(RES.getString("DSPath_Address_not_found_in_path"));
            throw new ExceptionRequestFailed("Address not found in path");
        }
        m_szIPAddress = szTmp;
        Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szIPAddress="+m_szIPAddress);

        
        // Read before the RIP ID and port checks below, which depend on the device type.
        szTmp = (String) props.get("t");
        if (szTmp != null) m_szDeviceType = szTmp;

        szTmp = (String) props.get("i");
        if (szTmp != null) m_szConnection = szTmp;

        szTmp = (String) props.get("p");
        if (szTmp != null)
        try {
            // Only a non-numeric port fails. Zero means "no port" in the checks below, and
            // negative values are kept.
            m_nPortNumber = Integer.parseInt(szTmp);
            Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_nPortNumber="+m_nPortNumber);
        } catch (NumberFormatException e) {
            UserNotification.InvalidParameterMessageBox("Invalid port number found in path");
            throw new ExceptionRequestFailed("Invalid port number found in path");
        }
        
        szTmp = (String) props.get("r");
        if (szTmp != null) {
            // An ID of up to 13 characters is accepted. Thirteen passes, fourteen fails.
            m_szRIPId = szTmp;
            Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szRIPId="+m_szRIPId);
            // Fire a message box and fail if the RIP ID is too long.
            if (m_szRIPId.length() > RIP_ID_EXPECTED_LENGTH) {
                UserNotification.InvalidParameterMessageBox(RES.getString("DSPath_RIPID_Wrong_Length") + m_szRIPId.length());
                throw new ExceptionRequestFailed("RIP ID wrong length");
            }
        }
        
        // This runs only after both values are parsed. A nonzero port with a non-empty RIP ID
        // fails, while "p:0" counts as no port.
        if (m_nPortNumber != 0 && m_szRIPId.length() > 0) {
            UserNotification.InvalidParameterMessageBox(RES.getString("DSPath_RIP_ID_and_Input_Port_Mutually_Exclusive") + RES.getString("DSPath_cannot_both_be_specified"));
            throw new ExceptionRequestFailed("Both RIP ID and port number specified in path");
        }
        
        // The AVSP service does not work if neither RIP ID or the input port number is provided.
        // Targets imported to a RIP should use their RIP ID
        if (m_nPortNumber == 0 && m_szRIPId.length() == 0 && m_szDeviceType.compareToIgnoreCase(TYPE_AVSP) == 0) {
            UserNotification.InvalidParameterMessageBox(RES.getString("DSPath_RIP_ID_or_Input_Port_Not_Specified"));
            throw new ExceptionRequestFailed("Neither RIP ID or port number specified in path");
        }

        szTmp = (String) props.get("c");
        if (szTmp != null)
        try {
            m_nChannel = Integer.parseInt(szTmp);
            Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_nChannel="+m_nChannel);
        } catch (NumberFormatException e) {
            UserNotification.InvalidParameterMessageBox(RES.getString("DSPath_Invalid_channel"));
            throw new ExceptionRequestFailed("Invalid cascade channel number found in path");
        }
        
        szTmp = (String) props.get("d");
        if (szTmp != null) {
            m_szDeviceID = szTmp;
            Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szDeviceID="+m_szDeviceID);
        }
        
        // If we're starting the viewer from the viewer interface program a device ID
        // must have been specified in the path.
        if (szIFaceViewer.length() > 0 && m_szDeviceID.length() == 0) {
            // Requires "d" to have been read just above. Any non-empty viewer interface string
            // needs a non-empty device ID.
            UserNotification.InvalidParameterMessageBox(RES.getString("DSPath_Viewer_Interface_No_Device_ID"));
            throw new ExceptionRequestFailed("Viewer interface specified but no device ID in path");
        }

        szTmp = (String) props.get("e");
        if (szTmp != null)
        try {
            // Only a value parsing to 1 enables APCP, so "1" and "01" enable it while "0" or "2"
            // disable it. A non-number fails.
            m_bAPCP = Integer.parseInt(szTmp)==1?true:false;
        } catch (NumberFormatException e) {
            UserNotification.InvalidParameterMessageBox("Invalid APCP parameter found in path");
            throw new ExceptionRequestFailed("Invalid APCP parameter found in path");
        }

        szTmp = (String) props.get("s");
        if (szTmp != null) {
            m_szServerName = szTmp;
            // If the server name has double-quotes around it, strip them out.
            if (m_szServerName.length() > 0 && m_szServerName.charAt(0) == '\"') {

                // Strip off the first double-quote.
                m_szServerName = m_szServerName.substring(1);
                // Everything after the last quote is dropped: "\"Rack 1\"" gives Rack 1,
                // "\"a\"b\"" gives a"b, and "\"Rack 1" keeps Rack 1. Commas can never appear in a
                // name because the path is split on commas first.
                int nPos = m_szServerName.lastIndexOf('\"');
                if (nPos >= 0) {
                    m_szServerName = m_szServerName.substring(0, nPos);
                }
            }
            Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szServerName="+m_szServerName);
        }

        szTmp = (String) props.get("f");
        if (szTmp != null) {
            // Only "video", in any case, enables encryption. Any other value turns it off, and if
            // the key is absent the default false stays.
            if (szTmp.compareToIgnoreCase(ENCRYPT_VIDEO) == 0) {
                m_bVideoEncryptEnable = true;
            }
            else {
                m_bVideoEncryptEnable = false;
            }
        }

        szTmp = (String) props.get("m");
        if (szTmp != null) {
            if (szTmp.compareToIgnoreCase(PPP_CONNECTION) == 0) {
                m_bEnablePPP = true;
            }
            else {
                m_bEnablePPP = false;
            }
        }

        szTmp = (String) props.get("b");
        if (szTmp != null) {
            // Only "disable", in any case, hides the toolbar. Any other value shows it.
            if (szTmp.compareToIgnoreCase(TOOLBAR_DISABLE) == 0) {
                m_bShowToolbar = false;
            }
            else {
                m_bShowToolbar = true;
            }
        }
        szTmp = (String) props.get("l");
        if (szTmp != null) {
            try {
                // A bad timeout is ignored rather than rejected, unlike the other numeric keys.
                m_nLoginTimeOut = Integer.parseInt(szTmp);
            } catch (NumberFormatException e) {
                // Do nothing, use default login timeout
            }
        }
    } // end constructor(String,String)


    /**
     * This method parses the DS_PATH parameters
     * 
     * (char) "a", description IP Address (char) "p", description Port Number
     * (char) "i", description Connection Type (avsp-ssl,
     * avsp-clear, token) (char) "c", description Port Number
     * (cascade) (char) "r" description RIPID
     * (char) "d" description Device ID
     * (char) "s" description Server Name
     * (char) "e" description APCP flag: 0=off 1=on
     * (char) "t" description  Device Type
     * (char) "f" description Encrypt Video
     * (char) "m" description AER connection: PPP
     * (char) "b" description Toolbar visibility
     * (char) "l" description Login timeout
     * 
     * @param szPath
     *            connection parameters
     */
    private static Map parsePath(String szPath) {
        // Empty tokens from ",," are skipped by StringTokenizer. Tokens without a colon are also
        // skipped.
        Map props = new HashMap();
        
        StringTokenizer st = new StringTokenizer(szPath, ",");

        while (st.hasMoreTokens()) {
            // The limit of 2 splits only at the first colon, so "x:1:2" stores key "x" with value
            // "1:2".
            String tmp[] = st.nextToken().split(":", 2);
            if (tmp.length != 2 ) continue;
            // Keys and values are trimmed. A repeated key keeps its last value.
            props.put(tmp[0].trim(), tmp[1].trim());
        }
        return props;
    }
    
    public final String getIPAddress() {
        return m_szIPAddress;
    }

    public final int getPortNumber() {
        return m_nPortNumber;
    }

    public final String getRIPId() {
        return m_szRIPId;
    }

    public final int getCascadeChannel() {
        return m_nChannel;
    }

    public final String getDeviceID() {
        return m_szDeviceID;
    }
    public final String getConnectionType() {
        return m_szConnection;
    }

    public final String getDeviceType() {
        return m_szDeviceType;
    }

    
    public final boolean isPPPEnabled() {
        return m_bEnablePPP;
    }
    

    public final boolean isEmbeddedAppliance() {
        if ((m_szDeviceType.compareToIgnoreCase(TYPE_EMBEDDED_V1) == 0)
            || (m_szDeviceType.compareToIgnoreCase(TYPE_EMBEDDED_V2) == 0)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public final boolean isConnectionTCP() {
        if ((m_szConnection.compareToIgnoreCase(AERP_TCP) == 0)
            || (m_szConnection.compareToIgnoreCase(AERP_TCP_UDP) == 0)) {
            return true;
        }
        else {
            return false;
        }
    }

    public final boolean isVideoEncryptionEnabled() {
        return m_bVideoEncryptEnable;
    }

    
    
    /**
     * This returns the display caption, not the raw "s" value. Without a server name it falls back
     * to the RIP ID, the port or the default caption.
     */
    public final String getServerName() {
        return getDisplayName();
    }

    public final boolean showToolbar() {
        return m_bShowToolbar;
    }

    public final int getLoginTimeOut() {
        return m_nLoginTimeOut;
    }
    /** Extracts a string parameter from a parameter string that is passed in from the viewer examining its
     * parameters. String parameters are delimited by a comma or a space, so this method extracts the next
     * string segment delimited this way.
     */
    private String getStringParam(String szParams) {

        // Returns the text before the first comma or space, or the whole string when neither
        // occurs. For example, "12 ab,c" gives "12".
        int nDelimPos = 0;
        
        nDelimPos = szParams.indexOf(",");
        int nSpacePos = szParams.indexOf(" ");
        
        // If both types of param delimiters appear in the string, find the ealiest one and pull
        // out the parameter up to that point. If only one type of delimiter occurs in the case, then
        // return the string segment up to that delimiter.
        if (nDelimPos >= 0 && nSpacePos >= 0) {
            if (nDelimPos > nSpacePos) {
                nDelimPos = nSpacePos;
            }
        }
        else if (nDelimPos >= 0) {
            nDelimPos = nDelimPos;
        }
        else if (nSpacePos >= 0) {
            nDelimPos = nSpacePos;
        }
        else {
            nDelimPos = szParams.length();
        }

        // Pull the string parameter from the incoming string to be returned to the caller.
        return (szParams.substring(0, nDelimPos));
        
    }
    
    
    /* Extracts an integer parameter from a parameter string that is passed in from the viewer examining its
     * parameters. Integer parameters are delimited by a comma or a space, so this method extracts the next
     * string segment delimited this way and converts it to an int.
     */
    private int getIntParam(String szParams) throws NumberFormatException {

//      Method return value.
        int nRetVal = 0;
        
        // Uses the same split as getStringParam. An empty or non-decimal segment, such as from
        // ",5", throws NumberFormatException.
        int nDelimPos = 0;
        
        nDelimPos = szParams.indexOf(",");
        int nSpacePos = szParams.indexOf(" ");
        
        // If both types of param delimiters appear in the string, find the ealiest one and pull
        // out the parameter up to that point. If only one type of delimiter occurs in the case, then
        // return the string segment up to that delimiter.
        if (nDelimPos >= 0 && nSpacePos >= 0) {
            if (nDelimPos > nSpacePos) {
                nDelimPos = nSpacePos;
            }
        }
        else if (nDelimPos >= 0) {
            nDelimPos = nDelimPos;
        }
        else if (nSpacePos >= 0) {
            nDelimPos = nSpacePos;
        }
        else {
            nDelimPos = szParams.length();
        }

        // Pull the string parameter from the incoming string, converting it to an integer before
        // returning it to the caller.
        nRetVal = (new Integer(szParams.substring(0, nDelimPos))).intValue();

        return (nRetVal);

    }


// Returns the caption of the port to the caller.
    public String getDisplayName() {

//      Method return value.
        String szRetVal = "";

        // The server name wins. Otherwise the RIP ID, then the port, is used, each formatted with
        // the channel when the channel is above 0.
        if (m_szServerName.length() == 0) {
        
            if (m_szRIPId.length() > 0) {
            
                if (m_nChannel > 0) {
                    Object[] args = {m_szRIPId, Integer.toString(m_nChannel)};
                    szRetVal =  MessageFormat.format(RES.getString("DSPath_DisplayName_RIP"), args);
                }
                else {
                    szRetVal = m_szRIPId;
                }
                
            }
            else if (m_nPortNumber > 0) {
                
                if (m_nChannel > 0) {
                    // Numbers are passed as strings so MessageFormat does not group digits. Port
                    // 1234 would otherwise show as "1,234" in many locales.
                    Object[] args = {Integer.toString(m_nPortNumber), Integer.toString(m_nChannel)};
                    szRetVal =  MessageFormat.format(RES.getString("DSPath_DisplayName_Port"), args);
                }
                else {
                    szRetVal = Integer.toString(m_nPortNumber);
                }
            
            }
            else {
                szRetVal = RES.getString("DSPath_DisplayName_Default");
            }
            
        }
        else {
            szRetVal = m_szServerName;
        }
        
        return (szRetVal);

    }

    // Whether credentials from the command line are used.
    // If false, then the viewer should prompt for credentials.
    public boolean getUCC() {
        // The field is never assigned after initialization, so this always returns true.
        return m_bUseCommandLineCredentials;
    }
    
    public boolean hasApcp() {
        return m_bAPCP;
    }
    
    public String toString() {
        // This uses the raw server name, not the display name. An empty RIP ID gives
        // "srv_host_dev__2_0".
        StringBuffer buf = new StringBuffer();
        buf.append( m_szServerName );
        buf.append( "_" );
        buf.append( m_szIPAddress );
        buf.append( "_" );
        buf.append( m_szDeviceID );
        buf.append( "_" );
        buf.append( m_szRIPId );
        buf.append( "_" );
        buf.append( Integer.toString( m_nPortNumber ) );
        buf.append( "_" );
        buf.append( Integer.toString( m_nChannel ) );
        
        return buf.toString();
    }

}
