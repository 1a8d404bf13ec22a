/*
 * Calls the explorer's doActionHelpProductUpdate for every action event; the event is not passed
 * on, and the explorer reference is fixed at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerHelpProductUpdate
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerHelpProductUpdate(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.doActionHelpProductUpdate();
  }
}
