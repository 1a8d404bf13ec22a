package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$32
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$32(JFrameExplorer paramJFrameExplorer)
  {
    this.explorer = paramJFrameExplorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.doActionHelpProductUpdate();
  }
}
