/*
 * Forwards each click on the Unlock button to m_jbUnlockButton_actionPerformed, which clears the
 * selected user's lock on the appliance right away.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelUsersSettings$UnlockButtonListener
implements ActionListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$UnlockButtonListener(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.m_jbUnlockButton_actionPerformed(actionEvent);
    }
}
