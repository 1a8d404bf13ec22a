package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;

class JFrameExplorer$39
  extends MouseAdapter
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$39(JFrameExplorer paramJFrameExplorer)
  {
    this.explorer = paramJFrameExplorer;
  }
}
