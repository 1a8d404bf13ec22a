/*
 * Runnable that slides the toolbar up by about one toolbar height and then sets the shown flag.
 */
package com.valtarex.video;

import java.awt.Point;

final class PanelToolbar$3
    implements Runnable
{

    public void run()
    {
        Point position = toolbar.getLocation();
        // Eleven steps of height/12, 20 ms apart, then a final height/24 step; with integer
        // division a height of 24 moves 11*2+1 = 23 pixels in about 220 ms.
        for(int i = 0; i < 11; i++)
        {
            position.y -= PanelToolbar.getToolbarHeight(toolbar) / 12;
            toolbar.setLocation(position);
            try
            {
                Thread.sleep(20L);
            }
            catch(InterruptedException interruptedexception) { }
        }

        position.y -= PanelToolbar.getToolbarHeight(toolbar) / 24;
        toolbar.setLocation(position);
        PanelToolbar.setShown(toolbar, true);
    }

    final PanelToolbar toolbar;

    PanelToolbar$3(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }
}
