/*
 * Forwards each remove-button click, with its event unchanged, to the panel's
 * jButtonRemove_actionPerformed, so the handling logic lives on the panel.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelMigrateWizardSelectAppliances$ActionListenerRemoveButton implements ActionListener
{
  final JPanelMigrateWizardSelectAppliances panel;

  JPanelMigrateWizardSelectAppliances$ActionListenerRemoveButton
    (JPanelMigrateWizardSelectAppliances panel)
  { this.panel = panel; }

  @Override
  public void actionPerformed(ActionEvent e)
  { panel.jButtonRemove_actionPerformed(e); }

}
