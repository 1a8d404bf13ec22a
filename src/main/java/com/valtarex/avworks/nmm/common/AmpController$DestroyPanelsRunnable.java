/*
 * Runnable that closeAmp queues on the event thread. It calls onDestroy on each settings panel in
 * panelPairs order, skipping null entries, and then on the status panel when one has been set.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

class AmpController$DestroyPanelsRunnable
    implements Runnable
{

    public void run()
    {
        // The flag is read once; with it false the loop is a plain index walk over panelPairs.
        boolean flag = AmpController.controlFlag;
        int i = 0;
        do
        {
            if(i >= controller.panelPairs.size())
                break;
			PanelTreePathPair panelTreePathPair = (PanelTreePathPair)controller.panelPairs.elementAt(i);
			InterfaceAmpPanel panel = panelTreePathPair.getPanel();
            if(flag)
                return;
            if(!flag)
            {
                if(panel != null)
                    panel.onDestroy();
                i++;
            }
        } while(!flag);
        // The status panel stays null until launchAmp calls setStatusPanel, so a window closed
        // before that point skips this step.
        JPanelAmpPanel statusPanel = controller.dialog.getStatusPanel();
        if(flag || statusPanel != null)
            controller.dialog.getStatusPanel().onDestroy();
    }

    AmpController$DestroyPanelsRunnable(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
