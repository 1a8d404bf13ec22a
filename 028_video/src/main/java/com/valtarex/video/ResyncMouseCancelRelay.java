/*
 * Relays action events from the DS1800 mouse resync dialog's Cancel control to its onCancelClicked
 * handler, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResyncMouseCancelRelay
  implements ActionListener
{
  final JDialogResyncMouseDS1800 dialog;
  
  ResyncMouseCancelRelay(JDialogResyncMouseDS1800 dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onCancelClicked(e);
  }
}
