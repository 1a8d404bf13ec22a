/*
 * Sends the "all" radio button's action events to
 * JDialogMacroGroups.jRadioButtonAll_actionPerformed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacroGroups$6
implements ActionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$6(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.jRadioButtonAll_actionPerformed(e);
    }
}
