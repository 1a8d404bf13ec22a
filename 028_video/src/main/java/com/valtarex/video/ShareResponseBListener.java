/*
 * Calls the share-response dialog's onCancelClicked for each action event from the component it is
 * registered with.
 */
package com.valtarex.video;

final class ShareResponseBListener implements java.awt.event.ActionListener {

    ShareResponseBListener(JDialogShareResponse
             jdialogshareresponse) {
        dialog = jdialogshareresponse;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        dialog.onCancelClicked(actionevent);
    }

    final JDialogShareResponse dialog;
}
