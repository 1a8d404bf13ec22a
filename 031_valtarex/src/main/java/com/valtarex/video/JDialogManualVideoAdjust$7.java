/*
 * Forwards each action event it receives, unchanged, to the owning dialog's
 * jButtonImageCaptureVert_actionPerformed handler and does nothing else itself.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$7
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$7(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonImageCaptureVert_actionPerformed(event);
  }
}
