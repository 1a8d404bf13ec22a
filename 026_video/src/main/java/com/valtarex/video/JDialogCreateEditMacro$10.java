/*
 * Routes each item state change to the stored dialog's jComboBoxKeyboardType_itemStateChanged
 * handler, passing the event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JDialogCreateEditMacro$10 implements ItemListener {
    private final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacro$10(JDialogCreateEditMacro dialog) { this.dialog = dialog; }

    public void itemStateChanged(ItemEvent event) { this.dialog.jComboBoxKeyboardType_itemStateChanged(event); }
}
