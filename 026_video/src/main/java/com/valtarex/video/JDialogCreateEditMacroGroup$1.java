/*
 * Forwards each action event from the type-global radio button, where jbInit attaches it, to
 * jRadioButtonTypeGlobal_actionPerformed on the dialog it was built with.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$1 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$1(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jRadioButtonTypeGlobal_actionPerformed(event);
  }
}
