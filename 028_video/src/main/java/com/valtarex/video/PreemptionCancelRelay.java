/*
 * Relays action events from the preemption-cancelled dialog's button to that dialog's onOkClicked
 * handler, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreemptionCancelRelay
  implements ActionListener
{
  final JDialogPreemptionRequestCancelled dialog;
  
  PreemptionCancelRelay(JDialogPreemptionRequestCancelled dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onOkClicked(e);
  }
}
