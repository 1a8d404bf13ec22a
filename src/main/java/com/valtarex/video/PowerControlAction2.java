/*
 * Opens the modal power control dialog, owned by the appliance window and given the session.
 * Unlike the macro and user dialogs it takes no dialog settings, and the call blocks until the
 * dialog closes.
 */
package com.valtarex.video;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PowerControlAction2 implements ActionListener
{
    final PanelToolbarNormal panel;
    
    PowerControlAction2(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        final JDialogPowerControl jDialogPowerControl = new JDialogPowerControl((Frame)this.panel.m_applianceSession.getApplianceWindow(), this.panel.m_applianceSession);
        jDialogPowerControl.setModal(true);
        jDialogPowerControl.setVisible(true);
    }
}
