/*
 * Forwards the clear-results action event unchanged to the explorer's
 * jButtonClearResults_actionPerformed, using the explorer given at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerClearResults
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerClearResults(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.jButtonClearResults_actionPerformed(e);
  }
}
