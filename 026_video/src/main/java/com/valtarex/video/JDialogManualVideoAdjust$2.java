/*
 * Action listener that forwards each event to jButtonImageCaptureWidth_actionPerformed on its
 * stored dialog, the same handler that JDialogManualVideoAdjust$1 calls.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$2 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$2(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonImageCaptureWidth_actionPerformed(event);
    }
}
