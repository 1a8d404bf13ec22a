/*
 * Action listener that relays each action event it receives to the owning dialog's
 * jButtonOK_actionPerformed method, keeping a reference to that dialog.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogAbout$2 implements ActionListener {
   final JDialogAbout dialog;

    JDialogAbout$2(JDialogAbout dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        this.dialog.jButtonOK_actionPerformed(event);
    }
}
