package com.valtarex.video;

import java.awt.Point;

final class PanelToolbar$4
    implements Runnable
{

    // Waits until the toolbar has been idle for the hide delay, then slides it up;
    // gives up if it is pinned, a menu is open or the mouse is over it.
    public void run()
    {
        while(System.currentTimeMillis() - PanelToolbar.getLastShownTime(toolbar) < (long)(1000 * PanelToolbar.getHideDelay(toolbar)))
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception) { }
            if(!toolbar.lockedInPlace && !PanelToolbar.isMenuDown(toolbar) && !PanelToolbar.isMouseInside(toolbar))
                continue;
            PanelToolbar.setAnimationThread(toolbar, null);
            return;
        }

        Point position = toolbar.getLocation();
        for(int i = 0; i < 11; i++)
        {
            position.y -= PanelToolbar.getToolbarHeight(toolbar) / 12;
            toolbar.setLocation(position);
            try
            {
                Thread.sleep(40L);
            }
            catch(InterruptedException interruptedexception1) { }
        }

        position.y -= PanelToolbar.getToolbarHeight(toolbar) / 24;
        toolbar.setLocation(position);
        PanelToolbar.setShown(toolbar, true);
        PanelToolbar.setAnimationThread(toolbar, null);
    }

    final PanelToolbar toolbar;

    PanelToolbar$4(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }
}
