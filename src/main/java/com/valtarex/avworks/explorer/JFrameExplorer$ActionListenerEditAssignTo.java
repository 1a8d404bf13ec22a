/*
 * Calls the explorer's doActionEditAssignTo for every action event; the event itself is not passed
 * on, and the explorer is fixed at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerEditAssignTo
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerEditAssignTo(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.doActionEditAssignTo();
  }
}
