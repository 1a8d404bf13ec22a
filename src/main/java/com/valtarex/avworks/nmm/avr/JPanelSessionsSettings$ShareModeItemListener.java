/*
 * Keeps the four sharing-option checkboxes enabled exactly while the share-mode checkbox is
 * checked, then marks the page modified, working directly on the panel's package-private fields.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSessionsSettings$ShareModeItemListener implements ItemListener {
    JPanelSessionsSettings$ShareModeItemListener(final JPanelSessionsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public final void itemStateChanged(final ItemEvent event) {
        // The toggle's current state is read rather than taken from the event, so SELECTED and
        // DESELECTED events give the same result.
        this.settings.firstShareOption.setEnabled(this.settings.shareModeToggle.isSelected());
        this.settings.secondShareOption.setEnabled(this.settings.shareModeToggle.isSelected());
        this.settings.thirdShareOption.setEnabled(this.settings.shareModeToggle.isSelected());
        this.settings.fourthShareOption.setEnabled(this.settings.shareModeToggle.isSelected());
        this.settings.setIsModified(true);
    }

    final JPanelSessionsSettings settings;

    // End of JPanelSessionsSettings$ShareModeItemListener Class
}
