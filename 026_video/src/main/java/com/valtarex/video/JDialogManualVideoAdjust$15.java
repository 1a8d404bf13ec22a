/*
 * Action listener that sends each event on to jButtonPriorityThreshold_actionPerformed of its
 * stored dialog; JDialogManualVideoAdjust$16 shares this same target handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$15 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$15(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonPriorityThreshold_actionPerformed(event);
    }
}
