/*
 * On window close, marks the dialog cancelled through its static setter and notifies each cancel
 * listener with a null event, the same as doEscape.
 */
package com.valtarex.video;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDialogElapsedTime$2 extends WindowAdapter {
    private final JDialogElapsedTime dialog;

    JDialogElapsedTime$2(JDialogElapsedTime dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        JDialogElapsedTime.setCancelled(dialog, true);
        dialog.fireCancelButtonPressed(null);
    }
}
