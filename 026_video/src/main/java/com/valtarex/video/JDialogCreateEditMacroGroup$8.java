/*
 * Forwards clicks on the add button to jButtonAvailableToInGroup_actionPerformed, which moves the
 * selected available macros to the end of the in-group list.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$8 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$8(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jButtonAvailableToInGroup_actionPerformed(event);
  }
}
