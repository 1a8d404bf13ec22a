/*
 * Runnable that sets the wizard's button state and default button for the given panel and then
 * moves keyboard focus to the panel's name field.
 */
package com.valtarex.avworks.nmm.avr;

/**
 * Sets the wizard buttons and focuses the name field.
 */
class JPanelAddWizardEnterNewConfigRunnable implements Runnable {

    final JPanelAddWizardEnterNewConfig panel;

    JPanelAddWizardEnterNewConfigRunnable(JPanelAddWizardEnterNewConfig panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        JPanelAddWizardEnterNewConfig.getWizard(panel).setWizardButtons(11);
        JPanelAddWizardEnterNewConfig.getWizard(panel).setDefaultButton(2);
        panel.nameField.grabFocus();
    }
}
