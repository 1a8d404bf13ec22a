package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PowerControlAction implements ActionListener {
    public void actionPerformed(ActionEvent actionevent)
{
    JDialogPowerControl jdialogpowercontrol = new JDialogPowerControl(toolbar.m_parent, toolbar.m_applianceSession);
    jdialogpowercontrol.setModal(true);
    jdialogpowercontrol.setVisible(true);
}
    
    final PanelToolbarNormal toolbar;
    PowerControlAction(PanelToolbarNormal panel) {
        this.toolbar = panel;
    }
}
