/*
 * Forwards the Add button's action events to the users settings panel's
 * m_jbAddButton_actionPerformed handler; apart from the panel reference it holds no state.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelUsersSettings$AddButtonListener
implements ActionListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$AddButtonListener(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.m_jbAddButton_actionPerformed(actionEvent);
    }
}
