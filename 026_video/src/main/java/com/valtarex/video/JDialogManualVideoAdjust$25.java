/*
 * Action listener that forwards each event, unchanged, to jButtonDecrement_actionPerformed on the
 * dialog captured when the listener was constructed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$25 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$25(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonDecrement_actionPerformed(event);
    }
}
