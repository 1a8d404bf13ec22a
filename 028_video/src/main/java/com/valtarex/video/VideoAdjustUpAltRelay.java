/*
 * Relays action events to the manual video adjust dialog's onUpClicked handler, exactly as
 * VideoAdjustUpRelay does.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoAdjustUpAltRelay
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;
  
  VideoAdjustUpAltRelay(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onUpClicked(e);
  }
}
