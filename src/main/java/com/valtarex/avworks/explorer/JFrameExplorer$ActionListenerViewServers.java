/*
 * Passes each action event unchanged to the explorer's
 * jRadioButtonMenuItemViewServers_actionPerformed handler, using the explorer reference fixed at
 * construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerViewServers
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerViewServers(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.jRadioButtonMenuItemViewServers_actionPerformed(e);
  }
}
