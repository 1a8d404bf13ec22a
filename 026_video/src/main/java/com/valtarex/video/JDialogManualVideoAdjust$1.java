/*
 * Action listener that forwards every event, unchanged, to
 * jButtonImageCaptureWidth_actionPerformed on the dialog captured at construction;
 * JDialogManualVideoAdjust$2 forwards to the same handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$1 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$1(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonImageCaptureWidth_actionPerformed(event);
    }
}
