/*
 * Forwards typed keys to the dialog's jTextFieldMouseScalingX_keyTyped handler. Key presses and
 * releases keep KeyAdapter's empty defaults and are not forwarded.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogSessionOptions$29
   extends KeyAdapter
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$29(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void keyTyped(KeyEvent e)
   {
      dialog.jTextFieldMouseScalingX_keyTyped(e);
   }
}
