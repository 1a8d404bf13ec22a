/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorSmallHollow_actionPerformed
 * handler. JDialogSessionOptions$15 routes to the same handler, so both sources share one code
 * path.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$14
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$14(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
   }
}
