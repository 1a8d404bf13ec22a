/*
 * Runnable that waits off the Swing event thread until the toolbar is no longer hidden, then
 * queues PanelToolbar$7 on the event thread, passing itself so that step can reach toolbar.
 */
package com.valtarex.video;

import javax.swing.SwingUtilities;

class PanelToolbar$6 implements Runnable {
    final PanelToolbar toolbar;

    PanelToolbar$6(PanelToolbar toolbar){
        this.toolbar=toolbar;
    }

    public void run()
        {
            // wait for the toolbar to unhide
            while(toolbar.hidden)
            {
                try
                {
                    Thread.sleep(20);
                }
                catch(InterruptedException e)
                {
                    // oneShot is checked only when a sleep is interrupted, so without an interrupt
                    // the wait lasts until hidden turns false.
                    if (PanelToolbar.oneShot) break;
                }
            }
            SwingUtilities.invokeLater(new PanelToolbar$7(this));
        }
    }
