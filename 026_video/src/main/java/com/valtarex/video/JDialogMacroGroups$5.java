/*
 * Sends the copy button's action events straight to
 * JDialogMacroGroups.jButtonCopy_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$5
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$5(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jButtonCopy_actionPerformed(e);
    }
}
