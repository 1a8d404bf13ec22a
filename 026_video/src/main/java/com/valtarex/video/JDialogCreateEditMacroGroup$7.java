/*
 * Forwards clicks on the cancel button to jButtonCancel_actionPerformed, which hides and disposes
 * the dialog without saving anything or setting the OK flag.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$7 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$7(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jButtonCancel_actionPerformed(event);
  }
}
