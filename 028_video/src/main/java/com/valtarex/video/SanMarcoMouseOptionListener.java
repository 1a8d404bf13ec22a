/*
 * Sends each action event to the session-options dialog's mouseOptionActionPerformed; the listener
 * holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoMouseOptionListener
        implements java.awt.event.ActionListener {

    SanMarcoMouseOptionListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.mouseOptionActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
