package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the manual video adjustment dialog
 */
class PanelToolbarNormal$25 implements ActionListener
{
    private final PanelToolbarNormal panel;

    /**
     * Constructor - gets a pointer to the parent panel
     */
    PanelToolbarNormal$25(PanelToolbarNormal p)
    {
        panel = p;
    }

    /**
     * Shows the manual video adjustment dialog
     */
    public void actionPerformed(ActionEvent e)
    {
        PanelToolbarNormal.getViewerPanel(panel).setVideoQueueSleepTimeDeactivated();

        // get the active button
        int activatedButton = PanelToolbarNormal.getActiveButtonIndex(panel);

        // disable it
        if(activatedButton >= 0)
            panel.toolbarButtons[PanelToolbarNormal.getActiveButtonIndex(panel)].setEnabled(false);

        if((OS.isLinux() || OS.isSolaris()) && PanelToolbarNormal.isVideoAdjustable(panel))
        {
            // On Linux and Solaris a throwaway message dialog is handled on a new thread first
            new Thread(new PanelToolbarNormal$25$1(this)).start();

            panel.session.displayManualVideoAdjustDlg();
        }
        else
        {
            panel.session.displayManualVideoAdjustDlg();
        }

        // start video queue again
        PanelToolbarNormal.getViewerPanel(panel).setVideoQueueSleepTimeActivated();
    }
}
