/*
 * Forwards action events from the dialog's default check box to
 * JDialogMacroGroups.jCheckBoxDefault_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$1
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$1(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jCheckBoxDefault_actionPerformed(e);
    }
}
