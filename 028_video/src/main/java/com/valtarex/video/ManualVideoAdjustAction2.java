/*
 * Opens the manual video adjustment dialog after switching off single cursor mode. The viewer's
 * video queue sleep time stays deactivated for the whole call.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualVideoAdjustAction2 implements ActionListener
{
    final PanelToolbarNormal panel;
    
    ManualVideoAdjustAction2(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        PanelToolbarNormal.getVideoViewer(this.panel).setVideoQueueSleepTimeDeactivated();
        // A single cursor state of zero or more leaves the button disabled, its selection cleared
        // and the mode off in the window before the dialog opens.
        if (PanelToolbarNormal.getSingleCursorState(this.panel) >= 0) {
            this.panel.m_buttonSingleCursor.setEnabled(false);
            this.panel.setSingleCursorModeSelection(false);
            this.panel.m_applianceSession.getApplianceWindow().activateSingleCursorMode(false);
        }
        if (OS.isLinux() || OS.isSolaris()) {
            if (PanelToolbarNormal.isDialogWorkaroundEnabled(this.panel)) {
                final Thread thread = new Thread(new ManualVideoAdjustMessageTask(this));
                thread.start();
            }
        }
        this.panel.m_applianceSession.displayManualVideoAdjustDlg();
        // Reactivated only after displayManualVideoAdjustDlg returns.
        PanelToolbarNormal.getVideoViewer(this.panel).setVideoQueueSleepTimeActivated();
    }
}
