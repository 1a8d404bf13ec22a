/*
 * Forwards each action event it receives, unchanged, to the owning dialog's
 * jButtonPriorityThreshold_actionPerformed handler and does nothing else itself.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$15
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$15(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonPriorityThreshold_actionPerformed(event);
  }
}
