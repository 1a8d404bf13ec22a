/*
 * Forwards each add-button click, with its event unchanged, to the panel's
 * jButtonAdd_actionPerformed, so the handling logic lives on the panel.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelMigrateWizardSelectAppliances$ActionListenerAddButton implements ActionListener
{
  final JPanelMigrateWizardSelectAppliances panel;

  JPanelMigrateWizardSelectAppliances$ActionListenerAddButton
    (JPanelMigrateWizardSelectAppliances panel)
  { this.panel = panel; }

  @Override
  public void actionPerformed(ActionEvent e)
  { panel.jButtonAdd_actionPerformed(e); }

}
