/*
 * Hands each action event, unchanged, to the owning dialog's
 * jButtonImageCaptureHorz_actionPerformed handler; the class holds no state beyond that dialog
 * reference.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$6
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$6(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonImageCaptureHorz_actionPerformed(event);
  }
}
