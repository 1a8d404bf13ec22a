/*
 * Hands each action event, unchanged, to the owning dialog's jButtonOK_actionPerformed method.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogCreateEditMacroGroup$6 implements ActionListener {
/**
 * This is the dialog that receives the events, set once by the constructor.
 */
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$6(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        dialog = jdialogcreateeditmacrogroup;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.jButtonOK_actionPerformed(actionevent);
    }
}
