/*
 * Forwards clicks on the remove button to jButtonInGroupToAvailable_actionPerformed, which moves
 * the selected in-group macros to the end of the available list.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$9 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$9(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jButtonInGroupToAvailable_actionPerformed(event);
  }
}
