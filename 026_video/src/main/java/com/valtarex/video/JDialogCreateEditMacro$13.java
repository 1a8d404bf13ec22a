/*
 * Forwards only the popup-will-become-visible notice to the stored combo box's
 * PopupMenuWillBecomeVisible. The hiding and cancel notices are ignored through their empty
 * bodies.
 */
package com.valtarex.video;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class JDialogCreateEditMacro$13 implements PopupMenuListener {
    private final JDialogCreateEditMacro$JComboBoxSunKeys comboBox;

    JDialogCreateEditMacro$13(JDialogCreateEditMacro$JComboBoxSunKeys comboBox) { this.comboBox = comboBox; }

    public void popupMenuWillBecomeVisible(PopupMenuEvent event) { this.comboBox.PopupMenuWillBecomeVisible(event); }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {}

    public void popupMenuCanceled(PopupMenuEvent event) {}
}
