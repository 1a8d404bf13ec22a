/*
 * Holds which parts a trace line includes (date, time, thread and context) and how wide the
 * context is; everything starts off or at width 0, setters are public and getters package-private
 * for readers in this package.
 */
package com.valtarex.lib.debug;

public class TraceFormat 
{
	boolean date = false;
	boolean time = false;
	boolean thread = false;
	boolean context = false;
	int contextWidth = 0;

	public TraceFormat() 
	{
		super();
	}

	public void enableDate(boolean date) 
	{
		this.date = date;
	}

	public void enableTime(boolean time) 
	{
		this.time = time;
	}

	public void enableThread(boolean thread) 
	{
		this.thread = thread;
	}

	public void enableContext(boolean context) 
	{
		this.context = context;
	}

	public void setContextWidth(int contextWidth) 
	{
		this.contextWidth = contextWidth;
	}

	boolean isDateEnabled() 
	{
		return date;
	}

	boolean isTimeEnabled() 
	{
		return time;
	}

	boolean isThreadEnabled() 
	{
		return thread;
	}

	boolean isContextEnabled() 
	{
		return context;
	}

	int getContextWidth() 
	{
		return contextWidth;
	}
}
