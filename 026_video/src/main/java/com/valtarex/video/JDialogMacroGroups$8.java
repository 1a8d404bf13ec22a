/*
 * Sends the global radio button's action events to
 * JDialogMacroGroups.jRadioButtonGlobal_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$8
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$8(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jRadioButtonGlobal_actionPerformed(e);
    }
}
