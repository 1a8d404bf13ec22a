/*
 * Parses a device path string of key-prefixed fields into connection settings: address, port or
 * RIP ID, user, password, cascade channel, device ID, server name and login timeout. The path must
 * contain an address and exactly one of port or RIP ID, or the constructor throws
 * ExceptionRequestFailed. Options from OptionsFile can move the port into the TCP port field and
 * can require a user name and password. The getters expose the parsed values, getDisplayName
 * builds a label with fallbacks, and areEqual compares the fields that identify a target.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

//Description:  Simple class that wraps up the string sent in the properties.  Extracts out the various fields and format as necessary.  
public class DSPath
{
	private static final String CNAME = "DSPath";
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.vm.Res");
	static final String TRACE_CONTEXT = "VirtualMedia";

	// Used to validate RIP Ids
	private static final int RIP_ID_EXPECTED_LENGTH = 13;

	private String m_szIPAddress = "";
	private int m_nPortNumber = 0;
	private String m_szRIPId = "";
	private int m_nChannel = 0;
	private String m_szDeviceID = "";
	private String m_szServerName = "";
    private String m_szUserName = "";
    private String m_szPassword = "";
    /**
     * Kept at 30 unless an "l:" field parses as an integer.
     */
    private int m_nLoginTimeOut = 30;
	/**
	 * Only set when the TcpPortSpecifiedOnPath option moves the "p:" value here.
	 */
	private int m_nTcpPortNumber = 0;

	public DSPath(String szPath) throws ExceptionRequestFailed
	{
        // Each key is found as the first occurrence of its two characters anywhere in the path,
        // not only at a field start, and keys may appear in any order.
        int nPos = szPath.indexOf("a:");
    
        if (nPos>=0)
        {
        	// The value runs from just after the key to the first comma or space, for example
        	// "a:host1,r:ABC" gives "host1".
        	m_szIPAddress = getStringParam(szPath.substring(nPos+2));
        	nPos = szPath.indexOf("p:");
        	if( nPos >= 0 )
            {
                try
                {
                	// A non-numeric or empty value, for example "p:," giving "", is reported as
                	// ExceptionRequestFailed.
                	m_nPortNumber = getIntParam(szPath.substring(nPos+2));

                	// If the TCP port number was specified in the path, then change
                	// the tcp port number to use the given value instead of the default.
                	if( OptionsFile.getBoolean("TcpPortSpecifiedOnPath", false) )
                	{
                		// Moving the value leaves the port at 0, so with this option a path must
                		// also carry "r:" or it fails the check below that one of port and RIP ID
                		// is present.
                		m_nTcpPortNumber = m_nPortNumber;
                		m_nPortNumber = 0;
                	}
                }
                catch( NumberFormatException ex )
                {
                    throw new ExceptionRequestFailed("Invalid port number found in path");
                }
            }
            nPos = szPath.indexOf("u:");
            if (nPos>=0)
            {
            	// Without "u:", the path is rejected only when UserNameMustBeOnPath is set; the
            	// same option also governs "w:" below.
            	m_szUserName = getStringParam(szPath.substring(nPos+2));
            }
            else
                if( OptionsFile.getBoolean("UserNameMustBeOnPath", false) )
                throw new ExceptionRequestFailed("No user name");

            nPos = szPath.indexOf("w:");
            if (nPos>=0)
            {
            	m_szPassword = getStringParam(szPath.substring(nPos+2));
            }
            else
                if( OptionsFile.getBoolean("UserNameMustBeOnPath", false) )
                throw new ExceptionRequestFailed("No password");

            nPos = szPath.indexOf("r:");
            if (nPos>=0)
            {
            	m_szRIPId = getStringParam(szPath.substring(nPos+2));
				// Only IDs longer than 13 characters are rejected; shorter ones, including an
				// empty value, pass this check.
				if (m_szRIPId.length()>RIP_ID_EXPECTED_LENGTH)
					throw new ExceptionRequestFailed("RIP ID wrong length");
            }

        	// Exactly one of port and RIP ID must be present: "p:2000,r:ABC" is rejected, and so
        	// is a path with neither.
        	if ((m_nPortNumber!=0) && (m_szRIPId.length()>0)) 
        		throw new ExceptionRequestFailed("Both RIP ID and port number specified in path");
        	else if ((m_nPortNumber==0) && (m_szRIPId.length()==0))
        		throw new ExceptionRequestFailed("Neither RIP ID or port number specified in path");

            // The channel defaults to 0, which getDisplayName treats as no channel.
            nPos = szPath.indexOf("c:");
            if (nPos>=0)
            	try
            	{
            		m_nChannel = getIntParam(szPath.substring(nPos+2));
            	}
                catch( NumberFormatException ex )
	            {
	                throw new ExceptionRequestFailed("Invalid cascade channel number found in path");
	            }

            nPos = szPath.indexOf("d:");
            if (nPos>=0)
            	m_szDeviceID = getStringParam(szPath.substring(nPos+2));

            nPos = szPath.indexOf("s:");
            if (nPos >= 0)
            {
            	// Unlike the other fields, the server name takes the rest of the path, so it can
            	// contain commas and spaces. A leading quote is dropped and the text is cut at the
            	// last quote, so s:"My Box",x gives My Box.
            	m_szServerName = szPath.substring(nPos+2);
                if (m_szServerName.length() > 0 && m_szServerName.charAt(0) == '"')
                {
                    m_szServerName = m_szServerName.substring(1);
                    nPos = m_szServerName.lastIndexOf('"');
                    if (nPos >= 0)
                        m_szServerName = m_szServerName.substring(0, nPos);
                }
            }

            nPos = szPath.indexOf("l:");
            if (nPos >= 0)
            {
            	String szParam = getStringParam(szPath.substring(nPos+2));
            	try {
            		// Any parse failure here keeps the default of 30 instead of rejecting the
            		// path.
            		m_nLoginTimeOut = Integer.valueOf(szParam);
            	} catch (Exception ee) {
            		// Keep the default timeout if the value is not a number.
            	}
            }
        }
		else
		{
			throw new ExceptionRequestFailed("Address not found in path");
		}
	}

	/**
	 * Builds a path without parsing or validation; port, RIP ID and channel stay at 0 or empty, so
	 * getDisplayName returns the server name or, when that is empty, the default name.
	 */
	public DSPath(String szIpAddress, String szDeviceID, String szServerName)
	{
		Trace.logInfo(TRACE_CONTEXT,CNAME+" constructor szIpAddress="+szIpAddress+" szDeviceID="+szDeviceID+" + szServerName="+szServerName);
		m_szIPAddress = szIpAddress;
		m_szDeviceID = szDeviceID;
		m_szServerName = szServerName;
	}

	public final String getIPAddress(){ return m_szIPAddress; }
	public final int getPortNumber() { return m_nPortNumber; }
	public final String getRIPId(){ return m_szRIPId; }
	public final int getCascadeChannel(){ return m_nChannel; }
	public final String getDeviceID(){ return m_szDeviceID; }
	/**
	 * Returns the derived display name, not only the raw "s:" value.
	 */
	public final String getServerName(){ return getDisplayName(); }
    public final String getUserName() { return m_szUserName; }
    public final String getPassword() { return m_szPassword; }
    public final int getLoginTimeOut(){ return m_nLoginTimeOut; }
	public final int getTcpPortNumber(){ return m_nTcpPortNumber; }
	
    private String getStringParam( String szString )
    {
    	int nPos;
    	int nEndPos = 0;
        // Cuts at whichever delimiter comes first: for "abc d,e" the space at 3 comes before the
        // comma at 5, giving "abc".
        nPos = szString.indexOf(",");
        int nPos2 = szString.indexOf(" ");
        if ((nPos>=0) && (nPos2>=0))
        {
        	if (nPos>nPos2)
        		nEndPos = nPos2;
        	else
        		nEndPos = nPos;
        }
        else if (nPos>=0)
        	nEndPos = nPos;
        	else if (nPos2>=0)
        		nEndPos = nPos2;
        else
        	nEndPos = szString.length();
    	return szString.substring(0,nEndPos);
    }

    private int getIntParam( String szString ) throws NumberFormatException
    {
    	int nPos;
    	int nEndPos = 0;
        nPos = szString.indexOf(",");
        int nPos2 = szString.indexOf(" ");
        if ((nPos>=0) && (nPos2>=0))
        {
        	if (nPos>nPos2)
        		nEndPos = nPos2;
        	else
        		nEndPos = nPos;
        }
        else if (nPos>=0)
        	nEndPos = nPos;
        	else if (nPos2>=0)
        		nEndPos = nPos2;
        else
        	nEndPos = szString.length();
    	// Uses the same cut as getStringParam, then throws NumberFormatException if the piece is
    	// not a valid integer.
    	return new Integer(szString.substring(0,nEndPos)).intValue();
    }

    // The Display Name can be either specified or derived from various information.  Note that it does not need to be unique.
    public String getDisplayName()
    {
    	// Priority: an explicit server name, then the RIP ID, then the port, then the default
    	// resource string. For example, RIP "ABC" with channel 2 formats DSPath_DISPLAY_NAME_RIP
    	// with {0}="ABC" and {1}="2".
    	String szShort = m_szServerName;
        
        Object[] oArgs = new Object[2];
        
    	if (szShort.length()==0)
    	{
    		if (m_szRIPId.length()>0)
    		{
				if (m_nChannel>0)
				{
                    oArgs[0] = m_szRIPId;
                    oArgs[1] = Integer.toString(m_nChannel);
                    szShort = java.text.MessageFormat.format(RES.getString("DSPath_DISPLAY_NAME_RIP"), oArgs);
				}
				else
					szShort = m_szRIPId;
		   	}
			else 
				if (m_nPortNumber>0)
				{
					if (m_nChannel>0)
	                {
	                    oArgs[0] = Integer.toString(m_nPortNumber);
	                    oArgs[1] = Integer.toString(m_nChannel);
	                    szShort = java.text.MessageFormat.format(RES.getString("DSPath_DISPLAY_NAME_PORT") , oArgs);
	                }
					else
						szShort = Integer.toString(m_nPortNumber);
				}
				else
                {
				    szShort = RES.getString("DSPath_DISPLAY_NAME_DEFAULT");
                }
    	}
    	return szShort;
    }
    
    /**
     * Joins server name, address, device ID, RIP ID, port and channel with underscores; user,
     * password, timeout and TCP port are left out.
     */
    public String toString()
    {
    	String szRet = m_szServerName + "_" + m_szIPAddress + "_" + m_szDeviceID + "_" + m_szRIPId + "_" +
    	Integer.toString(m_nPortNumber) + "_" + Integer.toString(m_nChannel);
    	return szRet;
    }
    
    public boolean areEqual(DSPath dsPath)
    {
    	boolean bRet;
    	
    	// Address and RIP ID compare case-insensitively, port and channel exactly; device ID and
    	// server name are ignored, so two paths that differ only in name count as equal.
    	if (m_szIPAddress.equalsIgnoreCase(dsPath.m_szIPAddress) && 
    	    m_szRIPId.equalsIgnoreCase(dsPath.m_szRIPId) &&
    	    (m_nPortNumber == dsPath.m_nPortNumber) &&
    	    (m_nChannel == dsPath.m_nChannel))
    	{
    		bRet = true;
    	}
    	else
    		bRet = false;
    	return bRet;
    }
}
