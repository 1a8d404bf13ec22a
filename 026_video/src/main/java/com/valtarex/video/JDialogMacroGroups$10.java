/*
 * Sends the help button's action events straight to
 * JDialogMacroGroups.jButtonHelp_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$10
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$10(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jButtonHelp_actionPerformed(e);
    }
}
