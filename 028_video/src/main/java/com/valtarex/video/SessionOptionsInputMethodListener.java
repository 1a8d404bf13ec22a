/*
 * Passes input method text changes to JDialogSessionOptions.onInputMethodEvent, while ignoring
 * caret position changes, so only committed or composed text edits reach the dialog.
 */
package com.valtarex.video;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

final class SessionOptionsInputMethodListener
  implements InputMethodListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsInputMethodListener(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void inputMethodTextChanged(InputMethodEvent evt)
  {
    dialog.onInputMethodEvent(evt);
  }
  
  public void caretPositionChanged(InputMethodEvent evt) {}
}
