package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$13
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$13(JFrameExplorer paramJFrameExplorer)
  {
    this.explorer = paramJFrameExplorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.doActionEditRename();
  }
}
