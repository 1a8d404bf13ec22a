/*
 * Action listener that forwards each event, unchanged, to jButtonHelp_actionPerformed on the
 * dialog captured when the listener was constructed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$22 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$22(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonHelp_actionPerformed(event);
    }
}
