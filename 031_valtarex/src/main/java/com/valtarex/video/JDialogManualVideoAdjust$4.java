/*
 * Hands each action event, unchanged, to the owning dialog's jButtonImageFine_actionPerformed
 * handler; the class holds no state beyond that dialog.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$4
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$4(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonImageFine_actionPerformed(event);
  }
}
