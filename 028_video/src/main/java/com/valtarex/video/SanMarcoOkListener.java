/*
 * Sends each action event to the session-options dialog's okButtonActionPerformed, and the
 * listener holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoOkListener
        implements java.awt.event.ActionListener {

    SanMarcoOkListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.okButtonActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
