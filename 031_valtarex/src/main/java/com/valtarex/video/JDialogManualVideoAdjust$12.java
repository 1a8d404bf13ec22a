/*
 * Hands each action event, unchanged, to the owning dialog's jButtonBrightness_actionPerformed
 * handler; the class holds no state beyond that dialog.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$12
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$12(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonBrightness_actionPerformed(event);
  }
}
