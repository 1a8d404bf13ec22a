/*
 * Loads the native networking library once, when the class initialises, and records whether the
 * load worked; isLoaded reports that flag.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.debug.Trace;

public class NetworkingNativeLibrary
{
	protected static boolean loaded = false;

	static
	{
		try
		{
			System.loadLibrary("avctNet");
			loaded = true;
			Trace.logInfo("Networking Native Library", " Networking shared library has been loaded.");
		}
		catch (UnsatisfiedLinkError e)
		{
			Trace.logError("Networking Native Library", " Linux shared library has failed to load.", e);
			loaded = false;
		}
	}

	public static boolean isLoaded()
	{
		return loaded;
	}
}
