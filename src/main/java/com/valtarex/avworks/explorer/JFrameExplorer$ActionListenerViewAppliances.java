/*
 * Passes each action event unchanged to the explorer's
 * jRadioButtonMenuItemViewAppliances_actionPerformed handler, using the explorer reference fixed
 * at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerViewAppliances
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerViewAppliances(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.jRadioButtonMenuItemViewAppliances_actionPerformed(e);
  }
}
