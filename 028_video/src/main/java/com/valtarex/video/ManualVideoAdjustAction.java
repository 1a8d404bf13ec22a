/*
 * Toolbar action that shows the session's manual video adjust dialog. The appliance panel's video
 * queue sleep time is deactivated before the dialog and reactivated after
 * displayManualVideoAdjustDlg returns.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualVideoAdjustAction implements ActionListener {
    final PanelToolbarNormal toolbar;
    public void actionPerformed(ActionEvent actionevent)
{
    PanelToolbarNormal.getAppliancePanel(toolbar).setVideoQueueSleepTimeDeactivated();
    // A cursor mode of zero or above turns single cursor mode off in the toolbar and the appliance
    // window, and disables its button, before the dialog appears.
    if (PanelToolbarNormal.getCursorMode(toolbar) >= 0) {
        toolbar.m_buttonSingleCursor.setEnabled(false);
        toolbar.setSingleCursorModeSelection(false);
        toolbar.m_applianceSession.getApplianceWindow().activateSingleCursorMode(false);
    }
    // On Linux or Solaris, when the toolbar requires an auxiliary thread, a
    // ManualVideoAdjustRunnable starts before the dialog call.
    if ((OS.isLinux() || OS.isSolaris())
 && PanelToolbarNormal.isAuxThreadRequired(toolbar)) {
        new Thread(
               new ManualVideoAdjustRunnable(this)).start();
    }
    toolbar.m_applianceSession.displayManualVideoAdjustDlg();
    PanelToolbarNormal.getAppliancePanel(toolbar).setVideoQueueSleepTimeActivated();
}
    
    ManualVideoAdjustAction(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
}
