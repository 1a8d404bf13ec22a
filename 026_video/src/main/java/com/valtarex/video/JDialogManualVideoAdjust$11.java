/*
 * Action listener that passes each event unchanged to jButtonBrightness_actionPerformed on its
 * stored dialog; JDialogManualVideoAdjust$12 routes to that same handler too.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$11 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$11(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonBrightness_actionPerformed(event);
    }
}
