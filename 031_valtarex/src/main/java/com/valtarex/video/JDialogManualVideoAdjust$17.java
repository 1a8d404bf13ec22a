/*
 * Forwards every ChangeEvent it receives to the owning dialog's jSliderVideo_stateChanged handler,
 * adding no logic of its own.
 */
package com.valtarex.video;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class JDialogManualVideoAdjust$17
  implements ChangeListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$17(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void stateChanged(ChangeEvent event)
  {
    this.dialog.jSliderVideo_stateChanged(event);
  }
}
