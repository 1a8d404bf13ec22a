package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelUsersSettings$7
implements ActionListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$7(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.m_jbDeleteButton_actionPerformed(actionEvent);
    }
}
