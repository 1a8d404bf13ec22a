/*
 * Action listener that hands each event straight to jButtonContrast_actionPerformed on the dialog
 * given to its constructor, as JDialogManualVideoAdjust$9 also does.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogManualVideoAdjust$10 implements ActionListener {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$10(JDialogManualVideoAdjust dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.jButtonContrast_actionPerformed(event);
    }
}
