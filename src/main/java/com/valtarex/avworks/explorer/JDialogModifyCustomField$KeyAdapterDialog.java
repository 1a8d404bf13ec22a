/*
 * Keyboard shortcuts for the custom field dialog: Enter runs the OK handler and Escape the Cancel
 * handler, and other keys do nothing. The return after Enter keeps the two checks exclusive.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogModifyCustomField$KeyAdapterDialog extends KeyAdapter
{
  final JDialogModifyCustomField adaptee;

  JDialogModifyCustomField$KeyAdapterDialog(JDialogModifyCustomField adaptee)
  {
    this.adaptee = adaptee;
  }

  public void keyPressed(KeyEvent ke) {
    if (ke.getKeyCode() == KeyEvent.VK_ENTER)
    {
      this.adaptee.jButtonOk_actionPerformed();
      return;
    }
    if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
      this.adaptee.jButtonCancel_actionPerformed();
  }
}
