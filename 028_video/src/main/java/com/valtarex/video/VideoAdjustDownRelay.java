/*
 * Relays action events from the manual video adjust dialog's Down control to its onDownClicked
 * handler, unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoAdjustDownRelay
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;
  
  VideoAdjustDownRelay(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onDownClicked(e);
  }
}
