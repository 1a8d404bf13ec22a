/*
 * Holds the connection parameters for one viewer session and joins them into a single path
 * argument string. The constructor sets most fields. Channel, device ID, server name and login
 * timeout can be changed by setters, and createPathArgument reads every field at the moment it is
 * called, so setter calls must come first. The fixed pieces placed between the values come from a
 * static table, built once when the class loads by passing each entry through decode.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

/**
 * This class contains information related to
 * AVR connection parameters
 */
public class AvrViewerCmdLinePathInfo
{
    private int applianceID;
    private String ipAddress;
    private String port;
    private String ripID;
    private String channel;
    private int deviceID;
    private String serverName;
    private boolean usingCacheCred = false;
    private boolean encrypted = false;

    /**
     * Not a constructor parameter, so it stays 0 unless setLoginTimeout is called, yet it is
     * always appended.
     */
    private int loginTimeout = 0;

	public AvrViewerCmdLinePathInfo(
		int applianceID, 
		String ipAddress, 
		String port, 
		String ripID, 
		String channel, 
		int deviceID, 
		String serverName,
		boolean usingCacheCred,
		boolean encrypted)
	{
        this.applianceID = applianceID;
		this.ipAddress = ipAddress;
		this.port = port;
		this.ripID = ripID;
		this.channel = channel;
		this.deviceID = deviceID;
		this.serverName = serverName;
        this.usingCacheCred = usingCacheCred;
        this.encrypted = encrypted;
	}

    public int getApplianceID()
    {
        return applianceID;
    }

	public String getIpAddress()
	{
		return ipAddress;
	}

	public String getPort()
	{
		return port;
	}
	
	public String getRipID()
	{
		return ripID;
	}
	
	public String getChannel()
	{
		return channel;
	}
	
	public void setChannel(String channel)
	{
		this.channel = channel;
	}
	
	public int getDeviceID()
	{
		return deviceID;
	}
	
	public void setDeviceID(int deviceID)
	{
		this.deviceID = deviceID;
	}
	
	public int getLoginTimeout()
	{
		return loginTimeout;
	}
	
	public void setLoginTimeout(int loginTimeout)
	{
		this.loginTimeout = loginTimeout;
	}
	
	public String getServerName()
	{
		return serverName;
	}
	
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}
	
	public boolean isUsingCacheCred()
	{
		return (usingCacheCred);
	}
	
	/**
	 * Port, ripID, channel and serverName must be non-null, since length() is called on each of
	 * them. An empty value skips its segment. The device ID, encryption flag and login timeout
	 * segments are always added.
	 */
	public String createPathArgument()
	{
		String pathArgument = decodedStrings[5] + decodedStrings[9] + ipAddress;
		//Add port, starting at its first digit
		if (port.length() > 0)
		{
			// Copies the port from its first digit onward: "p5900" becomes "5900". A port with no
			// digit adds nothing, separator included.
			for (int index = 0; index < port.length(); index++)
			{
				if (Character.isDigit(port.charAt(index)))
				{
					pathArgument += decodedStrings[11] + port.substring(index);
					break;
				}
			}
		}
		//Add ripID
		if (ripID.length() > 0)
		{
			pathArgument += decodedStrings[3] + ripID;
		}
		//Add DIP channel, starting at its first digit
		if (channel.length() > 0)
		{
			for (int index = 0; index < channel.length(); index++)
			{
				if (Character.isDigit(channel.charAt(index)))
				{
					pathArgument += decodedStrings[4] + channel.substring(index);
					break;
				}
			}
		}
		//Add local device ID
		pathArgument += decodedStrings[0] + (deviceID);
		//Add server name
		if (serverName.length() > 0)
		{			
			pathArgument += decodedStrings[2] + serverName + ""; 			
		}
		// Exactly one of two fixed pieces is always appended, depending on the encrypted flag.
		pathArgument += (encrypted) ? decodedStrings[1] : decodedStrings[7];
		
		if(AVWorksBranding.isCacheCredSupported())
		{
			// The cached-credential segment appears only when branding reports support for it;
			// otherwise usingCacheCred has no effect on the result.
			pathArgument += (usingCacheCred) ? decodedStrings[10] : decodedStrings[6];
		}
        //Add login timeout
		pathArgument += decodedStrings[8] + loginTimeout;

		return pathArgument;
	}
	
	private static final String[] decodedStrings;

	static {
		String[] s = new String[12];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		s[9] = decode("");
		s[10] = decode("");
		s[11] = decode("");
		decodedStrings = s;
	}

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String encoded)
	{
		// XORs each character with a key that cycles by position modulo 5 through 112, 107, 10, 24
		// and 60. Because XOR undoes itself, the same routine converts in either direction.
		// intern() returns the JVM's shared instance of the result.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 60;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
