/*
 * Action listener that forwards each event, unchanged, to jButtonIncrement_actionPerformed on the
 * dialog captured when the listener was constructed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$24 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$24(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonIncrement_actionPerformed(event);
    }
}
