/*
 * Reacts to the timeout-enable checkbox by enabling or disabling the minutes field and marking the
 * page modified.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSessionsSettings$TimeoutEnableItemListener implements ItemListener {
    JPanelSessionsSettings$TimeoutEnableItemListener(final JPanelSessionsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void itemStateChanged(final ItemEvent event) {
        // The static helper is also called by initialize, so both paths apply the same enabling
        // rule.
        JPanelSessionsSettings.updateEnabledState(this.settings);
        this.settings.setIsModified(true);
    }

    final JPanelSessionsSettings settings;

    // End of JPanelSessionsSettings$TimeoutEnableItemListener Class
}
