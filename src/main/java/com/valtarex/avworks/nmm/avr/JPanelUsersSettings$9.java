package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelUsersSettings$9
implements ActionListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$9(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.m_jbAddButton_actionPerformed(actionEvent);
    }
}
