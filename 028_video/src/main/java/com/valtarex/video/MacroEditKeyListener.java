/*
 * Forwards each key typed in the macro create/edit dialog to that dialog's onKeyTyped handler; key
 * presses and releases are not handled.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MacroEditKeyListener
  extends KeyAdapter
{
  final JDialogCreateEditMacro dialog;
  
  MacroEditKeyListener(JDialogCreateEditMacro dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void keyTyped(KeyEvent evt)
  {
    dialog.onKeyTyped(evt);
  }
}
