/*
 * Toolbar action that opens a modal power control dialog, owned by the toolbar's parent and tied
 * to its session. Because it is modal, setVisible blocks until the dialog closes.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PowerControlAction implements ActionListener {
    public void actionPerformed(ActionEvent e)
{
    JDialogPowerControl dialog = new JDialogPowerControl(toolbar.m_parent, toolbar.m_applianceSession);
    dialog.setModal(true);
    dialog.setVisible(true);
}
    
    final PanelToolbarNormal toolbar;
    PowerControlAction(PanelToolbarNormal panel) {
        this.toolbar = panel;
    }
}
