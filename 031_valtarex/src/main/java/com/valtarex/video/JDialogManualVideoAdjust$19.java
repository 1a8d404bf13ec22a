/*
 * Passes every action event it receives straight to the owning dialog's
 * jButtonRefreshImage_actionPerformed handler, adding no logic of its own.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$19
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$19(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jButtonRefreshImage_actionPerformed(event);
  }
}
