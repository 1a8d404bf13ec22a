/*
 * Sends each action event to the session-options dialog's keyboardOptionActionPerformed, and the
 * listener holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoKeyboardOptionListener
        implements java.awt.event.ActionListener {

    SanMarcoKeyboardOptionListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.keyboardOptionActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
