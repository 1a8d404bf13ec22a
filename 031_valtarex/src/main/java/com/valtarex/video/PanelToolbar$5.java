/*
 * Runnable that slides the toolbar back down with the same step sizes as the slide-up but 40 ms
 * per step, then clears the shown flag and the toolbar's slide-down thread reference.
 */
package com.valtarex.video;

import java.awt.Point;

final class PanelToolbar$5
    implements Runnable
{

    public void run()
    {
        Point position = toolbar.getLocation();
        for(int i = 0; i < 11; i++)
        {
            position.y += PanelToolbar.getToolbarHeight(toolbar) / 12;
            toolbar.setLocation(position);
            try
            {
                Thread.sleep(40L);
            }
            catch(InterruptedException interruptedexception) { }
        }

        position.y += PanelToolbar.getToolbarHeight(toolbar) / 24;
        toolbar.setLocation(position);
        PanelToolbar.setShown(toolbar, false);
        PanelToolbar.setSlideDownThread(toolbar, null);
        // Restamping here restarts the idle countdown from the moment the slide finished, not from
        // the last mouse event.
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    final PanelToolbar toolbar;

    PanelToolbar$5(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }
}
