/*
 * Action listener that relays each event to jButtonNoiseThreshold_actionPerformed on the dialog it
 * was built with; JDialogManualVideoAdjust$14 relays to the same handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$13 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$13(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonNoiseThreshold_actionPerformed(event);
    }
}
