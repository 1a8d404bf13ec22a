package com.valtarex.avworks.explorer;

class JPanelDiscoverWizardAddressRange$5 implements Runnable {
    final JPanelDiscoverWizardAddressRange range;

    JPanelDiscoverWizardAddressRange$5(JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange) {
        this.range = jPanelDiscoverWizardAddressRange;
    }

    public void run() {
        range.startAddressField.setText("");
        range.endAddressField.setText("");
    }
}
