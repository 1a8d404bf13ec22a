/*
 * Forwards item state changes to the dialog's jComboBoxKeyboardType_itemStateChanged method.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class JDialogCreateEditMacroKeyboardTypeListener implements ItemListener {

    public void itemStateChanged(ItemEvent e)
    {
        // Deselect and select events are both passed on unfiltered, so the dialog must check the
        // state itself.
        dialog.jComboBoxKeyboardType_itemStateChanged(e);
    }

    final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacroKeyboardTypeListener(JDialogCreateEditMacro dialog)
    {
        this.dialog = dialog;
    }
}
