/*
 * Forwards input method text changes to the dialog's
 * jTextFieldMouseScalingY_inputMethodTextChanged handler. Caret position changes get an empty
 * body, so only text changes reach the dialog.
 */
package com.valtarex.video;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

class JDialogSessionOptions$34
   implements InputMethodListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$34(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void inputMethodTextChanged(InputMethodEvent e)
   {
      dialog.jTextFieldMouseScalingY_inputMethodTextChanged(e);
   }
   public void caretPositionChanged(InputMethodEvent e){}
}
