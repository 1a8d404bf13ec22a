/*
 * Sends each action event to the session-options dialog's helpButtonActionPerformed; the listener
 * holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoHelpListener
        implements java.awt.event.ActionListener {

    SanMarcoHelpListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.helpButtonActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
