/*
 * Sends each action event to the session-options dialog's scalingOptionActionPerformed; the
 * listener holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoScalingOptionListener
        implements java.awt.event.ActionListener {

    SanMarcoScalingOptionListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.scalingOptionActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
