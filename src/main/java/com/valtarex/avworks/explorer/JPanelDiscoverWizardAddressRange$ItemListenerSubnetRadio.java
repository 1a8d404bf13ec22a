/*
 * Works the opposite way to the range radio listener: while the subnet radio is selected only the
 * single address field is enabled, and otherwise only the first and last fields are.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelDiscoverWizardAddressRange$ItemListenerSubnetRadio implements ItemListener {
    final JPanelDiscoverWizardAddressRange range;

    JPanelDiscoverWizardAddressRange$ItemListenerSubnetRadio(JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange) {
        this.range = jPanelDiscoverWizardAddressRange;
    }

    public void itemStateChanged(ItemEvent evt) {
        // Both radios' listeners fire on one switch and set the same three states.
        range.startAddressField.setEnabled(!range.subnetRadio.isSelected());
        range.endAddressField.setEnabled(!range.subnetRadio.isSelected());
        range.addressField.setEnabled(range.subnetRadio.isSelected());
    }
}
