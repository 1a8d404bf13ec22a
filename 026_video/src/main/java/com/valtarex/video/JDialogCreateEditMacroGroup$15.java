/*
 * Forwards clicks on the move up button to jButtonMoveUp_actionPerformed, which moves the single
 * selected in-group macro one place earlier and keeps it selected.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$15 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$15(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jButtonMoveUp_actionPerformed(event);
  }
}
