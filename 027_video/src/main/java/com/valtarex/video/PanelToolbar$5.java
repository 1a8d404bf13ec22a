/*
 * Runnable that slides the toolbar down by the same eleven steps plus a half step that
 * PanelToolbar$3 and PanelToolbar$4 use to move it up, then marks it shown.
 */
package com.valtarex.video;

import java.awt.Point;

class PanelToolbar$5 implements Runnable {
    private final PanelToolbar toolbar;

    PanelToolbar$5(PanelToolbar toolbar){
        this.toolbar=toolbar;
    }

    // slides the toolbar down into view
    public void run()
        {
            Point location = toolbar.getLocation();
            int nTimes = 11;

            for (int i = 0; i < nTimes; i++)
            {
                location.y += (toolbar.barHeight / (nTimes + 1));
                toolbar.setLocation(location);

                int nSleep = 40;

                try
                {
                    Thread.sleep(nSleep);
                }
                catch (InterruptedException e) {}

                if (PanelToolbar.oneShot) break;
            }

            location.y += (toolbar.barHeight / ((nTimes + 1) * 2));
            toolbar.setLocation(location);
            // Clearing showThread and restamping lastActivityTime after the move makes the idle
            // timeout count from when the bar is fully shown, not from when the slide began.
            toolbar.hidden = false;
            toolbar.showThread = null;
            toolbar.lastActivityTime = System.currentTimeMillis();
        }
    }
