/*
 * Relays each selection change to the dialog's jListMacrosInGroup_valueChanged. Nothing is
 * filtered, so events whose getValueIsAdjusting is true are forwarded as well.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class JDialogCreateEditMacroGroup$13 implements ListSelectionListener {
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$13(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        dialog = jdialogcreateeditmacrogroup;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        dialog.jListMacrosInGroup_valueChanged(listselectionevent);
    }
}
