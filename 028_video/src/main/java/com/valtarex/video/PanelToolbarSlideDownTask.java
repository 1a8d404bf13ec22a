package com.valtarex.video;

import java.awt.Point;

/**
 * Runnable used for making toolbar panel slide down.
 */
final class PanelToolbarSlideDownTask implements Runnable
{
    final PanelToolbar toolbar;

    /**
     * Instantiates a toolbar slide down task
     * @param panel The toolbar.
     */
    PanelToolbarSlideDownTask(PanelToolbar panel)
    {
        toolbar = panel;
    }

    /**
     * Move the panel gradually back onto the screen.
     */
    public void run()
    {
        Point point = toolbar.getLocation();
        for(int i = 0; i < 11; i++)
        {
            point.y += PanelToolbar.getToolbarHeight(toolbar) / 12;
            toolbar.setLocation(point);
            try
            {
                Thread.sleep(40L);
            }
            catch(InterruptedException interruptedexception) { }
        }

        point.y += PanelToolbar.getToolbarHeight(toolbar) / 24;
        toolbar.setLocation(point);
        PanelToolbar.setHidden(toolbar, false);
        PanelToolbar.setSlideThread(toolbar, null);
        PanelToolbar.setLastActivityTime(toolbar, System.currentTimeMillis());
    }
}
