/*
 * Forwards the Delete button's action events to the users settings panel's
 * m_jbDeleteButton_actionPerformed handler; apart from the panel reference it holds no state.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelUsersSettings$DeleteButtonListener
implements ActionListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$DeleteButtonListener(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.m_jbDeleteButton_actionPerformed(actionEvent);
    }
}
