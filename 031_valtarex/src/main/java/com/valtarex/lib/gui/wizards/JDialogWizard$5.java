package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;

class JDialogWizard$5
implements Runnable {
    private final int buttons;
    private final JDialogWizard wizard;

    JDialogWizard$5(JDialogWizard wizard, int buttons) {
        this.wizard = wizard;
        this.buttons = buttons;
    }

    @Override
    public void run() {
        // Next, Finish and Done cannot all be requested at once.
        if ((this.buttons & 2) != 0 && (this.buttons & 4) != 0 && (this.buttons & 16) != 0) {
            Trace.logError(decodeString(""), decodeString(""));
            return;
        }

        // Record the buttons in use now so they can be restored later.
        JDialogWizard.storeWizardButtons(this.wizard, this.buttons);

        // Configure the back button.
        if ((this.buttons & 1) != 0)
            this.wizard.jButtonBack.setEnabled(true);
        else
            this.wizard.jButtonBack.setEnabled(false);

        // Configure the cancel button.
        if ((this.buttons & 8) != 0)
            this.wizard.jButtonCancel.setEnabled(true);
        else
            this.wizard.jButtonCancel.setEnabled(false);

        // Configure the Next/Finish/Done button.
        if ((this.buttons & 2) != 0) {
            this.wizard.jButtonNextFinDone.setEnabled(true);
            this.wizard.jButtonNextFinDone.setText(JDialogWizard.resources.getString(decodeString("")));
            this.wizard.jButtonNextFinDone.setMnemonic(JDialogWizard.resources.getString(decodeString("")).charAt(0));
        }
        else if ((this.buttons & 4) != 0) {
            this.wizard.jButtonNextFinDone.setEnabled(true);
            this.wizard.jButtonNextFinDone.setText(JDialogWizard.resources.getString(decodeString("")));
            this.wizard.jButtonNextFinDone.setMnemonic(JDialogWizard.resources.getString(decodeString("")).charAt(0));
        }
        else if ((this.buttons & 16) != 0) {
            this.wizard.jButtonNextFinDone.setEnabled(true);
            this.wizard.jButtonNextFinDone.setText(JDialogWizard.resources.getString(decodeString("")));
            this.wizard.jButtonNextFinDone.setMnemonic(JDialogWizard.resources.getString(decodeString("")).charAt(0));
        }
        else {
            this.wizard.jButtonNextFinDone.setEnabled(false);
            this.wizard.jButtonNextFinDone.setText(JDialogWizard.resources.getString(decodeString("")));
            this.wizard.jButtonNextFinDone.setMnemonic(JDialogWizard.resources.getString(decodeString("")).charAt(0));
        }
    }

    private static String decodeString(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            char c;
            char[] target = chars;
            int position = index++;
            switch (position % 5) {
                case 0: {
                    c = 'Y';
                    break;
                }
                case 1: {
                    c = '-';
                    break;
                }
                case 2: {
                    c = '\r';
                    break;
                }
                case 3: {
                    c = '\u0003';
                    break;
                }
                default: {
                    c = '1';
                }
            }
            int key = c;
            target[position] = (char)(target[position] ^ key);
        }
        return new String(chars);
    }
}
