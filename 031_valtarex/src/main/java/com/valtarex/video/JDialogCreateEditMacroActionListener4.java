/*
 * Forwards every action event from the control it is registered on to the dialog's static bridge
 * _access$500, holding no state beyond that dialog reference.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogCreateEditMacroActionListener4 implements ActionListener {

    public void actionPerformed(ActionEvent e)
    {
        JDialogCreateEditMacro._access$500(dialog, e);
    }

    /**
     * Set once by the constructor and never changed.
     */
    final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacroActionListener4(JDialogCreateEditMacro jdialogcreateeditmacro)
    {
        dialog = jdialogcreateeditmacro;
    }
}
