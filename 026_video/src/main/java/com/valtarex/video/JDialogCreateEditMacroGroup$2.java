/*
 * Forwards action events from the type-local radio button to
 * jRadioButtonTypeLocal_actionPerformed, which re-enables the view choices, selects the all view
 * and refills the available list.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$2 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$2(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jRadioButtonTypeLocal_actionPerformed(event);
  }
}
