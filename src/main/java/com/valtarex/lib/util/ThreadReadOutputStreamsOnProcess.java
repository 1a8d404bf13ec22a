/*
 * Reads whatever bytes are pending on a process's stdout and stderr and, when logging is enabled,
 * writes them to the trace log; ExecuteCmd starts it after launching a process and stops it once
 * the process exits or fails.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.InputStream;

/**
 * This threads job is to read the stdout and stderr pipes continuously
 * on the process.
 */
class ThreadReadOutputStreamsOnProcess extends ThreadContinuous
{
	InputStream stdout;
	InputStream stderr;
	private boolean logEnabled = true;


	public ThreadReadOutputStreamsOnProcess(Process process, boolean logEnabled)
	throws ExceptionConstructorFailed
	{
		super(5L);
		this.logEnabled = logEnabled;
		try
		{
			stdout = process.getInputStream();
			stderr = process.getErrorStream();
		}
		catch(Exception ex)
		{
			throw new ExceptionConstructorFailed();
		}

		
	}


	public void performTask()
	{
		try 
		{
			//Read stdout
			if( stdout.available() != 0)
			{
				// Sizing the buffer from available() keeps the read from blocking on a pipe that
				// has nothing more yet.
				byte[] data = new byte[stdout.available()];
				stdout.read(data);
				if( logEnabled )
				{
					// Bytes are decoded with the platform default charset.
					String text = new String(data);
					Trace.logInfo("ExecuteCmd", "stdout:" + text);
				}
			}
		}
		catch( java.lang.Exception ex ) { }

		// A separate try keeps a stdout failure from skipping stderr.
		try 
		{
			//Read stderr
			if( stderr.available() != 0)
			{
				byte[] data = new byte[stderr.available()];
				stderr.read(data);
				if( logEnabled )
				{
					String text = new String(data);
					Trace.logInfo("ExecuteCmd", "stderr:" + text);
				}
			}
		}
		catch( java.lang.Exception ex ) { }
	}

	protected void cleanup()
	{
		Trace.logInfo("ExecuteCmd", "ThreadReadOutputStreamsOnProcess stopped");
	}
}
