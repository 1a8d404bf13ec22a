/*
 * Forwards clicks on the move down button to jButtonMoveDown_actionPerformed, which moves the
 * selected in-group macro one place later and keeps it selected.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$16 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$16(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jButtonMoveDown_actionPerformed(event);
  }
}
