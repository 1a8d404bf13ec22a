/*
 * Forwards action events from the view-local radio button to
 * jRadioButtonViewLocal_actionPerformed, which only refills the available list under the newly
 * chosen view filter.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$4 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$4(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jRadioButtonViewLocal_actionPerformed(event);
  }
}
