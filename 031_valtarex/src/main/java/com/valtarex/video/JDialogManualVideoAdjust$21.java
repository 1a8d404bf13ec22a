/*
 * Forwards each action event, unchanged, to the dialog's
 * jToggleButtonVideoTestPattern_actionPerformed_byKeystroke handler, the keystroke variant of the
 * test pattern toggle.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogManualVideoAdjust$21
  implements ActionListener
{
  final JDialogManualVideoAdjust dialog;

  JDialogManualVideoAdjust$21(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(event);
  }
}
