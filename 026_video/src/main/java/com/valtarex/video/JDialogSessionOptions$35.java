/*
 * Forwards typed keys to the dialog's jTextFieldMouseScalingY_keyTyped handler. Key presses and
 * releases keep KeyAdapter's empty defaults and are not forwarded.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogSessionOptions$35
   extends KeyAdapter
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$35(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void keyTyped(KeyEvent e)
   {
      dialog.jTextFieldMouseScalingY_keyTyped(e);
   }
}
