/*
 * Sends each action event to the session-options dialog's colorOptionActionPerformed; the listener
 * holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoColorOptionListener
        implements java.awt.event.ActionListener {

    SanMarcoColorOptionListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.colorOptionActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
