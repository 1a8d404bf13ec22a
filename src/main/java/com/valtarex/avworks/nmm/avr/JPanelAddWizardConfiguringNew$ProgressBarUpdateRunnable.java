/*
 * Sets the wizard's progress bar to a fixed value on the event thread; any exception from setValue
 * is swallowed.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelAddWizardConfiguringNew$ProgressBarUpdateRunnable
        implements Runnable {
    final int value;
    final JPanelAddWizardConfiguringNew wizardPanel;

    JPanelAddWizardConfiguringNew$ProgressBarUpdateRunnable(JPanelAddWizardConfiguringNew wizardPanel, int val) {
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
