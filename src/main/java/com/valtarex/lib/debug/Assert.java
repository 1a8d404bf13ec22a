/*
 * Static checks that log an error, with a stack trace from a new Throwable, when code runs on the
 * wrong side of the Swing event dispatch thread; both stay silent until setEnabled(true).
 */
package com.valtarex.lib.debug;

import javax.swing.SwingUtilities;

public class Assert 
{
	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) 
	{
		Assert.enabled = enabled;
	}

	public static void isEventDispatchThread() 
	{
		if (enabled && !SwingUtilities.isEventDispatchThread())
		{
			Trace.logError("Assert", "Not called on the event dispatch thread", new Throwable());
		}
	}

	public static void isNotEventDispatchThread() 
	{
		if (enabled && SwingUtilities.isEventDispatchThread())
		{
			Trace.logError("Assert", "Called on the event dispatch thread", new Throwable());
		}
	}
}
