/*
 * Hands each action event, unchanged, to the owning dialog's jButtonMoveUp_actionPerformed method.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogCreateEditMacroGroup$15 implements ActionListener {
/**
 * This is the dialog that receives the events, set once by the constructor.
 */
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$15(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        dialog = jdialogcreateeditmacrogroup;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.jButtonMoveUp_actionPerformed(actionevent);
    }
}
