/*
 * Holds trace filter settings: an on/off switch, an exclusive flag, and context and message filter
 * strings; switch and flag start false, setters are public and getters are package-private for
 * readers in this package.
 */
package com.valtarex.lib.debug;

public class TraceFilter 
{
	boolean enabled = false;
	boolean exclusive = false;
	String contextFilter = "";
	String messageFilter = "";

	public TraceFilter() 
	{
		super();
	}

	public void enableFilter(boolean enabled, boolean exclusive) 
	{
		this.enabled = enabled;
		this.exclusive = exclusive;
	}

	public void setContextFilter(String contextFilter) 
	{
		this.contextFilter = contextFilter;
	}

	public void setMessageFilter(String messageFilter) 
	{
		this.messageFilter = messageFilter;
	}

	boolean isEnabled() 
	{
		return enabled;
	}

	boolean isFilterExclusive() 
	{
		return exclusive;
	}

	String getContextFilter() 
	{
		return contextFilter;
	}

	String getMessageFilter() 
	{
		return messageFilter;
	}
}
