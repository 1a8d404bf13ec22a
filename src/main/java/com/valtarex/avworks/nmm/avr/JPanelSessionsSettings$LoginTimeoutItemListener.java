/*
 * Marks the sessions page modified on any item event from the login-timeout combo box.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSessionsSettings$LoginTimeoutItemListener implements ItemListener {
    JPanelSessionsSettings$LoginTimeoutItemListener(final JPanelSessionsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void itemStateChanged(final ItemEvent event) {
        // A combo box selection change fires a deselect and a select event, so this runs twice per
        // change, which only sets the same flag again.
        this.settings.setIsModified(true);
    }

    final JPanelSessionsSettings settings;

    // End of JPanelSessionsSettings$LoginTimeoutItemListener Class
}
