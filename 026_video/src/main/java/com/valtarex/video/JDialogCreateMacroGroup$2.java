/*
 * Forwards Cancel button clicks to the dialog, which closes it without setting the OK flag, so
 * wasOKPressed stays false.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateMacroGroup$2 implements ActionListener {
    private final JDialogCreateMacroGroup dialog;

    JDialogCreateMacroGroup$2(JDialogCreateMacroGroup dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.jButtonCancel_actionPerformed(e);
    }
}
