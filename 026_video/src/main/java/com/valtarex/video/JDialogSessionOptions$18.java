/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorLargeHollow_actionPerformed
 * handler. JDialogSessionOptions$19 routes to the same handler, so both sources share one code
 * path.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$18
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$18(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
   }
}
