/*
 * Runnable that waits 200 ms and then drops the panel's cached object array, cached bytes,
 * volatile image and buffered image. It then nulls the panel's mouse listener, selected cursor,
 * session info and session fields.
 */
package com.valtarex.video;

import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Clear out the video related buffers allocated in this panel
 */
final class ReleaseBuffersRunnable implements Runnable {
    final AppliancePanel buffer;
    ReleaseBuffersRunnable(AppliancePanel buffer) {
        this.buffer = buffer;
    }
    public void run()
    {
	// i copies ApplianceSession.flag. When it is nonzero, the loop clears only element 0 before
	// breaking, and the whole array reference is dropped right after anyway.
	int i = ApplianceSession.flag;
	try
	{
	    // An interrupt ends the pause early. The exception is ignored and the cleanup below still
	    // runs.
	    Thread.sleep(200L);
	}
	catch(InterruptedException e){}

	if ( AppliancePanel.getCachedObjects(buffer) != null)
	{
	    for(int j = 0; j < AppliancePanel.getCachedObjects(buffer).length; j++)
	    {
		AppliancePanel.getCachedObjects(buffer)[j] = null;
		if(i != 0)
		    break;
	    }
	    AppliancePanel.setCachedObjects(buffer, (Object[]) null);
	}
	AppliancePanel.setCachedBytes(buffer, (byte[]) null);
	AppliancePanel.setVolatileImage(buffer, (VolatileImage) null);
	AppliancePanel.setBufferedImage(buffer, (BufferedImage) null);

	buffer.m_dsMouseListener = null;
	buffer.m_cursorSelected = null;
	buffer.m_sessionInfo = null;
	buffer.m_applianceSession = null;
    }
}
