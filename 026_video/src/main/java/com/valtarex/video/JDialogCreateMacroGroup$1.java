/*
 * Forwards Help button clicks to the dialog's help handler, which passes the stored help topic and
 * a subject to the help launcher.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateMacroGroup$1 implements ActionListener {
    private final JDialogCreateMacroGroup dialog;

    JDialogCreateMacroGroup$1(JDialogCreateMacroGroup dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.jButtonHelp_actionPerformed(e);
    }
}
