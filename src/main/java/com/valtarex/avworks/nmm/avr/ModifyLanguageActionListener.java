/*
 * Passes every action event straight to the rips panel's modify-language handler, holding only the
 * panel reference.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModifyLanguageActionListener implements ActionListener {
    ModifyLanguageActionListener(final JPanelRipsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.settings.m_jbSIPModifyLanguage_actionPerformed(event);
    }

    final JPanelRipsSettings settings;

    // End of ModifyLanguageActionListener Class
}
