/*
 * Sends the create button's action events straight to
 * JDialogMacroGroups.jButtonCreate_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$2
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$2(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jButtonCreate_actionPerformed(e);
    }
}
