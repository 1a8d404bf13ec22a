/*
 * Relays item state changes from a session options combo box to
 * JDialogSessionOptions.onComboChanged, for both select and deselect events.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SessionOptionsComboRelay
  implements ItemListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsComboRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    dialog.onComboChanged(e);
  }
}
