package com.valtarex.avworks.explorer;

class JPanelDiscoverWizardAddressRange$6 implements Runnable {
    final String firstText;
    final String secondText;
    final JPanelDiscoverWizardAddressRange range;

    JPanelDiscoverWizardAddressRange$6(JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange, String firstTextIn, String secondTextIn) {
        this.range = jPanelDiscoverWizardAddressRange;
        this.firstText = firstTextIn;
        this.secondText = secondTextIn;
    }

    public void run() {
        range.firstText.setText(firstText);
        range.secondText.setText(secondText);
    }
}
