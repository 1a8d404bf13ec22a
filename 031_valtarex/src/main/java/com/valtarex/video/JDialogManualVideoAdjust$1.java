/*
 * Forwards each action event it receives, unchanged, to the owning dialog's
 * jButtonImageCaptureWidth_actionPerformed handler and does nothing else itself.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$1
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$1(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonImageCaptureWidth_actionPerformed(event);
  }
}
