/*
 * Handles item events for the lockout setting. In mode 0, a selection marks the panel modified and
 * enables the lockout controls, and a deselection marks it modified and disables them.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelUsersSettings$LockoutItemListener
implements ItemListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$LockoutItemListener(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        int stateChange = itemEvent.getStateChange();
        int expected = ItemEvent.SELECTED;
        int mode = AmpControllerAvr.mode;
        if (mode == 0) {
            if (stateChange == expected) {
                this.panel.setIsModified(true);
                this.panel.enableLockoutControls();
                return;
            }
            expected = ItemEvent.DESELECTED;
        }
        // An ItemEvent reports either SELECTED or DESELECTED for each change, so in mode 0 each
        // toggle runs exactly one of the two branches.
        if (stateChange != expected) return;
        this.panel.setIsModified(true);
        this.panel.disableLockoutControls();
    }
}
