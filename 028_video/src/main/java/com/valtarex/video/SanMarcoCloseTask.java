/*
 * Puts the dialog's waiting cursor on the options dialog. It then either hides and disposes the
 * dialog or re-enables its OK and Cancel buttons, depending on the flag passed at construction.
 */
package com.valtarex.video;

class SanMarcoCloseTask
        implements Runnable {

    public SanMarcoCloseTask(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco, boolean flag) {
        closeDialog = false;
        dialog = jdialogsessionoptionssanmarco;
        closeDialog = flag;
    }

    public void run() {
        dialog.setCursor(dialog.m_cursorWhileWaiting);
        if (closeDialog) {
            dialog.setVisible(false);
            dialog.dispose();
            // With a closed dialog and ApplianceSession.flag equal to zero it stops here; any
            // other flag value falls through and re-enables the buttons too.
            if (ApplianceSession.flag == 0) {
                return;
            }
        }
        dialog.jButtonCancel.setEnabled(true);
        dialog.jButtonOK.setEnabled(true);
    }

    final JDialogSessionOptionsSanMarco dialog;
    private boolean closeDialog;
}
