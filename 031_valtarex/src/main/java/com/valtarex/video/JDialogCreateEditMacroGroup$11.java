/*
 * Relays each selection change to the dialog's jListMacrosAvailable_valueChanged. Nothing is
 * filtered, so events whose getValueIsAdjusting is true are forwarded as well.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class JDialogCreateEditMacroGroup$11 implements ListSelectionListener {
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$11(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        dialog = jdialogcreateeditmacrogroup;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        dialog.jListMacrosAvailable_valueChanged(listselectionevent);
    }
}
