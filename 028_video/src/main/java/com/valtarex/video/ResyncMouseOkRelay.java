/*
 * Relays action events from the DS1800 mouse resync dialog's OK control to its onOkClicked
 * handler, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResyncMouseOkRelay
  implements ActionListener
{
  final JDialogResyncMouseDS1800 dialog;
  
  ResyncMouseOkRelay(JDialogResyncMouseDS1800 dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onOkClicked(e);
  }
}
