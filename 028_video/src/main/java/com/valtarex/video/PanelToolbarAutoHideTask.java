/*
 * Runs off the event thread and waits until the toolbar has been idle for its auto-hide delay. It
 * then slides the toolbar up by about its height and marks it hidden. The wait polls once a
 * second. It gives up and clears the toolbar's auto-hide thread reference if the toolbar is
 * locked, hovered or has a menu open.
 */
package com.valtarex.video;

import java.awt.Point;

/**
 * Automatically slide the panel off the screen after an idle period.
 */
final class PanelToolbarAutoHideTask implements Runnable
{
    final PanelToolbar toolbar;

    /**
     * Instantiate PanelToolbarAutoHideTask
     * @param panel The toolbar
     */
    PanelToolbarAutoHideTask(PanelToolbar panel)
    {
        toolbar = panel;
    }

    /**
     * Check for cursor entry.
     */
    public void run()
    {
        do
        {
            // The delay is in seconds: a delay of 3 hides the toolbar once 3000 ms have passed
            // since the last activity.
            if(System.currentTimeMillis() - PanelToolbar.getLastActivityTime(toolbar) >= PanelToolbar.getAutoHideDelay(toolbar) * 1000)
                break;
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception) { }
            if(toolbar.m_bToolbarLockedInPlace || PanelToolbar.isMouseOver(toolbar) || PanelToolbar.isMenuActive(toolbar))
            {
                PanelToolbar.setAutoHideThread(toolbar, null);
                return;
            }
        } while(true);
        Point point = toolbar.getLocation();
        for(int i = 0; i < 11; i++)
        {
            // Eleven steps of height/12 plus a final height/24. For a height of 48 that is 11 × 4
            // + 2 = 46 pixels.
            point.y -= PanelToolbar.getToolbarHeight(toolbar) / 12;
            toolbar.setLocation(point);
            try
            {
                Thread.sleep(40L);
            }
            catch(InterruptedException interruptedexception1) { }
        }

        point.y -= PanelToolbar.getToolbarHeight(toolbar) / 24;
        toolbar.setLocation(point);
        PanelToolbar.setHidden(toolbar, true);
        PanelToolbar.setAutoHideThread(toolbar, null);
    }
}
