package com.valtarex.video;

import javax.swing.SwingUtilities;

/**
 * Runnable to properly show the toolbar panel.
 */
final class PanelToolbarDeferredShowTask implements Runnable
{
    final PanelToolbar toolbar;

    /**
     * PanelToolbarDeferredShowTask
     * @param panel The panel.
     */
    PanelToolbarDeferredShowTask(PanelToolbar panel)
    {
        toolbar = panel;
    }

    /**
     * Sleep until it is detected that the panel is ready to be shown.
     */
    public void run()
    {
        do
        {
            if(!PanelToolbar.isAnimating(toolbar))
                break;
            try
            {
                Thread.sleep(20L);
            }
            catch(InterruptedException interruptedexception) { }
        } while(true);
        SwingUtilities.invokeLater(new PanelToolbarMenuRepaintTask(this));
    }
}
