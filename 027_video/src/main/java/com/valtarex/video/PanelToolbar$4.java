/*
 * Runnable that auto-hides the toolbar: it polls once a second until hideTimeout seconds have
 * passed since lastActivityTime, then slides the bar up in the same steps as PanelToolbar$3 but
 * with 40 ms pauses, and marks it hidden. It clears toolbar.hideThread on both exit paths.
 */
package com.valtarex.video;

import java.awt.Point;

class PanelToolbar$4 implements Runnable {
    private final PanelToolbar toolbar;


    PanelToolbar$4(PanelToolbar toolbar){
        this.toolbar=toolbar;
    }

    // waits for the hide timeout, then slides the toolbar up out of view
    public void run()
        {

            // hideTimeout is in seconds; any activity stamped during the wait pushes the deadline
            // back, and a timeout of zero skips the wait.
            while ((System.currentTimeMillis() - toolbar.lastActivityTime) < (toolbar.hideTimeout * 1000))
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {}

                // Locking, an open menu or the pointer over the bar cancels the hide outright
                // rather than delaying it; the check runs only after each one-second sleep.
                if (toolbar.lockedInPlace || toolbar.menuDown || toolbar.mouseOver)
                {
                    toolbar.hideThread = null;
                    return;
                }
            }

            Point location = toolbar.getLocation();
            int nTimes = 11;

            for (int i = 0; i < nTimes; i++)
            {
                location.y -= (toolbar.barHeight / (nTimes + 1));
                toolbar.setLocation(location);

                // At 40 ms per step the eleven steps take about 440 ms.
                int nSleep = 40;

                try
                {
                    Thread.sleep(nSleep);
                }
                catch (InterruptedException e) {}

                if (PanelToolbar.oneShot) break;
            }

            location.y -= (toolbar.barHeight / ((nTimes + 1) * 2));
            toolbar.setLocation(location);
            toolbar.hidden = true;
            toolbar.hideThread = null;
        }
    }
