/*
 * Forwards action events from the view-all radio button to jRadioButtonViewAll_actionPerformed,
 * which only refills the available list under the newly chosen view filter.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacroGroup$5 implements ActionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$5(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.jRadioButtonViewAll_actionPerformed(event);
  }
}
