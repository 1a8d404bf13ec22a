/*
 * Watches the encryption-level check boxes of the sessions panel. When mode is 0, a change that
 * leaves the panel reporting no level selected is undone by ticking the box again; otherwise the
 * change marks the panel modified.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class JPanelSessionsSettings$EncryptionLevelItemListener implements ItemListener {
    JPanelSessionsSettings$EncryptionLevelItemListener(final JPanelSessionsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void itemStateChanged(final ItemEvent event) {
        final int iMode = AmpControllerAvr.mode;
        final boolean flag = JPanelSessionsSettings.isEncryptionLevelSelected(this.settings);
        if(iMode == 0) {
            if(!flag) {
                ((JCheckBox)event.getItem()).setSelected(true);
                return;
            }

            this.settings.setIsModified(true);
        }
        if(iMode == 0)
            return;
        ((JCheckBox)event.getItem()).setSelected(true);
    }

    final JPanelSessionsSettings settings;

    // End of JPanelSessionsSettings$EncryptionLevelItemListener Class
}
