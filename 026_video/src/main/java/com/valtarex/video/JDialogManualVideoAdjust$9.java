package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$9 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$9(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonContrast_actionPerformed(event);
    }
}
