/*
 * Sends each action event to the session-options dialog's applyButtonActionPerformed; the listener
 * holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoApplyListener
        implements java.awt.event.ActionListener {

    SanMarcoApplyListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.applyButtonActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
