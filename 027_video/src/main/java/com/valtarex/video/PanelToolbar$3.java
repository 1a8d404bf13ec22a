/*
 * Runnable that slides the toolbar upward at once, without waiting for idleness, and then marks it
 * hidden.
 */
package com.valtarex.video;

import java.awt.Point;

class PanelToolbar$3 implements Runnable {
    private final PanelToolbar toolbar;

    PanelToolbar$3(PanelToolbar toolbar){
    this.toolbar = toolbar;
    }

    // slides the toolbar up out of view in short steps
    public void run()
        {
            Point location = toolbar.getLocation();
            int nTimes = 11;

            for (int i = 0; i < nTimes; i++)
            {
                // Each of 11 steps moves up by barHeight/12 in integer division, and a half step
                // follows; with barHeight 48 that is 11×4 plus 2, 46 pixels in all.
                location.y -= (toolbar.barHeight / (nTimes + 1));
                toolbar.setLocation(location);

                int nSleep = 20;

                try
                {
                    Thread.sleep(nSleep);
                }
                catch (InterruptedException e) {}

                // With oneShot set, the loop stops after its first step, so only that step and the
                // half step are applied.
                if (PanelToolbar.oneShot) break;
            }

            location.y -= (toolbar.barHeight / ((nTimes + 1) * 2));
            toolbar.setLocation(location);
            toolbar.hidden = true;
        }
    }
