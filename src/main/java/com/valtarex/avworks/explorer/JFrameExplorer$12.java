package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$12
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$12(JFrameExplorer paramJFrameExplorer)
  {
    this.explorer = paramJFrameExplorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.doActionFileProperties();
  }
}
