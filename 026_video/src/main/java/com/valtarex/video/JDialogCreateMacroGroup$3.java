/*
 * Forwards OK button clicks to the dialog's check handler, which closes the dialog only for a
 * trimmed name of 1 to 32 characters.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateMacroGroup$3 implements ActionListener {
    private final JDialogCreateMacroGroup dialog;

    JDialogCreateMacroGroup$3(JDialogCreateMacroGroup dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.jButtonOK_actionPerformed(e);
    }
}
