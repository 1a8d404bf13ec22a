/*
 * Routes Cancel button clicks to the dialog, which sets its cancelled flag and passes this real
 * event to every registered listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogElapsedTime$1 implements ActionListener {
    private final JDialogElapsedTime dialog;

    JDialogElapsedTime$1(JDialogElapsedTime dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.jButtonCancel_actionPerformed(e);
    }
}
