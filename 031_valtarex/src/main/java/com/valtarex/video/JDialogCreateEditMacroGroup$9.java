/*
 * Passes every action event it receives straight to the owning dialog's
 * jButtonInGroupToAvailable_actionPerformed method and adds no logic of its own.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogCreateEditMacroGroup$9 implements ActionListener {
/**
 * This is the dialog that receives the forwarded events, fixed at construction.
 */
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$9(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        dialog = jdialogcreateeditmacrogroup;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.jButtonInGroupToAvailable_actionPerformed(actionevent);
    }
}
