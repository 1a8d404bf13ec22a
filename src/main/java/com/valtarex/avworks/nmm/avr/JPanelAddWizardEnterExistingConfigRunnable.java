/*
 * Carries a wizard panel and optional address and name values as a Runnable. When run, it sets the
 * wizard's button state and default button, fills only the fields whose value is non-null, then
 * moves focus to the panel's focus field.
 */
package com.valtarex.avworks.nmm.avr;

/**
 * Sets the wizard buttons, fills in the given values and focuses the panel.
 */
class JPanelAddWizardEnterExistingConfigRunnable implements Runnable {

    final String address, name;
    final JPanelAddWizardEnterExistingConfig panel;

    JPanelAddWizardEnterExistingConfigRunnable(JPanelAddWizardEnterExistingConfig panel, String address, String name) {
        this.panel = panel;
        this.address = address;
        this.name = name;
    }

    @Override
    public void run() {
        JPanelAddWizardEnterExistingConfig.getWizard(panel).setWizardButtons(11);
        JPanelAddWizardEnterExistingConfig.getWizard(panel).setDefaultButton(2);
        // A null value leaves the field's current text in place rather than clearing it.
        if(address != null)
            panel.addressField.setText(address);
        if(name != null)
            panel.nameField.setText(name);
        // Focus is taken last, after the fields hold their new text.
        panel.focusField.grabFocus();
    }
}
