/*
 * Sends each action event to the session-options dialog's cancelButtonActionPerformed; the
 * listener holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoCancelListener
        implements java.awt.event.ActionListener {

    SanMarcoCancelListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.cancelButtonActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
