/*
 * Forwards clicks on the help button to jButtonHelp_actionPerformed; jbInit places that button on
 * screen only when a non-empty help topic was given.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$14 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$14(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jButtonHelp_actionPerformed(event);
  }
}
