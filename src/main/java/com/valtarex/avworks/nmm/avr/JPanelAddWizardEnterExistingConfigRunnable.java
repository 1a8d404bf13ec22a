package com.valtarex.avworks.nmm.avr;

/**
 * Sets the wizard buttons, fills in the given values and focuses the panel.
 */
class JPanelAddWizardEnterExistingConfigRunnable implements Runnable {

    final String str0, str1;
    final JPanelAddWizardEnterExistingConfig panel;

    JPanelAddWizardEnterExistingConfigRunnable(JPanelAddWizardEnterExistingConfig panel, String str0, String str1) {
        this.panel = panel;
        this.str0 = str0;
        this.str1 = str1;
    }

    @Override
    public void run() {
        JPanelAddWizardEnterExistingConfig.getWizard(panel).setWizardButtons(11);
        JPanelAddWizardEnterExistingConfig.getWizard(panel).setDefaultButton(2);
        if(str0 != null)
            panel.pathField.setText(str0);
        if(str1 != null)
            panel.valueField.setText(str1);
        panel.focusField.grabFocus();
    }
}
