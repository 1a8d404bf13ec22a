package com.valtarex.video;

import java.awt.Point;

/**
 * Slide the toolbar up off the screen.
 */
final class PanelToolbarSlideUpTask implements Runnable
{
    final PanelToolbar toolbar;

    /**
     * Instantiates PanelToolbarSlideUpTask
     * @param panel The toolbar
     */
    PanelToolbarSlideUpTask(PanelToolbar panel)
    {
        toolbar = panel;
    }

    /**
     * Move the toolbar up in steps of a fraction of its height.
     */
    public void run()
    {
        Point point = toolbar.getLocation();
        for(int i = 0; i < 11; i++)
        {
            point.y -= PanelToolbar.getToolbarHeight(toolbar) / 12;
            toolbar.setLocation(point);
            try
            {
                Thread.sleep(20L);
            }
            catch(InterruptedException interruptedexception) { }
        }

        point.y -= PanelToolbar.getToolbarHeight(toolbar) / 24;
        toolbar.setLocation(point);
        PanelToolbar.setHidden(toolbar, true);
    }
}
