/*
 * Forwards each action event to the dialog's jCheckBoxBackgroundRefresh_actionPerformed handler,
 * passing the event on unchanged so the dialog reads the check box state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$43
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$43(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jCheckBoxBackgroundRefresh_actionPerformed(e);
   }
}
