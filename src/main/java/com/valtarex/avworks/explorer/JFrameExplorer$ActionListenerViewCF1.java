/*
 * Passes each action event unchanged to the explorer's jRadioButtonMenuItemViewCF1_actionPerformed
 * handler, using the explorer reference fixed at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerViewCF1
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerViewCF1(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.jRadioButtonMenuItemViewCF1_actionPerformed(e);
  }
}
