/*
 * Sends the close button's action events straight to
 * JDialogMacroGroups.jButtonClose_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$9
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$9(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jButtonClose_actionPerformed(e);
    }
}
