package com.valtarex.avworks.nmm.avr;

class JPanelAddWizardConfiguringNew$3
        implements Runnable {
    final int value;
    final JPanelAddWizardConfiguringNew wizardPanel;

    JPanelAddWizardConfiguringNew$3(JPanelAddWizardConfiguringNew wizardPanel, int val) {
        this.wizardPanel = wizardPanel;
        this.value = val;
    }

    @Override
    public void run() {
        try {
            this.wizardPanel.progressBar.setValue(this.value);
        } catch (Exception e) {
        }
    }
}
