/*
 * Change listener that passes each ChangeEvent to jSliderVideo_stateChanged on the stored dialog,
 * so every state change of its source reaches that handler.
 */
package com.valtarex.video;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JDialogManualVideoAdjust$17 implements ChangeListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$17(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void stateChanged(ChangeEvent event) {
        dialog.jSliderVideo_stateChanged(event);
    }
}
