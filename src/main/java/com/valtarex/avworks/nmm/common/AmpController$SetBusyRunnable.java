/*
 * Runnable queued by setBusy. When busy it shows the glass pane with a wait cursor; otherwise it
 * hides the pane and restores the default cursor. The busy branch returns early, so it never
 * reaches the default-cursor line.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.Component;
import java.awt.Cursor;

class AmpController$SetBusyRunnable
    implements Runnable
{

    public void run()
    {
        if(!AmpController.controlFlag)
        {
            if(busy)
            {
                // The visible glass pane covers the frame, and with the mouse trap on it, clicks
                // do not reach the panels or buttons while an apply runs.
                glassPane.setVisible(true);
                controller.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if(!AmpController.controlFlag)
                    return;
            }
            // The not-busy path hides the pane and then falls through to reset the cursor.
            glassPane.setVisible(false);
        }
        controller.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    AmpController$SetBusyRunnable(AmpController controller, boolean busy, Component glassPane)
    {
        this.controller = controller;
        this.busy = busy;
        this.glassPane = glassPane;
    }

    final boolean busy;
    final Component glassPane;
    final AmpController controller;
}
