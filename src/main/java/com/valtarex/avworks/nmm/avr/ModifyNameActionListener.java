/*
 * Passes every action event straight to the rips panel's modify-name handler, holding only the
 * panel reference.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModifyNameActionListener implements ActionListener {
    ModifyNameActionListener(final JPanelRipsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.settings.m_jbSIPModifyName_actionPerformed(event);
    }

    final JPanelRipsSettings settings;

    // End of ModifyNameActionListener Class
}
