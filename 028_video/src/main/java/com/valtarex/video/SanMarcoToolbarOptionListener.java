/*
 * Sends each action event to the session-options dialog's toolbarOptionActionPerformed; the
 * listener holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoToolbarOptionListener
        implements java.awt.event.ActionListener {

    SanMarcoToolbarOptionListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.toolbarOptionActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
