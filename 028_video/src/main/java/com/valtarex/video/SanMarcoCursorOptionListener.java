/*
 * Sends each action event to the session-options dialog's cursorOptionActionPerformed; the
 * listener holds nothing but the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoCursorOptionListener
        implements java.awt.event.ActionListener {

    SanMarcoCursorOptionListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.cursorOptionActionPerformed(actionevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
