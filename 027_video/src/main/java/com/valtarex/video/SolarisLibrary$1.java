/*
 * Thread that registers the native key event handler for a listener's queue, so the native call
 * runs off the calling thread.
 */
package com.valtarex.video;

import java.awt.Component;

class SolarisLibrary$1 extends Thread
{
    private final long peerWindowId;
    private final KeyEventQueue queue;
    private final SolarisLibrary this$0;
    private final Component component;
    
    SolarisLibrary$1(SolarisLibrary this$0, String threadName, long peerWindowId, KeyEventQueue queue, Component component)
    {
        super(threadName);
        this.this$0 = this$0;
        this.peerWindowId = peerWindowId;
        this.queue = queue;
        this.component = component;
    }
    
    public void run()
    {
        // getPeerWindowID yields -1 when no ID is found, so any non-positive ID falls back to
        // registering by component.
        if (peerWindowId > 0)
        {
            SolarisLibrary.registerKeyEventHandler(peerWindowId, queue);
        }
        else
        {
            SolarisLibrary.registerKeyEventHandler(component, queue);
        }
    }
}
