/*
 * Holds three separate flags that the public enable methods set; a level counts as enabled when
 * info or error is on, whatever stackTrace says.
 */
package com.valtarex.lib.debug;

public class TraceLevel 
{
	boolean info = false;
	boolean error = false;
	boolean stackTrace = false;

	public TraceLevel() 
	{
		super();
	}

	public void enableInfo(boolean info) 
	{
		this.info = info;
	}

	public void enableError(boolean error) 
	{
		this.error = error;
	}

	public void enableStackTrace(boolean stackTrace) 
	{
		this.stackTrace = stackTrace;
	}

	boolean isEnabled() 
	{
		return isInfoEnabled() || isErrorEnabled();
	}
	
	boolean isInfoEnabled() 
	{
		return info;
	}

	boolean isErrorEnabled() 
	{
		return error;
	}

	boolean isStackTraceEnabled() 
	{
		return stackTrace;
	}
}
