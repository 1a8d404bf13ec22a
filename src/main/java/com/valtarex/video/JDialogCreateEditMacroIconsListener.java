/*
 * Forwards item state changes to the dialog's jComboBoxIcons_itemStateChanged method.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class JDialogCreateEditMacroIconsListener implements ItemListener {

    public void itemStateChanged(ItemEvent e)
    {
        // Both SELECTED and DELESELECTED events pass through unfiltered; the dialog must check the
        // state itself.
        dialog.jComboBoxIcons_itemStateChanged(e);
    }

    final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacroIconsListener(JDialogCreateEditMacro dialog)
    {
        this.dialog = dialog;
    }
}
