/*
 * Forwards action events from the view-global radio button to
 * jRadioButtonViewGlobal_actionPerformed, which only refills the available list under the newly
 * chosen view filter.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$3 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$3(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jRadioButtonViewGlobal_actionPerformed(event);
  }
}
