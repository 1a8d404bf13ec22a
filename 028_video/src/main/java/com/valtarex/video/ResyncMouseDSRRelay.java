/*
 * Relays action events from the DSR mouse resync dialog to its onCancel handler, passing each
 * event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResyncMouseDSRRelay
  implements ActionListener
{
  final JDialogResyncMouseDSR dialog;
  
  ResyncMouseDSRRelay(JDialogResyncMouseDSR dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    dialog.onCancel(ae);
  }
}
