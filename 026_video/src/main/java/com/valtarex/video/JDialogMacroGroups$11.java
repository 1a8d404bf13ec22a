/*
 * Forwards selection changes in the groups list to JDialogMacroGroups.jListGroups_valueChanged,
 * passing the event on unchanged.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogMacroGroups$11
implements ListSelectionListener {
    private final JDialogMacroGroups dialog;

    JDialogMacroGroups$11(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
    }

    public void valueChanged(ListSelectionEvent e) {
        this.dialog.jListGroups_valueChanged(e);
    }
}
