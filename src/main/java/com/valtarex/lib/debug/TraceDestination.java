/*
 * Holds whether trace output goes to the console and to a file; isEnabled is true when either is
 * on, and both start off.
 */
package com.valtarex.lib.debug;

public class TraceDestination 
{
	boolean console = false;
	boolean file = false;

	public TraceDestination() 
	{
		super();
	}

	public void enableConsoleOutput(boolean console) 
	{
		this.console = console;
	}

	public void enableFileOutput(boolean file, boolean fileAppend) 
	{
		this.file = file;
	}

	boolean isEnabled() 
	{
		return isConsoleOutputEnabled() || isFileOutputEnabled();
	}

	boolean isConsoleOutputEnabled() 
	{
		return console;
	}

	boolean isFileOutputEnabled() 
	{
		return file;
	}
}
