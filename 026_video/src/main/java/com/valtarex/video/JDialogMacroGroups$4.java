/*
 * Sends the delete button's action events straight to
 * JDialogMacroGroups.jButtonDelete_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$4
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$4(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jButtonDelete_actionPerformed(e);
    }
}
