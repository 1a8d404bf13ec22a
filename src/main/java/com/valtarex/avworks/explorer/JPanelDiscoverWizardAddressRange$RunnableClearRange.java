/*
 * Blanks the first and last address fields; it is queued on the event thread when the local host
 * cannot be resolved, so the user types the range.
 */
package com.valtarex.avworks.explorer;

class JPanelDiscoverWizardAddressRange$RunnableClearRange implements Runnable {
    final JPanelDiscoverWizardAddressRange range;

    JPanelDiscoverWizardAddressRange$RunnableClearRange(JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange) {
        this.range = jPanelDiscoverWizardAddressRange;
    }

    public void run() {
        range.startAddressField.setText("");
        range.endAddressField.setText("");
    }
}
