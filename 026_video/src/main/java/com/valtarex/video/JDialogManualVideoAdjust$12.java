/*
 * Action listener that passes each event unchanged to jButtonBrightness_actionPerformed on its
 * stored dialog, the same target that JDialogManualVideoAdjust$11 uses.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$12 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$12(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonBrightness_actionPerformed(event);
    }
}
