/*
 * Waits in the background until the toolbar's device label exists, then initializes the status
 * label.
 */
package com.valtarex.video;

class PanelToolbarNormal$61
    implements Runnable
{

    PanelToolbarNormal$61(PanelToolbarNormal toolbar) {
this.toolbar = toolbar;
}

    public void run()
    {
        // Waits until the device label has been created.
        while (toolbar.deviceLabel == null) 
        {
            try
            {
                // Polls every 100 ms, and an interrupt does not end the wait.
                Thread.sleep(100L);
            }
            catch (InterruptedException e) { }
        }
        
        PanelToolbarNormal.initStatusLabel(toolbar);
    }

    private final PanelToolbarNormal toolbar;
}
