/*
 * Background thread, named by the caller, that registers a key-event handler feeding the given
 * queue, choosing the registration from the handle and timeout it holds.
 */
package com.valtarex.video;

import java.awt.Component;

final class LinuxLibrary$1 extends Thread {
	final long keyHandle;
	final long keyTimeout;
	final KeyEventQueue eventQueue;
	final Component component;
	final LinuxLibrary library;
	LinuxLibrary$1(LinuxLibrary paramLibrary, String paramString, long paramLong1, long paramLong2, KeyEventQueue paramKeyEventQueue, Component paramComponent)
	{
		super(paramString);
		this.library = paramLibrary;
		keyHandle = paramLong1; keyTimeout = paramLong2; eventQueue = paramKeyEventQueue; component = paramComponent; 
	}
	
	@Override
	public void run()
	{
		// A positive handle with a timeout above 5 uses the timed call, any other positive handle
		// the untimed one, and a zero or negative handle falls back to the component; e.g. handle
		// 3 with timeout 5 takes the middle branch.
		if (keyHandle > 0L && keyTimeout > 5L)
			LinuxLibrary.registerKeyEventHandler(keyHandle, eventQueue, keyTimeout);
		else if (keyHandle > 0L)
			LinuxLibrary.registerKeyEventHandler(keyHandle, eventQueue);
		else
			LinuxLibrary.registerKeyEventHandler(component, eventQueue);
	}
}
