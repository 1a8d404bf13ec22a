/*
 * Waits in the background until the toolbar's connection label exists, then applies the given
 * connection state to it.
 */
package com.valtarex.video;

class PanelToolbarNormal$58
    implements Runnable
{

    PanelToolbarNormal$58(PanelToolbarNormal toolbar, int state) {
this.toolbar = toolbar;
this.state = state;
}

    public void run()
    {
        // Waits until the connection label has been created.
        while (toolbar.connectionLabel == null)
            try
            {
                // Polls every 100 ms; an interrupt is ignored, and the loop keeps waiting for the
                // label.
                Thread.sleep(100L);
            }
            catch (InterruptedException e) { }

        PanelToolbarNormal.applyConnectionState(toolbar, state);
    }

    private final int state;
    private final PanelToolbarNormal toolbar;
}
