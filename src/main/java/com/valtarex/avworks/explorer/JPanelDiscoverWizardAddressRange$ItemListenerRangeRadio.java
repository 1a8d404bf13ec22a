/*
 * Enables the first and last address fields and disables the single address field while the range
 * radio is selected, and does the reverse otherwise.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelDiscoverWizardAddressRange$ItemListenerRangeRadio implements ItemListener {
    final JPanelDiscoverWizardAddressRange range;

    JPanelDiscoverWizardAddressRange$ItemListenerRangeRadio(JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange) {
        this.range = jPanelDiscoverWizardAddressRange;
    }

    /**
     * Fires on selection and on deselection alike, so each switch between the radios re-applies
     * the state.
     */
    public void itemStateChanged(ItemEvent evt) {
        range.addressField.setEnabled(!range.rangeRadio.isSelected());
        range.startAddressField.setEnabled(range.rangeRadio.isSelected());
        range.endAddressField.setEnabled(range.rangeRadio.isSelected());
    }
}
