/*
 * Forwards each list selection change to the dialog through the static _access$200, passing the
 * stored dialog and the event unchanged.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogCreateEditMacro$1 implements ListSelectionListener {
    private final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacro$1(JDialogCreateEditMacro dialog) { this.dialog = dialog; }

    public void valueChanged(ListSelectionEvent event) { JDialogCreateEditMacro._access$200(this.dialog, event); }
}
