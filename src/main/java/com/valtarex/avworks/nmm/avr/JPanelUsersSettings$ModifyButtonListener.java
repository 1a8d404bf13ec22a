/*
 * Forwards each click on the Modify button to the panel's m_jbModifyButton_actionPerformed, which
 * lets the user edit a copy of the selected user.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelUsersSettings$ModifyButtonListener
implements ActionListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$ModifyButtonListener(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.m_jbModifyButton_actionPerformed(actionEvent);
    }
}
