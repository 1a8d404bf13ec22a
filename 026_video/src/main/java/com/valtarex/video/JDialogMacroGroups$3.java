/*
 * Sends the edit button's action events straight to
 * JDialogMacroGroups.jButtonEdit_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$3
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$3(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jButtonEdit_actionPerformed(e);
    }
}
