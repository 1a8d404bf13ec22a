/*
 * Relays action events from the manual video adjust dialog's Right control to its onRightClicked
 * handler, passing each through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoAdjustRightRelay
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;
  
  VideoAdjustRightRelay(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onRightClicked(e);
  }
}
