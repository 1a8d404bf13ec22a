/*
 * Passes every action event it receives straight to the owning dialog's
 * jRadioButtonViewLocal_actionPerformed method and adds no logic of its own.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogCreateEditMacroGroup$4 implements ActionListener {
/**
 * This is the dialog that receives the forwarded events, fixed at construction.
 */
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$4(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        dialog = jdialogcreateeditmacrogroup;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.jRadioButtonViewLocal_actionPerformed(actionevent);
    }
}
