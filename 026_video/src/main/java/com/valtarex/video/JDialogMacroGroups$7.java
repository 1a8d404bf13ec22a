/*
 * Sends the local radio button's action events to
 * JDialogMacroGroups.jRadioButtonLocal_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$7
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$7(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jRadioButtonLocal_actionPerformed(e);
    }
}
