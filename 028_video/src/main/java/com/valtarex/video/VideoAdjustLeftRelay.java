/*
 * Relays action events from the manual video adjust dialog's Left control to its onLeftClicked
 * handler, unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoAdjustLeftRelay
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;
  
  VideoAdjustLeftRelay(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onLeftClicked(e);
  }
}
