/*
 * Action listener, attached to the OK button in JDialogConnectedUsers.jbInit, that relays each
 * click to the dialog's jButtonOK_actionPerformed, which hides the dialog.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogConnectedUsers$1 implements ActionListener {
   final JDialogConnectedUsers dialog;

    JDialogConnectedUsers$1(JDialogConnectedUsers dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        this.dialog.jButtonOK_actionPerformed(event);
    }
}
