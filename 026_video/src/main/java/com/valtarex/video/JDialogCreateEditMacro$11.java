/*
 * Routes each item state change to the stored dialog's jComboBoxIcons_itemStateChanged handler,
 * passing the event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JDialogCreateEditMacro$11 implements ItemListener {
    private final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacro$11(JDialogCreateEditMacro dialog) { this.dialog = dialog; }

    public void itemStateChanged(ItemEvent event) { this.dialog.jComboBoxIcons_itemStateChanged(event); }
}
