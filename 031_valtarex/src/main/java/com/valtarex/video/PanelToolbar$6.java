/*
 * Task that polls every 20 ms until the shown flag clears, as happens at the end of the slide-down
 * in PanelToolbar$5, then queues PanelToolbar$6$1 to open the first menu.
 */
package com.valtarex.video;

import javax.swing.SwingUtilities;

final class PanelToolbar$6
    implements Runnable
{

    public void run()
    {
        while(PanelToolbar.isShown(toolbar))
        {
            try
            {
                Thread.sleep(20L);
            }
            catch(InterruptedException interruptedexception) { }
        }
        // The popup is opened through invokeLater so that the Swing call runs on the event
        // dispatch thread rather than on this polling thread.
        SwingUtilities.invokeLater(new PanelToolbar$6$1(this));
    }

    final PanelToolbar toolbar;

    PanelToolbar$6(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }
}
