/*
 * Action listener that forwards each event to jToggleButtonVideoTestPattern_actionPerformed on its
 * stored dialog; the keystroke path goes through JDialogManualVideoAdjust$21 instead.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$20 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$20(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jToggleButtonVideoTestPattern_actionPerformed(event);
    }
}
