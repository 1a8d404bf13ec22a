/*
 * Calls the share-response dialog's onOkClicked for each action event from the component it is
 * registered with.
 */
package com.valtarex.video;

final class ShareResponseAListener implements java.awt.event.ActionListener {

    ShareResponseAListener(JDialogShareResponse
             jdialogshareresponse) {
        dialog = jdialogshareresponse;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.onOkClicked(actionevent);
    }

    final JDialogShareResponse dialog;
}
