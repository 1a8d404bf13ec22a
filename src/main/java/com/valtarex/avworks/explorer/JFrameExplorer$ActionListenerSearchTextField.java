/*
 * Passes each action event from the search text field unchanged to the explorer's
 * jTextFieldSearch_actionPerformed, using the explorer fixed at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerSearchTextField
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerSearchTextField(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.jTextFieldSearch_actionPerformed(e);
  }
}
