/*
 * Hands each action event, unchanged, to the owning dialog's
 * jButtonPriorityThreshold_actionPerformed handler; the class holds no state beyond that dialog
 * reference.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$16
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$16(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonPriorityThreshold_actionPerformed(event);
  }
}
