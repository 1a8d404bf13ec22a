/*
 * Marks the sessions panel modified on every item event it receives, whether that event is a
 * selection or a deselection.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSessionsSettings$MinutesItemListener implements ItemListener {
    JPanelSessionsSettings$MinutesItemListener(final JPanelSessionsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void itemStateChanged(final ItemEvent event) {
        this.settings.setIsModified(true);
    }

    final JPanelSessionsSettings settings;

// End of JPanelSessionsSettings$MinutesItemListener Class
}
