/*
 * Passes input method text changes to JDialogSessionOptions.onInputMethodChanged, while ignoring
 * caret position changes, so only committed or composed text edits reach the dialog.
 */
package com.valtarex.video;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

final class SessionOptionsInputMethodRelay
  implements InputMethodListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsInputMethodRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void inputMethodTextChanged(InputMethodEvent evt)
  {
    dialog.onInputMethodChanged(evt);
  }
  
  public void caretPositionChanged(InputMethodEvent evt) {}
}
