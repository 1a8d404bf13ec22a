/*
 * Passes each action event unchanged to the explorer's
 * jRadioButtonMenuItemViewFolders_actionPerformed handler, using the explorer reference fixed at
 * construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerViewFolders
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerViewFolders(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.jRadioButtonMenuItemViewFolders_actionPerformed(e);
  }
}
