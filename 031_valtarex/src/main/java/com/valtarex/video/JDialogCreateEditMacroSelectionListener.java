/*
 * Forwards list selection changes to the dialog's static bridge _access$200.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class JDialogCreateEditMacroSelectionListener implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e)
    {
        // Swing also fires this during adjusting drags; no getValueIsAdjusting check is made, so
        // intermediate events reach the dialog too.
        JDialogCreateEditMacro._access$200(dialog, e);
    }

    final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacroSelectionListener(JDialogCreateEditMacro jdialogcreateeditmacro)
    {
        dialog = jdialogcreateeditmacro;
    }
}
