/*
 * Forwards each action event to the dialog through the static _access$400, passing the stored
 * dialog and the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacro$3 implements ActionListener {
    private final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacro$3(JDialogCreateEditMacro dialog) { this.dialog = dialog; }

    public void actionPerformed(ActionEvent event) { JDialogCreateEditMacro._access$400(this.dialog, event); }
}
