/*
 * Sends each action event to the session-options dialog's displayOptionActionPerformed; the
 * listener holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoDisplayOptionListener
        implements java.awt.event.ActionListener {

    SanMarcoDisplayOptionListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.displayOptionActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
