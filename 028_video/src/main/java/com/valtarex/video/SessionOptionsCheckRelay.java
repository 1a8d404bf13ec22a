/*
 * Relays item state changes from a session options checkbox to
 * JDialogSessionOptions.onCheckChanged, for both select and deselect events.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SessionOptionsCheckRelay
  implements ItemListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsCheckRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void itemStateChanged(ItemEvent itemEvent)
  {
    dialog.onCheckChanged(itemEvent);
  }
}
