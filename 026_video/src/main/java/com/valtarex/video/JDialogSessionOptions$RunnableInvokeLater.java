/*
 * Runs on the Swing event thread once a save has finished and restores the dialog's default
 * cursor. It then either hides and disposes the dialog when closeDialog is set, or re-enables OK,
 * and in every case re-enables Cancel.
 */
package com.valtarex.video;

class JDialogSessionOptions$RunnableInvokeLater implements Runnable {
 private boolean closeDialog;
 private final JDialogSessionOptions dialog;

 public JDialogSessionOptions$RunnableInvokeLater(JDialogSessionOptions dialog, boolean closeDialog) {
  this.dialog = dialog;
  this.closeDialog = false;
  this.closeDialog = closeDialog;
 }

 public void run() {
  int flag = PanelToolbar.P;
  this.dialog.setCursor(this.dialog.defaultCursor);
  if (flag == 0) {
   if (this.closeDialog) {
    this.dialog.setVisible(false);
    this.dialog.dispose();
    return;
   }

   this.dialog.okButton.setEnabled(true);
  }

  this.dialog.cancelButton.setEnabled(true);
 }
}
