/*
 * Runs after a session options operation finishes: it sets the dialog's cursor to
 * m_cursorWhileWaiting, optionally hides and disposes the dialog, and re-enables OK and Cancel.
 */
package com.valtarex.video;

class SessionOptionsCloseTask
  implements Runnable
{
  private boolean closeOnDone = false;
  final JDialogSessionOptions dialog;
  
  public SessionOptionsCloseTask(JDialogSessionOptions dialog, boolean closeOnDone)
  {
    this.dialog = dialog;
    this.closeOnDone = closeOnDone;
  }
  
  public void run()
  {
    dialog.setCursor(dialog.m_cursorWhileWaiting);
    
    if (closeOnDone)
    {
      dialog.setVisible(false);
      dialog.dispose();
      // After closing, the buttons are re-enabled only when ApplianceSession.flag is nonzero.
      if (ApplianceSession.flag == 0) {
        return;
      }
    }
    dialog.jButtonCancel.setEnabled(true);
    dialog.jButtonOK.setEnabled(true);
  }
}
