/*
 * Passes every action event to the static JPanelRipsSettings.performButtonAction, using the panel
 * given at construction.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsActionListener implements ActionListener {
    SettingsActionListener(final JPanelRipsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        JPanelRipsSettings.performButtonAction(settings);
        return;
    }

    final JPanelRipsSettings settings;

    // End of SettingsActionListener Class
}
