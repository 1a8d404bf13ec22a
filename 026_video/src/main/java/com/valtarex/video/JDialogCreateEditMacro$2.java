/*
 * Forwards each action event to the dialog through the static _access$300, passing the stored
 * dialog and the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacro$2 implements ActionListener {
    private final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacro$2(JDialogCreateEditMacro dialog) { this.dialog = dialog; }

    public void actionPerformed(ActionEvent event) { JDialogCreateEditMacro._access$300(this.dialog, event); }
}
