/*
 * Holds one server's entry: its index, RIP ID, channel ID, server name and whether a switch is
 * connected. The constructors set every field, and afterwards only the server name can change,
 * through setServerName. The two constructors differ in the channel ID: one takes it as an
 * argument, the other fixes it at 0.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

public class AvrServerInfo
{
	private int index;
	private String ripID;
	private int channelID;
	private String serverName;
	private boolean switchConnected;
	
	
	private static final String strings[] = {
	(new String("".toCharArray())).intern(), (new String(
         "".toCharArray())).intern()
	};

	
	/**
	 * For callers without a channel, channelID is set to 0, and each call to this constructor
	 * writes an error entry to the trace log.
	 */
	public AvrServerInfo(int idx, String rip, String name, boolean connected)
	{
		this.index = idx;
		this.ripID = rip;
		this.channelID = 0;
                Trace.logError(strings[0], strings[1]);
		this.serverName = name;
		this.switchConnected = connected;		
	}

	public AvrServerInfo(int idx, String rip, int channelID, String name, boolean connected)
	{
		this.index = idx;
		this.ripID = rip;
		this.channelID = channelID;
		this.serverName = name;
		this.switchConnected = connected;		
	}

	public int getIndex()
	{
		return index;
	}
	
	public String getRipID()
	{
		return ripID;
	}

	public int getChannelID()
	{
		return channelID;
	}
	
	public String getServerName()
	{
		return serverName;
	}
	
	public boolean isSwitchConnected()
	{
		return switchConnected;
	}

	public void setServerName(String name)
	{
		this.serverName = name;
	}

}
