/*
 * Action listener that forwards each event to jButtonAutoVideoAdjust_actionPerformed on the dialog
 * supplied to its constructor, adding no logic of its own.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$18 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$18(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonAutoVideoAdjust_actionPerformed(event);
    }
}
