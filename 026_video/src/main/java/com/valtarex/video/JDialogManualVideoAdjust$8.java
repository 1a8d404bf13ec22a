package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$8 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$8(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonImageCaptureVert_actionPerformed(event);
    }
}
