package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$26
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$26(JFrameExplorer paramJFrameExplorer)
  {
    this.explorer = paramJFrameExplorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    explorer.jRadioButtonMenuItemViewFolders_actionPerformed(e);
  }
}
