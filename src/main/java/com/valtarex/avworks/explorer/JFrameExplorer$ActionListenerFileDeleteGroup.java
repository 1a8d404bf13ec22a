/*
 * Calls the explorer's doActionFileDeleteGroup for every action event; the event is not passed on,
 * and the explorer is fixed at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerFileDeleteGroup
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerFileDeleteGroup(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.doActionFileDeleteGroup();
  }
}
